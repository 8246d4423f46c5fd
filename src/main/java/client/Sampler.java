/*
 * Weighted entry that hands out copies of an item stack, optionally damaged and enchanted; chance
 * and enable set those options and return this so they can be chained before sample is called.
 */
package client;

import java.util.Random;
import game.ItemStack;
import game.EnchantmentHelper;
import core.WeightedRandom$Entry;

public final class Sampler extends WeightedRandom$Entry {
	private ItemStack source;
	private float chance;
	private boolean enabled;

	public Sampler(final ItemStack source, final int levels) {
		super(levels);
		this.source = source;
	}

	public ItemStack sample(final Random random) {
		final ItemStack model = source.copy();

		if (chance > 0) {
			// Upper bound for the damage; it must come to at least 1, or Random.nextInt throws
			// IllegalArgumentException.
			final int amount = (int) (chance * source.getMaxDamage());
			int index = model.getMaxDamage() - random.nextInt(random.nextInt(amount) + 1);

			// keep the value between 1 and amount
			if (index > amount) {
				index = amount;
			}
			if (index < 1) {
				index = 1;
			}
			model.setDamage(index);
		}

		if (enabled) {
			// Works on the copy, not on source.
			EnchantmentHelper.apply(random, model, 30);
		}
		return model;
	}

	public Sampler chance(final float chance) {
		this.chance = chance;

		return this;
	}

	public Sampler enable() {
		enabled = true;
		return this;
	}
}
