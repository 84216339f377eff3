/*
 * Carries a success flag and a count, both set once by the constructor and only read afterwards.
 */
package task;

public class ActionResult {
    private boolean success;
    private int count;

    public ActionResult(boolean success, int count) {
        this.success = success;
        this.count = count;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }
}
