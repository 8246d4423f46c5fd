package game;

import common.Bootstrap2;
import common.FlowState;
import __.MathUtil;
import world.BlockPos;

import java.lang.invoke.MethodHandles;

/** 
 * Item that places an entry on the top or on a side of a position.
 */
public final class PlacementCheck extends Item {

	private static transient long $ck = Bootstrap2.combine(0x1addd792b8a9f766L ^ 0x6fd29b3aea70a0eaL,
			0xc6132f2d36ebfaf5L ^ 0x74e038c46f7edbd9L, MethodHandles.lookup().lookupClass())
			.update(0x54e0e862e69645b7L ^ 0x54e09abb5a0d222aL);

	public static transient boolean $tampered;

	/** 
	 * Creates the item with a limit of 16.
	 */
	public PlacementCheck() {
		maxStackSize = 16;
		setCreativeTab(CreativeTab.DECORATIONS);
	}

	/** 
	 * Attempts to place an entry against the given side of the position.
	 * 
	 * @param source		The stack, used up by one on success.
	 * @param checker		The placer, whose angle sets the rotation on the top side.
	 * @param settings		The settings to place in.
	 * @param position		The position that is clicked.
	 * @param action		The side that is clicked.
	 * @param cost			Unused.
	 * @param weight		Unused.
	 * @param alt			Unused.
	 * 
	 * @return Whether the placement was handled. 
	 */
	@Override
	public boolean check(ItemStack source,
				Player checker, 
				World settings, 
				BlockPos position, 
				Direction action, 
				float cost, 
				float weight, 
				float alt) {

		String[] names = FlowState.current();
		// Nothing is placed against the bottom side
		if (action == Direction.DOWN) {

			return false;
		}

		boolean result = settings.getBlockState(position).getBlock().getMaterial().isSolid();

		if (names == null) {

			// The clicked entry must have a result
			if (!result) {
				if ($tampered)
					throw null;
				return false;
			}

			position = position.offset(action);

			// The placer must be allowed at the new position
			if (!checker.check(position, action, source)) {
				if ($tampered)
					throw null;
				return false;
			}
		}

		result = Blocks.standingSign.canPlaceBlockAt(settings, position);

		if (names == null && !result) {
			if ($tampered)
				throw null;
			return false;
		}

		result = settings.isRemote;

		if (names != null)
			return result;

		if (result) {
			if ($tampered)
				throw null;
			return true;
		}

		if (action == Direction.UP) {

			// Store the rotation derived from the placer's angle
			int offset = MathUtil.floorToInt((checker.rotationYaw + 180.0F) * 16.0F / 360.0F + 0.5) & 15;

			settings.place(position, 
					Blocks.standingSign.getDefaultState().withProperty(SignBlock.ROTATION, Integer.valueOf(offset)), 
				3);
		} else {
			settings.place(position, 
					Blocks.wallSign.getDefaultState().withProperty(SignBlock.FACING, action), 
				3);
			if ($tampered)
				throw null;
		}

		source.count -= 1;
		TileEntity slot = settings.getTileEntity(position);

		if (!(slot instanceof SignBlockEntity))
			return true;

		if ($tampered)
			throw null;
		boolean handled = BlockItem.applyStackData(settings, checker, position, source);

		if ($tampered)
			throw null;
		if (handled)
			return true;

		if ($tampered)
			throw null;
		checker.openEditSign((SignBlockEntity) slot);

		if ($tampered)
			throw null;
		return true;
	}
}
