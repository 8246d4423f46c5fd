/*
 * Wraps a Sprite's width and height with a scale factor and a limit, and reports scaled sides
 * clipped through SizeUtil.fit; the flipped flag swaps which side each getter reports. Instances
 * sort by descending scaled sides, then by sprite name. The static initializer derives a key from
 * seed, decrypts a table into encodedStrings, and must finish before any text is decoded. Text for
 * label and toString is fetched through call sites cached in CallSiteLinker cells; each site
 * decodes one slot of encodedStrings with its own key, memoizes it in decodedCache, then rebinds
 * itself to return that constant.
 */
package app;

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
import render.Sprite;

/**
 * Comparable is raw, so compareTo takes Object and casts it; passing any other type throws
 * ClassCastException.
 */
public final class SizeUtil$ScaledSize implements Comparable {

    /**
     * Holds the sprite height set by the constructor, while sizeB holds the width; scaledA and
     * scaledB pick between them according to flipped.
     */
    private transient int sizeA;
    /**
     * Set once at class init; each decoding method XORs it with its own constant to form the
     * keyBase whose bytes become the DES key.
     */
    private static transient long seed;
    /**
     * Maps a thread id to an Object[3] of cipher, key factory and IV, so each thread reuses its
     * own cipher objects in decodeString.
     */
    private static transient Map cipherCache;
    private static transient String label;
    /**
     * Filled lazily by decodeString, one slot per entry of encodedStrings, so each entry is
     * decrypted at most once while its slot stays set.
     */
    private static transient String[] decodedCache;
    private transient Sprite source;
    public static transient boolean disabled;
    private transient int limit;
    /**
     * Holds text from the first decryption pass, which decodeString decrypts a second time with a
     * key taken from the caller's keyBase.
     */
    private static transient String[] encodedStrings;
    /**
     * Starts at 1.0 in the constructor and changes only through setScale.
     */
    private transient float scale;
    private transient int sizeB;
    private transient boolean flipped;


