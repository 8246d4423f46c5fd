/*
 * Implements a server command that reads a Difficulty from its first argument, applies it to the
 * running GameServer, reports the change to the sender, and offers tab completion for that
 * argument. Every user-visible string comes from a small accessor that links one MutableCallSite
 * on first use. bootstrap points that site at resolveString, which fetches the entry through
 * decrypt and then rebinds the site to the plain string as a constant. The static initializer must
 * finish first, because it fills encodedStrings and sizes the decodedStrings cache that decrypt
 * reads. CallSiteLinkage keeps one linkage result or error per accessor, so each one links at most
 * once.
 */
package __;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.BaseCommand;
import game.CommandException;
import game.CommandSender;
import game.Difficulty;
import game.GameServer;
import game.UsageException;
import game.FormattedComponent;
import world.BlockPos;

public final class DifficultyCommand extends BaseCommand {
    /**
     * Lazy cache of plain strings, with 12 slots like encodedStrings. A null slot means decrypt
     * has not yet produced that entry.
     */
    private static transient String[] decodedStrings;
    /**
     * Per-entry ciphertext filled by the static initializer. decrypt turns each entry back into
     * bytes as ISO-8859-1, so each char stands for one byte.
     */
    private static transient String[] encodedStrings;
    /**
     * Maps a Thread id, boxed to Long, to an Object[3] holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec, so repeated decrypt calls on one thread reuse their own Cipher.
     */
    private static transient Map threadCiphers;
    /**
     * Each check of this flag ends in throw null, which raises a NullPointerException. It starts
     * false, the field default, and while it is false none of those branches run.
     */
    public static transient boolean poisoned;
    /**
     * Set once at class load from Bootstrap2 and this class object. Its initializer comes before
     * the static block in the source, so it is already set when that block derives its key from
     * it.
     */
    private static transient long seed = Bootstrap2.combine(
            0x64154fcc6f4770b4L ^ 0xc0c7d2e9dab12070L,
            0xb232a1d950627d1L ^ 0x2dbf1e8eddf57d9fL,
            MethodHandles.lookup().lookupClass())
                    .update(0x6cabad0ae3ab598eL ^ 0x6cab1d8d7b161710L);

