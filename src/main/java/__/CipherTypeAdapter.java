/*
 * Converts PackMetadataSection values to and from JSON for Gson: deserializeValue reads a
 * TextComponent and an int from a JSON object, and serializeValue writes the number and the
 * serialized value back. Each JSON property name, the error message and getName's result come from
 * a lookup helper that passes an int index and a long key to a call site. Each helper links its
 * site once through bootstrap and stores it in a CallSiteCache slot. The strings are DES-decrypted
 * from a table that the static initializer fills, then cached. Each key is seedKey XORed with
 * per-method constants, so seedKey must be set before any lookup.
 */
package __;

import common.Bootstrap2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.NamedDeserializer;
import core.PackMetadataSection;
import game.TextComponent;
import util.JsonHelper;

public final class CipherTypeAdapter extends NamedDeserializer implements JsonSerializer {
    /**
     * Per-thread cipher objects keyed by thread id. Each value is a three-element array of Cipher,
     * SecretKeyFactory and IvParameterSpec, built the first time decodeString runs on that thread,
     * because a Cipher keeps state between init and doFinal.
     */
    private static transient Map threadCiphers = new HashMap(13);
    /**
     * While false, every check on this flag does nothing. If it were true, each check would throw
     * a NullPointerException at that point.
     */
    public static transient boolean guard3;
    /**
     * Base 64-bit key computed once during class initialisation. Each method XORs it with its own
     * constant to get the key it passes to its string lookups.
     */
    private static transient long seedKey = Bootstrap2.combine(0xca37465dc73c58fcL ^ 0x24660033461bbe4aL,
            0x69a6ae354a5793L ^ 0x8493901f8996285L, MethodHandles.lookup().lookupClass())
            .update(0xece62b34f70330acL ^ 0xece647a55eb4e497L);
    /**
     * Ciphertext table filled by the static initializer and indexed by the cacheIndex that
     * decodeString computes.
     */
    private static transient String[] encodedStrings;
    /**
     * Plain-text cache parallel to encodedStrings, with six slots; a slot stays null until its
     * entry is first decrypted.
     */
    private static transient String[] decodedCache;

    public CipherTypeAdapter() {
    }

