/*
 * A fixed table of 36 colour entries, each holding an index and a packed 0xRRGGBB value,
 * registered by index in a 64-slot static array. The static initializer first derives a DES key
 * from a seed, decrypts a packed string block into `strings`, and then builds the entries;
 * `rotate` turns an entry's colour into an opaque ARGB int for a chosen shade. Strings needed
 * later are decrypted lazily through a mutable call site whose first call decrypts and then
 * relinks the site to a constant. The call site, the method handles it uses and any linkage
 * failures are cached once in `CallSiteCache.cells`, so every later caller sees the same outcome.
 */
package __;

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

final public class MapColorTable
{
	/**
	 * Position of this entry in `slots`, always within 0 to 63 because the constructor rejects
	 * anything else.
	 */
	public transient int index;
	/**
	 * The entry's colour as 0xRRGGBB; `rotate` reads red from bits 16-23, green from bits 8-15 and
	 * blue from bits 0-7.
	 */
	public transient int length;

	/**
	 * Base value that every DES key in this class is derived from by XOR with a constant, so it
	 * must be set before the static block runs.
	 */
	private static transient long seed = Bootstrap2.combine(0xa9cdc7c3c050878eL, 0xa46038cb894679daL, MethodHandles.lookup().lookupClass()).update(0xc9b19fd591b5L);
	private static transient String[] strings;
	/**
	 * Holds decrypted results by id and runs parallel to `strings`, so both need the same length.
	 */
	private static transient String[] decryptedCache;
	/**
	 * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec}, so that
	 * `decryptString` never re-initialises another thread's cipher.
	 */
	private static transient Map threadCiphers;
	private static transient String label;
	/**
	 * When true, most steps in this class stop at once with a NullPointerException (`throw null`).
	 */
	public static transient boolean poisoned;
	/**
	 * Lookup table filled by the constructor, so it must be allocated before any entry is built.
	 */
	public static transient MapColorTable slots[];
	public static transient MapColorTable slot35;
	public static transient MapColorTable slot13;
	public static transient MapColorTable slot12;
	public static transient MapColorTable slot29;
	public static transient MapColorTable slot7;
	public static transient MapColorTable slot20;
	public static transient MapColorTable slot8;
	public static transient MapColorTable slot16;
	public static transient MapColorTable slot31;
	public static transient MapColorTable slot17;
	public static transient MapColorTable slot30;
	public static transient MapColorTable slot26;
	public static transient MapColorTable slot32;
	public static transient MapColorTable slot14;
	public static transient MapColorTable slot10;
	public static transient MapColorTable slot2;
	public static transient MapColorTable slot18;
	public static transient MapColorTable slot15;
	public static transient MapColorTable slot27;
	public static transient MapColorTable slot0;
	public static transient MapColorTable slot9;
	public static transient MapColorTable slot1;
	public static transient MapColorTable slot28;
	public static transient MapColorTable slot3;
	public static transient MapColorTable slot4;
	public static transient MapColorTable slot23;
	public static transient MapColorTable slot6;
	public static transient MapColorTable slot24;
	public static transient MapColorTable slot33;
	public static transient MapColorTable slot22;
	public static transient MapColorTable slot19;
	public static transient MapColorTable slot21;
	public static transient MapColorTable slot25;
	public static transient MapColorTable slot11;
	public static transient MapColorTable slot5;
	public static transient MapColorTable slot34;

