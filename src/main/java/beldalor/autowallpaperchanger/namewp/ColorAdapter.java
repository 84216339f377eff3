/*
 * Backs a RecyclerView of swatches: position 0 shows an image icon on a dark grey background and
 * the other positions show the colors from the allcolors array. A tap records the position and
 * rebinds every row so only that row gets the selected background. For type "bg" the tap also
 * reports the value and position to the ColorSelectListener.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import beldalor.autowallpaperchanger.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    Context context;
    int[] items;
    public int[] colors;
    String type;
    ColorSelectListener listener;
    int selectedPosition=-1;
    int colorIndex=0;
    /**
     * items holds the icon's drawable resource id at 0 and the colors shifted up by one; for
     * example, 3 colors give 4 items with colors at 1..3. colorIndex ends equal to colors.length.
     */
    public ColorAdapter(Context context,String type,ColorSelectListener listener) {

        this.context = context;
        this.type = type;
        this.listener=listener;
        this.colors=context.getResources().getIntArray(R.array.allcolors);
        items = new int[colors.length+1];

        items[0]= R.drawable.ic_baseline_image_24;

        while(colorIndex<colors.length){

            items[colorIndex+1]=colors[colorIndex];
            colorIndex++;

        }
    }

    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.items_custom_color_sticker, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorAdapter.ColorViewHolder holder, int position) {
        try {
            // Position 0 is drawn as the icon for every type; the other entries are colors.
            if(type.equals("bg") || position==0){

                if(position==0){
                    try{

                        // Padding insets the icon inside its cell; a failure here is logged and
                        // the icon still loads.
                        holder.imageView.setPadding(8,10,8,8);

                    }catch (Exception e){

                        e.printStackTrace();

                    }
                    Glide.with(context).load(items[position]).into(holder.imageView);

                    holder.imageView.setBackgroundColor(Color.parseColor("#3B4144"));

                }else{

                    // The drawable is cleared because a recycled row may still hold the icon from
                    // position 0.
                    holder.imageView.setImageDrawable(null);

                    holder.imageView.setBackgroundColor(items[position]);

                }

            }else{

                holder.imageView.setImageDrawable(null);

                holder.imageView.setBackgroundColor(items[position]);

            }

            // For position 0 the listener receives the drawable id, not a color. The listener is
            // called only for type "bg"; other types just move the highlight.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedPosition=position;
                    notifyDataSetChanged();
                    if(type.equals("bg")){
                        listener.onColorSelected(items[position], position);
                    }

                }
            });

            // selectedPosition starts at -1, so no row is highlighted until a tap.
            if(selectedPosition==position){
                holder.rootLayout.setBackgroundResource(R.drawable.bg_selected);
            }else{
                holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.color_img_row);
            this.rootLayout=itemView.findViewById(R.id.row_bg);

        }
    }
    public interface ColorSelectListener{

        public void onColorSelected(int color,int position);
    }
}
