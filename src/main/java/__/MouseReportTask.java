/*
 * Formats a report line from a stored row and column plus the current LWJGL mouse X and Y, using a
 * format string decrypted at run time. Class initialization derives a DES key from seed, decrypts
 * length-prefixed slices into strings, allocates the decoded cache and then fetches header, so
 * strings, decoded and threadCiphers must exist before that fetch. decryptFirst and decryptSecond
 * each link their own MutableCallSite through bootstrap; the first invocation of a site runs
 * constantBootstrap, which calls decryptString and rebinds the site to a constant. Table keeps one
 * linked site, handle or LinkageError per slot for all later calls.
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Mouse;
import client.GameRenderer;

final class MouseReportTask implements Callable {

	/**
	 * Per-thread DES objects keyed by thread id: each value is an Object[] holding a Cipher, a
	 * SecretKeyFactory and an IvParameterSpec, created on a thread's first cache miss in
	 * decryptString and reused by that thread afterwards.
	 */
	transient private static Map threadCiphers;

	/**
	 * Ciphertext table with one entry per slice of the encoded data; decryptString reads an entry
	 * back as ISO-8859-1 bytes.
	 */
	transient private static String[] strings;

	/**
	 * Second format argument in call.
	 */
	transient private int column;

	/**
	 * Class-wide long from Bootstrap2; XORed with constants it yields the key used during class
	 * initialization and the long that call passes to decryptSecond.
	 */
	transient private static long seed = Bootstrap2.combine(0x71a126cbc346f365L ^ 0x213a446074a5efc6L,
			0xa567d2f646e7146cL ^ 0x23ebd2e059e6de0fL, MethodHandles.lookup().lookupClass())
			.update(0x1a3206c916e8f725L ^ 0x1a3246e0c3b30574L);

	transient GameRenderer owner;

	/**
	 * While set, every `while (abortFlag) throw null` checkpoint throws a NullPointerException and
	 * ends the method it sits in.
	 */
	public static transient boolean abortFlag;

	/**
	 * Plaintext cache parallel to strings: a null slot means that index has not been decrypted
	 * yet, and decryptString fills it on first use.
	 */
	transient private static String[] decoded;

	/**
	 * First format argument in call.
	 */
	transient private int row;

	/**
	 * Fetched once during class initialization, which also links call-site slot 0 at that point.
	 */
	private static transient String header;

	static {
		try {
			// Must exist before the decryptFirst call below, because that call reaches
			// decryptString, which looks up this map.
			threadCiphers = new HashMap((int) ((long) 572241663 ^ 572241650));
			// The same key feeds the DES key bytes here and the long passed to decryptFirst, so
			// both depend on seed.
			long key = seed ^ (long) (0xf19cc0d94d400133l ^ 0xf19cc95ae5cfafbfl);
			Cipher cipherRef;
			Cipher cipher = cipherRef = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 363756759 ^ 363756757);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte keyBytes[] = new byte[(int) ((long) -730368593 ^ -730368601)];
			// Key bytes are cut from the long key: the first by a right shift, the rest in the
			// loop by shifting left in proportion to i and then right, so each byte takes a
			// different slice of key.
			keyBytes[(int) ((long) -538382988 ^ -538382988)] = (byte) (int) (key >>> (int) ((long) 986759344 ^ 986759304));
			int i = (int) ((long) 334978628 ^ 334978629);
			do {
				if (i >= (int) ((long) 1624882962 ^ 1624882970)) {
					break;
				}
				keyBytes[i] = (byte) (int) (key << i * (int) ((long) -1651681754 ^ -1651681746) >>> (int) ((long) -57320720 ^ -57320760));
				i++;
				while ((abortFlag))
					throw null;
			} while (true);
			// Key derivation, mode and IV construction match decryptString, so both paths decrypt
			// alike.
			cipher.init(
					mode,
					keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(
							new byte[(int) ((long) -990182202 ^ -990182194)]));
			String decodedTable[] = new String[(int) ((long) 17753368 ^ 17753370)];
			int decodedIndex = (int) ((long) 483761175 ^ 483761175);
			String encoded = "";
			int totalLen = "".length();
			// Only the first slice length comes from a constant; each later one is read from the
			// data itself.
			int sliceLen = (int) ((long) -1987461121 ^ -1987461185);
			int offset = (int) ((long) 2024808663 ^ -2024808664);
			// Each slice is prefixed by the length of the following one
			for (;;) {
				// Pre-increment steps over the length char read at the end of the previous pass,
				// so each slice starts just after its own length prefix.
				offset++;
				String slice = encoded.substring(offset, offset + sliceLen);
				int n = (int) ((long) -184217188 ^ 184217187);
				while ((abortFlag))
					throw null;
				// ISO-8859-1 maps each char in 0–255 to exactly one byte, turning the slice back
				// into raw ciphertext bytes.
				byte rawBytes[] = slice.getBytes("ISO-8859-1");
				// doFinal decrypts and strips the PKCS5 padding; intern makes equal entries share
				// one instance.
				String decodedString = decodeChars(cipherRef.doFinal(rawBytes))
						.intern();
				while ((abortFlag))
					throw null;
				decodedTable[decodedIndex++] = decodedString;
				offset += sliceLen;
				// Example: a slice starting at position p with length 8 ends at p + 8; if the char
				// there has value 16, the next pass reads p + 9 up to p + 25.
				if (offset >= totalLen) {
					break;
				}
				sliceLen = encoded.charAt(offset);
				while ((abortFlag))
					throw null;
			}
			strings = decodedTable;
			// Assigned before the decryptFirst call, which indexes into this cache through
			// decryptString.
			decoded = new String[(int) ((long) -2145076261 ^ -2145076263)];
			header = (String) decryptFirst((int) ((long) -842858413 ^ -842855814),
					0x1dc7ed345c7cf7c0L ^ 0x2506596f64c712b2L ^ key);
			while ((abortFlag))
				throw null;
		} catch (Throwable throwable) {
			// Passes any throwable out unchanged, so class initialization fails with it, wrapped
			// by the JVM in ExceptionInInitializerError when it is not an Error.
			throw rethrow(throwable);
		}
	}

	/**
	 * Target is constantBootstrap with lookup, the new site and the name bound in front, while the
	 * call's own arguments are collected into its trailing Object[]; explicitCastArguments adapts
	 * the Object result to the requested type.
	 */
	private static final strictfp CallSite bootstrap(
			final MethodHandles.Lookup lookup, final String s,
			final MethodType type) {
		final MutableCallSite callSite = new MutableCallSite(type);
		try {
			final MethodHandle collector = ((MethodHandle) constantBootstrapHandle())
					.asCollector(Object[].class, type.parameterCount());
			// Order must match the leading parameters of constantBootstrapType: lookup, site,
			// name.
			final Object[] args = new Object[(int) ((long) -790738570 ^ -790738571)];
			args[(int) ((long) 81096361 ^ 81096361)] = lookup;
			args[(int) ((long) 1444910501 ^ 1444910500)] = callSite;
			args[(int) ((long) -1873978149 ^ -1873978151)] = s;
			callSite.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(collector,
							(int) ((long) -270696462 ^ -270696462), args),
					type));
		} catch (Exception exception) {
			throw new RuntimeException(("" + " : " + s) + " : "
					+ type.toString(), exception);
		}
		while ((abortFlag))
			throw null;
		return callSite;
	}

	MouseReportTask(final GameRenderer owner, final int row, final int column) {
		this.owner = owner;
		this.row = row;
		this.column = column;
	}

	// Decodes modified UTF-8 style byte sequences into characters
	private static final strictfp String decodeChars(final byte[] bytes) {
		// count tracks chars produced, which can be fewer than bytes; only the first count chars
		// form the result.
		int count = (int) ((long) 1056808318 ^ 1056808318);
		int length;
		// One char per byte is an upper bound because every char consumes at least one byte.
		final char[] chars = new char[length = bytes.length];
		int index = (int) ((long) 1401351117 ^ 1401351117);
		do {
			if (index >= length) {
				break;
			}
			int b;
			// Masking makes the byte unsigned before it selects the one-, two- or three-byte form.
			if ((b = (int) ((long) -1592821272 ^ -1592821481) & bytes[index]) < (int) ((long) -1377514649 ^ -1377514585)) {
				chars[count++] = (char) b;
				while ((abortFlag))
					throw null;
			} else if (b < (int) ((long) -390487522 ^ -390487298)) {
				char n = 0;
				n |= (char) ((char) (b & (int) ((long) -742497264 ^ -742497265)) << (int) ((long) 2078612320 ^ 2078612326));
				index++;
				n |= (char) (bytes[index] & (int) ((long) -251332294 ^ -251332347));
				chars[count++] = n;
				while ((abortFlag))
					throw null;
			} else if (index < length - (int) ((long) 1801689784 ^ 1801689786)) {
				char n = 0;
				n |= (char) ((char) (b & (int) ((long) 745205002 ^ 745204997)) << (int) ((long) -1273408092 ^ -1273408088));
				index++;
				n |= ((char) (bytes[index] & (int) ((long) 1134024535 ^ 1134024552)) << (int) ((long) -1835599177 ^ -1835599183));
				index++;
				n |= (char) (bytes[index] & (int) ((long) 1211471642 ^ 1211471653));
				chars[count++] = n;
			}
			index++;
			while ((abortFlag))
				throw null;
		} while (true);
		return new String(chars, (int) ((long) -753514178 ^ -753514178), count);
	}

	/**
	 * args holds the boxed int and long of the site's first call, which select and decrypt the
	 * string. The site is then retargeted to a constant that drops its int and long, so every
	 * later call through that site returns this same string, whatever its arguments.
	 */
	private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup,
			final MutableCallSite site, final String s, final Object[] args) {
		String name = (String) decryptString(
				((Integer) args[(int) ((long) -364446449 ^ -364446449)])
						.intValue(),
				((Long) args[(int) ((long) -1879169147 ^ -1879169148)])
						.longValue());
		MethodHandle handle = MethodHandles.constant(String.class, name);
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 755293836 ^ 755293836),
				new Class[] { int.class, long.class }));
		return name;
	}

	// Decrypts and caches the string table entry selected by the given index and key
	private static final strictfp String decryptString(final int seed,
			final long key) {
		try {
			// The int argument is XORed with masked low bits of key and a constant, so the same
			// int selects different entries under different keys.
			int index = seed
					^ (int) (key & (long) (0xfc4d3edb84efd4e8l ^ 0xfc4d3edb84efab17l))
					^ (int) ((long) -1154494082 ^ -1154514901);
			if (decoded[index] == null) {
				Object cipherData[];
				try {
					// Boxed thread id is the map key, so each thread finds its own cipher set.
					Long threadId = (Long) Thread.currentThread().getId();
					cipherData = (Object[]) threadCiphers.get(threadId);
					if (cipherData == null) {
						cipherData = new Object[(int) ((long) 1327169253 ^ 1327169254)];
						cipherData[(int) ((long) -842422531 ^ -842422531)] = Cipher
								.getInstance("DES/CBC/PKCS5Padding");
						cipherData[(int) ((long) 752305172 ^ 752305173)] = SecretKeyFactory
								.getInstance("DES");
						cipherData[(int) ((long) -1562639780 ^ -1562639778)] = new IvParameterSpec(
								new byte[(int) ((long) -341207439 ^ -341207431)]);
						threadCiphers.put(threadId, cipherData);
					}
				} catch (Exception exception) {
					// Provider lookup failures leave as a RuntimeException wrapping the cause.
					throw new RuntimeException("", exception);
				}
				while ((abortFlag))
					throw null;
				byte keyBytes[] = new byte[(int) ((long) -670896391 ^ -670896399)];
				// Same byte-cutting as class initialization, but applied to this call's long, so
				// the DES key follows the caller's argument.
				keyBytes[(int) ((long) -808740020 ^ -808740020)] = (byte) (int) (key >>> (int) ((long) 1472553109 ^ 1472553133));
				int i = (int) ((long) 1601138959 ^ 1601138958);
				do {
					if (i >= (int) ((long) 1915393772 ^ 1915393764)) {
						break;
					}
					keyBytes[i] = (byte) (int) ((key << i * (int) ((long) 680470099 ^ 680470107)) >>> (int) ((long) 1754315887 ^ 1754315863));
					i++;
					while ((abortFlag))
						throw null;
				} while (true);
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey secret = ((SecretKeyFactory) cipherData[(int) ((long) -2015416251 ^ -2015416252)])
						.generateSecret(keySpec);
				((Cipher) cipherData[(int) ((long) -2048435958 ^ -2048435958)])
						.init((int) ((long) -1376892841 ^ -1376892843),
								secret,
								(IvParameterSpec) cipherData[(int) ((long) -1369153902 ^ -1369153904)]);
				// ISO-8859-1 recovers the raw ciphertext bytes from the stored entry.
				byte rawBytes[] = strings[index].getBytes("ISO-8859-1");
				decoded[index] = decodeChars(((Cipher) cipherData[(int) ((long) 792163949 ^ 792163949)])
						.doFinal(rawBytes));
			}
			return (String) decoded[index];
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Fetches the format string through decryptSecond with a long derived from seed, fills row,
	 * column and the mouse position, and returns the String.format result.
	 */
	@Override
	public strictfp String call() throws Exception {
		String formatString = (String) decryptSecond((int) ((long) 1973423910 ^ 1973446926), 0xd932a187e7fd4aeel
				^ 0x8cec1d4d560a0ce1l ^ (long) (seed ^ (0x6c393e8cfaef0fa5l ^ 0x6c3969f158d6ee54l)));
		Object args[] = new Object[(int) ((long) 1266311639 ^ 1266311635)];
		args[(int) ((long) 783759208 ^ 783759208)] = Integer.valueOf(row);
		args[(int) ((long) -651113882 ^ -651113881)] = Integer.valueOf(column);
		// Mouse position is read when call runs, not when the task is built.
		args[(int) ((long) -1586983851 ^ -1586983849)] = Integer.valueOf(Mouse
				.getX());
		args[(int) ((long) 288480926 ^ 288480925)] = Integer.valueOf(Mouse
				.getY());
		String result = String.format(formatString, args);
		return result;
	}

	/**
	 * The unchecked cast to T, inferred as RuntimeException at call sites, lets checked exceptions
	 * pass without a throws clause; the return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable throwable)
			throws T {
		throw (T) throwable;
	}

	/**
	 * Links slot 0 on first use, storing any LinkageError so later calls rethrow it instead of
	 * retrying. invokeExact needs the call type to match decryptType exactly, int and long in and
	 * String out, hence the inline cast. Because the first call fixes the site to a constant,
	 * later calls with other arguments return that first string.
	 */
	private static String decryptFirst(int key, long field) {
		Table keyData = Table.cells.get(0);
		if (keyData == null) {
			try {
				keyData = Table
						.keep(0,
								Table.site(bootstrapHandle(),
										MethodHandles.lookup(), "",
										decryptType()),
								null);
			} catch (LinkageError linkageError) {
				keyData = Table.keep(0, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) keyData.get()).getTarget().invokeExact(
					key, field);
		} catch (Throwable throwable) {
			throw Table.pass(throwable);
		}
	}

	/**
	 * Slot 1 holds the handle to this class's static method of bootstrapType; a
	 * ReflectiveOperationException becomes the matching LinkageError through Table.failure and is
	 * stored.
	 */
	private static MethodHandle bootstrapHandle() {
		Table component = Table.cells.get(1);
		if (component == null) {
			try {
				component = Table.keep(
						1,
						MethodHandles.lookup().findStatic(
								MouseReportTask.class, "",
								bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				component = Table.keep(
						1,
						null,
						Table.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				component = Table.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) component.get();
	}

	/**
	 * Must match bootstrap's signature for findStatic to resolve it.
	 */
	private static MethodType bootstrapType() {
		Class[] paramTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, paramTypes);
	}

	/**
	 * Call type Table.site checks the new site's target against.
	 */
	private static MethodType decryptType() {
		Class[] paramTypes = { int.class, long.class };
		return MethodType.methodType(String.class, paramTypes);
	}

	private static MethodHandle constantBootstrapHandle() {
		Table bootData = Table.cells.get(2);
		if (bootData == null) {
			try {
				bootData = Table
						.keep(2,
								MethodHandles.lookup().findStatic(
										MouseReportTask.class, "",
										constantBootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				bootData = Table.keep(
						2,
						null,
						Table.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				bootData = Table.keep(2, null, linkageError);
			}
		}
		return (MethodHandle) bootData.get();
	}

	/**
	 * Matches constantBootstrap; the final Object[] is what asCollector fills.
	 */
	private static MethodType constantBootstrapType() {
		Class[] paramTypes = { MethodHandles.Lookup.class, MutableCallSite.class,
				String.class, Object[].class };
		return MethodType.methodType(Object.class, paramTypes);
	}

	/**
	 * Same pattern on slot 3, so it owns a separate call site whose first result is fixed
	 * independently of slot 0.
	 */
	private static String decryptSecond(int key, long field) {
		Table keyData = Table.cells.get(3);
		if (keyData == null) {
			try {
				keyData = Table
						.keep(3,
								Table.site(bootstrapHandle(),
										MethodHandles.lookup(), "",
										decryptType()),
								null);
			} catch (LinkageError linkageError) {
				keyData = Table.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) keyData.get()).getTarget().invokeExact(
					key, field);
		} catch (Throwable throwable) {
			throw Table.pass(throwable);
		}
	}

	// Lazily linked values (or linkage errors), one cell per call site or handle
	private static final class Table {

		/**
		 * Slots 0 and 3 hold call sites, 1 and 2 method handles; an empty slot means not linked
		 * yet.
		 */
		static final AtomicReferenceArray<Table> cells = new AtomicReferenceArray<>(4);

		final Object value;

		final LinkageError error;

		Table(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Table keep(final int index, final Object value,
				final LinkageError error) {
			// compareAndSet installs only into an empty slot, so when threads race, the first
			// entry stored wins and every caller gets that one back.
			cells.compareAndSet(index, null, new Table(value, error));
			return cells.get(index);
		}

		/**
		 * A stored error is thrown on every access, so a failed link is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Accepts the bootstrap result only if it is a CallSite whose target type equals args[2],
		 * the requested type; Errors pass through and other throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrapHandle, final Object... args) {
			try {
				Object result = bootstrapHandle.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(final MethodHandle bootstrapHandle,
				final Object... args) {
			try {
				if (bootstrapHandle.type().parameterCount() < 2
						|| bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) args[2]).invoke(
						bootstrapHandle.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
		 * message and the exception itself as cause; any other class defaults to
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(
					exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(exception.getMessage());
			}
			linkageError.initCause(exception.getCause() == null ? exception
					: exception.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable)
				throws T {
			throw (T) throwable;
		}
	}
}
