/*
 * Reads properties files, pulls float values out of them and redirects texture locations to an
 * alternate path when a file exists there. Message texts, path prefixes and suffixes are not
 * literals; they come from stringSite0 to stringSite7. Each of those links a MutableCallSite once
 * through bootstrap, and its first call runs bootstrapConstant, which decrypts the string through
 * decrypt and pins the site to a constant. The static initializer must finish first, because it
 * fills encryptedStrings and allocates decryptedCache, which decrypt indexes. The public methods
 * pass any Throwable through rethrow, so checked exceptions reach callers unwrapped.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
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

public final class PropertiesLoader {

    /**
     * Plaintext per string index, filled lazily by decrypt; allocated with eight slots by the
     * static initializer only after encryptedStrings is set.
     */
    private static transient String[] decryptedCache;
    /**
     * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} triple,
     * created on that thread's first decrypt miss.
     */
    private static transient Map cipherStates;
    /**
     * Ciphertexts held as ISO-8859-1 strings, one per index that decrypt may ask for; published by
     * the static initializer.
     */
    private static transient String[] encryptedStrings;
    /**
     * When true, most steps in this class stop by executing throw null, which raises a
     * NullPointerException.
     */
    static public transient boolean aborted;
    /**
     * Class-wide seed; each method XORs it with its own constant to get the long it passes to its
     * string sites.
     */
    private static transient long key = Bootstrap2.combine(0xB3746501A14283C7L ^ 0xDA78C06A28E8A556L, 0x185C88E337B8B6E2L ^ 0xD23E5241BD54869BL, MethodHandles.lookup().lookupClass()).update(0x5288563055D165EDL ^ 0x5288DBFD55F84F57L);

    static {
        // Builds a DES/CBC decrypting cipher from a key derived from the seed, then decrypts a
        // packed run of chunks into encryptedStrings.
        try {
            cipherStates = new HashMap<>(13);
            // The eight bytes of this value, taken most significant first, become the DES key on
            // the next line but one.
            long keyValue = key ^ (0xC105CC47CF5F9D67L ^ 0xC105BB301EA886F0L);
            // Mode 2 on the following init is Cipher.DECRYPT_MODE.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DES key: the eight bytes of keyValue, most significant first
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte) (keyValue >>> 56), (byte) (keyValue << 1 * 8 >>> 56), (byte) (keyValue << 2 * 8 >>> 56), (byte) (keyValue << 3 * 8 >>> 56), (byte) (keyValue << 4 * 8 >>> 56), (byte) (keyValue << 5 * 8 >>> 56), (byte) (keyValue << 6 * 8 >>> 56), (byte) (keyValue << 7 * 8 >>> 56)})), new IvParameterSpec(new byte[8]));
            if (aborted) {
                throw null;
            }
            // Eight slots, matching the size of decryptedCache, so each index decrypt uses has a
            // ciphertext.
            String[] decrypted = new String[8];
            int idx = 0;
            String str = "";
            int strLen = "".length();
            // The first chunk is 16 chars; later lengths are read from the source itself.
            int chunkSize = 16;
            // Starts at -1 because each pass pre-increments offset to step over the length char.
            int offset = -1;

            // Each chunk is decrypted in turn; the char after a chunk gives the length of the next one
            outer:
            while (true) {
                ++offset;
                String chunk = str.substring(offset, offset + chunkSize);
                int section = -1;
                if (aborted) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte, so the packed chars reach the
                    // cipher as the original ciphertext bytes.
                    String token = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // section is -1 for the first source and 0 once the second source has started,
                    // which decides what happens when a source runs out.
                    switch (section) {
                        case 0:
                            decrypted[idx++] = token;
                            if ((offset += chunkSize) < strLen) {
                                chunkSize = str.charAt(offset);
                                if (aborted) {
                                    throw null;
                                }
                                break;
                            }
                            // When the second source is used up, the tokens are published and the
                            // plaintext cache is allocated, ending the loop.
                            encryptedStrings = decrypted;
                            decryptedCache = new String[8];
                            if (aborted) {
                                throw null;
                            }
                            break outer;
                        default:
                            decrypted[idx++] = token;
                            if ((offset += chunkSize) < strLen) {
                                chunkSize = str.charAt(offset);
                                if (aborted) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // When the first source ends, the loop switches to the second source,
                            // whose first chunk is 32 chars.
                            str = "";
                            strLen = "".length();
                            chunkSize = 32;
                            offset = -1;
                            break;
                    }
                    ++offset;
                    chunk = str.substring(offset, offset + chunkSize);
                    section = 0;
                } while (!aborted);

                throw null;
            }
        } catch (Throwable throwable) {
            // Any failure, including a bad padding or key error, escapes class initialization
            // unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the float stored under key. A missing key yields defaultValue silently, while a
     * value that fails to parse yields defaultValue with a warning.
     */
    public static final strictfp float getFloat(final Properties properties, final String key, final float defaultValue) {
        try {
            long localKey = PropertiesLoader.key ^ (0x244F4E54AE4CC32BL ^ 0x244F7E4A98F8D872L);
            String prop = properties.getProperty(key);
            if (prop != null) {
                // Float.MIN_VALUE serves as the parse-failure sentinel, so a property whose value
                // parses to exactly that number is also treated as invalid.
                final float value = Util.parseFloat(prop, Float.MIN_VALUE);

                if (value != Float.MIN_VALUE) {
                    return value;
                }

                // The warning text is two decrypted fragments with the key and the raw value
                // between and after them.
                Util.warn(new StringBuilder(stringSite1(401887322 ^ 401875193, 0xB634D46B49D47FBEL ^ 0xDE94EF7BBD2F0F66L ^ localKey)).append(key).append(stringSite0(-1215046955 ^ -1215042054, 0x900E7D9C54CD0EBBL ^ 0xB58AA4EF58F8B9ECL ^ localKey)).append(prop).toString());
            }

            return defaultValue;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the first call through a site made by bootstrap. parameters holds the call's (int,
     * long) arguments, boxed by asCollector.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String method, final Object[] parameters) {
        String value = decrypt(((Integer) parameters[0]).intValue(), ((Long) parameters[1]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, value);
        // Retargets the site to a constant that ignores its int and long arguments, so later calls
        // return the cached string without decrypting again.
        callSite.setTarget(MethodHandles.dropArguments(constant, 0, new Class[]{Integer.TYPE, Long.TYPE}));
        return value;
    }

    /**
     * Makes a mutable call site of the requested type whose first target feeds into
     * bootstrapConstant.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String method, final MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);

        try {
            // asCollector packs the call's arguments, two for the (int, long) sites here, into the
            // trailing Object[] of the constant bootstrap.
            MethodHandle constantBootstrap = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] parameters = new Object[]{lookup, callSite, method};
            // Binds lookup, the site itself and the name as the leading arguments, so only the
            // call's own arguments remain.
            MethodHandle fixed = MethodHandles.insertArguments(constantBootstrap, 0, parameters);
            // explicitCastArguments adapts the Object-returning handle to the site's exact type,
            // for example (int, long)String, which invokeExact requires.
            callSite.setTarget(MethodHandles.explicitCastArguments(fixed, type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9373").append(" : ").append(method).append(" : ").append(type.toString()).toString(), e);
        }
        if (aborted) {
            throw null;
        }
        return callSite;
    }

    /**
     * Maps the two arguments to a slot, decrypts that slot's ciphertext once with a key made from
     * constantId and caches the plaintext.
     */
    private static final strictfp String decrypt(final int decryptedStringNumber, final long constantId) {
        try {
            // Mixes the low bits of constantId and a fixed constant into the number to get the
            // array index; a result outside 0 to 7 throws ArrayIndexOutOfBoundsException.
            int idx = decryptedStringNumber ^ (int) (constantId & (0x9D78CFBCE4C768A5L ^ 0x9D78CFBCE4C7175AL)) ^ (1314441643 ^ 1314449769);
            // A non-null entry returns at once, so each slot's cipher work happens at most once
            // per filled entry.
            if (decryptedCache[idx] == null) {
                Object[] cipherData;
                // one cipher, key factory and IV per thread
                if ((cipherData = (Object[]) cipherStates.get(Thread.currentThread().getId())) == null) {
                    try {
                        cipherData = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                        cipherStates.put(Thread.currentThread().getId(), cipherData);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9373", e);
                    }
                    if (aborted) {
                        throw null;
                    }
                }

                // constantId itself supplies the key: its eight bytes, most significant first, as
                // for the class key in the static initializer.
                DESKeySpec dESKeySpec = new DESKeySpec(new byte[]{(byte) (constantId >>> 56), (byte) (constantId << 1 * 8 >>> 56), (byte) (constantId << 2 * 8 >>> 56), (byte) (constantId << 3 * 8 >>> 56), (byte) (constantId << 4 * 8 >>> 56), (byte) (constantId << 5 * 8 >>> 56), (byte) (constantId << 6 * 8 >>> 56), (byte) (constantId << 7 * 8 >>> 56)});
                if (aborted) {
                    throw null;
                }
                SecretKey key = ((SecretKeyFactory) cipherData[1]).generateSecret(dESKeySpec);
                ((Cipher) cipherData[0]).init(2, key, (IvParameterSpec) cipherData[2]);
                // ISO-8859-1 turns each char back into the single ciphertext byte it holds.
                byte[] bytes = encryptedStrings[idx].getBytes("ISO-8859-1");
                decryptedCache[idx] = decodeChars(((Cipher) cipherData[0]).doFinal(bytes));
            }

            return decryptedCache[idx];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final strictfp Exception asException(final Exception e) {
        return e;
    }

    /**
     * Returns a location with a fixed path prefix swapped for another, but only when that is
     * enabled, the prefix matches and the swapped file exists; otherwise the argument comes back
     * unchanged.
     */
    public static final strictfp TextureLocation resolve(final TextureLocation fileHandle) {
        try {
            // Per-method key that makes stringSite2 and stringSite3 produce the prefix and its
            // replacement.
            long l = PropertiesLoader.key ^ (0xEBEC04BE06D4CFFCL ^ 0xEBEC17C43E77D33BL);

            if (Util.isEnabled() && fileHandle != null) {
                final String fullPath = fileHandle.getPath();
                final String prefix = stringSite2(960991843 ^ 960996715, 0x5B2C3A4C2B2E4D90L ^ 0x2D88C8D6352C7D7CL ^ l);
                final String replacement = stringSite3(1285308130 ^ 1285307005, 0x8E8A21F98112D9E8L ^ 0x9C2DDD4C47EADA97L ^ l);

                // For a path made of the prefix followed by a/b.png, the relative part is a/b.png
                // and the new path is the replacement followed by a/b.png.
                if (fullPath.startsWith(prefix)) {
                    String relativePath = fullPath.substring(prefix.length());
                    String redirectedPath = new StringBuilder(String.valueOf(replacement)).append(relativePath).toString();
                    // Keeps the original handle's type, so only the path changes.
                    TextureLocation redirectedHandle = new TextureLocation(fileHandle.getType(), redirectedPath);
                    // Falls back to the original location when the redirected file is absent.
                    if (Util.exists(Util.fileSystem(), redirectedHandle)) {
                        if (aborted) {
                            throw null;
                        }
                        return redirectedHandle;
                    }
                    return fileHandle;
                }
            }

            return fileHandle;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns a Properties object that is empty unless the file can be found and read.
     */
    public static final strictfp Properties loadProperties(final TextureLocation fileHandle) {
        try {
            long constantId = PropertiesLoader.key ^ (0x64B3B017D459B28L ^ 0x64B02281DD5B731L);
            // With no current flow state, the path must end with a decrypted suffix, which is
            // swapped for another decrypted ending before opening.
            String[] bytes = FlowState.current();
            String path = fileHandle.getPath();
            String[] bytes2 = bytes;
            Properties properties = new Properties();
            String suffix = stringSite4(-2071498466 ^ -2071497623, 0xE3C8C293A39FEC70L ^ 0x928587FD5D8B5E3BL ^ constantId);

            String fixedPath = path;
            if (bytes2 == null) {
                // Paths without the suffix get empty properties without touching the file system.
                if (!fixedPath.endsWith(suffix)) {
                    return properties;
                }
                if (aborted) {
                    throw null;
                }

                // Cuts exactly suffix.length() chars from the end and appends the replacement
                // ending.
                fixedPath = new StringBuilder(String.valueOf(path.substring(0, path.length() - suffix.length()))).append(stringSite5(-1603347917 ^ -1603343441, 0x66A07FA6747249ABL ^ 0x75471A645605CF08L ^ constantId)).toString();
                if (aborted) {
                    throw null;
                }
            }
            String path2 = fixedPath;

            try {
                TextureLocation fixedHandle = new TextureLocation(fileHandle.getType(), path2);
                InputStream stream = Util.open(Util.fileSystem(), fixedHandle);
                // Properties are only read and logged on the path where the flow state was null.
                if (bytes2 == null) {
                    if (stream == null) {
                        if (aborted) {
                            throw null;
                        }
                        return properties;
                    }

                    // Logs a decrypted message followed by the path actually opened.
                    Util.log(new StringBuilder(stringSite6(-249247578 ^ -249262429, 0x76D7266C0B7118D4L ^ 0x4991A962511E69ECL ^ constantId)).append(path2).toString());
                    properties.load(stream);
                }
            } catch (FileNotFoundException fileNotFoundException) {
                if (aborted) {
                    throw null;
                }
                // A missing file is not an error here; the caller just gets empty properties.
                return properties;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                // Other read errors are printed and the properties object is still returned.
                return properties;
            }

            if (aborted) {
                throw null;
            }
            return properties;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Copies non-negative float values from keys of the form prefix plus index into newFloats at
     * that index, leaving other slots untouched.
     */
    public static final strictfp void readFloats(final Properties ff, final float[] newFloats) {
        try {
            long constantId = PropertiesLoader.key ^ (0x5312D9DC9D7CBB7AL ^ 0x5312A176047E1ADCL);
            String[] bytes = FlowState.current();
            Iterator keys = ff.keySet().iterator();
            // checkNext marks the half of the loop that tests hasNext; the other half consumes one
            // key.
            boolean checkNext = bytes == null;

            while (true) {
                boolean found;
                // With no flow state the loop alternates: test hasNext, then read and handle one
                // key, and return when the keys run out.
                if (checkNext) {
                    found = keys.hasNext();
                } else {
                    String key = (String) keys.next();
                    String prefix = stringSite7(-1993369496 ^ -1993371834, 0xB954BA03C7964F73L ^ 0x9758081F6C6762DBL ^ constantId);
                    found = key.startsWith(prefix);
                    if (bytes == null) {
                        // keys are the prefix followed by the array index
                        if (found) {
                            // A suffix that is not an integer parses to -1 and is skipped; for
                            // example, prefix plus 3 with value 1.5 sets newFloats[3] = 1.5.
                            int index = Util.parseInt(key.substring(prefix.length()), -1);
                            if (index >= 0) {
                                if (aborted) {
                                    throw null;
                                }
                                if (index < newFloats.length) {
                                    float value = Util.parseFloat(ff.getProperty(key), -1.0F);
                                    // A value that is unparsable (default -1) or negative leaves
                                    // the existing element as it was.
                                    if (value >= 0.0F) {
                                        newFloats[index] = value;
                                    }
                                }
                            }
                        }
                        checkNext = true;
                        continue;
                    }
                }

                if (!found) {
                    if (bytes == null) {
                        return;
                    }
                    checkNext = true;
                    continue;
                }

                checkNext = false;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Turns bytes into chars: one byte below 192, two bytes below 224, else three bytes
    private static final strictfp String decodeChars(final byte[] bytes) {
        // Example: 0x41 gives 'A'; 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9; 0xE2 0x82 0xAC gives (2
        // << 12) | (2 << 6) | 0x2C = 0x20AC.
        int charactersCopied = 0;
        int length;
        // Sized to the byte count, since every char uses at least one byte.
        char[] processed = new char[length = bytes.length];
        int byteIndex = 0;

        while (byteIndex < length) {
            int currentByte;
            if ((currentByte = 255 & bytes[byteIndex]) < 192) {
                processed[charactersCopied++] = (char) currentByte;
            } else if (currentByte < 224) {
                // Takes the low five bits of the lead byte and six bits of the next. A lead byte
                // in the last position makes the index read past the array and throw.
                char high = (char) ((char) (currentByte & 31) << 6);
                byteIndex++;
                char combined = (char) (high | (char) (bytes[byteIndex] & 63));
                processed[charactersCopied++] = combined;
            } else if (byteIndex < length - 2) {
                char high = (char) ((char) (currentByte & 15) << 12);
                byteIndex++;
                char middle = (char) (high | (char) (bytes[byteIndex] & 63) << 6);
                byteIndex++;
                char combined = (char) (middle | (char) (bytes[byteIndex] & 63));
                processed[charactersCopied++] = combined;
            }
            // Moves past the last byte of the unit just handled; the inner increments already
            // moved past the earlier ones.
            byteIndex++;
            if (aborted) {
                throw null;
            }
        }

        // Only the filled part of the buffer becomes the string.
        return new String(processed, 0, charactersCopied);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves unwrapped; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 of CallSiteCache holds this site once linked. A linkage failure is stored there too,
     * so every later call rethrows the same error.
     */
    private static String stringSite0(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types (int, long)String to match the site's target
            // exactly, which the cast in bootstrap guarantees.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves, once, a static method of this class with the signature (Lookup, String,
     * MethodType)CallSite and caches it in slot 1.
     */
    private static MethodHandle siteBootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PropertiesLoader.class, "", siteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * The signature shared by bootstrap and the handle used to link every string site.
     */
    private static MethodType siteBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of each string site: an int and a long in, a String out.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, cached in slot 2.
     */
    private static String stringSite1(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves, once, the static method with bootstrapConstant's signature, cached in slot 3,
     * which bootstrap binds into each new site.
     */
    private static MethodHandle constantBootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(PropertiesLoader.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the shape bootstrap needs for asCollector
     * and insertArguments.
     */
    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as stringSite0, cached in slot 4; it supplies the prefix in resolve.
     */
    private static String stringSite2(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in slot 5; it supplies the replacement prefix in resolve.
     */
    private static String stringSite3(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in slot 6; it supplies the suffix loadProperties requires.
     */
    private static String stringSite4(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in slot 7; it supplies the ending loadProperties appends.
     */
    private static String stringSite5(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in slot 8; it supplies the log message in loadProperties.
     */
    private static String stringSite6(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in slot 9; it supplies the key prefix readFloats matches.
     */
    private static String stringSite7(int param1, long param2) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One write-once cell per linked item, holding either the linked value or the LinkageError
     * that linking raised.
     */
    private static final class CallSiteCache {
        /**
         * Ten slots: one per string site plus the two bootstrap handles.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; a thread that loses the race gets the
            // winner's entry, so all threads see one value per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Returns the stored value, or rethrows the same stored error on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap handle, then checks that it returned a CallSite whose target type
         * equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are; anything else is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap for a constant and passes the result through an identity handle of the
         * class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                // A bootstrap with fewer than two parameters, or without a Lookup first, is
                // rejected before it is invoked.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error:
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error forms, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the original's cause if it has one, or else the original exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same unchecked pass-through as rethrow, used by the string sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
