/*
 * Joins two lockable inventories into one, with the slots of the second part numbered after those
 * of the first. Slot calls pass to the part that holds the index, and calls that affect the whole
 * inventory go to the first part and then to the second. The pair is usable only when both parts
 * allow the player, but it counts as enabled when either part is enabled. The lock, GUI id and
 * stack limit are read from the first part alone, so the constructor and setLock keep both parts'
 * locks the same.
 */
package core;

import common.FlowState;
import client.LockableInventory;
import game.ChestContainer;
import game.Container;
import game.FormattedComponent;
import game.Inventory;
import game.ItemStack;
import game.LockCode;
import game.PlainTextComponent;
import game.Player;
import game.PlayerInventory;
import game.TextComponent;

public final class ConcatSequence implements LockableInventory
{
	transient private LockableInventory first, second;
	transient private String name;
	
	public static transient boolean failureFlag;
	
	/**
	 * At least one of x and y must be non-null. When FlowState.current() returns null and x is
	 * enabled, y takes x's lock. Otherwise, if y is enabled, x takes y's lock, and if neither part
	 * is enabled no lock is copied.
	 */
	public ConcatSequence(String name, LockableInventory x, LockableInventory y)
	{
		String[] obfProbe = FlowState.current();
		this.name=name;
		
		if(obfProbe==null)
		{
			// a missing part is replaced by the other one
			if(x==null) x=y;
			if(y==null) y=x;
			first=x; second=y;
			if(x.isEnabled()) {y.setLock(x.getLock()); return;}
			if(!y.isEnabled()) return;
		}
		else if(!x.isEnabled()) return;
		// the first part takes over the snapshot of the second
		x.setLock(y.getLock());
	}
	
	@Override
	public strictfp int getSizeInventory()
	{
		// For example, two parts of 27 slots each give 54 slots.
		return first.getSizeInventory()+second.getSizeInventory();
	}
	
	@Override
	public strictfp int getField(int count)
	{
		// Fields are not passed to the parts, so every read gives 0 and setField below does
		// nothing.
		return 0;
	}
	
	@Override
	public strictfp int getFieldCount()
	{
		return 0;
	}
	
	@Override
	public strictfp boolean isItemValidForSlot(int count, ItemStack bound)
	{
		return true;
	}
	
	@Override
	public strictfp boolean hasCustomName()
	{
		// The pair has a custom name as soon as either part has one.
		return first.hasCustomName() || second.hasCustomName();
	}
	
	@Override
	public strictfp void clear()
	{
		first.clear(); second.clear();
	}
	
	@Override
	public strictfp void setField(int kind, int weight)
	{
	}
	
	@Override
	public strictfp void setLock(LockCode path)
	{
		first.setLock(path); second.setLock(path);
	}
	
	@Override
	public strictfp boolean isUsableByPlayer(Player bound)
	{
		// A refusal by either part blocks the whole pair.
		return first.isUsableByPlayer(bound)&&second.isUsableByPlayer(bound);
	}
	
	@Override
	public strictfp void openInventory(Player bound)
	{
		first.openInventory(bound); second.openInventory(bound);
	}
	
	@Override
	public strictfp LockCode getLock()
	{
		return first.getLock();
	}
	
	public strictfp boolean contains(Inventory view)
	{
		// Compares by identity, so an equal but separate inventory does not match.
		return first==view||second==view;
	}
	
	@Override
	public strictfp String getGuiId()
	{
		return first.getGuiId();
	}
	
	@Override
	public strictfp void closeInventory(Player state)
	{
		first.closeInventory(state); second.closeInventory(state);
	}

	@Override
	public strictfp void markDirty()
	{
		first.markDirty(); second.markDirty();
	}

	// indices past the first part continue in the second
	
	@Override
	public strictfp ItemStack getStackInSlot(int index)
	{
		// For example, if the first part has length 3, index 5 reads second.getStackInSlot(2).
		return index<first.getSizeInventory() ? first.getStackInSlot(index) : second.getStackInSlot(index-first.getSizeInventory());
	}

	@Override
	public strictfp ItemStack decrStackSize(int start, int end)
	{
		// Only the index is shifted and the count is passed on unchanged. For example, with a
		// first part of 27 slots, start 30 becomes second.decrStackSize(3, end).
		return start<first.getSizeInventory() ? first.decrStackSize(start, end) : second.decrStackSize(start-first.getSizeInventory(), end);
	}
	
	@Override
	public strictfp String getName()
	{
		// The first part is checked before the second. The own name is used only when neither part
		// has a custom name.
		if(first.hasCustomName()) return first.getName();
		else if(second.hasCustomName()) return second.getName();
		else return name;
	}

	@Override
	public strictfp int getInventoryStackLimit()
	{
		return first.getInventoryStackLimit();
	}
	
	@Override
	public strictfp void setInventorySlotContents(int index, ItemStack view)
	{
		if(index<first.getSizeInventory()) first.setInventorySlotContents(index, view); else second.setInventorySlotContents(index-first.getSizeInventory(), view);
	}
	
	@Override
	public strictfp ItemStack removeStackFromSlot(int move)
	{
		return move<first.getSizeInventory() ? first.removeStackFromSlot(move) : second.removeStackFromSlot(move-first.getSizeInventory());
	}
	
	@Override
	public strictfp TextComponent getDisplayName()
	{
		// Without a custom name, getName returns the pair's own name, which is wrapped with an
		// empty argument array.
		return hasCustomName() ? new PlainTextComponent(getName()) : new FormattedComponent(getName(), new Object[0]);
	}
	
	@Override
	public strictfp Container createContainer(PlayerInventory owner, Player state)
	{
		// The container is given the pair itself, so it shows both parts as one inventory.
		return new ChestContainer(owner, this, state);
	}

	@Override
	public strictfp boolean isEnabled()
	{
		return first.isEnabled()||second.isEnabled();
	}
	
}
