/*
 * Serves key/value text strings, loaded at class initialisation from a resource of "key=value"
 * lines into a per-instance map, and answers get, has and format lookups against the single shared
 * instance. Literal strings the class needs (resource path, pattern, replacement, fallback prefix)
 * are not stored plainly: each is fetched through a lazily linked call site whose first call
 * DES-decrypts an entry of encodedStrings and then rebinds itself to return that string as a
 * constant. The static initialiser must run first, since it fills encodedStrings, decodedCache,
 * cipherCache, pattern and splitter before building the instance. load replaces the instance's
 * whole map at runtime.
 */
package core;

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

public final class StringDecryptor 
{
    public static transient boolean disabled;
	private static transient StringDecryptor instance;
	private static transient String[] encodedStrings;
    private static transient String[] decodedCache;
    /**
     * Maps a thread id to that thread's Object[3] of Cipher, SecretKeyFactory and zero IV, so
     * decryptString never shares a Cipher between threads.
     */
    private static transient Map cipherCache;
	private static transient Pattern pattern;
    private static transient Splitter splitter;
	/**
	 * Key to text; filled by the constructor from the resource, or replaced wholesale by load.
	 */
	private transient Map strings;
    private transient long loadedAt;
    /**
     * Computed once at class initialisation; each method XORs in its own constant to get the local
     * key it passes to the call sites.
     */
    private static transient long seed = Bootstrap2.combine(0x47aebda1767b13eaL ^ 0x78c1fafe52a3d9fL,
            0xb26681e64d05093fL ^ 0x724dd938501f2c28L, MethodHandles.lookup().lookupClass())
            .update(0xbec489f0c76eaf28L ^ 0xbec4b00cbbb2ee46L);
	
	/**
	 * Applies args to the looked-up text with String.format; when the text is not a valid format,
	 * or the args don't fit it, the fallback prefix is prepended to the raw text instead of
	 * throwing.
	 */
	public synchronized strictfp String format(final String key, final Object[] args) {
        final long seed;
        seed = StringDecryptor.seed ^ (0xfdcc4fa3d9d08091L ^ 0xfdcc223f70cb6b6fL);
        final String format = this.lookup(key);
        try {
            return String.format(format, args);
        }
        catch (IllegalFormatException e) {
            return fallbackPrefixSite(25502, 0xd1b3c4f34b784e07L ^ 0x97e726bde0c11569L ^ seed) + format;
        }
    }
    
    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // the cache slot is the index scrambled with the low bits of the key
            final int slot = index ^ (int)(seed & 32767L) ^ 13939;
            // Decryption happens only once per slot; later calls return the cached string.
            if (StringDecryptor.decodedCache[slot] == null) {
                Object[] instanceCache = null;
                try {
                    final long threadId = Thread.currentThread().getId();
                    instanceCache = (Object[]) StringDecryptor.cipherCache.get(threadId);
                    // First call on a thread builds and stores its cipher objects; later calls on
                    // that thread reuse them.
                    if (instanceCache == null) {
                        instanceCache = new Object[3];
                        instanceCache[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        instanceCache[1] = SecretKeyFactory.getInstance("DES");
                        instanceCache[2] = new IvParameterSpec(new byte[8]);
                        StringDecryptor.cipherCache.put(threadId, instanceCache);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment5652", ex);
                }
                // the DES key is the key value split into its eight bytes, high byte first
                final byte[] buffer = new byte[8];
                // Example: key 0x0102030405060708 yields the bytes 01 02 03 04 05 06 07 08.
                buffer[0] = (byte)(seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    buffer[i] = (byte)(seed << i * 8 >>> 56);
                }
                final DESKeySpec keySpec = new DESKeySpec(buffer);
                final SecretKey key = ((SecretKeyFactory)instanceCache[1]).generateSecret(keySpec);
                ((Cipher)instanceCache[0]).init(2, key, (IvParameterSpec)instanceCache[2]);
                // ISO-8859-1 maps each char 0 to 255 back to exactly one byte, so the ciphertext
                // bytes survive the trip through a String.
                final byte[] bytes = StringDecryptor.encodedStrings[slot].getBytes("ISO-8859-1");
                StringDecryptor.decodedCache[slot] = bytesToString(((Cipher)instanceCache[0]).doFinal(bytes));
            }
            return StringDecryptor.decodedCache[slot];
        }
        catch (Throwable t) {
            // Passes the original throwable on unchanged instead of wrapping it.
            throw rethrow(t);
        }
    }
	
