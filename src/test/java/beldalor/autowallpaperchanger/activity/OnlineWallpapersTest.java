/*
 * Tests the online wallpaper screens against a local WallpaperServer that serves a temporary data
 * folder, which each test fills itself. setUp resets Glide and starts the server on the port taken
 * from the api.base.url property. Each test then writes images or zip archives under data, builds
 * an activity, and polls the main looper with idleUntil or idle until the network-driven views
 * have bound. Helpers build small PNGs and zips and read the live-wallpaper intent and the stored
 * layer path. serveZips swaps in a server that can hold back or break zip downloads, so the
 * progress bar and the failure handling can be tested.
 */
package beldalor.autowallpaperchanger.activity;

import static beldalor.autowallpaperchanger.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import wallpaperserver.WallpaperServer;

/** The online wallpaper screens against the wallpaper server stand-in, on data laid out here. */
@RunWith(RobolectricTestRunner.class)
public class OnlineWallpapersTest {

    /**
     * JUnit deletes the folder after each test, so every test's data starts empty.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Assertions compare the screens' selected paths with base plus a relative path, so the app
     * has to build its URLs from this same base.
     */
    private final String base = System.getProperty("api.base.url", "http://127.0.0.1:8089/");
    private File data;
    private WallpaperServer server;

    @Before
    public void setUp() throws Exception {
        // Drops the Glide singleton so that no engine or cache from an earlier test is reused.
        Glide.tearDown();
        data = temp.newFolder("data");
        // Only the port is taken from the base URL; for the default, that is 8089.
        server = new WallpaperServer(data, URI.create(base).getPort());
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's server.
        server.stop();
    }

    @Test
    public void allCategories_gridInPaletteCycle_tapOpensCategory() throws Exception {
        // Each folder under Wallpaper is served as one category, giving eight: C1 to C8.
        for (int i = 1; i <= 8; i++) {
            assertTrue(new File(data, "Wallpaper/C" + i).mkdirs());
        }
        AllCategoriesActivity activity = Robolectric.buildActivity(AllCategoriesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_category);
        // The category list arrives from the server on another thread, so the test waits until the
        // second tile is bound.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);

        assertEquals(8, grid.getAdapter().getItemCount());
        // Colours cycle through the palette, so the eighth category (index 7) takes
        // colorPalette[0] again.
        assertEquals(AppUtils.colorPalette[0], AppUtils.categoryColors[7]);
        TextView tile = (TextView) grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("C2", tile.getText().toString());
        // The tile at position 1, "C2", gets colorPalette[1] as its background.
        assertEquals(Color.parseColor(AppUtils.colorPalette[1]), ((ColorDrawable) tile.getBackground()).getColor());

        tile.performClick();
        assertEquals("C2", AppUtils.category);
        assertStarted(activity, CategoryWallpaperActivity.class);
    }

    @Test
    public void allCategories_unknownTypeOrNoCategories_leavesGridEmpty() throws Exception {
        // With no Wallpaper folder the server has nothing to list, and the grid must keep no
        // adapter at all.
        AllCategoriesActivity unknown = Robolectric.buildActivity(AllCategoriesActivity.class).setup().get();
        // A fixed wait, because there is no view to wait for when the correct result is that
        // nothing appears.
        idle(1000);
        assertNull(((RecyclerView) unknown.findViewById(R.id.rv_category)).getAdapter());

        // An existing but empty Wallpaper folder must also leave the grid without an adapter.
        assertTrue(new File(data, "Wallpaper").mkdirs());
        AllCategoriesActivity empty = Robolectric.buildActivity(AllCategoriesActivity.class).setup().get();
        idle(1000);
        assertNull(((RecyclerView) empty.findViewById(R.id.rv_category)).getAdapter());
    }

