/*
 * Holds one named entry of a Scoreboard, with its Objective group, an integer rank, a flag and a
 * pending bit, and reports rank changes back to the owning Scoreboard through entryUpdated. All
 * rank changes go through setRank, whether called directly or through adjustRank, increment,
 * shrink or updateRank. shrink and increment refuse to run while the group state reports isLocked;
 * adjustRank refuses only when FlowState.current() is also null. Messages for those refusals come
 * from a DES-encrypted string table read through lazily linked method-handle call sites, and
 * results are cached in decodedCache and in BootstrapLinker cells. nameOrder sorts entries by rank
 * and then by name.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import common.FlowState;
import game.Scoreboard;
import game.Scoreboard.Objective;

/**
 * Instances start with pending set, so the first setRank notifies the Scoreboard even if the rank
 * does not change.
 */
public final class NamedEntry {
    /**
     * Owning Scoreboard; setRank calls its entryUpdated after each change that it reports.
     */
    private transient Scoreboard parent;
    private transient String name;
    /**
     * Checked after many steps; while it is true, those steps execute throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean faultFlag;
    /**
     * True from construction until the first setRank; lets that first call notify the parent even
     * when the new rank equals the current one.
     */
    private transient boolean pending;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, built on
     * first use in decodeString so each thread initialises its own cipher.
     */
    private static transient Map threadCiphers;
    /**
     * Encrypted entries indexed by decodeString; filled once by the static initialiser.
     */
    private static transient String[] strings;
    private transient int rank;
    /**
     * Orders entries by rank, with ties broken by a reversed case-insensitive name comparison; see
     * compareEntries.
     */
    public static transient Comparator nameOrder;
    private transient boolean flagged;
    /**
     * Objective whose state decides whether rank changes are locked and how updateRank computes a
     * rank.
     */
    private transient Objective group;
    /**
     * Derived once at class initialisation from Bootstrap2; each method XORs it with its own
     * constants to get the long it passes to the string call sites.
     */
    private static transient long key = Bootstrap2.combine(
            0x1d7bdfc40ead2862L ^ 0xdc523bc99b33c568L,
            0xce05d40a84b2150aL ^ 0x32b24a48a029e1L,
            MethodHandles.lookup().lookupClass())
        .update(0xc79d7aebdbb15c31L ^ 0xc79dced6533a5858L);
    /**
     * Same length as the table built in the static initialiser; an entry stays null until
     * decodeString decrypts it.
     */
    private static transient String[] decodedCache;

    static {
        // Any failure while setting up the table, cipher or comparator is rethrown unchecked, so
        // class initialisation fails with it.
        try {
            threadCiphers = new HashMap<>(13);
            long mixedKey = key ^ (0x7fa0d369ec6a816eL ^ 0x7fa0ec1238269175L);
            Cipher instance;
            // instance and cipher refer to the same Cipher; it is initialised once here and reused
            // for every chunk.
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 725583327 ^ 725583325;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes taken from the derived long, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            int k = 1;
            while (k < 8) {
                // Shifting left by k bytes and then unsigned right by 56 isolates byte k, counting
                // from the most significant.
                keyBytes[k] = (byte) (mixedKey << k * 8 >>> 56);
                ++k;
                if (faultFlag) {
                    throw null;
                }
            }
            // The IV built here matches the one decodeString builds, so both decrypt with the same
            // setup.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] result = new String[2];
            int index = 0;
            String encoded = "";
            int len = "".length();
            int chunk = 56;
            int pos = -1;
            // each chunk is preceded by its length as a char
            while (true) {
                ++pos;
                // pos starts at -1 and is advanced before the first substring, so the first chunk
                // begins at 0 and later chunks begin just past their length char.
                String piece = encoded.substring(pos, pos + chunk);
                int skip = -1;
                if (faultFlag) {
                    throw null;
                }
                // Bytes are taken as ISO-8859-1 so each char maps to exactly one byte for the
                // cipher; the decoded result is interned.
                String decoded = NamedEntry.decodeChars(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                if (faultFlag) {
                    throw null;
                }
                result[index++] = decoded;
                // Stops once the next position reaches the end of the encoded data.
                if ((pos += chunk) >= len) break;
                chunk = encoded.charAt(pos);
                if (faultFlag) {
                    throw null;
                }
            }
            strings = result;
            decodedCache = new String[2];
            if (faultFlag) {
                throw null;
            }
            // Assigned last, after the table and cache exist.
            nameOrder = (Comparator<NamedEntry>) NamedEntry::compareEntries;
        } catch (Throwable throwable) {
            throw NamedEntry.rethrowUnchecked(throwable);
        }
    }

    // Decodes modified UTF-8 style bytes into a string
    private static final strictfp String decodeChars(byte[] bytes) {
        // n counts chars written and never exceeds bytes.length, because each char consumes at
        // least one byte, so a char array sized to the byte count is always enough.
        int n = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int idx = 0;
        while (idx < length) {
            int value;
            // Bytes below 0xC0 become one char each, including 0x80 to 0xBF, which are copied as
            // they are rather than treated as continuation bytes.
            if ((value = 0xFF & bytes[idx]) < 0xC0) {
                chars[n++] = (char) value;
                if (faultFlag) {
                    throw null;
                }
            } else if (value < 0xE0) {
                // Two-byte form: the five low bits of the lead byte and six bits of the next.
                // Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                char c0 = (char) ((char) (value & 0x1F) << 6);
                ++idx;
                chars[n++] = (char) (c0 | (char) (bytes[idx] & 0x3F));
                if (faultFlag) {
                    throw null;
                }
            } else if (idx < length - 2) {
                // The four low bits of the lead byte form bits 12 to 15, and the next two bytes
                // add six bits each. Example: 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                char c0 = (char) ((char) (value & 0x0F) << 12);
                ++idx;
                c0 = (char) (c0 | (char) (bytes[idx] & 0x3F) << 6);
                ++idx;
                chars[n++] = (char) (c0 | (char) (bytes[idx] & 0x3F));
            }
            // Advances past the last byte of whichever form was read.
            ++idx;
            if (faultFlag) {
                throw null;
            }
        }
        return new String(chars, 0, n);
    }

    public strictfp String getName() {
        return this.name;
    }

    /**
     * Runs on the first call through a call site. It decodes the string from the int and long
     * arguments, then retargets the site to a constant handle that drops those two arguments, so
     * later calls return the same string without decrypting again.
     */
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String string0, Object[] args) {
        String string1 = NamedEntry.decodeString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, string1);
        Class[] types = new Class[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        site.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return string1;
    }

