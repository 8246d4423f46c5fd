// Stand-in for the host interface of a source of a collection of items (__/ItemHolder implements it;
// nothing else calls it).
package __;

import java.util.Collection;

public interface ItemSource {
    Collection getItems();
}
