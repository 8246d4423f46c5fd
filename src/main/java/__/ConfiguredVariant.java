/*
 * An item that stacks to one and, once the parent class has finished its use handling, returns a
 * fresh bowl stack instead of the stack that was passed in.
 */
package __;

import game.World;
import game.Player;
import game.ItemStack;
import game.Items;
import game.PitchedSound;

public final class ConfiguredVariant extends PitchedSound {

	public static transient boolean guardFlag;

	public ConfiguredVariant(int rows) {
		super(rows, false);
		setMaxStackSize(1);
	}

	@Override
	public strictfp ItemStack onItemUseFinish(ItemStack container, World inventorysubcontainer,
			Player entityhuman) {
		super.onItemUseFinish(container, inventorysubcontainer, entityhuman);
		// The result of super.onItemUseFinish is discarded, so only the bowl reaches the caller.
		return new ItemStack(Items.BOWL);
	}
}
