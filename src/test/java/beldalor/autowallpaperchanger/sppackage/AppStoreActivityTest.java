/*
 * Checks the app store grid against AppConfig.appData: two apps give two cells, the second cell
 * shows its name, and tapping it starts an ACTION_VIEW intent for that app's link. An empty app
 * list leaves the grid with no adapter at all. tearDown resets the shared AppData.
 */
package beldalor.autowallpaperchanger.sppackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldalor.autowallpaperchanger.R;
import model.AppData;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    @After
    public void tearDown() {
        AppConfig.appData = new AppData();
    }

    @Test
    public void gridListsTheAppsAndATapOpensItsLink() {
        // Two apps; position 1 is the second, so its name and link are the ones checked.
        AppConfig.appData = new Gson().fromJson("{\"status\":true,\"data\":["
                + "{\"application_name\":\"One\",\"application_link\":\"https://example.org/1\"},"
                + "{\"application_name\":\"Two\",\"application_link\":\"https://example.org/2\"}]}", AppData.class);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.rv_splash);
        // Lets the grid lay out, so view holders exist for the positions asked for below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        assertEquals("Two", ((TextView) second.itemView.findViewById(R.id.appname)).getText().toString());

        // The tap goes to the ll_app view inside the cell, not to the cell itself.
        second.itemView.findViewById(R.id.ll_app).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/2", intent.getDataString());
    }

    @Test
    public void noAppsNoAdapter() {
        // An empty list is still status true, yet no adapter is set.
        AppConfig.appData = new Gson().fromJson("{\"status\":true,\"data\":[]}", AppData.class);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        assertNull(((RecyclerView) store.findViewById(R.id.rv_splash)).getAdapter());
    }
}
