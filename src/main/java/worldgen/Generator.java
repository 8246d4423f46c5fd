/*
 * Places scattered structures on a grid of cells: shouldPlace picks one seeded-random target chunk
 * per cell and accepts it only in one of five listed biomes, and createRegion then builds a
 * ScatteredFeatureStart for that chunk. Strings such as the name and the option key come from a
 * lookup chain. decodeName and decodeKey link a MutableCallSite through bootstrap. The first call
 * on that site runs resolve, which decrypts a table slot with decryptString and rebinds the site
 * to return that constant. The static initializer must fill the string tables before any of this
 * runs, and Linkage caches each handle or call site once in a shared atomic array.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Biome;
import structure.PieceAssembly;
import structure.StructureGenerator;
import world.BlockPos;
import game.DesStringDecoder;
import game.Biome.SpawnEntry;
import __.MathUtil;
import game.PotionMob;

public final class Generator extends StructureGenerator {
	// per-thread cipher, key factory and IV used by decryptString
	private static transient Map cipherCache;
	/**
	 * Base key for the class; each method XORs it with its own constant to get the key it passes
	 * on.
	 */
	private static transient long seed = Bootstrap2.combine(0xc39b11a1ce6b35deL ^ 0xc7e541713f9a7fefL,
			0x3bd97e7e38ecfde9L ^ 0x5058d92c3bb2870aL, MethodHandles.lookup().lookupClass())
			.update(0x3bc6a1468b4b0652L ^ 0x3bc62946f64c7dc0L);
	/**
	 * Keeps the target chunk away from the far edge of its cell, so that cellSize - margin is the
	 * range of target offsets.
	 */
	private transient int margin;
	private transient List rules = Lists.newArrayList();
	private static transient List biomes;
	private static transient String[] encryptedStrings;
	/**
	 * Side length of a placement cell in chunks; the map constructor can replace it.
	 */
	private transient int cellSize = 32;
	public static transient boolean debugFlag;
	/**
	 * Filled slot by slot by decryptString, in step with encryptedStrings; a null slot has not
	 * been decrypted yet.
	 */
	private static transient String[] decodedStrings;

	static {
		try {
			cipherCache = new HashMap<>(13);
			final long key = seed ^ (0x2d2ba150e10c435eL ^ 0x2d2b802e5a10d4c8L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// Key bytes are laid out most significant first: byte i is the key shifted left by
			// 8*i, then its top byte taken.
			keyBytes[0] = (byte) (key >>> 56);
			int index = 1;
			while (index < 8) {
				keyBytes[index] = (byte) (key << index * 8 >>> 56);
				index++;
				if (debugFlag) {
					throw null;
				}
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			final String[] strings = new String[2];
			int count = 0;
			final String data = "";
			final int length = "".length();
			// The first record is 16 chars long; after each record, the char just past it gives
			// the next record's length, and the pre-increment at the loop top skips that length
			// char.
			int chunk = 16;
			int offset = -1;
			while (true) {
				offset++;
				final String part = data.substring(offset, offset + chunk);
				if (debugFlag) {
					throw null;
				}
				final String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (debugFlag) {
					throw null;
				}
				strings[count++] = decoded;
				if ((offset += chunk) >= length) {
					break;
				}
				chunk = data.charAt(offset);
				if (debugFlag) {
					throw null;
				}
			}
			encryptedStrings = strings;
			decodedStrings = new String[2];
			if (debugFlag) {
				throw null;
			}
			// The only biomes where shouldPlace accepts a target; they are compared by identity.
			final Biome[] listed = new Biome[5];
			listed[0] = Biome.CORRIDORS;
			listed[1] = Biome.ROOMS;
			listed[2] = Biome.CAVES;
			listed[3] = Biome.DEEP_CAVES;
			listed[4] = Biome.LARGE_ROOMS;
			biomes = Arrays.asList(listed);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Sets the site's first target to resolve, with lookup, site and name bound in front and the
	 * call's own arguments gathered into an Object array; explicitCastArguments adapts resolve's
	 * Object result to the site's String type.
	 */
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			final MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
			final Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = site;
			leading[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment5423" + " : " + name + " : " + type.toString(), e);
		}
		if (debugFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * Returns its argument unchanged so that callers can write throw wrap(ex).
	 */
	private static FlowException wrap(final FlowException ex) {
		return ex;
	}

	@Override
	public String getName() {
		return decodeName(30121,
				0xdb6f071fe662d533L ^ 0xa00c75447e7542e7L ^ (seed ^ (0x270b5e4508918bfaL ^ 0x270b60b5e089ace3L)));
	}

	@Override
	protected PieceAssembly createRegion(final int n, final int n2) {
		return new ScatteredFeatureStart(worldSource, random, n, n2);
	}

	// decodes modified UTF-8 bytes
	private static String decodeBytes(final byte[] bytes) {
		int count = 0;
		final int length;
		final char[] chars = new char[length = bytes.length];
		int index = 0;
		while (index < length) {
			final int value;
			if ((value = 0xFF & bytes[index]) < 0xC0) {
				chars[count++] = (char) value;
				if (debugFlag) {
					throw null;
				}
			} else if (value < 0xE0) {
				final char high = (char) ((char) (value & 0x1F) << 6);
				index++;
				final char combined = (char) (high | (char) (bytes[index] & 0x3F));
				chars[count++] = combined;
				if (debugFlag) {
					throw null;
				}
			} else if (index < length - 2) {
				final char high = (char) ((char) (value & 0x0F) << 12);
				index++;
				final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
				index++;
				final char combined = (char) (middle | (char) (bytes[index] & 0x3F));
				chars[count++] = combined;
			}
			index++;
			if (debugFlag) {
				throw null;
			}
		}
		return new String(chars, 0, count);
	}

	public List getRules() {
		return rules;
	}

	/**
	 * True only when the region here is a ScatteredFeatureStart with at least one piece and its
	 * first piece is a DesStringDecoder.
	 */
	public boolean isSpecial(final BlockPos blockPos) {
		final long seed = Generator.seed ^ (0x845ee852ba41df37L ^ 0x845ed71698cbdd0aL);
		final PieceAssembly regionAt = regionAt(blockPos);
		try {
			if (regionAt == null || !(regionAt instanceof ScatteredFeatureStart)) {
				return false;
			}
			if (debugFlag) {
				throw null;
			}
			if (regionAt.pieces.isEmpty()) {
				return false;
			}
		} catch (FlowException ex) {
			throw wrap(ex);
		}
		if (debugFlag) {
			throw null;
		}
		return regionAt.pieces.getFirst() instanceof DesStringDecoder;
	}

	public Generator() {
		margin = 8;
		// Every generator starts with one PotionMob spawn entry in the list returned by getRules.
		rules.add(new SpawnEntry(PotionMob.class, 1, 1, 1));
	}

	/**
	 * this() runs first so that margin is 8 before it is used in the bound below. Keys and values
	 * are cast to String, so an entry of another type throws ClassCastException.
	 */
	public Generator(final Map map) {
		this();
		final long seed = Generator.seed ^ (0x3a9d810df229d5c4L ^ 0x3a9d8fbe896ba505L);
		final Iterator iterator = map.entrySet().iterator();
		if (debugFlag) {
			throw null;
		}
		while (iterator.hasNext()) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			try {
				if (!((String) entry.getKey()).equals(decodeKey(30753, 0xfd18594246257574L ^ 0xdbfe8df4897338f1L ^ seed))) {
					continue;
				}
				// The value is handed to MathUtil.parseIntAtLeast along with the current cellSize
				// and margin + 1.
				cellSize = MathUtil.parseIntAtLeast((String) entry.getValue(), cellSize, margin + 1);
			} catch (FlowException ex) {
				throw wrap(ex);
			}
			if (debugFlag) {
				throw null;
			}
		}
	}

	/**
	 * Sets up the first call on a site: it decrypts once, then retargets the site to a constant
	 * handle that ignores the int and long arguments, so later calls on the same site skip
	 * decryption. It returns the value for this first call too.
	 */
	private static Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] args) {
		final String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle handle = MethodHandles.constant(String.class, value);
		final Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		return value;
	}

	@Override
	protected boolean shouldPlace(final int n, final int n2) {
		int x = n;
		int z = n2;
		final long seed = Generator.seed ^ (0x2c4bea008dad6586L ^ 0x2c4bb90701a3afaeL);
		final String[] labels = FlowState.current();
		int cellX;
		if (labels != null) {
			cellX = x;
		} else {
			// round negative coordinates down to their cell
			if (x < 0) {
				if (debugFlag) {
					throw null;
				}
				x -= cellSize - 1;
			}
			if (z < 0) {
				if (debugFlag) {
					throw null;
				}
				z -= cellSize - 1;
			}
			cellX = x / cellSize;
		}
		// On the FlowState branch z is not shifted, so negative z truncates toward zero.
		final int cellZ = z / cellSize;
		final Random cellRandom = worldSource.randomAt(cellX, cellZ, 14357617);
		final int originX = cellX * cellSize;
		final int originZ = cellZ * cellSize;
		// The offset is in [0, cellSize - margin), for example 0 to 23 with 32 and 8. For cell 1
		// the origin is 32; a draw of 5 makes the target x 37.
		final int targetX = originX + cellRandom.nextInt(cellSize - margin);
		final int targetZ = originZ + cellRandom.nextInt(cellSize - margin);
		try {
			if (labels != null) {
				return (n & 1) != 0;
			}
			if (n != targetX) {
				return false;
			}
			if (debugFlag) {
				throw null;
			}
			if (n2 != targetZ) {
				return false;
			}
		} catch (FlowException ex) {
			throw wrap(ex);
		}
		if (debugFlag) {
			throw null;
		}
		// The biome is sampled at the centre block of the chunk, n * 16 + 8.
		final Biome biomeAt = worldSource.getBiomeSource().biomeAt(new BlockPos(n * 16 + 8, 0, n2 * 16 + 8));
		if (biomeAt == null) {
			return false;
		}
		final Iterator iterator = biomes.iterator();
		while (iterator.hasNext()) {
			if (biomeAt == (Biome) iterator.next()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the cached string when the slot is filled. Otherwise it builds the key bytes as in
	 * the static block, decrypts the slot's ISO-8859-1 bytes with a zero IV, decodes them with
	 * decodeBytes and stores the result. The cipher objects are kept per thread id in cipherCache
	 * and reinitialised with this call's key each time.
	 */
	private static String decryptString(final int index, final long key) {
		try {
			final int slot = index ^ (int) (key & 0x7FFF) ^ 5181;
			if (decodedStrings[slot] == null) {
				Object[] tools;
				try {
					final Long threadId = Thread.currentThread().getId();
					tools = (Object[]) cipherCache.get(threadId);
					if (tools == null) {
						tools = new Object[3];
						tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						tools[1] = SecretKeyFactory.getInstance("DES");
						tools[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, tools);
						if (debugFlag) {
							throw null;
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment5423", e);
				}
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				int position = 1;
				while (position < 8) {
					keyBytes[position] = (byte) (key << position * 8 >>> 56);
					position++;
					if (debugFlag) {
						throw null;
					}
				}
				final DESKeySpec spec = new DESKeySpec(keyBytes);
				final SecretKey secretKey = ((SecretKeyFactory) tools[1]).generateSecret(spec);
				((Cipher) tools[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) tools[2]);
				final byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
				decodedStrings[slot] = decodeBytes(((Cipher) tools[0]).doFinal(bytes));
			}
			return decodedStrings[slot];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws any throwable, checked ones included, without wrapping it; the RuntimeException
	 * return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Cell 0 caches the handle to resolve. A reflective failure is turned into a LinkageError and
	 * cached, so each later call rethrows the same error.
	 */
	private static MethodHandle resolverHandle() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, MethodHandles.lookup().findStatic(Generator.class, "", resolverType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(0, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches resolve's parameters; bootstrap relies on this when it binds the first three and
	 * collects the rest.
	 */
	private static MethodType resolverType() {
		final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Cell 1 caches this method's own call site, so its constant is separate from decodeKey's.
	 * invokeExact needs the argument types int and long and the result type String, as
	 * stringSiteType states.
	 */
	private static String decodeName(final int index, final long key) {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, MethodHandles.lookup().findStatic(Generator.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringSiteType() {
		final Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Uses its own call site in cell 3, so the first string it resolves stays bound to it apart
	 * from decodeName.
	 */
	private static String decodeKey(final int index, final long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Holds either a resolved object or the LinkageError raised while resolving it.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(final int cell, final Object value, final LinkageError error) {
			// Only the first entry stored in a cell is kept; if two threads race, both get the
			// winner back.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the cached error on every call instead of retrying resolution.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap and checks that it returned a CallSite whose target type equals
		 * arguments[2], the requested type. Errors pass through as they are; any other throwable
		 * becomes a BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				final Object made = bootstrap.invokeWithArguments(arguments);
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
		 * Requires a bootstrap taking at least two parameters, the first a Lookup, and passes its
		 * result through an identity handle of type arguments[2].
		 */
		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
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
		 * Maps a reflective exception to the matching LinkageError: access to IllegalAccessError,
		 * method to NoSuchMethodError, field to NoSuchFieldError, and anything else to
		 * IncompatibleClassChangeError. A cause that is already a LinkageError is returned
		 * directly.
		 */
		static LinkageError failure(final ReflectiveOperationException thrown) {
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

		static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
