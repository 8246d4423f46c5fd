/*
 * Loads and draws custom sky layers. load() clears the shared table, then, once Util reports it is
 * loaded, fills it through loadTable. loadTable scans numbered property resources for each slot,
 * builds RotationConfig entries and binds their textures. render() and hasEntries() read the row
 * picked by ctx.tracker.index(): render draws every active entry for the time of day and flushes
 * Batch, and hasEntries reports whether that row has entries. Resource-name and log strings come
 * from DES-encrypted tables through lazily linked call sites, which cache each string after its
 * first use; the static initializer prepares the arrays and cipher map those lookups depend on.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import __.Util;
import client.TextureLocation;
import client.TextureObject;
import client.TextureUtil;
import game.World;
import render.RotationConfig;
import unresolved.customskylayers.Batch;
import unresolved.customskylayers.Surface;

public final class CustomSkyLayers {

    /**
     * Per-thread cipher entries keyed by thread ID, each an Object[3] of Cipher, SecretKeyFactory
     * and IvParameterSpec, created lazily by decryptString.
     */
    private static Map threadCiphers;
    /**
     * Base seed; each method XORs it with its own constant to derive the long key it passes to the
     * decrypt sites.
     */
    private static long cryptoSeed = Bootstrap2.combine(0x51a56debd21ccaacL, 0x4f74241c4e3ddb33L, MethodHandles.lookup().lookupClass()).update(0x68fb45c60073L);
    /**
     * Strings produced by the static initializer; decryptString decrypts one of them again with a
     * call-site key before use.
     */
    private static String[] encodedStrings;
    /**
     * When set, the guard checks throughout the class throw a NullPointerException through throw
     * null.
     */
    public static boolean failFlag;
    /**
     * Loaded layers, one row per slot index, each row holding that slot's RotationConfig entries;
     * while null, render draws nothing and hasEntries returns false.
     */
    private static RotationConfig[][] stringTable;
    /**
     * Cache parallel to encodedStrings, with six slots; a null slot means that string has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;

    static {
        try {
            CustomSkyLayers.threadCiphers = new HashMap(13);
            // Derives the class-init DES key from the seed; the loop below spreads its eight bytes
            // most significant first.
            final long key = CustomSkyLayers.cryptoSeed ^ 0x1b53aee7374dL;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                // Shifting left by 8*index and then right by 56 isolates byte number index counted
                // from the top, e.g. for 0x0102030405060708 index 2 gives 0x03.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                ++index;
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
            }
            // The cipher is initialised once and reused for every chunk in the loop, since doFinal
            // resets it for the next call.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[6];
            int count = 0;
            String packed = "";
            int limit = "".length();
            // step is the length of the next chunk to read; after each chunk, the character that
            // follows gives the next length, which ++arrIndex then skips over.
            int step = 16;
            int arrIndex = -1;
            decode:
            while (true) {
                ++arrIndex;
                String chunk = packed.substring(arrIndex, arrIndex + step);
                int switchVar = -1;
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte, so the ciphertext bytes come
                    // back unchanged before decryption and decodeUtf.
                    final String decoded = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (switchVar) {
                        case 0: {
                            strings[count++] = decoded;
                            // Moves past the chunk; if more data remains, the char at the new
                            // position becomes the next chunk length and the loop reads on.
                            if ((arrIndex += step) < limit) {
                                step = packed.charAt(arrIndex);
                                if (CustomSkyLayers.failFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Last segment done: publishes the six strings, allocates the empty
                            // decrypt cache and clears the layer table.
                            CustomSkyLayers.encodedStrings = strings;
                            CustomSkyLayers.decodedStrings = new String[6];
                            if (CustomSkyLayers.failFlag) {
                                throw null;
                            }
                            CustomSkyLayers.stringTable = null;
                            break decode;
                        }
                        default: {
                            strings[count++] = decoded;
                            if ((arrIndex += step) < limit) {
                                step = packed.charAt(arrIndex);
                                if (CustomSkyLayers.failFlag) {
                                    throw null;
                                }
                                continue decode;
                            }
                            // First segment finished: switches the loop to the second segment,
                            // starting with a chunk length of 40 and switchVar 0, so its end takes
                            // the publishing branch.
                            packed = "";
                            limit = "".length();
                            step = 40;
                            arrIndex = -1;
                            break;
                        }
                    }
                    ++arrIndex;
                    chunk = packed.substring(arrIndex, arrIndex + step);
                    switchVar = 0;
                } while (!CustomSkyLayers.failFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so any failure here surfaces as a
            // class-initialisation error.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throw unwrap(ex) rethrows the same FlowException.
     */
    private static final Exception unwrap(final Exception error) {
        return error;
    }

    /**
     * After this, render draws nothing and hasEntries returns false until load fills the table
     * again.
     */
    public static final void reset() {
        CustomSkyLayers.stringTable = null;
    }

    /**
     * Builds the layer table. For each of 10 slots it tries resources numbered 1 to 999, built as
     * prefix + slot + suffix + number + suffix, and stops a slot at the first missing one. Each
     * loaded Properties becomes a RotationConfig; when apply accepts it and its texture opens, the
     * entry records the texture id and joins that slot's list. Returns null when no slot got an
     * entry, and otherwise a table trimmed after the highest filled slot.
     */
    private static final RotationConfig[][] loadTable() {
        try {
            final long key = CustomSkyLayers.cryptoSeed ^ 0x517352d2ea1L;
            final String[] entries = FlowState.current();
            // Each row starts as a zero-length array, not null, so slots with no entries stay
            // empty arrays after the trim copy.
            final RotationConfig[][] table = new RotationConfig[10][0];
            final String[] array = entries;
            final String pathPrefix = decryptSite0(11168, 0x08df1d2d0e1cb5deL ^ key);
            int max = -1;
            int slotIndex = 0;
            while (slotIndex < table.length) {
                final String prefix = new StringBuilder(String.valueOf(pathPrefix)).append(slotIndex)
                        .append(decryptSite1(14006, 0x67e302f01079a8cdL ^ key)).toString();
                final List bundles = new ArrayList<Object>();
                int entryIndex = 1;
                while (entryIndex < 1000) {
                    final String entryName = new StringBuilder(String.valueOf(prefix)).append(entryIndex)
                            .append(decryptSite2(1238, 0x475eb2cd70941aaeL ^ key)).toString();
                    try {
                        final InputStream source = Util.open(new TextureLocation(entryName));
                        // With no FlowState entries, a null stream ends this slot's scan just like
                        // a missing file.
                        if (source == null && array == null) {
                            break;
                        }
                        final Properties props = new Properties();
                        // Properties are read fully before the stream is closed; the log line then
                        // records which resource was loaded.
                        props.load(source);
                        source.close();
                        Util.log(new StringBuilder(decryptSite3(24748, 0x04258d4aa8817ed3L ^ key)).append(entryName).toString());
                        final String bundleName = new StringBuilder(String.valueOf(prefix)).append(entryIndex)
                                .append(decryptSite4(13224, 0x65f5ed64237eadd2L ^ key)).toString();
                        final RotationConfig bundle = new RotationConfig(props, bundleName);
                        // Only entries that apply accepts for this resource name go on to texture
                        // lookup; rejected ones are skipped silently.
                        if (bundle.apply(entryName)) {
                            final TextureLocation assetPath = new TextureLocation(bundle.value);
                            final TextureObject loader = TextureUtil.open(assetPath);
                            if (array != null) {
                                if (CustomSkyLayers.failFlag) {
                                    throw null;
                                }
                            } else if (loader == null) {
                                if (CustomSkyLayers.failFlag) {
                                    throw null;
                                }
                                Util.warn(new StringBuilder(decryptSite5(21524, 0x754012bc9f72ca6dL ^ key)).append(assetPath).toString());
                            } else {
                                // The bound texture id is stored on the entry; render later uses
                                // the entry as it is.
                                bundle.index = loader.getTextureId();
                                bundles.add(bundle);
                                source.close();
                                if (CustomSkyLayers.failFlag) {
                                    throw null;
                                }
                            }
                        }
                    }
                    catch (FileNotFoundException ex) {
                        if (CustomSkyLayers.failFlag) {
                            throw null;
                        }
                        break;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    ++entryIndex;
                }
                // max tracks the highest slot that received a row; the size and trim below depend
                // on it.
                if (array != null || bundles.size() > 0) {
                    if (CustomSkyLayers.failFlag) {
                        throw null;
                    }
                    table[slotIndex] = (RotationConfig[]) bundles.toArray(new RotationConfig[0]);
                    max = slotIndex;
                }
                ++slotIndex;
            }
            final int size;
            // Without FlowState entries, the size is max + 1. For example, entries only in slots 0
            // and 3 give max 3 and size 4, and slots 1 and 2 stay empty arrays.
            if (array != null) {
                size = max;
            } else if (max >= 0) {
                size = max + 1;
            } else {
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
                return null;
            }
            final RotationConfig[][] trimmed = new RotationConfig[size][0];
            // Copies only the row references, so trimmed shares the inner arrays built above.
            System.arraycopy(table, 0, trimmed, 0, trimmed.length);
            return trimmed;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes UTF-8-style bytes into chars. A byte below 192 is copied as-is. A lead byte 192 to
     * 223 takes one continuation byte: C3 A9 gives (3<<6)|41 = 233. A lead byte of 224 or more
     * takes two when enough bytes remain: E2 82 AC gives (2<<12)|(2<<6)|44 = 8364. Output never
     * exceeds the input length, so the buffer sized to bytes.length is enough.
     */
    private static final String decodeUtf(final byte[] bytes) {
        int outLen = 0;
        final int length = bytes.length;
        final char[] buffer = new char[length];
        int i = 0;
        while (i < length) {
            int b = 0xFF & bytes[i];
            if (b < 192) {
                buffer[outLen++] = (char)b;
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
            }
            else {
                if (b < 224) {
                    b &= 31;
                    ++i;
                    b = (b << 6 | (bytes[i] & 63));
                    buffer[outLen++] = (char)b;
                    if (CustomSkyLayers.failFlag) {
                        throw null;
                    }
                }
                else if (i < length - 2) {
                    b &= 15;
                    ++i;
                    b = b << 12 | (bytes[i] & 63) << 6;
                    ++i;
                    b = (b | (bytes[i] & 63));
                    buffer[outLen++] = (char)b;
                }
            }
            ++i;
            if (CustomSkyLayers.failFlag) {
                throw null;
            }
        }
        return new String(buffer, 0, outLen);
    }

    /**
     * Runs on a call site's first invocation: it decrypts the string from the (int, long) pair and
     * then retargets the site to a constant handle that ignores both arguments, so later calls
     * return the cached string without decrypting again.
     */
    private static final Object bootstrapConstant(final MethodHandles.Lookup lkp, final MutableCallSite mcs, final String name, final Object[] args) {
        final String string = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, string);
        final Class[] dropped = { Integer.TYPE, Long.TYPE };
        mcs.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
        return string;
    }

    /**
     * Creates a mutable call site of the given (int, long) -> String type. Its first target is
     * bootstrapConstant with the lookup, the site itself and the name already bound.
     */
    private static final CallSite bootstrapSite(final MethodHandles.Lookup lkp, final String name, final MethodType type) {
        final MutableCallSite mcs = new MutableCallSite(type);
        try {
            // asCollector packs the call's two trailing arguments into the Object[] that
            // bootstrapConstant expects as args.
            final MethodHandle collector = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] args = new Object[3];
            args[0] = lkp;
            args[1] = mcs;
            args[2] = name;
            // explicitCastArguments boxes the int and long into Integer and Long for args[0] and
            // args[1] and casts the Object result back to String, matching the site type.
            mcs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, args), type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment9862" + " : " + name + " : " + type.toString(), ex);
        }
        if (CustomSkyLayers.failFlag) {
            throw null;
        }
        return mcs;
    }

    /**
     * Draws the current slot's layers. It does nothing while the table is empty, when config
     * version is below 8, or when the slot index is out of range. Otherwise it draws every entry
     * active at this time of day and then flushes Batch once.
     */
    public static final void render(final World ctx, final Surface surface, final float x, final float y) {
        try {
            final long key = CustomSkyLayers.cryptoSeed ^ 0x651ad74a56b5L;
            try {
                if (CustomSkyLayers.stringTable == null || Util.config().version < 8) {
                    return;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            if (CustomSkyLayers.failFlag) {
                throw null;
            }
            // The slot comes from the world's tracker and is bounds-checked against the table
            // before use.
            final int slotIndex = ctx.tracker.index();
            try {
                if (slotIndex < 0 || slotIndex >= CustomSkyLayers.stringTable.length) {
                    return;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            if (CustomSkyLayers.failFlag) {
                throw null;
            }
            final RotationConfig[] bundles = CustomSkyLayers.stringTable[slotIndex];
            if (bundles != null) {
                long ctxSeed = ctx.time();
                // Folds world time into one 24000-tick day: 50000 gives 2000. Java's % keeps the
                // sign, so -100 stays -100.
                ctxSeed %= 24000L;
                final int renderSeed = (int)ctxSeed;
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
                // Entries are drawn in table order, i.e. resource number order within the slot, so
                // later files draw over earlier ones.
                for (final RotationConfig bundle : bundles) {
                    try {
                        if (bundle.isActive(ctx, renderSeed)) {
                            bundle.render(renderSeed, x, y);
                            if (CustomSkyLayers.failFlag) {
                                throw null;
                            }
                        }
                    }
                    catch (FlowException ex) {
                        throw unwrap(ex);
                    }
                }
                try {
                    // Flushed once after all entries, not per entry, and only when the row is
                    // non-null.
                    Batch.flush(y);
                }
                catch (FlowException ex) {
                    throw unwrap(ex);
                }
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies the same guards as render and returns true only when the current slot's row has at
     * least one entry.
     */
    public static final boolean hasEntries(final World ctx) {
        try {
            final long key = CustomSkyLayers.cryptoSeed ^ 0x2a6c21e8f772L;
            try {
                if (CustomSkyLayers.stringTable == null) {
                    return false;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            try {
                if (Util.config().version < 8) {
                    return false;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            final int slotIndex = ctx.tracker.index();
            try {
                if (slotIndex < 0 || slotIndex >= CustomSkyLayers.stringTable.length) {
                    return false;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            if (CustomSkyLayers.failFlag) {
                throw null;
            }
            final RotationConfig[] bundles = CustomSkyLayers.stringTable[slotIndex];
            try {
                if (bundles != null && bundles.length > 0) {
                    if (CustomSkyLayers.failFlag) {
                        throw null;
                    }
                    return true;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the cached plaintext for a string slot, decrypting it on first use. The slot number
     * comes from index, the low 15 bits of dynKey and a fixed mask. The eight DES key bytes are
     * dynKey's bytes, most significant first.
     */
    private static final String decryptString(final int index, final long dynKey) {
        try {
            // XOR keeps the slot within 0..32767 before the array bound applies; only results 0 to
            // 5 index the six-entry arrays.
            final int slot = index ^ (int) (dynKey & 0x7FFFL) ^ 13584;
            if (CustomSkyLayers.decodedStrings[slot] == null) {
                Object[] entry;
                try {
                    // Each thread gets its own Cipher set, because a Cipher instance keeps state
                    // between init and doFinal.
                    final Long threadId = Thread.currentThread().getId();
                    entry = (Object[]) CustomSkyLayers.threadCiphers.get(threadId);
                    if (entry == null) {
                        entry = new Object[3];
                        entry[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        entry[1] = SecretKeyFactory.getInstance("DES");
                        entry[2] = new IvParameterSpec(new byte[8]);
                        CustomSkyLayers.threadCiphers.put(threadId, entry);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment9862", ex);
                }
                if (CustomSkyLayers.failFlag) {
                    throw null;
                }
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (dynKey >>> 56);
                int index2 = 1;
                while (index2 < 8) {
                    keyBytes[index2] = (byte) (dynKey << index2 * 8 >>> 56);
                    ++index2;
                    if (CustomSkyLayers.failFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) entry[1]).generateSecret(spec);
                ((Cipher) entry[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) entry[2]);
                // Re-encoding as ISO-8859-1 turns the stored string back into its exact bytes
                // before the second decryption.
                final byte[] encoded = CustomSkyLayers.encodedStrings[slot].getBytes("ISO-8859-1");
                CustomSkyLayers.decodedStrings[slot] = decodeUtf(((Cipher) entry[0]).doFinal(encoded));
            }
            return CustomSkyLayers.decodedStrings[slot];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds the layer table. The old table is cleared first, so while Util is not loaded the
     * result is an empty table rather than a stale one.
     */
    public static final void load() {
        try {
            final long key = CustomSkyLayers.cryptoSeed ^ 0x670cc8bdb64eL;
            try {
                reset();
                if (!Util.isLoaded()) {
                    return;
                }
                CustomSkyLayers.stringTable = loadTable();
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            if (CustomSkyLayers.failFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any throwable, checked or not, without wrapping; the RuntimeException return type
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decrypt site for cell 0. The first call links a call site through bootstrapSite and stores
     * it; every call invokes the site's current target with (stack, stackKey). A linkage error is
     * stored as well and rethrown on each later call.
     */
    private static String decryptSite0(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(0, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    /**
     * Handle to the call-site bootstrap, resolved once and kept in cell 1; a lookup failure is
     * stored as a LinkageError and rethrown by target().
     */
    private static MethodHandle bootstrapSiteHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(CustomSkyLayers.class, "", bootstrapSiteType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(ex));
            }
            catch (LinkageError ex2) {
                linkage = CallSiteLinkage.store(1, null, ex2);
            }
        }
        return (MethodHandle)linkage.target();
    }

    /**
     * Lookup, name, type -> CallSite, the shape link passes its three arguments in.
     */
    private static MethodType bootstrapSiteType() {
        return MethodType.methodType(CallSite.class, (Class)MethodHandles.Lookup.class, (Class)String.class, (Class)MethodType.class);
    }

    /**
     * (int, long) -> String, the type of every decrypt site; link checks each created site against
     * it.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, (Class)Integer.TYPE, (Class)Long.TYPE);
    }

    /**
     * Same linking and invoke pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    private static String decryptSite2(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    private static String decryptSite3(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    private static String decryptSite4(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    private static String decryptSite5(final int stack, final long stackKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)linkage.target()).getTarget().invokeExact(stack, stackKey);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    /**
     * Handle to bootstrapConstant, resolved once and cached in cell 7 the same way as the
     * bootstrap-site handle.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, MethodHandles.lookup().findStatic(CustomSkyLayers.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.store(7, null, CallSiteLinkage.toError(ex));
            }
            catch (LinkageError ex2) {
                linkage = CallSiteLinkage.store(7, null, ex2);
            }
        }
        return (MethodHandle)linkage.target();
    }

    /**
     * Lookup, MutableCallSite, String, Object[] -> Object; the Object[] is the parameter
     * asCollector fills.
     */
    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, (Class)MethodHandles.Lookup.class, (Class)MutableCallSite.class, (Class)String.class, (Class)Object[].class);
    }

    /**
     * Write-once cells holding either a linked value or the LinkageError from linking it, shared
     * by all decrypt sites and handle getters.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error){
            this.value = value;
            this.error = error; }
        
        static CallSiteLinkage store(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first store win; returning the cell's content gives
            // racing threads the same instance.
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index); }
        
        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object target() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        /**
         * Invokes the bootstrap with args and checks that the result is a CallSite whose target
         * type equals args[2]. Any non-Error failure is wrapped in BootstrapMethodError.
         */
        static Object link(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        
        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters; the result is passed through identity of args[2], so it must fit that class.
         */
        static Object constantLink(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        
        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError otherwise. A
         * cause that is already a LinkageError is returned as it is.
         */
        static LinkageError toError(final ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the failure's own cause when it has one, otherwise the failure itself.
            replacement.initCause((failure.getCause() == null) ? failure : failure.getCause());
            return replacement;
        }
        
        static {
            // Eight cells: 0 and 2 to 6 hold the decrypt call sites, 1 holds the bootstrap-site
            // handle and 7 holds the bootstrapConstant handle.
            cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        }
    }
}
