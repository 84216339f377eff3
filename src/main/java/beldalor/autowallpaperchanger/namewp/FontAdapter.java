/*
 * Lists the files found in the assets fonts folder and renders the same caller-given text once per
 * file in that typeface; a tap reports the file name to the FontListener.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import beldalor.autowallpaperchanger.R;

/**
 * One item per font file in assets/fonts, each showing the text in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    Context context;
    String text;
    /**
     * Starts empty, so an IOException from the asset listing leaves the list with zero items
     * instead of null.
     */
    String[] fonts = new String[0];
    FontListener listener;

    public FontAdapter(Context context, String text, FontListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
        try {
            // Entries are names inside fonts, without the folder, which is why the prefix is added
            // when the typeface is built.
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.namewp_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        final String font = fonts[position];
        holder.textView.setText(text);
        // A new Typeface is created from the asset on every bind.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the bare file name is reported; the caller adds the folder if it needs the
                // asset path.
                listener.onFontSelected(font);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_item);
        }
    }

    public interface FontListener {

        public void onFontSelected(String fileName);
    }
}
