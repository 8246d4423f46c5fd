// Stand-in for a kind of item game/CraftingResultSlot checks crafted stacks for (instanceof): crafting one
// unlocks an achievement. Which items these are the code does not say.
package game;

public class Pharmacy extends Item {
}
