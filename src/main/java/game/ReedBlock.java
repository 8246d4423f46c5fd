package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.IntegerProperty;
import world.BlockPos;
import geometry.BoundingBox;

public final class ReedBlock extends Block {
	private static transient long key = Bootstrap2.combine(0xaf75a846c446f5a5L ^ 0xc6b166298a38dfa2L,
			0x85ee68cb17763b49L ^ 0xdf80db5d8a3fccc5L, MethodHandles.lookup().lookupClass())
			.update(0x76967e3b0ee56252L ^ 0x76967864a3cc0033L);
	
	public static transient boolean disabled;
	public static transient IntegerProperty property;
	
	static {
		try {
			long k = key ^ (0xbfa9b7588a829414L ^ 0xbfa99f40369c12e5L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The DES key is the eight bytes of the derived long, highest byte first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (k << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			String hash = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			property = IntegerProperty.create(hash, 0, 15);
		}
		catch (Throwable cause) {
			throw rethrow(cause);
		}
	}

	@Override
	public strictfp boolean canPlaceBlockAt(final World world, final BlockPos pos)
	{
		Block blockBelow = world.getBlockState(pos.down()).getBlock();
		
		if (blockBelow == this) {
			return true;
		}
		else if (blockBelow != Blocks.grass && blockBelow != Blocks.dirt && blockBelow != Blocks.sand)
		{
			return false;
		}
		
		// Needs water next to the block it stands on
		for (final Direction direction : Direction.Plane.HORIZONTAL)
		{
			if (world.getBlockState(pos.offset(direction).down()).getBlock().getMaterial() == Material.water)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public strictfp boolean canBlockStay(final World world, final BlockPos pos)
	{
		return this.canPlaceBlockAt(world, pos);
	}

	protected ReedBlock()
	{
		super(Material.plants);
		this.setDefaultState(this.blockState.getBaseState().withProperty(ReedBlock.property, 0));
		final float f = 0.375F;
		this.setBlockBounds(0.5F - f, 0.0F, 0.5F - f, 0.5F + f, 1.0F, 0.5F + f);
		this.setTickRandomly(true);
	}

	@Override
	public strictfp BlockState getStateFromMeta(final int meta)
	{
		return this.getDefaultState().withProperty(ReedBlock.property, meta);
	}

	@Override
	public strictfp Item getItem(final World world, final BlockPos pos)
	{
		return Items.reeds;
	}
	
	protected final strictfp boolean checkForDrop(final World world, final BlockPos pos, final BlockState state)
	{
		if (this.canBlockStay(world, pos))
		{
			return true;
		}
		dropBlockAsItem(world, pos, state, 0);
		world.setBlockToAir(pos);
		return false;
	}

	@Override
	public strictfp int colorMultiplier(final BlockAccess world, final BlockPos pos, final int fortune)
	{
		return world.getBiomeGenForCoords(pos).getGrassColorAtPos(pos);
	}

	@Override
	public strictfp boolean isOpaqueCube()
	{
		return false;
	}

	@Override
	public strictfp BoundingBox getCollisionBoundingBox(final World world, final BlockPos pos, final BlockState state)
	{
		return null;
	}
	
	// Decodes one-, two- and three-byte UTF-8 style sequences
	private static final strictfp String bytesToString(final byte[] bytes) {
		int index = 0;
		final char[] chars = new char[bytes.length];
		for (int i = 0, message; i < chars.length; i++) {
			if ((message = 0xFF & bytes[i]) < 0xC0) {
				chars[index++] = (char) message;
			} else if (message < 0xE0) {
				char twoByteChar = (char) ((char) (message & 0x1F) << 6);
				twoByteChar |= (char) (bytes[++i] & 0x3F);
				chars[index++] = twoByteChar;
			} else if (i < chars.length - 2) {
				char threeByteChar = (char) ((char) (message & 0x0F) << 12);
				threeByteChar |= (char) (bytes[++i] & 0x3F) << 6;
				threeByteChar |= (char) (bytes[++i] & 0x3F);
				chars[index++] = threeByteChar;
			}
		}
		return new String(chars, 0, index);
	}

	@Override
	public strictfp Item getItemDropped(final BlockState state, final Random worldIn, final int fortune)
	{
		return Items.reeds;
	}

	@Override
	protected strictfp StateContainer createBlockState()
	{
		return new StateContainer(this, new Property[] {ReedBlock.property});
	}

	@Override
	public strictfp void onNeighborBlockChange(final World world, final BlockPos pos, final BlockState state,
			final Block blockIn)
	{
		this.checkForDrop(world, pos, state);
	}

	@Override
	public strictfp RenderLayer getBlockLayer()
	{
		return RenderLayer.CUTOUT;
	}

	@Override
	public strictfp int getMetaFromState(final BlockState state)
	{
		return (Integer) state.getValue(property);
	}

	@Override
	public strictfp boolean isFullCube()
	{
		return false;
	}

	@Override
	public strictfp void updateTick(final World world, final BlockPos pos, final BlockState state, final Random random)
	{
		if (world.getBlockState(pos.down()).getBlock() == Blocks.reeds || this.checkForDrop(world, pos, state)) {
			if (world.isAirBlock(pos.up())) {
				// Count how many of these blocks are stacked here
				int i = 1;
				while (world.getBlockState(pos.down(i)).getBlock() == this) {
					++i;
				}
				if (i < 3) {
					final int age = (Integer) state.getValue(property);
					if (age == 15) {
						world.setBlockState(pos.up(), this.getDefaultState());
						world.setBlockStateWithFlags(pos, state.withProperty(property, 0), 4);
					} else {
						world.setBlockStateWithFlags(pos, state.withProperty(property, age + 1), 4);
					}
				}
			}
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
