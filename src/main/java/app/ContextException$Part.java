/*
 * Holds one segment of a message: a list of text pieces plus an optional detail, rendered by
 * toString. toString joins the pieces with a separator and puts either the detail or fixed text in
 * front. Fixed text is kept as a table of DES-encrypted entries. The static initializer decrypts
 * the table into strings, and decrypt decrypts an entry a second time, on demand, with a key
 * derived from seed. Each linkedCall method lazily builds a MutableCallSite through bootstrap; its
 * first invocation runs bootstrapConstant to decrypt the entry and then swaps the target for a
 * constant. CallSiteCells keeps the linked handles, or any linking error, per slot in an atomic
 * array.
 */
package app;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;

public final class ContextException$Part {
	/**
	 * Entries still encrypted with per-entry keys. The static initializer fills this array, and
	 * decrypt reads an entry at its computed slot as ISO-8859-1 bytes, so each char maps back to
	 * exactly one byte.
	 */
	private static transient String[] strings;
	// when set, every guarded step throws
	public static transient boolean aborted;
	// base value from which the keys of the encrypted string table are derived
	private static transient long seed = Bootstrap2.combine(0x87d22a2482d242e2L ^ 0xcc2907bf18fabd48L,
			0x1325019cbfaed470L ^ 0x1f0b70a26fa969ffL, MethodHandles.lookup().lookupClass())
			.update(0xc1903646caad8bdaL ^ 0xc1906989e15f22c9L);
	// per-thread cipher, key factory and IV used by decrypt
	private static transient Map threadCache = new HashMap<>(13);
	/**
	 * Text pieces joined by joinParts. The newest piece comes first, because append inserts at
	 * index 0.
	 */
	private transient List items;
	/**
	 * Decrypted entries, the same length as strings. A null slot means the entry has not been
	 * decrypted yet; a filled slot is returned without touching the cipher.
	 */
	private static transient String[] decryptCache;
	/**
	 * Leading text for toString. It stays null until setDetail is called, and while it is null
	 * toString takes the fixed-text branch.
	 */
	private transient String detail = null;

