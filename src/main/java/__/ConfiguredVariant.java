package __;

import game.World;
import game.LivingEntity;
import game.ItemStack;
import game.Items;

public final class ConfiguredVariant extends FoodItem {

	public static transient boolean guardFlag;

	public ConfiguredVariant(int rows) {
		super(rows, false);
		setMaxStackSize(1);
	}

	@Override
	public strictfp ItemStack onItemUseFinish(ItemStack container, World inventorysubcontainer,
			LivingEntity entityhuman) {
		super.onItemUseFinish(container, inventorysubcontainer, entityhuman);
		return new ItemStack(Items.BOWL);
	}
}
