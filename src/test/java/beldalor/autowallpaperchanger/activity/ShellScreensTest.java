/*
 * Drives the settings, about, privacy, help and developer-page screens with clicks under
 * Robolectric and checks where each click leads. The helper click taps a view, drains the main
 * looper so posted work runs, and returns the next activity the screen started, or null if it
 * started none. The helper open checks that this intent names the expected class and then builds
 * that activity from it. A chain of screens is walked by passing each result into the next call.
 * The offline test empties the connectivity shadow's active network before building the screen.
 */
package beldalor.autowallpaperchanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    /**
     * Idling the main looper before reading the started intent lets a click handler that posts its
     * work still be seen. The intent is taken off the shadow's queue, so a later call returns the
     * next one.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails on the class name before building an unrelated screen. setup() takes the new activity
     * through create, start and resume.
     */
    private <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void settingsOpensAboutThenThePrivacyPageWhenOnline() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AboutActivity about = open(click(settings, R.id.tv_about), AboutActivity.class);
        PrivacyActivity privacy = open(click(about, R.id.privacy), PrivacyActivity.class);
        // The WebView is taken as the first child of the privacy screen's content view. Any other
        // root view there would make the cast throw.
        WebView webView = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppUtils.blogUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aboutAsksForAConnectionWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test models being offline, and it is set before the
        // about screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Null here means the privacy click started no screen. The toast is then the only outcome
        // the test can see.
        assertNull(click(about, R.id.privacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensTheNotWorkingPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        NotWorkingActivity page = open(click(settings, R.id.tv_not_working), NotWorkingActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every descendant of the decor view showing the help string.
        // The test wants exactly one match, and it must be visible.
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.not_working_help), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent intent = click(settings, R.id.tv_more_apps);
        // The more-apps click leaves the app through a view action with a URL as its data, not
        // through a component name.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppUtils.developerStoreUrl, intent.getDataString());
    }
}
