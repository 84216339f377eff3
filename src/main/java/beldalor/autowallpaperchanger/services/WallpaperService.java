package beldalor.autowallpaperchanger.services;

import android.content.Context;

import beldalor.autowallpaperchanger.perallex.parallax.ParallaxRenderer;

/**
 * This is a separate wallpaper service whose engine renders through ParallaxRenderer, with
 * settings in their own preferences file.
 */
public class WallpaperService extends z7.a_2
{
    private ParallaxRenderer renderer;
	
	@Override
	public Engine onCreateEngine()
	{
		renderer = new ParallaxRenderer(this, false);
		return new z7.a_2.b_2(this.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE), this.getBaseContext(), renderer, false);
	}

    @Override
    public void onDestroy()
    {
        renderer.releaseResources();
        super.onDestroy();
    }


}
