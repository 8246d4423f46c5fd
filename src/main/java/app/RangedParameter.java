/*
 * A numeric parameter whose value is held to the closed range from minValue to maxValue: the
 * constructor rejects an inverted range or a starting value outside it, and clamp pulls later
 * values back inside. The rejection messages are fetched lazily. Each stringSiteN links a call
 * site once and invokes it with an int and a long, and the site's target runs decrypt on one entry
 * of encodedStrings with a DES key built from the long. Static initialization fills encodedStrings
 * and sizes decodedStrings, so it must finish before any message is requested. Linkage outcomes,
 * failures included, sit in CallLinkage.ABORTED slots, and the first stored outcome is reused.
 */
package app;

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
import __.MathUtil;

public final class RangedParameter extends NumberParameter {
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, because a Cipher instance
	 * keeps state between init and doFinal.
	 */
	private static transient Map<Long, Object[]> threadCache;
	/**
	 * Ciphertext strings, one per slot, read as raw bytes through ISO-8859-1; index-matched with
	 * decodedStrings.
	 */
	private static transient String[] encodedStrings;
	private transient double maxValue;
	private transient double minValue;
	private transient String label;
	/**
	 * Plaintext cache; a slot stays null until decrypt first fills it.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Computed once at class load; each use XORs it with a local constant to form a key seed.
	 */
	private static transient long cipherSeed = Bootstrap2.combine(0xb5aa56f6f845e610L ^ 0xcf2d55129d12f61eL,
			0xa9af9801b81bce75L ^ 0xe80c060239208eeL, MethodHandles.lookup().lookupClass())
			.update(0x9808a8defdf68cd5L ^ 0x9808ceccab7789d9L);
	/**
	 * When true, the checks below throw a NullPointerException through throw null.
	 */
	public static transient boolean aborted;

