/*
 * Gives ore blocks their drops by comparing this block with the Blocks constants: the item, base
 * count, dye damage and experience range are chosen per ore. Any other block drops one of itself
 * with no bonus or experience. The bonus count and the experience drop both check whether
 * getItemDropped differs from the block's own item.
 */
package __;

import java.util.Random;
import game.World;
import game.Block;
import game.Blocks;
import game.BlockState;
import game.Item;
import game.Items;
import game.Material;
import game.MapColor;
import game.CreativeTab;
import game.DyeColor;
import world.BlockPos;

public final class SpawnRule extends Block {
	@Override
	public int quantityDroppedWithBonus(final int iteration, final Random random) {
		// With iteration 2, nextInt(4)-1 gives -1 to 2, clamped to 0 to 2, so the base count is
		// multiplied by 1 to 3.
		if (iteration > 0) {
			final Item kind = getItemDropped(getBlockState().getValidStates().iterator().next(), random, iteration);
			if (Item.getItemFromBlock(this) != kind) {
				final int count = random.nextInt(iteration + 2) - 1;
				
				return quantityDropped(random) * ((count < 0 ? 0 : count) + 1);
			} else return quantityDropped(random);
		} else return quantityDropped(random);
	}
	
	@Override
	public Item getItemDropped(final BlockState level, final Random random, final int iteration) {
		if (this == Blocks.COAL_ORE) {
			return Items.COAL;
		}
		if (this == Blocks.DIAMOND_ORE) {
			return Items.DIAMOND;
		}
		if (this == Blocks.LAPIS_ORE) {
			return Items.DYE;
		}
		if (this == Blocks.EMERALD_ORE) {
			return Items.EMERALD;
		}
		if (this == Blocks.QUARTZ_ORE) {
			return Items.QUARTZ;
		}
		return Item.getItemFromBlock(this);
	}
	
	@Override
	public int quantityDropped(final Random random) {
		if (this == Blocks.LAPIS_ORE) {
			// nextInt(5) returns 0 to 4, so lapis yields 4 to 8 items.
			return 4 + random.nextInt(5);
		}
		return 1;
	}
	
	@Override
	public int damageDropped(final BlockState level) {
		if (this == Blocks.LAPIS_ORE) {
			// Lapis drops dye, so this damage value selects the blue variant; other blocks use 0.
			return DyeColor.BLUE.getDyeDamage();
		}
		return 0;
	}
	
	@Override
	public int getDamageValue(final World constants, final BlockPos settings) {
		// A value XORed with itself is 0, so this always returns 0.
		return ((int) ((long) 2965973204L ^ (long) 2965973204L));
	}
	
	@Override
	public void dropBlockAsItemWithChance(final World constants, final BlockPos settings, final BlockState level, final float ambientPower, final int iteration) {
		super.dropBlockAsItemWithChance(constants, settings, level, ambientPower, iteration);
		
		// Experience drops only for ores whose item differs from the block, and each ore gets its
		// own range; other blocks get 0.
		if (getItemDropped(level, constants.random, iteration) != Item.getItemFromBlock(this))
			dropXpOnBlockBreak(
					constants, settings
					,
					this == Blocks.COAL_ORE ? MathUtil.randomInt(constants.random, 0, 2)
							: this == Blocks.DIAMOND_ORE ? MathUtil.randomInt(constants.random, 3, 7)
									: this == Blocks.EMERALD_ORE ? MathUtil.randomInt(constants.random, 3, 7)
											: this == Blocks.LAPIS_ORE ? MathUtil.randomInt(constants.random, 2, 5)
													: this == Blocks.QUARTZ_ORE ? MathUtil.randomInt(constants.random, 2, 5)
															: 0
					);
	}
	
	/*
	 * creation
	 */
	public SpawnRule(final MapColor config) {
		super(Material.ROCK, config);
		
		setCreativeTab(CreativeTab.BUILDING_BLOCKS);
	}
	
	/**
	 * The map colour falls back to the rock material's own colour.
	 */
	public SpawnRule() {
		this(Material.ROCK.getMapColor());
	}
}
