package client;

import game.Inventory;

public interface LockableInventory extends Inventory, MenuProvider
{
    boolean assertionsDisabled = false;
    
    boolean isEnabled();
    
    void setLock(final LockKey lock);
    
    LockKey getLock();
}
