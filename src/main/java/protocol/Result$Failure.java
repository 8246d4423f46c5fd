package protocol;

import common.Bootstrap2;
import common.FlowState;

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

/**
 * Holds a text and a message built from an optional cause.
 */
final class Result$Failure
{
	private static transient long key = Bootstrap2.combine(0xD5D71F21B9FB23CL ^ 0xEFC888710AD7FB78L, 0xC011B7F446781D4DL ^ 0x41AE7D710DC9FA4EL, MethodHandles.lookup().lookupClass()).update(0x949CC6D960541B8AL ^ 0x949C92DFCDFF04A1L);
	private static transient String[] strings;
	private static transient String[] cache;
	static {
			try {
				final long l = key ^ (0x726E4361BEB618B2L ^ 0x726E38387A66610AL);
				final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				final DESKeySpec desKeySpec = new DESKeySpec(new byte[] {(byte) (l >>> 56), (byte) (l << 8 >>> 56), (byte) (l << 16 >>> 56), (byte) (l << 24 >>> 56), (byte) (l << 32 >>> 56), (byte) (l << 40 >>> 56), (byte) (l << 48 >>> 56), (byte) (l << 56 >>> 56)});
				cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
				final String[] staticStrings = new String[3];
				final String encoded = "";
				final int k = "".length();
				int j = 0;
				int size = 16;
				int i = -1;
				// every chunk after the first is preceded by a char holding its length
				while (true) {
					i++;
					final String current = encoded.substring(i, i + size);
				final byte[] bytes = cipher.doFinal(current.getBytes("ISO-8859-1"));
				staticStrings[j++] = bytesToString(bytes).intern();
		if ((i += size) >= k) {
			break;
		}
		size = encoded.charAt(i);
		if (Result$Failure.disabled) {
			throw null;
		}
	}
	strings = staticStrings;
	cache = new String[3];
	if (Result$Failure.disabled) {
		throw null;
	}
}catch (
Throwable throwable1){
	throw rethrow(
			throwable1);
}
	}
	private static transient Map threadCiphers = new HashMap(13);
	public static transient boolean disabled;
	private transient String message;
	private transient String text;
	public strictfp String getMessage() {
		return message;
	}
	public strictfp String getText() {
		return text;
	}
	public Result$Failure(final String text, final Object cause) {
		final long seed = key ^ (0xF4E0DB4DB9A744F5L ^ 0xF4E0E591D7DE5E88L);
		final String[] flags = FlowState.current();
		this.text = text;
		if (flags == null && disabled) {
			throw null;
		}
		if (flags == null && cause == null) {
			message = decryptSite0(691403959 ^ 691379686, 0xDFF8DFAC33DBFB01L ^ 0xCE5744D4AC3AF671L ^ seed);
		} else if (flags != null || cause instanceof Throwable) {
			final Throwable t = (Throwable) cause;
			message = new StringBuilder(decryptSite2(1132866086 ^ 1132885494, 0x998B02E89CE6651FL ^ 0xC22BA3C83A5ED6EDL ^ seed)).append(t.getClass().getSimpleName()).append(decryptSite1(2129321323 ^ 2129307847, 0x3EB635765AA3DB05L ^ 0x552EC5D40A99C28AL ^ seed)).append(t.getMessage()).toString();
			if (flags != null) {
				message = cause.toString();
				if (disabled) {
					throw null;
				}
			}
		} else {
			message = cause.toString();
		}
	}
	private final strictfp static String bytesToString(final byte[] bytes) {
		final int offset = 0;
		final char[] chars = new char[bytes.length];
		int count = 0;
		for (int n = 0, length = bytes.length; n < length; ++n) {
			final int first = bytes[n] & 0x000000FF;
			if (first < 0x000000C0) {
				chars[count++] = (char) first;
			} else if (first < 0x000000E0) {
				chars[count++] = (char) ((first & 0x1F) << 6 | (bytes[++n] & 0x3F));
			} else if (n < length - 0x00000002) {
				final int second = (bytes[++n] & 0x3F);
				final int third = (bytes[++n] & 0x3F);
				chars[count++] = (char) ((first & 0x0F) << 12 | (second << 6) | third);
			}
			if (disabled) {
				throw null;
			}
		}
		return new String(chars, offset, count);
	}
	private final strictfp static String decrypt(final int index, final long seed) {
		try {
			final int slot = index ^ (int) (seed & 0x7FFFL) ^ 0x7D94;
			if (cache[slot] == null) {
				Object[] ciphers;
				final Long threadId = Thread.currentThread().getId();
				if ((ciphers = (Object[]) threadCiphers.get(threadId)) == null) {
					try {
						threadCiphers.put(threadId, ciphers = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])});
					} catch (Exception x) {
						throw new RuntimeException(" /trolmoment786$trolmoment972", x);
					}
				}
				if (disabled) {
					throw null;
				}
				final byte[] keyBytes = new byte[8];
				for (int j = 0; j < 8; j++) {
					keyBytes[j] = (byte) (seed << j * 8 >>> 56);
					if (disabled) {
						throw null;
					}
				}

