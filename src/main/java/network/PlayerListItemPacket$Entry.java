/*
 * Holds one player-list row: a profile, a latency, a game mode and an optional display name, all
 * set by the constructor and read back through four accessors. toString builds a labelled
 * description whose label strings come from an encrypted table that the static initializer
 * decodes. Each label is fetched through a lazily linked call site: on its first call the site
 * decrypts the entry with a per-thread DES cipher, then rebinds itself so later calls return that
 * text as a constant. CallSiteLinkage stores each linked handle, or the error that stopped
 * linking, once in a shared atomic array so later calls reuse it. The static initializer must
 * finish before any label lookup, because decryptString reads strings and stringCache.
 */
package network;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.base.Objects;
import com.mojang.authlib.GameProfile;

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
import game.TextComponent;
import game.GameMode;
import worldgen.ChatComponent$Serializer;

/**
 * There are no setters: the four fields are assigned only in the constructor, so an entry keeps
 * whatever values it was built with, nulls included.
 */
public final class PlayerListItemPacket$Entry {
    /**
     * Checked at many steps; whenever it is true the step runs throw null, which raises a
     * NullPointerException, so every normal path depends on it staying false.
     */
    public static transient boolean guard;
    private transient GameMode gameMode;
    /**
     * Decrypted text per slot, filled lazily by decryptString; a null slot means that entry has
     * not been decrypted yet.
     */
    private static transient String[] stringCache;
    /**
     * Seed that the static initializer and toString each XOR with a fixed mask to get their own
     * DES seed; it is declared above the static block, so textual initialization order sets it
     * before that block runs.
     */
    private static transient long key = Bootstrap2.combine(0x17f6f29cd29d469aL ^ 0xbdf232dd1509a216L,
            0xe15542302bb09df8L ^ 0x20fe14ce79220447L, MethodHandles.lookup().lookupClass())
            .update(0xfd0b27af3a71d930L ^ 0xfd0b9803b5cc34adL);
    private transient GameProfile profile;
    private transient int latency;
    /**
     * Still-encrypted table entries, filled by the static initializer and indexed by the slot that
     * decryptString computes.
     */
    private static transient String[] strings;
    private transient TextComponent displayName;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so each thread
     * reinitialises its own stateful Cipher instead of sharing one.
     */
    private static transient Map threadCiphers = new HashMap<>(13);

    public strictfp TextComponent displayName() {
        return this.displayName;
    }

    public strictfp GameProfile profile() {
        return this.profile;
    }

    public strictfp int latency() {
        return this.latency;
    }

    public strictfp GameMode gameMode() {
        return this.gameMode;
    }

    /**
     * Builds a MutableCallSite of the requested type whose first target routes every call to
     * bootstrapConstant, prepending lookup, the site itself and name and collecting the call's own
     * arguments into an Object[]; explicitCastArguments adapts the Object result back to the
     * site's type. Example: for type (int,long)String, a call (i, s) becomes
     * bootstrapConstant(lookup, site, name, new Object[]{i, s}).
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            final MethodHandle asCollector = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] value = new Object[3];
            value[0] = lookup;
            value[1] = mutableCallSite;
            value[2] = name;
            final MethodHandle insertArguments = MethodHandles.insertArguments(asCollector, 0, value);
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(insertArguments, type));
        }
        catch (Exception ex) {
            // Any failure while building the adapter is reported with the site name and type in
            // the message.
            throw new RuntimeException(" /trolmoment2827$trolmoment7476" + " : " + name + " : " + type.toString(), ex);
        }
        if (PlayerListItemPacket$Entry.guard) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * Returns its argument unchanged; toString rethrows caught FlowExceptions through it.
     */
    private static final strictfp FlowException wrapException(final FlowException exception) {
        return exception;
    }

