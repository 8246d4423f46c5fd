/*
 * A block with a dispenser-style tile entity and two state properties, a direction and a powered
 * flag, packed into metadata as the low three bits plus bit 8. Scheduled ticks set or clear the
 * powered flag from support checks. Random ticks call updatePower, which takes a slot from the
 * tile, looks up a behavior by item in the shared registry, dispenses, and writes the result back.
 * The static initializer creates both properties from DES-decrypted names and builds the registry;
 * it must finish before any constructor or state method runs, since they all read CONNECTION and
 * POWERED.
 */
package worldgen;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.StateContainer;
import game.Property;
import property.BooleanProperty;
import game.Player;
import game.ItemStack;
import game.TileEntity;
import world.BlockPos;
import __.Vec3;
import game.Item;
import game.ParticleSpawner;
import game.DispenseBehavior;
import game.Direction;
import property.DirectionProperty;
import game.CreativeTab;
import game.BlockSource;
import game.DispenserTileEntity;
import game.Inventory;
import game.DropperTileEntity;
import game.StatList;
import game.LivingEntity;
import game.Container;

public class WireBlock extends Block
{
	/**
	 * Static initializers run in textual order, so keySeed is set before the static block below
	 * reads it.
	 */
	private static transient long keySeed = Bootstrap2.combine(0x6118c5529c253266L ^ 0xe45973b5e3dc7ccbL,
			0xdce423449eaf2650L ^ 0x24ddc6bd520684eaL, MethodHandles.lookup().lookupClass())
			.update(0xcc723061f83427f2L ^ 0xcc72e5c69dbbd44bL);
	protected transient Random rand = new Random();
	/**
	 * CONNECTION and POWERED are assigned only in the static block.
	 */
	public static transient DirectionProperty CONNECTION;
	public static transient BooleanProperty POWERED;
	/**
	 * Maps item keys to dispense behaviors; getBehavior passes a null key for a null stack.
	 */
	public static transient BehaviorRegistry<Item, DispenseBehavior> behaviors;

	@Override
	public strictfp void updateTick(World world, BlockPos pos, BlockState state, Random random)
	{
		// Counts as supported if either this position or the one below has support.
		boolean flag = world.hasSupport(pos) || world.hasSupport(pos.down());
		boolean flag1 = (Boolean) state.getValue(POWERED);

		// On a rising edge, another tick is scheduled getTickRate (4) ticks later and POWERED is
		// set with flag 4. A falling edge only clears it, and when both flags agree nothing is
		// written.
		if (flag && !flag1)
		{
			world.scheduleUpdate(pos, this, this.getTickRate(world));
			world.setBlockState(pos, state.withProperty(POWERED, true), 4);
		}
		else
		{
			if (!flag && flag1)
			{
				world.setBlockState(pos, state.withProperty(POWERED, false), 4);
			}

		}
	}

	protected strictfp void updatePower(World world, BlockPos pos)
	{
		BlockSource lookup = new BlockSource(world, pos);
		DispenserTileEntity tile = (DispenserTileEntity)lookup.getTile();

		if (tile != null)
		{
			// getPower is used as a slot index, and a negative value means there is nothing to
			// dispense.
			int i = tile.getPower();

			if (i < 0)
			{
				world.addBlockEvent(1001, pos, 0);
			}
			else
			{
				ItemStack stack = tile.getStack(i);
				DispenseBehavior behavior = this.getBehavior(stack);

				// Items mapped to the default provider are not dispensed, and their slot is left
				// unchanged.
				if (behavior != DispenseBehavior.itemDispenseBehaviorProvider)
				{
					ItemStack result = behavior.dispense(lookup, stack);

					// An emptied stack is stored as null rather than with a count of zero.
					if (result.count <= 0)
					{
						result = null;
					}

					tile.setStack(i, result);
				}
			}
		}
	}

	public WireBlock()
	{
		super(Material.CIRCUITS);
		this.defaultState(this.blockState.getBaseState()
				.withProperty(CONNECTION, Direction.WEST)
				.withProperty(POWERED, false));
		this.setCreativeTab(CreativeTab.DEFAULT);
	}

	@Override
	public strictfp TileEntity createTileEntity(World world, int meta)
	{
		return new DispenserTileEntity();
	}

	protected strictfp DispenseBehavior getBehavior(ItemStack stack)
	{
		return (DispenseBehavior)behaviors.get((stack == null ? null : stack.getItemKey()));
	}