	private strictfp String lookup(final String key) {
        // When FlowState.current() returns non-null and the key is absent, the result is null
        // rather than the key.
        final String[] active = FlowState.current();
        String value = (String) this.strings.get(key);
        // a missing key falls back to the key itself only while no array is present
        if (active == null) {
            if (value == null) {
            	value = key;
            }
        }
        return value;
    }
	
	public strictfp long getLoadedAt() {
        return this.loadedAt;
    }
    
    // bytes below 192 are single chars, otherwise two- or three-byte sequences are combined
    private static final strictfp String bytesToString(final byte[] buffer) {
        int index2 = 0;
        final int len;
        // The char array is sized to the byte count, the upper bound since every char consumes at
        // least one byte.
        final char[] carr = new char[len = buffer.length];
        int index = 0;
        while (index < len) {
            final int tmp = 0xFF & buffer[index];
            if (tmp < 192) {
                carr[index2++] = (char)tmp;
            }
            else if (tmp < 224) {
                final char char2 = (char)((tmp & 0x1F) << 6);
                carr[index2++] = (char)(char2 | (char)(buffer[++index] & 0x3F));
            }
            else if (index < len - 2) {
                char char2 = (char)((tmp & 0xF) << 12);
                char2 |= (char)((char)(buffer[++index] & 0x3F) << 6);
                carr[index2++] = (char)(char2 | (char)(buffer[++index] & 0x3F));
            }
            ++index;
        }
        return new String(carr, 0, index2);
    }
    