    /**
     * First-call target of a site: unboxes the int and long, decrypts the string, then swaps the
     * site's target for a constant handle that drops both arguments, so every later call through
     * the same site returns this text without decrypting again.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
        final int intValue = (int)array[0];
        final long longValue = (long)array[1];
        final String decryptString = decryptString(intValue, longValue);
        final MethodHandle constant = MethodHandles.constant(String.class, decryptString);
        final Class[] parameterArray = new Class[2];
        parameterArray[0] = Integer.TYPE;
        parameterArray[1] = Long.TYPE;
        final MethodHandle dropArguments = MethodHandles.dropArguments(constant, 0, parameterArray);
        mutableCallSite.setTarget(dropArguments);
        return decryptString;
    }

    // Decrypts one entry of the string table, keeping a cipher set per thread and caching the result
    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot is the index XORed with the low 15 bits of seed and a fixed mask; a slot
            // outside the table throws ArrayIndexOutOfBoundsException, which reaches the caller
            // through rethrow.
            final int slot = index ^ (int)(seed & 0x7FFFL) ^ 0x70BF;
            // Decryption happens only on the first request for a slot; repeated requests return
            // the cached text.
            if (PlayerListItemPacket$Entry.stringCache[slot] == null) {
                Object[] array;
                cached: {
                    try {
                        // The boxed thread id is the map key, so a thread creates its cipher set
                        // once and reuses it on later misses.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) PlayerListItemPacket$Entry.threadCiphers.get(threadId);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        PlayerListItemPacket$Entry.threadCiphers.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment2827$trolmoment7476", ex);
                    }
                    if (PlayerListItemPacket$Entry.guard) {
                        throw null;
                    }
                }
                // The eight key bytes are the seed's bytes from most to least significant: byte i
                // is shifted to the top and then down by 56. Example: seed 0x0102030405060708
                // gives the bytes 1 through 8.
                final byte[] secretKey = new byte[8];
                secretKey[0] = (byte)(seed >>> 56);
                int i = 1;
                while (i < 8) {
                    secretKey[i] = (byte)(seed << i * 8 >>> 56);
                    ++i;
                    if (PlayerListItemPacket$Entry.guard) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(secretKey);
                final SecretKey generateSecret = ((SecretKeyFactory)array[1]).generateSecret(keySpec);
                ((Cipher)array[0]).init(Cipher.DECRYPT_MODE, generateSecret, (IvParameterSpec)array[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored
                // string turns back into the exact ciphertext bytes.
                final byte[] bytes = PlayerListItemPacket$Entry.strings[slot].getBytes("ISO-8859-1");
                PlayerListItemPacket$Entry.stringCache[slot] = bytesToString(((Cipher)array[0]).doFinal(bytes));
            }
            return PlayerListItemPacket$Entry.stringCache[slot];
        }
        catch (Throwable t) {
            // rethrow lets checked exceptions escape unwrapped even though this method declares
            // none.
            throw rethrow(t);
        }
    }

    @Override
    public strictfp String toString() {
        // Derives this call's seed from key; each label call combines a fixed index and mask with
        // it, and the decrypted labels are paired with latency, gameMode and profile, in that
        // order.
        final long seed = PlayerListItemPacket$Entry.key ^ (0xb06a46da69639026L ^ 0xb06a4ca0a71007d6L);
        Objects.ToStringHelper helper;
        String label;
        String displayNameJson;
        try {
            helper = Objects.toStringHelper(this)
                    .add(decryptSite2(-929548144 ^ -929561218, 0x4c9cb182f76dc141L ^ 0x1394ead37d5288a8L ^ seed), this.latency)
                    .add(decryptSite1(510103272 ^ 510130887, 0x1ee7155a7ab6c2fdL ^ 0x122c7d42bfe9c2d4L ^ seed), this.gameMode)
                    .add(decryptSite0(-1093722328 ^ -1093719726, 0x337cea626abdf1dfL ^ 0x6a020d6f714db3a0L ^ seed), this.profile);
            // The display-name label is fetched along with the others, so the helper's field order
            // stays the same whether or not a display name is set.
            label = decryptSite3(-898918727 ^ -898891904, 0xaad3ff5c378672b6L ^ 0x8c6ccb1d1a07ef8bL ^ seed);
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        // A missing display name is shown as null; a present one is shown as its JSON text from
        // ChatComponent$Serializer.
        if (this.displayName == null) {
            if (PlayerListItemPacket$Entry.guard) {
                throw null;
            }
            displayNameJson = null;
            if (PlayerListItemPacket$Entry.guard) {
                throw null;
            }
        }
        else {
            displayNameJson = ChatComponent$Serializer.toJson(this.displayName);
        }
        return helper.add(label, displayNameJson).toString();
    }

    /**
     * Nothing is checked, so any argument may be null; readData relies on this for fields that the
     * packet's mode does not carry.
     */
    public PlayerListItemPacket$Entry(final GameProfile profile, final int latency, final GameMode gameMode, final TextComponent displayName) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.displayName = displayName;
    }

    // Decodes the modified UTF-8 form used by the encrypted string table
    private static final strictfp String bytesToString(final byte[] buf) {
        // Decodes one-, two- and three-byte sequences: a lead byte below 192 copies as one char, a
        // lead from 192 to 223 gives 5 bits plus 6 from the next byte, and a higher lead gives 4 +
        // 6 + 6 bits. Example: bytes C3 A9 give (3 << 6) | 0x29 = 0xE9.
        int count = 0;
        final int length = buf.length;
        // The output is never longer than the input, so a char array of buf.length always has
        // room.
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & buf[i];
            if (value < 192) {
                chars[count++] = (char)value;
                if (PlayerListItemPacket$Entry.guard) {
                    throw null;
                }
            }
            else if (value < 224) {
                final char high = (char)((char)(value & 0x1F) << 6);
                i++;
                chars[count++] = (char)(high | (char)(buf[i] & 0x3F));
                if (PlayerListItemPacket$Entry.guard) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(value & 0xF) << 12);
                i++;
                final char middle = (char)(high | (char)(buf[i] & 0x3F) << 6);
                i++;
                chars[count++] = (char)(middle | (char)(buf[i] & 0x3F));
            }
            ++i;
            if (PlayerListItemPacket$Entry.guard) {
                throw null;
            }
        }
        // Only the first count chars were written, so only they form the result.
        return new String(chars, 0, count);
    }

    /**
     * Each decryptSite method owns one cell of CallSiteLinkage.cells (this one 5, decryptSite1 3,
     * decryptSite2 4, decryptSite0 1) and links it once; invokeExact then needs the site's type to
     * be exactly (int,long)String, as given by decryptType.
     */
    private static String decryptSite3(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                // A failed link is stored as well, so every later call rethrows the same error
                // instead of trying to link again.
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            // get throws the stored LinkageError if linking failed; otherwise the site's current
            // target runs, which is bootstrapConstant the first time and a constant afterwards.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking as decryptSite3, using cell 3.
     */
    private static String decryptSite1(final int index, final long seed) {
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
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking as decryptSite3, using cell 4.
     */
    private static String decryptSite2(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking as decryptSite3, using cell 1.
     */
    private static String decryptSite0(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shape of every label call: (int index, long seed) returning String.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Must match bootstrapSite's parameter list for the static lookup to resolve.
     */
    private static MethodType bootstrapSiteType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Must match bootstrapConstant's parameter list; bootstrapSite collects trailing arguments
     * into the final Object[].
     */
    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    /**
     * Resolves the bootstrap handle once into cell 2; a reflective failure is converted to a
     * LinkageError by failure and cached, so get rethrows it on every call.
     */
    private static MethodHandle bootstrapSiteHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(PlayerListItemPacket$Entry.class, "", bootstrapSiteType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    /**
     * Same as bootstrapSiteHandle but for the constant bootstrap, cached in cell 0.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(PlayerListItemPacket$Entry.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    static {
        try {
            // The initializer uses its own seed, key XORed with a mask, and a single DES/CBC
            // cipher with a zero IV to decrypt the whole table up front.
            final long seed = PlayerListItemPacket$Entry.key ^ (0xc8bd50ba04c169abL ^ 0xc8bd7cc948114937L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] secretKey = new byte[8];
            secretKey[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                secretKey[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
                if (PlayerListItemPacket$Entry.guard) {
                    throw null;
                }
            }
            final DESKeySpec keySpec = new DESKeySpec(secretKey);
            cipher.init(decryptMode, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Four entries in total, taken from two blobs in turn.
            final String[] decrypted = new String[4];
            int count = 0;
            String data = "";
            int length = data.length();
            // The first part's length is fixed at 24; every later length is read from the char
            // that follows the previous part.
            int partLength = 24;
            int index = -1;
            boolean secondPass = false;
            // The table is stored as two blobs; each encrypted part is prefixed by the length of the next one
            while (true) {
                // index starts at -1 and is advanced past the length char on each round, so the
                // first part begins at offset 0.
                ++index;
                final String part = data.substring(index, index + partLength);
                if (PlayerListItemPacket$Entry.guard) {
                    throw null;
                }
                final String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                decrypted[count++] = value;
                // If data remains after this part, the char at the new index holds the next part's
                // length.
                if ((index += partLength) < length) {
                    partLength = data.charAt(index);
                    if (PlayerListItemPacket$Entry.guard) {
                        throw null;
                    }
                    continue;
                }
                // Only after the second blob are the table and an empty cache of the same size
                // published.
                if (secondPass) {
                    PlayerListItemPacket$Entry.strings = decrypted;
                    PlayerListItemPacket$Entry.stringCache = new String[4];
                    if (PlayerListItemPacket$Entry.guard) {
                        throw null;
                    }
                    break;
                }
                // Switches to the second blob and resets the cursor and the first-part length.
                data = "";
                length = data.length();
                partLength = 24;
                index = -1;
                secondPass = true;
            }
        }
        catch (Throwable exception) {
            // The JVM reports a non-Error thrown from a static initializer as
            // ExceptionInInitializerError, which leaves the class unusable.
            throw rethrow(exception);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError that stopped linking; cells
     * has one slot per lookup.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps whichever holder is stored first when threads race, and
            // re-reading the cell gives every caller that same holder.
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle and accepts the result only if it is a CallSite whose target
         * type equals the requested type passed as array[2]; Errors pass through unchanged and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object withArguments = methodHandle.invokeWithArguments(array);
                if (!(withArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)withArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return withArguments;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: NoSuchMethodException becomes
         * NoSuchMethodError, IllegalAccessException becomes IllegalAccessError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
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
            // The underlying cause is kept if there is one; otherwise the original exception is
            // attached as the cause.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Six cells: four label sites and two bootstrap handles.
            cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        }
    }
}
