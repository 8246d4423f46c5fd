/*
 * This class converts a JSON object into a Catalog. parse reads one nested object, found under the
 * name held in listKey, and makes one CatalogEntry per member of that object. It passes the
 * resulting list to Catalog's Collection constructor. A member's value is either an array of value
 * objects or a single value object, and each is deserialized through the Gson context, so
 * CatalogValueDeserializer handles it. listKey is set once in the static initializer by
 * DES-decrypting bytes with a key derived from seed, and decodeModifiedUtf8 turns the result into
 * text.
 */
package client;

import common.Bootstrap2;

import com.google.common.collect.Lists;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import common.FlowState;
import util.JsonHelper;

public final class CatalogDeserializer implements JsonDeserializer
{

    /**
     * Derived from this class by Bootstrap2 and then updated. Static field initializers and static
     * blocks run in source order, so seed is ready before the block below derives its DES key from
     * it.
     */
    private static transient long seed = Bootstrap2.combine(0x23673b43001c492bL ^ 0x249007f1c1c96a28L,
            0x3fee15c23f5fdae7L ^ 0xd934ea43a06393bL, MethodHandles.lookup().lookupClass())
            .update(0xa1d04bc42b629b88L ^ 0xa1d052a75c4876f5L);

    /**
     * Stays null until the static block succeeds. readEntries relies on it to find the nested
     * object.
     */
    private static transient String listKey;

    public static transient boolean strictMode;