    // Unpacks the class's string table; each entry is decrypted again on demand in decodeString.
    static {
        try {
            // The startup key is derived from seedKey, just as the per-method keys are.
            long encodedKey = seedKey ^ (0x77e65784d40f6a6bL ^ 0x77e64ef0173baa0dL);
            Cipher desDecryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int cipherMode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] desKeyBytes = new byte[8];
            // The key is split big-endian into eight bytes: byte k is taken by shifting left k*8
            // bits and then unsigned right by 56, so 0x0102030405060708 gives bytes 01 through 08.
            desKeyBytes[0] = (byte) ((int) (encodedKey >>> 56));

            for(int bitShift = 1; bitShift < 8; bitShift++) {
                desKeyBytes[bitShift] = (byte) ((int) (encodedKey << bitShift * 8 >>> 56));
                if (guard3) {
                    throw null;
                }
            }

            DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
            SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
            desDecryptor.init(cipherMode, desKey, zeroIv);
            // Holds six entries, the same size as decodedCache, so indexes stay valid in both
            // tables.
            String[] fetchStrings = new String[6];
            int fetchIndex = 0;
            String encodedData = "";
            int fetchLimit = "".length();
            int chunkLength = 32;
            // The data is a run of chunks, each preceded by its length as one char, except the
            // first, whose length is a fixed 32. The offset starts at -1 because the loop
            // increments it before each substring, so the first chunk is chars 0 to 31, the length
            // char sits at 32, and the next chunk starts at 33.
            int offset = -1;

            fetchLoop:
            while (true) {
                offset++;
                String chunk = encodedData.substring(offset, offset + chunkLength);
                int pass = -1;
                if (guard3) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to one byte, so the chunk's chars come back as the
                    // exact ciphertext bytes before DES decryption and bytesToString.
                    String decrypted = bytesToString(desDecryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // A pass value of -1 selects the default branch for the first data string.
                    // When that string runs out, the branch resets the offset and length and moves
                    // on with pass 0, and case 0 finishes by publishing the table.
                    switch (pass) {
                        case 0:
                            fetchStrings[fetchIndex++] = decrypted;
                            if ((offset += chunkLength) < fetchLimit) {
                                chunkLength = encodedData.charAt(offset);
                                if (guard3) {
                                    throw null;
                                }
                                break;
                            }
                            // The table is published only after every chunk has been decrypted,
                            // and the cache is allocated empty at the same time.
                            encodedStrings = fetchStrings;
                            decodedCache = new String[6];
                            if (guard3) {
                                throw null;
                            }
                            break fetchLoop;
                        default:
                            fetchStrings[fetchIndex++] = decrypted;
                            if ((offset += chunkLength) < fetchLimit) {
                                chunkLength = encodedData.charAt(offset);
                                if (guard3) {
                                    throw null;
                                }
                                continue fetchLoop;
                            }
                            encodedData = "";
                            fetchLimit = ""
                                    .length();
                            chunkLength = 32;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = encodedData.substring(offset, offset + chunkLength);
                    pass = 0;
                } while (!guard3);
                // This line is reached only when guard3 is true.
                throw null;
            }
        } catch (Throwable thrown) {
            // The rethrow passes checked exceptions out unchanged. The JVM then reports a
            // non-Error failure during class initialisation as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Gson calls this untyped entry point, which forwards to deserializeValue.
     */
    public strictfp Object deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        return deserializeValue(json, type, context);
    }

    // Decodes modified UTF-8 style bytes into a string.
    private static final strictfp String bytesToString(final byte[] bytes) {
        // A byte below 0xC0 becomes one char with the same value, so 0x80 to 0xBF are taken as
        // Latin-1. A byte from 0xC0 to 0xDF joins its low 5 bits with the next byte's low 6: C3 A9
        // gives (3<<6)|0x29 = 0xE9. A higher byte joins 4+6+6 bits, but only if two bytes follow;
        // otherwise it is dropped.
        int activeCharCount = 0;
        int arrayLength = bytes.length;
        // The output never has more chars than there are input bytes, so the array is sized to the
        // input and trimmed when the String is built.
        char[] decodedChars = new char[arrayLength];

        for(int i = 0; i < arrayLength; i++) {
            int unsignedByteValue = bytes[i] & 255;
            if (unsignedByteValue < 192) {
                decodedChars[activeCharCount++] = (char) unsignedByteValue;
                if (guard3) {
                    throw null;
                }
            } else if (unsignedByteValue < 224) {
                decodedChars[activeCharCount++] = (char) ((unsignedByteValue & 31) << 6 | bytes[++i] & 63);
                if (guard3) {
                    throw null;
                }
            } else if (i < arrayLength - 2) {
                decodedChars[activeCharCount++] = (char) ((unsignedByteValue & 15) << 12 | (bytes[++i] & 63) << 6 | bytes[++i] & 63);
            }
            if (guard3) {
                throw null;
            }
        }

        return new String(decodedChars, 0, activeCharCount);
    }

    /**
     * Returns the exception unchanged.
     */
    private static final strictfp JsonParseException unwrapParseError(final JsonParseException error) {
        return error;
    }

    /**
     * Builds a JSON object with two properties: a number taken from getNumber, and getValue
     * serialized through the Gson context. Both names come from lookups keyed off seedKey.
     */
    public strictfp JsonElement serializeValue(final PackMetadataSection value, final Type type, final JsonSerializationContext context) {
        long cipherKey = seedKey ^ (0xf6039ed8755d272aL ^ 0xf603b8f91ec31de4L);
        JsonObject serialized = new JsonObject();
        // decodeString turns each index into cacheIndex = index ^ (key & 0x7fff) ^ 0x5c3f, so the
        // index and the derived key must agree to land in 0 to 5.
        serialized.addProperty(decodeIdKey(964763637 ^ 964765545, 0x9d369d2ec7b2f7b4L ^ 0xe234b2c8512688c2L ^ cipherKey), value.getNumber());
        serialized.add(decodeValueKey(1612563485 ^ 1612555680, 0x9a00b903f522ce1dL ^ 0xba2c94af9595e84cL ^ cipherKey), context.serialize(value.getValue()));
        return serialized;
    }

    // Replaces the call site with a constant handle for the decoded string.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] args) {
        // args holds the call's own int and long, gathered by the collector that bootstrap set up.
        String fetched = decodeString((Integer) args[0], (Long) args[1]);
        MethodHandle constantHandle = MethodHandles.constant(String.class, fetched);
        // dropArguments lets the constant handle take and ignore (int, long), matching decodeType.
        // Later calls through this site return the string without decrypting again.
        callSite.setTarget(MethodHandles.dropArguments(constantHandle, 0, new Class[]{Integer.TYPE, Long.TYPE}));
        // The first call through the site gets its string from this return value.
        return fetched;
    }

