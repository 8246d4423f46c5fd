/*
 * Holds a small table of DES-encrypted text and returns its plain strings on demand. The static
 * initializer decrypts length-prefixed chunks of embedded data into encryptedStrings and then
 * builds the shared instance, whose constructor fills four text fields through the load methods.
 * Each load method links a mutable call site once, using a bootstrap handle kept in CallSiteCache.
 * That site's first call runs bootstrapString, which decrypts the entry through decryptString and
 * relinks the site so later calls return the string as a constant. The tables must therefore be
 * set before any load method runs.
 */
package app;

import common.Bootstrap2;

import mod.core.Module;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

public final class ObfuscatedStrings
{
    /**
     * Entries produced by the static initializer that are still under a second DES layer;
     * decryptString reads them by slot.
     */
    private static transient String[] encryptedStrings;
    /**
     * Plain strings filled lazily by decryptString, five slots like encryptedStrings; a null slot
     * means that entry has not been decrypted yet.
     */
    private static transient String[] decryptedStrings;
    /**
     * Base key computed once at class load; each method XORs it with its own constant to get the
     * key it uses or passes on.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xdd45eca0044c5ae5L ^ 0xa55a4963128a1442L,
            0x402ae061efc77866L ^ 0x946f1f25f614de25L, MethodHandles.lookup().lookupClass())
            .update(0xfdfd18b528e3fc9L ^ 0xfdf8cbc613b8ec3L);
    // Per-thread cipher, key factory and IV, indexed 0, 1 and 2
    private static transient Map threadCiphers = new HashMap<>(13);
    /**
     * Set at the end of the static initializer, after both string tables exist.
     */
    private static transient ObfuscatedStrings instance;
    /**
     * When set, the loops below end by executing throw null, which raises a NullPointerException.
     */
    public static transient boolean abortFlag;
    public transient String prefix;
    public transient String label;
    public transient String suffix;
    public transient String summary;
    /**
     * Pretty-printing Gson that serializes only fields carrying the Expose annotation.
     */
    public transient Gson gson;
    