    public strictfp void setRank(int newRank) {
        // Notifies the parent when the rank changes, or when pending is still set from
        // construction. Example: a new entry at rank 0 calling setRank(0) notifies once; a second
        // setRank(0) returns early.
        long l = key ^ (0x8c32c441b4d8d152L ^ 0x8c32a4593e5e9efbL);
        int oldRank = this.rank;
        this.rank = newRank;
        if (oldRank == newRank) {
            if (!this.pending) {
                return;
            }
            if (faultFlag) {
                throw null;
            }
        }
        // Cleared before the callback, so if entryUpdated calls setRank again with the same rank,
        // that call returns without notifying.
        this.pending = false;
        this.getParent().entryUpdated(this);
        if (faultFlag) {
            throw null;
        }
    }

    /**
     * Lowers the rank by i through setRank, so the usual notification applies. Example: rank 10
     * and shrink(3) give 7; a negative i raises the rank.
     */
    public strictfp void shrink(int i) {
        long l = key ^ (0xb20b2d080a891dbL ^ 0xb20b3a970736b58L);
        // Refused whenever the group state is locked, regardless of FlowState, unlike adjustRank.
        if (this.group.getState().isLocked()) {
            // The long argument mixes fixed constants with this method's l, so the message it
            // selects depends on key.
            throw new IllegalStateException(NamedEntry.stringSite0(22070, 0x2b2e8753f1353918L ^ 0x2cfeb24735cf75bL ^ l));
        }
        this.setRank(this.getRank() - i);
    }

    public strictfp Objective getGroup() {
        return this.group;
    }

    /**
     * Tests the lock itself and then calls adjustRank with a constant step, so the lock is checked
     * before adjustRank's own check.
     */
    public strictfp void increment() {
        long l = key ^ (0xbea90129379b0409L ^ 0xbea934f41aa04edaL);
        if (this.group.getState().isLocked()) {
            throw new IllegalStateException(NamedEntry.stringSite1(21109, 0xe369ea85efa1e8ceL ^ 0xcd6ae7511afd129fL ^ l));
        }
        this.adjustRank(983432014 ^ 983432015);
    }

    public strictfp Scoreboard getParent() {
        return this.parent;
    }

    /**
     * Rank starts at the int default of 0 and flagged starts at false; pending is set so the first
     * setRank reports to parent.
     */
    public NamedEntry(Scoreboard parent, Objective group, String name) {
        this.parent = parent;
        this.group = group;
        this.name = name;
        this.pending = true;
    }

