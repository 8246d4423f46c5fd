/*
 * A tool item that passes its material, a 1.0F value and a shared set of ten blocks to the
 * ModifierEffect superclass. When no name table is active, canHarvest accepts only the snow layer
 * and snow blocks.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Set;
import game.Block;
import game.Blocks;
import game.Item.ToolMaterial;

public final class ShovelItem extends ModifierEffect {

	private static transient Set blocked;
	private static transient long keySeed3 = Bootstrap2.combine(0xc68a96955d7aa7c0L^0x730f3c707a24f191L, 0x91da35da980a6eadL^0xf0e2ddfd21eb385L, MethodHandles.lookup().lookupClass()).update(0xe61c47b00042f5efL^0xe61c3b6507ad4a50L);
	public static transient boolean guardFlag;
	
	@Override
	public strictfp boolean canHarvest(final Block type) {
		long key = keySeed3^(0xeaf4d75901362bb6L^0xeaf4b9cfa3ec3781L);
		String[] names = FlowState.current();
		// Starts with the snow layer and falls back to snow. For example, SNOW fails the first
		// test, then matches once harvestable is switched.
		Block harvestable = Blocks.SNOW_LAYER;
		try {
			// a non-null name table only compares against the snow layer
			if (names == null) {
				if (type == harvestable) {
					return true;
				}
				if(guardFlag) throw null;
				harvestable = Blocks.SNOW;
			}
			return type == harvestable;
		} catch (FlowException e) {
			throw rethrow(e);
		}
	}
	
	public ShovelItem(ToolMaterial material) {
		super(1.0F, material, blocked);
	}
	
	private static final strictfp FlowException rethrow(final FlowException e) {
		return e;
	}

	static {
		// Runs at class load, before any constructor can pass blocked to super, so the set is
		// already filled. Sets.newHashSet builds a new set from the array, and all instances share
		// that one set.
		final Block[] types = new Block[10];
		types[0] = Blocks.CLAY;
		types[1] = Blocks.DIRT;
		types[2] = Blocks.FARMLAND;
		types[3] = Blocks.GRASS;
		types[4] = Blocks.GRAVEL;
		types[5] = Blocks.MYCELIUM;
		types[6] = Blocks.SAND;
		types[7] = Blocks.SNOW;
		types[8] = Blocks.SNOW_LAYER;
		types[9] = Blocks.SOUL_SAND;
		ShovelItem.blocked = Sets.newHashSet(types);
	}
}
