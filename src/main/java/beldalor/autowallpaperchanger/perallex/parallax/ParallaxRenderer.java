/*
 * Renders a stack of image layers as a live parallax background driven by the accelerometer. The
 * constructor lists the layer files from a folder named in shared preferences. onSurfaceCreated
 * sets GL state, registers the sensor and builds one plane per file or supplied bitmap.
 * onSensorChanged low-passes readings against the first reading into tiltX and tiltY. onDrawFrame
 * turns those into per-plane offsets, with plane 0 moving most, and draws the planes in array
 * order. releaseResources and resume pair up around pauses to drop textures and the listener, then
 * recenter and re-register.
 */
package beldalor.autowallpaperchanger.perallex.parallax;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ParallaxRenderer implements SensorEventListener, GLSurfaceView.Renderer {

    /**
     * Absolute file paths sorted by name, one per layer; index i becomes plane i.
     */
    public String[] imagePaths;

    /**
     * Used in place of imagePaths when useBitmaps is true; it must be filled before planes are
     * created.
     */
    public Bitmap[] bitmaps;
    public boolean useBitmaps;
    /**
     * Index 0 follows the tilt directly and higher indices move by a shrinking share of it; null
     * slots are skipped when drawing.
     */
    private ParallaxPlane[] planes;
    /**
     * The reading of the first sensor event after a reset; tilt is measured against it and
     * initialY.
     */
    private float initialX;
    private float initialY;

    float[] smoothedValues = new float[3];

    /**
     * The z translation for every plane; while animating it drops by 0.001 per frame, so 0.05
     * reaches 0 after about 50 frames.
     */
    private float depth = .05f;
    ArrayList<String> imagePathList = new ArrayList<String>();

    private boolean hasInitialTilt = false;

    /**
     * This scale turns tiltX into plane 0's x offset, for example tiltX 5 gives 0.2. X offsets
     * only update while that product stays under 0.4, which means under 10 in tiltX.
     */
    private float tiltScaleX = 0.04f;
    private float tiltScaleY = 0.016f;
    private SensorManager sensorManager;

    private Sensor accelerometer;
    /**
     * resume sets this, and the next frame clears the tilt to zero.
     */
    private boolean recenter;
    private boolean animating;
    /**
     * When set, the next onSurfaceChanged asks onDrawFrame to rebuild the planes.
     */
    private boolean reloadPending;

    private float tiltX;
    private float tiltY;

    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * onSurfaceCreated clamps this to at most 2048.
     */
    public static int maxTextureSize;
    private GL10 gl;
    static float SMOOTHING = 0.2f;

    Context context;
    /**
     * Plane i gets plane 0's offset times (1 - i * spacing); with 0.2, plane 2 moves 0.6 as far as
     * plane 0.
     */
    float spacing = 0.6f;
    private boolean useCameraOffset = false;
    private float cameraOffsetX;

    public boolean needsPlaneInit = true;
    float zoomRatio;
    SharedPreferences prefs;


    public ParallaxRenderer(Context context, boolean useCameraOffset) {
        Log.e("con","con");

        this.context = context;
        this.useCameraOffset = useCameraOffset;

        prefs = context.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
        loadImagePaths();
    }

    /**
     * The switch picks the spacing by the plane count plus one. For example, 3 planes hit case 4
     * and get 0.25, so plane 2 moves half as far as plane 0. Counts with no case get 0.2.
     */
    private float spacingFor(int numPlanes) {
        switch (numPlanes + 1) {
            case 4:
                return 0.25f;
            case 7:
                return 0.143f;
            case 8:
                return 0.125f;
            case 9:
                return 0.12f;
            default:
                return 0.2f;
        }
    }

    /**
     * Only planes 0 to 2 get scaled. When not animating, sin(0) is 0, so all three scale to 1.15.
     * While animating, plane 1 grows by sin(depth) and plane 2 by twice that; at depth 0.05 this
     * gives about 1.2 and 1.25. The scale comes before the plane's own translate, so the tilt
     * offset is scaled too.
     */
    private void scalePlane(GL10 gl10, int i) {
        if (animating) {
            if (i == 0) {
                gl10.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1.0f);
            }

            if (i == 1) {
                gl10.glScalef((float) (1.15f + Math.sin(depth)), (float) (1.15f + Math.sin(depth)), 1.0f);
            }

            if (i == 2) {
                gl10.glScalef((float) (1.15f + (2.0 * Math.sin(depth))), (float) (1.15f + (2.0 * Math.sin(depth))), 1.0f);
            }
        } else {

            if (i == 0) {
                gl10.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1.0f);
            }

            if (i == 1) {
                gl10.glScalef((float) (1.15f + Math.sin(0)), (float) (1.15f + Math.sin(0)), 1.0f);
            }

            if (i == 2) {
                gl10.glScalef((float) (1.15f + (2.0 * Math.sin(0))), (float) (1.15f + (2.0 * Math.sin(0))), 1.0f);
            }
        }
    }

    /**
     * The first pass only fills in the image bounds. The second decodes at half width and half
     * height, so a quarter of the pixels; the result is null if decoding fails.
     */
    private Bitmap decodeSampledBitmap(final String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 50 dp give 137.5
     * + 0.5 = 138.
     */
    public static int dpToPx(final Context context, final int dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    private static int[] getScreenSize(final Context context) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
    }

    public static int getScreenWidth(final Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * Reads the system's status bar dimension, or returns 0 when the platform doesn't define it.
     */
    public static int getStatusBarHeight(final Context context) {
        final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;

    }

    /**
     * Takes the supplied bitmap or decodes one from the path. Any exception is caught here, so
     * that plane stays without a bitmap.
     */
    private void loadPlaneBitmap(final ParallaxPlane parallaxPlane, final int index) {
        if (parallaxPlane != null && context != null) {
            try {
                parallaxPlane.setBitmap(useBitmaps ? bitmaps[index] : loadBitmap(index));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Used when a path doesn't exist as a file; the same string is then opened as an asset name
     * and decoded at half size.
     */
    public Bitmap loadAssetBitmap(final String assetName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
        } catch (IOException e) {
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * The folder is the public Documents directory plus /.3dwallpapers/ plus the LayerPath
     * preference. If it is missing, listFiles is null and imagePaths stays unset, so no planes get
     * built.
     */
    public void loadImagePaths() {
        File[] listFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.3dwallpapers/" + prefs.getString("LayerPath", "123")).listFiles();
        if (listFiles != null && listFiles.length > 1) {
            // Sorting by file name fixes the layer order, because the first name becomes plane 0.
            Arrays.sort(listFiles, new Comparator<File>() {
                public int compare(File file, File file2) {
                    return file.getName().compareTo(file2.getName());
                }
            });
        }
        if (listFiles != null) {
            imagePaths = new String[listFiles.length];
            for (int i = 0; i < listFiles.length; i++) {
                imagePathList.add(listFiles[i].getAbsolutePath());

                imagePaths[i] = listFiles[i].getAbsolutePath();
            }
        }
    }

    @SuppressLint("NewApi")
    public void registerSensor() {
        // The null check makes repeated calls from onSurfaceCreated and resume register only once;
        // releaseResources clears the manager so that a later call registers again.
        if (this.sensorManager == null) {
            if (this.context != null) {
                this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
                this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Builds one plane per bitmap or path and leaves a slot null for a null bitmap or an empty
     * path. Bitmaps are decoded here, but their textures are only uploaded on each plane's first
     * draw.
     */
    public void createPlanes(GL10 gl10) {
        if (this.imagePaths != null || this.bitmaps != null) {

            if (this.useBitmaps) {
                this.planes = new ParallaxPlane[this.bitmaps.length];

            } else {
                this.planes = new ParallaxPlane[this.imagePaths.length];
            }
            if (this.useBitmaps) {

                for (int i = 0; i < this.bitmaps.length; i++) {
                    if (this.bitmaps[i] != null) {
                        this.planes[i] = new ParallaxPlane(this.context, 3.9636364f, 4.163636f, 0.05f, 0.1f, 0.2f, 2.0f);
                        loadPlaneBitmap(this.planes[i], i);
                    }
                }

                return;
            }

            for (int i2 = 0; i2 < this.imagePaths.length; i2++) {
                if (!TextUtils.isEmpty(this.imagePaths[i2])) {
                    this.planes[i2] = new ParallaxPlane(this.context);
                    loadPlaneBitmap(this.planes[i2], i2);
                }
            }

        }
    }

    public Bitmap loadBitmap(final int i) {

        // A path not on disk is treated as an asset name. A null path list or an index past its
        // end gives null.
        if (this.imagePaths != null && i < this.imagePaths.length) {
            if (!new File(this.imagePaths[i]).exists()) {
                return loadAssetBitmap(this.imagePaths[i]);
            }
            Log.e("Bi",""+ decodeSampledBitmap(this.imagePaths[i]));
            return decodeSampledBitmap(this.imagePaths[i]);
        }
        return null;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int n) {
    }

    @Override
    public void onDrawFrame(final GL10 gl) {

        zoomRatio = 278-surfaceHeight;
        if (this.zoomRatio == 0) {
            this.zoomRatio = 1;
        }

        // When a rebuild is requested, spacing comes from spacingFor(5), which hits the default
        // case (6) and gives 0.2 whatever the actual plane count.
        if (this.needsPlaneInit) {
            createPlanes(gl);

            if (this.planes != null) {
                this.spacing = this.spacingFor(5);
            }

            this.needsPlaneInit = false;
        }


        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        if (this.useCameraOffset) {

            gl.glTranslatef(this.cameraOffsetX, -0.015f, this.depth);
        } else {
            gl.glTranslatef(0.0f, 0.0f, this.depth);
        }
        gl.glEnable(GL10.GL_BLEND);


        // Source colour is taken as already multiplied by alpha, which matches bitmaps uploaded
        // through GLUtils. Each later plane therefore composites over earlier ones.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Once depth reaches or passes 0, it is pinned to 0 and the animation stops.
        if (this.animating) {
            if (this.depth > 0.0f) {
                this.depth = this.depth - 0.001f;
            } else {
                this.depth = 0.0f;
                this.animating = false;
            }

        }

        if (this.recenter) {
            this.recenter = false;
            this.tiltX = 0.0f;
            this.tiltY = 0.0f;
        }

        if (this.planes != null) {
            // Past the limit, the planes keep their last x offsets instead of moving further.
            if (Math.abs(this.tiltX * this.tiltScaleX) < 0.4f) {

                for (int i = 0; i < this.planes.length; i++) {
                    if (this.planes[i] != null) {
                        if (i == 0) {
                            this.planes[0].offsetX = this.tiltX * this.tiltScaleX;
                        } else {
                            this.planes[i].offsetX = this.planes[0].offsetX * (1.0f - (((float) i) * this.spacing));
                        }
                    }
                }

            }

            // The limit is 1.2, which with a scale of 0.016 means tiltY must stay under 75.
            float offsetY = this.tiltY * this.tiltScaleY;
            if (Math.abs(offsetY) < 1.2f) {
                for (int i2 = 0; i2 < this.planes.length; i2++) {
                    if (this.planes[i2] != null) {
                        if (i2 == 0) {
                            this.planes[0].offsetY = offsetY;
                        } else {
                            this.planes[i2].offsetY = this.planes[0].offsetY * (1.0f - (((float) i2) * this.spacing));
                        }
                    }
                }

            }
            // Each plane restarts from identity, so offsets and scales don't add up from one plane
            // to the next. All planes share one z and the depth test is LEQUAL, so each later
            // plane draws over the earlier ones.
            for (int i3 = 0; i3 < this.planes.length; i3++) {
                gl.glLoadIdentity();
                if (this.useCameraOffset) {
                    gl.glTranslatef(this.cameraOffsetX - 0.0f, -0.015f, this.depth);
                } else {
                    gl.glTranslatef(0.0f, 0.0f, this.depth);
                }
                scalePlane(gl, i3);
                if (this.planes[i3] != null) {
                    this.planes[i3].draw(gl);
                }
            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        // onSurfaceChanged clears hasInitialTilt, so each surface change takes a new rest pose.
        if (!this.hasInitialTilt) {
            final float[] values = sensorEvent.values;
            this.initialX = values[0];
            this.initialY = values[1];

            this.hasInitialTilt = true;
            // Smoothing starts from the rest pose, so a phone held still gives no tilt. The copy
            // keeps the sensor's reused array untouched.
            this.smoothedValues = values.clone();
        }
        // smoothedValues climbs 20% of the gap per event. For example, with initialX 5 and a
        // next reading of 0 the smoothed value is 4, giving tiltX 1.
        final float[] smooth = this.smooth(sensorEvent.values, this.smoothedValues);
        this.smoothedValues = smooth;
        // Tilt is rest minus smoothed reading, so a reading that rises above the rest value gives
        // negative tilt.
        this.tiltX = this.initialX - smooth[0];
        this.tiltY = this.initialY - smooth[1];
    }

    @Override
    public void onSurfaceChanged(final GL10 gl10, final int width, final int height) {
        Log.e("onSurfaceChanged", "onSurfaceChanged");
        // The viewport is a square with side equal to the height plus 50 dp. It is shifted left to
        // centre it on the screen width and down by half the status bar height. For example,
        // height 2000 and 50 dp = 138 give a side of 2138; with width 1080 the x origin is -(1069
        // - 540) = -529.
        final int size = height + dpToPx(this.context, 50);
        gl10.glViewport(-(size / 2 - getScreenWidth(this.context) / 2), -getStatusBarHeight(this.context) / 2, size, size);
        // The mode is left set, so the per-frame loads, translates and
        // scales in onDrawFrame act on the projection matrix.
        gl10.glMatrixMode(GL10.GL_PROJECTION);
        gl10.glLoadIdentity();


        if (this.reloadPending) {
            this.needsPlaneInit = true;
        }
        this.reloadPending = false;
        this.hasInitialTilt = false;
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig eglConfig) {

        Log.e("onSurfaceCreated", "onSurfaceCreated");
        // Stored so that releaseResources can delete the textures later; those GL calls need this
        // context to be current.
        this.gl = gl;
        this.animating = false;
        this.depth = 0.0f;
        if (this.maxTextureSize > 2048) {
            this.maxTextureSize = 2048;
        }
        // Only onDrawFrame's zoomRatio reads these fixed values.
        this.surfaceHeight = 200;
        this.surfaceWidth = 200;


        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        this.registerSensor();

        // Planes are built only on first creation or on request. Here spacing follows the real
        // count, unlike the fixed count used in onDrawFrame.
        if (this.planes == null || this.needsPlaneInit) {

            this.createPlanes(gl);
            if (this.planes != null) {
                this.spacing = this.spacingFor(this.planes.length);
            }
            this.needsPlaneInit = false;
        }
    }

    /**
     * Frees each plane's texture and unregisters the listener. Clearing sensorManager lets
     * registerSensor register again.
     */
    public void releaseResources() {
        Log.e("release", "release");
        if (this.planes != null) {
            for (int i = 0; i < this.planes.length; i++) {
                if (this.planes[i] != null) {
                    this.planes[i].deleteTexture(this.gl);
                }
            }
        }
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    /**
     * The next frame zeroes the tilt, and the listener is registered again if it was released.
     */
    public void resume() {
        this.recenter = true;
        this.registerSensor();
    }

    /**
     * An exponential low-pass with factor 0.2 that updates smoothed in place. For example, 0 moving
     * toward 10 gives 2, then 3.6. A null smoothed returns the input values itself.
     */
    public float[] smooth(final float[] values, final float[] smoothed) {
        if (smoothed == null) {
            return values;
        }

        for (int i = 0; i < values.length; ++i) {
            smoothed[i] += SMOOTHING * (values[i] - smoothed[i]);
        }

        return smoothed;
    }


}