	static
	{
		try
		{
			threadCiphers = new HashMap(13);
			// The constructor uses a different XOR constant, so the two keys differ even though
			// both come from `seed`.
			final long key = seed ^ 0x175a39c0d56aL;
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DES key: the top byte of the key, followed by each byte from the top down
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++)
			{
				keyBytes[j] = (byte) (key << j * 8 >>> 56);
				if (poisoned) throw null;
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Room for exactly two decrypted chunks; a third chunk would fail with an index error
			// and reach the catch below.
			final String[] decoded = new String[2];
			int count = 0;
			final String packed = "";
			final int packedLength = packed.length();
			// The first chunk's length is fixed at 88; the length of each later chunk is read from
			// the data itself.
			int chunk = 88;
			int offset = -1;
			// each chunk's length is stored as the character that follows the previous chunk
			while (true)
			{
				// Skips the length character that was just read, so each chunk starts right after
				// it; for a first chunk of 0..87, the length sits at 88 and the next chunk starts
				// at 89.
				offset++;
				final String part = packed.substring(offset, offset + chunk);
				if (poisoned) throw null;
				// ISO-8859-1 maps each char 0-255 to exactly one byte, so the ciphertext returns
				// to bytes unchanged before DES decryption.
				final String text = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (poisoned) throw null;
				decoded[count++] = text;
				if ((offset += chunk) >= packedLength) break;
				chunk = packed.charAt(offset);
				if (poisoned) throw null;
			}
			strings = decoded;
			decryptedCache = new String[2];
			// Runs through the lazily bound call site in cell 0, so it depends on `strings` and
			// `decryptedCache` being set just above.
			label = decryptCall(12220, 0x27b3a1791f8e6558L ^ key);
			if (poisoned) throw null;
			// Allocated before any entry is created, because each constructor call stores itself
			// into this array.
			slots = new MapColorTable[64];
			slot0 = new MapColorTable(0, 0);
			slot1 = new MapColorTable(1, 0x7FB238);
			slot2 = new MapColorTable(2, 0xF7E9A3);
			slot3 = new MapColorTable(3, 0xC7C7C7);
			slot4 = new MapColorTable(4, 0xFF0000);
			slot5 = new MapColorTable(5, 0xA0A0FF);
			slot6 = new MapColorTable(6, 0xA7A7A7);
			slot7 = new MapColorTable(7, 0x007C00);
			slot8 = new MapColorTable(8, 0xFFFFFF);
			slot9 = new MapColorTable(9, 0xA4A8B8);
			slot10 = new MapColorTable(10, 0x976D4D);
			slot11 = new MapColorTable(11, 0x707070);
			slot12 = new MapColorTable(12, 0x4040FF);
			slot13 = new MapColorTable(13, 0x8F7748);
			slot14 = new MapColorTable(14, 0xFFFCF5);
			slot15 = new MapColorTable(15, 0xD87F33);
			slot16 = new MapColorTable(16, 0xB24CD8);
			slot17 = new MapColorTable(17, 0x6699D8);
			slot18 = new MapColorTable(18, 0xE5E533);
			slot19 = new MapColorTable(19, 0x7FCC19);
			slot20 = new MapColorTable(20, 0xF27FA5);
			slot21 = new MapColorTable(21, 0x4C4C4C);
			slot22 = new MapColorTable(22, 0x999999);
			slot23 = new MapColorTable(23, 0x4C7F99);
			slot24 = new MapColorTable(24, 0x7F3FB2);
			slot25 = new MapColorTable(25, 0x334CB2);
			slot26 = new MapColorTable(26, 0x664C33);
			slot27 = new MapColorTable(27, 0x667F33);
			slot28 = new MapColorTable(28, 0x993333);
			slot29 = new MapColorTable(29, 0x191919);
			slot30 = new MapColorTable(30, 0xFAEE4D);
			slot31 = new MapColorTable(31, 0x5CDBD5);
			slot32 = new MapColorTable(32, 0x4A80FF);
			slot33 = new MapColorTable(33, 0x00D93A);
			slot34 = new MapColorTable(34, 0x815631);
			slot35 = new MapColorTable(35, 0x700200);
		}
		catch (final Throwable t)
		{
			// Passes any failure, checked or not, out of the initializer unchanged.
			throw rethrow(t);
		}
	}