	static {
		// Any failure, including checked cipher exceptions, is rethrown without wrapping through
		// rethrow. Class initialization then fails with it; the JVM reports a non-Error throwable
		// as ExceptionInInitializerError.
		try {
			// Needs seed to be initialized already. This holds because seed is declared above this
			// block; moving the declaration below it would leave seed at 0 here.
			long cipherKey = seed ^ (0xd7fa089db5b15157L ^ 0xd7fa1a1b732e1253L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// the DES key is the eight bytes of the derived value, most significant first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (cipherKey >>> 56);
			int b = 1;
			while (b < 8) {
				// Shifting left by b * 8 moves the wanted byte to the top, and >>> 56 brings it
				// down. For 0x0102030405060708 with b = 2, << 16 gives 0x0304050607080000 and >>>
				// 56 gives 0x03.
				keyBytes[b] = (byte) (cipherKey << b * 8 >>> 56);
				b++;
				if (aborted) {
					throw null;
				}
			}
			// CBC mode with a fixed zero IV, the same IV that decrypt builds for each thread.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			// Room for exactly three decoded entries; a fourth chunk would throw
			// ArrayIndexOutOfBoundsException.
			String[] decoded = new String[3];
			int dictIndex = 0;
			String decryptString = "";
			int length = decryptString.length();
			// Length of the first chunk; each later length is read from the data itself.
			int chunkLength = 16;
			int offset = -1;
			// after each chunk, one char gives the length of the next chunk
			while (true) {
				// offset starts at -1, so the first increment lands on 0. On later passes the
				// increment skips the length char just read: with a first chunk of 16 and a length
				// char L at index 16, the second chunk is [17, 17 + L).
				offset++;
				String chunk = decryptString.substring(offset, offset + chunkLength);
				if (aborted) {
					throw null;
				}
				// ISO-8859-1 turns each char into one byte of the same value, which restores the
				// ciphertext bytes. intern shares the result with any equal interned string.
				String value = toUtf16(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (aborted) {
					throw null;
				}
				decoded[dictIndex++] = value;
				// The loop ends once a chunk reaches the end of the data, so the last chunk has no
				// length char after it.
				if ((offset += chunkLength) >= length) {
					break;
				}
				chunkLength = decryptString.charAt(offset);
				if (aborted) {
					throw null;
				}
			}
			// Both arrays are set only after every chunk has been decoded.
			strings = decoded;
			decryptCache = new String[3];
			if (aborted) {
				throw null;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// binds a call site to bootstrapConstant, with caller, call site and name as leading arguments
	@SuppressWarnings("unchecked")
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name,
			final MethodType type) {
		// The site is created with the requested type, so every target set on it must have exactly
		// that type. bootstrapConstant replaces the target again on first use.
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			// asCollector packs the call's own arguments (id and key, per linkedType) into the
			// trailing Object[] parameter, and insertArguments then fills the first three
			// parameters.
			MethodHandle mh = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
			mh = MethodHandles.insertArguments(mh, 0,
					new Object[] { caller, callSite, name });
			// Adapts the generic Object return and the boxed parameters to the exact call site
			// type, which setTarget requires.
			mh = MethodHandles.explicitCastArguments(mh, type);
			callSite.setTarget(mh);
		} catch (Exception e) {
			// On a linking failure, the message carries the name and type of the call; the text in
			// the middle is used as it stands.
			throw new RuntimeException(new StringBuilder()
					.append(" /").append("trolmoment9776$trolmoment972")
					.append(" : ").append(name).append(" : ")
					.append(type.toString()).toString(), e);
		}
		if (aborted) {
			throw null;
		}
		return callSite;
	}

	/**
	 * Package-private so that ContextException can create parts; a new part starts with an empty
	 * list.
	 */
	ContextException$Part() {
		items = Lists.newArrayList();
	}

	/**
	 * Static bridge needed because ContextException is a separate top-level class and cannot reach
	 * the private detail field.
	 */
	@SuppressWarnings("unchecked")
	static final strictfp void setDetail(final ContextException$Part instance, final String detail) {
		instance.detail = detail;
	}

	public strictfp String joinParts() {
		// Each method XORs seed with its own constant. The key passed on below is two literals
		// XORed with this value, so the key depends on seed.
		long cipherKey = seed ^ (0x6e23f3a6dde9a53aL ^ 0x6e23d67ce11dccaeL);
		// Joins items in list order (newest first) with the separator returned by linkedCall0; an
		// empty list gives an empty string.
		return StringUtils.join(items,
				linkedCall0(-1859713264 ^ -1859703578, 0xa06e33ad42ded2b0L ^ 0x9e23371aa8df78faL ^ cipherKey));
	}

	private static final strictfp FlowException check(final FlowException value) {
		// Returns its argument unchanged, so throw check(e) rethrows the same FlowException.
		return value;
	}

	// decodes modified UTF-8 bytes into chars
	@SuppressWarnings("unchecked")
	private static final strictfp String toUtf16(final byte[] buffer) {
		// length counts the chars written. charBuffer has one slot per byte, which is enough
		// because every char uses at least one byte.
		int length = 0;
		int bufferLen;
		char[] charBuffer = new char[bufferLen = buffer.length];
		int bufferIndex = 0;
		while (bufferIndex < bufferLen) {
			int downByte;
			// Bytes below 0xC0 are copied as one char each, including 0x80 to 0xBF.
			if ((downByte = 255 & buffer[bufferIndex]) < 192) {
				charBuffer[length++] = (char) downByte;
				if (aborted) {
					throw null;
				}
			} else if (downByte < 224) {
				// Two-byte form: five bits come from the lead byte and six from the next. For
				// example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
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
			// Steps past the last byte consumed by whichever branch ran.
			bufferIndex++;
			if (aborted) {
				throw null;
			}
		}
		return new String(charBuffer, 0, length);
	}

	@Override
	public strictfp String toString() {
		long cipherKey = seed ^ (0xe3f6ed5d7ba89848L ^ 0xe3f69d240504c411L);
		String[] flags = FlowState.current();
		// with the flags present the detail is ignored
		if (flags == null && detail != null) {
			if (aborted) {
				throw null;
			}
			String tempString;
			// When a detail is present, the output is the detail alone, or the detail, a space and
			// the joined pieces.
			if (!items.isEmpty()) {
				tempString = new StringBuilder(String.valueOf(detail)).append(" ")
						.append(joinParts()).toString();
			} else {
				tempString = detail;
			}
			if (aborted) {
				throw null;
			}
			return tempString;
		}
		try {
			// Without a detail, fixed leading text from linkedCall1 precedes the joined pieces.
			// With no pieces, the fixed text from linkedCall2 is returned on its own.
			if (!items.isEmpty()) {
				String tempString = new StringBuilder(
						linkedCall1(-901817442 ^ -901827762, 0x246cb69bf542af58L ^ 0x310948d2ad3373f8L ^ cipherKey))
								.append(joinParts()).toString();
				if (aborted) {
					throw null;
				}
				return tempString;
			}
		} catch (FlowException e) {
			throw check(e);
		}
		return linkedCall2(-1576956100 ^ -1576948571,
				0xe0c6b25266381b6dL ^ 0x867d0b13ccfd8c87L ^ cipherKey);
	}

	/**
	 * Static bridge to the private instance append, for the same reason as setDetail.
	 */
	@SuppressWarnings("unchecked")
	static final strictfp void append(final ContextException$Part instance, final String strpart) {
		instance.append(strpart);
	}

	// decrypts and caches one entry of the string table
	@SuppressWarnings("unchecked")
	private static final strictfp String decrypt(final int id, final long storedKey) {
		try {
			// The slot must fall in [0, 3), or the cache read throws
			// ArrayIndexOutOfBoundsException. Only the low 15 bits of storedKey feed the index (a
			// key ending in 0x18005 contributes 0x0005), while all 64 bits form the DES key.
			int dictIndex = id ^ (int) (storedKey & 0x7fffL) ^ (-1634322382 ^ -1634336236);
			if (decryptCache[dictIndex] == null) {
				Object[] additional;
				cached: {
					try {
						// A Cipher holds state between init and doFinal, so each thread id gets
						// its own cipher, key factory and IV in threadCache. break cached skips
						// creation when the thread already has a set.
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
						throw new RuntimeException(" /trolmoment9776$trolmoment972", e);
					}
					if (aborted) {
						throw null;
					}
				}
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
				// The stored entry is turned back into bytes one char per byte and decrypted with
				// this call's key; the result is cached in the same slot.
				byte[] bytes = strings[dictIndex].getBytes("ISO-8859-1");
				decryptCache[dictIndex] = toUtf16(((Cipher) additional[0]).doFinal(bytes));
			}
			return decryptCache[dictIndex];
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// replaces the call site target with a constant holding the decrypted string
	@SuppressWarnings("unchecked")
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller,
			final MutableCallSite callSite, final String name, final Object[] arguments) {
		// arguments holds the call's id and key, boxed by the collector that bootstrap installed.
		String value = ContextException$Part.decrypt(((Integer) arguments[0]).intValue(),
				((Long) arguments[1]).longValue());
		MethodHandle mh = MethodHandles.constant(String.class, value);

		// dropArguments gives the constant the call site's (int, long) parameters so that
		// setTarget accepts it. Later calls return value without decrypting.
		mh = MethodHandles.dropArguments(mh, 0, int.class, long.class);
		callSite.setTarget(mh);
		// The first call's result comes from here; later calls get it from the constant target.
		return value;
	}

	private strictfp void append(final String strpart) {
		// Inserts at the front, so joinParts lists pieces in reverse order of appending.
		items.add(0, strpart);
	}

	/**
	 * Throws any throwable without wrapping. T stands for Throwable here, so checked exceptions
	 * need no throws clause, and the RuntimeException return type lets callers write throw
	 * rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static MethodHandle bootstrapHandle0() {
		// Slot 0 caches the handle of a static method of this class with bootstrapType0's type. A
		// lookup failure is stored as a LinkageError and rethrown by cells.get() on every call.
		CallSiteCells cells = CallSiteCells.cells.get(0);
		if (cells == null) {
			try {
				cells = CallSiteCells.keep(0,
						MethodHandles.lookup().findStatic(ContextException$Part.class, "", bootstrapType0()), null);
			} catch (ReflectiveOperationException problem) {
				cells = CallSiteCells.keep(0, null, CallSiteCells.failure(problem));
			} catch (LinkageError problem) {
				cells = CallSiteCells.keep(0, null, problem);
			}
		}
		return (MethodHandle) cells.get();
	}

	private static MethodType bootstrapType0() {
		Class<?>[] parameterTypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class,
				Object[].class };
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static String linkedCall0(int id, long key) {
		// Slots 1, 3 and 4 each hold one call site. The first invocation of each site decrypts its
		// entry, and later invocations return the constant.
		CallSiteCells cells = CallSiteCells.cells.get(1);
		if (cells == null) {
			try {
				cells = CallSiteCells.keep(1,
						CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", linkedType()), null);
			} catch (LinkageError problem) {
				cells = CallSiteCells.keep(1, null, problem);
			}
		}
		try {
			// invokeExact needs the static types to match linkedType exactly, int and long in and
			// String out; the cast to String supplies the return type.
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw CallSiteCells.pass(problem);
		}
	}

	private static MethodHandle bootstrapHandle1() {
		// Slot 2 holds the handle that creates call sites; its type from bootstrapType1 matches
		// the signature of bootstrap.
		CallSiteCells cells = CallSiteCells.cells.get(2);
		if (cells == null) {
			try {
				cells = CallSiteCells.keep(2,
						MethodHandles.lookup().findStatic(ContextException$Part.class, "", bootstrapType1()), null);
			} catch (ReflectiveOperationException problem) {
				cells = CallSiteCells.keep(2, null, CallSiteCells.failure(problem));
			} catch (LinkageError problem) {
				cells = CallSiteCells.keep(2, null, problem);
			}
		}
		return (MethodHandle) cells.get();
	}

	private static MethodType bootstrapType1() {
		Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameterTypes);
	}

	private static MethodType linkedType() {
		Class<?>[] parameterTypes = { int.class, long.class };
		return MethodType.methodType(String.class, parameterTypes);
	}

	private static String linkedCall1(int id, long key) {
		CallSiteCells cells = CallSiteCells.cells.get(3);
		if (cells == null) {
			try {
				cells = CallSiteCells.keep(3,
						CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", linkedType()), null);
			} catch (LinkageError problem) {
				cells = CallSiteCells.keep(3, null, problem);
			}
		}
		try {
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw CallSiteCells.pass(problem);
		}
	}

	private static String linkedCall2(int id, long key) {
		CallSiteCells cells = CallSiteCells.cells.get(4);
		if (cells == null) {
			try {
				cells = CallSiteCells.keep(4,
						CallSiteCells.site(bootstrapHandle1(), MethodHandles.lookup(), "", linkedType()), null);
			} catch (LinkageError problem) {
				cells = CallSiteCells.keep(4, null, problem);
			}
		}
		try {
			return (String) ((CallSite) cells.get()).getTarget().invokeExact(id, key);
		} catch (Throwable problem) {
			throw CallSiteCells.pass(problem);
		}
	}

	private static final class CallSiteCells {
		/**
		 * Five slots: 0 and 2 hold the two handles, and 1, 3 and 4 hold the call sites of
		 * linkedCall0, linkedCall1 and linkedCall2.
		 */
		static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		CallSiteCells(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCells keep(int cell, Object value, java.lang.LinkageError problem) {
			// compareAndSet keeps the first cell stored. A thread that loses the race gets the
			// winner's cell, so all callers share one value or one error.
			cells.compareAndSet(cell, null, new CallSiteCells(value, problem));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is rethrown on each access, so a failed link keeps failing the same
			// way.
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				// args[2] is the requested MethodType; a site whose target has a different type is
				// rejected.
				if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			} catch (Error problem) {
				// Errors, LinkageError included, pass through unchanged; any other throwable
				// becomes a BootstrapMethodError.
				throw problem;
			} catch (Throwable problem) {
				throw new BootstrapMethodError(problem);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
			// A LinkageError cause is returned as it is. Otherwise the reflective exception maps
			// to its error counterpart, with IncompatibleClassChangeError for any other kind.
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
			// The new error's cause is the original cause if there is one, else the reflective
			// exception itself.
			result.initCause(problem.getCause() == null ? problem : problem.getCause());
			return result;
		}

		/**
		 * The same unwrapped rethrow as rethrow, used for whatever the invoked call site target
		 * throws.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
			throw (T) problem;
		}
	}
}
