package beldalor.autowallpaperchanger.services;

import android.content.Context;

/**
 * This is a separate wallpaper service whose engine renders through WallpaperRenderer, with
 * settings in their own preferences file.
 */
public class WallpaperService extends z7.a_2
{
    private WallpaperRenderer renderer;
	
	@Override
	public Engine onCreateEngine()
	{
		renderer = new WallpaperRenderer(this);
		return new z7.a_2.b_2(this.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE), this.getBaseContext(), renderer, false);
	}

    @Override
    public void onDestroy()
    {
        renderer.release();
        super.onDestroy();
    }


}
