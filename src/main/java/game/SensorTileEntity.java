/*
 * Ticking tile entity that, on the server side, has its light sensor block recompute power once
 * every 20 ticks. Each update returns early when the world is absent or remote, when the world's
 * total time is not a multiple of 20, or when the refreshed block type is not a LightSensorBlock.
 * Otherwise it calls updatePower with this world and position.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class SensorTileEntity extends TileEntity implements Tickable
{
	private static transient long seed = Bootstrap2.combine(0xc24fd21ef91f5bc4L ^ 0xfd7aa64864e7be7fL,
			0xba4831db47e244bcL ^ 0x32c962b1c4bbc81dL, MethodHandles.lookup().lookupClass())
			.update(0xa9196673807863fdL ^ 0xa91972d735a90f44L);
	public static transient boolean disabled6;

	@Override
	public strictfp void update()
	{
		long key = seed ^ (0x3661b602a688a830L ^ 0x3661dc46e183d4dfL);
		String[] flags = FlowState.current();
		try
		{
			World currentWorld = this.world;
			if(flags == null)
			{
				if(currentWorld == null)
				{
					return;
				}

				if(disabled6)
				{
					throw null;
				}

				currentWorld = this.world;
				if(disabled6)
				{
					throw null;
				}
			}

			// state serves three tests in turn: 1 here means remote and stops the update; next, 0
			// means the tick phase matched; last, 1 means the block is a sensor.
			int state = currentWorld.isRemote ? 1 : 0;
			if(flags == null)
			{
				if(state != 0)
				{
					return;
				}

				if(disabled6)
				{
					throw null;
				}

				// Only acts once every 20 ticks
				long tickPhase = this.world.getTotalTime() % 20L;
				long zero = 0L;
				// At total time 40 the phase is 0 and the update goes on; at 41 it is 1 and
				// returns; a negative total time gives -1 and also returns.
				state = tickPhase < zero ? -1 : tickPhase == zero ? 0 : 1;
				if(disabled6)
				{
					throw null;
				}
			}

			if(flags == null)
			{
				if(state != 0)
				{
					return;
				}

				if(disabled6)
				{
					throw null;
				}

				// Refreshes the cached block type before the type check.
				this.blockType = this.getBlockType();
				Block currentBlock = this.blockType;
				if(disabled6)
				{
					throw null;
				}

				state = currentBlock instanceof LightSensorBlock ? 1 : 0;
				if(disabled6)
				{
					throw null;
				}
			}

			if(state == 0)
			{
				return;
			}

			Block block = this.blockType;
			if(disabled6)
			{
				throw null;
			}

			((LightSensorBlock)block).updatePower(this.world, this.pos);
		}
		catch(FlowException exception)
		{
			throw identity(exception);
		}
	}

	private static final strictfp FlowException identity(FlowException exception)
	{
		return exception;
	}
}
