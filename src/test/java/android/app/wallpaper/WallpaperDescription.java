package android.app.wallpaper;

/**
 * Stand-in for the host: an empty class under the name of Android 16's WallpaperDescription.
 * Robolectric 4.18.1's ShadowWallpaperManager names this type in its method signatures, and the
 * SDK 35 android-all jar lacks it, so WallpaperManager cannot even initialise without it. The
 * sandbox loads it from the test class path; nothing on SDK 35 calls into it.
 */
public final class WallpaperDescription {
}
