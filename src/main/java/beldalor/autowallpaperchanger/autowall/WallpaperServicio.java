/*
 * Runs as a foreground service that changes the wallpaper on a timer set in WallpaperPreferences.
 * A single-thread scheduler calls onTick once a second; onTick counts seconds and saves the count,
 * and when the interval is reached it resets the count and calls applyNextWallpaper. That method
 * picks the next active image from ImageRepository by a stored index and hands a decoded, possibly
 * scaled bitmap to WallpaperManager. The saved count and a lock date let time carry over between
 * runs, and onDestroy clears both.
 */
package beldalor.autowallpaperchanger.autowall;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.database.ImageRepository;
import model.Image;
import app.wallpaper.WallpaperPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.activity.AutoWallpaperActivity;

public class WallpaperServicio extends Service {
    private int elapsedSeconds;
    private ScheduledFuture<?> tickFuture;
    private ScheduledExecutorService scheduler;
    private Runnable tickTask;
    private BroadcastReceiver changeReceiver;
    private List<Long> imageIds;
    private Bitmap currentBitmap;

    @Override
    public void onCreate() {
        super.onCreate();

        WallpaperManager.getInstance(this);
        // Overwritten by startTimer(true) at the end of onCreate before any tick runs.
        elapsedSeconds = WallpaperPreferences.getInstance(this).getElapsedTime();
        tickTask = new Runnable() {

            public void run() {
                onTick();
            }

        };

        scheduler = Executors.newSingleThreadScheduledExecutor();

        IntentFilter intentFilter = new IntentFilter();

        // When this receiver fires, startTimer(false) schedules a tick that keeps the current
        // count and adds any time since the stored lock date.
        changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                startTimer(false);

            }
        };

        registerReceiver(changeReceiver, intentFilter);

        Intent notificationIntent = new Intent(this, AutoWallpaperActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Notification channels exist from API 26 (O); this one is created only when absent, and
        // the builder below uses the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel;
            if (notificationManager.getNotificationChannel("beldalor.autowallpaperchanger.CHANNEL_ID") == null) {
                mChannel = new NotificationChannel("beldalor.autowallpaperchanger.CHANNEL_ID", "beldalor.autowallpaperchanger.CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
            }

        }


        int notificationID = generateNotificationId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "beldalor.autowallpaperchanger.CHANNEL_ID");

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle(getString(R.string.app_name));

        builder.setContentText(this.buildNotificationText());

        builder.setContentIntent(pendingIntent);

        startForeground(notificationID, builder.build());

        // true starts the count three seconds short of the interval, so the first change comes
        // shortly after start.
        startTimer(true);

    }

    /**
     * Indexes two string arrays with the stored interval unit and selection mode; a stored value
     * outside an array's range throws here.
     */
    private String buildNotificationText(){

        WallpaperPreferences wallpaperPreferences=WallpaperPreferences.getInstance(this);

        return getString(R.string.estado_notificacion,wallpaperPreferences.getIntervalAmount(),getResources().getStringArray(R.array.intervalo_unidad)[wallpaperPreferences.getIntervalUnit()],getResources().getStringArray(R.array.modo_seleccion)[wallpaperPreferences.getSelectionMode()]);

    }

    private int getIntervalSeconds(){

        return WallpaperPreferences.getInstance(this).getIntervalSeconds();

    }

    /**
     * nextInt(8999) yields 0..8998, so ids fall in 1000..9998.
     */
    private int generateNotificationId(){

        Random random = new Random();

        return random.nextInt(9999-1000)+1000;

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and restarts the timer.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {

        stopTimer();

        scheduler.shutdownNow();

        if (changeReceiver != null) {

            unregisterReceiver(changeReceiver);

        }

        // Zeroing the count and lock date keeps a later start from carrying time over from this
        // run.
        WallpaperPreferences.getInstance(this).setElapsedTime(0);
        WallpaperPreferences.getInstance(this).setLockDate(null);

        stopForeground(true);

        stopSelf();

        super.onDestroy();

    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);

    }

    /**
     * Runs once a second on the scheduler's single thread. Example: with an interval of 60 and a
     * count of 59, the tick makes 60, which meets the interval, so the count is zeroed in memory
     * and preferences and a change is applied.
     */
    public void onTick() {

        elapsedSeconds++;

        WallpaperPreferences.getInstance(this).setElapsedTime(elapsedSeconds);

        int intervalSeconds = getIntervalSeconds();

        if (elapsedSeconds >= intervalSeconds) {

            this.elapsedSeconds = 0;

            WallpaperPreferences.getInstance(this).setElapsedTime(0);
            WallpaperPreferences.getInstance(this).setLockDate(null);

            this.applyNextWallpaper();

        }

    }

    /**
     * Example with an interval of 60 and centinela true: the count becomes 57, and ticks at 1, 2
     * and 3 s raise it to 60, so the third tick changes the wallpaper. restoreElapsedTime then
     * adds the seconds since a stored lock date, which can make that sooner.
     */
    public void startTimer(boolean centinela) {

        if (centinela) this.elapsedSeconds = (this.getIntervalSeconds() - 3);

        restoreElapsedTime();

        this.tickFuture = this.scheduler.scheduleAtFixedRate(tickTask, 1, 1, TimeUnit.SECONDS);

    }

    /**
     * Cancels, with interruption, the future last stored by startTimer; null means no timer was
     * started.
     */
    public void stopTimer() {

        if (this.tickFuture != null) {

            this.tickFuture.cancel(true);

        }

    }

    /**
     * Selection mode 1 lists active ids shuffled, any other mode in stored order; an empty list
     * does nothing. Any exception here, from the repository, decoding or WallpaperManager, ends
     * the round with no change.
     */
    private void applyNextWallpaper() {

       try{

           if(WallpaperPreferences.getInstance(this).getSelectionMode()==1){

               imageIds = ImageRepository.getInstance(getApplicationContext()).listActiveIdsShuffled();

           }else{

               imageIds = ImageRepository.getInstance(getApplicationContext()).listActiveIds();

           }

           if(!imageIds.isEmpty()){

               int currentIndex;

                // Past the end, for example 3 in a 3-entry list, the stored index is set to -1 and
                // advanced again to wrap.
                if((currentIndex = WallpaperPreferences.getInstance(this).advanceIndex())>=imageIds.size()){

                   WallpaperPreferences.getInstance(this).setIndex(-1);

                   currentIndex = WallpaperPreferences.getInstance(this).advanceIndex();

                }

               // The entry at the advanced index is compared with the current wallpaper
               Image image = ImageRepository.getInstance(this).findActiveImage(imageIds.get(currentIndex));

               // If that entry has no active image, nothing is applied this round.
               if(image!=null){

                   // When the current wallpaper is that entry, the next index is taken, with the
                   // same wrap. Otherwise that entry is applied and currentIndex is 0.
                   if(image.getId().equals(WallpaperPreferences.getInstance(this).getImageId())){

                       currentIndex = WallpaperPreferences.getInstance(this).advanceIndex();

                       if(currentIndex>=imageIds.size()){

                           WallpaperPreferences.getInstance(this).setIndex(-1);

                           currentIndex = WallpaperPreferences.getInstance(this).advanceIndex();

                       }

                       image = ImageRepository.getInstance(this).findActiveImage(imageIds.get(currentIndex));

                   }else{

                       currentIndex = 0;

                   }

                       // Stored so the next run can compare it against the entry it picks.
                       WallpaperPreferences.getInstance(this).setImageId(image.getId());

                       // A byte array that is not an image decodes to null, so getWidth throws and
                       // the catch ends the round.
                       currentBitmap = BitmapFactory.decodeByteArray(image.getImageData(),0,image.getImageData().length);

                       Bitmap appliedBitmap;

                       // Portrait bitmaps are set unscaled; square and landscape ones take the
                       // scaling branch.
                       if(currentBitmap.getWidth()<currentBitmap.getHeight()){

                           WallpaperManager wpm = WallpaperManager.getInstance(this);

                           wpm.setWallpaperOffsetSteps(1,1);

                           wpm.suggestDesiredDimensions(currentBitmap.getWidth(), currentBitmap.getHeight());

                           setWallpaperBitmap(wpm, currentBitmap);

                           appliedBitmap = currentBitmap;

                       }else{

                            // Width becomes twice the screen width and height keeps the aspect
                            // ratio; for example, a 1080 px screen and a 4000x3000 bitmap give
                            // 2160x1620.
                            int ancho = getResources().getDisplayMetrics().widthPixels*2;

                            int alto = (int) ((float) ancho / currentBitmap.getWidth() * currentBitmap.getHeight());

                            appliedBitmap = Bitmap.createScaledBitmap(currentBitmap, ancho, alto, true);

                            WallpaperManager wpm = WallpaperManager.getInstance(this);

                            wpm.setWallpaperOffsetSteps(1,1);

                            wpm.suggestDesiredDimensions(appliedBitmap.getWidth(),appliedBitmap.getHeight());

                            setWallpaperBitmap(wpm,appliedBitmap);

                       }

                       // In the portrait branch appliedBitmap is currentBitmap, so the decoded bitmap is
                       // recycled too and must not be drawn afterwards.
                       appliedBitmap.recycle();

                   // After the last entry is shown, the index is reset to -1, so the next run
                   // advances to the first entry.
                   if(currentIndex==imageIds.size()-1){

                       // Since the else branch above sets currentIndex to 0, this is reached there
                       // only for a one-entry list; with three ids and a different current
                       // wallpaper, 0 is not 2 and the index stays.
                       WallpaperPreferences.getInstance(this).setIndex(-1);

                   }

               }

           }

       }catch (Exception e){

       }

    }

    /**
     * From API 24 (N), with the lock-screen preference off, only the home screen gets the bitmap
     * (FLAG_SYSTEM, no crop hint, backup allowed). Otherwise the one-argument setBitmap is used,
     * which on N and later sets the lock screen too.
     */
    private void setWallpaperBitmap(WallpaperManager wpm, Bitmap bitmap) throws IOException {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&!WallpaperPreferences.getInstance(this).isLockScreen()){

            wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);

        }else{

            wpm.setBitmap(bitmap);

        }

    }

    /**
     * Adds the whole seconds between date and now; a date now or later adds nothing. Example: a
     * date 90.7 s ago adds 90.
     */
    private void accumulateElapsed(Date date) {

        long nowMillis = new Date().getTime();

        long millisDiff = nowMillis-date.getTime();

        if (millisDiff>0) {

            long secsDiff = millisDiff/1000;

            elapsedSeconds+=secsDiff;

        }

    }

    /**
     * The lock date is cleared after use so a later startTimer cannot add the same gap again.
     */
    private void restoreElapsedTime(){

        Date date = WallpaperPreferences.getInstance(this).getLockDate();

        if(date!=null){

            accumulateElapsed(date);

        }

        WallpaperPreferences.getInstance(this).setLockDate(null);

    }

}