    public strictfp int getRank() {
        return this.rank;
    }

    /**
     * Backs nameOrder. When FlowState.current() is null, a higher rank returns 1 and a lower rank
     * returns -1. Otherwise only the lower-rank case returns -1, and a higher rank falls through
     * to the name comparison. Example with a null state: ranks 5 and 3 give 1, and ranks 3 and 5
     * give -1.
     */
    private static final strictfp int compareEntries(NamedEntry namedEntry, NamedEntry namedEntry2) {
        long l = key ^ (0x1f49793c801db002L ^ 0x1f495760568d6710L);
        String[] stringArray = FlowState.current();
        int n = namedEntry.getRank();
        int n2 = namedEntry2.getRank();
        if (stringArray == null) {
            if (n > n2) {
                if (faultFlag) {
                    throw null;
                }
                return 1;
            }
            // Re-reads both ranks, so the following comparison sees their current values.
            n = namedEntry.getRank();
            n2 = namedEntry2.getRank();
            if (faultFlag) {
                throw null;
            }
        }
        if (n < n2) {
            if (faultFlag) {
                throw null;
            }
            return -1;
        }
        // Equal ranks compare names case-insensitively with the arguments swapped, so names sort
        // in reverse. Example: for A and b, "b".compareToIgnoreCase("A") is positive, so A sorts
        // after b.
        return namedEntry2.getName().compareToIgnoreCase(namedEntry.getName());
    }

    public strictfp void setFlagged(boolean bl) {
        this.flagged = bl;
    }

