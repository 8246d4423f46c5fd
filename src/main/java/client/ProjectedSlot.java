/*
 * Defines a pillar-style block whose single property, traceKey, holds a Direction.Axis and
 * defaults to Y. Placement sets the axis from the clicked face. The axis is packed into bits 2 and
 * 3 of the metadata value by getMetaFromState and read back by getStateFromMeta, so the two must
 * stay matched. Dropped stacks carry damage value 0 whatever the axis.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import game.BlockState;
import game.CreativeTab;
import game.Direction;
import game.Item;
import game.ItemStack;
import game.LivingEntity;
import game.MapColor;
import game.Material;
import game.Property;
import game.RotatedPillarBlock;
import game.StateContainer;
import game.World;
import world.BlockPos;

public final class ProjectedSlot extends RotatedPillarBlock
{
	/**
	 * Computed once at class load from Bootstrap2 with this class; each method XORs it into a
	 * local seed.
	 */
	private static transient long key = Bootstrap2.combine(0xa2964b6ed6cb793cL ^ 0x21567337f58c4b0dL,
			0xc90b085f669e626cL ^ 0xf4e6b234ac346ae0L, MethodHandles.lookup().lookupClass())
			.update(0xa03a99a66edce53aL ^ 0xa03a66055f829852L);
	/**
	 * When set, the checked branches below raise a NullPointerException through throw null.
	 */
	public static transient boolean guard;

	/**
	 * Returns the exception unchanged, so callers can write throw rethrow(e) and rethrow the same
	 * FlowException.
	 */
	private static final strictfp FlowException rethrow(final FlowException e) { return e; }

	public ProjectedSlot()
	{
		super(Material.OPAQUE, MapColor.DEFAULT);
		// Y is the axis a fresh instance of this block starts with until placement or metadata
		// sets another.
		super.setDefaultState(this.blockState.getBaseState().put(traceKey, Direction.Axis.Y));
		super.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
	}

	@Override
	protected strictfp StateContainer createBlockState()
	{
		// Only one property, so states of this block differ only by axis.
		Property[] properties = new Property[1];
		properties[0] = traceKey;
		return new StateContainer(this, properties);
	}

	@Override
	public strictfp BlockState getStateFromMeta(final int index)
	{
		long seed = key ^ (0x267860c8e0da1921L ^ 0x26785b5d2c7f5336L);
		Direction.Axis flag = Direction.Axis.Y;
		// A null result takes the plain mapping: bits 4 give X, bits 8 give Z, and anything else
		// keeps Y. For example, index 9 masks to 8 and yields Z. Bits 0 and 1 are ignored.
		String[] names = FlowState.current();
		// Bits 2 and 3 of the index select the flag
		int bits = index & 12;
		String[] names1 = names;
		l1:
		{
			int value;
			int expected;
			l2:
			{
				l3:
				{
					try
					{
						value = bits;
						expected = 4;
						if(names1!=null)
						{
							break l2;
						}
						if(value != expected)
						{
							break l3;
						}
					}
					catch(FlowException e)
					{
						throw rethrow(e);
					}
					if(guard)
					{
						throw null;
					}
					flag = Direction.Axis.X;
					try
					{
						if(names1==null)
						{
							break l1;
						}
					}
					catch(FlowException e)
					{
						throw rethrow(e);
					}
				}
				value = bits;
				expected = 8;
				if(guard)
				{
					throw null;
				}
			}
			if(value == expected)
			{
				flag = Direction.Axis.Z;
			}
		}
		// Starts from the default state so that only the axis is changed.
		return super.getDefaultState().put(traceKey, flag );	
	}
	
	@Override
	public strictfp BlockState onBlockPlaced(final World scene, final BlockPos ray, final Direction mode,final float tMax, final float time, final float epsilon,final int index, final LivingEntity sampler)
	{
		// The axis of the clicked face becomes the pillar axis; clicking a top or bottom face
		// gives Y.
		return super.onBlockPlaced(scene, ray, mode, tMax, time, epsilon, index, sampler).put(traceKey, mode.getAxis());
	}
	
	@Override
	protected strictfp ItemStack createStackedBlock(final BlockState trace)
	{
		// Damage value 0 is used regardless of the state passed, so the axis is not carried into
		// the stack.
		return new ItemStack(Item.fromBlock(this), 1, 0); 
	}

	@Override
	public strictfp int getMetaFromState(final BlockState trace) 
	{
		long seed = key ^ (0xdc2e3170414a61e5L ^ 0xdc2e5542b9ce60cfL);
		String[] names = FlowState.current();
		// On the null FlowState path this inverts getStateFromMeta: X returns 4 at once, Z sets 8,
		// and Y leaves 0, so a round trip through metadata restores the axis.
		int flags = 0;
		Direction.Axis flag = (Direction.Axis)trace.get(traceKey);
		String[] names1 = names;
		Direction.Axis current, target;
		l1:
		{
			FlowException thrown;
			l2:
			{
				try
				{
					current = flag;
					target=Direction.Axis.X;
					if(names1!=null)
					{
						break l1;
					}
					if(current != target)
					{
						break l2;
					}
				}
				catch(FlowException e)
				{
					throw rethrow(e);
				}
				if(guard)
				{
					throw null;
				}
				flags |= 4;
				try
				{
					if(names1==null)
					{
						return flags ;
					}
				}
				catch(FlowException e)
				{
					thrown = e;
					throw rethrow(thrown);
				}
			}
			try
			{
				current = flag;
				target=Direction.Axis.Z;
			}
			catch(FlowException e)
			{
				thrown = e;
				throw rethrow(thrown);
			}
			if(guard)
			{
				throw null;
			}
		}
		if (current == target)
		{
			flags |= 8;
		}	
		return flags;
	}
}
