/*
 * Gives a creature a signed tick counter that is negative while young, moves one step toward zero
 * each server tick, and counts a positive value back down to zero. The server reads the int field,
 * while clients read a byte in data-tracker slot 12 that holds only the clamped sign. setCounter
 * writes both and rescales the bounding box, to half size while the counter is negative. Using a
 * spawn egg of the entity's own registered class spawns a copy from createCopy. saveState and
 * loadState store the counter and walkedDistance under key strings that are DES-decrypted at run
 * time through lazily linked mutable call sites cached in LinkageCell.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import __.MathUtil;
import worldgen.Creature;

public abstract class Entity extends Creature {
	/**
	 * Authoritative value on the server; setCounter keeps it in step with the tracker byte, which
	 * clients read instead.
	 */
	protected transient int counter;
	/**
	 * Sums the counter change of every tracked moveBy call, is saved with the entity, and becomes
	 * the new counter whenever moveBy leaves the counter at zero.
	 */
	protected transient int walkedDistance;
	/**
	 * Set to 40 by a tracked moveBy when idle; on the client tickMovement counts it down and emits
	 * particles while it is positive.
	 */
	protected transient int cooldown;
	private transient float sideSpeed;
	/**
	 * Starts at -1 so setSize can tell whether base dimensions have been stored yet, since it
	 * checks for a value above zero.
	 */
	private transient float forwardSpeed = -1.0F;

	/**
	 * Maps a thread id to that thread's cipher, key factory and zero IV, so decryptString builds
	 * them once per thread.
	 */
	private static transient Map cipherByThread;
	/**
	 * Ciphertexts filled by the static initializer; decryptString indexes it and the lazily filled
	 * decodedStrings by the same slot number.
	 */
	private static transient String[] encodedStrings;
	private static transient String[] decodedStrings;
	/**
	 * Root value for every key below; each use XORs it with its own constant pair before deriving
	 * DES key bytes.
	 */
	private static transient long stringKey = Bootstrap2.combine(0x7109f2bfdc204226L ^ 0x31ac039e45d5fac2L,
			0x5ad2fe63a58ec120L ^ 0xe75256483bf82da2L, MethodHandles.lookup().lookupClass())
			.update(0x1e2664713dfb74b8L ^ 0x1e26ce1666174620L);

	// Decrypts the DES-encrypted string table; chunk lengths are stored inline in the data.
	static {
		try {
			cipherByThread = new HashMap<>(13);
			// Local key for the table; its eight bytes become the DES key.
			long key = stringKey ^ (0xffce617b8f4816cfL ^ 0xffce2a207c4a8b13L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Splits the long into big-endian bytes: byte i takes bits 63-8i down to 56-8i, so
			// 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] decrypted = new String[4];
			int count = 0;
			String data = "";
			int dataLength = "".length();
			// The first chunk length is fixed at 24; every later length is read as a single char
			// sitting just before its chunk.
			int chunkLength = 24;
			int offset = -1;
			outer:
			while (true) {
				offset++;
				String chunk = data.substring(offset, offset + chunkLength);
				int segment = -1;
				while (true) {
					String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					// Segment -1 marks the first data block, handled by the default branch; when
					// that block runs out, the default branch loads the second block and segment 0
					// handles it, finishing the table when its data ends.
					switch (segment) {
						case 0:
							decrypted[count++] = value;
							if ((offset += chunkLength) < dataLength) {
								chunkLength = data.charAt(offset);
								break;
							}
							encodedStrings = decrypted;
							decodedStrings = new String[4];
							break outer;
						default:
							decrypted[count++] = value;
							if ((offset += chunkLength) < dataLength) {
								chunkLength = data.charAt(offset);
								continue outer;
							}
							data = "";
							dataLength = "".length();
							chunkLength = 24;
							offset = -1;
							break;
					}
					offset++;
					chunk = data.substring(offset, offset + chunkLength);
					segment = 0;
				}
			}
		} catch (Throwable thrown) {
			// Rethrows the original throwable unchanged; the JVM then wraps anything that is not
			// an Error in ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	@Override
	public final strictfp void setSize(final float forward, final float side) {
		int alreadySet = this.forwardSpeed > 0.0F ? 1 : 0;
		this.forwardSpeed = forward;
		this.sideSpeed = side;
		if (alreadySet == 0) {
			this.applyScale(1.0F);
		}
	}

	/**
	 * Hook run when the counter reaches zero from below, either through a server tick or through
	 * moveBy.
	 */
	protected strictfp void onCounterZero() {
	}

	public Entity(final World world) {
		super(world);
	}

	@Override
	public strictfp boolean isChild() {
		if (this.getCounter() < 0) {
			return true;
		}
		return false;
	}

	@Override
	public strictfp boolean interact(final Player player) {
		ItemStack stack = player.inventory.getSelectedStack();
		if (stack == null || stack.getItem() != Items.SPAWN_EGG) {
			return false;
		}
		if (world.isClient) {
			return true;
		}
		Class type = EntityRegistry.getClassById(stack.getMetadata());
		if (type == null || this.getClass() != type) {
			return true;
		}
		Entity copy = this.createCopy(this);
		if (copy == null) {
			return true;
		}
		// The server adds one per tick, so the copy stays young for 24000 ticks before
		// onCounterZero runs.
		copy.setCounter(-24000);
		copy.setPositionAndRotation(posX, posY, posZ, 0.0F, 0.0F);
		world.spawnEntity(copy);
		if (stack.hasCustomName()) {
			copy.setCustomName(stack.getCustomName());
		}
		if (player.abilities.creativeMode) {
			return true;
		}
		stack.count -= 1;
		if (stack.count > 0) {
			return true;
		}
		player.inventory.setStack(player.inventory.selectedSlot, null);
		return true;
	}

	public strictfp void updateScale(final boolean reduced) {
		this.applyScale(reduced ? 0.5F : 1.0F);
	}

	@Override
	public strictfp void tickMovement() {
		super.tickMovement();
		if (world.isClient) {
			if (this.cooldown > 0) {
				if (this.cooldown % 4 == 0) {
					world.addParticle(ParticleType.GROWTH,
							this.posX + this.random.nextFloat() * this.width * 2.0F - this.width,
							this.posY + 0.5 + this.random.nextFloat() * this.height,
							this.posZ + this.random.nextFloat() * this.width * 2.0F - this.width,
							0.0, 0.0, 0.0, new int[0]);
				}
				--this.cooldown;
			}
			this.updateScale(this.isChild());
		} else {
			int value = this.getCounter();
			if (value < 0) {
				++value;
				this.setCounter(value);
				if (value == 0) {
					this.onCounterZero();
				}
			} else if (value > 0) {
				--value;
				this.setCounter(value);
			}
		}
	}

	@Override
	public strictfp void saveState(final CompoundTag data) {
		// Save and load resolve their keys through different linkedString cells; each value
		// round-trips only while the strings they produce match.
		long key = stringKey ^ (0xa21684b20fb62a40L ^ 0xa216bb8974850ddaL);
		super.saveState(data);
		data.putInt(linkedString2(17609, 0xd7b52da316967cf2L ^ 0xbefd10da6ca0cab2L ^ key), this.getCounter());
		data.putInt(linkedString3(30229, 0xd98b277655c24105L ^ 0xe943e1cdef0fc59aL ^ key), this.walkedDistance);
	}

	@Override
	public strictfp void loadState(final CompoundTag data) {
		long key = stringKey ^ (0x56ce2135f2751c45L ^ 0x56ce606c23c295f8L);
		super.loadState(data);
		// Going through setCounter also refreshes the tracker byte and the scale after loading.
		this.setCounter(data.getInt(linkedString0(30441, 0x85e6a453d109be1fL ^ 0xac2dc3c9f5a6945aL ^ key)));
		this.walkedDistance = data.getInt(linkedString1(25481, 0x9d4b32e35374e146L ^ 0xe2fdd24a6122de60L ^ key));
	}

	@Override
	protected strictfp void initData() {
		super.initData();
		// Slot 12 must stay the slot that getCounter and setCounter use.
		dataTracker.register(12, Byte.valueOf((byte) 0));
	}

	public strictfp int getAge() {
		return this.getCounter();
	}

	public strictfp int getCounter() {
		// On the client the result is only -1, 0 or 1.
		return world.isClient ? dataTracker.getByte(12) : this.counter;
	}

	// getCounter under the name game/Animal calls.
	public strictfp int getGrowingAge() {
		return this.getCounter();
	}

	// moveBy under the name game/Animal calls.
	public strictfp void addGrowth(final int ticks, final boolean tracked) {
		this.moveBy(ticks, tracked);
	}

	public abstract Entity createCopy(final Entity source);

	public strictfp void advance(final int ticks) {
		this.moveBy(ticks, false);
	}

	protected final strictfp void applyScale(final float multiplier) {
		super.setSize(this.forwardSpeed * multiplier, this.sideSpeed * multiplier);
	}

	/**
	 * Adds ticks times 20 and caps the result at zero, running onCounterZero when a negative
	 * counter crosses that cap. Example: counter -100 with ticks 3 gives -40 and a delta of 60;
	 * ticks 10 gives 200, capped to 0, with the hook called and a delta of 100. For counter 100
	 * with ticks 1 the sum 120 is capped to 0 without the hook, and the delta is -100. On a client
	 * the starting value is only the clamped sign.
	 */
	public strictfp void moveBy(final int ticks, final boolean tracked) {
		int current = this.getCounter();
		int previous = current;
		int next = current + ticks * 20;
		if (next > 0) {
			next = 0;
			if (previous < 0) {
				this.onCounterZero();
			}
		}

		int delta = next - previous;
		this.setCounter(next);
		if (tracked) {
			this.walkedDistance += delta;
			if (this.cooldown == 0) {
				this.cooldown = 40;
			}
		}

		// Once capped at zero, the counter restarts from walkedDistance; with walkedDistance 60
		// the counter becomes 60, and server ticks then count it down.
		if (this.getCounter() == 0) {
			this.setCounter(this.walkedDistance);
		}
	}

	public strictfp void setCounter(final int counter) {
		// Clamping to -1..1 makes the value fit a byte, so only the sign reaches clients.
		dataTracker.set(12, Byte.valueOf((byte) MathUtil.clamp(counter, -1, 1)));
		this.counter = counter;
		this.updateScale(this.isChild());
	}

	// Decodes modified UTF-8 bytes.
	private static strictfp String decode(final byte[] bytes) {
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		int i = 0;
		while (i < length) {
			int lead;
			// Lead bytes below 192 become one char, continuation bytes 128 to 191 included.
			// Two-byte forms join 5 and 6 bits, so C3 A9 gives (3<<6)|0x29 = 0xE9. A three-byte
			// form is read only when two more bytes follow; otherwise its lead byte is dropped.
			if ((lead = 255 & bytes[i]) < 192) {
				chars[count++] = (char) lead;
			} else if (lead < 224) {
				char high = (char) ((char) (lead & 31) << 6);
				i++;
				char value = (char) (high | (char) (bytes[i] & 63));
				chars[count++] = value;
			} else if (i < length - 2) {
				char high = (char) ((char) (lead & 15) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 63) << 6);
				i++;
				char value = (char) (middle | (char) (bytes[i] & 63));
				chars[count++] = value;
			}
			i++;
		}
		return new String(chars, 0, count);
	}

	/**
	 * The first call decrypts the string and then retargets the site to a constant that ignores
	 * its (int, long) arguments, so later calls skip decryption.
	 */
	private static strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] arguments) {
		String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] parameters = new Class[2];
		parameters[0] = int.class;
		parameters[1] = long.class;
		site.setTarget(MethodHandles.dropArguments(handle, 0, parameters));
		return value;
	}

	private static strictfp String decryptString(final int index, final long seed) {
		try {
			// The slot is the index XOR the low 15 bits of the seed XOR 1284, and it must fall
			// within the four-entry tables.
			int slot = index ^ (int) (seed & 0x7FFFL) ^ 1284;
			if (decodedStrings[slot] == null) {
				Object[] cached;
				try {
					Long threadId = Thread.currentThread().getId();
					cached = (Object[]) cipherByThread.get(threadId);
					if (cached == null) {
						cached = new Object[3];
						cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cached[1] = SecretKeyFactory.getInstance("DES");
						cached[2] = new IvParameterSpec(new byte[8]);
						cipherByThread.put(threadId, cached);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment1945", e);
				}
				byte[] keyBytes = new byte[8];
				// The seed itself supplies the key bytes, big-endian as in the static initializer.
				keyBytes[0] = (byte) (int) (seed >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secret = ((SecretKeyFactory) cached[1]).generateSecret(spec);
				((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) cached[2]);
				// ISO-8859-1 maps each char back to exactly one byte, which is how the ciphertext
				// is held in the string.
				byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
				decodedStrings[slot] = decode(((Cipher) cached[0]).doFinal(bytes));
			}
			return decodedStrings[slot];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * resolveString receives every call argument collected into an Object[], with the lookup, site
	 * and name bound in front; explicitCastArguments adapts its Object result to the site's String
	 * type.
	 */
	private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
			Object[] bound = new Object[3];
			bound[0] = lookup;
			bound[1] = site;
			bound[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment1945").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		return site;
	}

	/**
	 * Throws any throwable without declaring it; the RuntimeException return type only lets
	 * callers write throw rethrow(...), and the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Links cell 0 on first use and caches either the call site or the LinkageError, so a failed
	 * link throws the same error on every call. invokeExact requires the exact (int, long) to
	 * String type that siteType gives. linkedString1 to linkedString3 repeat this for cells 2, 3
	 * and 4.
	 */
	private static String linkedString0(int index, long seed) {
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String linkedString1(int index, long seed) {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String linkedString2(int index, long seed) {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String linkedString3(int index, long seed) {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches the handle for a static method with bootstrapType's signature, or the
	 * LinkageError its lookup produced.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Entity.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 5 caches the resolver handle; resolverType matches resolveString's parameter list.
	 */
	private static MethodHandle resolverHandle() {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(5, MethodHandles.lookup().findStatic(Entity.class, "", resolverType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(5, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType resolverType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	// Caches each resolved call site or handle, or the linkage error it failed with.
	private static final class LinkageCell {
		/**
		 * Six slots: 0, 2, 3 and 4 hold call sites, 1 the bootstrap handle and 5 the resolver.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets the first writer win a race, and every caller gets back the stored
		 * cell, so all threads share one result.
		 */
		static LinkageCell keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Accepts the bootstrap's result only if it is a CallSite whose target type equals
		 * arguments[2], the requested MethodType; Errors pass through, and any other failure
		 * becomes a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a Lookup as the bootstrap's first parameter and casts its result to the class
		 * in arguments[2] through an identity handle.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError, for example
		 * NoSuchMethodException to NoSuchMethodError, and reuses a LinkageError cause as it is.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked throw as rethrow, used for failures from invokeExact.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
