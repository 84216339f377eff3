/*
 * An image's id, full picture bytes, thumbnail bytes and active flag, all set only in the
 * constructor. getImageData returns the image field, and both byte getters return the stored
 * arrays themselves.
 */
package model;

public class Image {
    private Long id;
    private byte[] image;
    private byte[] thumbnail;
    private boolean active;

    public Image(Long id, byte[] image, byte[] thumbnail, boolean active) {
        this.id = id;
        this.image = image;
        this.thumbnail = thumbnail;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public byte[] getImageData() {
        return image;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public boolean isActive() {
        return active;
    }
}
