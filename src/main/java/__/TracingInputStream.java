/*
 * Wraps a resource input stream and passes read and close straight through. At construction it
 * records a message built from three text fragments, the resource location, the pack name and the
 * current stack trace. If the object is finalized without close having succeeded, that message is
 * logged as a warning through ResourceResolver's logger. The fragments are stored as DES
 * ciphertext: the static initializer removes an outer layer with a class-wide key, and
 * decryptString removes an inner layer with a key given by each caller. Each fragment is reached
 * through decryptSite0, decryptSite1 or decryptSite2, whose MutableCallSite decrypts on first
 * invocation and then rebinds itself to return the text as a constant.
 */
package __;

import common.Bootstrap2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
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
import client.TextureLocation;

final class TracingInputStream extends InputStream
{
    public static boolean disabled;
    private static long key = Bootstrap2.combine(0x8ef538b7141e421cL ^ 0xcc5a99cecb3fad15L,
            0x94e425f11d6e184cL ^ 0x29d76d561c39e44dL, MethodHandles.lookup().lookupClass())
            .update(0xbdb475981b040a3L ^ 0xbdb250e6e5e4093L);
    /**
     * Raw map from thread id to a three-element array of Cipher, SecretKeyFactory and
     * IvParameterSpec, so each thread reuses its own cipher objects in decryptString.
     */
    private static Map perThreadCiphers = new HashMap<>(13);
    /**
     * Built in the constructor and logged by finalize if the stream was never closed.
     */
    private String description;
    private InputStream delegate;
    /**
     * Set only after the delegate closes without throwing; if that close throws, finalize still
     * warns.
     */
    private boolean closed;
    
    /**
     * Plaintext per slot, filled lazily by decryptString; null means the slot is not yet
     * decrypted.
     */
    private static String[] decrypted;
    /**
     * Per-slot ciphertext left after the static initializer's outer decryption, held as ISO-8859-1
     * chars.
     */
    private static String[] encrypted;
    