    // Decrypts the string in the slot derived from index and key, caching the result
    private static final strictfp String decryptString(final int index, final long key) {
        try {
            // The slot mixes index with the low 15 bits of key; for example, if those bits equal
            // 0x6E4F the two cancel and slot equals index. A slot outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException, which leaves through rethrow.
            final int slot = index ^ (int)(key & 0x7FFFL) ^ 0x6E4F;
            // Decrypting is done only once per slot; later calls return the cached string.
            if (decryptedStrings[slot] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Keyed by thread id, so each thread reuses its own Cipher, whose state
                        // changes with every init.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[])threadCiphers.get(threadId);
                        if (ciphers != null) {
                            // Reuses this thread's existing set and skips the costly getInstance
                            // lookups.
                            break cached;
                        }
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        // An IV of eight zero bytes, the block size DES uses in CBC mode.
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, ciphers);
                    }
                    catch (Exception cause) {
                        // A missing algorithm or provider is wrapped in an unchecked exception.
                        throw new RuntimeException(" /trolmoment3522", cause);
                    }
                    if (ObfuscatedStrings.abortFlag) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // The key is split big-endian, highest byte first; for key 0x0102030405060708 the
                // bytes are 01 through 08.
                keyBytes[0] = (byte)(key >>> 56);
                int i = 1;
                while (i < 8) {
                    // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for i =
                    // 1 in the example above this gives 0x02.
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    ++i;
                    if (ObfuscatedStrings.abortFlag) {
                        throw null;
                    }
                }
                // DESKeySpec reads the first eight bytes of the array as the key.
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(desKeySpec);
                ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, recovering the raw
                // ciphertext bytes stored in the String.
                final byte[] bytes = ObfuscatedStrings.encryptedStrings[slot].getBytes("ISO-8859-1");
                decryptedStrings[slot] = decodeBytes(((Cipher)ciphers[0]).doFinal(bytes));
            }
            return decryptedStrings[slot];
        }
        catch (Throwable t) {
            // Passes any failure on unchanged, including checked exceptions, with no wrapping.
            throw rethrow(t);
        }
    }
    
    public ObfuscatedStrings() {
        super();
        // Each constructor call derives its own key from the base key; every field below passes an
        // index and a key to its own load method.
        final long key = ObfuscatedStrings.cipherKey ^ (0x1b7609ed0a48908L ^ 0x1b767ebb5676960L);
        this.prefix = loadPrefix(420227526 ^ 420244309, 0xe1dcb8ad12e1b2f4L ^ 0xf20c2239a978e2faL ^ key);
        this.label = loadLabel(-1531708673 ^ -1531732325, 0x477890b8ce4079ceL ^ 0x226fa1a985118f36L ^ key);
        this.suffix = loadSuffix(1599583568 ^ 1599580861, 0x78d70e7bad728ac5L ^ 0x3af99dc1696f07b0L ^ key);
        this.summary = loadSummary(891786224 ^ 891810889, 0x4587dafb5d4e7b59L ^ 0x619f6a033aef0e7eL ^ key);
        // Only fields marked Expose take part in this Gson's output.
        this.gson = new GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create();
    }
    
    /**
     * Joins s, the decrypted separator and the module name; String.valueOf turns a null s into the
     * text null.
     */
    public strictfp String format(final String s, final Module entry) {
        final long key = ObfuscatedStrings.cipherKey ^ (0x21627bdb58d877f1L ^ 0x216269054e778b99L);
        return String.valueOf(s) + loadSeparator(-1002106108 ^ -1002097874, 0x90300730d09f1287L ^ 0x8b92cdaaedf6bc32L ^ key) + entry.getName();
    }
    
    // Decodes one-, two- and three-byte character sequences into a string
    private static final strictfp String decodeBytes(final byte[] array) {
        int count = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & array[i];
            // Bytes below 0xC0, including 0x80 to 0xBF, are copied through as single characters.
            if (value < 0xC0) {
                chars[count++] = (char)value;
                if (ObfuscatedStrings.abortFlag) {
                    throw null;
                }
            }
            else if (value < 0xE0) {
                // Two-byte form: five bits from the lead byte and six from the next; for example
                // 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                final char high = (char)((char)(value & 0x1F) << 6);
                ++i;
                final char combined = (char)(high | (char)(array[i] & 0x3F));
                chars[count++] = combined;
                if (ObfuscatedStrings.abortFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // Four bits from the lead byte and six from each of the next two; for example 0xE2
                // 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                final char high = (char)((char)(value & 0xF) << 12);
                ++i;
                final char middle = (char)(high | (char)(array[i] & 0x3F) << 6);
                ++i;
                final char combined = (char)(middle | (char)(array[i] & 0x3F));
                chars[count++] = combined;
            }
            ++i;
            if (ObfuscatedStrings.abortFlag) {
                throw null;
            }
        }
        // count never exceeds length because multi-byte forms write one char for several bytes, so
        // only the filled prefix is used.
        return new String(chars, 0, count);
    }
    
    // Resolves the string once and relinks the call site to return it as a constant
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] arguments) {
        // arguments holds the int and long that the call site received, boxed by the collector
        // built in bootstrap.
        final String decrypted = decryptString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, decrypted);
        final Class[] droppedTypes = new Class[2];
        droppedTypes[0] = Integer.TYPE;
        droppedTypes[1] = Long.TYPE;
        // Dropping the leading int and long makes the constant match the site's (int, long) to
        // String type, so later calls skip decryption.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, droppedTypes));
        // The first call still needs its result, so the string is returned directly as well as
        // installed.
        return decrypted;
    }
    
    /**
     * Builds a MutableCallSite of the requested type whose first target routes into
     * bootstrapString.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // The handle from constantHandle collects the call's arguments into an Object[], has
            // lookup, site and name bound ahead of them, and is cast back to methodType so its
            // Object result reads as String.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantHandle().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (Exception ex) {
            // The message names the requested name and type to show which link failed.
            throw new RuntimeException(String.valueOf(" /trolmoment3522") + " : " + s + " : " + methodType.toString(), ex);
        }
        if (ObfuscatedStrings.abortFlag) {
            throw null;
        }
        return mutableCallSite;
    }
    
    public static final strictfp ObfuscatedStrings getInstance() {
        // Set by the static initializer, so it is available once the class has finished loading.
        return ObfuscatedStrings.instance;
    }
    
    // Decrypts the length-prefixed chunks of the embedded data into the encrypted string table
    static {
        try {
            // Key for the outer layer, derived from the base key like the per-call keys elsewhere.
            final long key = ObfuscatedStrings.cipherKey ^ (0x6bcbb84219227c29L ^ 0x6bcbbbc0c881d6e0L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
                if (ObfuscatedStrings.abortFlag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Five slots, matching the size of decryptedStrings below.
            final String[] strings = new String[5];
            int count = 0;
            String data = "";
            int length = "".length();
            // The first chunk has a fixed length; each later length is read from the char that
            // follows the previous chunk.
            int chunkLength = 64;
            // Starts at -1 because the loop increments offset before each read, which also steps
            // past each length char.
            int offset = -1;
            chunks: while (true) {
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                // -1 sends the first data segment through the default branch; pass is set to 0 for
                // the second segment.
                int pass = -1;
                if (ObfuscatedStrings.abortFlag) {
                    throw null;
                }
                do {
                    // Each chunk is decrypted, decoded, and interned before it is stored.
                    final String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            strings[count++] = decoded;
                            // Advancing by chunkLength lands on the next length char; while data
                            // remains, that char sets the next chunk's size.
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (ObfuscatedStrings.abortFlag) {
                                    throw null;
                                }
                                // Leaves the switch only; the code after it steps past the length
                                // char and reads the next chunk under pass 0.
                                break;
                            }
                            // Both tables must be in place before the constructor runs, because
                            // its load calls decrypt from them.
                            ObfuscatedStrings.encryptedStrings = strings;
                            ObfuscatedStrings.decryptedStrings = new String[5];
                            if (ObfuscatedStrings.abortFlag) {
                                throw null;
                            }
                            ObfuscatedStrings.instance = new ObfuscatedStrings();
                            break chunks;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (ObfuscatedStrings.abortFlag) {
                                    throw null;
                                }
                                // Goes back to the outer loop, whose increment steps past the
                                // length char before the next read.
                                continue chunks;
                            }
                            // The first segment is done; decoding moves on to a second segment
                            // with its own first chunk length.
                            data = "";
                            length = "".length();
                            chunkLength = 40;
                            offset = -1;
                            break;
                    }
                    ++offset;
                    chunk = data.substring(offset, offset + chunkLength);
                    pass = 0;
                } while (!ObfuscatedStrings.abortFlag);
                // Reached only when abortFlag ends the do-while.
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The unchecked cast lets T be inferred as RuntimeException at each call site, so checked
     * throwables pass on undeclared; the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T)value;
    }
    
    /**
     * Cell 0 holds this method's linked call site, built on first use; a LinkageError is stored as
     * well, so every later call throws that same error.
     */
    private static String loadPrefix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The bootstrap gets a lookup, an empty name and the (int, long) to String type,
                // mirroring what an invokedynamic instruction would pass.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires exactly (int, long) returning String, which the arguments and
            // cast provide.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 1 caches the handle to the bootstrap method shared by all five load methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflection failures are turned into the matching LinkageError so they are cached
                // like linkage errors.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cached.get();
    }
    
    /**
     * Matches the parameter list of bootstrap: lookup, name and requested type.
     */
    private static MethodType bootstrapType() {
        final Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * The type of every linked string site: int index and long key in, String out.
     */
    private static MethodType stringType() {
        final Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same scheme as loadPrefix, using cell 2.
     */
    private static String loadLabel(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Same scheme as loadPrefix, using cell 3.
     */
    private static String loadSuffix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Same scheme as loadPrefix, using cell 4.
     */
    private static String loadSummary(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Same scheme as loadPrefix, using cell 5; format calls this on every use, and after the first
     * call the site returns a constant.
     */
    private static String loadSeparator(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 6 caches the handle that bootstrap places as each site's first target.
     */
    private static MethodHandle constantHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(6, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(6, null, linkageError);
            }
        }
        return (MethodHandle)cached.get();
    }
    
    /**
     * Matches bootstrapString: lookup, site, name and collected arguments, returning Object.
     */
    private static MethodType constantType() {
        final Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * One entry per cell holds either a value or the LinkageError raised while producing it.
     */
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer win a race; reading the cell back gives
            // every thread the same entry.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        /**
         * Throws the stored error on each call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with the given arguments, then checks that it returned a CallSite
         * whose target type equals the requested type in array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                final boolean b = invokeWithArguments instanceof CallSite;
                if (!b) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters, the first (index 240 ^ 240, which is 0) being
                // a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(240 ^ 240) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is passed through an identity handle of the type in array[2], which
                // checks it against that type.
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * The cause is returned directly when it is already a LinkageError; otherwise each
         * reflective exception maps to its Error counterpart.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError;
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            else if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            else if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
            }
            // Keeps the deepest known cause, falling back to the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same generic rethrow as the outer class, used by the load methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Seven cells: 0 and 2 to 5 for the load methods, 1 for the bootstrap handle and 6 for
            // the constant-linking handle.
            cells = new AtomicReferenceArray<CallSiteCache>(7);
        }
    }
}