    static {
        try {
            // Must run first, because keyBase and every later key are derived from seed.
            seed = Bootstrap2.combine(0xDA5840A3DFFC1B2AL, 0x9441DC3E45F4D9FAL, MethodHandles.lookup().lookupClass()).update(0x3089184BF83L);
            cipherCache =  new HashMap(13);

            String STRING_BLOB = "";

            long keyBase = seed ^ 0x7FE13306D6A1L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            int mode = 2;

            SecretKeyFactory secretKey = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];

            // Packs keyBase big-endian: the left shift moves byte i to the top and the unsigned
            // shift by 56 isolates it, so 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte)(keyBase >>> 56);
            for (int i = 1; i < 8; i++)  {
                keyBytes[i] = (byte)(keyBase << (8 * i) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey2 = secretKey.generateSecret(keySpec);
            cipher.init(mode, secretKey2, new IvParameterSpec(new byte[8]));

            // The loop stores one string per chunk, so the two blobs together may hold at most
            // four chunks.
            encodedStrings = new String[4];
            decodedCache = new String[4];

            // Two blobs are read chunk by chunk; the first chunk is 32 chars, each later one is prefixed by its length.
            int i = 0;
            // Starts at -1 because the loop increments before reading: the first chunk covers 0 to
            // 32, then index lands on 32, where the next length char is read, and the increment
            // skips that char.
            int index = -1;
            int blobLength = STRING_BLOB.length();
            int order = 32;
            boolean lastBlob = false;
            while (true) {
                index++;
                byte[] $ = STRING_BLOB.substring(index, index + order).getBytes("ISO-8859-1");
                // Interning makes equal decrypted strings share one instance.
                String decoded = bytesToString(cipher.doFinal($)).intern();
                encodedStrings[i++] = decoded;
                index += order;
                if (index < blobLength) {
                    // The char code itself is the byte length of the next chunk.
                    order = STRING_BLOB.charAt(index);
                } else if (!lastBlob) {
                    STRING_BLOB = "";
                    blobLength = STRING_BLOB.length();
                    order = 32;
                    index = -1;
                    lastBlob = true;
                } else {
                    break;
                }
            }

            // Goes through call-site cell 0, so this is the first use of the linking path below.
            label = decodeLabel(3766, 0x5E976328AA49B471L ^ keyBase);
        } catch (Throwable t) { throw rethrow(t); }
    }


    @Override
    public strictfp  String toString() {
        long keyBase = seed ^ 0x283B6DD546E4L;
        // Produces head, width, middle, height, separator, sprite name and a closing brace, with
        // the three decoded pieces from cells 4, 3 and 2.
        return new StringBuilder(decodeHead(4493, 0x0923264FDAC03B0EL ^ keyBase)).append(sizeB).append(decodeMiddle(25704, 0x076F503639B5CEE9L ^ keyBase)).append(sizeA).append(decodeSeparator(22321, 0x0AD1BB6F582F7DB1L ^ keyBase)).append(source.getName()).append('}').toString();
    }

    /**
     * Returns the height times scale unless flipped, when it uses the width; the cast truncates
     * toward zero, so height 101 at scale 0.5 gives 50 before fit.
     */
    public strictfp int scaledA() {
        long keyBase = seed ^ 0x30685B6C9B2L;
        if (flipped) {
            return SizeUtil.fit((int)(sizeB * scale), limit);
        }
        return SizeUtil.fit((int)(sizeA * scale), limit);
    }

    @Override
    public strictfp int compareTo(Object that) {
        return compareWith((SizeUtil$ScaledSize)that);
    }

    /**
     * Mirror of scaledA: width unless flipped, height when flipped.
     */
    public strictfp int scaledB() {
        long keyBase = seed ^ 0x25BF18682875L;
        if (flipped) {
            return SizeUtil.fit((int)(sizeA * scale), limit);
        }
        return SizeUtil.fit((int)(sizeB * scale), limit);
    }

    public strictfp Sprite getSource() {
        return source;
    }

    /**
     * Runs on the first call through a site; it decodes once, then sets the site to a constant
     * handle that ignores the int and long arguments, so later calls skip decryption.
     */
    private static final strictfp Object constantBootstrap(final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] args) {
        String constant = decodeString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        MethodHandle target = MethodHandles.constant(String.class, constant);
        site.setTarget(MethodHandles.dropArguments(target, 0, new Class[] { int.class, long.class }));
        return constant;
    }

