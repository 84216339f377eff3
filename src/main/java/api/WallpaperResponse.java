package api;

import java.util.ArrayList;

/**
 * status is the text "true" when the server found the type and category.
 */
public class WallpaperResponse {

    private String status;
    private ArrayList<Wallpaper> fileDetails;

    public String getStatus() {
        return status;
    }

    public ArrayList<Wallpaper> getFileDetails() {
        return fileDetails;
    }
}
