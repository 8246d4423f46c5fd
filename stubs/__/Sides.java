// Stand-in for the host's vine block's side properties (which faces of a vine block cling to the block
// beside it), under the names __/Placer (the huge jungle tree, hanging vines on its trunk and branches)
// uses. PLACEHOLDER: which side each name is, and the properties' names, the tree does not tell: none
// is made (null). Other names pointed here: Sides (__/Placer).
package __;

import property.BooleanProperty;

public final class Sides {
    public static BooleanProperty below;
    public static BooleanProperty above;
    public static BooleanProperty north;
    public static BooleanProperty south;

    private Sides() {
    }
}
