package beldalor.autowallpaperchanger.namewp;

import java.util.HashMap;

/**
 * The editor's settings by name, e.g. "FONT_STYLE" (a file under assets/fonts).
 */
public class ConfigStore {

    public static HashMap<String, String> settings = new HashMap<>();
}