	static {
		try {
			threadCache = new HashMap<>(13);
			long seed = cipherSeed ^ (0x6e6666e738f70e4L ^ 0x6e6059e9b81b38bL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Key bytes are the seed in big-endian order; for seed 0x0102030405060708, byte 1 is
			// (seed << 8) >>> 56 = 0x02, giving 01 02 03 04 05 06 07 08.
			keyBytes[0] = (byte) (seed >>> 56);
			for (int k = 1; k < 8; k++) {
				keyBytes[k] = (byte) (seed << k * 8 >>> 56);
				if (aborted) {
					throw null;
				}
			}
			// doFinal resets the cipher to this initialized state, so every chunk is decrypted
			// from the same IV independently.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// Three slots, one per stringSite method and matching the size of decodedStrings.
			String[] strings = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			int chunkLength = 88;
			// Starting at -1 lets the increment at the loop head put the first chunk at 0; later
			// it steps past the length char that sits before each chunk.
			int offset = -1;
			// each following chunk's length is stored as the char in front of it
			while (true) {
				offset++;
				String fragment = packed.substring(offset, offset + chunkLength);
				if (aborted) {
					throw null;
				}
				// ISO-8859-1 turns each char 0 to 255 back into exactly one byte, recovering the
				// ciphertext.
				String fragmentPlain = decodeModifiedUtf8(cipher.doFinal(fragment.getBytes("ISO-8859-1"))).intern();
				if (aborted) {
					throw null;
				}
				strings[count++] = fragmentPlain;
				if ((offset += chunkLength) >= packedLength) {
					break;
				}
				// For example, after a first chunk of 88 chars offset is 88; the char there gives
				// the next length, and the next pass starts reading at 89.
				chunkLength = packed.charAt(offset);
				if (aborted) {
					throw null;
				}
			}
			encodedStrings = strings;
			decodedStrings = new String[3];
			if (aborted) {
				throw null;
			}
		} catch (Throwable e) {
			// rethrow lets checked exceptions such as those from Cipher leave the initializer
			// without being wrapped.
			throw rethrow(e);
		}
	}

	public RangedParameter(ParameterOwner owner, String key, double value, double minValue, double maxValue) {
		super(owner, key, value);
		long seed = cipherSeed ^ (0x70b4d577fd2d76a6L ^ 0x70b4e1e3c8481c7fL);
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Equal bounds are allowed; only min above max is rejected, and this check runs before the
		// value checks.
		if (minValue > maxValue) {
			throw new IllegalArgumentException(stringSite0(-1176017291 ^ -1176034208, 0xf8a1aebd9f6b6fccL ^ 0xe06ca2c24cb9d8c8L ^ seed));
		}
		try {
			// A value exactly equal to a bound passes both checks.
			if (value < minValue) {
				throw new IllegalArgumentException(stringSite1(366510257 ^ 366510295, 0x5aefb3007b2f32aeL ^ 0x2860ceb90ed5c7dbL ^ seed));
			}
		} catch (IllegalArgumentException e) {
			// passThrough returns the same exception, so the caller receives it unchanged.
			throw passThrough(e);
		}
		try {
			if (value > maxValue) {
				throw new IllegalArgumentException(stringSite2(1321644564 ^ 1321646671, 0xeaaf0e6ef3ca784bL ^ 0xb0ff301d21190500L ^ seed));
			}
		} catch (IllegalArgumentException e) {
			throw passThrough(e);
		}
	}

	@Override
	public double clamp(double value) {
		// Applies this parameter's bounds as fixed at construction.
		return MathUtil.clampBetween(value, this.minValue, this.maxValue);
	}

	// Decrypts one string constant, keeping the cipher objects per thread.
	private static String decrypt(int ix, long seed) {
		try {
			// The slot is recovered from the int argument, the low 15 bits of the seed and a fixed
			// constant, and must land in 0 to 2.
			int index = ix ^ (int) (seed & 0x7FFF) ^ 0x4FA7;
			if (decodedStrings[index] == null) {
				Object[] arrobject;
				cached: {
					try {
						// Per-thread entries keep one thread's init and doFinal from interleaving
						// with another's on a shared Cipher.
						Long threadId = Thread.currentThread().getId();
						arrobject = (Object[]) threadCache.get(threadId);
						if (arrobject != null) {
							break cached;
						}
						arrobject = new Object[3];
						arrobject[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						arrobject[1] = SecretKeyFactory.getInstance("DES");
						arrobject[2] = new IvParameterSpec(new byte[8]);
						threadCache.put(threadId, arrobject);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment9936", e);
					}
					if (aborted) {
						throw null;
					}
				}
				// Same big-endian key layout as in the static initializer.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (seed >>> 56);
				for (int k = 1; k < 8; k++) {
					keyBytes[k] = (byte) (seed << k * 8 >>> 56);
					if (aborted) {
						throw null;
					}
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory) arrobject[1]).generateSecret(keySpec);
				((Cipher) arrobject[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) arrobject[2]);
				byte[] ciphertext = encodedStrings[index].getBytes("ISO-8859-1");
				decodedStrings[index] = decodeModifiedUtf8(((Cipher) arrobject[0]).doFinal(ciphertext));
			}
			return decodedStrings[index];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns this so calls can be chained after construction.
	 */
	public RangedParameter setLabel(String label) {
		this.label = label;
		return this;
	}

	/**
	 * At call sites T is inferred as RuntimeException, so checked throwables pass undeclared, and
	 * the return type allows throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t; // rely on vacuous cast
	}

	/**
	 * Decodes bytes in modified UTF-8: for example C3 A9 gives (0x03 << 6) | 0x29 = U+00E9, and E2
	 * 82 AC gives 0x2000 | 0x80 | 0x2C = U+20AC. The output never holds more chars than the input
	 * has bytes.
	 */
	private static final String decodeModifiedUtf8(final byte[] array) {
		char[] resultOffsets = new char[array.length];
		int charPos = 0;
		for (int offset = 0; offset < resultOffsets.length; offset++) {
				int ch = array[offset] & 0xFF;
				if (ch < 0xC0) { // one byte
						resultOffsets[charPos++] = (char) ch;
						if (aborted) {
							throw null;
						}
				} else if (ch < 0xE0) { // two bytes
						char c = (char) ((ch & 0x1F) << 6); // top 5 bits
						offset++;
						c |= (char) (array[offset] & 0x3F); // low 6 bits
						resultOffsets[charPos++] = c;
						if (aborted) {
							throw null;
						}
				} else if (offset < resultOffsets.length - 2) { // three bytes
						char c = (char) ((ch & 0x0F) << 12); // top 4 bits
						offset++;
						c |= (char) ((array[offset] & 0x3F) << 6); // mid 6 bits
						offset++;
						c |= (char) (array[offset] & 0x3F); // low 6 bits
						resultOffsets[charPos++] = c;
				}
				if (aborted) {
					throw null;
				}
		}
		return new String(resultOffsets, 0, charPos);
		}

	private static final CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
		final MutableCallSite cs = new MutableCallSite(methodType);
		try {
				// asCollector packs the site's own arguments into the trailing Object[] of the
				// target.
				final MethodHandle target = bootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
				final Object[] args = new Object[0x3];
				args[0x0] = lookup;
				args[0x1] = cs;
				args[0x2] = name;
				// Lookup, site and name are pre-bound, and explicitCastArguments adapts the
				// Object-typed handle to the site's exact type.
				cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0x0, args), methodType));
		} catch (final Exception e) {
				throw new RuntimeException(" /trolmoment9936" + " : " + name + " : " + methodType.toString(), e);
		}
		if (aborted) {
			throw null;
		}
		return cs;
	}

	// Resolves the string once, then binds the call site to the constant.
	private static final Object bootstrapString(final MethodHandles.Lookup l, final MutableCallSite callSite, final String mod, final Object[] o) {
		final String string = decrypt((int) o[0x0], (long) o[0x1]);
		// dropArguments keeps the (int, long) to String type, so later calls return the constant
		// without running decrypt.
		callSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, string), 0x0, new Class[] { int.class, long.class }));
		return string;
	}

	/**
	 * Holds either a resolved value or a LinkageError. Slots: 0 bootstrapHandle, 1 stringSite0, 2
	 * stringBootstrapHandle, 3 stringSite1, 4 stringSite2.
	 */
	private static final class CallLinkage {
		static final AtomicReferenceArray ABORTED = new AtomicReferenceArray(0x5);
		final Object v;
		final LinkageError e;

		CallLinkage(final Object v, final LinkageError e) {
			super();
			this.v = v;
			this.e = e;
		}

		static CallLinkage keep(final int index, final Object v, final LinkageError e) {
			// Stores only into an empty slot, then reads the slot back, so racing callers all get
			// the first stored outcome.
			ABORTED.compareAndSet(index, null, new CallLinkage(v, e));
			return (CallLinkage) ABORTED.get(index);
		}

		Object get() {
			if (e != null) {
				// A stored failure is rethrown on every call rather than retried.
				throw e;
			}
			return v;
		}

		static Object site(final MethodHandle target, final Object... stuff) {
			try {
				final Object ret = target.invokeWithArguments(stuff);
				if (!(ret instanceof CallSite)) {
					throw new ClassCastException();
				}
				// stuff[2] is the expected MethodType; a site whose target has another type is
				// rejected.
				if (!((CallSite) ret).getTarget().type().equals(stuff[0x2])) {
					throw new WrongMethodTypeException();
				}
				return ret;
			} catch (Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle target, final Object... stuff) {
			try {
				// Requires a handle with at least two parameters whose first is a Lookup.
				if (target.type().parameterCount() < 0x2 || target.type().parameterType(0x0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) stuff[0x2]).invoke(target.invokeWithArguments(stuff));
			} catch (Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(final ReflectiveOperationException cause) {
			// A LinkageError carried as the cause is returned directly; otherwise the reflective
			// exception is mapped to its linkage counterpart, defaulting to
			// IncompatibleClassChangeError.
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			} else {
				LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
				if (cause instanceof IllegalAccessException) {
					e = new IllegalAccessError(cause.getMessage());
				}
				if (cause instanceof NoSuchMethodException) {
					e = new NoSuchMethodError(cause.getMessage());
				}
				if (cause instanceof NoSuchFieldException) {
					e = new NoSuchFieldError(cause.getMessage());
				}
				// Attaches the inner cause when there is one, else the reflective exception
				// itself.
				e.initCause((cause.getCause() == null) ? cause : cause.getCause());
				return e;
			}
		}

		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
			throw (T) t;
		}
	}

	private static final IllegalArgumentException passThrough(final IllegalArgumentException e) {
		return e;
	}

	private static MethodHandle bootstrapHandle() {
		// The handle lookup result, or its failure, is cached in slot 0.
		CallLinkage result = (CallLinkage) CallLinkage.ABORTED.get(0x0);
		if (result == null) {
			try {
				result = CallLinkage.keep(0x0,
						MethodHandles.lookup().findStatic(RangedParameter.class, "", bootstrapType()), null);
			} catch (final ReflectiveOperationException cause) {
				result = CallLinkage.keep(0x0, null, CallLinkage.failure(cause));
			} catch (final LinkageError e) {
				result = CallLinkage.keep(0x0, null, e);
			}
		}
		return (MethodHandle) result.get();
	}

	private static MethodType bootstrapType() {
		// The shape is (Lookup, MutableCallSite, String, Object[]) to Object, the same as
		// bootstrapString.
		final Class[] args = new Class[0x4];
		args[0x0] = MethodHandles.Lookup.class;
		args[0x1] = MutableCallSite.class;
		args[0x2] = String.class;
		args[0x3] = Object[].class;
		return MethodType.methodType(Object.class, args);
	}

	private static String stringSite0(final int mod, final long c) {
		// Slot 1 holds the linked site; linking runs through stringBootstrapHandle with the (int,
		// long) to String site type.
		CallLinkage result = (CallLinkage) CallLinkage.ABORTED.get(0x1);
		if (result == null) {
			try {
				result = CallLinkage.keep(0x1,
						CallLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (final LinkageError cause) {
				result = CallLinkage.keep(0x1, null, cause);
			}
		}
		try {
			// invokeExact needs the int, long and String cast to match the site type exactly.
			return (String) ((CallSite) result.get()).getTarget().invokeExact(mod, c);
		} catch (final Throwable t) {
			// Passes any failure through without wrapping it.
			throw CallLinkage.pass(t);
		}
	}

	private static MethodHandle stringBootstrapHandle() {
		// The string bootstrap handle is shared by all three stringSite methods through slot 2.
		CallLinkage result = (CallLinkage) CallLinkage.ABORTED.get(0x2);
		if (result == null) {
			try {
				result = CallLinkage.keep(0x2,
						MethodHandles.lookup().findStatic(RangedParameter.class, "", bootstrapSiteType()), null);
			} catch (final ReflectiveOperationException cause) {
				result = CallLinkage.keep(0x2, null, CallLinkage.failure(cause));
			} catch (final LinkageError e) {
				result = CallLinkage.keep(0x2, null, e);
			}
		}
		return (MethodHandle) result.get();
	}

	private static MethodType bootstrapSiteType() {
		// The standard bootstrap shape: (Lookup, String, MethodType) to CallSite.
		final Class[] args = new Class[0x3];
		args[0x0] = MethodHandles.Lookup.class;
		args[0x1] = String.class;
		args[0x2] = MethodType.class;
		return MethodType.methodType(CallSite.class, args);
	}

	private static MethodType stringSiteType() {
		final Class[] args = new Class[0x2];
		args[0x0] = int.class;
		args[0x1] = long.class;
		return MethodType.methodType(String.class, args);
	}

	private static String stringSite1(final int mod, final long c) {
		// Same flow as stringSite0, using slot 3.
		CallLinkage result = (CallLinkage) CallLinkage.ABORTED.get(0x3);
		if (result == null) {
			try {
				result = CallLinkage.keep(0x3,
						CallLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (final LinkageError cause) {
				result = CallLinkage.keep(0x3, null, cause);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(mod, c);
		} catch (final Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static String stringSite2(final int mod, final long c) {
		// Same flow as stringSite0, using slot 4.
		CallLinkage result = (CallLinkage) CallLinkage.ABORTED.get(0x4);
		if (result == null) {
			try {
				result = CallLinkage.keep(0x4,
						CallLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (final LinkageError cause) {
				result = CallLinkage.keep(0x4, null, cause);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(mod, c);
		} catch (final Throwable t) {
			throw CallLinkage.pass(t);
		}
	}
}
