// Stand-in for a test an item stack passes or fails. Other names pointed here: ItemFilter (game/Filter).
package game;

public abstract class ItemFilter {
    public abstract boolean accepts(ItemStack stack);
}
