/*
 * Fixed-size inventory backed by an array of item stacks, with an optional list of change
 * listeners. setInventorySlotContents, decrStackSize and insert report changes through markDirty,
 * which calls each listener with this inventory. removeStackFromSlot and clear change the array
 * without notifying anyone. insert fills a stack into slots of the same kind or the first empty
 * slot. Each slot is limited to 64 items or to the item's own maximum, whichever is lower.
 */
package core;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import game.FormattedComponent;
import game.Inventory;
import game.InventoryChangeListener;
import game.ItemStack;
import game.PlainTextComponent;
import game.Player;
import game.TextComponent;

public class SlotArray implements Inventory {
    @Override
    public strictfp int getSizeInventory() {

        return this.capacity;
    }

    /**
     * size sets both capacity and the array length, so later code uses either one as the bound. A
     * negative size throws NegativeArraySizeException.
     */
    public SlotArray(final String name, final boolean fixed, final int size) {

        this.name = name;
        this.fixed = fixed;
        this.capacity = size;
        this.slots = new ItemStack[size];
    }

    @Override
    public strictfp boolean isUsableByPlayer(final Player event) {

        // Always true; the player argument is not read.
        return (0xF749D42E ^ 0xF749D42F) != 0x0;
    }

    @Override
    public strictfp boolean hasCustomName() {

        // The custom-name answer is the fixed flag. The TextComponent constructor and rename both
        // set that flag to true.
        return this.fixed;
    }

    /**
     * Indexes outside the array throw ArrayIndexOutOfBoundsException. The slot is emptied without
     * notifying listeners, unlike decrStackSize and setInventorySlotContents.
     */
    @Override
    public strictfp ItemStack removeStackFromSlot(final int n) {
        final long sb = 0x729D63D8FC22A50L ^ 0x729C1EA6DE53A32L ^ SlotArray.identity;
        if (this.slots[n] != null) {
            final ItemStack slot = this.slots[n];
            this.slots[n] = null;
            return slot;
        }
        return null;
    }

    @Override
    public strictfp void clear() {

        // Every slot is set to null without calling markDirty, so listeners are not told.
        int i = (0x83136404 ^ 0x83136404);
        if (SlotArray.disabledFlag) {
            throw null;
        }
        while (i < this.slots.length) {
            this.slots[i] = null;
            ++i;
        }
    }

    @Override
    public strictfp void openInventory(final Player event) {

    }

    @Override
    public strictfp boolean isItemValidForSlot(final int index, final ItemStack slot) {

        // Every item is accepted in every slot. Neither argument is read, so an out-of-range index
        // is not rejected here.
        return (0x47981E5E ^ 0x47981E5F) != 0x0;
    }

    /**
     * Unlike removeStackFromSlot, decrStackSize and setInventorySlotContents, an index outside the array returns null rather than throwing.
     */
    @Override
    public strictfp ItemStack getStackInSlot(final int n) {
        final long sb = 0x23E91AA12BD07D10L ^ 0x23E96AF5DD1C2F14L ^ SlotArray.identity;
        if (n < 0 || n >= this.slots.length) {
            return null;
        }
        if (SlotArray.disabledFlag) {
            throw null;
        }
        final ItemStack slot = this.slots[n];
        if (SlotArray.disabledFlag) {
            throw null;
        }
        return slot;
    }

    @Override
    public strictfp String getName() {

        return this.name;
    }

    @Override
    public strictfp TextComponent getDisplayName() {
        final long sb = 0x3725BCC962CFF2B9L ^ 0x3725B05110011E6FL ^ SlotArray.identity;
        // Fixed arrays (a custom name) show their name as plain text, others as a translated
        // component of that name with no arguments.
        if (this.hasCustomName()) {
            if (SlotArray.disabledFlag) {
                throw null;
            }
            return new PlainTextComponent(this.getName());
        }
        return new FormattedComponent(this.getName(), new Object[(0x81684CDB ^ 0x81684CDB)]);
    }

