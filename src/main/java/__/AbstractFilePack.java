/*
 * Reads resources from a file-backed pack by turning a texture location into a pack-relative path
 * and handing existence checks and stream opening to subclasses through check and openStream.
 * Metadata is read as UTF-8 JSON and passed to a serializer, and the pack image is decoded by a
 * texture utility. The texts used to build paths, resource names and the warning message come from
 * a class-wide table of DES-encrypted strings. Small site methods each link one call site on first
 * use and invoke it with an id and a seed derived from key. After its first call, a site's target
 * is replaced by a constant, so later calls skip decryption.
 */
package __;

import common.Bootstrap2;

import com.google.common.base.Charsets;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import worldgen.ResourcePack;
import client.TextureLocation;
import client.TextureUtil;
import core.MetadataSerializer;
import core.MetadataSection;

public abstract class AbstractFilePack implements ResourcePack
{
    /**
     * Backing file of the pack; its file name is returned as the pack name, and transient keeps it
     * out of Java serialization.
     */
    public transient File file;
    
    public AbstractFilePack(final File file) {
        this.file = file;
    }
    
    /**
     * Subclass hook: answers whether the pack holds the resource at the path produced by describe.
     */
    protected abstract boolean check(final String s);
    
    /**
     * Subclass hook: opens the resource at the given pack path; parse closes the stream it is
     * given, while getImage hands it on to TextureUtil.
     */
    protected abstract InputStream openStream(final String s) throws IOException;
    
    @Override
    public boolean exists(final TextureLocation streamSearch) {
        // Both lookups share describe, so a location that exists maps to the same path that
        // getInputStream opens.
        final String str = describe(streamSearch);
        return this.check(str);
    }
    
    @Override
    public InputStream getInputStream(final TextureLocation rsc) throws IOException {
        final String str = describe(rsc);
        return this.openStream(str);
    }
    
    /**
     * Builds the path with String.format, using the format text from formatSite, then the text
     * from argumentSite, then the namespace and path. Each site is given key mixed with its own
     * constant, so every call site receives a different seed.
     */
    private static String describe(final TextureLocation fileContext) {
        final long seed = key ^ 0x3D8B1D8494A6L;
        final String format = formatSite(21452, 0x4DE9E1DC83A99E08L ^ seed);
        return String.format(format, argumentSite(21327, 0x42BDC4FD119E1E89L ^ seed), fileContext.getNamespace(), fileContext.getPath());
    }
    
    @Override
    public MetadataSection getResource(final MetadataSerializer easyAppearance, final String s) throws IOException {
        // The resource name comes from loadSite. The stream goes straight to parse, which closes
        // it, and s is passed through to the serializer unchanged.
        return parse(easyAppearance, this.openStream(loadSite(24758, 0x61A9F4A333FF6E52L ^ (key ^ 0x49EF399ED781L))), s);
    }
    
