/*
 * A single method taking an album id and the ImageView to fill.
 */
package listeners;

import android.widget.ImageView;

public interface ImageLoader {
    void load(Long albumId, ImageView view);
}
