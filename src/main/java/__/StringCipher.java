/*
 * Holds encrypted text and returns it decrypted through cached method-handle call sites, and
 * enforces a consumption limit whose error message uses that text. The static initializer derives
 * a DES key from key, decrypts chunks separated by length characters into strings and sets up
 * cache. decrypt then remaps an index, DES-decrypts strings[index] with a key taken from its time
 * argument using the calling thread's cipher, decodes the bytes as modified UTF-8 and caches the
 * result. decryptSite and linkDecryptAlt each link a MutableCallSite through the two bootstrap
 * methods, which call decrypt on first use and then rebind to a constant. CallLinkage stores each
 * linked handle or site, or its failure, in a fixed slot.
 */
package __;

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

public class StringCipher {
	/**
	 * Filled by the static initializer; decrypt reads each entry again as ciphertext for a second
	 * DES pass, indexed after its XOR remap.
	 */
	private static transient String[] strings;
	/**
	 * Maps a thread id to an array of Cipher, SecretKeyFactory and IvParameterSpec, in that order,
	 * so each thread reuses its own Cipher.
	 */
	private static transient Map threadCiphers;
	/**
	 * When set, loops and bootstraps throw NullPointerException through throw null.
	 */
	public static transient boolean abortFlag;
	/**
	 * Declared before the static block, so it is already set when that block derives its DES key
	 * from it; charge also mixes it into its seeds.
	 */
	private static transient long key = Bootstrap2.combine(0xcc772eba1c683ea0L,
			0xbe264751c2339450L, MethodHandles.lookup().lookupClass())
			.update(0x934e6690c8d3L);
	public transient static StringCipher instance;
	private transient long limit;
	/**
	 * Holds decrypted results by remapped index; a non-null slot skips all DES work.
	 */
	private static transient String[] cache;
	private transient long consumed;

