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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class Strings2 implements Callable<String> {

	transient ResourceTask outer;
	private static transient String entryName;
	private static transient Map cipherCache;
	private static transient long key = Bootstrap2.combine(0xd4593f09b09710f9L, 0x2378682418d25397L,
			MethodHandles.lookup().lookupClass()).update(0x1b814bb83c4fL);
	public static transient boolean tamperFlag = false;
	private static transient String[] strings;
	private static transient String[] cache;
	static {
		try {
			cipherCache = new HashMap(13);
			long derivedKey = (key ^ (0x5703d353a501L));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte) (derivedKey >>> 56), (byte) (derivedKey << 8 >>> 56), (byte) (derivedKey << 16 >>> 56), (byte) (derivedKey << 24 >>> 56), (byte) (derivedKey << 32 >>> 56), (byte) (derivedKey << 40 >>> 56), (byte) (derivedKey << 48 >>> 56), (byte) (derivedKey << 56 >>> 56) })),
					new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));

			String src = "";
			strings = new String[2];
			int j = 0;
			// the char before each chunk holds the length of the next chunk
			for (int length = src.length(), g = 32, k = -1;;) {
				String obj = src.substring(++k, k + g);
				String string = decodeChars(cipher.doFinal(obj.getBytes("ISO-8859-1")));
				strings[j++] = string.intern();
				if ((k += g) >= length)
					break;
				g = src.charAt(k);
			}
			cache = new String[2];
			entryName = resolveLookup(13812, 0x66d5a6df08590a0aL ^ derivedKey);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	Strings2(final ResourceTask outer) {
		this.outer = outer;
	}

	@Override
	public strictfp String call() throws Exception {
		return resolveLookupAgain(14619, 0x7e6fc9ea5e566e6cL ^ (key ^ (0x534f36064d89L)));
	}

	private static final strictfp String lookupString(int key, long key2) {
		try {
			int newKey = (key ^ (int) (key2 & 0x7fffL) ^ 27602);
			if (cache[newKey] == null) {
				Object[] obj = null;
				// cipher objects are kept per thread
				try {
					Long threadId = Thread.currentThread().getId();
					obj = (Object[]) cipherCache.get(threadId);
					if (obj == null) {
						obj = new Object[3];
						obj[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						obj[1] = SecretKeyFactory.getInstance("DES");
						obj[2] = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
						cipherCache.put(threadId, obj);
					}
				} catch (Exception e) {
					throw new RuntimeException("", e);
				}
				long derivedKey = key2;
				byte[] keys = new byte[8];
				keys[0] = (byte) (derivedKey >>> 56);
				for (int i = 1; i < 8; i++) {
					keys[i] = (byte) (derivedKey << 8 * i >>> 56);
					if (tamperFlag) {
						throw null;
					}
				}
				DESKeySpec keySpec = new DESKeySpec(keys);
				SecretKey keyObj = ((SecretKeyFactory) obj[1]).generateSecret(keySpec);
				((Cipher) obj[0]).init(Cipher.DECRYPT_MODE, keyObj, (IvParameterSpec) obj[2]);
				byte[] bytes = strings[newKey].getBytes("ISO-8859-1");
				cache[newKey] = decodeChars(((Cipher) obj[0]).doFinal(bytes));
			}
			return cache[newKey];
		} catch (Throwable throwable) {

			throw rethrow(throwable);
		}
	}

	private static final strictfp String decodeChars(final byte[] bytes) {

		int ptr = 0;
		int bytesLength = bytes.length;
		char[] chars = new char[bytesLength];
		int maxLength = bytesLength;
		for (int i = 0; i < maxLength; i++) {
			int j = bytes[i] & 0x000000ff;
			switch (j >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				chars[ptr++] = (char) j;
				break;
			case 12:
			case 13:
				chars[ptr++] = (char) ((j & 0x1f) << 6 | bytes[++i] & 0x3f);
				break;
			case 14:
			case 15:
				if (i < bytesLength - 2) {
					chars[ptr++] = (char) ((j & 0x0f) << 12 | (bytes[++i] & 0x3f) << 6 | (bytes[++i] & 0x3f) << 0);
				}
				break;
			}
			if (tamperFlag) {
				throw null;
			}
		}
		return new String(chars, 0, ptr);
	}

	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
			site.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(handle, 0, new Object[] { lookup, site, name }), type));
		} catch (Exception e) {
			throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
		}
		if (tamperFlag) {
			throw null;
		}
		return site;
	}

	private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] args) {
		String value = lookupString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		// later calls through this site return the resolved string directly
		site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[] { int.class, long.class }));
		return value;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String resolveLookup(int idx, long key) {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				MethodType type = MethodType.methodType(String.class, int.class, long.class);
				cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				MethodType type = bootstrapType();
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Strings2.class, "", type), null);
			} catch (ReflectiveOperationException error) {
				cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
	}

	private static MethodType lookupType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}

	private static String resolveLookupAgain(int idx, long key) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static MethodHandle bootstrapStringHandle() {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				MethodType type = stringBootstrapType();
				cell = LinkageCell.keep(3, MethodHandles.lookup().findStatic(Strings2.class, "", type), null);
			} catch (ReflectiveOperationException error) {
				cell = LinkageCell.keep(3, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(3, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType stringBootstrapType() {
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
	}

	private static final class LinkageCell {

		/**
		 * Cache cells, one per linked call site or method handle.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(4);

		/**
		 * The memoized result on success.
		 */
		final Object value;

		/**
		 * The memoized linkage error on failure.
		 */
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Memoize the first come.
		 *
		 * @return Previous or else given to memoize.
		 */
		static LinkageCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		/**
		 * Return the memoized result.
		 *
		 * @return Memoized result.
		 * @throws LinkageError
		 *             The memoized linkage error, if linking failed.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invoke the bootstrap method handle and check that it returned a call site of the expected type.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object obj = bootstrap.invokeWithArguments(arguments);
				if (!(obj instanceof CallSite))
					throw new ClassCastException();
				CallSite site = (CallSite) obj;
				if (!site.getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Invoke the bootstrap method handle and convert its result to the requested type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				Object value;
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					Object result = bootstrap.invokeWithArguments(arguments);
					value = MethodHandles.identity((Class) arguments[2]).invoke(result);
				} else {
					throw new BootstrapMethodError();
				}
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Convert a failed reflective lookup to the matching linkage error.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
