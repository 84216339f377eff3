/*
 * Shows the colours of the R.array.allcolors integer array as swatches, marks the last tapped one
 * with a selected background and passes its colour value to the ColorListener.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import beldalor.autowallpaperchanger.R;

/**
 * Text colour swatches, one per colour of R.array.allcolors.
 */
public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    Context context;
    int[] colors;
    String type;
    ColorListener listener;
    /**
     * -1 means nothing is selected yet, so every swatch starts with a transparent frame.
     */
    int selectedPosition = -1;

    public ColorAdapter2(Context context, String type, ColorListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.colors = context.getResources().getIntArray(R.array.allcolors);
    }

    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_custom_color_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorAdapter.ColorViewHolder holder, final int position) {
        holder.imageView.setBackgroundColor(colors[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Example: with swatch 4 selected, tapping 7 stores 7 and rebinds every item, so 4
                // turns transparent and 7 gets bg_selected.
                selectedPosition = position;
                notifyDataSetChanged();
                // The listener receives the ARGB colour value, not its index.
                listener.onColorSelected(colors[position]);
            }
        });
        // Both branches set the background, so a recycled view never keeps an old highlight.
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_selected);
        } else {
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public interface ColorListener {

        public void onColorSelected(int colour);
    }
}
