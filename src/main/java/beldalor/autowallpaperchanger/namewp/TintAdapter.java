/*
 * A swatch list built on ColorAdapter2 whose listener walks every child of the sticker container.
 * It tints each StickerView currently in edit mode and leaves other children, and stickers not in
 * edit mode, unchanged.
 */
package beldalor.autowallpaperchanger.namewp;

import android.view.View;

import stickerview.StickerView;

/**
 * Tint swatches: a pick tints the picture sticker that is in edit mode.
 */
public class TintAdapter extends ColorAdapter2 {

    public TintAdapter(CreateNamewpActivity activity) {
        super(activity, "tint", new ColorListener() {
            @Override
            public void onColorSelected(int colour) {
                for (int i = 0; i < CreateNamewpActivity.stickerContainer.getChildCount(); i++) {
                    View child = CreateNamewpActivity.stickerContainer.getChildAt(i);
                    if (child instanceof StickerView && ((StickerView) child).getEditMode()) {
                        ((StickerView) child).setTintColor(colour);
                    }
                }
            }
        });
    }
}