	// Decodes a modified UTF-8 byte sequence into a string.
	private static final strictfp String decode(byte[] bytes)
	{
		int i = 0;
		int length;
		// The char buffer is sized to the byte count because each char uses at least one byte; i
		// counts the chars written. For example, bytes 0xC3 0xA9 give ((0x03 << 6) | 0x29) = 0xE9.
		char[] car = new char[length = bytes.length];
		int j = 0;

		while (j < length)
		{
			int k;

			// Any byte below 0xC0, including stray continuation bytes, becomes one char.
			if ((k = 0xFF & bytes[j]) < 0xC0)
			{
				car[i++] = (char)k;
			}
			else if (k < 0xE0)
			{
				char c0 = (char)((char)(k & 0x1F) << 6);
				j++;
				car[i++] = (char)(c0 | (char)(bytes[j] & 0x3F));
			}
			else if (j < length - 2)
			{
				char c0 = (char)((char)(k & 0x0F) << 12);
				j++;
				char c1 = (char)(c0 | (char)(bytes[j] & 0x3F) << 6);
				j++;
				car[i++] = (char)(c1 | (char)(bytes[j] & 0x3F));
			}

			// Steps past the last byte this iteration consumed.
			j++;
		}

		return new String(car, 0, i);
	}

	public static final strictfp Direction sideFromMeta(int meta)
	{
		// Masking with 7 drops the powered bit, so meta 13 gives fromMeta(5).
		return Direction.fromMeta(meta & 7);
	}

