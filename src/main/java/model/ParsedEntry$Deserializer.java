/*
 * Turns a JSON object into a ParsedEntry for Gson. build reads a source direction, an int index
 * and a required name from members whose names come from the linkedString helpers, then asks the
 * context to deserialize a RotatedValues from the same object. Each helper links its own call site
 * once through LinkageCell and a bootstrap handle. The site's target decrypts a DES-encrypted
 * entry of encodedStrings on first use and then rebinds itself to a constant. The static
 * initializer must finish first, because it derives key, fills encodedStrings and creates
 * decryptCache, which decrypt indexes by slot.
 */
package model;

import common.Bootstrap2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import core.RotatedValues;
import util.JsonHelper;

final class ParsedEntry$Deserializer implements JsonDeserializer
{
    /**
     * Derived once in the static initializer. Each linkedString call XORs its long argument with
     * it, and decrypt uses the result as DES key material, so changing it changes which string
     * every call yields.
     */
    private static transient long key;
    /**
     * Decrypted strings by slot, filled lazily by decrypt; it has three slots, matching
     * encodedStrings.
     */
    private static transient String[] decryptCache;
    /**
     * Ciphertext per slot, set by the static initializer and read by decrypt as ISO-8859-1 bytes.
     */
    private static transient String[] encodedStrings;
    /**
     * When true, the checks inside loops and the initializer execute throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean disabled;
    // Cipher, key factory and IV per thread, keyed by thread id.
    private static transient Map cache;
    
    /**
     * Passes -1 to JsonHelper as the default for the int member.
     */
    protected strictfp int readIndex(final JsonObject jsonObject) {
        return JsonHelper.getInt(jsonObject, linkedString0(23962, 0x54CB472E21A0CA0EL ^ ParsedEntry$Deserializer.key), -1);
    }
    
    /**
     * getAsJsonObject fails on an element that is not a JSON object. The three readers run before
     * RotatedValues is deserialized from the whole object, so the nested deserializer also sees
     * the members already read.
     */
    public strictfp ParsedEntry build(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final JsonObject asJsonObject = jsonElement.getAsJsonObject();
        final Direction source = this.readSource(asJsonObject);
        final int index = this.readIndex(asJsonObject);
        final String s = this.readName(asJsonObject);
        return new ParsedEntry(source, index, s, (RotatedValues)jsonDeserializationContext.deserialize(asJsonObject, RotatedValues.class));
    }
    
    /**
     * Unlike the other readers, this one passes no fallback value for the name.
     */
    private strictfp String readName(final JsonObject jsonObject) {
        return JsonHelper.requireString(jsonObject, linkedString1(15896, 0x1A2A3F14F0CE298DL ^ ParsedEntry$Deserializer.key));
    }
    
    /**
     * A missing member falls back to the empty string, which is then handed to Direction.parse.
     */
    private strictfp Direction readSource(final JsonObject jsonObject) {
        return Direction.parse(JsonHelper.getString(jsonObject, linkedString2(3327, 0x570DB5716D351B68L ^ ParsedEntry$Deserializer.key), ""));
    }
    
