/*
 * Shows the files saved under the app-named folder in the public DCIM directory as a grid in
 * descending path order, and opens ShareScreenActivity for a tapped file. The static galleryPaths
 * list is both the adapter's data and the source the click handler reads, so its order must stay
 * as loadPictures left it.
 */
package beldalor.autowallpaperchanger.namewp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import beldalor.autowallpaperchanger.R;

public class My_Gallery extends Activity implements GalleryAdapter.Callback {
    LinearLayout backLayout;
    TextView emptyText;
    GridView gridView;
    public static ArrayList<String> galleryPaths = new ArrayList<>();

    public void loadPictures() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/" + getResources().getString(R.string.app_name));
        galleryPaths.clear();
        File[] listFile = file.listFiles();
        // listFiles gives null when the folder is missing or cannot be read; that case and an
        // empty folder both show the empty message and hide the grid.
        if (listFile ==null || listFile.length<=0){
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        for (File s : listFile) {
            galleryPaths.add(s.getAbsolutePath());
        }

        // Sorting then reversing gives descending string order; for example, img_9 comes before
        // img_10, since '9' sorts after '1'.
        Collections.sort(galleryPaths);
        Collections.reverse(galleryPaths);
        gridView.setAdapter(new GalleryAdapter(this, galleryPaths, this));
    }

    @SuppressLint({"SdCardPath"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_item);
        gridView = (GridView) findViewById(R.id.gridgallery);
        backLayout = (LinearLayout) findViewById(R.id.gallery_back);
        emptyText = (TextView) findViewById(R.id.txtfound);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                My_Gallery.this.finish();
            }
        });
        loadPictures();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint({"SetTextI18n"})
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(My_Gallery.this, ShareScreenActivity.class);
                // Both extras carry the same absolute path.
                intent.putExtra("picture_path", My_Gallery.galleryPaths.get(position));
                intent.putExtra("picture_file", My_Gallery.galleryPaths.get(position));
                My_Gallery.this.startActivity(intent);
            }
        });
    }
}
