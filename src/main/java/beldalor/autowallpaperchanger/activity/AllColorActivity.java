/*
 * Lists the colour resources color1 to color66 in a three-column grid; a tap stores the chosen
 * resource id in AppUtils.selectedColor and opens SetColorWallpaperActivity.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ColorAdapter;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Every solid color of the app (the color resources color1 .. color66) in a grid.
 */
public class AllColorActivity extends AppCompatActivity implements ColorAdapter.OnColorClickListener {

    /**
     * The size fixes how many numbered colour resources are looked up.
     */
    int[] colorIds = new int[66];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_color);

        for (int i = 0; i < colorIds.length; i++) {
            // i = 0 looks up "color1" and i = 65 looks up "color66"; a name with no resource
            // yields 0.
            colorIds[i] = getResources().getIdentifier("color" + (i + 1), "color", getPackageName());
        }
        RecyclerView colorRecyclerView = findViewById(R.id.rv_allcolor);
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        colorRecyclerView.setAdapter(new ColorAdapter(this, this, colorIds, 1));
    }

    @Override
    public void onColorClick(int position) {
        // A resource id is stored, not a colour value; the next screen resolves it.
        AppUtils.selectedColor = colorIds[position];
        startActivity(new Intent(AllColorActivity.this, SetColorWallpaperActivity.class));
    }
}
