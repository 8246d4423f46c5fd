package mod;

public final class DefaultBehavior extends BlockBase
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