	private MapColorTable(final int idx, final int len)
	{
		// Used only to build the message for an out-of-range index.
		final long key = seed ^ 0x1ff6a6645866L;
		try
		{
			// Only indexes 0 to 63 are accepted; anything else falls through to the throw below.
			if (idx >= 0 && idx <= 63)
			{
				index = idx;
				length = len;
				// A later entry with the same index replaces the earlier one in `slots`.
				slots[idx] = this;
				if (poisoned) throw null;
				return;
			}
		}
		catch (final IndexOutOfBoundsException e)
		{
			// Returns the same exception object, so the original one is rethrown.
			throw rethrowIndex(e);
		}
		// The message comes from the call site in cell 2, which is bound separately from the one
		// used for `label`.
		throw new IndexOutOfBoundsException(indexMessage(11363, 0x5ef5b26a5e1ceb8aL ^ key));
	}

	/**
	 * Packs this entry's RGB value into an opaque ARGB int, each channel scaled by the
	 * brightness of the given shade (0 to 3).
	 */
	public strictfp int rotate(final int maskLength)
	{
		// The shade mapping below applies only when this returns null; otherwise the raw argument
		// replaces the red channel and green and blue are scaled by the default 220.
		final String[] bytes = FlowState.current();
		int keyVal = 220;
		int shaded;
		if (bytes == null)
		{
			if (maskLength == 3)
			{
				if (poisoned) throw null;
				keyVal = 135;
			}
			if (maskLength == 2)
			{
				if (poisoned) throw null;
				keyVal = 255;
			}
			if (poisoned) throw null;
			// Shades outside 0 to 3 also keep the default of 220.
			if (maskLength == 1) keyVal = 220;
			if (maskLength == 0)
			{
				if (poisoned) throw null;
				keyVal = 180;
			}
			// Example: colour 0x7FB238 with shade 0 gives a factor of 180, so red becomes
			// 127*180/255 = 89 (0x59).
			shaded = (length >> 16 & 255) * keyVal / 255;
		}
		else
		{
			shaded = maskLength;
		}
		// Integer division truncates; continuing the example, green 178*180/255 = 125 and blue
		// 56*180/255 = 39, giving 0xFF597D27, while shade 2 (factor 255) returns 0xFF7FB238
		// unchanged.
		final int oMask = 0xFF000000 | shaded << 16 | (length >> 8 & 255) * keyVal / 255 << 8 | (length & 255) * keyVal / 255;
		return oMask;
	}

