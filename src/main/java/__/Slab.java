/*
 * Defines a thin block that rests on still water. Its bounds span the full block width at one
 * sixty-fourth of a block high. It connects only upward, and boats pass through it. canBlockStay
 * keeps it within heights 0 to 255, on a water block whose LEVEL is 0. Its color methods return
 * fixed values.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import game.World;
import game.BlockState;
import game.Material;
import game.Property;
import game.TileEntity;
import game.Direction;
import world.BlockPos;
import game.BushBlock;
import game.RenderLayer;
import game.LiquidBlock;
import game.BlockAccess;
import geometry.BoundingBox;
import worldgen.Boat;

public final class Slab extends BushBlock {

	public static transient boolean debugFlag;
	private static transient long key =
			Bootstrap2.combine(0x1d79d5b7c936a486L ^ 0xbbac8f513b546455L, 0xfddf2c3a1cd42831L ^ 0x8779db8a87a49a97L,
					MethodHandles.lookup().lookupClass())
			.update(0x5833ed5ba574b3fdL ^ 0x583383b62e0bd1c0L);

	@Override
	public strictfp int getMetaFromState(final BlockState state) {
		return 0;
	}

	@Override
	protected strictfp boolean canConnect(final Direction face) {
		var k = key ^ (0xf26accc5d979d670L ^ 0xf26abf0efc55c1efL);
		int retval;
		if (face == Direction.UP) {
			retval = 1;
			return retval != 0;
		}
		retval = 0x00;
		return retval != 0;
	}

	public Slab() {
		// With r = 0.5 the x and z bounds run from 0 to 1, and 0.0625F/4.0F gives a height of
		// 0.015625.
		var r = 0.5F;
		setBounds(0.5F - r, 0.00F, 0.5F - r, 0.5F + r, 0.0625F/4.0F, 0.5F + r);
		setRenderType(RenderLayer.SOLID);
	}

	@Override
	public strictfp void addCollisionBoxesToList(final World level, final BlockPos pos, final BlockState state, final BoundingBox box, final List list, final Entity entity) {
		var k = key ^ (0xaac6c80fc095888fL ^ 0xaac697e8faedf849L);
		// Boats get no collision boxes added, so they move through the block; other entities, and
		// a null entity, get the parent's boxes.
		if (entity != null) {
			if (entity instanceof Boat) {
				return;
			}
			if (debugFlag) {
				throw null;
			}
		}

		super.addCollisionBoxesToList(level, pos, state, box, list, entity);
		if (debugFlag) {
			throw null;
		}
	}

	@Override
	public strictfp boolean canBlockStay(final World level, final BlockPos pos, final BlockState state) {
		var k = key ^ (0x3b4b4f31908b9b71L ^ 0x3b4b254f56eae199L);
		var names = FlowState.current();

		int retval;
		// y must fall in 0 to 255: negative values and values of 256 or more fail.
		int y = pos.getY();
		if (names != null) {
			return (y & 1) != 0;
		}
		if (y < 0) {
			return false;
		}
		if (debugFlag) {
			throw null;
		}
		y = pos.getY();
		if (y >= 256) {
			return false;
		}
		if (debugFlag) {
			throw null;
		}

		// Despite its name, this holds the state one block below pos, and that block's material
		// must be water.
		BlockState above = level.stateAt(pos.down());
		if (above.getBlock().getMaterial() != Material.WATER) {
			return false;
		}
		if (debugFlag) {
			throw null;
		}

		// Only a LEVEL of 0 passes, so water at any other level rejects the block.
		retval = (Integer) above.get(LiquidBlock.LEVEL);
		if (retval != 0) {
			return false;
		}
		if (debugFlag) {
			throw null;
		}
		return true;
	}

	@Override
	public strictfp BoundingBox getCollisionBoundingBox(final World level, final BlockPos pos, final BlockState state) {
		// Offsets the block's local bounds by pos, giving a world-space box with the same thin
		// height.
		return new BoundingBox(pos.getX() + minX, pos.getY() + minY, pos.getZ() + minZ, pos.getX() + maxX, pos.getY() + maxY,
				pos.getZ() + maxZ);
	}

	@Override
	public strictfp int getRenderColor(final BlockState state) {
		return 7455580;
	}

	@Override
	public strictfp int colorMultiplier(final BlockAccess light, final BlockPos pos, final int i) {
		return 2129968;
	}

	@Override
	public strictfp int getBlockColor() {
		return 7455580;
	}
}
