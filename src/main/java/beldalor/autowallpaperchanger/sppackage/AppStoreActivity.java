/*
 * Shows the app list from AppConfig.appData as a two-column grid and logs an AppStore analytics
 * event when created. setupAdapter runs in onCreate and again in onResume, so each resume builds a
 * new AppListAdapter over the current data.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import beldalor.autowallpaperchanger.R;

public class AppStoreActivity extends AppCompatActivity
{

    RecyclerView recyclerView;
    AppListAdapter adapter;
    private MyAppClass myApp;

    private void setupAdapter() {
        // The grid is set up only when the status flag is true and the data list is non-null and
        // non-empty; otherwise the RecyclerView keeps whatever adapter it had.
        if (AppConfig.appData.getStatus()){

            if (AppConfig.appData.getData()!= null && AppConfig.appData.getData().size() > 0) {

                recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

             // Layout type 1 makes the adapter use item_appstore_more_apps rows.
             adapter = new AppListAdapter(this, AppConfig.appData.getData(), 1, myApp.getPath() + myApp.getAppDataImagePath());

             recyclerView.setAdapter(adapter);

            }

    }

}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_store);


        myApp = (MyAppClass) getApplication();

        recyclerView = findViewById(R.id.rv_splash);


        setupAdapter();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        firebaseAnalytics.logEvent("AppStore", new Bundle());


    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAdapter();
    }


}
