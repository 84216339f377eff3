/*
 * Checks the parallax live wallpaper under Robolectric by driving its renderer with a recording
 * GL10 proxy instead of a real GL context. startWallpaper creates the service and engine, pulls
 * the renderer out by reflection, and runs the surface-created then surface-changed calls. The
 * tests then draw a frame and read the recorded call names and glTranslatef x values. One test
 * writes three one-colour layer PNGs and points a preference at their folder, then tilts a fake
 * accelerometer. Another checks the three wallpapers in the manifest, and a third checks that a
 * missing layer folder yields a cleared frame with nothing drawn.
 */
package beldalor.autowallpaperchanger.perallex.parallax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import beldalor.autowallpaperchanger.services.LiveWallpaperService;

/**
 * GL does not run under Robolectric: the renderer the wallpaper's engine shows is driven as
 * GLSurfaceView drives it, through a GL10 that records its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxWallpaperTest {
    /**
     * Every GL method name in call order, from surface setup and frames alike; JUnit makes a new
     * test instance per test, so it starts empty each time.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * The x argument of each glTranslatef call, in order.
     */
    private final List<Float> shiftsX = new ArrayList<>();
    /**
     * Last texture id handed out; the pre-increment makes ids start at 1, so none is 0.
     */
    private int textures;

    /**
     * glGenTextures gets the next id written into its array (args[1]) at the given offset
     * (args[2]), so the renderer sees distinct textures 1, 2, 3.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                names.add(method.getName());
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[(int) args[2]] = ++textures;
                } else if (method.getName().equals("glTranslatef")) {
                    shiftsX.add((Float) args[0]);
                }
                return null;
            });

    /**
     * Follows the order GLSurfaceView uses: surface created first, then the 320 by 470 size,
     * before any onDrawFrame.
     */
    private ParallaxRenderer startWallpaper() throws Exception {
        WallpaperService service = Robolectric.setupService(ParallaxWallpaper.class);
        assertNotNull(service.onCreateEngine());
        // The field is looked up on the app's own WallpaperService base class because
        // getDeclaredField does not search superclasses; the full name keeps it apart from
        // android's WallpaperService.
        Field field = beldalor.autowallpaperchanger.services.WallpaperService.class.getDeclaredField("renderer");
        field.setAccessible(true);
        ParallaxRenderer renderer = (ParallaxRenderer) field.get(service);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 470);
        return renderer;
    }

    /**
     * Counts exact matches of name; an empty list gives 0.
     */
    private static int count(List<String> list, String name) {
        int n = 0;
        for (String s : list) {
            if (s.equals(name)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void drawsTheLayersInNameOrderShiftedByTilt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), ".3dwallpapers/forest");
        // mkdirs returns false if the folder already exists, so this also fails on leftover
        // storage.
        assertTrue(folder.mkdirs());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Files are written last to first, so a pass shows the planes follow name order, not write
        // order.
        for (int i = colors.length - 1; i >= 0; i--) {
            Bitmap layer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            layer.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "layer" + i + ".png"))) {
                layer.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // LayerPath names the subfolder under .3dwallpapers that the renderer loads; commit writes
        // it before the service starts.
        context.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).edit()
                .putString("LayerPath", "forest").commit();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without a registered accelerometer there would be no sensor for the wallpaper to listen
        // to and no tilt to apply.
        shadowOf(sensors).addSensor(accelerometer);

        ParallaxRenderer renderer = startWallpaper();
        // rest pose x = 5, then a reading of 0 smoothed to 4: a tilt of 1
        for (float x : new float[] {5f, 0f}) {
            // Sent after startWallpaper, because sendSensorEventToListeners only reaches listeners
            // that are already registered.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
        }
        // Drops any translations recorded during surface setup, so only this frame's are compared.
        shiftsX.clear();
        renderer.onDrawFrame(gl);

        // One texture and one draw per PNG in the folder.
        assertEquals(3, count(names, "glGenTextures"));
        assertEquals(3, count(names, "glDrawArrays"));
        Field field = ParallaxRenderer.class.getDeclaredField("planes");
        field.setAccessible(true);
        ParallaxPlane[] planes = (ParallaxPlane[]) field.get(renderer);
        // Layer i must carry colors[i], the colour written to layer{i}.png.
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], planes[i].bitmap.getPixel(0, 0));
        }
        // the frame's translation, then per layer the camera and the layer's own shift
        float[] expected = {0f, 0f, 0.04f, 0f, 0.03f, 0f, 0.02f};
        // 1 + 3 × 2 = 7 entries: the frame's translation, then a camera and a layer shift for each
        // of the three layers.
        assertEquals(expected.length, shiftsX.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shiftsX.get(i), 1e-5f);
        }
    }

    @Test
    public void registersTheThreeLiveWallpapers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed because WallpaperInfo reads each service's wallpaper meta-data.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        List<String> registered = new ArrayList<>();
        for (ResolveInfo info : services) {
            // The WallpaperInfo constructor parses that meta-data, so a service without valid
            // wallpaper XML fails here.
            WallpaperInfo wallpaper = new WallpaperInfo(context, info);
            assertNotNull(wallpaper.loadThumbnail(context.getPackageManager()));
            registered.add(wallpaper.getServiceName());
        }
        // Exactly these three services, in the order the package manager returns them.
        assertEquals(Arrays.asList(ParallaxWallpaper.class.getName(), ParallaxWallpaperTwo.class.getName(),
                LiveWallpaperService.class.getName()), registered);
    }

    @Test
    public void drawsNothingWithoutTheLayerFolder() throws Exception {
        // No folder and no LayerPath preference are set up here, so the renderer has nothing to
        // load.
        ParallaxRenderer renderer = startWallpaper();
        renderer.onDrawFrame(gl);

        assertTrue(names.contains("glClear"));
        assertEquals(0, count(names, "glGenTextures"));
        assertEquals(0, count(names, "glDrawArrays"));
    }
}
