/*
 * Turns a type descriptor into a pair of strings, each produced by decrypting an entry of a static
 * DES-encrypted table. The static initializer derives an 8-byte key from the seed, decrypts
 * length-prefixed chunks of two source strings into decodedStrings, then resolves key through
 * decodeSite0. Each decodeSiteN lazily links a MutableCallSite whose first call runs
 * bootstrapConstant, which decrypts one table entry through decodeString and then rebinds the site
 * to return that string as a constant. LinkageCell slots remember each linked handle or call site,
 * or the LinkageError from linking it, so a failure is rethrown on every later call instead of
 * being retried.
 */
package __;
import unresolved.desstringdecoder.StringPairResolver;
import unresolved.desstringdecoder.ResolverRegistry;
import unresolved.desstringdecoder.StringPair;
import unresolved.desstringdecoder.TypeInfo;
import unresolved.desstringdecoder.TypeUtil;

import common.Bootstrap2;
import common.FlowException;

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

final class DesStringDecoder implements StringPairResolver {
    // When set, every guarded point throws a NullPointerException.
    public static transient boolean tamperFlag;
    transient ResolverRegistry owner;
    /**
     * Set at the end of static initialization to the string returned by decodeSite0.
     */
    private transient static String key;
    /**
     * Holds the five entries produced by the first decryption pass; decodeString decrypts an entry
     * a second time with a key taken from its hash, reading the entry back as ISO-8859-1 bytes.
     */
    private transient static String[] decodedStrings;
    /**
     * Second-layer plaintexts, indexed like decodedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private transient static String[] cachedStrings;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so a Cipher
     * instance, which holds state between init and doFinal, is reused only on the thread that
     * created it.
     */
    private transient static Map threadCipherCache;
    /**
     * Computed once by Bootstrap2 from constants and this class; the static initializer and
     * resolve each XOR it with a constant to get their key material.
     */
    private transient static long seed = Bootstrap2.combine(0x6ba5f6fa32bf1bfL ^ 0xd1031b3289d6635fL,
            0xa380614842b1b244L ^ 0x5b1912601ced10d4L, MethodHandles.lookup().lookupClass())
            .update(0xbc2bc87289a144c0L ^ 0xbc2bb32b3aa9c31cL);

    DesStringDecoder(final ResolverRegistry owner) {
        this.owner = owner;
    }

