/*
 * Furnace-style block with a horizontal facing and a Furnace tile entity that holds its inventory.
 * Placement turns the front toward the placer, a server-side check on add can flip it away from a
 * full block, and metadata stores the facing index. Interaction opens the inventory, breaking
 * drops it and comparators read it. setState swaps lit and unlit blocks in place, using the static
 * keepInventory flag so breakBlock keeps the items, then reattaches the saved tile entity.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import property.DirectionProperty;

public final class RedstoneWire extends ContainerBlock
{
	/**
	 * Set per instance by the constructor; only a true value makes randomDisplayTick spawn
	 * particles.
	 */
	private transient boolean isBurning;
	
	/**
	 * Null until the static initializer assigns it; it only holds horizontal directions, so no
	 * state faces up or down.
	 */
	public static transient DirectionProperty FACING;
	
	// While set, breakBlock leaves the inventory in place so the tile entity survives the block swap
	private static transient boolean keepInventory;
	
	/**
	 * Field initializers run in textual order, so this value is ready when the static block mixes
	 * it into the cipher key.
	 */
	private static transient long stringKey = Bootstrap2.combine(0x5d09f7aa64c1a524L ^ 0xe851b9ea16fd67bcL,
			0xd30520e4b99d6983L ^ 0xcf8cdada6a95f52dL, MethodHandles.lookup().lookupClass())
			.update(0xa4f1e8f396484fb6L ^ 0xa4f14a8a3a56a22cL);
	
	protected RedstoneWire(boolean isBurning)
	{
		super(Material.ROCK);
		setDefaultState(stateContainer.getBaseState().withProperty(FACING, Direction.NORTH));
		this.isBurning = isBurning;
	}
	
	@Override
	public strictfp void randomDisplayTick(World world, BlockPos pos, BlockState state, Random random)
	{
		if (isBurning)
		{
			final Direction facing = (Direction) state.getValue(FACING);
			final double x = pos.getX() + 0.5;
			// Height ranges from the block's base up to 6/16 of a block, e.g. nextDouble 0.5 gives
			// base + 0.1875.
			final double y = pos.getY() + random.nextDouble() * 6.0 / 16.0;
			final double z = pos.getZ() + 0.5;
			// Half a block plus 0.02 puts particles just outside the front face; spread shifts
			// them along that face within [-0.3, 0.3).
			final double offset = 0.52;
			final double spread = random.nextDouble() * 0.6 - 0.3;
			// Each horizontal case adds one smoke and one flame particle at the same point; any
			// other direction adds none.
			switch (facing)
			{
				case WEST:
					world.spawnParticle(ParticleType.SMOKE_NORMAL, x - offset, y, z + spread, 0.0, 0.0, 0.0, new int[0]);
					world.spawnParticle(ParticleType.FLAME, x - offset, y, z + spread, 0.0, 0.0, 0.0, new int[0]);
					break;
				case EAST:
					world.spawnParticle(ParticleType.SMOKE_NORMAL, x + offset, y, z + spread, 0.0, 0.0, 0.0, new int[0]);
					world.spawnParticle(ParticleType.FLAME, x + offset, y, z + spread, 0.0, 0.0, 0.0, new int[0]);
					break;
				case NORTH:
					world.spawnParticle(ParticleType.SMOKE_NORMAL, x + spread, y, z - offset, 0.0, 0.0, 0.0, new int[0]);
					world.spawnParticle(ParticleType.FLAME, x + spread, y, z - offset, 0.0, 0.0, 0.0, new int[0]);
					break;
				case SOUTH:
					world.spawnParticle(ParticleType.SMOKE_NORMAL, x + spread, y, z + offset, 0.0, 0.0, 0.0, new int[0]);
					world.spawnParticle(ParticleType.FLAME, x + spread, y, z + offset, 0.0, 0.0, 0.0, new int[0]);
					break;
				default:
					break;
			}
		}
	}
	
	// Turns the facing away from a full block in front when the opposite side is free
	private strictfp void setDefaultFacing(World world, BlockPos pos, BlockState state)
	{
		if (!world.isRemote)
		{
			final Block northBlock = world.getBlockState(pos.north()).getBlock();
			final Block southBlock = world.getBlockState(pos.south()).getBlock();
			final Block westBlock = world.getBlockState(pos.west()).getBlock();
			final Block eastBlock = world.getBlockState(pos.east()).getBlock();
			Direction facing = (Direction) state.getValue(FACING);
			// A facing flips only when the block in front is full and the one behind is not; with
			// both full or both free it stays.
			if (facing == Direction.NORTH && northBlock.isFullBlock() && !southBlock.isFullBlock())
			{
				facing = Direction.SOUTH;
			}
			else if (facing == Direction.SOUTH && southBlock.isFullBlock() && !northBlock.isFullBlock())
			{
				facing = Direction.NORTH;
			}
			else if (facing == Direction.WEST && westBlock.isFullBlock() && !eastBlock.isFullBlock())
			{
				facing = Direction.EAST;
			}
			else if (facing == Direction.EAST && eastBlock.isFullBlock() && !westBlock.isFullBlock())
			{
				facing = Direction.WEST;
			}
			// Writes the state back even when the facing is unchanged.
			world.setBlockState(pos, state.withProperty(FACING, facing), 2);
		}
	}
	
	@Override
	public strictfp int getComparatorInputOverride(World world, BlockPos pos)
	{
		return Container.calcRedstone(world.getTileEntity(pos));
	}
	
	@Override
	public strictfp int getMetaFromState(BlockState state)
	{
		return ((Direction) state.getValue(FACING)).getIndex();
	}
	
	@Override
	public strictfp int getRenderType()
	{
		return 3;
	}
	
	@Override
	public strictfp BlockState getStateForEntityRender(BlockState state)
	{
		// Ignores the given state, so entity rendering always shows the south-facing default.
		return getDefaultState().withProperty(FACING, Direction.SOUTH);
	}
	
	@Override
	public strictfp Item getItem(World world, BlockPos pos)
	{
		return Item.fromBlock(Blocks.FURNACE);
	}
	
	@Override
	protected strictfp StateContainer createBlockState()
	{
		return new StateContainer(this, new Property[] { FACING });
	}
	
	@Override
	public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float hitX, float hitY, float hitZ)
	{
		// The client side does nothing yet still reports the activation as handled, and a
		// non-Furnace tile entity is skipped.
		if (!world.isRemote)
		{
			final TileEntity tileEntity = world.getTileEntity(pos);
			if (tileEntity instanceof Furnace)
			{
				player.openInventory((Inventory)(Furnace)tileEntity);
				player.addStat(StatList.FURNACE_INTERACTION);
			}
		}
		return true;
	}
	
	@Override
	public strictfp Item getItemDropped(BlockState state, Random random, int fortune)
	{
		return Item.fromBlock(Blocks.FURNACE);
	}
	
	@Override
	public strictfp BlockState onBlockPlaced(World world, BlockPos pos, Direction side, float hitX, float hitY, float hitZ, int meta, LivingEntity placer)
	{
		// Opposite of the placer's facing, so the front looks back at the placer.
		return getDefaultState().withProperty(FACING, placer.getHorizontalFacing().getOpposite());
	}
	
	@Override
	public strictfp void onBlockAdded(World world, BlockPos pos, BlockState state)
	{
		this.setDefaultFacing(world, pos, state);
	}
	
	@Override
	public strictfp void breakBlock(World world, BlockPos pos, BlockState state)
	{
		// Skipped while setState swaps blocks, so the items stay in the tile entity that is put
		// back.
		if (!keepInventory)
		{
			final TileEntity tileEntity = world.getTileEntity(pos);
			if (tileEntity instanceof Furnace)
			{
				InventoryDrops.spawn(world, pos, (Furnace)tileEntity);
				world.updateComparatorOutputLevel(pos, this);
			}
		}
		// Runs after the drops so the contents are read first.
		super.breakBlock(world, pos, state);
	}
	
	@Override
	public strictfp TileEntity createNewTileEntity(World world, int meta)
	{
		return new Furnace();
	}
	
	@Override
	public strictfp void onBlockPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack)
	{
		// Repeats the facing from onBlockPlaced, then copies a custom stack name onto the Furnace
		// tile entity.
		world.setBlockState(pos, state.withProperty(FACING, placer.getHorizontalFacing().getOpposite()), 2);
		if (stack.hasDisplayName())
		{
			final TileEntity tileEntity = world.getTileEntity(pos);
			if (!(tileEntity instanceof Furnace))
			{
				return;
			}
			((Furnace)tileEntity).setCustomName(stack.getDisplayName());
		}
	}
	
	// Swaps between the lit and unlit block, keeping facing and the tile entity
	public static final strictfp void setState(boolean active, World world, BlockPos pos)
	{
		// Both are captured before the swap, since replacing the block can replace what the world
		// holds at pos.
		final BlockState state = world.getBlockState(pos);
		final TileEntity tileEntity = world.getTileEntity(pos);
		// Set before the first setBlockState so breakBlock on the old block skips its drops, and
		// cleared afterwards so normal breaking drops items again.
		RedstoneWire.keepInventory = true;
		if (active)
		{
			world.setBlockState(pos, Blocks.LIT_FURNACE.getDefaultState().withProperty(RedstoneWire.FACING, (Direction)state.getValue(RedstoneWire.FACING)), 3);
			world.setBlockState(pos, Blocks.LIT_FURNACE.getDefaultState().withProperty(RedstoneWire.FACING, (Direction)state.getValue(RedstoneWire.FACING)), 3);
		}
		else
		{
			world.setBlockState(pos, Blocks.FURNACE.getDefaultState().withProperty(RedstoneWire.FACING, (Direction)state.getValue(RedstoneWire.FACING)), 3);
			world.setBlockState(pos, Blocks.FURNACE.getDefaultState().withProperty(RedstoneWire.FACING, (Direction)state.getValue(RedstoneWire.FACING)), 3);
		}
		RedstoneWire.keepInventory = false;
		// With no tile entity nothing is restored; otherwise it is revalidated and put back over
		// whatever the swap created.
		if (tileEntity != null)
		{
			tileEntity.validate();
			world.setTileEntity(pos, tileEntity);
		}
	}
	
	@Override
	public strictfp BlockState getStateFromMeta(int meta)
	{
		final Direction facing = Direction.byIndex(meta);
		// Indexes on the vertical axis fall back to NORTH, matching the horizontal-only FACING.
		return getDefaultState().withProperty(RedstoneWire.FACING, (facing.getAxis() != Direction.Axis.Y) ? facing : Direction.NORTH);
	}
	
	@Override
	public strictfp boolean hasComparatorInputOverride()
	{
		return true;
	}
	
	// Decodes bytes of the stored property name into characters
	private static strictfp String decodeString(byte[] bytes)
	{
		int count = 0;
		final int length = bytes.length;
		final char[] chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			final int value = 0xFF & bytes[i];
			// Bytes below 192 map straight to one character.
			if (value < 192)
			{
				chars[count++] = (char) value;
			}
			else if (value < 224)
			{
				// Two-byte form: five bits from the lead byte and six from the next, e.g. 0xC3
				// 0xA9 gives (3 << 6) | 0x29 = 233.
				final char high = (char) ((char) (value & 31) << 6);
				i++;
				chars[count++] = (char) (high | (char) (bytes[i] & 63));
			}
			else if (i < length - 2)
			{
				// Three-byte form, taken only when two more bytes remain: four, six and six bits;
				// a lead byte of 224 or more with fewer bytes left adds no character.
				final char high = (char) ((char) (value & 15) << 12);
				i++;
				final char middle = (char) (high | (char) (bytes[i] & 63) << 6);
				i++;
				chars[count++] = (char) (middle | (char) (bytes[i] & 63));
			}
		}
		// count falls below length when multi-byte forms were read, so only the filled part is
		// used.
		return new String(chars, 0, count);
	}
	
	/**
	 * The unchecked cast lets checked exceptions be rethrown without declaring or wrapping them;
	 * the RuntimeException return type allows throw sneakyThrow(...) so the compiler sees the
	 * block end.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	// The property name is stored encrypted and decrypted once at class load
	static
	{
		try
		{
			// The 64-bit key is stringKey XORed with a fixed mask.
			final long key = stringKey ^ (0x4499695858ef8436L ^ 0x44993f5ee9ec49d8L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
			{
				// Shifting left by 8*i then right by 56 extracts byte i in big-endian order, e.g.
				// key 0x0102030405060708 gives bytes 01 to 08.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The decrypted bytes go through decodeString and the interned result names FACING.
			final String name = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			RedstoneWire.FACING = DirectionProperty.create(name, Direction.Plane.HORIZONTAL);
		}
		catch (Throwable thrown)
		{
			// Any failure here makes class initialization fail, leaving FACING unset.
			throw sneakyThrow(thrown);
		}
	}
}