    public StringDecryptor() {
		this.strings = Maps.newHashMap();
        final long seed = StringDecryptor.seed ^ (0x21bc02621489c8c8L ^ 0x21bc40d8d69267b5L);
        try {
            // Runs while the static initialiser is still executing, so pattern and splitter are
            // already set when this constructor is called there.
            final InputStream in = StringDecryptor.class.getResourceAsStream(
                    resourcePathSite(11811, 0x56b65405d9758071L ^ 0x62b6752204b0d223L ^ seed));
            final List<String> lines = IOUtils.readLines(in, StandardCharsets.UTF_8);
            for (String line : lines) {
                String key;
                String value;
                String[] entry;
                // Skips blank lines and lines starting with '#' (char 35).
                if (line.isEmpty() || line.charAt(0) == 35) {
                    continue;
                }
                // The splitter cuts on the first '=' only, so "a=b=c" gives key "a" and value
                // "b=c"; a line without '=' yields one element and is skipped.
                entry = Iterables.toArray(splitter.split(line), String.class);
                if (entry == null || entry.length != 2) {
                    continue;
                }
                key = entry[0];
                value = pattern.matcher(entry[1]).replaceAll(
                        replacementSite(28202, 0x879bafe251c6acb9L ^ 0xb01dabb4aba1bee3L ^ seed));
                // A repeated key keeps the value from its last line.
                this.strings.put(key, value);
            }
            this.loadedAt = System.currentTimeMillis();
        }
        catch (IOException e1) {
            return;
        }
	}
	
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        final MutableCallSite callSite = new MutableCallSite(type);
        try {
            // Every call-site argument is collected into one Object[], and caller, the call site
            // itself and name are bound in front, so bootstrapConstant receives (caller, callSite,
            // name, args).
            final MethodHandle target = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            // explicitCastArguments adapts the collector to the exact (int, long) to String type
            // the caller requested.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, new Object[] { caller, callSite, name }), type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment5652" + " : " + name + " : " + type.toString(), ex);
        }
        return (CallSite)callSite;
    }
    
    static final strictfp StringDecryptor getInstance() {
        return StringDecryptor.instance;
    }
	
	public synchronized strictfp String get(final String key) {
        return this.lookup(key);
    }
    
    private static final strictfp Exception asException(final Exception source) {
        return source;
    }
	
	public synchronized strictfp boolean has(final String key) {
        return this.strings.containsKey(key);
    }

    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite callSite, final String name, final Object[] args) {
        // args[0] is the slot index and args[1] the key, in the order the site methods pass them
        // to invokeExact.
        final int intArg = (int)args[0];
        final long longArg = (long)args[1];
        final String str = decryptString(intArg, longArg);
        // later calls through this site get the decrypted string directly
        final MethodHandle target = MethodHandles.constant((Class)String.class, (Object)str);
        // The int and long arguments are dropped so the constant handle matches the site's (int,
        // long) to String type.
        callSite.setTarget(MethodHandles.dropArguments(target, 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return (Object)str;
    }
    
    /**
     * Clears and refills the shared instance's map in place and stamps the reload time; keys
     * missing from overrides are no longer found afterwards.
     */
    public static final synchronized strictfp void load(final Map overrides) {
        StringDecryptor.instance.strings.clear();
        StringDecryptor.instance.strings.putAll(overrides);
        StringDecryptor.instance.loadedAt = System.currentTimeMillis();
    }
	
    static {
        try {
            final long seed = StringDecryptor.seed ^ (0x94a7f522d4e28567L ^ 0x94a7d7083ed05408L);
            // Created before any decryption, because decryptString reads it per thread.
            StringDecryptor.cipherCache = new HashMap(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] buffer = new byte[8];
            buffer[0] = (byte)(seed >>> 56);
            for (int index = 1; index < 8; ++index) {
                buffer[index] = (byte)(seed << index * 8 >>> 56);
            }
            final SecretKey encryptionKey = factory.generateSecret(new DESKeySpec(buffer));
            // Same key-byte layout and zero IV as decryptString, but with the class-initialisation
            // key.
            cipher.init(2, encryptionKey, new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[4];
            int index = 0;
            String store = "";
            int storeLen = store.length();
            int strLen = 40;
            int i = -1;
            boolean lastPart = false;
            // each chunk is followed by the length of the next one; the data comes in two parts
            while (true) {
                ++i;
                // Decrypted strings are interned, and these results become encodedStrings, which
                // decryptString decrypts a second time per slot.
                decoded[index++] = bytesToString(cipher.doFinal(store.substring(i, i + strLen).getBytes("ISO-8859-1"))).intern();
                if ((i += strLen) < storeLen) {
                    strLen = store.charAt(i);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                store = "";
                storeLen = store.length();
                strLen = 16;
                i = -1;
                lastPart = true;
            }
            StringDecryptor.encodedStrings = decoded;
            // Same length as encodedStrings so every slot index has a cache entry.
            StringDecryptor.decodedCache = new String[4];
            StringDecryptor.pattern = Pattern.compile(patternSite(981, 0x6b768dc152b51a47L ^ 0x5108bdf1155c9bf2L ^ seed));
            // Splits on '=' (char 61) into at most two pieces.
            StringDecryptor.splitter = Splitter.on((char)61).limit(2);
            // Built last because the constructor needs pattern, splitter and the call sites to be
            // ready.
            StringDecryptor.instance = new StringDecryptor();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, propagate without being
     * declared; the RuntimeException return type exists only so callers can write "throw
     * rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable source) throws T {
        throw (T)source;
    }

    private static String patternSite(final int index, final long key) {
        // Slot 0 of cells holds this site; the first thread to link it wins, and later calls reuse
        // the stored site or rethrow its stored error.
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the (int, long) to String type exactly, matching siteType().
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // A failed lookup is cached as a LinkageError, so later calls rethrow the same error
        // instead of retrying.
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as patternSite, using slot 2 of cells.
     */
    private static String fallbackPrefixSite(final int index, final long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same lazy linking, slot 3; its string is the resource path read by the constructor.
     */
    private static String resourcePathSite(final int index, final long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Same lazy linking, slot 4; its string is the replacement applied to every loaded value.
     */
    private static String replacementSite(final int index, final long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Slot 5; resolves the handle that bootstrap binds as each site's first target.
     */
    private static MethodHandle bootstrapConstantHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(5, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapConstantType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Holds one linking outcome, either a value or a LinkageError, in a fixed six-slot table
     * shared by all the lazy site and handle methods.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<BootstrapLinker>(6);
        }
        
        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static BootstrapLinker keep(final int slot, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first outcome stored in a slot; the returned entry is
            // whatever is there, possibly another thread's.
            BootstrapLinker.cells.compareAndSet(slot, null, new BootstrapLinker(value, error));
            return BootstrapLinker.cells.get(slot);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * args are (lookup, name, type); the result must be a CallSite whose target type equals
         * the requested type in args[2], else the failure surfaces as BootstrapMethodError.
         */
        static Object site(final MethodHandle bsm, final Object... args) {
            try {
                final Object callSite = bsm.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bsm, final Object... args) {
            try {
                // Requires a handle taking at least two parameters with Lookup first; the result
                // is then converted to the class given in args[2].
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException source) {
            // A LinkageError cause is returned as is; otherwise the reflective exception is mapped
            // to the matching linkage error, defaulting to IncompatibleClassChangeError.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            LinkageError target = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                target = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(source.getMessage());
            }
            // The cause is the original exception's cause when present, else the exception itself.
            target.initCause((source.getCause() == null) ? source : source.getCause());
            return target;
        }
        
        /**
         * Same unchecked rethrow as the outer rethrow, so linking and invocation errors reach
         * callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable source) throws T {
            throw (T)source;
        }
    }
}
