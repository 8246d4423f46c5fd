/*
 * Packs rectangular elements into a rectangle by recursive guillotine splitting. contains places
 * an element in this region when it fits exactly; otherwise it cuts the region once into an
 * element-sized corner piece plus one or two leftover strips, then tries each child in order.
 * collectLeaves walks the resulting tree to list the occupied regions. The static machinery serves
 * toString: its text pieces come from an encrypted string table decoded in the static initializer.
 * Each decryptN helper reaches decryptString through a lazily linked call site that, after its
 * first call, returns the decoded String as a constant, and Linkage keeps one stored result or
 * failure per cell.
 */
package packing;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Region {

    /**
     * Encrypted string table filled by the static initializer; decryptString reads an entry by
     * index and stores the decoded text in cache at the same index.
     */
    private static transient String[] strings;

    /**
     * Vertical extent of this free area; the leftover below a placed element is height minus the
     * element's getY().
     */
    private transient int height;

    /**
     * Element placed in this region; once non-null, the region refuses further placements and is
     * reported by collectLeaves.
     */
    private transient Quadtree parent;

    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, created on first use in
     * decryptString and reused on later misses by the same thread.
     */
    private static transient Map threadCache;

    public static transient boolean flowGuard;

    private transient int y;

    /**
     * Origin of this region in the packing space; child regions are positioned by offsets from it.
     */
    private transient int x;

    private static transient String label;

    /**
     * Horizontal extent; an element fits only if its getX() is at most width and its getY() at
     * most height.
     */
    private transient int width;

    /**
     * Base value for every key in this class: the static initializer and toString XOR it with
     * their own constants before use; it comes from Bootstrap2 seeded with this class.
     */
    private static transient long key = Bootstrap2.combine(0x65a6f5a157fe9f0eL ^ 0x88d41e1e88580050L,
            0xb42aaaa808740006L ^ 0x128bdd4e1e21f06dL, MethodHandles.lookup().lookupClass())
            .update(0xabcbaf7e410ba35bL ^ 0xabcb795658a6032aL);

    /**
     * Sub-regions created on the first placement that is not an exact fit; the first entry is
     * always the element-sized corner at this region's origin, so later placements try it before
     * the leftover strips.
     */
    private transient List children;

    /**
     * Decoded strings by table index; a null entry has not been decoded yet.
     */
    private static transient String[] cache;

    // Decrypts the string table with a DES key taken from the class key.
    static {
        try {
            threadCache = new HashMap<>(-1507150842 ^ -1507150837);
            // Initializer key: the class key XORed with a constant, used both for the bulk DES key
            // here and as the mask in the decrypt0 call below.
            final long k = key ^ (0x212a7909a722b876L ^ 0x212a1bfb41251547L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Key bytes are the eight bytes of k in big-endian order: shifting left by i*8 and
            // then unsigned right by 56 isolates byte i, e.g. k = 0x0102030405060708 gives bytes
            // 01 through 08.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[795994253 ^ 795994250];
            int count = 0;
            String data = "";
            int length = data.length();
            // The data is a run of length-prefixed chunks: chunk holds the current length and
            // index points at the prefix char. Each step skips the prefix, takes chunk chars, then
            // reads the next prefix char as the following length.
            int chunk = -230457977 ^ -230457945;
            int index = -1;
            outer:
            while (true) {
                index++;
                String part = data.substring(index, index + chunk);
                int pass = -1;
                while (true) {
                    // Each chunk's chars are turned back into raw bytes one-to-one via ISO-8859-1,
                    // decrypted, decoded with bytesToString and interned, then stored in order.
                    final String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        // Second pass: appends to the same array, and once this data is exhausted
                        // the table is published.
                        case 0:
                            decoded[count++] = value;
                            if ((index += chunk) < length) {
                                chunk = data.charAt(index);
                                break;
                            }
                            strings = decoded;
                            cache = new String[-481044814 ^ -481044811];
                            // label is decoded only after strings and cache are assigned, because
                            // decrypt0 ends in decryptString, which reads both arrays.
                            label = decrypt0(-275568229 ^ -275570737,
                                    0xdfbe57a99b918e5cL ^ 0xea8a9ed39c95ecd3L ^ k);
                            break outer;
                        // First pass: walks the first data string; when it runs out, the loop
                        // state is reset to the second data string and pass becomes 0.
                        default:
                            decoded[count++] = value;
                            if ((index += chunk) < length) {
                                chunk = data.charAt(index);
                                continue outer;
                            }
                            data = "";
                            length = data.length();
                            chunk = -1459688163 ^ -1459688131;
                            index = -1;
                            break;
                    }
                    index++;
                    part = data.substring(index, index + chunk);
                    pass = 0;
                }
            }
        } catch (final Throwable thrown) {
            // Any failure, checked or not, is thrown unchanged through rethrow, so the class fails
            // to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * Memo of one resolved handle or call site per cell, or of the LinkageError its resolution
     * raised, so later lookups get the same object or the same error.
     */
    private static final class Linkage {

        /**
         * Cell 0 and cells 2 to 7 hold the call sites of decrypt0 through decrypt6, cell 1 holds
         * the bootstrap handle and cell 8 the linker handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first finished resolution win; a racing thread's result
         * is dropped and it returns the stored one, so all callers share one instance per cell.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access rather than retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType; Errors pass
         * through and other throwables become BootstrapMethodError.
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
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle for the class in
         * arguments[2], which casts it to that type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a resolved call would raise. A
         * LinkageError cause is returned as is; otherwise access, missing-method and missing-field
         * failures become IllegalAccessError, NoSuchMethodError and NoSuchFieldError, anything
         * else IncompatibleClassChangeError, with the cause or the exception itself attached.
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
         * Throws any throwable without declaring it: the cast to T is erased, and the
         * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
         * the path end.
         */
        static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    // Places the given element here or in a sub-region, splitting the free space on first use.
    public strictfp boolean contains(final Quadtree other) {
        // An occupied region refuses every further element.
        if (parent != null) return false;
        // The element's getX() and getY() are compared with width and height, so they act as its
        // size, not its position.
        final int x = other.getX();
        final int y = other.getY();
        if (x > width) return false;
        if (y > height) return false;
        // Exact fit: the element takes the whole region and no children are made.
        if ((x) == width && (y) == height) {
            parent = other;
            return true;
        }
        List childList;
        if ((childList = this.children) == null) {
            children = Lists.newArrayListWithCapacity(1);
            // This child is a free piece exactly the element's size, so the loop below places the
            // element there on its first try.
            children.add(new Region(this.x, this.y, x, y));
            final int restX = this.width - x;
            final int restY = this.height - y;
            if (restY > 0 && restX > 0) {
                // When both strips remain, the cut is chosen by comparing max(height, restX) with
                // max(width, restY). E.g. a 10x8 region and a 4x3 element give restX 6 and restY
                // 5; 8 is less than 10, so the else branch makes a 6x3 strip right of the element
                // and a 10x5 strip across the full width below it.
                if (Math.max(this.height, restX) >= Math.max(this.width, restY)) {
                    // In this branch the strip below is only as wide as the element and the strip
                    // to the right spans the full height.
                    children.add(new Region(this.x, this.y + y, x, restY));
                    children.add(new Region(this.x + x, this.y, restX, this.height));
                } else {
                    children.add(new Region(this.x + x, this.y, restX, y));
                    children.add(new Region(this.x, this.y + y, this.width, restY));
                }
            } else if (restX == 0) {
                children.add(new Region(this.x, this.y + y, x, restY));
            } else if (restY == 0) {
                children.add(new Region(this.x + x, this.y, restX, y));
            }
            childList = this.children;
        }
        // Children are tried in creation order and the first that accepts wins; false means no
        // free piece could hold the element.
        for (final Object leaf : childList) if (((Region) leaf).contains(other)) {
            return true;
        }
        return false;
    }

    public strictfp int getY() {
        return y;
    }

    /**
     * Depth-first, in child order, appends every region holding an element; free regions without
     * children add nothing.
     */
    public strictfp void collectLeaves(final List result) {
        if (parent != null) {
            result.add(this);
        } else if (children != null) {
            for (final Object leaf : children) {
                ((Region) leaf).collectLeaves(result);
            }
        }
    }

    public strictfp int getX() {
        return x;
    }

    /**
     * Decodes a UTF-8-style byte sequence: each lead byte is masked and compared with two
     * thresholds to pick a one-, two- or three-byte form, and the continuation bytes are masked
     * and shifted into one char.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        final int length;
        // Each char consumes at least one byte, so a char array of the input length is enough, and
        // the String takes only the count filled.
        final char[] chars = new char[length = bytes.length];
        for (int i = 0; i < length; i++) {
            final int first = (-317000970 ^ -317001207) & bytes[i];
            if (first < (896150842 ^ 896151034)) {
                chars[count++] = (char) first;
            } else if (first < (-806954924 ^ -806954828)) {
                final char high = (char) ((char) (first & (905640797 ^ 905640770))
                        << (-2118825454 ^ -2118825452));
                i++;
                chars[count++] = (char) (high | (char) (bytes[i] & (-54364418 ^ -54364479)));
            } else if (i < length - (-682378920 ^ -682378918)) {
                final char high = (char) ((char) (first & (863377692 ^ 863377683))
                        << (368391643 ^ 368391639));
                i++;
                final char middle = (char) (high | (char) (bytes[i] & (1255920008 ^ 1255920055))
                        << (-171973697 ^ -171973703));
                i++;
                chars[count++] = (char) (middle | (char) (bytes[i] & (1460568695 ^ 1460568648)));
            }
        }
        return new String(chars, 0, count);
    }

    @Override
    public strictfp String toString() {
        // The text pieces between the fields come from six call-site helpers, each given an index
        // and a mask combined with this method's key k.
        final long k = key ^ (0x465ade8a8448ca0cL ^ 0x465a849af2859a11L);
        return new StringBuilder(decrypt6(-1686745228 ^ -1686748571,
                0xaf7a4db733e6d05aL ^ 0xbeaf8762ee02f4beL ^ k)).append(x)
                .append(decrypt5(-1400802195 ^ -1400799406, 0xb7f0a00a1a9c717bL ^ 0xa2fcd3fbf023d3b6L ^ k))
                .append(y)
                .append(decrypt4(-1666560305 ^ -1666579959, 0x4f9f61c7746c1cc1L ^ 0x33692850a897f9f1L ^ k))
                .append(width)
                .append(decrypt3(-1212098540 ^ -1212098786, 0x3ceed9ec6ea87ac1L ^ 0x1dd6a4bfe81a5c3aL ^ k))
                .append(height)
                .append(decrypt2(1743212514 ^ 1743211547, 0x3f7e8bc22fd86ea7L ^ 0x5c3edae78249c4aaL ^ k))
                .append(parent)
                .append(decrypt1(-1656470267 ^ -1656486730, 0x63a2aeec0c1796eL ^ 0x4ef0bbf6b5e3112eL ^ k))
                .append(children).append('}').toString();
    }

    /**
     * A new region is free and unsplit: parent and children stay null until contains runs.
     */
    public Region(final int x, final int y, final int width,
            final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Resolves and memoises in cell 1 a static handle with the bootstrap signature type0, which
     * each decryptN helper uses when it links its call site.
     */
    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Region.class, "", type0()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Resolves the string on first call and fixes the call site to that constant.
    private static final strictfp Object linkConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite,
            final String name, final Object[] arguments) {
        // arguments holds the (int, long) pair passed by the first call, boxed by the collector
        // that bootstrap installs.
        final String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        // dropArguments makes the constant handle accept and ignore the same (int, long) pair, so
        // the site's type stays unchanged.
        callSite.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return value;
    }

    /**
     * Builds a mutable call site whose first target is the linker with lookup, site and name bound
     * in front and the call's own arguments gathered into an Object[]; explicitCastArguments then
     * reshapes it to the requested type, casting the Object result.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        final MutableCallSite cs = new MutableCallSite(type);
        try {
            final MethodHandle handle = linkerMH().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = cs;
            arguments[2] = name;
            cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (final Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1920$trolmoment7476").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), e);
        }
        return cs;
    }

    /**
     * Links its call site in cell 0 on first use, then calls the target with invokeExact, which
     * needs the site type to be exactly (int, long) to String, as checked in Linkage.site.
     */
    private static String decrypt0(final int i, final long k) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // Before the first call the target decrypts and relinks; afterwards it returns the
            // stored constant.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Signature of a standard invokedynamic bootstrap: Lookup, name and MethodType in, CallSite
     * out.
     */
    private static MethodType type0() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Signature of every string call site: an index and a key mask in, the decoded String out.
     */
    private static MethodType type1() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 3.
     */
    private static String decrypt2(final int i, final long k) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Resolves and memoises in cell 8 the handle with type2, the linkConstant signature, which
     * bootstrap binds into each new call site.
     */
    private static MethodHandle linkerMH() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(Region.class, "", type2()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 7.
     */
    private static String decrypt6(final int i, final long k) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 6.
     */
    private static String decrypt5(final int i, final long k) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 5.
     */
    private static String decrypt4(final int i, final long k) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Matches linkConstant: Lookup, call site, name and collected arguments in, Object out.
     */
    private static MethodType type2() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class,
                Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    public strictfp Quadtree getParent() {
        return parent;
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 2.
     */
    private static String decrypt1(final int i, final long k) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Same scheme as decrypt0, with its call site in cell 4.
     */
    private static String decrypt3(final int i, final long k) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (final Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    // Decrypts one entry of the string table once; cipher objects are kept per thread.
    private static final strictfp String decryptString(final int i, final long k) {
        try {
            // The table index is i XOR the low bits of k XOR a constant, so the caller must supply
            // both values to reach an entry.
            final int index = i ^ (int) (k & (0xcb12b340537283deL ^ 0xcb12b3405372fc21L))
                    ^ (-1344626793 ^ -1344619277);
            if (cache[index] == null) {
                // Crypto objects are created once per thread id and reused, while the DES key
                // itself is rebuilt from k on every cache miss.
                Object[] crypto;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    crypto = (Object[]) threadCache.get(threadId);
                    if (crypto == null) {
                        crypto = new Object[3];
                        crypto[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        crypto[1] = SecretKeyFactory.getInstance("DES");
                        crypto[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, crypto);
                    }
                } catch (final Exception e) {
                    throw new RuntimeException(" /trolmoment1920$trolmoment7476", e);
                }
                final byte[] keyBytes = new byte[8];
                // Same big-endian key byte extraction as in the static initializer.
                keyBytes[0] = (byte) (k >>> 56);
                for (int j = 1; j < 8; j++) {
                    keyBytes[j] = (byte) (k << j * 8 >>> 56);
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) crypto[1]).generateSecret(spec);
                ((Cipher) crypto[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) crypto[2]);
                // ISO-8859-1 maps each char back to one byte, recovering the ciphertext stored in
                // the table.
                final byte[] bytes = strings[index].getBytes("ISO-8859-1");
                cache[index] = bytesToString(((Cipher) crypto[0]).doFinal(bytes));
            }
            return cache[index];
        } catch (final Throwable t) {
            // Failures reach the caller unchanged via rethrow.
            throw rethrow(t);
        }
    }

}
