/*
 * Stores a game profile's name, id and signed properties in a CompoundTag and reads them back, and
 * compares two tags structurally. Every tag key is a string produced at run time: a cipherStringN
 * helper lazily links a MutableCallSite through bootstrap, whose first call reaches decryptString
 * and then rebinds the site to return that string as a constant. decryptString reads the strings
 * table and the decoded cache, which the static initializer fills, so class initialization must
 * finish before any key lookup. The BootstrapLinker cells keep every linked handle, or its linkage
 * failure, so that later calls reuse it.
 */
package nbt;

import common.Bootstrap2;
import common.FlowState;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import tag.TagList;
import tag.Tag;
import org.apache.commons.lang3.StringUtils;

public final class TagUtils {
    /**
     * Base value for every key derivation here: each method XORs it with its own constant to get
     * maskedSeed, and each cipherStringN call mixes maskedSeed into its long argument.
     */
    private static transient long seed = Bootstrap2.combine(0x2c42b4849f7f6a71L ^ 0x4d6d620b97e7ba64L, 0x8589bca43c2e7546L ^ 0xc487d279b3d9e591L, MethodHandles.lookup().lookupClass()).update(0x1d102c6f9786adfaL ^ 0x1d10b4a00d8b2197L);

    /**
     * When set, every check of this flag throws a NullPointerException (throw null), which aborts
     * whatever loop or method reaches it first.
     */
    public static transient boolean tripFlag;

    /**
     * Chunk table filled once by the static initializer; decryptString runs one entry through the
     * cipher again, chosen by index.
     */
    private static transient String[] strings;

    /**
     * Per-thread cipher objects, keyed by thread id, so one thread never reinitializes another
     * thread's Cipher while it is in use. Each value is an Object array holding the Cipher, the
     * SecretKeyFactory and the IvParameterSpec.
     */
    private static transient Map threadCiphers = new HashMap<>((int) ((long) 1653209162 ^ 1653209159));

    /**
     * Lazily filled cache, parallel to strings: once an index is decoded, later calls return the
     * stored String without touching the cipher.
     */
    private static transient String[] decoded;

