/*
 * Acts as the output slot of a trade table: nothing can be placed into it, and taking from it
 * carries out the current trade. slice counts how many items are taken, advance adds to that
 * count, and apply passes the count to the taken stack's write call and then resets it. emit pops
 * the pending trade from the table, checks the two input slots against it in either order, deducts
 * the required amounts, records the trade on the trader, bumps the player's trade statistic and
 * writes the input slots back, clearing any that were used up.
 */
package __;

import common.Bootstrap2;
import game.ItemStack;
import game.Player;
import game.Slot;
import game.StatList;
import game.TradeInventory;
import game.Trader;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class Junction extends Slot {
    /**
     * Items taken since the last apply; apply resets it to zero.
     */
    private transient int count;
    private transient Player sink;
    public static transient boolean guard;
    private transient TradeInventory table;
    private transient Trader cache;
    private static transient long seed = Bootstrap2.combine(0xe873cde499872dcbL ^ 0x5bb753ec8d0d3f60L,
            0x8785e26e0ea8f6c1L ^ 0xb887d657d60cbde2L, MethodHandles.lookup().lookupClass())
            .update(0xb74f84e7060b8c41L ^ 0xb74fefa258916803L);

    private static final strictfp FlowException wrap(final FlowException e) {
        return e;
    }

    /**
     * @param sink
     * @param cache
     * @param table
     * @param i
     * @param i1
     * @param i2
     */
    public Junction(final Player sink, final Trader cache, final TradeInventory table, final int i, final int i1, final int i2) {
        super(table, i, i1, i2);
        this.sink = sink;
        this.cache = cache;
        this.table = table;
    }

    @Override
    protected strictfp void apply(final ItemStack element) {
        element.write(sink.world, sink, count);
        count = 0;
    }

    @Override
    public strictfp boolean accepts(final ItemStack element) {
        return false;
    }

    @Override
    protected strictfp void advance(final ItemStack element, final int i) {
        count += i;
        apply(element);
    }

    @Override
    public strictfp ItemStack slice(final int i) {
        final long block_num = Junction.seed ^ (0x190a70fb162a44d8L ^ 0x190a5dea1ed183edL);
        try {
            if (hasPending()) {
                count += Math.min(i, head().stackSize);
                if (Junction.guard) {
                    throw new NullPointerException();
                }
            }
        }
        catch (FlowException e) {
            throw wrap(e);
        }
        return super.slice(i);
    }

    @Override
    public strictfp void emit(final Player sink, final ItemStack element) {
        final long block_num = Junction.seed ^ (0x729fe4e5c791b506L ^ 0x729ff3135c9233dfL);
        final String[] names = FlowState.current();
        // The taken amount is reported before the trade is checked, whatever the outcome.
        apply(element);
        // With no pending trade nothing else happens.
        final CipheredStrings pair = table.pop();
        if (pair != null) {
            ItemStack element2 = table.get(0);
            ItemStack element3 = table.get(1);
            if (names == null) {
                try {
                    // The pair has to fit the slots in one order or the other.
                    if (!this.match(pair, element2, element3)) {
                        if (Junction.guard) {
                            throw new NullPointerException();
                        }
                        if (!this.match(pair, element3, element2)) {
                            // If neither order matches, nothing is recorded and the input slots
                            // are not written back.
                            return;
                        }
                    }
                }
                catch (FlowException e) {
                    throw wrap(e);
                }
                if (Junction.guard) {
                    throw new NullPointerException();
                }
            }
            // Reached only once match has deducted the amounts from the input stacks.
            this.cache.add(pair);
            sink.triggerAchievement(StatList.timesTradedWithVillager);
            ItemStack current = element2;
            if (names != null) {
                if (current.stackSize <= 0) {
                    element3 = null;
                }
            } else {
                // Slots that were used up are cleared.
                if (current != null && current.stackSize <= 0) {
                    if (Junction.guard) {
                        throw new NullPointerException();
                    }
                    element2 = null;
                }
                current = element3;
                if (current != null && current.stackSize <= 0) {
                    if (Junction.guard) {
                        throw new NullPointerException();
                    }
                    element3 = null;
                }
            }
            // Both slots are written back even when not cleared, so the reduced stack sizes stay
            // in the table.
            table.set(0, element2);
            table.set(1, element3);
        }
    }

    /**
     * @param pair
     * @param element
     * @param element2
     * @return
     */
    private strictfp boolean match(final CipheredStrings pair, final ItemStack element, final ItemStack element2) {
        final long block_num = Junction.seed ^ (0xab5759188f8aa349L ^ 0xab57504ee1f7215dL);
        final ItemStack first = pair.from();
        final ItemStack second = pair.via();
        try {
            if (element == null || element.owner() != first.owner()) {
                return false;
            }
        }
        catch (FlowException e) {
            throw wrap(e);
        }
        if (Junction.guard) {
            throw new NullPointerException();
        }
        if (second != null && element2 != null && second.owner() == element2.owner()) {
            element.stackSize -= first.stackSize;
            element2.stackSize -= second.stackSize;
            return true;
        }
        // An extra item in the second slot fails a one-item trade, and so does a missing second
        // item.
        if (second != null || element2 != null) {
            return false;
        }
        if (Junction.guard) {
            throw new NullPointerException();
        }
        element.stackSize -= first.stackSize;
        return true;
    }
}