    // decrypts the key of the entries object
    static {
        try {
            // The long key is cut into the DES key bytes by shifts. DESKeySpec reads the first
            // eight bytes of the array as the key.
            final long key = CatalogDeserializer.seed ^ (0x23a257961c5be165L ^ 0x23a21d1d2fff8042L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = (int) ((long) 265278125 ^ 265278127);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[(int) ((long) 249437654 ^ 249437662)];
            keyBytes[(int) ((long) 1809173785 ^ 1809173785)] = (byte) (key >>> (int) ((long) -1877497614 ^ -1877497654));
            int index = (int) ((long) 936057367 ^ 936057366);
            while (index < (int) ((long) -896008357 ^ -896008365)) {
                keyBytes[index] = (byte) (key << index * (int) ((long) 491710108 ^ 491710100) >>> (int) ((long) -1384629643 ^ -1384629683));
                ++index;
                if (CatalogDeserializer.strictMode) {
                    throw null;
                }
            }
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) -1006047930 ^ -1006047922)]));
            if (CatalogDeserializer.strictMode) {
                throw null;
            }
            // ISO-8859-1 maps each char in the range 0 to 255 to one byte of the same value, so
            // the string literal carries raw ciphertext bytes unchanged into doFinal.
            final String decodedKey = decodeModifiedUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (CatalogDeserializer.strictMode) {
                throw null;
            }
            CatalogDeserializer.listKey = decodedKey;
            if (CatalogDeserializer.strictMode) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, leaves the initializer unchanged. The JVM then reports
            // it as a class initialization error, and the class becomes unusable.
            throw rethrow(t);
        }
    }

    public strictfp Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return this.parse(element, type, jsonDeserializationContext);
    }

    protected strictfp List readEntries(final JsonDeserializationContext jsonDeserializationContext, final JsonObject jsonObject) {
        // The order of the returned list follows the iteration order of the entry set. A duplicate
        // key later collapses in the Catalog map.
        final JsonObject entriesObject = JsonHelper.getJsonObject(jsonObject, CatalogDeserializer.listKey);
        final List list = Lists.newArrayList();
        final Iterator iterator = entriesObject.entrySet().iterator();
        if (CatalogDeserializer.strictMode) {
            throw null;
        }
        while (true) {
            try {
                // The loop ends only when the iterator runs out. Each remaining member goes
                // through readEntry.
                if (!iterator.hasNext()) {
                    return list;
                }
            }
            catch (JsonParseException ex) {
                throw unwrap(ex);
            }
            list.add(this.readEntry(jsonDeserializationContext, (Map.Entry) iterator.next()));
        }
    }

    /**
     * The member name becomes the entry key. An array value yields one CatalogValue per element,
     * in array order. Any other value is deserialized as a single CatalogValue. For example, "a":
     * [{...},{...}] gives entry a with two values, while "b": {...} gives entry b with one.
     */
    protected strictfp CatalogEntry readEntry(final JsonDeserializationContext jsonDeserializationContext, final Map.Entry entry) {
        final String[] flowState = FlowState.current();
        final String key = (String) entry.getKey();
        final List values = Lists.newArrayList();
        final JsonElement value = (JsonElement) entry.getValue();
        final boolean isArray;
        try {
            isArray = value.isJsonArray();
        }
        catch (JsonParseException ex) {
            throw unwrap(ex);
        }
        // with the flow state set, the entry is left without values
        if (flowState == null) {
            if (isArray) {
                if (CatalogDeserializer.strictMode) {
                    throw null;
                }
                for (final JsonElement element : value.getAsJsonArray()) {
                    values.add((CatalogValue) jsonDeserializationContext.deserialize(element, CatalogValue.class));
                }
            }
            else {
                try {
                    values.add((CatalogValue) jsonDeserializationContext.deserialize(value, CatalogValue.class));
                }
                catch (JsonParseException ex) {
                    throw unwrap(ex);
                }
                if (CatalogDeserializer.strictMode) {
                    throw null;
                }
            }
        }
        return new CatalogEntry(key, values);
    }

    private static final strictfp JsonParseException unwrap(final JsonParseException ex) {
        return ex;
    }

    public strictfp Catalog parse(final JsonElement element, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The cast to Collection selects Catalog's Collection constructor, which indexes entries
        // by key. Without it the List constructor would be chosen, and that constructor treats
        // each element as a Catalog. getAsJsonObject throws IllegalStateException when the element
        // is not a JSON object.
        return new Catalog((Collection) this.readEntries(jsonDeserializationContext, element.getAsJsonObject()));
    }

    private static final strictfp String decodeModifiedUtf8(final byte[] bytes) {
        // count tracks the chars written, and position tracks the bytes read. count never exceeds
        // position, so a char array of bytes.length is large enough.
        int count = (int) ((long) 1526568464 ^ 1526568464);
        final char[] chars = new char[bytes.length];
        int position = (int) ((long) 960756230 ^ 960756230);
        while (position < chars.length) {
            // Each byte is masked to its unsigned value before it is classified. Below the first
            // bound it is copied as one char. Below the second bound it is merged with the next
            // byte. Otherwise it is merged with the next two bytes.
            final int value = (int) ((long) 104371477 ^ 104371690) & bytes[position];
            if (value < (int) ((long) -1434432869 ^ -1434432933)) {
                chars[count++] = (char) value;
                if (CatalogDeserializer.strictMode) {
                    throw null;
                }
            }
            else if (value < (int) ((long) -331442628 ^ -331442468)) {
                chars[count++] = (char) ((char) (value & (int) ((long) 286767580 ^ 286767555)) << (int) ((long) 1877759335 ^ 1877759329) | (char) (bytes[++position] & (int) ((long) -758452439 ^ -758452458)));
                if (CatalogDeserializer.strictMode) {
                    throw null;
                }
            }
            else if (position < bytes.length - (int) ((long) 92606640 ^ 92606642)) {
                chars[count++] = (char) ((char) ((char) (value & (int) ((long) 1379315345 ^ 1379315358)) << (int) ((long) -1191717168 ^ -1191717156) | (char) (bytes[++position] & (int) ((long) -1504540493 ^ -1504540532)) << (int) ((long) 2135172823 ^ 2135172817) | (char) (bytes[++position] & (int) ((long) 395208765 ^ 395208706))));
            }
            ++position;
            if (CatalogDeserializer.strictMode) {
                throw null;
            }
        }
        // count can be smaller than the array length, because a group of several bytes yields only
        // one char.
        return new String(chars, (int) ((long) -1858142852 ^ -1858142852), count);
    }

    /**
     * The unchecked generic cast is erased, so the original throwable propagates unwrapped. The
     * declared return type lets callers write throw rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