    static {
        // Walks two packed blobs chunk by chunk, runs each chunk through the cipher and
        // decryptChars, and collects the results in order into result.
        try {
            long maskedSeed = seed ^ (0x8c3999805c94e683L ^ 0x8c39b4495558aa3aL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1986064190 ^ -1986064192);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // The DES key bytes come only from maskedSeed, so the same seed always yields the same
            // key.
            byte[] derivedKey = new byte[(int) ((long) -699705422 ^ -699705414)];
            derivedKey[(int) ((long) 46362709 ^ 46362709)] = (byte) (int) (maskedSeed >>> (int) ((long) 1158822400 ^ 1158822456));
            int i = (int) ((long) 249434117 ^ 249434116);
            while (i < (int) ((long) -297715983 ^ -297715975)) {
                // Each later byte takes a different slice of the seed: shifting left by a multiple
                // of i drops the higher bits, and the fixed right shift leaves the wanted slice in
                // the low bits.
                derivedKey[i] = (byte) (int) (maskedSeed << i * (int) ((long) 904634748 ^ 904634740)
                        >>> (int) ((long) -456521874 ^ -456521898));
                i++;
                if (tripFlag) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(derivedKey)),
                    new IvParameterSpec(new byte[(int) ((long) 1799766224 ^ 1799766232)]));
            // Sized for the chunks of both blobs together; count is the next free slot and only
            // grows.
            String[] result = new String[(int) ((long) -197417441 ^ -197417451)];
            int count = (int) ((long) -320937876 ^ -320937876);
            // strict is the blob being walked, length its size, i1 the cursor and index the length
            // of the next chunk. The cursor starts one before the first chunk because every pass
            // increments it before taking a substring.
            String strict = "";
            int length = "".length();
            int index = (int) ((long) -576594162 ^ -576594146);
            int i1 = (int) ((long) 326894571 ^ -326894572);

            // Decrypts the packed string table: the first blob, then the second one
            outer:
            while (true) {
                i1++;
                String chunk = strict.substring(i1, i1 + index);
                // A nonzero stage marks chunks of the first blob (the default branch); stage 0
                // marks the second blob.
                int stage = (int) ((long) 1022040705 ^ -1022040706);
                if (tripFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to one byte, so the chunk's chars reach the cipher
                    // as bytes unchanged. intern() makes equal keys share one String instance.
                    String value = decryptChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            result[count++] = value;
                            // Skips past the chunk just read; if data remains, the char at the
                            // cursor gives the length of the next chunk.
                            if ((i1 += index) < length) {
                                index = strict.charAt(i1);
                                if (tripFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Published only after the last chunk of the second blob, so
                            // decryptString never sees a partly filled table.
                            strings = result;
                            decoded = new String[(int) ((long) 881550660 ^ 881550670)];
                            if (tripFlag) {
                                throw null;
                            }
                            break outer;
                        default:
                            result[count++] = value;
                            if ((i1 += index) < length) {
                                index = strict.charAt(i1);
                                if (tripFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // First blob finished: the state is reset for the second blob, and the
                            // code after the switch reads its first chunk with stage 0.
                            strict = "";
                            length = "".length();
                            index = (int) ((long) 703381936 ^ 703381904);
                            i1 = (int) ((long) -2098000109 ^ 2098000108);
                            break;
                    }
                    i1++;
                    chunk = strict.substring(i1, i1 + index);
                    stage = (int) ((long) 1571251364 ^ 1571251364);
                } while (!tripFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // Any failure, including checked cipher exceptions, is rethrown unchanged through
            // sneakyThrow and aborts class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mutates and returns the same tag. A blank or null name is left out, and an id is written as
     * UUID.toString(), for example "123e4567-e89b-12d3-a456-426614174000". A non-empty property
     * map becomes a nested compound keyed by property name, each entry a TagList of compounds with
     * a value and, only when present, a signature.
     */
    public static final strictfp CompoundTag writeProfile(CompoundTag tag, GameProfile gameProfile) {
        // Each key below comes from a cipherStringN call whose int index and long seed must match
        // the ones used when that key's chunk was stored; changing either constant yields a
        // different or failing key.
        long maskedSeed = seed ^ (0x36e48b2de3ff25c5L ^ 0x36e4b20eb352cd8fL);
        if (!StringUtils.isBlank(gameProfile.getName())) {
            tag.put(cipherString0((int) ((long) 2145333892 ^ 2145338853), 0x6c7899e875c93ffL ^ 0x25a0cfc0bc27501cL ^ maskedSeed), gameProfile.getName());
            if (tripFlag) {
                throw null;
            }
        }
        if (gameProfile.getId() != null) {
            tag.put(cipherString1((int) ((long) 1977019349 ^ 1977019671), 0x1eab801251c3abf4L ^ 0x697097fbc72d99b2L ^ maskedSeed), gameProfile.getId().toString());
            if (tripFlag) {
                throw null;
            }
        }
        if (!gameProfile.getProperties().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            Iterator keyIterator = gameProfile.getProperties().keySet().iterator();
            if (tripFlag) {
                throw null;
            }

            while (keyIterator.hasNext()) {
                String name = (String) keyIterator.next();
                TagList list = new TagList();
                // getProperties() is a multimap: one name can carry several Property entries, and
                // each becomes one compound in that name's list, in iteration order.
                Iterator propertyIterator = gameProfile.getProperties().get(name).iterator();
                if (tripFlag) {
                    throw null;
                }

                while (propertyIterator.hasNext()) {
                    Property property = (Property) propertyIterator.next();
                    CompoundTag propertyTag = new CompoundTag();
                    propertyTag.put(cipherString3((int) ((long) 815534461 ^ 815554473), 0xc9976bf64f8bb0bcL ^ 0xb57f97be859ecaebL ^ maskedSeed), property.getValue());
                    if (property.hasSignature()) {
                        propertyTag.put(cipherString4((int) ((long) -218097186 ^ -218092044), 0xe3f646d95068bf6fL ^ 0xc203716940523fc0L ^ maskedSeed), property.getSignature());
                        if (tripFlag) {
                            throw null;
                        }
                    }

                    list.add(propertyTag);
                }

                // The name of the property becomes the key of its list in the nested compound, so
                // names stay unique there even when the multimap holds several values for one
                // name.
                properties.put(name, list);
                if (tripFlag) {
                    throw null;
                }
            }

            tag.put(cipherString2((int) ((long) 717147554 ^ 717132110), 0xfa6bd4ee663a6ddfL ^ 0xa967f3eff76e05beL ^ maskedSeed), properties);
            if (tripFlag) {
                throw null;
            }
        }

        return tag;
    }

    /**
     * Bound target of each call site built by bootstrap: args holds the call's Integer index and
     * Long seed, boxed by asCollector. It decodes the string once, then points the site at a
     * constant handle that ignores both arguments, so every later call returns the same String
     * without reaching decryptString.
     */
    private static final strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] args) {
        final String value = decryptString(((Integer) args[(int) ((long) -164327571 ^ -164327571)]).intValue(),
                ((Long) args[(int) ((long) -173062726 ^ -173062725)]).longValue());
        final MethodHandle getter = MethodHandles.constant(String.class, value);
        final Class[] dummy = new Class[(int) ((long) -277030035 ^ -277030033)];
        dummy[(int) ((long) 2103421395 ^ 2103421395)] = int.class;
        dummy[(int) ((long) 290172222 ^ 290172223)] = long.class;
        // dropArguments at position 0 with int and long makes the constant handle match the site's
        // (int, long) to String type, which setTarget requires.
        mutableCallSite.setTarget(MethodHandles.dropArguments(getter, (int) ((long) -1354497252 ^ -1354497252), dummy));
        return value;
    }

    /**
     * Builds a call site of the requested type whose target collects the call's arguments into an
     * Object array and passes them, after lookup, callSite and name, to the static method found by
     * bootstrapHandle.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite callSite = new MutableCallSite(methodType);
        try {
            // asCollector packs the call's parameters (here the int and the long) into the
            // trailing Object array parameter of the resolve-shaped handle.
            final MethodHandle base = bootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] extras = new Object[(int) ((long) -908717675 ^ -908717674)];
            extras[(int) ((long) 2114966061 ^ 2114966061)] = lookup;
            extras[(int) ((long) 153973014 ^ 153973015)] = callSite;
            extras[(int) ((long) 457130933 ^ 457130935)] = name;
            // insertArguments fixes the three leading parameters, and explicitCastArguments adapts
            // the remaining Object-typed signature back to the site's exact type, which the site
            // requires of any target.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(base, (int) ((long) -1958900682 ^ -1958900682), extras), methodType));
        } catch (final Exception ex) {
            // Wraps lookup failures with the site name and type, so a broken link shows which site
            // failed.
            throw new RuntimeException(" " + "/trolmoment4193" + " : " + name + " : " + methodType.toString(), ex);
        }
        if (tripFlag) {
            throw null;
        }
        return callSite;
    }

    /**
     * Inverse of writeProfile on the path where FlowState.current() is null. For example, with
     * name "Steve" and no id key, id stays null, requireNonNull throws inside the caught block,
     * and the result is a profile with a null UUID and the name "Steve". If both name and id are
     * blank it returns null. A malformed id string also leaves the UUID null instead of failing.
     */
    public static final strictfp GameProfile readProfile(final CompoundTag tag) {
        long maskedSeed = seed ^ (0x473f07550be13a74L ^ 0x473f2c904b0fe49cL);
        // The branch taken depends on this value: a non-null array skips every hasKey check and
        // never fills the profile's properties.
        String[] guard = FlowState.current();

        String name = null;
        String nameKey = cipherString5((int) ((long) -1868079754 ^ -1868098361), 0x8ce8cdca8f91ec31L ^ 0xc77d0dc1d725a7a2L ^ maskedSeed);
        // Each key is read only when hasKey finds a tag of the given type, so a missing key leaves
        // name null instead of an empty string.
        if (guard != null) {
            name = tag.getString(nameKey);
        } else if (tag.hasKey(nameKey, (int) ((long) -1343809484 ^ -1343809476))) {
            if (tripFlag) {
                throw null;
            }
            String x = cipherString6((int) ((long) -1198988616 ^ -1199008295), 0x778f73968e105f20L ^ 0x54e8272ea528aa61L ^ maskedSeed);
            if (tripFlag) {
                throw null;
            }
            name = tag.getString(x);
        }

        String id = null;
        String idKey = cipherString7((int) ((long) 1278283827 ^ 1278290954), 0xde3d55a732a14456L ^ 0xc9718a34a9997a4cL ^ maskedSeed);
        if (guard != null) {
            id = tag.getString(idKey);
        } else if (tag.hasKey(idKey, (int) ((long) -1735059510 ^ -1735059518))) {
            if (tripFlag) {
                throw null;
            }
            String x = cipherString8((int) ((long) -18356724 ^ -18358066), 0xb0955561052721e0L ^ 0xc74e506e838a2504L ^ maskedSeed);
            if (tripFlag) {
                throw null;
            }
            id = tag.getString(x);
        }

        // Without a name and an id there is no profile
        if (guard == null && StringUtils.isBlank(name)) {
            if (tripFlag) {
                throw null;
            }
            if (StringUtils.isBlank(id)) {
                if (tripFlag) {
                    throw null;
                }
                return null;
            }
        }

        UUID uuid;
        parse:
        {
            try {
                // Any parse failure, such as a NullPointerException or an IllegalArgumentException
                // from UUID.fromString, is caught and leaves uuid null; the profile is still
                // built.
                uuid = UUID.fromString(guard != null ? name : Objects.requireNonNull(id));
            } catch (Throwable e) {
                uuid = null;
                break parse;
            }
            if (tripFlag) {
                throw null;
            }
        }

        GameProfile profile = new GameProfile(uuid, name);
        String propertiesKey = cipherString9((int) ((long) 1796689642 ^ 1796685133), 0xaaaee0011f3ea19aL ^ 0xb5c60e3961d2d013L ^ maskedSeed);
        // Without the properties compound the profile is returned with an empty property map.
        if (guard == null) {
            if (!tag.hasKey(propertiesKey, (int) ((long) 1142462705 ^ 1142462715))) {
                return profile;
            }
            if (tripFlag) {
                throw null;
            }
            propertiesKey = cipherString10((int) ((long) -1834984383 ^ -1835007827), 0x635931421943180eL ^ 0x305504a5985446cdL ^ maskedSeed);
            if (tripFlag) {
                throw null;
            }
        }

        // Each key of this compound is a property name whose list holds one compound per value.
        CompoundTag properties = tag.getCompound(propertiesKey);
        Iterator keyIterator = properties.keys().iterator();
        if (guard != null || keyIterator.hasNext()) {
            do {
                String key = (String) keyIterator.next();
                TagList propertyList = properties.getList(key, (int) ((long) -1789475073 ^ -1789475083));
                int b = (int) ((long) -1151933941 ^ -1151933941);
                // An empty list skips the inner loop, so that name adds no property.
                if (guard != null || b < propertyList.size()) {
                    do {
                        CompoundTag propertyTag = propertyList.getCompound(b);
                        String value = propertyTag.getString(cipherString11((int) ((long) -206324642 ^ -206324989), 0x533b8b918ddb505aL ^ 0x1fed3a641390d522L ^ maskedSeed));
                        boolean hasSignature = propertyTag.hasKey(cipherString12((int) ((long) 838905017 ^ 838894443), 0x727fa7926e7558cbL ^ 0x289dc30a9491f53dL ^ maskedSeed), (int) ((long) 2005619467 ^ 2005619459));

                        // Properties are added only on the null-guard path; a signature is
                        // attached only when its key holds a tag of the checked type, otherwise
                        // the property is stored unsigned.
                        if (guard == null) {
                            if (hasSignature) {
                                profile.getProperties().put(key, new Property(key, value, propertyTag.getString(cipherString13((int) ((long) -689055551 ^ -689050389), 0xb1682fc65b052c83L ^ 0x909d0a905b7c9a8eL ^ maskedSeed))));
                            } else {
                                profile.getProperties().put(key, new Property(key, value));
                                if (tripFlag) {
                                    throw null;
                                }
                            }
                        }

                        ++b;
                    } while (b < propertyList.size());
                }
            } while (keyIterator.hasNext());
        }

        return profile;
    }

    /**
     * Returns the string stored at a table slot, computing it at most once per slot. The slot
     * index is stringIdx XORed with the low bits of combinedSeed and a constant, so the caller's
     * pair must match the slot's layout. On a miss it derives a DES key from combinedSeed, runs
     * the slot's chunk through this thread's cipher, decodes the bytes with decryptChars and
     * caches the result.
     */
    private static final strictfp String decryptString(final int stringIdx, final long combinedSeed) {
        try {
            int dataIdx = stringIdx ^ (int) (combinedSeed & (0xa6d6a514e6fc3e8bL ^ 0xa6d6a514e6fc4174L)) ^ (int) ((long) -426511431 ^ -426515501);
            if (decoded[dataIdx] == null) {
                Object[] ciphers;
                // First use on a thread creates and registers that thread's cipher set; later
                // calls on the same thread reuse it and only reinitialize the key.
                if ((ciphers = (Object[]) threadCiphers.get(Thread.currentThread().getId())) == null) {
                    try {
                        ciphers = new Object[(int) ((long) 63000752 ^ 63000755)];
                        ciphers[(int) ((long) -423387100 ^ -423387100)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long) -1276584952 ^ -1276584951)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long) -1628845135 ^ -1628845133)] = new IvParameterSpec(new byte[(int) ((long) 1000079992 ^ 1000079984)]);
                        threadCiphers.put(Thread.currentThread().getId(), ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" " + "/trolmoment4193", e);
                    }
                    if (tripFlag) {
                        throw null;
                    }
                }
                // Same key derivation as the static initializer, but from combinedSeed, so each
                // call site can carry its own key.
                byte[] keyBytes = new byte[(int) ((long) 1231052092 ^ 1231052084)];
                keyBytes[(int) ((long) -2143369650 ^ -2143369650)] = (byte) (int) (combinedSeed >>> (int) ((long) -2037447317 ^ -2037447341));
                int i = (int) ((long) 2045650741 ^ 2045650740);
                while (i < (int) ((long) -1564624526 ^ -1564624518)) {
                    keyBytes[i] = (byte) (int) (combinedSeed << i * (int) ((long) 836879800 ^ 836879792) >>> (int) ((long) 601703456 ^ 601703448));
                    ++i;
                    if (tripFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory) ciphers[(int) ((long) -395515857 ^ -395515858)]).generateSecret(keySpec);
                ((Cipher) ciphers[(int) ((long) 1166913108 ^ 1166913108)]).init((int) ((long) 1220069402 ^ 1220069400), key, (IvParameterSpec) ciphers[(int) ((long) 387339175 ^ 387339173)]);
                // ISO-8859-1 turns each char of the table entry back into one byte before it
                // reaches the cipher.
                final byte[] rawData = strings[dataIdx].getBytes("ISO-8859-1");
                decoded[dataIdx] = decryptChars(((Cipher) ciphers[(int) ((long) 309576556 ^ 309576556)]).doFinal(rawData));
            }
            return decoded[dataIdx];
        } catch (Throwable thrown) {
            // Failures leave decoded[dataIdx] null, so a later call retries the slot.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes modified UTF-8 bytes into a string
    private static final strictfp String decryptChars(final byte[] data) {
        int count = (int) ((long) 2127075403 ^ 2127075403);
        int length;
        // At most one char per input byte, so data.length is enough; count, not length, limits the
        // returned String.
        char[] result = new char[length = data.length];
        int i = (int) ((long) 1471608504 ^ 1471608504);
        while (i < length) {
            int value;
            // The lead byte is masked, and thresholds on its value pick whether it stands alone or
            // combines with one or two following bytes.
            if ((value = (int) ((long) -1529233633 ^ -1529233440) & data[i]) < (int) ((long) -1382684231 ^ -1382684295)) {
                result[count++] = (char) value;
                if (tripFlag) {
                    throw null;
                }
            } else if (value < (int) ((long) 1637055336 ^ 1637055368)) {
                // Two-byte form: the lead's low bits become the high part, and the next byte
                // supplies the low bits.
                char high = (char) ((char) (value & (int) ((long) -1768571234 ^ -1768571263))
                        << (int) ((long) -1197922269 ^ -1197922267));
                i++;
                char combined = (char) (high | (char) (data[i] & (int) ((long) -1366900281 ^ -1366900232)));
                result[count++] = combined;
                if (tripFlag) {
                    throw null;
                }
            } else if (i < length - (int) ((long) 1332650664 ^ 1332650666)) {
                // Three-byte form, taken only if enough bytes remain; a lead byte too close to the
                // end is skipped without output.
                char high = (char) ((char) (value & (int) ((long) 717369519 ^ 717369504))
                        << (int) ((long) 617957843 ^ 617957855));
                i++;
                char middle = (char) (high | (char) (data[i] & (int) ((long) -1026634554 ^ -1026634503))
                        << (int) ((long) -960536874 ^ -960536880));
                i++;
                char combined = (char) (middle | (char) (data[i] & (int) ((long) -1922444951 ^ -1922444970)));
                result[count++] = combined;
            }
            i++;
            if (tripFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, so the unused tail of the array is ignored.
        return new String(result, (int) ((long) -1866804129 ^ -1866804129), count);
    }

    // A null left tag matches anything; maps only compare the keys of the left one
    public static final strictfp boolean tagsEqual(final Tag left, final Tag right, final boolean compareList) {
        // The same reference, including both null, is equal at once.
        if (left == right) {
            return (boolean)((int)(0x67ff4388L ^ 0x67ff4389L) != 0);
        }

        // A null left returns true even when right is non-null.
        if (left == null) {
            return (boolean)((int)(0x4eda8614L ^ 0x4eda8615L) != 0);
        } else if (right == null) {
            // A null right with a non-null left is unequal.
            return (boolean)((int)(0x26fe46b6L ^ 0x26fe46b6L) != 0);
        } else if (!left.getClass().equals(right.getClass())) {
            // Tags of different classes are never equal, whatever their contents.
            return (boolean)((int)(0x90fe8f85L ^ 0x90fe8f85L) != 0);
        } else {
            Tag a;
            Tag b;
            if (left instanceof CompoundTag) {
                a = left;
                b = right;

                // Only the left keys are checked, so {a:1} matches {a:1,b:2}, but {a:1,b:2} does
                // not match {a:1}, because the right's missing b gives null and fails the
                // recursive check.
                Iterator keyIterator = ((CompoundTag)left).keys().iterator();
                if (tripFlag) {
                    throw null;
                }

                while(keyIterator.hasNext()) {
                    String key = (String)keyIterator.next();
                    // The compareList flag passes down, so nested lists use the same matching rule
                    // as the top level.
                    if (!tagsEqual(((CompoundTag)a).get(key), ((CompoundTag)b).get(key), compareList)) {
                        return (boolean)((int)(0x2660a129L ^ 0x2660a129L) != 0);
                    }
                }

                return (boolean)((int)(0xbecfe92L ^ 0xbecfe93L) != 0);
            } else {
                // With compareList false, lists fall through to equals below and are compared as
                // their class defines.
                if (left instanceof TagList && compareList) {
                    if (tripFlag) {
                        throw null;
                    }
                    a = left;
                    b = right;

                    // An empty left list matches only an empty right list.
                    if (((TagList)a).size() == 0) {
                        if (((TagList)b).size() != 0) {
                            return (boolean)((int)(0x7f412c52L ^ 0x7f412c52L) != 0);
                        }
                        if (tripFlag) {
                            throw null;
                        }
                        return (boolean)((int)(0x3ee9dc7fL ^ 0x3ee9dc7eL) != 0);
                    }

                    a = left;
                    b = right;

                    int i = (int)(0x85b1a31L ^ 0x85b1a31L);
                    if (tripFlag) {
                        throw null;
                    }
                    // Each left element only needs some equal element somewhere in right, so order
                    // is ignored, duplicates are not counted, and extra right elements are
                    // allowed: [1,1] matches [1,2].
                    for(; i < ((TagList)a).size(); ++i) {
                        Tag tagA = ((TagList)a).get(i);
                        boolean found = (int)(0x5ba94526L ^ 0x5ba94526L) != 0;
                        if (tripFlag) {
                            throw null;
                        }
                        for(int j = (int)(0x56dd8eacL ^ 0x56dd8eacL); j < ((TagList)b).size(); ++j) {
                            // Elements nested in lists always compare with list matching on,
                            // whatever flag the caller passed.
                            if (tagsEqual(tagA, ((TagList)b).get(j), (int)(0x205181b5L ^ 0x205181b4L) != 0)) {
                                found = (int)(0xd59940c6L ^ 0xd59940c7L) != 0;
                                if (tripFlag) {
                                    throw null;
                                }
                                break;
                            }
                        }

                        if (!found) {
                            if (tripFlag) {
                                throw null;
                            }
                            return (boolean)((int)(0x7c70c121L ^ 0x7c70c121L) != 0);
                        }
                    }

                    return (boolean)((int)(0x8fbdbac4L ^ 0x8fbdbac5L) != 0);
                }

                // Tags other than compounds and lists are compared by their own equals.
                return left.equals(right);
            }
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it, through an unchecked generic
     * cast. The RuntimeException return type lets callers write throw sneakyThrow(t) so the
     * compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Each cipherStringN helper owns one slot in BootstrapLinker.cells; this one uses 0. The first
     * call links a call site through the bootstrap handle and stores the site or its LinkageError;
     * every later call reuses it. invokeExact needs the exact (int, long) to String type built by
     * decryptMethodType.
     */
    private static String cipherString0(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(0);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            // Invocation failures pass through unchanged, including the LinkageError that get
            // rethrows for a slot that failed to link.
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle of the static bootstrap-shaped method; a
     * ReflectiveOperationException becomes the matching LinkageError through failure, and it too
     * is stored and rethrown by get on each call.
     */
    private static MethodHandle bootstrapHandle0() {
        BootstrapLinker l = BootstrapLinker.cells.get(1);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(TagUtils.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException x) {
                l = BootstrapLinker.keep(1, null, BootstrapLinker.failure(x));
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * The (Lookup, String, MethodType) to CallSite shape that bootstrap has.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, params);
    }

    /**
     * Type of every key call site: an int index and a long seed in, a String out.
     */
    private static MethodType decryptMethodType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2; the same lazy link-then-invoke pattern as cipherString0.
     */
    private static String cipherString1(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(2);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString2(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(3);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString3(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(4);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString4(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(5);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Slot 6 caches the handle bootstrap binds as each site's target, looked up with the shape
     * from constantMethodType.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker l = BootstrapLinker.cells.get(6);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(6, MethodHandles.lookup().findStatic(TagUtils.class, "", constantMethodType()), null);
            } catch (ReflectiveOperationException x) {
                l = BootstrapLinker.keep(6, null, BootstrapLinker.failure(x));
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(6, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * The (Lookup, MutableCallSite, String, Object[]) to Object shape that resolve has.
     */
    private static MethodType constantMethodType() {
        Class<?>[] params = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Slot 7; used by readProfile for the name key it checks with hasKey.
     */
    private static String cipherString5(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(7);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString6(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(8);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString7(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(9);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString8(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(10);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString9(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(11);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString10(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(12);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString11(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(13);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString12(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(14);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(14, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    private static String cipherString13(int x, long y) {
        BootstrapLinker l = BootstrapLinker.cells.get(15);
        if (l == null) {
            try {
                l = BootstrapLinker.keep(15, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                l = BootstrapLinker.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }

    /**
     * Holds one linked value or the LinkageError its linking raised, so a failed link fails the
     * same way on every use.
     */
    private static final class BootstrapLinker {
        /**
         * Sixteen slots: 0, 2 to 5 and 7 to 15 hold call sites, while 1 and 6 hold method handles.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(16);

        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race the first stored
         * result wins and every caller gets that one back.
         */
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error each time, or returns the stored value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with args, then checks that it returned a CallSite whose
         * target type equals args[2], the requested MethodType. Errors pass through as they are;
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, invokes it,
         * and converts the result to the Class in args[2] through an identity handle; failures are
         * wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype of the same kind: access to
         * IllegalAccessError, a missing method or field to NoSuchMethodError or NoSuchFieldError,
         * others to IncompatibleClassChangeError. A cause that is already a LinkageError is
         * returned directly.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) error = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException) error = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException) error = new NoSuchFieldError(x.getMessage());
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so a call-site failure reaches the caller as the
         * original Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
