/*
 * Same members as ContentCallback plus a setter for sections; the two interfaces share no
 * supertype, so one cannot stand in for the other.
 */
package app.callback;

import java.util.List;

import item.Item;
import section.Section;
import store.Store;

public interface ExtendedContentCallback {
    Store getPrimaryStore();

    Store getSecondaryStore();

    void setItems(List<Item> items);

    void setSections(List<Section> sections);
}
