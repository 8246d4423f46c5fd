/*
 * Collects resource names that pass include and exclude checks, taking them from a caller-supplied
 * list or by scanning a directory tree or an archive named by a SourceSelector. The public find
 * overloads funnel into the four-argument find, which dispatches on the selector type to filter,
 * scanDirectory or scanZip. findAll runs every selector from SourceSelector.all() and merges their
 * results in first-seen order without duplicates. The name prefix that scanned entries must start
 * with is produced at run time from a string table that the static initializer fills, through call
 * sites linked once and cached in BootstrapLinker cells. Decrypted strings and per-thread cipher
 * objects live in static state shared by all calls.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import __.SourceSelector.Candidate;
import __.SourceSelector.FileSelector;
import __.SourceSelector.ListSelector;

public final class ResourceFinder {

    /**
     * Derived once at class initialization from Bootstrap2.combine with this class as input; every
     * key below is this value XORed with a fixed mask, so changing it changes every string the
     * class recovers.
     */
    private static transient long cipherKey = Bootstrap2.combine(
            0x419e66f8d0843131L ^ 0x2fa75a738f7f8761L,
            0xf39df6e0d0e2c5c6L ^ 0xfbb5bb05d187eb2L,
            MethodHandles.lookup().lookupClass()
    ).update(0x6cb95c4b1687c28eL ^ 0x6cb9cfdb65d6c75bL);

    /**
     * Every check on this flag throws a NullPointerException through throw null when it is true;
     * no code in this class assigns it.
     */
    public static transient boolean tripwire;
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IvParameterSpec, so that
     * decryptString builds these objects once per thread and reuses them.
     */
    private static transient Map cipherCache = new HashMap(13);

    /**
     * Encrypted string data 
     */
    private static transient String[] encryptedStrings;

    /**
     * Decrypted string data
     */
    private static transient String[] decryptedStrings;

    // decrypts the string table that decryptString reads from
    static {
        try {
            // The table key is the class key XORed with a fixed mask, so it depends on whatever
            // Bootstrap2.combine produced.
            final long __cipher_key__ = cipherKey ^ (0xc710002e6c3a03ccL ^ 0xc7105eb2c02c419fL);
            final Cipher __cipher__;
            final int __mode__ = Cipher.DECRYPT_MODE;
            {
                __cipher__ = Cipher.getInstance("DES/CBC/PKCS5Padding");
                final SecretKeyFactory __keyFactory__ = SecretKeyFactory.getInstance("DES");
                // generate keyspec
                final byte[] __keyBytes__ = new byte[8];
                // The key is split big-endian: byte 0 is the top 8 bits, and byte i is taken by
                // shifting left i*8 bits and then right 56, so 0x0102030405060708 gives bytes 01
                // 02 03 04 05 06 07 08.
                __keyBytes__[0] = (byte) (__cipher_key__ >>> 56);
                for (int __i__ = 1; __i__ < 8; __i__++) {
                    __keyBytes__[__i__] = (byte) ((__cipher_key__ << (__i__ * 8)) >>> 56);
                    if (tripwire) throw null;
                }
                final DESKeySpec __keySpec__ = new DESKeySpec(__keyBytes__);
                __cipher__.init(__mode__, __keyFactory__.generateSecret(__keySpec__), new IvParameterSpec(new byte[8]));
            }
            // Two slots, matching the size of decryptedStrings, so the packet data must hold at
            // most two packets.
            String[] __tmp__ = new String[2];
            int __cnt__ = 0;
            String __sequence__ = "";
            int __i__ = "".length();
            // The first packet has a fixed length of 40 chars; the offset starts at -1 because it
            // is advanced before every read, which also skips each one-char length prefix.
            int __packetLength__ = 40;
            int __offset__ = -1;
            // each packet after the first is preceded by one char holding its length
            while (true) {
                __offset__++;
                // Trace: offset 0 reads chars 0..39, then offset becomes 40 and char 40 gives the
                // next length L, and the next pass reads chars 41..40+L.
                String __data__ = __sequence__.substring(__offset__, __offset__ + __packetLength__);
                if (tripwire) throw null;
                // ISO-8859-1 maps each char to exactly one byte, so the packet chars pass through
                // unchanged as cipher bytes.
                String __value__ = decodeBytes(__cipher__.doFinal(__data__.getBytes("ISO-8859-1"))).intern();
                if (tripwire) throw null;
                __tmp__[__cnt__++] = __value__;
                if ((__offset__ += __packetLength__) >= __i__)
                    break;
                // The next packet length is the numeric value of a single char.
                __packetLength__ = __sequence__.charAt(__offset__);
                if (tripwire) throw null;
            }
            // These entries have been decrypted once with the table key; decryptString decrypts
            // them again with a per-call key.
            encryptedStrings = __tmp__;
            // All slots start null; decryptString fills a slot on its first use and serves it from
            // here afterwards.
            decryptedStrings = new String[2];
            if (tripwire) throw null;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the initializer undeclared, so the JVM reports
            // it as a failed class initialization.
            throw rethrow(thrown);
        }
    }

    public static final String[] find(final SourceSelector selector, final String id, final String ownerClass,
            final String[] callIDs) {
        // Wraps the single id and owner class in one-element arrays for the array-based find.
        return find(selector, new String[]{id}, new String[]{ownerClass}, callIDs);
    }

    public static final String[] find(final SourceSelector selector, final String[] ids, final String[] callNames) {
        // Passes null call ids, so a ListSelector gets an empty result through this overload.
        return find(selector, ids, callNames, null);
    }

    public static final String[] find(final String id, final String ownerClass) {
        // Searches every available selector, not just one.
        return findAll(new String[]{id}, new String[]{ownerClass});
    }

    public static final String[] findAll(final String[] ids, final String[] ownerClasses) {
        String[] results = {};
        SourceSelector[] selectors = SourceSelector.all();
        // The LinkedHashSet drops names found by more than one selector while keeping the order in
        // which they were first found.
        Set resultSet = new LinkedHashSet();
        if (tripwire) throw null;
        for (int i = 0; i < selectors.length; i++) {
            String[] subResults = find(selectors[i], ids, ownerClasses, null);
            resultSet.addAll(
                    Arrays.asList(subResults));
        }
        results = (String[]) resultSet.toArray(new String[0]);
        return results;
    }

    /**
     * The actual find implementation. 
     */
    public static final String[] find(
                final SourceSelector selector,
                final String[] ids,
                final String[] ownerClass,
                final String[] callIDs) {

        // For a ListSelector only callIDs are used; ids and ownerClass are ignored in this branch.
        if (selector instanceof ListSelector)
            return filter(selector, callIDs);
        else if (selector instanceof FileSelector) {
            File root = ((FileSelector) selector).root;

            if (root == null) {
                if (tripwire) throw null;
                return new String[0];
            }

            // A directory root is scanned recursively with an empty starting parent, so names come
            // out relative to the root.
            if (root.isDirectory()) {
                String[] found = scanDirectory(root, "", ids, ownerClass);
                if (tripwire) throw null;
                return found;
            }

            // A root that is a regular file is opened as a zip or jar archive; a root that is
            // neither, such as a missing path, falls through to the empty result.
            if (root.isFile()) {
                String[] found = scanZip(root, ids, ownerClass);
                if (tripwire) throw null;
                return found;
            }
        }
        // Selectors of any other type yield an empty array.
        return new String[0];
    }

    /**
     * Filters an incoming list of names according to an implemented selector.
     * @param selector the selector that implements the filtering criteria
     * @param callIDs the incoming list of names to select from
     * @return the selected list of resource ids
     */
    private static final String[] filter(final SourceSelector selector, final String[] callIDs) {
        // A null list yields an empty result rather than an exception.
        if (callIDs == null)
            return new String[0];

        List list = new ArrayList();
        if (tripwire) throw null;
        for (int i = 0, j = callIDs.length; i < j; i++) {
            String id = callIDs[i];
            // Each id is wrapped in a Candidate for the selector test, and matching ids keep their
            // input order.
            Candidate candidate = new Candidate(id);
            if (selector.matches(candidate)) {
                list.add(id);
                if (tripwire) throw null;
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Recursive function that scans directories. Uses the prefix parent to
     * avoid fully qualified names.
     * @param dir the file object that represents the directory to scan
     * @param parent the parent name to use in the search
     * @param includes the names passed to the include check
     * @param excludes the names passed to the second check
     * @return the matching names below the directory
     */
    private static final String[] scanDirectory(
            final File dir, 
            final String parent,
            final String[] includes,
            final String[] excludes) {
        // Per-call key derived from the class key; it feeds into the argument passed to prefixOf.
        long key = cipherKey ^ (0x96ff1103ea0e9618L ^ 0x96ff7e070b866624L);
        List list = new ArrayList();

        String[] classPrefixes = FlowState.current();

        // The first prefixOf call links a call site, and every later call returns the same cached
        // string without decrypting again.
        String prefix = prefixOf(-1315069414 ^ -1315063204, 0x423456c5654529e9L ^ 0x7efe3143f251743eL ^ key);

        // check for directory contents
        File[] files = dir.listFiles();
        // With no class prefixes set, an unreadable directory or a non-directory (listFiles
        // returns null) gives an empty result.
        if (classPrefixes == null && files == null) {
            if (tripwire) throw null;
            return new String[0];
        }

        int count = files.length;
        // the first entry is only bounds-checked when no class prefixes are set
        boolean checkBounds = classPrefixes == null;
        for (int i = 0;; i++) {
            if (checkBounds && i >= count)
                break;
            checkBounds = true;
            File file = files[i];
            boolean good = file.isFile();
            if (classPrefixes == null) {
                if (good) {
                    // Names are built relative to the scan root because parent always ends in "/"
                    // after the first level: parent "a/b/" with file "C.class" gives
                    // "a/b/C.class".
                    String name = parent + file.getName();

                    if (name.startsWith(prefix)) {
                        if (tripwire) throw null;
                        // exclude package prefix
                        name = name.substring(prefix.length());

                        if (StringUtils2.included(name, includes)) {
                            if (tripwire) throw null;
                            // The name is added only when both StringUtils2.included and
                            // StringUtils2.excluded return true for it.
                            good = StringUtils2.excluded(name, excludes);
                            if (tripwire) throw null;
                            if (good) {
                                if (tripwire) throw null;
                                list.add(name);
                                if (tripwire) throw null;
                            }
                        }
                    }
                    // Files never recurse, so the continue skips the recursion step below.
                    continue;
                }
                // A non-file entry is descended into only when it is a directory.
                good = file.isDirectory();
                if (tripwire) throw null;
            }

            if (good) {
                // The recursive call adds this entry's name and a slash to the parent, so nested
                // results keep their full relative path.
                list.addAll(
                        Arrays.asList(
                                scanDirectory(
                                        file, 
                                        parent + file.getName() + "/",
                                        includes,
                                        excludes)));
            }
        }

        return (String[]) list.toArray(new String[]{});
    }

    /**
     * Scans the contents of an archive file for classes.
     * @param file the jar or zip file to scan
     * @param includes the names passed to the include check
     * @param excludes the names passed to the second check
     * @return list of scanned names that match selection
     */
    private static final String[] scanZip(
                final File file,
                final String[] includes,
                final String[] excludes) {

        final long key = cipherKey ^ (0x1be9cab814a6604cL ^ 0x1be9927b0580eee4L);
        final List list = new ArrayList();
        // Same prefix rule as scanDirectory, but through its own call site in cell 3.
        final String prefix = zipPrefixOf(-308905681 ^ -308906399, 0x10be5a12ab80526eL ^ 0x723f0c8c089f6624L ^ key);

        try {
            ZipFile zip = new ZipFile(file);
            Enumeration entries = zip.entries();
            if (tripwire) throw null;
            while (entries.hasMoreElements()) {
                // Entry names in an archive are already full relative paths, directory entries
                // included, so no recursion is needed.
                String name = ((ZipEntry) entries.nextElement()).getName();
                if (name.startsWith(prefix)) {
                    String strippedName = name.substring(prefix.length());
                    if (StringUtils2.included(strippedName, includes)) {
                        // As in scanDirectory, an entry is kept only when both the included and
                        // excluded checks return true.
                        if (StringUtils2.excluded(strippedName, excludes)) {
                            if (tripwire) throw null;
                            list.add(strippedName);
                            if (tripwire) throw null;
                        }
                    }
                }
            } // end of zip entry enumeration
            zip.close();
            return (String[]) list.toArray(new String[0]);
        } catch (IOException e) {
            // On an IOException the trace is printed and an empty array is returned, so names
            // collected before the failure are discarded.
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Decodes UTF-8 style encoded bytes into a string
     *
     * @param bytes the decrypted bytes
     * @return decoded string in Unicode
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        // Each char uses at least one byte, so the byte count bounds the char count, and charIndex
        // tracks how many chars were really produced.
        char[] chars = new char[bytes.length];
        int charIndex = 0;
        for (int k = 0, n = chars.length; k < n; k++) {
            int c = bytes[k] & 0xFF;
            // Any byte below 0xC0 becomes one char of the same value, so 0x41 gives 'A'.
            if (c < 0xC0) {
                chars[charIndex++] = (char) c;
                if (tripwire) throw null;
            } else if (c < 0xE0) {
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9, which is 'é'.
                chars[charIndex++] = (char) (((c & 0x1F) << 6) | (bytes[++k] & 0x3F));
                if (tripwire) throw null;
            } else {
                
                // Three-byte form is taken only when two more bytes remain; E2 82 AC gives (0x2 <<
                // 12) | (0x02 << 6) | 0x2C = 0x20AC. A lead byte too near the end emits nothing.
                if (k < n - 2) {
                    chars[charIndex++] = (char) (((c & 0x0F) << 12) | ((bytes[++k] & 0x3F) << 6) | (bytes[++k] & 0x3F));
                    
                }
            }
            if (tripwire) throw null;
        }
        // Only the filled part of the char array becomes the string.
        return new String(chars, 0, charIndex);
    }

    // call site bootstrap: links the site to resolve, which swaps in the decrypted constant
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Starts unlinked; its first target collects the call arguments into an Object[] and calls
        // the resolve handle with lookup, site and name bound in front.
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            // explicitCastArguments adapts the Object result of the constant handle to the String
            // return type the call site declares.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
        }
        if (tripwire) throw null;
        return site;
    }

    private static Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // The first call argument is the int index and the second the long key, matching
        // decryptType.
        String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Relinks the site to a constant that ignores its int and long arguments, so every later
        // call returns the value without decrypting.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    private static String decryptString(int __index__, long __rand__) {
        try {
            int __cacheIdx__ = 0;
            // The table slot is the index XORed with the low 15 bits of the key and a fixed mask;
            // a slot outside the two-entry table throws.
            __cacheIdx__ = __index__ ^ (int) (__rand__ & 0x7FFF) ^ 14360;
            if (decryptedStrings[__cacheIdx__] == null) {
                Object[] cache;

                fetch: {
                    try {
                        // Cipher objects are kept per thread id, so each thread reuses only its
                        // own Cipher.
                        Long __thread_id__ = Thread.currentThread().getId();
                        cache = (Object[]) cipherCache.get(__thread_id__);
                        if (cache != null)
                            break fetch;
                        cache = new Object[3];
                        cache[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cache[1] = SecretKeyFactory.getInstance("DES");
                        cache[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(__thread_id__, cache);
                    } catch (final Exception e) { 
                        throw new RuntimeException("", e);
                    }
                    if (tripwire) throw null;
                }
                // get keybytes
                final byte[] keyBytes = new byte[8];
                // Key bytes come from the per-call key exactly as in the static initializer: the
                // top byte first, then each next byte by shifting.
                keyBytes[0] = (byte) (__rand__ >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (__rand__ << (i * 8) >>> 56);
                    if (tripwire) throw null;
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory) cache[1]).generateSecret(desKeySpec);
                ((Cipher) cache[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) cache[2]);
                final byte[] bytes = encryptedStrings[__cacheIdx__].getBytes("ISO-8859-1");
                decryptedStrings[__cacheIdx__] = decodeBytes(((Cipher) cache[0]).doFinal(bytes));
            }
            return decryptedStrings[__cacheIdx__];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged without being declared or
        // wrapped.
        throw (T) thrown;
    }

    /**
     * Links its call site on first use and keeps it in cell 0; a LinkageError during linking is
     * stored too, so every later call throws that same error from get().
     */
    private static String prefixOf(final int __index__, final long __rand__) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (null == linked) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which is the type decryptType
            // gives the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(__index__, __rand__);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static MethodHandle siteHandle() {
        // Caches the bootstrap method handle in cell 1; lookup failures are turned into a stored
        // LinkageError through failure.
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (null == linked) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(ResourceFinder.class, "", siteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteType() {
        // Bootstrap signature: (Lookup, String, MethodType) returning CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decryptType() {
        // Call-site signature (int, long) String, which is also checked against the linked target
        // in BootstrapLinker.site.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle constantHandle() {
        // Caches the handle to the method that resolves a value and relinks the site, in cell 2,
        // with the same error handling as siteHandle.
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (null == linked) {
            try {
                linked = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(ResourceFinder.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType constantType() {
        // Resolver signature (Lookup, MutableCallSite, String, Object[]) returning Object,
        // matching the handle that bootstrap collects its arguments into.
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String zipPrefixOf(final int __index__, final long __rand__) {
        // Same as prefixOf but with its own site in cell 3, so the archive prefix is linked and
        // cached on its own.
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (null == linked) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(__index__, __rand__);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static final class BootstrapLinker {
        /**
         * Four cells: 0 for the prefixOf site, 1 for the bootstrap handle, 2 for the resolver
         * handle and 3 for the zipPrefixOf site.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(4);

        final Object value;
        /**
         * Holds either a linked value or the LinkageError raised while linking; get() throws the
         * error when one is present.
         */
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored linker, so threads that race here all
            // return the same winner.
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (null != error) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The new site must be a CallSite whose target type equals arguments[2], the
                // requested MethodType; Errors pass through and any other failure is wrapped in a
                // BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap handle must take at least two parameters and start with a Lookup,
                // or the call fails before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError cause is returned as is; otherwise the nearest matching Error is
            // built, so a NoSuchMethodException becomes a NoSuchMethodError with the exception as
            // its cause.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(null != thrown.getCause() ? thrown.getCause() : thrown);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like rethrow, lets a stored or caught throwable leave unchanged without being
            // declared.
            throw (T) thrown;
        }
    }
}
