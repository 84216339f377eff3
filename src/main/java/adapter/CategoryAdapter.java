/*
 * Adapts a list of categories for a RecyclerView in one of two looks, fixed by whether a colour
 * array was given. Without one, items are plain rows and the row at the shared AppUtils.index
 * shows as selected. With one, items are tiles painted with the colour at the same position.
 * Clicks go to one listener set from outside, which finds the tapped row through the ViewHolder
 * stored as the item view's tag.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import api.Category;
import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Category names. Without colours: a row of names with the one at AppUtils.index highlighted.
 * With colours: tiles, each in the colour at its position. Each item view carries its ViewHolder
 * as tag for the click listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    ArrayList<Category> categories;
    String[] colors;
    View.OnClickListener onItemClickListener;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        // Passing null colours selects the plain row layout and the selection highlight.
        this(context, categories, null);
    }

    public CategoryAdapter(Context context, ArrayList<Category> categories, String[] colors) {
        this.context = context;
        this.categories = categories;
        this.colors = colors;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on colors, so every item in one adapter uses the same view type.
        int layout = colors == null ? R.layout.item_category : R.layout.item_category_tile;
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameText.setText(categories.get(position).getCategory_name());
        if (colors == null) {
            // Only the row whose position equals AppUtils.index is selected; the index is read
            // only at bind time, so code that changes it has to notify the old and new rows to
            // redraw.
            holder.nameText.setSelected(position == AppUtils.index);
        } else {
            // colors needs an entry for every category position, and each entry must be a string
            // Color.parseColor accepts, such as "#FF5722", or binding throws.
            holder.nameText.setBackgroundColor(Color.parseColor(colors[position]));
        }
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tv_category);
            // The tag lets the shared click listener map the clicked view back to its holder and
            // adapter position.
            itemView.setTag(this);
        }
    }
}
