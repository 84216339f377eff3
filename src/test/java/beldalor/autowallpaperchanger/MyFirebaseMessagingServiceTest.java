/*
 * Checks that a Firebase message with data queues one MyWorker run that succeeds, and that a
 * notification-only message queues nothing. Setup clears the WorkManager and App Startup
 * singletons, lets the manifest's startup provider initialise WorkManager for this test's
 * application, confirms the manifest routes the messaging event to the service, and creates it.
 * Runs are found by the worker's class name, which WorkManager adds as a tag to requests built
 * from a worker class.
 */
package beldalor.autowallpaperchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Context context;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a single test in the sandbox; clearing them makes the provider below
        // build a fresh WorkManager for this application instead of finding the previous test's
        // instance.
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
        context = RuntimeEnvironment.getApplication();
        // The host creates the manifest's startup provider, which initialises WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        // Firebase hands messages to the service that filters the messaging event.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Fails if the manifest does not send the messaging event to MyFirebaseMessagingService,
        // since then the real host would never call it.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                context.getPackageManager().resolveService(event, 0).serviceInfo.name);
        service = Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get();
    }

    /**
     * Sets a private static field to null; the null receiver works because the field is static.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private List<WorkInfo> myWorkerRuns() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessageQueuesOneRunOfMyWorkerThatSucceeds() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("key", "value").build());

        long deadline = System.currentTimeMillis() + 10000;
        List<WorkInfo> runs = myWorkerRuns();
        // Polls for up to 10 s while exactly one run exists and is not finished, idling the paused
        // main looper between polls; any other count ends the loop so the assertions report it.
        while (runs.size() == 1 && !runs.get(0).getState().isFinished() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            runs = myWorkerRuns();
        }
        assertEquals(1, runs.size());
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }

    @Test
    public void messageWithoutDataQueuesNothing() throws Exception {
        // A notification message as Firebase delivers it: the notification's fields and no data.
        Bundle notification = new Bundle();
        // Keys RemoteMessage reads as notification fields; the body check just below confirms they
        // were parsed that way.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "body");
        RemoteMessage message = new RemoteMessage(notification);
        assertEquals("body", message.getNotification().getBody());
        service.onMessageReceived(message);

        // Queries run on WorkManager's serial task thread after any enqueue made before them.
        assertTrue(myWorkerRuns().isEmpty());
    }
}
