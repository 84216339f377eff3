/*
 * Runs a live wallpaper that shows one image from WallpaperFolderManager's list at a time, fitted
 * to the screen and optionally darkened and blurred. Every trigger (surface creation, visibility
 * changes, a screen-off broadcast, a double tap) posts drawRunnable on the shared mainHandler.
 * drawRunnable calls drawWallpaperOrMessage, which either draws a hint message or records
 * wallpaperPath, advances the folder index and queues loadWallpaperRunnable. That runnable decodes
 * wallpaperPath at a screen-sized sample and hands the bitmap to drawWallpaper, which fits, tints,
 * draws and recycles it, then stores the next change time that isChangeTimeDue reads.
 * onCreateEngine must set the static preferences and mainHandler before any engine method runs.
 */
package beldalor.autowallpaperchanger.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import beldalor.autowallpaperchanger.R;

public class LiveWallpaperService extends android.service.wallpaper.WallpaperService {


    /**
     * These fields are static, so every engine this service creates shares them; the runnables
     * and the delay handler belong to each engine.
     */
    public static Bitmap wallpaperBitmap;
    /**
     * Assigned only in onCreateEngine and read by every engine without a null check, so the engine
     * code relies on it having been set there first.
     */
    public static SharedPreferences preferences;
    /**
     * WallpaperFolderManager.getHandler creates its Handler lazily once and returns that same
     * instance on later calls, so all engines queue on one handler; removeCallbacks with a given
     * runnable removes only that runnable's pending posts.
     */
    public static Handler mainHandler;
    /**
     * Only drawWallpaperOrMessage assigns this, and only loadWallpaperRunnable reads it, so a load
     * decodes whichever image was most recently chosen, not the one after the folder index
     * advanced.
     */
    public static String wallpaperPath;
    /**
     * Defaults used until a runnable measures the display; these are fields of the service, so
     * every engine of one service instance overwrites the same pair, and both serve as divisors
     * when sizing the bitmap.
     */
    public int screenWidth = 1080;
    public int screenHeight = 1920;

