/*
 * Wraps the given collection and returns that same reference, so changes made by either side are
 * shared.
 */
package __;

import java.util.Collection;

public final class ItemHolder implements ItemSource {
    private final Collection items;

    public ItemHolder(Collection inItems) {
        this.items = inItems;
    }

    public strictfp Collection getItems() {
        return this.items;
    }
}
