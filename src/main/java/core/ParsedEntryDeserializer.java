/*
 * Builds a TextureMetadata from a JSON object: two boolean flags plus a list of integers. Every
 * string it needs (JSON keys, error texts and its own name) is decoded at run time. The static
 * initializer decrypts a packed table into strings. Each stringSiteN call then links its own
 * MutableCallSite through LinkageCache, and the first invocation of that site decrypts one entry
 * in decodeString and rebinds the site to a constant. parse reads fields by those decoded keys,
 * deserialize hands off to it, and getName returns another decoded string. Shared state is the
 * static table, decodedCache, the per-thread cipher map and the thirteen LinkageCache cells.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.NamedDeserializer;
import util.JsonHelper;

/**
 * Every decoded string depends on seed and the static initializer, so these must finish before
 * parse or getName runs; static initialization ordering in the JVM ensures that.
 */
public final class ParsedEntryDeserializer extends NamedDeserializer {

    /**
     * Output of the static initializer's first decryption layer; decodeString decrypts an entry a
     * second time before it is usable.
     */
    private static transient String[] strings;
    /**
     * Checked after many steps below; while false those checks do nothing, and once set they throw
     * a NullPointerException through throw null.
     */
    public static transient boolean guard4;
    /**
     * Per-index cache of fully decoded strings, filled lazily by decodeString and allocated only
     * when the static initializer reaches the end of its table.
     */
    private static transient String[] decodedCache;
    /**
     * Maps a thread id (Long) to that thread's Object[] of Cipher, SecretKeyFactory and
     * IvParameterSpec, so threads do not share one Cipher instance, which is not meant for
     * concurrent use.
     */
    private static transient Map threadParams;

    /**
     * Base secret for every key in the class: each use XORs seed with its own constant, so any
     * change to seed or to what Bootstrap2 returns changes every decoded string.
     */
    private static transient long seed = Bootstrap2.combine(0x8a7a2e4c880cae36L ^ 0x99f601fd08907938L,
            0x116e35924e095436L ^ 0xb6b0ae5ad02c9189L, MethodHandles.lookup().lookupClass())
            .update(0xf648f9fef437641aL ^ 0xf64815169d75ee4dL);

