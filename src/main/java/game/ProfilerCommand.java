/*
 * Runs a command that starts and stops server profiling. One first-argument keyword turns
 * profiling on and records the start time and tick counter in instance fields. Another keyword
 * turns it off, measures the elapsed milliseconds and ticks, writes a report file and notifies
 * operators. The report is assembled by getProfilerResults, which calls the recursive
 * appendProfilerResults for the tree of profiler sections. Every user-visible string comes from
 * decryptString, which DES-decrypts one entry of a table that the static initializer fills at
 * class load.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.File;
import java.io.FileWriter;
import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import world.BlockPos;
import client.Profiler;

/**
 * Command whose instance fields carry the start of a profiling run from one execute call to the
 * next. Its static fields hold the shared string tables and the per-thread decryption objects.
 */
public final class ProfilerCommand extends BaseCommand {
    // Per-thread cipher, key factory and IV used to decrypt the string table.
    private static transient Map decryptorCache;
    /**
     * Ciphertext table with 52 slots, filled once by the static initializer and indexed by
     * decryptString; each char stands for one byte under ISO-8859-1.
     */
    private static transient String[] encryptedStrings;
    // Never set; guards unreachable branches.
    public static transient boolean flowFlag;
    /**
     * Tick counter captured when profiling starts; at stop time it is subtracted from the current
     * counter to give the ticks in the run.
     */
    private transient int startTicks;
    /**
     * Base key computed at class load. Each method XORs it with its own constant to get the key it
     * passes to decryptString, so changing this expression changes every string the class
     * produces.
     */
    private static transient long stringKey = Bootstrap2.combine(0x207dcc3945f018bbL ^ 0x95b480359f20a0f8L,
            0x6c88a1abf57ff647L ^ 0x6181c1f5b7100811L, MethodHandles.lookup().lookupClass())
            .update(0xa0162cdb20bf00c8L ^ 0xa01623be2702c0d8L);
    /**
     * Wall-clock start of the run in milliseconds, from GameServer.getCurrentTimeMillis, used to
     * compute the elapsed time at stop.
     */
    private transient long startTime;
    /**
     * Assigned at the end of the static initializer and used only when writing the report file
     * fails.
     */
    private static transient Logger logger;
    /**
     * Cache parallel to encryptedStrings, with the same 52 slots; a null slot means that entry has
     * not been decrypted yet.
     */
    private static transient String[] decryptedStrings;

