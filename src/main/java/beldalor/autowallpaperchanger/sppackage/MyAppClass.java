/*
 * Application class that loads native-lib when the class is loaded and exposes two paths read from
 * native code. On creation it records itself as the static instance, installs multidex, calls
 * MobileAds.a and creates an AppOpenManager. That manager registers itself with the application
 * and the process lifecycle in its constructor, so no reference to it is kept here.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class MyAppClass extends androidx.multidex.MultiDexApplication
{
    private static MyAppClass instance;
    static {
        System.loadLibrary("native-lib");
    }

    public static final InstanceHolder instanceHolder = new InstanceHolder();

    //app path location
    public String getPath() {
        return stringFromJNIPath();
    }

    //app data location
    public String getAppDataImagePath()
    {
        return stringFromJNIAppDataImagePath();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        androidx.multidex.MultiDex.install(this);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.a(this, new q3.c_2()
        {

            @Override
            public void a(q3.b_2 initializationStatus)
            {

            }
        });

        // AppOpenManager
        new AppOpenManager(this);

    }

    //JNI Native Function for app data image path
    public native String stringFromJNIAppDataImagePath();

    //JNI Native Function for appdata folder
    public native String stringFromJNIPath();

    public static final class InstanceHolder
    {
        private InstanceHolder()
        {
        }

        public final Context getContext()
        {
            // When onCreate has not yet set instance, a new MyAppClass is built and stored, and
            // that object is returned.
            if (instance == null)
            {
                instance = new MyAppClass();
            }

            return instance;
        }
    }
}
