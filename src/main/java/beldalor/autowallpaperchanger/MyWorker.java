/*
 * A work unit that WorkManager runs after a data message arrives; it logs one line and returns
 * success, so WorkManager records the work as finished and does not retry it.
 */
package beldalor.autowallpaperchanger;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker","Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}
