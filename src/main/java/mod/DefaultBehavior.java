/*
 * Defines a basic block made of the BASIC material and listed under the GENERAL category, which
 * reports DEFAULT behavior for every state.
 */
package mod;

import game.Block;
import game.BlockState;
import game.Material;
import game.BlockBehavior;
import game.CreativeTab;

public final class DefaultBehavior extends Block
{

	@Override
	public strictfp BlockBehavior getBehavior(final BlockState itemstack)
	{
		return BlockBehavior.DEFAULT;
	}

	public DefaultBehavior()
	{
		super(Material.BASIC);
		setBlockCategory(CreativeTab.GENERAL);
	}
	
	public static transient boolean unusedFlag;
	
}