    @Test
    public void categoryWallpapers_titleAndGrid_tapOpensSetWallpaper() throws Exception {
        // Only the two Nature images may appear; the Neon image checks that the grid is filtered
        // by AppUtils.category.
        writeImage("Wallpaper/Nature/a.png", Color.GREEN);
        writeImage("Wallpaper/Nature/b.png", Color.BLUE);
        writeImage("Wallpaper/Neon/c.png", Color.MAGENTA);
        // The screen reads the category at setup, so it must be set before the activity is built.
        AppUtils.category = "Nature";
        CategoryWallpaperActivity activity = Robolectric.buildActivity(CategoryWallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);

        assertEquals("Nature Wallpaper", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is expected to be b.png, the second file in the folder.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(base + "Wallpaper/Nature/b.png", AppUtils.selectedPath);
        assertStarted(activity, SetWallpaperActivity.class);
    }

    @Test
    public void hdWallpapers_otherCategoryReloadsGrid_tapOpensSetWallpaper() throws Exception {
        // Nature holds one image and Neon two, so the grid's item count shows which category is
        // loaded.
        writeImage("Wallpaper/Nature/a.png", Color.GREEN);
        writeImage("Wallpaper/Neon/c.png", Color.MAGENTA);
        writeImage("Wallpaper/Neon/d.png", Color.CYAN);
        SimpleWallpaperActivity activity = Robolectric.buildActivity(SimpleWallpaperActivity.class).setup().get();
        RecyclerView row = activity.findViewById(R.id.rv_category);
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> row.findViewHolderForAdapterPosition(1) != null && grid.getAdapter() != null);
        // On first load the first category in the row is selected, and its single image fills the
        // grid.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(row.findViewHolderForAdapterPosition(0).itemView.isSelected());

        // Keeps the first adapter so that the wait below can tell when a new one has replaced it.
        RecyclerView.Adapter<?> first = grid.getAdapter();
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking another category loads a new grid adapter instead of updating the old one.
        idleUntil(() -> grid.getAdapter() != first && grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The selection highlight moves to the picked category and leaves the first.
        assertTrue(row.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertFalse(row.findViewHolderForAdapterPosition(0).itemView.isSelected());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(base + "Wallpaper/Neon/d.png", AppUtils.selectedPath);
        assertStarted(activity, SetWallpaperActivity.class);
    }

    @Test
    public void setWallpaper_setsPickedImage_orTellsOfFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeImage("Wallpaper/Rose/r.png", Color.RED);
        // The screen reads the selected path at setup, so it must be set before the activity is
        // built.
        AppUtils.selectedPath = base + "Wallpaper/Rose/r.png";
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        // The download runs asynchronously, so the test waits for the result toast.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.wallpaper_set_success), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Pixel (2, 2) lies inside the 4×4 image, which is red throughout, so the stored wallpaper
        // is the downloaded image.
        assertEquals(Color.RED, wallpaper.getPixel(2, 2));

        // Without this reset, the wait below would return on the old success toast.
        ShadowToast.reset();
        // A file that does not exist on the server must end in the failure toast.
        AppUtils.selectedPath = base + "Wallpaper/Rose/missing.png";
        activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.wallpaper_set_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void live4d_downloadsExtractsAndAsksForParallaxThenParallaxTwo() throws Exception {
        // Two archives in one category: sky holds a folder entry and two images, and tree holds
        // one image.
        writeZip("4dwall/City/sky", "sky/", "sky/1.png", "sky/2.png");
        writeZip("4dwall/City/tree", "tree/", "tree/1.png");
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Archives are saved to, and extracted in, a hidden folder under the public Documents
        // directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".3dwallpapers");

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = waitForStarted(activity);
        // The archive is kept as sky.zip, and its entries are extracted beside it under sky/.
        assertTrue(new File(folder, "sky.zip").isFile());
        assertTrue(new File(folder, "sky/1.png").isFile() && new File(folder, "sky/2.png").isFile());
        // The extracted folder's name is stored as LayerPath in the rajawalisharedprefs
        // preferences.
        assertEquals("sky", layerPath(activity));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        // The first pick requests ParallaxWallpaper as the live wallpaper and the second
        // ParallaxWallpaperTwo, matching the test name.
        assertEquals("beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaper", liveComponent(intent));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        intent = waitForStarted(activity);
        assertTrue(new File(folder, "tree/1.png").isFile());
        assertEquals("tree", layerPath(activity));
        assertEquals("beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaperTwo", liveComponent(intent));
    }

    @Test
    public void live4d_entryOutsideFolderIsRefused() throws Exception {
        // The single entry's name climbs one level up out of the extraction folder.
        writeZip("4dwall/City/evil", "../evil.png");
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The test waits for the progress overlay to hide, because no intent is expected to
        // arrive.
        idleUntil(() -> activity.findViewById(R.id.rl_process).getVisibility() == View.GONE);
        // In this case LayerPath is expected to hold the archive's file name, evil.zip.
        assertEquals("evil.zip", layerPath(activity));
        // Nothing may be written into Documents itself, one level above the extraction folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "evil.png").exists());
        // A refused archive must not request a live wallpaper.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void live4d_barClimbsByStepsWhileTheDownloadRuns() throws Exception {
        writeZip("4dwall/City/sky", "sky/", "sky/1.png");
        // The latch holds the server's archive reply back for up to 5 seconds, so the test can
        // watch the bar while the download waits.
        CountDownLatch release = new CountDownLatch(1);
        // After waiting, the step returns false, so the normal handler then sends the archive.
        serveZips(exchange -> {
            release.await(5, TimeUnit.SECONDS);
            return false;
        });
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        LinearProgressIndicator bar = activity.findViewById(R.id.progress_horizontal);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The bar shows 2 as soon as the item is tapped.
        assertEquals(2, bar.getProgress());
        // one step each 100 ms while the server holds the archive back
        idle(500);
        // 500 ms of idling at one step per 100 ms adds 5, so the bar goes from 2 to 7.
        assertEquals(7, bar.getProgress());
        release.countDown();
        assertEquals("beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaper", liveComponent(waitForStarted(activity)));
        // Once the wallpaper request is sent, the overlay is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_process).getVisibility());
    }

    @Test
    public void live4d_droppedDownloadHidesOverlay_andNextPickDownloadsAgain() throws Exception {
        writeZip("4dwall/City/sky", "sky/", "sky/1.png");
        // Only the first zip request is broken; getAndSet clears the flag, so later requests fall
        // through to the normal handler.
        AtomicBoolean drop = new AtomicBoolean(true);
        serveZips(exchange -> {
            if (!drop.getAndSet(false)) {
                return false;
            }
            // the connection drops after the archive's first bytes
            exchange.sendResponseHeaders(200, 0);
            // Writes the four-byte zip local-header signature, so the client receives the start of
            // a body and then loses the connection.
            exchange.getResponseBody().write(new byte[] {'P', 'K', 3, 4});
            exchange.getResponseBody().flush();
            // serveZips wraps this in an IOException from handle, which ends the exchange part-way
            // through.
            throw new IOException("connection dropped");
        });
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_wallpaper);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        LinearProgressIndicator bar = activity.findViewById(R.id.progress_horizontal);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The test waits until the failed download hides the overlay.
        idleUntil(() -> activity.findViewById(R.id.rl_process).getVisibility() == View.GONE);
        // The bar must stay still for the next 300 ms, which shows that its stepping stopped when
        // the download failed.
        int progress = bar.getProgress();
        idle(300);
        assertEquals(progress, bar.getProgress());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping the same item again downloads the archive anew, and this time it extracts and
        // requests the wallpaper.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaper", liveComponent(waitForStarted(activity)));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".3dwallpapers/sky/1.png").isFile());
    }

    /** Restarts the server stand-in with each zip download handed first to the step, which returns true when it answered. */
    private void serveZips(ZipStep step) throws IOException {
        // The old server must release the port before a new one can bind the same port.
        server.stop();
        // An anonymous subclass intercepts handle and sends every other request to the usual
        // handler.
        server = new WallpaperServer(data, URI.create(base).getPort()) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Only paths ending in .zip go to the step; previews and listings are always
                    // served as usual.
                    if (exchange.getRequestURI().getPath().endsWith(".zip") && step.answered(exchange)) {
                        return;
                    }
                } catch (Exception e) {
                    // handle may only throw IOException, so errors such as an interrupted latch
                    // wait are wrapped in one.
                    throw new IOException(e);
                }
                super.handle(exchange);
            }
        };
        server.start();
    }

    /**
     * A callback that may throw any exception and returns true when it has sent the reply itself.
     */
    private interface ZipStep {
        boolean answered(HttpExchange exchange) throws Exception;
    }

    /**
     * Gives null when the app has not yet written a layer path.
     */
    private static String layerPath(Activity activity) {
        return activity.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).getString("LayerPath", null);
    }

    private static String liveComponent(Intent intent) {
        // Reads the component the live-wallpaper intent asks to be set.
        return ((ComponentName) intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName();
    }

    private static void assertStarted(Activity activity, Class<?> screen) {
        // Consumes the next started intent, so each call checks a different start.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 4D download runs on its own thread and hands the wallpaper request to the main looper. */
    private static Intent waitForStarted(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since a local variable
        // used there cannot be reassigned.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Alternates 10 ms of main-looper virtual time with 10 ms of real sleep, so delayed
     * main-thread tasks run while background downloads progress; idle(500) makes 50 rounds.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static byte[] png(int color) {
        // A 4×4 image is enough for the pixel checks and small enough to serve quickly.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the pixel colours the tests check come back exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void writeImage(String path, int color) throws IOException {
        write(new File(data, path), png(color));
    }

    /** A zip of layer images (directory entries end in "/") and its preview image beside it. */
    private void writeZip(String path, String... entries) throws IOException {
        // For example, writeZip("4dwall/City/sky", "sky/", "sky/1.png") writes
        // data/4dwall/City/sky.zip holding a folder entry and one gray image, plus a gray sky.png
        // preview beside it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Folder entries get no content; every other entry is a gray PNG.
                if (!entry.endsWith("/")) {
                    out.write(png(Color.GRAY));
                }
                out.closeEntry();
            }
        }
        // The archive and its preview share one path, differing only by extension.
        write(new File(data, path + ".zip"), zip.toByteArray());
        writeImage(path + ".png", Color.GRAY);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // The result of mkdirs is ignored, so parents that already exist are fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