    @Override
    public strictfp Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return this.build(jsonElement, type, jsonDeserializationContext);
    }
    
    /**
     * Decodes UTF-8-style byte sequences into chars. Lead bytes below 192 map directly, leads 192
     * to 223 take one continuation byte, and higher leads take two but only when two more bytes
     * remain. For example, 0xC3 0xA9 gives ((3)<<6)|41 = 233. The char array is sized to the byte
     * count as an upper bound, and n counts the chars actually written.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        final char[] array2 = new char[array.length];
        int n = 0;
        for (int i = 0; i < array2.length; ++i) {
            final int n2;
            if ((n2 = (array[i] & 255)) < 192) {
                array2[n++] = (char)n2;
            }
            else if (n2 < 224) {
                array2[n++] = (char)(((n2 & 31) << 6) | (array[++i] & 63));
            }
            else if (i < array2.length - 2) {
                array2[n++] = (char)(((n2 & 15) << 12) | ((array[++i] & 63) << 6) | (array[++i] & 63));
            }
            if (disabled) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }
    
    /**
     * Returns a MutableCallSite whose target collects every call argument into an Object[]. It
     * passes that array, after the lookup, the site itself and the name, to the handle from
     * bootstrapHandle0. explicitCastArguments adapts that to the requested type, and failures are
     * wrapped with the name and type in the message.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = bootstrapHandle0().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = { null, null, null };
            array[0] = lookup;
            array[1] = mutableCallSite;
            array[2] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(" /trolmoment7110$trolmoment972" + " : " + s + " : " + methodType.toString(), cause);
        }
        if (disabled) {
            throw null;
        }
        return mutableCallSite;
    }
    
    /**
     * Runs on the first call through a site. It decrypts using the int and long from array, then
     * retargets the site to a constant that drops both arguments. Later calls on that site
     * therefore return the same string without reaching decrypt.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String constant = decrypt((int)array[0], (long)array[1]);
        final MethodHandle constant2 = MethodHandles.constant(String.class, constant);
        final Class<?>[] array2 = { null, null };
        array2[0] = Integer.TYPE;
        array2[1] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant2, 0, array2));
        return constant;
    }
    
    /**
     * The slot is n ^ (low 15 bits of n2) ^ 209. For example, n = 208 with those bits zero gives
     * 208 ^ 209 = 1.
     */
    private static final strictfp String decrypt(final int n, final long n2) {
        try {
            final int n3 = n ^ (int)(n2 & 32767L) ^ 209;
            // Decryption happens only while the slot is still null; a filled slot is returned
            // directly.
            if (ParsedEntry$Deserializer.decryptCache[n3] == null) {
                // Cipher objects are kept per thread because init and doFinal mutate the Cipher,
                // so one shared instance could mix calls from different threads.
                final Long threadId = Thread.currentThread().getId();
                Object[] array = (Object[])ParsedEntry$Deserializer.cache.get(threadId);
                if (array == null) {
                    try {
                        final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
                        final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
                        array = new Object[] { null, null, null };
                        array[0] = instance;
                        array[1] = instance2;
                        array[2] = ivParameterSpec;
                        ParsedEntry$Deserializer.cache.put(threadId, array);
                    }
                    catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment7110$trolmoment972", cause);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // The 8 DES key bytes are n2 in big-endian order: shifting left by 8*i and then
                // unsigned right by 56 isolates byte i. For example, 0x0102030405060708 gives
                // bytes 01 through 08.
                final byte[] array2 = new byte[8];
                array2[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte)(n2 << 8 * i >>> 56);
                    if (disabled) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(array2);
                // The cipher is then initialised with mode 2, Cipher.DECRYPT_MODE, using the same
                // IV created for this thread.
                final SecretKey generateSecret = ((SecretKeyFactory)array[1]).generateSecret(desKeySpec);
                ((Cipher)array[0]).init(2, generateSecret, (IvParameterSpec)array[2]);
                // The plaintext is decoded by bytesToString rather than by a standard charset.
                ParsedEntry$Deserializer.decryptCache[n3] = bytesToString(((Cipher)array[0]).doFinal(ParsedEntry$Deserializer.encodedStrings[n3].getBytes("ISO-8859-1")));
            }
            return ParsedEntry$Deserializer.decryptCache[n3];
        }
        catch (Throwable t) {
            // Any failure, checked ones included, is rethrown as-is.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Resolves once into cell 0 and returns the cached result afterwards. A lookup failure is
     * stored as a LinkageError, so every later call rethrows that same error.
     */
    private static MethodHandle bootstrapHandle0() {
        final LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                return (MethodHandle)LinkageCell.keep(0, MethodHandles.lookup().findStatic(ParsedEntry$Deserializer.class, "", bootstrapType0()), null).get();
            }
            catch (ReflectiveOperationException ex) {
                return (MethodHandle)LinkageCell.keep(0, null, LinkageCell.failure(ex)).get();
            }
            catch (LinkageError error) {
                return (MethodHandle)LinkageCell.keep(0, null, error).get();
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    /**
     * The parameter and return types match those of bootstrapString.
     */
    private static MethodType bootstrapType0() {
        final Class<?>[] array = { null, null, null, null };
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * Uses cell 1. The site is built once by invoking bootstrapHandle1 with a lookup, a name and
     * stringType. invokeExact needs the exact (int, long) String signature, which is why the
     * result is cast at the call. Linking errors are cached in the cell, and throwables from the
     * call pass through unchanged.
     */
    private static String linkedString0(final int n, final long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, LinkageCell.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkageCell = LinkageCell.keep(1, null, error);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    /**
     * Same steps as linkedString0, but with cell 4. Each helper has its own cell and therefore its
     * own site, so each one caches its own string.
     */
    private static String linkedString2(final int n, final long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkageCell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    /**
     * Same steps as linkedString0, but with cell 3.
     */
    private static String linkedString1(final int n, final long n2) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkageCell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
    
    /**
     * Cell 2 holds a handle whose type matches that of bootstrap: (Lookup, String, MethodType)
     * returning CallSite.
     */
    private static MethodHandle bootstrapHandle1() {
        final LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                return (MethodHandle)LinkageCell.keep(2, MethodHandles.lookup().findStatic(ParsedEntry$Deserializer.class, "", bootstrapType1()), null).get();
            }
            catch (ReflectiveOperationException ex) {
                return (MethodHandle)LinkageCell.keep(2, null, LinkageCell.failure(ex)).get();
            }
            catch (LinkageError error) {
                return (MethodHandle)LinkageCell.keep(2, null, error).get();
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    private static MethodType bootstrapType1() {
        final Class<?>[] array = { null, null, null };
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }
    
    /**
     * This is the (int, long) String type that every linked site must have; LinkageCell.site
     * compares the target type against it.
     */
    private static MethodType stringType() {
        final Class<?>[] array = { null, null };
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * The cast to T is erased, so t leaves unwrapped. The RuntimeException return type only lets
     * callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    static {
        // key is computed through Bootstrap2 with this class as input; it must be assigned before
        // anything below reads it.
        ParsedEntry$Deserializer.key = Bootstrap2.combine(0x9737edd8ef30c70L ^ 0xcd87b10fcde972f4L, 0x4a6c9eab76ab591cL ^ 0x601ecf563f5f9717L, MethodHandles.lookup().lookupClass()).update(0xf050de0990b3834fL ^ 0xf050c058b80387c2L);
        ParsedEntry$Deserializer.cache = new HashMap<>(13);
        try {
            // The initializer's own DES key is key XOR a constant, split into bytes in the same
            // big-endian way as in decrypt.
            final long n = ParsedEntry$Deserializer.key ^ 0x33C3311D1B80L;
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
                if (disabled) {
                    throw null;
                }
            }
            instance.init(2, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] encodedStrings = new String[3];
            int n2 = 0;
            final String s = "";
            final int n4 = "".length();
            int n3 = 16;
            int n5 = -1;
            // Each chunk is prefixed by its length; the first chunk is 16 bytes long.
            while (true) {
                // n5 starts at -1 and is pre-incremented, so each chunk starts one past its length
                // char. The first chunk covers 0 to 15, after which n5 becomes 16. If 16 is below
                // the length, the char at 16 gives the next length and the next chunk begins at
                // 17.
                ++n5;
                final String chunk = s.substring(n5, n5 + n3);
                if (disabled) {
                    throw null;
                }
                // intern makes equal decoded strings share one instance.
                final String decoded = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (disabled) {
                    throw null;
                }
                encodedStrings[n2++] = decoded;
                if ((n5 += n3) >= n4) {
                    break;
                }
                n3 = s.charAt(n5);
                if (disabled) {
                    throw null;
                }
            }
            // The array is published only after every chunk has decoded.
            ParsedEntry$Deserializer.encodedStrings = encodedStrings;
            ParsedEntry$Deserializer.decryptCache = new String[3];
            if (disabled) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Non-Error throwables escaping a static initializer reach callers as
            // ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Holds either a resolved value or the LinkageError from resolving it. cells has five slots,
     * indexed 0 to 4 by the helpers above.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs a cell only into an empty slot. When two threads race, both get
         * back the winner's cell and the other result is dropped.
         */
        static LinkageCell keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }
        
        /**
         * Rethrows the stored error on every call instead of retrying resolution.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested type. Errors propagate unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * The bootstrap must take at least two parameters, the first a Lookup. Its result then
         * passes through identity on the class in arguments[2], which casts it to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * A LinkageError cause is returned as it is. Otherwise the exception is mapped:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError, with the original as cause.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        
        /**
         * Works like sneakyThrow: the erased cast lets a checked throwable leave undeclared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
