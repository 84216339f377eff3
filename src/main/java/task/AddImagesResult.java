package task;

public class AddImagesResult {
    private boolean success;
    private int count;

    public AddImagesResult(boolean success, int count) {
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
