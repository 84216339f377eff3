/*
 * Robolectric tests for MainActivity's home screen. Each test loads a server reply as JSON into
 * the shared AppConfig.appData through start, builds the activity, then clicks views and checks
 * the next started intent, the latest toast or the latest dialog. The static AppUtils and
 * AppConfig fields carry state between the app and the test, such as the picked category, colour
 * and the rated flag, so they are reset around every test. The apps helper builds the promoted-app
 * reply whose length decides which ad slots show, and offline removes the active network so the
 * connection-gated paths can be checked.
 */
package beldalor.autowallpaperchanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.namewp.EnterNameActivity;
import beldalor.autowallpaperchanger.namewp.My_Gallery;
import beldalor.autowallpaperchanger.sppackage.AppConfig;
import beldalor.autowallpaperchanger.sppackage.AppStoreActivity;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import model.AppData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clears the static rated flag, which the back-button test sets to true, so one test's rate
     * click cannot carry into another.
     */
    @Before
    public void setUp() {
        AppUtils.rated = false;
    }

    @After
    public void tearDown() {
        // Swaps in an empty AppData so the config parsed by the last start does not leak into the
        // next test.
        AppConfig.appData = new AppData();
    }

    /**
     * The JSON must be parsed into AppConfig.appData before the activity is built, because the
     * assertions show the screen's ads and dialogs follow that config during setup; "{}" gives an
     * AppData with all fields at their defaults.
     */
    static MainActivity start(String appData) {
        AppConfig.appData = new Gson().fromJson(appData, AppData.class);
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and clickable when this returns.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main looper, such as showing a dialog or binding list
        // rows, before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String apps(boolean status, int count) {
        StringBuilder json = new StringBuilder("{\"status\":" + status + ",\"data\":[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"application_name\":\"A").append(i)
                    .append("\",\"application_link\":\"https://example.org/").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started, so each click's intent is read exactly once and assertNull proves that a click
     * started nothing.
     */
    static Intent next(MainActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A null active network makes every activity started afterwards in the same test see no
     * connection.
     */
    static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Each row holds the view to click, the screen it must open, and the category it must
        // store, or null for tiles that set no category.
        MainActivity home = start("{}");
        Object[][] tiles = {
                {R.id.ivsetting, SettingsActivity.class, null}, {R.id.tv_allsolidcolor, AllColorActivity.class, null},
                {R.id.fl_4dwall, LiveWallpaperActivity.class, null}, {R.id.fl_hdwall, SimpleWallpaperActivity.class, null},
                {R.id.fl_autowall, AutoWallpaperActivity.class, null}, {R.id.tv_allcategories, AllCategoriesActivity.class, null},
                {R.id.ll_createshadowwallpaper, EnterNameActivity.class, null},
                {R.id.ll_neon, CategoryWallpaperActivity.class, "Neon"}, {R.id.ll_music, CategoryWallpaperActivity.class, "Music"},
                {R.id.ll_rose, CategoryWallpaperActivity.class, "Rose"}, {R.id.ll_car, CategoryWallpaperActivity.class, "Car"},
                {R.id.ll_nature, CategoryWallpaperActivity.class, "Nature"}};
        // Reading the next intent after each click consumes it, so every row checks only the
        // intent its own click started.
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), next(home).getComponent().getClassName());
            if (tile[2] != null) {
                assertEquals(tile[2], AppUtils.category);
            }
        }

        // The games tile is expected to open AppUtils.gamezopUrl as a view intent that is pinned
        // to one browser package.
        home.findViewById(R.id.ivgamezop).performClick();
        Intent games = next(home);
        assertEquals(AppUtils.gamezopUrl, games.getDataString());
        assertEquals("com.android.chrome", games.getPackage());

        RecyclerView colours = home.findViewById(R.id.rv_color);
        // Clicking the third swatch (adapter position 2) must store R.color.color4 in
        // AppUtils.selectedColor and open the colour wallpaper screen.
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_color).performClick();
        assertEquals(R.color.color4, AppUtils.selectedColor);
        assertEquals(SetColorWallpaperActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void createdWallpapersOpenTheGalleryOnlyWhenSomeAreSaved() throws Exception {
        MainActivity home = start("{}");
        home.findViewById(R.id.ll_createdwp).performClick();
        // With no saved images, the click only shows a toast and starts nothing.
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));

        // Saved wallpapers are looked for in DCIM under a folder named after the app.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), home.getString(R.string.app_name));
        // Both calls return false when the folder or file already exists, so this also asserts
        // that the test starts from an empty folder.
        assertTrue(saved.mkdirs() && new File(saved, "a.png").createNewFile());
        home = start("{}");
        home.findViewById(R.id.ll_createdwp).performClick();
        assertEquals(My_Gallery.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void promotedAppsFillTheSlotsInCountOrder() {
        MainActivity home = start(apps(true, 2));
        // With two promoted apps, only the first two slots show and the other three are GONE.
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        int[] slots = {R.id.ll_catappad, R.id.fl_appadlist1, R.id.fl_appadlist2, R.id.ll_topappad, R.id.ivappad};
        for (int i = 0; i < slots.length; i++) {
            assertEquals(shown[i], home.findViewById(slots[i]).getVisibility());
        }
        String name = ((TextView) home.findViewById(R.id.tv_appadlist1)).getText().toString();
        home.findViewById(R.id.fl_appadlist1).performClick();
        assertEquals("https://example.org/" + name.substring(1), next(home).getDataString());

        // Four apps are enough to make all five slots visible.
        home = start(apps(true, 4));
        for (int slot : slots) {
            assertEquals(View.VISIBLE, home.findViewById(slot).getVisibility());
        }
        // Unlike the list slots, the image slot opens AppStoreActivity rather than a link.
        home.findViewById(R.id.ivappad).performClick();
        assertEquals(AppStoreActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void offlineOrPromotionsOffHideTheSlots() {
        // With status false, the category slot is made INVISIBLE, so it keeps its space, while the
        // top slot is GONE.
        MainActivity home = start(apps(false, 4));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_catappad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_topappad).getVisibility());

        offline();
        // Even with promotions on, no network hides every slot.
        home = start(apps(true, 4));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_catappad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_appadlist1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivappad).getVisibility());
        // A click on a GONE view still runs its listener, which shows the no-connection toast
        // instead of opening the store.
        home.findViewById(R.id.ivappad).performClick();
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        // Clearing the toast shadow ensures that the next toast assertion can only pass if the
        // games click showed its own toast.
        ShadowToast.reset();
        home.findViewById(R.id.ivgamezop).performClick();
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
    }

    @Test
    public void updateDialogOnlyWhenTheServerSaysSo() {
        // The same showdialog flag with app_version 17 leaves no dialog, but with 18 a dialog
        // appears.
        start("{\"showdialog\":\"yes\",\"app_version\":\"17\"}");
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity home = start("{\"showdialog\":\"yes\",\"app_version\":\"18\"}");
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.txtDislike).getVisibility());
        // In the version-update dialog, the rate button opens the Play Store listing for this
        // package.
        update.findViewById(R.id.txtRate5Star).performClick();
        assertEquals(AppUtils.playStoreUrl + home.getPackageName(), next(home).getDataString());

        // With is_applink set, the dialog hides its second button, and the main button opens
        // redirect_app_link and then dismisses the dialog.
        home = start("{\"showdialog\":\"yes\",\"is_applink\":\"yes\",\"redirect_app_link\":\"https://example.org/new\"}");
        update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.txtDislike).getVisibility());
        update.findViewById(R.id.txtRate5Star).performClick();
        assertEquals("https://example.org/new", next(home).getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void backShowsTheRateDialogWhoseButtonsCloseTheApp() {
        MainActivity home = start("{}");
        // Back is expected to show the rate dialog instead of leaving at once.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The dislike button must both dismiss the dialog and finish the activity.
        rate.findViewById(R.id.txtDislike).performClick();
        assertFalse(rate.isShowing());
        assertTrue(home.isFinishing());

        home = start("{}");
        home.onBackPressed();
        // The rate button opens the market link, finishes the activity and sets AppUtils.rated.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRate5Star).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), next(home).getDataString());
        assertTrue(home.isFinishing());
        assertTrue(AppUtils.rated);
    }
}
