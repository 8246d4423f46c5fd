package mod;

import game.Block;
import game.BlockState;
import game.Material;

public final class DefaultBehavior extends Block
{

	@Override
	public strictfp Behavior getBehavior(final BlockState itemstack)
	{
		return Behavior.DEFAULT;
	}

	public DefaultBehavior()
	{
		super(Material.BASIC);
		setBlockCategory(Category.GENERAL);
	}
	
	public static transient boolean unusedFlag;
	
}
