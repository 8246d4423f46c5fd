/*
 * Builds two tables of piece entries and turns an entry into a piece by matching the entry's owner
 * class to a known piece class and calling that class's static create method. The static
 * initializer runs first: it decrypts a table of fifteen strings and then publishes both entry
 * arrays. registerPieces pairs fifteen piece classes with strings through the site0 to site14
 * helpers. Each helper links a call site once through the nested Linkage cells, and on the first
 * call that site runs bootstrapConstant, decryptString and unpackChars. After that, the site
 * returns the decoded string as a constant. The shared state is the key field, the encrypted and
 * decoded string arrays, the per-thread cipher map and the Linkage cells.
 */
package pieces;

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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import structure.PieceRegistry;
import client.StructurePieces$Straight;
import game.StringDecryptor$SecondPrimaryPiece;
import __.Placement;
import game.BuildingPieces$TallRoom;
import game.StructurePieces$Crossing;
import __.SmallStructure;
import __.StringDecryptor$SecondSecondaryPiece;
import worldgen.StringDecryptor$ThirdSecondaryPiece;
import game.StructurePieces$ChestCorridor;
import __.LargeStructure;
import __.Structure;
import structure.Fortress$LargeRoom;

/**
 * Holds only static state and static methods, so every caller in the process shares one set of
 * entry tables, one string cache and one set of linked call sites.
 */
public final class Pieces {
    // Per-thread cipher, key factory and IV, keyed by thread id
    private static transient Map threadCache;
    /**
     * Six entries, filled once at the end of the static initializer and returned as the same array
     * on every later call to getPrimaryEntries or entriesA.
     */
    private static transient Pieces$Entry[] primaryEntries;
    public static transient boolean guard;
    /**
     * Decoded strings by slot, filled lazily by decryptString; a null slot means that string has
     * not been decrypted yet.
     */
    private static transient String[] decodedCache;
    /**
     * Base value for every key in this class: the static initializer, dispatchPiece and
     * registerPieces each XOR it with their own constant to get the key they use.
     */
    private static transient long key = Bootstrap2.combine(0x2a45685e18b61f90L ^ 0x45297a1fd0d9bda0L,
            0xd4fe52a585cde39fL ^ 0x75f9b036113549b5L, MethodHandles.lookup().lookupClass())
            .update(0x23b24ab3e2b7c01fL ^ 0x23b286af3681207eL);
    /**
     * Seven entries, built alongside primaryEntries and returned by getSecondaryEntries and
     * entriesB.
     */
    private static transient Pieces$Entry[] secondaryEntries;
    /**
     * Ciphertext for each slot, one string per decrypted chunk, held as ISO-8859-1 characters so
     * that each char maps back to exactly one byte.
     */
    private static transient String[] encryptedStrings;

