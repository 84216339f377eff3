package beldalor.autowallpaperchanger.sppackage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import model.AppData;

/**
 * Base of the start screen: on create it loads the app data from the wallpaper server into appData
 * and fills the ad unit id lists from it. Until then appData is the empty app data.
 */
public class AppConfig extends AppCompatActivity
{
    public static AppData appData = new AppData();
    public static List<String> appOpenAdIds = new ArrayList<>();
    public static List<String> fallbackAdIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final String url = ((MyAppClass) getApplication()).getPath() + "appdata";
        new Thread(new Runnable()
        {
            public void run()
            {
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    final AppData loaded = new Gson().fromJson(reader, AppData.class);
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            appData = loaded;
                            appOpenAdIds = loaded.getAppopen_ids();
                            fallbackAdIds = loaded.getFallback_ids();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
