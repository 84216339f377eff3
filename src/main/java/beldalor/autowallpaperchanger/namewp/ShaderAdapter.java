/*
 * Lists the bitmaps in the shaders asset folder as tappable image cells. The constructor decodes
 * every file there into the shaders list up front. Binding therefore only sets an already decoded
 * bitmap, and a tap passes that same Bitmap object to the ShaderListener.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import beldalor.autowallpaperchanger.R;

/**
 * One item per picture in assets/shaders; a tap hands that picture to the listener.
 */
public class ShaderAdapter extends RecyclerView.Adapter<ShaderAdapter.ShaderViewHolder> {

    Context context;
    /**
     * Filled only in the constructor. Its size is the item count, in the order the asset list
     * returns the names.
     */
    ArrayList<Bitmap> shaders = new ArrayList<>();
    ShaderListener listener;

    public ShaderAdapter(Context context, ShaderListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            // One try surrounds the whole loop. An IOException stops loading at that file, keeps
            // the bitmaps decoded before it and is only printed.
            for (String name : context.getAssets().list("shaders")) {
                InputStream in = context.getAssets().open("shaders/" + name);
                shaders.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ShaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_custom_color_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ShaderViewHolder holder, int position) {
        final Bitmap shader = shaders.get(position);
        holder.imageView.setImageBitmap(shader);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the captured bitmap shown in this cell, the same object the list holds.
                listener.onShaderSelected(shader);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shaders.size();
    }

    public static class ShaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ShaderViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.color_img_row);
        }
    }

    public interface ShaderListener {

        public void onShaderSelected(Bitmap bitmap);
    }
}
