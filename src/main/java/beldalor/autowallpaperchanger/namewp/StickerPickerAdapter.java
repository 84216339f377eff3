/*
 * Lists the pictures in the stickers asset folder and turns a tapped one into a StickerView on
 * CreateNamewpActivity's static stickerContainer. The constructor only reads the file names. Each
 * bind decodes the thumbnail, and each tap decodes the file again into a new sticker, so one
 * picture can be added many times. select keeps edit mode on a single sticker among this adapter's
 * and the activity's currentSticker, then lets the activity refresh its tint controls.
 */
package beldalor.autowallpaperchanger.namewp;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

import beldalor.autowallpaperchanger.R;
import stickerview.StickerView;

/**
 * One item per picture in assets/stickers; a tap adds it as a sticker to the editor's sticker
 * container. selectedSticker is the sticker last added or touched from here.
 */
public class StickerPickerAdapter extends RecyclerView.Adapter<StickerPickerAdapter.StickerViewHolder> {

    /**
     * Static, so it is shared by all adapter instances rather than held per adapter.
     */
    public static StickerView selectedSticker;
    CreateNamewpActivity activity;
    String[] stickers;

    public StickerPickerAdapter(CreateNamewpActivity activity) throws IOException {
        this.activity = activity;
        // An IOException here is thrown to the caller. The array order is the item order.
        this.stickers = activity.getAssets().list("stickers");
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_custom_color_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final String path = "stickers/" + stickers[position];
        try {
            InputStream in = activity.getAssets().open(path);
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    InputStream in = activity.getAssets().open(path);
                    final StickerView sticker = new StickerView(activity);
                    sticker.setBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                    // Removal is reported by the sticker's delete handle. Raising needs nothing
                    // here because StickerView already brings itself to front before calling back.
                    sticker.setOperationListener(new StickerView.StickerListener() {
                        @Override
                        public void onStickerSelected(StickerView stickerView) {
                            select(stickerView);
                        }

                        @Override
                        public void onStickerRaised(StickerView stickerView) {
                        }

                        @Override
                        public void onStickerRemoved() {
                            CreateNamewpActivity.stickerContainer.removeView(sticker);
                            activity.updateTintVisibility();
                        }
                    });
                    // Full-size layout params make the view span the container. StickerView
                    // declines touches outside its bitmap, so stickers below it stay reachable.
                    CreateNamewpActivity.stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    select(sticker);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the given sticker stays in edit mode.
     */
    void select(StickerView sticker) {
        // Both the activity's current sticker and the last sticker picked here leave edit mode
        // before the new one enters it.
        if (activity.currentSticker != null) {
            activity.currentSticker.setInEdit(false);
        }
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
        activity.updateTintVisibility();
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.color_img_row);
        }
    }
}
