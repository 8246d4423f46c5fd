/*
 * Reads typed members out of Gson JsonObject and JsonElement values. Each getter returns the
 * member when its JSON type matches, returns the caller's fallback when that overload takes one
 * and the key is absent, and otherwise throws JsonSyntaxException. Each message is the member name
 * wrapped in text that a small helper fetches by id through a call site stored in
 * CallSiteLinker.cells. The first call on a site DES-decrypts one stringTable entry, then binds
 * the site to that constant string. The static block must fill stringTable and decodedCache before
 * any message is built, and describe supplies the type-and-value text that type-mismatch messages
 * end with.
 */
package util;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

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

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static, so the tables, caches and call-site cells below are shared by all
 * callers and threads.
 */
public final class JsonHelper {

    /**
     * Base value that nearly every method XORs with its own constant to form the key it passes to
     * the string helpers. It comes from Bootstrap2.combine bound to this class, then its update
     * step. Static initializers run in source order, so this line runs before the static block
     * that reads it.
     */
    private static transient long seedKey = Bootstrap2.combine(0xb908e96858e73fb3L ^ 0xa44c49ab15941f15L,
            0xa306f95d2050679dL ^ 0xc2114e5361cd7834L, MethodHandles.lookup().lookupClass())
            .update(0x8a661ae4795c42b0L ^ 0x8a66c0a39a2ae43eL);
    // Per-thread cipher, key factory and IV used by decodeString
    private static transient Map threadParams;

    /**
     * One slot per stringTable entry holding the decoded text; a null slot means decodeString has
     * not yet produced that entry.
     */
    private static transient String[] decodedCache;
    /**
     * Entries as ISO-8859-1 text, each still DES ciphertext until decodeString decrypts it;
     * decodeString indexes this array and decodedCache with the same slot number.
     */
    private static transient String[] stringTable;
    /**
     * When true, every "if (tamperFlag) throw null" check in this class throws a
     * NullPointerException, since throwing a null reference does so; no code in this class assigns
     * it.
     */
    public static transient boolean tamperFlag;

