/*
 * Shows the same text once per preset gradient in a RecyclerView and reports which preset was
 * tapped. onBindViewHolder reads the gradients row at the item position and builds a vertical
 * LinearGradient from it. It sets that gradient as the shader of the TextView's paint. The click
 * listener then passes that row's three strings to the GradientListener given at construction.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beldalor.autowallpaperchanger.R;

/**
 * Gradient list. Each item previews the text in its gradient; "" as third colour means two colours.
 */
public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {

    /**
     * Each row holds two colours and an optional third. getItemCount returns the row count, so
     * adding a row adds an item.
     */
    static final String[][] gradients = {
            {"#FF512F", "#DD2476", ""},
            {"#00C9FF", "#92FE9D", ""},
            {"#F7971E", "#FFD200", ""},
            {"#8E2DE2", "#4A00E0", "#F000FF"},
            {"#F12711", "#F5AF19", "#FFFFFF"},
            {"#11998E", "#38EF7D", "#0B486B"}
    };
    Context context;
    String text;
    GradientListener listener;

    public GradientAdapter(Context context, String text, GradientListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.namewp_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        final String[] g = gradients[position];
        holder.textView.setText(text);
        // With a third colour, that colour is drawn in the middle: the array is first, third,
        // second, so the second colour stays at the bottom edge. Every non-empty string must be
        // parseable by Color.parseColor.
        int[] colors = g[2].equals("") ? new int[]{Color.parseColor(g[0]), Color.parseColor(g[1])}
                : new int[]{Color.parseColor(g[0]), Color.parseColor(g[2]), Color.parseColor(g[1])};
        // The gradient runs from y 0 to the text size, and CLAMP holds the end colours beyond
        // that. Null positions space the colours evenly. Setting the shader on every bind replaces
        // the one a recycled holder still carries.
        holder.textView.getPaint().setShader(new LinearGradient(0, 0, 0, holder.textView.getTextSize(), colors, null, Shader.TileMode.CLAMP));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the strings in table order, the empty third included, rather than the
                // parsed colours.
                listener.onGradientSelected(g[0], g[1], g[2]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gradients.length;
    }

    public static class GradientViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public GradientViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_item);
        }
    }

    public interface GradientListener {

        public void onGradientSelected(String color1, String color2, String color3);
    }
}
