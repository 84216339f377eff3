package beldalor.autowallpaperchanger.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    private static float blurRadius = 10.5f;

    /**
     * Returns a blurred copy and leaves the input unchanged. A null input gives null, a radius of
     * 0 returns the same instance, and other radii are clamped to 1..25, the range
     * ScriptIntrinsicBlur accepts.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {

        if (bitmap != null) {

            if (radius == 0) {
                return bitmap;
            }

            if (radius < 1f) {
                radius = 1f;
            }

            if (radius > 25f) {
                radius = 25f;
            }

            blurRadius = radius;

            // at the same size this is the source bitmap itself when it is immutable
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth(), bitmap.getHeight(), false);

            // This separate mutable copy backs the output allocation, so the input pixels are never
            // overwritten.
            Bitmap blurred = scaled.copy(Bitmap.Config.ARGB_8888, true);

            RenderScript rs = RenderScript.create(context);

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));
            Allocation tempIn = Allocation.createFromBitmap(rs, scaled);
            Allocation tempOut = Allocation.createFromBitmap(rs, blurred);

            script.setRadius(blurRadius);
            script.setInput(tempIn);
            script.forEach(tempOut);
            tempOut.copyTo(blurred);
            // free the native objects; destroy leaves a process-wide context (API 23+) alive
            tempIn.destroy();
            tempOut.destroy();
            script.destroy();
            rs.destroy();
            return blurred;

        }
        return null;

    }

}