    @Override
    public Engine onCreateEngine() {
        // reset the next change date time to the past, so the wallpaper
        // is changed right away

        preferences = getApplicationContext().getSharedPreferences(
                getApplicationContext().getString(R.string.pref_label),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TOBECHANGEWALLDATENTIME", "1994-12-31T18:20:55.445Z");
        editor.apply();
        // Set here, next to preferences, because the engine's constructor and callbacks post to
        // mainHandler without checking it.
        mainHandler = WallpaperFolderManager.getHandler();
        return new WallpaperEngine();
    }

    /**
     * Each engine owns its runnables, delayHandler, receiver and gesture detector, but shares the
     * bitmap, path, preferences and mainHandler with every other engine through the static fields.
     */
    private class WallpaperEngine extends Engine {
        // Canvas reference
        Canvas canvas;

        /**
         * Removing pending copies before each post keeps the queue from collecting repeated draws
         * of this engine.
         */
        private Runnable drawRunnable;
        /**
         * Handler() binds to the looper of the thread that constructs the engine; loads posted
         * here run on that thread.
         */
        private Handler delayHandler;
        /**
         * Loads also go through mainHandler, so onDestroy removes this runnable from both
         * handlers.
         */
        private Runnable loadWallpaperRunnable;
        // registered in onCreate, unregistered in onDestroy
        private ScreenReceiver screenReceiver;

        /**
         * Null until onCreate; a draw before then throws inside drawWallpaper's try and is retried
         * one second later.
         */
        private SurfaceHolder surfaceHolder;
        private GestureDetector gestureDetector;

        /**
         * The stored value is written by DateTime.toString, which yields the ISO format this
         * parser reads; a stored text that doesn't parse makes Joda throw
         * IllegalArgumentException, which this method does not catch.
         */
        private boolean isChangeTimeDue() {
            // comparing current date time with next change date time
            return DateTime.now().isAfter(
                    ISODateTimeFormat.dateTime().parseDateTime(
                            preferences.getString("TOBECHANGEWALLDATENTIME",
                                    "1994-12-31T18:20:55.445Z")));
        }

        /**
         * The first load is scheduled 250 ms after construction; it decodes wallpaperPath, which
         * holds whatever an earlier draw recorded.
         */
        private WallpaperEngine() {
            drawRunnable  = new Runnable() {
                @Override
                public void run() {
                    // draw our wallpaper
                    drawWallpaperOrMessage();
                }
            };
            delayHandler = new Handler();
            // Runnable to load the current wallpaper and draw it on our surface
            loadWallpaperRunnable = new Runnable() {
                @Override
                public void run() {

                    WindowManager wm = (WindowManager) getApplication()
                            .getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        Display display = wm.getDefaultDisplay();

                        Point size = new Point();
                        // getRealSize reports the full display including system bars; older
                        // releases only offer getSize.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            display.getRealSize(size);
                        } else {
                            display.getSize(size);
                        }

                        screenWidth = size.x;
                        screenHeight = size.y;
                    } else {
                        // Fallback to the system display metrics when no WindowManager is
                        // returned.
                        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                    // on a decode error both are -1, so the sampling branch below is skipped.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(wallpaperPath,
                            options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;

                    // Determine how much to scale down the image
                    int scaleFactor = 1;

                    options.inJustDecodeBounds = false;

                    // Samples down only when both sides exceed the screen, and takes the smaller
                    // ratio so neither side drops below the screen. Example, screen 1080x1920: a
                    // 4320x7680 image gives 4 and 4, so inSampleSize 4 decodes about 1080x1920; a
                    // 4000x3000 image gives 3 and 1, so 1. The decoder rounds other values down to
                    // a power of two, which only makes the result larger.
                    if (imageWidth > screenWidth
                            && imageHeight > screenHeight) {
                        int widthScaleFactor = imageWidth / screenWidth;
                        int heightScaleFactor = imageHeight
                                / screenHeight;
                        scaleFactor = Math.min(widthScaleFactor,
                                heightScaleFactor);
                        options.inSampleSize = scaleFactor;

                    }
                    // The decoded bitmap replaces the shared static; a null result (missing or
                    // undecodable file) skips drawing.
                    wallpaperBitmap = BitmapFactory.decodeFile(wallpaperPath, options);

                    if (wallpaperBitmap != null) {

                        // set background image on canvas
                        drawWallpaper(false);
                    }

                }
            };
            // A double tap draws the next image through drawRunnable and also reloads the current
            // path, when the preference allows it, which it does by default.
            gestureDetector = new GestureDetector(
                    new GestureDetector.SimpleOnGestureListener() {
                        // detect double tap of wallpaper
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {

                            // are we listening for double tap event
                            if (preferences.getBoolean("LIVEWALLPAPERDOUBLETAP",
                                    true)) {

                                // stop any pending request
                                mainHandler.removeCallbacks(drawRunnable);

                                mainHandler.post(drawRunnable);
                                delayHandler.post(loadWallpaperRunnable);
                            }

                            // Returning true marks the double tap as handled.
                            return true;
                        }

                    });

            delayHandler.postDelayed(loadWallpaperRunnable,
                    250);
        }

        // draw wallpaper

        @SuppressLint("NewApi")
        public void drawWallpaper(Boolean takeScreenShot) {
            // true while the canvas is locked, so the catch below can unlock it
            boolean locked = false;
            // get surface canvas
            try {
                // Any exception from here on, including a null holder or bitmap, ends in the catch
                // below, which unlocks the canvas if needed and schedules a retry.
                canvas = surfaceHolder.lockCanvas();
                // A null canvas leaves locked false; the save call below then throws, and the
                // catch only schedules a retry.
                locked = canvas != null;

                // save current canvas
                canvas.save();

                int origWallpaperWidth;
                int origWallpaperHeight;
                // BitmapBlur runs a U8_4 script whose four bytes per pixel match ARGB_8888, so
                // other configs are converted to a mutable copy first.
                if (wallpaperBitmap.getConfig() != Bitmap.Config.ARGB_8888)
                    wallpaperBitmap = wallpaperBitmap.copy(
                            Bitmap.Config.ARGB_8888, true);

                int thisBitmapWidth = wallpaperBitmap.getWidth();
                int thisBitmapheight = wallpaperBitmap.getHeight();

                // Landscape: crops a centred square of side equal to the height, then scales so
                // the height matches the screen. Example with a 3000x2000 bitmap and a 1080x1920
                // screen: x offset 1500 - 1000 = 500 gives 2000x2000, scaled to 1920x1920, then
                // cropped below to 1080x1920 starting at x 420.
                if (thisBitmapWidth > thisBitmapheight) {
                    // crop landscape bitmap to a centred square
                    wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap,
                            wallpaperBitmap.getWidth() / 2
                                    - wallpaperBitmap.getHeight() / 2, 0,
                            wallpaperBitmap.getHeight(),
                            wallpaperBitmap.getHeight());
                    origWallpaperWidth = wallpaperBitmap.getWidth();
                    origWallpaperHeight = wallpaperBitmap.getHeight();
                    // scale the width to the screen height
                    origWallpaperWidth = (int) ((float) origWallpaperWidth
                            / ((float) origWallpaperHeight / (float) screenHeight));
                    origWallpaperHeight = screenHeight;

                } else if (thisBitmapheight > thisBitmapWidth) {

                    // test if height is smaller than screen height,
                    // if yes, that also needs to be increased

                    int tempLargerHeight = (int) ((thisBitmapheight) / ((float) thisBitmapWidth / (float) screenWidth));

                    // Too short once widened, so the height is raised to the screen's and the
                    // width grows in proportion: 1080 / (1620 / 1920) = 1280 for the example
                    // above, and the crop below trims it back to 1080 from x 100.
                    if (tempLargerHeight < screenHeight) {

                        origWallpaperHeight = screenHeight;

                        origWallpaperWidth = (int) ((screenWidth) / ((float) (tempLargerHeight) / (float) screenHeight));

                    }

                    else {

                        // Tall enough: width matches the screen and the height keeps the aspect
                        // ratio. Example 1000x2000 gives 1080x2160; no crop follows, and the lower
                        // 240 rows lie below screenHeight.
                        origWallpaperWidth = screenWidth;
                        origWallpaperHeight = (int) ((thisBitmapheight) / ((float) thisBitmapWidth / (float) screenWidth));

                    }

                } else {
                    // Square bitmaps are stretched to the exact screen size, so their aspect ratio
                    // changes, e.g. 2000x2000 becomes 1080x1920.
                    origWallpaperHeight = screenHeight;
                    origWallpaperWidth = screenWidth;
                }

                // scale Canvas
                canvas.scale(1, 1);

                // transform wallpaper
                wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap,
                        origWallpaperWidth, origWallpaperHeight, false);
                // crop the part wider than the screen
                if (origWallpaperWidth > screenWidth
                        && origWallpaperWidth - screenWidth > 0) {
                    // The crop height is screenHeight, which matches the scaled bitmap in both
                    // branches that produce a width larger than the screen.
                    try {
                        wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap,
                                (origWallpaperWidth - screenWidth) / 2, 0,
                                screenWidth, screenHeight);
                    } catch (Exception w) {
                        // cropping failed, keep the scaled wallpaper
                    }

                }