    static {
        // Any failure while building the string table is rethrown unchecked, so it surfaces as a
        // class initialization error and the class cannot be used.
        try {
            decryptorCache = new HashMap<>(13);
            // Key for the table decryption. It is derived from stringKey in the same way the
            // methods derive their keys.
            long keyMaterial = stringKey ^ (0xbd8c79b740e1f04aL ^ 0xbd8c015eac326d2bL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into bytes from most to least significant; for example,
            // 0x0102030405060708 gives the bytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                // Shifting left by 8 times the index and then right by 56 isolates byte number
                // keyIndex, counting from the top.
                keyBytes[keyIndex] = (byte) (int) (keyMaterial << keyIndex * 8 >>> 56);
                keyIndex++;
                if (flowFlag) {
                    throw null;
                }
            }
            // The IV is eight zero bytes, which matches the IV that decryptString uses for later
            // lookups.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Holds exactly 52 entries, the same size as decryptedStrings, so decryptString's
            // indexes must stay below 52.
            String[] strings = new String[52];
            int count = 0;
            String data = "";
            int length = ""
                    .length();
            // The first entry of each data block has a fixed length of 16 characters. After that,
            // the single character in front of each entry gives that entry's length.
            int chunkLength = 16;
            // Starts at -1 because the loop increments before reading. A 16-char first entry is
            // read from 0 to 16, then the length char sits at 16 and the next entry starts at 17.
            int offset = -1;
            outer: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                // Stage -1 marks the first data block, which is handled by the default branch.
                // When that block is used up, stage 0 marks the second block.
                int stage = -1;
                if (flowFlag) {
                    throw null;
                }
                do {
                    // Every chunk is decrypted and decoded to text, and the result is interned.
                    String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        // Second block: each entry is stored, and once the offset passes its end
                        // the tables are published and the logger is created before leaving the
                        // loop.
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (flowFlag) {
                                    throw null;
                                }
                                break;
                            }
                            encryptedStrings = strings;
                            decryptedStrings = new String[52];
                            if (flowFlag) {
                                throw null;
                            }
                            logger = LogManager.getLogger();
                            break outer;
                        // First block: each entry is stored, then control moves to the next
                        // length-prefixed entry. Once the block is used up, it switches to the
                        // second block with a first-entry length of 32.
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (flowFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = 32;
                            offset = -1;
                            break;
                    }
                    // Reached only after the switch to the second block. It skips past position -1
                    // and reads that block's first fixed-length chunk with stage 0.
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = 0;
                } while (!flowFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public strictfp String getUsage(final CommandSender sender) {
        // The first XOR pair gives the table id and the second expression gives the key;
        // decryptString combines the two into the slot index.
        return decryptString(1948148244 ^ 1948139819,
                0x70f0acef565693dL ^ 0x2acb1540aa5ae9daL ^ (stringKey ^ (0xf6a1a97bf7871b20L ^ 0xf6a1c35974588815L)));
    }

    // Decodes the modified UTF-8 produced by the string decryption.
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        // Counts the chars actually produced, which is fewer than the byte count whenever
        // multi-byte sequences are collapsed.
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            // Any byte below 0xC0 becomes a char directly, so 0x41 gives 'A'.
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
                if (flowFlag) {
                    throw null;
                }
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (flowFlag) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            // Moves past the last byte consumed, whether that was a single byte or the end of a
            // multi-byte sequence.
            index++;
            if (flowFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, because the array was sized for the worst case of
        // one char per byte.
        return new String(chars, 0, count);
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
        try {
            // The key is derived once per call and shared by every decryptString call in this
            // method.
            long key = stringKey ^ (0x455f2ef8bc2a5911L ^ 0x455f710541fed0feL);
            try {
                // With no arguments there is nothing to dispatch on, so a usage error is raised.
                // passThrough rethrows that same exception unchanged.
                if (args.length < 1) {
                    throw new UsageException(decryptString(1069267588 ^ 1069262324,
                            0x3493eb192fa72eaeL ^ 0x75987fec18d008f8L ^ key),
                            new Object[0]);
                }
            } catch (CommandException e) {
                throw passThrough(e);
            }
            // A first argument equal to this keyword starts a profiling run.
            if (args[0].equals(decryptString(211168854 ^ 211157631,
                    0x20d9ad32abf162d3L ^ 0x52bf7bd95de7f7d5L ^ key))) {
                // The start keyword takes no further arguments; any extra argument gives a usage
                // error.
                if (args.length != 1) {
                    try {
                        if (flowFlag) {
                            throw null;
                        }
                        throw new UsageException(decryptString(-1166620639 ^ -1166616751,
                                0x264f3cf47259be78L ^ 0x6744a801452e982eL ^ key),
                                new Object[0]);
                    } catch (CommandException e) {
                        throw passThrough(e);
                    }
                }
                // Operators are notified first, then profiling is enabled and the baseline time
                // and tick count are stored for the later stop call.
                notifyOperators(sender, this,
                        decryptString(-1832922432 ^ -1832917363, 0xde35553bf69d08deL ^ 0xd3965ee81b218582L ^ key),
                        new Object[0]);
                GameServer.getInstance().enableProfiling();
                startTime = GameServer.getCurrentTimeMillis();
                startTicks = GameServer.getInstance().getTickCounter();
                if (flowFlag) {
                    throw null;
                }
                // Returns so that the stop path below does not also run.
                return;
            }
            try {
                // Any first argument other than the two keywords is a usage error.
                if (!args[0].equals(decryptString(1771106379 ^ 1771077834,
                        0x4c12e0d41c76a0d5L ^ 0x4f006c18ca5de949L ^ key))) {
                    throw new UsageException(decryptString(-1912685666 ^ -1912691474,
                            0x34103bcf702095d5L ^ 0x751baf3a4757b383L ^ key),
                            new Object[0]);
                }
            } catch (CommandException e) {
                throw passThrough(e);
            }
            try {
                if (args.length != 1) {
                    throw new UsageException(decryptString(-1411899939 ^ -1411906899,
                            0x5554e1b182630acbL ^ 0x145f7544b5142c9dL ^ key),
                            new Object[0]);
                }
            } catch (CommandException e) {
                throw passThrough(e);
            }
            try {
                // Stopping requires profiling to be currently enabled. Without that, the command
                // fails instead of building a report from stale start fields.
                if (!GameServer.getInstance().profiler.profilingEnabled) {
                    throw new CommandException(decryptString(426110656 ^ 426111562,
                            0xc0737cf8af2eb05bL ^ 0x9000bb9abd3395c4L ^ key),
                            new Object[0]);
                }
            } catch (CommandException e) {
                throw passThrough(e);
            }
            // Example: a start at 10,000 ms and tick 200, followed by a stop at 15,000 ms and tick
            // 300, gives an elapsed time of 5000 ms and 100 ticks.
            long now = GameServer.getCurrentTimeMillis();
            int tickCounter = GameServer.getInstance().getTickCounter();
            long elapsed = now - startTime;
            int ticks = tickCounter - startTicks;
            // The report is written while profiling is still enabled, and only then is profiling
            // switched off.
            saveProfilerResults(elapsed, ticks);
            GameServer.getInstance().profiler.profilingEnabled = false;
            String message = decryptString(990932769 ^ 990910426, 0xcd1d60783932b1e5L ^ 0xb6de3f08b8dd701fL ^ key);
            Object[] messageArgs = new Object[2];
            // The elapsed time is converted to seconds as a float for the message, so 5000 ms
            // gives 5.0.
            messageArgs[0] = elapsed / 1000.0F;
            messageArgs[1] = ticks;
            notifyOperators(sender, this, message, messageArgs);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the method unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public strictfp String getName() {
        // The command name is stored in the string table like every other string.
        return decryptString(1259731616 ^ 1259729507,
                0x8539da959da3546fL ^ 0x831ddcb17597b5fbL ^ (stringKey ^ (0x5095467d2b2bddd4L ^ 0x509535b659170477L)));
    }

    /**
     * Appends one line per child result of section, indented by depth spaces, and recurses into
     * each child section. Each line carries the name, its percentage and its total percentage.
     */
    private strictfp void appendProfilerResults(final int depth, final String section, final StringBuilder builder) {
        try {
            long key = stringKey ^ (0x9f6335a913220d0L ^ 0x9f62526f57fdf92L);
            // The null-checks, the size check and the recursion below run only when this token is
            // null.
            String[] flowToken = FlowState.current();
            List results = GameServer.getInstance().profiler.getProfilingData(section);
            List list;
            nullCheck: {
                try {
                    list = results;
                    if (flowToken != null) {
                        break nullCheck;
                    }
                    // A section with no profiling data writes nothing.
                    if (list == null) {
                        return;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
                if (flowFlag) {
                    throw null;
                }
                list = results;
            }
            int size;
            sized: {
                enoughResults: {
                    Exception failure;
                    try {
                        size = list.size();
                        if (flowToken != null) {
                            break sized;
                        }
                        try {
                            // Fewer than 3 results writes nothing. Otherwise row output starts at
                            // index 1, so entry 0 is never written.
                            if (size >= 3) {
                                if (flowFlag) {
                                    throw null;
                                }
                                break enoughResults;
                            }
                            return;
                        } catch (Exception e) {
                            failure = e;
                        }
                    } catch (Exception e) {
                        try {
                            throw passThrough(e);
                        } catch (Exception rethrown) {
                            failure = rethrown;
                        }
                    }
                    throw passThrough(failure);
                }
                size = 1;
                if (flowFlag) {
                    throw null;
                }
            }
            int index = size;
            int checkBounds;
            if (flowToken != null) {
                checkBounds = 0;
            } else {
                checkBounds = 1;
            }
            // The loop alternates between a bounds check (checkBounds 1) and writing one row
            // (checkBounds 0). For 4 results it writes rows 1, 2 and 3.
            rows: while (true) {
                if (checkBounds == 0) {
                    Profiler.Result result = (Profiler.Result) results.get(index);
                    String depthFormat = decryptString(-1660321373 ^ -1660290000,
                            0xb8058f4efb0a7e4bL ^ 0xfe8fdf1520ea4c6fL ^ key);
                    Object[] depthArgs = new Object[1];
                    depthArgs[0] = depth;
                    // Each row starts with the depth written through a format string.
                    builder.append(String.format(depthFormat, depthArgs));
                    int column = 0;
                    int checkIndent;
                    if (flowToken != null) {
                        checkIndent = 0;
                    } else {
                        checkIndent = 1;
                    }
                    // Appends one space per level before the name, so depth 2 gives two spaces of
                    // indent.
                    while (true) {
                        if (checkIndent != 0) {
                            if (column < depth) {
                                checkIndent = 0;
                                continue;
                            }
                            // Name, percentage and total percentage are each formatted and each
                            // followed by a separator from the string table.
                            StringBuilder nameBuilder = builder.append(result.name)
                                    .append(decryptString(-1588761155 ^ -1588762921,
                                    0x185f61ca7b1adc84L ^ 0x1d64e3460e6f184aL ^ key));
                            String percentFormat = decryptString(-1802804689 ^ -1802810332,
                                    0x5bd354e863bfed2fL ^ 0x3ec1315c72da0ca4L ^ key);
                            Object[] percentArgs = new Object[1];
                            percentArgs[0] = result.percentage;
                            StringBuilder percentBuilder = nameBuilder.append(String.format(percentFormat, percentArgs))
                                    .append(decryptString(830406810 ^ 830428088,
                                    0xd0a728d6a9493439L ^ 0x9c18c62ad22fa897L ^ key));
                            String totalFormat = decryptString(-387618041 ^ -387627764,
                                    0x72379a2f96af84d7L ^ 0x1725ff9b87ca655cL ^ key);
                            Object[] totalArgs = new Object[1];
                            totalArgs[0] = result.totalPercentage;
                            percentBuilder.append(String.format(totalFormat, totalArgs))
                                    .append(decryptString(1361035721 ^ 1361029534,
                                    0x3e872ca1998d2c04L ^ 0x1ecbdb857a460becL ^ key));
                            if (flowToken == null) {
                                recursed: {
                                    skipped: {
                                        try {
                                            if (flowToken != null) {
                                                break skipped;
                                            }
                                            // Rows whose name matches this entry are written but
                                            // not descended into.
                                            if (result.name.equals(decryptString(216355542 ^ 216342512,
                                                    0x529b95fcbc001887L ^ 0x4ff29e635ef89a37L ^ key))) {
                                                break recursed;
                                            }
                                        } catch (Exception e) {
                                            throw passThrough(e);
                                        }
                                        if (flowFlag) {
                                            throw null;
                                        }
                                        try {
                                            // The child path is the section and the row name
                                            // joined by a dot, so section "x" and row "y" give
                                            // "x.y"; the depth grows by one.
                                            appendProfilerResults(depth + 1,
                                                    new StringBuilder(String.valueOf(section)).append(".")
                                                    .append(result.name).toString(), builder);
                                        } catch (Exception e) {
                                            // A failure while writing a child subtree is written
                                            // into the report, with the exception text between two
                                            // fixed strings, and the remaining rows continue.
                                            builder.append(decryptString(-2138903540 ^ -2138922801,
                                                    0x5bd3e3ec1e44e239L ^ 0x3b4cbf7be02fe152L ^ key)).append(e)
                                                    .append(decryptString(-741408236 ^ -741393411,
                                                    0x18772139b97b752cL ^ 0x1cb0e956ac7f8364L ^ key));
                                            break recursed;
                                        }
                                    }
                                    if (flowFlag) {
                                        throw null;
                                    }
                                }
                                // Moves to the next row and goes back through the bounds check.
                                index++;
                                checkBounds = 1;
                                continue rows;
                            }
                        } else {
                            builder.append(" ");
                        }
                        column++;
                        checkIndent = 1;
                    }
                }
                // Stops once index reaches the list size.
                if (index >= results.size()) {
                    break;
                }
                checkBounds = 0;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final strictfp String getRandomMessage() {
        long key = stringKey ^ (0xab3b4accbaaebd16L ^ 0xab3b72cad17dfaadL);
        // Builds all 14 candidate lines on every call, then picks one of them.
        String[] messages = new String[14];
        messages[0] = decryptString(-1968731211 ^ -1968719276,
                0x4fa499c6a4724de5L ^ 0x507ef2f31f360b44L ^ key);
        messages[1] = decryptString(-798919039 ^ -798949345,
                0xa95c490b578fdea2L ^ 0x808073961e3f5f6cL ^ key);
        messages[2] = decryptString(1433265457 ^ 1433259167,
                0xdfeac385e78951bdL ^ 0x9d303949d4620f6eL ^ key);
        messages[3] = decryptString(-7740358 ^ -7735786,
                0xf0c6714065302ec8L ^ 0xe12baf6045d44ba3L ^ key);
        messages[4] = decryptString(-2086303634 ^ -2086275605,
                0x32fdeacde84dc62eL ^ 0x6193bbb64c1fccf5L ^ key);
        messages[5] = decryptString(833354849 ^ 833347940,
                0xa332087147880d32L ^ 0xc085bb05b9fce744L ^ key);
        messages[6] = decryptString(-999588001 ^ -999613796,
                0x726b8517533c6befL ^ 0x75b7081af51c7960L ^ key);
        messages[7] = decryptString(-1042624842 ^ -1042625751,
                0x92b8e3479723f1daL ^ 0xe897b98276c70339L ^ key);
        messages[8] = decryptString(197216361 ^ 197207595,
                0xefea90c1d29f7b20L ^ 0x86c3610b733f623eL ^ key);
        messages[9] = decryptString(-789162923 ^ -789183808,
                0x95efe4df1ed2915fL ^ 0x875df23b2057b09eL ^ key);
        messages[10] = decryptString(1021124522 ^ 1021148399,
                0x5978c2a4de3957e6L ^ 0x13bbd8a90f0043fcL ^ key);
        messages[11] = decryptString(609792717 ^ 609804193,
                0xef65cedc1a4c8537L ^ 0xd19bcbcad3969f35L ^ key);
        messages[12] = decryptString(872887463 ^ 872880800,
                0x11790a2a8ee370caL ^ 0x777d6063bf7ba9b2L ^ key);
        messages[13] = decryptString(-534660909 ^ -534650404,
                0x59fc75be9b86e55cL ^ 0x879c1ac7dd0cb09L ^ key);
        try {
            // The index is nanoTime modulo 14; for example, 1,000,000,003 gives 9. A negative
            // nanoTime gives a negative remainder, the array access throws, and the catch returns
            // a fixed fallback line.
            return messages[(int) (System.nanoTime() % messages.length)];
        } catch (Throwable e) {
            return decryptString(-42477534 ^ -42483746, 0x190ac08bb663a4c9L ^ 0x1057934d9b9bb445L ^ key);
        }
    }

    // Decrypts an entry of the string table once and caches it.
    private static final strictfp String decryptString(final int id, final long key) {
        try {
            // The slot is the id XORed with the key's low 15 bits and a constant. Id and key must
            // be changed together, or the result lands on another slot or outside the table.
            int index = id ^ (int) (key & 0x7FFFL) ^ 23541;
            // Each slot is decrypted at most once and later calls read the cache.
            if (decryptedStrings[index] == null) {
                Object[] cached;
                lookup: {
                    try {
                        // Keyed by thread id, so each thread reuses its own Cipher and key factory
                        // instead of sharing one Cipher object.
                        Long threadId = Thread.currentThread().getId();
                        cached = (Object[]) decryptorCache.get(threadId);
                        if (cached != null) {
                            break lookup;
                        }
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        decryptorCache.put(threadId, cached);
                    } catch (Exception e) {
                        // A failure to create the crypto objects is wrapped in an unchecked
                        // exception with a fixed message.
                        throw new RuntimeException(" /trolmoment6008", e);
                    }
                    if (flowFlag) {
                        throw null;
                    }
                }
                // The key is split into bytes the same way as in the static initializer, most
                // significant byte first.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (key >>> 56);
                int keyIndex = 1;
                while (keyIndex < 8) {
                    keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
                    keyIndex++;
                    if (flowFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
                ((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cached[2]);
                // ISO-8859-1 turns each char back into exactly one byte before decryption.
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodeUtf8(((Cipher) cached[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public strictfp int getRequiredPermissionLevel() {
        // Only senders at permission level 3 or higher may use this command.
        return 3;
    }

    private strictfp void saveProfilerResults(final long elapsed, final int ticks) {
        long key = stringKey ^ (0x1080142b5acb5f57L ^ 0x1080372eba516464L);
        // The report goes into a directory obtained from the server, under a name made of a
        // prefix, the current date formatted with a pattern, and a suffix.
        File file = new File(GameServer.getInstance()
                .getFile(decryptString(955370115 ^ 955367101,
                0xcd0214cc673d7021L ^ 0xf54b8efd8c308fe6L ^ key)),
                new StringBuilder(decryptString(1694474068 ^ 1694481327,
                0x4e838dca88ff1c64L ^ 0x43b3785da4a43344L ^ key))
                .append(new SimpleDateFormat(decryptString(-691116020 ^ -691140659,
                0x146636fab7df3fd0L ^ 0x2905ce214dd7dbf4L ^ key)).format(new Date()))
                .append(decryptString(-155365258 ^ -155373098, 0x82af5242b1e9f0c0L ^ 0x937f3a3688901ab1L ^ key))
                .toString());
        // Creates any missing parent directories; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try {
            // Writes the whole report in one call.
            FileWriter writer = new FileWriter(file);
            writer.write(getProfilerResults(elapsed, ticks));
            writer.close();
        } catch (Throwable e) {
            // Any failure is logged together with the target path and the method returns; the
            // command still goes on to disable profiling.
            logger.error(new StringBuilder(decryptString(600310714 ^ 600319817,
                    0x54644700e4214ffdL ^ 0x12daa99b72b4e0c5L ^ key)).append(file).toString(), e);
            return;
        }
        if (flowFlag) {
            throw null;
        }
    }

    private static final strictfp Exception passThrough(final Exception e) {
        // Returns its argument so callers can write throw passThrough(e) and rethrow the very same
        // exception object.
        return e;
    }

    @Override
    public strictfp List getTabCompletions(final CommandSender sender, final String[] args,
            final BlockPos position) {
        try {
            long key = stringKey ^ (0x67924e929cdde4aaL ^ 0x679260e9d015c6f8L);
            List list;
            try {
                // Suggestions exist only for the first argument: the two keywords, filtered by
                // getMatchingCompletions against what has been typed. Other positions get null.
                if (args.length == 1) {
                    String[] options = new String[2];
                    options[0] = decryptString(-1643793460 ^ -1643805998,
                            0xf74d087f463118e0L ^ 0xd3e2cf81f5cc3b5fL ^ key);
                    options[1] = decryptString(-330550972 ^ -330534369,
                            0x8f423a415c728ae2L ^ 0x9f68eee85a0cdb12L ^ key);
                    list = getMatchingCompletions(args, options);
                    if (flowFlag) {
                        throw null;
                    }
                    return list;
                }
            } catch (FlowException e) {
                throw passThrough(e);
            }
            list = null;
            return list;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private strictfp String getProfilerResults(final long elapsed, final int ticks) {
        long key = stringKey ^ (0x2557046982aef8cbL ^ 0x25576a6386006f98L);
        // Assembles the report from header lines, one random line, the elapsed milliseconds, the
        // tick count, the tick rate and the section tree.
        StringBuilder builder = new StringBuilder();
        builder.append(decryptString(722447516 ^ 722457899, 0xe6040c2a95d1765eL ^ 0x94a8120ff10f286dL ^ key));
        builder.append(decryptString(-232562724 ^ -232581517, 0x3710716ad895a75L ^ 0x128fb145d0633465L ^ key));
        builder.append(getRandomMessage());
        builder.append(decryptString(1879739442 ^ 1879743250, 0xc031c63fd793afdaL ^ 0xfe3571b1b6b69f56L ^ key));
        // The elapsed time is written in raw milliseconds between two fixed strings.
        builder.append(decryptString(361635015 ^ 361650362, 0xe978ada1ad2ec899L ^ 0xc9124931d22e2b46L ^ key))
                .append(elapsed)
                .append(decryptString(-1805320486 ^ -1805329807,
                0x393caef437e82098L ^ 0x35b7f1ca7143a3a1L ^ key));
        builder.append(decryptString(-2081515849 ^ -2081502148, 0xd063328204baca4eL ^ 0xa485bb6d8dfab75aL ^ key))
                .append(ticks)
                .append(decryptString(98230693 ^ 98235188, 0x162d9b36925b60bbL ^ 0x7aeb9103f474d599L ^ key));
        StringBuilder rateBuilder = builder.append(decryptString(-456367163 ^ -456373221,
                0xafba6564ba235b93L ^ 0xd4730a1da2a0d3eeL ^ key));
        String rateFormat = decryptString(-1800796086 ^ -1800797711, 0x77adcb07a4820fc4L ^ 0x6a4f4161283fa1daL ^ key);
        Object[] rateArgs = new Object[1];
        // The rate is ticks per second. For example, 100 ticks over 5000 ms gives 100 / 5.0 =
        // 20.0; zero elapsed time gives Infinity, or NaN when ticks is also zero.
        rateArgs[0] = ticks / (elapsed / 1000.0F);
        // The computed rate is followed by the literal 20 between two fixed strings.
        rateBuilder.append(String.format(rateFormat, rateArgs))
                .append(decryptString(900774622 ^ 900791619, 0x7ae659f4ac4a4c24L ^ 0x61cdbd112d27ac25L ^ key))
                .append(20)
                .append(decryptString(-2104731593 ^ -2104731875,
                0xed5301f8fd0f9872L ^ 0xebb92e021f27b0c6L ^ key));
        builder.append(decryptString(995765919 ^ 995760296, 0xd741a363c5e692c1L ^ 0xdf971bebecfd834cL ^ key));
        // The section tree starts at depth 0 from a root section name held in the string table.
        appendProfilerResults(0,
                decryptString(-2023514779 ^ -2023515904, 0x104f09af04860f46L ^ 0x23dcb4749a852cb3L ^ key),
                builder);
        builder.append(decryptString(907789245 ^ 907783423, 0x21502ccf4adeb338L ^ 0x229ffa7d26007becL ^ key));
        return builder.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so at run time the throwable propagates as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
