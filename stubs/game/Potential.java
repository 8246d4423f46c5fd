// Stand-in for a kind of item game/CraftingResultSlot checks crafted stacks for (instanceof): an item with a
// tier (kindOf); crafting one unlocks an achievement, and a second one unless its tier is SPECIAL. Which
// items these are the code does not say. Plain: it holds its tier.
package game;

public class Potential extends Item {
    public enum Tier {
        SPECIAL
    }

    private Tier tier;

    public Tier kindOf() {
        return tier;
    }
}
