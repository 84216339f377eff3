/*
 * One album row for display: id, name, image count and active flag. They are set only in the
 * constructor and read back through getters, with no setters.
 */
package items;

public class AlbumItem {
    private Long id;
    private String name;
    private Long imageCount;
    private boolean active;

    public AlbumItem(Long id, String name, Long imageCount, boolean active) {
        this.id = id;
        this.name = name;
        this.imageCount = imageCount;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getImageCount() {
        return imageCount;
    }

    public boolean isActive() {
        return active;
    }
}