	/**
	 * Decodes one-, two- and three-byte UTF-8-style sequences into chars; the result can be
	 * shorter than the input.
	 */
	private static final strictfp String bytesToString(final byte[] bytes)
	{
		int c = 0;
		final char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			int b;
			// Any byte below 192, including 128-191, becomes a char with that same value.
			if ((b = 255 & bytes[i]) < 192)
			{
				chars[c++] = (char) b;
				if (poisoned) throw null;
			}
			else if (b < 224)
			{
				// Two-byte form: for 0xC3 0xA9, (3 << 6) | 0x29 gives 0xE9.
				char c1 = (char) ((char) (b & 31) << 6);
				c1 |= (char) (bytes[++i] & 63);
				chars[c++] = c1;
				if (poisoned) throw null;
			}
			else
			{
				final int l = bytes.length;
				// A three-byte lead with fewer than two bytes after it produces no char at all.
				if (i < l - 2)
				{
					char chrI = (char) ((char) (b & 15) << 12);
					chrI |= (char) (bytes[++i] & 63) << 6;
					chrI |= (char) (bytes[++i] & 63);
					chars[c++] = chrI;
				}
			}
			if (poisoned) throw null;
		}
		return new String(chars, 0, c);
	}

	private static final strictfp IndexOutOfBoundsException rethrowIndex(final IndexOutOfBoundsException e)
	{
		return e;
	}

	private static final strictfp String decryptString(final int str, final long seed)
	{
		try
		{
			// The id and the low 16 bits of the seed are mixed by XOR to give the slot in
			// `strings` and `decryptedCache`; an out-of-range slot reaches the catch below.
			final int decryptedId = str ^ (int) (seed & 0xFFFFL) ^ 19723;
			if (decryptedCache[decryptedId] == null)
			{
				Object[] ciphers;
				// cipher, key factory and IV are cached per thread
				lookup:
				{
					try
					{
						final Long thread = Thread.currentThread().getId();
						// Fast path: this thread already has its cipher objects.
						if ((ciphers = (Object[]) threadCiphers.get(thread)) != null)
						{
							break lookup;
						}
						ciphers = new Object[3];
						ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[1] = SecretKeyFactory.getInstance("DES");
						ciphers[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(thread, ciphers);
					}
					catch (final Exception e)
					{
						// Wraps failures from looking up the DES algorithms.
						throw new RuntimeException(" /trolmoment8105", e);
					}
					if (poisoned) throw null;
				}
				final byte[] keyBytes = new byte[8];
				// Same big-endian key layout as in the static initializer, here taken from the
				// `seed` argument.
				keyBytes[0] = (byte) (seed >>> 56);
				for (int j = 1; j < 8; j++)
				{
					keyBytes[j] = (byte) (seed << j * 8 >>> 56);
					if (poisoned) throw null;
				}
				final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
				final SecretKey key = ((SecretKeyFactory) ciphers[1]).generateSecret(desKeySpec);
				((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) ciphers[2]);
				final byte[] curStr = strings[decryptedId].getBytes("ISO-8859-1");

				// Caching the result means each id is decrypted at most once; later calls return
				// the stored string.
				decryptedCache[decryptedId] = bytesToString(((Cipher) ciphers[0]).doFinal(curStr));
			}
			return decryptedCache[decryptedId];
		}
		catch (final Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * The site's first target collects all call arguments into an Object[] and prepends caller,
	 * site and name before calling the handle from `constantHandle`.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type)
	{
		final MutableCallSite site = new MutableCallSite(type);
		try
		{
			final MethodHandle someMethod = constantHandle().asCollector(Object[].class, type.parameterCount());
			final MethodHandle constant = MethodHandles.insertArguments(someMethod, 0, new Object[]{ caller, site, name });
			// Adapts the collector's Object-typed signature to the exact type the caller asked
			// for, e.g. (int,long)String.
			final MethodHandle www = MethodHandles.explicitCastArguments(constant, type);
			site.setTarget(www);
		}
		catch (final Exception e)
		{
			throw new RuntimeException(" /trolmoment8105" + " : " + name + " : " + type.toString(), e);
		}
		if (poisoned) throw null;
		return site;
	}

	/**
	 * Receives the boxed (int, long) call arguments in `info`, decrypts once, then relinks `site`
	 * to a constant that ignores both arguments.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] info)
	{
		final String str = decryptString((Integer) info[0], (Long) info[1]);
		final MethodHandle strHandle = MethodHandles.constant(String.class, str);
		// After this line, every call through the site returns `str` whatever id and seed are
		// passed.
		site.setTarget(MethodHandles.dropArguments(strHandle, 0, int.class, long.class));
		return str;
	}

	/**
	 * Generic cast trick: rethrows checked throwables without declaring them; the return type only
	 * lets callers write `throw rethrow(t)`.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
	{
		throw (T) t;
	}

	/**
	 * One immutable result per cell: a value, or the LinkageError to rethrow on every use.
	 */
	private static final class CallSiteCache
	{
		/**
		 * Cells 0 and 2 hold the call sites for `decryptCall` and `indexMessage`; cells 1 and 3
		 * hold the bootstrap and constant handles.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

		final Object value;
		final LinkageError error;

		CallSiteCache(final Object value, final LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(final int index, final Object value, final LinkageError error)
		{
			final CallSiteCache result = new CallSiteCache(value, error);
			// Only the first result stored in a cell is kept; racing threads all get the stored
			// one back.
			cells.compareAndSet(index, null, result);
			return cells.get(index);
		}

		Object get()
		{
			if (error == null)
			{
				return value;
			}
			throw error;
		}

		/**
		 * `arguments` are (lookup, name, type); the call site's target must have exactly
		 * `arguments[2]` as its type.
		 */
		static Object site(final MethodHandle bootstrap, final Object... arguments)
		{
			try
			{
				final Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite))
				{
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2]))
				{
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (final Error e)
			{
				throw e;
			}
			catch (final Throwable t)
			{
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... arguments)
		{
			try
			{
				// Requires a bootstrap method with at least two parameters whose first is a
				// Lookup.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (final Error e)
			{
				throw e;
			}
			catch (final Throwable t)
			{
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Turns a reflective failure into the matching LinkageError, reusing a LinkageError cause
		 * if one is present.
		 */
		static LinkageError failure(final ReflectiveOperationException e)
		{
			if (e.getCause() instanceof LinkageError)
			{
				return (LinkageError) e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			// Later checks override earlier ones; IncompatibleClassChangeError remains only for
			// other exception types.
			if (e instanceof IllegalAccessException)
			{
				result = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException)
			{
				result = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException)
			{
				result = new NoSuchFieldError(e.getMessage());
			}
			if (e.getCause() == null)
			{
				result.initCause(e);
			}
			else
			{
				result.initCause(e.getCause());
			}
			return result;
		}

		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T
		{
			throw (T) t;
		}
	}

	private static String decryptCall(int id, long seed)
	{
		// The first caller binds the site; later callers, and callers after a failure, reuse cell
		// 0.
		CallSiteCache target = CallSiteCache.cells.get(0);
		if (target == null)
		{
			try
			{
				target = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError e)
			{
				target = CallSiteCache.keep(0, null, e);
			}
		}
		try
		{
			// `invokeExact` requires the exact (int,long)String signature, so both the cast and
			// the argument types must stay as they are.
			return ((String) ((CallSite) target.get()).getTarget().invokeExact(id, seed));
		}
		catch (Throwable t)
		{
			throw CallSiteCache.pass(t);
		}

	}

	private static MethodHandle bootstrapHandle()
	{
		CallSiteCache target = CallSiteCache.cells.get(1);
		if (target == null)
		{
			try
			{
				// Looks up a static method of this class with the bootstrap signature; a failure
				// is cached and rethrown on every later call.
				target = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MapColorTable.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException e)
			{
				target = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			}
			catch (LinkageError e)
			{
				target = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) target.get();
	}

	private static MethodType bootstrapType()
	{
		return MethodType.methodType(CallSite.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType decryptType()
	{
		// The call-site type shared by `decryptCall` and `indexMessage`.
		return MethodType.methodType(String.class, new Class[]{ int.class, long.class });
	}

	private static String indexMessage(int id, long seed)
	{
		CallSiteCache target = CallSiteCache.cells.get(2);
		if (target == null)
		{
			try
			{
				target = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError e)
			{
				target = CallSiteCache.keep(2, null, e);
			}
		}
		try
		{
			return ((String) ((CallSite) target.get()).getTarget().invokeExact(id, seed));
		}
		catch (Throwable t)
		{
			throw CallSiteCache.pass(t);
		}

	}

	private static MethodHandle constantHandle()
	{
		CallSiteCache target = CallSiteCache.cells.get(3);
		if (target == null)
		{
			try
			{
				// Looks up the handle that `bootstrap` places behind each new site, with the
				// signature given by `constantType`.
				target = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(MapColorTable.class, "", constantType()), null);
			}
			catch (ReflectiveOperationException e)
			{
				target = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
			}
			catch (LinkageError e)
			{
				target = CallSiteCache.keep(3, null, e);
			}
		}

		return (MethodHandle) target.get();
	}

	private static MethodType constantType()
	{
		// Must match the four arguments `bootstrap` supplies: the three it inserts plus the
		// collected Object[].
		return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}


}
