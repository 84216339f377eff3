/*
 * Gives access to a primary and a secondary store and takes a list of items.
 */
package app.callback;

import java.util.List;

import item.Item;
import store.Store;

public interface ContentCallback {
    Store getPrimaryStore();

    Store getSecondaryStore();

    void setItems(List<Item> items);
}
