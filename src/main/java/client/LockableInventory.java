/*
 * An inventory that is also an interaction object, adding an enabled flag and a lock that can be
 * read and set. Inventory and InteractionObject both supply name defaults, so these overrides
 * resolve each clash by delegating to Inventory's.
 */
package client;

import game.Inventory;
import game.TextComponent;
import game.InteractionObject;
import game.LockCode;

public interface LockableInventory extends Inventory, InteractionObject
{
    /**
     * An interface field, so it is implicitly public, static and final and fixed at false.
     */
    boolean assertionsDisabled = false;
    
    boolean isEnabled();
    
    void setLock(final LockCode lock);
    
    LockCode getLock();

    // Its name is the inventory's name.
    @Override
    default String getName() {
        return Inventory.super.getName();
    }

    @Override
    default boolean hasCustomName() {
        return Inventory.super.hasCustomName();
    }

    @Override
    default TextComponent getDisplayName() {
        return Inventory.super.getDisplayName();
    }
}