    static {
        // Any failure in this block, including a checked cipher exception, leaves through rethrow
        // unwrapped, so class initialization fails with that throwable's type.
        try {
            threadCache = new HashMap<>(13);
            // Key for the bundled string table, separate from the per-string keys passed to
            // decryptString.
            long key = Pieces.key ^ 0x000009ff9abdb990L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Two is the value of Cipher.DECRYPT_MODE, so this cipher only decrypts.
            int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // DES key bytes come from the top bits of the shifted key
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i of the key counting from the most significant end; for example, the
                // key 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (guard) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fifteen slots, one per decrypted chunk; index counts the chunks written so far
            // across both segments.
            final String[] strings = new String[15];
            int index = 0;
            String data = "";
            int length = ""
                    .length();
            // The first chunk of a segment always has the fixed length 16, and every later chunk
            // length is read from the data.
            int chunkLength = 16;
            // Starts at -1 because each chunk read first advances position by one, which for later
            // chunks also skips the length character.
            int position = -1;
            // Two data segments are decrypted in chunks; each chunk's length prefixes the next one
            segments: while (true) {
                position++;
                // With position 0 and length 16 this reads characters 0 to 15; afterwards, the
                // character at 16 holds the next chunk's length and that chunk starts at 17.
                String chunk = data.substring(position, position + chunkLength);
                // Minus one marks the first segment, handled by the default branch; the second
                // segment sets this to 0.
                int segment = -1;
                if (guard) {
                    throw null;
                }
                do {
                    // Each chunk is decrypted as one unit and turned into characters by
                    // unpackChars; intern makes equal strings share one instance.
                    String decrypted = unpackChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // Case 0 handles chunks of the second segment and the default branch handles
                    // the first, so the entry tables are published only after both segments are
                    // decoded.
                    switch (segment) {
                        case 0:
                            {
                                strings[index++] = decrypted;
                                if ((position += chunkLength) < length) {
                                    chunkLength = data.charAt(position);
                                    if (guard) {
                                        throw null;
                                    }
                                    break;
                                }
                                // Published only after every chunk is stored, so decryptString
                                // never sees a partly filled table.
                                encryptedStrings = strings;
                                decodedCache = new String[15];
                                if (guard) {
                                    throw null;
                                }
                                // Each entry pairs a piece class with two numbers, and some add a
                                // flag; dispatchPiece reads only the class, through the entry's
                                // owner field.
                                Pieces$Entry[] primary = new Pieces$Entry[6];
                                primary[0] = new Pieces$Entry(StructurePieces$Straight.class, 30, 0, true);
                                primary[1] = new Pieces$Entry(StringDecryptor$SecondPrimaryPiece.class, 10, 4);
                                primary[2] = new Pieces$Entry(Placement.class, 10, 4);
                                primary[3] = new Pieces$Entry(BuildingPieces$TallRoom.class, 10, 3);
                                primary[4] = new Pieces$Entry(Pieces$Throne.class, 5, 2);
                                primary[5] = new Pieces$Entry(StructurePieces$Crossing.class, 5, 1);
                                primaryEntries = primary;
                                // The secondary table has seven entries, and dispatchPiece checks
                                // their classes in a different order from this array.
                                Pieces$Entry[] secondary = new Pieces$Entry[7];
                                secondary[0] = new Pieces$Entry(SmallStructure.class, 25, 0, true);
                                secondary[1] = new Pieces$Entry(StringDecryptor$SecondSecondaryPiece.class, 15, 5);
                                secondary[2] = new Pieces$Entry(StringDecryptor$ThirdSecondaryPiece.class, 5, 10);
                                secondary[3] = new Pieces$Entry(StructurePieces$ChestCorridor.class, 5, 10);
                                secondary[4] = new Pieces$Entry(LargeStructure.class, 10, 3, true);
                                secondary[5] = new Pieces$Entry(Structure.class, 7, 2);
                                secondary[6] = new Pieces$Entry(Fortress$LargeRoom.class, 5, 2);
                                secondaryEntries = secondary;
                                // Leaves the outer loop for good; this is the normal way out of
                                // the initializer.
                                break segments;
                            }
                        // First segment: on its last chunk, the loop state is reset to the second
                        // segment's data with the same fixed first length and a -1 position.
                        default:
                            strings[index++] = decrypted;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (guard) {
                                    throw null;
                                }
                                // Goes back to the top of the outer loop, which resets segment to
                                // -1 so the next chunk is still handled as the first segment.
                                continue segments;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = 16;
                            position = -1;
                            break;
                    }
                    // Reached after a segment switch or after a second-segment chunk; it skips the
                    // length character and reads the next chunk, then case 0 takes over.
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    segment = 0;
                } while (!guard);
                throw null;
            }
        } catch (final Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler that this path ends
            // here.
            throw rethrow(thrown);
        }
    }

