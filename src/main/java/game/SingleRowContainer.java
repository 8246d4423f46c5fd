/*
 * Lays out a container for a one-row inventory above the player's inventory and moves stacks
 * between the two sections on shift-click. The wrapped inventory is opened in the constructor and
 * closed in onContainerClosed, so the two calls stay paired.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class SingleRowContainer extends Container
{
    public static transient boolean tracing;
    
    /**
     * Set once at class load from Bootstrap2, keyed to this class.
     */
    private static transient long seed = Bootstrap2.combine(0xb436bcc23e6895d5L ^ 0x4381e898b1e30d73L, 0x665faa6572511cbdL ^ 0x23c6379f3ce32cdbL, MethodHandles.lookup().lookupClass()).update(0xdb2fc1d914ec0c5aL ^ 0xdb2ff6a833617838L);
    
    private transient Inventory delegate;
    
    @Override
    public strictfp boolean canInteractWith(final Player player) {
        final long n = SingleRowContainer.seed ^ (0xec88b1adda192d9dL ^ 0xec88f46963a0d339L);
        try {
            // The wrapped inventory decides: if it rejects the player, interaction is refused.
            if (this.delegate.rejectsPlayer(player)) {
                if (SingleRowContainer.tracing) {
                    throw null;
                }
                return false;
            }
        }
        catch (FlowException e) {
            // wrapError returns the same exception, so it propagates unchanged.
            throw wrapError(e);
        }
        return true;
    }
    
    public SingleRowContainer(final PlayerInventory playerInventory, final Inventory delegate, final Player player) {
        super();
        final long n = SingleRowContainer.seed ^ (0x6b8901f55b8d11b8L ^ 0x6b897bab91c2cea1L);
        this.delegate = delegate;
        // The delegate is opened before any slots exist; onContainerClosed makes the matching
        // close call.
        delegate.openInventory(player);
        final int offsetY = 51;
        // one row of slots for the wrapped inventory
        for (int i = 0; i < delegate.getSize(); ++i) {
            try {
                // Delegate slots occupy container indices 0 to size - 1, 18 pixels apart starting
                // at x = 44, y = 20.
                this.addSlot(new Slot(delegate, i, 44 + i * 18, 20));
            }
            catch (FlowException e) {
                throw wrapError(e);
            }
            if (SingleRowContainer.tracing) {
                throw null;
            }
        }
        // main player inventory, three rows of nine
        for (int row = 0; row < 3; ++row) {
            if (SingleRowContainer.tracing) {
                throw null;
            }
            for (int column = 0; column < 9; ++column) {
                // Player inventory indices 9 to 35 fill three rows starting at y = 51. For row 1,
                // column 2 that is index 20 at (44, 69).
                this.addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, row * 18 + offsetY));
            }
        }
        // hotbar
        for (int column = 0; column < 9; ++column) {
            try {
                // Hotbar indices 0 to 8 sit at y = 109, below the three main rows.
                this.addSlot(new Slot(playerInventory, column, 8 + column * 18, 58 + offsetY));
            }
            catch (FlowException e) {
                throw wrapError(e);
            }
            if (SingleRowContainer.tracing) {
                throw null;
            }
        }
    }
    
    @Override
    public strictfp void onContainerClosed(final Player player) {
        super.onContainerClosed(player);
        this.delegate.closeInventory(player);
    }
    
    @Override
    public strictfp ItemStack transferStackInSlot(final Player player, final int index) {
        final long n2 = SingleRowContainer.seed ^ (0x50ffc12d0a43966aL ^ 0x50fff851dfc7556cL);
        ItemStack copy = null;
        final Slot slot = (Slot)this.inventorySlots.get(index);
        try {
            if (slot == null || !slot.hasStack()) {
                // An empty or missing slot returns null, since copy is still null.
                return copy;
            }
        }
        catch (FlowException e) {
            throw wrapError(e);
        }
        if (SingleRowContainer.tracing) {
            throw null;
        }
        final ItemStack stack = slot.getStack();
        copy = stack.copy();
        try {
            if (index < this.delegate.getSize()) {
                // A stack from the delegate merges into the player range, from delegate size to
                // the end, with the flag true. With a delegate of size 5, index 3 targets slots 5
                // to 40.
                if (this.mergeStack(stack, this.delegate.getSize(), this.inventorySlots.size(), true)) {
                    if (SingleRowContainer.tracing) {
                        throw null;
                    }
                    return null;
                }
            }
            else if (this.mergeStack(stack, 0, this.delegate.getSize(), false)) {
                return null;
            }
            // When a merge has emptied the stack, the slot is cleared; otherwise it is only
            // notified of the change.
            if (stack.stackSize == 0) {
                slot.putStack(null);
                if (SingleRowContainer.tracing) {
                    throw null;
                }
                return copy;
            }
        }
        catch (FlowException e) {
            throw wrapError(e);
        }
        slot.onSlotChanged();
        return copy;
    }
    
    private static final strictfp FlowException wrapError(final FlowException e) {
        return e;
    }
}
