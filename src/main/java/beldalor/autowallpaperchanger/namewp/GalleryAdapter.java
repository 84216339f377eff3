/*
 * Backs an AdapterView with a list of image paths, each item an image view that Glide fills from
 * its path.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import beldalor.autowallpaperchanger.R;

/**
 * My_Gallery's grid: one picture per path, in the given order.
 */
public class GalleryAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> paths;
    Callback callback;

    public GalleryAdapter(Context context, ArrayList<String> paths, Callback callback) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the AdapterView has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.namewp_item_gallery, parent, false);
        }
        // On a recycled view Glide replaces the earlier request, so an old picture does not land
        // in a reused cell.
        Glide.with(context).load(paths.get(position)).into((ImageView) convertView.findViewById(R.id.gallery_img));
        return convertView;
    }

    /**
     * Implemented by the screen that shows the grid.
     */
    public interface Callback {
    }
}