    /**
     * First-call target of a string call site: it decrypts once, then swaps the site's target so
     * later calls return the cached string without running this method.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite site, final String name,
            final Object[] arguments) {
        // The arguments array holds what the call site was invoked with, the int id and the long
        // key, boxed in that order by asCollector.
        final int id = ((Integer) arguments[0]).intValue();
        final long key = ((Long) arguments[1]).longValue();
        final String _s = Pieces.decryptString(id, key);
        // The constant handle takes no arguments, so dropArguments adds the ignored int and long
        // parameters to match the site's (int, long) type.
        final MethodHandle constant = MethodHandles.constant(String.class, _s);
        final Class[] types = new Class[2];
        types[/* 0 */0] = Integer.TYPE;
        types[/* 1 */1] = Long.TYPE;
        // After this, every later invocation through the site returns _s directly.
        site.setTarget(MethodHandles.dropArguments(constant, 0, types));
        // Returned for the call that triggered linking, since the new target only serves later
        // calls.
        return _s;
    }

    // getPrimaryEntries and getSecondaryEntries under the names pieces/Pieces$RootPiece (the start) calls.
    static final strictfp Pieces$Entry[] entriesA() {
        return getPrimaryEntries();
    }

    /**
     * Same array as getSecondaryEntries, not a copy; a caller that writes to it changes what every
     * other caller sees.
     */
    static final strictfp Pieces$Entry[] entriesB() {
        return getSecondaryEntries();
    }

    /**
     * Returns the shared array and does not copy it; it is set only by the static initializer.
     */
    static final strictfp Pieces$Entry[] getPrimaryEntries() {
        return Pieces.primaryEntries;
    }

    /**
     * Entry point for building a piece; it passes every argument through to dispatchPiece
     * unchanged and in the same order.
     */
    static final strictfp Pieces$Piece createPiece(
            final Pieces$Entry entry,
            final List wordFeatures,
            final Random random_, final int wordIndex, final int depth,
            final int maxDepth, final Direction transition,
            final int position) {
        return Pieces.dispatchPiece(entry, wordFeatures,
                random_, wordIndex, depth, maxDepth, transition, position);
    }

    /**
     * Matches entry.owner against thirteen piece classes, one labeled block per class, and returns
     * the first match's create result. When the owner matches none of them, the result is null.
     */
    private static final strictfp Pieces$Piece dispatchPiece(
            final Pieces$Entry entry,
            final List wordFeatures,
            final Random random_, final int wordIndex, final int depth,
            final int maxDepth, final Direction transition,
            final int position) {
        final long key = Pieces.key ^ 0x00000bd1fb37d87bL;
        final Class entryClass = entry.owner;
        // When FlowState.current() returns null, the class checks below run in order; the non-null
        // path breaks out of each block before its check.
        final String[] flags = FlowState.current();
        Pieces$Piece result = null;
        Class actual;
        Class expected;
        afterFirstPrimary: {
            notFirstPrimary: {
                // Any FlowException raised in these comparisons goes through passThrough, which
                // hands back the same object, so the exception propagates unchanged.
                try {
                    actual = entryClass;
                    // Each block compares the owner against the class named just before it; the
                    // after-label sets the next class to compare.
                    expected = StructurePieces$Straight.class;
                    if (flags != null) {
                        break afterFirstPrimary;
                    }
                    if (actual != expected) {
                        break notFirstPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                // For a match, this block's create result is returned at once, so later blocks
                // never run for that entry.
                result = StructurePieces$Straight.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = StringDecryptor$SecondPrimaryPiece.class;
        }
        afterSecondPrimary: {
            notSecondPrimary: {
                try {
                    if (flags != null) {
                        break afterSecondPrimary;
                    }
                    if (actual != expected) {
                        break notSecondPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = StringDecryptor$SecondPrimaryPiece.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = Placement.class;
        }
        afterThirdPrimary: {
            notThirdPrimary: {
                try {
                    if (flags != null) {
                        break afterThirdPrimary;
                    }
                    if (actual != expected) {
                        break notThirdPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = Placement.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = BuildingPieces$TallRoom.class;
        }
        afterFourthPrimary: {
            notFourthPrimary: {
                try {
                    if (flags != null) {
                        break afterFourthPrimary;
                    }
                    if (actual != expected) {
                        break notFourthPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                // Unlike most of the others, TallRoom.create takes position before transition, so
                // this argument order must stay as written.
                result = BuildingPieces$TallRoom.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, position,
                        transition);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = Pieces$Throne.class;
        }
        afterFifthPrimary: {
            notFifthPrimary: {
                try {
                    if (flags != null) {
                        break afterFifthPrimary;
                    }
                    if (actual != expected) {
                        break notFifthPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                // Throne.create also takes position before transition, like TallRoom.
                result = Pieces$Throne.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, position,
                        transition);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = StructurePieces$Crossing.class;
        }
        afterSixthPrimary: {
            notSixthPrimary: {
                try {
                    if (flags != null) {
                        break afterSixthPrimary;
                    }
                    if (actual != expected) {
                        break notSixthPrimary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = StructurePieces$Crossing.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            // The secondary checks run in this order: SmallStructure, ThirdSecondaryPiece,
            // ChestCorridor, LargeStructure, Structure, SecondSecondaryPiece, then LargeRoom.
            expected = SmallStructure.class;
        }
        afterFirstSecondary: {
            notFirstSecondary: {
                try {
                    if (flags != null) {
                        break afterFirstSecondary;
                    }
                    if (actual != expected) {
                        break notFirstSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = SmallStructure.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = StringDecryptor$ThirdSecondaryPiece.class;
        }
        afterThirdSecondary: {
            notThirdSecondary: {
                try {
                    if (flags != null) {
                        break afterThirdSecondary;
                    }
                    if (actual != expected) {
                        break notThirdSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = StringDecryptor$ThirdSecondaryPiece.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = StructurePieces$ChestCorridor.class;
        }
        afterFourthSecondary: {
            notFourthSecondary: {
                try {
                    if (flags != null) {
                        break afterFourthSecondary;
                    }
                    if (actual != expected) {
                        break notFourthSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = StructurePieces$ChestCorridor.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = LargeStructure.class;
        }
        afterFifthSecondary: {
            notFifthSecondary: {
                try {
                    if (flags != null) {
                        break afterFifthSecondary;
                    }
                    if (actual != expected) {
                        break notFifthSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = LargeStructure.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = Structure.class;
        }
        afterSixthSecondary: {
            notSixthSecondary: {
                try {
                    if (flags != null) {
                        break afterSixthSecondary;
                    }
                    if (actual != expected) {
                        break notSixthSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = Structure.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = StringDecryptor$SecondSecondaryPiece.class;
        }
        afterSecondSecondary: {
            notSecondSecondary: {
                try {
                    if (flags != null) {
                        break afterSecondSecondary;
                    }
                    if (actual != expected) {
                        break notSecondSecondary;
                    }
                } catch (final FlowException exception) {
                    throw passThrough(exception);
                }
                if (guard) {
                    throw null;
                }
                result = StringDecryptor$SecondSecondaryPiece.create(wordFeatures,
                        random_, wordIndex, depth, maxDepth, transition, position);
                if (guard) {
                    throw null;
                }
                return result;
            }
            actual = entryClass;
            expected = Fortress$LargeRoom.class;
        }
        // The last class is compared directly without a labeled block; if it does not match
        // either, result stays null.
        if (actual == expected) {
            result = Fortress$LargeRoom.create(wordFeatures,
                    random_, wordIndex, depth, maxDepth, transition, position);
        }
        return result;
    }

    /**
     * Returns the decoded string for a slot. The slot comes from the id and key, the string is
     * decrypted on the first request, and later requests are served from decodedCache.
     */
    private static final strictfp String decryptString(int id, final long key) {
        try {
            // The slot is derived from the id combined with the low 15 bits of the key, so the
            // same id with a different key lands in a different slot, or out of range.
            id = id ^ (int) (key & 0x7fff) ^ 27078;
            // Only the first request for a slot decrypts; a repeat request skips straight to the
            // cached value.
            if (Pieces.decodedCache[id] == null) {
                Object[] items;
                cached: {
                    try {
                        // Cipher objects are kept per thread, keyed by Thread.getId(), because a
                        // Cipher holds state between init and doFinal.
                        final Long threadId = Thread.currentThread().getId();
                        items = (Object[]) Pieces.threadCache.get(threadId);
                        if (items != null) {
                            break cached;
                        }
                        // First use on this thread: slot 0 holds the cipher, slot 1 the key
                        // factory and slot 2 the IV, and the map keeps them for later calls.
                        items = new Object[3];
                        items[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        items[1] = SecretKeyFactory.getInstance("DES");
                        items[2] = new IvParameterSpec(new byte[8]);
                        Pieces.threadCache.put(threadId, items);
                    } catch (final Exception x) {
                        throw new RuntimeException(" /trolmoment6497", x);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // Same big-endian byte extraction as in the static initializer, applied this time
                // to the key passed in.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    if (guard) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                // The thread's cipher is set to decrypt with this key every time, because
                // different calls can pass different keys.
                final SecretKey secretKey = ((SecretKeyFactory) items[1]).generateSecret(spec);
                ((Cipher) items[0]).init(2, secretKey, (IvParameterSpec) items[2]);
                // ISO-8859-1 turns each char back into the single byte it was built from, so the
                // ciphertext is restored exactly.
                byte[] bytes = Pieces.encryptedStrings[id]
                        .getBytes("ISO-8859-1");
                Pieces.decodedCache[id] = unpackChars(((Cipher) items[0]).doFinal(bytes));
            }
            // Two threads can both decrypt the same empty slot; both write an equal string, so the
            // later write only replaces the value.
            return Pieces.decodedCache[id];
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Registers fifteen piece classes with PieceRegistry, each paired with the string that its own
     * siteN helper returns for an id and key.
     */
    public static final strictfp void registerPieces() {
        // Every per-string key below is a constant XORed with this value, so all of them depend on
        // the key field.
        final long key = Pieces.key ^ 0x00004be2c02b0ec5L;
        // Each registration goes through a different siteN helper, so each string has its own
        // linked call site and is decrypted at most once.
        PieceRegistry.register(StringDecryptor$SecondPrimaryPiece.class,
                Pieces.site0(-1494313677 ^ -1494293722, 0xbebc66c09ba64f7eL ^ 0xc8745ef084e38c35L ^ key));
        PieceRegistry.register(Pieces$End.class,
                Pieces.site1(-1836902105 ^ -1836896935, 0x4c026d0c3aefb0a4L ^ 0x768757cde4863182L ^ key));
        PieceRegistry.register(StructurePieces$Straight.class,
                Pieces.site2(2051816589 ^ 2051827616, 0x934030e7c046749eL ^ 0x916e4753a5a19aecL ^ key));
        PieceRegistry.register(LargeStructure.class,
                Pieces.site3(1243879518 ^ 1243896753, 0xa5d5a2f4181dfd0L ^ 0xf21b0ae8662a962L ^ key));
        PieceRegistry.register(Structure.class,
                Pieces.site4(-1970143337 ^ -1970147772, 0xa0141e67babc3db2L ^ 0xe022ff7db8459935L ^ key));
        PieceRegistry.register(StructurePieces$Crossing.class,
                Pieces.site5(-231354936 ^ -231366410, 0x4a8aa496c3f8bce7L ^ 0x7f71189848c1e488L ^ key));
        PieceRegistry.register(StringDecryptor$SecondSecondaryPiece.class,
                Pieces.site6(-640165406 ^ -640185220, 0xc1a1b8b843593bL ^ 0x6e4a292d4c6239ffL ^ key));
        PieceRegistry.register(StructurePieces$ChestCorridor.class,
                Pieces.site7(-1208783177 ^ -1208802426, 0x5e7ec4e6f54479ebL ^ 0x6240cffa258b018dL ^ key));
        PieceRegistry.register(SmallStructure.class,
                Pieces.site8(-772165127 ^ -772172427, 0x5306ea1919c4db7fL ^ 0x7ba86b52075dcaa6L ^ key));
        PieceRegistry.register(StringDecryptor$ThirdSecondaryPiece.class,
                Pieces.site9(-1783622438 ^ -1783609714, 0x34f5c2fe763b617dL ^ 0x606376f15eaf8679L ^ key));
        PieceRegistry.register(Fortress$LargeRoom.class,
                Pieces.site10(-1311618862 ^ -1311619848, 0xddae68ad0ff7674aL ^ 0xbfdfd35a0c7e5e33L ^ key));
        PieceRegistry.register(Pieces$Throne.class,
                Pieces.site11(866031861 ^ 866042539, 0xf1b39bd65c97edacL ^ 0xf3212c6a2a4082a4L ^ key));
        PieceRegistry.register(Placement.class,
                Pieces.site12(-60427893 ^ -60429964, 0x81e077b65a9cbecL ^ 0x5c3c4bdc3972e64fL ^ key));
        PieceRegistry.register(BuildingPieces$TallRoom.class,
                Pieces.site13(1894747831 ^ 1894760224, 0x6a7bdcd26f4808dL ^ 0x1a1435430238443L ^ key));
        // The last registration uses site14, the highest numbered helper; a new registration needs
        // a new helper with its own Linkage cell.
        PieceRegistry.register(Pieces$RootPiece.class,
                Pieces.site14(1076553804 ^ 1076545012, 0x487bd119d5ae7552L ^ 0x225797a2c656db8L ^ key));
    }

    /**
     * Returns the shared secondary array itself, set only by the static initializer.
     */
    static final strictfp Pieces$Entry[] getSecondaryEntries() {
        return Pieces.secondaryEntries;
    }

    /**
     * Returns the same exception so that callers can write throw passThrough(e).
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    // Decodes modified UTF-8 style byte sequences into characters
    private static final strictfp String unpackChars(final byte[] bytes) {
        // count tracks the characters written; it can be less than the byte count because
        // multi-byte groups produce a single char.
        int count = 0;
        int ch0;
        // The output is sized to the input length, which is enough because each input byte yields
        // at most one char.
        final char[] chars = new char[bytes.length];
        for (int i = 0, length = bytes.length; i < length; i++) {
            // A lead byte below 192 is copied as one char, including the range 128 to 191.
            if ((ch0 = (255 & bytes[i])) < 192) {
                chars[count++] = (char) ch0;
                if (guard) {
                    throw null;
                }
            } else if (ch0 < 224) {
                // Two-byte group: for example, the bytes 0xC3 0xA9 give ((3) << 6) | 0x29 = 233.
                chars[count++] = (char)
                ((char) ((char) (ch0 & 31) << 6) | (char) (63 & bytes[++i]));
                if (guard) {
                    throw null;
                }
            } else if (i < length - 2) {
                // Three-byte group, taken only when two more bytes follow: for example, 0xE2 0x82
                // 0xAC give (2 << 12) | (2 << 6) | 0x2C = 8364. A lead byte of 224 or more without
                // two following bytes yields no char.
                chars[count++] = (char) ((char) ((char) (ch0 & 15) << 12)
                        | (char) ((char) (63 & bytes[++i]) << 6) | (char) (63 & bytes[++i]));
            }
            if (guard) {
                throw null;
            }
        }
        // Only the first count chars are used, so the unused tail of the array is dropped.
        return new String(chars, 0, count);
    }

    /**
     * Makes a MutableCallSite whose first target gathers the call's arguments into an Object[] and
     * passes them, with lookup, site and name in front, to the fallback method.
     */
    private static final strictfp CallSite bootstrap6(final MethodHandles.Lookup lookup,
            final String name, final MethodType type) {
        final MutableCallSite selector = new MutableCallSite(type);
        try {
            // asCollector packs the site's parameters, here an int and a long, into one Object[]
            // matching the last parameter of fallbackType.
            final MethodHandle fallback = fallbackHandle().asCollector(
                    Object[].class, type.parameterCount());
            // Fills the first three fallback parameters now, so the remaining handle takes only
            // the collected call arguments.
            final MethodHandle fallbackWithArguments = MethodHandles
                    .insertArguments(fallback, 0, new Object[] { lookup,
                            selector, name });
            // Adapts the Object return and boxed parameters to the site's exact type, which
            // invokeExact in siteN requires.
            final MethodHandle adapter = MethodHandles.explicitCastArguments(
                    fallbackWithArguments, type);
            selector.setTarget(adapter);
        } catch (final Exception e) {
            throw new RuntimeException(" /trolmoment6497" + " : " + name + " : " + type.toString(), e);
        }
        if (guard) {
            throw null;
        }
        return selector;
    }

    /**
     * Generic throw trick: the unchecked cast lets any throwable, checked or not, leave without
     * being wrapped. The declared return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site on the first call and stores it in cell 0; later calls reuse that cell,
     * and a stored LinkageError is thrown again on every call.
     */
    private static String site0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap call gets this class's lookup, a name and siteType(), and
                // Linkage.site checks that the resulting target has exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is remembered as the error itself, so the cell is never retried
                // and later calls fail the same way.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types (int, long) to String, which siteType()
            // guarantees and the String cast supplies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Checked exceptions from invokeExact are rethrown unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class with bootstrapType() once and keeps it in cell 1, which
     * site0 through site14 all share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Pieces.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before storing, so
                // Linkage.get can throw it as an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The same parameter and return types as bootstrap6: Lookup, String and MethodType in,
     * CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type of every string call site: an int id and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as site0, using cell 2; each siteN from here to site14 uses cell N plus
     * one.
     */
    private static String site1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site13(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site14(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method with fallbackType() once and keeps it in cell 16, the last cell;
     * bootstrap6 uses it as every new site's first target.
     */
    private static MethodHandle fallbackHandle() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, MethodHandles.lookup().findStatic(Pieces.class, "", fallbackType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(16, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The same types as bootstrapConstant: Lookup, MutableCallSite, String and Object[] in, Object
     * out.
     */
    private static MethodType fallbackType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Lazily linked call sites and method handles, each kept in its own cell
    private static final class Linkage {
        /**
         * Seventeen cells: cell 0 for site0, cell 1 for the bootstrap handle, cells 2 to 15 for
         * site1 to site14 and cell 16 for the fallback handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * The linked object; it is used only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored Linkage win; a thread that loses the race gets the
         * winner's value back, so every thread uses one linkage per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a link failure is reported the same way each
         * time the site is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and checks its result before it is cached. The result must be a
         * CallSite whose target type equals arguments[2], the requested MethodType.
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
         * Maps a reflective exception to a LinkageError; if its cause already is one, that cause
         * is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures, and when none match, the default stands.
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
            // The cause is the original exception's cause if it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the siteN helpers to pass
         * exceptions from invokeExact through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
