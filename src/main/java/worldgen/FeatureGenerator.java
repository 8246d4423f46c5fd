/*
 * Builds a fixed structure piece in the world. generate first checks the ground, then clears,
 * fills and sets blocks through the ScatteredFeaturePiece helpers, and finally places up to four
 * loot containers; each container's result is kept in flagA to flagD. Those four flags are the
 * piece's only instance state: write stores them, read restores them, and generate skips any
 * container whose flag is already true. The loot lists and the encrypted string table are static,
 * built once by the static initializer. The tag names for write and read come from constantString0
 * to constantString7, which link a call site per slot through bootstrap and resolve the text with
 * decrypt.
 */
package worldgen;

import __.ObfuscatedStringsTask;
import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Blocks;
import game.Items;
import tag.CompoundTag;
import __.BoundingBox;
import client.WeightedChestContent;
import game.ScatteredFeaturePiece;

/**
 * Instance state is only the four container flags; every other field is static and shared by all
 * pieces, and is set up once when the class is initialised. The block work itself (checkGround,
 * fillRandomly, clear, setBlock, getMetadataWithOffset, placeContainer, placeFacingContainer) is
 * inherited from ScatteredFeaturePiece, and the superclass fields scatteredFeatureSizeX and
 * scatteredFeatureSizeZ bound the widest fill in generate.
 */
public final class FeatureGenerator extends ScatteredFeaturePiece {
    /**
     * Passed as the last argument of every fillRandomly call in generate. It is created at the
     * very end of the static initializer, after both loot lists, so a failure earlier in
     * initialisation leaves it unset.
     */
    private static transient ObfuscatedStringsTask scratch;
    /**
     * Loot entries built from Items.variantA through Items.variantJ. Each time generate tries the
     * flagA or flagB container, it merges this list with one freshly drawn extra entry. The list
     * is shared by every piece, so a change to it alters the loot of all later containers.
     */
    private static transient List placements;
    /**
     * Maps a thread id, boxed to Long, to an Object array holding a Cipher, a SecretKeyFactory and
     * an IvParameterSpec. decrypt can then reuse one set of JCA objects per thread instead of
     * building them for every string. A thread's entry is added the first time that thread
     * decrypts, and no shown code removes entries.
     */
    private static transient Map threadCiphers;
    /**
     * Holds the result of the placeFacingContainer call that uses PieceFacing.birch and
     * extraPlacements. Once it is true, generate no longer attempts that container. write and read
     * carry it across saves.
     */
    private transient boolean flagD;
    /**
     * Loot list built from Items.variantK alone. Only the two placeFacingContainer calls in
     * generate use it, the ones tracked by flagC and flagD.
     */
    private static transient List extraPlacements;
    /**
     * Plain strings, indexed by the same value as encryptedStrings. Each slot stays null until
     * decrypt first resolves that index; after that the cached text is returned and the cipher is
     * not touched again.
     */
    private static transient String[] decryptedCache;
    /**
     * Set from placeContainer for the first of the two containers that get merged placements loot.
     * generate skips that placement once the flag is true, and the value round-trips through write
     * and read.
     */
    private transient boolean flagA;
    /**
     * Strings produced by the static initializer's first DES pass, stored in the order their
     * chunks were decoded. decrypt applies a second DES pass to an entry, keyed from the long
     * argument it receives.
     */
    private static transient String[] encryptedStrings;
    /**
     * Switch checked throughout the class. Wherever it is true, the code runs throw null, which
     * raises a NullPointerException. Setting it therefore makes static setup, key building, string
     * decoding, string lookup and generation fail at their next check.
     */
    public static transient boolean poisoned;
    /**
     * Base for every key in this class. It is computed once at class load: Bootstrap2.combine
     * receives two constants and this class, and update is then applied to the result. The static
     * initializer, write, read and generate each XOR it with a constant of their own.
     */
    private static transient long seed = Bootstrap2.combine(0x49be04035ecd1877L ^ 0x642e95a789ef1740L,
            0xab7722b6e54abd37L ^ 0xba2dd87b729d81bdL, MethodHandles.lookup().lookupClass())
            .update(0x1de540428fa085c5L ^ 0x1de5a5941f7a6851L);
    /**
     * Tracks the last container placed in generate. That container gets the same merged loot as
     * flagA but at another position and with another count range. When this flag is already true,
     * generate returns true without placing it.
     */
    private transient boolean flagB;
    /**
     * Holds the result of the placeFacingContainer call that uses PieceFacing.spruce and
     * extraPlacements. It is the first of the four flags generate checks.
     */
    private transient boolean flagC;

