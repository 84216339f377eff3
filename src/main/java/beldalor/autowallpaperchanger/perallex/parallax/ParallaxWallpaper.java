package beldalor.autowallpaperchanger.perallex.parallax;

import beldalor.autowallpaperchanger.services.WallpaperService;

/**
 * The parallax wallpaper under one of the two component names LiveWallpaperActivity switches
 * between, so that the system loads the new layers.
 */
public class ParallaxWallpaper extends WallpaperService {
}