	// Decrypts the property names and creates the properties.
	static
	{
		try
		{
			long key = keySeed ^ (0x6971ed2d470cf2f7L ^ 0x697182d01aa94ad1L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The long is split big-endian; for b = 1, shifting left 8 and then unsigned right 56
			// isolates the second-highest byte.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);

			for (int b = 1; b < 8; b++)
			{
				keyBytes[b] = (byte)(key << b * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] names = new String[2];
			int i = 0;
			String s = "";
			int j = s.length();
			// The first chunk is 8 chars long, and each later chunk length is read from the char
			// just before it, which the j1++ at the loop top then skips.
			int k = 8;
			int j1 = -1;

			while (true)
			{
				j1++;
				String s1 = s.substring(j1, j1 + k);
				// ISO-8859-1 maps each char to one byte, so the ciphertext survives as a string;
				// each plaintext is decoded and interned.
				names[i++] = decode(cipher.doFinal(s1.getBytes("ISO-8859-1"))).intern();

				if ((j1 += k) >= j)
				{
					break;
				}

				k = s.charAt(j1);
			}

			CONNECTION = DirectionProperty.<Direction>create(names[0]);
			POWERED = BooleanProperty.create(names[1]);
			behaviors = new BehaviorRegistry(new ParticleSpawner());
		}
		catch (Throwable thrown)
		{
			// Rethrows the original throwable unchanged, so class initialization fails.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float hitX, float hitY, float hitZ)
	{
		// Only the server opens the inventory, but both sides return true and consume the click.
		if (!world.isRemote)
		{
			TileEntity tile = world.getTileEntity(pos);

			if (tile instanceof DispenserTileEntity)
			{
				player.open((Inventory)(DispenserTileEntity)tile);

				if (tile instanceof DropperTileEntity)
				{
					player.playSound(StatList.CLICK_OFF);
				}
				else
				{
					player.playSound(StatList.CLICK_ON);
				}
			}
		}

		return true;
	}

	@Override
	public strictfp int getRenderType()
	{
		return 3;
	}

	@Override
	public strictfp BlockState getStateForPlacement(World world, BlockPos pos, Direction side, float hitX, float hitY, float hitZ, int meta, LivingEntity placer)
	{
		return this.defaultState().withProperty(CONNECTION, ConnectionResolver.resolve(world, pos, placer)).withProperty(POWERED, false);
	}

	@Override
	public strictfp int getMetaFromState(BlockState state)
	{
		// The direction's meta fills the low bits and 8 marks powered, so direction 5 powered
		// gives 13. This round-trips with getStateFromMeta only while getMeta is below 8.
		int i = 0 | ((Direction)state.getValue(CONNECTION)).getMeta();

		if ((Boolean)state.getValue(POWERED))
		{
			i |= 8;
		}

		return i;
	}

	@Override
	public strictfp void randomTick(World world, BlockPos pos, BlockState state, Random random)
	{
		if (!world.isRemote)
		{
			this.updatePower(world, pos);
		}
	}

	@Override
	public strictfp void neighborChanged(World world, BlockPos pos, BlockState state)
	{
		TileEntity tile = world.getTileEntity(pos);

		if (tile instanceof DispenserTileEntity)
		{
			// The tile is updated first and neighbors are notified after, then the superclass
			// handler runs.
			WireUpdater.update(world, pos, (DispenserTileEntity)tile);
			world.notifyNeighbors(pos, this);
		}

		super.neighborChanged(world, pos, state);
	}

	/**
	 * Facing flips to the opposite side when only the side it faces can connect, for example WEST
	 * becomes EAST if west connects and east does not. North and south are checked only when east
	 * and west cause no flip, and POWERED is reset even if the facing is unchanged.
	 */
	private strictfp void updateConnections(World world, BlockPos pos, BlockState state)
	{
		if (!world.isRemote)
		{
			Direction side = (Direction)state.getValue(CONNECTION);
			boolean flag = world.getBlockState(pos.west()).getBlock().isConnectable();
			boolean flag1 = world.getBlockState(pos.east()).getBlock().isConnectable();

			if (side == Direction.WEST && flag && !flag1)
			{
				side = Direction.EAST;
			}
			else if (side == Direction.EAST && flag1 && !flag)
			{
				side = Direction.WEST;
			}
			else
			{
				boolean flag2 = world.getBlockState(pos.north()).getBlock().isConnectable();
				boolean flag3 = world.getBlockState(pos.south()).getBlock().isConnectable();

				if (side == Direction.NORTH && flag2 && !flag3)
				{
					side = Direction.SOUTH;
				}
				else if (side == Direction.SOUTH && flag3 && !flag2)
				{
					side = Direction.NORTH;
				}
			}

			world.setBlockState(pos, state.withProperty(CONNECTION, side).withProperty(POWERED, false), 2);
		}
	}

	@Override
	public strictfp BlockState getStateFromMeta(int meta)
	{
		// For example, meta 13 gives fromMeta(5) with POWERED true, since 13 & 8 is 8.
		return this.defaultState().withProperty(CONNECTION, sideFromMeta(meta)).withProperty(POWERED, Boolean.valueOf((meta & 8) > 0));
	}

	@Override
	public strictfp int getTickRate(World world)
	{
		// This delay is used when updateTick schedules its next tick.
		return 4;
	}

	@Override
	public strictfp void onBlockPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack)
	{
		// Replaces the facing from placement with a new resolve, using flag 2.
		world.setBlockState(pos, state.withProperty(CONNECTION, ConnectionResolver.resolve(world, pos, placer)), 2);

		if (stack.hasPowerSource())
		{
			TileEntity tile = world.getTileEntity(pos);

			if (tile instanceof DispenserTileEntity)
			{
				((DispenserTileEntity)tile).setPowerSource(stack.getPowerSource());
			}
		}
	}

	@Override
	public strictfp boolean isPowerSource()
	{
		return true;
	}

	public static final strictfp Vec3 offsetCenter(BlockSource source)
	{
		Direction side = sideFromMeta(source.getMeta());
		// The point lies 0.7 blocks from the source coordinates along the facing decoded from its
		// meta.
		double d0 = source.getX() + 0.7 * side.getOffsetX();
		double d1 = source.getY() + 0.7 * side.getOffsetY();
		double d2 = source.getZ() + 0.7 * side.getOffsetZ();
		return new Vec3(d0, d1, d2);
	}

	@Override
	protected strictfp StateContainer createStateContainer()
	{
		return new StateContainer(this, new Property[] {CONNECTION, POWERED});
	}

	@Override
	public strictfp BlockState getActualState(BlockState state)
	{
		// The result ignores the given state: it is always the default state facing EAST with
		// POWERED false.
		return this.defaultState().withProperty(CONNECTION, Direction.EAST);
	}

	@Override
	public strictfp int getWeakPower(World world, BlockPos pos)
	{
		return Container.calculate(world.getTileEntity(pos));
	}

	@Override
	public strictfp void onNeighborChange(World world, BlockPos pos, BlockState state)
	{
		super.onNeighborChange(world, pos, state);
		this.updateConnections(world, pos, state);
	}

	/**
	 * T is inferred as an unchecked type at the call site, so a checked throwable can pass without
	 * a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
