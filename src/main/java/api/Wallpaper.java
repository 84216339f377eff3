package api;

/**
 * image is the file's URL; preview is the URL of the picture the grid shows for it.
 */
public class Wallpaper {

    private String image;
    private String preview;

    public String getImage() {
        return image;
    }

    public String getPreview() {
        return preview;
    }
}