    static {
        // Any failure in the static setup, checked or not, is rethrown unchanged through
        // rethrowUnchecked. Because it leaves a static initializer, the JVM wraps any non-Error
        // throwable in ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        try {
            // Created first because decrypt reads it. The constructor argument is only an initial
            // capacity, so the map still grows when more threads call decrypt.
            threadCiphers = new HashMap<>((1249131420 ^ 1249131409));
            // The first-pass key is the class seed XOR a constant of this initializer. decrypt
            // instead builds its key from the long passed in by a call site.
            long key = seed ^ (0x6cfe36e543b9b276L ^ 0x6cfe4f46df2c99b8L);
            // DES in CBC mode with PKCS5 padding, the same transformation decrypt requests for
            // each thread, so both passes use the same block format and padding rules.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Operation mode handed to Cipher.init below as a plain int.
            int mode = (-14003259 ^ -14003257);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key material. DESKeySpec reads the first eight bytes of the array, so a shorter
            // array would make its constructor throw InvalidKeyException, which the outer catch
            // would rethrow.
            byte[] keyBytes = new byte[(2021066023 ^ 2021066031)];
            // Slot zero takes the key shifted right without sign. The loop fills each later slot
            // by first shifting the key left by the slot index times a fixed step, then applying
            // the same unsigned right shift, and the byte cast keeps the low eight bits. Each slot
            // therefore holds a different slice of the 64-bit key.
            keyBytes[(-1504102981 ^ -1504102981)] = (byte) (key >>> (806474124 ^ 806474164));
            int keyIndex = (-1201293714 ^ -1201293713);
            // Runs once for every slot after the first. The poisoned check inside can stop key
            // building part way.
            while (keyIndex < (-256716837 ^ -256716845)) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * (4686252 ^ 4686244)
                        >>> (597653340 ^ 597653348));
                keyIndex++;
                if (poisoned) {
                    throw null;
                }
            }
            // SecretKeyFactory turns the DESKeySpec into the SecretKey that Cipher.init requires.
            // The IvParameterSpec wraps a newly allocated byte array, built the same way decrypt
            // builds its own.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(-2136138619 ^ -2136138611)]));
            // Receives each decoded string in order, with count as its next free slot. The array's
            // length caps how many chunks can be stored; one more chunk would throw
            // ArrayIndexOutOfBoundsException.
            String[] decoded = new String[(-591169867 ^ -591169859)];
            int count = (1361246169 ^ 1361246169);
            String packed = "";
            int packedLength = ""
                    .length();
            // Length of the first chunk only. Every later chunk's length is read from the
            // character that follows the chunk before it.
            int chunkLength = (1229162778 ^ 1229162754);
            // Read position into packed. It always sits one before the next chunk's first
            // character, which is why each pass increments it before calling substring.
            int offset = (-1067869387 ^ 1067869386);
            // Decrypts the packed chunks into the encrypted string table, then builds the entry lists.
            decode: while (true) {
                // Steps past the length character, or from the start value onto the first
                // character, so the substring below begins at the chunk itself.
                offset++;
                // Through ISO-8859-1 below, each chunk character becomes one byte, so the chunk's
                // char length is also its ciphertext length. A length that runs past the end of
                // packed makes substring throw StringIndexOutOfBoundsException.
                String chunk = packed.substring(offset, offset + chunkLength);
                // Picks the switch branch. The constant is the XOR of two different numbers and so
                // cannot be zero, which sends the first packed source through the default branch.
                // Chunks after the reset further down are handled with segment set to zero and end
                // in case 0.
                int segment = (1494887039 ^ -1494887040);
                if (poisoned) {
                    throw null;
                }
                do {
                    // Each chunk is DES-decrypted, its bytes are turned into chars by
                    // decryptString, and the result is interned so that equal strings share one
                    // instance.
                    String plain = decryptString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        case 0:
                            {
                                // Case 0 handles the second packed source. It stores the string,
                                // then either moves to that source's next chunk or, at its end,
                                // publishes the table and builds the loot lists.
                                decoded[count++] = plain;
                                // Moves past the chunk just used. If the new position is still
                                // inside packed, the character there is the next chunk's length.
                                // break then leaves only the switch, and the do-loop tail
                                // increments offset past that character.
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    if (poisoned) {
                                        throw null;
                                    }
                                    break;
                                }
                                // Assigned only after the last chunk of the second source has been
                                // stored, so encryptedStrings receives every decoded entry at
                                // once.
                                encryptedStrings = decoded;
                                // Lazy cache for decrypt, with every slot starting null. decrypt
                                // uses one index for this array and for encryptedStrings, so the
                                // two arrays must line up slot for slot.
                                decryptedCache = new String[(-1241779124 ^ -1241779132)];
                                if (poisoned) {
                                    throw null;
                                }
                                // Weighted loot entries for the flagA and flagB containers. In
                                // every entry the first integer argument is a constant XORed with
                                // itself, and therefore zero. The other three integers differ from
                                // item to item.
                                WeightedChestContent[] entries = new WeightedChestContent[(-1088529614 ^ -1088529608)];
                                entries[(-220543718 ^ -220543718)] = new WeightedChestContent(Items.variantA,
                                        (188222919 ^ 188222919), (555314058 ^ 555314059),
                                        (-423960577 ^ -423960580), (-406156074 ^ -406156075));
                                entries[(-1762901647 ^ -1762901648)] = new WeightedChestContent(Items.variantB,
                                        (-1020796053 ^ -1020796053),
                                        (-854480644 ^ -854480643), (1103722231 ^ 1103722226),
                                        (1060441676 ^ 1060441670));
                                entries[(-1646697625 ^ -1646697627)] = new WeightedChestContent(Items.variantC,
                                        (806151854 ^ 806151854), (-2061860140 ^ -2061860138),
                                        (-1994026104 ^ -1994026097),
                                        (-834849231 ^ -834849218));
                                entries[(-373485526 ^ -373485527)] = new WeightedChestContent(Items.variantD,
                                        (540897804 ^ 540897804), (849817412 ^ 849817413),
                                        (747980154 ^ 747980153), (-213235891 ^ -213235889));
                                entries[(-848064801 ^ -848064805)] = new WeightedChestContent(Items.variantE,
                                        (1890111449 ^ 1890111449), (-256508260 ^ -256508264),
                                        (756172491 ^ 756172493), (-1967637889 ^ -1967637909));
                                entries[(-514823890 ^ -514823893)] = new WeightedChestContent(Items.variantF,
                                        (175630336 ^ 175630336), (1980894343 ^ 1980894340),
                                        (-2029806299 ^ -2029806302),
                                        (-2131038813 ^ -2131038797));
                                entries[(1931247979 ^ 1931247981)] = new WeightedChestContent(Items.variantG,
                                        (1953363874 ^ 1953363874),
                                        (-1148114819 ^ -1148114820), (477292488 ^ 477292489),
                                        (-199918025 ^ -199918028));
                                entries[(1897072879 ^ 1897072872)] = new WeightedChestContent(Items.variantH,
                                        (-232422984 ^ -232422984),
                                        (-1394425923 ^ -1394425924), (389852744 ^ 389852745),
                                        (1987204775 ^ 1987204774));
                                entries[(-1725574458 ^ -1725574450)] = new WeightedChestContent(Items.variantI,
                                        (622136036 ^ 622136036), (-1022024155 ^ -1022024156),
                                        (-649074700 ^ -649074699), (1022514080 ^ 1022514081));
                                entries[(1662780258 ^ 1662780267)] = new WeightedChestContent(Items.variantJ,
                                        (1368724351 ^ 1368724351), (1026933273 ^ 1026933272),
                                        (1285033618 ^ 1285033619), (230783183 ^ 230783182));
                                // Lists.newArrayList copies the array's elements into a new
                                // mutable ArrayList, so placements does not share storage with the
                                // entries array.
                                placements = Lists.newArrayList(entries);
                                // A separate loot list built from Items.variantK. Only the two
                                // placeFacingContainer calls in generate use it.
                                WeightedChestContent[] extraEntries = new WeightedChestContent[(-1272693107 ^ -1272693108)];
                                extraEntries[(-222751435 ^ -222751435)] = new WeightedChestContent(Items.variantK,
                                        (1851300169 ^ 1851300169), (-241248463 ^ -241248461),
                                        (1928493513 ^ 1928493518), (588499673 ^ 588499655));
                                extraPlacements = Lists.newArrayList(extraEntries);
                                // Created last, after both loot lists exist. generate passes this
                                // object to every fillRandomly call.
                                scratch = new ObfuscatedStringsTask();
                                // Leaves the decode loop. This is the only normal way out of the
                                // static initializer; every other path ends in a throw.
                                break decode;
                            }
                        default:
                            // Default branch, for the first packed source. It stores the string,
                            // then continues with the source's next chunk for as long as any
                            // remain.
                            decoded[count++] = plain;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                if (poisoned) {
                                    throw null;
                                }
                                // Jumps back to the outer loop, whose first steps skip the length
                                // character and cut the next chunk. segment is set afresh there to
                                // its non-zero constant, so the first source stays on this branch.
                                continue decode;
                            }
                            // At the end of the first source, the parser is reset for the second:
                            // new packed text, its length, the first chunk length and a fresh
                            // start offset. The do-loop tail below then sets segment to zero, so
                            // the second source ends in case 0.
                            packed = "";
                            packedLength = ""
                                    .length();
                            chunkLength = (-837358996 ^ -837359028);
                            offset = (1930426488 ^ -1930426489);
                            break;
                    }
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    // A constant XORed with itself, so zero. Every chunk decoded after this point
                    // goes through case 0.
                    segment = (14608714 ^ 14608714);
                } while (!poisoned);
                // Reached only when poisoned ends the do-loop above.
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws and never returns. The throw keyword here only tells
            // the compiler that this path ends.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Saves the four container flags after the superclass data, each under a tag name fetched
     * through its own call-site slot (constantString0 to constantString3). read fetches its names
     * through other slots, so the flags only survive a round trip if both sets resolve to the same
     * four names.
     */
    @Override
    protected strictfp void write(final CompoundTag serializer) {
        // Per-call key: seed XOR a constant unique to write. Each tag-name lookup below XORs two
        // more constants with it, so the long passed on depends on seed and is the same on every
        // call.
        long key = seed ^ (0xeeda0a523f9de9a1L ^ 0xeeda16df31cdd512L);
        // Superclass data is written before the flags, the same order in which read calls
        // super.read before reading its own keys.
        super.write(serializer);
        // The int argument is two constants XORed together. decrypt mixes it with masked bits of
        // the long to choose the table index, so both arguments together select the string that
        // names the tag.
        serializer.putBoolean(constantString0((1797523052 ^ 1797549218),
                0xcc21943ffccf0bbeL ^ 0xaf74830072bd3d27L ^ key), flagA);
        serializer.putBoolean(constantString1((1322542384 ^ 1322517886),
                0xd60a4685965ef156L ^ 0xc18bc388e48c4d4dL ^ key), flagB);
        serializer.putBoolean(constantString2((-1173597762 ^ -1173615323),
                0x4f785b4d58c0b45dL ^ 0x5c174bf82c4f3494L ^ key), flagC);
        serializer.putBoolean(constantString3((321828181 ^ 321827805),
                0x67db481a04774140L ^ 0x33686e7dd1841b9eL ^ key), flagD);
    }

    /**
     * No-argument construction leaves all four flags false until read assigns them.
     */
    public FeatureGenerator() {}

    /**
     * Returns the plain string for a slot chosen from i and l. The index is i XOR the masked bits
     * of l XOR a constant. The first call for an index runs a second DES pass keyed from l and
     * stores the result in decryptedCache. Later calls for that index return the cached text
     * without using l at all, so the key given on first use decides the string.
     */
    private static final strictfp String decrypt(final int i, final long l) {
        try {
            // l is masked before the XOR, so only the bits the mask keeps affect the index. The
            // full l still feeds the key bytes built further down.
            int index = i ^ (int) (l & (0x458993e35a9fe36bL ^ 0x458993e35a9f9c94L))
                    ^ (-611767822 ^ -611774177);
            // A null slot means this index has not been resolved yet. Once filled, the slot is
            // returned directly and none of the cipher work below runs.
            if (decryptedCache[index] == null) {
                Object[] objs;
                cached: {
                    try {
                        // A Cipher holds state between init and doFinal, so each thread keeps its
                        // own. The thread id, boxed to Long, is the key into threadCiphers.
                        Long threadId = Thread.currentThread().getId();
                        objs = (Object[]) threadCiphers.get(threadId);
                        // A thread that already has its objects leaves the labelled block and
                        // skips creating them.
                        if (objs != null) {
                            break cached;
                        }
                        // Three slots, holding a Cipher, a SecretKeyFactory and an
                        // IvParameterSpec. The casts further down read each object back from the
                        // slot it was stored in here.
                        objs = new Object[(2016545124 ^ 2016545127)];
                        objs[(885027911 ^ 885027911)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objs[(195048400 ^ 195048401)] = SecretKeyFactory.getInstance("DES");
                        objs[(-1459154711 ^ -1459154709)] = new IvParameterSpec(new byte[(-1810738675
                                ^ -1810738683)]);
                        threadCiphers.put(threadId, objs);
                    } catch (Exception ex) {
                        // A failure while creating the JCA objects is wrapped in a
                        // RuntimeException with a fixed message. The outer catch then rethrows
                        // that exception unchanged.
                        throw new RuntimeException(" /trolmoment4426$trolmoment8664", ex);
                    }
                    if (poisoned) {
                        throw null;
                    }
                }
                // Key bytes come from l exactly as the static initializer derives them from its
                // own key, so the same long always yields the same DES key.
                byte[] keyBytes = new byte[(-204369185 ^ -204369193)];
                keyBytes[(2061980870 ^ 2061980870)] = (byte) (l >>> (478561954 ^ 478561946));
                int keyIndex = (1284361115 ^ 1284361114);
                while (keyIndex < (1654242361 ^ 1654242353)) {
                    keyBytes[keyIndex] = (byte) (l << keyIndex * (374670676 ^ 374670684)
                            >>> (1228820554 ^ 1228820594));
                    keyIndex++;
                    if (poisoned) {
                        throw null;
                    }
                }
                // DESKeySpec throws InvalidKeyException when given fewer than eight bytes. That
                // failure, like every other checked failure here, leaves through the outer catch
                // without being wrapped.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) objs[(-1550669178 ^ -1550669177)]).generateSecret(spec);
                ((Cipher) objs[(1472706012 ^ 1472706012)])
                        .init((563053952 ^ 563053954), secretKey,
                        (IvParameterSpec) objs[(-1352702109 ^ -1352702111)]);
                // ISO-8859-1 encoding writes one byte per char, so the ciphertext is as long as
                // the stored string.
                byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
                // Stored before returning, so the next call for this index skips the cipher
                // entirely. decryptString turns the plaintext bytes back into chars.
                decryptedCache[index] = decryptString(((Cipher) objs[(320513819 ^ 320513819)]).doFinal(encrypted));
            }
            return decryptedCache[index];
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns its argument unchanged. generate passes every caught FlowException through it before
     * rethrowing, so the object thrown is the same one that was caught.
     */
    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }

    /**
     * Turns a byte array into chars, choosing one of three forms by the leading byte: a single
     * byte, two bytes, or three bytes, with each later byte adding its masked bits. A multi-byte
     * form yields one char, so the output can be shorter than the input. For that reason chars is
     * sized to the byte count and only the first count chars are used.
     */
    private static final strictfp String decryptString(final byte[] bytes) {
        int count = (-87115072 ^ -87115072);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (240846931 ^ 240846931);
        while (index < length) {
            int value;
            // The leading byte is masked first, so a negative Java byte is compared by its
            // unsigned bits. Values below the first bound are stored as one char directly.
            if ((value = (54147217 ^ 54147182) & bytes[index]) < (1053713822 ^ 1053713758)) {
                chars[count++] = (char) value;
                if (poisoned) {
                    throw null;
                }
            } else if (value < (432537719 ^ 432537751)) {
                // Two-byte form: the masked lead bits are shifted left to become the high part of
                // the char, and the next byte supplies the low bits. index is advanced here and
                // again at the end of the loop, which consumes both bytes.
                char high = (char) ((char) (value & (-1924631747 ^ -1924631774))
                        << (-788433362 ^ -788433368));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (-102147326 ^ -102147267)));
                chars[count++] = combined;
                if (poisoned) {
                    throw null;
                }
            } else if (index < length - (95527293 ^ 95527295)) {
                // The lead byte gives the highest bits, the second byte the middle bits and the
                // third byte the lowest. Shifts and ORs combine them into one char.
                char high = (char) ((char) (value & (279269403 ^ 279269396))
                        << (-1522734804 ^ -1522734816));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (733449762 ^ 733449757))
                        << (1183738587 ^ 1183738589));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (1963129038 ^ 1963129073)));
                chars[count++] = combined;
            }
            index++;
            if (poisoned) {
                throw null;
            }
        }
        // Builds the string from the first count chars only. When multi-byte forms were decoded,
        // the tail of chars stays unused.
        return new String(chars, (440037906 ^ 440037906), count);
    }

    /**
     * Mirror of write: it restores the same four flags in the same order after super.read. Each
     * tag name comes through a different call-site slot (constantString4 to constantString7) with
     * its own index and key constants.
     */
    @Override
    protected strictfp void read(final CompoundTag serializer) {
        // Key for this method's lookups: seed XOR a constant unique to read.
        long key = seed ^ (0xae60daea5f798800L ^ 0xae609cb2720ace8cL);
        super.read(serializer);
        // Restoring the flags here is what lets generate skip a container that was already placed
        // before the piece was saved.
        flagA = serializer.getBoolean(constantString4((-477772789 ^ -477781611),
                0x6297c274f505e485L ^ 0x66522f490654a774L ^ key));
        flagB = serializer.getBoolean(constantString5((178945658 ^ 178940544),
                0xd5a914e1e0f9c1a2L ^ 0x96452c5ff4bb7336L ^ key));
        flagC = serializer.getBoolean(constantString6((153615712 ^ 153611086),
                0x3627c8a4f24a6268L ^ 0x6c2a72e7ec17522dL ^ key));
        flagD = serializer.getBoolean(constantString7((-1614251558 ^ -1614262213),
                0xe8144ab7dbe81908L ^ 0x8cf86dfff7a69685L ^ key));
    }

    /**
     * Passes the random source and both centre coordinates to the superclass, with four fixed ints
     * placed between them in the argument list. The flags keep their default false, so generate
     * attempts all four containers on its first run.
     */
    public FeatureGenerator(final Random random, final int xCenterArg, final int zCenterArg) {
        super(random, xCenterArg, (718167295 ^ 718167231), zCenterArg, (-559507586 ^ -559507598),
                (609447548 ^ 609447542), (1566278505 ^ 1566278502));
    }

    /**
     * Builds the piece inside rng in a fixed order: the ground check, the outer fills and clears,
     * two stepped fill stages, a descending run of blocks, the strip loops, and finally
     * decorations and the four containers. With FlowState.current() null, it returns false if
     * checkGround fails and true once the last container step is done. Each container is attempted
     * only while its flag is false, and the flag takes the helper's result, so a container that
     * failed can be tried again on a later call.
     */
    @Override
    public strictfp boolean generate(final World context, final Random random, final BoundingBox rng) {
        long key = seed ^ (0xccf55fa7ffe4a584L ^ 0xccf5686ce5b580c3L);
        // defs steers the branches below. When it is non-null, the ground-check result becomes k
        // directly, several loops start with their flags clear, and none of the container
        // placements run, because each sits behind a defs == null check.
        String[] defs = FlowState.current();
        int value;
        resolved: {
            proceed: {
                FlowException failure;
                try {
                    // checkGround gets a constant XORed with itself, which is zero, as its last
                    // argument. With defs null, a true result continues into building and a false
                    // one returns false.
                    value = checkGround(context, rng, (2062385800 ^ 2062385800)) ? 1 : 0;
                    if (defs != null) {
                        break resolved;
                    }
                    // The ground check passed, so control leaves the proceed block and k is looked
                    // up from Blocks.sizes instead of returning.
                    if (value != 0) {
                        break proceed;
                    }
                } catch (FlowException e) {
                    try {
                        throw unwrap(e);
                    } catch (FlowException inner) {
                        failure = inner;
                        throw unwrap(failure);
                    }
                }
                try {
                    if (poisoned) {
                        throw null;
                    }
                    // A constant XORed with itself is zero, so this returns false: the ground
                    // check failed and nothing is built.
                    return (958314576 ^ 958314576) != 0;
                } catch (FlowException e) {
                    failure = e;
                }
                throw unwrap(failure);
            }
            value = getMetadataWithOffset(Blocks.sizes, (1208854873 ^ 1208854874));
        }
        // k, b, m and n are metadata values for Blocks.sizes, each fetched with a different
        // offset. k and b are used many times below; m and n are used once each.
        int k = value;
        int b = getMetadataWithOffset(Blocks.sizes, (-60859760 ^ -60859758));
        int m = getMetadataWithOffset(Blocks.sizes, (-1289735797 ^ -1289735797));
        int n = getMetadataWithOffset(Blocks.sizes, (265964322 ^ 265964323));
        // The first fill spans from the box origin out to the superclass sizes minus a constant.
        // Its boolean argument, like the boolean of every fillRandomly call in this method, is a
        // constant XORed with itself compared against zero, so it is false.
        fillRandomly(context, rng, (-2131507138 ^ -2131507138),
                (407490956 ^ -407490960), (306379698 ^ 306379698),
                scatteredFeatureSizeX - (-1003358389 ^ -1003358390), (-114904059 ^ -114904059),
                scatteredFeatureSizeZ - (156899111 ^ 156899110), (1433566618 ^ 1433566618) != 0,
                random, scratch);
        fillRandomly(context, rng, (-2014270430 ^ -2014270432),
                (-420275270 ^ -420275269), (-1097805319 ^ -1097805317),
                (-637423770 ^ -637423761), (1111477749 ^ 1111477751),
                (-514897266 ^ -514897268), (-1968308203 ^ -1968308203) != 0, random,
                scratch);
        fillRandomly(context, rng, (-739175686 ^ -739175688),
                (-1534966555 ^ -1534966556), (655749652 ^ 655749656),
                (-1173486248 ^ -1173486255), (472897372 ^ 472897374),
                (-1963504377 ^ -1963504373), (-872057609 ^ -872057609) != 0, random,
                scratch);
        fillRandomly(context, rng, (2066523387 ^ 2066523385),
                (1247489283 ^ 1247489282), (-408267655 ^ -408267654),
                (-1293491265 ^ -1293491267), (426606213 ^ 426606215),
                (1988329278 ^ 1988329269), (-375603013 ^ -375603013) != 0, random,
                scratch);
        fillRandomly(context, rng, (721697496 ^ 721697489),
                (1825818942 ^ 1825818943), (2095261572 ^ 2095261575),
                (821023948 ^ 821023941), (376985881 ^ 376985883),
                (260536127 ^ 260536116), (368196611 ^ 368196611) != 0, random,
                scratch);
        fillRandomly(context, rng, (-1679202256 ^ -1679202255),
                (-1826456524 ^ -1826456521), (778855116 ^ 778855117),
                (610142606 ^ 610142596), (543486104 ^ 543486110),
                (-315313000 ^ -315312999), (-1058737217 ^ -1058737217) != 0, random,
                scratch);
        fillRandomly(context, rng, (-1024743775 ^ -1024743776),
                (1387843998 ^ 1387843997), (1578973775 ^ 1578973762),
                (1728403479 ^ 1728403485), (-1342095894 ^ -1342095892),
                (-1092492720 ^ -1092492707), (-1024973071 ^ -1024973071) != 0, random,
                scratch);
        fillRandomly(context, rng, (312476860 ^ 312476861), (12943278 ^ 12943277),
                (1014093171 ^ 1014093169), (-1789403295 ^ -1789403296),
                (1873306927 ^ 1873306921), (1568274313 ^ 1568274309),
                (385784307 ^ 385784307) != 0, random, scratch);
        fillRandomly(context, rng, (1373783203 ^ 1373783209),
                (-2022428720 ^ -2022428717), (1020198241 ^ 1020198243),
                (-1567873898 ^ -1567873892), (-2048888518 ^ -2048888516),
                (-1834299934 ^ -1834299922), (-2114026937 ^ -2114026937) != 0, random,
                scratch);
        fillRandomly(context, rng, (996790006 ^ 996790004),
                (1322089025 ^ 1322089026), (-1105367125 ^ -1105367127),
                (-444788752 ^ -444788743), (-1392984006 ^ -1392984007),
                (-98321583 ^ -98321571), (-535509283 ^ -535509283) != 0, random,
                scratch);
        fillRandomly(context, rng, (-1101523982 ^ -1101523984),
                (167145942 ^ 167145936), (-1693434696 ^ -1693434694),
                (1080433736 ^ 1080433729), (-488183172 ^ -488183174),
                (-1144610595 ^ -1144610607), (-1504537571 ^ -1504537571) != 0, random,
                scratch);
        fillRandomly(context, rng, (623804203 ^ 623804200),
                (-853494749 ^ -853494748), (-1515959928 ^ -1515959925),
                (-249142479 ^ -249142471), (-115465426 ^ -115465431),
                (-1318360116 ^ -1318360121), (-1358311503 ^ -1358311503) != 0, random,
                scratch);
        fillRandomly(context, rng, (-1771938197 ^ -1771938193),
                (-369794854 ^ -369794862), (-523555759 ^ -523555755),
                (-1197464034 ^ -1197464039), (-423807947 ^ -423807939),
                (997816222 ^ 997816212), (1942846482 ^ 1942846482) != 0, random,
                scratch);
        // These clears run after the fills above, so wherever their regions overlap a fill, the
        // cleared result is what remains.
        clear(context, rng, (263336133 ^ 263336134),
                (-605649576 ^ -605649575), (-1223314816 ^ -1223314813),
                (-1307147360 ^ -1307147352), (755607231 ^ 755607229),
                (-32586539 ^ -32586530));
        clear(context, rng, (-1909843016 ^ -1909843012),
                (973949518 ^ 973949517), (-2012611802 ^ -2012611808),
                (1891022766 ^ 1891022761), (1877108100 ^ 1877108103),
                (1117708052 ^ 1117708061));
        clear(context, rng, (-903860716 ^ -903860714),
                (-1484778662 ^ -1484778658), (1761849996 ^ 1761849998),
                (5747477 ^ 5747484), (-937131075 ^ -937131080),
                (48742361 ^ 48742357));
        clear(context, rng, (681467019 ^ 681467023),
                (253654423 ^ 253654417), (1138858316 ^ 1138858313),
                (1949249354 ^ 1949249357), (1715493314 ^ 1715493316),
                (1403599325 ^ 1403599316));
        clear(context, rng, (567159748 ^ 567159745),
                (-1005667998 ^ -1005667995), (-1344944751 ^ -1344944745),
                (1926731877 ^ 1926731875), (-1357886703 ^ -1357886698),
                (-1131378627 ^ -1131378635));
        clear(context, rng, (435418787 ^ 435418790),
                (651067473 ^ 651067472), (914046268 ^ 914046270),
                (1600048398 ^ 1600048392), (-522616010 ^ -522616012),
                (-108975232 ^ -108975230));
        clear(context, rng, (-1326887490 ^ -1326887493),
                (1133520700 ^ 1133520702), (-991794050 ^ -991794062),
                (1226727097 ^ 1226727103), (-639143731 ^ -639143729),
                (-533268478 ^ -533268466));
        clear(context, rng, (-1021631450 ^ -1021631453),
                (1598848091 ^ 1598848094), (1246385464 ^ 1246385465),
                (-1007699071 ^ -1007699065), (-1744870369 ^ -1744870374),
                (-1562896090 ^ -1562896089));
        clear(context, rng, (133373572 ^ 133373569),
                (454787080 ^ 454787085), (-2122323131 ^ -2122323128),
                (-691678587 ^ -691678589), (-1844784662 ^ -1844784657),
                (1608785912 ^ 1608785909));
        // Four single blocks in the default state of Blocks.layout. They are set after the clears,
        // so at any shared position the block set here stays.
        setBlock(context, Blocks.layout.getDefaultState(),
                (1914157070 ^ 1914157071), (-637175290 ^ -637175293),
                (286273641 ^ 286273644), rng);
        setBlock(context, Blocks.layout.getDefaultState(),
                (576037753 ^ 576037747), (1098959975 ^ 1098959970),
                (125435087 ^ 125435082), rng);
        setBlock(context, Blocks.layout.getDefaultState(),
                (203303735 ^ 203303734), (293284799 ^ 293284794),
                (-1353120255 ^ -1353120248), rng);
        setBlock(context, Blocks.layout.getDefaultState(),
                (1974896549 ^ 1974896559), (761351528 ^ 761351533),
                (1832681078 ^ 1832681087), rng);
        // step starts at zero and drives the first stepped stage, a counted loop driven by the
        // repeat flag. While step is within the bound, the else branch at the bottom runs four
        // fills at step and step grows by 14. Once step passes the bound, the flag path moves on
        // to the next stage.
        int step = (1463321706 ^ 1463321706);
        FlowException failure;
        int repeat;
        try {
            if (defs == null) {
                repeat = 1;
            } else {
                repeat = 0;
            }
        } catch (FlowException e) {
            failure = e;
            throw unwrap(failure);
        }
        while (true) {
            if (repeat != 0) {
                // Bound check of the counted loop. While step is in range, clearing repeat and
                // continuing sends control to the else branch at the end of this loop.
                if (step <= (378337194 ^ 378337188)) {
                    repeat = 0;
                    continue;
                }
                // Runs once, after the stepped fills are finished. step is then reset to zero for
                // the next counted loop, which steps by 11.
                fillRandomly(context, rng, (303812908 ^ 303812905),
                        (-538168820 ^ -538168822), (1003088834 ^ 1003088834),
                        (349744134 ^ 349744128), (-1004603201 ^ -1004603207),
                        (1261865848 ^ 1261865848), (-2099431850 ^ -2099431850) != 0, random,
                        scratch);
                step = (-1887080049 ^ -1887080049);
                if (defs == null) {
                    int repeatRows;
                    try {
                        if (defs == null) {
                            repeatRows = 1;
                        } else {
                            repeatRows = 0;
                        }
                    } catch (FlowException e) {
                        throw unwrap(e);
                    }
                    while (true) {
                        int start;
                        // Same flag-driven loop shape. While step is in range, the else branch
                        // runs the inner strip loop for the current step. Once past the range, the
                        // body below builds the inner structure and never comes back to this loop.
                        if (repeatRows != 0) {
                            if (step <= (107356086 ^ 107356093)) {
                                repeatRows = 0;
                                continue;
                            }
                            // Nine fills, then single blocks from Blocks.sizes. getStateFromMeta
                            // turns the metadata chosen at the start into block states, so every
                            // block placed with k shares one variant and every block placed with b
                            // shares another.
                            fillRandomly(context, rng, (1207827335 ^ 1207827333),
                                    (1185443684 ^ 1185443683), (735748933 ^ 735748935),
                                    (1036000054 ^ 1036000052), (-1172100829 ^ -1172100822),
                                    (-1630399982 ^ -1630399984),
                                    (-375965273 ^ -375965273) != 0, random, scratch);
                            fillRandomly(context, rng, (1091020284 ^ 1091020277),
                                    (328828093 ^ 328828090), (-1412108938 ^ -1412108940),
                                    (-1410454924 ^ -1410454915), (465067828 ^ 465067837),
                                    (-574874279 ^ -574874277),
                                    (-1639392961 ^ -1639392961) != 0, random, scratch);
                            fillRandomly(context, rng, (285788455 ^ 285788453),
                                    (690732796 ^ 690732795), (699127947 ^ 699127943),
                                    (-452515848 ^ -452515846), (2096504457 ^ 2096504448),
                                    (-814884440 ^ -814884444), (184098723 ^ 184098723) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (1437349428 ^ 1437349437),
                                    (-2083835637 ^ -2083835636), (-1694715160 ^ -1694715164),
                                    (1914743032 ^ 1914743025), (-179509027 ^ -179509036),
                                    (1465753964 ^ 1465753952), (26739320 ^ 26739320) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (1974403414 ^ 1974403410),
                                    (-1905941571 ^ -1905941580), (1989492147 ^ 1989492151),
                                    (-98945276 ^ -98945280), (-2056352419 ^ -2056352428),
                                    (-752280981 ^ -752280977), (-936219820 ^ -936219820) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (-1184148741 ^ -1184148740),
                                    (-1930480384 ^ -1930480375), (380921641 ^ 380921645),
                                    (1383629578 ^ 1383629581), (921859832 ^ 921859825),
                                    (135718526 ^ 135718522), (994706968 ^ 994706968) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (-992359668 ^ -992359672),
                                    (117084995 ^ 117085002), (1119036596 ^ 1119036606),
                                    (-1458505172 ^ -1458505176), (1550643610 ^ 1550643603),
                                    (56127273 ^ 56127267), (2019797557 ^ 2019797557) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (-28850994 ^ -28850999),
                                    (-1012074515 ^ -1012074524), (-1888440078 ^ -1888440072),
                                    (-509303101 ^ -509303100), (1020221167 ^ 1020221158),
                                    (-14960471 ^ -14960477), (-2088781308 ^ -2088781308) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (-2140295443 ^ -2140295448),
                                    (401373340 ^ 401373333), (-1584065652 ^ -1584065653),
                                    (-467383752 ^ -467383746), (1084426005 ^ 1084426012),
                                    (-103337853 ^ -103337852), (848917698 ^ 848917698) != 0,
                                    random, scratch);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (-615637911 ^ -615637908), (-1903310339 ^ -1903310348),
                                    (-1436615 ^ -1436609), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (-1826904038 ^ -1826904036), (1253658924 ^ 1253658917),
                                    (-2111796713 ^ -2111796719), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(b),
                                    (1895760287 ^ 1895760282), (-1867232795 ^ -1867232788),
                                    (1926256877 ^ 1926256869), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(b),
                                    (988919838 ^ 988919832), (-1148328556 ^ -1148328547),
                                    (-2122575742 ^ -2122575734), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (1645645109 ^ 1645645105), (-1032551716 ^ -1032551716),
                                    (-1271954388 ^ -1271954388), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (-1773063698 ^ -1773063701), (250825667 ^ 250825667),
                                    (-1956751256 ^ -1956751256), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (-1453526840 ^ -1453526834), (-121177941 ^ -121177941),
                                    (-183036521 ^ -183036521), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (1383470679 ^ 1383470672), (1335036117 ^ 1335036117),
                                    (-202429709 ^ -202429709), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (1840916290 ^ 1840916294), (1226860417 ^ 1226860416),
                                    (421098821 ^ 421098829), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (-51531267 ^ -51531271), (1160186999 ^ 1160186997),
                                    (2040860989 ^ 2040860980), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (888306155 ^ 888306159), (-548005085 ^ -548005088),
                                    (635880027 ^ 635880017), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (409590419 ^ 409590420), (-785270970 ^ -785270969),
                                    (-1569054297 ^ -1569054289), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (63105045 ^ 63105042), (1338989588 ^ 1338989590),
                                    (1044437802 ^ 1044437795), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(k),
                                    (955656364 ^ 955656363), (583257407 ^ 583257404),
                                    (-773550145 ^ -773550155), rng);
                            fillRandomly(context, rng, (1176144789 ^ 1176144785),
                                    (-1435892789 ^ -1435892790), (-107682050 ^ -107682057),
                                    (-597339700 ^ -597339704), (-1443337125 ^ -1443337126),
                                    (1666904915 ^ 1666904922), (202588787 ^ 202588787) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (1373143219 ^ 1373143220),
                                    (-53856416 ^ -53856415), (660563728 ^ 660563737),
                                    (-391160069 ^ -391160068), (-1802151878 ^ -1802151877),
                                    (-2062467946 ^ -2062467937),
                                    (-498595811 ^ -498595811) != 0, random, scratch);
                            fillRandomly(context, rng, (911042224 ^ 911042228),
                                    (1123265928 ^ 1123265929), (1274232757 ^ 1274232767),
                                    (142301378 ^ 142301381), (1347449256 ^ 1347449258),
                                    (464596058 ^ 464596048), (-1515563115 ^ -1515563115) != 0,
                                    random, scratch);
                            fillRandomly(context, rng, (-965024524 ^ -965024527),
                                    (815825909 ^ 815825905), (824180204 ^ 824180201),
                                    (68231874 ^ 68231876), (2012788126 ^ 2012788122),
                                    (-273107120 ^ -273107115), (347422516 ^ 347422516) != 0,
                                    random, scratch);
                            // m and n each place exactly one block, here.
                            setBlock(context, Blocks.sizes.getStateFromMeta(m),
                                    (-731090170 ^ -731090174), (-1686331528 ^ -1686331524),
                                    (1851681653 ^ 1851681648), rng);
                            setBlock(context, Blocks.sizes.getStateFromMeta(n),
                                    (1255606908 ^ 1255606907), (-720326545 ^ -720326549),
                                    (-430804017 ^ -430804022), rng);
                            // start is zero on this path, being a constant XORed with itself. The
                            // other branch gives the strip loop further down its own start value.
                            start = (-709758351 ^ -709758351);
                            if (defs == null) {
                                int position = start;
                                FlowException levelFailure;
                                int repeatLevels;
                                try {
                                    if (defs == null) {
                                        repeatLevels = 1;
                                    } else {
                                        repeatLevels = 0;
                                    }
                                } catch (FlowException e) {
                                    levelFailure = e;
                                    throw unwrap(levelFailure);
                                }
                                while (true) {
                                    if (repeatLevels != 0) {
                                        // Uses < rather than <=, so the bound itself is excluded.
                                        // Each pass sets two blocks and clears a region whose
                                        // second coordinate is -position and whose third
                                        // coordinate is a constant plus position. With position
                                        // starting at zero, the first pass uses second coordinate
                                        // 0, the next -1 with the third coordinate one larger, and
                                        // so on.
                                        if (position < (-1548955130 ^ -1548955134)) {
                                            repeatLevels = 0;
                                            continue;
                                        }
                                        // These three clears run after the descending run is
                                        // complete. position is then reset for the next counted
                                        // loop, which steps by 2.
                                        clear(context, rng, (1695948994 ^ 1695948995),
                                                (-152032601 ^ 152032602),
                                                (-267958946 ^ -267958958),
                                                (1592676109 ^ 1592676103),
                                                (1051889671 ^ -1051889672),
                                                (1235891937 ^ 1235891948));
                                        clear(context, rng, (-482766599 ^ -482766600),
                                                (668557097 ^ -668557100),
                                                (-401277081 ^ -401277082),
                                                (1545747711 ^ 1545747708),
                                                (-2112948540 ^ 2112948539),
                                                (268809244 ^ 268809233));
                                        clear(context, rng, (-454476957 ^ -454476958),
                                                (-605296937 ^ 605296938),
                                                (711813529 ^ 711813528),
                                                (1076551552 ^ 1076551561),
                                                (-1871324863 ^ 1871324862),
                                                (1300552786 ^ 1300552791));
                                        position = (-1995065694 ^ -1995065693);
                                        if (defs == null) {
                                            FlowException rowFailure;
                                            int repeatSteps;
                                            try {
                                                if (defs == null) {
                                                    repeatSteps = 1;
                                                } else {
                                                    repeatSteps = 0;
                                                }
                                            } catch (FlowException e) {
                                                rowFailure = e;
                                                throw unwrap(rowFailure);
                                            }
                                            while (true) {
                                                if (repeatSteps != 0) {
                                                    // Counted loop stepping by 2. Each pass fills one
                                                    // strip, with position in both the third and sixth
                                                    // argument slots. Starting from p, strips land at p,
                                                    // p+2, p+4 and onward up to the bound.
                                                    if (position <= (1850942090 ^ 1850942087)) {
                                                        repeatSteps = 0;
                                                        continue;
                                                    }
                                                    // Reset for the last counted loop, which also steps
                                                    // by 2. Passing its bound leads into the
                                                    // decorations, the containers and the return.
                                                    position = (1351331807 ^ 1351331805);
                                                    if (defs == null) {
                                                        int repeatColumns;
                                                        try {
                                                            if (defs == null) {
                                                                repeatColumns = 1;
                                                            } else {
                                                                repeatColumns = 0;
                                                            }
                                                        } catch (FlowException e) {
                                                            throw unwrap(e);
                                                        }
                                                        while (true) {
                                                            FeatureGenerator self;
                                                            if (repeatColumns != 0) {
                                                                // When the bound is passed, the final stage runs:
                                                                // four fills, single decorative blocks, then the
                                                                // container chain, which always ends in a return.
                                                                if (position <= (-1566250875 ^ -1566250871)) {
                                                                    repeatColumns = 0;
                                                                    continue;
                                                                }
                                                                fillRandomly(context, rng,
                                                                        (-904314999 ^ -904314997),
                                                                        (-1158086366 ^ 1158086364),
                                                                        (-1547416335 ^ -1547416336),
                                                                        (-10219193 ^ -10219198),
                                                                        (-972094002 ^ 972094000),
                                                                        (760939796 ^ 760939797),
                                                                        (-615665031 ^ -615665031) != 0,
                                                                        random, scratch);
                                                                fillRandomly(context, rng,
                                                                        (978335884 ^ 978335883),
                                                                        (1501743889 ^ -1501743889),
                                                                        (-1493819974 ^ -1493819973),
                                                                        (-908086708 ^ -908086715),
                                                                        (-71294001 ^ 71294001),
                                                                        (-107317800 ^ -107317799),
                                                                        (-1100905838 ^ -1100905838) != 0,
                                                                        random, scratch);
                                                                fillRandomly(context, rng,
                                                                        (-1854157845 ^ -1854157843),
                                                                        (907190601 ^ -907190604),
                                                                        (1356965722 ^ 1356965723),
                                                                        (1567588418 ^ 1567588420),
                                                                        (1695294457 ^ -1695294460),
                                                                        (1670177822 ^ 1670177823),
                                                                        (-921547473 ^ -921547473) != 0,
                                                                        random, scratch);
                                                                fillRandomly(context, rng,
                                                                        (-1787001963 ^ -1787001965),
                                                                        (1931004980 ^ -1931004981),
                                                                        (-513461542 ^ -513461541),
                                                                        (113933341 ^ 113933339),
                                                                        (1489049030 ^ -1489049031),
                                                                        (1548433051 ^ 1548433050),
                                                                        (-1060368891 ^ -1060368891) != 0,
                                                                        random, scratch);
                                                                // getMetadataWithOffset adjusts the PieceFacing key
                                                                // for this piece before getStateFromMeta builds the
                                                                // state. The property set with with() is added on
                                                                // top of that state.
                                                                setBlock(context,
                                                                        Blocks.registry.getStateFromMeta(getMetadataWithOffset(Blocks.registry,
                                                                        PieceFacing.oak.key()))
                                                                        .with(PieceConstants.key,
                                                                        Boolean.TRUE),
                                                                        (2091283000 ^ 2091283001),
                                                                        (-39527809 ^ 39527810),
                                                                        (-1963418416 ^ -1963418408),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.registry.getStateFromMeta(getMetadataWithOffset(Blocks.registry,
                                                                        PieceFacing.birch.key()))
                                                                        .with(PieceConstants.key,
                                                                        Boolean.TRUE),
                                                                        (-1755277906 ^ -1755277910),
                                                                        (-1456847205 ^ 1456847206),
                                                                        (1325795035 ^ 1325795027),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.pool.getDefaultState()
                                                                        .with(PieceConstants.flagC,
                                                                        Boolean.TRUE),
                                                                        (1046531382 ^ 1046531380),
                                                                        (-523664527 ^ 523664524),
                                                                        (-1797029439 ^ -1797029431),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.pool.getDefaultState()
                                                                        .with(PieceConstants.flagC,
                                                                        Boolean.TRUE),
                                                                        (-1311818072 ^ -1311818069),
                                                                        (1071876412 ^ -1071876415),
                                                                        (2135596330 ^ 2135596322),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (-1154016323 ^ -1154016328),
                                                                        (-424842755 ^ 424842752),
                                                                        (608094218 ^ 608094221),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (-1872859637 ^ -1872859634),
                                                                        (-193495180 ^ 193495177),
                                                                        (-59903946 ^ -59903952),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (847104876 ^ 847104873),
                                                                        (1014100639 ^ -1014100638),
                                                                        (1663713664 ^ 1663713669),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (309550005 ^ 309550000),
                                                                        (-1690130060 ^ 1690130057),
                                                                        (676869213 ^ 676869209),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (75025430 ^ 75025427),
                                                                        (1944935807 ^ -1944935806),
                                                                        (1261804638 ^ 1261804637),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (-485798367 ^ -485798364),
                                                                        (553332764 ^ -553332767),
                                                                        (-585959178 ^ -585959180),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (-1586839119 ^ -1586839116),
                                                                        (1675987222 ^ -1675987221),
                                                                        (-102443484 ^ -102443483),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.grid.getDefaultState(),
                                                                        (863566345 ^ 863566349),
                                                                        (-533550106 ^ 533550107),
                                                                        (-1374994714 ^ -1374994713),
                                                                        rng);
                                                                setBlock(context,
                                                                        Blocks.holder.getDefaultState(),
                                                                        (1889197070 ^ 1889197069),
                                                                        (1605579566 ^ -1605579565),
                                                                        (-824068664 ^ -824068663),
                                                                        rng);
                                                                // self is only a local alias for this. The container
                                                                // chain below reads self.flagC through it.
                                                                self = this;
                                                                if (defs == null) {
                                                                    int done;
                                                                    afterFlagC: {
                                                                        placeFlagC: {
                                                                            FlowException flagFailure;
                                                                            try {
                                                                                // Container chain: done holds the current flag, and
                                                                                // a set flag skips only that container's placement,
                                                                                // while the decoration blocks after each placement
                                                                                // block run either way. Each block ends by loading
                                                                                // the next flag into done, in the order C, D, A, B.
                                                                                done = self.flagC
                                                                                        ? 1 : 0;
                                                                                if (defs != null) {
                                                                                    break afterFlagC;
                                                                                }
                                                                                if (done != 0) {
                                                                                    break placeFlagC;
                                                                                }
                                                                            } catch (FlowException e) {
                                                                                try {
                                                                                    throw unwrap(e);
                                                                                } catch (FlowException inner) {
                                                                                    flagFailure = inner;
                                                                                    throw unwrap(flagFailure);
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (poisoned) {
                                                                                    throw null;
                                                                                }
                                                                                // The flag takes placeFacingContainer's result
                                                                                // directly. A false result leaves the flag clear, so
                                                                                // a later call to generate tries this container
                                                                                // again.
                                                                                this.flagC = placeFacingContainer(context,
                                                                                        rng, random,
                                                                                        (32960522 ^ 32960521),
                                                                                        (677767492 ^ -677767494),
                                                                                        (-100254190 ^ -100254189),
                                                                                        PieceFacing.spruce.value(),
                                                                                        extraPlacements,
                                                                                        (1109694149 ^ 1109694151));
                                                                            } catch (FlowException e) {
                                                                                flagFailure = e;
                                                                                throw unwrap(flagFailure);
                                                                            }
                                                                            if (poisoned) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        setBlock(context,
                                                                                Blocks.pool2.getStateFromMeta((-1269756662
                                                                                ^ -1269756667)),
                                                                                (2131652456 ^ 2131652459),
                                                                                (-2104751885 ^ 2104751885),
                                                                                (-845369466 ^ -845369468),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.registry.getStateFromMeta(getMetadataWithOffset(Blocks.registry,
                                                                                PieceFacing.spruce.key()))
                                                                                .with(PieceConstants.key,
                                                                                Boolean.TRUE),
                                                                                (-1630126371 ^ -1630126374),
                                                                                (34381260 ^ -34381263),
                                                                                (-1341964998 ^ -1341964997),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.registry.getStateFromMeta(getMetadataWithOffset(Blocks.registry,
                                                                                PieceFacing.flagsTable.key()))
                                                                                .with(PieceConstants.key,
                                                                                Boolean.TRUE),
                                                                                (945367789 ^ 945367786),
                                                                                (1155259154 ^ -1155259153),
                                                                                (-229955767 ^ -229955764),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.pool.getDefaultState()
                                                                                .with(PieceConstants.flagC,
                                                                                Boolean.TRUE),
                                                                                (-866918642 ^ -866918647),
                                                                                (-1724568454 ^ 1724568455),
                                                                                (52176724 ^ 52176726),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.pool.getDefaultState()
                                                                                .with(PieceConstants.flagC,
                                                                                Boolean.TRUE),
                                                                                (352170913 ^ 352170918),
                                                                                (-624861543 ^ 624861540),
                                                                                (1136288253 ^ 1136288254),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.pool.getDefaultState()
                                                                                .with(PieceConstants.flagC,
                                                                                Boolean.TRUE),
                                                                                (-417718479 ^ -417718474),
                                                                                (1223832967 ^ -1223832966),
                                                                                (181752058 ^ 181752062),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (1294552763 ^ 1294552755),
                                                                                (520502043 ^ -520502042),
                                                                                (-1725803192 ^ -1725803186),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (-564389124 ^ -564389131),
                                                                                (871933385 ^ -871933388),
                                                                                (-1524664585 ^ -1524664591),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (957631450 ^ 957631443),
                                                                                (1159479211 ^ -1159479210),
                                                                                (1934236476 ^ 1934236473),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-1583516940 ^ -1583516931),
                                                                                (702364287 ^ -702364286),
                                                                                (1902900665 ^ 1902900669),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (2017494544 ^ 2017494553),
                                                                                (330088278 ^ -330088280),
                                                                                (-699851951 ^ -699851947),
                                                                                rng);
                                                                        done = flagD ? 1 : 0;
                                                                    }
                                                                    afterFlagD: {
                                                                        placeFlagD: {
                                                                            FlowException flagFailure;
                                                                            try {
                                                                                if (defs != null) {
                                                                                    break afterFlagD;
                                                                                }
                                                                                if (done != 0) {
                                                                                    break placeFlagD;
                                                                                }
                                                                            } catch (FlowException e) {
                                                                                try {
                                                                                    throw unwrap(e);
                                                                                } catch (FlowException inner) {
                                                                                    flagFailure = inner;
                                                                                    throw unwrap(flagFailure);
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (poisoned) {
                                                                                    throw null;
                                                                                }
                                                                                // Same pattern as flagC, but with PieceFacing.birch
                                                                                // and a different position. Both containers draw
                                                                                // from extraPlacements.
                                                                                flagD = placeFacingContainer(context,
                                                                                        rng, random,
                                                                                        (-137471970 ^ -137471977),
                                                                                        (338647268 ^ -338647270),
                                                                                        (-1218760154 ^ -1218760155),
                                                                                        PieceFacing.birch.value(),
                                                                                        extraPlacements,
                                                                                        (819597220 ^ 819597222));
                                                                            } catch (FlowException e) {
                                                                                flagFailure = e;
                                                                                throw unwrap(flagFailure);
                                                                            }
                                                                            if (poisoned) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        setBlock(context,
                                                                                Blocks.pool2.getStateFromMeta((108097794
                                                                                ^ 108097805)),
                                                                                (-914231263 ^ -914231255),
                                                                                (-186699126 ^ 186699125),
                                                                                (2060456789 ^ 2060456790),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.pool2.getStateFromMeta((-289201497
                                                                                ^ -289201496)),
                                                                                (-944077074 ^ -944077082),
                                                                                (-660487332 ^ 660487330),
                                                                                (-1726348342 ^ -1726348343),
                                                                                rng);
                                                                        done = flagA ? 1 : 0;
                                                                    }
                                                                    afterFlagA: {
                                                                        placeFlagA: {
                                                                            FlowException flagFailure;
                                                                            try {
                                                                                if (defs != null) {
                                                                                    break afterFlagA;
                                                                                }
                                                                                if (done != 0) {
                                                                                    break placeFlagA;
                                                                                }
                                                                            } catch (FlowException e) {
                                                                                try {
                                                                                    throw unwrap(e);
                                                                                } catch (FlowException inner) {
                                                                                    flagFailure = inner;
                                                                                    throw unwrap(flagFailure);
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (poisoned) {
                                                                                    throw null;
                                                                                }
                                                                                // Loot for this container is placements plus one
                                                                                // entry drawn from Items.extraEntry with the piece's
                                                                                // random source, combined by
                                                                                // WeightedChestContent.merge. The last argument is a
                                                                                // base plus random.nextInt(bound), so with base b
                                                                                // and bound n it ranges from b to b+n-1.
                                                                                List entries = FeatureGenerator.placements;
                                                                                WeightedChestContent[] extra = new WeightedChestContent[(1978054915
                                                                                        ^ 1978054914)];
                                                                                // Drawn afresh on each attempt, so a retried
                                                                                // container may get a different extra entry.
                                                                                extra[(73974815 ^ 73974815)] = Items.extraEntry.getRandomLoot(random);
                                                                                flagA = placeContainer(context,
                                                                                        rng, random,
                                                                                        (-201176538 ^ -201176530),
                                                                                        (1445782222 ^ -1445782221),
                                                                                        (-198726252 ^ -198726249),
                                                                                        WeightedChestContent.merge(entries,
                                                                                        extra),
                                                                                        (-1281158963 ^ -1281158961)
                                                                                        + random.nextInt((1789294354
                                                                                        ^ 1789294359)));
                                                                            } catch (FlowException e) {
                                                                                flagFailure = e;
                                                                                throw unwrap(flagFailure);
                                                                            }
                                                                            if (poisoned) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        // These blocks are placed after the flagA step
                                                                        // whether or not that container was placed this
                                                                        // time.
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (1211018334 ^ 1211018327),
                                                                                (-1074320881 ^ 1074320882),
                                                                                (-2005522399 ^ -2005522397),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-1963795292 ^ -1963795284),
                                                                                (-651633187 ^ 651633184),
                                                                                (1250606918 ^ 1250606919),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (384117042 ^ 384117046),
                                                                                (1770428537 ^ -1770428540),
                                                                                (-2050098414 ^ -2050098409),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-559816025 ^ -559816030),
                                                                                (1324464167 ^ -1324464167),
                                                                                (1057682902 ^ 1057682899),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (589202657 ^ 589202660),
                                                                                (-667125598 ^ 667125597),
                                                                                (706037292 ^ 706037289),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-1829613691 ^ -1829613693),
                                                                                (-510003453 ^ 510003454),
                                                                                (-1586741704 ^ -1586741699),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-1026866377 ^ -1026866384),
                                                                                (194420348 ^ -194420350),
                                                                                (272732711 ^ 272732706),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (294679317 ^ 294679314),
                                                                                (1060082466 ^ -1060082467),
                                                                                (1878481555 ^ 1878481558),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (1290035731 ^ 1290035739),
                                                                                (836041860 ^ -836041863),
                                                                                (-1795767839 ^ -1795767836),
                                                                                rng);
                                                                        // This fill is followed by a clear and three
                                                                        // Blocks.lookupSet blocks. As elsewhere in this
                                                                        // method, where positions coincide, the call made
                                                                        // later wins.
                                                                        fillRandomly(context, rng,
                                                                                (2070146553 ^ 2070146544),
                                                                                (-1100995257 ^ 1100995256),
                                                                                (-168337784 ^ -168337783),
                                                                                (14070886 ^ 14070895),
                                                                                (627527095 ^ -627527096),
                                                                                (939771480 ^ 939771485),
                                                                                (-2100276637 ^ -2100276637)
                                                                                != 0, random, scratch);
                                                                        clear(context, rng,
                                                                                (-558665522 ^ -558665530),
                                                                                (329116762 ^ -329116761),
                                                                                (-327684570 ^ -327684562),
                                                                                (-888168898 ^ -888168908),
                                                                                (239873250 ^ -239873251),
                                                                                (-640680996 ^ -640681002));
                                                                        setBlock(context,
                                                                                Blocks.lookupSet.getStateFromMeta(PieceConstants.oak),
                                                                                (-1034087314 ^ -1034087322),
                                                                                (1563136248 ^ -1563136250),
                                                                                (-1002486617 ^ -1002486612),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.lookupSet.getStateFromMeta(PieceConstants.oak),
                                                                                (678434095 ^ 678434086),
                                                                                (177205729 ^ -177205729),
                                                                                (-1431091933 ^ -1431091928),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.lookupSet.getStateFromMeta(PieceConstants.oak),
                                                                                (1914555649 ^ 1914555659),
                                                                                (1076717200 ^ -1076717202),
                                                                                (2040442983 ^ 2040442988),
                                                                                rng);
                                                                        // The state is built in steps: a metadata offset for
                                                                        // PieceFacing.spruce, then PieceFacing.apply, then
                                                                        // PieceConstants.apply, then getStateFromMeta.
                                                                        // Reordering these calls would change the resulting
                                                                        // state.
                                                                        setBlock(context,
                                                                                Blocks.index.getStateFromMeta(PieceConstants.apply(PieceFacing.apply(getMetadataWithOffset(Blocks.index,
                                                                                PieceFacing.spruce.value())))),
                                                                                (-1049048060 ^ -1049048052),
                                                                                (-1991722558 ^ 1991722556),
                                                                                (320755675 ^ 320755671),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.index.getStateFromMeta(PieceConstants.apply(PieceFacing.apply(getMetadataWithOffset(Blocks.index,
                                                                                PieceFacing.spruce.value())))),
                                                                                (1595003786 ^ 1595003779),
                                                                                (1842123073 ^ -1842123073),
                                                                                (-1450802030 ^ -1450802018),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.index.getStateFromMeta(PieceConstants.apply(PieceFacing.apply(getMetadataWithOffset(Blocks.index,
                                                                                PieceFacing.spruce.value())))),
                                                                                (-208875005 ^ -208874999),
                                                                                (348298099 ^ -348298099),
                                                                                (-944335499 ^ -944335495),
                                                                                rng);
                                                                        fillRandomly(context, rng,
                                                                                (972440309 ^ 972440317),
                                                                                (-1771751021 ^ 1771751022),
                                                                                (1449249296 ^ 1449249304),
                                                                                (-683578149 ^ -683578157),
                                                                                (-1187440879 ^ 1187440876),
                                                                                (-431170135 ^ -431170141),
                                                                                (-547738894 ^ -547738894)
                                                                                != 0, random, scratch);
                                                                        fillRandomly(context, rng,
                                                                                (680666750 ^ 680666740),
                                                                                (119223891 ^ -119223890),
                                                                                (1747703406 ^ 1747703398),
                                                                                (143792298 ^ 143792288),
                                                                                (1264477606 ^ -1264477605),
                                                                                (-1161837544 ^ -1161837550),
                                                                                (-1216528998 ^ -1216528998)
                                                                                != 0, random, scratch);
                                                                        setBlock(context,
                                                                                Blocks.holder.getDefaultState(),
                                                                                (-896274236 ^ -896274226),
                                                                                (247161338 ^ -247161340),
                                                                                (1906611328 ^ 1906611337),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (-712729498 ^ -712729490),
                                                                                (-1133936979 ^ 1133936979),
                                                                                (-745652034 ^ -745652041),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (1941430290 ^ 1941430298),
                                                                                (1465366524 ^ -1465366526),
                                                                                (1248010847 ^ 1248010837),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.grid.getDefaultState(),
                                                                                (-1142797697 ^ -1142797707),
                                                                                (-1371869231 ^ 1371869230),
                                                                                (-1640235660 ^ -1640235651),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.layout2.getStateFromMeta(PieceFacing.acacia.value()),
                                                                                (-1501104170 ^ -1501104161),
                                                                                (-611788196 ^ 611788194),
                                                                                (-776708404 ^ -776708412),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.layout2.getStateFromMeta(getMetadataWithOffset(Blocks.layout2,
                                                                                PieceFacing.birch.value())),
                                                                                (-197450733 ^ -197450727),
                                                                                (-1855727385 ^ 1855727385),
                                                                                (333570883 ^ 333570891),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.layout2.getStateFromMeta(getMetadataWithOffset(Blocks.layout2,
                                                                                PieceFacing.birch.value())),
                                                                                (1946707708 ^ 1946707702),
                                                                                (-1997849247 ^ 1997849246),
                                                                                (-1174006905 ^ -1174006897),
                                                                                rng);
                                                                        setBlock(context,
                                                                                Blocks.layout3.getStateFromMeta(getMetadataWithOffset(Blocks.layout3,
                                                                                PieceFacing.spruce.key())),
                                                                                (146001818 ^ 146001808),
                                                                                (-2062936776 ^ 2062936774),
                                                                                (-947519880 ^ -947519886),
                                                                                rng);
                                                                        done = flagB ? 1 : 0;
                                                                    }
                                                                    FlowException flagFailure;
                                                                    try {
                                                                        if (defs != null) {
                                                                            return done != 0;
                                                                        }
                                                                        // flagB is already true, so nothing is placed and
                                                                        // the method returns true. done is set to the XOR of
                                                                        // two different constants, which is never zero.
                                                                        if (done != 0) {
                                                                            done = (1937243897
                                                                                    ^ 1937243896);
                                                                            return done != 0;
                                                                        }
                                                                    } catch (FlowException e) {
                                                                        try {
                                                                            throw unwrap(e);
                                                                        } catch (FlowException inner) {
                                                                            flagFailure = inner;
                                                                            throw unwrap(flagFailure);
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (poisoned) {
                                                                            throw null;
                                                                        }
                                                                        List entries = FeatureGenerator.placements;
                                                                        WeightedChestContent[] extra = new WeightedChestContent[(-1488541075
                                                                                ^ -1488541076)];
                                                                        extra[(1435791347
                                                                                ^ 1435791347)] = Items.extraEntry.getRandomLoot(random);
                                                                        // Last container, with the same merged loot as flagA
                                                                        // but another position and count range. The method
                                                                        // returns true after the call even if placement
                                                                        // failed; flagB then stays false, so the next
                                                                        // generate call tries again.
                                                                        flagB = placeContainer(context,
                                                                                rng, random,
                                                                                (-1027472228 ^ -1027472235),
                                                                                (1277294346 ^ -1277294345),
                                                                                (-1895868403 ^ -1895868409),
                                                                                WeightedChestContent.merge(entries,
                                                                                extra),
                                                                                (2048423952 ^ 2048423954)
                                                                                + random.nextInt((425057040
                                                                                ^ 425057045)));
                                                                    } catch (FlowException e) {
                                                                        flagFailure = e;
                                                                        throw unwrap(flagFailure);
                                                                    }
                                                                    if (poisoned) {
                                                                        throw null;
                                                                    }
                                                                    done = (1937243897
                                                                            ^ 1937243896);
                                                                    return done != 0;
                                                                }
                                                            } else {
                                                                // The else branch of the column loop. Only this
                                                                // branch reaches the fill below, because the flag
                                                                // path always returns.
                                                                self = this;
                                                                if (poisoned) {
                                                                    throw null;
                                                                }
                                                            }
                                                            // One strip per pass, with the current position in
                                                            // both coordinate slots, so the strips advance two
                                                            // positions apart as the loop steps.
                                                            self.fillRandomly(context, rng,
                                                                    (77577513 ^ 77577512),
                                                                    (473790620 ^ -473790621), position,
                                                                    (1515130935 ^ 1515130932),
                                                                    (1411258314 ^ -1411258315), position,
                                                                    (-1136088448 ^ -1136088448) != 0,
                                                                    random, scratch);
                                                            // Steps by 2 and re-arms the flag, so the next pass
                                                            // checks the bound again.
                                                            position += 2;
                                                            repeatColumns = 1;
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        // Strip fill of the step loop, again with position
                                                        // in both coordinate slots. The loop advances
                                                        // position by 2 after each pass.
                                                        fillRandomly(context, rng,
                                                                (-581429083 ^ -581429084),
                                                                (142134088 ^ -142134091), position,
                                                                (1458585437 ^ 1458585436),
                                                                (304628701 ^ -304628701), position,
                                                                (1209982215 ^ 1209982215) != 0, random,
                                                                scratch);
                                                    } catch (FlowException e) {
                                                        // A FlowException ends this loop; the throw after
                                                        // the loop rethrows it. The only other way out is
                                                        // passing the bound, which moves on to the column
                                                        // stage.
                                                        rowFailure = e;
                                                        break;
                                                    }
                                                    if (poisoned) {
                                                        throw null;
                                                    }
                                                }
                                                position += 2;
                                                repeatSteps = 1;
                                            }
                                            // Reached only after a FlowException broke out of the
                                            // loop above.
                                            throw unwrap(rowFailure);
                                        }
                                    } else {
                                        try {
                                            // Two blocks of b's variant and one clear per pass.
                                            // For example, with position 2 all three use second
                                            // coordinate -2, and their third coordinates are their
                                            // constants plus 2.
                                            setBlock(context,
                                                    Blocks.sizes.getStateFromMeta(b),
                                                    (1604489885 ^ 1604489880), -position,
                                                    (-441844939 ^ -441844941) + position, rng);
                                            setBlock(context,
                                                    Blocks.sizes.getStateFromMeta(b),
                                                    (-1816196997 ^ -1816196995), -position,
                                                    (-1905333974 ^ -1905333972) + position, rng);
                                            clear(context, rng,
                                                    (-122994819 ^ -122994824), -position,
                                                    (372537482 ^ 372537485) + position,
                                                    (-74464438 ^ -74464436), -position,
                                                    (-197201655 ^ -197201664) + position);
                                        } catch (FlowException e) {
                                            levelFailure = e;
                                            break;
                                        }
                                        if (poisoned) {
                                            throw null;
                                        }
                                    }
                                    // Steps by one per pass, unlike the other counted loops here,
                                    // which step by 2, 11 or 14.
                                    position++;
                                    repeatLevels = 1;
                                }
                                // Reached only through the break in the catch above.
                                throw unwrap(levelFailure);
                            }
                        } else {
                            // start for the path taken while the row loop still has steps left.
                            // The strip loop below begins at this value.
                            start = (-71261220 ^ -71261218);
                            if (poisoned) {
                                throw null;
                            }
                        }
                        // Inner counted loop of the row stage. For each position from start,
                        // stepping by 2, the else branch fills a strip at the current step and
                        // position. Past the bound, two closing fills run for this step, step
                        // grows by 11, and control returns to the row loop's bound check.
                        int position = start;
                        int repeatFill;
                        if (defs != null) {
                            repeatFill = 0;
                        } else {
                            repeatFill = 1;
                        }
                        while (true) {
                            if (repeatFill != 0) {
                                if (position <= (739458660 ^ 739458664)) {
                                    repeatFill = 0;
                                    continue;
                                }
                                // Two closing fills at the current step, spanning fixed ranges
                                // rather than a single position.
                                fillRandomly(context, rng, step, (12337372 ^ 12337370),
                                        (387456755 ^ 387456758), step,
                                        (-1974538658 ^ -1974538664),
                                        (1271129406 ^ 1271129403),
                                        (1694182374 ^ 1694182374) != 0, random, scratch);
                                fillRandomly(context, rng, step, (-170685171 ^ -170685173),
                                        (-2090324264 ^ -2090324271), step,
                                        (91374267 ^ 91374269), (-407180021 ^ -407180030),
                                        (-1878357397 ^ -1878357397) != 0, random, scratch);
                                if (defs == null) {
                                    // break leaves only the strip loop. repeatRows is set, so the
                                    // row loop checks its bound again with the larger step.
                                    step += 11;
                                    repeatRows = 1;
                                    break;
                                }
                            } else {
                                // Strip fill at the current step, using position in both of its
                                // coordinate slots.
                                fillRandomly(context, rng, step, (-870506418 ^ -870506422), position,
                                        step, (1706168505 ^ 1706168508), position,
                                        (166032797 ^ 166032797) != 0, random, scratch);
                            }
                            position += 2;
                            repeatFill = 1;
                        }
                    }
                }
            } else {
                // Body of the first counted loop: four fills, each taking step as its third and
                // sixth argument, so every pass adds four strips at that step. step starts at zero
                // and grows by 14, so the passes run at 0, 14, 28 and so on up to the bound.
                try {
                    fillRandomly(context, rng, (-1357515855 ^ -1357515853),
                            (95951358 ^ 95951354), step, (-1894846491 ^ -1894846489),
                            (1108715941 ^ 1108715936), step, (1442655387 ^ 1442655387) != 0,
                            random, scratch);
                    fillRandomly(context, rng, (1408481971 ^ 1408481975),
                            (-762118793 ^ -762118797), step, (-130910138 ^ -130910142),
                            (-772914481 ^ -772914486), step, (966122310 ^ 966122310) != 0,
                            random, scratch);
                    fillRandomly(context, rng, (-440189163 ^ -440189166),
                            (1754459045 ^ 1754459041), step, (-1697408613 ^ -1697408612),
                            (-1996367547 ^ -1996367552), step, (-63543402 ^ -63543402) != 0,
                            random, scratch);
                    fillRandomly(context, rng, (648815502 ^ 648815495),
                            (818306592 ^ 818306596), step, (1458686885 ^ 1458686892),
                            (-1770042289 ^ -1770042294), step, (938846797 ^ 938846797) != 0,
                            random, scratch);
                } catch (FlowException e) {
                    // A FlowException leaves the loop; the throw after the loop rethrows it.
                    failure = e;
                    break;
                }
                if (poisoned) {
                    throw null;
                }
            }
            // Advances by 14 and re-arms the flag, so the next pass checks the bound again.
            step += 14;
            repeat = 1;
        }
        // Only a FlowException caught inside the loop reaches this point; every other path returns
        // or throws deeper in.
        throw unwrap(failure);
    }

    // Resolves an encrypted string constant once, then pins the call site to the plain value.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        // args holds the call's index as an Integer and its key as a Long, in that order,
        // collected by the adapter that bootstrap builds. Arguments in any other order would fail
        // these casts with ClassCastException.
        String value = decrypt(((Integer) args[(-707756965 ^ -707756965)]).intValue(),
                ((Long) args[(119317048 ^ 119317049)]).longValue());
        // The new target is a constant handle that ignores the int and long arguments, dropped at
        // position 0. Later calls through this site return the stored string without running
        // decrypt.
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[(1767521821 ^ 1767521823)];
        dropped[(422527322 ^ 422527322)] = int.class;
        dropped[(-1044733958 ^ -1044733957)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (240687417 ^ 240687417), dropped));
        // The first call gets the value directly, because the site's new target only affects later
        // invocations.
        return value;
    }

    /**
     * Creates a call site of the requested type whose first target forwards to the handle from
     * constantHandle. Lookup, the site itself and name are bound in front, and the call's own
     * arguments are gathered into an Object array. That handle's type is the one bootstrapConstant
     * has, and the site is passed in so the target can be replaced once the string is known.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the site's parameters into the trailing Object[] that constantType
            // expects; for stringType that means the int and the long.
            MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] bound = new Object[(1927688970 ^ 1927688969)];
            bound[(-852306650 ^ -852306650)] = lookup;
            bound[(-1081186705 ^ -1081186706)] = site;
            bound[(-1446569298 ^ -1446569300)] = name;
            // insertArguments binds the three leading arguments. explicitCastArguments then
            // converts the Object return to the site's String return, so the target's type equals
            // the site's type, which MutableCallSite.setTarget requires or it throws
            // WrongMethodTypeException.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (-1719268775 ^ -1719268775), bound), type));
        } catch (Exception e) {
            // Wraps any failure while adapting the handle, adding the site's name and type to the
            // message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4426$trolmoment8664").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (poisoned) {
            throw null;
        }
        return site;
    }

    /**
     * Throws any Throwable without declaring it: the cast to the type parameter T is erased, so a
     * checked exception passes through as it is. The RuntimeException return type never yields a
     * value; it lets callers write throw rethrowUnchecked(x) so the compiler treats the path as
     * ended.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches a string through call-site slot 0. On first use it links a site through the
     * bootstrap handle, or records the LinkageError from linking, and every later call reuses that
     * record, so a failed link keeps failing the same way. invokeExact needs the static types to
     * be exactly (int, long) returning String, which the parameters and the cast supply. write
     * uses it for flagA's tag name.
     */
    private static String constantString0(int index, long key) {
        // Slot 0 of Linkage.cells belongs to this method. The other constantString methods use
        // slots 2 to 8, while slots 1 and 9 hold method handles.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site calls the bootstrap handle with this class's lookup, a name and
                // stringType(), then checks that the returned site's target type equals
                // stringType().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // getTarget is read on every call, so once the first lookup has installed the constant
            // target, later calls run that target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows unchanged, including checked throwables from invokeExact,
            // without wrapping them.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method handle of type bootstrapType() on this class once and keeps it in
     * slot 1. A reflective lookup failure is turned into the matching LinkageError by
     * Linkage.failure and stored, so every later call rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FeatureGenerator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: (Lookup, String, MethodType) returning CallSite, the same parameter
     * list and return type as bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every string call site: (int, long) returning String, matching the arguments the
     * constantString methods pass to invokeExact.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as constantString0, using slot 2. write uses it for flagB's tag name.
     */
    private static String constantString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 3. write uses it for flagC's tag name.
     */
    private static String constantString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 4. write uses it for flagD's tag name.
     */
    private static String constantString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 5. read uses it for flagA's tag name, so
     * it must resolve to the name write gets from slot 0.
     */
    private static String constantString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 6. read uses it for flagB's tag name,
     * which must match the name write gets from slot 2.
     */
    private static String constantString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 7. read uses it for flagC's tag name,
     * which must match the name write gets from slot 3.
     */
    private static String constantString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as constantString0, using slot 8. read uses it for flagD's tag name,
     * which must match the name write gets from slot 4.
     */
    private static String constantString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle that bootstrap wraps, of type constantType(), and keeps it in slot 9. As
     * with bootstrapHandle, a failed lookup is stored as a LinkageError and rethrown on every
     * later call.
     */
    private static MethodHandle constantHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        MethodHandles.lookup().findStatic(FeatureGenerator.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four parameters (Lookup, MutableCallSite, String, Object[]) returning Object. bootstrap
     * binds the first three and collects each call's arguments into the fourth, and
     * bootstrapConstant has exactly this shape.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Caches each linked call site (or its linkage error) in a fixed slot.
    private static final class Linkage {
        /**
         * Ten slots, one per linked item: slots 0 and 2 to 8 hold call sites, and slots 1 and 9
         * hold method handles. Once a slot is set it is never replaced, because keep only writes
         * into an empty slot.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /**
         * The linked object, either a CallSite or a MethodHandle; it is null when linking failed.
         */
        final Object value;
        /**
         * Failure recorded instead of a value; get rethrows it.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method then returns whatever the
         * slot holds. When threads race, each one ends up with the first stored result, so all of
         * them use the same site, handle or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the recorded LinkageError on every call rather than returning null, so callers
         * never receive a missing value from a failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and checks the result: it must be a
         * CallSite, and its target's type must equal arguments[2], the expected MethodType. An
         * Error passes through unchanged. Any other Throwable, including the exceptions from those
         * two checks, becomes a BootstrapMethodError, which is a LinkageError, so the callers'
         * catch can store it in the slot.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed third, after the lookup and the name, so
                // equals compares it with the actual type of the target.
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
         * Checks the bootstrap's shape (at least two parameters, the first a Lookup), invokes it,
         * and passes the result through MethodHandles.identity for the class in arguments[2]. That
         * step casts the result to that class or throws ClassCastException. As in site, any
         * failure other than an Error becomes a BootstrapMethodError.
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
         * Converts a reflective lookup failure into a LinkageError so it can be stored in a slot.
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other type stays
         * IncompatibleClassChangeError. These exception types are distinct classes, so at most one
         * of the replacements applies.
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself, so the stack trace still leads back to the failed
            // lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked, kept inside Linkage for use by the
         * constantString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
