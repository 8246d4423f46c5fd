/*
 * Region wraps a quad's packed vertex ints with a count, a Direction and a Sprite that is worked
 * out lazily. The constructors and data() convert the array to the 28-int or 56-int layout picked
 * by Util.extended(). projection() chooses a sprite from the centre of the four UV pairs, and
 * build() caches a copy whose UVs are remapped through that sprite. accept hands the visitor and
 * this region to Reflector.dispatch. The labels in toString come from a DES-encrypted string
 * table, reached through call sites that are linked lazily and memoised in LinkageCell slots.
 */
package __;

import game.Direction;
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

public class Region
    implements VertexProducer {

    /**
     * Every key below is this seed XORed with a constant, so any change to the combine or update
     * inputs changes every derived key at once.
     */
    private static transient long seed = Bootstrap2.combine(0x337E24D49801B1AAL, 0xCEDF8136569E3198L, MethodHandles.lookup().lookupClass()).update(0x63571293FE39L);

    /**
     * Four equal vertex blocks laid end to end. init only converts lengths of exactly 28 or 56 and
     * leaves any other length as it is.
     */
    protected transient int[] data;
    /**
     * A value of -1 means no count, as hasCount reports.
     */
    protected transient int count;
    protected transient Direction transform;
    /**
     * Stays null until the second constructor sets it or projection() computes it from data().
     */
    private transient Sprite projection = null;
    /**
     * build() fills this once, and every later call returns the same array.
     */
    private transient int[] cached = null;

    // Per-thread DES cipher, key factory and IV used to decrypt the string table.
    private static transient Map ciphers = new HashMap<>(13);
    /**
     * Decrypted entries are cached here by the same index as encrypted, both sized 5.
     */
    private static transient String[] decrypted;
    private static transient String[] encrypted;
    private static transient String label;

    public static transient boolean halted;

    static {
        try {
            // The key bytes are taken big-endian: byte 0 is the top 8 bits, and byte i is the key
            // shifted left by 8*i and then down by 56. For example, 0x0102030405060708 gives bytes
            // 01 through 08.
            long key = seed ^ 0x17777A2A612FL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // CBC mode with an IV of eight zero bytes; decryptString sets up its per-thread
            // ciphers the same way.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] table = new String[5];
            int stored = 0;
            String source = "";
            int length = source.length();
            // The first chunk is 24 chars long. Each later chunk length is read from the char that
            // follows the previous chunk.
            int chunk = 24;
            int offset = -1;
            boolean secondSource = false;
            // Each source holds length-prefixed encrypted chunks; two sources are read in turn.
            while (true) {
                // offset starts at -1, so this increment reads the first chunk from 0. Later it
                // steps past the length char that was just read.
                offset++;
                String part = source.substring(offset, offset + chunk);
                // ISO-8859-1 turns each char into exactly one byte, so the stored text goes back
                // to the raw ciphertext bytes before decryption.
                String value = decodeChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                table[stored++] = value;
                // After this addition offset points at the next length char, if the source has
                // one.
                if ((offset += chunk) < length) {
                    chunk = source.charAt(offset);
                    continue;
                }
                // The end of the first source switches the loop to the second source, and the end
                // of the second source ends the loop.
                if (secondSource) {
                    break;
                }
                source = "";
                length = source.length();
                chunk = 24;
                offset = -1;
                secondSource = true;
            }
            encrypted = table;
            decrypted = new String[5];
            // decryptString reads both encrypted and decrypted, so both are assigned before this
            // first lookup.
            label = unscramble0(6214, 0x78A71E298E04B5A7L ^ key);
        } catch (Throwable t) {
            // A checked exception thrown here still escapes the initializer, which makes class
            // initialization fail.
            throw rethrow(t);
        }
    }

    // Converts the vertex data between the 28-int and the 56-int layout.
    private strictfp void init() {
        // Util.extended() is called even when the guard is non-null and the method returns early.
        String[] guard = FlowState.current();
        boolean extended = Util.extended();
        if (guard != null) {
            return;
        }
        // In extended mode the target is 56 ints, so only a 28-int array is expanded.
        if (extended) {
            if (data.length != 28) {
                return;
            }
            data = expand(data);
            return;
        }
        // Otherwise the target is 28 ints, so only a 56-int array is compacted.
        if (data.length != 56) {
            return;
        }
        data = compact(data);
    }

    public Region(final int[] data, final int count, final Direction transform) {
        this.data = data;
        this.count = count;
        this.transform = transform;
        // The layout is converted at construction time, and data() converts it again in case
        // Util.extended() has changed since.
        this.init();
    }

    public Region(final int[] data, final int count, final Direction transform, final Sprite projection) {
        this.data = data;
        this.count = count;
        this.transform = transform;
        this.projection = projection;
        this.init();
    }

    public strictfp boolean hasCount() {
        return this.count != -1;
    }

    public strictfp int count() {
        return this.count;
    }

    public strictfp int[] data() {
        // init runs on every access, so callers always get the layout that matches the current
        // mode.
        this.init();
        return this.data;
    }

    public strictfp Direction transform() {
        return this.transform;
    }

    public strictfp Sprite projection() {
        if (this.projection == null) {
            // This goes through data() so the UVs are read from the converted layout, and the
            // result is cached for later calls.
            this.projection = computeProjection(this.data());
        }
        return this.projection;
    }

    public strictfp int[] build() {
        if (this.cached == null) {
            // remap works on a clone, so the region's own data is left unchanged.
            this.cached = remap(this.data(), this.projection());
        }
        return this.cached;
    }

    // Copies each of the four vertices into a slot of twice its size.
    private static final strictfp int[] expand(final int[] array) {
        // For 28 ints, n is 7 and n2 is 14. Vertex i is copied to offset 14*i of a 56-int array,
        // and the second half of each slot stays zero.
        final int n = array.length / 4;
        final int n2 = n * 2;
        final int[] array2 = new int[n2 * 4];
        for (int i = 0; i < 4; ++i) {
            System.arraycopy(array, i * n, array2, i * n2, n);
        }
        return array2;
    }

    // Keeps the first half of each of the four vertices.
    private static final strictfp int[] compact(final int[] array) {
        // For 56 ints, n is 14 and n2 is 7. Only the first 7 ints of each vertex are kept.
        final int n = array.length / 4;
        final int n2 = n / 2;
        final int[] array2 = new int[n2 * 4];
        for (int i = 0; i < 4; ++i) {
            System.arraycopy(array, i * n, array2, i * n2, n2);
        }
        return array2;
    }

    private static final strictfp Sprite computeProjection(final int[] array) {
        // min starts at 1 and max at 0, so the range always covers at least the part of [0,1]
        // between the actual UVs.
        float min = 1.0f;
        float min2 = 1.0f;
        float max = 0.0f;
        float max2 = 0.0f;
        // n is the per-vertex stride, and ints 4 and 5 of each block hold u and v as float bits.
        for (int n = array.length / 4, i = 0; i < 4; ++i) {
            final int n2 = i * n;
            final float intBitsToFloat = Float.intBitsToFloat(array[n2 + 4]);
            final float intBitsToFloat2 = Float.intBitsToFloat(array[n2 + 4 + 1]);
            min = Math.min(min, intBitsToFloat);
            min2 = Math.min(min2, intBitsToFloat2);
            max = Math.max(max, intBitsToFloat);
            max2 = Math.max(max2, intBitsToFloat2);
        }
        // Example: u values 0.25, 0.5, 0.5 and 0.25 give min 0.25 and max 0.5, so the sprite is
        // looked up at u = 0.375.
        return Util.getTextureMap().getIconByUV((min + max) / 2.0f, (min2 + max2) / 2.0f);
    }

    private static final strictfp int[] remap(final int[] array, final Sprite projection) {
        final int[] array2 = array.clone();
        final int n = projection.width / projection.scaleX();
        final int n2 = projection.height / projection.scaleY();
        final int n3 = array2.length / 4;
        for (int i = 0; i < 4; ++i) {
            final int n4 = i * n3;
            final float intBitsToFloat = Float.intBitsToFloat(array2[n4 + 4]);
            final float intBitsToFloat2 = Float.intBitsToFloat(array2[n4 + 4 + 1]);
            // Each vertex's u and v are mapped through the sprite and written back as raw float
            // bits. The other ints are copied unchanged.
            final float mapX = projection.mapX(intBitsToFloat);
            final float mapY = projection.mapY(intBitsToFloat2);
            array2[n4 + 4] = Float.floatToRawIntBits(mapX);
            array2[n4 + 4 + 1] = Float.floatToRawIntBits(mapY);
        }
        return array2;
    }

    @Override
	public strictfp void accept(final VertexConsumer visitor) {
        // Packs the visitor and this region as the two arguments that Reflector.dispatch passes to
        // acceptHandler.
        Reflector.Hook handler = Reflector.acceptHandler;
        Object[] args = new Object[2];
        args[0] = visitor;
        args[1] = this;
        Reflector.dispatch(handler, args);
    }

    @Override
	public strictfp String toString() {
        // data.length / 7 gives 4 for a 28-int array. Each label string comes from its own call
        // site, keyed by the seed XOR a constant.
        return new StringBuilder(Region.unscramble4(1738, seed ^ 0x5A2B09DCD6B0CA06L)).append(this.data.length / 7).append(Region.unscramble3(5410, seed ^ 0x3481871BA23BD9E9L)).append(this.count()).append(Region.unscramble2(7578, seed ^ 0x07B69D988CABD157L)).append(this.transform).append(Region.unscramble1(12806, seed ^ 0x1B3A1AD7F198FEC9L)).append(this.projection).toString();
    }

    // Decodes the modified UTF-8 style byte encoding of the string table.
    private static final strictfp String decodeChars(final byte[] bytes) {
        // No decoded string is longer than its byte count, so a char array of bytes.length is
        // always large enough.
        int size = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int value;
            // Bytes below 0xC0, including 0x80 to 0xBF, become one char each.
            if ((value = 0xFF & bytes[i]) < 0xC0) {
                chars[size++] = (char) value;
            } else if (value < 0xE0) {
                // A two-byte form takes 5 bits from the lead byte and 6 from the next. For
                // example, C3 A9 gives (0x03<<6)|0x29, which is 0xE9.
                char high = (char) ((char) (value & 0x1F) << 6);
                i++;
                char combined = (char) (high | (char) (bytes[i] & 0x3F));
                chars[size++] = combined;
            } else if (i < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
                i++;
                char combined = (char) (middle | (char) (bytes[i] & 0x3F));
                chars[size++] = combined;
            }
            i++;
        }
        return new String(chars, 0, size);
    }

    private static final strictfp String decryptString(final int id, final long key) {
        try {
            // The table index comes from the id, the low 15 bits of the key and 9084. Each index
            // is decrypted only once.
            int index = id ^ (int) (key & 0x7FFF) ^ 9084;
            if (decrypted[index] == null) {
                Object[] tools;
                try {
                    Long thread = Thread.currentThread().getId();
                    // The tools are keyed by the current thread's id, so each thread keeps and
                    // reuses its own Cipher, factory and IV.
                    tools = (Object[]) ciphers.get(thread);
                    if (tools == null) {
                        tools = new Object[3];
                        tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        tools[1] = SecretKeyFactory.getInstance("DES");
                        tools[2] = new IvParameterSpec(new byte[8]);
                        ciphers.put(thread, tools);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment5415", e);
                }
                byte[] keyBytes = new byte[8];
                // Same big-endian byte split as in the static initializer.
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) tools[1]).generateSecret(spec);
                ((Cipher) tools[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) tools[2]);
                byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
                decrypted[index] = decodeChars(((Cipher) tools[0]).doFinal(bytes));
            }
            return decrypted[index];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so a checked exception passes up without being declared. The return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * A memo slot that holds either a linked value or the LinkageError from linking it. Slots 0
     * and 3 to 6 hold string call sites, slot 1 holds the call-site bootstrap handle and slot 2
     * holds the constant handle.
     */
    private static final class LinkageCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCell> cells;

        static {
            cells = new AtomicReferenceArray(7);
        }

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int i, final Object expect, final LinkageError presumptive) {
            // compareAndSet only fills an empty slot, so when threads race the first stored result
            // wins and every caller gets that same cell back.
            LinkageCell.cells.compareAndSet(i, null, new LinkageCell(expect, presumptive));
            return LinkageCell.cells.get(i);
        }

        Object get() {
            // A stored error is rethrown each time, so a slot that failed to link fails the same
            // way on every later call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // array holds lookup, name and type. The result must be a CallSite whose target
                // type equals array[2].
                Object o = methodHandle.invokeWithArguments(array);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error error) {
                // Errors pass through unchanged. Any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle for array[2] checks the bootstrap result against the
                    // expected class.
                    return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Each reflective failure maps to its matching error, and IncompatibleClassChangeError
            // is the fallback for any other kind.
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
            // The cause is the original exception's cause when it has one, and the exception
            // itself otherwise.
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String unscramble0(final int n, final long n2) {
        // On first use, slot 0 is linked with the (int,long)String type. Later calls reuse the
        // stored call site or rethrow its stored error.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrap0(), MethodHandles.lookup(), "", stringConcatType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly int and long in and String out, which is why the result is
            // cast to String at the call.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String unscramble1(final int n, final long n2) {
        // Works like unscramble0 but keeps its own call site in slot 3; unscramble2 to unscramble4
        // use slots 4 to 6.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrap0(), MethodHandles.lookup(), "", stringConcatType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String unscramble2(final int n, final long n2) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrap0(), MethodHandles.lookup(), "", stringConcatType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String unscramble3(final int n, final long n2) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrap0(), MethodHandles.lookup(), "", stringConcatType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String unscramble4(final int n, final long n2) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrap0(), MethodHandles.lookup(), "", stringConcatType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle bootstrap0() {
        // The handle is looked up once and kept in slot 1. A reflective failure is stored as a
        // LinkageError, so every later call rethrows it.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Region.class, "", bootstrap0Type()), null);
            }
            catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrap0Type() {
        // (Lookup, String, MethodType) to CallSite, which is the shape of bootstrapCallSite0.
        final Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType stringConcatType() {
        // The (int id, long key) to String shape that each unscramble method invokes.
        final Class<?>[] array = new Class<?>[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static MethodHandle bootstrapConstant0Handle() {
        // Cached in slot 2 and handled the same way as bootstrap0.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(Region.class, "", bootstrapConstant0Type()), null);
            }
            catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapConstant0Type() {
        // (Lookup, MutableCallSite, String, Object[]) to Object, which matches bootstrapConstant0.
        final Class<?>[] array = new Class<?>[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }

    // Decrypts the string once and binds the call site to it as a constant.
    private static final strictfp Object bootstrapConstant0(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // array[0] is the id and array[1] the key passed at the call site.
        final String value = decryptString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        final Class[] array2 = new Class[2];
        array2[0] = int.class;
        array2[1] = long.class;
        // The new target ignores its (int,long) arguments and returns the decrypted string, so
        // later calls skip decryption. This first call returns the value directly.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return value;
    }

    private static final strictfp CallSite bootstrapCallSite0(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // The trailing call arguments, two for (int,long), are collected into the Object[]
            // that bootstrapConstant0 expects.
            final MethodHandle asCollector = bootstrapConstant0Handle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] prefix = new Object[3];
            prefix[0] = lookup;
            prefix[1] = mutableCallSite;
            prefix[2] = s;
            // Lookup, site and name are bound as the first three arguments, and the handle is cast
            // to the site's type. The first invocation therefore runs bootstrapConstant0, which
            // then rebinds the site.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, prefix), methodType));
        }
        catch (Exception ex) {
            // The message carries the name and type of the site that failed to link.
            throw new RuntimeException(" /trolmoment5415 : " + s + " : " + methodType.toString(), ex);
        }
        return mutableCallSite;
    }
}