    /**
     * Creates a site of the requested type whose first target gathers every call argument into an
     * Object[] and puts lookup, site and name in front. With type (int,long)String, a call (7, 9L)
     * becomes the handle's call (lookup, site, name, [7, 9L]), cast back to the site's type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        MutableCallSite callSite = new MutableCallSite(methodType);

        try {
            MethodHandle bootstrap = constantBootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] bootstrapArgs = new Object[]{lookup, callSite, name};
            MethodHandle withArgs = MethodHandles.insertArguments(bootstrap, 0, bootstrapArgs);
            MethodHandle finalHandle = MethodHandles.explicitCastArguments(withArgs, methodType);
            callSite.setTarget(finalHandle);
        } catch (Exception exception) {
            // Any failure to build the target is wrapped with the site name and type in the
            // message.
            throw new RuntimeException(new StringBuilder()
                    .append(" /trolmoment4943")
                    .append(" : ")
                    .append(name)
                    .append(" : ")
                    .append(methodType.toString())
                    .toString(), exception);
        }
        if (guard3) {
            throw null;
        }
        return callSite;
    }

    // Decrypts and caches the string selected by the index and key.
    private static final strictfp String decodeString(final int stringIndex, final long encryptKey) {
        try {
            // The key's low 15 bits and a fixed mask unscramble the index. For example, if the
            // key's low bits are 0x1234 and the index is 0x5c3f^0x1234^2, the slot is 2. A result
            // outside 0 to 5 throws an ArrayIndexOutOfBoundsException.
            int cacheIndex = stringIndex ^ (int) (encryptKey & 0x7fffL) ^ 0x5c3f;
            // Decryption runs only while the slot is empty. Two threads that miss together both
            // decrypt the same input and store the same text.
            if (decodedCache[cacheIndex] == null) {
                long cipherKey = encryptKey;

                Object[] cipherData;
                cipherSetup: {
                    try {
                        // Cipher objects hold state, so each thread gets its own set, looked up by
                        // its id.
                        Long threadId = Thread.currentThread().getId();
                        cipherData = (Object[]) threadCiphers.get(threadId);
                        if (cipherData != null) {
                            break cipherSetup;
                        }
                        cipherData = new Object[3];
                        cipherData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherData[1] = SecretKeyFactory.getInstance("DES");
                        cipherData[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, cipherData);
                    } catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment4943", exception);
                    }
                    if (guard3) {
                        throw null;
                    }
                }

                // The caller's key, not seedKey, is turned into DES key bytes, with the same
                // big-endian split as the static initializer.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) ((int) (cipherKey >>> 56));

                for(int byteIndex = 1; byteIndex < 8; byteIndex++) {
                    keyBytes[byteIndex] = (byte) ((int) (cipherKey << byteIndex * 8 >>> 56));
                    if (guard3) {
                        throw null;
                    }
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey generatedKey = ((SecretKeyFactory)cipherData[1]).generateSecret(keySpec);
                short decryptMode = Cipher.DECRYPT_MODE;
                ((Cipher)cipherData[0]).init(decryptMode, generatedKey, (IvParameterSpec)cipherData[2]);
                // Reads the ciphertext for the same slot and turns it back into bytes with
                // ISO-8859-1, as the startup loop does.
                byte[] encodedBytes = encodedStrings[cacheIndex].getBytes("ISO-8859-1");
                decodedCache[cacheIndex] = bytesToString(((Cipher)cipherData[0]).doFinal(encodedBytes));
            }
            return decodedCache[cacheIndex];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp String getName() {
        // The key is seedKey XORed with constants, like the keys in the serialize and deserialize
        // paths.
        return decodeTypeName(1994591565 ^ 1994607836,
                0xe789fcefdea705daL ^ 0xd56486ca07361107L ^ (seedKey ^ (0x6a1a5d08efb28f45L ^ 0x6a1a02b5a6daa72fL)));
    }

    /**
     * The cast means any value other than a PackMetadataSection fails with a ClassCastException.
     */
    public strictfp JsonElement serialize(final Object value, final Type type, final JsonSerializationContext context) {
        return serializeValue((PackMetadataSection) value, type, context);
    }

