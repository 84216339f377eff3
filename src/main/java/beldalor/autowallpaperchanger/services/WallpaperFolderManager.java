package beldalor.autowallpaperchanger.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * A static list of files in Documents/.3dwallpapers plus a current index, shared by every caller
 * in the process.
 */
public class WallpaperFolderManager {

    private static ArrayList<String> wallpaperFiles = new ArrayList<>();
    private static int currentIndex = 0;
    private static Handler handler;

    /**
     * Returns true if the wallpaper folders contain at least one wallpaper
     */
    public static boolean hasWallpapers(Context context) {

        // An empty list triggers a rescan on every call, so an empty folder is listed again each
        // time.
        if  (wallpaperFiles.size() == 0) {
            reloadWallpaperFiles(context, true/*load to random position*/);
        }

        return wallpaperFiles != null && wallpaperFiles.size() > 0;
    }

    /**
     * Gets the current selected wallpaper full path, or null if the folders hold none
     */
    public static String getCurrentWallpaperPath(Context context) {

        if  (wallpaperFiles.size() == 0) {
            reloadWallpaperFiles(context, true/*load to random position*/);
        }

        return wallpaperFiles.size() > 0 ? wallpaperFiles.get(currentIndex) : null;
    }

    public static Handler getHandler() {

        // The handler is created lazily on the first calling thread's looper, and later callers
        // get that same handler.
        if (handler == null)
            handler = new Handler();

        return handler;
    }

    private static void reloadWallpaperFiles(Context context, boolean setToRandom) {
        File libraryFolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) + "/.3dwallpapers");

        wallpaperFiles = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which leaves the list empty;
        // every entry is added, including directories, in no guaranteed order.
        File[] files = libraryFolder.listFiles();
        if (files != null) {
            for(File file : files) {
                wallpaperFiles.add(file.getAbsolutePath());
            }
        }

        if (wallpaperFiles.size() > 0 && setToRandom) {
            Random ran = new Random();
            currentIndex = ran.nextInt(wallpaperFiles.size());
        }
        else currentIndex = 0;
    }

    /**
     * Moves to the next wallpaper, or to a random one if randomising is enabled
     */
    public static void advanceWallpaper(Context context,
                                    SharedPreferences preferences) {

        //check if something needs to be reloaded
        if (wallpaperFiles.size() == 1 || wallpaperFiles.size() == 0 || currentIndex == 0) {
            reloadWallpaperFiles(context, false/*start from index 0*/);
        }

        // A random pick is followed by the increment below, so the index ends in 1..size. Example:
        // with 5 files, a pick of 4 becomes 5, which reloads and resets to 0.
        if (preferences != null && wallpaperFiles.size() > 0
                && preferences.getBoolean("LIVEWALLPAPERRANDOMISE", true)) {
            Random ran = new Random();
            currentIndex = ran.nextInt(wallpaperFiles.size());
        }

        currentIndex++;

        // Reaching the end always reloads with the index at 0.
        if (currentIndex >= wallpaperFiles.size()) {

            //reached the end, reload the list so newly added wallpapers are included
            reloadWallpaperFiles(context, false/*start from index 0*/);
        }
    }
}