    @Override
    public strictfp int getFieldCount() {

        // Always 0. getField also returns 0 for any index, and setField does nothing.
        return (0x60042BBE ^ 0x60042BBE);
    }

    @Override
    public strictfp void setField(final int from, final int to) {

    }

    /**
     * The name comes from the component's unformatted text. The fixed flag is always true, so
     * getDisplayName returns plain text.
     */
    public SlotArray(final TextComponent descriptor, final int capacity) {

        this(descriptor.getUnformattedText(), (0xE7959B4C ^ 0xE7959B4D) != 0x0, capacity);
    }

    public strictfp void rename(final String name) {

        // Renaming always marks the name as custom, even when the array was built with fixed set
        // to false.
        this.fixed = ((0xC140E173 ^ 0xC140E172) != 0x0);
        this.name = name;
    }

    @Override
    public strictfp void closeInventory(final Player event) {

    }

    @Override
    public strictfp ItemStack decrStackSize(final int n, final int n2) {
        final long sb = 0xFA2F99995DC7DE99L ^ 0xFA2FA11F6599EBAEL ^ SlotArray.identity;
        // An empty slot returns null and nothing is marked dirty.
        if (this.slots[n] == null) {
            return null;
        }
        // When the request covers the whole stack, the stored object itself is returned and the
        // slot is emptied. For example, a count of 5 with n2 = 5 or n2 = 8 returns that same
        // stack.
        if (this.slots[n].count <= n2) {
            if (SlotArray.disabledFlag) {
                throw null;
            }
            final ItemStack slot = this.slots[n];
            this.slots[n] = null;
            this.markDirty();
            return slot;
        }
        // Otherwise split produces the returned part. If the stored stack is left with a count of
        // 0, the slot is cleared so no zero-count stack stays in the array.
        final ItemStack split = this.slots[n].split(n2);
        if (this.slots[n].count == 0) {
            this.slots[n] = null;
            if (SlotArray.disabledFlag) {
                throw null;
            }
        }
        this.markDirty();
        return split;
    }

    @Override
    public strictfp void markDirty() {
        final long sb = 0x6C59A436BAB1804EL ^ 0x6C59E8784BE9E0E8L ^ SlotArray.identity;
        // Listeners run in the order they were added. If a callback adds or removes a listener,
        // the ArrayList iterator throws ConcurrentModificationException on its next step.
        if (this.listeners != null) {
            final Iterator iterator = this.listeners.iterator();
            if (SlotArray.disabledFlag) {
                throw null;
            }
            while (iterator.hasNext()) {
                ((InventoryChangeListener) iterator.next()).onInventoryChanged(this);
            }
        }
    }

    // Returns null when the whole stack was stored, otherwise the copy holding what did not fit.
    public strictfp ItemStack insert(final ItemStack slot) {
        final long sb = 0x8DA4D80AF270A5A8L ^ 0x8DA4F26F4597E3CAL ^ SlotArray.identity;
        // rest holds whatever slot.copy() returns. Its count is what gets reduced, stored or
        // returned. The final check compares it with slot.count to tell whether anything moved.
        final ItemStack rest = slot.copy();
        for (int i = 0; i < this.capacity; ++i) {
            final ItemStack current = this.getStackInSlot(i);
            if (SlotArray.disabledFlag) {
                throw null;
            }
            // Slots are scanned from index 0, and the first empty one takes everything left in
            // rest, which ends the scan. An empty slot ahead of a matching partial stack wins:
            // with slots [empty, 10 of the same kind], the whole stack goes into slot 0.
            if (current == null) {
                this.setInventorySlotContents(i, rest);
                this.markDirty();
                return null;
            }
            // Occupied slots holding another kind, as judged by ItemStack.sameKind, are skipped.
            if (!ItemStack.sameKind(current, rest)) {
                continue;
            }
            if (SlotArray.disabledFlag) {
                throw null;
            }
            // A slot's room is capped by both the inventory limit of 64 and the item's own
            // maximum. For example, an item whose maximum is 16 caps at 16.
            final int stackLimit = Math.min(this.getInventoryStackLimit(), current.getMaxStackSize());
            if (SlotArray.disabledFlag) {
                throw null;
            }
            // With current at 60, a limit of 64 and rest at 10, moved is 4, which leaves current
            // at 64 and 6 in rest for later slots. A full or overfull slot gives moved <= 0 and is
            // skipped.
            final int moved = Math.min(rest.count, stackLimit - current.count);
            if (moved <= 0) {
                continue;
            }
            if (SlotArray.disabledFlag) {
                throw null;
            }
            current.count += moved;
            rest.count -= moved;
            if (SlotArray.disabledFlag) {
                throw null;
            }
            final int remaining = rest.count;
            if (SlotArray.disabledFlag) {
                throw null;
            }
            // Once rest reaches 0 the whole stack has been merged, so listeners are notified and
            // null is returned.
            if (remaining > 0) {
                continue;
            }
            this.markDirty();
            if (SlotArray.disabledFlag) {
                throw null;
            }
            return null;
        }
        // This is reached only when no slot was empty and some count is left. If the count is
        // unchanged, nothing moved, so no listener is called and rest returns with the full
        // amount. Otherwise the partly merged rest is returned after markDirty.
        if (rest.count == slot.count) {
            return rest;
        }
        if (SlotArray.disabledFlag) {
            throw null;
        }
        this.markDirty();
        if (SlotArray.disabledFlag) {
            throw null;
        }
        return rest;
    }

