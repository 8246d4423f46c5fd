/*
 * Holds a pending flag set by activate. flush passes the flag to the owner and then clears it, so
 * each flush reports only what was activated since the previous flush.
 */
package game;

public class DeferredFlag
{
	protected transient boolean    active;
	private transient FlagTarget owner;
	public static transient boolean flag;
	
	
	public DeferredFlag(final FlagTarget owner)
	{
		this.owner = owner;
	}
	
	public strictfp void activate()
	{
		active = 0 != 1;
	}
	
	public strictfp void flush()
	{
		owner.applyFlag(active);
		active = false;
	}
	
}
