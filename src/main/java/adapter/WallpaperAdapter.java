/*
 * Binds server wallpaper entries to a grid of image views, loading each entry's preview URL
 * through Glide. One click listener serves every item; the ViewHolder set as the item view's tag
 * lets it recover the tapped position and so the entry in the list it passed in.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import api.Wallpaper;
import beldalor.autowallpaperchanger.R;

/**
 * Grid of wallpaper previews, loaded by Glide from their URLs. Each item view carries its
 * ViewHolder as tag for the click listener.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    Context context;
    ArrayList<Wallpaper> wallpapers;
    View.OnClickListener onItemClickListener;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        // Only the preview URL is loaded here; the full image URL stays with the Wallpaper for the
        // click handler. Glide replaces any earlier request on a recycled view.
        Glide.with(context).load(wallpapers.get(position).getPreview()).into(holder.previewImage);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.previewImage = itemView.findViewById(R.id.iv_wallpaper);
            // The tag is how the shared listener finds the holder for the clicked item view.
            itemView.setTag(this);
        }
    }
}
