/*
 * Turns integer indices and long seeds into strings, using a static table of DES/CBC-ciphered
 * strings that is filled when the class loads, with one cached result per slot. Each string is
 * reached through a MutableCallSite. Its first call runs bootstrapConstant, which looks up the
 * string and rebinds the site to a constant handle, so later calls skip the lookup. CallLinkage
 * keeps each call site and method handle in a shared atomic array, so each is resolved once. As a
 * Callable, an instance walks its int[][] table, consults FlowState.current(), and appends numbers
 * or looked-up strings to one StringBuilder.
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@java.lang.SuppressWarnings("all")
final class DecryptedStringJoiner implements Callable
{
	/**
	 * When set, every `throw null` checkpoint in this class raises a NullPointerException. That
	 * aborts class initialisation, a lookup or a call() part-way through.
	 */
	public static  transient boolean tamperFlag;
	transient StringDecryptor outer;
	/**
	 * Base value for every seed in this class: the static initializer and call() each XOR it with
	 * their own constant.
	 */
	private static transient  long key = Bootstrap2.combine(0x916489a68b5418a3L^0xfdb0ea0a0f4395f6L, 0xa7d4c51ec47b41c4L^0x98f03b7e1be77a31L, MethodHandles.lookup().lookupClass()).update(0xf010cb13fded8818L^0xf0106f30fffdf4d2L);
	/**
	 * Holds the decoded text per slot; a null entry means the slot has not been looked up yet, and
	 * decryptString fills each slot at most once.
	 */
	private static transient  String[] decodedCache;
	private static transient  String separator;
	/**
	 * Maps a thread ID to that thread's Object[] of cipher, key factory and IV, so threads do not
	 * share one Cipher instance.
	 */
	private static transient  Map cipherByThread = new HashMap((int) ((long) -929849389 ^ -929849378));
	private transient  int[][] indexTable;
	/**
	 * Filled once by the static initializer. decryptString processes each entry again with a key
	 * taken from its own seed.
	 */
	private static transient  String[] encryptedStrings;

	static 
	{
		try
		{
			// Key material for the table cipher; the same seed also takes part in the separator
			// lookup below.
			final  long seed = key^(0x657482d4a86eb98aL^0x6574953b5f9c60b4L);
			final  Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final  int mode = (int) ((long) -1838805143 ^ -1838805141);
			final  SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final  byte[] keyBytes = new byte[(int) ((long) 1070942479 ^ 1070942471)];

			// The first key byte and the later ones are all cut from the 64-bit seed by shifts, so
			// the key depends only on the seed.
			keyBytes[(int) ((long) -1986184773 ^ -1986184773)] = (byte) (seed >>> (int) ((long) 864478556 ^ 864478564));

			for (int i = (int) ((long) 1237035211 ^ 1237035210), end = (int) ((long) 1007515330 ^ 1007515338); i < end; i++)
			{
				keyBytes[i] = (byte) ((seed << i * (int) ((long) 995937610 ^ 995937602)) >>> (int) ((long) -434220222 ^ -434220166));
				if (tamperFlag) throw null;
			}

			// DESKeySpec reads the first eight bytes of keyBytes as the DES key.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) 243115915 ^ 243115907)]));

			// the packed data holds length-prefixed encrypted chunks
			final  String[] strings = new String[(int) ((long) 1489540657 ^ 1489540658)];
			int count = (int) ((long) 1927075017 ^ 1927075017);
			final  String packed = "";
			final  int packedLength = "".length();
			int chunkLength = (int) ((long) -464777103 ^ -464777111);
			// Starts one below the first chunk, because the loop increments offset before reading.
			int offset = (int) ((long) 626427523 ^ -626427524);
			while (true)
			{
				offset++;
				// Each chunk is cut out as ISO-8859-1 chars so that every char maps back to
				// exactly one cipher byte.
				final  String chunk = packed.substring(offset, offset + chunkLength);
				if (tamperFlag) throw null;
				final  String decoded = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (tamperFlag) throw null;
				strings[count++] = decoded;
				// The char that follows a chunk gives the next chunk's length, so the loop stops
				// once offset reaches the end of packed.
				if ((offset += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(offset);
				if (tamperFlag) throw null;
			}
			encryptedStrings = strings;
			decodedCache = new String[(int) ((long) 269460461 ^ 269460462)];
			// Runs only after encryptedStrings and decodedCache are assigned, because
			// separatorSite reaches decryptString through its call site, and that method reads
			// both arrays.
			separator = separatorSite((int) ((long) -1040918732 ^ -1040933270), 0xb7dee433f8e13314L^0x9cd24852ac4bde1aL^seed);
			if (tamperFlag) throw null;
		}
		catch (final  Throwable thrown)
		{
			// Rethrows the original throwable without wrapping it; an exception that is not an
			// Error reaches the caller wrapped in ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds a call site of the requested type. It starts out pointing at bootstrapConstant: every
	 * call argument is collected into one Object[], and caller, call site and name are bound in
	 * front of it. explicitCastArguments then adapts that chain back to the site's exact type, so
	 * invokeExact with (int, long) matches.
	 */
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup caller, final String name,
	      MethodType type)
	{
		MutableCallSite callSite = new MutableCallSite(type);
		try
		{
			MethodHandle stage = constantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[(int) ((long) -301396050 ^ -301396051)];
			args[(int) ((long) 648095780 ^ 648095780)] = caller;
			args[(int) ((long) -938641952 ^ -938641951)] = callSite;
			args[(int) ((long) 1893837744 ^ 1893837746)] = name;

			callSite.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(stage, (int) ((long) 283639519 ^ 283639519), args), type
					)
			);
		}
		catch (Exception e)
		{
			// Wraps the failure with the site name and type so a failed link shows which site
			// caused it.
			throw new RuntimeException(""+" : "+name+" : "+type.toString(), e);
		}
		if (tamperFlag) throw null;
		return callSite;
	}

	/**
	 * Returns its argument unchanged; call() throws the same exception it caught.
	 */
	private static final strictfp Exception unwrap(final Exception e)
	{
		return e;
	}

	/**
	 * Runs on the first call through a site. It unboxes the index and seed collected into args and
	 * looks up the string. It then rebinds the site to a constant handle that ignores its int and
	 * long arguments, so every later call through that site returns this same string, whatever it
	 * is passed.
	 */
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite callSite, final String name, Object[] args)
	{
		final String value = decryptString(((Integer) args[(int) ((long) 809880216 ^ 809880216)]).intValue(),
				((Long) args[(int) ((long) -942537937 ^ -942537938)]).longValue());

		MethodHandle stage1 = MethodHandles.constant(String.class, value);

		stage1 = MethodHandles.dropArguments(stage1, (int) ((long) -761986830 ^ -761986830), new Class[] { int.class, long.class });

		callSite.setTarget(stage1);
		return value;
	}

	/**
	 * Keeps the table that call() walks; the constructor neither copies nor checks it.
	 */
	DecryptedStringJoiner(final StringDecryptor outer, final  int[][] indexTable)
	{
		this.outer = outer;
		this.indexTable = indexTable;
	}

	// Decodes the UTF-8 style bytes of a decrypted string.
	private static final strictfp String decodeUtf(final  byte[] encoded)
	{
		int size = (int) ((long) -1507686593 ^ -1507686593);
		final  int length;
		// The char buffer is as long as the byte input, since every branch below consumes at least
		// one byte per char; only the first size chars form the result.
		final  char[] chars = new char[length = encoded.length];
		int i = (int) ((long) 88114374 ^ 88114374);

		while (i < length)
		{
			final  int c;
			// The lead byte is masked to an unsigned value and compared against thresholds. The
			// result chooses a one-byte, two-byte or three-byte form.
			if ((c = (int) ((long) 1385426060 ^ 1385426035) & encoded[i]) < (int) ((long) -842723251 ^ -842723187))
			{
				chars[size++] = (char) c;
				if (tamperFlag) throw null;
			}
			else if (c < (int) ((long) 806223925 ^ 806224085))
			{
				final  char hi = (char) ((char) (c & (int) ((long) 1834761653 ^ 1834761642))
						<< (int) ((long) -2030684776 ^ -2030684770));
				// The two-byte form reads the following byte for its low bits; input that ends
				// right after a lead byte would index past the array.
				i++;
				final  char lo = (char) (hi | (char) (encoded[i] & (int) ((long) -1013347278 ^ -1013347315)));

				chars[size++] = lo;
				if (tamperFlag) throw null;
			}
			else if (i < length - (int) ((long) -326123646 ^ -326123648))
			{
				final  char hi = (char) ((char) (c & (int) ((long) 1010207426 ^ 1010207437))
						<< (int) ((long) 1289925465 ^ 1289925461));
				i++;
				final  char mid = (char) (hi | (char) (encoded[i] & (int) ((long) -1860068722 ^ -1860068687))
						<< (int) ((long) -15948160 ^ -15948154));
				i++;
				chars[size++] = (char) (mid | (char) (encoded[i] & (int) ((long) -124742951 ^ -124742938)));
			}
			// Steps past the last byte consumed by whichever branch ran.
			i++;
			if (tamperFlag) throw null;
		}
		return new String(chars, (int) ((long) 1291054751 ^ 1291054751), size);
	}

	// Decrypts the string selected by index and seed once and caches it; ciphers are kept per thread.
	private static final strictfp String decryptString(final int index, final long seed)
	{
		try
		{
			// The slot is the index XORed with the low bits of the seed and a fixed constant. A
			// caller therefore has to pass the matching index-and-seed pair to reach a given
			// entry.
			final  int slot = index ^ (int) (seed & (0xa046bcb28aca3c38L^0xa046bcb28aca43c7L)) ^ (int) ((long) 486082848 ^ 486098319);

			if (decodedCache[slot] == null)
			{
				Object[] cryptSet;
				lookup:
				{
					try
					{
						// Each thread builds its cipher, factory and IV set once and reuses it for
						// all later slots.
						final  Long threadId = Thread.currentThread().getId();

						cryptSet = (Object[]) cipherByThread.get(threadId);
						if (cryptSet != null)
							break lookup;
						cryptSet = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"),
								SecretKeyFactory.getInstance("DES"),
								new IvParameterSpec(new byte[(int) ((long) -1150484198 ^ -1150484206)])};
						cipherByThread.put(threadId, cryptSet);
					}
					catch (Exception e)
					{
						throw new RuntimeException("", e);
					}
					if (tamperFlag) throw null;
				}

				// Derives the per-slot key from the seed in the same way the static initializer
				// derives the table key.
				final  byte[] keyBytes = new byte[(int) ((long) 459227829 ^ 459227837)];

				keyBytes[(int) ((long) 420394168 ^ 420394168)] = (byte) (seed >>> (int) ((long) 1883917731 ^ 1883917723));

				for (int i = (int) ((long) -258818911 ^ -258818912), end = (int) ((long) 1104404209 ^ 1104404217); i < end; i++)
				{
					keyBytes[i] = (byte) ((seed << i * (int) ((long) -885723496 ^ -885723504)) >>> (int) ((long) 118492952 ^ 118492960));
					if (tamperFlag) throw null;
				}

				final  DESKeySpec keySpec = new DESKeySpec(keyBytes);

				final  SecretKey secretKey = ((SecretKeyFactory) cryptSet[(int) ((long) 611044561 ^ 611044560)]).generateSecret(keySpec);

				((Cipher) cryptSet[(int) ((long) 545577614 ^ 545577614)]).init((int) ((long) 107112319 ^ 107112317),
						secretKey, (IvParameterSpec) cryptSet[(int) ((long) -562296625 ^ -562296627)]);

				final  byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");

				decodedCache[slot] = decodeUtf(((Cipher) cryptSet[(int) ((long) -949472045 ^ -949472045)]).doFinal(bytes));
			}
			// Repeated calls for a slot return the cached String object without touching the
			// cipher.
			return decodedCache[slot];
		}
		catch (final  Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp String call() throws Exception
	{
		// The join and empty lookups below both use a seed made from this one value.
		final  long seed = key^(0xc8bc75363322f4L^0xc8fb2a778014bcL);
		final  String[] strings = FlowState.current();
		final  StringBuilder sb = new StringBuilder();
		final  int[][] table = this.indexTable;
		final  int length = table.length;
		int i = (int) ((long) 411325547 ^ 411325547);
		// the bounds check is skipped for the first entry when strings is present
		boolean checkBounds = strings == null;

		while (true)
		{
			// The table length is checked before each entry is read, except where the flag was set
			// to false on entry.
			if (checkBounds && i >= length)
				return sb.toString();
			checkBounds = true;
			final  int[] idx = table[i];
			// A joinSite string is appended before every part except the first, and only when
			// FlowState gave no array.
			if (strings == null && sb.length() > 0)
			{
				try
				{
					sb.append(joinSite((int) ((long) 1884355243 ^ 1884354851), 0x698989f903a34556L^0x68d6a4f6f5050dfaL^seed));
				}
				catch (Exception e)
				{
					throw unwrap(e);
				}
				if (tamperFlag) throw null;
			}
			Object part;
			if (strings != null || idx != null)
			{
				// Appends the inner array's length as a number rather than any of its elements.
				part = idx.length;
			}
			else
			{
				try
				{
					if (tamperFlag) throw null;
					// Used for a null table entry when FlowState gave no array; the result comes
					// from the call site, so it is the same string every time.
					part = emptySite((int) ((long) -333799367 ^ -333797032), 0xdba658bec6d0645bL^0xdec799e5dd27a61dL^seed);
					if (tamperFlag) throw null;
				}
				catch (Exception e)
				{
					throw unwrap(e);
				}
			}
			sb.append(part);
			i++;
		}
	}

	/**
	 * Because the cast to T is erased, any throwable, checked or not, leaves this method
	 * unwrapped, and callers can write `throw rethrow(t)`.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T
	{
		throw(T)t;
	}

	/**
	 * Uses cell 0. On the first call it links a call site through bootstrapHandle with the (int,
	 * long) -> String shape and caches it; a LinkageError is cached in its place and thrown again
	 * on every later call.
	 */
	private static String separatorSite(int parameter, long seed) {
	    final int idx = 0;
	    CallLinkage linked = CallLinkage.cells.get(idx);
	    if (linked == null) {
	      try {
	        MethodHandle bootstrap = bootstrapHandle();
	        MethodHandles.Lookup lookup = MethodHandles.lookup();
	        String name = "";
	        MethodType invocationType = siteType();
	        Object cached = CallLinkage.site(bootstrap, lookup, name, invocationType);
	        linked = CallLinkage.keep(idx, cached, null);
	      } catch (LinkageError error) {
	        linked = CallLinkage.keep(idx, null, error);
	      }
	    }
	    try {
	      // invokeExact needs the static types to match siteType exactly, which is why the
	      // arguments stay int and long and the result is cast to String.
	      return (String) ((CallSite) linked.get()).getTarget().invokeExact(parameter, seed);
	    } catch (Throwable errorX) {
	      throw CallLinkage.pass(errorX);
	    }
	  }

	  /**
	   * Resolves, once into cell 1, a static method of this class with the bootstrap shape
	   * (Lookup, String, MethodType) -> CallSite. Reflective failures are stored as LinkageErrors,
	   * so every caller sees the same error type.
	   */
	  private static MethodHandle bootstrapHandle() {
	    final int idx = 1;
	    CallLinkage linked = CallLinkage.cells.get(idx);
	    if (linked == null) {
	      Class<?> owner = DecryptedStringJoiner.class;
	      MethodHandles.Lookup lookup = MethodHandles.lookup();
	      String name = "";
	      MethodType type = bootstrapType();

	      try {
	        MethodHandle cached = lookup.findStatic(owner, name, type);
	        linked = CallLinkage.keep(idx, cached, null);
	      } catch (ReflectiveOperationException error) {
	        linked = CallLinkage.keep(idx, null, CallLinkage.failure(error));
	      } catch (LinkageError error) {
	        linked = CallLinkage.keep(idx, null, error);
	      }
	    }
	    return (MethodHandle) linked.get();
	  }

	  private static MethodType bootstrapType() {
	    final Class<?>[] declaredTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
	    return MethodType.methodType(CallSite.class, declaredTypes);
	  }

	  private static MethodType siteType() {
	    final Class<?>[] declaredTypes = {int.class, long.class};
	    return MethodType.methodType(String.class, declaredTypes);
	  }

	  /**
	   * Resolves, once into cell 2, a static method whose shape matches bootstrapConstant;
	   * bootstrap collects its call-site arguments into the Object[] that this handle's last
	   * parameter takes.
	   */
	  private static MethodHandle constantHandle() {
	    final int idx = 2;
	    CallLinkage linked = CallLinkage.cells.get(idx);
	    if (linked == null) {
	      Class<?> owner = DecryptedStringJoiner.class;
	      MethodHandles.Lookup lookup = MethodHandles.lookup();
	      String name = "";
	      MethodType type = constantType();

	      try {
	        MethodHandle cached = lookup.findStatic(owner, name, type);
	        linked = CallLinkage.keep(idx, cached, null);
	      } catch (ReflectiveOperationException error) {
	        linked = CallLinkage.keep(idx, null, CallLinkage.failure(error));
	      } catch (LinkageError error) {
	        linked = CallLinkage.keep(idx, null, error);
	      }
	    }
	    return (MethodHandle) linked.get();
	  }

	  private static MethodType constantType() {
	    final Class<?>[] declaredTypes = {MethodHandles.Lookup.class, MutableCallSite.class,
	        String.class, Object[].class};
	    return MethodType.methodType(Object.class, declaredTypes);
	  }

	  /**
	   * Uses cell 3. Each site method owns its own cell and call site, so each caches its own
	   * constant after the first call.
	   */
	  private static String joinSite(int parameter, long seed) {
	    final int idx = 3;
	    CallLinkage linked = CallLinkage.cells.get(idx);
	    if (linked == null) {
	      try {
	        MethodHandle bootstrap = bootstrapHandle();
	        MethodHandles.Lookup lookup = MethodHandles.lookup();
	        String name = "";
	        MethodType invocationType = siteType();
	        Object cached = CallLinkage.site(bootstrap, lookup, name, invocationType);
	        linked = CallLinkage.keep(idx, cached, null);
	      } catch (LinkageError error) {
	        linked = CallLinkage.keep(idx, null, error);
	      }
	    }
	    try {
	      return (String) ((CallSite) linked.get()).getTarget().invokeExact(parameter, seed);
	    } catch (Throwable errorX) {
	      throw CallLinkage.pass(errorX);
	    }
	  }

	  /**
	   * Uses cell 4, with the same linking and error caching as separatorSite.
	   */
	  private static String emptySite(int parameter, long seed) {
	    final int idx = 4;
	    CallLinkage linked = CallLinkage.cells.get(idx);
	    if (linked == null) {
	      try {
	        MethodHandle bootstrap = bootstrapHandle();
	        MethodHandles.Lookup lookup = MethodHandles.lookup();
	        String name = "";
	        MethodType invocationType = siteType();
	        Object cached = CallLinkage.site(bootstrap, lookup, name, invocationType);
	        linked = CallLinkage.keep(idx, cached, null);
	      } catch (LinkageError error) {
	        linked = CallLinkage.keep(idx, null, error);
	      }
	    }
	    try {
	      return (String) ((CallSite) linked.get()).getTarget().invokeExact(parameter, seed);
	    } catch (Throwable errorX) {
	      throw CallLinkage.pass(errorX);
	    }
	  }

	  private static final class CallLinkage {
	    /**
	     * Cells 0 to 4 hold, in order, the separator site, the bootstrap handle, the constant
	     * handle, the join site and the empty site.
	     */
	    static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(
	        5);

	    final Object value;

	    final LinkageError error;

	    CallLinkage(Object value, LinkageError error) {
	      this.value = value;
	      this.error = error;
	    }

	    /**
	     * compareAndSet lets only the first writer fill a cell; a thread that loses the race gets
	     * the stored value, so all threads use one call site or one error.
	     */
	    static CallLinkage keep(int idx, Object value, LinkageError error) {
	      CallLinkage next = new CallLinkage(value, error);
	      cells.compareAndSet(idx, null, next);
	      return cells.get(idx);
	    }

	    /**
	     * A failed resolution stays failed: the cached error is thrown again rather than retried.
	     */
	    Object get() {
	      if (error != null)
	        throw error;
	      return value;
	    }

	    /**
	     * Runs the bootstrap with lookup, name and type. It accepts the result only if it is a
	     * CallSite whose target type equals args[2], the requested type. Errors pass through as
	     * they are, and other throwables become BootstrapMethodError.
	     */
	    static Object site(MethodHandle bsm, Object... args) {
	      try {
	        Object result = bsm.invokeWithArguments(args);

	        if (!(result instanceof CallSite))
	          throw new ClassCastException();

	        Object expected = args[2];
	        if (!((CallSite) result).getTarget().type().equals(expected))
	          throw new WrongMethodTypeException();

	        return result;
	      } catch (Error errorX) {
	        throw errorX;
	      } catch (Throwable errorX) {
	        throw new BootstrapMethodError(errorX);
	      }
	    }

	    /**
	     * Checks the handle's shape (at least two parameters, the first a Lookup), runs it, and
	     * passes the result through an identity handle of the type named in args[2].
	     */
	    static Object constant(MethodHandle bsm, Object... args) {
	      try {
	        if (bsm.type().parameterCount() < 2
	            || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
	          throw new BootstrapMethodError();

	        Class<?> type = (Class<?>) args[2];
	        MethodHandle identity = MethodHandles.identity(type);
	        Object result = bsm.invokeWithArguments(args);
	        return identity.invoke(result);
	      } catch (Error errorX) {
	        throw errorX;
	      } catch (Throwable errorX) {
	        throw new BootstrapMethodError(errorX);
	      }
	    }

	    /**
	     * A LinkageError cause is returned as it is. Otherwise the exception type picks the
	     * closest LinkageError subtype, with IncompatibleClassChangeError as the default, and the
	     * original cause is attached to it.
	     */
	    static LinkageError failure(ReflectiveOperationException e) {
	      if (e.getCause() instanceof LinkageError)
	        return (LinkageError) e.getCause();

	      LinkageError errorX = new IncompatibleClassChangeError(e.getMessage());
	      if (e instanceof IllegalAccessException)
	        errorX = new IllegalAccessError(e.getMessage());
	      if (e instanceof NoSuchMethodException)
	        errorX = new NoSuchMethodError(e.getMessage());
	      if (e instanceof NoSuchFieldException)
	        errorX = new NoSuchFieldError(e.getMessage());
	      errorX.initCause(e.getCause() == null ? e : e.getCause());
	      return errorX;
	    }

	    @SuppressWarnings("unchecked")
	    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
	      throw (T) t;
	    }
	  }
}
