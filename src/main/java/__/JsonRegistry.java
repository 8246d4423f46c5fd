/*
 * Maps section names to Gson deserializers and their target classes, and turns the matching member
 * of a JSON object into a MetadataSection. register stores a Binding under the descriptor's
 * section name and adds the descriptor to the shared GsonBuilder, then drops any cached Gson so
 * the next read rebuilds it with every adapter. read finds the key in the JSON, checks that the
 * value is an object and that a binding exists, then deserializes it into the bound class. Error
 * messages come from an encrypted string table that is loaded once when the class initializes and
 * decrypted lazily, one index at a time.
 */
package __;

import common.Bootstrap2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.SettingsAdapter;
import core.EncryptedMap;
import core.MetadataSection;
import core.Registry;
import game.SectionDeserializer;
import game.TextComponent;
import game.TextStyle;
import worldgen.ChatComponent$Serializer;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class JsonRegistry {

    /**
     * Built lazily from gsonBuilder; null means the next call to gson() must rebuild it.
     */
    private transient Gson gson;
    private transient GsonBuilder gsonBuilder;
    /**
     * Section name to Binding, filled by register and consulted by read.
     */
    private transient Registry adapters = new EncryptedMap();

    /**
     * Reuses one Gson until register clears it, so adapters added after a read still take effect.
     */
    private Gson gson() {
        if (gson == null) {
            gson = this.gsonBuilder.create();
        }

        return gson;
    }

    /**
     * The descriptor serves both as the lookup entry for read and as Gson's type adapter for the
     * bound class.
     */
    public void register(final SectionDeserializer descriptor, final Class type) {
        adapters.put(descriptor.getSectionName(), new Binding(descriptor, type));
        gsonBuilder.registerTypeAdapter(type, descriptor);
        // Without this reset, a Gson created by an earlier read would not include the new adapter.
        gson = null;
    }

    /**
     * Returns null when content lacks the key, and throws IllegalArgumentException for a null key,
     * a non-object value or an unregistered name.
     */
    public MetadataSection read(final String key, final JsonObject content) {
        // Key shared by the message lookups below; each message XORs it with its own two
        // constants.
        final long stringId = stringKey ^ (0x58400b176668ed2aL ^ 0x5840095035d2f5c2L);
        if (key == null) {
            throw new IllegalArgumentException(decrypt(-583641936 ^ -583632355,
                    0x7e8257a43d939c97L ^ 0x67edb76f7786a1a2L ^ stringId));
        } else if (content.has(key)) {

            final JsonElement element = content.get(key);

            if (!element.isJsonObject()) {
                final StringBuilder builder = new StringBuilder(decrypt(288290828 ^ 288261915,
                        0x54f8acc16407df81L ^ 0x2c2ff82467f7330cL ^ stringId))
                        .append(key)
                        .append(decrypt(-44739529 ^ -44751442,
                                0xbff86eb5a078cb1eL ^ 0xa7be724e6af9a91eL ^ stringId))
                        .append(content.get(key));
                throw new IllegalArgumentException(builder.toString());
            }

            // The JSON member name must equal a registered section name.
            final Binding binding = (Binding) adapters.get(key);
            if (binding == null) {
                throw new IllegalArgumentException(new StringBuilder(decrypt(78177466 ^ 78161120,
                        0x4299a018a3d71af2L ^ 0xa61c14dee7d4933L ^ stringId)).append(key).append("'").toString());
            }

            // The cast throws ClassCastException if the bound class does not produce a
            // MetadataSection.
            return (MetadataSection) gson().fromJson(content.getAsJsonObject(key), binding.type);
        }

        // A missing section is not an error.
        return null;
    }


    /**
     * These adapters are registered before any register call, so every Gson built here includes
     * them.
     */
    public JsonRegistry() {
        gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeHierarchyAdapter(TextComponent.class, new ChatComponent$Serializer());
        gsonBuilder.registerTypeHierarchyAdapter(TextStyle.class, new SettingsAdapter());
        gsonBuilder.registerTypeAdapterFactory(new EnumAdapterFactory());
    }

    /**
     * Cipher objects keyed by thread id, created on first use in decrypt.
     */
    private transient static Map threadCiphers;
    /**
     * Decrypted messages cached by index; a null entry has not been decrypted yet.
     */
    private transient static String[] decodedStrings;
    private transient static String[] encodedStrings;
    /**
     * Computed once when the class initializes; read and the static block derive their keys from
     * it.
     */
    private transient static long stringKey = Bootstrap2.combine(0x3a931484f3fa98b7L ^ 0xfbd2326bfff467a5L,
            0xac9541d9d791e771L ^ 0xa24508f458060820L, MethodHandles.lookup().lookupClass())
            .update(0xd13b35d8d53f5313L ^ 0xd13b3577c999874bL);

    // Loads the encrypted string table, which is stored in two segments.
    static {

        try {
            threadCiphers = new HashMap<>(13);
            final long key = stringKey ^ (0xa14a507c356abb4cL ^ 0xa14a646fb83f83d5L);

            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] key8 = new byte[8];

            // Packs the long big-endian, so 0x0102030405060708 becomes the bytes 1 through 8.
            key8[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key8[i] = (byte) (key << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));

            String[] decoded = new String[4];

            int d = 0;
            String s = "";
            int length = s.length();
            int chunkLength = 72;
            int offset = -1;
            int segment = 0;
            while (true) {
                // The first chunk of a segment has a fixed length, and the char right after each
                // chunk gives the length of the next one.
                String chunk = s.substring(++offset, offset + chunkLength);
                decoded[d++] = decode(c.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if ((offset += chunkLength) < length) {
                    chunkLength = s.charAt(offset);
                    continue;
                }
                // After the first segment, the loop restarts on the second segment with its own
                // first length, then stops.
                if (segment == 0) {
                    s = "";
                    length = s.length();
                    chunkLength = 56;
                    offset = -1;
                    segment = 1;
                    continue;
                }
                break;
            }
            // These entries are decrypted again per index by decrypt before use.
            encodedStrings = decoded;
            decodedStrings = new String[4];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The index is id XOR the low 15 bits of key XOR a constant; each entry is decrypted once and
     * then served from the cache.
     */
    private static String decrypt(final int id, final long key) {
        try {
            int index = id ^ (int) (key & 0x7fff) ^ 20442;
            if (decodedStrings[index] == null) {
                Object[] cipher;
                try {
                    Long threadId = Thread.currentThread().getId();
                    cipher = (Object[]) threadCiphers.get(threadId);

                    if (cipher == null) {
                        cipher = new Object[3];
                        cipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher[1] = SecretKeyFactory.getInstance("DES");
                        cipher[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, cipher);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment4676", e);
                }

                // Same big-endian key packing as in the static block.
                byte[] key8 = new byte[8];
                key8[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    key8[i] = (byte) (key << i * 8 >>> 56);
                }

                DESKeySpec dkey = new DESKeySpec(key8);
                SecretKey skey = ((SecretKeyFactory) cipher[1]).generateSecret(dkey);
                ((Cipher) cipher[0]).init(Cipher.DECRYPT_MODE, skey, (IvParameterSpec) cipher[2]);

                // ISO-8859-1 maps each char to exactly one byte, so the stored chars come back as
                // the original ciphertext bytes.
                byte[] b = encodedStrings[index].getBytes("ISO-8859-1");

                decodedStrings[index] = decode(((Cipher) cipher[0]).doFinal(b));
            }

            return decodedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes modified UTF-8 bytes into a string.
    private static String decode(final byte[] bytes) {
        // Bytes below 192 become single chars, bytes 192 to 223 start a two-byte char, and higher
        // lead bytes start a three-byte char only when two bytes follow; otherwise that byte is
        // dropped.
        int count = 0;
        int length;
        char[] accumulatedArray = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int tmp;
            if ((tmp = 255 & bytes[i]) < 192) {
                accumulatedArray[count++] = (char) tmp;
            } else if (tmp < 224) {
                char high = (char) ((char) (tmp & 31) << 6);
                i++;
                // Example: bytes C3 A9 give (3 << 6) | 0x29 = 0xE9.
                accumulatedArray[count++] = (char) (high | (char) (bytes[i] & 63));
            } else if (i < length - 2) {
                char high = (char) ((char) (tmp & 15) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                accumulatedArray[count++] = (char) (middle | (char) (bytes[i] & 63));
            }
            i++;
        }
        return new String(accumulatedArray, 0, count);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
