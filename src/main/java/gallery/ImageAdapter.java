/*
 * Binds a list of ImageItem to cells, one per image, each with a decoded thumbnail, a star for the
 * active flag and a delete control. Clicks do not change the list. They call the toggle or delete
 * ImageActionListener with the image id and its active flag. The cells change only when
 * updateItems is given a new list.
 */
package gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beldalor.autowallpaperchanger.R;
import item.ImageItem;
import listener.ImageActionListener;

/**
 * One cell per image of an album: thumbnail, active star (toggles) and delete.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context context;
    private ArrayList<ImageItem> items;
    private ImageActionListener toggle;
    private ImageActionListener delete;

    public ImageAdapter(Context context, ArrayList<ImageItem> items, ImageActionListener toggle, ImageActionListener delete) {
        this.context = context;
        this.items = items;
        this.toggle = toggle;
        this.delete = delete;
    }

    public void updateItems(ArrayList<ImageItem> items) {
        this.items = items;
        // Rebinds every cell, since the new list may differ at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final ImageItem item = items.get(position);
        byte[] thumbnail = item.getThumbnail();
        // The thumbnail bytes are decoded again on every bind, with no cache.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
        holder.active.setImageResource(item.isActive() ? R.drawable.ic_stard_border_black_24dp : R.drawable.ic_star_border_black_24dp);
        holder.active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the flag as it was at bind time, which is the state before the toggle. The
                // star changes only after updateItems rebinds the cell.
                toggle.onAction(item.getId(), item.isActive());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete receives the same arguments as toggle. Only the listener passed in
                // decides what the action does.
                delete.onAction(item.getId(), item.isActive());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView active;
        View delete;

        ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imagen);
            active = view.findViewById(R.id.activo);
            delete = view.findViewById(R.id.borrar);
        }
    }
}
