/*
 * Adds nothing to ActionResult, so image-adding results reach listeners under their own type.
 */
package task;

public class AddImagesResult extends ActionResult {

    public AddImagesResult(boolean success, int count) {
        super(success, count);
    }
}
