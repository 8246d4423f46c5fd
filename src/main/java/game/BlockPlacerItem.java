/*
 * Places the block given at construction when this item is used on a world position. onItemUse
 * reads the clicked block and picks a target: the clicked spot if it is replaceable or is a
 * layered block below one layer, otherwise the neighbour on the clicked side. It then checks edit
 * permission, stack count and world placement rules, sets the new state, applies stack data, plays
 * the place sound and uses up one item. When FlowState.current() is non-null, it only reports
 * whether the clicked block is replaceable and places nothing.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class BlockPlacerItem extends Item {

	/**
	 * Block this item places; the local owner in onItemUse is the clicked block instead.
	 */
	private transient Block owner;
	private static transient long key = Bootstrap2.combine(0xEFFFFEDEB404AAA1L ^ 0xAB85DE2FE244201BL, 0xC7F7D429D7C3EB24L ^ 0x954B9256CCBF5FF9L, MethodHandles.lookup().lookupClass()).update(0x1E5ECA7A699CAC9BL ^ 0x1E5E715316B857DDL);
	public static transient boolean stepGuard;

	@Override
	public strictfp boolean onItemUse(ItemStack item, Player player, World world, BlockPos position, Direction side, float hitX, float hitY, float hitZ) {
		long mangledFlag = key ^ (0xEDBF36D98BC2F878L ^ 0xEDBF37D54632FBF1L);
		String[] strings = FlowState.current();
		BlockState stateInfo = world.getBlockState(position);
		String[] carrier = strings;
		Block owner = stateInfo.getBlock();
		try {
			// with flags present only replaceability is reported
			if (carrier != null)
				return owner.isReplaceable(world, position);

			boolean facingUp = false;
			// A layered block below one layer keeps the clicked position and is treated as clicked
			// from above, so the new block replaces it in place.
			if (owner == Blocks.layered) {
				if (stepGuard)
					throw null;
				int layers = (Integer) stateInfo.getValue(CustomBlock.heightProperty);
				if (stepGuard)
					throw null;
				if (layers < 1) {
					if (stepGuard)
						throw null;
					side = Direction.UP;
					facingUp = true;
				}
			}
			if (!facingUp) {
				if (stepGuard)
					throw null;
				// A block that cannot be replaced moves the target to the neighbouring position on
				// the clicked side.
				if (!owner.isReplaceable(world, position)) {
					if (stepGuard)
						throw null;
					position = position.offset(side);
				}
			}

			if (!player.canEdit(position, side, item)) {
				if (stepGuard)
					throw null;
				return false;
			}
			// An empty stack cannot place anything, even if every other check passes.
			if (item.count == 0) {
				if (stepGuard)
					throw null;
				return false;
			}
			// World placement rules are checked before any state changes, so a refusal leaves the
			// world and the stack untouched.
			if (!world.canPlace(this.owner, position, false, side, null, item)) {
				return false;
			}
			if (stepGuard)
				throw null;

			BlockState newStateInfo = this.owner.getPlacementState(world, position, side, hitX, hitY, hitZ, 0, player);
			// A refused state change returns false without playing a sound or consuming the item.
			if (!world.setBlockState(position, newStateInfo, 3)) {
				return false;
			}
			if (stepGuard)
				throw null;

			// The state is read again because the block now at the position may differ from the
			// one requested; stack data and onPlacedBy apply only if it is still this item's
			// block.
			stateInfo = world.getBlockState(position);

			if (stateInfo.getBlock() == this.owner) {
				if (stepGuard)
					throw null;
				BlockItem.applyStackData(world, player, position, item);
				stateInfo.getBlock().onPlacedBy(world, position, stateInfo, player, item);
				if (stepGuard)
					throw null;
			}

			// Sound plays at the block centre with volume averaged against 1 and pitch at 80%; a
			// sound type of volume 1.0 and pitch 1.0 gives 1.0 and 0.8.
			world.playSound(position.getX() + 0.5F, position.getY() + 0.5F, position.getZ() + 0.5F, this.owner.soundType.getPlaceSound(), (this.owner.soundType.getVolume() + 1.0F) / 2.0F, this.owner.soundType.getPitch() * 0.8F);
			// One item is consumed only after a successful placement.
			item.count--;
		} catch (FlowException cause) {
			throw rethrowUnchecked(cause);
		}
		return true;
	}

	private static final strictfp FlowException rethrowUnchecked(FlowException cause) {
		return cause;
	}

	public BlockPlacerItem(Block owner) {
		this.owner = owner;
	}
}
