/*
 * Keeps one loaded m3.a_2 in appOpenAd and tries to show it each time the whole app comes to the
 * foreground. The constructor registers the manager for activity callbacks, which record the front
 * activity in currentActivity, and as a process lifecycle observer, whose ON_START calls
 * showAdIfAvailable. loadAd requests only when nothing fresh is held; its callback stores the
 * result and stamps loadTime, which isAdAvailable treats as stale after four hours. The content
 * callback's b clears the held object and calls loadAd, so showing and loading alternate.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    private m3.a_2 appOpenAd = null;
    private m3.a_2.a_3 loadCallback;

    private Activity currentActivity;
    /**
     * Static, so this guard is shared by every AppOpenManager instance; the content callback's e
     * sets it and its b clears it.
     */
    private static boolean isShowingAd = false;

    private final MyAppClass application;
    /**
     * Wall-clock milliseconds when appOpenAd was last stored; 0 until the first load succeeds.
     */
    private long loadTime = 0;

    public AppOpenManager(MyAppClass myApplication)
    {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().c();
    }

    /**
     * Compares elapsed wall-clock time with numHours hours. With numHours 4 the limit is 4 ×
     * 3,600,000 = 14,400,000 ms, so an object stored five hours ago (18,000,000 ms) fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd()
    {
        if (isAdAvailable())
        {
            return;
        }

        loadCallback = new m3.a_2.a_3()
        {

            @Override
            public void b(m3.a_2 ad)
            {
                // Called when an app open ad has loaded.
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void a(LoadAdError loadAdError)
            {
                // Called when an app open ad has failed to load.
            }
        };
        AdRequest request = createAdRequest();

        try {
            // A request goes out only when online and the ads status is true, using the first
            // appOpenAdIds entry, else the first fallback id; with both lists empty nothing is
            // requested. Any exception is printed and swallowed.
            if (AppUtils.isNetworkAvailable(application.getApplicationContext()) && AppConfig.appData.getAdsstatus()) {
                if (AppConfig.appOpenAdIds.size() > 0) {
                    m3.a_2.a(this.application, AppConfig.appOpenAdIds.get(0), request, 1, loadCallback);
                } else if (AppConfig.fallbackAdIds.size() > 0) {
                    m3.a_2.a(this.application, AppConfig.fallbackAdIds.get(0), request, 1, loadCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdAvailable()
    {
        return (appOpenAd != null) && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        // Without a fresh object, or while one is showing, the else branch logs and starts a load,
        // so a later foreground start can show it.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void b()
                        {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void c(AdError adError)
                        {

                        }

                        @Override
                        public void e()
                        {
                            isShowingAd = true;
                        }
                    };

            // The callback is attached before the SplashActivity check, so it is in place even
            // when the show is skipped.
            appOpenAd.b(fullScreenContentCallback);
            String activityName = this.currentActivity.getLocalClassName();

            // Nothing is shown over SplashActivity; appOpenAd is kept for a later ON_START.
            if (activityName.equals("SplashActivity"))
            {
                return;
            }
            appOpenAd.c(this.currentActivity);

        }
        else
            {
            Log.d("AppOpenManager", "Can not show ad.");

            loadAd();
            }
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityResumed (Activity activity)
    {
        // Both start and resume record the activity, so currentActivity is the one most recently
        // brought to the front.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    /**
     * Fired when the process as a whole enters the foreground, not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        this.showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
