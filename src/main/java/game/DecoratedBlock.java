/*
 * A grass-like plant block with one boolean property, WATERLOGGED, whose name is set up in the
 * static initializer before the constructor uses it. On the server side, random ticks turn the
 * block into normal dirt when it is dark under an opaque block, and spread it onto nearby normal
 * dirt when it is bright. The tick method spawns occasional particles above it. updateShape sets
 * WATERLOGGED from whether the block at the position is water or lava.
 */
package game;

import __.ToggleProperty$Mode;
import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.BooleanProperty;
import world.BlockPos;

public final class DecoratedBlock extends Block {
	public static transient BooleanProperty WATERLOGGED;
	/**
	 * Built from constants and this class through Bootstrap2; the static initializer reads it to
	 * get the cipher key.
	 */
	private static transient long classKey = Bootstrap2.combine(0xcaea90913441b327L ^ 0x8482a4bf37452456L,
			0x5d93cdbcbe25b3c8L ^ 0x919ebcf3223b621cL, MethodHandles.lookup().lookupClass())
			.update(0x53bec784ca7ed918L ^ 0x53beca3d2aceeae5L);
	public static transient boolean tampered;

	// The property name is stored encrypted and decrypted with a key derived from the class key.
	static {
		try {
			final long key = classKey ^ (0xf6d20708973e4eafL ^ 0xf6d21024eef62efaL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// The key is split into eight bytes, most significant byte first; for i = 1, shifting
			// left 8 then right 56 gives the second-highest byte.
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			final String name = decodeModifiedUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			WATERLOGGED = BooleanProperty.create(name);
		} catch (Throwable thrown) {
			// The generic rethrow lets a checked exception leave the initializer unwrapped, and
			// the throw statement ends the block for the compiler.
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp int getLightBlock(final BlockState state) {
		// Returns 0, so the block never reduces light passing through it.
		return 0;
	}

	@Override
	public strictfp void randomTick(final World level, final BlockPos pos, final BlockState state,
			final Random random) {
		if (!level.clientSide) {
			final int light = level.getLightLevel(pos.up());
			// Turns to dirt only when light above is below 4 and the block above has opacity over
			// 2.
			if (light < 4) {
				final int lightBlockFromNeighbours = level.getBlockState(pos.up()).getBlock().getLightOpacity();
				if (lightBlockFromNeighbours > 2) {
					level.setBlock(pos, Blocks.DIRT.defaultBlockState().setValue(DirtBlock.VARIANT,
							ToggleProperty$Mode.NORMAL));
					return;
				}
			}
			// Light is read again here, so a block that was too dark but not covered still falls
			// through to this check.
			if (level.getLightLevel(pos.up()) >= 9) {
				for (int i = 0; i < 4; i++) {
					// Makes four tries at offsets from -1 to 1 in x and z and from -3 to 1 in y,
					// since nextInt(5) - 3 ranges over -3..1.
					final BlockPos targetNeighbour = pos.offset(random.nextInt(3) - 1,
							random.nextInt(5) - 3, random.nextInt(3) - 1);
					final BlockState targetState = level.getBlockState(targetNeighbour);
					final Block targetBlock = level.getBlockState(targetNeighbour.up()).getBlock();
					if (targetState.getBlock() == Blocks.DIRT) {
						if (targetState.getValue(DirtBlock.VARIANT) != ToggleProperty$Mode.NORMAL) {
							continue;
						}
						final int targetLight = level.getLightLevel(targetNeighbour.up());
						if (targetLight >= 4) {
							final int targetLightBlockFromNeighbours = targetBlock.getLightOpacity();
							if (targetLightBlockFromNeighbours <= 2) {
								level.setBlock(targetNeighbour, defaultBlockState());
							}
						}
					}
				}
			}
		}
	}

	@Override
	public strictfp void tick(final World level, final BlockPos pos, final BlockState state, final Random random) {
		super.tick(level, pos, state, random);
		// Returns unless nextInt(10) is 0, so about one call in ten spawns a particle.
		if (random.nextInt(10) != 0) {
			return;
		}
		level.addParticle(ParticleType.HAPPY_VILLAGER, pos.getX() + random.nextFloat(), pos.getY() + 1.1F,
				pos.getZ() + random.nextFloat(), 0.0, 0.0, 0.0, new int[0]);
	}

	// Decodes modified UTF-8; lead bytes below 0xC0 are taken as single characters.
	private static strictfp final String decodeModifiedUtf8(final byte[] data) {
		int n = 0;
		final char[] dst = new char[data.length];
		for (int i = 0, len = data.length; i < len; i++) {
			final int b = data[i] & 0xFF;
			if (b < 0xC0) {
				dst[n++] = (char) b;
				continue;
			}
			if (b < 0xE0) {
				// Two-byte form: for 0xC3 0xA9, (0x03 << 6) | 0x29 gives 0xE9.
				final char c1 = (char) (((b & 0x1F) << 6) | (data[++i] & 0x3F));
				dst[n++] = c1;
				continue;
			}
			// If fewer than two bytes follow a three-byte lead, the lead is dropped and nothing is
			// written.
			if (i < len - 2) {
				final char c = (char) (((b & 0xF) << 12) | ((data[++i] & 0x3F) << 6) | (data[++i] & 0x3F));
				dst[n++] = c;
			}
		}
		return new String(dst, 0, n);
	}

	protected DecoratedBlock() {
		super(Material.PLANT, MapColor.GRASS);
		// WATERLOGGED is already set here, because class initialization finishes before any
		// constructor runs.
		registerDefaultState(stateDefinition.getBaseState().setValue(WATERLOGGED, Boolean.FALSE));
		setRandomTicks(true);
		setSoundType(SoundType.GRASS);
	}

	@Override
	protected strictfp StateContainer createStateDefinition() {
		final Property[] properties = new Property[1];
		properties[0] = WATERLOGGED;
		return new StateContainer(this, properties);
	}

	@Override
	public strictfp BlockState updateShape(final BlockState state, final World reader, final BlockPos pos) {
		// Looks at the block in the world at this same position, not at a neighbour.
		final Block block = reader.getBlockState(pos.toImmutable()).getBlock();
		return state.setValue(WATERLOGGED, Boolean.valueOf(block == Blocks.WATER || block == Blocks.LAVA));
	}

	@Override
	public strictfp Item placeOn(final BlockState state, final Random random, final int i) {
		// Delegates to dirt's placeOn with its normal variant, so this block yields the same
		// result as normal dirt.
		return Blocks.DIRT.placeOn(Blocks.DIRT.defaultBlockState().setValue(DirtBlock.VARIANT,
				ToggleProperty$Mode.NORMAL), random, i);
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
