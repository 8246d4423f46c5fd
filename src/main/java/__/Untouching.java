/*
 * Defines a tools enchantment named "untouching" with a single level. It applies to shears or to
 * anything the parent accepts, and its minimum enchantability is 15 at every level. It cannot
 * combine with enchantments the parent rejects, or with those whose effectId is Presence.ABSENT.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import client.TextureLocation;
import game.ItemStack;
import game.Items;

public final class Untouching extends Enchantment {

	private static transient long key =
			Bootstrap2.combine(0xd244c34b91c5155fL ^ 0x88c5c9d611b5b3b6L, 0xbc66a63e10d213c4L ^ 0x261f07adcccc8c16L,
					MethodHandles.lookup().lookupClass())
			.update(0x9b341b82ab59be10L ^ 0x9b340962244f4da3L);
	public static transient boolean bailFlag;

	@Override
	public strictfp int getMinEnchantability(final int level) {
		return 15;
	}

	@Override
	public strictfp boolean canApplyTogether(final Enchantment other) {
		long k = key ^ (0xe0dd61e3241f2464L ^ 0xe0dd1d296aff500fL);
		var names = FlowState.current();
		// Both checks must pass: the parent's verdict alone is not enough, and a Presence.ABSENT
		// effectId always blocks the pairing.
		boolean result = super.canApplyTogether(other) && other.effectId != Presence.ABSENT;
		if (names != null || result) {
			return result;
		}
		if (bailFlag) {
			throw null;
		}
		return result;
	}

	protected Untouching(final int id, final TextureLocation location, final int weight) {
		super(id, location, weight, EnchantmentType.TOOLS);
		setName("untouching");
	}

	@Override
	public strictfp int getMaxEnchantability(final int level) {
		// Adds 50 to the parent's getMinEnchantability, not to this class's fixed 15.
		return super.getMinEnchantability(level) + 50;
	}

	@Override
	public strictfp boolean canApply(final ItemStack stack) {
		long k = key ^ (0xb5b743072de1af88L ^ 0xb5b77826328b7480L);
		var names = FlowState.current();
		// Shears match before the parent is consulted.
		if (stack.getItem() == Items.shears) {
			return true;
		}
		boolean result = super.canApply(stack);
		if (names != null) {
			return result;
		}
		if (bailFlag) {
			throw null;
		}
		return result;
	}

	@Override
	public strictfp int getMaxLevel() {
		return 1;
	}
}
