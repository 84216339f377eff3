package task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Runs one database change off the main thread, then hands its row count, or a failure when it
 * threw, to the callback on the main thread.
 */
public class ImageActionTask extends AsyncTask<Void, Void, ActionResult> {
    private ActionCallback callback;

    public ImageActionTask(Activity activity, ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ActionResult doInBackground(Void... params) {
        try {
            return new ActionResult(true, callback.runAction());
        } catch (Exception e) {
            return new ActionResult(false, 0);
        }
    }

    @Override
    protected void onPostExecute(ActionResult result) {
        callback.onResult(result);
    }
}