	/**
	 * Adds arg/8 to consumed and throws once consumed exceeds limit, with a message built from two
	 * call-site strings around consumed and limit.
	 */
	public strictfp void charge(long arg) {
		long seed = key ^ 0x61d9088de4b3L;
		try {
			// Uses integer division: an arg of 15 adds 1, an arg of 7 adds nothing, and a negative
			// arg lowers the total.
			consumed += arg / 8;
			// The comparison is strictly greater, so consumed equal to limit still passes.
			if (consumed > limit)
				throw new RuntimeException(new StringBuilder(linkDecryptAlt(25000,
						0x5a9e6d839b8aced9L ^ seed)).append(consumed)
						.append(decryptSite(2888, 0x7e92845c6b932438L ^ seed))
						.append(limit).toString());
			return;
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
	}

	public StringCipher(long input) { limit = input; }

	/**
	 * Bytes under 192 copy straight across, 192 to 223 start a two-byte sequence, and 224 and up
	 * start a three-byte one only when two bytes remain. For example, C3 A9 gives (3<<6)|0x29 =
	 * 233. The char array matches the input length because every char uses at least one byte.
	 */
	private static final strictfp String decodeModifiedUtf8(byte[] bytesIn) {
		int o = 0;
		char[] c = new char[bytesIn.length];
		for (int i = 0; i < c.length; i++) {
			int unsignedByte = 0xFF & bytesIn[i];
			if (unsignedByte < 192) {
				c[o++] = (char) unsignedByte;
			} else if (unsignedByte < 224) { // two-byte sequence
				// first byte
				c[o] = (char) ((char) (unsignedByte & 31) << 6);
				// second byte
				c[o++] |= (char) (bytesIn[++i] & 63);
			} else if (i < c.length - 2) { // three-byte sequence
				// first byte
				c[o] = (char) ((char) (unsignedByte & 15) << 12);
				// second byte
				c[o] |= (char) (bytesIn[++i] & 63) << 6;
				// third byte
				c[o++] |= (char) (bytesIn[++i] & 63);
			}
			if (abortFlag) { throw null; }
		}
		return new String(c, 0, o);
	}

	private static final strictfp String decrypt(int index, long currentTime) {
		try {
			Object[] objs;
			Cipher cipher;
			// XOR with the low 15 bits of currentTime and with 13005 maps the caller's index to a
			// table slot; when those bits are zero, index 13005 maps to slot 0.
			index = index
					^ (int) (currentTime & 0x7fffL)
					^ 13005;
			// Only a miss does DES work; two threads missing together both decrypt the slot and
			// store equal strings.
			if (cache[index] == null) {
				try {
					Long threadId = Thread.currentThread().getId();
					objs = (Object[]) threadCiphers.get(threadId); /*
																	 * attempt to
																	 * reuse
																	 * cipher if
																	 * one exists
																	 */
					if (objs == null) {
						// The casts below rely on this slot order: 0 Cipher, 1 factory, 2 zero IV.
						objs = new Object[3];
						/* Cipher */objs[0] = Cipher
								.getInstance("DES/CBC/PKCS5Padding");
						/* SecretKeyFactory */objs[1] = SecretKeyFactory
								.getInstance("DES");
						/* IvParameterSpec */objs[2] = new IvParameterSpec(
								new byte[8]);
						threadCiphers.put(threadId, objs);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment8031", e);
				}
				if (abortFlag) { throw null; }
				/* generate key */
				byte[] keyBits = new byte[8];
				// Key bytes are currentTime in big-endian order, so 0x0102030405060708 gives bytes
				// 01 through 08.
				keyBits[0] = (byte) (currentTime >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBits[i] = (byte) (currentTime << i * 8 >>> 56);
					if (abortFlag) { throw null; }
				}
				DESKeySpec deSKeySpec = new DESKeySpec(keyBits);
				SecretKey pbeKey = ((SecretKeyFactory) objs[1])
						.generateSecret(deSKeySpec);
				cipher = (Cipher) objs[0];
				cipher.init(2/* decrypt mode */, pbeKey,
						(IvParameterSpec) objs[2]);
				// ISO-8859-1 turns each char from 0 to 255 into exactly one byte, recovering the
				// raw ciphertext.
				byte[] b = strings[index].getBytes("ISO-8859-1");
				cache[index] = decodeModifiedUtf8(cipher.doFinal(b));
			}
			return cache[index];
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns its argument so callers can write throw passThrough(e) and rethrow the same
	 * exception.
	 */
	private static final strictfp RuntimeException passThrough(RuntimeException e) {
		return e;
	}

	/**
	 * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, leaves a
	 * method that declares none; the return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		try {
			threadCiphers = new HashMap<>(13);
			long nibble = key ^ 0x89e9e9d50ccL; /* seed of the DES key */
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 2 is Cipher.DECRYPT_MODE.
			int mode = 2;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBits = new byte[8];
			keyBits[0] = (byte) (nibble >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBits[i] = (byte) (nibble << i * 8 >>> 56);
				if (abortFlag) { throw null; }
			}
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBits)),
					new IvParameterSpec(new byte[8]));
			String[] decoded = new String[2];
			int count = 0;
			String input = "";
			int length = input.length();
			int chunk = 96;
			int offset = -1;
			// each chunk is followed by the length of the next one
			while (true) {
				offset++;
				String stringToEncrypt = input.substring(offset, offset + chunk);
				if (abortFlag) { throw null; }
				String asUtf8 = decodeModifiedUtf8(cipher
						.doFinal(stringToEncrypt.getBytes("ISO-8859-1")))
						.intern();
				if (abortFlag) { throw null; }
				decoded[count++] = asUtf8;
				// Stops when offset reaches the end, so the last chunk has no trailing length
				// character.
				if ((offset += chunk) >= length) {
					break;
				}
				chunk = input.charAt(offset);
				if (abortFlag) { throw null; }
			}
			strings = decoded;
			cache = new String[2];
			if (abortFlag) { throw null; }
			// The limit is 0, but this subclass's charge does nothing, so it never throws.
			instance = new NoopStringCipher(0L);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Caches one linkage result per slot: 0 for the four-argument bootstrap handle, 1 and 3 for
	 * the call sites of decryptSite and linkDecryptAlt, and 2 for the three-argument bootstrap
	 * handle.
	 */
	private final static class CallLinkage {
		static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(4);

		final Object value;
		final LinkageError error;

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first result stored in a slot, and a thread that loses the
		 * race returns the winner's, so all callers see one value or error.
		 */
		static CallLinkage keep(int id, Object value, LinkageError error) {
			cells.compareAndSet(id, null, new CallLinkage(value, error));
			return cells.get(id);
		}

		/**
		 * A stored error is thrown on every call, so a failed link keeps failing the same way.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs a bootstrap with (lookup, name, type) and requires a CallSite whose target type
		 * equals args[2]; Errors pass unchanged, and other throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type()
						.equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Needs a bootstrap with at least two parameters, the first a Lookup, and passes its
		 * result through an identity handle of the class in args[2], which casts it to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Class<?> type = (Class<?>) args[2];
				return MethodHandles.identity(type).invoke(
						bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps a reflective failure to IllegalAccessError, NoSuchMethodError or NoSuchFieldError,
		 * falling back to IncompatibleClassChangeError; a cause that is already a LinkageError is
		 * returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError le = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				le = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				le = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				le = new NoSuchFieldError(e.getMessage());
			}
			le.initCause(e.getCause() == null ? e : e.getCause());
			return le;
		}

		static <T extends Throwable> RuntimeException pass(Throwable e)
				throws T {
			throw (T) e;
		}
	}

	/**
	 * Runs on a site's first call: it decrypts the string for (index, time), then swaps in a
	 * constant handle that ignores both arguments. Every later call through this site therefore
	 * returns that same string without decrypting, whatever arguments it passes.
	 */
	private static final strictfp Object bootstrap(MethodHandles.Lookup caller,
			MutableCallSite site, java.lang.String name, Object[] args) {
		String result = (decrypt(((Integer) args[0])
				.intValue(), ((Long) args[1]).longValue()));
		MethodHandle target = MethodHandles.constant(java.lang.String.class,
				result);
		target = MethodHandles.dropArguments(target,
				0,
				int.class,
				long.class);
		site.setTarget(target);
		return result;
	}

	private static final strictfp CallSite bootstrap(
			MethodHandles.Lookup lookup, java.lang.String name, MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle bootstrap = bootstrapHandle();
			// asCollector gathers the site's own parameters into the Object[] parameter, and
			// insertArguments then binds lookup, site and name in front of it.
			bootstrap = bootstrap.asCollector(Object[].class,
					type.parameterCount());
			Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;

			bootstrap = MethodHandles.insertArguments(bootstrap,
					0, args);
			// The casts box the int and long and turn the Object result into a String, so the
			// handle matches the site type.
			bootstrap = MethodHandles.explicitCastArguments(bootstrap, type);
			site.setTarget(bootstrap);
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment8031" + " : " + name + " : " + type.toString(), e);
		}
		if (abortFlag) { throw null; }
		return site;
	}

	/**
	 * Resolves the four-argument bootstrap once into slot 0; lookup failures are stored as
	 * LinkageErrors and rethrown by get.
	 */
	private static final MethodHandle bootstrapHandle() {
		CallLinkage link = CallLinkage.cells.get(0);
		if (link == null) {
			try {
				MethodHandle stub = MethodHandles.lookup().findStatic(
						StringCipher.class, "",
						bootstrapType());
				link = CallLinkage.keep(0, stub, null);
			} catch (ReflectiveOperationException e) {
				link = CallLinkage.keep(0, null, CallLinkage.failure(e));
			} catch (LinkageError e) {
				link = CallLinkage.keep(0, null, e);
			}
		}
		return ((MethodHandle) link.get());
	}

	/**
	 * Matches the four-argument bootstrap, whose handle the three-argument bootstrap adapts.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class,
				MutableCallSite.class,
				String.class,
				Object[].class };
		return MethodType.methodType(Object.class, types);
	}

	/**
	 * Builds its call site once into slot 1 through the three-argument bootstrap, then calls the
	 * target with invokeExact, which needs exactly the (int, long)String type from decryptType.
	 */
	private static final String decryptSite(int index,
			long currentTime) {
		CallLinkage link = CallLinkage.cells.get(1);
		if (link == null) {
			try {
				Object site = CallLinkage.site(
						siteBootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType());
				link = CallLinkage.keep(1, site, null);
			} catch (LinkageError e) {
				link = CallLinkage.keep(1, null, e);
			}
		}
		try {
			return ((String) ((CallSite) link.get()).getTarget()
					.invokeExact(index, currentTime));
		} catch (Throwable e) {
			throw CallLinkage.<RuntimeException> pass(e);
		}
	}

	/**
	 * Resolves the three-argument bootstrap once into slot 2, storing any lookup failure the same
	 * way as slot 0.
	 */
	private static final MethodHandle siteBootstrapHandle() {
		CallLinkage link = CallLinkage.cells.get(2);
		if (link == null) {
			try {
				MethodHandle stub = MethodHandles.lookup().findStatic(
						StringCipher.class, "",
						siteBootstrapType());
				link = CallLinkage.keep(2, stub, null);
			} catch (ReflectiveOperationException e) {
				link = CallLinkage.keep(2, null, CallLinkage.failure(e));
			} catch (LinkageError e) {
				link = CallLinkage.keep(2, null, e);
			}
		}
		return ((MethodHandle) link.get());
	}

	private static MethodType siteBootstrapType() {
		Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class,
				String.class,
				MethodType.class };
		return MethodType.methodType(CallSite.class, types);
	}

	/**
	 * Gives the type of each call site and of the invokeExact calls on them.
	 */
	private static MethodType decryptType() {
		Class<?>[] types = new Class<?>[] { int.class,
				long.class };
		return MethodType.methodType(String.class, types);
	}

	/**
	 * Works like decryptSite but uses slot 3, a separate site, so it caches its own string apart
	 * from decryptSite's.
	 */
	private static final String linkDecryptAlt(int index,
			long currentTime) {
		CallLinkage link = CallLinkage.cells.get(3);
		if (link == null) {
			try {
				Object site = CallLinkage.site(
						siteBootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType());
				link = CallLinkage.keep(3, site, null);
			} catch (LinkageError e) {
				link = CallLinkage.keep(3, null, e);
			}
		}
		try {
			return ((String) ((CallSite) link.get()).getTarget()
					.invokeExact(index, currentTime));
		} catch (Throwable e) {
			throw CallLinkage.<RuntimeException> pass(e);
		}
	}

}
