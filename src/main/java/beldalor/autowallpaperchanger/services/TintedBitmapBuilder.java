/*
 * Draws a copy of a source bitmap with a colour filter on top, in builder style: setSource and
 * setTintColor store the inputs and return the builder for chaining, and build then renders the
 * result. The Context passed to create is not kept.
 */
package beldalor.autowallpaperchanger.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

public class TintedBitmapBuilder
{
    private Bitmap source;
    private int tintColor;

    private TintedBitmapBuilder(Context context)
    {

    }

    public static TintedBitmapBuilder create(Context context)
    {
        return new TintedBitmapBuilder(context);
    }

    /**
     * Draws the source into a new bitmap of the same width, height and config through a
     * BitmapDrawable with an OVERLAY colour filter. Any exception is caught and the source is
     * returned; with no source set, this means null is returned.
     */
    public Bitmap build()
    {
        try
        {
            int width = source.getWidth();

            int height = source.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());

            BitmapDrawable bitmapDrawable = new BitmapDrawable(source);

            bitmapDrawable.setBounds(0, 0, width, height);

            bitmapDrawable.setColorFilter(tintColor, PorterDuff.Mode.OVERLAY);

            bitmapDrawable.draw(new Canvas(bitmap));

            return bitmap;

        } catch (Exception e)
        {
            return source;
        }
    }

    public TintedBitmapBuilder setSource(Bitmap source)
    {
        this.source = source;
        return this;
    }

    public TintedBitmapBuilder setTintColor(int tintColor)
    {
        this.tintColor = tintColor;
        return this;
    }
}
