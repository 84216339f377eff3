/*
 * Static helpers for the wallpaper app: checking whether a service class is running, turning HTML
 * into styled text across API levels, picking a status string, storing a bitmap as two JPEG sizes,
 * and showing centered custom toasts. saveImage scales the bitmap twice through scaleToJpeg and
 * hands both byte arrays to the image repository.
 */
package app.wallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import app.database.ImageRepository;
import beldalor.autowallpaperchanger.R;

public class WallpaperUtils {

    /**
     * Compares the fully qualified class name against every running service that ActivityManager
     * reports; Integer.MAX_VALUE asks for the list without a size cap.
     */
    public static boolean isServiceRunning(Class<?> cls, Context context) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * API 24 and above need the overload with flags; older releases only
     * have the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Chooses one of four strings from the two flags; active decides the first pair, and singular
     * picks within it.
     */
    public static String getStatusText(Context context, boolean active, boolean singular) {
        if (active && singular)
            return context.getString(R.string.activo);
        else if (active)
            return context.getString(R.string.activaron);
        else
            return singular ? context.getString(R.string.desactivo) : context.getString(R.string.desactivaron);
    }

    /**
     * Keeps the aspect ratio: the new height is the target width divided by the original width,
     * times the original height, so a 1000x600 bitmap scaled to 500 becomes 500x300. The int casts
     * truncate fractions, and quality 100 requests the highest JPEG quality.
     */
    private static byte[] scaleToJpeg(Bitmap bitmap, double width) {
        double height = bitmap.getHeight();
        double bitmapWidth = bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) ((width / bitmapWidth) * height), true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static void saveImage(Context context, Long albumId, Bitmap bitmap, double width) {
        // Stores a full-width copy and a half-width copy; with width 800 these are 800 and 400
        // pixels wide.
        ImageRepository.getInstance(context).insertImage(albumId,
                scaleToJpeg(bitmap, width),
                scaleToJpeg(bitmap, width / 2.0d));
    }

    public static void showErrorToast(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.error, null);
        ((TextView) inflate.findViewById(R.id.errorText)).setText(context.getString(R.string.error));
        Toast toast = new Toast(context);
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Unlike showErrorToast, the text is parsed as HTML first, so tags in textFormat become
     * styling.
     */
    public static void showToast(Context context, String textFormat) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast, null);
        ((TextView) inflate.findViewById(R.id.toastText)).setText(fromHtml(textFormat));
        Toast toast = new Toast(context);
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