                if (preferences.getBoolean(
                        "DARKENSETTINGONOFFLIVEWALLPAPER", false)) {

                    // build darkened wallpaper
                    TintedBitmapBuilder darken = TintedBitmapBuilder
                            .create(getApplicationContext());
                    darken.setSource(wallpaperBitmap);
                    darken.setTintColor(preferences.getInt(
                            "DARKENINTENSITYINLIVEWALLPAPER",
                            1));
                    // The builder's result replaces the fitted bitmap before any blur is applied.
                    wallpaperBitmap = darken.build();
                }

                // BitmapBlur clamps the radius to 1 through 25, so stored intensities above 25
                // blur at 25; zero never reaches it because of this check.
                if (preferences.getInt(
                        "BLURINTENSITYINLIVEWALLPAPER", 0) > 0)
                    wallpaperBitmap = BitmapBlur.blurBitmap(
                            getApplicationContext(), wallpaperBitmap,
                            preferences.getInt("BLURINTENSITYINLIVEWALLPAPER",
                                    0));

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("BLURSETTINGCHANGEDLIVEWALLPAPER", false);
                // Every draw that gets this far clears the flag, whether or not blur is on.
                editor.apply();

                // draw on canvas
                canvas.drawBitmap(wallpaperBitmap, 0, 0, null);

