package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

/**
 * Walks the given slots and feeds any entries that cannot be placed back into the buffer. It
 * accepts nothing directly.
 */
public final class CraftingResultSlot extends Slot {
  private transient Slots slots;
  private transient int budget;
  static transient public boolean guardFlag;
  private transient Buffer buffer;
  static private transient long key = Bootstrap2.combine(0x69fd38ce3982e51dL ^ 0x4b7d47468ca5d694L,
      0x8fd7d5b81b7a254dL ^ 0x21e34e21ae11a0bL, MethodHandles.lookup().lookupClass())
      .update(0x1fc66e458baee28cL ^ 0x1fc6f60356bb4550L);

  @Override
  public strictfp void process(final Buffer source, final Entry entry) {
    connect(entry);
    // The entry is connected before collecting, so any budget is already spent and reset when the
    // slots are walked.
    Entry[] leftovers = Indexer.sequence().collect(this.slots, source.level);
    int i = 0;

    if (guardFlag)
      throw null;
    for (; i < leftovers.length; i++) {
      Entry current = this.slots.get(i);
      Entry leftover = leftovers[i];
      if (current != null) {
        // Every occupied slot has its count set to one, whether or not a leftover exists at that
        // index.
        this.slots.setCount(i, 1);
        if (guardFlag)
          throw null;
      }
      if (leftover != null) {
        // The slot is read again here rather than reusing current. A leftover fills an empty slot.
        // Otherwise it is pushed once, and never twice while it is still pending.
        if (this.slots.get(i) == null) {
          this.slots.put(i, leftover);
          if (guardFlag)
            throw null;
        } else if (this.buffer.pending.contains(leftover) == false)
          this.buffer.push(leftover, false);
      }
    }
  }

  @Override
  protected strictfp void connect(final Entry entry) {
    long localKey = key ^ (0x520f42755f726375L ^ 0x520f629b7ce2e851L);
    // Accumulated budget is applied only when positive. It is reset to zero either way, so each
    // budget is spent at most once.
    if (this.budget > 0) {
      entry.apply(
          this.buffer.level,
          this.buffer,
          this.budget
      );
      if (guardFlag)
        throw null;
    }
    this.budget = 0;
    Material kind;
    // These checks are independent, so one entry can push several triggers. A Potential always
    // pushes myVerticalBasics, and also pushes myNumericpins unless its kind is SPECIAL.
    if ((kind = entry.kind()) == Material.of(Tag.pipe))
      this.buffer.push(Triggers.myDynamicplus);
    if ((kind = entry.kind()) instanceof Potential)
      this.buffer.push(Triggers.myVerticalBasics);
    if ((kind = entry.kind()) == Material.of(Tag.weight))
      this.buffer.push(Triggers.myNumericstuff);
    if ((kind = entry.kind()) instanceof Pharmacy)
      this.buffer.push(Triggers.myTokenrange);
    if ((kind = entry.kind()) == Composites.Coder)
      this.buffer.push(Triggers.myInstancedcode);
    if ((kind = entry.kind()) == Composites.StateMap)
      this.buffer.push(Triggers.myInstancedstate);
    if ((kind = entry.kind()) instanceof Potential)
      if (((Potential) entry.kind()).kindOf() != Material.Op.SPECIAL)
        this.buffer.push(Triggers.myNumericpins);
    if ((kind = entry.kind()) instanceof PipeCursor)
      this.buffer.push(Triggers.myCyclepins);
    if ((kind = entry.kind()) == Material.of(Tag.property)) this.buffer.push(Triggers.myPrimaryinputs);
    if ((kind = entry.kind()) == Material.of(Tag.sequence)) this.buffer.push(Triggers.mySequencedarray);
    if ((kind = entry.kind()) == Composites.Stimulus && entry.variant() == 1)
      this.buffer.push(Triggers.myAllueble);
  }

  @Override
  public strictfp Entry pick(final int amount) {
    long localKey = key ^ (0x80c1d9c962233a96L ^ 0x80c1f83fc324c6d5L);
    // Each pick adds at most the size limit to the budget. For example, amount 10 with limit 4
    // adds 4.
    if (hasBudget())
      this.budget += Math.min(amount, sizeOf().limit);
    return super.pick(amount);
  }

  @Override
  protected strictfp void add(final Entry entry, final int amount) {
    // The budget grows first so that the connect call below applies this amount.
    this.budget += amount;
    connect(entry);
  }

  @Override
  public strictfp boolean accepts(final Entry entry) {
    return false;
  }

  public CraftingResultSlot(final Buffer buffer, final Slots slots, final Level level, final int index, final int x,
      final int y) {
    super(level, index, x, y);
    this.buffer = buffer;
    this.slots = slots;
  }
}
