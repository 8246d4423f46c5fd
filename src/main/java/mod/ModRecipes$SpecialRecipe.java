package mod;

import game.BannerBlockEntity;
import game.CraftingGrid;
import game.CraftingRecipe;
import game.ItemStack;
import game.Items;
import game.World;

// Copies the upgrades of an upgraded base onto a plain base of the same kind: the grid holds the two
// bases and nothing else; the upgraded one stays in the grid.
final class ModRecipes$SpecialRecipe implements CraftingRecipe {

	@Override
	public strictfp boolean matches(final CraftingGrid grid, final World world) {
		return findSource(grid) != null;
	}

	@Override
	public strictfp ItemStack getCraftingResult(final CraftingGrid grid) {
		final ItemStack source = findSource(grid);
		if (source == null) {
			return null;
		}
		final ItemStack result = source.copy();
		result.stackSize = 1;
		return result;
	}

	@Override
	public strictfp ItemStack[] getRemainingItems(final CraftingGrid grid) {
		final ItemStack[] remaining = new ItemStack[grid.getSize()];
		for (int i = 0; i < remaining.length; i++) {
			final ItemStack stack = grid.getStackInSlot(i);
			if (stack == null) {
				continue;
			}
			if (stack.getItem().hasContainerItem()) {
				remaining[i] = new ItemStack(stack.getItem().getContainerItem());
			} else if (stack.getItem() == Items.upgradeBase && BannerBlockEntity.getUpgradeCount(stack) > 0) {
				remaining[i] = stack.copy();
				remaining[i].stackSize = 1;
			}
		}
		return remaining;
	}

	@Override
	public strictfp ItemStack getRecipeOutput() {
		return null;
	}

	@Override
	public strictfp int getRecipeSize() {
		return 2;
	}

	// The upgraded base of a grid holding it and one plain base of the same damage, else null.
	private strictfp ItemStack findSource(final CraftingGrid grid) {
		ItemStack source = null;
		ItemStack target = null;
		for (int i = 0; i < grid.getSize(); i++) {
			final ItemStack stack = grid.getStackInSlot(i);
			if (stack == null) {
				continue;
			}
			if (stack.getItem() != Items.upgradeBase) {
				return null;
			}
			if (BannerBlockEntity.getUpgradeCount(stack) > 0) {
				if (source != null) {
					return null;
				}
				source = stack;
			} else {
				if (target != null) {
					return null;
				}
				target = stack;
			}
		}
		if (source == null || target == null || source.getItemDamage() != target.getItemDamage()) {
			return null;
		}
		return source;
	}
}
