/*
 * Exercises LiveWallpaperService end to end on a bitmap: setUp resets the static folder and path
 * state shared across tests, then writes pictures into Documents/.3dwallpapers. show builds an
 * engine, attaches it to a wrapper that carries the preview flag, and hands it a SurfaceHolder
 * whose canvas draws into the bitmap. Each screen-off broadcast should move the wallpaper to the
 * next picture. The tests also cover darkening, the message shown while the folder is empty and
 * its replacement once a picture appears, and that destroying an engine stops its changes while a
 * closed preview leaves the home engine running.
 */
package beldalor.autowallpaperchanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import beldalor.autowallpaperchanger.R;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    /**
     * The application context used to read settings and reach system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The folder the wallpaper reads pictures from; addPicture writes into it.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS), ".3dwallpapers");
    private LiveWallpaperService service;
    /**
     * The bitmap every non-preview engine draws into, sized to the full display.
     */
    private Bitmap surface;
    private SharedPreferences preferences;

    /**
     * Writes a static field through reflection (null receiver), private ones included.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // These statics outlive one test, so each test starts with no file list, index 0, no
        // handler and no path.
        setStatic(WallpaperFolderManager.class, "wallpaperFiles", new ArrayList<String>());
        setStatic(WallpaperFolderManager.class, "currentIndex", 0);
        setStatic(WallpaperFolderManager.class, "handler", null);
        setStatic(LiveWallpaperService.class, "wallpaperPath", null);
        folder.mkdirs();
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        // With the surface at the display's real size, a picture scaled to the screen covers both
        // corner pixels checked later.
        surface = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        preferences = context.getSharedPreferences(context.getString(R.string.pref_label), Context.MODE_PRIVATE);
        // Randomising off makes the pictures cycle in a fixed order, which the return to the first
        // colour after three screen-offs relies on.
        preferences.edit().putBoolean("LIVEWALLPAPERRANDOMISE", false).commit();
    }

    private void addPicture(String name, int color) throws Exception {
        // A solid 100 by 200 picture, smaller than the screen, so filling the corners needs
        // scaling.
        Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Engine showWallpaper() throws Exception {
        // A new service each call, kept in the field so screenOff and show can reach it.
        service = Robolectric.setupService(LiveWallpaperService.class);
        return show(false, surface);
    }

    /** Creates an engine and hands it a surface as the system does, then shows it. */
    private Engine show(boolean preview, Bitmap target) throws Exception {
        Engine engine = service.onCreateEngine();
        // The system attaches each engine to its wrapper, which isPreview() reads.
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // Unsafe.allocateInstance makes the wrapper without calling any constructor, so mIsPreview
        // is the only field set on it.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object allocator = unsafe.get(null);
        Object attachedTo = allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, wrapper);
        Field isPreview = wrapper.getDeclaredField("mIsPreview");
        isPreview.setAccessible(true);
        isPreview.set(attachedTo, preview);
        Field attached = Engine.class.getDeclaredField("mIWallpaperEngine");
        attached.setAccessible(true);
        attached.set(engine, attachedTo);
        // lockCanvas returns a fresh canvas on the target bitmap; every other holder call returns
        // null, so drawing lands directly in the bitmap.
        engine.onCreate((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? new Canvas(target) : null));
        // Becoming visible triggers the first draw; idling the main looper runs its posted work
        // before the engine is returned.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    private int screenOff() {
        // Clearing first means a transparent pixel afterwards shows nothing was drawn.
        surface.eraseColor(Color.TRANSPARENT);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return surface.getPixel(0, 0);
    }

    @Test
    public void drawsEachPictureScaledToTheScreenInTurn() throws Exception {
        addPicture("a.png", Color.RED);
        addPicture("b.png", Color.GREEN);
        addPicture("c.png", Color.BLUE);
        showWallpaper();

        int first = surface.getPixel(0, 0);
        // The first picture may be any of the three; only the cycle that follows is fixed.
        assertTrue(first == Color.RED || first == Color.GREEN || first == Color.BLUE);
        assertEquals(first, surface.getPixel(surface.getWidth() - 1, surface.getHeight() - 1));
        int second = screenOff();
        int third = screenOff();
        assertNotEquals(first, second);
        assertNotEquals(first, third);
        assertNotEquals(second, third);
        // After three screen-offs with three pictures the cycle is back at the start.
        assertEquals(first, screenOff());
    }

    @Test
    public void darkensThePictureWhenSet() throws Exception {
        addPicture("a.png", 0xFFC8C8C8);
        preferences.edit().putBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", true)
                .putInt("DARKENINTENSITYINLIVEWALLPAPER", Color.BLACK).commit();
        showWallpaper();

        int pixel = surface.getPixel(0, 0);
        // The darkened result stays fully opaque.
        assertEquals(0xFF, Color.alpha(pixel));
        assertTrue(Color.red(pixel) < 0xC8);
    }

    @Test
    public void showsTheMessageUntilPicturesArrive() throws Exception {
        // Storage permission is granted but the folder is empty, so the message is drawn instead
        // of a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        showWallpaper();

        // "Nothing Available in" ... its fourth line stands 150 px below the middle
        int y = surface.getHeight() / 2 + 145;
        // Any non-transparent pixel anywhere along the row counts as text.
        boolean text = false;
        for (int x = 0; x < surface.getWidth(); x++) {
            text |= Color.alpha(surface.getPixel(x, y)) > 0;
        }
        assertTrue(text);

        addPicture("a.png", Color.RED);
        // Sixteen seconds of looper time lets the wallpaper's delayed work run and pick up the new
        // picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(Color.RED, surface.getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void showsTheMessageUntilPicturesArriveOnALandscapeScreen() throws Exception {
        showsTheMessageUntilPicturesArrive();
    }

    @Test
    public void aClosedEngineNoLongerChangesOnScreenOff() throws Exception {
        addPicture("a.png", Color.RED);
        // The engine is destroyed right after it shows, before any screen-off.
        showWallpaper().onDestroy();
        // Still transparent, so the destroyed engine no longer redraws on screen-off.
        assertEquals(Color.TRANSPARENT, screenOff());
    }

    @Test
    public void homeKeepsChangingAfterAPreviewCloses() throws Exception {
        addPicture("a.png", Color.RED);
        showWallpaper();
        // The preview draws into its own bitmap, so only the home engine can change surface.
        show(true, Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)).onDestroy();
        assertEquals(Color.RED, screenOff());
    }
}
