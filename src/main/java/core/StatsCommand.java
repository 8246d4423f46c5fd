/*
 * Lets a game command attach a scoreboard stat to a command block, a sign or an entity, or clear
 * it, and supplies that command's tab completion and usage text. execute reads a keyword in
 * args[0] to pick an entity form or a block form. The entity form has the selector in args[1] and
 * the action at args[2]; the block form has coordinates in args[1..3] and the action at args[4].
 * It then checks lengths, resolves the stat type and target, sets or clears the stat, and notifies
 * operators. Every keyword and message comes from a linkedStringN helper, whose call site decrypts
 * one entry of the static table on first use and then returns it directly. The static initializer
 * therefore has to finish before any lookup, and the Linkage cells keep each linked site, or its
 * linkage error, for all later calls.
 */
package core;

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
import java.util.Collection;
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
import game.BaseCommand;
import game.CommandException;
import game.UsageException;
import game.TileEntity;
import game.CommandSender;
import game.GameServer;
import world.BlockPos;
import game.World;
import game.CommandStats;
import game.CommandBlockEntity;
import game.SignBlockEntity;
import game.Scoreboard.Objective;

public final class StatsCommand
        extends BaseCommand {
    /**
     * Root key shared by every method here. Each method XORs it with its own constant to get a
     * local key, and each string lookup XORs that local key with a further constant. A change here
     * therefore alters every slot and DES key derived below. It is computed by Bootstrap2 from two
     * constants and this class. Because static initializers run in textual order, it is ready
     * before the static block uses it.
     */
    private static transient long              baseKey = Bootstrap2.combine(0xD790988DF151ECECL ^ 0xD9D244CE4ABF6EEAL, 0x7E569FC2BB0B5D88L ^ 0x69FA49ABFFE13B1AL, MethodHandles.lookup().lookupClass()).update(0xF81E27362306A397L ^ 0xF81EFD7A73F1481DL);
    /**
     * When true, every "if (guardFlag) throw null" check raises a NullPointerException at that
     * point. No code in this class assigns it, so it stays false unless set from outside.
     */
    public static transient boolean            guardFlag;
    /**
     * Filled once by the static block. Each entry has already been through one DES pass and
     * decodeBytes, and decryptString applies a second decryption with its own per-call key.
     * Entries are read by slot and not written again.
     */
    private static transient String[]          encryptedStrings;
    /**
     * Per-thread decryption state for decryptString, keyed by the boxed Thread id. Each value is a
     * three-slot array: a DES/CBC Cipher, a DES SecretKeyFactory and an IvParameterSpec. It is
     * created on a thread's first cache miss and reused afterwards.
     */
    private static transient Map               cipherCache = new HashMap<>((int) ((long) -1082311904 ^ -1082311891));
    /**
     * Lazily filled plaintext cache with the same slots as encryptedStrings; a null entry means
     * that slot has not been decrypted yet.
     */
    private static transient String[]          decryptedStrings;

    // Decrypts the string table once; the data is read as length-prefixed chunks.
    static {
        try {
            // Key for the table layer, derived from baseKey; its eight bytes become the DES key
            // below.
            long key = baseKey ^ (0xfa582eb28e6a6c8bL ^ 0xfa5837fdfc34537aL);
            Cipher sharedCipher;
            // One Cipher instance under two names: cipher is initialized below, and sharedCipher
            // decrypts each chunk in the loop.
            Cipher cipher = sharedCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Evaluates to 2, the value of Cipher.DECRYPT_MODE, so the cipher is set up to
            // decrypt.
            int mode = (int) ((long) 803272642 ^ 803272640);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Eight bytes, the length DESKeySpec reads.
            byte[] keyBytes = new byte[(int) ((long) -1777294723 ^ -1777294731)];
            // Index 0 takes key >>> 56, the top byte. The loop then fills positions 1 to 7 with
            // (key << position*8) >>> 56, which picks out byte number position counted from the
            // top, so the array holds key in big-endian order. For a key of 0x0102030405060708,
            // position 3 gives (key << 24) >>> 56 = 0x04.
            keyBytes[(int) ((long) -2123801093 ^ -2123801093)] = (byte) (int) (key >>> (int) ((long) 2097560718 ^ 2097560758));
            int position = (int) ((long) 1034153684 ^ 1034153685);
            while (position < (int) ((long) -1224244008 ^ -1224244016)) {
                keyBytes[position] = (byte) (int) (key << position * (int) ((long) -474842703 ^ -474842695)
                        >>> (int) ((long) 791466601 ^ 791466577));
                position++;
                if (guardFlag) {
                    throw null;
                }
            }
            // The eight-byte IV matches the DES block size; CBC decryption needs an IV for the
            // first block.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1100816562 ^ 1100816570)]));
            // table receives one decrypted entry per chunk, and count is the next free index in
            // it.
            String[] table = new String[(int) ((long) 1803031057 ^ 1803031046)];
            int count = (int) ((long) 1021848331 ^ 1021848331);
            // Encoded first segment. Every chunk after the first is preceded by one char that
            // gives its length; the first chunk's length is the initial chunkLength.
            String data = "";
            int dataLength = ""
                    .length();
            int chunkLength = (int) ((long) 272955886 ^ 272955846);
            // Evaluates to -1 (a number XOR its complement), so the increment at the top of the
            // loop makes the first substring start at 0.
            int offset = (int) ((long) -1530450208 ^ 1530450207);
            chunks: while (true) {
                // Steps over the length char just read, or from -1 to 0 on the first pass, then
                // takes chunkLength chars as one ciphertext chunk.
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                // Evaluates to -1, so chunks of the first segment go to the default branch; stage
                // becomes 0 once the loop switches to the second segment.
                int stage = (int) ((long) -161946780 ^ 161946779);
                if (guardFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to one byte, so n chars become n ciphertext bytes.
                    // The plaintext bytes are turned into text by decodeBytes and interned.
                    String decoded = decodeBytes(sharedCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            // Second segment: the entry is stored, and if data remains, the next
                            // chunk's length is read from the char at the new offset and the
                            // do-loop repeats.
                            table[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (guardFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // After the last chunk of the second segment, the table is published
                            // and the plaintext cache allocated. Both arrays are null until this
                            // point, so decryptString cannot work before the static block
                            // completes.
                            encryptedStrings = table;
                            decryptedStrings = new String[(int) ((long) 471963283 ^ 471963268)];
                            if (guardFlag) {
                                throw null;
                            }
                            break chunks;
                        default:
                            // First segment: same storing step. If more data follows, the outer
                            // loop continues; otherwise the code switches to the second segment.
                            table[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (guardFlag) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            // Switches data, dataLength and chunkLength to the second segment.
                            // Breaking out of the switch then reads that segment's first chunk
                            // with stage 0.
                            data = "";
                            dataLength = ""
                                    .length();
                            chunkLength = (int) ((long) -511349445 ^ -511349485);
                            // Evaluates to -1 again, so the increment below makes the substring
                            // start at 0 of the new segment.
                            offset = (int) ((long) -1582713604 ^ 1582713603);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = (int) ((long) -668514813 ^ -668514813);
                } while (!guardFlag);
                // Reached only when guardFlag ends the do-while loop.
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow passes the failure on unchanged, including checked cipher exceptions; any
            // failure here makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Candidate list for the selector slot in tabComplete, taken from the server's current
     * usernames.
     */
    protected strictfp String[] getPlayerNames() {
        return GameServer.getInstance().getUsernames();
    }

    @Override
    public strictfp boolean isUsernameIndex(final String[] args, final int index) {
        try {
            // Local key for this method; it is XORed with a site constant before going to
            // linkedString0 with the index.
            long key = baseKey ^ (0x44b26112e8440f50L ^ 0x44b21e4a9a14701eL);
            FlowException failure;
            FlowException pending;
            failed: {
                try {
                    if (args.length <= 0) {
                        // (x ^ x) != 0 is false, so each early return in this method yields false.
                        return (int) ((long) -1103766522 ^ -1103766522) != 0;
                    }
                    if (!args[(int) ((long) 1309403544 ^ 1309403544)]
                            .equals(linkedString0((int) ((long) 917590086 ^ 917571909),
                            0x3e5d9df916466c20L ^ 0x67132c5e29d241c0L ^ key))) {
                        return (int) ((long) -1103766522 ^ -1103766522) != 0;
                    }
                } catch (FlowException caught) {
                    try {
                        throw unwrapException(caught);
                    } catch (FlowException rethrown) {
                        failure = rethrown;
                        break failed;
                    }
                }
                try {
                    if (guardFlag) {
                        throw null;
                    }
                    // The constant evaluates to 1; no other index is treated as a username.
                    if (index != (int) ((long) -1855248732 ^ -1855248731)) {
                        return (int) ((long) -1103766522 ^ -1103766522) != 0;
                    }
                } catch (FlowException caught) {
                    failure = caught;
                    break failed;
                }
                try {
                    if (guardFlag) {
                        throw null;
                    }
                    // (x ^ (x ^ 1)) != 0 is true.
                    return (int) ((long) 193891555 ^ 193891554) != 0;
                } catch (FlowException caught) {
                    pending = caught;
                    throw unwrapException(pending);
                }
            }
            try {
                throw unwrapException(failure);
            } catch (FlowException caught) {
                pending = caught;
            }
            throw unwrapException(pending);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp String getName() {
        // Command name from the table through linkedString1. The key is built as in every lookup:
        // baseKey XOR a method constant, then XOR a site constant.
        return linkedString1((int) ((long) -1203333024 ^ -1203326921),
                0x3b4b009d1390402eL ^ 0x76259161984ed03eL ^ (baseKey ^ (0xab3c93eff5c2558bL ^ 0xab3ca4ee0d9d667fL)));
    }

    protected strictfp List getObjectiveNames() {
        // Names of world 0's scoreboard objectives, skipping those whose criteria are read-only;
        // tabComplete uses them for the objective slot. With no objectives, or only read-only
        // ones, the result is an empty list.
        try {
            // The world index evaluates to 0.
            Collection objectives = GameServer.getInstance()
                    .getWorld((int) ((long) -1092832604 ^ -1092832604)).getScoreboard().getObjectives();
            List names = Lists.newArrayList();
            Iterator iterator = objectives.iterator();
            if (guardFlag) {
                throw null;
            }
            while (true) {
                try {
                    if (!iterator.hasNext()) {
                        return names;
                    }
                } catch (FlowException caught) {
                    throw unwrapException(caught);
                }
                Objective objective = (Objective) iterator.next();
                try {
                    // Objectives whose criteria are read-only never appear in the returned list.
                    if (objective.getCriteria().isReadOnly()) {
                        continue;
                    }
                    names.add(objective.getName());
                } catch (FlowException failure) {
                    throw unwrapException(failure);
                }
                if (guardFlag) {
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
        try {
            // Local key for this method; every linkedString call below XORs it with its own site
            // constant.
            long key = baseKey ^ (0xf8e94cfe99a39b97L ^ 0xf8e957c9ee14f82fL);
            // The comments below trace the path taken when guard is null; a non-null guard makes
            // several checks jump ahead and skip the validation that follows them.
            String[] guard = FlowState.current();
            int state;
            readKind: {
                hasArgs: {
                    CommandException failure;
                    try {
                        if (false) {
                            throw (CommandException) null;
                        }
                        state = args.length;
                        if (guard != null) {
                            break readKind;
                        }
                        // The constant evaluates to 1, so an empty args array gets the usage
                        // message from linkedString2.
                        if (state >= (int) ((long) -1043385105 ^ -1043385106)) {
                            break hasArgs;
                        }
                    } catch (CommandException caught) {
                        try {
                            throw unwrapException(caught);
                        } catch (CommandException rethrown) {
                            failure = rethrown;
                            throw unwrapException(failure);
                        }
                    }
                    try {
                        if (guardFlag) {
                            throw null;
                        }
                        throw new UsageException(linkedString2((int) ((long) -245524465 ^ -245510537),
                                0x4e055462d69715daL ^ 0x43acb8e8681f2bafL ^ key),
                                new Object[(int) ((long) 1796519494 ^ 1796519494)]);
                    } catch (CommandException caught) {
                        failure = caught;
                    }
                    throw unwrapException(failure);
                }
                // args[0] chooses the form: matching linkedString3's keyword gives state 1, which
                // leads to blockMode 0 and the entity path.
                state = args[(int) ((long) -7972854 ^ -7972854)]
                        .equals(linkedString3((int) ((long) -391815675 ^ -391821079),
                        0xda6b5850d00dbc1eL ^ 0x8f160c71a07ac2e6L ^ key)) ? 1 : 0;
            }
            int blockMode;
            kindResolved: {
                guarded: {
                    CommandException failure;
                    secondKind: {
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (guard != null) {
                                break guarded;
                            }
                            if (state == 0) {
                                break secondKind;
                            }
                        } catch (CommandException caught) {
                            throw unwrapException(caught);
                        }
                        if (guardFlag) {
                            throw null;
                        }
                        // Evaluates to 0: blockMode 0 means the target is an entity found from
                        // args[1].
                        blockMode = (int) ((long) 901074170 ^ 901074170);
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (guard == null) {
                                break kindResolved;
                            }
                        } catch (CommandException caught) {
                            failure = caught;
                            throw unwrapException(failure);
                        }
                    }
                    try {
                        if (false) {
                            throw (CommandException) null;
                        }
                        // Not the entity keyword: args[0] must match linkedString4's keyword, or
                        // linkedString5's usage error is thrown below.
                        state = args[(int) ((long) 938661378 ^ 938661378)]
                                .equals(linkedString4((int) ((long) 1816889608 ^ 1816909219),
                                0x3ab00aea32eaad84L ^ 0x334753adb3e1936L ^ key)) ? 1 : 0;
                    } catch (CommandException caught) {
                        failure = caught;
                        throw unwrapException(failure);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }
                kindKnown: {
                    kindMatched: {
                        CommandException failure;
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (guard != null) {
                                break kindKnown;
                            }
                            if (state != 0) {
                                break kindMatched;
                            }
                        } catch (CommandException caught) {
                            try {
                                throw unwrapException(caught);
                            } catch (CommandException rethrown) {
                                failure = rethrown;
                                throw unwrapException(failure);
                            }
                        }
                        try {
                            if (guardFlag) {
                                throw null;
                            }
                            throw new UsageException(linkedString5((int) ((long) 820510068 ^ 820500102),
                                    0x176866f6909ef4dbL ^ 0x138b0f0c0923373bL ^ key),
                                    new Object[(int) ((long) 1299815100 ^ 1299815100)]);
                        } catch (CommandException caught) {
                            failure = caught;
                        }
                        throw unwrapException(failure);
                    }
                    // Evaluates to 1; it is copied into blockMode and selects the block path.
                    state = (int) ((long) -1644630075 ^ -1644630076);
                }
                blockMode = state;
            }
            int argIndex;
            indexResolved: {
                int count;
                countReady: {
                    CommandException failure;
                    entityIndex: {
                        CommandException caught;
                        CommandException rethrown;
                        lengthFault: {
                            CommandException pending;
                            indexFault: {
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    // argIndex ends at the action word: index 2 in the entity form
                                    // (keyword, selector) and index 4 in the block form (keyword,
                                    // x, y, z).
                                    count = blockMode;
                                    if (guard != null) {
                                        break countReady;
                                    }
                                    if (count == 0) {
                                        break entityIndex;
                                    }
                                } catch (CommandException held) {
                                    try {
                                        throw unwrapException(held);
                                    } catch (CommandException relayed) {
                                        pending = relayed;
                                        break indexFault;
                                    }
                                }
                                int argCount;
                                blockIndex: {
                                    try {
                                        if (false) {
                                            throw (CommandException) null;
                                        }
                                        if (guardFlag) {
                                            throw null;
                                        }
                                        argCount = args.length;
                                        if (guard != null) {
                                            break blockIndex;
                                        }
                                    } catch (CommandException held) {
                                        pending = held;
                                        break indexFault;
                                    }
                                    blockLengthOk: {
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            if (guardFlag) {
                                                throw null;
                                            }
                                            // The constant evaluates to 5, so the block form needs
                                            // the keyword, three coordinates and an action; fewer
                                            // gives linkedString6's usage text.
                                            if (argCount >= (int) ((long) 272117351 ^ 272117346)) {
                                                break blockLengthOk;
                                            }
                                        } catch (CommandException held) {
                                            caught = held;
                                            break lengthFault;
                                        }
                                        try {
                                            if (guardFlag) {
                                                throw null;
                                            }
                                            throw new UsageException(linkedString6((int) ((long) -32693269 ^ -32683488),
                                                    0x629a8c1058aa266bL ^ 0x75729ae56297a7a8L ^ key),
                                                    new Object[(int) ((long) 1590117849 ^ 1590117849)]);
                                        } catch (CommandException held) {
                                            rethrown = held;
                                            throw unwrapException(rethrown);
                                        }
                                    }
                                    // Evaluates to 4: the action follows the three coordinates.
                                    argCount = (int) ((long) -516278402 ^ -516278406);
                                }
                                argIndex = argCount;
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    if (guard != null) {
                                        break entityIndex;
                                    }
                                    break indexResolved;
                                } catch (CommandException held) {
                                    failure = held;
                                    throw unwrapException(failure);
                                }
                            }
                            try {
                                throw unwrapException(pending);
                            } catch (CommandException held) {
                                caught = held;
                            }
                        }
                        try {
                            throw unwrapException(caught);
                        } catch (CommandException pending) {
                            rethrown = pending;
                        }
                        throw unwrapException(rethrown);
                    }
                    try {
                        if (false) {
                            throw (CommandException) null;
                        }
                        count = args.length;
                    } catch (CommandException caught) {
                        failure = caught;
                        throw unwrapException(failure);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }
                entityIndexSet: {
                    entityLengthOk: {
                        CommandException failure;
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (guard != null) {
                                break entityIndexSet;
                            }
                            // The constant evaluates to 3, so the entity form needs the keyword, a
                            // selector and an action; fewer gives linkedString7's usage text.
                            if (count >= (int) ((long) 207084994 ^ 207084993)) {
                                break entityLengthOk;
                            }
                        } catch (CommandException caught) {
                            try {
                                throw unwrapException(caught);
                            } catch (CommandException rethrown) {
                                failure = rethrown;
                                throw unwrapException(failure);
                            }
                        }
                        try {
                            if (guardFlag) {
                                throw null;
                            }
                            throw new UsageException(linkedString7((int) ((long) -748717383 ^ -748729648),
                                    0xe6ea77573b98f935L ^ 0xd8606ce58a1fa150L ^ key),
                                    new Object[(int) ((long) -639553996 ^ -639553996)]);
                        } catch (CommandException caught) {
                            failure = caught;
                        }
                        throw unwrapException(failure);
                    }
                    // Evaluates to 2: the action follows the selector.
                    count = (int) ((long) -265139149 ^ -265139151);
                }
                argIndex = count;
            }
            // Reads the action and moves argIndex to the stat-type slot: 3 in the entity form, 5
            // in the block form.
            String action = args[argIndex++];
            String[] argsRef;
            actionResolved: {
                lengthOk: {
                    int matched;
                    clearChecked: {
                        notSet: {
                            CommandException failure;
                            CommandException caught;
                            relayThird: {
                                CommandException rethrown;
                                relaySecond: {
                                    CommandException pending;
                                    relayFirst: {
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            // First action keyword, from linkedString8. This
                                            // action needs three more arguments after it.
                                            matched = linkedString8((int) ((long) -1914129808 ^ -1914115691),
                                                    0x25b86728c3422f72L ^ 0x1d48b76945839c99L ^ key).equals(action) ? 1 : 0;
                                            if (guard != null) {
                                                break clearChecked;
                                            }
                                            if (matched == 0) {
                                                break notSet;
                                            }
                                        } catch (CommandException held) {
                                            try {
                                                throw unwrapException(held);
                                            } catch (CommandException relayed) {
                                                pending = relayed;
                                                break relayFirst;
                                            }
                                        }
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            if (guardFlag) {
                                                throw null;
                                            }
                                            argsRef = args;
                                            if (guard != null) {
                                                break actionResolved;
                                            }
                                        } catch (CommandException held) {
                                            pending = held;
                                            break relayFirst;
                                        }
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            if (guardFlag) {
                                                throw null;
                                            }
                                            // The constant is 3: stat type, selector and objective
                                            // must follow. In the block form with 7 arguments,
                                            // argIndex is 5, so 7 < 8 fails the check.
                                            if (argsRef.length >= argIndex + (int) ((long) -1752967634 ^ -1752967635)) {
                                                break lengthOk;
                                            }
                                        } catch (CommandException held) {
                                            rethrown = held;
                                            break relaySecond;
                                        }
                                        setTooShort: {
                                            try {
                                                if (false) {
                                                    throw (CommandException) null;
                                                }
                                                if (guardFlag) {
                                                    throw null;
                                                }
                                                // The constant is 5, and argIndex is 5 only in the
                                                // block form. The block form therefore gets
                                                // linkedString9's usage text and the entity form
                                                // gets linkedString10's.
                                                if (argIndex != (int) ((long) 653851449 ^ 653851452)) {
                                                    break setTooShort;
                                                }
                                            } catch (CommandException held) {
                                                failure = held;
                                                break relayThird;
                                            }
                                            try {
                                                if (guardFlag) {
                                                    throw null;
                                                }
                                                throw new UsageException(linkedString9((int) ((long) -1299774078 ^ -1299748038),
                                                        0x4de34d02a397b731L ^ 0xd32b2d51b9b319aL ^ key),
                                                        new Object[(int) ((long) 562611765 ^ 562611765)]);
                                            } catch (CommandException held) {
                                                caught = held;
                                                throw unwrapException(caught);
                                            }
                                        }
                                        throw new UsageException(linkedString10((int) ((long) -1876154569 ^ -1876143392),
                                                0xb905ca24e56c4077L ^ 0x962d5de3210bddbaL ^ key),
                                                new Object[(int) ((long) -1182182184 ^ -1182182184)]);
                                    }
                                    try {
                                        throw unwrapException(pending);
                                    } catch (CommandException held) {
                                        rethrown = held;
                                    }
                                }
                                try {
                                    throw unwrapException(rethrown);
                                } catch (CommandException pending) {
                                    failure = pending;
                                }
                            }
                            try {
                                throw unwrapException(failure);
                            } catch (CommandException rethrown) {
                                caught = rethrown;
                            }
                            throw unwrapException(caught);
                        }
                        // Second action keyword, from linkedString11; an action matching neither
                        // keyword raises linkedString12's usage error.
                        matched = linkedString11((int) ((long) -1069402596 ^ -1069404876),
                                0xedae9329169fd14fL ^ 0xfbec6ed2b0eba271L ^ key).equals(action) ? 1 : 0;
                    }
                    clearLength: {
                        isClear: {
                            CommandException failure;
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                if (guard != null) {
                                    break clearLength;
                                }
                                if (matched != 0) {
                                    break isClear;
                                }
                            } catch (CommandException caught) {
                                try {
                                    throw unwrapException(caught);
                                } catch (CommandException rethrown) {
                                    failure = rethrown;
                                    throw unwrapException(failure);
                                }
                            }
                            try {
                                if (guardFlag) {
                                    throw null;
                                }
                                throw new UsageException(linkedString12((int) ((long) -1040150279 ^ -1040139509),
                                        0xb518665e6b658ca1L ^ 0xb1fb0fa4f2d84f41L ^ key),
                                        new Object[(int) ((long) -1572117245 ^ -1572117245)]);
                            } catch (CommandException caught) {
                                failure = caught;
                            }
                            throw unwrapException(failure);
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            argsRef = args;
                            if (guard != null) {
                                break actionResolved;
                            }
                            matched = argsRef.length;
                        } catch (CommandException failure) {
                            throw unwrapException(failure);
                        }
                        if (guardFlag) {
                            throw null;
                        }
                    }
                    clearTooShort: {
                        CommandException failure;
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            // This action needs only the stat type after it (the constant is 1).
                            // On a shortfall, argIndex 5 (the constant) picks linkedString13's
                            // block-form text; the entity form falls through to linkedString14's
                            // text.
                            if (matched >= argIndex + (int) ((long) -1655269076 ^ -1655269075)) {
                                break lengthOk;
                            }
                            if (argIndex != (int) ((long) -440764975 ^ -440764972)) {
                                break clearTooShort;
                            }
                        } catch (CommandException caught) {
                            try {
                                throw unwrapException(caught);
                            } catch (CommandException rethrown) {
                                failure = rethrown;
                                throw unwrapException(failure);
                            }
                        }
                        try {
                            if (guardFlag) {
                                throw null;
                            }
                            throw new UsageException(linkedString13((int) ((long) 687334683 ^ 687313570),
                                    0x2ad69913adfc8d5eL ^ 0x28d6e93b5abc12edL ^ key),
                                    new Object[(int) ((long) 1314719354 ^ 1314719354)]);
                        } catch (CommandException caught) {
                            failure = caught;
                        }
                        throw unwrapException(failure);
                    }
                    throw new UsageException(linkedString14((int) ((long) 176978779 ^ 176947287),
                            0x11336421640de546L ^ 0x1790aed234147651L ^ key),
                            new Object[(int) ((long) -1649748995 ^ -1649748995)]);
                }
                argsRef = args;
            }
            // Resolves the stat type from the argument after the action and advances argIndex past
            // it. A null from byName means no type has that name and is reported with
            // linkedString15's message.
            CommandStats.Type statType = CommandStats.Type.byName(argsRef[argIndex++]);
            try {
                if (statType == null) {
                    throw new CommandException(linkedString15((int) ((long) 670952490 ^ 670930748),
                            0xd328628c7b5925f8L ^ 0x956f65b1772336f9L ^ key),
                            new Object[(int) ((long) 1196736629 ^ 1196736629)]);
                }
            } catch (CommandException caught) {
                throw unwrapException(caught);
            }
            // The sender's world serves both the tile lookup below and the markDirty call at the
            // end.
            World world = sender.getWorld();
            CommandStats stats;
            statsResolved: {
                if (blockMode != 0) {
                    // Coordinates are read from args starting at index 1 (the constant is 1), and
                    // the boolean argument evaluates to false.
                    BlockPos pos = parseBlockPos(sender, args, (int) ((long) 1369997854 ^ 1369997855),
                            (int) ((long) -1732315500 ^ -1732315500) != 0);
                    TileEntity tileEntity = world.getTileEntity(pos);
                    TileEntity found;
                    tileChecked: {
                        tileFound: {
                            CommandException forwarded;
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                found = tileEntity;
                                if (guard != null) {
                                    break tileChecked;
                                }
                                // No tile entity at the position: the error message gets x, y and
                                // z as its three arguments.
                                if (found != null) {
                                    break tileFound;
                                }
                            } catch (CommandException carried) {
                                try {
                                    throw unwrapException(carried);
                                } catch (CommandException raised) {
                                    forwarded = raised;
                                    throw unwrapException(forwarded);
                                }
                            }
                            try {
                                if (guardFlag) {
                                    throw null;
                                }
                                String message = linkedString16((int) ((long) -549034562 ^ -549058568),
                                        0x43f65aa6a922c498L ^ 0x73940e9429974ec0L ^ key);
                                Object[] messageArgs = new Object[(int) ((long) -1556689278 ^ -1556689279)];
                                messageArgs[(int) ((long) 1260295375 ^ 1260295375)] = pos.getX();
                                messageArgs[(int) ((long) 2055364982 ^ 2055364983)] = pos.getY();
                                messageArgs[(int) ((long) 146173640 ^ 146173642)] = pos.getZ();
                                throw new CommandException(message, messageArgs);
                            } catch (CommandException carried) {
                                forwarded = carried;
                            }
                            throw unwrapException(forwarded);
                        }
                        found = tileEntity;
                    }
                    TileEntity target;
                    signResolved: {
                        boolean isStatsHolder;
                        typeChecked: {
                            CommandException carried;
                            CommandException raised;
                            typeFault: {
                                notCommandBlock: {
                                    try {
                                        if (false) {
                                            throw (CommandException) null;
                                        }
                                        // A command block is checked first and supplies its stats
                                        // directly. Otherwise the tile must be a sign; anything
                                        // else throws linkedString17's error with the coordinates.
                                        isStatsHolder = found instanceof CommandBlockEntity;
                                        if (guard != null) {
                                            break typeChecked;
                                        }
                                        if (!isStatsHolder) {
                                            break notCommandBlock;
                                        }
                                    } catch (CommandException nested) {
                                        throw unwrapException(nested);
                                    }
                                    if (guardFlag) {
                                        throw null;
                                    }
                                    stats = ((CommandBlockEntity) tileEntity).getStats();
                                    try {
                                        if (false) {
                                            throw (CommandException) null;
                                        }
                                        if (guard == null) {
                                            break statsResolved;
                                        }
                                    } catch (CommandException nested) {
                                        carried = nested;
                                        break typeFault;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (CommandException) null;
                                        }
                                        target = tileEntity;
                                        if (guard != null) {
                                            break signResolved;
                                        }
                                    } catch (CommandException nested) {
                                        carried = nested;
                                        break typeFault;
                                    }
                                    if (guardFlag) {
                                        throw null;
                                    }
                                    isStatsHolder = target instanceof SignBlockEntity;
                                } catch (CommandException nested) {
                                    raised = nested;
                                    throw unwrapException(raised);
                                }
                                if (guardFlag) {
                                    throw null;
                                }
                                break typeChecked;
                            }
                            try {
                                throw unwrapException(carried);
                            } catch (CommandException nested) {
                                raised = nested;
                            }
                            throw unwrapException(raised);
                        }
                        try {
                            if (!isStatsHolder) {
                                String message = linkedString17((int) ((long) -196563447 ^ -196566035),
                                        0xba2cb638cdea53f2L ^ 0x816962152841b60aL ^ key);
                                Object[] messageArgs = new Object[(int) ((long) -1648484014 ^ -1648484015)];
                                messageArgs[(int) ((long) 1301262424 ^ 1301262424)] = pos.getX();
                                messageArgs[(int) ((long) -368437055 ^ -368437056)] = pos.getY();
                                messageArgs[(int) ((long) -1571561809 ^ -1571561811)] = pos.getZ();
                                throw new CommandException(message, messageArgs);
                            }
                        } catch (CommandException carried) {
                            throw unwrapException(carried);
                        }
                        target = tileEntity;
                    }
                    // On the null-guard path this is reached only after the tile was confirmed to
                    // be a sign.
                    stats = ((SignBlockEntity) target).getStats();
                    if (guard != null) {
                        stats = getEntity(sender, args[(int) ((long) -32192096 ^ -32192095)])
                                .getCommandStats();
                    }
                } else {
                    // Entity form: args[1] is resolved to an entity through getEntity, and that
                    // entity's CommandStats is the one changed.
                    stats = getEntity(sender, args[(int) ((long) -32192096 ^ -32192095)])
                            .getCommandStats();
                }
            }
            applied: {
                CommandException pending;
                clearStat: {
                    String token;
                    targetRead: {
                        CommandException held;
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            // Chooses between setting and clearing. If the action equals
                            // linkedString18's keyword, the set path reads a selector and an
                            // objective; otherwise control goes to clearStat.
                            token = linkedString18((int) ((long) 327874213 ^ 327844464),
                                    0xc965e1374147348cL ^ 0xbdc8136fda5aa850L ^ key);
                            if (guard != null) {
                                break targetRead;
                            }
                            if (!token.equals(action)) {
                                break clearStat;
                            }
                        } catch (CommandException relayed) {
                            try {
                                throw unwrapException(relayed);
                            } catch (CommandException forwarded) {
                                held = forwarded;
                                throw unwrapException(held);
                            }
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (guardFlag) {
                                throw null;
                            }
                            // The argument after the stat type is the score holder selector.
                            // argIndex advances so the next read gets the objective.
                            token = args[argIndex++];
                        } catch (CommandException relayed) {
                            held = relayed;
                            throw unwrapException(held);
                        }
                        if (guardFlag) {
                            throw null;
                        }
                    }
                    String selector = token;
                    // The objective is read without advancing argIndex, since nothing reads args
                    // after it.
                    String objective = args[argIndex];
                    CommandException held;
                    emptyName: {
                        int nameLength;
                        lengthRead: {
                            CommandException relayed;
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                nameLength = selector.length();
                                if (guard != null) {
                                    break lengthRead;
                                }
                                // An empty selector or an empty objective skips the update and
                                // throws linkedString20's error, so setScoreboardStat never
                                // receives an empty name.
                                if (nameLength == 0) {
                                    break emptyName;
                                }
                            } catch (CommandException forwarded) {
                                try {
                                    throw unwrapException(forwarded);
                                } catch (CommandException carried) {
                                    relayed = carried;
                                    throw unwrapException(relayed);
                                }
                            }
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                if (guardFlag) {
                                    throw null;
                                }
                                nameLength = objective.length();
                            } catch (CommandException forwarded) {
                                relayed = forwarded;
                                throw unwrapException(relayed);
                            }
                            if (guardFlag) {
                                throw null;
                            }
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (nameLength == 0) {
                                break emptyName;
                            }
                        } catch (CommandException relayed) {
                            held = relayed;
                            throw unwrapException(held);
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            // Stores the selector and objective for this stat type. Operators are
                            // then notified with the type name, objective and selector as message
                            // arguments 0, 1 and 2.
                            CommandStats.setScoreboardStat(stats, statType, selector, objective);
                            String message = linkedString19((int) ((long) -550056136 ^ -550064799),
                                    0xee996896a9b48790L ^ 0xbe6bf81266f58dd4L ^ key);
                            Object[] messageArgs = new Object[(int) ((long) -1001941597 ^ -1001941600)];
                            messageArgs[(int) ((long) 797679159 ^ 797679159)] = statType.getName();
                            messageArgs[(int) ((long) -2126876910 ^ -2126876909)] = objective;
                            messageArgs[(int) ((long) 540828732 ^ 540828734)] = selector;
                            notifyOperators(sender, this, message, messageArgs);
                            if (guard != null) {
                                break clearStat;
                            }
                            break applied;
                        } catch (CommandException relayed) {
                            pending = relayed;
                            throw unwrapException(pending);
                        }
                    }
                    try {
                        throw new CommandException(linkedString20((int) ((long) 2064528329 ^ 2064540518),
                                0x908f622414b6f218L ^ 0xe11469729e724aafL ^ key),
                                new Object[(int) ((long) 1541654259 ^ 1541654259)]);
                    } catch (CommandException relayed) {
                        held = relayed;
                    }
                    throw unwrapException(held);
                }
                try {
                    if (false) {
                        throw (CommandException) null;
                    }
                    // Clearing passes null for both selector and objective, and the message
                    // carries only the type name.
                    CommandStats.setScoreboardStat(stats, statType, null, null);
                    String message = linkedString21((int) ((long) -2034910694 ^ -2034924405),
                            0xe07f991bd4eda943L ^ 0xf01e0e2cdd55ffc3L ^ key);
                    Object[] messageArgs = new Object[(int) ((long) -1668781757 ^ -1668781758)];
                    messageArgs[(int) ((long) 449293474 ^ 449293474)] = statType.getName();
                    notifyOperators(sender, this, message, messageArgs);
                } catch (CommandException held) {
                    pending = held;
                    throw unwrapException(pending);
                }
                if (guardFlag) {
                    throw null;
                }
            }
            // Block form only: the coordinates are parsed again from index 1 because the earlier
            // pos is scoped to the block branch. The tile entity there is marked dirty after its
            // stats changed.
            if (blockMode != 0) {
                world.getTileEntity(parseBlockPos(sender, args, (int) ((long) 965112489 ^ 965112488),
                        (int) ((long) 1458159977 ^ 1458159977) != 0)).markDirty();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp int getPermissionLevel() {
        // The constant evaluates to 2.
        return (int) ((long) 635846344 ^ 635846346);
    }

    // Decodes the modified UTF-8 style byte layout used by the string table.
    private static final strictfp String decodeBytes(byte[] bytes) {
        // Each char consumes at least one byte, so the output can never be longer than the input;
        // chars is sized to bytes.length and trimmed to count at the end.
        int length = bytes.length;
        char[] chars = new char[length];
        int count = 0;
        for (int i = 0; i < length; ++i) {
            // Masking to 0..255 undoes Java's sign extension of byte values.
            int value = 255 & bytes[i];
            // Bytes below 0xC0 become one char each, including 0x80 to 0xBF, which are passed
            // through as they are.
            if (value < 0xC0) {
                chars[count++] = (char) value;
                if (guardFlag) {
                    throw null;
                }
                continue;
            }
            if (value < 224) {
                // Two-byte form: the low five bits of the lead byte and the low six bits of the
                // next byte. For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                char c = (char) (((char) (value & 0x1F) << 6) | (char) (bytes[++i] & 0x3F));
                chars[count++] = c;
                if (guardFlag) {
                    throw null;
                }
                continue;
            }
            // A three-byte lead without two following bytes is dropped rather than read past the
            // end of the array.
            if (i >= length - 2) {
                if (guardFlag) {
                    throw null;
                }
                continue;
            }
            // Three-byte form: four bits from the lead byte and six from each of the next two. For
            // example, 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
            char c = (char) (((char) (value & 0xF) << 12) | (char) ((bytes[++i] & 0x3F) << 6) | (char) (bytes[++i] & 0x3F));
            chars[count++] = c;
            if (guardFlag) {
                throw null;
            }
        }
        String string = new String(chars, 0, count);
        return string;
    }

    /**
     * Builds the call site for one string lookup. Its first target is the stringBootstrap handle
     * with the lookup, the site itself and the name pre-bound, and the call's own arguments are
     * collected into an Object[]. The first invocation therefore runs a method of
     * bootstrapConstant28's type, which rebinds the site.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String string, final MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector gathers the site's parameterCount arguments, index and key for string
            // sites, into the trailing Object[] parameter of bootstrapType.
            MethodHandle methodHandle = stringBootstrap().asCollector(Object[].class, methodType.parameterCount());
            // Three pre-bound values: lookup at 0, the site at 1 and the name at 2.
            Object[] arguments = new Object[(int) ((long) -725114944 ^ -725114941)];
            arguments[(int) ((long) 2052571380 ^ 2052571380)] = lookup;
            arguments[(int) ((long) -415096834 ^ -415096833)] = mutableCallSite;
            arguments[(int) ((long) 1602350245 ^ 1602350247)] = string;
            // insertArguments at position 0 fixes the first three parameters.
            // explicitCastArguments then adapts the remaining handle to the site's exact type,
            // (int,long)String for every linkedString site, which invokeExact in the linkedString
            // methods requires.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(methodHandle,
                    (int) ((long) -293507565 ^ -293507565), arguments), methodType));
        } catch (Exception exception) {
            // A failure while building the target is rethrown with the site name and type appended
            // to the message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5970").append(" : ").append(string)
                    .append(" : ").append(methodType.toString()).toString(), exception);
        }
        if (guardFlag) {
            throw null;
        }
        return mutableCallSite;
    }

    // Decrypts one table entry on first use; each thread keeps its own cipher objects.
    private static final strictfp String decryptString(final int index, final long key) {
        try {
            // The mask evaluates to 0x7FFF, so the slot is index XOR the low 15 bits of key XOR a
            // fixed constant. A given index reaches the intended slot only together with its
            // matching key.
            int slot = index ^ (int) (key & (0x90a92f6e42217f4fL ^ 0x90a92f6e422100b0L))
                    ^ (int) ((long) 1237145119 ^ 1237146875);
            // Decryption runs only on a cache miss; after that, the stored plaintext is returned
            // directly.
            if (decryptedStrings[slot] == null) {
                Object[] cipherState;
                cached: {
                    try {
                        // The thread id is boxed to a Long so it can serve as the map key.
                        Long threadId = Thread.currentThread().getId();
                        cipherState = (Object[]) cipherCache.get(threadId);
                        if (cipherState != null) {
                            break cached;
                        }
                        // Slots: 0 holds the Cipher, 1 the key factory and 2 the IV.
                        cipherState = new Object[(int) ((long) -154020335 ^ -154020334)];
                        cipherState[(int) ((long) -329527082 ^ -329527082)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) -861935529 ^ -861935530)] = SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) -708414748 ^ -708414746)] = new IvParameterSpec(new byte[(int) ((long) -933511575
                                ^ -933511583)]);
                        cipherCache.put(threadId, cipherState);
                    } catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment5970", exception);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }
                // Builds the eight-byte DES key in big-endian order exactly as the static block
                // does, but from this call's key instead of the table key.
                byte[] keyBytes = new byte[(int) ((long) 165867712 ^ 165867720)];
                keyBytes[(int) ((long) 1933916482 ^ 1933916482)] = (byte) (int) (key >>> (int) ((long) -132900862 ^ -132900806));
                int position = (int) ((long) 369774144 ^ 369774145);
                while (position < (int) ((long) 1056227743 ^ 1056227735)) {
                    keyBytes[position] = (byte) (int) (key << position * (int) ((long) -892202816 ^ -892202808)
                            >>> (int) ((long) -1638537825 ^ -1638537817));
                    position++;
                    if (guardFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherState[(int) ((long) 500919648 ^ 500919649)]).generateSecret(spec);
                ((Cipher) cipherState[(int) ((long) -21471865 ^ -21471865)])
                        .init((int) ((long) 1954940003 ^ 1954940001), secretKey,
                        (IvParameterSpec) cipherState[(int) ((long) 2037522599 ^ 2037522597)]);
                // ISO-8859-1 turns each char of the stored entry into one byte for doFinal.
                byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                decryptedStrings[slot] = decodeBytes(((Cipher) cipherState[(int) ((long) -2111424445 ^ -2111424445)]).doFinal(bytes));
            }
            return decryptedStrings[slot];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final strictfp Exception unwrapException(final Exception exception) {
        // Returns its argument unchanged, so "throw unwrapException(e)" rethrows e itself and the
        // catch-and-rethrow chains in this class leave exceptions as they were.
        return exception;
    }

    @Override
    public strictfp List tabComplete(final CommandSender sender, final String[] args,
            final BlockPos pos) {
        try {
            // Local key for this method's string lookups.
            long key = baseKey ^ (0x5e707093b11a5d84L ^ 0x5e701a2277b19581L);
            List completions;
            try {
                // Count 1 (the constant is 1): the candidate array has two entries, the keywords
                // from linkedString22 and linkedString23.
                if (args.length == (int) ((long) -1442523257 ^ -1442523258)) {
                    String[] candidates = new String[(int) ((long) -1100746137 ^ -1100746139)];
                    candidates[(int) ((long) 1944746516 ^ 1944746516)] = linkedString22((int) ((long) 1302185682 ^ 1302175697),
                            0x75a45ec93fc09031L ^ 0x2ceafa87b4af0a9aL ^ key);
                    candidates[(int) ((long) 390336396 ^ 390336397)] = linkedString23((int) ((long) 1475113511 ^ 1475099147),
                            0x342d6564b97e4ab3L ^ 0x7077d4f5364f413dL ^ key);
                    completions = matchLastArg(args, candidates);
                    if (guardFlag) {
                        throw null;
                    }
                    return completions;
                }
            } catch (FlowException caught) {
                throw unwrapException(caught);
            }
            playerArg: {
                FlowException caught;
                try {
                    // Count 2 with linkedString24's keyword completes player names. This is the
                    // selector slot, matching index 1 in isUsernameIndex.
                    if (args.length != (int) ((long) 1172619118 ^ 1172619116)) {
                        break playerArg;
                    }
                    if (!args[(int) ((long) 1889482184 ^ 1889482184)]
                            .equals(linkedString24((int) ((long) 2033872869 ^ 2033858278),
                            0x1bc4e9268d587a38L ^ 0x428a4d680637e093L ^ key))) {
                        break playerArg;
                    }
                } catch (FlowException rethrown) {
                    try {
                        throw unwrapException(rethrown);
                    } catch (FlowException pending) {
                        caught = pending;
                        throw unwrapException(caught);
                    }
                }
                try {
                    if (guardFlag) {
                        throw null;
                    }
                    completions = matchLastArg(args, getPlayerNames());
                    if (guardFlag) {
                        throw null;
                    }
                    return completions;
                } catch (FlowException rethrown) {
                    caught = rethrown;
                }
                throw unwrapException(caught);
            }
            blockArgs: {
                FlowException caught;
                FlowException rethrown;
                blockFault: {
                    try {
                        // Counts 2 to 4 (the constants are 2 and 4) with linkedString25's keyword
                        // are the coordinate slots; completeBlockPos is given 1 as the index of
                        // the first coordinate.
                        if (args.length < (int) ((long) 1295378388 ^ 1295378390)) {
                            break blockArgs;
                        }
                        if (args.length > (int) ((long) -855380354 ^ -855380358)) {
                            break blockArgs;
                        }
                    } catch (FlowException pending) {
                        try {
                            throw unwrapException(pending);
                        } catch (FlowException held) {
                            caught = held;
                            break blockFault;
                        }
                    }
                    try {
                        if (guardFlag) {
                            throw null;
                        }
                        if (!args[(int) ((long) -372426055 ^ -372426055)]
                                .equals(linkedString25((int) ((long) -1632297266 ^ -1632282910),
                                0xd715be3bd42db1c2L ^ 0x934f0faa5b1cba4cL ^ key))) {
                            break blockArgs;
                        }
                    } catch (FlowException pending) {
                        caught = pending;
                        break blockFault;
                    }
                    try {
                        if (guardFlag) {
                            throw null;
                        }
                        completions = completeBlockPos(args, (int) ((long) 883235469 ^ 883235468), pos);
                        if (guardFlag) {
                            throw null;
                        }
                        return completions;
                    } catch (FlowException pending) {
                        rethrown = pending;
                        throw unwrapException(rethrown);
                    }
                }
                try {
                    throw unwrapException(caught);
                } catch (FlowException pending) {
                    rethrown = pending;
                }
                throw unwrapException(rethrown);
            }
            actionArgs: {
                FlowException caught;
                FlowException rethrown;
                tenthFault: {
                    FlowException pending;
                    ninthFault: {
                        FlowException held;
                        eighthFault: {
                            FlowException relayed;
                            seventhFault: {
                                FlowException forwarded;
                                sixthFault: {
                                    FlowException carried;
                                    fifthFault: {
                                        FlowException raised;
                                        fourthFault: {
                                            FlowException nested;
                                            thirdFault: {
                                                FlowException deferred;
                                                secondFault: {
                                                    FlowException stashed;
                                                    firstFault: {
                                                        shortActionCheck: {
                                                            try {
                                                                // Action slot: count 3 with linkedString26's
                                                                // keyword, or count 5 with linkedString27's, jumps
                                                                // to the final two-candidate list. These counts put
                                                                // the last argument at index 2 or 4, where execute
                                                                // reads the action.
                                                                if (args.length
                                                                        != (int) ((long) -1995233784 ^ -1995233781)) {
                                                                    break shortActionCheck;
                                                                }
                                                                if (args[(int) ((long) -42595675 ^ -42595675)]
                                                                        .equals(linkedString26((int) ((long) 1268400519
                                                                        ^ 1268390020),
                                                                        0x9f0ba91461f9954eL ^ 0xc6450d5aea960fe5L ^ key))) {
                                                                    break actionArgs;
                                                                }
                                                            } catch (FlowException inner) {
                                                                try {
                                                                    throw unwrapException(inner);
                                                                } catch (FlowException outer) {
                                                                    stashed = outer;
                                                                    break firstFault;
                                                                }
                                                            }
                                                            try {
                                                                if (guardFlag) {
                                                                    throw null;
                                                                }
                                                            } catch (FlowException inner) {
                                                                stashed = inner;
                                                                break firstFault;
                                                            }
                                                        }
                                                        longActionCheck: {
                                                            try {
                                                                try {
                                                                    if (args.length
                                                                            != (int) ((long) -1685443028 ^ -1685443031)) {
                                                                        break longActionCheck;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    stashed = inner;
                                                                    break firstFault;
                                                                }
                                                                if (guardFlag) {
                                                                    throw null;
                                                                }
                                                                if (args[(int) ((long) -734986233 ^ -734986233)]
                                                                        .equals(linkedString27((int) ((long) 127360175
                                                                        ^ 127341699),
                                                                        0xaaeaafe13bd5c127L ^ 0xeeb01e70b4e4caa9L ^ key))) {
                                                                    break actionArgs;
                                                                }
                                                            } catch (FlowException inner) {
                                                                deferred = inner;
                                                                break secondFault;
                                                            }
                                                            try {
                                                                if (guardFlag) {
                                                                    throw null;
                                                                }
                                                            } catch (FlowException inner) {
                                                                nested = inner;
                                                                break thirdFault;
                                                            }
                                                        }
                                                        typeArgs: {
                                                            shortTypeCheck: {
                                                                try {
                                                                    try {
                                                                        // Stat-type slot: count 4 with linkedString28's
                                                                        // keyword, or count 6 with linkedString29's, offers
                                                                        // the CommandStats.Type names, one position past the
                                                                        // action in either form.
                                                                        if (args.length != (int) ((long) -1418103792
                                                                                ^ -1418103788)) {
                                                                            break shortTypeCheck;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        nested = inner;
                                                                        break thirdFault;
                                                                    }
                                                                    if (guardFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (args[(int) ((long) 1912572629 ^ 1912572629)]
                                                                            .equals(linkedString28((int) ((long) -1725930167
                                                                            ^ -1725940662),
                                                                            0x9a48893de14b3354L ^ 0xc3062d736a24a9ffL
                                                                            ^ key))) {
                                                                        break typeArgs;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    raised = inner;
                                                                    break fourthFault;
                                                                }
                                                                try {
                                                                    if (guardFlag) {
                                                                        throw null;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    carried = inner;
                                                                    break fifthFault;
                                                                }
                                                            }
                                                            longTypeCheck: {
                                                                try {
                                                                    try {
                                                                        if (args.length != (int) ((long) -1342948788
                                                                                ^ -1342948790)) {
                                                                            break longTypeCheck;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        carried = inner;
                                                                        break fifthFault;
                                                                    }
                                                                    if (guardFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (args[(int) ((long) -1554647244 ^ -1554647244)]
                                                                            .equals(linkedString29((int) ((long) -59258971
                                                                            ^ -59273335),
                                                                            0x58ee4e07ed101de1L ^ 0x1cb4ff966221166fL
                                                                            ^ key))) {
                                                                        break typeArgs;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    forwarded = inner;
                                                                    break sixthFault;
                                                                }
                                                                try {
                                                                    if (guardFlag) {
                                                                        throw null;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    relayed = inner;
                                                                    break seventhFault;
                                                                }
                                                            }
                                                            objectiveArgs: {
                                                                shortObjectiveCheck: {
                                                                    try {
                                                                        try {
                                                                            // Objective slot: count 6 with linkedString30's
                                                                            // keyword, or count 8 with linkedString31's (the
                                                                            // constant is 8), offers objective names. Count 6
                                                                            // reaches this check only when args[0] did not match
                                                                            // linkedString29's keyword above.
                                                                            if (args.length
                                                                                    != (int) ((long) 457065885 ^ 457065883)) {
                                                                                break shortObjectiveCheck;
                                                                            }
                                                                        } catch (FlowException inner) {
                                                                            relayed = inner;
                                                                            break seventhFault;
                                                                        }
                                                                        if (guardFlag) {
                                                                            throw null;
                                                                        }
                                                                        if (args[(int) ((long) 814638035 ^ 814638035)]
                                                                                .equals(linkedString30((int) ((long) -491527150
                                                                                ^ -491537135),
                                                                                0x97f305d5de7182dbL
                                                                                ^ 0xcebda19b551e1870L ^ key))) {
                                                                            break objectiveArgs;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        held = inner;
                                                                        break eighthFault;
                                                                    }
                                                                    try {
                                                                        if (guardFlag) {
                                                                            throw null;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        pending = inner;
                                                                        break ninthFault;
                                                                    }
                                                                }
                                                                longObjectiveCheck: {
                                                                    try {
                                                                        try {
                                                                            if (args.length != (int) ((long) 2122709146
                                                                                    ^ 2122709138)) {
                                                                                break longObjectiveCheck;
                                                                            }
                                                                        } catch (FlowException inner) {
                                                                            pending = inner;
                                                                            break ninthFault;
                                                                        }
                                                                        if (guardFlag) {
                                                                            throw null;
                                                                        }
                                                                        if (args[(int) ((long) 2074383121 ^ 2074383121)]
                                                                                .equals(linkedString31((int) ((long) -1896355976
                                                                                ^ -1896370348),
                                                                                0x762f8e51c8da8c01L
                                                                                ^ 0x32753fc047eb878fL ^ key))) {
                                                                            break objectiveArgs;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        caught = inner;
                                                                        break tenthFault;
                                                                    }
                                                                    try {
                                                                        if (guardFlag) {
                                                                            throw null;
                                                                        }
                                                                    } catch (FlowException inner) {
                                                                        rethrown = inner;
                                                                        throw unwrapException(rethrown);
                                                                    }
                                                                }
                                                                try {
                                                                    // Returns null, not an empty list, for every count
                                                                    // and keyword combination not handled above.
                                                                    completions = null;
                                                                    if (guardFlag) {
                                                                        throw null;
                                                                    }
                                                                    return completions;
                                                                } catch (FlowException inner) {
                                                                    rethrown = inner;
                                                                    throw unwrapException(rethrown);
                                                                }
                                                            }
                                                            // Only objectives from getObjectiveNames are
                                                            // offered, so read-only ones never appear.
                                                            completions = matchLastArgIn(args, getObjectiveNames());
                                                            if (guardFlag) {
                                                                throw null;
                                                            }
                                                            return completions;
                                                        }
                                                        completions = matchLastArg(args,
                                                                CommandStats.Type.getNames());
                                                        if (guardFlag) {
                                                            throw null;
                                                        }
                                                        return completions;
                                                    }
                                                    try {
                                                        throw unwrapException(stashed);
                                                    } catch (FlowException inner) {
                                                        deferred = inner;
                                                    }
                                                }
                                                try {
                                                    throw unwrapException(deferred);
                                                } catch (FlowException stashed) {
                                                    nested = stashed;
                                                }
                                            }
                                            try {
                                                throw unwrapException(nested);
                                            } catch (FlowException deferred) {
                                                raised = deferred;
                                            }
                                        }
                                        try {
                                            throw unwrapException(raised);
                                        } catch (FlowException nested) {
                                            carried = nested;
                                        }
                                    }
                                    try {
                                        throw unwrapException(carried);
                                    } catch (FlowException raised) {
                                        forwarded = raised;
                                    }
                                }
                                try {
                                    throw unwrapException(forwarded);
                                } catch (FlowException carried) {
                                    relayed = carried;
                                }
                            }
                            try {
                                throw unwrapException(relayed);
                            } catch (FlowException forwarded) {
                                held = forwarded;
                            }
                        }
                        try {
                            throw unwrapException(held);
                        } catch (FlowException relayed) {
                            pending = relayed;
                        }
                    }
                    try {
                        throw unwrapException(pending);
                    } catch (FlowException held) {
                        caught = held;
                    }
                }
                try {
                    throw unwrapException(caught);
                } catch (FlowException pending) {
                    rethrown = pending;
                }
                throw unwrapException(rethrown);
            }
            // Two action candidates, from linkedString32 and linkedString33, matched against the
            // last argument.
            String[] candidates = new String[(int) ((long) 777417127 ^ 777417125)];
            candidates[(int) ((long) 929999283 ^ 929999283)] = linkedString32((int) ((long) -2009771385 ^ -2009782702),
                    0xf8b3a8cacb38a83eL ^ 0x8c1e2b14e1399f5fL ^ key);
            candidates[(int) ((long) 1751277909 ^ 1751277908)] = linkedString33((int) ((long) 975649964 ^ 975659159),
                    0xce3ce24fcfcd21f5L ^ 0x9a0e045cab443e63L ^ key);
            completions = matchLastArg(args, candidates);
            return completions;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp String getUsage(final CommandSender sender) {
        // Usage text from linkedString34, with the key built from baseKey in the same two XOR
        // steps as getName.
        return linkedString34((int) ((long) -88346836 ^ -88357666),
                0xbd091f6b7966782L ^ 0xf33cdd35020beb8L ^ (baseKey ^ (0x35d2fe2d60feee1bL ^ 0x35d2d0c569429779L)));
    }

    // Resolves a string site once, then replaces its target with a constant handle.
    private static final strictfp Object bootstrapConstant28(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite,
            final String string, final Object[] arguments) {
        // arguments holds the two values passed to the site, collected by asCollector: index at 0
        // as an Integer and key at 1 as a Long.
        String value = decryptString(((Integer) arguments[(int) ((long) -1115441651 ^ -1115441651)]).intValue(),
                ((Long) arguments[(int) ((long) 1569836610 ^ 1569836611)]).longValue());
        // The site is rebound to a constant handle that ignores its int and long parameters, so
        // later calls through the same site return the string without calling decryptString.
        MethodHandle methodHandle = MethodHandles.constant(String.class, value);
        Class[] parameterTypes = new Class[(int) ((long) -1163751570 ^ -1163751572)];
        parameterTypes[(int) ((long) -585926060 ^ -585926060)] = int.class;
        parameterTypes[(int) ((long) 2105622336 ^ 2105622337)] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int) ((long) 1372938373 ^ 1372938373), parameterTypes));
        return value;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged without being
     * declared. The RuntimeException return type lets callers write "throw rethrow(t)"; no value
     * is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkedString method stands in for an invokedynamic string site linked through bootstrapCallSite.
    private static String linkedString0(int enc1, long enc2) {
        // Cell 0 holds this site's linked CallSite or the LinkageError from linking it. Once
        // something is stored, every call reuses it, so a failed link is rethrown rather than
        // retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through callSiteBootstrap with this class's lookup and the type
                // (int,long)String; Linkage.site rejects a result whose target type differs.
                linked = Linkage.keep(0, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which the int and long
            // parameters and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            // Any failure from the target, including a decryption error, leaves unchanged through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle callSiteBootstrap() {
        // Cell 1 caches the bootstrap handle shared by every linkedString site. A reflective
        // failure is turned into a LinkageError by Linkage.failure and cached, so every later site
        // link rethrows the same error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StatsCommand.class, "", callSiteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callSiteBootstrapType() {
        // (Lookup, String, MethodType) -> CallSite, the parameter list of bootstrapCallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType linkedStringType() {
        // (int, long) -> String: each string site takes an index and a key.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int enc1, long enc2) {
        // Same pattern as linkedString0 with cell 2. Cells 0, 1 and 23 belong to linkedString0,
        // callSiteBootstrap and stringBootstrap, so linkedString1 to 21 use cells 2 to 22 and
        // linkedString22 to 34 use cells 24 to 36.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int enc1, long enc2) {
        // Cell 3; execute uses it for the usage message when args is empty.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int enc1, long enc2) {
        // Cell 4; execute compares args[0] with this value to select the entity form.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int enc1, long enc2) {
        // Cell 5; execute compares args[0] with this value to select the block form.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int enc1, long enc2) {
        // Cell 6; execute uses it for the usage message when args[0] matches neither form keyword.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(int enc1, long enc2) {
        // Cell 7; execute uses it for the usage message when the block form has fewer than five
        // arguments.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(int enc1, long enc2) {
        // Cell 8; execute uses it for the usage message when the entity form has fewer than three
        // arguments.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(int enc1, long enc2) {
        // Cell 9; the first action keyword, the one that needs three more arguments.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString9(int enc1, long enc2) {
        // Cell 10; usage message when the first action is too short in the block form.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString10(int enc1, long enc2) {
        // Cell 11; usage message when the first action is too short in the entity form.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString11(int enc1, long enc2) {
        // Cell 12; the second action keyword, the one that needs only a stat type.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString12(int enc1, long enc2) {
        // Cell 13; usage message for an action matching neither keyword.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString13(int enc1, long enc2) {
        // Cell 14; usage message when the second action lacks its stat type in the block form.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString14(int enc1, long enc2) {
        // Cell 15; usage message when the second action lacks its stat type in the entity form.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString15(int enc1, long enc2) {
        // Cell 16; error message when CommandStats.Type.byName finds no type.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString16(int enc1, long enc2) {
        // Cell 17; error message, with x, y and z, when no tile entity exists at the coordinates.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString17(int enc1, long enc2) {
        // Cell 18; error message, with x, y and z, when the tile is neither a command block nor a
        // sign.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString18(int enc1, long enc2) {
        // Cell 19; the keyword whose match sends execute down the set path instead of the clear
        // path.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString19(int enc1, long enc2) {
        // Cell 20; operator message after a stat is set, with type name, objective and selector as
        // arguments.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString20(int enc1, long enc2) {
        // Cell 21; error message when the selector or objective is empty.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString21(int enc1, long enc2) {
        // Cell 22; operator message after a stat is cleared, with the type name as its argument.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle stringBootstrap() {
        // Cell 23 caches the handle that bootstrapCallSite installs as each site's first target.
        // Its type, from bootstrapType, is bootstrapConstant28's parameter list, and lookup
        // failures are cached like those of callSiteBootstrap.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, MethodHandles.lookup().findStatic(StatsCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(23, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, MutableCallSite, String, Object[]) -> Object, matching bootstrapConstant28.
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String linkedString22(int enc1, long enc2) {
        // Cell 24; first of the two keywords offered when only one argument is typed.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString23(int enc1, long enc2) {
        // Cell 25; second of the two keywords offered when only one argument is typed.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString24(int enc1, long enc2) {
        // Cell 26; tabComplete compares args[0] with it before offering player names.
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString25(int enc1, long enc2) {
        // Cell 27; tabComplete compares args[0] with it before completing coordinates.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString26(int enc1, long enc2) {
        // Cell 28; keyword checked for the action slot at argument count 3.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString27(int enc1, long enc2) {
        // Cell 29; keyword checked for the action slot at argument count 5.
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString28(int enc1, long enc2) {
        // Cell 30; keyword checked for the stat-type slot at argument count 4.
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString29(int enc1, long enc2) {
        // Cell 31; keyword checked for the stat-type slot at argument count 6.
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString30(int enc1, long enc2) {
        // Cell 32; keyword checked for the objective slot at argument count 6.
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString31(int enc1, long enc2) {
        // Cell 33; keyword checked for the objective slot at argument count 8.
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString32(int enc1, long enc2) {
        // Cell 34; first action candidate in tabComplete's final list.
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString33(int enc1, long enc2) {
        // Cell 35; second action candidate in tabComplete's final list.
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString34(int enc1, long enc2) {
        // Cell 36; usage text returned by getUsage.
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(enc1, enc2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value for one cell, or the linkage error that linking it produced.
    private static final class Linkage {
        /**
         * 37 cells: 35 for linkedString0 to linkedString34 and 2 for the bootstrap handles.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first entry stored. A thread that loses a
            // race reads the winner's entry back, so all threads share one linked value or one
            // error per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals the requested
                // MethodType in arguments[2]. Otherwise ClassCastException or
                // WrongMethodTypeException is thrown, and the catch below wraps it in
                // BootstrapMethodError.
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
                // Requires a bootstrap with at least two parameters and a Lookup first. The result
                // goes through an identity handle of the class in arguments[2], which casts it to
                // that type; a failed cast ends up as a BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
            // Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
            // becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and
            // anything else becomes IncompatibleClassChangeError, each keeping the message.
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
            // The cause is the original cause when one exists, else the reflective exception
            // itself. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow: any Throwable leaves unchanged, and
            // the return type exists only for "throw pass(t)".
            throw (T) thrown;
        }
    }
}
