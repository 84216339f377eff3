/*
 * Startup screen that creates a notification channel, obtains storage read and write permissions
 * and then opens MainActivity after a short delay. onCreate calls MobileAds.a, creates the channel
 * on Android O and later, and on Android M and later goes through requestStoragePermissions; below
 * M it schedules navigation at once. When permissions are missing, navigation waits for
 * onRequestPermissionsResult, which schedules it if both are granted and otherwise shows a toast
 * and finishes.
 */
package beldalor.autowallpaperchanger.sppackage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.activity.MainActivity;

public class SplashActivity extends AppConfig
{

    private void goToMainActivity()
    {
        Intent gotoMainActivity = new Intent(this, MainActivity.class);
        startActivity(gotoMainActivity);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }



    /**
     * Adds the permission to permissionsList when it is not granted, and returns false only when
     * it is not granted and no rationale should be shown; below M it adds nothing and returns
     * true.
     */
    private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    // Opens the main screen after a short delay
    private void scheduleNavigation() {

        // Offline the delay is 1000 ms, online 1500 ms. Both post to a Handler on the calling
        // thread's looper, which is the main thread, since onCreate and the permission result run
        // there.
        if (!AppUtils.isNetworkAvailable(this)) {

            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    goToMainActivity();
                }
            }, 1000);
        } else {

            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    goToMainActivity();
                }
            }, 1500);

        }


    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            // Each missing permission goes into permissionsList; a label goes into
            // permissionsNeeded only when addPermissionIfNeeded returns false.
            if (!addPermissionIfNeeded(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addPermissionIfNeeded(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");


            // Both branches request the same list with code 111 and return, so navigation then
            // waits on onRequestPermissionsResult; only with nothing missing does it go on at
            // once.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
                    return;
                }
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
                return;
            }
            scheduleNavigation();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_splash);



        // Initialize the Google Mobile Ads SDK.
        MobileAds.a(this, new q3.c_2()
        {

            @Override
            public void a(q3.b_2 initializationStatus)
            {

            }
        });

        // Notification channel for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every launch keeps an existing channel with this id; the
            // system only updates its name.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestStoragePermissions();
        }else{
            scheduleNavigation();}

    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 111 matches the code passed to requestPermissions above; any other code goes to the
        // superclass.
        if (requestCode == 111) {
            // Both entries start as their current state. A permission that was granted before and is
            // not in the result arrays counts as granted; an interrupted request (empty arrays) does not.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Integer.valueOf(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, Integer.valueOf(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)));
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], Integer.valueOf(grantResults[i]));
            // For example, read granted and write denied leaves WRITE_EXTERNAL_STORAGE at
            // PERMISSION_DENIED, so the toast shows and the screen finishes without opening
            // MainActivity.
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                scheduleNavigation();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "App cannot run without Storage Permissions.\nRelaunch App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
