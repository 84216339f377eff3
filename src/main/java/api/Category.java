/*
 * One category from the server's reply, filled from JSON by Gson.
 */
package api;

public class Category {

    private String category_name;

    public String getCategory_name() {
        return category_name;
    }
}