                // The pixels are freed right after drawing, so every later draw has to decode the
                // file again, which is why each draw goes through loadWallpaperRunnable.
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;
                // resume previous canvas operation
                canvas.restore();

                // unlock canvas
                locked = false;
                // locked is cleared before unlocking so that, if this unlock throws, the catch
                // does not unlock the same canvas again.
                surfaceHolder.unlockCanvasAndPost(canvas);

                // remove draw runnable from queue to prevent replays of current
                // draw calls
                mainHandler.removeCallbacks(drawRunnable);

                // Preview engines leave the schedule alone. The next change time is now plus the
                // stored seconds times 1000, computed in int: the default 3600 gives one hour
                // later.
                if (!isPreview()) {

                    editor.putString(
                            "TOBECHANGEWALLDATENTIME",
                            DateTime.now()
                                    .plusMillis(preferences.getInt(
                                            "TIMETOCHANGEBACHGROUND",
                                            60 * 60) * 1000).toString());
                    editor.apply();
                    editor.putString("LASTTOBECHANGEWALLDATENTIME",
                            DateTime.now().toString());
                    editor.apply();

                }
            } catch (Exception ex) {
                // Unlocks only when lockCanvas succeeded and the canvas was not yet posted.
                if (locked)
                    surfaceHolder.unlockCanvasAndPost(canvas);
                // retry again in 1 sec
                if (mainHandler != null && drawRunnable != null) {
                    // Retries the whole draw one second later, without removing earlier pending
                    // draws.
                    mainHandler.postDelayed(drawRunnable, 1000);
                }
            }
        }

        /**
         * With wallpapers on disk, measures the display and, in portrait, decodes the current file
         * to check it loads, records its path, advances the folder index and queues
         * loadWallpaperRunnable to draw it. With none, draws a hint on the surface and schedules
         * another try in 15 seconds.
         */
        @SuppressLint("WrongConstant")
        public void drawWallpaperOrMessage() {
            // If wallpapers are available, load the current one
            if (WallpaperFolderManager.hasWallpapers(getApplicationContext())) {
                try {
                    WindowManager wm = (WindowManager) getApplication()
                            .getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        Display display = wm.getDefaultDisplay();

                        Point size = new Point();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            display.getRealSize(size);
                        } else {
                            display.getSize(size);
                        }

                        int desiredWidth = size.x;
                        int desiredHeight = size.y;
                        // Portrait orientation takes this path; landscape and square displays fall
                        // through to the unconditional sampling below.
                        if (desiredHeight > desiredWidth) {
                            screenHeight = desiredHeight;
                            screenWidth = desiredWidth;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;

                            BitmapFactory.decodeFile(
                                    WallpaperFolderManager
                                            .getCurrentWallpaperPath(getApplicationContext()),
                                    options);
                            int imageWidth = options.outWidth;
                            int imageHeight = options.outHeight;

                            // Determine how much to scale down the image
                            int scaleFactor = 1;

                            options.inJustDecodeBounds = false;

                            if (imageWidth > screenWidth
                                    && imageHeight > screenHeight) {
                                int widthScaleFactor = imageWidth / screenWidth;
                                int heightScaleFactor = imageHeight
                                        / screenHeight;
                                scaleFactor = Math.min(widthScaleFactor,
                                        heightScaleFactor);
                                // Same sampling rule as loadWallpaperRunnable, so both decodes of
                                // a file come out the same size.
                                options.inSampleSize = scaleFactor;

                            }
                            wallpaperBitmap = BitmapFactory.decodeFile(
                                    WallpaperFolderManager
                                            .getCurrentWallpaperPath(getApplicationContext()),
                                    options);
                            // The path is captured before advanceWallpaper moves the index, so the
                            // image drawn now is the current one and the next call draws the
                            // following one.
                            wallpaperPath = WallpaperFolderManager
                                    .getCurrentWallpaperPath(getApplicationContext());

                            if (!isPreview())
                                //not preview, so update it for next time
                                WallpaperFolderManager.advanceWallpaper(getApplicationContext(), preferences);

                            if (wallpaperBitmap != null) {

                                // remove pending requests, then draw
                                mainHandler.removeCallbacks(drawRunnable);
                                // Queued on mainHandler, so onDestroy's removal there cancels it.
                                mainHandler.postDelayed(loadWallpaperRunnable, 100);

                            }

                            // Returns so the landscape sampling below does not decode the file
                            // again.
                            return;

                        } else {
                            screenWidth = desiredWidth;
                            screenHeight = desiredHeight;
                        }

                    } else {
                        screenWidth = Resources.getSystem()
                                .getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem()
                                .getDisplayMetrics().heightPixels;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(
                            WallpaperFolderManager
                                    .getCurrentWallpaperPath(getApplicationContext()),
                            options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;

                    // Determine how much to scale down the image
                    int scaleFactor = 1;

                    options.inJustDecodeBounds = false;

                    // No size check here: an image smaller than the screen gives a factor of 0,
                    // which the decoder treats as 1. Example on a 1920x1080 screen: 1000x800 gives
                    // 0 and 0, so the file decodes at full size. This path does not call
                    // advanceWallpaper.
                    int widthScaleFactor = imageWidth / screenWidth;
                    int heightScaleFactor = imageHeight / screenHeight;
                    scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
                    options.inSampleSize = scaleFactor;

                    wallpaperBitmap = BitmapFactory.decodeFile(
                            WallpaperFolderManager
                                    .getCurrentWallpaperPath(getApplicationContext()),
                            options);
                    wallpaperPath = WallpaperFolderManager
                            .getCurrentWallpaperPath(getApplicationContext());

                    // draw it, as the portrait path does
                    if (wallpaperBitmap != null)
                        mainHandler.postDelayed(loadWallpaperRunnable, 100);

                } catch (Exception ex) {
                    // Drops any bitmap from this attempt; nothing is rescheduled from here.
                    wallpaperBitmap = null;

                }
            }
            // ask user to Restart application/Drop/Download Wallpapers
            else {
                // A null canvas or holder throws inside this try and is swallowed, so no retry is
                // scheduled from this branch.
                try {
                    // lock canvas
                    canvas = surfaceHolder.lockCanvas();

                    // save current canvas
                    canvas.save();
                    // draw text on surface
                    Paint paint = new Paint();
                    paint.setARGB(200, 254, 254, 254);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(35);

                    // Below Android M the permission is granted at install, so the check only
                    // decides the message on M and later.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        canvas.drawText("Nothing Available in", canvas.getWidth() / 2,
                                canvas.getHeight() / 2, paint);
                        canvas.drawText("Selected Folders",
                                canvas.getWidth() / 2, canvas.getHeight() / 2 + 50,
                                paint);
                        canvas.drawText("Open Auto Wallpaper Changer Settings",
                                canvas.getWidth() / 2, canvas.getHeight() / 2 + 100,
                                paint);
                        canvas.drawText("Or Start Downloading Wallpapers of your desire,",
                                canvas.getWidth() / 2, canvas.getHeight() / 2 + 150,
                                paint);
                    } else {
                        canvas.drawText("Open Settings below.", canvas.getWidth() / 2,
                                canvas.getHeight() / 2, paint);
                        canvas.drawText("&",
                                canvas.getWidth() / 2, canvas.getHeight() / 2 + 50,
                                paint);
                        canvas.drawText("Give External Storage Read Permission.",
                                canvas.getWidth() / 2, canvas.getHeight() / 2 + 100,
                                paint);
                        // This branch finishes the canvas and reschedules itself, then returns so
                        // the shared steps below are not run a second time.
                        canvas.restore();

                        // unlock canvas
                        surfaceHolder.unlockCanvasAndPost(canvas);

                        // remove draw runnable from queue to prevent replays of
                        // current
                        // draw calls
                        mainHandler.removeCallbacks(drawRunnable);

                        // post delayed message to show wallpaper again
                        mainHandler.postDelayed(drawRunnable, 15000);
                        return;
                    }

                    // restore canvas
                    canvas.restore();

                    // unlock canvas
                    surfaceHolder.unlockCanvasAndPost(canvas);

                    // remove draw runnable from queue to prevent replays of
                    // current
                    // draw calls
                    mainHandler.removeCallbacks(drawRunnable);

                    // post delayed message to show wallpaper again
                    mainHandler.postDelayed(drawRunnable, 15000);

                } catch (Exception ex) {
                    // drawing the message failed, nothing else to do
                }
            }

        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Kept for every later lockCanvas call in this engine.
            this.surfaceHolder = holder;

            // draw right away unless the wallpaper only changes on phone unlock
            if (!preferences
                    .getBoolean("LIVECHANGEONPHONEUNLOCK", false)) {

                // Guards the case where the static handler is still unset.
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(drawRunnable);
                    mainHandler.post(drawRunnable);
                }
            }

            // now register a callback for screen on/off
            IntentFilter screenStateFilter = new IntentFilter(
                    Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Created as an inner instance so it can reach this engine's runnables.
            screenReceiver = this.new ScreenReceiver();
            // Screen on and off broadcasts reach only receivers registered at run time, which is
            // why this is done in code; onDestroy unregisters it.
            registerReceiver(screenReceiver, screenStateFilter);
        }

        /**
         * Only ACTION_SCREEN_OFF leads to a redraw, so the image changes while the screen is off.
         */
        public class ScreenReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    intent.getAction();
                } else {

                    // only if we are asked to change on screen on/off
                    if (preferences
                            .getBoolean("LIVEWALLPAPERSCREENONOFF",
                                    true)) {

                        // remove pending requests, then draw
                        mainHandler.removeCallbacks(drawRunnable);
                        mainHandler.post(drawRunnable);
                        // Reloads the current path right away, besides the draw queued on
                        // mainHandler.
                        delayHandler.post(loadWallpaperRunnable);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // only this engine's draws and loads are dropped; other live engines keep theirs
            mainHandler.removeCallbacks(drawRunnable);
            mainHandler.removeCallbacks(loadWallpaperRunnable);
            delayHandler.removeCallbacks(loadWallpaperRunnable);
            // Pairs with the registration in onCreate.
            unregisterReceiver(screenReceiver);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);



            // load new desktop if loaded previously
            if (this.isVisible()) {

                delayHandler.postDelayed(loadWallpaperRunnable,
                        150);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            // check if this wallpaper only changes on phone unlock
            if (preferences.getBoolean("LIVECHANGEONPHONEUNLOCK",
                    false)) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // In unlock mode, a change is drawn only when the wallpaper is hidden while the
                // device is non-interactive, which isInteractive reports from API 20 and
                // isScreenOn before that.
                if (!visible) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                            && !powerManager.isInteractive()) {
                        mainHandler.removeCallbacks(drawRunnable);
                        mainHandler.post(drawRunnable);
                    } else if (!powerManager.isScreenOn()) {
                        // Screen is off
                        mainHandler.removeCallbacks(drawRunnable);
                        mainHandler.post(drawRunnable);
                    }
                }
            } else if ((visible && isChangeTimeDue()) || canvas == null) {
                // try to draw after half a second, keeping draw call
                // queue sane
                mainHandler.removeCallbacks(drawRunnable);
                // The half-second delay only matters when nothing is due, e.g. no canvas yet; when
                // a change is due, the block below replaces this post with an immediate one.
                mainHandler.postDelayed(drawRunnable, 500);
            }

            // Runs in unlock mode too, so a due change is drawn whenever the wallpaper becomes
            // visible.
            if (visible && isChangeTimeDue()) {
                // remove existing pending messages, then draw and load wallpaper
                mainHandler.removeCallbacks(drawRunnable);
                mainHandler.post(drawRunnable);
                delayHandler.post(loadWallpaperRunnable);
            }

        }
    }
}
