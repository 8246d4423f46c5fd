/*
 * Loads key-to-text translation entries from language resources into a map and formats strings
 * looked up from it. load walks each requested language and, for each resource domain of the
 * resource manager, reads every matching resource line by line. loadStream splits each line at its
 * first '=' and rewrites the value with a compiled pattern before storing it. finish then sets the
 * ready flag from the share of characters above 255. format looks up a key, falls back to the key
 * itself, and applies String.format. Several string constants are made at run time by
 * DES-decrypting table entries through lazily linked call sites that cache each result.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

import __.ResourceManager;
import core.Resource;

public final class TranslationTable {
	// Key material from which the string decryption keys are derived
	private static transient long seed = Bootstrap2.combine(0xbffc340c1cd103L ^ 0x7605314917cc65e8L,
			0xab5e36778e2dd675L ^ 0x60a874001fefe6bdL, MethodHandles.lookup().lookupClass())
			.update(0x7a2b5b62ba912bb7L ^ 0x7a2bbcb4307b15dcL);
	/**
	 * Maps keys to processed values. load clears it rather than replacing it, so snapshot, which
	 * was given this same map object at construction, keeps seeing current contents.
	 */
	transient Map entries = Maps.newHashMap();
	/**
	 * Table of encrypted strings that decrypt indexes by its unmasked id; the static initializer
	 * fills it.
	 */
	private static transient String[] encryptedValues;
	/**
	 * Results of decrypt, one slot per table entry (four); a null slot means that entry has not
	 * been decrypted yet.
	 */
	private static transient String[] decryptedCache;
	private static transient Pattern pattern;
	/**
	 * Cipher, key factory and IV per thread, keyed by thread id, so each thread reuses its own
	 * Cipher instead of sharing one; entries are never removed.
	 */
	private static transient Map threadCiphers;
	/**
	 * Limit 2 splits only at the first '=', so "a=b=c" gives ["a", "b=c"] and values may contain
	 * '='.
	 */
	private static transient Splitter splitter;
	/**
	 * Only finish writes this flag.
	 */
	private transient boolean ready;
	public static transient boolean alwaysFalse;
	static {
		try {
			// Key for the bootstrap cipher, derived from seed with a fixed mask.
			long key0 = seed ^ (0x8366685733baf7e3L ^ 0x83664c7cc555c9e4L);
			threadCiphers = new HashMap(13);
			Cipher cipher0, bootstrapCipher;
			bootstrapCipher = cipher0 = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			byte[] bytes = new byte[8];
			// Spreads the 64-bit key over 8 bytes, most significant first: key 0x0102030405060708
			// gives bytes 01, 02, ..., 08.
			bytes[0] = (byte) (key0 >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (key0 << 8 * i >>> 56);
				if (alwaysFalse)
					throw null;
			}
			SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
			// All-zero IV, the same one decrypt uses.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher0.init(Cipher.DECRYPT_MODE, key, iv);
			String[] decodedValues0 = new String[4];
			int n = 0;
			String encodedValues0 = "";
			int length = "".length();
			int m = 40;
			int o = -1;
			// The table is read in chunks; each chunk's length is stored in the character after it
			chunks: while (true) {
				o++;
				// Chunk characters are turned into bytes as ISO-8859-1, so each char below 256
				// becomes exactly one byte for the cipher.
				String chunk = encodedValues0.substring(o, o + m);
				int stage = -1;
				if (alwaysFalse)
					throw null;
				do {
					String value = decodeBytes(bootstrapCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (stage) {
						case 0:
							decodedValues0[n++] = value;
							if ((o += m) < length) {
								m = encodedValues0.charAt(o);
								if (alwaysFalse)
									throw null;
								break;
							}
							// The table is published before pattern is compiled because
							// patternSource ends in decrypt, which reads encryptedValues and
							// decryptedCache.
							encryptedValues = decodedValues0;
							decryptedCache = new String[4];
							if (alwaysFalse)
								throw null;
							splitter = Splitter.on('=').limit(2);
							pattern = Pattern.compile(patternSource(1425065239 ^ 1425067806,
									0xa7671f393ac680e1L ^ 0xfabac65821a6dc2bL ^ key0));
							break chunks;
						default:
							decodedValues0[n++] = value;
							if ((o += m) < length) {
								m = encodedValues0.charAt(o);
								if (alwaysFalse)
									throw null;
								continue chunks;
							}
							// The first stage is done; the loop moves to a second encoded source
							// whose first chunk is 32 characters long, and stage 0 handles its
							// remaining chunks.
							encodedValues0 = "";
							length = "".length();
							m = 32;
							o = -1;
							break;
					}
					o++;
					chunk = encodedValues0.substring(o, o + m);
					stage = 0;
				} while (!alwaysFalse);
				throw null;
			}
		} catch (Throwable t) {throw rethrow(t);}
	}
	// Set when more than a tenth of all loaded characters lie outside the range 0-255
	private void finish() {
		try {
			ready = false;
			int abnormals = 0;
			int charCount = 0;
			Iterator iterator = entries.values().iterator();
			if (alwaysFalse)
				throw null;
			while (iterator.hasNext()) {
				String value = (String)iterator.next();
				int len = value.length();
				charCount += len;
				if (alwaysFalse)
					throw null;
				for (int i = 0; i < len; ) {
					// Counts UTF-16 code units, so a character outside the BMP counts twice toward
					// both totals.
					if (value.charAt(i) >= 256) {
						abnormals++;
						if (alwaysFalse)
							throw null;
					}
					++i;
				}
			}
			if (alwaysFalse)
				throw null;
			// With no loaded characters this is 0/0, which is NaN; NaN > 0.1 is false, so ready
			// stays false. Example: 11 of 100 characters above 255 gives 0.11, so ready becomes
			// true.
			float fraction = (float) abnormals / (float) charCount;
			if (fraction > 0.1 && alwaysFalse)
				throw null;
			ready = fraction > 0.1;
		} catch (Throwable t) {throw rethrow(t);}
	}
	public boolean isReady() {
		return ready;
	}
	// Decrypts a table entry on first use and caches it
	private static String decrypt(int id, long keyLong) {
		try {
			// Unmasks the id with the low bits of keyLong and a constant; the result must fall in
			// 0..3 to index decryptedCache.
			id = id ^ (int) (keyLong & (0x7545e9e9cc6b685L ^ 0x7545e9e9cc6c97aL)) ^ (-1910623863 ^ -1910615272);
			if (decryptedCache[id] == null) {
				SecretKey key;
				// The thread id selects this thread's own cipher objects.
				Long threadId = Thread.currentThread().getId();
				Object[] threadData = (Object[]) threadCiphers.get(threadId);
				if (threadData == null) {
					try {
						threadData = new Object[3];
						threadData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						threadData[1] = SecretKeyFactory.getInstance("DES");
						threadData[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId, threadData);
					} catch (Exception e) {throw new RuntimeException(" /trolmoment5488", e);}
					if (alwaysFalse)
						throw null;
				}
				// Same most-significant-first byte layout as the static initializer.
				byte[] bytes = new byte[8];
				bytes[0] = (byte) (keyLong >>> 56);
				for (int i = 1; i < 8; ++i) {
					bytes[i] = (byte) (keyLong << 8 * i >>> 56);
					if (alwaysFalse)
						throw null;
				}
				key = ((SecretKeyFactory) threadData[1]).generateSecret(new DESKeySpec(bytes));
				((Cipher) threadData[0]).init(Cipher.DECRYPT_MODE, key, ((IvParameterSpec) threadData[2]));
				byte[] encryptedBytes = encryptedValues[id].getBytes("ISO-8859-1");
				decryptedCache[id] = decodeBytes(((Cipher) threadData[0]).doFinal(encryptedBytes));
			}
			return decryptedCache[id];
		} catch (Throwable t) {throw rethrow(t);}
	}
	// Decodes one-, two- and three-byte character sequences
	private static String decodeBytes(byte[] bytes) {
		int charCount = 0;
		int c;
		int len = bytes.length;
		// One char per byte is the most the loop can produce, since each char consumes at least
		// one byte.
		char[] charBuffer = new char[len];
		for (int i = 0; i < len; ) {
			c = 255 & bytes[i];
			// Bytes below 0xC0, including stray continuation bytes 0x80-0xBF, each become a single
			// char with the same value.
			if (c < 192) {
				charBuffer[charCount++] = (char)c;
				if (alwaysFalse)
					throw null;
			} else if (c < 224) {
				// Two-byte form: 5 bits from the lead byte, 6 from the next. Example: C3 A9 gives
				// (0x03 << 6) | 0x29 = 0xE9.
				charBuffer[charCount++] = (char)((c & 0x1F) << 6 | bytes[++i] & 0x3F);
				if (alwaysFalse)
					throw null;
			} else if (i < len-2) {
				charBuffer[charCount++] = (char)((c & 0x0F) << 12 | (bytes[++i] & 0x3F) << 6 | (bytes[++i] & 0x3F << 0));
			}
			++i;
			if (alwaysFalse)
				throw null;
		}
		return new String(charBuffer, 0, charCount);
	}
	private String lookup(String defaultValue) {
		try {
			long key = seed ^ (0xfecb839c50de9fc7L ^ 0xfecbf311763e7e3fL);
			String result = (String) entries.get(defaultValue);
			if (result == null && alwaysFalse)
				throw null;
			// A missing key returns the key itself, so untranslated text still shows something.
			return result != null ? result : defaultValue;
		} catch (Throwable t) {throw rethrow(t);}
	}
	public String format(String defaultValue, Object fmtArgs[]) {
		long key = seed ^ (0xd282d863c1b21826L ^ 0xd282dea087f01ae7L);
		String formatString = lookup(defaultValue);
		try {
			// A mismatch such as "%d" with a String argument throws IllegalFormatException and
			// falls through to the fallback below.
			return String.format(formatString, fmtArgs);
		} catch (IllegalFormatException e) {
		}
		// The fallback joins a fixed prefix to the raw, unformatted format string.
		return new StringBuilder(formatErrorPrefix(-1671614732 ^ -1671604589,
				0x60142fffc53082cL ^ 0x4c511b3700a79a4cL ^ key)).append(formatString).toString();
	}
	/**
	 * synchronized keeps two loads on one instance from clearing and filling entries at the same
	 * time.
	 */
	public synchronized void load(ResourceManager resourcePack, List domains) {
		try {
			long key = seed ^ (0x51d2de0b762a66b8L ^ 0x51d2fdfeb9649385L);
			String[] flags = FlowState.current();
			// Clearing first makes each load replace, rather than merge with, the previous
			// contents.
			entries.clear();
			Iterator iterator = domains.iterator();
			// With non-null flags the loops advance without checking hasNext first
			boolean advance = flags == null;
			// advance == true means the outer iterator must be checked next; when it is exhausted
			// and flags is null, finish runs and load returns.
			while (true) {
				Object next;
				if (advance) {
					if (iterator.hasNext()) {
						advance = false;
						continue;
					}
					next = this;
					if (flags == null) {
						finish();
						return;
					}
				} else {
					next = iterator.next();
					if (alwaysFalse)
						throw null;
				}
				// Each item of domains is a language name, put into the decrypted file-name format
				// below.
				String language = (String) next;
				String languageFile = String.format(languageFileFormat(455579634 ^ 455602679,
						0x9ba701ecadcb24aaL ^ 0xcfa7ece2dbe65f57L ^ key), new Object[] { language });
				// Every resource domain is tried for each language. Because put replaces earlier
				// values, later languages and domains win for duplicate keys.
				Iterator iterator1 = resourcePack.getResourceDomains().iterator();
				boolean advanceInner = flags == null;
				while (true) {
					if (advanceInner) {
						if (!iterator1.hasNext()) {
							advance = true;
							break;
						}
						advanceInner = false;
						continue;
					}
					String s1 = (String) iterator1.next();
					try {
						// An IOException skips only this domain; entries already read from other
						// resources stay in the map.
						readAll(resourcePack.getAllResources(new TextureLocation(s1, languageFile)));
					} catch (IOException e) {
						advanceInner = true;
						continue;
					}
					if (alwaysFalse)
						throw null;
					advanceInner = true;
				}
			}
		} catch (Throwable t) {throw rethrow(t);}
	}
	/**
	 * Feeds every resource in order to loadStream.
	 */
	private void readAll(List resources) throws IOException {
		try {
			Iterator iterator = resources.iterator();
			if (alwaysFalse)
				throw null;
			while (iterator.hasNext()) {
				InputStream stream = ((Resource) iterator.next()).getInputStream();
				try {
					loadStream(stream);
					if (alwaysFalse)
						throw null;
				} finally {
					// The stream is closed even when loadStream throws.
					IOUtils.closeQuietly(stream);
				}
			}
		} catch (Throwable t) {throw rethrow(t);}
	}
	private void loadStream(InputStream inputStream) throws IOException {
		try {
			long l = seed ^ (0x90609525d6894dafL ^ 0x9060f36b9a4a4fddL);
			Iterator iterator = IOUtils.readLines(inputStream, StandardCharsets.UTF_8).iterator();
			if (alwaysFalse)
				throw null;
			String line;
			String string2;
			while (iterator.hasNext()) {
				line = (String) iterator.next();
				// Blank lines and lines starting with '#' are comments.
				if (line.isEmpty() || line.charAt(0) == '#')
					continue;
				if (alwaysFalse)
					throw null;
				String[] pair = (String[]) Iterables.toArray(splitter.split(line), String.class);
				// A line without '=' splits into one element and is skipped.
				if (pair == null || pair.length != 2)
					continue;
				if (alwaysFalse)
					throw null;
				String string1 = pair[0];
				// The value is rewritten by the decrypted pattern and replacement before it is
				// stored. A repeated key keeps the last value.
				string2 = pattern.matcher(pair[1]).replaceAll(replacementString(-2090004819 ^ -2089978942,
						0x3de70e94cbf74254L ^ 0x6c43264ffd04558eL ^ l));
				entries.put(string1, string2);
			}
		} catch (Throwable t) {throw rethrow(t);}
	}

	/**
	 * Links the call site in slot 0 on first use. Its first call goes through bootstrapString,
	 * which decrypts the text and rebinds the site to a constant, so later calls skip decryption.
	 */
	private static String patternSource( int n, long l )
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 0 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 0, CallSiteLinker.site( bootstrapHandle0(), MethodHandles.lookup(), "", decryptType() ), null );
		}
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 0, null, x ); }
		try { return (String) ( (CallSite) linker.get() ).getTarget().invokeExact( n, l ); }
		catch ( Throwable x ) { throw CallSiteLinker.pass( x ); }
	}
	/**
	 * Same lazy call-site scheme as patternSource, using slot 2.
	 */
	private static String formatErrorPrefix( int n, long l )
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 2 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 2, CallSiteLinker.site( bootstrapHandle0(), MethodHandles.lookup(), "", decryptType() ), null );
		}
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 2, null, x ); }
		try { return (String) ( (CallSite) linker.get() ).getTarget().invokeExact( n, l ); }
		catch ( Throwable x ) { throw CallSiteLinker.pass( x ); }
	}
	/**
	 * Same lazy call-site scheme as patternSource, using slot 3.
	 */
	private static String replacementString( int n, long l )
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 3 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 3, CallSiteLinker.site( bootstrapHandle0(), MethodHandles.lookup(), "", decryptType() ), null );
		}
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 3, null, x ); }
		try { return (String) ( (CallSite) linker.get() ).getTarget().invokeExact( n, l ); }
		catch ( Throwable x ) { throw CallSiteLinker.pass( x ); }
	}
	/**
	 * Same lazy call-site scheme as patternSource, using slot 5.
	 */
	private static String languageFileFormat( int n, long l )
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 5 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 5, CallSiteLinker.site( bootstrapHandle0(), MethodHandles.lookup(), "", decryptType() ), null );
		}
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 5, null, x ); }
		try { return (String) ( (CallSite) linker.get() ).getTarget().invokeExact( n, l ); }
		catch ( Throwable x ) { throw CallSiteLinker.pass( x ); }
	}

	/**
	 * Holds either a linked value or the LinkageError from linking it. cells has six slots, each
	 * filled at most once.
	 */
	private static final class CallSiteLinker
	{
		final Object value; final LinkageError error;
		CallSiteLinker( Object value, LinkageError error ) { this.value = value; this.error = error; }
		Object get() { if ( error != null ) throw error; else return value; }
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>( 6 );
		static CallSiteLinker keep( int index, Object value, LinkageError error )
		{
			// compareAndSet lets the first writer win a race; every caller then returns whatever
			// value ended up stored.
			cells.compareAndSet( index, null, new CallSiteLinker( value, error ) );
			return cells.get( index );
		}
		static Object constant( MethodHandle bootstrap, Object... args )
		{
			try
			{
				// Rejects a bootstrap that does not take a Lookup first and at least two
				// parameters. args[2] supplies the type the result is passed through.
				if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
					throw new BootstrapMethodError();
				return MethodHandles.identity( (Class<?>) args[2] ).invoke( bootstrap.invokeWithArguments( args ) );
			}
			catch ( Error x ) { throw x; }
			catch ( Throwable x ) { throw new BootstrapMethodError( x ); }
		}
		static Object site( MethodHandle bootstrap, Object... args )
		{
			try
			{
				Object result = bootstrap.invokeWithArguments( args );
				if ( !( result instanceof CallSite ) ) throw new ClassCastException();
				// The site's target must have exactly the requested type args[2], or invokeExact
				// in the callers would fail.
				if ( !(((CallSite) result).getTarget().type().equals( args[2] )) ) throw new WrongMethodTypeException();
				return result;
			}
			catch ( Error x ) { throw x; }
			catch ( Throwable x ) { throw new BootstrapMethodError( x ); }
		}
		static LinkageError failure( ReflectiveOperationException x )
		{
			// Prefers a LinkageError cause. Otherwise it maps each reflective exception to the
			// matching LinkageError subtype, defaulting to IncompatibleClassChangeError.
			if ( x.getCause() instanceof LinkageError ) return (LinkageError) x.getCause();
			LinkageError error = new IncompatibleClassChangeError( x.getMessage() );
			if ( x instanceof IllegalAccessException ) error = new IllegalAccessError( x.getMessage() );
			if ( x instanceof NoSuchMethodException ) error = new NoSuchMethodError( x.getMessage() );
			if ( x instanceof NoSuchFieldException ) error = new NoSuchFieldError( x.getMessage() );
			error.initCause( x.getCause() == null ? x : x.getCause() );
			return error;
		}
		/**
		 * Rethrows any Throwable without wrapping; the generic cast is erased, so checked
		 * exceptions pass unchanged.
		 */
		static <T extends Throwable> RuntimeException pass( Throwable x ) throws T { throw (T) x; }
	}
	/**
	 * (int, long) -> String, the shape of all four string accessors.
	 */
	private static MethodType decryptType() { return MethodType.methodType( String.class, new Class[] { int.class, long.class } ); }
	private static MethodType bootstrapType0() { return MethodType.methodType( CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class } ); }
	/**
	 * Caches the handle to the call-site bootstrap in slot 1; a failed lookup is cached as a
	 * LinkageError.
	 */
	private static MethodHandle bootstrapHandle0()
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 1 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 1, MethodHandles.lookup().findStatic( TranslationTable.class, "", bootstrapType0() ), null );
		}
		catch ( ReflectiveOperationException x ) { linker = CallSiteLinker.keep( 1, null, CallSiteLinker.failure( x ) ); }
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 1, null, x ); }
		return (MethodHandle) linker.get();
	}
	private static MethodType bootstrapType1() { return MethodType.methodType( Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class } ); }
	/**
	 * Caches the handle to the string bootstrap in slot 4, the same way as bootstrapHandle0.
	 */
	private static MethodHandle bootstrapHandle1()
	{
		CallSiteLinker linker = CallSiteLinker.cells.get( 4 );
		if ( linker == null ) try
		{
			linker = CallSiteLinker.keep( 4, MethodHandles.lookup().findStatic( TranslationTable.class, "", bootstrapType1() ), null );
		}
		catch ( ReflectiveOperationException x ) { linker = CallSiteLinker.keep( 4, null, CallSiteLinker.failure( x ) ); }
		catch ( LinkageError x ) { linker = CallSiteLinker.keep( 4, null, x ); }
		return (MethodHandle) linker.get();
	}
	private static Object bootstrapString( MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args )
	{
		// args holds the boxed int and long that the call site collected.
		String value = decrypt( ((Integer) args[0]).intValue(), ((Long) args[1]).longValue() );
		MethodHandle handle = MethodHandles.constant( String.class, value );
		// dropArguments keeps the site's (int, long) shape while ignoring both values, so later
		// calls return the cached string.
		site.setTarget( MethodHandles.dropArguments( handle, 0, new Class[] { int.class, long.class } ) );
		return value;
	}
	private static CallSite bootstrapCallSite( MethodHandles.Lookup lookup, String name, MethodType type )
	{
		MutableCallSite site = new MutableCallSite( type );
		try
		{
			// The initial target gathers the (int, long) arguments into an Object[]. It forwards
			// them, with lookup, site and name in front, to bootstrapString; explicitCastArguments
			// adapts the Object result to String.
			MethodHandle handle = bootstrapHandle1().asCollector( Object[].class, type.parameterCount() );
			handle = MethodHandles.insertArguments( handle, 0, new Object[] { lookup, site, name } );
			handle = MethodHandles.explicitCastArguments( handle, type );
			site.setTarget( handle );
		}
		catch ( Exception e ) { throw new RuntimeException( " /trolmoment5488" + " : " + name + " : " + type.toString(), e ); }
		if ( alwaysFalse ) throw null;
		return site;
	}

	/**
	 * Same unchecked rethrow as CallSiteLinker.pass, used by the catch blocks above.
	 */
	private static final <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T { throw (T) t; }

	private static final Exception wrapException( Exception e ) { return e; }


	// The entries under the name __/TranslationLoader reads.
	public transient Map snapshot = entries;

	/** load under the name __/TranslationLoader calls. */
	public void reload(ResourceManager resourcePack, List domains) {
		// Same locking and clearing as load.
		load(resourcePack, domains);
	}

	/** isReady under the name __/TranslationLoader calls. */
	public boolean isLoaded() {
		// Reflects the last completed finish.
		return isReady();
	}
}
