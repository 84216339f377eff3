/*
 * Receives the outcome of adding images through its single callback.
 */
package task;

public interface AddImagesListener {
    void onResult(AddImagesResult result);
}
