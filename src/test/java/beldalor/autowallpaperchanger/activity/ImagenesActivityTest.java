/*
 * Drives the image grid of album 1 (Beach, inserted in setup). One test picks pictures through the
 * gallery chooser, both several at once in ClipData and one as plain data, then reads the stored
 * blobs to check that each image is scaled to the screen width with its aspect ratio kept and each
 * thumbnail is half that width. The other test toggles, deletes, bulk-activates, bulk-deactivates
 * and deletes images, renames the album, and checks toasts, the grid count, the repositories and
 * the action bar title.
 */
package beldalor.autowallpaperchanger.activity;

import static beldalor.autowallpaperchanger.autowall.AutoWallSupport.awaitToast;
import static beldalor.autowallpaperchanger.TestUtil.idleUntil;
import static beldalor.autowallpaperchanger.autowall.AutoWallSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.database.AlbumRepository;
import app.database.ImageRepository;
import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.autowall.AutoWallSupport;
import beldalor.autowallpaperchanger.autowall.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ImagenesActivityTest {
    private Context context;
    private ImagenesActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        AutoWallSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        AlbumRepository.getInstance(context).insertAlbum("Beach");
    }

    private void launch() throws Exception {
        Intent intent = new Intent(context, ImagenesActivity.class).putExtra("idAlbum", 1L);
        activity = Robolectric.buildActivity(ImagenesActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the album's images load.
        idleUntil(() -> grid.getAdapter() != null);
    }

    /**
     * Writes a blank PNG of the given size to the cache directory and returns its file Uri, which
     * the content resolver can open.
     */
    private Uri picture(String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(Intent data) {
        shadowOf(activity).clickMenuItem(R.id.galleryss);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Hands the picked data back as if the chooser returned OK.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    private void waitForCount(int count) throws Exception {
        idleUntil(() -> grid.getAdapter().getItemCount() == count);
    }

    @Test
    public void addsPickedImagesScaledToTheScreenWidth() throws Exception {
        launch();
        ClipData clip = ClipData.newRawUri("", picture("a.png", 200, 100));
        clip.addItem(new ClipData.Item(picture("b.png", 100, 300)));
        Intent several = new Intent();
        several.setClipData(clip);
        pick(several);
        awaitToast("2 images added");
        waitForCount(2);
        pick(new Intent().setData(picture("c.png", 50, 50)));
        awaitToast("Image added");
        waitForCount(3);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Cursor rows = DatabaseHelper.getDatabase(context).rawQuery("select imagen, muestra from imagen order by id", null);
        // Rows come in insertion order: 200×100 keeps a 2:1 ratio, so at a 720 px screen width it
        // is stored as 720×360; 100×300 becomes 720×2160; 50×50 becomes 720×720.
        int[][] expected = {{width, width / 2}, {width, width * 3}, {width, width}};
        for (int[] size : expected) {
            rows.moveToNext();
            Bitmap image = BitmapFactory.decodeByteArray(rows.getBlob(0), 0, rows.getBlob(0).length);
            Bitmap thumbnail = BitmapFactory.decodeByteArray(rows.getBlob(1), 0, rows.getBlob(1).length);
            assertEquals(size[0], image.getWidth());
            assertEquals(size[1], image.getHeight());
            // Every thumbnail is half the screen width, 360 px in the same example.
            assertEquals(width / 2, thumbnail.getWidth());
        }
    }

    @Test
    public void managesTheAlbumsImages() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three images in album 1, getting ids 1 to 3 in insertion order.
            ImageRepository.getInstance(context).insertImage(1L, AutoWallSupport.jpeg(20, 40), AutoWallSupport.jpeg(10, 20));
        }
        launch();
        waitForCount(3);
        // Lays out the grid again before each row lookup, since the items change between clicks.
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.activo).performClick();
        awaitToast("Image deactivated");
        assertFalse(ImageRepository.getInstance(context).isActive(1L));
        layout(grid);
        // Deletes image 2, the second cell, leaving images 1 and 3.
        grid.getChildAt(1).findViewById(R.id.borrar).performClick();
        awaitToast("Image deleted");
        waitForCount(2);

        shadowOf(activity).clickMenuItem(R.id.activar_todas);
        awaitToast("2 images activated");
        shadowOf(activity).clickMenuItem(R.id.desactivar_todas);
        awaitToast("2 images deactivated");
        // Deactivate-all must reach both remaining images, ids 1 and 3.
        assertFalse(ImageRepository.getInstance(context).isActive(1L) || ImageRepository.getInstance(context).isActive(3L));

        shadowOf(activity).clickMenuItem(R.id.editar_nombre);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.nombre);
        // The rename dialog opens filled with the current album name.
        assertEquals("Beach", name.getText().toString());
        name.setText("Sea");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Album renamed to Sea");
        // The new name shows in the action bar and is stored in the repository.
        assertEquals("Sea", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Sea", AlbumRepository.getInstance(context).findAlbum(1L).getName());

        shadowOf(activity).clickMenuItem(R.id.borrar_todas);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("2 images deleted");
        // Delete-all removes both remaining images and empties the grid.
        waitForCount(0);
    }
}
