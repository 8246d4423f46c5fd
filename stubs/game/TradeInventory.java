// Stand-in for the host's merchant inventory: the slots of one trade screen, between a player and a
// merchant: the two stacks offered and the result (a basic inventory of three slots; its name is not
// held here), and the offer (__/CipheredStrings) they currently make (held; none is matched here). Plain: it holds the two.
// Other names pointed here: Table (__/Junction, renamed there; get/set/pop its names of the slot access
// and the current offer).
package game;

public class TradeInventory extends core.SlotArray {
    protected final Player player;
    protected final Trader trader;

    protected __.CipheredStrings currentOffer;

    public TradeInventory(Player player, Trader trader) {
        super("", false, 3); // the two offered (slots 0 and 1: __/Junction:86-131) and the result
        this.player = player;
        this.trader = trader;
    }

    /** The offer the two offered stacks currently make (null: none). */
    public __.CipheredStrings getCurrentRecipe() {
        return currentOffer;
    }

    public __.CipheredStrings pop() {
        return getCurrentRecipe();
    }

    public ItemStack get(int index) {
        return getStackInSlot(index);
    }

    public void set(int index, ItemStack stack) {
        setInventorySlotContents(index, stack);
    }
}