    /**
     * Any runtime failure while reading or parsing becomes a JsonParseException. This includes a
     * top-level value that is not an object, since getAsJsonObject throws an IllegalStateException
     * in that case. Deserializing works on the already-parsed tree, after the reader is closed.
     */
    public static MetadataSection parse(final MetadataSerializer easyAppearance, final InputStream inputStream, final String s) {
        BufferedReader bufferedReader = null;
        JsonObject asJsonObject;
        try {
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8));
                asJsonObject = new JsonParser().parse(bufferedReader).getAsJsonObject();
            }
            catch (RuntimeException ex) {
                throw new JsonParseException(ex);
            }
            if (abortFlag) {
                throw null;
            }
        }
        finally {
            // Runs on success and on failure. Closing the reader also closes the underlying
            // stream, and closeQuietly accepts a null reader.
            IOUtils.closeQuietly(bufferedReader);
        }
        return easyAppearance.deserialize(s, asJsonObject);
    }
    
    @Override
    public BufferedImage getImage() throws IOException {
        // The image resource name comes from imageSite.
        return TextureUtil.read(this.openStream(imageSite(31899, 0x0AA40475486F262BL ^ (key ^ 0x4A5FD0BE83D4L))));
    }
    
    @Override
    public String getName() {
        return this.file.getName();
    }
    
    /**
     * Relativizes URIs rather than strings. For example, a directory /pack/ and a file
     * /pack/assets/a.png give "assets/a.png". If f2 is not under f1, URI.relativize returns f2's
     * URI unchanged, so the result is f2's absolute path.
     */
    protected static String relativePath(final File f1, final File f2) {
        return f1.toURI().relativize(f2.toURI()).getPath();
    }
    
    private static String preloadedString;
    private static Logger logger;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, because decrypt
     * re-initialises the cipher on every call and a Cipher holds state.
     */
    private static Map cipherCache;
    /**
     * Encrypted and decrypted tables share one index space; an entry in decryptedStrings stays
     * null until decrypt first fills it.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Every seed in this class is this key XORed with a per-call constant, so changing it changes
     * each table index and DES key derived below.
     */
    private static long key = Bootstrap2.combine(0x406388710F2FBC5DL, 0x767FDBD1CCF7CB6DL,
            MethodHandles.lookup().lookupClass()).update(0xEE03E4992E1AL);
    
    protected void logWarning(final String s) {
        final long seed = key ^ 0x38D73C725B40L;
        // The message text comes from warningSite; log4j fills its placeholders with s and then
        // the pack file.
        AbstractFilePack.logger.warn(warningSite(28420, 0x2197326A0BF8ED25L ^ seed), new Object[] { s, this.file });
    }
    
    public static boolean abortFlag;
    
    // Decrypts the table entry selected by id and seed once, then serves it from the table.
    private static String decrypt(final int id, final long seed) {
        try {
            // The index mixes id with the low 15 bits of seed and a fixed constant. It must land
            // inside the six-entry table, or the array access throws.
            final int index = id ^ (int) (seed & 0x7FFFL) ^ 24003;
            // Entries are decrypted once; later calls return the stored text directly.
            if (decryptedStrings[index] == null) {
                Object[] array;
                cached: {
                    try {
                        // The cache is keyed by thread id, so each thread reuses its own cipher
                        // objects and builds them only on its first call.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) AbstractFilePack.cipherCache.get(threadId);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        AbstractFilePack.cipherCache.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment2522", ex);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                }
                // The DES key is the seed's eight bytes, high byte first. For example, seed
                // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                    i++;
                    if (abortFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) array[1]).generateSecret(keySpec);
                ((Cipher) array[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) array[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored
                // string carries the ciphertext bytes unchanged.
                final byte[] bytes = AbstractFilePack.encryptedStrings[index].getBytes("ISO-8859-1");
                AbstractFilePack.decryptedStrings[index] = decodeUtf8(((Cipher) array[0]).doFinal(bytes));
            }
            return AbstractFilePack.decryptedStrings[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Turns one-, two- and three-byte sequences back into chars.
    private static String decodeUtf8(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        int i = 0;
        while (i < length) {
            int value;
            // Bytes below 192 become one char each, and this includes bytes 128 to 191, which are
            // copied as they are.
            if ((value = 0xFF & array[i]) < 192) {
                array2[n++] = (char) value;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (value < 224) {
                // Two-byte form: five bits from the lead byte and six from the next. For example,
                // 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                char c = (char) ((char) (value & 0x1F) << 6);
                ++i;
                c = (char) (c | (char) (array[i] & 0x3F));
                array2[n++] = c;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                char c = (char) ((char) (value & 0xF) << 12);
                ++i;
                c = (char) (c | (char) (array[i] & 0x3F) << 6);
                ++i;
                c = (char) (c | (char) (array[i] & 0x3F));
                array2[n++] = c;
            }
            ++i;
            if (abortFlag) {
                throw null;
            }
        }
        // n counts the chars produced, which can be fewer than the input bytes, so only that
        // prefix is returned.
        return new String(array2, 0, n);
    }
    
    /**
     * Receives the call's (int, long) arguments collected into array. It decrypts the selected
     * entry, then retargets the site to a constant that ignores both arguments, so the decryption
     * runs only on the first call through each site. The value is also returned for that first
     * call.
     */
    private static Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] array) {
        final String value = decrypt((Integer) array[0], (Long) array[1]);
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        site.setTarget(MethodHandles.dropArguments(constant, 0, new Class[] { int.class, long.class }));
        return value;
    }
    
    /**
     * The site's first target collects the two arguments into an Object[], puts lookup, site and s
     * in front, and casts to the site's type, so the first invocation runs resolve.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = resolveHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, new Object[] { lookup, site, s }), type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment2522" + " : " + s + " : " + type.toString(), ex);
        }
        if (abortFlag) {
            throw null;
        }
        return site;
    }
    
    static {
        try {
            // The cache is created before any decrypt call can reach it.
            AbstractFilePack.cipherCache = new HashMap<>(13);
            // This key decrypts the table chunks below; it is separate from the per-entry keys
            // that decrypt derives.
            final long seed = key ^ 0x5DF76104130CL;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                i++;
                if (abortFlag) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[6];
            int count = 0;
            String data = "";
            int dataLength = ""
                    .length();
            int chunkLength = 80;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                // Reads one chunk of chunkLength chars. After each chunk, the char at the next
                // offset gives the next chunk's length.
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;
                if (abortFlag) {
                    throw null;
                }
                do {
                    // Decrypted entries are interned, so equal texts share one String instance.
                    final String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (abortFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing order matters: both tables must be set before initSite,
                            // because the site's first call runs decrypt, which reads them.
                            AbstractFilePack.encryptedStrings = strings;
                            AbstractFilePack.decryptedStrings = new String[6];
                            AbstractFilePack.preloadedString = initSite(17218, 0x7536E77C1251892DL ^ seed);
                            if (abortFlag) {
                                throw null;
                            }
                            // The logger is created last, and logWarning depends on it.
                            AbstractFilePack.logger = LogManager.getLogger();
                            break outer;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (abortFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            dataLength = ""
                                    .length();
                            chunkLength = 24;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = 0;
                } while (!abortFlag);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The unchecked cast lets a checked Throwable propagate unwrapped. The RuntimeException return
     * type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Links call site cell 0 on first use. A LinkageError is stored in place of the site, so every
     * later call rethrows that same error instead of linking again. invokeExact needs the exact
     * (int, long)String shape, which is why the result is cast to String and the arguments keep
     * their primitive types.
     */
    private static String initSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Caches the handle used to bootstrap every site, in cell 1. A reflective failure is stored as
     * the matching LinkageError from Linkage.failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractFilePack.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * Shape of a bootstrap method: lookup, name and type in, call site out.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * The (int, long)String shape shared by every site method and the constant target that resolve
     * installs.
     */
    private static MethodType siteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same pattern as initSite, using cell 2; each site method owns one cell, so each has its own
     * call site and cached text.
     */
    private static String loadSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using cell 3; this is the image resource name.
     */
    private static String imageSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Caches the handle to resolve in cell 4, which bootstrap wraps for each new site.
     */
    private static MethodHandle resolveHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(AbstractFilePack.class, "", resolveType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * Must match resolve's parameters exactly, since bootstrap binds the first three arguments and
     * collects the rest into the Object[].
     */
    private static MethodType resolveType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Same pattern, using cell 5; this is the warning message format.
     */
    private static String warningSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using cell 6; this is the path format.
     */
    private static String formatSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using cell 7; this is the path's first format argument.
     */
    private static String argumentSite(final int id, final long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    // Holds each lazily linked call site or handle once, or the error its linking raised.
    private static final class Linkage
    {
        /**
         * One slot for each cell number from 0 to 7 used by the site and handle methods above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet lets the first writer win when threads race. Returning the stored slot
         * means a losing thread uses the winner's value or error, not its own.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        
        /**
         * A stored linking error is thrown on every access, so a failed link never yields a null
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Invokes the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in arguments[2]. Errors pass through unchanged,
         * and any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap that takes a Lookup first and at least two parameters, and casts
         * its result to the class given in arguments[2] through an identity handle.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Reuses a LinkageError cause when one is present. Otherwise it maps the exception kind to
         * the matching error, defaulting to IncompatibleClassChangeError, and keeps the deepest
         * available cause.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
         * Same unchecked rethrow as rethrow, so a site's checked throwable reaches callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
