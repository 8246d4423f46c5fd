/*
 * Builds a model from two 8×8×8 boxes and an optional 12×4×12 box, and passes them through nested
 * pose transforms when rendered. Each ModelPart receives a string fetched through a lazily linked
 * call site. The static initializer derives a seed and decrypts a packed table into strings.
 * decodeString later decrypts one entry a second time with a per-call key and caches the result in
 * decodedStrings. CallSiteLinkage keeps each linked handle, or the error from linking it, in a
 * shared slot so that linking happens at most once per slot.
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
import render.GlState;
import render.ModelPart;
import core.ReportedException;

public final class CrystalModel extends ModelBase 
{
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV spec, so a Cipher's
     * init/doFinal state is never shared between threads.
     */
    static private transient Map threadCache;
    /**
     * Entries after the first decryption layer; decodeString decrypts them again before use.
     */
    static private transient String[] strings;
    /**
     * Lazily filled cache, index for index with strings; a null slot means that entry has not been
     * decoded yet.
     */
    static private transient String[] decodedStrings;
    /**
     * While true, every check on it throws a NullPointerException (throw null), stopping the
     * surrounding work.
     */
    public static transient boolean abortFlag;
    static private transient long seed;
    private transient ModelPart core;
    private transient ModelPart shell;
    private transient ModelPart glow;

    static
    {
        try
        {
            // Computed once per class load; every key in the class is this seed XORed with a
            // constant, so changing it changes every derived key.
            seed = Bootstrap2.combine(0x2c610ed4a36c023bL ^ 0x97a72b246decbd8fL, 0x6cde387e4482cc0bL ^ 0xda15794250bf2fe0L, MethodHandles.lookup().lookupClass()).update(0x33db03ac7b0a4d08L ^ 0x33db67348999d9dcL);
            threadCache = new HashMap<>(13);
            long keyBits = seed ^ (0x9668885cfb79a832L ^ 0x9668dd9301412a7aL);
            // Decrypts the packed string table with a DES key derived from the seed.
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            // The key bytes are laid out big-endian: for n = 3, shifting left 24 and then unsigned
            // right 56 keeps bits 39..32 of keyBits.
            array[0] = (byte)(keyBits >>> 56);
            int n = 1;
            while (n < 8) {
                array[n] = (byte)(keyBits << n * 8 >>> 56);
                n++;
                if (abortFlag) {
                    throw null;
                }
            }
            instance.init(mode, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[3];
            int n2 = 0;
            final String packed = "";
            final int length = packed.length();
            // The first chunk is 16 chars long; each later chunk is preceded by one char whose
            // value is that chunk's length.
            int chunk = 16;
            int pos = -1;
            while (true) {
                pos++;
                final String part = packed.substring(pos, pos + chunk);
                int unusedMarker = -1;
                if (abortFlag) {
                    throw null;
                }
                // ISO-8859-1 maps each char 0–255 to exactly one byte, so the chars round-trip as
                // raw ciphertext bytes.
                final String string = decodeBytes(instance.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (abortFlag) {
                    throw null;
                }
                strings[n2++] = string;
                // Stops once the read position passes the end; otherwise the char at pos gives the
                // next chunk's length, and pos++ at the loop top skips over it.
                if ((pos += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(pos);
                if (abortFlag) {
                    throw null;
                }
            }
            CrystalModel.strings = strings;
            // Sized like strings so that one index is valid in both arrays.
            decodedStrings = new String[3];
            if (abortFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Rethrows the original Throwable unwrapped; the JVM then reports a non-Error as an
            // ExceptionInInitializerError and the class fails to load.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns a MutableCallSite whose target gathers all call arguments into one Object[]. It then
     * prepends lookup, the site itself and the name, and calls the handle from bootstrapHandle.
     * That handle can therefore relink the site on its first call.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector packs exactly methodType.parameterCount() trailing arguments into the
            // Object[] parameter.
            final MethodHandle asCollector = bootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = mutableCallSite;
            array[2] = s;
            // explicitCastArguments adapts the collected handle back to the call site's own type,
            // as setTarget requires.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), methodType));
        }
        catch (Exception detailMessage) {
            // The message carries the requested name and type so a failed link can be traced to
            // its site.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8405").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), detailMessage);
        }
        if (abortFlag) {
            throw null;
        }
        return mutableCallSite;
    }
    
    // Turns decrypted bytes back into characters using one-, two- and three-byte forms.
    private static final strictfp String decodeBytes(final byte[] array) {
        int i = 0;
        final int length = array.length;
        final char[] value = new char[length];
        int j = 0;
        while (j < length) {
            int n;
            // Lead bytes below 192, including 0x80–0xBF, become a char directly.
            if ((n = 255 & array[j]) < 192) {
                value[i++] = (char)n;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (n < 224) {
                final char c = (char)((char)(n & 31) << 6);
                j++;
                final char c2 = (char)(c | (char)(array[j] & 63));
                value[i++] = c2;
                if (abortFlag) {
                    throw null;
                }
            }
            else if (j < length - 2) {
                final char c = (char)((char)(n & 15) << 12);
                j++;
                final char c2 = (char)(c | (char)(array[j] & 63) << 6);
                j++;
                final char c3 = (char)(c2 | (char)(array[j] & 63));
                value[i++] = c3;
            }
            j++;
            if (abortFlag) {
                throw null;
            }
        }
        // i counts chars written, which can be fewer than the input bytes, so only that prefix is
        // kept.
        return new String(value, 0, i);
    }
    
    /**
     * Creates the core and shell boxes with 8×8×8 size and distinct texture offsets. glow is
     * created only when createGlow is true; otherwise the constructor returns early and glow stays
     * null, which render checks. The size argument is not read.
     */
    public CrystalModel(final float size, final boolean createGlow) 
    {
        super();
        long key = seed ^ (0x69686f638d1c62b0L ^ 0x69682c220c38a5e8L);
        final String[] check = FlowState.current();
        // Each linkedString call takes an int id and a long key that is XORed with the
        // seed-derived key, and decodeString turns these into a table index and a DES key.
        this.core = new ModelPart(this, linkedString0(-83025341 ^ -83015928, 0x9f3916cfed8eb1eL ^ 0x575df601ae25c134L ^ key));
        this.core.texOffset(0, 0).addBox(-4.0F, -4.0F, -4.0F, 8, 8, 8);
        this.shell = new ModelPart(this, linkedString1(-350796182 ^ -350799705, 0xecfa10cd9676726aL ^ 0xc17d7435d91743c4L ^ key));
        // Texture offset (32, 0) places the shell's texture beside the core's, which sits at (0,
        // 0).
        this.shell.texOffset(32, 0).addBox(-4.0F, -4.0F, -4.0F, 8, 8, 8);
        guarded: {
            try {
                if (check != null) {
                    break guarded;
                }
                if (!createGlow) {
                    return;
                }
            }
            catch (ReportedException ex) {
                // passThrough returns its argument unchanged, so the ReportedException propagates
                // as it was thrown.
                throw passThrough(ex);
            }
            try {
                if (abortFlag) {
                    throw null;
                }
                this.glow = new ModelPart(this, linkedString2(-430437252 ^ -430425946, 0xa58706fb0996cd2fL ^ 0xb7ebc2598198b697L ^ key));
            }
            catch (ReportedException ex) {
                throw passThrough(ex);
            }
            if (abortFlag) {
                throw null;
            }
        }
        this.glow.texOffset(0, 16).addBox(-6.0F, 0.0F, -6.0F, 12, 4, 12);
    }
    
    /**
     * Handles the first call through a site made by bootstrap. It decodes the string named by the
     * int and long arguments and relinks the site to a constant. It returns the decoded string.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String string = decodeString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, string);
        final Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        // dropArguments makes the constant accept and ignore the (int, long) pair, so later calls
        // through this site return the string without decoding again.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, parameterTypes));
        return string;
    }
    
    private static final strictfp ReportedException passThrough(final ReportedException ex) {
        return ex;
    }
    
    // Decrypts the string at the derived index once and caches it; ciphers are kept per thread.
    private static final strictfp String decodeString(final int id, final long key) {
        try {
            // The index comes from XORing id with the low bits of key and a fixed constant. It
            // must land within 0..2 because both tables hold three entries; anything else throws
            // and is rethrown.
            final int index = id ^ (int)(key & (0xac6640a23757060fL ^ 0xac6640a2375779f0L)) ^ (1324088015 ^ 1324061855);
            if (decodedStrings[index] == null) {
                Object[] array;
                cached: {
                    try {
                        // Boxed thread id used as the map key; a thread's first call builds its
                        // own cipher objects.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[])threadCache.get(threadId);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, array);
                    }
                    catch (Exception detailMessage) {
                        throw new RuntimeException(" /trolmoment8405", detailMessage);
                    }
                    if (abortFlag) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                int i = 1;
                while (i < 8) {
                    // Same big-endian byte layout as the static initializer, here applied to the
                    // per-call key.
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    i++;
                    if (abortFlag) {
                        throw null;
                    }
                }
                final DESKeySpec dkSpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)array[1]).generateSecret(dkSpec);
                ((Cipher)array[0]).init(2, secretKey, (IvParameterSpec)array[2]);
                // Second decryption layer: the entry stored by the static initializer is decrypted
                // again with this call's key and decoded.
                final byte[] bytes = CrystalModel.strings[index].getBytes("ISO-8859-1");
                CrystalModel.decodedStrings[index] = decodeBytes(((Cipher)array[0]).doFinal(bytes));
            }
            return CrystalModel.decodedStrings[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public strictfp void render(final Entity poseStack, final float time, final float angle, final float lift, final float yaw, final float pitch, final float partScale) {
        long key = seed ^ (0xf5b4816c70bb1a84L ^ 0xf5b4fe441875abe7L);
        final String[] check = FlowState.current();
        GlState.pushPose();
        GlState.scale(2.0F, 2.0F, 2.0F);
        GlState.translate(0.0F, -0.5F, 0.0F);
        ModelPart modelPart;
        guarded: {
            noGlow: {
                try {
                    modelPart = this.glow;
                    if (check != null) {
                        break guarded;
                    }
                    // A null glow (createGlow was false) skips only the glow step; the rotations
                    // and the core still follow.
                    if (modelPart == null) {
                        break noGlow;
                    }
                }
                catch (ReportedException ex) {
                    throw passThrough(ex);
                }
                try {
                    if (abortFlag) {
                        throw null;
                    }
                    this.glow.scale(partScale);
                }
                catch (ReportedException ex) {
                    throw passThrough(ex);
                }
                if (abortFlag) {
                    throw null;
                }
            }
            // angle turns the following parts about the Y axis, and lift raises them above the 0.8
            // base height.
            GlState.mulPose(angle, 0.0F, 1.0F, 0.0F);
            GlState.translate(0.0F, 0.8F + lift, 0.0F);
            GlState.mulPose(60.0F, 0.7071F, 0.0F, 0.7071F);
            modelPart = this.core;
        }
        modelPart.scale(partScale);
        final float x = 0.875F;
        // Each 0.875 step compounds: against the 2.0 base, the second core pass sits at 1.75 and
        // the shell at 2.0 × 0.875 × 0.875 = 1.53125.
        GlState.scale(x, x, x);
        GlState.mulPose(60.0F, 0.7071F, 0.0F, 0.7071F);
        GlState.mulPose(angle, 0.0F, 1.0F, 0.0F);
        this.core.scale(partScale);
        GlState.scale(x, x, x);
        GlState.mulPose(60.0F, 0.7071F, 0.0F, 0.7071F);
        GlState.mulPose(angle, 0.0F, 1.0F, 0.0F);
        this.shell.scale(partScale);
        // Pops the pose pushed at entry so that none of these transforms leak to later rendering.
        GlState.popPose();
    }
    
    /**
     * Generic sneaky throw: T is inferred as an unchecked type, so checked exceptions escape
     * without a throws clause. Callers write "throw rethrow(t)" so the compiler treats that path
     * as ending, although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Finds, once, a static method of this class with bootstrapType's signature and keeps it in
     * slot 0. A lookup failure is kept too, so every later call rethrows the same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(CrystalModel.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException t) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }
    
    /**
     * (Lookup, MutableCallSite, String, Object[]) -> Object, the shape bootstrapConstant has.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * Links slot 1's call site on first use, then calls its current target with (int, long).
     * invokeExact needs stringType's exact types, which the declared parameters and the String
     * cast supply.
     */
    private static String linkedString0(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Slot 2 holds a handle to a static method shaped (Lookup, String, MethodType) -> CallSite,
     * the signature bootstrap has.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(CrystalModel.class, "", linkType()), null);
            }
            catch (ReflectiveOperationException t) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }
    
    private static MethodType linkType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }
    
    /**
     * (int, long) -> String, the type every linkedString site must have for invokeExact to
     * succeed.
     */
    private static MethodType stringType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * Same as linkedString0, but with its own slot 3 and therefore its own call site.
     */
    private static String linkedString1(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same as linkedString0, using slot 4.
     */
    private static String linkedString2(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * An immutable holder of either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Slots: 0 is the bootstrap handle, 2 is the link handle, and 1, 3 and 4 are the three
         * string call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only into an empty slot, so when threads race the first entry wins
         * and every caller gets that same stored entry.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }
        
        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way
         * instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type. Errors pass through as they are; any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite callSite = (CallSite)invokeWithArguments;
                if (callSite.getTarget().type().equals(array[2])) {
                    return callSite;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle taking at least two parameters with a Lookup first. It invokes the
         * handle with the given arguments and passes the result through identity of the class in
         * array[2], which casts it to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective failure into the matching LinkageError subtype. It uses the
         * exception's own LinkageError cause when one exists and falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause points at the underlying exception when there is one, and otherwise at the
            // reflective exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked rethrow as rethrow, used by the linkedString methods for whatever
         * invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
