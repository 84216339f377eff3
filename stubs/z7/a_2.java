package z7;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Stand-in for the 3D engine's wallpaper base class (a_2) and its engine (b_2), which no package
 * registry serves in this form. It is not the engine: b_2 only shows the given renderer on the
 * wallpaper's surface through a GLSurfaceView bound to the engine's surface holder (GLES 1, as
 * the renderer draws with GL10), pauses and resumes it with visibility and tears it down with
 * the engine.
 */
public abstract class a_2 extends android.service.wallpaper.WallpaperService {

    public class b_2 extends Engine {
        private final Context context;
        private final GLSurfaceView.Renderer renderer;
        private WallpaperGLSurfaceView surfaceView;

        // The preferences and the flag are taken as the callers pass them; the renderer reads
        // its own settings.
        public b_2(SharedPreferences preferences, Context context, GLSurfaceView.Renderer renderer,
                boolean flag) {
            this.context = context;
            this.renderer = renderer;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceView = new WallpaperGLSurfaceView(context);
            surfaceView.setEGLContextClientVersion(1);
            // Keeps the layers' textures while the wallpaper is hidden.
            surfaceView.setPreserveEGLContextOnPause(true);
            surfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (surfaceView == null) {
                return;
            }
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (surfaceView != null) {
                surfaceView.tearDown();
            }
        }

        /** A GLSurfaceView that draws on the wallpaper's surface rather than a window's. */
        private class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void tearDown() {
                onDetachedFromWindow();
            }
        }
    }
}