    /**
     * The slot is index XOR the low 15 bits of keyBase XOR 30877 and must fall in 0 to 3,
     * otherwise the array access throws.
     */
    private static final strictfp String decodeString(int index, long keyBase) {
        try {
            int cryptIndex = index ^ (int)(keyBase & 0x7FFFL) ^ 30877;
            if (decodedCache[cryptIndex] == null) {
                Object[] cipherBundle = null;
                try {
                    // Keyed by thread id so concurrent callers do not share one Cipher instance.
                    Long threadId = Thread.currentThread().getId();
                    cipherBundle = (Object[]) cipherCache.get(threadId);
                    if (cipherBundle == null) {
                        cipherBundle = new Object[3];
                        cipherBundle[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherBundle[1] = SecretKeyFactory.getInstance("DES");
                        cipherBundle[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, cipherBundle);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment1920$trolmoment972", e);
                }
                // Same big-endian key layout as the static initializer, but built from the
                // caller's keyBase.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keyBase >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(keyBase << i * 8 >>> 56);
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey2 = ((SecretKeyFactory)cipherBundle[1]).generateSecret(keySpec);
                ((Cipher)cipherBundle[0]).init(2, secretKey2, (IvParameterSpec)cipherBundle[2]);
                byte[] $ = encodedStrings[cryptIndex].getBytes("ISO-8859-1");
                decodedCache[cryptIndex] = bytesToString(((Cipher)cipherBundle[0]).doFinal($));
            }
            return decodedCache[cryptIndex];
        } catch (Throwable t) { throw rethrow(t); }
    }

    /**
     * Decodes a UTF-8 style byte stream to chars: bytes below 192 map straight to chars 0 to 191,
     * 192 to 223 begin two-byte forms, and higher bytes begin three-byte forms.
     */
    private static final strictfp String bytesToString(byte[] bytes) {
        int outIdx = 0;
        char[] outChars = new char[bytes.length];

        for (int bytesIdx = 0, bytesLength = bytes.length; bytesIdx < bytesLength; ++bytesIdx) {
            int unsignedByte = bytes[bytesIdx] & 0xFF;
            if (unsignedByte < 192) {
                outChars[outIdx++] = (char)unsignedByte;
            } else if (unsignedByte < 224) {
                int byte1 = unsignedByte;
                int byte2 = bytes[++bytesIdx];
                // Example: bytes C3 A9 give (3 << 6) | 0x29 = 0xE9; masking with 63 also clears
                // the sign extension of byte2.
                char theChar = (char)((byte1 & 31) << 6 | byte2 & 63);
                outChars[outIdx++] = theChar;
            } else if (bytesIdx < bytesLength - 2) {
                int byte1 = unsignedByte;
                int byte2 = bytes[++bytesIdx];
                int byte3 = bytes[++bytesIdx];
                char theChar = (char)((byte1 & 15) << 12 | (byte2 & 63) << 6 | byte3 & 63);
                outChars[outIdx++] = theChar;
            }
        }
        // outIdx can be less than the byte count since multi-byte forms yield one char.
        return new String(outChars, 0, outIdx);
    }

    /**
     * Initial target is constantBootstrap with caller, site and name bound in front and the call's
     * own arguments gathered into an Object[]; explicitCastArguments then adapts that handle to
     * the site's type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            MethodHandle boundBootstrap = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] $ = new Object[] { caller, callSite, name };
            MethodHandle realTarget = MethodHandles.insertArguments(boundBootstrap, 0, $);
            realTarget = MethodHandles.explicitCastArguments(realTarget, type);
            callSite.setTarget(realTarget);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1920$trolmoment972").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        return callSite;
    }

    /**
     * Leaves scale unchanged when either side already fits; otherwise the smaller side is scaled
     * to newLimit, so width 400, height 200 and newLimit 100 give scale 0.5.
     */
    public strictfp  void setScale(int newLimit) {
        long keyBase = seed ^ 0x6799E88654B4L;
            if (sizeB <= newLimit) {
                return;
            }
            if (sizeA <= newLimit) {
                return;
            }
            scale = newLimit / (float)Math.min(sizeB, sizeA);
    }

    public strictfp  void toggle() {
        long keyBase = seed ^ 0x627FA0907FDL;
        flipped = !flipped;
    }

    /**
     * phi is read at once, so it must be non-null; flipped starts true when the fitted height
     * exceeds the fitted width, making scaledA report the width.
     */
    public SizeUtil$ScaledSize(Sprite phi, int limit) {
        long keyBase = seed ^ 0x665436B88B16L;
        this.scale = 1.0F;
        this.source = phi;
        sizeB = phi.getWidth();
        sizeA = phi.getHeight();
        this.limit = limit;
        flipped = (SizeUtil.fit(sizeA, limit) > SizeUtil.fit(sizeB, limit));
    }

    public strictfp boolean isFlipped() {
        return flipped;
    }

    /**
     * Without flags, a larger scaledA sorts first (50 against 40 returns -1), then a larger
     * scaledB; a null name sorts before a non-null one, two null names compare equal, and two
     * non-null names use natural String order.
     */
    public strictfp int compareWith(SizeUtil$ScaledSize that) {
        long keyBase = seed ^ 0x39983E1453BFL;
        String[] rip = FlowState.current();
        // With flags present only the first scaled size decides the order.
        if (rip != null) {
            if (scaledA() >= that.scaledA()) {
                return -1;
            }
        } else {
            if (scaledA() != that.scaledA()) {
                return (scaledA() >= that.scaledA()) ? -1 : 1;
            }
            if (scaledB() != that.scaledB()) {
                return (scaledB() >= that.scaledB()) ? -1 : 1;
            }
            if (source.getName() == null) {
                return (that.source.getName() != null) ? -1 : 0;
            }
            return source.getName().compareTo(that.source.getName());
        }
        return 1;
    }

    /**
     * The unchecked cast to T lets a checked Throwable be rethrown without a throws clause;
     * callers write throw rethrow(t) only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on first use from the handle in targetHandle; a LinkageError is stored too, so
     * later calls rethrow it instead of retrying.
     */
    private static String decodeLabel(int paramIndex, long paramName) {
        CallSiteLinker sc = CallSiteLinker.cells.get(0);
        if (sc == null) {
            try {
                sc = CallSiteLinker.keep(0, CallSiteLinker.site(targetHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                sc = CallSiteLinker.keep(0, null , e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that decodeType builds and the
            // cast to String supplies.
            return (String) ((CallSite) sc.get()).getTarget().invokeExact(paramIndex, paramName);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Caches in cell 1 the static handle of bootstrapType, which every decoding site is linked
     * through; lookup failures become stored LinkageErrors.
     */
    private static MethodHandle targetHandle() {
        CallSiteLinker sc = CallSiteLinker.cells.get(1);
        if (sc == null) {
             try {
                 sc = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SizeUtil$ScaledSize.class, "", bootstrapType()), null);
             } catch (ReflectiveOperationException e) {
                 sc = CallSiteLinker.keep(1, null , CallSiteLinker.failure(e));
             } catch (LinkageError e) {
                 sc = CallSiteLinker.keep(1, null , e);
             }
        }
        return (MethodHandle) sc.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Same linking as decodeLabel, using cell 2.
     */
    private static String decodeSeparator(int paramIndex, long paramName) {
        CallSiteLinker sc = CallSiteLinker.cells.get(2);
        if (sc == null) {
            try {
                sc = CallSiteLinker.keep(2, CallSiteLinker.site(targetHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                sc = CallSiteLinker.keep(2, null , e);
            }
        }
        try {
            return (String) ((CallSite) sc.get()).getTarget().invokeExact(paramIndex, paramName);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Same linking as decodeLabel, using cell 3.
     */
    private static String decodeMiddle(int paramIndex, long paramName) {
        CallSiteLinker sc = CallSiteLinker.cells.get(3);
        if (sc == null) {
            try {
                sc = CallSiteLinker.keep(3, CallSiteLinker.site(targetHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                sc = CallSiteLinker.keep(3, null , e);
            }
        }
        try {
            return (String) ((CallSite) sc.get()).getTarget().invokeExact(paramIndex, paramName);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Same linking as decodeLabel, using cell 4.
     */
    private static String decodeHead(int paramIndex, long paramName) {
        CallSiteLinker sc = CallSiteLinker.cells.get(4);
        if (sc == null) {
            try {
                sc = CallSiteLinker.keep(4, CallSiteLinker.site(targetHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                sc = CallSiteLinker.keep(4, null , e);
            }
        }
        try {
            return (String) ((CallSite) sc.get()).getTarget().invokeExact(paramIndex, paramName);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Caches in cell 5 the handle matching constantType, the shape of constantBootstrap, which
     * bootstrap binds into each new site.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinker sc = CallSiteLinker.cells.get(5);
        if (sc == null) {
             try {
                 sc = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(SizeUtil$ScaledSize.class, "", constantType()), null);
             } catch (ReflectiveOperationException e) {
                 sc = CallSiteLinker.keep(5, null , CallSiteLinker.failure(e));
             } catch (LinkageError e) {
                 sc = CallSiteLinker.keep(5, null , e);
             }
        }
        return (MethodHandle) sc.get();
    }

    private static MethodType constantType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    /**
     * Holds either a linked value or the LinkageError that stopped it, one per cell.
     */
    private static final class CallSiteLinker {

        /**
         * Six cells: 0 for label, 1 for the bootstrap handle, 2 to 4 for the toString pieces, 5
         * for the constant handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int paramIndex, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; losing threads get the stored cell
            // back, so every caller sees one result per index.
            cells.compareAndSet(paramIndex, null, new CallSiteLinker(value, error));
            return cells.get(paramIndex);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals the requested type in args[2]; non-Error throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                   throw new BootstrapMethodError();
                }
                Object result = handle.invokeWithArguments(args);
                result = MethodHandles.identity((Class<?>) args[2]).invoke(result);
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as is; otherwise it maps the exception to the matching
         * Error, so NoSuchMethodException becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error =  new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used by the decoding methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
}
