/*
 * Holds app-wide static settings and helpers: mutable fields shared by the whole process, fixed
 * store and site addresses, and small functions for deleting a folder tree, saving a flag, and
 * checking the network and installed packages. None of the helpers keep state between calls.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

import beldalor.autowallpaperchanger.R;

public class AppUtils {

    public static String category = "Nature";
    /**
     * These statics are shared by every caller in the process with no synchronization; they stay
     * 0, false or null until assigned.
     */
    public static int counter;
    public static int index;
    public static boolean rated;
    public static String[] categoryColors;
    public static String selectedPath;
    public static int selectedColor;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    public static String gamezopUrl = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";
    public static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String blogUrl = "https://devblog.example";
    public static  String defaultCount = "4";



    public static String[] colorPalette = new String[]{"#fcf253", "#b7e784", "#64b5f7", "#f2bc74", "#ee72ec", "#ef905a", "#585858"
    };


    public static void deleteWallpaperFolder() {

        // The hidden .3dwallpapers folder under the public Documents directory, removed with
        // everything inside it.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/.3dwallpapers");

        deleteRecursively(myDir);
    }

    /**
     * Deletes depth first, so each directory is already empty when delete() runs on it. A missing
     * path returns at once, children are skipped when listFiles() returns null, and the result of
     * delete() is ignored, so a failed delete leaves files in place without notice.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // The preference file is named after the app_name string.
        // apply() writes it in the background.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false.
        return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isConnected());

    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {

            context.getPackageManager().getApplicationInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
