package task;

public interface ActionCallback {
    /** Runs off the main thread; returns the number of rows changed. */
    int runAction();

    /** Runs on the main thread. */
    void onResult(ActionResult result);
}
