/*
 * An IOException whose message is built from a stack of ContextException$Part segments and a
 * detail string. Callers add pieces with append and close a segment with endPart, and wrap turns
 * any exception into a ContextException. getMessage puts fixed strings around the oldest segment's
 * text and ends with the detail. The fixed strings are stored DES-encrypted and reached through
 * linkedCall methods, whose call sites decrypt an entry on first use and afterwards return it as a
 * constant.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ContextException extends IOException {
	// base value from which the keys of the encrypted string table are derived
	private static transient long seed = Bootstrap2.combine(0x5c0647971bfd7aa2L ^ 0xf4c30b6bd0bd2759L,
			0xeccb81dbec1581b3L ^ 0x64ca12347fe59e92L, MethodHandles.lookup().lookupClass())
			.update(0x18690ba9e1c59cc0L ^ 0x1869e336bf7d8c46L);
	// per-thread cipher, key factory and IV used by decrypt
	private static transient Map threadCache = new HashMap<>(13);
	/**
	 * Segments, where index 0 receives appends and the last index is the first segment created.
	 * Each constructor adds one segment before anything else can use the list.
	 */
	private transient List parts = Lists.newArrayList();
	// when set, every guarded step throws
	public static transient boolean aborted;
	/**
	 * Text appended last by getMessage. It may be null, which StringBuilder appends as the four
	 * letters null.
	 */
	private transient String detail;
	/**
	 * A null slot means the entry is not yet decrypted; decrypt fills slots as they are first
	 * requested.
	 */
	private static transient String[] decryptCache;
	/**
	 * Encrypted entries set by the static initializer and read by decrypt one char per byte.
	 */
	private static transient String[] strings;

	static {
		// Failures leave through rethrow unwrapped, so class initialization fails with the
		// original throwable; the JVM reports non-Error throwables as ExceptionInInitializerError.
		try {
			// Uses seed, which is ready only because its declaration comes earlier in the class
			// than this block.
			long cipherKey = seed ^ (0x79826c7b69c2405aL ^ 0x79826755d67c3ad3L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// the DES key is the eight bytes of the derived value, most significant first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (cipherKey >>> 56);
			int b = 1;
			while (b < 8) {
				// The bytes are built most significant first. For b = 7, << 56 then >>> 56 yields
				// the lowest byte of cipherKey.
				keyBytes[b] = (byte) (cipherKey << b * 8 >>> 56);
				b++;
				if (aborted) {
					throw null;
				}
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			// Exactly three entries fit; any further chunk throws ArrayIndexOutOfBoundsException.
			String[] decoded = new String[3];
			int dictIndex = 0;
			String decryptString = "";
			int length = decryptString.length();
			// The first chunk here is 32 chars; each later length comes from the char that follows
			// the previous chunk.
			int chunkLength = 32;
			int offset = -1;
			// after each chunk, one char gives the length of the next chunk
			while (true) {
				// Starting at -1 puts the first chunk at 0. Afterwards this step skips the length
				// char, so a chunk ending at index 32 with length char L at 32 is followed by [33,
				// 33 + L).
				offset++;
				String chunk = decryptString.substring(offset, offset + chunkLength);
				if (aborted) {
					throw null;
				}
				// Each char becomes one byte of equal value, so the cipher sees the original
				// ciphertext bytes.
				String value = toUtf16(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (aborted) {
					throw null;
				}
				decoded[dictIndex++] = value;
				// Reaching the end after a chunk stops the loop; no length char follows the last
				// chunk.
				if ((offset += chunkLength) >= length) {
					break;
				}
				chunkLength = decryptString.charAt(offset);
				if (aborted) {
					throw null;
				}
			}
			// Both tables are set only after all chunks have decoded.
			strings = decoded;
			decryptCache = new String[3];
			if (aborted) {
				throw null;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// decodes modified UTF-8 bytes into chars
	private static final strictfp String toUtf16(final byte[] buffer) {
		// Output can only be shorter than the input, since each char consumes one to three bytes.
		int length = 0;
		int bufferLen;
		char[] charBuffer = new char[bufferLen = buffer.length];
		int bufferIndex = 0;
		while (bufferIndex < bufferLen) {
			int downByte;
			// One-byte form covers every byte value below 0xC0.
			if ((downByte = 255 & buffer[bufferIndex]) < 192) {
				charBuffer[length++] = (char) downByte;
				if (aborted) {
					throw null;
				}
			} else if (downByte < 224) {
				// Two-byte form: 0xC3 0xA9 yields (3 << 6) | 0x29 = 233.
				char high = (char) ((char) (downByte & 31) << 6);
				bufferIndex++;
				char combined = (char) (high | (char) (buffer[bufferIndex] & 63));
				charBuffer[length++] = combined;
				if (aborted) {
					throw null;
				}
			} else if (bufferIndex < bufferLen - 2) {
				char high = (char) ((char) (downByte & 15) << 12);
				bufferIndex++;
				char middle = (char) (high | (char) (buffer[bufferIndex] & 63) << 6);
				bufferIndex++;
				char combined = (char) (middle | (char) (buffer[bufferIndex] & 63));
				charBuffer[length++] = combined;
			}
			bufferIndex++;
			if (aborted) {
				throw null;
			}
		}
		return new String(charBuffer, 0, length);
	}

	public strictfp void append(final String message) {
		// Forwards to the current segment, parts[0], through the static bridge, because the part's
		// own append is private.
		ContextException$Part.append((ContextException$Part) parts.get(0), message);
	}

	// binds a call site to bootstrapConstant, with caller, call site and name as leading arguments
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name,
			final MethodType type) {
		// The site's type is fixed here, and every later target must match it exactly.
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			// Collects the call's (int, long) arguments into an Object[] and binds caller, site
			// and name in front of them.
			MethodHandle mh = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());

			mh = MethodHandles.insertArguments(mh, 0, new Object[] { caller, callSite, name });
			// Casts the Object result and boxed parameters to the exact site type that setTarget
			// demands.
			mh = MethodHandles.explicitCastArguments(mh, type);
			callSite.setTarget(mh);
		} catch (Exception e) {
			// The message includes the name and type of the failed call.
			throw new RuntimeException(new StringBuilder().append(" /").append("trolmoment9776").append(" : ")
					.append(name).append(" : ").append(type.toString()).toString(), e);
		}
		if (aborted) {
			throw null;
		}
		return callSite;
	}

	// decrypts and caches one entry of the string table
	private static final strictfp String decrypt(final int id, final long storedKey) {
		try {
			// The result must lie in [0, 3). Only the low 15 bits of storedKey take part in the
			// index; the full 64 bits become the DES key below.
			int dictIndex = id ^ (int) (storedKey & 0x7fffL) ^ (792871658 ^ 792858654);

			if (decryptCache[dictIndex] == null) {
				Object[] additional;
				cached: {
					try {
						// Each thread id keeps its own cipher, factory and IV, since a Cipher
						// carries state from init to doFinal. An existing entry skips creation via
						// break cached.
						Long threadID = Thread.currentThread().getId();
						additional = (Object[]) threadCache.get(threadID);
						if (additional != null) {
							break cached;
						}
						additional = new Object[3];
						additional[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						additional[1] = SecretKeyFactory.getInstance("DES");
						additional[2] = new IvParameterSpec(new byte[8]);
						threadCache.put(threadID, additional);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment9776", e);
					}
					if (aborted) {
						throw null;
					}
				}

				// Same most-significant-first byte order as in the static initializer.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (storedKey >>> 56);
				int b = 1;
				while (b < 8) {
					keyBytes[b] = (byte) (storedKey << b * 8 >>> 56);
					b++;
					if (aborted) {
						throw null;
					}
				}
				DESKeySpec desSpec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory) additional[1]).generateSecret(desSpec);

				((Cipher) additional[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) additional[2]);
				// Decrypts the entry with this call's key and fills the cache slot, so later
				// requests for the slot return at once.
				byte[] bytes = strings[dictIndex].getBytes("ISO-8859-1");

				decryptCache[dictIndex] = toUtf16(((Cipher) additional[0]).doFinal(bytes));
			}
			return decryptCache[dictIndex];
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public static final strictfp ContextException wrap(final Exception e) {
		// The derived key feeds the one fixed string wrap may need.
		long cipherKey = seed ^ (0xb15450673201578bL ^ 0xb1540cacd31f2599L);
		String[] flags = FlowState.current();
		try {
			// an existing instance is passed through unless the flags are present
			if (flags == null && e instanceof ContextException) {
				if (aborted) {
					throw null;
				}
				// The same instance is returned, so no new segment or cause is added.
				return (ContextException) e;
			}
		} catch (final FlowException caught) {
			throw check(caught);
		}
		// A null e fails here with NullPointerException, because instanceof on null is false and
		// the check above does not return.
		String msg = e.getMessage();
		// A FileNotFoundException gets fixed text from linkedCall0 in place of its own message; e
		// stays the cause either way.
		if (e instanceof FileNotFoundException) {
			msg = linkedCall0(555991816 ^ 555986238, 0x7385a5901ec3b08cL ^ 0x3a8232e9a9a422d2L ^ cipherKey);
		}
		return new ContextException(msg, e);
	}

	private static final strictfp FlowException check(final FlowException value) {
		return value;
	}

	public ContextException(final String detail, final Throwable cause) {
		// IOException(cause) records the cause. Because getMessage is overridden, the message the
		// superclass derives from the cause is not shown.
		super(cause);
		// The field initializer has already created parts, so the first segment can be added here.
		parts.add(new ContextException$Part());
		this.detail = detail;
	}

	@Override
	public strictfp String getMessage() {
		long cipherKey = seed ^ (0xe9a7f11a230ddb69L ^ 0xe9a7db01b9b248fbL);
		// Result: fixed text from linkedCall2, the oldest segment's text (last index), fixed text
		// from linkedCall1, then detail.
		return new StringBuilder(
				linkedCall2(1689824108 ^ 1689823160, 0xbd01831c6c819a9fL ^ 0xa08309863a8d8ba2L ^ cipherKey))
						.append(((ContextException$Part) parts.get(parts.size() - 1)).toString())
						.append(linkedCall1(-71520040 ^ -71520166, 0x1d3efbdd9c41d718L ^ 0x2afa4cff7b46ca71L
								^ cipherKey))
						.append(detail).toString();
	}

	// replaces the call site target with a constant holding the decrypted string
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller,
			final MutableCallSite callSite, final String name, final Object[] arguments) {
		// arguments holds the boxed id and key collected by bootstrap's adapter.
		String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle mh = MethodHandles.constant(String.class, value);

		// The constant gets (int, long) parameters so that it fits the site type; later calls skip
		// decryption.
		mh = MethodHandles.dropArguments(mh, 0, int.class, long.class);
		callSite.setTarget(mh);

		// This value answers the first call; the new target answers the rest.
		return value;
	}

	public strictfp void endPart(final String message) {
		// Stores message as the current segment's detail and pushes a fresh segment to take later
		// appends. From parts [A], endPart("x") sets A's detail to "x" and gives [B, A]; appends
		// then go to B, and getMessage still shows A.
		ContextException$Part.setDetail((ContextException$Part) parts.get(0), message);
		parts.add(0, new ContextException$Part());
	}

	public ContextException(final String detail) {
		// Same setup as the two-argument constructor, but without a cause.
		parts.add(new ContextException$Part());
		this.detail = detail;
	}

	/**
	 * Throws any throwable unwrapped. T stands for Throwable, so no throws clause is needed, and
	 * the return type allows throw rethrow(t).
	 */
	@SuppressWarnings("all")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static MethodHandle bootstrapHandle0() {
		// Slot 0 caches a handle to a static method of this class with bootstrapType0's type, or
		// the LinkageError from the failed lookup.
		ContextException.CallSiteCells cells = ContextException.CallSiteCells.cells.get(0);
		if (cells == null) {
			try {
				cells = ContextException.CallSiteCells.keep(0,
						MethodHandles.lookup().findStatic(ContextException.class, "", bootstrapType0()), null);
			} catch (ReflectiveOperationException problem) {
				cells = ContextException.CallSiteCells.keep(0, null, ContextException.CallSiteCells.failure(problem));
			} catch (LinkageError problem) {
				cells = ContextException.CallSiteCells.keep(0, null, problem);
			}
		}
		return (MethodHandle) cells.get();
	}

	private static MethodType bootstrapType0() {
		Class<?>[] parameterTypes = { java.lang.invoke.MethodHandles.Lookup.class,
				java.lang.invoke.MutableCallSite.class, java.lang.String.class, java.lang.Object[].class };
		return MethodType.methodType(java.lang.Object.class, parameterTypes);
	}

	private static String linkedCall0(int id, long key) {
		// Slot 1 caches this site; once bootstrapConstant has run, the target returns the
		// decrypted string directly.
		ContextException.CallSiteCells cells = ContextException.CallSiteCells.cells.get(1);
		if (cells == null) {
			try {
				cells = ContextException.CallSiteCells
						.keep(1,
								ContextException.CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "",
										linkedType()),
								null);
			} catch (java.lang.LinkageError problem) {
				cells = ContextException.CallSiteCells.keep(1, null, problem);
			}
		}
		try {
			// invokeExact requires the exact (int, long) to String shape from linkedType, which
			// the cast supplies.
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw ContextException.CallSiteCells.pass(problem);
		}
	}

	private static MethodHandle bootstrapHandle1() {
		// Slot 2 caches the handle that creates the call sites; its type matches bootstrap.
		ContextException.CallSiteCells cells = ContextException.CallSiteCells.cells.get(2);
		if (cells == null) {
			try {
				cells = ContextException.CallSiteCells.keep(2, MethodHandles.lookup().findStatic(ContextException.class,
						"", bootstrapType1()), null);
			} catch (ReflectiveOperationException problem) {
				cells = ContextException.CallSiteCells.keep(2, null, ContextException.CallSiteCells.failure(problem));
			} catch (LinkageError problem) {
				cells = ContextException.CallSiteCells.keep(2, null, problem);
			}
		}
		return (MethodHandle) cells.get();
	}

	private static MethodType bootstrapType1() {
		Class<?>[] parameterTypes = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class,
				java.lang.invoke.MethodType.class };
		return MethodType.methodType(java.lang.invoke.CallSite.class, parameterTypes);
	}

	private static MethodType linkedType() {
		Class<?>[] parameterTypes = { int.class, long.class };
		return MethodType.methodType(java.lang.String.class, parameterTypes);
	}

	private static String linkedCall1(int id, long key) {
		// Slot 3 serves linkedCall1 the same way slot 1 serves linkedCall0.
		ContextException.CallSiteCells cells = ContextException.CallSiteCells.cells.get(3);
		if (cells == null) {
			try {
				cells = ContextException.CallSiteCells
						.keep(3,
								ContextException.CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "",
										linkedType()),
								null);
			} catch (java.lang.LinkageError problem) {
				cells = ContextException.CallSiteCells.keep(3, null, problem);
			}
		}
		try {
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw ContextException.CallSiteCells.pass(problem);
		}
	}

	private static String linkedCall2(int id, long key) {
		// Slot 4 serves linkedCall2.
		ContextException.CallSiteCells cells = ContextException.CallSiteCells.cells.get(4);
		if (cells == null) {
			try {
				cells = ContextException.CallSiteCells
						.keep(4,
								ContextException.CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "",
										linkedType()),
								null);
			} catch (java.lang.LinkageError problem) {
				cells = ContextException.CallSiteCells.keep(4, null, problem);
			}
		}
		try {
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw ContextException.CallSiteCells.pass(problem);
		}
	}

	private static final class CallSiteCells {
		/**
		 * Slots 0 and 2 hold handles; slots 1, 3 and 4 hold call sites.
		 */
		static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		CallSiteCells(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCells keep(int cell, Object value, java.lang.LinkageError problem) {
			// Only the first cell stored in a slot survives, and every caller gets that one back.
			cells.compareAndSet(cell, null, new CallSiteCells(value, problem));
			return cells.get(cell);
		}

		Object get() {
			// A stored linking error is thrown again on every use of the slot.
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the requested type; the returned site's target must have exactly that
				// type.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error problem) {
				// Errors propagate as they are; other throwables are wrapped in
				// BootstrapMethodError.
				throw problem;
			} catch (Throwable problem) {
				throw new BootstrapMethodError(problem);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error problem) {
				throw problem;
			} catch (Throwable problem) {
				throw new BootstrapMethodError(problem);
			}
		}

		static LinkageError failure(java.lang.ReflectiveOperationException problem) {
			// An existing LinkageError cause is reused. Otherwise the reflective exception maps to
			// the matching error, defaulting to IncompatibleClassChangeError.
			if (problem.getCause() instanceof java.lang.LinkageError) {
				return (java.lang.LinkageError) problem.getCause();
			}
			java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(problem.getMessage());
			if (problem instanceof java.lang.IllegalAccessException) {
				result = new java.lang.IllegalAccessError(problem.getMessage());
			}
			if (problem instanceof java.lang.NoSuchMethodException) {
				result = new java.lang.NoSuchMethodError(problem.getMessage());
			}
			if (problem instanceof java.lang.NoSuchFieldException) {
				result = new java.lang.NoSuchFieldError(problem.getMessage());
			}
			// The cause is set to the original cause when present, else to the reflective
			// exception.
			result.initCause(problem.getCause() == null ? problem : problem.getCause());
			return result;
		}

		/**
		 * Rethrows whatever the call site target threw, without wrapping.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
			throw (T) problem;
		}
	}

}
