/*
 * Shows colour resources as swatches and passes the adapter position of a tapped swatch to the
 * OnColorClickListener given at construction; the caller maps that position back to a colour id.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beldalor.autowallpaperchanger.R;

/**
 * Solid color swatches, one per color resource in colorIds. layoutType 0 uses the small home-row
 * item; any other value uses the grid item. A tap reports the swatch's position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    Context context;
    OnColorClickListener listener;
    int[] colorIds;
    /**
     * 0 means the home-row layout; the constructor always overwrites this default.
     */
    int layoutType = 0;

    public ColorAdapter(Context context, OnColorClickListener listener, int[] colorIds, int layoutType) {
        this.context = context;
        this.listener = listener;
        this.colorIds = colorIds;
        this.layoutType = layoutType;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = layoutType == 0 ? R.layout.item_color : R.layout.item_color_grid;
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // colorIds holds colour resource ids, not colour values, so they are applied as background
        // resources.
        holder.colorImage.setBackgroundResource(colorIds[position]);
    }

    @Override
    public int getItemCount() {
        return colorIds.length;
    }

    /**
     * Kept as an inner class so the click handler can reach the adapter's listener.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorImage = itemView.findViewById(R.id.iv_color);
            colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // the holder's current binding rather than the one it was created with.
                    listener.onColorClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }
}
