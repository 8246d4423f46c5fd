/*
 * Container that shows a 3x3 storage inventory together with the player's inventory. The
 * constructor adds slots in a fixed order: the storage grid first, then the player's inventory
 * rows, then the hotbar, so positions in inventorySlots follow that order. transferStackInSlot
 * splits slot indices into ranges based on this order, and canInteractWith defers to the storage
 * inventory.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.Player;
import game.ItemStack;
import game.Inventory;
import game.Container;
import game.Slot;

public final class ItemContainer extends Container
{
    /**
     * Storage inventory behind the first slots added; canInteractWith also checks it.
     */
    private transient Inventory inventory;
    public static transient boolean skipFlag;
    /**
     * Computed once when the class loads from Bootstrap2.combine and this class's lookup class;
     * each method XORs it with its own constant.
     */
    private static transient long cipherKey = Bootstrap2.combine( ( 0x8989e11a6575a721L ^ 0x2cce2b11e2a641a6L ),
                                                                  ( 0x1c13a4f5f5870452L ^ 0xcb9d8e6264426e99L ),
                                                                  MethodHandles.lookup().lookupClass() ).update( ( 0x927ec739b1ea5dd2L ^ 0x927e06778ffa86f9L ) );

    /**
     * Returns its argument unchanged, so catch blocks can write throw rethrow(ex).
     */
    private static final strictfp LoadException rethrow( final LoadException loadException )
    {
        return loadException;
    }

    // Adds the 3x3 grid of the container, then the player's inventory rows and hotbar.
    public ItemContainer( final Inventory playerInventory, final Inventory inventory ) {
        super();
        final long key = ItemContainer.cipherKey ^ ( ( 0xe2b86b4ea317f461L ^ 0xe2b811a13999400fL ) );
        final String[] strings = FlowState.current();
        this.inventory = inventory;
        // row and column step through the storage grid; each loop has a check flag that switches
        // between its bound test and its body.
        int row = ( int ) ( ( long ) 446078822 ^ 446078822 );
        final String[] guard = strings;
        int checkRow;
        try {
            if ( guard == null ) {
                checkRow = 1;
            }
            else {
                checkRow = 0;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        while ( true ) {
            int startColumn;
            if ( checkRow != 0 ) {
                // While rows remain, the column loop below fills the current row; once every row
                // is done, the player inventory loops start.
                if ( row < ( int ) ( ( long ) -568006882 ^ -568006883 ) ) {
                    checkRow = 0;
                    continue;
                }
                startColumn = ( int ) ( ( long ) 1002837556 ^ 1002837556 );
                if ( guard == null ) {
                    // The player's main inventory rows are added only after every storage slot.
                    int playerRow = startColumn;
                    int checkPlayerRow;
                    try {
                        if ( guard == null ) {
                            checkPlayerRow = 1;
                        }
                        else {
                            checkPlayerRow = 0;
                        }
                    }
                    catch ( LoadException ex ) {
                        throw rethrow( ex );
                    }
                    while ( true ) {
                        int startPlayerColumn;
                        if ( checkPlayerRow != 0 ) {
                            if ( playerRow < ( int ) ( ( long ) -980372493 ^ -980372496 ) ) {
                                checkPlayerRow = 0;
                                continue;
                            }
                            startPlayerColumn = ( int ) ( ( long ) 809147737 ^ 809147737 );
                            if ( guard == null ) {
                                // The hotbar is added last, and the constructor returns when its
                                // loop ends.
                                int hotbarColumn = startPlayerColumn;
                                LoadException failure;
                                int checkHotbarColumn;
                                try {
                                    if ( guard == null ) {
                                        checkHotbarColumn = 1;
                                    }
                                    else {
                                        checkHotbarColumn = 0;
                                    }
                                }
                                catch ( LoadException ex ) {
                                    failure = ex;
                                    throw rethrow( failure );
                                }
                                while ( true ) {
                                    if ( checkHotbarColumn != 0 ) {
                                        if ( hotbarColumn < ( int ) ( ( long ) -283613858 ^ -283613865 ) ) {
                                            checkHotbarColumn = 0;
                                            continue;
                                        }
                                        if ( guard == null ) {
                                            return;
                                        }
                                    }
                                    else {
                                        try {
                                            // Each hotbar slot uses the column itself as its
                                            // player inventory index; x grows by a fixed step per
                                            // column and y is the same for all of them.
                                            this.addSlot( new Slot( playerInventory, hotbarColumn, ( int ) ( ( long ) 1691447837 ^ 1691447829 ) + hotbarColumn * ( int ) ( ( long ) -910421196 ^ -910421210 ), ( int ) ( ( long ) -1085922137 ^ -1085922263 ) ) );
                                        }
                                        catch ( LoadException ex ) {
                                            failure = ex;
                                            break;
                                        }
                                        if ( ItemContainer.skipFlag ) {
                                            throw null;
                                        }
                                    }
                                    ++hotbarColumn;
                                    checkHotbarColumn = 1;
                                }
                                throw rethrow( failure );
                            }
                        }
                        else {
                            startPlayerColumn = ( int ) ( ( long ) -346824715 ^ -346824715 );
                            if ( ItemContainer.skipFlag ) {
                                throw null;
                            }
                        }
                        int playerColumn = startPlayerColumn;
                        int checkPlayerColumn;
                        if ( guard != null ) {
                            checkPlayerColumn = 0;
                        }
                        else {
                            checkPlayerColumn = 1;
                        }
                        while ( true ) {
                            if ( checkPlayerColumn != 0 ) {
                                if ( playerColumn < ( int ) ( ( long ) -2110096803 ^ -2110096812 ) ) {
                                    checkPlayerColumn = 0;
                                    continue;
                                }
                                if ( guard == null ) {
                                    ++playerRow;
                                    checkPlayerRow = 1;
                                    break;
                                }
                            }
                            else {
                                // The player inventory index is column plus row times the row
                                // width plus a constant offset; x and y come from fixed origins
                                // plus steps per column and per row.
                                this.addSlot( new Slot( playerInventory, playerColumn + playerRow * ( int ) ( ( long ) 750908306 ^ 750908315 ) + ( int ) ( ( long ) 1411507780 ^ 1411507789 ), ( int ) ( ( long ) 830598931 ^ 830598939 ) + playerColumn * ( int ) ( ( long ) -2094648511 ^ -2094648493 ), ( int ) ( ( long ) 1327627687 ^ 1327627763 ) + playerRow * ( int ) ( ( long ) -916707783 ^ -916707797 ) ) );
                            }
                            ++playerColumn;
                            checkPlayerColumn = 1;
                        }
                    }
                }
            }
            else {
                startColumn = ( int ) ( ( long ) 378734391 ^ 378734391 );
                if ( ItemContainer.skipFlag ) {
                    throw null;
                }
            }
            int column = startColumn;
            int checkColumn;
            if ( guard != null ) {
                checkColumn = 0;
            }
            else {
                checkColumn = 1;
            }
            while ( true ) {
                if ( checkColumn != 0 ) {
                    if ( column < ( int ) ( ( long ) 6896737 ^ 6896738 ) ) {
                        checkColumn = 0;
                        continue;
                    }
                    if ( guard == null ) {
                        // After a full row, moves to the next row and returns to the row test.
                        ++row;
                        checkRow = 1;
                        break;
                    }
                }
                else {
                    // The storage index is column + row * width, laid out row by row, so in the
                    // 3x3 grid column 2 of row 1 is index 5.
                    this.addSlot( new Slot( inventory, column + row * ( int ) ( ( long ) 1367032564 ^ 1367032567 ), ( int ) ( ( long ) 30615550 ^ 30615488 ) + column * ( int ) ( ( long ) -1746430298 ^ -1746430284 ), ( int ) ( ( long ) 1490725623 ^ 1490725606 ) + row * ( int ) ( ( long ) 1458150684 ^ 1458150670 ) ) );
                }
                ++column;
                checkColumn = 1;
            }
        }
    }

    @Override
    public strictfp boolean canInteractWith( final Player player ) {
        final long key = ItemContainer.cipherKey ^ ( ( 0x7d41600b83234659L ^ 0x7d415a23384df2d0L ) );
        try {
            // The container stays usable only while the storage inventory accepts the player.
            if ( !this.inventory.isUsableByPlayer( player ) ) {
                if ( ItemContainer.skipFlag ) {
                    throw null;
                }
                return ( ( int ) ( ( long ) -41348603 ^ -41348603 ) ) != 0;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        return ( ( int ) ( ( long ) -1802585834 ^ -1802585833 ) ) != 0;
    }

    /**
     * Moves the stack in slot index into another range of slots, chosen by whether index falls
     * below a bound.
     */
    @Override
    public strictfp ItemStack transferStackInSlot( final Player player, final int index ) {
        final long key = ItemContainer.cipherKey ^ ( ( 0xb91237bd225821a8L ^ 0xb912712df50ba883L ) );
        // copy stays null when the slot is missing or empty, so that case returns null.
        ItemStack copy = null;
        final Slot slot = this.inventorySlots.get( index );
        try {
            if ( slot == null || !slot.hasStack() ) {
                return copy;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        if ( ItemContainer.skipFlag ) {
            throw null;
        }
        final ItemStack stack = slot.getStack();
        // Snapshot taken before merging; stack is compared with it afterwards to see whether its
        // size changed.
        copy = stack.copy();
        update: {
            try {
                // An index below the bound is merged into one slot range and any other index into
                // a different range, each call with its own boolean flag.
                if ( index < ( int ) ( ( long ) -1940471110 ^ -1940471117 ) ) {
                    if ( !this.mergeItemStack( stack, ( int ) ( ( long ) 848562920 ^ 848562913 ), ( int ) ( ( long ) 794814773 ^ 794814744 ), ( ( int ) ( ( long ) 2046456287 ^ 2046456286 ) ) != 0 ) ) {
                        break update;
                    }
                    try {
                        if ( ItemContainer.skipFlag ) {
                            throw null;
                        }
                    }
                    catch ( LoadException ex ) {
                        throw rethrow( ex );
                    }
                }
                else if ( !this.mergeItemStack( stack, ( int ) ( ( long ) -1449971777 ^ -1449971777 ), ( int ) ( ( long ) 986064751 ^ 986064742 ), ( ( int ) ( ( long ) 217193440 ^ 217193440 ) ) != 0 ) ) {
                    break update;
                }
            }
            catch ( LoadException ex ) {
                throw rethrow( ex );
            }
            return null;
        }
        try {
            // An empty stack clears the slot; otherwise the slot is told that its contents
            // changed.
            if ( stack.stackSize == 0 ) {
                slot.putStack( null );
                if ( ItemContainer.skipFlag ) {
                    throw null;
                }
            }
            else {
                slot.onSlotChanged();
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        try {
            // If the size matches the snapshot, null is returned.
            if ( stack.stackSize == copy.stackSize ) {
                return null;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        // Otherwise the pickup hook runs and the snapshot from before the merge is returned.
        slot.onPickupFromSlot( player, stack );
        return copy;
    }
}
