/*
 * Lays out a structure one piece at a time. pick passes through tryPick, which enforces depth and
 * distance limits; pickRule then draws a piece type from activeEntries by weight, and pickRuleFor
 * calls that type's factory. Each piece built is added to both the caller's list and the start
 * piece's results. The weighted table, the per-entry counters and the pending type are static
 * state shared by all callers, and activeEntries stays null until reset runs, so reset or
 * ensureLoaded must come before the first pick. Class initialization derives a DES key from seed,
 * decodes the string table and builds the weight table, while registerRules gets one string per
 * piece class through lazily linked call sites that decrypt on first use.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.StructurePiece;
import game.Direction;
import __.BoundingBox;
import __.RoomPiece;
import __.RoomFactory;
import game.StructurePieces$Tower;
import __.HollowRoomRule;
import __.SolidRoomRule;

public final class StructurePieces {
    /**
     * Every piece type with its weight, limit and counter, built once in the static initializer;
     * reset copies it into activeEntries in this order.
     */
    private static transient StructurePieces$PieceWeight[] entries;

    /**
     * Entries still eligible for drawing: null until reset first runs, rebuilt by reset, and
     * shrunk by pickRule when an entry stops being available.
     */
    private static transient List activeEntries;

    // Guard flag: once set, every guarded step aborts with a NullPointerException.
    public static transient boolean halted;

    /**
     * Base value computed at class load; the string-table key in the static initializer and the
     * key mixed in by registerRules are both derived from it by XOR with constants.
     */
    private static transient long seed = Bootstrap2.combine(0x36c6d304f79cfd83L ^ 0x23146712a5fdca68L,
            0x460d2e1c368de401L ^ 0x69b18334a29aca58L, MethodHandles.lookup().lookupClass())
            .update(0x8062e009d91e66ccL ^ 0x8062b53aab5380ddL);

    /**
     * Single instance created in the static initializer and returned unchanged by every selector
     * accessor below.
     */
    private static transient StructurePieces$SharedState shared;

    /**
     * Encrypted strings by index, filled by the static initializer; decryptString reads entry i
     * and never writes here.
     */
    private static transient String[] strings;

    /**
     * Piece type to try once before the weighted draw; pickRule clears it after that single
     * attempt whether or not a piece came out, and reset clears it too.
     */
    private static transient Class pendingClass;

    /**
     * Decrypted text per index, filled lazily by decryptString; once an index holds text, later
     * calls return it without touching the cipher.
     */
    private static transient String[] decodedCache;

    /**
     * Sum of weights over activeEntries, recomputed by checkAvailable at the start of each
     * pickRule; it counts every active entry whether or not its count has reached its limit.
     */
    static transient int totalWeight;

    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and eight-byte IV, so a Cipher,
     * which keeps state between init and doFinal, is not shared between threads.
     */
    private static transient Map threadCiphers = new HashMap<>(13);

    /**
     * Chooses and builds the next piece: the pending type gets the first try, then up to five
     * weighted draws over activeEntries, then a fallback through EncryptedStrings.createFrom;
     * returns null when nothing fits or no entry has room.
     */
    private static final strictfp StructurePieces$Piece pickRule(StructurePieces$Start tempEntry,
                                                                List currentRules, Random random,
                                                                int weight, int height, int density,
                                                                Direction condition, int depth) {
        // checkAvailable also refreshes totalWeight, which the draws below rely on; when no active
        // entry has room left, no piece is made at all.
        if (!checkAvailable()) return null;

        // One attempt consumes the pending type; if its factory returns null, the weighted draw
        // still runs.
        if (pendingClass != null) {
            StructurePieces$Piece dropped =
                    pickRuleFor(pendingClass, currentRules, random, weight, height, density, condition, depth);
            pendingClass = null;
            if (dropped != null) return dropped;
        }
        if (halted) throw null;

        // up to five weighted draws over the remaining entries
        for (int i = 0; i < 5; i++) {
            // rn falls in [0, totalWeight); each of the five passes draws a fresh number and walks
            // the list from the start.
            int rn = random.nextInt(totalWeight);
            Iterator iterator = activeEntries.iterator();
            if (halted) throw null;
            while (iterator.hasNext()) {
                StructurePieces$PieceWeight entry = (StructurePieces$PieceWeight) iterator.next();
                // Subtracting weights in list order picks the first entry whose running total
                // exceeds rn. With weights 40, 5 and 20 (total 65) and rn 42, rn goes 42 to 2 to
                // -3, so the second entry is chosen.
                if ((rn -= entry.weight) < 0) {
                    // When accepts(depth) returns true, this draw ends here without a piece and
                    // the outer loop tries a new number.
                    if (entry.accepts(depth)) break;
                    if (halted) throw null;
                    // Landing on the entry that produced the previous piece also ends the draw, so
                    // this loop never gives one entry two pieces in a row.
                    if (entry == tempEntry.target) {
                        if (halted) throw null;
                        break;
                    }
                    // If the factory returns null, rn is already negative and stays negative, so
                    // the while loop goes on to try each later entry in turn.
                    StructurePieces$Piece dropped =
                            pickRuleFor(entry.target, currentRules, random, weight, height, density, condition, depth);
                    if (dropped != null) {
                        // The count is raised and the entry recorded as last before isAvailable is
                        // asked, so that check sees the new count.
                        entry.count += 1;
                        tempEntry.target = entry;
                        if (entry.isAvailable()) return dropped;
                        // The list is changed while its iterator is open only just before
                        // returning, so the iterator is never advanced after the removal.
                        activeEntries.remove(entry);
                        if (halted) throw null;
                        return dropped;
                    }
                }
            }
        }

        // After five draws without a piece, createFrom proposes bounds; a piece is built only when
        // bounds come back and their minY is above 1.
        BoundingBox lastOption = EncryptedStrings.createFrom(currentRules, random, weight, height, density, condition);

        if ((lastOption != null) && (lastOption.minY > 1)) {
            if (halted) throw null;
            return new EncryptedStrings(depth, random, lastOption, condition);
        } else {
            return null;
        }
    }

    /**
     * Starts a new layout: every entry's counter returns to zero, activeEntries becomes a fresh
     * list holding all entries in table order, and any pending type is dropped.
     */
    public static final strictfp void reset() {
        StructurePieces.activeEntries = Lists.newArrayList();
        if (halted) throw null;
        for (StructurePieces$PieceWeight entry : entries) {
            entry.count = 0;
            StructurePieces.activeEntries.add(entry);
        }
        pendingClass = null;
    }

    /**
     * Recomputes totalWeight and reports whether at least one active entry has a positive limit
     * and a count below it; entries with limit 0 never make this true.
     */
    private static final strictfp boolean checkAvailable() {
        boolean flag = false;
        totalWeight = 0;
        Iterator iterator = activeEntries.iterator();
        if (halted) throw null;
        while (iterator.hasNext()) {
            StructurePieces$PieceWeight entry = (StructurePieces$PieceWeight) iterator.next();
            // For example, limit 5 with count 4 still has room, while count 5 or limit 0 does not.
            if ((entry.limit > 0) && (entry.count < entry.limit)) {
                if (halted) throw null;
                flag = true;
            }
            totalWeight += entry.weight;
        }
        return flag;
    }

    /**
     * Applies the layout limits, builds one piece through pickRule and records it; returns null
     * when a limit is hit or no piece fits.
     */
    private static final strictfp StructurePiece tryPick(StructurePieces$Start tempEntry,
                                                       List currentRules, Random random, int weight,
                                                       int height, int density, Direction condition, int depth) {
        // Depth cap: at depth 51 or more it returns before any random number is drawn, so Random's
        // sequence is left untouched.
        if (depth > 50) return null;
        // Horizontal range check against the start's minX and minZ: with a start minX of 100,
        // weight 220 gives 120, which exceeds 112 and returns null; 212 gives exactly 112 and
        // passes.
        if ((Math.abs(weight - tempEntry.getBounds().minX) > 112)
                || (Math.abs(density - tempEntry.getBounds().minZ) > 112)) return null;
        if (halted) throw null;
        // The child is built one level deeper, so depth counts the steps from the start piece.
        StructurePieces$Piece rule =
                pickRule(tempEntry, currentRules, random, weight, height, density, condition, depth + 1);
        if (rule == null) return null;
        // The piece goes into the caller's list, which later factories receive as currentRules,
        // and into the start's results.
        currentRules.add(rule);
        tempEntry.results.add(rule);
        if (halted) throw null;
        return rule;
    }

    /**
     * Stores a type for the next pickRule call to try first; that one call consumes it.
     */
    static final strictfp void setPendingClass(Class clazz) {
        pendingClass = clazz;
    }

    // The stronghold pieces and start call setPendingClass and reset under these names.
    static final strictfp void setNextPieceType(Class clazz) {
        setPendingClass(clazz);
    }

    /**
     * Does the same work as reset.
     */
    public static final strictfp void ensureLoaded() {
        reset();
    }

    /**
     * Entry point for child pieces; forwards unchanged to tryPick, which applies the depth and
     * distance limits.
     */
    static final strictfp StructurePiece pick(StructurePieces$Start tempEntry,
                                            List currentRules, Random random, int weight, int height,
                                            int density, Direction condition, int depth) {
        return tryPick(tempEntry, currentRules, random, weight, height, density, condition, depth);
    }

    /**
     * Turns decrypted bytes into chars with the UTF-8 lead-byte layout, one char per sequence,
     * with no check of continuation bytes.
     */
    private static final strictfp String bytesToString(byte[] decrypted) {
        int i = 0;
        char[] r = new char[decrypted.length];

        int c;
        for (int j = 0, decryptedLength = decrypted.length; j < decryptedLength; j++) {
            if (halted) throw null;
            // Bytes below 0xC0, including lone bytes from 0x80 to 0xBF, become one char each.
            if ((c = decrypted[j] & 0xFF) < 0xC0) {
                r[i++] = (char) c;
                continue;
            }
            if (c < 224) {
                // Two-byte form: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                r[i++] = (char) ((c & 0x1F) << 6 | (decrypted[++j] & 0x3F));
                continue;
            }
            // Three-byte form, decoded only when two more bytes follow; E2 82 AC gives 0x2000 |
            // 0x80 | 0x2C = 0x20AC. A lead byte without two following bytes is dropped.
            if (j < decrypted.length - 2) {
                r[i++] = (char) ((c & 0xF) << 12 | ((decrypted[++j] & 0x3F) << 6)
                        | (decrypted[++j] & 0x3F));
            }
        }

        // Multi-byte sequences shrink the output, so only the filled prefix up to i is used.
        return new String(r, 0, i);
    }

    /**
     * Returns the instance created during class initialization; stones, stoneSelector and
     * blockSelector return the same object.
     */
    static final strictfp StructurePieces$SharedState getShared() {
        return shared;
    }

    // The stronghold pieces ask for the shared stone selector under these names.
    static final strictfp StructurePieces$SharedState stones() {
        return shared;
    }

    public static final strictfp StructurePieces$SharedState stoneSelector() {
        return shared;
    }

    public static final strictfp StructurePieces$SharedState blockSelector() {
        return shared;
    }

    /**
     * Hands each piece class to PieceRegistry.bootstrap together with a string from its own call
     * site; every siteN call gets an encoded index and a key mixed with key, so the strings depend
     * on seed.
     */
    public static final strictfp void registerRules() {
        long key = seed ^ (0x145d1893e44da48fL ^ 0x145d12b158ca1285L);
        PieceRegistry.bootstrap(RoomPiece.class,
                site0(1574392472 ^ 1574384148, 0xcde8de59c01d7277L ^ 0xe7369ace36f37351L ^ key));
        PieceRegistry.bootstrap(EncryptedStrings.class,
                site1(-822364334 ^ -822350180, 0xbb162f0415f64f90L ^ 0xa6889c892baff7f5L ^ key));
        PieceRegistry.bootstrap(StructurePieces$Tower.class,
                site2(1839447577 ^ 1839452412, 0x49568d9c08a8506bL ^ 0x40b3aa7079a1df2fL ^ key));
        PieceRegistry.bootstrap(DungeonPieces$Turn.class,
                site3(-817124930 ^ -817126712, 0x48ecbef49a26a020L ^ 0x3d91d35088c84afaL ^ key));
        PieceRegistry.bootstrap(StructurePieces$Smithy.class,
                site4(795919388 ^ 795914969, 0x35be5be6b02c0ddaL ^ 0x3aee517a911ab2L ^ key));
        PieceRegistry.bootstrap(StructurePieces$Farm.class,
                site5(-1619161526 ^ -1619146383, 0xbe17fa24e29ccca5L ^ 0x84448a4f8c306a3cL ^ key));
        PieceRegistry.bootstrap(DungeonPieces$CellRoom.class,
                site6(-2114000947 ^ -2114018763, 0xa824fe9d22b5c6c9L ^ 0xc4c8669bbaace291L ^ key));
        PieceRegistry.bootstrap(DungeonPieces$Turn.class,
                site7(1269826108 ^ 1269832378, 0x1f8dfbf39feab4a0L ^ 0x20c76817000e4d81L ^ key));
        PieceRegistry.bootstrap(StructurePieces$Field.class,
                site8(1441850089 ^ 1441826968, 0xfa9538801661e189L ^ 0xacc36395ca586a50L ^ key));
        PieceRegistry.bootstrap(StructurePieces$Staircase.class,
                site9(-373018635 ^ -373020594, 0x541c8c64c98d0f45L ^ 0x41a42ba4a5ebe95dL ^ key));
        PieceRegistry.bootstrap(StructurePieces$Start.class,
                site10(470210661 ^ 470191817, 0xa1cd2566f3c4a569L ^ 0xb111dcad6871126bL ^ key));
        PieceRegistry.bootstrap(StructurePieces$Cottage.class,
                site11(-979104961 ^ -979105632, 0x62933515fd30d85eL ^ 0x445af9233e5bba68L ^ key));
        PieceRegistry.bootstrap(RoomFactory.class,
                site12(1180349388 ^ 1180353396, 0x48cbf7266cb84357L ^ 0x6c8561ceb683d240L ^ key));
    }

    /**
     * Builds one piece of the requested type by calling that type's factory; the type is matched
     * by Class identity, so a subclass of a listed type gets no piece, and null comes back when no
     * branch matches or the factory declines.
     */
    private static final strictfp StructurePieces$Piece pickRuleFor(Class clazz,
                                                                   List currentRules, Random random,
                                                                   int weight, int height, int density,
                                                                   Direction condition, int depth) {
        StructurePieces$Piece rule = null;

        // Which set of branches applies depends on whether FlowState.current() is null.
        if (FlowState.current() == null) {
            if (clazz == StructurePieces$Cottage.class) {
                if (halted) throw null;
                rule = StructurePieces$Cottage.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == DungeonPieces$CellRoom.class) {
                if (halted) throw null;
                rule = DungeonPieces$CellRoom.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == DungeonPieces$Turn.class) {
                if (halted) throw null;
                rule = DungeonPieces$Turn.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == DungeonPieces$Turn.class) {
                if (halted) throw null;
                rule = DungeonPieces$Turn.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == StructurePieces$Field.class) {
                if (halted) throw null;
                rule = StructurePieces$Field.pick(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == RoomFactory.class) {
                if (halted) throw null;
                rule = RoomFactory.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == StructurePieces$Staircase.class) {
                if (halted) throw null;
                rule = StructurePieces$Staircase.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == StructurePieces$Tower.class) {
                if (halted) throw null;
                rule = StructurePieces$Tower.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == RoomPiece.class) {
                if (halted) throw null;
                rule = RoomPiece.create(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == StructurePieces$Smithy.class) {
                if (halted) throw null;
                rule = StructurePieces$Smithy.pick(currentRules, random, weight, height, density,
                        condition, depth);
                if (halted) throw null;
                if (true) return rule;
            }
            if (clazz == StructurePieces$Farm.class) {
                rule = StructurePieces$Farm.pick(currentRules, random, weight, height, density,
                        condition, depth);
            }
        } else if (clazz == StructurePieces$Cottage.class) {
            // with flags present only the first type is matched, and it yields the last type's piece
            rule = StructurePieces$Farm.pick(currentRules, random, weight, height, density,
                    condition, depth);
        }
        return rule;
    }

    /**
     * Reads the pending type without clearing it; only pickRule and reset clear it.
     */
    static final strictfp Class getPendingClass() {
        return pendingClass;
    }

    // Decodes the two encrypted string blobs into the string table, then builds the weighted piece table.
    static {
        try {
            // The table key is seed XOR a fixed constant, taken before any string can be decoded.
            long key = seed ^ (0x84985c78f2087eddL ^ 0x84982b30cf048285L);
            Cipher decrypter = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] raw = new byte[8];
            // Key bytes are taken highest first: a key of 0x0102030405060708 gives the bytes 01
            // through 08 in order.
            raw[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                raw[j] = (byte) (key << j * 8 >>> 56);
                if (halted) throw null;
            }

            // DESKeySpec uses the first eight bytes, and DES ignores the low bit of each byte as
            // parity.
            DESKeySpec dks = new DESKeySpec(raw);

            SecretKey skey = skeyFactory.generateSecret(dks);

            // doFinal returns the cipher to this initialized state, so every chunk is decrypted
            // from the same IV.
            decrypter.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[8]));

            // Room for 13 decoded chunks, the same size as decodedCache.
            String[] decrypted = new String[13];
            int count = 0;
            String all = "";
            int length = all.length();
            int index = 16;
            int i = -1;
            boolean secondBlob = false;
            while (true) {
                i++;
                // Chunk layout: the first chunk is 16 chars; after each chunk one char holds the
                // next chunk's length, which the i++ at the top of the loop then skips.
                String substr = all.substring(i, i + index);
                if (halted) throw null;
                // ISO-8859-1 maps each char back to exactly one byte, so the chunk text becomes
                // the ciphertext bytes; intern makes equal decoded strings share one instance.
                decrypted[count++] = bytesToString(decrypter.doFinal(substr.getBytes("ISO-8859-1"))).intern();
                if ((i += index) < length) {
                    index = all.charAt(i);
                    if (halted) throw null;
                    continue;
                }
                // After the first blob ends, the loop runs once more over the second blob, and the
                // end of that one stops it.
                if (secondBlob) break;
                all = "";
                length = all.length();
                index = 16;
                i = -1;
                secondBlob = true;
            }

            strings = decrypted;

            // Sized like strings so decryptString can index both with the same i.
            decodedCache = new String[13];
            if (halted) throw null;

            // Eleven entries; reset copies them into activeEntries in this order, which is the
            // order the weighted walk follows.
            StructurePieces$PieceWeight[] table = new StructurePieces$PieceWeight[11];
            table[0] = new StructurePieces$PieceWeight(StructurePieces$Cottage.class, 40, 0);
            table[1] = new StructurePieces$PieceWeight(DungeonPieces$CellRoom.class, 5, 5);
            table[2] = new StructurePieces$PieceWeight(DungeonPieces$Turn.class, 20, 0);
            table[3] = new StructurePieces$PieceWeight(DungeonPieces$Turn.class, 20, 0);
            table[4] = new StructurePieces$PieceWeight(StructurePieces$Field.class, 10, 6);
            table[5] = new StructurePieces$PieceWeight(RoomFactory.class, 5, 5);
            table[6] = new StructurePieces$PieceWeight(StructurePieces$Staircase.class, 5, 5);
            table[7] = new StructurePieces$PieceWeight(StructurePieces$Tower.class, 5, 4);
            table[8] = new StructurePieces$PieceWeight(RoomPiece.class, 5, 4);
            table[9] = new SolidRoomRule(StructurePieces$Smithy.class, 10, 2);
            table[10] = new HollowRoomRule(StructurePieces$Farm.class, 20, 1);
            entries = table;

            shared = new StructurePieces$SharedState();
        } catch (Throwable t) {
            // Any failure leaves through rethrow unwrapped; the JVM then reports a non-Error
            // throwable from a static initializer as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * First-call target of a string site: p holds the site's int and long arguments, which are
     * decrypted into one string.
     */
    private static final strictfp Object bootstrapString(MethodHandles.Lookup l, MutableCallSite c, String m,
                                                        Object[] p) {
        String v = decryptString(((Integer) p[0]).intValue(), ((Long) p[1]).longValue());
        MethodHandle m0 = MethodHandles.constant(String.class, v);
        // Swapping in a constant that ignores the int and long arguments lets later calls at this
        // site skip decryption.
        c.setTarget(MethodHandles.dropArguments(m0, 0, new Class[]{int.class, long.class}));
        return v;
    }

    /**
     * Returns the string at an encoded index, decrypting it with a DES key built from seed on the
     * first request and from decodedCache afterwards.
     */
    private static final strictfp String decryptString(int i, long seed) {
        try {
            // The encoded index is undone with the low 15 bits of seed and a fixed constant; the
            // result must fall in 0..12 for the array reads.
            i ^= (int) (seed & 0x7FFF) ^ 1613;
            if (decodedCache[i] == null) {
                Object[] v;
                boolean created = false;
                try {
                    // getId is boxed to Long so the lookup matches the keys stored by put below.
                    Long threadId = Thread.currentThread().getId();
                    v = (Object[]) threadCiphers.get(threadId);
                    if (v == null) {
                        v = new Object[3];
                        v[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        v[1] = SecretKeyFactory.getInstance("DES");
                        v[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, v);
                        created = true;
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment3204", e);
                }
                if (created && halted) throw null;

                byte[] arr = new byte[8];
                // Key bytes come from seed, highest byte first, the same way as in the static
                // initializer.
                arr[0] = (byte) (seed >>> 56);
                for (int j = 1; j < 8; j++) {
                    arr[j] = (byte) (seed << j * 8 >>> 56);
                    if (halted) throw null;
                }

                DESKeySpec dks = new DESKeySpec(arr);

                SecretKey skey = ((SecretKeyFactory) v[1]).generateSecret(dks);

                ((Cipher) v[0]).init(Cipher.DECRYPT_MODE, skey, (IvParameterSpec) v[2]);

                // init runs on every cache miss because the key depends on seed; the thread's
                // Cipher is reused across different keys.
                decodedCache[i] = bytesToString(((Cipher) v[0]).doFinal(strings[i].getBytes("ISO-8859-1")));
            }

            return decodedCache[i];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, propagate unchanged; the
     * RuntimeException return type lets callers write throw rethrow(t) so the path ends there for
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links a string site: the first call goes through the handle from handle0 with lookup, site
     * and name bound in front, which then swaps the target.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup l, String m, MethodType t) {
        MutableCallSite c = new MutableCallSite(t);
        try {
            // asCollector packs all of t's arguments into one Object[], insertArguments binds l, c
            // and m to match type0, and explicitCastArguments fits the Object result to t's return
            // type.
            MethodHandle m0 = handle0().asCollector(Object[].class, t.parameterCount());
            c.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(m0, 0, new Object[]{l, c, m}), t));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment3204" + " : " + m + " : " + t.toString(), e);
        }
        if (halted) throw null;

        return c;
    }

    /**
     * Resolves, once, a static method of this class with type0's shape, the shape bootstrapString
     * has; the handle or the lookup failure is kept in cell 0, and get() replays it on every call.
     */
    private static MethodHandle handle0() {
        CallSiteLinkage z = CallSiteLinkage.cells.get(0);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(0, MethodHandles.lookup()
                        .findStatic(StructurePieces.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                z = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(0, null, e);
            }
        }
        return (MethodHandle) z.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    /**
     * Same as handle0 but kept in cell 2, for a method with type1's shape, the shape bootstrap
     * has.
     */
    private static MethodHandle handle1() {
        CallSiteLinkage z = CallSiteLinkage.cells.get(2);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(2, MethodHandles.lookup()
                        .findStatic(StructurePieces.class, "", type1()), null);
            } catch (ReflectiveOperationException e) {
                z = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) z.get();
    }

    private static MethodType type1() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * (int, long) returning String: the type each site is linked with, and the exact type that
     * invokeExact in siteN must match or it throws WrongMethodTypeException.
     */
    private static MethodType type2() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Links its call site once, in cell 1, by running the bootstrap from handle1 with type2, then
     * invokes the current target; after bootstrapString swaps that target, later calls return the
     * stored string. site1 to site12 repeat this with cells 3 to 14.
     */
    private static String site0(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(1);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(1, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(1, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            // pass rethrows unchanged, so checked throwables from invokeExact escape without
            // wrapping.
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site1(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(3);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(3, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site2(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(4);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(4, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site3(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(5);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(5, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site4(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(6);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(6, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site5(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(7);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(7, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site6(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(8);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(8, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site7(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(9);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(9, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site8(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(10);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(10, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site9(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(11);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(11, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site10(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(12);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(12, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    private static String site11(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(13);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(13, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    /**
     * Last string site, in cell 14, the final slot of the 15 in cells.
     */
    private static String site12(int arg0, long arg1) {
        CallSiteLinkage z = CallSiteLinkage.cells.get(14);
        if (z == null) {
            try {
                z = CallSiteLinkage.keep(14, CallSiteLinkage
                        .site(handle1(), MethodHandles.lookup(), "", type2()), null);
            } catch (LinkageError e) {
                z = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) z.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteLinkage.<RuntimeException>pass(e);
        }
    }

    /**
     * Holds one lazily computed value or the LinkageError from computing it, so a failed link
     * fails the same way on every later call.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 0 holds handle0, cell 2 handle1, cell 1 site0's call site, and cells 3 to 14 those
         * of site1 to site12.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result when threads race, and every caller returns
         * the stored one, so all threads share a single linkage per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, or returns the value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and checks that it returned a CallSite whose
         * target type equals the requested type in args[2]; Errors pass through, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                Object site = bootstrapper.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2
                        || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError, reusing a cause
         * that already is one; other failures default to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow, typed by the caller so any throwable escapes
         * from siteN.
         */
        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E) t;
        }
    }
}
