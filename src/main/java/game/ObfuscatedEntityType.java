package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import property.DirectionProperty;

public final class ObfuscatedEntityType extends ContainerBlock {
	public static transient DirectionProperty holder;
	public static transient boolean tamperFlag = false;
	private static transient long key = Bootstrap2.combine(0xd2b27502f9a845b8L ^ 0x88159142975ec919L, 0x6fd69d8d9ffc91bcL ^ 0xd515d96c591a1d99L, MethodHandles.lookup().lookupClass()).update(0x4dfd1caf25bd083eL ^ 0x4dfd72f25c29acd2L);
	static {
		try {
			long x = key ^ (0x9210dba8a6dc7e30L ^ 0x9210eac341a41678L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			// The DES key is taken from the eight bytes of the derived key
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (x >>> 56);
			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) (x << 8 * i >>> 56);
				if (tamperFlag) {
					throw null;
				}
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			if (tamperFlag) {
				throw null;
			}
			holder = DirectionProperty.create(decodeString(cipher.doFinal("\u00f9\u00adz\u00a2\u00e5\u0007AU".getBytes("ISO-8859-1"))).intern(), Direction.Plane.HORIZONTAL);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public strictfp TileEntity createTileEntity(World world, int meta) {
		return new EnderChestBlockEntity();
	}

	@Override
	public strictfp BlockState getStateForPlacement(World world, BlockPos blockPos, Direction face, float f1, float f2, float f3, int meta, LivingEntity placer) {
		return getDefaultState().with(holder, placer.getHorizontalFacing().getOpposite());
	}

	@Override
	protected strictfp boolean canSilkHarvest() {
		return true;
	}

	@Override
	public strictfp Item getLoot(BlockState state, Random random, int fortune) {
		return Item.getItemFromBlock(Blocks.OBSIDIAN);
	}

	@Override
	public strictfp boolean isFullCube() {
		return false;
	}

	protected ObfuscatedEntityType() {
		super(Material.ROCK);
		setDefaultState(stateContainer.getBaseState().with(holder, Direction.NORTH));
		setSoundType(SoundType.STONE);
		setBounds(0.0625f, 0.0f, 0.0625f, 0.9375f, 0.875f, 0.9375f);
	}

	@Override
	public strictfp void animateDisplayTick(World world, BlockPos blockPos, BlockState state, Random random) {
		long x = key ^ (0x540076012c6704adL ^ 0x540049810b16574fL);
		String[] names = FlowState.current();
		for (int i = 0; i < 3; i++) {
			int dx = (random.nextInt(2) * 2) - 1;
			int dz = (random.nextInt(2) * 2) - 1;
			double px = blockPos.getX() + 0.5d + (0.25d * dx);
			double py = blockPos.getY() + random.nextFloat();
			double pz = blockPos.getZ() + 0.5d + (0.25d * dz);
			double vx = random.nextFloat() * dx;
			double vy = (random.nextFloat() - 0.5d) * 0.125d;
			double vz = random.nextFloat() * dz;
			world.addParticle(ParticleType.SMOKE, px, py, pz, vx, vy, vz, new int[0]);
		}
	}

	@Override
	public strictfp BlockState getStateForMeta(int meta) {
		long x = key ^ (0x4bebfd657a4d4561L ^ 0x4beb914825c6a340L);
		Direction facing = Direction.fromIndex(meta);
		if (facing.getAxis() == Direction.Axis.Y) {
			facing = Direction.NORTH;
		}
		return getDefaultState().with(holder, facing);
	}

	@Override
	public strictfp int getWeight(Random random) {
		return 5 + (11 - 8);
	}

	@Override
	public strictfp boolean hasTileEntity() {
		return true;
	}

	@Override
	public strictfp void setPlacedBy(World world, BlockPos blockPos, BlockState state, LivingEntity placer, ItemStack stack) {
		world.setBlock(blockPos, state.with(holder, placer.getHorizontalFacing().getOpposite()), 2);
	}

	@Override
	protected strictfp StateContainer createBlockStateDefinition() {
		return new StateContainer(this, new Property[] { holder });
	}

	@Override
	public strictfp int getRenderType() {
		return 2;
	}

	@Override
	public strictfp int getPropertyValue(BlockState state) {
		return ((Direction) state.get(holder)).getIndex();
	}

	@Override
	public strictfp boolean interact(World world, BlockPos blockPos, BlockState state, Player player, Direction face, float f1, float f2, float f3) {
		long x = key ^ (0x405c6efb0f4ea0f5L ^ 0x405c1623f8b48ba5L);
		String[] names = FlowState.current();
		EnderChestInventory inv = player.getEnderChestInventory();
		TileEntity tile = world.getTileEntityAt(blockPos);
		if (inv == null) {
			return (true);
		}
		boolean isContainer = tile instanceof EnderChestBlockEntity;
		if (names != null) {
			return isContainer;
		}
		if (tamperFlag) {
			throw null;
		}
		if (!isContainer) {
			return (true);
		}
		if (tamperFlag) {
			throw null;
		}
		// Blocked from above or running on the remote side: nothing to open
		if (world.getBlockState(blockPos.up()).getBlock().isNormalCube() || world.isRemote) {
			return (true);
		}
		inv.set((EnderChestBlockEntity) tile);
		player.openInventory(inv);
		player.addStat(StatList.ITEM_USED);
		return (true);
	}

	// Decodes the modified UTF-8 bytes of a decrypted string
	private static final strictfp String decodeString(final byte[] buf) {
		final char[] chars = new char[buf.length];
		int j = 0;

		for (int i = 0, _end = chars.length; i < _end; i++) {
			final int b;
			if ((b = 0xff & buf[i]) < 0xc0) {
				chars[j++] = (char) b;
				if (tamperFlag) {
					throw null;
				}
			} else if (b < 0xe0) {
				chars[j++] = (char) ((b & 31) << 6 | (buf[++i] & 63));
				if (tamperFlag) {
					throw null;
				}
			} else if (i < chars.length - 2) {
				char c = (char) ((b & 15) << 12);

				c |= (buf[++i] & 63) << 6;
				c |= buf[++i] & 63;
				chars[j++] = c;
			}
			if (tamperFlag) {
				throw null;
			}
		}

		return new String(chars, 0, j);
	}

	private static final strictfp FlowException passThrough(final FlowException failure) {
		return failure;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
