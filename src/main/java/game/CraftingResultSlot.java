/*
 * Implements an output slot that takes one item from each occupied grid slot and puts back the
 * leftover stacks reported by the recipe registry. The budget field counts items taken through
 * pick or add. Connect hands that count to the stack's apply call, resets it and awards
 * achievements for certain item kinds. Process runs connect before it reads the leftovers.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import client.ChunkStorage;

public final class CraftingResultSlot extends Slot {
  /**
   * Grid that process drains and refills by index.
   */
  private transient ChunkStorage slots;
  /**
   * Item count waiting for connect, which passes it to apply and then sets it back to 0.
   */
  private transient int budget;
  static transient public boolean guardFlag;
  /**
   * Player who receives achievements and any leftover stacks that don't fit back into the grid.
   */
  private transient Player buffer;
  static private transient long key = Bootstrap2.combine(0x69fd38ce3982e51dL ^ 0x4b7d47468ca5d694L,
      0x8fd7d5b81b7a254dL ^ 0x21e34e21ae11a0bL, MethodHandles.lookup().lookupClass())
      .update(0x1fc66e458baee28cL ^ 0x1fc6f60356bb4550L);

  @Override
  public strictfp void process(final Player source, final ItemStack entry) {
    connect(entry);
    // Leftovers share indexes with the grid, so leftovers[i] belongs to slot i, and the loop runs
    // over the array's length.
    ItemStack[] leftovers = RecipeRegistry.sequence().collect(this.slots, source.level);
    int i = 0;

    if (guardFlag)
      throw null;
    for (; i < leftovers.length; i++) {
      ItemStack current = this.slots.getStackInSlot(i);
      ItemStack leftover = leftovers[i];
      if (current != null) {
        // Every occupied slot gives up one item, whether or not a leftover exists at that
        // index.
        this.slots.decrStackSize(i, 1);
        if (guardFlag)
          throw null;
      }
      if (leftover != null) {
        // The slot is read again here rather than reusing current. A leftover fills an empty slot.
        // Otherwise it goes into the player's inventory, or is dropped when it does not fit.
        if (this.slots.getStackInSlot(i) == null) {
          this.slots.setInventorySlotContents(i, leftover);
          if (guardFlag)
            throw null;
        } else if (this.buffer.inventory.addItemStackToInventory(leftover) == false)
          this.buffer.push(leftover, false);
      }
    }
  }

  @Override
  protected strictfp void connect(final ItemStack entry) {
    long localKey = key ^ (0x520f42755f726375L ^ 0x520f629b7ce2e851L);
    if (this.budget > 0) {
      // Apply runs only for a positive budget and uses the player's world and the player.
      entry.apply(
          this.buffer.level,
          this.buffer,
          this.budget
      );
      if (guardFlag)
        throw null;
    }
    this.budget = 0;
    Item kind;
    // Each check is independent, so one stack can earn several achievements; a Potential whose
    // tier isn't SPECIAL earns both myVerticalBasics and myNumericpins.
    if ((kind = entry.kind()) == Item.of(Blocks.pipe))
      this.buffer.push(AchievementList.myDynamicplus);
    if ((kind = entry.kind()) instanceof Potential)
      this.buffer.push(AchievementList.myVerticalBasics);
    if ((kind = entry.kind()) == Item.of(Blocks.weight))
      this.buffer.push(AchievementList.myNumericstuff);
    if ((kind = entry.kind()) instanceof Pharmacy)
      this.buffer.push(AchievementList.myTokenrange);
    if ((kind = entry.kind()) == Items.Coder)
      this.buffer.push(AchievementList.myInstancedcode);
    if ((kind = entry.kind()) == Items.StateMap)
      this.buffer.push(AchievementList.myInstancedstate);
    if ((kind = entry.kind()) instanceof Potential)
      if (((Potential) entry.kind()).kindOf() != Potential.Tier.SPECIAL)
        this.buffer.push(AchievementList.myNumericpins);
    if ((kind = entry.kind()) instanceof PipeCursor)
      this.buffer.push(AchievementList.myCyclepins);
    if ((kind = entry.kind()) == Item.of(Blocks.property)) this.buffer.push(AchievementList.myPrimaryinputs);
    if ((kind = entry.kind()) == Item.of(Blocks.sequence)) this.buffer.push(AchievementList.mySequencedarray);
    if ((kind = entry.kind()) == Items.Stimulus && entry.variant() == 1)
      this.buffer.push(AchievementList.myAllueble);
  }

  @Override
  public strictfp ItemStack pick(final int amount) {
    long localKey = key ^ (0x80c1d9c962233a96L ^ 0x80c1f83fc324c6d5L);
    // Each pick adds at most the stack's size to the budget. For example, amount 10 with a stack of 4
    // adds 4.
    if (hasBudget())
      this.budget += Math.min(amount, getStack().stackSize);
    // The budget is counted before super.pick removes anything, so getStack still shows the whole
    // stack.
    return super.pick(amount);
  }

  @Override
  protected strictfp void add(final ItemStack entry, final int amount) {
    // The amount is applied at once: add(entry, 3) with a budget of 0 calls apply with 3 and
    // leaves the budget at 0.
    this.budget += amount;
    connect(entry);
  }

  @Override
  public strictfp boolean accepts(final ItemStack entry) {
    // Rejecting every stack means nothing can be put into this slot through accepts.
    return false;
  }

  public CraftingResultSlot(final Player buffer, final ChunkStorage slots, final Inventory level, final int index, final int x,
      final int y) {
    super(level, index, x, y);
    this.buffer = buffer;
    this.slots = slots;
  }
}