    @Override
    public strictfp int getField(final int n) {

        return (int)(0xE4A9A447 ^ 0xE4A9A447);
    }

    public strictfp void removeListener(final InventoryChangeListener listener) {

        // The list is null until the first addListener, so calling this earlier throws
        // NullPointerException. Only the first equal entry is removed.
        this.listeners.remove(listener);
    }

    @Override
    public strictfp void setInventorySlotContents(final int n, final ItemStack slot) {
        final long sb = 0xDD409F587036A30L ^ 0xDD440DDB2A6564CL ^ SlotArray.identity;
        // The slot keeps the given object itself, so later changes to that object show in the
        // inventory. Passing null empties the slot and still notifies listeners.
        this.slots[n] = slot;
        // A count above 64 is lowered to 64 on that same object; for example, 100 becomes 64. The
        // item's own maximum is not applied here.
        if (slot != null && slot.count > this.getInventoryStackLimit()) {
            if (SlotArray.disabledFlag) {
                throw null;
            }
            slot.count = this.getInventoryStackLimit();
            if (SlotArray.disabledFlag) {
                throw null;
            }
        }
        this.markDirty();
    }

    @Override
    public strictfp int getInventoryStackLimit() {

        // Inventory-wide stack limit, 64.
        return (0x1AA76B0F ^ 0x1AA76B4F);
    }

    public strictfp void addListener(final InventoryChangeListener listener) {
        final long sb = 0x87E0D173892B0158L ^ 0x87E0F65D55A84CC1L ^ SlotArray.identity;
        // The list is created on the first addListener; markDirty skips a null list.
        if (this.listeners == null) {
            this.listeners = Lists.newArrayList();
            if (SlotArray.disabledFlag) {
                throw null;
            }
        }
        // Duplicates are allowed, so a listener added twice is called twice on each markDirty.
        this.listeners.add(listener);
    }

    private transient int capacity;
    private transient String name;
    /**
     * When true, the name is shown as plain text rather than as a FormattedComponent.
     */
    private transient boolean fixed;
    private transient ItemStack[] slots;
    /**
     * Raw list whose entries are cast to InventoryChangeListener; it stays null until the first
     * addListener.
     */
    private transient List listeners;
    private static transient long identity;
    public static transient boolean disabledFlag = false;

    static {
        SlotArray.identity = (Bootstrap2.combine(0x78A47498B90DCACDL ^ 0xE15973202861899CL, 0xEBF4D4973E8E4855L ^ 0x3FEECBBA3B5462B2L, MethodHandles.lookup().lookupClass()).update(0xA566C71E777CBE05L ^ 0xA5665B709582E6F8L));
    }
}