    // Decrypts the packed string table with a DES key derived from the seed.
    static {
        // Any failure in the block goes to sneakyThrow, so class initialization fails with the
        // original exception.
        try {
            // Created here so the map exists before any decrypt call can reach it. The initial
            // capacity works out to 13.
            threadCiphers = new HashMap(
                    -319541215 ^ -319541204);
            // The DES key material is seed XORed with a fixed constant, and its eight bytes become
            // the key below.
            long key = seed
                    ^ (0xf1754a319c72b59dL
                            ^ 0xf175686410f860fbL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The constants XOR to 2, which is Cipher.DECRYPT_MODE.
            int mode = 1151078475 ^ 1151078473;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Eight bytes, the key length DES requires.
            byte[] keyBytes = new byte[-1366292324 ^ -1366292332];
            // Byte 0 takes the top eight bits, key >>> 56.
            keyBytes[607189607 ^ 607189607] =
                    (byte) (int) (key
                            >>> (1124232034 ^ 1124232026));
            // For i from 1 to 7, (key << 8*i) >>> 56 shifts off the i higher bytes and keeps the
            // next one, so the bytes come out most significant first. For example, key
            // 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            int index = 990230615 ^ 990230614;
            while (index < (-609793490 ^ -609793498)) {
                keyBytes[index] = (byte) (int) (key
                        << index * (1707457466
                                ^ 1707457458)
                        >>> (76498132 ^ 76498156));
                index++;
                if (poisoned)
                    throw null;
            }
            // The IV comes from a new 8-byte array, matching the DES block size that CBC mode
            // needs.
            cipher.init(mode,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(
                            new byte[350978115 ^ 350978123]));
            // Twelve slots, one for each string accessor this class calls.
            String[] decoded = new String[1315672147
                    ^ 1315672159];
            // count is the next free slot in decoded and starts at 0.
            int count = -403132638 ^ -403132638;
            String data = "";
            int length = data.length();
            // The first chunk of a segment has a fixed length, here 32 chars.
            int chunkLength = -38021310 ^ -38021278;
            // These constants XOR to -1, so the offset++ at the top of the loop starts reading at
            // 0.
            int offset = 342090095 ^ -342090096;
            // Each segment starts with one chunk of fixed length, and every later chunk is
            // preceded by one char whose code is that chunk's length. For example, offset 0 reads
            // [0,32), offset then becomes 32, the char there gives n, and the next pass reads
            // [33,33+n).
            block1: while (true) {
                offset++;
                String chunk = data.substring(offset,
                        offset + chunkLength);
                // pass starts at -1, so the first segment takes the default branch.
                int pass = -1586887445 ^ 1586887444;
                if (poisoned)
                    throw null;
                do {
                    // Each chunk decrypts to one string by itself. doFinal resets the cipher to
                    // its initialized state, so the same cipher serves every chunk.
                    String plain = decodeUtf8(
                            cipher.doFinal(chunk.getBytes("ISO-8859-1")))
                                    .intern();
                    // pass tells the segments apart: the default branch handles the first segment,
                    // and case 0 handles the second.
                    switch (pass) {
                        // The end of the second segment leaves block1, which ends the table.
                        case 0:
                            decoded[count++] = plain;
                            // When chunks remain, the char just past this chunk gives the next
                            // chunk's length, and the break falls through to the offset++ that
                            // skips that char.
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (poisoned)
                                    throw null;
                                break;
                            }
                            break block1;
                        // Inside the first segment, continue block1 runs the outer offset++ before
                        // the next substring.
                        default:
                            decoded[count++] = plain;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (poisoned)
                                    throw null;
                                continue block1;
                            }
                            // Once the first segment is used up, reading switches to the second:
                            // its first chunk is 16 chars, offset restarts at -1, and pass becomes
                            // 0 below.
                            data = "";
                            length = data.length();
                            chunkLength = -1022476678 ^ -1022476694;
                            offset = 1803566407 ^ -1803566408;
                            break;
                    }
                    // Reached after either break. It steps past the length char, or takes offset
                    // from -1 to 0 at the start of a segment.
                    offset++;
                    chunk = data.substring(offset,
                            offset + chunkLength);
                    pass = 1631599580 ^ 1631599580;
                } while (!poisoned);
                // The do-while exits only when poisoned is set, so this throw null is the only way
                // out of that path.
                throw null;
            }
            // These entries still need a second decryption, each with its own key, which decrypt
            // does on demand.
            encodedStrings = decoded;
            // Same 12 slots as encodedStrings, all null until decrypt fills them.
            decodedStrings = new String[-40315291
                    ^ -40315287];
            if (poisoned)
                throw null;
        } catch (Throwable thrown) {
            // Rethrows the same Throwable, including checked crypto exceptions, without declaring
            // it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Requires at least one argument. args[0] goes through parseDifficulty, the result is applied
     * to the server, and sendFeedback reports success with the difficulty's translation key as the
     * only format argument. Any Throwable leaves through sneakyThrow unchanged, so a
     * UsageException thrown here reaches the caller as itself.
     */
    @Override
    public strictfp void execute(final CommandSender sender, final String[] args)
            throws CommandException {
        try {
            // A local key for this method. Each accessor call XORs its own constant into it, so
            // decrypt gets a different long for each string.
            long key = seed
                    ^ (0x45bb3589f92a6fe5L ^ 0x45bb7668708b66e2L);
            try {
                // An empty array leads to a UsageException built from the usage message and an
                // empty format array.
                if (args.length <= 0) {
                    throw new UsageException(
                            usageErrorMessage(885494962 ^ 885512213,
                                    0xcee08a73309ff657L ^ 0xf193bd127c5d9375L ^ key),
                            new Object[1369531371 ^ 1369531371]);
                }
            } catch (CommandException e) {
                // relay returns its argument, so this rethrows the caught exception itself.
                throw relay(e);
            }
            // Only args[0] is read, and any extra arguments are ignored.
            Difficulty difficulty =
                    parseDifficulty(args[-1067194176 ^ -1067194176]);
            // The difficulty changes only after parsing succeeds. If parseDifficulty throws, the
            // server keeps its current difficulty and no feedback is sent.
            GameServer.getServer().setDifficulty(difficulty);
            String message = successMessage(-1320685517 ^ -1320701036,
                    0x16d44f1b535921a4L ^ 0x1aac860e1267cb8dL ^ key);
            // One slot, filled with a FormattedComponent that has no arguments of its own.
            Object[] formatArgs = new Object[-193967866 ^ -193967865];
            formatArgs[-2113048311 ^ -2113048311] =
                    new FormattedComponent(difficulty.getTranslationKey(),
                            new Object[1079008271 ^ 1079008271]);
            // Passes this command along with the message so the feedback can be linked to it.
            sendFeedback(sender, this, message, formatArgs);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares name case-insensitively against each keyword and then a literal alias, in the order
     * peaceful, easy, normal, hard, and returns the Difficulty of the first match. A match sets
     * result to 1, and the next block's break leaves through the label whose trailing code returns
     * that constant. For example, a match on the easy keyword is tested in easyAlias, and break
     * easy reaches Difficulty.EASY. If nothing matches, name is parsed as an integer from 0 to 3
     * and passed to Difficulty.fromId.
     */
    protected strictfp Difficulty parseDifficulty(
            final String name) throws CommandException {
        try {
            long key = seed
                    ^ (0x817f2ef54c4afd7dL ^ 0x817f2b97c34368f8L);
            // When FlowState.current() is non-null, every later block exits to the next one
            // without testing result. Only the peaceful keyword comparison's 0 or 1 then reaches
            // Difficulty.fromId.
            String[] flags = FlowState.current();
            Difficulty difficulty;
            peaceful: {
                int result;
                peacefulAlias: {
                    CommandException failure;
                    try {
                        // This gives the try block a throw of CommandException, so the catch
                        // clause below is legal Java. The false guard keeps it from ever running.
                        if (false)
                            throw (CommandException) null;
                        // Here result is 1 only for a case-insensitive match with the peaceful
                        // keyword.
                        result = name.equalsIgnoreCase(
                                peacefulKeyword(1958024851 ^ 1958028782,
                                        0x7e3577c0f163c635L ^ 0x7f43d76664e8404dL ^ key)) ? 1 : 0;
                        if (flags != null) {
                            break peacefulAlias;
                        }
                        // A peaceful keyword match skips every later check and returns PEACEFUL.
                        if (result != 0) {
                            break peaceful;
                        }
                    } catch (CommandException e) {
                        // The nested catch relays the same exception twice, so the original object
                        // is rethrown unchanged.
                        try {
                            throw relay(e);
                        } catch (CommandException again) {
                            failure = again;
                            throw relay(failure);
                        }
                    }
                    try {
                        if (false)
                            throw (CommandException) null;
                        if (poisoned)
                            throw null;
                        // result is overwritten by the peaceful alias comparison, and the next
                        // block tests it.
                        result = name.equalsIgnoreCase("") ? 1 : 0;
                    } catch (CommandException e) {
                        failure = e;
                        throw relay(failure);
                    }
                    if (poisoned)
                        throw null;
                }
                easyName: {
                    CommandException failure;
                    try {
                        if (false)
                            throw (CommandException) null;
                        if (flags != null) {
                            break easyName;
                        }
                        // An alias match from the previous block also leads to PEACEFUL.
                        if (result != 0) {
                            break peaceful;
                        }
                    } catch (CommandException e) {
                        try {
                            throw relay(e);
                        } catch (CommandException again) {
                            failure = again;
                            throw relay(failure);
                        }
                    }
                    try {
                        if (false)
                            throw (CommandException) null;
                        if (poisoned)
                            throw null;
                        // Compares against the easy keyword, and the next block tests the result.
                        result = name.equalsIgnoreCase(
                                easyKeyword(-1990727072 ^ -1990742986,
                                        0x312706d09e8396d1L ^ 0x697878ee0e3de583L ^ key)) ? 1 : 0;
                    } catch (CommandException e) {
                        failure = e;
                        throw relay(failure);
                    }
                    if (poisoned)
                        throw null;
                }
                easy: {
                    easyAlias: {
                        CommandException failure;
                        try {
                            if (false)
                                throw (CommandException) null;
                            if (flags != null) {
                                break easyAlias;
                            }
                            // An easy keyword match returns EASY.
                            if (result != 0) {
                                break easy;
                            }
                        } catch (CommandException e) {
                            try {
                                throw relay(e);
                            } catch (CommandException again) {
                                failure = again;
                                throw relay(failure);
                            }
                        }
                        try {
                            if (false)
                                throw (CommandException) null;
                            if (poisoned)
                                throw null;
                            // Compares against the easy alias.
                            result = name.equalsIgnoreCase("") ? 1 : 0;
                        } catch (CommandException e) {
                            failure = e;
                            throw relay(failure);
                        }
                        if (poisoned)
                            throw null;
                    }
                    normalName: {
                        CommandException failure;
                        try {
                            if (false)
                                throw (CommandException) null;
                            if (flags != null) {
                                break normalName;
                            }
                            if (result != 0) {
                                // An easy alias match also returns EASY.
                                break easy;
                            }
                        } catch (CommandException e) {
                            try {
                                throw relay(e);
                            } catch (CommandException again) {
                                failure = again;
                                throw relay(failure);
                            }
                        }
                        try {
                            if (false)
                                throw (CommandException) null;
                            if (poisoned)
                                throw null;
                            // Compares against the normal keyword.
                            result = name.equalsIgnoreCase(
                                    normalKeyword(822010205 ^ 821985490,
                                            0xa0a647e3b6bd1961L ^ 0xf5ae36d7233bcde0L ^ key)) ? 1 : 0;
                        } catch (CommandException e) {
                            failure = e;
                            throw relay(failure);
                        }
                        if (poisoned)
                            throw null;
                    }
                    normal: {
                        normalAlias: {
                            CommandException failure;
                            try {
                                if (false)
                                    throw (CommandException) null;
                                if (flags != null) {
                                    break normalAlias;
                                }
                                if (result != 0) {
                                    // A normal keyword match returns NORMAL.
                                    break normal;
                                }
                            } catch (CommandException e) {
                                try {
                                    throw relay(e);
                                } catch (CommandException again) {
                                    failure = again;
                                    throw relay(failure);
                                }
                            }
                            try {
                                if (false)
                                    throw (CommandException) null;
                                if (poisoned)
                                    throw null;
                                // Compares against the normal alias.
                                result = name.equalsIgnoreCase("") ? 1 : 0;
                            } catch (CommandException e) {
                                failure = e;
                                throw relay(failure);
                            }
                            if (poisoned)
                                throw null;
                        }
                        hardName: {
                            CommandException failure;
                            try {
                                if (false)
                                    throw (CommandException) null;
                                if (flags != null) {
                                    break hardName;
                                }
                                if (result != 0) {
                                    // A normal alias match also returns NORMAL.
                                    break normal;
                                }
                            } catch (CommandException e) {
                                try {
                                    throw relay(e);
                                } catch (CommandException again) {
                                    failure = again;
                                    throw relay(failure);
                                }
                            }
                            try {
                                if (false)
                                    throw (CommandException) null;
                                if (poisoned)
                                    throw null;
                                // Compares against the hard keyword.
                                result = name.equalsIgnoreCase(
                                        hardKeyword(1747300655 ^ 1747318747,
                                                0x63fd007561685378L ^ 0x46334626a212081L ^ key)) ? 1 : 0;
                            } catch (CommandException e) {
                                failure = e;
                                throw relay(failure);
                            }
                            if (poisoned)
                                throw null;
                        }
                        hard: {
                            hardAlias: {
                                CommandException failure;
                                try {
                                    if (false)
                                        throw (CommandException) null;
                                    if (flags != null) {
                                        break hardAlias;
                                    }
                                    if (result != 0) {
                                        // A hard keyword match returns HARD.
                                        break hard;
                                    }
                                } catch (CommandException e) {
                                    try {
                                        throw relay(e);
                                    } catch (CommandException again) {
                                        failure = again;
                                        throw relay(failure);
                                    }
                                }
                                try {
                                    if (false)
                                        throw (CommandException) null;
                                    if (poisoned)
                                        throw null;
                                    // Compares against the hard alias.
                                    result = name.equalsIgnoreCase("") ? 1 : 0;
                                } catch (CommandException e) {
                                    failure = e;
                                    throw relay(failure);
                                }
                                if (poisoned)
                                    throw null;
                            }
                            numeric: {
                                CommandException failure;
                                try {
                                    if (false)
                                        throw (CommandException) null;
                                    if (flags != null) {
                                        break numeric;
                                    }
                                    if (result != 0) {
                                        // A hard alias match also returns HARD.
                                        break hard;
                                    }
                                } catch (CommandException e) {
                                    try {
                                        throw relay(e);
                                    } catch (CommandException again) {
                                        failure = again;
                                        throw relay(failure);
                                    }
                                }
                                // This step runs only when no keyword or alias matched, or when
                                // flags is non-null, in which case it is skipped by the break
                                // above.
                                try {
                                    if (poisoned)
                                        throw null;
                                    // Falls back to a numeric id between 0 and 3.
                                    result = parseIntBounded(name,
                                            1508072379 ^ 1508072379,
                                            1324197088 ^ 1324197091);
                                } catch (CommandException e) {
                                    failure = e;
                                    throw relay(failure);
                                }
                                if (poisoned)
                                    throw null;
                            }
                            // The number becomes the difficulty. For example, name "2" gives
                            // fromId(2).
                            difficulty = Difficulty.fromId(result);
                            if (poisoned)
                                throw null;
                            return difficulty;
                        }
                        // Reached only through break hard.
                        difficulty = Difficulty.HARD;
                        if (poisoned)
                            throw null;
                        return difficulty;
                    }
                    // Reached only through break normal.
                    difficulty = Difficulty.NORMAL;
                    if (poisoned)
                        throw null;
                    return difficulty;
                }
                // Reached only through break easy.
                difficulty = Difficulty.EASY;
                if (poisoned)
                    throw null;
                return difficulty;
            }
            // Reached only through break peaceful, after a peaceful keyword or alias match.
            difficulty = Difficulty.PEACEFUL;
            return difficulty;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts once, then rebinds the call site to the constant string.
    private static final strictfp Object resolveString(
            final MethodHandles.Lookup lookup, final MutableCallSite site, final String name,
            final Object[] args) {
        // asCollector in bootstrap gathers the site's arguments into an array: args[0] is the
        // boxed int id and args[1] the boxed long key.
        String plain = decrypt(
                ((Integer) args[-515272372 ^ -515272372]).intValue(),
                ((Long) args[-1436566270 ^ -1436566269]).longValue());
        // A constant handle takes no arguments. dropArguments at position 0 adds ignored int and
        // long parameters, so its type becomes (int,long)String, the site's type.
        MethodHandle handle = MethodHandles.constant(String.class, plain);
        Class[] dropped = new Class[1122559165 ^ 1122559167];
        dropped[-1412959123 ^ -1412959123] = int.class;
        dropped[-1730344385 ^ -1730344386] = long.class;
        // After this, calls through the same site return plain directly and never reach decrypt.
        site.setTarget(MethodHandles.dropArguments(handle,
                733631466 ^ 733631466, dropped));
        // The first call returns the value too, so it gets the same result as the constant target.
        return plain;
    }

    /**
     * Returns the decrypted command name. The key is built inline as a constant XOR seed XOR
     * another constant, in the same way the other methods build their local key.
     */
    @Override
    public strictfp String getName() {
        return commandName(254728636 ^ 254725350,
                0xab02147c44934e3dL ^ 0xaaafaeb381d1a2aaL
                        ^ (seed ^ (0xfef147e5850077c6L ^ 0xfef1283283492e8dL)));
    }

    /**
     * Decodes one- to three-byte sequences into chars and returns a String of exactly the chars
     * produced.
     */
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        // count tracks the chars written. The array is as long as the input because each char uses
        // at least one byte.
        int count = 1426149011 ^ 1426149011;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = -434759784 ^ -434759784;
        while (index < length) {
            int lead;
            // lead is the byte masked with 0xFF. Values below 0xC0 are copied as one char.
            if ((lead = (2016378235 ^ 2016378244) & bytes[index]) < (722439889 ^ 722439697)) {
                chars[count++] = (char) lead;
                if (poisoned)
                    throw null;
            } else if (lead < (-1336958421 ^ -1336958261)) {
                // For leads from 0xC0 to 0xDF, the char is (lead & 0x1F) << 6 | (next & 0x3F). For
                // example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                char high = (char) ((char) (lead & (495126779 ^ 495126756))
                        << (-746268553 ^ -746268559));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (-1913600655
                        ^ -1913600690)));
                chars[count++] = combined;
                if (poisoned)
                    throw null;
            } else if (index < length
                    - (1645369499 ^ 1645369497)) {
                // For leads from 0xE0 up, with at least two bytes left, the char is (lead & 0x0F)
                // << 12 | (b1 & 0x3F) << 6 | (b2 & 0x3F). For example, E2 82 AC gives 0x2000 |
                // 0x80 | 0x2C = 0x20AC.
                char high = (char) ((char) (lead & (-1221989085 ^ -1221989076))
                        << (1037073477 ^ 1037073481));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (-1993814824
                        ^ -1993814809))
                        << (1479863758 ^ 1479863752));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (503948187 ^ 503948196)));
                chars[count++] = combined;
            }

            // Moves past the last byte used. A lead of 0xE0 or more with fewer than two bytes
            // after it writes no char.
            index++;
            if (poisoned) {
                throw null;
            }
        }

        // Only the first count chars are used, since multi-byte sequences leave the array partly
        // empty.
        return new String(chars,
                693013278 ^ 693013278, count);
    }

    // Decrypts one table entry, caching the cipher objects per thread.
    private static final strictfp String decrypt(final int id,
            final long key) {
        try {
            // The constants XOR to a mask of 0x7FFF, so the slot is id XOR the low 15 bits of key
            // XOR a fixed value. The same id with a different key can land in a different slot.
            int index = id
                    ^ (int) (key & (0x85f86e16ae36170L ^ 0x85f86e16ae31e8fL))
                    ^ (385929369 ^ 385915874);
            // Each slot is decrypted once, and later calls return the cached string.
            if (decodedStrings[index] == null) {
                Object[] cryptoState;
                cached: {
                    try {
                        // Keying by thread id gives each thread its own Cipher, since one Cipher
                        // keeps state between init and doFinal.
                        Long threadId = Thread.currentThread().getId();
                        cryptoState = (Object[]) threadCiphers.get(threadId);
                        if (cryptoState != null) {
                            break cached;
                        }

                        // Three slots: 0 for the Cipher, 1 for the SecretKeyFactory, 2 for the
                        // IvParameterSpec.
                        cryptoState = new Object[1035917530
                                ^ 1035917529];
                        cryptoState[-1624195439 ^ -1624195439] =
                                Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cryptoState[-1539317428 ^ -1539317427] =
                                SecretKeyFactory.getInstance("DES");
                        cryptoState[-845265432 ^ -845265430] =
                                new IvParameterSpec(
                                        new byte[889813242
                                                ^ 889813234]);
                        // Stored so that later calls on this thread skip creating these objects.
                        threadCiphers.put(threadId, cryptoState);
                    } catch (Exception e) {
                        // A failure to create the crypto objects becomes a RuntimeException with
                        // that exception as its cause.
                        throw new RuntimeException(
                                " /trolmoment9330",
                                e);
                    }

                    if (poisoned)
                        throw null;
                }

                // The key comes from this call's key in the same way as in the static block: eight
                // bytes, most significant first.
                byte[] keyBytes =
                        new byte[552009968 ^ 552009976];
                keyBytes[500931519 ^ 500931519] =
                        (byte) (int) (key
                                >>> (1388596237 ^ 1388596277));
                int position = -1225050022
                        ^ -1225050021;
                while (position < (541221566
                        ^ 541221558)) {
                    keyBytes[position] = (byte) (int) (key
                            << position * (-1192151973
                                    ^ -1192151981)
                            >>> (-1094894058
                                    ^ -1094894034));
                    position++;
                    if (poisoned)
                        throw null;
                }

                DESKeySpec spec =
                        new DESKeySpec(keyBytes);
                // A new SecretKey is built on each call, and the thread's cipher is set again to
                // mode 2, decrypt, with its stored IV.
                SecretKey secretKey = ((SecretKeyFactory) cryptoState[-1238786098
                        ^ -1238786097]).generateSecret(spec);
                ((Cipher) cryptoState[-1129243539
                        ^ -1129243539])
                                .init(108703522
                                        ^ 108703520,
                                        secretKey,
                                        (IvParameterSpec) cryptoState[-1000884387
                                                ^ -1000884385]);
                // Each char of the stored entry becomes one byte again.
                byte[] encrypted = encodedStrings[index]
                        .getBytes("ISO-8859-1");
                // Caches the decoded text so later requests for this slot skip the cipher.
                decodedStrings[index] =
                        decodeUtf8(((Cipher) cryptoState[-1954721310
                                ^ -1954721310]).doFinal(encrypted));
            }

            return decodedStrings[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throw relay(e) rethrows e itself with its original stack
     * trace.
     */
    private static final strictfp Exception relay(final Exception e) {
        return e;
    }

    /**
     * Returns 2, the constants XORed together.
     */
    @Override
    public strictfp int getRequiredPermissionLevel() {
        return -499320452 ^ -499320450;
    }

    /**
     * Builds the MutableCallSite for one accessor. Its first target is resolveString, with lookup,
     * the site itself and name bound in front, and the call's own arguments gathered into an
     * Object[]. resolveString later swaps this target for a constant.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup,
            final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);

        try {
            // asCollector gathers all type.parameterCount() arguments. For the (int,long) type
            // this makes an Object[2].
            MethodHandle handle = resolverHandle()
                    .asCollector(Object[].class,
                            type.parameterCount());
            // Three values are bound first, in resolveString's parameter order: lookup, site,
            // name.
            Object[] leading = new Object[-896727161 ^ -896727164];
            leading[132818974 ^ 132818974] = lookup;
            leading[-1215837742 ^ -1215837741] = site;
            leading[1571240963 ^ 1571240961] = name;
            // explicitCastArguments boxes the int and long and casts the Object result to String,
            // so the target has exactly the site's type. The accessors' invokeExact needs that
            // exact type.
            site.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(handle,
                            1378476285 ^ 1378476285, leading),
                    type));
        } catch (Exception e) {
            // A failure to build the site becomes a RuntimeException whose message includes name
            // and type.
            throw new RuntimeException(
                    new StringBuilder().append(" /trolmoment9330")
                            .append(" : ").append(name).append(" : ")
                            .append(type.toString()).toString(),
                    e);
        }

        if (poisoned) {
            throw null;
        }
        return site;
    }

    /**
     * Offers four options, filtered by getMatchingCompletions, only when exactly one argument is
     * being typed. For any other argument count it returns null.
     */
    @Override
    public strictfp List getTabCompletions(
            final CommandSender sender, final String[] args,
            final BlockPos pos) {
        try {
            long key = seed
                    ^ (0xd67ad9b418819d68L
                            ^ 0xd67aebd3203c3fd2L);
            List list;
            try {
                // The constants XOR to 1.
                if (args.length == (-1045302414 ^ -1045302413)) {
                    // Four slots, each filled from its own accessor and key.
                    String[] options = new String[1405178172 ^ 1405178168];
                    options[-1688488423 ^ -1688488423] =
                            firstCompletion(395125215 ^ 395144415,
                                    0xd08ad468177434acL ^ 0xcb158edad9387b93L ^ key);
                    options[-1267311421 ^ -1267311422] =
                            secondCompletion(189677546 ^ 189669006,
                                    0x2de54f946659cf57L ^ 0x7236ffcc16666c03L ^ key);
                    options[577255745 ^ 577255747] =
                            thirdCompletion(376983810 ^ 376965944,
                                    0xe2f928c8ae744032L ^ 0xeb801d4e5d899831L ^ key);
                    options[1823069240 ^ 1823069243] =
                            fourthCompletion(-344870549 ^ -344881219,
                                    0x6798cba34b21deeaL ^ 0x7cf75d61a335ea01L ^ key);
                    list = getMatchingCompletions(args, options);
                    if (poisoned)
                        throw null;
                    return list;
                }
            } catch (FlowException e) {
                throw relay(e);
            }
            // Returns null for any argument count other than one.
            list = null;
            return list;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the decrypted usage text, with the key built inline as in getName.
     */
    @Override
    public strictfp String getUsage(
            final CommandSender sender) {
        return usageText(-398967850 ^ -398983028,
                0x701f3765780edc5aL ^ 0x76e4df0c02b2d459L
                        ^ (seed ^ (0x882c3a4d8929f8aaL
                                ^ 0x882c4c737e83eb77L)));
    }

    /**
     * At call sites T is inferred as RuntimeException, so checked throwables pass without being
     * declared. The erased cast does nothing at run time, so the original object is thrown. The
     * RuntimeException return type lets throw sneakyThrow(x) end a method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this accessor's CallSite, made by CallSiteLinkage.site. The site's current
     * target is then called with exactly (int,long): it goes through resolveString first, and
     * returns a constant afterward.
     */
    private static String usageErrorMessage(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Only the first caller links the site. keep makes racing callers share one result.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored and thrown again by get() on every later call, so
                // linking is not retried.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a static method handle on this class with the bootstrapType() signature. Every
     * string accessor uses this handle to build its site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                DifficultyCommand.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure becomes the matching LinkageError through failure(), and
                // that error is stored for later calls.
                linked = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning CallSite, which matches bootstrap and
     * the arguments CallSiteLinkage.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The signature (int,long)String. Every accessor's site must have this type, and site() checks
     * that its target does.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like usageErrorMessage, with its own site in cell 2.
     */
    private static String successMessage(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 3. Its string is the first keyword parseDifficulty tests.
     */
    private static String peacefulKeyword(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 4, for the easy keyword.
     */
    private static String easyKeyword(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 5, for the normal keyword.
     */
    private static String normalKeyword(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 6, for the hard keyword.
     */
    private static String hardKeyword(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 7, for the name getName returns.
     */
    private static String commandName(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8 caches a static method handle of resolverType(). bootstrap binds its leading
     * arguments and collects the rest into an array.
     */
    private static MethodHandle resolverHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        MethodHandles.lookup().findStatic(
                                DifficultyCommand.class,
                                "", resolverType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(8, null,
                        CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, MutableCallSite, String, Object[]) returning Object, which matches
     * resolveString.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Works the same way with cell 9, for the first tab-completion option.
     */
    private static String firstCompletion(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 10, for the second option.
     */
    private static String secondCompletion(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 11, for the third option.
     */
    private static String thirdCompletion(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 12, for the fourth option.
     */
    private static String fourthCompletion(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way with cell 13, for the text getUsage returns.
     */
    private static String usageText(int id,
            long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                decryptSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each record holds either a linked value or the LinkageError from linking it. get() returns
     * the value or throws the error, so a failed link fails the same way on every call.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen cells: twelve string accessors plus the bootstrap and resolver handles.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a record only into an empty cell. If another thread stored one
         * first, its record is returned, so all callers use the same value or error.
         */
        static CallSiteLinkage keep(int cell,
                Object value, LinkageError error) {
            cells.compareAndSet(cell, null,
                    new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made)
                        .getTarget().type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It calls
         * the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], so a value of the wrong type fails the cast.
         */
        static Object constant(MethodHandle bootstrap,
                Object... arguments) {
            try {
                if (bootstrap
                        .type().parameterCount() >= 2
                        && bootstrap.type()
                                .parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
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
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise the error is IllegalAccessError, NoSuchMethodError or NoSuchFieldError
         * to match the exception type, and IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(
                ReflectiveOperationException thrown) {
            if (thrown
                    .getCause() instanceof LinkageError) {
                return (LinkageError) thrown
                        .getCause();
            } else {
                LinkageError error =
                        new IncompatibleClassChangeError(
                                thrown.getMessage());
                if (thrown instanceof IllegalAccessException)
                    error = new IllegalAccessError(
                            thrown.getMessage());

                if (thrown instanceof NoSuchMethodException)
                    error = new NoSuchMethodError(thrown.getMessage());

                if (thrown instanceof NoSuchFieldException)
                    error = new NoSuchFieldError(thrown.getMessage());

                // The new error's cause is the exception's own cause, or the exception itself when
                // it has no cause.
                error.initCause(thrown
                        .getCause() == null
                                ? thrown
                                : thrown.getCause());
                return error;
            }
        }

        /**
         * Rethrows any Throwable without declaring it, in the same way as the outer sneakyThrow,
         * so accessors can pass on whatever invokeExact raised.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