    // Decrypts the encoded string table
    static {
        try {
            // Created first so the per-thread map exists before any decodeString call can reach
            // it.
            threadParams = new HashMap<>(13);
            // Key for decrypting the table itself: seedKey XORed with a fixed constant, then split
            // into the eight bytes below.
            long key = seedKey ^ (0x551965ddfe207971L ^ 0x55195f2adb70684eL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Bytes are taken from the most significant end: byte i is (key << 8i) >>> 56, so a
            // key of 0x0102030405060708 yields 01, 02, and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
                if (tamperFlag) {
                    throw null;
                }
            }
            // DES in CBC mode with PKCS5 padding and an eight-byte IV of zeros; decodeString sets
            // up its ciphers the same way, so both turn entries back into text alike.
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // 23 slots, matching the decodedCache created below; count advances once per decoded
            // segment.
            String[] table = new String[23];
            int count = 0;
            String encoded = "";
            int length = "".length();
            // The first segment has a fixed length of 56 chars and no length prefix; offset starts
            // at -1 because the loop increments it before each substring.
            int chunk = 56;
            int offset = -1;
            block: while (true) {
                offset++;
                String part = encoded.substring(offset, offset + chunk);
                int pass = -1;
                if (tamperFlag) {
                    throw null;
                }
                do {
                    // Each segment goes back to bytes one char per byte through ISO-8859-1, is
                    // decrypted and decoded, and is interned.
                    String decoded = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    // pass is -1 while reading the first packed string (default branch) and 0
                    // while reading the second (case 0).
                    switch (pass) {
                        case 0:
                            table[count++] = decoded;
                            if ((offset += chunk) < length) {
                                // The char right after a segment holds the next segment's length,
                                // and the offset++ at the top of the loop then steps past it. For
                                // example, after a segment at 0..55, charAt(56) gives the next
                                // length and that segment starts at 57.
                                chunk = encoded.charAt(offset);
                                if (tamperFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // The table and a fresh cache are published only once both packed
                            // strings are used up, so a failure midway leaves both fields null.
                            stringTable = table;
                            decodedCache = new String[23];
                            if (tamperFlag) {
                                throw null;
                            }
                            break block;
                        default:
                            table[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = encoded.charAt(offset);
                                if (tamperFlag) {
                                    throw null;
                                }
                                continue block;
                            }
                            // Switches to the second packed string, whose first segment is 48
                            // chars long and, like the first, has no length prefix.
                            encoded = "";
                            length = "".length();
                            chunk = 48;
                            offset = -1;
                            break;
                    }
                    offset++;
                    part = encoded.substring(offset, offset + chunk);
                    pass = 0;
                } while (!tamperFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught exception itself rather than a wrapper, so checked cipher
            // exceptions can leave the static block undeclared.
            throw rethrow(thrown);
        }
    }

    // Decodes UTF-8-like byte sequences into a string
    private static String decodeUtf8(final byte[] bytes) {
        int count = 0;
        int length;
        // chars is sized for the worst case of one char per byte; count can end up smaller because
        // multi-byte sequences yield one char, and the result is cut to count.
        char[] chars = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int value;
            // Bytes below 0xC0 map straight to one char, so ASCII and stray continuation bytes
            // pass through unchanged.
            if ((value = 255 & bytes[i]) < 192) {
                chars[count++] = (char) value;
                if (tamperFlag) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char) ((value & 31) << 6);
                i++;
                chars[count++] = (char) (high | (char) (bytes[i] & 63));
                if (tamperFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                char high = (char) ((value & 15) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                chars[count++] = (char) (middle | (char) (bytes[i] & 63));
            }
            // Moves past the last byte read by whichever branch ran.
            i++;
            if (tamperFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * Throws when the key is absent. A member set to JSON null still counts as present for Gson's
     * has, so it fails in asJsonArray instead.
     */
    public static JsonArray getJsonArray(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x5d6c1fee02e21d06L ^ 0x5d6c6beb70c8b03bL);
        if (instance.has(memberName)) {
            return asJsonArray(instance.get(memberName), memberName);
        }
        // The message is prefix + member name + suffix, with each piece fetched from its own
        // string slot.
        throw new JsonSyntaxException(new StringBuilder(missingArrayPrefix(-942136242 ^ -942138404,
                0xe7485097f6073a56L ^ 0x8e38ddd6a095672bL ^ key)).append(memberName)
                .append(missingArraySuffix(1978856495 ^ 1978837074, 0x9a7ed09f26e8977aL ^ 0xa59a51db29a629f5L ^ key))
                .toString());
    }

    /**
     * Accepts any primitive, not only booleans, and leaves the conversion to Gson's getAsBoolean.
     * A string primitive is parsed, so "true" yields true and "yes" yields false.
     */
    public static boolean asBoolean(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0x745a20f50b108e9eL ^ 0x745a0aae18af03bbL);
        if (instance.isJsonPrimitive()) {
            return instance.getAsBoolean();
        }
        // Type-mismatch messages append describe(instance) after the middle text so the offending
        // value shows up.
        throw new JsonSyntaxException(new StringBuilder(notBooleanPrefix(-155954798 ^ -155955639,
                0x38b9ec9e15d20a13L ^ 0x4aea29b03c40573aL ^ key)).append(memberName)
                .append(notBooleanMiddle(-228334949 ^ -228353487, 0xe8960a22f698a440L ^ 0xe9ae1bd705581e1cL ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * The fallback is used only when the key is absent; a present member of the wrong type still
     * throws from asBoolean.
     */
    public static boolean getBoolean(final JsonObject instance, final String memberName, final boolean fallback) {
        long key = seedKey ^ (0xb9ba427d905679d2L ^ 0xb9ba05302e1866b1L);
        if (instance.has(memberName)) {
            boolean value = asBoolean(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Same lookup as the fallback overload, except that an absent key is an error.
     */
    public static boolean getBoolean(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x5c840567c823fbdL ^ 0x5c865b6a1620ab3L);
        if (instance.has(memberName)) {
            return asBoolean(instance.get(memberName), memberName);
        }
        throw new JsonSyntaxException(new StringBuilder(missingBooleanPrefix(-1148914852 ^ -1148931943,
                0xe031a6fbade007b3L ^ 0x87a31cdf81253ea0L ^ key)).append(memberName)
                .append(missingBooleanSuffix(-839063648 ^ -839071256, 0x874ddc60e01c8e05L ^ 0x94620697794cda92L ^ key))
                .toString());
    }

    /**
     * Only numeric primitives pass. A string such as "1.5" is rejected even though Gson could
     * parse it, and getAsFloat narrows the number to float.
     */
    public static float asFloat(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0xc07837f393320a33L ^ 0xc07866b521efa2baL);
        if (instance.isJsonPrimitive() && instance.getAsJsonPrimitive().isNumber()) {
            if (tamperFlag) {
                throw null;
            }
            return instance.getAsFloat();
        }
        throw new JsonSyntaxException(new StringBuilder(notFloatPrefix(1775196798 ^ 1775191461,
                0x3fc2849599dfb9f4L ^ 0x4d913aa6112fc171L ^ key)).append(memberName)
                .append(notFloatMiddle(2057519060 ^ 2057530921, 0x12bebb8fddad6873L ^ 0x6ed7d4adc890decaL ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * Absent key throws here; a present non-number throws from asFloat with the describe text.
     */
    public static float getFloat(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x2441cea0a65b980cL ^ 0x2441bfa3c112ddf0L);
        if (instance.has(memberName)) {
            return asFloat(instance.get(memberName), memberName);
        }
        throw new JsonSyntaxException(new StringBuilder(missingFloatPrefix(1345900065 ^ 1345883620,
                0x332617e8a6f3d81eL ^ 0x54b4f92f309f91ffL ^ key)).append(memberName)
                .append(missingFloatSuffix(733818364 ^ 733807157, 0x6966e662477e4dd2L ^ 0x5bd211d2a91f6829L ^ key))
                .toString());
    }

    /**
     * Fallback applies only to an absent key; a JSON null member is present and throws in asFloat.
     */
    public static float getFloat(final JsonObject instance, final String memberName, final float fallback) {
        long key = seedKey ^ (0xcb4dd601d6991792L ^ 0xcb4d97fd3436eb36L);
        if (instance.has(memberName)) {
            float value = asFloat(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Only arrays pass; JSON null, objects and primitives all throw with describe's text.
     */
    public static JsonArray asJsonArray(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0xb5ae1d0b6642ad17L ^ 0xb5ae437b63035f91L);
        if (instance.isJsonArray()) {
            return instance.getAsJsonArray();
        }
        throw new JsonSyntaxException(new StringBuilder(notArrayPrefix(1585401858 ^ 1585401817,
                0x45f97dd7707a1f98L ^ 0x37aaccd24f163d12L ^ key)).append(memberName)
                .append(notArrayMiddle(1611337023 ^ 1611360630, 0xa92588c9d1420feaL ^ 0xf6ed886c8de5d6f9L ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * Any primitive passes and getAsString converts it, so the number 5 gives "5" and the boolean
     * true gives "true"; arrays, objects and JSON null throw.
     */
    public static String asString(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0xbb263411d30a5cabL ^ 0xbb2637f4d0f49bd6L);
        if (instance.isJsonPrimitive()) {
            return instance.getAsString();
        }
        throw new JsonSyntaxException(new StringBuilder(notStringPrefix(-297370625 ^ -297400700,
                0x7a8a910cb51f4d0dL ^ 0x64c8e3a545f8b8ddL ^ key)).append(memberName)
                .append(notStringMiddle(-422450770 ^ -422463273, 0xe6d317c870285a89L ^ 0xf876f9fe95618354L ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * Absent key throws with the missing-string message; the type check is left to asString.
     */
    public static String getString(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0xaba28b3a4cf03091L ^ 0xaba2f4fc523fc1c6L);
        if (instance.has(memberName)) {
            return asString(instance.get(memberName), memberName);
        }
        throw new JsonSyntaxException(new StringBuilder(missingStringPrefix(-2071587635 ^ -2071570680,
                0x70a3dc633e964af3L ^ 0x17313c61d17cb7b9L ^ key)).append(memberName)
                .append(missingStringSuffix(-1337930874 ^ -1337919018, 0xcf1ea24b780a6333L ^ 0xa5ad7be42a5b6fe0L ^ key))
                .toString());
    }

    /**
     * Returns the fallback, which may be null, only when the key is absent.
     */
    public static String getString(final JsonObject instance, final String memberName, final String fallback) {
        long key = seedKey ^ (0xf5a7f9c9a8c2a382L ^ 0xf5a78f5c09dd53baL);
        if (instance.has(memberName)) {
            String value = asString(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Fallback applies to an absent key only; a non-array member still throws.
     */
    public static JsonArray getJsonArray(final JsonObject instance, final String memberName, final JsonArray fallback) {
        long key = seedKey ^ (0xa104aa74ebfa583aL ^ 0xa104c1a7818317eaL);
        if (instance.has(memberName)) {
            JsonArray value = asJsonArray(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Only objects pass; any other element throws with describe's text.
     */
    public static JsonObject asJsonObject(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0x6aad8bfca0762d74L ^ 0x6aadc759a1e03ff2L);
        if (instance.isJsonObject()) {
            return instance.getAsJsonObject();
        }
        throw new JsonSyntaxException(new StringBuilder(notObjectPrefix(-212837658 ^ -212843203,
                0xa6327494e380fb5fL ^ 0xd461d744d83b39d5L ^ key)).append(memberName)
                .append(notObjectMiddle(1897725386 ^ 1897724839, 0x812677fbe0db9e4L ^ 0x6e4fd9ca2d3562d4L ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * Alias of the two-argument getJsonObject, with the same missing and wrong-type errors.
     */
    public static JsonObject getObject(final JsonObject instance, final String memberName) {
        return getJsonObject(instance, memberName);
    }

    /**
     * Alias of the two-argument getJsonArray.
     */
    public static JsonArray getArray(final JsonObject instance, final String memberName) {
        return getJsonArray(instance, memberName);
    }

    /**
     * Unlike the JsonObject overloads, this treats instance as the value itself and only checks
     * its type, so no missing-member error can arise.
     */
    public static float getFloat(final JsonElement instance, final String memberName) {
        return asFloat(instance, memberName);
    }

    /**
     * Alias of the two-argument getString; throws when the key is absent.
     */
    public static String requireString(final JsonObject instance, final String memberName) {
        return getString(instance, memberName);
    }

    /** The object member (getJsonObject) under the name core/Model$Deserializer calls. */
    public static JsonObject getElement(final JsonObject instance, final String memberName) {
        return getJsonObject(instance, memberName);
    }

    /**
     * Alias of asJsonObject.
     */
    public static JsonObject asObject(final JsonElement instance, final String memberName) {
        return asJsonObject(instance, memberName);
    }

    /**
     * Fallback applies only to an absent key.
     */
    public static JsonObject getJsonObject(final JsonObject instance, final String memberName, final JsonObject fallback) {
        long key = seedKey ^ (0x8bc5873990ba9181L ^ 0x8bc5cc0b74fb306cL);
        if (instance.has(memberName)) {
            JsonObject value = asJsonObject(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Absent key throws here; a present non-object throws from asJsonObject.
     */
    public static JsonObject getJsonObject(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x7abf8c5cc37cc236L ^ 0x7abfecc2825decfdL);
        if (instance.has(memberName)) {
            return asJsonObject(instance.get(memberName), memberName);
        }
        throw new JsonSyntaxException(new StringBuilder(missingObjectPrefix(-2108312551 ^ -2108295204,
                0xf435f907832c4fbdL ^ 0x93a7065d33286d6bL ^ key)).append(memberName)
                .append(missingObjectSuffix(-493344101 ^ -493333007, 0xa77c02168758327dL ^ 0xf9b41e79f4a92c02L ^ key))
                .toString());
    }

    /**
     * Only numeric primitives pass; getAsInt drops any fraction, so 2.9 yields 2.
     */
    public static int asInt(final JsonElement instance, final String memberName) {
        long key = seedKey ^ (0xbb3273e013f71115L ^ 0xbb323301b5354253L);
        if (instance.isJsonPrimitive() && instance.getAsJsonPrimitive().isNumber()) {
            if (tamperFlag) {
                throw null;
            }
            return instance.getAsInt();
        }
        throw new JsonSyntaxException(new StringBuilder(notIntPrefix(2085090377 ^ 2085088146,
                0xe4f726f0488a1983L ^ 0x96a48964d4659ac9L ^ key)).append(memberName)
                .append(notIntMiddle(-1711375024 ^ -1711383430, 0x2956bd5ddb5b4417L ^ 0x377b0e2f24c79b2L ^ key))
                .append(describe(instance)).toString());
    }

    /**
     * Fallback applies only to an absent key; a present non-number still throws.
     */
    public static int getInt(final JsonObject instance, final String memberName, final int fallback) {
        long key = seedKey ^ (0x6a4d7d0a740df5e9L ^ 0x6a4d067f6b716060L);
        if (instance.has(memberName)) {
            int value = asInt(instance.get(memberName), memberName);
            if (tamperFlag) {
                throw null;
            }
            return value;
        }
        return fallback;
    }

    /**
     * Absent key throws with the missing-int message.
     */
    public static int getInt(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x8a0f39f1cd21ef6cL ^ 0x8a0f094e4eec75ebL);
        if (instance.has(memberName)) {
            return asInt(instance.get(memberName), memberName);
        }
        throw new JsonSyntaxException(new StringBuilder(missingIntPrefix(2110932452 ^ 2110916129,
                0xefab1ada19b1cccdL ^ 0x8839b5a16b595a57L ^ key)).append(memberName)
                .append(missingIntSuffix(-1230634025 ^ -1230617255, 0xf1c3a3996742b3c5L ^ 0xd1f1e2e3e7f7a006L ^ key))
                .toString());
    }

    /**
     * True only for string primitives; numbers and booleans that getAsString could still render
     * return false.
     */
    public static boolean isStringPrimitive(final JsonElement element) {
        long key = seedKey ^ (0x15e16a255de0663dL ^ 0x15e14632cf7409a4L);
        if (!element.isJsonPrimitive()) {
            return false;
        }
        if (!element.getAsJsonPrimitive().isString()) {
            return false;
        }
        if (tamperFlag) {
            throw null;
        }
        return true;
    }

    // True when the member is missing or is not a primitive
    public static boolean isNotPrimitive(final JsonObject instance, final String memberName) {
        // A member set to JSON null is not missing, since Gson stores it as JsonNull, but it is
        // not a primitive either, so it also yields true.
        long key = seedKey ^ (0xe473e88491d19105L ^ 0xe473d88639b42267L);
        if (isMissing(instance, memberName)) {
            return true;
        }
        if (!instance.get(memberName).isJsonPrimitive()) {
            return true;
        }
        if (tamperFlag) {
            throw null;
        }
        return false;
    }

    public static boolean isBoolean(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0xd4a643cfa3c288f2L ^ 0xd4a6447ecadb770fL);
        // isNotPrimitive rules out absent, JSON null and non-primitive members first, so
        // getAsJsonPrimitive below only ever sees a primitive.
        if (isNotPrimitive(instance, memberName)) {
            return false;
        }
        if (!instance.getAsJsonPrimitive(memberName).isBoolean()) {
            return false;
        }
        if (tamperFlag) {
            throw null;
        }
        return true;
    }

    public static boolean isString(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x9b677980474a71b5L ^ 0x9b672699ed1043e7L);
        // Same guard as isBoolean; only string primitives pass, not numbers or booleans.
        if (isNotPrimitive(instance, memberName)) {
            return false;
        }
        if (!instance.getAsJsonPrimitive(memberName).isString()) {
            return false;
        }
        if (tamperFlag) {
            throw null;
        }
        return true;
    }

    public static boolean isArray(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0x5362bead2bf571fL ^ 0x5367a5fa16b3192L);
        // Absent keys and a null object give false without reaching get.
        if (isMissing(instance, memberName)) {
            return false;
        }
        if (!instance.get(memberName).isJsonArray()) {
            return false;
        }
        if (tamperFlag) {
            throw null;
        }
        return true;
    }

    public static boolean isMissing(final JsonObject instance, final String memberName) {
        long key = seedKey ^ (0xcb77fb8a54ed3c11L ^ 0xcb77db746bbc4bdcL);
        // A null object counts as missing, so the is-checks return a plain answer for it; Gson's
        // get returns null only for an absent key.
        if (instance == null || instance.get(memberName) == null) {
            return true;
        }
        if (tamperFlag) {
            throw null;
        }
        return false;
    }

    /**
     * Builds the text appended to type-mismatch messages. For arrays, objects, numbers and
     * booleans this is a type prefix, the shortened value and ")"; strings come back as the
     * shortened value alone, and null elements get fixed texts.
     */
    public static String describe(final JsonElement instance) {
        long key = seedKey ^ (0x4e17f50d9617eac0L ^ 0x4e17f688e0f46dc0L);
        // flags picks the path. When FlowState.current() is null, each JSON type is tested in
        // turn. Otherwise only the JSON-null test runs, and an element that is not JSON null comes
        // back as the shortened text alone.
        final String[] flags = FlowState.current();
        // String.valueOf turns a null element into "null". For text longer than ten chars,
        // abbreviateMiddle may put the marker in the middle to bring it down to ten, so a 13-char
        // "[1,2,3,4,5,6]" can shrink; text of ten chars or fewer passes unchanged.
        String v = StringUtils.abbreviateMiddle(String.valueOf(instance),
                abbreviationMarker(764417216 ^ 764412190, 0x942e3d4ab5b88476L ^ 0xef89c9f8f0fdd964L ^ key), 10);
        if (flags == null && instance == null) {
            if (tamperFlag) {
                throw null;
            }
            return nullDescription(-459800498 ^ -459795664, 0x572f1fc843b1c790L ^ 0x53ed7a1a17ff9c26L ^ key);
        }
        // check is reused: each step overwrites it with the next type test, so the order null,
        // array, object, primitive decides which prefix applies.
        boolean check = instance.isJsonNull();
        if (flags == null) {
            if (check) {
                if (tamperFlag) {
                    throw null;
                }
                return jsonNullDescription(346287114 ^ 346269041, 0x6f556bcdf999e175L ^ 0x2dc1aa9398960d4L ^ key);
            }
            check = instance.isJsonArray();
        }
        if (flags == null) {
            if (check) {
                if (tamperFlag) {
                    throw null;
                }
                return new StringBuilder(arrayDescriptionPrefix(1727710403 ^ 1727717671,
                        0x302caffbfe7c0b67L ^ 0x42c01ce5d6d2665cL ^ key)).append(v).append(")").toString();
            }
            check = instance.isJsonObject();
        }
        if (flags == null) {
            if (check) {
                if (tamperFlag) {
                    throw null;
                }
                return new StringBuilder(objectDescriptionPrefix(1556700047 ^ 1556708897,
                        0xd7b9e5ae3d2ec56cL ^ 0xd1b05039bf512817L ^ key)).append(v).append(")").toString();
            }
            check = instance.isJsonPrimitive();
            if (tamperFlag) {
                throw null;
            }
        }
        // Anything that is not a primitive by this point is returned as the bare shortened text.
        if (!check) {
            return v;
        }
        final JsonPrimitive p = instance.getAsJsonPrimitive();
        // number is reused for the boolean test, so a primitive that is neither a number nor a
        // boolean ends at the bare text below.
        boolean number = p.isNumber();
        if (flags == null) {
            if (number) {
                if (tamperFlag) {
                    throw null;
                }
                return new StringBuilder(numberDescriptionPrefix(-599468349 ^ -599471811,
                        0xc74f4927bef4b3d4L ^ 0xa5a9090f898e64f7L ^ key)).append(v).append(")").toString();
            }
            number = p.isBoolean();
        }
        if (number) {
            return new StringBuilder(booleanDescriptionPrefix(-978105153 ^ -978108318,
                    0xdc9ee0481bfd7071L ^ 0x8c5520ce91ddb47cL ^ key)).append(v).append(")").toString();
        }
        return v;
    }

    /**
     * Decrypts one stringTable entry and stores it in decodedCache; later calls for a filled slot
     * return the stored text without touching a cipher.
     */
    private static String decodeString(final int id, final long key) {
        try {
            // The slot is id XOR the low 15 bits of key XOR 700, so one (id, key) pair always
            // picks the same slot; a result outside 0..22 makes the array access throw.
            final int cacheIndex = id ^ (int) (key & 0x7fffL) ^ 700;
            if (decodedCache[cacheIndex] == null) {
                Object[] params;
                cached: {
                    try {
                        // A Cipher keeps state between init and doFinal, so each thread gets its
                        // own cipher, key factory and IV, keyed by thread id and created on first
                        // use.
                        Long threadId = Thread.currentThread().getId();
                        params = (Object[]) threadParams.get(threadId);
                        if (params != null) {
                            break cached;
                        }
                        params = new Object[3];
                        params[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        params[1] = SecretKeyFactory.getInstance("DES");
                        params[2] = new IvParameterSpec(new byte[8]);
                        threadParams.put(threadId, params);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4427", e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // The key comes from the key argument, split most significant byte first as in the
                // static block.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    i++;
                    if (tamperFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) params[1]).generateSecret(spec);
                ((Cipher) params[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) params[2]);
                // ISO-8859-1 turns each char in 0..255 back into the single byte it stood for.
                byte[] bytes = stringTable[cacheIndex].getBytes("ISO-8859-1");
                decodedCache[cacheIndex] = decodeUtf8(((Cipher) params[0]).doFinal(bytes));
            }
            return decodedCache[cacheIndex];
        } catch (Throwable thrown) {
            // Rethrows the caught exception itself, including checked cipher exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a call site whose first invocation reaches link. All call arguments are collected
     * into one Object[], and the lookup, the site itself and the name are inserted in front,
     * matching linkType's four parameters.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle target = linkHandle().asCollector(Object[].class, type.parameterCount());
            Object[] bootstrapArgs = new Object[3];
            bootstrapArgs[0] = lookup;
            bootstrapArgs[1] = site;
            bootstrapArgs[2] = name;
            // explicitCastArguments adapts the Object-returning link handle to the site's declared
            // type, which for the string sites is (int, long) returning String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, bootstrapArgs), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4427").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (tamperFlag) {
            throw null;
        }
        return site;
    }

    // Decodes the string once and rebinds the call site to a constant
    private static Object link(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name,
            final Object[] arguments) {
        // arguments holds the boxed id and key that the call site received.
        String v = decodeString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, v);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Dropping the int and long parameters keeps the site's (int, long) type, so later calls
        // through siteString skip decodeString and get the same String object.
        site.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
        return v;
    }

    /**
     * Throws thrown itself; the unchecked cast to T lets a checked exception escape without a
     * throws clause, and the return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. A lookup failure is converted to a LinkageError and
        // stored, so every later call rethrows that error instead of retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(JsonHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle linkHandle() {
        // Cell 19 holds the link handle, cached and failure-stored the same way as cell 1.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, MethodHandles.lookup().findStatic(JsonHelper.class, "", linkType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(19, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of bootstrap: lookup, name and type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every string call site: id and key in, String out.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Signature of link, taking the inserted lookup, site and name followed by the collected
     * arguments.
     */
    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Resolves the string at the call site stored in the given cell
    private static String siteString(int cell, int id, long key) {
        // Cells 1 and 19 hold the two handles, so the string helpers use the other cells.
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                // The site is built at most once per stored cell. If two threads race, keep's
                // compareAndSet makes both use whichever site was stored first.
                linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that decodeType gives the site,
            // which the String cast and the int and long arguments match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Each helper below routes its id and key to a fixed cell. The cell only selects which call
     * site is reused, while id and key select the table slot on the first call.
     */
    private static String missingArraySuffix(int id, long key) {
        return siteString(0, id, key);
    }

    private static String missingArrayPrefix(int id, long key) {
        return siteString(2, id, key);
    }

    private static String notBooleanMiddle(int id, long key) {
        return siteString(3, id, key);
    }

    /**
     * Prefix for the not-a-boolean message; asBoolean appends the member name, the middle text and
     * describe's output.
     */
    private static String notBooleanPrefix(int id, long key) {
        return siteString(4, id, key);
    }

    private static String notObjectMiddle(int id, long key) {
        return siteString(5, id, key);
    }

    private static String notObjectPrefix(int id, long key) {
        return siteString(6, id, key);
    }

    private static String missingObjectSuffix(int id, long key) {
        return siteString(7, id, key);
    }

    private static String missingObjectPrefix(int id, long key) {
        return siteString(8, id, key);
    }

    private static String missingBooleanSuffix(int id, long key) {
        return siteString(9, id, key);
    }

    private static String missingBooleanPrefix(int id, long key) {
        return siteString(10, id, key);
    }

    /**
     * Middle text of the not-a-float message, placed between the member name and describe's
     * output.
     */
    private static String notFloatMiddle(int id, long key) {
        return siteString(11, id, key);
    }

    private static String notFloatPrefix(int id, long key) {
        return siteString(12, id, key);
    }

    private static String missingFloatSuffix(int id, long key) {
        return siteString(13, id, key);
    }

    private static String missingFloatPrefix(int id, long key) {
        return siteString(14, id, key);
    }

    private static String notArrayMiddle(int id, long key) {
        return siteString(15, id, key);
    }

    private static String notArrayPrefix(int id, long key) {
        return siteString(16, id, key);
    }

    private static String notStringMiddle(int id, long key) {
        return siteString(17, id, key);
    }

    private static String notStringPrefix(int id, long key) {
        return siteString(18, id, key);
    }

    /**
     * Marker that abbreviateMiddle places inside long values in describe.
     */
    private static String abbreviationMarker(int id, long key) {
        return siteString(20, id, key);
    }

    /**
     * Text describe returns for a null element when flags is null.
     */
    private static String nullDescription(int id, long key) {
        return siteString(21, id, key);
    }

    private static String jsonNullDescription(int id, long key) {
        return siteString(22, id, key);
    }

    /**
     * Prefix describe uses for arrays, followed by the shortened value and ")".
     */
    private static String arrayDescriptionPrefix(int id, long key) {
        return siteString(23, id, key);
    }

    private static String objectDescriptionPrefix(int id, long key) {
        return siteString(24, id, key);
    }

    private static String numberDescriptionPrefix(int id, long key) {
        return siteString(25, id, key);
    }

    private static String booleanDescriptionPrefix(int id, long key) {
        return siteString(26, id, key);
    }

    private static String missingStringSuffix(int id, long key) {
        return siteString(27, id, key);
    }

    private static String missingStringPrefix(int id, long key) {
        return siteString(28, id, key);
    }

    /**
     * Suffix of the missing-int message, appended after the member name.
     */
    private static String missingIntSuffix(int id, long key) {
        return siteString(29, id, key);
    }

    private static String missingIntPrefix(int id, long key) {
        return siteString(30, id, key);
    }

    private static String notIntMiddle(int id, long key) {
        return siteString(31, id, key);
    }

    private static String notIntPrefix(int id, long key) {
        return siteString(32, id, key);
    }

    /**
     * Write-once holder for a linked value or the LinkageError that linking raised; 33 cells
     * shared by all threads index these holders.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first result wins, and the
            // re-read returns it even when this thread lost the race.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method and checks the result: it must be a CallSite whose target type
         * equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then runs it
         * and converts the result through an identity handle on the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the reflective exception maps to the
         * matching LinkageError subclass, defaulting to IncompatibleClassChangeError, with the
         * original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
         * Throws thrown unchanged, as rethrow does, so callers can write "throw pass(...)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
