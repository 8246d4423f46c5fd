/*
 * Keeps a map of named settings, sorted by key, where each value is a SettingEntry holding a value
 * and a SettingType, and offers lookups, type checks, bulk copying in and out, and a key list. The
 * keys and default values the constructor registers are not literals. Each comes from a
 * siteStringN helper that links a MutableCallSite once: the site's first call runs
 * bootstrapConstant, which decrypts the string with decodeString and then rebinds the site to a
 * constant. decodeString depends on state the static initializer builds first: encodedStrings, the
 * decodedStrings cache and the per-thread cipher map. Link results are stored once per slot in
 * LinkageCell.cells, so each helper resolves its site only on first use.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Settings
{

    /**
     * Holds each thread's decryption objects, keyed by the current thread's id. Each value is an
     * Object array with a Cipher, a DES SecretKeyFactory and an IvParameterSpec in fixed slots. It
     * is created on that thread's first decodeString miss and reused on later misses.
     */
    private static transient Map threadCiphers;
    /**
     * Plaintext cache, indexed the same way decodeString indexes encodedStrings. A null slot means
     * that index has not been decrypted yet; decodeString fills it on the first request and
     * returns the stored String after that.
     */
    private static transient String[] decodedStrings;
    /**
     * Set at the end of the static initializer to the result of siteString0, the first decode that
     * goes through the call-site path.
     */
    private static transient String decodedKey;
    /**
     * Second-layer ciphertexts. The static initializer fills each slot with a decrypted chunk, and
     * decodeString later decrypts a slot again, using a key supplied by the caller, to get the
     * final string.
     */
    private static transient String[] encodedStrings;
    /**
     * Base value for every derived key in the class. It is computed by common.Bootstrap2 from
     * fixed constants and this class, then adjusted by update. Each method XORs it with its own
     * constant to get its local key2.
     */
    private static transient long    seedKey    = Bootstrap2.combine(
            0L ^ 0xf56830fb1388e183L ^ 0x4ed79295da99ce00L, 0xf0d9a020a43e709dL ^ 0x38728cbaf9560dd7L,
            MethodHandles.lookup().lookupClass()).update(0L ^ 0xafd1ca5586b632c2L ^ 0xafd1627d061d9520L);

    /**
     * Checked throughout the class. Wherever it is true at a check, that method throws a
     * NullPointerException, because throw null raises one.
     */
    public static transient boolean abortFlag;

    /**
     * Runs once at class load and must finish before any decodeString call. It derives a DES key
     * from seedKey, decrypts the packed chunks into encodedStrings, allocates decodedStrings and
     * performs one decode through siteString0.
     */
    static
    {
        try
        {
            // Created first because decodeString, reached through siteString0 at the end of this
            // block, reads and writes this map.
            threadCiphers = new HashMap(1018493691 ^ 1018493686);
            // key2 feeds both the DES key built below and the key argument of the siteString0 call
            // at the end, so changing its constant changes both.
            long key2 = seedKey ^ (0L ^ 0x3a5e38143117efc9L ^ 0x3a5e7b091565222fL);
            Cipher cipher;
            // Uses the same transformation that decodeString builds per thread, so the two
            // decryption layers are configured alike.
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 254968639 ^ 254968637;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Every key byte comes from the 64-bit key2. The first is taken by a right shift and
            // the rest by the loop below.
            byte[] key2KeyBytes = new byte[-86631748 ^ -86631756];
            key2KeyBytes[-615977945 ^ -615977945] = (byte) (key2 >>> (1752835233 ^ 1752835225));
            int k = -836393019 ^ -836393020;
            // On each pass, key2 is shifted left by a multiple of k and then right by a fixed
            // amount, which leaves one byte of key2 in each slot.
            while (k < (-1094249554 ^ -1094249562))
            {
                key2KeyBytes[k] = (byte) (key2 << (k * (-1164680537 ^ -1164680529)) >>> (-261706670 ^ -261706646));
                k++ ;
                if (abortFlag) throw null;
            }
            // DESKeySpec reads the first eight bytes of the array, and generateSecret turns them
            // into a key the DES cipher accepts.
            DESKeySpec keySpec = new DESKeySpec(key2KeyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // Initialized once and reused for every chunk below. doFinal returns the cipher to its
            // initialized state, so each chunk decrypts on its own with the same IV.
            cipher.init(mode, secretKey,
                    new IvParameterSpec(new byte[-888770726 ^ -888770734]));
            // Receives every chunk the loop stores; index counts the chunks stored so far.
            encodedStrings = new String[-1717601661 ^ -1717601641];
            int index = -1234377071 ^ -1234377071;
            // string and stringLength hold the packed source being sliced. chunkLength is the
            // length of the next chunk, and each later chunk's length is read from the char that
            // follows the previous chunk.
            String string = "";
            int stringLength = "".length();
            int chunkLength = 1134798462 ^ 1134798422;
            byte[] encryptedBytes;
            // i sits one position before the next chunk, because every slice begins with i += 1.
            int i = -277646167 ^ 277646166;
            // break decode ends chunk extraction, and continue decode starts a fresh slice from
            // the current source.
            decode:
            while (true)
            {
                String encodedString;
                // Takes chunkLength chars starting just after i; afterwards i points at the
                // chunk's first char.
                String chunkToDecode = string.substring(i += 1, i + chunkLength);
                // The two operands differ, so j starts nonzero and the first source runs through
                // the default branch.
                int j = -707348105 ^ 707348104;
                if (abortFlag) throw null;
                do
                {
                    // ISO-8859-1 maps each char below 256 to one byte of the same value, so the
                    // chunk's chars come back as the ciphertext bytes.
                    encryptedBytes = chunkToDecode.getBytes("ISO-8859-1");
                    // Decrypts the chunk, builds a String from the plaintext bytes with
                    // decodeBytes and interns it, so equal strings share one instance.
                    encodedString = decodeBytes(cipher.doFinal(encryptedBytes)).intern();
                    switch (j)
                    {
                    case 0:

                        // Case 0 handles the second source. It stores the chunk, then either reads
                        // the next length or leaves the loop.
                        encodedStrings[index++ ] = encodedString;
                        // After i += chunkLength, i points at the char that holds the next chunk's
                        // length; if i is past the end, the source is used up.
                        if ((i += chunkLength) < stringLength)
                        {
                            chunkLength = string.charAt(i);
                            if (abortFlag) throw null;

                            break;
                        }
                        else
                        {
                            // Ends extraction; control goes on to allocate decodedStrings.
                            break decode;
                        }
                    default:
                        // The default branch handles the first source with the same
                        // store-and-advance steps as case 0.
                        encodedStrings[index++ ] = encodedString;
                        if ((i += chunkLength) < stringLength)
                        {
                            chunkLength = string.charAt(i);
                            if (abortFlag) throw null;

                            // Restarts the outer loop, which slices the next chunk with the new
                            // chunkLength and sets j back to its starting value.
                            continue decode;
                        }
                        else
                        {
                            // The first source is used up. string, stringLength, chunkLength and i
                            // switch to the second source, and control falls through to slice its
                            // first chunk with j set to 0.
                            string = "";
                            stringLength = "".length();
                            chunkLength = -1835430601 ^ -1835430609;
                            i = -1941675062 ^ 1941675061;
                        }
                        break;
                    }

                    chunkToDecode = string.substring(i += 1, i + chunkLength);
                    // x ^ x is zero, so from here on case 0 runs and the end of this source leaves
                    // through break decode.
                    j = -318852516 ^ -318852516;
                } while (!abortFlag);
                // Reached only when abortFlag ends the inner loop.
                throw null;
            }
            // decodeString indexes this array and encodedStrings with the same computed index,
            // filling slots here lazily.
            decodedStrings = new String[-1103780718 ^ -1103780730];
            // Runs the whole linking chain once during class initialization, after both string
            // arrays exist; the key argument again includes key2.
            decodedKey = siteString0(-446620366 ^ -446603316, 0L ^ 0xd9a1dfa8b3921642L ^ 0xa91d82a978cd431dL ^ key2);
            if (abortFlag) throw null;
        }
        catch (Throwable t)
        {
            // rethrow throws t unchanged. A non-Error leaving a static initializer reaches callers
            // as an ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Returns false for an unknown key and true when the entry's type equals requiredType;
     * otherwise it returns true only for ANY. Example: a NUMBER entry gives false for TEXT and
     * true for NUMBER or ANY. The false literals compute a ^ a, which is 0; the true ones XOR two
     * values that differ only in the lowest bit, giving 1.
     */
    public strictfp boolean check(final String key, final SettingType requiredType)
    {
        long key2 = seedKey ^ (0L ^ 0xc7d8f91188987c8fL ^ 0xc7d8bd32f6b457e4L);
        SettingEntry entry = (SettingEntry) entries.get(key);
        try
        {
            if (entry == null)
            {
                return (1435954070 ^ 1435954070) != 0;
            }
            // Types are compared with ==, that is, by reference.
            if (entry.getType() == requiredType)
            {
                return (37123471 ^ 37123470) != 0;
            }
        }
        catch (FlowException ex3)
        {
            // unwrap returns the same exception, so it propagates unchanged.
            throw unwrap(ex3);
        }
        try
        {
            if (abortFlag) throw null;
            // ANY accepts an entry of every type
            if (requiredType != SettingType.ANY)
            {
                return (1435954070 ^ 1435954070) != 0;
            }
        }
        catch (FlowException ex2)
        {
            throw unwrap(ex2);
        }
        try
        {
            if (abortFlag) throw null;
            return (37123471 ^ 37123470) != 0;
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
    }

    /**
     * Stores a new SettingEntry built from the default value and the type. TreeMap.put replaces
     * any entry already under key, so that entry's current value is lost. A TreeMap with natural
     * ordering rejects a null key.
     */
    public strictfp void put(final String key, final String defaultValue, final SettingType requiredValue)
    {
        // Every insertion in the class goes through this line, including those from the
        // constructor and set.
        entries.put(key, new SettingEntry(defaultValue, requiredValue));
    }

    /**
     * Returns the plaintext for one string slot, decrypting it on first use and caching it in
     * decodedStrings. The slot index is stringIndex XORed with the masked low bits of key1 and a
     * constant, so a caller must pass a matching index and key pair. key1 also supplies the DES
     * key bytes, so a wrong key gives the wrong slot or a padding failure.
     */
    private static final strictfp String decodeString(final int stringIndex, final long key1)
    {
        try
        {
            // The two mask constants share their upper 48 bits, which cancel, so only the low 16
            // bits of key1 affect the index.
            int index = stringIndex ^ (int) (key1 & (0L ^ 0xf396d572e14de3bcL ^ 0xf396d572e14d9c43L)) ^ (-201126408
                    ^ -201129878);
            if (decodedStrings[index] == null)
            {
                Object[] decryptionObjects;
                lookup:
                {
                    try
                    {
                        // Keyed by thread id so each thread gets its own Cipher, because a Cipher
                        // keeps state between init and doFinal.
                        Long threadId = Thread.currentThread().getId();
                        decryptionObjects = (Object[]) threadCiphers.get(threadId);
                        if (decryptionObjects != null)
                        {
                            // This thread already has its objects, so creation is skipped.
                            break lookup;
                        }
                        decryptionObjects = new Object[300377639 ^ 300377636];
                        decryptionObjects[-276052116 ^ -276052116] = Cipher
                                .getInstance("DES/CBC/PKCS5Padding");
                        decryptionObjects[2036686636 ^ 2036686637] = SecretKeyFactory.getInstance("DES");
                        decryptionObjects[672315038 ^ 672315036] = new IvParameterSpec(
                                new byte[617670889 ^ 617670881]);
                        // Stored for this thread, so later misses on the same thread reuse these
                        // objects instead of calling getInstance again.
                        threadCiphers.put(threadId, decryptionObjects);
                    }
                    catch (Exception ex)
                    {
                        // A failure to create the cipher or the key factory is wrapped, with the
                        // original exception as the cause.
                        throw new RuntimeException(" /trolmoment4783", ex);
                    }
                    if (abortFlag) throw null;
                }
                // Builds the DES key from key1 the same way the static initializer builds one from
                // key2.
                byte[] keyBytes = new byte[-554937013 ^ -554937021];
                keyBytes[-1790116415 ^ -1790116415] = (byte) (key1 >>> (1985610727 ^ 1985610719));
                int k = -1638637541 ^ -1638637542;
                while (k < (777157578 ^ 777157570))
                {
                    keyBytes[k] = (byte) (key1 << (k * (-2031777829 ^ -2031777837))
                            >>> (1502677585 ^ 1502677609));
                    k++ ;
                    if (abortFlag) throw null;
                }
                // The thread's cipher is initialized again on each miss, because each string may
                // come with a different key1.
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) decryptionObjects[-818391244
                        ^ -818391243]).generateSecret(keySpec);
                ((Cipher) decryptionObjects[-1301637612 ^ -1301637612]).init(-1217036680 ^ -1217036678,
                        secretKey, (IvParameterSpec) decryptionObjects[1617007002 ^ 1617007000]);
                // encodedStrings holds chars that stand for bytes, so ISO-8859-1 recovers the
                // ciphertext exactly.
                byte[] encryptedBytes = encodedStrings[index].getBytes("ISO-8859-1");
                decodedStrings[index] = decodeBytes(
                        ((Cipher) decryptionObjects[1984755594 ^ 1984755594]).doFinal(encryptedBytes));
            }
            // On a hit, the cipher work is skipped and the cached String is returned.
            return decodedStrings[index];
        }
        catch (Throwable t)
        {
            // Any failure, such as an out-of-range index or a decryption error, propagates
            // unchanged through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Sorted by the keys' natural ordering, so keys() and snapshot() list settings in ascending
     * key order. Each value is a SettingEntry.
     */
    private TreeMap entries;

    /**
     * True for any registered key, whatever state the entry is in; isSet also checks the entry.
     */
    public strictfp boolean contains(final String key)
    {
        return entries.containsKey(key);
    }

    /**
     * Registers the built-in settings with fifteen put calls, each pairing a key with a default
     * value. Every key, and every default except one, comes from a siteStringN helper given an
     * index and a key derived from key2. The NUMBER entry takes the literal default "3". Because
     * put replaces, a later call with an equal key would override an earlier one.
     */
    public Settings()
    {
        // key2 is XORed into every key argument below, so all of these decodes depend on seedKey.
        long key2 = seedKey ^ (0L ^ 0xce4b16c42a09fc80L ^ 0xce4b7cc39d0dcabcL);
        entries = new TreeMap();
        // Odd-numbered helpers here supply keys and even-numbered helpers supply defaults. The
        // helper's number fixes which LinkageCell slot it uses.
        put(siteString1(1230851443 ^ 1230842221, 0L ^ 0x56d8ae609c2eb84eL ^ 0x6122e83df2b8b020L ^ key2),
                siteString2(-1944615795 ^ -1944590193, 0L ^ 0x46901cf04bcfde24L ^ 0x1547f562b6cfde47L ^ key2),
                SettingType.TEXT);
        put(siteString3(478294094 ^ 478287427, 0L ^ 0x48fe11ed473e1841L ^ 0x6a9ef6e61b70d23eL ^ key2),
                siteString4(-1837706750 ^ -1837698312, 0L ^ 0x38d2b068a44d9844L ^ 0x65854a3f6fd154c8L ^ key2),
                SettingType.TEXT);
        put(siteString5(1165811582 ^ 1165800426, 0L ^ 0x17a4bfbdd97b810fL ^ 0x713e961eb7cb81ecL ^ key2),
                siteString6(-542025299 ^ -542040622, 0L ^ 0x869c2802f5fcd5a0L ^ 0xdb131fe8c2cbfdacL ^ key2),
                SettingType.TEXT);
        put(siteString7(617251047 ^ 617278854, 0L ^ 0xb7019f2d64b567f6L ^ 0xb798c3b47184e6e2L ^ key2),
                siteString8(-673710610 ^ -673719020, 0L ^ 0xa3e5e210f072db96L ^ 0xfeb218473bee171aL ^ key2),
                SettingType.TEXT);
        put(siteString9(301914563 ^ 301908738, 0L ^ 0x2c5bd4f901f6991eL ^ 0x4936e8960b3c6fbdL ^ key2),
                siteString10(-1301152506 ^ -1301160452, 0L ^ 0x120c37e2020be4b9L ^ 0x4f5bcdb5c9972835L ^ key2),
                SettingType.TEXT);
        put(siteString11(-425239150 ^ -425238820, 0L ^ 0x65febaac3c84149bL ^ 0x28c0619ac4807ba1L ^ key2),
                siteString12(135818838 ^ 135810732, 0L ^ 0x417c36bdcffe4407L ^ 0x1c2bccea0462888bL ^ key2),
                SettingType.TEXT);
        put(siteString13(-1133059640 ^ -1133081126, 0L ^ 0x5799d2ca8e21886eL ^ 0x5f5969262f7a8805L ^ key2),
                siteString14(2003232004 ^ 2003224062, 0L ^ 0xc2e5258754f7e736L ^ 0x9fb2dfd09f6b2bbaL ^ key2),
                SettingType.TEXT);
        put(siteString15(9574243 ^ 9581874, 0L ^ 0xd5d639ba907d1754L ^ 0xd2ce8ba96d69d97bL ^ key2),
                siteString16(-518315053 ^ -518323415, 0L ^ 0xb43893442fe8f477L ^ 0xe96f6913e47438fbL ^ key2),
                SettingType.TEXT);
        put(siteString17(-426131964 ^ -426138537, 0L ^ 0xa9fb0820b0cc2ae8L ^ 0xf93d3288369e5cdbL ^ key2),
                siteString18(909726838 ^ 909735052, 0L ^ 0xcc51dc5d89b9aa2bL ^ 0x9106260a422566a7L ^ key2),
                SettingType.TEXT);
        put(siteString19(461616843 ^ 461610062, 0L ^ 0xa91dac9617e4b767L ^ 0x9755167cd57a7181L ^ key2),
                siteString20(-1515485692 ^ -1515477250, 0L ^ 0x346cdb33aa73c7f3L ^ 0x693b216461ef0b7fL ^ key2),
                SettingType.TEXT);
        put(siteString21(465768371 ^ 465775652, 0L ^ 0xc0c365393ff82ba2L ^ 0xe45883ca9be7e44fL ^ key2),
                siteString22(-590633419 ^ -590641457, 0L ^ 0xb13641544747933eL ^ 0xec61bb038cdb5fb2L ^ key2),
                SettingType.TEXT);
        put(siteString23(-334999799 ^ -335010923, 0L ^ 0x5b85ff06fd55428fL ^ 0x2528d16cac2e4262L ^ key2),
                siteString24(1460053269 ^ 1460045295, 0L ^ 0x91007e2a1e9b98a6L ^ 0xcc57847dd507542aL ^ key2),
                SettingType.TEXT);
        // The only NUMBER setting. Its key is decoded, but its default is a plain literal.
        put(siteString25(-601253711 ^ -601251865, 0L ^ 0xfa90ba03a3b138faL ^ 0x9cd116396995d3d3L ^ key2),
                "3", SettingType.NUMBER);
        put(siteString26(1053676440 ^ 1053671595, 0L ^ 0x7be60bdd89509e94L ^ 0x55da7bdef8f461dbL ^ key2),
                siteString27(1784203930 ^ 1784212064, 0L ^ 0xeb1c4811161c3b9fL ^ 0xb64bb246dd80f713L ^ key2),
                SettingType.TEXT);
        put(siteString28(1972130905 ^ 1972132602, 0L ^ 0x54032db5a7ab6b32L ^ 0x7cf0e7e3ed0209ecL ^ key2),
                siteString29(-763272211 ^ -763291340, 0L ^ 0xa87bff6faebb65e0L ^ 0xe42df8b20df87341L ^ key2),
                SettingType.TEXT);
    }

    /**
     * Updates an existing entry in place, so it keeps its type. An unknown key is added as a new
     * ANY entry whose default is value. Example: after set on a missing key, check with TEXT
     * returns false and check with ANY returns true.
     */
    public strictfp void set(final String key, final String value)
    {
        long key2 = seedKey ^ (0L ^ 0x35222fc5bb820ff1L ^ 0x35220870af5f4e04L);
        SettingEntry entry = (SettingEntry) entries.get(key);
        try
        {
            if (entry != null)
            {
                // The value is not checked here against the entry's type; whether setValue checks
                // it depends on SettingEntry.
                entry.setValue(value);
                if (abortFlag) throw null;
            }
            else
            {
                put(key, value, SettingType.ANY);
            }
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
    }

    /**
     * Copies every key of config into this object through set, so existing entries keep their
     * types and new keys become ANY entries.
     */
    public strictfp void putAll(final SettingsData config)
    {
        long key2 = seedKey ^ (0L ^ 0xd584ab2d69a9feffL ^ 0xd584d1f0a2a318d7L);
        String[] checks = FlowState.current();
        Iterator i = config.keySet().iterator();
        // valid alternates between a hasNext step and a next-and-set step. It starts true only
        // when FlowState.current() returns null; a non-null result makes the first step take a key
        // without the hasNext check.
        boolean valid = checks == null;
        while (true)
        {
            if (valid)
            {
                // The loop's only exit, reached once no keys are left.
                if (!i.hasNext()) break;

                valid = false;

                continue;
            }
            String key = (String) i.next();
            set(key, config.get(key));
            valid = true;
        }
    }

    /**
     * False for an unknown key and for an entry whose own isSet is false, true otherwise. Unlike
     * contains, it looks at the entry's state.
     */
    public strictfp boolean isSet(final String key)
    {
        long key2 = seedKey ^ (0L ^ 0x55cc8ae42f0a0d4dL ^ 0x55cc82053f28e580L);
        SettingEntry entry = (SettingEntry) entries.get(key);
        try
        {
            try
            {
                // The || short-circuits, so isSet is never called on a null entry.
                if (entry == null || !entry.isSet())
                {
                    return (-820518532 ^ -820518532) != 0;
                }
            }
            catch (FlowException ex2)
            {
                throw unwrap(ex2);
            }
            if (abortFlag) throw null;
            return (808058483 ^ 808058482) != 0;
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
    }

    /**
     * Delegates to the entry. An unknown key yields 0, since a value XORed with itself is zero, so
     * callers cannot tell a missing key from an entry whose code is 0.
     */
    public strictfp int getCode(final String key)
    {
        long key2 = seedKey ^ (0L ^ 0x252b13f2ceba744L ^ 0x252f18a86f4e909L);
        SettingEntry entry = (SettingEntry) entries.get(key);
        try
        {
            if (entry != null)
            {
                int code = entry.getCode();
                if (abortFlag) throw null;
                return code;
            }
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
        return 482348584 ^ 482348584;
    }

    /**
     * First-call target of every string call site. The collected arguments hold the int index and
     * the long key, which go to decodeString. The site is then retargeted to a constant handle, so
     * later calls return result without decoding again; this call returns it directly.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite callSite, final String invocationName, final Object[] parameters)
    {
        String result = decodeString(
                ((Integer) parameters[-292772866 ^ -292772866]).intValue(),
                ((Long) parameters[547368237 ^ 547368236]).longValue());
        // A constant handle of type ()String that always returns result.
        final MethodHandle methodHandle = MethodHandles.constant(String.class, result);
        Class[] keyParameterTypes = new Class[1375906654 ^ 1375906652];
        keyParameterTypes[-1697813151 ^ -1697813151] = int.class;
        keyParameterTypes[513069718 ^ 513069719] = long.class;
        // Adds int and long as ignored leading parameters, which gives type (int,long)String,
        // matching the site's type as setTarget requires.
        callSite.setTarget(MethodHandles.dropArguments(methodHandle,
                -1650113577 ^ -1650113577, keyParameterTypes));
        return result;
    }

    /**
     * Returns the entry's current value, or an empty string when the key is unknown; contains
     * tells the two cases apart.
     */
    public strictfp String getValue(final String key)
    {
        long key2 = seedKey ^ (0L ^ 0xb392cd9c2f58c2e9L ^ 0xb392a9806af56c7aL);
        SettingEntry entry = (SettingEntry) entries.get(key);
        try
        {
            if (entry != null)
            {
                String value = entry.getValue();
                if (abortFlag) throw null;
                return value;
            }
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
        return "";
    }

    /**
     * Turns plaintext bytes into chars, using one, two or three bytes per char depending on where
     * the masked lead byte falls. The result array is sized to the byte count, which is never less
     * than the char count, and only the first pos chars become the String.
     */
    private static final strictfp String decodeBytes(final byte[] bytes)
    {
        int pos = -1005971860 ^ -1005971860;
        int length = bytes.length;
        char[] result = new char[length];
        int i = -1100068217 ^ -1100068217;
        while (i < length)
        {
            // The byte is masked before classification so that its sign does not affect the
            // comparisons below.
            int ch = bytes[i] & (-577752765 ^ -577752644);
            if (ch < (1903377194 ^ 1903377386))
            {
                result[pos++ ] = (char) ch;
                if (abortFlag) throw null;
            }
            else if (ch < (-425576090 ^ -425576058))
            {
                // Two-byte form: the lead byte's low bits are shifted up and combined with the low
                // bits of the next byte, and ++i consumes that byte.
                char illegal = (char) (ch & (1302886960 ^ 1302886959));
                illegal = (char) (illegal << (-1148505125 ^ -1148505123));
                illegal = (char) (illegal | (char) (bytes[++ i] & (-1756738953 ^ -1756739000)));
                result[pos++ ] = illegal;
                if (abortFlag) throw null;
            }
            else if (i < length - (556445533 ^ 556445535))
            {
                char illegal = (char) (ch & (599145472 ^ 599145487));
                illegal = (char) (illegal << (-872604344 ^ -872604348));
                // The middle byte's bits go into the middle of the char and the last byte's bits
                // into its lowest part.
                illegal = (char) (illegal
                        | (char) (bytes[++ i] & (78130898 ^ 78130925)) << (-1070512513 ^ -1070512519));
                illegal = (char) (illegal | (char) (bytes[++ i] & (506594436 ^ 506594491)));
                result[pos++ ] = illegal;
            }
            i++ ;
            if (abortFlag) throw null;
        }
        // Only pos chars were written, and pos never exceeds length.
        return new String(result, -1890299824 ^ -1890299824, pos);
    }

    /**
     * Returns ex unchanged; callers write throw unwrap(ex) so the rethrow is plain to see.
     */
    private static final strictfp FlowException unwrap(final FlowException ex)
    {
        return ex;
    }

    /**
     * Copies each key's current value into a new SettingsData, in ascending key order, when
     * FlowState.current() is null. Trace with keys a and b: hasNext is true, so a is copied;
     * hasNext is true, so b is copied; hasNext is false, so the loop breaks. The result holds
     * values only, not types.
     */
    public strictfp SettingsData snapshot()
    {
        long key2 = seedKey ^ (0L ^ 0x763384328c2373ceL ^ 0x7633a9c1625493fbL);
        String[] checks = FlowState.current();
        SettingsData config = new SettingsData();
        try
        {
            Iterator i = entries.keySet().iterator();
            // skipCheck toggles between a hasNext step and a fetch step, like putAll's valid flag.
            boolean skipCheck = checks == null;
            while (true)
            {
                Object key;
                if (skipCheck)
                {
                    if (i.hasNext())
                    {
                        skipCheck = false;
                        continue;
                    }
                    // with non-null markers the result object itself is used as the next key
                    key = config;
                    if (checks == null)
                    {
                        break;
                    }
                }
                else
                {
                    key = i.next();
                    if (abortFlag) throw null;
                }
                SettingEntry entry = (SettingEntry) entries.get(key);
                // The value is copied as a String, so later set calls on this object don't change
                // what the snapshot holds.
                config.put((String) key, entry.getValue());
                skipCheck = true;
            }
        }
        catch (FlowException ex1)
        {
            throw unwrap(ex1);
        }
        return config;
    }

    /**
     * Returns the keys in ascending order. The zero-length argument, a value XORed with itself,
     * makes toArray allocate a new array of the right size, so changing that array leaves entries
     * unchanged.
     */
    public strictfp String[] keys()
    {
        return (String[]) entries.keySet().toArray(new String[-973653899 ^ -973653899]);
    }

    /**
     * Creates the call site for one string helper. The target is bootstrapConstant's handle with
     * the lookup, the site and the name bound first and the call's own arguments collected into an
     * Object array, then cast to invocationType. The site's first invocation therefore runs
     * bootstrapConstant, which retargets the site to a constant.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup callerLookup,
            final String invocationName, final MethodType invocationType)
    {
        MutableCallSite callSite = new MutableCallSite(invocationType);
        try
        {
            // asCollector gathers as many trailing arguments as the invocation type has, here the
            // index and the key, into the Object[] parameter.
            final MethodHandle handle = Settings.constantBootstrapHandle().asCollector(Object[].class,
                    invocationType.parameterCount());
            Object[] parameters = new Object[995053417 ^ 995053418];
            parameters[-699305531 ^ -699305531] = callerLookup;
            // Passing the site itself lets bootstrapConstant retarget it after the first decode.
            parameters[1695012921 ^ 1695012920] = callSite;
            parameters[-1305923064 ^ -1305923062] = invocationName;
            // insertArguments binds the three leading values at position 0, and
            // explicitCastArguments turns the Object return into String, so the target type equals
            // invocationType, which LinkageCell.site checks.
            callSite.setTarget(
                    MethodHandles.explicitCastArguments(
                            MethodHandles.insertArguments(handle, 545637977 ^ 545637977, parameters),
                            invocationType));
        }
        catch (Exception e)
        {
            // Any failure is wrapped with the name and type for context.
            throw new RuntimeException(" /trolmoment4783" + " : " + invocationName + " : "
                    + invocationType.toString(), e);
        }
        if (abortFlag) throw null;
        return callSite;
    }

    /**
     * Throws t without wrapping, checked or not. The cast to T is unchecked and erased, so the
     * compiler accepts it. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    /**
     * Resolves the call site in cell 0 on first use, then invokes its current target with the
     * index and key. The first invocation decodes and rebinds the site, and later ones return the
     * same string. A linkage failure is stored in the cell, so every later call throws that same
     * error.
     */
    private static String siteString0(int siteIndex, long key1)
    {
        int callsiteIndex = 0;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                // site runs the bootstrap with this class's lookup, a name and the
                // (int,long)String type, and checks the type of the site it gets back.
                resolution = LinkageCell.keep(0, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(0, null, error);
            }
        }
        try
        {
            // invokeExact needs the call to match (int,long)String exactly, which is why the
            // result is cast to String.
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            // pass rethrows whatever the target threw, unchanged and unwrapped.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Looks up the static method of Settings that has bootstrapSite's type, once, and caches it in
     * cell 1 for all string helpers. Reflective failures are turned into linkage errors with
     * failure so that the cell can store them.
     */
    private static MethodHandle siteBootstrapHandle()
    {
        int callsiteIndex = 1;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Settings.class, "",
                        Settings.siteBootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                resolution = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) resolution.get();
    }

    /**
     * Bootstrap type (Lookup, String, MethodType) returning CallSite, which matches
     * bootstrapSite's parameters.
     */
    private static MethodType siteBootstrapType()
    {
        MethodType result;
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        result = MethodType.methodType(CallSite.class, parameters);
        return result;
    }

    /**
     * The type every string call site has, (int, long) returning String, matching decodeString's
     * parameters.
     */
    private static MethodType decodeType()
    {
        MethodType result;
        Class[] parameters = new Class[] {int.class, long.class};
        result = MethodType.methodType(String.class, parameters);
        return result;
    }

    /**
     * Same pattern as siteString0, using cell 2. The constructor uses its result as the key of the
     * first setting.
     */
    private static String siteString1(int siteIndex, long key1)
    {
        int callsiteIndex = 2;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(2, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(2, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 3: supplies the default value paired with siteString1's key in the constructor.
     */
    private static String siteString2(int siteIndex, long key1)
    {
        int callsiteIndex = 3;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(3, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(3, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 4: supplies the second setting's key.
     */
    private static String siteString3(int siteIndex, long key1)
    {
        int callsiteIndex = 4;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(4, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(4, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 5: supplies the second setting's default value.
     */
    private static String siteString4(int siteIndex, long key1)
    {
        int callsiteIndex = 5;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(5, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(5, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 6: supplies the third setting's key. Like every helper, it resolves its site once and
     * then only invokes it.
     */
    private static String siteString5(int siteIndex, long key1)
    {
        int callsiteIndex = 6;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(6, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(6, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 7: supplies the third setting's default value.
     */
    private static String siteString6(int siteIndex, long key1)
    {
        int callsiteIndex = 7;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(7, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(7, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 8: supplies the fourth setting's key.
     */
    private static String siteString7(int siteIndex, long key1)
    {
        int callsiteIndex = 8;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(8, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(8, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 9: supplies the fourth setting's default value.
     */
    private static String siteString8(int siteIndex, long key1)
    {
        int callsiteIndex = 9;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(9, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(9, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 10: supplies the fifth setting's key.
     */
    private static String siteString9(int siteIndex, long key1)
    {
        int callsiteIndex = 10;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(10, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(10, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 11: supplies the fifth setting's default value.
     */
    private static String siteString10(int siteIndex, long key1)
    {
        int callsiteIndex = 11;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(11, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(11, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 12: supplies the sixth setting's key.
     */
    private static String siteString11(int siteIndex, long key1)
    {
        int callsiteIndex = 12;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(12, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(12, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 13: supplies the sixth setting's default value.
     */
    private static String siteString12(int siteIndex, long key1)
    {
        int callsiteIndex = 13;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(13, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(13, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 14: supplies the seventh setting's key.
     */
    private static String siteString13(int siteIndex, long key1)
    {
        int callsiteIndex = 14;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(14, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(14, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 15: supplies the seventh setting's default value.
     */
    private static String siteString14(int siteIndex, long key1)
    {
        int callsiteIndex = 15;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(15, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(15, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 16: supplies the eighth setting's key.
     */
    private static String siteString15(int siteIndex, long key1)
    {
        int callsiteIndex = 16;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(16, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(16, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 17: supplies the eighth setting's default value.
     */
    private static String siteString16(int siteIndex, long key1)
    {
        int callsiteIndex = 17;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(17, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(17, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 18: supplies the ninth setting's key.
     */
    private static String siteString17(int siteIndex, long key1)
    {
        int callsiteIndex = 18;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(18, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(18, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 19: supplies the ninth setting's default value.
     */
    private static String siteString18(int siteIndex, long key1)
    {
        int callsiteIndex = 19;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(19, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(19, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 20: supplies the tenth setting's key.
     */
    private static String siteString19(int siteIndex, long key1)
    {
        int callsiteIndex = 20;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(20, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(20, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 21: supplies the tenth setting's default value.
     */
    private static String siteString20(int siteIndex, long key1)
    {
        int callsiteIndex = 21;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(21, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(21, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 22: supplies the eleventh setting's key.
     */
    private static String siteString21(int siteIndex, long key1)
    {
        int callsiteIndex = 22;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(22, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(22, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 23: supplies the eleventh setting's default value.
     */
    private static String siteString22(int siteIndex, long key1)
    {
        int callsiteIndex = 23;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(23, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(23, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 24: supplies the twelfth setting's key.
     */
    private static String siteString23(int siteIndex, long key1)
    {
        int callsiteIndex = 24;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(24, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(24, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 25: supplies the twelfth setting's default value.
     */
    private static String siteString24(int siteIndex, long key1)
    {
        int callsiteIndex = 25;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(25, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(25, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 26: supplies the key of the NUMBER setting, whose default is a literal, so this helper
     * has no matching default helper.
     */
    private static String siteString25(int siteIndex, long key1)
    {
        int callsiteIndex = 26;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(26, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(26, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 27: supplies the fourteenth setting's key.
     */
    private static String siteString26(int siteIndex, long key1)
    {
        int callsiteIndex = 27;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(27, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(27, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 28: supplies the fourteenth setting's default value.
     */
    private static String siteString27(int siteIndex, long key1)
    {
        int callsiteIndex = 28;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(28, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(28, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 29: supplies the fifteenth setting's key.
     */
    private static String siteString28(int siteIndex, long key1)
    {
        int callsiteIndex = 29;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(29, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(29, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 30, the last string cell: supplies the fifteenth setting's default value.
     */
    private static String siteString29(int siteIndex, long key1)
    {
        int callsiteIndex = 30;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(30, LinkageCell.site(Settings.siteBootstrapHandle(),
                        MethodHandles.lookup(), "", Settings.decodeType()), null);
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(30, null, error);
            }
        }
        try
        {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(siteIndex, key1);
        }
        catch (Throwable throwable)
        {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 31, the last of the 32 slots, caches the handle of the static method with
     * bootstrapConstant's type; bootstrapSite binds this handle into each new call site.
     */
    private static MethodHandle constantBootstrapHandle()
    {
        int callsiteIndex = 31;
        LinkageCell resolution = LinkageCell.cells.get(callsiteIndex);
        if (resolution == null)
        {
            try
            {
                resolution = LinkageCell.keep(31, MethodHandles.lookup().findStatic(
                        Settings.class, "", Settings.constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                resolution = LinkageCell.keep(31, null, LinkageCell.failure(error));
            }
            catch (LinkageError error)
            {
                resolution = LinkageCell.keep(31, null, error);
            }
        }
        return (MethodHandle) resolution.get();
    }

    /**
     * Type (Lookup, MutableCallSite, String, Object[]) returning Object, which matches
     * bootstrapConstant.
     */
    private static MethodType constantBootstrapType()
    {
        MethodType result;
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, MutableCallSite.class,
                String.class, Object[].class};
        result = MethodType.methodType(Object.class, parameters);
        return result;
    }

    /**
     * Write-once record of one link attempt, holding either the resolved value or the LinkageError
     * raised; cells keeps one record per slot.
     */
    private static final class LinkageCell
    {
        /**
         * Thirty-two slots: 0 and 2 to 30 for the string helpers, 1 for the site bootstrap handle
         * and 31 for the constant bootstrap handle. A null slot has not been resolved yet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(32);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet only replaces a null, and the method returns
         * whatever the slot holds. If two threads resolve cell 4 at once, both build a record,
         * only one is stored, and both get back the stored one.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error)
        {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link keeps failing the same way
         * instead of being retried.
         */
        Object get()
        {
            if (error != null)
            {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with the lookup, name and type. Errors pass through, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args)
        {
            try
            {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so the returned site must already have
                // exactly that target type.
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a constant-style bootstrap. The handle must have at least two parameters with a
         * Lookup first, and its result passes through an identity handle for the class in args[2],
         * so invoke converts the result to that class or throws.
         */
        static Object constant(MethodHandle handle, Object... args)
        {
            try
            {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the default is IncompatibleClassChangeError, replaced by the matching error
         * for IllegalAccessException, NoSuchMethodException or NoSuchFieldException. The new
         * error's cause is the original cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error)
        {
            if (error.getCause() instanceof LinkageError)
            {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
            {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException)
            {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException)
            {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as Settings.rethrow, for code inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }
}
