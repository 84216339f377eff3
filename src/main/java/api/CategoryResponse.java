package api;

import java.util.ArrayList;

/**
 * status is the text "true" when the server found the type.
 */
public class CategoryResponse {

    private String status;
    private ArrayList<Category> categoryDetails;

    public String getStatus() {
        return status;
    }

    public ArrayList<Category> getCategoryDetails() {
        return categoryDetails;
    }
}
