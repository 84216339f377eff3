/*
 * Holds helpers for the auto wallpaper tests: clearing the app's singletons, reading the text of
 * the app's own toasts, laying a view out at a fixed size, and making JPEG bytes of a given size.
 * resetSingletons has to run before a test touches the repositories. Otherwise an instance built
 * for an earlier test's application would be reused.
 */
package beldalor.autowallpaperchanger.autowall;

import static beldalor.autowallpaperchanger.TestUtil.idleUntil;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowToast;

import app.database.AlbumRepository;
import app.database.ImageRepository;
import app.wallpaper.WallpaperPreferences;
import beldalor.autowallpaperchanger.R;

/** Shared set-up for the auto wallpaper tests. */
public final class AutoWallSupport {
    private AutoWallSupport() { }

    /** The app's singletons outlive Robolectric's per-test application: drop them. */
    public static void resetSingletons() throws Exception {
        // Each listed class must hold a static field named instance, or getDeclaredField throws
        // NoSuchFieldException. Setting the field to null makes the next getInstance build a fresh
        // object.
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, AlbumRepository.class, ImageRepository.class, WallpaperPreferences.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Waits for the app's toast (WallpaperUtils' own layouts) with this text. */
    public static void awaitToast(String text) throws InterruptedException {
        // Blocks, through TestUtil.idleUntil, until the latest toast reads exactly this text.
        idleUntil(() -> text.equals(lastToast()));
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast shown yet the result is null, which never equals an awaited text.
        if (toast == null) {
            return null;
        }
        // The toast's custom view is searched for toastText first and for errorText only when that
        // id is absent.
        TextView view = toast.getView().findViewById(R.id.toastText);
        if (view == null) {
            view = toast.getView().findViewById(R.id.errorText);
        }
        return view.getText().toString();
    }

    /** Lays a view tree out at a phone's size, as a frame would. */
    public static void layout(View view) {
        // EXACTLY specs force a 1080 by 1920 size whatever the views request. layout then places
        // the tree at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture's content does not matter. Its width and height survive the encoding, so
        // tests can tell images apart by width alone.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
