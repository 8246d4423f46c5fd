/*
 * A glass-material, sand-colored block in the blocks tab that drops the dust item.
 */
package game;

import java.util.Random;

public final class DustBlock extends Block {

	protected DustBlock() {
		super(Material.GLASS, MapColor.SAND);
		setCategory(CreativeTab.BLOCKS);
	}

	@Override
	public int getDropCount(Random random) {
		// Yields 3 to 7 drops.
		return 3 + random.nextInt(5);
	}

	@Override
	public int getDropCountWithBonus(int level, Random random) {
		// Adds 0 to level extra drops, capped at nine: base 7 plus 3 gives 10, clipped to 9. A
		// negative level makes nextInt throw.
		return Math.min(9, getDropCount(random) + random.nextInt(level + 1));
	}

	@Override
	public Item getDroppedItem(BlockState stack, Random random, int level) {
		return Items.DUST;
	}
}
