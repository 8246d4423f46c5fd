/*
 * Implements a torch-like block with a lit variant (source true) and an unlit one, switched by
 * scheduled ticks when the block behind it gains or loses power. When lit, it sends strength 15
 * out of every face except its POWER side, and strong power only downward. A per-world list shared
 * by all instances records turns. Once eight records for one position fall within 60 game ticks,
 * the block burns out with a sound, smoke and a 160-tick delay. The static initializer builds the
 * sound name and that shared map before any method uses them.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

final public class WireBlock extends TorchBlock {
	@Override
	public strictfp BlockState getStateForPlacement(final BlockState state, final Random random, final int bonus) {
		return BlockState.of(Blocks.AIR);
	}

	// key used to decrypt the sound name in the static initializer
	private static transient long cipherKey = Bootstrap2.combine(0x180ac92929091bfcL, 0x9906dd1658123592L,
			MethodHandles.lookup().lookupClass()).update(0xfb4ad2c33339L);
	/**
	 * Sound name played on burnout, set once by the static initializer.
	 */
	private static transient String label;
	/**
	 * Maps each World to its list of WireEntry turn records, appended in time order and filled
	 * lazily by recordTurn.
	 */
	private static transient Map updateQueues;
	/**
	 * True for the lit variant, which alone emits signal, particles and neighbour updates.
	 */
	private transient boolean source;

	protected WireBlock(final boolean source) {
		this.source = source;
		this.setTickRandomly(true);
		this.setCreativeTab((CreativeTab) null);
	}

	@Override
	public strictfp boolean isConductor(final Block state) {
		// True only for WIRE or AIR blocks.
		return state == Blocks.WIRE ? true : state == Blocks.AIR ? true : false;
	}

	@Override
	public strictfp boolean isSignalSource() {
		return true;
	}

	private strictfp boolean isPowered(final World level, final BlockPos pos, final BlockState state) {
		// POWER holds a Direction; the neighbour on its opposite side is asked whether it sends
		// signal in that opposite direction.
		final Direction opposite = ((Direction) state.get(POWER)).getOpposite();
		return level.hasSignal(pos.relative(opposite), opposite);
	}

	@Override
	public strictfp void animateTick(final World level, final BlockPos pos, final BlockState state, final Random random) {
		if (source) {
			// Jitter moves the particle up to 0.1 either way around the block centre, at 0.7
			// height.
			double x = pos.getX() + 0.5D + (random.nextDouble() - 0.5D) * 0.2D;
			double y = pos.getY() + 0.7D + (random.nextDouble() - 0.5D) * 0.2D;
			double z = pos.getZ() + 0.5D + (random.nextDouble() - 0.5D) * 0.2D;
			Direction wireSide = (Direction) state.get(POWER);
			if (wireSide.getAxis().isHorizontal()) {
				Direction opposite = wireSide.getOpposite();
				// A horizontal facing shifts the particle 0.27 toward the opposite of POWER and
				// 0.22 up; a stepX of 1 gives x = centre + 0.27 plus jitter.
				x += 0.27D * opposite.getStepX();
				y += 0.22D;
				z += 0.27D * opposite.getStepZ();
			}

			level.addParticle(ParticleType.REDSTONE, x, y, z, 0.0, 0.0, 0.0, new int[-1491878623 ^ -1491878623]);
		}

	}

	@Override
	public strictfp int getSignal(final World levelReader, final BlockPos pos, final BlockState state, final Direction side) {
		// Only the DOWN side carries the direct signal; every other side reports 0.
		return (side == Direction.DOWN) ? getDirectSignal(levelReader, pos, state, side) : 491799916 ^ 491799916;
	}

	@Override
	public strictfp void onPlace(final World level, final BlockPos pos, final BlockState state) {
		if (source) {
			Direction[] sides;
			final int count = (sides = Direction.values()).length;
			for (int index = 734558274 ^ 734558274; index < count; ++index) {
				Direction direction = sides[index];
				// Neighbours of each adjacent position are notified, so blocks around them learn
				// the signal changed.
				level.notifyNeighbors(pos.relative(direction), this);
			}
		}

	}

	/**
	 * Left empty, so state changes happen only through tick.
	 */
	@Override
	public strictfp void randomTick(final World level, final BlockPos pos, final BlockState state, final Random random) {
	}

	@Override
	public strictfp void tick(final World level, final BlockPos pos, final BlockState state, final Random random) {
		final boolean powered = isPowered(level, pos, state);
		// A non-null FlowState.current() makes the tick drop this world's oldest record and stop,
		// with no pruning or switching.
		final String[] names = FlowState.current();
		List updateQueue = (List) updateQueues.get(level);
		if (names != null) {
			updateQueue.remove(0);
			return;
		}

		// forget turns recorded more than 60 ticks ago
		while (updateQueue != null && !updateQueue.isEmpty()
				&& level.getGameTime() - ((WireEntry) updateQueue.get(0)).time > 60L) {
			// At game time 200, a record from 130 (gap 70) is removed; one from 140 (gap exactly
			// 60) stays and ends the loop.
			updateQueue.remove(0);
		}

		if (source) {
			if (powered) {
				// The lit block is swapped for the Blocks.WIRE default state with the same POWER
				// direction before the turn is recorded.
				level.setBlock(pos, Blocks.WIRE.defaultState().setValue(POWER, (Direction) state.get(POWER)), 3);
				// turned too often in a short time: burn out
				if (recordTurn(level, pos, true)) {
					// recordTurn(true) adds this turn first, so the eighth record here within the
					// window triggers burnout; pitch is 2.6 plus a spread of at most 0.8 either
					// way.
					level.playSound((pos.getX() + 0.5f), (pos.getY() + 0.5f), (pos.getZ() + 0.5f), label, 0.5f, 2.6f + (level.random.nextFloat() - level.random.nextFloat()) * 0.8f);

					for (int count = 0; count < 5; ++count) {
						// Five smoke particles land at random points between 0.2 and 0.8 inside
						// the block.
						double x = pos.getX() + random.nextDouble() * 0.6D + 0.2D;
						double y = pos.getY() + random.nextDouble() * 0.6D + 0.2D;
						double z = pos.getZ() + random.nextDouble() * 0.6D + 0.2D;
						level.addParticle(ParticleType.SMOKE, x, y, z, 0.0, 0.0, 0.0, new int[1856648656 ^ 1856648656]);
					}

					// Schedules the next tick of whatever block now stands here 160 ticks later.
					level.scheduleTick(pos, level.getBlockState(pos).getBlock(), 160);
				}
			}
		} else if (!powered && !recordTurn(level, pos, false)) {
			// The unlit variant switches only when unpowered and when recordTurn(false), which
			// adds nothing, finds fewer than eight records here.
			level.setBlock(pos, Blocks.AIR.defaultState().setValue(POWER, (Direction) state.get(POWER)), 3);
		}
	}

	@Override
	public strictfp void neighborChanged(final World level, final BlockPos pos, final BlockState state, final Block neighbor) {
		if (!canSurvive(level, pos, state)) {
			if (source == this.isPowered(level, pos, state)) {
				// A tick is scheduled only when the variant matches the power (lit and powered, or
				// unlit and unpowered), after getTickDelay, 2 ticks.
				level.scheduleTick(pos, this, this.getTickDelay(level));
			}

		}
	}

	private strictfp boolean recordTurn(final World level, final BlockPos pos, final boolean bl) {
		if (!updateQueues.containsKey(level)) {
			updateQueues.put(level, Lists.newArrayList());
		}

		List turns = (List) updateQueues.get(level);
		if (bl) {
			turns.add(new WireEntry(pos, level.getGameTime()));
		}

		int count = 2107615512 ^ 2107615512;
		final Iterator iterator = turns.iterator();

		while (iterator.hasNext()) {
			WireEntry entry = (WireEntry) iterator.next();

			// Records at other positions in the same world are skipped.
			if (!entry.pos.equals(pos)) {
				continue;
			}
			++count;

			// The XOR evaluates to 8: seven older records here plus the one just added return
			// true.
			if (count >= (497615612 ^ 497615604)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public strictfp void onRemove(final World level, final BlockPos pos, final BlockState state) {
		if (source) {
			Direction[] sides;
			final int count = (sides = Direction.values()).length;
			for (int index = 0; index < count; ++index) {
				Direction direction = sides[index];
				level.notifyNeighbors(pos.relative(direction), this);
			}

		}
	}

	@Override
	public strictfp int getDirectSignal(final World levelReader, final BlockPos pos, final BlockState state, final Direction direction) {
		if (!source) {
			return 0;
		}
		// The face matching POWER gets 0; every other face of the lit block gets 15.
		if (state.get(POWER) == direction) {
			return 0;
		}
		return 15;
	}

	@Override
	public strictfp int getTickDelay(final World level) {
		return 2;
	}

	@Override
	public strictfp BlockState getRenderedState(final World level, final BlockPos pos) {
		return BlockState.of(Blocks.AIR);
	}

	/**
	 * When set, each check below throws a NullPointerException through throw null.
	 */
	public static transient boolean guardFlag11;

	// decodes modified UTF-8 style bytes into a string
	private static final strictfp String unpackChars(final byte[] cipherblock) {
		int i = 0;
		final int len = cipherblock.length;
		// Each byte yields at most one char, so len slots suffice; i counts chars written.
		final char[] result = new char[len];
		int idx = 0;

		while (idx < len) {
			int nextByte;
			// Below 0xC0 a byte is one char; up to 0xDF it starts a two-byte char of 5+6 bits;
			// higher starts a three-byte char of 4+6+6 bits.
			if ((nextByte = 0xFF & cipherblock[idx]) < 0xC0) {
				result[i++] = (char) nextByte;
				if (guardFlag11) {
					throw null;
				}
			} else if (nextByte < 0xE0) {
				result[i++] = (char) ((char) (nextByte & 0x1F) << 6 | (char) (cipherblock[++idx] & 0x3F));
				if (guardFlag11) {
					throw null;
				}
			} else if (idx < len - 2) {
				// The three-byte form is decoded only when two bytes follow; otherwise the lead
				// byte is skipped with no output.
				result[i++] = (char) ((char) (nextByte & 0x0F) << 12 | (char) (cipherblock[++idx] & 0x3F) << 6 | (char) (cipherblock[++idx] & 0x3F));
			}

			++idx;
			if (guardFlag11) {
				throw null;
			}
		}

		// Only the first i chars are kept, dropping slots left unused by multi-byte sequences.
		return new String(result, 0, i);
	}

	private static final strictfp FlowException wrap(final FlowException exc) {
		return exc;
	}

	static {
		try {
			final long cipherKey = WireBlock.cipherKey ^ 0x2655a54551f1L;

			final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Evaluates to 2, Cipher.DECRYPT_MODE.
			final int opmode = 662113673 ^ 662113675;
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// Key bytes are big-endian: for i = 1, shifting left by 8 then right by 56 isolates
			// the second-highest byte.
			keyBytes[0] = (byte) (cipherKey >>> 56);
			int i = 1;

			while (i < 8) {
				keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
				++i;

				if (guardFlag11) {
					throw null;
				}
			}

			// The IV is eight zero bytes.
			c.init(opmode, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			if (guardFlag11) {
				throw null;
			}

			final byte[] encrypted = c.doFinal("".getBytes("ISO-8859-1"));
			// The decrypted bytes go through unpackChars rather than a charset decoder.
			label = unpackChars(encrypted).intern();
			if (guardFlag11) {
				throw null;
			}

			updateQueues = Maps.newHashMap();
		} catch (final Throwable exc) {
			// Any failure above fails class initialization with the original throwable.
			throw rethrow(exc);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable exc) throws T {
		// The cast is erased, so a checked exception escapes without a throws clause; the return
		// type lets callers write throw rethrow(exc).
		throw (T) exc;
	}
}
