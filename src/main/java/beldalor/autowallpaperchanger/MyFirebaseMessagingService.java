/*
 * Handles Firebase Cloud Messaging callbacks for the app. A message with a non-empty data map
 * queues one run of MyWorker through WorkManager, while a notification payload is only logged, and
 * a single message can carry both. A refreshed registration token is logged and then handed to
 * sendRegistrationToServer.
 */
package beldalor.autowallpaperchanger;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Queues a one-time run of {@link MyWorker}.
     */
    private void scheduleWork(){
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // Uses the default WorkManager instance, and each call enqueues a new independent request,
        // so two data messages give two separate worker runs.
        WorkManager.getInstance().beginWith(myWorkRequest).enqueue();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleWork();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }


}
