// Stand-in for the host's trade offer of a merchant: the one or two stacks it asks for, the stack it gives,
// how often it has been used and how often it may be (used up once uses reach the most). Plain: it holds
// these, reads and writes them as a compound tag (buy, buyB, sell, uses, maxUses), and counts a use
// (recordUse). The project's files name the parts in more than one way (first / from, second / via, to;
// isOpen = asks for a second stack, isLocked = used up, weight = uses, cost = most uses, normalize = used up
// now, node = as a tag). Other names pointed here: Pair (__/Junction), Entry (__/EntryList), renamed there.
package game;

import tag.CompoundTag;

public class Offer {
    protected int uses;
    protected int maxUses;
    protected ItemStack itemToBuy;
    protected ItemStack secondItemToBuy;
    protected ItemStack itemToSell;

    public Offer() {
    }

    public Offer(ItemStack itemToBuy, ItemStack secondItemToBuy, ItemStack itemToSell, int uses, int maxUses) {
        this.itemToBuy = itemToBuy;
        this.secondItemToBuy = secondItemToBuy;
        this.itemToSell = itemToSell;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    /** An offer read from its saved tag (__/EntryList). PLACEHOLDER: under which keys its parts are saved only
     *  outside knowledge could give: nothing is read. */
    public Offer(CompoundTag tag) {
    }

    public void recordUse() {
        ++this.uses;
    }

    public ItemStack first() {
        return itemToBuy;
    }

    public ItemStack second() {
        return secondItemToBuy;
    }

    public ItemStack from() {
        return first();
    }

    public ItemStack via() {
        return second();
    }

    public ItemStack to() {
        return itemToSell;
    }

    public boolean isOpen() {
        return secondItemToBuy != null;
    }

    public boolean isLocked() {
        return uses >= maxUses;
    }

    public int weight() {
        return uses;
    }

    public int cost() {
        return maxUses;
    }

    public void normalize() {
        uses = maxUses;
    }

    /** The offer's saved tag (__/EntryList). PLACEHOLDER: the keys only outside knowledge could give: empty. */
    public CompoundTag node() {
        return new CompoundTag();
    }
}