    // Decrypts the encrypted string table in two passes, one per source string.
    static {
        // Must exist before any decodeString call, and the call to decodeSite0 at the end of this
        // block already triggers one.
        threadCipherCache = new HashMap<>(13);
        long localSeed = seed ^ (0x31f4d750123bc4b0L ^ 0x31f4fcc33a688f10L);
        try {
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top 8 bits, and for i of 1 or more,
            // shifting left by 8*i and then unsigned right by 56 isolates byte i; a seed of
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte)(localSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(localSeed << i * 8 >>> 56);
                if (tamperFlag) {
                    throw null;
                }
            }
            // The 8-byte zero IV matches the DES block size; the cipher mode comes from the
            // constant expression.
            cipher.init((int)((long)-146830367L ^ -146830365), factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Both passes fill this array through the running index i, so together they can store
            // at most five chunks; a sixth throws ArrayIndexOutOfBoundsException, which the catch
            // below rethrows.
            final String[] chunks = new String[5];
            int i = 0;
            final String encryptedKey = "";
            int n = "".length();
            int len = 32;
            // The first chunk is 32 chars, and each later chunk is preceded by one char whose code
            // is its length; starting at -1 makes the increment land on 0 first and then skip each
            // length char. For example, the first chunk is [0,32), then the char at 32 gives the
            // length L and the next chunk is [33,33+L).
            int startPos = -1;
            while (true) {
                startPos += 1;
                final String encryptedChunk = encryptedKey.substring(startPos, startPos + len);
                if (tamperFlag) {
                    throw null;
                }
                // Chunk chars map one-to-one to bytes through ISO-8859-1, are decrypted, and are
                // turned back into text by bytesToString; intern makes equal results share one
                // instance.
                String decrypted = bytesToString(cipher.doFinal(encryptedChunk.getBytes("ISO-8859-1"))).intern();
                chunks[i++] = decrypted;
                // The loop ends once the position after the current chunk reaches the source
                // length.
                if ((startPos += len) < n) {
                    len = encryptedKey.charAt(startPos);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                else {
                    break;
                }
            }
            // The second source uses the same format; len and startPos are reset, but i is not, so
            // its chunks follow those of the first source.
            final String encryptedData = "";
            n = encryptedData.length();
            len = 32;
            startPos = -1;
            while (true) {
                startPos += 1;
                final String encryptedChunk = encryptedData.substring(startPos, startPos + len);
                if (tamperFlag) {
                    throw null;
                }
                String decrypted = bytesToString(cipher.doFinal(encryptedChunk.getBytes("ISO-8859-1"))).intern();
                chunks[i++] = decrypted;
                if ((startPos += len) < n) {
                    len = encryptedData.charAt(startPos);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                else {
                    break;
                }
            }
            // Assigned only after both passes finish, so decodeString never sees a partly filled
            // table.
            decodedStrings = chunks;
            // Same size as chunks, so an id that is valid for one array is valid for the other.
            cachedStrings = new String[5];
            // This goes through the call-site path, so bootstrapHandle, constantHandle and
            // decodeString must already work during class initialization.
            key = decodeSite0((int)((long)1141780255 ^ 1141790705), 0xee10d39f8f400f2dL ^ 0xaa5ea9b98b91eedeL ^ localSeed);
            if (tamperFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // sneakyThrow rethrows the original throwable without wrapping; if it is not an Error,
            // the JVM surfaces it as ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Links slot 0 lazily with the bootstrap handle and the (int, long) to String type. A
     * LinkageError, including BootstrapMethodError from site, is stored, so later calls rethrow
     * it. invokeExact requires the static argument and return types to match decodeType exactly.
     */
    private static String decodeSite0(int id, long hash) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hash);
        }
        catch (Throwable thrown) {
            // Rethrows the invocation's throwable unchanged, checked or not.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the static bootstrap method; a ReflectiveOperationException is
     * turned into a matching LinkageError by failure and stored.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Same shape as an invokedynamic bootstrap: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType((Class<?>) CallSite.class, types);
    }

    private static MethodType decodeType() {
        Class<?>[] types = new Class<?>[] { int.class, long.class };
        return MethodType.methodType((Class<?>) String.class, types);
    }

    /**
     * Slot 2 caches the handle that becomes the first target of every call site.
     */
    private static MethodHandle constantHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, the parameter list of
     * bootstrapConstant.
     */
    private static MethodType constantType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType((Class<?>) Object.class, types);
    }

    /**
     * asCollector gathers the call's own two arguments into the trailing Object[]. insertArguments
     * then binds the lookup, the site itself and the name. explicitCastArguments adapts the result
     * to the site's (int, long) to String type, boxing the arguments and casting the return. Any
     * failure is wrapped with the name and type in its message.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite cs = new MutableCallSite(type);
        try {
            final MethodHandle mh = constantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arr = { lookup, cs, name };
            cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, 0, arr), type));
        }
        catch (Exception e) {
            throw new RuntimeException("" + "" + name + "" + type.toString(), e);
        }
        if (tamperFlag) {
            throw null;
        }
        return cs;
    }

    // Decodes once, then rebinds the call site to a constant handle.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite cs, final String name, final Object[] stuff) {
        // The arguments arrive boxed from the collector, so they are unboxed back to int and long
        // here.
        final int idx = (int)stuff[0];
        final long hash = (long)stuff[1];
        final String decodedValue = decodeString(idx, hash);
        final MethodHandle mh = MethodHandles.constant(String.class, decodedValue);
        final Class<?>[] dropped = new Class<?>[] { int.class, long.class };
        // Later calls through this site return the constant and ignore both arguments, so each
        // site decrypts only once; this first call returns decodedValue directly.
        cs.setTarget(MethodHandles.dropArguments(mh, 0, dropped));
        return decodedValue;
    }

    private static final strictfp String decodeString(final int index, final long hash) {
        // The slot comes from XOR-ing index with the masked low bits of hash and then with a
        // constant; a result outside 0 to 4 throws ArrayIndexOutOfBoundsException, which
        // sneakyThrow rethrows.
        final int id = (index ^ (int)(hash & (0xc9c98258173d3d4eL ^ 0xc9c98258173d42b1L))) ^ (int)((long)-533937314L ^ -533939245);
        try {
            if (cachedStrings[id] == null) {
                Object[] threadOther;
                cacheLookup: {
                    try {
                        // Looks up this thread's Cipher, SecretKeyFactory and IV triple, creating
                        // and storing one on the thread's first miss; the constant expressions
                        // below index into that triple.
                        final Long threadId = Thread.currentThread().getId();
                        threadOther = (Object[]) threadCipherCache.get(threadId);
                        if (threadOther != null) {
                            break cacheLookup;
                        }
                        DesStringDecoder.threadCipherCache.put(threadId, threadOther =
                                new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"),
                                        new IvParameterSpec(new byte[8]) });
                    }
                    catch (Exception e) {
                        throw new RuntimeException("", e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // Derives the key from hash in the same big-endian way as the static initializer,
                // so the key depends on the hash each call site passes.
                keyBytes[0] = (byte)(hash >>> 56);
                for (int j = 1; j < 8; ++j) {
                    keyBytes[j] = (byte)(hash << j * 8 >>> 56);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) threadOther[(int)((long)-230866921L ^ -230866922)]).generateSecret(spec);
                ((Cipher) threadOther[(int)((long)-646601704L ^ -646601704)]).init((int)((long)170634923L ^ 170634921),
                        secretKey, (IvParameterSpec)threadOther[(int)((long)-754359855L ^ -754359853)]);
                // Converts each char back to one byte with ISO-8859-1 before the second
                // decryption.
                final byte[] encryptedBytes = decodedStrings[id].getBytes("ISO-8859-1");
                cachedStrings[id] = bytesToString(((Cipher) threadOther[(int)((long)308107131L ^ 308107131)]).doFinal(encryptedBytes));
            }
            // A hit skips all cipher work.
            return cachedStrings[id];
        }
        catch (Throwable undeclared2) {
            throw sneakyThrow(undeclared2);
        }
    }

    // Custom UTF-8-like decoding: bytes below 192 map directly to chars.
    private static final strictfp String bytesToString(final byte[] bytes) {
        // Each char consumes one to three bytes, so bytes.length chars are enough, and charIndex
        // trims the unused tail.
        char[] chars = new char[bytes.length];
        int charIndex = 0;
        for (int i = 0; i < bytes.length; ++i) {
            int b = bytes[i] & 0xFF;
            if (b < 192) {
                chars[charIndex++] = (char)b;
                if (tamperFlag) {
                    throw null;
                }
            }
            else if (b < 224) {
                // Two-byte form: the low 5 bits of the lead byte shifted left by 6, plus the low 6
                // bits of the next byte; 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9. A lead byte in the
                // last position makes the read past the array throw
                // ArrayIndexOutOfBoundsException.
                char c = (char)((char)(b & 31) << 6);
                c |= (char)(bytes[++i] & 63);
                chars[charIndex++] = c;
                if (tamperFlag) {
                    throw null;
                }
            }
            else if (i < bytes.length - 2) {
                char c2 = (char)((char)(b & 15) << 12);
                c2 |= (char)(bytes[++i] & 63) << 6;
                chars[charIndex++] = (char)(c2 | (char)(bytes[++i] & 63));
            }
            if (tamperFlag) {
                throw null;
            }
        }
        return new String(chars, 0, charIndex);
    }

    /**
     * The cast erases to Throwable, so a checked throwable escapes without being declared; the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }

    @Override
    public strictfp StringPair resolve(final TypeInfo classType) {
        final long hash = (long)seed ^ (long)(0x726bc64fcb793449L ^ 0x726bc6b4c269fd4cL);
        StringPair result;
        try {
            if (TypeUtil.matches(classType.getDescriptor())) {
                result = new StringPair(decodeSite1((int)((long)-1743947522L ^ -1743949864),
                        0x946088fdcafc9265L ^ 0xe5615ac296be9efaL ^ (long)hash),
                        decodeSite2((int)((long)-86548288L ^ -86553353),
                                0xc0545cd57ac25041L ^ 0x9c08cb7ee31167caL ^ (long)hash));
                if (tamperFlag) {
                    throw null;
                }
                return result;
            }
        }
        catch (FlowException e) {
            throw identity(e);
        }
        return new StringPair(decodeSite3((int)((long)-1711377256L ^ -1711377673),
                0xdb815e80c85ffc7cL ^ 0xb2d747e4be1661a9L ^ (long)hash),
                decodeSite4((int)((long)-1682411501L ^ -1682420584), 0xfad2fa0624aa0958L ^ 0xd95f354158862e68L ^ (long)hash));
    }

    /**
     * Same lazy linking as decodeSite0, but in slot 3; each decodeSiteN owns its own slot, so a
     * failure in one site is not stored for the others.
     */
    private static String decodeSite1(int id, long hash) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hash);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static final strictfp FlowException identity(final FlowException exception) {
        return exception;
    }

    /**
     * Links and calls through slot 4.
     */
    private static String decodeSite2(int id, long hash) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hash);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Links and calls through slot 5.
     */
    private static String decodeSite3(int id, long hash) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hash);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Links and calls through slot 6.
     */
    private static String decodeSite4(int id, long hash) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hash);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Immutable record of either a linked value or the LinkageError raised while linking it.
     */
    private static final class LinkageCell {
        /**
         * Slots 0 and 3 to 6 hold call sites; slots 1 and 2 hold method handles.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first stored cell win when threads race; a losing thread discards
         * its own cell and returns the stored one, so all threads share one outcome.
         */
        static LinkageCell keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every access rather than relinking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with the lookup, name and type, then checks that the result
         * is a CallSite whose target type equals args[2], the requested type; Errors pass through
         * and other throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first, invokes it, then
         * passes the value through an identity handle of the Class in args[2], which casts it to
         * that type.
         */
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object value = handle.invokeWithArguments(args);
                final Class<?> returnType = (Class<?>) args[2];
                return MethodHandles.identity((Class) returnType).invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a cause that is already a LinkageError as it is. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, and anything else to IncompatibleClassChangeError, with the original's cause, or
         * the exception itself, as the cause.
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, keeping the throwable's own type.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable problem) throws T {
            throw (T) problem;
        }
    }
}