				final DESKeySpec keySpec = new DESKeySpec(keyBytes);

				final SecretKeyFactory keyFactory = (SecretKeyFactory) ciphers[1];

				final SecretKey secretKey = keyFactory.generateSecret(keySpec);

				final Cipher cipher = (Cipher) ciphers[0];
				cipher.init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);

				final byte[] encrypted = strings[slot].getBytes("ISO-8859-1");

				final byte[] decoded = cipher.doFinal(encrypted);

				cache[slot] = bytesToString(decoded);
			}
			return cache[slot];
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private final strictfp static Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
		final String value = decrypt(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle handle = MethodHandles.constant(String.class, value);
		final Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		// later calls return the decrypted value without decrypting again
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		return value;
	}

	private final strictfp static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			final MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
			final Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = site;
			leading[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment786$trolmoment972").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
		}
		if (disabled) {
			throw null;
		}
		return site;
	}

	private static String decryptSite1(int arg1, long arg2)
	{
		LinkageCell cell = LinkageCell.cells.get(2);

		if (cell == null) {

			try {
				cell = LinkageCell
						.store(2, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.store(2, null, error);
			}

		}

		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
		} catch (Throwable e) {
			throw LinkageCell.rethrowUnchecked(e);
		}

	}


	private static String decryptSite0(int arg1, long arg2)
	{
		LinkageCell cell = LinkageCell.cells.get(0);

		if (cell == null) {

			try {
				cell = LinkageCell
						.store(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.store(0, null, error);
			}

		}

		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
		} catch (Throwable e) {
			throw LinkageCell.rethrowUnchecked(e);
		}

	}


	private static MethodType bootstrapType()
	{
		Class<?>[] params =
				{ MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, params);
	}

	private static MethodHandle bootstrapHandle()
	{
		LinkageCell cell = LinkageCell.cells.get(1);

		if (cell == null) {

			try {
				cell = LinkageCell
						.store(1, MethodHandles.lookup().findStatic(Result$Failure.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
			} catch (LinkageError error) {
				cell = LinkageCell.store(1, null, error);
			}

		}

		return (MethodHandle) cell.get();
	}

	private static MethodType decryptType()
	{
		Class<?>[] params =
				{ int.class, long.class };
		return MethodType.methodType(String.class, params);
	}

	private static String decryptSite2(int arg1, long arg2)
	{
		LinkageCell cell = LinkageCell.cells.get(3);

		if (cell == null) {

			try {
				cell = LinkageCell
						.store(3, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.store(3, null, error);
			}

		}

		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
		} catch (Throwable e) {
			throw LinkageCell.rethrowUnchecked(e);
		}

	}


	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T) x;
	}

	private static MethodType bootstrapConstantType()
	{
		Class<?>[] params =
				{ MethodHandles.Lookup.class, MutableCallSite.class, String.class,
						Object[].class };
		return MethodType.methodType(Object.class, params);
	}

	private final static class LinkageCell
	{
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static LinkageCell store(int index, Object value, LinkageError error)
		{
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get()
		{
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object createSite(MethodHandle bootstrapMethod, Object... args)
		{
			try {
				Object result = bootstrapMethod.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object createConstant(MethodHandle bootstrapMethod, Object... args)
		{
			try {
				MethodType mt = bootstrapMethod.type();
				if (mt.parameterCount() < 2 || mt.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object result = bootstrapMethod.invokeWithArguments(args);
				return MethodHandles.identity((Class<?>) args[2]).invoke(result);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError toLinkageError(ReflectiveOperationException e)
		{
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T
		{
			// This only works because the JVM does not bother to check 
			// whether T is actually a checked exception type or not.
			throw (T) t;
		}
	}

	private static MethodHandle bootstrapConstantHandle()
	{
		LinkageCell cell = LinkageCell.cells.get(4);

		if (cell == null) {

			try {
				cell = LinkageCell
						.store(4, MethodHandles.lookup().findStatic(Result$Failure.class, "", bootstrapConstantType()), null);
			} catch (ReflectiveOperationException e) {
				cell = LinkageCell.store(4, null, LinkageCell.toLinkageError(e));
			} catch (LinkageError error) {
				cell = LinkageCell.store(4, null, error);
			}

		}

		return (MethodHandle) cell.get();
	}

}
