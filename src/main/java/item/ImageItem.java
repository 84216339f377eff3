/*
 * One image row for the image grid: its id, thumbnail bytes and active flag, set only in the
 * constructor. getThumbnail returns the stored array itself.
 */
package item;

public class ImageItem {
    private Long id;
    private byte[] thumbnail;
    private boolean active;

    public ImageItem(Long id, byte[] thumbnail, boolean active) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public boolean isActive() {
        return active;
    }
}