    /**
     * The input must be a JSON object. One property is deserialized as a TextComponent, and a null
     * result raises a JsonParseException with a decoded message. A second property is read as an
     * int through JsonHelper, and both values build the section.
     */
    public strictfp PackMetadataSection deserializeValue(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        long cipherKey = seedKey ^ (0x5c83b3fe5d24305bL ^ 0x5c83b3353aeddd5fL);
        JsonObject rootObject = json.getAsJsonObject();
        JsonElement typeNode = rootObject.get(decodeTypeKey(498714641 ^ 498726120, 0x6bf8f7a521d9b3dfL ^ 0x1c60e03249209f05L ^ cipherKey));
        TextComponent valueHolder = (TextComponent) context.deserialize(typeNode, TextComponent.class);

        // The catch hands the same exception on through unwrapParseError, so callers see it
        // unchanged.
        try {
            if (valueHolder == null) {
                throw new JsonParseException(decodeErrorMessage(1239239029 ^ 1239229387, 0xa5b8bde976aababdL ^ 0xf9ac8a23a8fc4022L ^ cipherKey));
            }
        } catch (JsonParseException error) {
            throw unwrapParseError(error);
        }

        int usageValue = JsonHelper.getInt(rootObject, decodeItemsKey(-1008908658 ^ -1008910364, 0xd99ea6ba10ff76e5L ^ 0x9af437e3c6eb9fa8L ^ cipherKey));
        return new PackMetadataSection(valueHolder, usageValue);
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, is thrown as it
     * is. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lookup helper using slot 0. The first caller links a site through bootstrapHandle and
     * CallSiteCache.site and stores it. A LinkageError is stored too, so every later call rethrows
     * the same error.
     */
    private static String decodeIdKey(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(0);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(0, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            // invokeExact needs the exact (int, long)String type, which is why the site is built
            // with decodeType.
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the static handle of type bootstrapType. CallSiteCache.failure turns
     * reflection failures into the matching LinkageError, and the slot stores that error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cachePage = CallSiteCache.cells.get(1);
        if (cachePage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class targetClass = CipherTypeAdapter.class;
                MethodType methodType = bootstrapType();
                MethodHandle handle = lookup.findStatic(targetClass, "", methodType);
                cachePage = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                cachePage = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)cachePage.get();
    }

    /**
     * Describes a method that takes (Lookup, String, MethodType) and returns a CallSite, the same
     * signature as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType createdCallSite = MethodType.methodType(CallSite.class, params);
        return createdCallSite;
    }

    /**
     * Describes (int, long) returning String, the signature of decodeString and of every lookup
     * site.
     */
    private static MethodType decodeType() {
        Class[] params = new Class[]{Integer.TYPE, Long.TYPE};
        MethodType decodeMethodType = MethodType.methodType(String.class, params);
        return decodeMethodType;
    }

    /**
     * Same pattern as decodeIdKey, using slot 2.
     */
    private static String decodeValueKey(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(2);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(2, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as bootstrapHandle, caching in slot 3 a handle whose type is
     * constantBootstrapType.
     */
    private static MethodHandle constantBootstrapHandle() {
        CallSiteCache cachePage = CallSiteCache.cells.get(3);
        if (cachePage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class targetClass = CipherTypeAdapter.class;
                MethodType methodType = constantBootstrapType();
                MethodHandle handle = lookup.findStatic(targetClass, "", methodType);
                cachePage = CallSiteCache.keep(3, handle, null);
            } catch (ReflectiveOperationException error) {
                cachePage = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(3, null, error);
            }
        }

        return (MethodHandle)cachePage.get();
    }

    /**
     * Describes (Lookup, MutableCallSite, String, Object[]) returning Object, the signature of
     * bootstrapConstant.
     */
    private static MethodType constantBootstrapType() {
        Class[] params = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        MethodType createdCallSite = MethodType.methodType(Object.class, params);
        return createdCallSite;
    }

    /**
     * Same pattern as decodeIdKey, using slot 4.
     */
    private static String decodeTypeName(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(4);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(4, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeIdKey, using slot 5.
     */
    private static String decodeTypeKey(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(5);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(5, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeIdKey, using slot 6.
     */
    private static String decodeErrorMessage(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(6);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(6, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeIdKey, using slot 7.
     */
    private static String decodeItemsKey(int index, long key) {
        CallSiteCache cachePage = CallSiteCache.cells.get(7);
        if (cachePage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object stableLookup = "";
                MethodType decodeMethodType = decodeType();
                Object target = CallSiteCache.site(bootstrap, lookup, stableLookup, decodeMethodType);
                cachePage = CallSiteCache.keep(7, target, null);
            } catch (LinkageError error) {
                cachePage = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite)cachePage.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each of the eight slots holds one immutable record with either a linked value or the
     * LinkageError that linking raised. The helpers above use slots 0 to 7.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. It returns whatever the slot holds, so
         * racing threads all end up with the first record stored.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call rather than linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks that it returned a
         * CallSite whose target type equals the requested type. Errors pass through, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite)made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is a Lookup. Its result
         * goes through an identity handle of type args[2], so a result of the wrong reference type
         * fails with a ClassCastException, which is then wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class)args[2]);
                    Object made = boot.invokeWithArguments(args);
                    return identity.invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to their matching Error, and anything else maps to
         * IncompatibleClassChangeError. The cause is set to the original cause or, failing that,
         * to the exception itself.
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
         * Throws the Throwable unchanged, in the same way as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
