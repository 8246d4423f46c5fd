/*
 * Implements a block that turns its enabled property on while a Minecart lies inside a box inset
 * within its cell, turns it off when none does, and gives a full-strength signal while enabled.
 * applyState does the work: onPlace, randomTick and onScheduledTick call it, and it writes the
 * changed state, notifies neighbours at the block and below it, and schedules another check every
 * 20 ticks while a cart is present. getSignal reads a value from a TrackedComponent's controller
 * or from a cart's inventory. The static initializer builds both properties before any instance is
 * made, because the constructor's default state needs them.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Predicate;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.BooleanProperty;
import property.EnumProperty;
import world.BlockPos;
import geometry.BoundingBox;
import __.AbstractConnectingBlock;
import __.TrackedComponent;

public final class Flag extends AbstractConnectingBlock {
	public static transient boolean debugGuard;
	public static transient BooleanProperty enabledKey;
	public static transient EnumProperty modeKey;

	/**
	 * Seed for the cipher key derived in the static initializer.
	 */
	private static transient long identity = Bootstrap2.combine(0x771094ef5b10ca30L ^ 0x8a8db55bdf2d8f87L,
			0x12b8c7fb35a4c6b8L ^ 0x91eec6e4f80afe5bL, MethodHandles.lookup().lookupClass())
			.update(0x96ca34eba4e4e331L ^ 0x96ca7d6cb29561b8L);

	/**
	 * Insets the box by 0.2 on the X and Z sides and lowers the top by 0.2, so pos (10,64,3) gives
	 * (10.2,64,3.2) to (10.8,64.8,3.8).
	 */
	private strictfp BoundingBox bounds(final BlockPos pos) {
		final float box = 0.2F;

		return new BoundingBox(pos.getX() + box, pos.getY(), pos.getZ() + box, pos.getX() + 1 - box, pos.getY() + 1 - box, pos.getZ() + 1 - box);
	}

	@Override
	public strictfp int getOpacity(final BlockState state) {
		int result = 0;
		// The mode's flags fill the low bits and bit 8 marks enabled, matching the layout stateFor
		// reads.
		result = result | ((RailShape) state.get(modeKey)).flags();

		if ((Boolean) state.get(enabledKey)) {
			result = result | 8;
		}

		return result;
	}

	@Override
	public strictfp boolean isEnabled() {
		return 1 != 0;
	}

	public Flag() {
		super(1 == 1);

		defineDefault(stateDefinition.baseState().with(enabledKey, false).with(modeKey, RailShape.DEFAULT));

		setFlagged(1 == 1);
	}

	@Override
	public strictfp void onScheduledTick(final World world, final BlockPos pos, final BlockState state) {
		// The super call runs first, then the block rechecks for carts.
		super.onScheduledTick(world, pos, state);
		applyState(world, pos, state);
	}

	@Override
	public strictfp int getTickDelay(final World world) {
		return 20;
	}

	@Override
	public strictfp void onPlace(final World world, final BlockPos pos, final BlockState state, final __.Entity sink) {
		// Checks run only when isClientSide is false, and only for a block placed not enabled.
		if (!world.isClientSide) {
			if (!(Boolean) state.get(enabledKey)) {
				applyState(world, pos, state);
			}
		}
	}

	@Override
	public strictfp int getSignal(final World world, final BlockPos pos) {
		// A block that is not enabled reports 0 without searching.
		if ((Boolean) world.getState(pos).get(enabledKey)) {
			List list = findAll(world, pos, TrackedComponent.class, new Predicate[0]);

			// A TrackedComponent takes precedence; only when none is found are carts with an
			// inventory checked, and the first match decides.
			if (!list.isEmpty()) {
				return ((TrackedComponent) list.get(0)).controller().getSignal();
			} else {
				list = this.findAll(world, pos, Minecart.class, new Predicate[]{EntityPredicates.HAS_INVENTORY});

				if (!list.isEmpty()) {
					return Container.calcRedstoneFromInventory((Inventory) list.get(0));
				}
			}
		}

		return 0;
	}

	@Override
	public strictfp boolean isSignalSource() {
		return 1 == 1;
	}

	@Override
	public strictfp Property getConnectionProperty() {
		return modeKey;
	}

	@Override
	public strictfp BlockState stateFor( final int displacement) {
		// Low three bits pick the shape and bit 8 the enabled flag: 13 (binary 1101) gives
		// RailShape.of(5) with enabled true.
		final BlockState result = defaultState().with(modeKey, RailShape.of(displacement & 7));

		return result.with(enabledKey, (displacement & 8) > 0);
	}

	@Override
	public strictfp void randomTick(final World world, final BlockPos pos, final BlockState state, final Random random) {
		if (!world.isClientSide) {
			// Only an enabled block is rechecked here; a disabled one waits for other triggers.
			if ((Boolean) state.get(enabledKey)) {
				applyState(world, pos, state);
			}
		}
	}

	@Override
	public strictfp void randomDisplayTick(final World world, final BlockPos pos, final BlockState state, final Random random) {
	}

	protected strictfp List findAll(final World world, final BlockPos pos, final Class c, final Predicate[] predicates) {
		final BoundingBox varBounds = bounds(pos);

		// A filtered lookup happens only with exactly one predicate; any other count searches
		// unfiltered.
		return predicates.length != 1 ? world.find(c, varBounds) : world.findFiltered(c, varBounds, predicates[0]);
	}

	private static final strictfp boolean isFlagged(final RailShape kind) {
		// Limits modeKey to shapes other than FIRST, SECOND, THIRD and FOURTH.
		return kind != RailShape.FIRST && kind != RailShape.SECOND && kind != RailShape.THIRD && kind != RailShape.FOURTH;
	}

	@Override
	public strictfp int getSpread(final BlockAccess view, final BlockPos pos, final BlockState state, final Direction phase) {
		if (!(Boolean) state.get(enabledKey)) {
			return 0;
		} else {
			// An enabled block sends 15 only in the UP direction, while getStrength gives 15 in
			// every direction.
			return phase == Direction.UP ? 15 : 0;
		}
	}

	@Override
	public strictfp int getStrength(final BlockAccess view, final BlockPos pos, final BlockState state, final Direction phase) {
		if ((Boolean) state.get(enabledKey)) {
			return 15;
		} else {
			return 0;
		}
	}

	private strictfp void applyState(final World world, final BlockPos pos, final BlockState state) {
		final boolean enabled = ((Boolean) state.get(enabledKey)).booleanValue();
		final String[] toComplete = FlowState.current();

		final List list = findAll(world, pos, Minecart.class, new Predicate[0]);
		final boolean isEmpty = list.isEmpty();
		boolean schedule;

		// When FlowState.current() is non-null no state is written, and a tick is scheduled only
		// if no cart was found.
		if (toComplete != null) {
			schedule = isEmpty;
		} else {
			final boolean occupied = !isEmpty;

			// The two checks exclude each other, so at most one state change and one set of
			// notifications happens per call.
			if (occupied && !enabled) {
				world.set(pos, state.with(enabledKey, true), 3);
				world.notifyNeighbors(pos, this);
				world.notifyNeighbors(pos.down(), this);
				world.updateShape(pos, pos);
			}

			if (!occupied && enabled) {
				world.set(pos, state.with(enabledKey, false), 3);
				world.notifyNeighbors(pos, this);
				world.notifyNeighbors(pos.down(), this);
				world.updateShape(pos, pos);
			}

			// Rescheduling while occupied keeps the block checking until the cart leaves and it
			// can switch off.
			schedule = occupied;
		}

		if (schedule) {
			world.scheduleTick(pos, this, getTickDelay(world));
		}
		// Runs on every call, whether or not the state changed.
		world.applyStateChange(pos, this);
	}

	static {
		try {
			final long k = identity ^ (0xd61ed5c2f3faa94cL ^ 0xd61e87423ea328fcL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyMaterial = new byte[8];

			keyMaterial[0] = (byte) (k >>> 56);
			for (int iteration = 1; iteration < 8; iteration++) {
				// Shifting left by 8 bits per step, then down by 56, takes byte number iteration
				// counting from the most significant, so the key bytes are big-endian.
				keyMaterial[iteration] = (byte) (k << iteration * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));

			// Decrypts the property names, stored as length-prefixed blocks.
			final String[] denominator = new String[2];
			final String kvTuple = "";

			int index = 0;
			int blockSize = 8;
			int padding = -1;
			final int variator = kvTuple.length();

			for (;;) {
				padding++;

				final String arg = kvTuple.substring(padding, padding + blockSize);
				final byte[] byteArgument = arg.getBytes("ISO-8859-1");
				String encrypted = bytesToString(cipher.doFinal(byteArgument));
				encrypted = encrypted.intern();

				// Slot 0 becomes the enabled property's name and slot 1 the mode property's name.
				denominator[index++] = encrypted;
				padding += blockSize;

				if (padding >= variator) {
					break;
				}
				// The char right after a block gives the length of the next block.
				blockSize = kvTuple.charAt(padding);
			}

			modeKey = EnumProperty.create(denominator[1], RailShape.class, value -> isFlagged((RailShape) value));
			enabledKey = BooleanProperty.create(denominator[0]);
		} catch (final Throwable uncaught) {
			throw rethrow(uncaught);
		}
	}

	/**
	 * Decodes bytes in a UTF-8 style: bytes below 0xC0 map directly, 0xC3 0xA9 gives (0x03 << 6) |
	 * 0x29 = 0xE9, and a three-byte lead with fewer than two bytes after it is dropped.
	 */
	private static final strictfp String bytesToString(final byte[] data) {
		int d = 0;
		int len = data.length;
		char[] result = new char[len];

		for (int i = 0; i < len; i++) {
			int cur = data[i] & 0xFF;
			if (cur < 0xC0) {
				result[d++] = (char) cur;
			} else if (cur < 0xE0) {
				char c1 = (char) ((cur & 0x1F) << 6);
				c1 |= (char) (data[++i] & 0x3F);
				result[d++] = c1;
			} else if (i < len - 2) {
				char c1 = (char) ((cur & 0x0F) << 12);
				c1 |= (char) (data[++i] & 0x3F) << 6;
				c1 |= (char) (data[++i] & 0x3F);
				result[d++] = c1;
			}
		}

		// Only the d chars written are kept, since multi-byte sequences produce fewer chars than
		// bytes.
		return new String(result, 0, d);
	}

	private static final strictfp FlowException unwrap(final FlowException error) {
		return error;
	}

	@Override
	protected strictfp StateContainer createStateDefinition() {
		// Reads both static properties, so the static initializer must already have assigned them.
		return new StateContainer(this, new Property[]{modeKey, enabledKey});
	}

	/**
	 * The unchecked cast lets a checked Throwable leave without a throws clause, and the
	 * RuntimeException return type allows callers to write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
