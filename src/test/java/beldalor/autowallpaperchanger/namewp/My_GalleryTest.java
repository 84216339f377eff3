/*
 * Checks My_Gallery, the list of pictures in NameWpTestUtil.saveFolder(). With no files it shows
 * the not-found text and hides the grid. With two PNGs it lists their absolute paths, IMG_2000
 * before IMG_1000, and a tap opens ShareScreenActivity with the tapped path.
 */
package beldalor.autowallpaperchanger.namewp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldalor.autowallpaperchanger.R;

@RunWith(RobolectricTestRunner.class)
public class My_GalleryTest {

    @Test
    public void withoutPicturesShowsNotFound() {
        My_Gallery gallery = Robolectric.buildActivity(My_Gallery.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtfound).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridgallery).getVisibility());
    }

    @Test
    public void listsSavedPicturesNewestFirstAndOpensTheTappedOne() throws Exception {
        // The two files differ in name and colour. The one named IMG_2000 is treated as newer and
        // is expected first.
        File older = NameWpTestUtil.writePng(new File(NameWpTestUtil.saveFolder(), "IMG_1000.png"), 9, 16, 0xFFFF0000);
        File newer = NameWpTestUtil.writePng(new File(NameWpTestUtil.saveFolder(), "IMG_2000.png"), 9, 16, 0xFF00FF00);
        My_Gallery gallery = Robolectric.buildActivity(My_Gallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridgallery);
        assertEquals(View.GONE, gallery.findViewById(R.id.txtfound).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter's items are absolute path strings, not File objects.
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(1));

        // performItemClick with a null view, position 1 and id 1 taps the second entry, the older
        // picture.
        grid.performItemClick(null, 1, 1);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the path under the same picture_path key that the editor uses.
        assertEquals(older.getAbsolutePath(), share.getStringExtra("picture_path"));
    }
}
