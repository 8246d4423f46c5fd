/*
 * Block entity that keeps an array of item slots, a cooldown counter and an optional label, and
 * moves items between itself and nearby inventories. update() lowers the countdown and calls
 * tryTick(), which pushes into the inventory the block's facing points at through tryPushOut() and
 * then pulls from the inventory or loose item entities above through pullItems(). Both paths end
 * in insertStack() and placeStack(), which place or merge stacks slot by slot, and the callers put
 * the source slot back from a copy when not everything fits. Tag keys and the default name come
 * from stringSite0 to stringSite10, each of which links a MutableCallSite once, decrypts one entry
 * of stringTable4 with DES on first use and then returns the cached String. The static
 * initializer, which derives its key from seed, must fill threadCache, stringTable4 and
 * decodedCache before any of those string lookups run.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import tag.TagList;
import world.BlockPos;
import __.MathUtil;
import __.Entity;
import __.ConnectorBlock;
import geometry.BoundingBox;

public final class HopperBlockEntity extends TileEntity implements Tickable, HopperInventory {
	public static transient boolean unusedFlag;
	
	/**
	 * Maps a thread id (Long) to an Object[] holding that thread's Cipher, SecretKeyFactory and
	 * IvParameterSpec, so decodeString builds those objects once per thread; the map is created in
	 * the static initializer.
	 */
	transient private static Map threadCache;
	/**
	 * Decrypted strings, indexed like stringTable4; a null entry means not yet decrypted, and
	 * decodeString fills it on first use.
	 */
	transient private static String[] decodedCache;
	/**
	 * Encrypted entries stored as ISO-8859-1 text, filled by the static initializer; decodeString
	 * turns an entry back into bytes before decrypting it.
	 */
	transient private static String[] stringTable4;
	/**
	 * Custom name; null or empty means getDisplayName falls back to the default string, and save
	 * writes it only when hasCustomName holds.
	 */
	transient private String label;
	/**
	 * Item slots, where null is an empty slot; the array length is the size getContainerSize
	 * reports and bounds the slot byte read back from tags.
	 */
	transient private ItemStack[] slots = new ItemStack[ (int) (1878768603L ^ 1878768606L) ];
	/**
	 * Countdown: update lowers it by one per call, isCooling tests it against zero, and tryTick or
	 * another hopper's placeStack sets it again after items move.
	 */
	transient private int cooldown = (int) (755411354L ^ -755411355L);
	
	/**
	 * Root of every key in this class: methods XOR it with constants to get the long they pass to
	 * the string sites, and the static initializer derives its DES key from it. Static fields
	 * initialise in textual order, so this runs before the static block that needs it.
	 */
	private static transient long seed = Bootstrap2.combine(0xa1c0ab427612601bL ^ 0x695631b23158d9c9L, 0x60280618d42709e3L ^ 0x3eaf908c9fec66e8L, MethodHandles.lookup().lookupClass()).update(0x38d81eb427aa62d0L ^ 0x38d869d5ba6c9916L); 

	/**
	 * Spreads stack over the destination's slots and returns the remainder, or null once all of it
	 * is placed. With a SidedInventory and a non-null facing only the slots getSlots(facing) lists
	 * are tried, in that order; otherwise slots 0 to getContainerSize() - 1. Each placeStack call
	 * may shrink the stack in place or return null, and the loop stops as soon as nothing is left.
	 * A null facing, as tryPickUp and placeStackCheck pass, makes even a SidedInventory use the
	 * plain slot loop.
	 */
	public static final strictfp ItemStack insertStack(final Inventory container, final ItemStack _stack, final Direction facing) {
		final long key = seed ^ 0x7569c93656ec6ab5L ^ 0x7569dab485eb20eeL; ItemStack stack = _stack; 
		if (container instanceof SidedInventory && facing != null) {
			final SidedInventory wrapper = (SidedInventory) container;
			final int[] iarr = wrapper.getSlots(facing);
			for (int i = (int) (-2057174640L ^ -2057174640L); i < iarr.length && stack != null && stack.count > 0; i++) {
				stack = placeStack(container, stack, iarr[i], facing); // insert into slot
			}
		} else {
			for (int i = (int) (1038866248L ^ 1038866248L), size = container.getContainerSize(); i < size && stack != null && stack.count > 0; i++) {
				stack = placeStack(container, stack, i, facing); // insert into slot
			}
		}
		// clears a stack if it reaches 0
		if (stack != null && stack.count == 0) {
			stack = null;
		}
		
		return stack;
	}
	
	@Override public strictfp void onUpdate(final Player player) { }
	
	/**
	 * Reads state from tag into this hopper: the items list, the optional label and the cooldown.
	 * Each list entry carries a byte slot index, and entries whose index is negative or not below
	 * slots.length are skipped rather than indexing out of range.
	 */
	@Override public final strictfp void saveAdditional(final CompoundTag tag) {
		final long key = seed ^ 0x963b9436851a3289L ^ 0x963b89568d77213aL; super.saveAdditional(tag);
		
		final TagList items = tag.getList( stringSite0((int) (-114250844L ^  -114239810L), 0xda642ab1a526c453L ^ 0x8352c2f94fd8c0d7L ^ key), (int) (1215272861L ^ 1215272855L) );
		// Allocating a fresh array of getContainerSize() entries empties every slot first, so
		// slots missing from the list end up empty instead of keeping old stacks.
		slots = new ItemStack[getContainerSize()];
		if (tag.contains( stringSite1((int) (2084210243L ^  2084226835L), 0x151711dc85e1aab1L ^ 0x24c4f457fc69127dL ^ key), (int) (-1510294178L ^  -1510294186L)) ) {
			label = tag.getString( stringSite2((int) (-1507094920L ^  -1507078360L), 0x50fa42809c4f543bL ^ 0x6129a70be5c7ecf7L ^ key) );
		}
		
		cooldown = tag.getInt( stringSite3((int) (874837461L ^  874839479L), 0xcddb50fb1af6937aL ^ 0x88f02ed9bdc46283L ^ key) );
		for (int i = (int) (726709033L ^ 726709033L); i < items.size(); i++) {
			final CompoundTag item = items.getCompound(i);
			byte slot = item.getByte( stringSite4((int) (-189645039L ^  -189642972L), 0xd63452667efc52c6L ^ 0xdf942a33728ed36aL ^ key) );
			if (slot >= 0 && slot < slots.length) {
				slots[slot] = ItemStack.ofTag(item);
			}
		}
	}

	@Override 
	public final strictfp void setData(final int i, final int i1) {
	}
	
	/**
	 * Scans the slots of container that getSlots(facing) lists, or all slots for a plain
	 * Inventory, and returns as soon as any scanned slot holds a non-null stack; if the scan
	 * finishes, the final return gives the opposite result. pullItems checks this before trying
	 * any source slot.
	 */
	private static final strictfp boolean hasAnyStack(final Inventory container, final Direction facing) {
		final long key = seed ^ 0x18466d658f0071d3L ^ 0x18460d57521c997dL;
		if (container instanceof SidedInventory) {
			final SidedInventory wrapper = (SidedInventory) container;
			for (int ia : wrapper.getSlots(facing)) {
				if (wrapper.getItem(ia) != null) {
					return (int) (2059949741L ^ 2059949741L) != 0;
				}
			}
		} else {
			for (int i = (int) (-1844327325L ^ -1844327325L), size = container.getContainerSize(); i < size; i++) {
				if (container.getItem(i) != null) {
					return (int) (807608633L ^ 807608633L) != 0;
				}
			}
		}
		return (int) (103436316L ^ 103436317L) != 0;
	}
	
	@Override
	public final strictfp double getCenterX() {
		// Block centre on the x axis, block coordinate plus half a block;
		// getContainerAt(HopperInventory) adds one to the y centre to look at the block above.
		return position.getX() + 0.5D;
	}
	
	@Override
	public final strictfp String getName() {
		final long key = seed ^ (0x22405aa797e7165L ^ 0x2244b2d0b725da3L);
		return stringSite5((int) (-575633651L ^  -575611601L), 0xedf3c97e4a80e242L ^ 0xdaa2235c0abd7e81L ^ key);
	}
	
	@Override public final strictfp Container createSession(PlayerInventory level, Player entity) {
		return new HopperMenu(level, this, entity);
	}
	
	/**
	 * Gate placeStackCheck applies before taking from a source slot: a plain Inventory has no side
	 * rules and gets the first return, while a SidedInventory's answer comes from its
	 * canTakeItemThrough for slot i, the stack and facing.
	 */
	private static final strictfp boolean canPlaceItemThrough(final Inventory container, final ItemStack stack, final int i, final Direction facing) {
		final long key = seed ^ 0x28d0463e1f39a537L ^ 0x28d054e8e841b6baL;
		if (!(container instanceof SidedInventory)) {
			return (int) (1625833395L ^ 1625833394L) != 0;
		}
		final SidedInventory wrapper = (SidedInventory) container;
		if (wrapper.canTakeItemThrough(i, stack, facing)) {
			return (int) (1625833395L ^ 1625833394L) != 0;
		} else {
			return (int) (-1274130801L ^ -1274130801L) != 0;
		}
	}

	@Override public final strictfp void onDetach(final Player player) { }
	
	public strictfp boolean isCooling() {
		final long key = seed ^ 0xef15106eea09a429L ^ 0xef1542d040d27be2L;;
		// The result depends only on whether cooldown is at or below zero; update and tryTick both
		// stop early when this returns false.
		return cooldown <= 0 ? (int) (-1910977965L ^ -1910977966L) != 0 : (int) (-1658037554L ^ -1658037554L) != 0;
	}

	// ** ITEM CONTAINERS **/
	public static final strictfp Inventory getContainerAt(final HopperInventory loc) {
		// Looks for an inventory at the point one block above this hopper's centre, the source
		// pullItems draws from.
		return getContainerAt(loc.getWorld(), loc.getCenterX(), loc.getCenterY() + 1D, loc.getCenterZ());
	}
	/**
	 * Resolves an inventory at a world point: first a block entity at the floored block position,
	 * then, only if none was found, a random entity with an inventory inside the one-block box
	 * centred on the point. Flooring sends x = 2.5 to block 2 and x = -0.5 to block -1, so points
	 * just below zero land in the right block. When FlowState.current() is non-null, the block
	 * entity is returned as soon as the block reports one and the entity search is skipped.
	 */
	public static final strictfp Inventory getContainerAt(final World worldView, final double x, final double y, final double z) {
		final long key = seed ^ 0x3552bc6f9a6bd81aL ^ 0x3552ebbe432084f6L;
		String[] cacheKeys = FlowState.current();
		Inventory container = null;
		int ix = MathUtil.floor(x);
		int iy = MathUtil.floor(y);
		int iz = MathUtil.floor(z);
		BlockPos pos = new BlockPos(ix, iy, iz);
		BlockState state = worldView.getBlockState(pos).getState();
		if (state.hasBlockEntity()) {
			final TileEntity entity = worldView.getBlockEntity(pos);
			if (cacheKeys != null) {
				return (Inventory) entity;
			}
			if (entity instanceof Inventory) {
				container = (Inventory) entity;
				// try getting from block state
				if (container instanceof ChestTileEntity && state.getBlock() instanceof ChestBlock) {
					// For a chest tile under a ChestBlock the inventory comes from
					// ChestBlock.getContainer for this position rather than from the tile entity
					// itself.
					container = ((ChestBlock) state.getBlock()).getContainer(worldView, pos);
				}
			}
		}
		// try to find an entity in particular
		if (cacheKeys == null && container == null) {
			List list = worldView.getEntities((Entity) null, new BoundingBox(
				x - 0.5D, y - 0.5D, z - 0.5D, x+0.5D, y+0.5D, z+0.5D
			), EntityPredicates.HAS_INVENTORY);
			if (list.size() > 0) {
				// With several matching entities one is chosen with the world's random source, so
				// repeated calls can return different entities.
				container = (Inventory) list.get(worldView.random.nextInt(list.size()));
			}
		}
		return container;
	}
	
	/**
	 * Scans the slots of container visible from facing, or all slots for a plain Inventory, and
	 * returns early on the first slot that is empty or whose count differs from its maximum; the
	 * last return covers a scan that found no such slot. tryPushOut can end before moving anything
	 * based on this result.
	 */
	private strictfp boolean hasFreeSlot(final Inventory container, final Direction facing) {
		final long key = seed ^ 0xca90d12a3758cdf7L ^ 0xca90f6e1df6c80e9L;;
		if (container instanceof SidedInventory) {
			final SidedInventory wrapper = (SidedInventory) container;
			for (int ia : wrapper.getSlots(facing)) {
				final ItemStack stack = wrapper.getItem(ia);
				if(stack == null || stack.count != stack.getMaxStackSize()) {
					return (int) (-1719400338L ^ -1719400338L) != 0;
				}
			}
		} else {
			for (int i = (int) (-1765460986L ^ -1765460986L), size = container.getContainerSize(); i < size; i++) {
				final ItemStack stack = container.getItem(i);
				if(stack == null || stack.count != stack.getMaxStackSize()) {
					return (int) (1710094720L ^ 1710094720L) != 0;
				}
			}
		}
		return (int) (-1611449658L ^ -1611449657L) != 0;
	}
	
	/**
	 * Pulls into container and ends at the first successful transfer. With an inventory above, its
	 * slots seen from DOWN (all slots if not sided) go to placeStackCheck in order, after
	 * hasAnyStack may already have ended the call. With no inventory above, live ItemEntity
	 * objects in the block above go to tryPickUp one by one. The last return reports that nothing
	 * moved.
	 */
	public static final strictfp boolean pullItems(final HopperInventory container) {
		final long key = seed ^ 0xf33a50405ff277fbL ^ 0xf33a7cfabb8fa93eL;
		final Inventory itemTarget = getContainerAt(container);
		if (itemTarget != null) {
			final Direction dir = Direction.DOWN;
			if (hasAnyStack(itemTarget, dir)) {
				return (int) (-1292691781L ^ -1292691781L) != 0; // out of items
			}
			if (itemTarget instanceof SidedInventory) {
				final SidedInventory wrapper = (SidedInventory) itemTarget;
				final int[] iarr = wrapper.getSlots(dir);
				for (int i = (int) (-259938435L ^ -259938435L); i < iarr.length; i++) {
					if (placeStackCheck(container, itemTarget, iarr[i], dir)) {
						return (int) (-1030444045L ^ -1030444046L) != 0; // pulled an item
					}
				}
			} else {
				for (int i = (int) (-1935967405L ^ -1935967405L), size = itemTarget.getContainerSize(); i < size; i++) {
					if (placeStackCheck(container, itemTarget, i, dir)) {
						return (int) (-679760729L ^ -679760730L) != 0; // pulled an item
					}
				}
			}
		} else {
			final List<ItemEntity> items = getEntitiesOf(container.getWorld(), container.getCenterX(), container.getCenterY() + 1D, container.getCenterZ());
			final Iterator iter = items.iterator();
			while (iter.hasNext()) {
				if (tryPickUp(container, (ItemEntity) iter.next())) {
					return (int) (-1187586949L ^ -1187586950L) != 0; // picked an item
				}
			}
		}
		return (int) (-1257119638L ^ -1257119638L) != 0; // no item removed
	}

	public strictfp void setLabel(final String val) {
		label = val;
	}
	
	@Override
	public final strictfp int getMaxStackSize() {
		return (int) (-938761394L ^ -938761394L);
	}
	
	/**
	 * Checks whether itemTarget may go into slot i of container for placeStack:
	 * container.canPlaceItem must accept it first, then a SidedInventory must also accept it
	 * through dir via canPlaceItemThrough, while a plain Inventory passes on the first check
	 * alone.
	 */
	private static final strictfp boolean canExtractSlot(final Inventory container, final ItemStack itemTarget, final int i, final Direction dir) {
		final long key = seed ^ 0x5ee7141fdb586af7L ^ 0x5ee70cefc17b8b08L;
		if (!container.canPlaceItem(i, itemTarget)) {
			return (int) (-1570909453L ^ -1570909453L) != 0;
		}
		if (!(container instanceof SidedInventory)) {
			return (int) (559303197L ^ 559303196L) != 0;
		}
		final SidedInventory wrapper = (SidedInventory) container;
		if (!wrapper.canPlaceItemThrough(i, itemTarget, dir)) {
			return (int) (-1570909453L ^ -1570909453L) != 0;
		} else {
			return (int) (559303197L ^ 559303196L) != 0;
		}
	}
	
	
	// ** BLOCK INVENTORY **/
	private strictfp boolean tryPushOut() {
		// Moves items from this hopper into the inventory its facing points at, ending at the
		// first slot whose removed portion fits completely. The side given to the target is the
		// opposite of the facing, the face of the target that touches this hopper. hasFreeSlot's
		// answer can end the call before any slot is tried.
		final long key = seed ^ 0xac67837aebe4c65fL ^ 0xac67b375edb81080L;;
		final Inventory containerTarget = this.findAdjacent();
		if (containerTarget == null) {
			return (int) (599493079L ^ 599493079L) != 0;
		}
		Direction dir = ((Direction) getBlockState().getValue(ConnectorBlock.shapeProperty)).getOpposite();
		if (hasFreeSlot(containerTarget, dir)) {
			return (int) (1153374391L ^ 1153374391L) != 0; // out of slots
		}
		for (int i = (int) (1961966563L ^ 1961966563L); i < getContainerSize(); i++) {
			if (getItem(i) != null) {
				// The copy is needed because removeItem can hand back the slot's own stack object,
				// which insertStack then changes in place; restoring from the copy puts the slot
				// back exactly as it was when the target could not take everything.
				ItemStack before = getItem(i).copy();
				
				ItemStack itemTarget = this.removeItem(i, (int) (-1544800819L ^ -1544800820L));
				itemTarget = insertStack(containerTarget, itemTarget, dir);
				
				if (itemTarget != null && itemTarget.count != 0) {
					// the item could not be moved, restore the slot
					this.setItem(i, before);
				} else {
					// Only the target is marked changed here; tryTick marks this hopper once the
					// push reports success.
					containerTarget.setChanged();
					return (int) (1292503212L ^ 1292503213L) != 0; // pushed an item
				}
			}
		}
		
		// no room or no items
		return (int) (2082714767L ^ 2082714767L) != 0;
	}


	/**
	 * Offers a copy of the entity's stack to container with a null facing, so every slot is
	 * offered even on a SidedInventory. Any remainder is written back to the entity and pick keeps
	 * its initial value, so a partial pick-up does not count for pullItems; only when everything
	 * fits is the entity removed with setDead and pick set. A null entity returns at once.
	 */
	public static final strictfp boolean tryPickUp(final Inventory container, final ItemEntity entityItem) {
		final long key = seed ^ 0xf040b34a6045f70fL ^ 0xf040dc1fd7f10d28L;;
		boolean pick = (int) (-677434264L ^ -677434264L) != 0;
		if (entityItem == null) {
			return (int) (-469461698L ^ -469461698L) != 0;
		}
		ItemStack itemTarget = entityItem.getItem().copy();
		itemTarget = insertStack(container, itemTarget, null);
		// cant put any more of item
		if (itemTarget != null && itemTarget.count != 0) {
			entityItem.setEntityItemStack(itemTarget);
		} else {
			pick = (int) (980044831L ^ 980044830L) != 0;
			entityItem.setDead();
		}
		return pick;
	}

	/**
	 * Takes the whole stack out of slot i and leaves the slot empty, or returns null for an empty
	 * slot; unlike removeItem there is no count and no split.
	 */
	@Override public final strictfp ItemStack removeItemNoUpdate(final int i) {
		final long key = seed ^ 0xf3c14896c72721a7L ^ 0xf3c15ecfc4d70724L;;
		if (slots[i] != null) {
			final ItemStack item = slots[i];
			slots[i] = null;
			return item;
		} else {
			return null;
		}
	}
	
	@Override
	public final strictfp boolean hasCustomName() {
		final long key = seed ^ 0xe5b05967c86c590bL ^ 0xe5b02107e356f421L;;
		// A null or zero-length label selects the first branch and any other label the second;
		// getDisplayName and save both branch on this result.
		return label == null || label.length() <= 0 ? (int) (-659241854L ^ -659241854L) != 0 : (int) (1682896637L ^ 1682896636L) != 0;
	}

	/**
	 * Stores the stack object itself in slot i and, when its count exceeds getStackLimit(), lowers
	 * that same object's count, so the caller's reference changes too. With a limit of 16, a stack
	 * of 20 would be stored as 16 and the other 4 kept nowhere.
	 */
	@Override public final strictfp void setItem(final int i, final ItemStack itemstack) {
		final long key = seed ^ 0x1a9f556d16734033L ^ 0x1a9f1dcbc2014aaeL;;
		slots[i] = itemstack;
		if (itemstack != null && itemstack.count > this.getStackLimit()) {
			itemstack.count = this.getStackLimit();
		}
	}

	@Override
	public final strictfp double getCenterY() {
		return position.getY() + 0.5D;
	}

	@Override
	public final strictfp ItemStack getItem(final int i) {
		return slots[i];
	}
	
	/**
	 * Tries to move the stack in slot i of container into the hopper loc. An empty slot, or one
	 * canPlaceItemThrough rejects, fails at once. Otherwise part of the slot is removed and
	 * offered to loc with a null facing; any leftover makes the slot reset from the copy taken
	 * beforehand, so a partial move is undone and counts as failure. Only a full move marks
	 * container changed.
	 */
	private static final strictfp boolean placeStackCheck(final HopperInventory loc, final Inventory container, final int i, final Direction faccc) {
		final long key = seed ^ 0x785a440525370df3L ^ 0x785a35c52e4ec795L;
		final ItemStack itemSlot = container.getItem(i);
		if (itemSlot == null || !canPlaceItemThrough(container, itemSlot, i, faccc)) {
			return (int) (-360147242L ^ -360147242L) != 0;
		}
		final ItemStack before = itemSlot.copy();
		final ItemStack moved = insertStack(loc, container.removeItem(i, (int) (-1336396898L ^ -1336396897L)), null);
		if (moved != null && moved.count != 0) {
			// the item could not be moved, restore the slot
			container.setItem(i, before);
			return (int) (-360147242L ^ -360147242L) != 0;
		}
		container.setChanged();
		return (int) (-117274462L ^ -117274461L) != 0;
	}

	private static final strictfp boolean sameStack(final ItemStack one, final ItemStack other) {
		final long key = seed ^ 0xbd978280474dde2fL ^ 0xbd97baf13e08e071L;
		// Returns one constant when the items differ, the damage differs, one already holds more
		// than its own maximum, or ItemStack.tagsMatch fails, and the other constant otherwise;
		// placeStack merges into a slot only when this returns true.
		return one.getItem() != other.getItem() || one.getDamage() != other.getDamage() || one.count > one.getMaxStackSize() || !ItemStack.tagsMatch(one, other) ? (int) (-1059878440L ^ -1059878440L) != 0 : (int) (-1316375539L ^ -1316375540L) != 0;
	}
	
	public static final strictfp List getEntitiesOf(final World worldIn, final double x, final double y, final double z) {
		// Collects live ItemEntity objects through worldIn.getEntities in a box reaching half a
		// block either way from the point on each axis; pullItems passes the point one block above
		// the hopper centre.
		return worldIn.getEntities(ItemEntity.class, new BoundingBox(
			x - 0.5D, y - 0.5D, z - 0.5D, x+0.5D, y+0.5D, z+0.5D
		), EntityPredicates.ALIVE);
	}
	
	/**
	 * Tries to put itemTarget into one slot and returns what is left, null meaning all of it. If
	 * canExtractSlot refuses, the stack comes back untouched. An empty slot takes the whole stack
	 * object; a slot with a matching stack takes what fits below the maximum. Example: maximum 16,
	 * slot holds 10, incoming 9 gives room 6 and toTransfer 6, so the slot reaches 16 and 3 are
	 * returned. A non-matching stack is returned unchanged.
	 */
	private static final strictfp ItemStack placeStack(final Inventory container, ItemStack _itemTarget, final int slot, final Direction facing) {
		ItemStack itemTarget = _itemTarget; final long key = seed ^ 0x4f3c2f561e00eb14L ^ 0x4f3c4869ed339860L;;
		// try dropping into the container
		final ItemStack inventoryStack = container.getItem(slot);
		if (canExtractSlot(container, itemTarget, slot, facing)) {
			boolean dirty = (int) (-1836688894L ^ -1836688894L) != 0;
			if (inventoryStack == null) {
				container.setItem(slot, itemTarget);
				itemTarget = null; dirty = (int) (1734780897L ^ 1734780896L) != 0; // whole stack moved
			} else if (sameStack(inventoryStack, itemTarget)) {
				int room = itemTarget.getMaxStackSize() - inventoryStack.count;
				int toTransfer = Math.min(itemTarget.count, room);
				itemTarget.count -= toTransfer;
				inventoryStack.count += toTransfer;
				// dirty follows whether toTransfer is positive, so a slot with no room (room 0)
				// changes nothing and marks nothing.
				dirty = toTransfer > 0 ? (int) (-1439392735L ^ -1439392736L) != 0 : (int) (-1111250593L ^ -1111250593L) != 0;
			}
			if (dirty) {
				// mark as dirty
				if (container instanceof HopperBlockEntity) {
					// When the destination is another hopper and isBelowThreshold holds for it,
					// its cooldown is reset through setCooldown, which governs when its own
					// tryTick may run next.
					HopperBlockEntity block = (HopperBlockEntity) container;
					if (block.isBelowThreshold()) {
						block.setCooldown((int) (-379873101L ^ -379873093L));
					}
					container.setChanged();
				}
				container.setChanged();
			}
		}
		return itemTarget;
	}

	@Override
	public final strictfp int getStackLimit() {
		return (int) (739828108L ^ 739828172L);
	}
	
	public strictfp final void setCooldown(final int i) {
		this.cooldown = i;
	}

	public strictfp final boolean tryTick() {
		// One transfer round. It returns at once with no level or a remote level, when isCooling()
		// is false, or when the block state's enabled property is false. A non-empty hopper pushes
		// first via tryPushOut; then a hopper that is not full pulls via pullItems, and dirty ends
		// up set if either moved something. Pushing first means an item pulled this round is not
		// pushed out in the same round. After any move the cooldown is reset and the hopper marked
		// changed.
		final long key = seed ^ 0x78c1785dd570a44L ^ 0x78c69b82b38fddbL;
		if (level == null || level.isRemote) {
			return (int) (-1318463577L ^ -1318463577L) != 0;
		}
		if (!this.isCooling()) {
			return (int) (-1318463577L ^ -1318463577L) != 0;
		}
		if (!(Boolean) getBlockState().getValue(ConnectorBlock.enabledProperty)) {
			return (int) (-1318463577L ^ -1318463577L) != 0;
		}
		boolean dirty = (int) (912902755L ^ 912902755L) != 0;
		if (!this.isEmpty()) {
			dirty = this.tryPushOut();
		}
		if (!isFull()) {
			if (pullItems(this) || dirty) {
				dirty = (int) (-1384894584L ^ -1384894583L) != 0;
			} else {
				dirty = (int) (-1642328979L ^ -1642328979L) != 0;
			}
		}
		if (dirty) {
			this.setCooldown((int) (-841729806L ^ -841729798L));
			this.setChanged();
			return (int) (227711868L ^ 227711869L) != 0;
		} else {
			return (int) (-1318463577L ^ -1318463577L) != 0;
		}
	}

	private static final strictfp String bytesToString(final byte[] buffer) {
		// Turns decrypted bytes into chars: each byte's unsigned value is compared with two
		// thresholds to decide whether it forms a char alone, with the next byte, or with the next
		// two. The output array is sized to the input length, which is enough because every char
		// uses at least one byte, and i counts the chars written so the result is trimmed to them.
		// The three-byte branch runs only when enough bytes remain; otherwise that lead byte is
		// dropped.
		int i = 0; char[] arr = new char[buffer.length];
		for (int n = 0, num = arr.length; n < num; n += 1) {
			int j = buffer[n] & (int) (1207445160L ^ 1207445079L);
			if (j < (int) (748881147L ^ 748880955L)) {
				arr[i++] = (char) (j);
			} else if (j < (int) (-958553139L ^ -958553299L)) {
				final char top = (char)((char) (j & (int) (2130318921 ^ 2130318934)) << (int) (1026641378L ^ 1026641380L));
				arr[i++] = (char) (top | (char)(buffer[++n] & (int) (738772914L ^ 738772877L)));
			} else if (n < (num-(int) (-1176065807L ^ -1176065805L))) {
				final char top = (char)((char) (j & (int) (-633041392 ^ -633041377)) << (int) (285659367L ^ 285659371L));
				arr[i++] = (char) (top | (char)((char)(buffer[++n] & (int) (1162420204L ^ 1162420179L)) << (int) (636564531 ^ 636564533)) | (char)(buffer[++n] & (int) (-839287742L ^ -839287683L) ));
			}
		}
		return new String(arr, (int) (663611794 ^ 663611794), i);
	}

	private final strictfp boolean isEmpty() {
		// Returns early on the first occupied slot; tryTick only calls tryPushOut when this is
		// false.
		for (ItemStack stack : slots) {
			if (stack != null) {
				return (int) (-2062208994L ^ -2062208994L) != 0;
			}
		} return (int) (866716086L ^ 866716087L) != 0;
	}

	private final strictfp boolean isFull() {
		// Returns early on the first slot that is empty or not at its maximum count; tryTick only
		// pulls when this is false.
		for (ItemStack stack : slots) {
			if (stack == null || stack.count != stack.getMaxStackSize()) {
				return (int) (938662721L ^ 938662721L) != 0;
			}
		} return (int) (1908068199L ^ 1908068198L) != 0;
	}

	@Override public final strictfp void clearContent() {
		for (int i = (int) (1400129679L ^ 1400129679L); i < slots.length; i++) {
			slots[i] = null;
		}
	}

	@Override public final strictfp int getField(int i) {
		return (int) (-1862972287L ^ -1862972287L);
	}

	@Override
	public final strictfp TextComponent getDisplayName() {
		// Uses the label when hasCustomName holds, otherwise the default string from stringSite6,
		// and wraps the text in a PlainTextComponent.
		final long key = seed ^ 0x164cf2a5d9f131e0L ^ 0x164cc7e0fef6550cL;
		final String text;
		if (hasCustomName()) {
			text = this.label;
		} else {
			text = stringSite6((int) (-1084479820L ^ -1084468044L), 0x32ab71332c072976L ^ 0x726833d9d981d5b1L ^ key);
		}
		return new PlainTextComponent(text);
	}

	@Override public final strictfp void save(final CompoundTag tag) {
		// Writes state into tag: each occupied slot becomes a compound holding its index as a byte
		// plus the stack's own data, then the list, the cooldown and, only with a custom name, the
		// label. Empty slots are left out, and saveAdditional relies on the stored byte to put
		// each stack back in its slot; a byte keeps the index intact only while slots has no more
		// than 127 entries.
		final long key = seed ^ 0x886d8abd9d724e9bL ^ 0x886d9d017ad6d78dL; super.save(tag);
		final TagList items = new TagList();
		for (int i = (int) (-1624430789L ^ -1624430789L); i < slots.length; i++) {
			if (slots[i] != null) {
				final CompoundTag item = new CompoundTag();
				item.putByte( stringSite10((int) (1541956476L ^ 1541935209L), 0x6b66247b243dcd6L ^  0x5f72b40f4183dcf3L ^ key), (byte) i);
				slots[i].save(item);
				items.add(item);
			}
		}
		tag.put( stringSite7((int) (-1730503731L ^  -1730489303L), 0xd6964497c64c782aL ^ 0x92bd062aaca9c4f1L ^ key), items);
		tag.putInt( stringSite8((int) (-672333405L ^  -672301123L), 0x812fe8bbca9c532aL ^  0xa31844b9a5165e0cL ^ key), cooldown);
		if (hasCustomName()) {
			tag.putString( stringSite9((int) (1538418194L ^  1538409230L), 0xa2c02831bf631b5L ^ 0x40b05061705ce793L  ^ key), label);
		}
	}

	private final strictfp Inventory findAdjacent() {
		// Looks up the inventory in the neighbouring block the facing points at, adding the
		// facing's step on each axis; integer block coordinates are passed, which the flooring in
		// getContainerAt leaves unchanged.
		Direction facing = ((Direction) getBlockState().getValue(ConnectorBlock.shapeProperty));
		return getContainerAt(getWorld(), 
			position.getX() + facing.getStepX(),
			position.getY() + facing.getStepY(),
			position.getZ() + facing.getStepZ()
		);
	}

	@Override
	public final strictfp int getContainerSize() {
		return slots.length;
	}

	@Override
	public final strictfp boolean stillValid(final Player player) {
		final long key = seed ^ 0x1a3f81e52182d994L ^ 0x1a3f8b9e1a6b9913L;;
		// The player may use the hopper only while the world still holds this exact object at its
		// position and the player is within a squared distance of 64, that is 8 blocks, of the
		// block centre.
		if (level.getBlockEntity(position) != this) {
			return (int) (-544810233L ^ -544810233L) != 0;
		}
		return !(
			player.distanceToSqr(position.getX() + 0.5D, position.getY() + 0.5D, position.getZ() + 0.5D) <= 64.0D) ? (int) (-544810233L ^ -544810233L) != 0 : (int) (1630930333 ^ 1630930332) != 0;
	}

	public strictfp final boolean isBelowThreshold() {
		final long key = seed ^ 0xa74e477eb759d60dL ^ 0xa74e492e85fa24e9L;;
		// Compares cooldown with a fixed limit; placeStack consults it before resetting another
		// hopper's cooldown.
		return cooldown <= (int) (-963796008L ^ -963796007L) ? (int) (1875195090L ^ 1875195091L) != 0 : (int) (-1035662853L ^ -1035662853L) != 0;
	}

	@Override
	public final strictfp double getCenterZ() {
		return position.getZ() + 0.5D;
	}

	@Override
	public strictfp final void update() {
		final long key = seed ^ 0xef2d513296479ee3L ^ 0xef2d0ac2ee6f59b6L;;
		// Per-tick entry point that acts only when level is set and not remote. The countdown is
		// lowered before isCooling is checked, so each value given to setCooldown is worked off
		// one call at a time. When the check passes, cooldown is first set to a fixed value and
		// then tryTick runs, which may set it again after a transfer.
		if (level == null || level.isRemote) {
			return;
		}
		cooldown -= (int) (-538000794L ^ -538000793L);
		if (!isCooling()) {
			return;
		}
		this.setCooldown((int) (-1934819348L ^ -1934819348L));
		this.tryTick();
	}

	private static final strictfp String decodeString(final int v1, final long key) {
		// Returns the plain string for one entry, decrypting it on first use. The index is v1
		// XORed with the low bits of key and a constant, so v1 and key must arrive as the pair the
		// caller was built with. A thread's first call creates its cipher objects and stores them
		// in threadCache under its id. A DES key is built from the bytes of key, and
		// stringTable4[index] goes through doFinal and bytesToString; decodedCache keeps the
		// result so later calls skip the crypto.
		try {
			final int index = v1 ^ (int) (key & (0xe16ec36bcd878f4L ^ 0xe16ec36bcd8070bL)) ^ (int) (-891456972L ^ -891468290L);
			if (decodedCache[index] == null) {
				Object[] temp;
				try {
					final Long threadId = Thread.currentThread().getId();
					temp = (Object[]) threadCache.get(threadId);
					if (temp == null) {
						temp = new Object[ (int) (296536414L ^ 296536413L) ];
						temp[ (int) (-174509999 ^ -174509999) ] = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
						temp[ (int) (402441698L ^ 402441699L) ] = SecretKeyFactory.getInstance( "DES" );
						temp[ (int) (304718188L ^ 304718190L) ] = new IvParameterSpec( new byte[ (int) (401852570 ^ 401852562) ] );
						threadCache.put(threadId, temp);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment63", e);
				}
				
				final byte[] bytes = new byte[ (int) (-271735349L ^ -271735357L) ];
				// Key bytes: the first comes from the high end of key, and each later one from
				// shifting key left by a multiple of a fixed step and keeping its top byte.
				bytes[ (int) (-687888427L ^ -687888427L) ] = (byte) (key >>> (int) (-54940776L ^ -54940768L));
				for (int i1 = (int) (-1870467644 ^ -1870467643), num1 = (int) (-388178505 ^ -388178497); i1 < num1; i1 += 1) {
					bytes[i1] = (byte) ( (key << (i1 * (int) (1492943407L ^ 1492943399L))) >>> (int) (-1415834247L ^ -1415834303L) );
				}
				DESKeySpec key2 = new DESKeySpec( bytes );
				SecretKey secStr = ((SecretKeyFactory) temp[ (int) (395360897L ^ 395360896L) ]).generateSecret( key2 );
				((Cipher) temp[ (int) (1018800485L ^ 1018800485L) ]).init( (int) (222637466L ^ 222637464L), secStr, (IvParameterSpec) temp[ (int) (-1022605203 ^ -1022605201) ] );
				byte[] str = stringTable4[index].getBytes("ISO-8859-1");
				decodedCache[index] = bytesToString( ((Cipher) temp[ (int) (-2090004231L ^ -2090004231L) ]).doFinal(str) );
			}
			return decodedCache[index];
		} catch (Throwable t) {
			// Checked exceptions from the crypto calls leave unwrapped through rethrowUnchecked.
			throw rethrowUnchecked(t);
		}
	}

	static {
		try {
			// Runs once at class load, after seed is set: creates threadCache, builds a DES cipher
			// keyed from seed with the same byte layout decodeString uses, decrypts the packed
			// tables into stringTable4 and creates an empty decodedCache. Any failure escapes
			// class initialisation, after which the class cannot be used.
			HopperBlockEntity.threadCache = new HashMap( (int) (329386415L ^ 329386402L) );
			long pseudoName = 0x29245c340d2dc12L ^ 0x2920eadfdde1167L ^ seed;
			final Cipher cipher = Cipher.getInstance( (String) "DES/CBC/PKCS5Padding" );
			final int ecoLen = (int) (-1623318745L ^ -1623318747L);
			final SecretKeyFactory skf = SecretKeyFactory.getInstance( (String) "DES" );
			final byte[] bytes = new byte [(int) (1695110889L ^ 1695110881L)];
			bytes[(int) (-925961242 ^ -925961242)] = (byte) (pseudoName >>> (int) (-2084421091L ^ -2084421083L));
			for (int i2 = (int) (2132916121L ^ 2132916120L), num2 = (int) (-1018046646 ^ -1018046654); i2 < num2; i2 += 1) {
				bytes[i2] = (byte) ( (pseudoName << (i2 * (int) (-217029569L ^ -217029577L))) >>> (int)(1541116626 ^ 1541116650) );
			}
			final DESKeySpec spec = new DESKeySpec( bytes );
			SecretKey key = skf.generateSecret( spec );
			cipher.init( ecoLen, key, new IvParameterSpec( new byte[ (int) (-334505459L ^ -334505467L) ] ) );
			
			// two packed tables of encrypted strings, each chunk prefixed by its length
			final String[] table = new String[ (int) (626015864L ^ 626015858L) ];
			int idx = 0;
			String tableA = "";
			int len = "".length();
			int part = (int) (857679765L ^ 857679797L);
			int begin = (int) (979598375L ^ -979598376L);
			boolean secondTable = false;
			// begin steps past the current length character, part characters are decrypted and
			// interned as one entry, and the character after them gives the next entry's length.
			// When a table is used up the loop switches to the second one once, then stops.
			while (true) {
				begin++;
				final String cell = tableA.substring(begin, begin + part);
				table[idx++] = bytesToString( cipher.doFinal(cell.getBytes("ISO-8859-1")) ).intern();
				if ((begin += part) < len) {
					part = tableA.charAt(begin);
					continue;
				}
				if (secondTable) {
					break;
				}
				tableA = "";
				len = "".length();
				part = (int) (1022007360L ^ 1022007400L);
				begin = (int) (-1165614257L ^ 1165614256L);
				secondTable = true;
			}
			stringTable4 = table;
			HopperBlockEntity.decodedCache = new String[(int) (-789398653L ^ -789398647L)];
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite cs, final String s, final Object[] extra) {
		// Decodes the string from the (int, long) pair carried in extra, then relinks the call
		// site to a constant handle with those two arguments dropped, so later calls on that site
		// return the same String without decoding; it also returns the string for the current
		// call.
		String str = decodeString( ( (Integer) extra[ (int) (1679753717L ^ 1679753717L) ] ).intValue(), ( (Long) extra[ (int) (-592972729L ^ -592972730L) ] ).longValue() );
		MethodHandle constantHandle = MethodHandles.constant(String.class, str);
		cs.setTarget( MethodHandles.dropArguments(constantHandle, (int) (1835452103L ^ 1835452103L), new Class[]{ int.class, long.class }) );
		return str;
	}
	

	@Override public final strictfp boolean canPlaceItem(final int i, final ItemStack itemstack) {
		return (true ^ false) == true;
	}

	private static final strictfp java.lang.invoke.CallSite bootstrapSite(final java.lang.invoke.MethodHandles.Lookup caller, final String s, final java.lang.invoke.MethodType m) {
		// Builds a MutableCallSite of type m whose first target collects the call's arguments into
		// an Object[] and passes them, after caller, the site and s, to the handle from
		// constantHandle(); explicitCastArguments fits that back to m so invokeExact with (int,
		// long) matches. Linking errors are wrapped together with s and m.
		final MutableCallSite cs = new MutableCallSite(m);
		try {
			final MethodHandle pre = constantHandle().asCollector(Object[].class, m.parameterCount());
			final Object[] leading = new Object[] { caller, cs, s };
			cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(pre, (int) (-1478050115L ^ -1478050115L), leading), m));
		}
		catch (Exception ex) {
			throw new RuntimeException(" /trolmoment63" + " : " + s + " : " + m.toString(), ex);
		}
		return cs;
	}
	
	@Override public final strictfp ItemStack removeItem(final int i, final int j) {
		// Removes up to j items from slot i. An empty slot gives null; if the slot holds j or
		// fewer, the stack object itself leaves and the slot is cleared (3 held, j = 5: all 3
		// leave). Otherwise split(j) takes part of the stack, and the slot is cleared if that left
		// a zero count.
		final long key = seed ^ 0xce2d65f711db8143L ^ 0xce2d5cffc8528295L;;
		if (slots[i] == null)
		{
			return null;
		}
		else if (slots[i].count <= j)
		{
			final ItemStack rslt = slots[i];
			slots[i] = null;
			return rslt;
		}
		else
		{
			final ItemStack rslt = slots[i].split(j);
			
			if (slots[i].count == 0) {
				slots[i] = null;
			}
			
			return rslt;
		}
	}
	
	/**
	 * Throws t unchanged, checked or not: T is inferred as an unchecked type at the call site and
	 * the cast to T is erased, so nothing wraps it; the RuntimeException return type lets callers
	 * write throw rethrowUnchecked(t).
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Returns the string for (flags, rtSig) through a call site linked once and kept in
	 * CallSiteLinker cell 0. The first call builds the site with CallSiteLinker.site,
	 * bootstrapHandle() and stringType(); a LinkageError is stored instead, so each later call
	 * rethrows that same error. The target is invoked exactly with (int, long). stringSite1 to
	 * stringSite10 repeat this on cells 2 to 11.
	 */
	private static String stringSite0(int flags, long rtSig) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 0);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(0, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(flags, rtSig);
		}
		catch (Throwable t2) {
			throw CallSiteLinker.pass(t2);
		}
	}
	
	/**
	 * Looks up, once, a static method of this class with the shape from bootstrapType() and keeps
	 * the handle in cell 1; a failed lookup becomes a LinkageError through CallSiteLinker.failure
	 * and is stored, so later calls throw it again.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 1);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HopperBlockEntity.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException e2) {
				cs = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e2));
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(1, null, err);
			}
		}
		return (MethodHandle)cs.get();
	}
	
	private static MethodType bootstrapType() {
		// (Lookup, String, MethodType) returning CallSite, matching the three arguments each
		// string site passes to CallSiteLinker.site.
		Class<?>[] arrc = new Class[3];
		arrc[0] = MethodHandles.Lookup.class;
		arrc[1] = String.class;
		arrc[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, arrc);
	}
	
	private final static MethodType stringType() {
		// (int, long) returning String, the type every string call site must have;
		// CallSiteLinker.site compares the linked target's type with it.
		Class<?>[] arrclass = new Class[2];
		arrclass[0] = int.class;
		arrclass[1] = long.class;
		return MethodType.methodType(String.class, arrclass);
	}

	
	/**
	 * Same pattern on cell 2; each site needs its own cell, because a shared cell would hand one
	 * site's already linked constant to the other.
	 */
	private static String stringSite1(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 2);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(2, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite2(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 3);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(3, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite3(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 4);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(4, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite4(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 5);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(5, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite5(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 6);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(6, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite6(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 7);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(7, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite7(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 8);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(8, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite8(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 9);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(9, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite9(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 10);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(10, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	
	private static String stringSite10(int n, long n2) {
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 11);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(11, null, err);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, n2);
		}
		catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodHandle constantHandle() {
		// Like bootstrapHandle, but for the (Lookup, MutableCallSite, String, Object[]) returning
		// Object shape from constantType(), cached in cell 12.
		CallSiteLinker cs = CallSiteLinker.cells.get((int) 12);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(HopperBlockEntity.class, "", constantType()), null);
			}
			catch (ReflectiveOperationException e) {
				cs = CallSiteLinker.keep(12, null, CallSiteLinker.failure(e));
			}
			catch (LinkageError err) {
				cs = CallSiteLinker.keep(12, null, err);
			}
		}
		return (MethodHandle)cs.get();
	}
	
	private static MethodType constantType() {
		Class<?>[] arrc = new Class[4];
		arrc[0] = MethodHandles.Lookup.class;
		arrc[1] = MutableCallSite.class;
		arrc[2] = String.class;
		arrc[3] = Object[].class;
		return MethodType.methodType(Object.class, arrc);
	}

	/**
	 * Write-once holder for one lazily linked handle or call site, storing either the value or the
	 * LinkageError raised while linking it.
	 */
	private static final class CallSiteLinker
	{
		/**
		 * Thirteen cells, indexes 0 to 12, shared by the eleven string sites and the two handle
		 * lookups.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells;
		final Object value;
		final LinkageError error;
		
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
			// Stores a result only if the cell is still empty and then returns whatever the cell
			// holds, so two threads linking the same cell at once both use the first result
			// stored.
			CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
			return CallSiteLinker.cells.get(n);
		}
		
		Object get() {
			// Rethrows the stored linkage error on each call; otherwise returns the value.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				// Runs the bootstrap with args (lookup, name, type) and checks that it returned a
				// CallSite whose target type equals args[2]; Errors pass through unchanged and any
				// other Throwable is wrapped in BootstrapMethodError.
				Object n = bootstrap.invokeWithArguments(args);
				if (!(n instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)n).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return n;
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// The bootstrap must take at least two parameters with a Lookup first; its result
				// then goes through an identity handle for the class in args[2], which converts it
				// to that type.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			// Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
			// otherwise the checks run in order and the last match wins over
			// IncompatibleClassChangeError, and the cause is the original cause or the exception
			// itself.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}
		
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// Same unchecked rethrow as rethrowUnchecked, letting Throwables from invokeExact
			// leave the string sites unwrapped.
			throw (T)throwable;
		}
		
		static {
			cells = new AtomicReferenceArray<CallSiteLinker>((int)13);
		}
	}
}
