/*
 * Renders album rows and hands every user action to one of three AlbumAction callbacks supplied by
 * the owner, each given the album's id and active flag. Thumbnails come from the ImageLoader by
 * album id. The owner replaces the whole list through setAlbums, which redraws every row.
 */
package albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beldalor.autowallpaperchanger.R;
import items.AlbumItem;
import listeners.AlbumAction;
import listeners.ImageLoader;

/**
 * One row per album: thumbnail (opens the album), name, image count, active star (toggles) and
 * delete.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Context context;
    private ArrayList<AlbumItem> albums;
    private AlbumAction toggle;
    private AlbumAction open;
    private AlbumAction delete;
    private ImageLoader thumbnails;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, AlbumAction toggle, AlbumAction open, AlbumAction delete, ImageLoader thumbnails) {
        this.context = context;
        this.albums = albums;
        this.toggle = toggle;
        this.open = open;
        this.delete = delete;
        this.thumbnails = thumbnails;
    }

    public void setAlbums(ArrayList<AlbumItem> albums) {
        this.albums = albums;
        // The whole data set is reported as changed, so every visible row is rebound at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        final AlbumItem item = albums.get(position);
        // The loader receives the album id and the target view and decides how to fill it.
        thumbnails.load(item.getId(), holder.thumbnail);
        holder.name.setText(item.getName());
        // The image count is the format argument of the cantidad_imagenes string.
        holder.count.setText(context.getString(R.string.cantidad_imagenes, item.getImageCount()));
        // The star drawable follows isActive: active albums get ic_stard_border_black_24dp,
        // inactive ones ic_star_border_black_24dp.
        holder.active.setImageResource(item.isActive() ? R.drawable.ic_stard_border_black_24dp : R.drawable.ic_star_border_black_24dp);
        // Listeners are set on every bind, so a recycled holder never keeps the callbacks of the
        // album it showed before.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isActive is read when the thumbnail is tapped, so callbacks see the item's flag
                // at that moment.
                open.run(item.getId(), item.isActive());
            }
        });
        holder.active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle.run(item.getId(), item.isActive());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete.run(item.getId(), item.isActive());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Holds the five views of album_item, looked up once per inflated row.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView count;
        ImageView active;
        View delete;

        AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imagen);
            name = view.findViewById(R.id.nombre);
            count = view.findViewById(R.id.cantidad);
            active = view.findViewById(R.id.activo);
            delete = view.findViewById(R.id.borrar);
        }
    }
}