    // Decrypts the class's string table.
    static {
        try {
            // Created first so decodeString can find the map once any string site is called.
            threadParams = new HashMap<Long, Object[]>(-1171308040 ^ -1171308043);
            final long decodeKey = seed ^ (0x583e67c9e32a5e69L ^ 0x583e381b9df2e97bL);
            final Cipher decodeCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = -600931774 ^ -600931776;
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] desKey = new byte[-17957383 ^ -17957391];
            // The first key byte comes from the top bits of decodeKey; the loop fills each later
            // byte from a different slice by shifting left by a multiple of keyIndex and then
            // unsigned right, so every byte reflects another part of the 64-bit value.
            desKey[1588230255 ^ 1588230255] = (byte)(decodeKey >>> (-2048028908 ^ -2048028884));
            int keyIndex = 2004978636 ^ 2004978637;
            while (keyIndex < (-861424606 ^ -861424598)) {
                desKey[keyIndex] = (byte)(decodeKey << keyIndex * (552743952 ^ 552743960) >>> (369075966 ^ 369075910));
                keyIndex++;
                if (guard4) {
                    throw null;
                }
            }
            // The cipher is initialized once here and reused for every block of the table.
            decodeCipher.init(decryptMode, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[819453261 ^ 819453253]));
            // Collects the decoded entries in table order; deobfIndex starts at zero and counts
            // entries written.
            final String[] deobfStrings = new String[72246975 ^ 72246965];
            int deobfIndex = 1839537016 ^ 1839537016;
            String encoded = "";
            int encodedLength = "".length();
            int blockLength = -1680609177 ^ -1680609201;
            int idx = -446761703 ^ 446761702;
            // The packed string alternates a length char with a block of that many chars; idx
            // moves past the length before each substring is taken.
            blocks:
            while (true) {
                idx++;
                String block = encoded.substring(idx, idx + blockLength);
                int pass = -454825655 ^ 454825654;
                if (guard4) {
                    throw null;
                }
                do {
                    // ISO-8859-1 turns each char into exactly one byte, so the block's chars
                    // become the ciphertext bytes unchanged before decryption and unpacking.
                    final String decoded = unpackChars(decodeCipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            deobfStrings[deobfIndex++] = decoded;
                            if ((idx += blockLength) < encodedLength) {
                                // The char right after a block is read as the next block's length.
                                blockLength = encoded.charAt(idx);
                                if (guard4) {
                                    throw null;
                                }
                                break;
                            }
                            // With the last packed string exhausted on pass 0, the table is
                            // published and decodedCache allocated, then the loop ends.
                            strings = deobfStrings;
                            decodedCache = new String[1064162407 ^ 1064162413];
                            if (guard4) {
                                throw null;
                            }
                            break blocks;
                        default:
                            deobfStrings[deobfIndex++] = decoded;
                            if ((idx += blockLength) < encodedLength) {
                                blockLength = encoded.charAt(idx);
                                if (guard4) {
                                    throw null;
                                }
                                continue blocks;
                            }
                            // On the other pass, running out of input switches to a second packed
                            // string and falls through to the lines below, which set pass to 0 so
                            // the next exhaustion finishes the loop.
                            encoded = "";
                            encodedLength = "".length();
                            blockLength = 1362609205 ^ 1362609165;
                            idx = 193650507 ^ -193650508;
                            break;
                    }
                    idx++;
                    block = encoded.substring(idx, idx + blockLength);
                    pass = 371701543 ^ 371701543;
                } while (!guard4);
                // Reached only when guard4 is set.
                throw null;
            }
        }
        catch (Throwable t) {
            // Rethrows any failure, checked crypto exceptions included, without wrapping; the JVM
            // then fails class initialization with ExceptionInInitializerError for anything that
            // is not an Error.
            throw rethrow(t);
        }
    }

    /**
     * Creates the MutableCallSite for one string site. The handle from bootstrapHandle gets a
     * collector so the call's own arguments arrive as one Object[], and the lookup, the site
     * itself and the name are bound in front of it; explicitCastArguments fits the chain to the
     * requested type. The site's first call thus reaches the bound method with its (idx, key)
     * pair, and that method may replace the target. Failures are reported as a RuntimeException
     * carrying the name and type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        final MethodHandle target;
        try {
            target = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] args = new Object[-986410726 ^ -986410727];
            args[1869935096 ^ 1869935096] = lookup;
            args[1421673675 ^ 1421673674] = site;
            args[-1025923996 ^ -1025923994] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, (int)(47972144 ^ 47972144), args), type));
        }
        catch (Exception x) {
            throw new RuntimeException(" /trolmoment4998" + " : " + name + " : " + type.toString(), x);
        }
        if (guard4) {
            throw null;
        }
        return site;
    }

    /**
     * Returns its argument unchanged, so throw unwrap(e) rethrows e as is.
     */
    private static final strictfp RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }

    /**
     * Reads the two flags with a false default, then the optional integer list, and returns a new
     * TextureMetadata. An element that is a non-numeric primitive or an object raises
     * JsonParseException with its index, and a list field that is not an array raises one with the
     * cast error as cause. Example: a list of [3, "7", null, [2]] yields [3, 7], since JsonNull
     * and nested arrays are neither primitives nor objects and are skipped; ["x"] fails at index
     * 0.
     */
    public strictfp TextureMetadata parse(final JsonElement element, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Per-method key; each stringSite call below XORs it with its own constant so the decoded
        // index and DES key match that site.
        final long key = seed ^ (0xae4a2c3f9941bb3aL ^ 0xae4a296307c00feaL);
        // When flow is null the list key is optional and checked with has before reading; when
        // non-null that check is skipped.
        final String[] flow = FlowState.current();
        final JsonObject json = element.getAsJsonObject();
        // XOR of equal numbers is zero, so both defaults evaluate to false.
        final boolean implied = JsonHelper.getBoolean(json, stringSite0(-910402009 ^ -910412181, 0xb600121dfb3afac6L ^ 0xed286a184ba03e72L ^ key), (-597139292 ^ -597139292) != 0);
        final boolean wood_eraser = JsonHelper.getBoolean(json, stringSite1(1418486315 ^ 1418464999, 0x67c96b02ad4cb091L ^ 0x32cb4229d66df0a2L ^ key), (404071422 ^ 404071422) != 0);
        // Stays empty when the list key is absent, because break parsed jumps straight to the
        // constructor.
        final List<Integer> sweet_stubs = Lists.newArrayList();
        parsed: {
            ClassCastException failure;
            failed: {
                JsonObject source;
                String field;
                resolved: {
                    try {
                        source = json;
                        field = stringSite2(1647947836 ^ 1647967015, 0xce1424c795f48aa6L ^ 0xd65d42058357ed4dL ^ key);
                        if (flow != null) {
                            break resolved;
                        }
                        if (!source.has(field)) {
                            break parsed;
                        }
                    }
                    catch (NumberFormatException badLookup) {
                        throw unwrap(badLookup);
                    }
                    if (guard4) {
                        throw null;
                    }
                    try {
                        source = json;
                        // The key used for the actual read is decoded again through its own site.
                        field = stringSite3(912717514 ^ 912698431, 0xa9ae1f920dc0a439L ^ 0xf3418db3a83d5232L ^ key);
                    }
                    catch (ClassCastException castError) {
                        failure = castError;
                        break failed;
                    }
                }
                try {
                    // JsonObject.getAsJsonArray casts the member, so a non-array value (JSON null
                    // included) raises ClassCastException, caught below and reported at the final
                    // JsonParseException.
                    final JsonArray array = source.getAsJsonArray(field);
                    int i = 1219608533 ^ 1219608533;
                    int checkBound;
                    // checkBound drives a two-state loop: 1 means test i against the array size, 0
                    // means process element i; starting at 1 lets an empty array end at once with
                    // an empty list.
                    if (flow != null) {
                        checkBound = 0;
                    } else {
                        checkBound = 1;
                    }
                    while (true) {
                        if (checkBound != 0) {
                            if (i >= array.size()) {
                                break;
                            }
                            checkBound = 0;
                        } else {
                            final JsonElement item = array.get(i);
                            boolean matches = item.isJsonPrimitive();
                            handled: {
                                if (flow == null) {
                                    notPrimitive: {
                                        NumberFormatException badNumber;
                                        invalid: {
                                            try {
                                                if (matches) {
                                                    try {
                                                        // Gson's getAsInt also parses numeric strings, so
                                                        // "7" adds 7, while a string such as "x" raises
                                                        // NumberFormatException.
                                                        sweet_stubs.add(item.getAsInt());
                                                    }
                                                    catch (NumberFormatException numberError) {
                                                        badNumber = numberError;
                                                        break invalid;
                                                    }
                                                    if (guard4) {
                                                        throw null;
                                                    }
                                                    break handled;
                                                }
                                                break notPrimitive;
                                            }
                                            catch (ClassCastException itemCastError) {
                                                throw unwrap(itemCastError);
                                            }
                                        }
                                        // The message combines two decoded texts with the failing
                                        // index and element, and keeps the NumberFormatException
                                        // as its cause.
                                        throw new JsonParseException(stringSite5(278540355 ^ 278531724, 0xa3b7cb9a373ab480L ^ 0xc364a8dcad3aa6beL ^ key) + i + stringSite4(1968010012 ^ 1967988814, 0x9097d9e68ce79012L ^ 0xb66f692cf42defbbL ^ key) + item, badNumber);
                                    }
                                    // Only non-primitives reach here; objects are rejected next,
                                    // and any other element is skipped without adding anything.
                                    matches = item.isJsonObject();
                                }
                                try {
                                    if (matches) {
                                        throw new JsonParseException(stringSite7(2041595906 ^ 2041594903, 0x712189e61b439ed9L ^ 0x397b510a550a3e30L ^ key) + i + stringSite6(-257076101 ^ -257078156, 0x1b824d27e892b255L ^ 0x6becd24d51c86a3L ^ key) + item);
                                    }
                                }
                                catch (NumberFormatException objectError) {
                                    throw unwrap(objectError);
                                }
                            }
                            // Moves to the next element and goes back to the bound test.
                            i++;
                            checkBound = 1;
                        }
                    }
                }
                catch (ClassCastException castError) {
                    failure = castError;
                    break failed;
                }
                if (guard4) {
                    throw null;
                }
                break parsed;
            }
            // Reports the failed read together with the value under another decoded key, with the
            // ClassCastException as cause.
            throw new JsonParseException(stringSite9(-624378089 ^ -624361835, 0xe55f412863de9036L ^ 0x812721991de8fd49L ^ key) + json.get(stringSite8(903060141 ^ 903069784, 0x36cd8a3674de9f82L ^ 0x6c221817d1236989L ^ key)), failure);
        }
        return new TextureMetadata(implied, wood_eraser, sweet_stubs);
    }

    /**
     * Returns the fully decoded string for one table entry, decrypting it on the first request and
     * serving decodedCache afterwards. The slot is idx XORed with low bits of keyLong and a
     * constant, so a site reaches its intended entry only with its own key, and the same keyLong
     * also supplies the DES key bytes.
     */
    private static final strictfp String decodeString(final int idx, final long keyLong) {
        try {
            final int index = idx ^ (int)(keyLong & (0x225d1d69acd5fd11L ^ 0x225d1d69acd582eeL)) ^ (-492915595 ^ -492896548);
            if (decodedCache[index] == null) {
                Object[] fields;
                cached: {
                    try {
                        // Cipher objects are created once per thread id and reused by that
                        // thread's later calls.
                        final Long tid = Thread.currentThread().getId();
                        fields = (Object[]) threadParams.get(tid);
                        if (fields != null) {
                            break cached;
                        }
                        fields = new Object[-755131029 ^ -755131032];
                        fields[-918369820 ^ -918369820] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        fields[-2025217873 ^ -2025217874] = SecretKeyFactory.getInstance("DES");
                        fields[1674593224 ^ 1674593226] = new IvParameterSpec(new byte[-991389304 ^ -991389312]);
                        threadParams.put(tid, fields);
                    }
                    catch (Exception e2) {
                        throw new RuntimeException(" /trolmoment4998", e2);
                    }
                    if (guard4) {
                        throw null;
                    }
                }
                // Key bytes come from keyLong by the same slicing the static initializer uses.
                final byte[] keyBytes = new byte[401969726 ^ 401969718];
                keyBytes[-340379324 ^ -340379324] = (byte)(keyLong >>> (700744219 ^ 700744227));
                int j = 1729403756 ^ 1729403757;
                while (j < (-337275529 ^ -337275521)) {
                    keyBytes[j] = (byte)(keyLong << j * (1033882541 ^ 1033882533) >>> (-64023841 ^ -64023833));
                    j++;
                    if (guard4) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory)fields[430445198 ^ 430445199]).generateSecret(keySpec);
                ((Cipher)fields[-2078877841 ^ -2078877841]).init(753627173 ^ 753627175, key, (IvParameterSpec)fields[-167149341 ^ -167149343]);
                // Second layer: the table entry is turned back into bytes one char per byte,
                // decrypted and unpacked again.
                final byte[] bytes = strings[index].getBytes("ISO-8859-1");
                decodedCache[index] = unpackChars(((Cipher)fields[1400231566 ^ 1400231566]).doFinal(bytes));
            }
            return decodedCache[index];
        }
        catch (Throwable t) {
            // Propagates crypto and lookup failures unchanged to the string site.
            throw rethrow(t);
        }
    }

    /**
     * Exposes parse under the Object-returning signature; its JsonParseException passes through
     * unchanged.
     */
    public strictfp Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        return this.parse(element, type, context);
    }

    // Resolves the call site to the decoded string once, then keeps it constant.
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
        // The collected arguments are the site's (idx, key) pair, the same values the stringSite
        // caller passed.
        final String result = decodeString((int)args[(-203882064 ^ -203882064)], (long)args[(-678856817 ^ -678856818)]);
        final MethodHandle target = MethodHandles.constant(String.class, result);
        final Class<?>[] array = new Class<?>[141453675 ^ 141453673];
        array[1870400106 ^ 1870400106] = Integer.TYPE;
        array[1638734660 ^ 1638734661] = Long.TYPE;
        // dropArguments lets the constant accept and ignore the (int, long) parameters, so its
        // type matches decodeType and later calls return the string without decoding.
        final MethodHandle target2 = MethodHandles.dropArguments(target, (int)(1214457623 ^ 1214457623), array);
        site.setTarget(target2);
        return result;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String unpackChars(final byte[] b) {
        // x counts chars written and y is the read position; x never exceeds the byte count, so
        // the char array is large enough.
        int x = 1765154673 ^ 1765154673;
        final int length;
        final char[] out = new char[length = b.length];
        int y = -246702516 ^ -246702516;
        while (y < length) {
            final int bval;
            // The byte is masked to an unsigned value, and its range picks one, two or three bytes
            // per output char.
            if ((bval = (-830174471 ^ -830174714) & b[y]) < (-183197488 ^ -183197680)) {
                out[x++] = (char)bval;
                if (guard4) {
                    throw null;
                }
            }
            else if (bval < (1915630315 ^ 1915630091)) {
                // Two-byte form: low bits of the lead byte form the high part, joined with low
                // bits of the next byte.
                final char high = (char)((char)(bval & (209869913 ^ 209869894)) << (1211183133 ^ 1211183131));
                y++;
                final char combined = (char)(high | (char)(b[y] & (1849917893 ^ 1849917946)));
                out[x++] = combined;
                if (guard4) {
                    throw null;
                }
            }
            else if (y < length - (1266360902 ^ 1266360900)) {
                final char high = (char)((char)(bval & (1320992476 ^ 1320992467)) << (1679139137 ^ 1679139149));
                y++;
                final char middle = (char)(high | (char)(b[y] & (931970975 ^ 931970976)) << (933597371 ^ 933597373));
                y++;
                final char combined = (char)(middle | (char)(b[y] & (1973965154 ^ 1973965149)));
                out[x++] = combined;
            }
            y++;
            if (guard4) {
                throw null;
            }
        }
        // Only the first x chars are used, since multi-byte sequences yield fewer chars than
        // bytes.
        return new String(out, 1026194135 ^ 1026194135, x);
    }

    @Override
    public strictfp String getName() {
        // The name is decoded through its own site, using a key derived from seed the same way
        // parse derives its key.
        return stringSite10(-591635503 ^ -591642255, 0x6eb03792f963361aL ^ 0x1b0df322f8bfef62L ^ (seed ^ (0x4688127c59778085L ^ 0x468870fc3f145b77L)));
    }

    /**
     * Generic erasure lets any Throwable, checked ones included, leave without wrapping; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches either the handle or the LinkageError from finding it; a lookup failure is
     * converted by failure and thrown again by get on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, MethodHandles.lookup().findStatic(ParsedEntryDeserializer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException x) {
                cache = LinkageCache.keep(0, null, LinkageCache.failure(x));
            }
            catch (LinkageError x2) {
                cache = LinkageCache.keep(0, null, x2);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // The shape of the bound method: (lookup, site, name, collected arguments) returning
        // Object, matching bootstrapString's parameters.
        Class<?>[] argClasses = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, argClasses);
    }

    /**
     * On first use, stores in cell 1 the CallSite produced by the handle from decodeSiteHandle
     * with this class's lookup and decodeType, then calls its target with (idx, key). stringSite1
     * to stringSite10 do the same with cells 3 to 12, so each owns its own call site and its own
     * cached string.
     */
    private static String stringSite0(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(1, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            // invokeExact needs the exact static types (int, long) returning String, which the
            // cast and parameters supply; any other shape throws WrongMethodTypeException.
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            // Passes failures from linking or decoding on unchanged.
            throw LinkageCache.pass(t);
        }
    }

    /**
     * Cell 2 holds the handle of a static method with bootstrap's signature, shared by all string
     * sites.
     */
    private static MethodHandle decodeSiteHandle() {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, MethodHandles.lookup().findStatic(ParsedEntryDeserializer.class, "", siteBootstrapType()), null);
            }
            catch (ReflectiveOperationException x) {
                cache = LinkageCache.keep(2, null, LinkageCache.failure(x));
            }
            catch (LinkageError x2) {
                cache = LinkageCache.keep(2, null, x2);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType siteBootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Mirrors stringSite0 on cell 3.
     */
    private static String stringSite1(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(3, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite2(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(4, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite3(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(5, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite4(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(6, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite5(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(7, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite6(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(8, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite7(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(9, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite8(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(10, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(10, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String stringSite9(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(11, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(11, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * Cell 12, the last of the array, serves getName.
     */
    private static String stringSite10(final int idx, final long key) {
        LinkageCache cache = LinkageCache.cells.get(12);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(12, LinkageCache.site(decodeSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError x) {
                cache = LinkageCache.keep(12, null, x);
            }
        }
        final CallSite site = (CallSite)cache.get();
        try {
            return (String)site.getTarget().invokeExact(idx, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    /**
     * One-shot slot holding either a linked value or the LinkageError from linking it; cells has
     * one slot per index, filled once through keep.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(13);
        final Object value;
        final LinkageError error;
        
        LinkageCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only into an empty slot, so when threads race the first entry wins;
         * re-reading the slot makes every caller use the winner and drop its own result.
         */
        static LinkageCache keep(final int n, final Object o, final LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkageCache(o, linkageError));
            return cells.get(n);
        }
        
        /**
         * A cached error is thrown again on each call, so a failed link is never retried for that
         * cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals array[2], the expected MethodType. Errors propagate as
         * is; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and a Lookup first; its result passes
         * through the identity handle of the class in array[2], so a wrong result type fails as a
         * wrapped BootstrapMethodError.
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
         * Maps a reflective failure to the matching LinkageError: a NoSuchMethodException becomes
         * NoSuchMethodError with the same message, with the exception, or its cause if it has one,
         * as cause; a cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }
        
        /**
         * Same unchecked rethrow as the outer rethrow, used by the string sites.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
