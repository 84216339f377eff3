package listener;

public interface ImageActionListener {
    /** active is the image's state before the action. */
    void onAction(Long idImage, boolean active);
}
