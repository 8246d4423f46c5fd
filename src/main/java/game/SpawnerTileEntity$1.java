package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

/**
 * The {@link BlockLogic} delegate of a {@link SpawnerTileEntity}; it acts on
 * the owner's world and position.
 */
final class SpawnerTileEntity$1 extends BlockLogic	
{
	/**
	 * When set, the guarded code paths abort with a {@link NullPointerException}.
	 */
	public static transient boolean aborted;

	transient SpawnerTileEntity owner;

	/**
	 * Adds the event for the owner's position to its world.
	 */
	@Override
	public strictfp void onTimer(int length) 
	{
			owner.world.addEvent(
					owner.position, Blocks.EVENT_SOURCE, 
						length, (int)(1160200312L ^ 1160200312));
	}
	
	/**
	 * @return the owner's world.
	 */
	@Override
	public strictfp World getLevel() 
	{
		return owner.world;
	}

	/**
	 * Sets the entry, then marks the owner's position in its world
	 * for update.
	 */
	@Override
	public strictfp void setHolder(SpawnerEntry entry) 
	{
		final long localkey = 0x56a70bb5192a49fcL ^ 0x56a71cd5e36bdc56L ^ 
				key66;
		final String[] flags = FlowState.current();
			
		super.setHolder(entry);
			
		World world = this.getLevel();
		if(flags == null)
		{
			if(world == null)
				return;
			if(aborted) throw null;
			world = this.getLevel();
			if(aborted) throw null;
		}
			
		world.markForUpdate(
			owner.position);
	}
	@Override
	public strictfp BlockPos getPosition() {
		return owner.position;
	}
	
	
	SpawnerTileEntity$1(SpawnerTileEntity owner) {
		super();
		
		this.owner = owner;
	}
	
	private final transient static long key66 
		= Bootstrap2.combine(
    			0x28c5ee7a274ed4c9L ^ 0xa8372492caecf135L, 
    			0x6ec08137b4eecd2fL ^ 0xcbfbb9da5ade50dL,
    			MethodHandles.lookup().lookupClass())
    	.update(0x539ac9c7bdefe7f1L ^ 0x539a7f93851879e6L);

}
