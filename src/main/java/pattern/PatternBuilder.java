/*
 * Collects rows of equal-sized string arrays, records every character the rows use, and lets
 * callers bind characters to Guava predicates with put; build then turns the rows into a
 * three-dimensional predicate array wrapped in a PredicateGrid. A builder comes from create, takes
 * addRow and put calls in any order, and finishes with build, which first runs verifyMapped and
 * fails while any recorded character still has a null predicate. Error message texts come from a
 * DES-encrypted string table that the static initializer loads. They are resolved lazily through
 * method-handle call sites, which are cached per slot in Linkage cells. When FlowState.current()
 * is non-null, addRow skips most of its checks.
 */
package pattern;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class PatternBuilder
{
    /**
     * Each added String[] in insertion order; a row's position in this list becomes the first
     * index of the built predicate array.
     */
    private transient List rows = Lists.newArrayList();

    /**
     * Maps a character to its predicate; a null value marks a character seen in a row but not yet
     * bound, which verifyMapped rejects.
     */
    private transient Map charPredicates = Maps.newHashMap();

    /**
     * Length of the first accepted row array, set once while rows is empty; every later row must
     * have this many strings.
     */
    private transient int rowWidth;

    /**
     * Length of the first string of the first accepted row; every string in every later row must
     * have exactly this length.
     */
    private transient int cellLength;

    /**
     * Comma joiner created at the end of the static initializer; verifyMapped uses it to list the
     * unbound characters in its message.
     */
    private static transient Joiner joiner;

    /**
     * Ciphertext table filled by the static initializer; decryptString selects an entry by its
     * derived index.
     */
    private static transient String[] encodedStrings;

    /**
     * Plaintext per table index, filled lazily by decryptString so each entry is decrypted at most
     * once per slot.
     */
    private static transient String[] decodedCache;

    /**
     * Per thread id, an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec,
     * created on first use by decryptString.
     */
    private static transient Map threadCiphers;

    /**
     * Class-wide seed produced by Bootstrap2 from constants and this class; the static initializer
     * and several methods XOR it with constants to derive keys.
     */
    private static transient long seed = Bootstrap2.combine(0x3fc1763822a99027L ^ 0xfe98077ae3a6ff04L,
                                                           0xc462314e2e3dc796L ^ 0xfd740d8fa178503fL,
                                                           MethodHandles.lookup()
                                                            .lookupClass()).update(0x3f44d3baba99517cL ^ 0x3f4451e275e293f1L);

    /**
     * Public static switch; whenever it is true, the many checks on it throw a
     * NullPointerException through throw null.
     */
    public static transient boolean debugFlag;

    // Decrypts the string table that decryptString reads from.
    static {
        try {
            // Created before anything else in the initializer because decryptString reads it on
            // every cache miss.
            threadCiphers = new HashMap<>((int) ((long) -1882037979 ^ -1882037976));
            // Long from which the DES key bytes below are sliced.
            long key = seed ^ (0xdfe781f09a73e727L ^ 0xdfe79b841350e11bL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 416769672 ^ 416769674);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Each key byte takes a different slice of key: the first byte by an unsigned right
            // shift, each later byte by shifting left in proportion to its index and then right
            // again.
            byte[] keyBytes = new byte[(int) ((long) -255366850 ^ -255366858)];
            keyBytes[(int) ((long) 604778829 ^ 604778829)] = (byte) (int) (key >>> (int) ((long) -1216665782 ^ -1216665742));
            int keyIndex = (int) ((long) 509735028 ^ 509735029);
            while (keyIndex < (int) ((long) -1642749783 ^ -1642749791)) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) 2047462041 ^ 2047462033)
                        >>> (int) ((long) -795629199 ^ -795629239));
                keyIndex++;
                if (debugFlag) {
                    throw null;
                }
            }
            // The same key, the mode chosen above and an IV of zero bytes serve every chunk
            // decrypted in this initializer.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -123495317 ^ -123495325)]));
            String[] decoded = new String[(int) ((long) 862358928 ^ 862358935)];
            int count = (int) ((long) -1860792735 ^ -1860792735);
            String data = "";
            int length = ""
                    .length();
            // The data is read as chunks: the first chunk's length is set here, and each later
            // chunk is preceded by one char that gives its length.
            int chunkLength = (int) ((long) 1334793551 ^ 1334793535);
            int offset = (int) ((long) 496244550 ^ -496244551);
            outer: while (true) {
                // Pre-increment skips the length char that the previous step left offset pointing
                // at, so substring starts on the chunk itself.
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = (int) ((long) 1637557415 ^ -1637557416);
                if (debugFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to one byte; the decrypted bytes are decoded by
                    // bytesToString and interned before they are stored.
                    String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // stage picks what happens after a chunk: the default branch moves on to a
                    // second data segment when the first ends, and case 0 publishes the finished
                    // table when the last segment ends.
                    switch (stage) {
                        case 0:
                            decoded[count++] = value;
                            // Advancing by the chunk length leaves offset on the next length char;
                            // reading it here sets the next chunk's size.
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (debugFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing the table, the empty cache and the joiner together makes
                            // decryptString and verifyMapped usable only after the whole table has
                            // been decoded.
                            encodedStrings = decoded;
                            decodedCache = new String[(int) ((long) -757905737 ^ -757905744)];
                            if (debugFlag) {
                                throw null;
                            }
                            joiner = Joiner.on(",");
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (debugFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // The first segment is exhausted, so length, chunkLength and offset
                            // are reset for the second segment, and stage becomes 0 below so that
                            // its end publishes the table.
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) 18935594 ^ 18935570);
                            offset = (int) ((long) 2131185767 ^ -2131185768);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = (int) ((long) 755588283 ^ 755588283);
                } while (!debugFlag);
                throw null;
            }
        }
        catch (Throwable $ex) {
            // Lets checked exceptions from the cipher calls leave the static block; the JVM then
            // reports class initialization as failed.
            throw rethrow($ex);
        }
    }

    /**
     * Returns its argument unchanged; the catch blocks that call it rethrow the same exception.
     */
    static private final strictfp IllegalArgumentException unwrap(final IllegalArgumentException $e) {
        return $e;
    }

    // Decodes modified UTF-8 style bytes (one to three bytes per char).
    static private final strictfp String bytesToString(final byte[] $bytes) {
        int $j = (int) ((long) -1829617238 ^ -1829617238);
        int length;
        // Every char takes at least one byte, so the byte count is an upper bound for the output;
        // $j counts the chars actually written.
        char[] $chars = new char[length = $bytes.length];
        int $i = (int) ((long) 1071580026 ^ 1071580026);
        while ($i < length) {
            int $b;
            // The masked value is the byte read as unsigned; below the first threshold it is a
            // one-byte char copied directly.
            if (($b = (int) ((long) -832493607 ^ -832493786) & $bytes[$i]) < (int) ((long) 1745338432 ^ 1745338496)) {
                $chars[$j++] = (char) $b;
                if (debugFlag) {
                    throw null;
                }
            }
            else if ($b < (int) ((long) -1787413700 ^ -1787413540)) {
                // Two-byte form: the low bits of the lead byte are shifted up and ORed with the
                // low bits of the following byte, consuming both.
                char first = (char) ((char) ($b & (int) ((long) 544209781 ^ 544209770))
                        << (int) ((long) -1993702653 ^ -1993702651));
                $i++;
                char second = (char) (first | (char) ($bytes[$i] & (int) ((long) -1848837876 ^ -1848837837)));
                $chars[$j++] = second;
                if (debugFlag) {
                    throw null;
                }
            }
            else if ($i < length - (int) ((long) 1390704491 ^ 1390704489)) {
                char first = (char) ((char) ($b & (int) ((long) 560194300 ^ 560194291))
                        << (int) ((long) -1092346793 ^ -1092346789));
                $i++;
                char second = (char) (first | (char) ($bytes[$i] & (int) ((long) -1670421136 ^ -1670421169))
                        << (int) ((long) 1350998070 ^ 1350998064));
                $i++;
                char third = (char) (second | (char) ($bytes[$i] & (int) ((long) -1968074395 ^ -1968074406)));
                $chars[$j++] = third;
            }
            $i++;
            if (debugFlag) {
                throw null;
            }
        }
        // Only the first $j slots hold decoded chars; the rest of the array is unused.
        return new String($chars, (int) ((long) 1899146389 ^ 1899146389), $j);
    }

    // Resolves the string once and replaces the call site target with a constant.
    static private final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
                                                           final MutableCallSite $c,
                                                           final String name,
                                                           final Object $args[]) {
        // The call-site arguments arrive boxed in $args as an Integer key and a Long seed, the
        // same pair decryptString takes.
        String $s =
            decryptString(((Integer)$args[(int) ((long) 594871038 ^ 594871038)]).intValue(),
                          ((Long)$args[(int) ((long) -726358527 ^ -726358528)]).longValue());
        MethodHandle $m = MethodHandles.constant(String.class, $s);
        Class cargs[] =
            new Class[(int) ((long) 1478499960 ^ 1478499962)];
        cargs[(int) ((long) 1351964554 ^ 1351964554)] = int.class;
        cargs[(int) ((long) 1757899433 ^ 1757899432)] = long.class;
        // Dropping the leading int and long parameters makes the constant handle fit the (int,
        // long) String call-site type, so later calls return $s without decrypting again.
        $m = MethodHandles.dropArguments($m,
                                         (int) ((long) 331339190 ^ 331339190),
                                         cargs);
        $c.setTarget($m);
        // Only the first call through a call site reaches this method; it returns the string
        // directly, as the new target has not been invoked yet.
        return $s;
    }

    /**
     * Verifies every character is bound, then fills predicates[layer][row][column] with the
     * predicate for rows.get(layer)[row].charAt(column).
     */
    final private strictfp Predicate[][][] buildPredicates() {
        // Runs before allocation so an unbound character fails with IllegalStateException before
        // any array is built.
        verifyMapped();
        // Dimensions come from the row count and the fixed sizes; for example, three rows of
        // {"ab","cd"} give a 3 by 2 by 2 array, and with no rows the first dimension is zero.
        Predicate[][][] predicates =
            (Predicate[][][])Array.newInstance(Predicate.class,
                                               rows.size(), rowWidth,
                                               cellLength);
        int layer = (int) ((long) 692409727 ^ 692409727);
        if (debugFlag) {
            throw null;
        }
        try {
            while (layer < rows.size()) {
                if (debugFlag) {
                    throw null;
                }
                for (int row = (int) ((long) 1841758608 ^ 1841758608); row < rowWidth; row++) {
                    if (debugFlag) {
                        throw null;
                    }
                    for (int column =
                             (int) ((long) -1542438979 ^ -1542438979); column <
                             cellLength; column++) {
                        // The char is boxed to a Character key; because addRow records every
                        // character it checks, the lookup finds a key for each cell, and
                        // verifyMapped has already made its value non-null.
                        predicates[layer][row][column] =
                                (Predicate)charPredicates.get(((String[])rows.get(layer))[row].charAt(column));
                    }
                    if (debugFlag) {
                        throw null;
                    }
                }
                layer++;
                if (debugFlag) {
                    throw null;
                }
            }
        }
        catch (IllegalArgumentException $e) {
            throw unwrap($e);
        }
        return predicates;
    }

    // Fails when a character used in a row has no predicate assigned.
    private strictfp void verifyMapped()
    {

        // Derived key XORed into the second argument of the message lookups below, so each lookup
        // depends on the class seed.
        long key = seed ^ (0x5021ce4199d4a074L ^ 0x5021d6e7b16bb8b7L);
        // Collected in the map's iteration order, which for this HashMap is not the order in which
        // characters were first seen.
        List<Character> nullPredicateChars = Lists.newArrayList();
        Iterator<Map.Entry<Character, Predicate>> charPredicatesIter = charPredicates.entrySet().iterator();
        if (debugFlag) {
            throw null;
        }

        while (true) {
            if (!charPredicatesIter.hasNext()) {
                // Nothing unbound: the map passes and buildPredicates may proceed.
                if (nullPredicateChars.isEmpty()) {
                    return;
                }
                if (debugFlag) {
                    throw null;
                }
                try {
                    // The message is a decrypted prefix, the unbound characters joined by commas,
                    // and a decrypted suffix.
                    throw new IllegalStateException(new StringBuilder(missingPrefix((int) ((long) -703213343 ^ -703226492),
                            0x85979e9524eb586aL ^ 0x8f3a193042f687d4L ^ key)).append(joiner.join(nullPredicateChars))
                            .append(missingSuffix((int) ((long) 1414855986 ^ 1414850266),
                            0x244184424c92a469L ^ 0x456ff20421e5ad5fL ^ key)).toString());
                }
                catch (IllegalArgumentException e) {
                    throw unwrap(e);
                }
            }

            Map.Entry<Character, Predicate> predicateEntry = charPredicatesIter.next();

            // A bound character needs no report; only entries whose value is null are collected.
            if (predicateEntry.getValue() != null) {
                continue;
            }
            nullPredicateChars.add(predicateEntry.getKey());
            if (debugFlag) {
                throw null;
            }
        }

    }

    public strictfp PatternBuilder addRow(final String[] $row) {

        // Key mixed into the message lookups for the width, length and empty-row errors.
        long key = seed ^ (0xb99a5b34c3b65fb8L ^ 0xb99a6d0dfc4fe871L);
        // When this is non-null, the emptiness, first-row and cell-length checks and the
        // containsKey test below are all skipped.
        String[] markers = FlowState.current();

        rejected: {
            // check first flags an empty row; ArrayUtils.isEmpty counts a null array as empty.
            int check = ArrayUtils.isEmpty($row) ? 1 : 0;
            if (markers == null) {
                if (check != 0) {
                    break rejected;
                }
                if (debugFlag) {
                    throw null;
                }
                // A null or empty first string also rejects the row, through the break to the
                // empty-row error.
                check = StringUtils.isEmpty($row[(int) ((long) 1061237189 ^ 1061237189)]) ? 1 : 0;
                if (debugFlag) {
                    throw null;
                }
                if (check != 0) {
                    break rejected;
                }
                if (debugFlag) {
                    throw null;
                }
                check = rows.isEmpty() ? 1 : 0;
                if (debugFlag) {
                    throw null;
                }
                // The first row fixes the dimensions of every later row.
                if (check != 0) {
                    if (debugFlag) {
                        throw null;
                    }
                    rowWidth = $row.length;
                    cellLength = $row[(int) ((long) 539370429 ^ 539370429)].length();
                    if (debugFlag) {
                        throw null;
                    }
                }
                // check now holds the array length for the width comparison; with the first row
                // this always equals rowWidth, set just above.
                check = $row.length;
                if (debugFlag) {
                    throw null;
                }
            }

            try {
                // Example: after a first row {"ab","cd"}, adding {"ab"} compares 1 with 2 and
                // throws, with the message built from 2 and 1 plus a closing parenthesis.
                if (check != rowWidth) {
                    throw new IllegalArgumentException(new StringBuilder(countMismatchPrefix((int) ((long) 799511276 ^ 799517972),
                            0xc4ff33c629d686cdL ^ 0x8329cd46bb2404e0L ^ key)).append(rowWidth)
                            .append(countMismatchSuffix((int) ((long) -1278540768 ^ -1278536594),
                            0x4414024663745e62L ^ 0x4519ca5aac3ff3feL ^ key)).append($row.length).append(")").toString());
                }
            }
            catch (IllegalArgumentException e) {
                e = unwrap(e);
                throw e;
            }

            int length = $row.length;
            int index = (int) ((long) 1853757217 ^ 1853757217);
            // With markers null, the loop ends once every string is checked and recorded; only
            // then is the row stored.
            boolean checkRow = markers == null;
            while (true) {
                if (checkRow && index >= length) {
                    // The array itself is stored, not a copy; build reads its contents when
                    // called.
                    rows.add($row);
                    return this;
                }
                checkRow = true;
                String s = $row[index];
                if (markers == null) {
                    try {
                        // Example: with cellLength 2, the row {"ab","c"} fails on "c", and the
                        // message reports 2 then 1.
                        if (s.length() != cellLength) {
                            StringBuilder builder = new StringBuilder(lengthMismatchPrefix((int) ((long) -88130391 ^ -88120232),
                                    0xc1c449eb639ad45L ^ 0xc0e612172a8c863L ^ key));
                            throw new IllegalArgumentException(builder.append(cellLength).append(lengthMismatchSuffix((int) ((long) -1914326553 ^ -1914317746),
                                    0xac66678f96ab4f4aL ^ 0xf1136c6dee601730L ^ key)).append(s.length()).append(")").toString());
                        }
                    }
                    catch (IllegalArgumentException e) {
                        e = unwrap(e);
                        throw e;
                    }
                }

                // Every character used gets an entry; unmapped ones stay null until put() is called.
                char[] cs = s.toCharArray();
                int $i = (int) ((long) -24240802 ^ -24240802);
                boolean checkColumn = markers == null;
                while (true) {
                    if (checkColumn && $i >= cs.length) {
                        break;
                    }
                    checkColumn = true;
                    Character c = cs[$i];
                    mapped: {
                        if (markers == null) {
                            // A character that is already present keeps its predicate, so a put
                            // made before addRow is not reset to null.
                            if (charPredicates.containsKey(c)) {
                                break mapped;
                            }
                            if (debugFlag) {
                                throw null;
                            }
                        }
                        // New characters get a null placeholder that verifyMapped rejects until
                        // put binds them.
                        charPredicates.put(c, null);
                    }
                    $i++;
                }
                index++;
            }
        }

        // Reached only through the breaks above, for a null or empty array or an empty first
        // string.
        throw new IllegalArgumentException(emptyRowMessage((int) ((long) -1547324188 ^ -1547306463),
                0xe1cc8c346c77fed4L ^ 0xffb2b364f00c8dc7L ^ key));
    }

    /**
     * Overwrites any existing binding; it may add a character no row uses, and putting null
     * unbinds a character so that build fails.
     */
    public strictfp PatternBuilder put(final char $c, final Predicate $predicate) {
        charPredicates.put($c, $predicate);
        return this;
    }

    /**
     * Each call verifies and builds a fresh array from the current rows and bindings, so build can
     * be called again after more rows are added.
     */
    public strictfp PredicateGrid build() {
        return new PredicateGrid(buildPredicates());
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static final strictfp PatternBuilder create() {
        return new PatternBuilder();
    }

    private PatternBuilder() {
        // Seeds one character with Predicates.alwaysTrue(), so rows may use it without a put and
        // its cells accept any input.
        charPredicates.put((char) (int) ((long) -554738545 ^ -554738513),
                           Predicates.alwaysTrue());
    }

    /**
     * Builds a MutableCallSite of the requested type whose first target is bootstrapConstant, with
     * the lookup, the site and the name pre-bound.
     */
    static private final strictfp CallSite
    bootstrap(final MethodHandles.Lookup lookup, final String name,
              final MethodType type) {
        MutableCallSite $c = new MutableCallSite(type);
        try {
            MethodHandle $h = bootstrapHandle();
            // Collects the call's own arguments (the int key and long seed) into the trailing
            // Object[] parameter.
            $h = $h.asCollector(Object[].class, type.parameterCount());
            Object args[] =
                new Object[(int) ((long) -637150454 ^ -637150455)];
            args[(int) ((long) -1568994297 ^ -1568994297)] = lookup;
            args[(int) ((long) -1322086393 ^ -1322086394)] = $c;
            args[(int) ((long) 1522786237 ^ 1522786239)] = name;
            $h = MethodHandles.insertArguments($h, (int) ((long) -2084165627 ^ -2084165627), args);
            // Adapts the Object-returning handle to the call site's exact type, so invokeExact
            // with (int, long) returning String matches.
            $h = MethodHandles.explicitCastArguments($h, type);
            $c.setTarget($h);
        }
        catch (Exception $ex) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // includes the site name and type.
            StringBuilder builder = new StringBuilder();
            throw new RuntimeException(builder.append(" /trolmoment5183").append(" : ").append(name).append(" : ").append(type.toString()).toString(),
                                       $ex);
        }
        if (debugFlag) {
            throw null;
        }
        return $c;
    }

    // Decrypts the table entry selected by key, caching the result; ciphers are kept per thread.
    private static final strictfp String decryptString(final int key,
                                                       final long seed) {
        try {
            // The table index combines key, the low bits of seed and a constant; an index outside
            // the table throws and is rethrown below.
            int index = key ^ (int) (seed & (0x7f059acbeeffd592L ^ 0x7f059acbeeffaa6dL))
                    ^ (int) ((long) 1820136287 ^ 1820139652);
            // A cached entry skips all cipher work; only a miss reaches the cipher setup below.
            if (decodedCache[index] == null) {
                Object[] cipherState;
                cached: {
                    try {
                        // A Cipher keeps state between init and doFinal, so each thread id gets
                        // its own Cipher, key factory and IV.
                        Long threadId = Thread.currentThread().getId();
                        cipherState = (Object[]) threadCiphers.get(threadId);
                        if (cipherState != null) {
                            break cached;
                        }
                        // Slots hold the Cipher, the SecretKeyFactory and an IvParameterSpec of
                        // zero bytes, read back by position below.
                        cipherState = new Object[(int) ((long) -1369078870 ^ -1369078871)];
                        cipherState[(int) ((long) -2109615315 ^ -2109615315)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) -1986597538 ^ -1986597537)] = SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) 625928337 ^ 625928339)] = new IvParameterSpec(new byte[(int) ((long) -1734704392
                                ^ -1734704400)]);
                        threadCiphers.put(threadId, cipherState);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5183", e);
                    }
                    if (debugFlag) {
                        throw null;
                    }
                }

                // Key bytes are sliced from the seed argument in the same way the static
                // initializer slices its key.
                byte[] keyBytes = new byte[(int) ((long) -272798136 ^ -272798144)];
                keyBytes[(int) ((long) -1566016589 ^ -1566016589)] = (byte) (int) (seed
                        >>> (int) ((long) -923489070 ^ -923489046));
                int keyIndex = (int) ((long) 52430117 ^ 52430116);
                while (keyIndex < (int) ((long) -648326622 ^ -648326614)) {
                    keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 1523421430 ^ 1523421438)
                            >>> (int) ((long) 1492980801 ^ 1492980857));
                    keyIndex++;
                    if (debugFlag) {
                        throw null;
                    }
                }
                // The key is rebuilt and the cipher reinitialised on every miss, since the seed
                // can differ between calls.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherState[(int) ((long) 1242824882 ^ 1242824883)]).generateSecret(spec);
                ((Cipher) cipherState[(int) ((long) -768309715 ^ -768309715)])
                        .init((int) ((long) -752476300 ^ -752476298), secretKey,
                        (IvParameterSpec) cipherState[(int) ((long) 1221186032 ^ 1221186034)]);
                // ISO-8859-1 turns each stored char back into exactly one ciphertext byte.
                byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
                decodedCache[index] = bytesToString(((Cipher) cipherState[(int) ((long) 699709585 ^ 699709585)]).doFinal(bytes));
            }
            return decodedCache[index];
        }
        catch (Throwable thrown) {
            // Wraps nothing: padding or key exceptions leave unchecked, with their original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows the given Throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown as is; the declared
        // return type lets callers write throw rethrow(t).
        throw (T) t;
    }

    /**
     * Finds the static method of this class with the bootstrapType signature and caches it in
     * Linkage slot 0; a lookup failure is cached as a LinkageError and thrown on every later call.
     */
    @SuppressWarnings("all")
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            MethodHandle target;
            LinkageError stub = null;
            try {
                target = MethodHandles.lookup().findStatic(PatternBuilder.class, "", bootstrapType());
            }
            catch (ReflectiveOperationException evil) {
                stub = Linkage.failure(evil);
                target = null;
            }
            catch (LinkageError evil) {
                stub = evil;
                target = null;
            }

            // If another thread filled the slot first, that stored entry is returned and this one
            // is discarded.
            cell = Linkage.keep(0, target, stub);
        }
        return (MethodHandle) cell.get();
    }

    @SuppressWarnings("all")
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    @SuppressWarnings("all")
    private static MethodHandle callSiteBootstrapHandle() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            MethodHandle target;
            LinkageError stub = null;
            try {
                target = MethodHandles.lookup().findStatic(PatternBuilder.class, "", callSiteBootstrapType());
            }
            catch (ReflectiveOperationException evil) {
                stub = Linkage.failure(evil);
                target = null;
            }
            catch (LinkageError evil) {
                stub = evil;
                target = null;
            }

            cell = Linkage.keep(2, target, stub);
        }
        return (MethodHandle) cell.get();
    }

    @SuppressWarnings("all")
    private static MethodType callSiteBootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(CallSite.class, parameters);
    }

    @SuppressWarnings("all")
    private static String countMismatchSuffix(int key, long seed) {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(1, site, stub);
        }

        try {
            // invokeExact needs the static types to match decryptType exactly: int and long in,
            // String out.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static MethodType decryptType() {
        Class<?>[] parameters = {
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    @SuppressWarnings("all")
    private static String countMismatchPrefix(int key, long seed) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(3, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static String lengthMismatchSuffix(int key, long seed) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(4, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static String lengthMismatchPrefix(int key, long seed) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(5, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static String emptyRowMessage(int key, long seed) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(6, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static String missingSuffix(int key, long seed) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(7, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static String missingPrefix(int key, long seed) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            Object site;
            LinkageError stub = null;
            try {
                site = Linkage.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            }
            catch (LinkageError evil) {
                stub = evil;
                site = null;
            }

            cell = Linkage.keep(8, site, stub);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static final class Linkage {
        /**
         * Nine slots, each used by exactly one of the methods above (0 through 8).
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int key, Object value, LinkageError error) {
            // compareAndSet from null means only the first result is kept, even under races; every
            // caller then reads the same entry back.
            cells.compareAndSet(key, null, new Linkage(value, error));
            return cells.get(key);
        }

        Object get() {
            // A cached failure is rethrown on every use, so a slot that failed once keeps failing
            // the same way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle boot, Object... arguments) {
            Object candidate;
            try {
                // arguments are the lookup, the name and the expected MethodType, in that order;
                // index 2 is compared with the new target's type below.
                candidate = boot.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) candidate;
                if (!site.getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
            }
            catch (Error evil) {
                // Errors pass through unchanged, while any other Throwable is wrapped in
                // BootstrapMethodError.
                throw evil;
            }
            catch (Throwable evil) {
                throw new BootstrapMethodError(evil);
            }
            return candidate;
        }

        static Object constant(MethodHandle boot, Object... arguments) {
            Object candidate;
            try {
                // Requires a bootstrap handle taking at least two parameters with a Lookup first;
                // arguments[2] is the expected result class.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> expected = (Class<?>) arguments[2];
                candidate = boot.invokeWithArguments(arguments);
                // Passing the result through identity of the expected class converts it to that
                // type, failing if it does not fit.
                candidate = MethodHandles.identity(expected).invoke(candidate);
            }
            catch (Error evil) {
                throw evil;
            }
            catch (Throwable evil) {
                throw new BootstrapMethodError(evil);
            }
            return candidate;
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, defaulting to
         * IncompatibleClassChangeError, and returns a LinkageError cause directly.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError evil = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                evil = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                evil = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                evil = new NoSuchFieldError(cause.getMessage());
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            evil.initCause(cause.getCause() == null ? cause : cause.getCause());
            return evil;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