    static {
        try {
            // Derive the DES key for this class and decrypt the packed strings.
            final long seed = key ^ (0x836281aa1e4f22ffL ^ 0x8362b3a9c005dbd5L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Same byte split as in decryptString: most significant byte first.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Room for exactly three chunks, matching the three slots of decrypted.
            final String[] strings = new String[3];
            int count = 0;
            final String packed = "";
            final int length = packed.length();
            int chunk = 40;
            // Starts at -1 because each pass first steps over one char, which on later passes is
            // the length marker. Example: the first chunk spans 0 to 40, the marker at 40 holds
            // 16, and the second chunk spans 41 to 57.
            int offset = -1;
            // Each chunk is followed by a character holding the length of the next one.
            while (true) {
                offset++;
                final String part = packed.substring(offset, offset + chunk);
                strings[count++] = decode(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                // Stops once a chunk ends at or past the packed length, so the last chunk has no
                // marker after it.
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
            }
            // Still encrypted under per-string keys; decryptString removes that layer.
            TracingInputStream.encrypted = strings;
            TracingInputStream.decrypted = new String[3];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Decodes a UTF-8-like byte sequence into a string.
    private static final String decode(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        for (int x = 0; x < length; x++) {
            final int value = 255 & bytes[x];
            // Same decoding as ResourceResolver.decode: one-, two- or three-byte forms chosen by
            // the lead byte, and a three-byte lead near the end is skipped.
            if (value < 192) {
                chars[count++] = (char) value;
            }
            else if (value < 224) {
                final char high = (char) ((char) (value & 31) << 6);
                x++;
                chars[count++] = (char) (high | (char) (bytes[x] & 63));
            }
            else if (x < length - 2) {
                final char high = (char) ((char) (value & 15) << 12);
                x++;
                final char middle = (char) (high | (char) (bytes[x] & 63) << 6);
                x++;
                chars[count++] = (char) (middle | (char) (bytes[x] & 63));
            }
        }
        return new String(chars, 0, count);
    }
    
    // Resolves the string for a call site and binds the site to it as a constant.
    private static final Object bootstrapConstant(final MethodHandles.Lookup handles, final MutableCallSite callsite, final String name, final Object[] extra) {
        // extra holds the call's boxed int and long, put there by the collector that bootstrapSite
        // builds.
        final String loaded = decryptString(((Integer) extra[0]).intValue(), ((Long) extra[1]).longValue());
        final MethodHandle method = MethodHandles.constant(String.class, loaded);
        // From now on the site returns the string directly and ignores its int and long arguments,
        // so this bootstrap runs once per site.
        callsite.setTarget(MethodHandles.dropArguments(method, 0, new Class[] { int.class, long.class }));
        // Returned so that the very first call also gets the string.
        return loaded;
    }
    
    // Decrypts the string at the slot derived from index and support, caching the result.
    private static final String decryptString(final int index, final long support) {
        try {
            // The slot mixes index with masked low bits of support. It must fall in 0 to 2, or the
            // array access fails and the exception is rethrown.
            final int slot = index ^ (int) (support & (0xb32ba98ee09325c8L ^ 0xb32ba98ee0935a37L)) ^ (-827333829 ^ -827336061);
            if (TracingInputStream.decrypted[slot] == null) {
                Object[] cipher;
                try {
                    // Keyed by thread id so each thread inits and uses its own Cipher, which keeps
                    // state between init and doFinal.
                    final Long thread = Thread.currentThread().getId();
                    cipher = (Object[]) TracingInputStream.perThreadCiphers.get(thread);
                    if (cipher == null) {
                        cipher = new Object[3];
                        cipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher[1] = SecretKeyFactory.getInstance("DES");
                        cipher[2] = new IvParameterSpec(new byte[8]);
                        TracingInputStream.perThreadCiphers.put(thread, cipher);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment895$trolmoment972", e);
                }
                // support's eight bytes, most significant first, form the per-string DES key.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (support >>> 56);
                for (int x = 1; x < 8; x++) {
                    keyBytes[x] = (byte) (support << x * 8 >>> 56);
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) cipher[1]).generateSecret(keySpec);
                ((Cipher) cipher[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipher[2]);
                final byte[] encString = TracingInputStream.encrypted[slot].getBytes("ISO-8859-1");
                // Cached so that later calls for this slot skip the cipher work.
                TracingInputStream.decrypted[slot] = decode(((Cipher) cipher[0]).doFinal(encString));
            }
            return TracingInputStream.decrypted[slot];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public int read() throws IOException {
        // Only the single-byte read is overridden; InputStream's bulk read methods fall back to
        // calling it once per byte.
        return this.delegate.read();
    }
    
    public TracingInputStream(final InputStream delegate, final TextureLocation location, final String origin) {
        super();
        // Every fragment's key below is this seed XORed with that site's own constants, so all
        // three depend on the class key.
        final long seed = key ^ (0xd012deb0175ceb0eL ^ 0xd012e07b2aa13bd2L);
        this.closed = false;
        this.delegate = delegate;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Captures the constructor's call stack as text so the warning shows where the unclosed
        // stream was opened.
        new Exception().printStackTrace(new PrintStream(output));
        // Message layout: fragment from site 2, location, fragment from site 1, origin, fragment
        // from site 0, then the stack trace.
        this.description = new StringBuilder(decryptSite2(-1018553153 ^ -1018537173, 0xc077b04e5009d7eaL ^ 0x947a764b77f2ca13L ^ seed)).append(location)
                .append(decryptSite1(321055365 ^ 321042986, 0x4f691768400e76ecL ^ 0x68b1c07383c37c2fL ^ seed)).append(origin)
                .append(decryptSite0(369549423 ^ 369524752, 0xde123e4a2d432caaL ^ 0xcaf995803b2d96baL ^ seed))
                .append(output.toString()).toString();
    }
    
    // Creates a call site whose first call resolves and binds the decrypted string.
    private static final CallSite bootstrapSite(final MethodHandles.Lookup handles, final String name, final MethodType type) {
        // Typed (int, long) String, as decryptType gives for all three decrypt sites.
        final MutableCallSite wrapper = new MutableCallSite(type);
        try {
            MethodHandle call = bootstrapConstantHandle();
            // Spreads the trailing Object[] into two separate parameters, one per call argument.
            call = call.asCollector(Object[].class, type.parameterCount());
            final Object[] data = new Object[3];
            data[0] = handles;
            data[1] = wrapper;
            data[2] = name;
            // Binds lookup, site and name as the first three arguments, leaving the two collected
            // ones open.
            call = MethodHandles.insertArguments(call, 0, data);
            // Adapts to the site type: the int and long are boxed to the Integer and Long that
            // bootstrapConstant unboxes, and the Object result is cast to String.
            call = MethodHandles.explicitCastArguments(call, type);
            // Until its first call rebinds it, the site runs bootstrapConstant.
            wrapper.setTarget(call);
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment895$trolmoment972").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), e);
        }
        return wrapper;
    }
    
    @Override
    public void close() throws IOException {
        // Closes the delegate on every call; closed only records that a close succeeded at least
        // once.
        this.delegate.close();
        this.closed = true;
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Warns only for streams never closed; the warning text carries the opener's stack trace.
        if (!this.closed) {
            ResourceResolver.getLogger().warn(this.description);
        }
        super.finalize();
    }
    
    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Cell 0 holds this site. The first caller links it through bootstrapSiteHandle, and a
     * LinkageError is stored so that later calls rethrow the same error instead of linking again.
     */
    private static String decryptSite0(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which the String cast and the
            // primitive arguments supply.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            // Rethrows whatever the site throws unchanged, checked or not.
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 1 caches the handle to the site bootstrap. Lookup failures are turned into
     * LinkageErrors by failure and cached as well.
     */
    private static MethodHandle bootstrapSiteHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TracingInputStream.class, "", bootstrapSiteType()), null);
            }
            catch (ReflectiveOperationException cause) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }
    
    private static MethodType bootstrapSiteType() {
        // Matches bootstrapSite's parameter and return types.
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType decryptType() {
        // Call type shared by all three decrypt sites: an int index and a long key seed, returning
        // String.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }
    
    /**
     * Same linking pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same linking pattern as decryptSite0, using cell 3.
     */
    private static String decryptSite2(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Cell 4 caches the handle to the constant-binding bootstrap, with the same failure caching as
     * bootstrapSiteHandle.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        MethodHandles.lookup().findStatic(TracingInputStream.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException cause) {
                linkage = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(cause));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }
    
    private static MethodType bootstrapConstantType() {
        // Matches bootstrapConstant's signature, which bootstrapSite then adapts.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    /**
     * Write-once cache of linked values or link failures, one cell per slot: 0, 2 and 3 for the
     * decrypt sites, 1 and 4 for the bootstrap handles.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        /**
         * When set, this takes precedence over value in get.
         */
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored entry. A thread that loses the race reads back
            // the winner, so all callers share one entry per cell.
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                // A stored link failure is rethrown on every access and never retried.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object site = bootstrap.invokeWithArguments(arguments);
                // Checks that the bootstrap returned a CallSite whose target type equals the
                // requested type; arguments[2] is that MethodType.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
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
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException original) {
            // A LinkageError cause is reused directly. Otherwise the exception type selects the
            // matching error, defaulting to IncompatibleClassChangeError.
            if (original.getCause() instanceof LinkageError) {
                return (LinkageError) original.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                error = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(original.getMessage());
            }
            // The new error's cause is the original's cause when it has one, otherwise the
            // original itself.
            error.initCause((original.getCause() == null) ? original : original.getCause());
            return error;
        }
        
        /**
         * Same rethrow pattern as the outer class, used by the decrypt sites.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