    /**
     * Builds a MutableCallSite of the requested type. Its first target gathers the call's
     * arguments into an Object[] and passes them, after the lookup, the site itself and the name,
     * to the method from collectorHandle, which can then retarget the site.
     */
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String string0, MethodType methodType) {
        MutableCallSite site = new MutableCallSite(methodType);
        try {
            MethodHandle handle = NamedEntry.collectorHandle();
            // asCollector packs every parameter of methodType into one trailing Object[].
            MethodHandle handle2 = handle.asCollector(Object[].class, methodType.parameterCount());
            Object[] objectArray = new Object[3];
            objectArray[481286955 ^ 481286955] = lookup;
            objectArray[135138215 ^ 135138214] = site;
            objectArray[1133495093 ^ 1133495095] = string0;
            MethodHandle handle3 = MethodHandles.insertArguments(handle2, 0, objectArray);
            // Adapts the handle back to the exact requested type, so invokeExact at the call site
            // matches it.
            MethodHandle handle4 = MethodHandles.explicitCastArguments(handle3, methodType);
            site.setTarget(handle4);
        }
        catch (Exception exception) {
            // Lookup failures become a RuntimeException whose message carries the name and the
            // type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9321").append(" : ").append(string0).append(" : ").append(methodType.toString()).toString(), exception);
        }
        if (faultFlag) {
            throw null;
        }
        return site;
    }

    // Decrypts the table entry for the given encoded index once and caches it
    private static final strictfp String decodeString(int n, long l) {
        // The table index comes from n mixed with the low bits of l and a fixed constant. l also
        // supplies the DES key, so both arguments must match what the call site passes.
        try {
            int n2 = n ^ (int) (l & (0x9f8fb9701a1857e6L ^ 0x9f8fb9701a182819L)) ^ 6254;
            if (decodedCache[n2] == null) {
                Object[] objectArray;
                try {
                    // Cipher objects are kept per thread id because init and doFinal change a
                    // Cipher's state.
                    Long threadId = Thread.currentThread().getId();
                    objectArray = (Object[]) threadCiphers.get(threadId);
                    if (objectArray == null) {
                        objectArray = new Object[3];
                        objectArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objectArray[1] = SecretKeyFactory.getInstance("DES");
                        objectArray[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, objectArray);
                        if (faultFlag) {
                            throw null;
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment9321", e);
                }
                byte[] keyBytes = new byte[8];
                // Uses the same byte order as the static initialiser: most significant byte first.
                keyBytes[0] = (byte) (l >>> 56);
                int k = 1;
                while (k < 8) {
                    keyBytes[k] = (byte) (l << k * 8 >>> 56);
                    ++k;
                    if (faultFlag) {
                        throw null;
                    }
                }
                DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
                SecretKey key = ((SecretKeyFactory) objectArray[1]).generateSecret(dESKeySpec);
                ((Cipher) objectArray[0]).init(2, key, (IvParameterSpec) objectArray[2]);
                // Mode 2 above is Cipher.DECRYPT_MODE; the table entry is turned back into bytes,
                // one per char, before decrypting.
                byte[] byArray = strings[n2].getBytes("ISO-8859-1");
                decodedCache[n2] = NamedEntry.decodeChars(((Cipher) objectArray[0]).doFinal(byArray));
            }
            // Later calls with the same index return the cached string without using the cipher.
            return decodedCache[n2];
        }
        catch (Throwable throwable) {
            throw NamedEntry.rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp IllegalStateException passThrough(IllegalStateException illegalStateException) {
        return illegalStateException;
    }

    public strictfp boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Asks the group state for a rank computed from list and stores it through setRank, so
     * notification follows the same rules.
     */
    public strictfp void updateRank(List list) {
        this.setRank(this.group.getState().computeRank(list));
    }

    /**
     * Adds n to the rank. The lock check runs only when FlowState.current() is null, so with a
     * non-null flow state a locked group still changes. Example: rank 4 and adjustRank(-2) give 2.
     */
    public strictfp void adjustRank(int n) {
        long l = key ^ (0x3ae9bff1682556e7L ^ 0x3ae98827ec6c742cL);
        String[] stringArray = FlowState.current();
        if (stringArray == null && this.group.getState().isLocked()) {
            if (faultFlag) {
                throw null;
            }
            throw new IllegalStateException(NamedEntry.stringSite2(21109, 0x2f3144edbc7bcc4cL ^ 0x1324b32e0555e05L ^ l));
        }
        this.setRank(this.getRank() + n);
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown without
     * being declared; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toRethrow) throws T {
        throw (T) toRethrow;
    }

    /**
     * Links cell 0 on first use, then invokes its call site target with the int and long. A link
     * failure is stored and rethrown on every later call.
     */
    private static String stringSite0(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.store(0, BootstrapLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Cached in cell 1; looks up a static method of this class with bootstrapType's signature, and
     * toError turns reflective failures into linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.store(1, MethodHandles.lookup().findStatic(NamedEntry.class, "", NamedEntry.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.store(1, null, BootstrapLinker.toError(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of a standard invokedynamic bootstrap: a lookup, a name and a type in, and a
     * CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every string call site: from int and long to String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as stringSite0 but uses cell 2, so it has its own call site and cached string.
     */
    private static String stringSite1(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.store(2, BootstrapLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Cached in cell 3; resolves the static method that bootstrapCallSite routes collected
     * arguments into.
     */
    private static MethodHandle collectorHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.store(3, MethodHandles.lookup().findStatic(NamedEntry.class, "", NamedEntry.collectorType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.store(3, null, BootstrapLinker.toError(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.store(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapConstant's parameter list: the lookup, the site, the name and the collected
     * arguments.
     */
    private static MethodType collectorType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Uses cell 4; stringSite0, stringSite1 and stringSite2 each own one call site.
     */
    private static String stringSite2(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.store(4, BootstrapLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.sneakyThrow(thrown);
        }
    }

    /**
     * One immutable result per cell, holding either a linked value or the LinkageError that
     * linking raised.
     */
    private static final class BootstrapLinker {
        /**
         * Shared by all the linking methods above; indices 0 to 4 are used.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(2050183860 ^ 2050183857);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Only the first store into a cell takes effect. The method returns whatever the cell
         * holds, so threads that race all use the same result.
         */
        static BootstrapLinker store(int index, Object object, LinkageError linkageError) {
            cells.compareAndSet(index, null, new BootstrapLinker(object, linkageError));
            return cells.get(index);
        }

        /**
         * Returns the value, or rethrows the stored error so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * Calls the bootstrap with args and checks that the result is a CallSite whose target type
         * equals args[2], the requested type. Errors pass through, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object linkSite(MethodHandle bootstrapMethod, Object ... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) callSite).getTarget().type().equals(args[2])) return callSite;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires at least two bootstrap parameters, the first of them a Lookup, and casts the
         * bootstrap's result to the class in args[2] through an identity handle.
         */
        static Object linkConstant(MethodHandle bootstrapMethod, Object ... args) {
            try {
                MethodType type = bootstrapMethod.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the error type follows the
         * exception: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError toError(ReflectiveOperationException exc) {
            LinkageError err;
            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError) exc.getCause();
            }
            err = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) {
                err = new IllegalAccessError(exc.getMessage());
            }
            if (exc instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(exc.getMessage());
            }
            if (exc instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(exc.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            err.initCause(exc.getCause() != null ? exc.getCause() : exc);
            return err;
        }

        /**
         * Throws any Throwable without declaring it, as rethrowUnchecked does.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
