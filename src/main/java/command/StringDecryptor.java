/*
 * Implements a game command that grants or removes achievements and statistics for a player. The
 * user-facing strings it needs are stored encrypted and recovered at run time. The static
 * initializers derive keySeed and run a first DES pass that fills decryptedNames. Each
 * decryptSiteN wrapper lazily links a MutableCallSite whose first call runs decryptString for a
 * second DES pass, then relinks itself to return that String as a constant. processCommand
 * validates the arguments, resolves the statistic and the target player, and then unlocks or
 * revokes. On a grant it also unlocks the player's missing ancestor achievements; on a removal it
 * also revokes the player's unlocked descendants. CallSiteLinkage holds the sixteen shared cells
 * that the wrappers fill once.
 */
package command;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Iterators;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import world.BlockPos;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.BaseCommand;
import game.GameServer;
import worldgen.Statistic;
import game.StatList;
import __.Achievement;
import game.AchievementList;

/**
 * Extending BaseCommand means the command framework calls getCommandName, getCommandUsage,
 * getRequiredPermissionLevel, processCommand, getTabCompletions and isUsernameIndex. Every other
 * method here is a private static helper for recovering strings or adapting exceptions.
 */
public final class StringDecryptor extends BaseCommand {

    /**
     * Holds the first-stage output of the static decryption loop, one entry per packed segment.
     * Despite the name, decryptString treats entry i as ISO-8859-1 ciphertext for a second DES
     * pass. The array must therefore be filled before any decryptSite wrapper runs, which holds
     * because the static block runs during class initialization.
     */
    private static transient String[] decryptedNames;
    /**
     * Plaintext cache indexed like decryptedNames; a null slot means that index has not been
     * decrypted yet. Its length is fixed in the static block. An index computed in decryptString
     * outside that length raises ArrayIndexOutOfBoundsException, which rethrow passes on
     * unchanged.
     */
    private static transient String[] decodeCache;

    /**
     * Base value for every per-method key. Each method XORs it with two constants into a local
     * key, and each decryptSite call mixes that key with a further constant pair into the seed
     * that decryptString turns into DES key bytes. Changing keySeed or any of those constants
     * therefore changes every derived key.
     */
    private static transient long keySeed;

    static {
        // keySeed is built from Bootstrap2.combine with two constants and the class that
        // lookupClass reports (this class), followed by update. Static initializers run in source
        // order, so this block must stay above the decryption block that reads keySeed.
        StringDecryptor.keySeed = Bootstrap2.combine(0x80f2139ba92a668dL ^ 0xffc149aeb385120aL,
                0xedaad380de9cdcbfL ^ 0x8b35f4a953da5e74L, MethodHandles.lookup().lookupClass())
                .update(0x71327001594dd91fL ^ 0x71322b9891938e82L);
    }
    /**
     * Maps a thread id (a boxed Long from Thread.getId) to an Object[] holding a Cipher, a
     * SecretKeyFactory and an IvParameterSpec. A Cipher keeps state from init, so each thread
     * reuses only the instance it created.
     */
    private static transient Map threadCiphers;

    static {
        // The initial capacity comes from two constants; it only sizes the hash table and does not
        // change what the map stores.
        StringDecryptor.threadCiphers = new HashMap<>((int) ((long) -586082159 ^ -586082148));
    }

    /**
     * Public mutable flag read at scattered points in many methods. Wherever it is true, the code
     * executes throw null, which raises NullPointerException, so setting it makes those paths fail
     * immediately.
     */
    public static transient boolean tampered;

    static {
        // The whole initializer sits in one try so that checked exceptions from the JCE calls and
        // getBytes are rethrown unchanged through rethrow. Examples are NoSuchAlgorithmException,
        // InvalidKeyException, BadPaddingException and UnsupportedEncodingException. An exception
        // leaving a static initializer becomes ExceptionInInitializerError, after which the class
        // cannot be used.
        try {
            // The net key is keySeed XOR the XOR of the two constants below. The order of the two
            // XORs does not matter, but both must stay paired with the ciphertext they were made
            // for.
            long key = StringDecryptor.keySeed;
            key ^= 0x208BFF9A3C0EE6DAL;
            key ^= 0x208BCBA629B52FD6L;
            // This is the same transformation decryptString uses for the second pass, so both
            // stages share padding and block mode.
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            // The 64-bit key is split big-endian into eight bytes. Byte 0 takes the top eight
            // bits. For i > 0, shifting left by 8*i drops the higher bytes and >>> 56 keeps the
            // next one. Example: key 0x0102030405060708 yields bytes 01 02 03 04 05 06 07 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (tampered) {
                    throw null;
                }
            }
            // DESKeySpec reads the first eight bytes of the array as the DES key, which is exactly
            // the array built above.
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey sk = skf.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes. Because doFinal resets
            // the cipher to this initialized state, every segment below is decrypted independently
            // with the same key and IV.
            cipher.init(2, sk, new IvParameterSpec(new byte[8]));
            // One slot per decrypted segment across all packed sources; j counts the filled slots,
            // in order of decryption.
            final String[] arr = new String[(int) ((long) -956593667 ^ -956593677)];
            int j = 0;
            String s = "";
            int length = ""
                    .length();
            // chunk is the length of the segment about to be read, and pos is the index just
            // before it. The first values come from constants because the first segment has no
            // length char of its own in front of it.
            int chunk = (int) ((long) 1826519179 ^ 1826519243);
            int pos = (int) ((long) -963406597 ^ 963406596);
            segments:
            while (true) {
                // The packed layout is [length char][segment chars], repeated. pos points at a
                // length char, pos++ steps past it, and substring takes chunk chars. Example: with
                // pos 10 and chunk 8, the segment is chars 11 to 18, and after pos += chunk the
                // next length char is at 19.
                pos++;
                String part = s.substring(pos, pos + chunk);
                // pass chooses which switch branch handles a decoded segment. The default branch
                // serves an earlier packed source and moves on to the next source when that one
                // runs out. Case 0 serves the last source and publishes the arrays when it runs
                // out.
                int pass = (int) ((long) -1399726370 ^ 1399726369);
                if (tampered) {
                    throw null;
                }
                // The do loop lets decoding continue after a break out of the switch without
                // returning to the labelled loop head. Its condition stays true unless tampered is
                // set, in which case control reaches throw null.
                do {
                    // Segment chars become bytes through ISO-8859-1, which maps each char up to
                    // 255 to one byte. The bytes are DES-decrypted with PKCS5 padding removed by
                    // doFinal, turned back into chars by bytesToString, and interned, so equal
                    // strings share one instance.
                    final String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            arr[j++] = decoded;
                            // pos moves past the segment just read. If it is still inside s, the
                            // char at pos is the next segment's length. The break only leaves the
                            // switch; the lines after the switch step past that length char and
                            // read the next segment, staying in case 0.
                            if ((pos += chunk) < length) {
                                chunk = s.charAt(pos);
                                if (tampered) {
                                    throw null;
                                }
                                break;
                            }
                            // Reached only after the last segment of the final source, so both
                            // arrays are assigned after arr is fully filled.
                            StringDecryptor.decryptedNames = arr;
                            // The cache length is a separate constant; it must cover every index
                            // that decryptString computes from an id and seed.
                            StringDecryptor.decodeCache = new String[(int) ((long) -1932880316 ^ -1932880310)];
                            if (tampered) {
                                throw null;
                            }
                            // Leaves the outer loop and ends the initializer. This is the only
                            // normal exit from the segment loop.
                            break segments;
                        default:
                            arr[j++] = decoded;
                            // More segments remain in the current source, so continue segments
                            // returns to the loop head. There pos++ skips the length char and pass
                            // is recomputed.
                            if ((pos += chunk) < length) {
                                chunk = s.charAt(pos);
                                if (tampered) {
                                    throw null;
                                }
                                continue segments;
                            }
                            // The current source is exhausted. The next packed string is loaded,
                            // and its length and the start values for chunk and pos are reset,
                            // before control falls to the read at the bottom of the do loop.
                            s = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long) 89080633 ^ 89080577);
                            pos = (int) ((long) -1078162604 ^ 1078162603);
                            break;
                    }
                    pos++;
                    part = s.substring(pos, pos + chunk);
                    // XOR of two identical operands is 0, so every segment read inside this do
                    // loop afterwards is handled by case 0.
                    pass = (int) ((long) -1214141194 ^ -1214141194);
                } while (!tampered);
                throw null;
            }
        } catch (Throwable thrown) {
            // Passes the original throwable out unchanged; see rethrow for how a checked exception
            // escapes without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Turns decrypted bytes into a String using a variable-length scheme. Each lead byte is masked
     * into v and compared with two thresholds. Below the first, v is one char. Below the second, v
     * combines with one following byte. Otherwise, if enough bytes remain, v combines with two
     * following bytes. The char array is sized to the byte count, an upper bound because every
     * char uses at least one byte; only len chars are kept.
     */
    private static final String bytesToString(final byte[] b) {
        int len = 0;
        final int length = b.length;
        final char[] c = new char[length];
        int i = (int) ((long) -503604986 ^ -503604986);
        while (i < length) {
            // b[i] is widened to int with sign extension and then ANDed with a mask. The range
            // tests below compare this masked value, not the raw signed byte.
            final int v = (int) ((long) 2004236304 ^ 2004236527) & b[i];
            // One-byte case: the masked value itself becomes the next char, and only the shared
            // i++ below advances the index.
            if (v < (int) ((long) 1477398653 ^ 1477398717)) {
                c[len++] = (char) v;
                if (tampered) {
                    throw null;
                }
            } else if (v < (int) ((long) -1895766929 ^ -1895766897)) {
                // Two-byte case: some bits of the lead are shifted up, i++ moves to the following
                // byte, and its masked bits fill the low part of the char.
                final char v2 = (char) ((char) (v & (int) ((long) -2136743168 ^ -2136743137))
                        << (int) ((long) 1495879307 ^ 1495879309));
                i++;
                c[len++] = (char) (v2 | (char) (b[i] & (int) ((long) -963547107 ^ -963547102)));
                if (tampered) {
                    throw null;
                }
            } else if (i < length - (int) ((long) 2063335960 ^ 2063335962)) {
                // The lead's bits go highest, the second byte's bits are shifted into the middle,
                // and the third byte's masked bits go lowest. Both i++ steps move onto the
                // continuation bytes.
                final char v2 = (char) ((char) (v & (int) ((long) 638454054 ^ 638454057))
                        << (int) ((long) -31619057 ^ -31619069));
                i++;
                final char v3 = (char) (v2 | (char) (b[i] & (int) ((long) 998368620 ^ 998368595))
                        << (int) ((long) 2147391522 ^ 2147391524));
                i++;
                c[len++] = (char) (v3 | (char) (b[i] & (int) ((long) 1089125518 ^ 1089125553)));
            }
            // Advances past the last byte the chosen branch consumed, so the next iteration starts
            // at a new lead byte.
            i++;
            if (tampered) {
                throw null;
            }
        }
        // Only the first len chars form the result, since multi-byte sequences leave the tail of c
        // unused.
        return new String(c, (int) ((long) 1448544660 ^ 1448544660), len);
    }

    /**
     * Returns its argument as is. Every throw wrapException13(e) therefore rethrows the same
     * exception object, with its original type and stack trace, through the surrounding catch
     * blocks.
     */
    private static final Exception wrapException13(final Exception e) {
        return e;
    }

    @Override
    public int getRequiredPermissionLevel() {
        // The permission level is built from two constants and never depends on the sender or the
        // arguments.
        return (int) ((long) 966082695 ^ 966082693);
    }

    @Override
    public List getTabCompletions(final CommandSender playerEntity, final String[] args, final BlockPos blockPos) {
        try {
            // This method's key is keySeed XOR two constants. Each decryptSite call below XORs it
            // with another constant pair to form the seed, so the key and those constants must
            // change together or decryption fails.
            long key = StringDecryptor.keySeed;
            key ^= 0x4D21CF93E36F155FL;
            key ^= 0x4D21BBA838E52ED2L;
            try {
                if (args.length == (int) ((long) 749554588 ^ 749554589)) {
                    final String[] options = new String[(int) ((long) -1937835599 ^ -1937835597)];
                    // The int argument is mixed with the seed's low bits inside decryptString to
                    // pick the array slot, while the full long seed becomes the DES key. Both must
                    // match the stored ciphertext.
                    options[(int) ((long) -1016475864 ^ -1016475864)] = decryptSite0((int) ((long) 1950180816 ^ 1950174030),
                            0x225738e21526d9aL ^ 0x2192f82afe4d3c50L ^ key);
                    options[(int) ((long) 2030946291 ^ 2030946290)] = decryptSite1((int) ((long) 1407023849 ^ 1407005380),
                            0x6a62b66451c3225dL ^ 0x1d6a90e79f159528L ^ key);
                    return completeLastArgument(args, options);
                }
            }
            catch (FlowException ex7) {
                throw wrapException13(ex7);
            }
            try {
                // The player-name list is offered only when args.length equals this second count.
                // Any count matching neither this one nor the stat count ends with null, meaning
                // no suggestions.
                if (args.length != (int) ((long) 1521765344 ^ 1521765346)) {
                    if (args.length != (int) ((long) 399552122 ^ 399552121)) {
                        return null;
                    }
                    if (tampered) {
                        throw null;
                    }
                    // The names come from GameServer.getInstance(), so completion reflects the
                    // server at the moment it is asked.
                    final List names = completeLastArgument(args, GameServer.getInstance().getPlayerNames());
                    if (tampered) {
                        throw null;
                    }
                    return names;
                }
            }
            catch (FlowException ex8) {
                throw wrapException13(ex8);
            }
            // When the count matches, this builds a fresh list of every Statistic.name in
            // StatList.allStats order.
            final List l = Lists.newArrayList();
            final Iterator iterator = StatList.allStats.iterator();
            if (tampered) {
                throw null;
            }
            // The loop ends only through the return when the iterator is drained. Each element is
            // cast to Statistic, so a non-Statistic entry would raise ClassCastException.
            while (true) {
                try {
                    if (!iterator.hasNext()) {
                        return completeLastArgument(args, l);
                    }
                }
                catch (FlowException ex9) {
                    throw wrapException13(ex9);
                }
                final Statistic t = (Statistic) iterator.next();
                l.add(t.name);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getCommandName() {
        // The name is decrypted through site 2. Because this method has no local key, the seed
        // XORs keySeed with the method's constant pair and the call's constant pair inline.
        return decryptSite2((int) ((long) 261872744 ^ 261851220),
                0xf4fcf3ad346fe034L ^ 0xb58cf50b5afdb0aaL ^ (StringDecryptor.keySeed ^ (0x5c80fbf0abba4a69L ^ 0x5c80d27b4ec48a15L)));
    }

    @Override
    public void processCommand(final CommandSender playerEntity, final String[] args) throws CommandException {
        try {
            // This method's key, used to build the seed for every message and mode word decrypted
            // below.
            long key = StringDecryptor.keySeed;
            key ^= 0xF3CBA7A10BC44B81L;
            key ^= 0xF3CBA21C6152DBB1L;
            // opaque control-flow value; most branches below depend on whether it is null
            final String[] guard = FlowState.current();
            // checkedArgs ends up equal to args on every path. The labelled blocks only decide
            // whether the length check runs, which it does not when guard is non-null.
            String[] checkedArgs;
            argsChecked: {
                usageCheck: {
                    CommandException ex1;
                    try {
                        if (false) {
                            throw (CommandException) null;
                        }
                        checkedArgs = args;
                        if (guard != null) {
                            break argsChecked;
                        }
                        // Enough arguments skips the usage error; fewer falls into the throw
                        // below.
                        if (checkedArgs.length >= (int) ((long) -150005575 ^ -150005573)) {
                            break usageCheck;
                        }
                    } catch (CommandException ex2) {
                        try {
                            throw wrapException13(ex2);
                        } catch (CommandException ex3) {
                            ex1 = ex3;
                            throw wrapException13(ex1);
                        }
                    }
                    try {
                        if (tampered) {
                            throw null;
                        }
                        // The usage text is decrypted through site 3 and passed with an empty
                        // format-argument array. The catch just below keeps it in ex1, and the
                        // throw after the catch rethrows the same object.
                        throw new UsageException(decryptSite3((int) ((long) -1304811729 ^ -1304819485),
                                0x2a174e146542ff44L ^ 0x22ada588fa4b046fL ^ key),
                                new Object[(int) ((long) 228457561 ^ 228457561)]);
                    } catch (CommandException ex2) {
                        ex1 = ex2;
                    }
                    throw wrapException13(ex1);
                }
                checkedArgs = args;
            }
            // Looks up the stat argument by name. A null result means no such statistic, which is
            // accepted only when the argument is the literal "*".
            final Statistic stat = StatList.getStat(checkedArgs[(int) ((long) 34720709 ^ 34720708)]);
            int check;
            statChecked: {
                statFound: {
                    CommandException ex2;
                    CommandException ex3;
                    statFailure: {
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            // A found stat skips the "*" test and sets check to args.length at
                            // statFound.
                            if (stat != null) {
                                break statFound;
                            }
                            // check temporarily records whether the argument is exactly "*". The
                            // comparison is case-sensitive, unlike the mode words below.
                            check = args[(int) ((long) -1208328380 ^ -1208328379)].equals("*") ? 1 : 0;
                            if (guard != null) {
                                break statChecked;
                            }
                        } catch (CommandException ex4) {
                            try {
                                throw wrapException13(ex4);
                            } catch (CommandException ex5) {
                                ex2 = ex5;
                                break statFailure;
                            }
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (tampered) {
                                throw null;
                            }
                            // "*" counts as valid, so control jumps to statFound, where check is
                            // overwritten with args.length.
                            if (check != 0) {
                                break statFound;
                            }
                        } catch (CommandException ex4) {
                            ex2 = ex4;
                            break statFailure;
                        }
                        try {
                            if (tampered) {
                                throw null;
                            }
                            // Unknown statistic: a CommandException with the decrypted message
                            // (site 4) and the rejected argument as its single format argument.
                            final String message = decryptSite4((int) ((long) 699145534 ^ 699164237),
                                    0x634cc2c3b14b24ddL ^ 0x46bd291e46590b4eL ^ key);
                            final Object[] messageArgs = new Object[(int) ((long) 779893337 ^ 779893336)];
                            messageArgs[(int) ((long) 2084982634 ^ 2084982634)] = args[(int) ((long) 378601324 ^ 378601325)];
                            throw new CommandException(message, messageArgs);
                        } catch (CommandException ex4) {
                            ex3 = ex4;
                            throw wrapException13(ex3);
                        }
                    }
                    try {
                        throw wrapException13(ex2);
                    } catch (CommandException ex4) {
                        ex3 = ex4;
                    }
                    throw wrapException13(ex3);
                }
                // check now holds args.length, both for a found stat and for "*". Only the player
                // test below reads it.
                check = args.length;
            }
            Player target;
            playerFound: {
                try {
                    // With enough arguments, the named player is resolved through the inherited
                    // getPlayer, which may throw CommandException. Otherwise the sender itself
                    // must be a player, through getSenderAsPlayer.
                    if (check >= (int) ((long) 732295795 ^ 732295792)) {
                        target = getPlayer(playerEntity, args[(int) ((long) -248360066 ^ -248360068)]);
                        if (tampered) {
                            throw null;
                        }
                        break playerFound;
                    }
                } catch (CommandException ex3) {
                    throw wrapException13(ex3);
                }
                target = getSenderAsPlayer(playerEntity);
            }
            final Player player = target;
            // give and take are case-insensitive comparisons of the same mode argument against two
            // decrypted words (sites 5 and 6). Unless those words are equal ignoring case, at most
            // one of the two is true.
            final boolean give = args[(int) ((long) 853306485 ^ 853306485)]
                    .equalsIgnoreCase(decryptSite5((int) ((long) 534027104 ^ 534033120),
                    0xa2235823f66933dcL ^ 0x877d6e4b8b9a4ebaL ^ key));
            final boolean take = args[(int) ((long) 771155806 ^ 771155806)]
                    .equalsIgnoreCase(decryptSite6((int) ((long) -1846491061 ^ -1846487834),
                    0x12548be96985cdd5L ^ 0x73a525e7414b0597L ^ key));
            CommandException ex4;
            CommandException ex5;
            outerFailure: {
                CommandException ex6;
                innerFailure: {
                    modeSelected: {
                        boolean decision;
                        modeChosen: {
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                // decision holds give. A true give jumps straight to modeSelected;
                                // otherwise decision becomes take.
                                decision = give;
                                if (guard != null) {
                                    break modeChosen;
                                }
                                if (decision) {
                                    break modeSelected;
                                }
                            } catch (CommandException ex7) {
                                throw wrapException13(ex7);
                            }
                            if (tampered) {
                                throw null;
                            }
                            decision = take;
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (!decision) {
                                // Neither word matched, so the command returns without changing
                                // anything and without a message.
                                return;
                            }
                        } catch (CommandException ex7) {
                            ex6 = ex7;
                            break innerFailure;
                        }
                    }
                    // checked receives stat. It is null only in the "*" case, which takes the
                    // all-achievements branches below.
                    Statistic checked;
                    statSelected: {
                        singleStat: {
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    checked = stat;
                                    if (guard != null) {
                                        break statSelected;
                                    }
                                } catch (CommandException ex8) {
                                    ex6 = ex8;
                                    break innerFailure;
                                }
                                if (tampered) {
                                    throw null;
                                }
                                if (checked != null) {
                                    break singleStat;
                                }
                            } catch (CommandException ex8) {
                                ex4 = ex8;
                                break outerFailure;
                            }
                            // For "*", a give unlocks every achievement; if give is false, the
                            // break leads to the revoke-all loop after this block.
                            takeAll: {
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    if (tampered) {
                                        throw null;
                                    }
                                    if (!give) {
                                        break takeAll;
                                    }
                                } catch (CommandException ex8) {
                                    ex5 = ex8;
                                    throw wrapException13(ex5);
                                }
                                if (tampered) {
                                    throw null;
                                }
                                // A manual iterator loop. step 1 tests hasNext and step 0 fetches
                                // and unlocks the next element, in AchievementList order.
                                final Iterator iterator = AchievementList.achievements.iterator();
                                CommandException ex8;
                                int step;
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    if (guard == null) {
                                        step = 1;
                                    } else {
                                        step = 0;
                                    }
                                } catch (CommandException ex9) {
                                    ex8 = ex9;
                                    throw wrapException13(ex8);
                                }
                                while (true) {
                                    Object element;
                                    if (step != 0) {
                                        if (iterator.hasNext()) {
                                            step = 0;
                                            continue;
                                        }
                                        // Once the list is drained, operators are notified with
                                        // the decrypted site 7 message and the target's name, and
                                        // the method returns.
                                        element = playerEntity;
                                        if (guard == null) {
                                            final String message = decryptSite7((int) ((long) 1305676548 ^ 1305689975),
                                                    0x8b7cd0de6958c538L ^ 0xa57fe13f46e725afL ^ key);
                                            final Object[] messageArgs = new Object[(int) ((long) 1842261207 ^ 1842261206)];
                                            messageArgs[(int) ((long) 742488597 ^ 742488597)] = player.getName();
                                            notifyOperators((CommandSender) element, this, message, messageArgs);
                                            if (guard != null) {
                                                break takeAll;
                                            }
                                            return;
                                        }
                                    } else {
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            element = iterator.next();
                                        } catch (CommandException ex9) {
                                            ex8 = ex9;
                                            break;
                                        }
                                        if (tampered) {
                                            throw null;
                                        }
                                    }
                                    player.unlock((Achievement) element);
                                    step = 1;
                                }
                                throw wrapException13(ex8);
                            }
                            // Revoke-all walks AchievementList in reverse through Lists.reverse,
                            // which is a view rather than a copy. The order is opposite to the
                            // grant loop.
                            final Iterator iterator = Lists.reverse(AchievementList.achievements).iterator();
                            CommandException ex8;
                            int step;
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                if (guard == null) {
                                    step = 1;
                                } else {
                                    step = 0;
                                }
                            } catch (CommandException ex9) {
                                ex8 = ex9;
                                throw wrapException13(ex8);
                            }
                            while (true) {
                                Object element;
                                if (step != 0) {
                                    if (iterator.hasNext()) {
                                        step = 0;
                                        continue;
                                    }
                                    element = playerEntity;
                                    if (guard == null) {
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            // After every achievement is revoked, operators get
                                            // the site 8 message with the target's name, and the
                                            // method returns.
                                            final String message = decryptSite8((int) ((long) 723735911 ^ 723745490),
                                                    0xec8d89aa2decdd7eL ^ 0xfbbc31dd15a32626L ^ key);
                                            final Object[] messageArgs = new Object[(int) ((long) 508753412 ^ 508753413)];
                                            messageArgs[(int) ((long) -946951112 ^ -946951112)] = player.getName();
                                            notifyOperators((CommandSender) element, this, message, messageArgs);
                                            if (guard != null) {
                                                break singleStat;
                                            }
                                            return;
                                        } catch (CommandException ex9) {
                                            throw wrapException13(ex9);
                                        }
                                    }
                                } else {
                                    try {
                                        if (false) {
                                            throw (CommandException) null;
                                        }
                                        element = iterator.next();
                                    } catch (CommandException ex9) {
                                        ex8 = ex9;
                                        break;
                                    }
                                    if (tampered) {
                                        throw null;
                                    }
                                }
                                player.revoke((Achievement) element);
                                step = 1;
                            }
                            throw wrapException13(ex8);
                        }
                        // A single named statistic was given; its handling continues below,
                        // depending on whether it is an Achievement.
                        checked = stat;
                        if (tampered) {
                            throw null;
                        }
                    }
                    boolean decision;
                    decided: {
                        parentsHandled: {
                            try {
                                if (false) {
                                    throw (CommandException) null;
                                }
                                // Only achievements get ancestor or descendant handling. Any other
                                // Statistic goes straight to the plain unlock or revoke at the
                                // end.
                                decision = checked instanceof Achievement;
                                if (guard != null) {
                                    break decided;
                                }
                                if (!decision) {
                                    break parentsHandled;
                                }
                            } catch (CommandException ex8) {
                                throw wrapException13(ex8);
                            }
                            if (tampered) {
                                throw null;
                            }
                            // achievement starts as stat and is later moved up the parent chain.
                            // The final unlock and the messages still use stat.
                            Achievement achievement = (Achievement) stat;
                            boolean has;
                            ownershipChecked: {
                                CommandException ex9;
                                takeCheck: {
                                    CommandException ex10;
                                    CommandException ex11;
                                    giveFailure: {
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            // has first holds give. A grant requires that the
                                            // target does not already own the achievement; a
                                            // removal goes to takeCheck.
                                            has = give;
                                            if (guard != null) {
                                                break ownershipChecked;
                                            }
                                            if (!has) {
                                                break takeCheck;
                                            }
                                        } catch (CommandException ex12) {
                                            try {
                                                throw wrapException13(ex12);
                                            } catch (CommandException ex13) {
                                                ex10 = ex13;
                                                break giveFailure;
                                            }
                                        }
                                        notOwned: {
                                            try {
                                                if (false) {
                                                    throw (CommandException) null;
                                                }
                                                if (tampered) {
                                                    throw null;
                                                }
                                                // Already unlocked: a CommandException with the site
                                                // 9 message, the player name and stat.describe(),
                                                // and nothing is changed.
                                                if (!player.getStats().hasUnlocked(achievement)) {
                                                    break notOwned;
                                                }
                                            } catch (CommandException ex12) {
                                                ex10 = ex12;
                                                break giveFailure;
                                            }
                                            try {
                                                if (tampered) {
                                                    throw null;
                                                }
                                                final String message = decryptSite9((int) ((long) -1105693660 ^ -1105709659),
                                                        0x2ae2dc7c1fad2012L ^ 0x57c80e160600357bL ^ key);
                                                final Object[] messageArgs = new Object[(int) ((long) -1256803193 ^ -1256803195)];
                                                messageArgs[(int) ((long) 491001522 ^ 491001522)] = player.getName();
                                                messageArgs[(int) ((long) -976140154 ^ -976140153)] = stat.describe();
                                                throw new CommandException(message, messageArgs);
                                            } catch (CommandException ex12) {
                                                ex11 = ex12;
                                                throw wrapException13(ex11);
                                            }
                                        }
                                        // Collects the ancestors the player lacks, nearest first,
                                        // stopping at the root or at the first ancestor already
                                        // unlocked.
                                        final List parents = Lists.newArrayList();
                                        CommandException ex12;
                                        int step;
                                        try {
                                            if (false) {
                                                throw (CommandException) null;
                                            }
                                            if (guard == null) {
                                                step = 1;
                                            } else {
                                                step = 0;
                                            }
                                        } catch (CommandException ex13) {
                                            ex12 = ex13;
                                            throw wrapException13(ex12);
                                        }
                                        // step 1 examines achievement.parent. A null parent or an
                                        // unlocked parent ends collection; otherwise step 0 adds
                                        // that parent and moves achievement up. Example: chain C,
                                        // B, A with A as root, nothing unlocked, give C. parents
                                        // becomes [B, A], A and then B are unlocked here, and C is
                                        // unlocked later at giveOne.
                                        while (true) {
                                            parentStep: {
                                                if (step != 0) {
                                                    parentsCollected: {
                                                        CommandException ex13;
                                                        try {
                                                            if (false) {
                                                                throw (CommandException) null;
                                                            }
                                                            if (achievement.parent == null) {
                                                                break parentsCollected;
                                                            }
                                                            decision = player.getStats().hasUnlocked(achievement.parent);
                                                            if (guard != null) {
                                                                break decided;
                                                            }
                                                        } catch (CommandException ex14) {
                                                            try {
                                                                throw wrapException13(ex14);
                                                            } catch (CommandException ex15) {
                                                                ex13 = ex15;
                                                                throw wrapException13(ex13);
                                                            }
                                                        }
                                                        try {
                                                            if (false) {
                                                                throw (CommandException) null;
                                                            }
                                                            if (tampered) {
                                                                throw null;
                                                            }
                                                            if (guard != null) {
                                                                break parentStep;
                                                            }
                                                        } catch (CommandException ex14) {
                                                            ex13 = ex14;
                                                            throw wrapException13(ex13);
                                                        }
                                                        if (tampered) {
                                                            throw null;
                                                        }
                                                        if (!decision) {
                                                            step = 0;
                                                            continue;
                                                        }
                                                    }
                                                    // The reversed order unlocks the furthest missing
                                                    // ancestor first, so each ancestor is unlocked only
                                                    // after its own parent.
                                                    final Iterator iterator = Lists.reverse(parents).iterator();
                                                    int unlockStep;
                                                    if (guard != null) {
                                                        unlockStep = 0;
                                                    } else {
                                                        unlockStep = 1;
                                                    }
                                                    while (true) {
                                                        if (unlockStep != 0) {
                                                            if (!iterator.hasNext()) {
                                                                try {
                                                                    if (false) {
                                                                        throw (CommandException) null;
                                                                    }
                                                                    if (guard != null) {
                                                                        break takeCheck;
                                                                    }
                                                                    // Ancestors are done; leaving parentsHandled sets
                                                                    // decision from give, so giveOne unlocks stat
                                                                    // itself.
                                                                    break parentsHandled;
                                                                } catch (CommandException ex13) {
                                                                    ex9 = ex13;
                                                                    throw wrapException13(ex9);
                                                                }
                                                            }
                                                            unlockStep = 0;
                                                        } else {
                                                            player.unlock((Achievement) iterator.next());
                                                            unlockStep = 1;
                                                        }
                                                    }
                                                }
                                                try {
                                                    if (false) {
                                                        throw (CommandException) null;
                                                    }
                                                    parents.add(achievement.parent);
                                                } catch (CommandException ex13) {
                                                    ex12 = ex13;
                                                    break;
                                                }
                                                if (tampered) {
                                                    throw null;
                                                }
                                            }
                                            achievement = achievement.parent;
                                            step = 1;
                                        }
                                        throw wrapException13(ex12);
                                    }
                                    try {
                                        throw wrapException13(ex10);
                                    } catch (CommandException ex12) {
                                        ex11 = ex12;
                                    }
                                    throw wrapException13(ex11);
                                }
                                try {
                                    if (false) {
                                        throw (CommandException) null;
                                    }
                                    // Removal path: has records whether the target owns stat.
                                    // Without it, a CommandException with the site 10 message, the
                                    // player name and the description is thrown.
                                    has = player.getStats().hasUnlocked(achievement);
                                } catch (CommandException ex10) {
                                    ex9 = ex10;
                                    throw wrapException13(ex9);
                                }
                                if (tampered) {
                                    throw null;
                                }
                            }
                            try {
                                if (!has) {
                                    final String message = decryptSite10((int) ((long) 1692685764 ^ 1692690945),
                                            0x3d1b81e5869445b0L ^ 0x13cf77bd6ed22e9eL ^ key);
                                    final Object[] messageArgs = new Object[(int) ((long) -613943056 ^ -613943054)];
                                    messageArgs[(int) ((long) -2055120378 ^ -2055120378)] = player.getName();
                                    messageArgs[(int) ((long) -943519599 ^ -943519600)] = stat.describe();
                                    throw new CommandException(message, messageArgs);
                                }
                            } catch (CommandException ex9) {
                                throw wrapException13(ex9);
                            }
                            // candidates are every achievement the player has unlocked other than
                            // stat, tested by matches. toRevoke starts as a copy of candidates and
                            // loses every candidate that does not descend from stat.
                            final List candidates = Lists.newArrayList(Iterators.filter(AchievementList.achievements.iterator(),
                                    entry -> matches(player, stat, (Achievement) entry)));
                            final List toRevoke = Lists.newArrayList(candidates);
                            Iterator iterator = candidates.iterator();
                            int step;
                            if (guard != null) {
                                step = 0;
                            } else {
                                step = 1;
                            }
                            // step 1 stores hasNext in flag; step 0 takes the next candidate and
                            // walks its parent chain, setting found when a node is stat
                            // (identity). Example: for stat B, C whose parent is B stays in
                            // toRevoke, while D whose chain is A and then null is removed.
                            scan: while (true) {
                                int flag;
                                if (step == 0) {
                                    final Achievement candidate = (Achievement) iterator.next();
                                    Achievement node = candidate;
                                    int found = (int) ((long) 439766858 ^ 439766858);
                                    int walking;
                                    if (guard != null) {
                                        walking = 0;
                                    } else {
                                        walking = 1;
                                    }
                                    while (true) {
                                        Achievement next;
                                        nodeAdvanced: {
                                            nodeChecked: {
                                                if (walking != 0) {
                                                    if (node != null) {
                                                        walking = 0;
                                                        continue;
                                                    }
                                                    // The chain walk has reached null. A nonzero found
                                                    // means the candidate descends from stat, so it
                                                    // stays in toRevoke and scanning moves on.
                                                    flag = found;
                                                    if (guard == null) {
                                                        try {
                                                            if (false) {
                                                                throw (CommandException) null;
                                                            }
                                                            if (guard != null) {
                                                                break;
                                                            }
                                                            if (flag != 0) {
                                                                step = 1;
                                                                continue scan;
                                                            }
                                                        } catch (CommandException ex12) {
                                                            throw wrapException13(ex12);
                                                        }
                                                        if (tampered) {
                                                            throw null;
                                                        }
                                                        // The candidate does not descend from stat and is
                                                        // taken out of toRevoke before scanning continues.
                                                        Achievement cursor = candidate;
                                                        int removing;
                                                        if (guard != null) {
                                                            removing = 0;
                                                        } else {
                                                            removing = 1;
                                                        }
                                                        while (true) {
                                                            if (removing != 0) {
                                                                if (cursor == null) {
                                                                    step = 1;
                                                                    continue scan;
                                                                }
                                                                removing = 0;
                                                                continue;
                                                            }
                                                            toRevoke.remove(candidate);
                                                            cursor = cursor.parent;
                                                            removing = 1;
                                                        }
                                                    }
                                                } else {
                                                    next = node;
                                                    if (guard != null) {
                                                        break nodeAdvanced;
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (CommandException) null;
                                                        }
                                                        if (next != stat) {
                                                            break nodeChecked;
                                                        }
                                                    } catch (CommandException ex12) {
                                                        throw wrapException13(ex12);
                                                    }
                                                    flag = (int) ((long) -860986803 ^ -860986804);
                                                    if (tampered) {
                                                        throw null;
                                                    }
                                                }
                                                found = flag;
                                            }
                                            next = node.parent;
                                        }
                                        node = next;
                                        walking = 1;
                                    }
                                } else {
                                    flag = iterator.hasNext() ? 1 : 0;
                                }
                                if (flag == 0) {
                                    // All candidates have been checked. Every remaining descendant
                                    // is revoked, in AchievementList order, before stat itself is
                                    // revoked below.
                                    iterator = toRevoke.iterator();
                                    if (guard == null) {
                                        int revokeStep;
                                        if (guard != null) {
                                            revokeStep = 0;
                                        } else {
                                            revokeStep = 1;
                                        }
                                        while (true) {
                                            if (revokeStep != 0) {
                                                if (!iterator.hasNext()) {
                                                    break;
                                                }
                                                revokeStep = 0;
                                            } else {
                                                player.revoke((Achievement) iterator.next());
                                                revokeStep = 1;
                                            }
                                        }
                                        break;
                                    }
                                    step = 1;
                                } else {
                                    step = 0;
                                }
                            }
                        }
                        // decision is set from give for both the non-achievement path and the
                        // removal path, choosing between giveOne and the revoke below.
                        decision = give;
                    }
                    CommandException ex8;
                    giveOne: {
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (!decision) {
                                break giveOne;
                            }
                            // Unlocks the single statistic and notifies operators with the site 11
                            // message. The format arguments are the player name, then the
                            // description.
                            player.unlock(stat);
                            final String message = decryptSite11((int) ((long) 1351029766 ^ 1351055322),
                                    0xe16db25a1d1613d4L ^ 0x838343e22fcda4e4L ^ key);
                            final Object[] messageArgs = new Object[(int) ((long) 1790906905 ^ 1790906907)];
                            messageArgs[(int) ((long) 447533402 ^ 447533402)] = player.getName();
                            messageArgs[(int) ((long) -1290535833 ^ -1290535834)] = stat.describe();
                            notifyOperators(playerEntity, this, message, messageArgs);
                            if (guard == null) {
                                return;
                            }
                        } catch (CommandException ex9) {
                            try {
                                throw wrapException13(ex9);
                            } catch (CommandException ex10) {
                                ex8 = ex10;
                                throw wrapException13(ex8);
                            }
                        }
                        try {
                            if (false) {
                                throw (CommandException) null;
                            }
                            if (tampered) {
                                throw null;
                            }
                        } catch (CommandException ex9) {
                            ex8 = ex9;
                            throw wrapException13(ex8);
                        }
                    }
                    try {
                        if (false) {
                            throw (CommandException) null;
                        }
                        // Revokes the statistic and notifies with the site 12 message. The format
                        // arguments are in the opposite order to the grant message (description
                        // first, then player name), matching what that message expects.
                        player.revoke(stat);
                        final String message = decryptSite12((int) ((long) 1307518491 ^ 1307511978),
                                0xfcfecc3c28b58565L ^ 0xefb79c1f36137b3eL ^ key);
                        final Object[] messageArgs = new Object[(int) ((long) 777759164 ^ 777759166)];
                        messageArgs[(int) ((long) -1444828279 ^ -1444828279)] = stat.describe();
                        messageArgs[(int) ((long) -1041011694 ^ -1041011693)] = player.getName();
                        notifyOperators(playerEntity, this, message, messageArgs);
                    } catch (CommandException ex9) {
                        ex8 = ex9;
                        throw wrapException13(ex8);
                    }
                    if (tampered) {
                        throw null;
                    }
                    return;
                }
                try {
                    throw wrapException13(ex6);
                } catch (CommandException ex7) {
                    ex4 = ex7;
                }
            }
            // This tail is reached only when a CommandException was recorded in a catch above. It
            // rethrows that same object.
            try {
                throw wrapException13(ex4);
            } catch (CommandException ex6) {
                ex5 = ex6;
            }
            throw wrapException13(ex5);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getCommandUsage(final CommandSender sender) {
        // Decrypts the usage text through site 13 with an inline seed. The sender is not used, so
        // every sender gets the same text.
        return decryptSite13((int) ((long) 1995625247 ^ 1995607519),
                0xd9474bc5cf20adceL ^ 0xadacf5c6569ebd35L ^ (StringDecryptor.keySeed ^ (0x6c83cacedbd4f8faL ^ 0x6c83faaccf497210L)));
    }

    /**
     * Creates a MutableCallSite of the requested type. Its target is the constantHandle method
     * with caller, site and name bound in front, and asCollector gathers the call's own arguments
     * into an Object[]. explicitCastArguments adapts that handle to the site's type. The first
     * invocation therefore enters the bound method, which can relink the site by calling
     * setTarget.
     */
    private static final CallSite bootstrap65(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        final MutableCallSite callSite_StringDeob = new MutableCallSite(type);
        try {
            final MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] $l = new Object[(int) ((long) -1385135049 ^ -1385135052)];
            $l[(0xE0FA6E72 ^ 0xE0FA6E72)] = caller;
            $l[(0xA1883A3C ^ 0xA1883A3D)] = callSite_StringDeob;
            $l[(0xE53D0F19 ^ 0xE53D0F1B)] = name;
            callSite_StringDeob.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0x4BDF137F ^ 0x4BDF137F, $l), type));
        }
        catch (Exception e) {
            // The message includes the requested name and type so a linking failure can be traced
            // to its call site.
            throw new RuntimeException(" /trolmoment7991" + " : " + name + " : " + type.toString(), e);
        }
        if (tampered) {
            throw null;
        }
        return callSite_StringDeob;
    }

    /**
     * Filter predicate for the removal path: true only when the player has unlocked potential and
     * potential is not entry by identity. The nonzero n comes from XOR of two different operands;
     * the fallthrough sets n to 0.
     */
    private static final boolean matches(final Player network, final Statistic entry, final Achievement potential) {
        try {
            long key = StringDecryptor.keySeed;
            key ^= 0xEEC5A78502B94ED5L;
            key ^= 0xEEC5B891EE4BA5C8L;
            int n;
            try {
                if (network.getStats().hasUnlocked(potential)) {
                    if (potential != entry) {
                        if (tampered) {
                            throw null;
                        }
                        n = (0xDC6933C5 ^ 0xDC6933C4);
                        if (tampered) {
                            throw null;
                        }
                        return n != 0;
                    }
                }
            }
            catch (FlowException ex) {
                throw wrapException13(ex);
            }
            n = 0;
            return n != 0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts once from args[0] (the int index) and args[1] (the long seed). It then relinks the
     * site to a constant handle that ignores its two leading (int, long) parameters, so later
     * calls return this same String without running decryptString. The first call returns the
     * string directly.
     */
    private static final Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite callSite_StringDeob, final String name, final Object[] args) {
        final String string = decryptString((int) (-1 & (int) args[(0xA4C1ADA7 ^ 0xA4C1ADA7)]), (long) args[(0xCB3E99B4 ^ 0xCB3E99B5)]);
        final MethodHandle constant = MethodHandles.constant((Class) String.class, (Object) string);
        final Class[] array = new Class[2];
        array[(0x65900C73 ^ 0x65900C73)] = Integer.TYPE;
        array[(0x37B41F8F ^ 0x37B41F8E)] = Long.TYPE;
        callSite_StringDeob.setTarget(MethodHandles.dropArguments(constant, (int) ((long) 692885755 ^ 692885755), (Class<?>[]) (Object) array));
        return string;
    }

    // decrypts the entry selected by id and seed once and caches it per index
    private static final String decryptString(final int id, final long seed) {
        try {
            // The slot index is id XOR the seed's masked low bits XOR a constant. The same seed
            // also supplies the key, so a caller's id and seed must both match the stored entry.
            final int i = id ^ (int) (seed & (0x53fa8e66d65a0812L ^ 0x53fa8e66d65a77edL))
                    ^ (int) ((long) 1504215436 ^ 1504229276);
            if (StringDecryptor.decodeCache[i] == null) {
                Object[] contextCache;
                cached: {
                    try {
                        // The crypto objects are created the first time a thread gets here and
                        // stored under its id, so later cache misses on that thread reuse them.
                        final Long threadId = Thread.currentThread().getId();
                        contextCache = (Object[]) StringDecryptor.threadCiphers.get(threadId);
                        if (contextCache != null) {
                            break cached;
                        }
                        contextCache = new Object[(int) ((long) 1468482198 ^ 1468482197)];
                        contextCache[(0xC5657E2E ^ 0xC5657E2E)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        contextCache[(0x9323D9B2 ^ 0x9323D9B3)] = SecretKeyFactory.getInstance("DES");
                        contextCache[(int) ((long) 896300055 ^ 896300053)] = new IvParameterSpec(new byte[8]);
                        StringDecryptor.threadCiphers.put(threadId, contextCache);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment7991", e);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // Same big-endian split as in the static block, but taken from seed. For example,
                // seed 0x1122334455667788 gives key bytes 11 22 33 44 55 66 77 88.
                keyBytes[(0x12E0E8A8 ^ 0x12E0E8A8)] = (byte) (seed >>> 56);
                for (int j = 1; j < 8; ++j) {
                    keyBytes[j] = (byte) (seed << j * 8 >>> 56);
                    if (tampered) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey sk = ((SecretKeyFactory) contextCache[(0x9B643975 ^ 0x9B643974)]).generateSecret(keySpec);
                ((Cipher) contextCache[(0x870476B8 ^ 0x870476B8)]).init((0xDC997A5F ^ 0xDC997A5D), sk, (IvParameterSpec) contextCache[2]);
                // The ciphertext is the first-stage string at the same index, converted back to
                // bytes one-to-one through ISO-8859-1.
                final byte[] encrypted = StringDecryptor.decryptedNames[i].getBytes("ISO-8859-1");
                StringDecryptor.decodeCache[i] = bytesToString(((Cipher) contextCache[(0x564eaa14 ^ 0x564eaa14)]).doFinal(encrypted));
            }
            return StringDecryptor.decodeCache[i];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isUsernameIndex(final String[] args, final int size) {
        try {
            long key = StringDecryptor.keySeed;
            key ^= 0x978E6317C190FEF8L;
            key ^= 0x978E02C5AEE1723EL;
            try {
                if (size == (int) ((long) -244718193 ^ -244718195)) {
                    final boolean result = (0x87F4BEE6 ^ 0x87F4BEE7) != 0;
                    return result;
                }
            }
            catch (FlowException ex5) {
                throw wrapException13(ex5);
            }
            final boolean result = (0x6AE4C045 ^ 0x6AE4C045) != 0;
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Generic rethrow. At each throw rethrow(x) call, T is inferred as RuntimeException, so
     * checked throwables propagate without a throws clause. The method never returns; its return
     * type only lets callers write throw so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links cell 0. The first call builds a call site through bootstrapHandle and
     * CallSiteLinkage.site. A LinkageError is stored instead, so every later call rethrows that
     * same error rather than retrying. invokeExact needs the exact (int, long) String type that
     * site verified.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrapType shape.
     * Reflective lookup failures are converted to LinkageError by failure and cached like any
     * other error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite is the standard invokedynamic bootstrap
     * shape, which bootstrap65 also has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (int, long) returning String is the type of every decryptSite wrapper and of decryptString,
     * and it is the type site requires of the linked target.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptSite0, using cell 2. getTabCompletions uses it for its second option.
     * Each wrapper has its own cell, and so its own call site and cached constant.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 3, used by getCommandName. Once linked, the name is returned as a
     * constant from then on.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 4, used for the usage error that processCommand raises when there are
     * too few arguments.
     */
    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 5, used for the unknown-statistic error message.
     */
    private static String decryptSite4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 6, used for the mode word that sets give.
     */
    private static String decryptSite5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 7, used for the mode word that sets take.
     */
    private static String decryptSite6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 8, used for the notice after every achievement is unlocked for "*".
     */
    private static String decryptSite7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 9, used for the notice after every achievement is revoked for "*".
     */
    private static String decryptSite8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 10, used for the error when a granted achievement is already owned.
     */
    private static String decryptSite9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 11, used for the error when a removed achievement is not owned.
     */
    private static String decryptSite10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 12, used for the notice after a single statistic is granted.
     */
    private static String decryptSite11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 13, used for the notice after a single statistic is revoked.
     */
    private static String decryptSite12(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern with cell 14, used by getCommandUsage. It is the last wrapper cell; cell 15
     * belongs to constantHandle.
     */
    private static String decryptSite13(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 15 the handle that bootstrap65 binds, looked up with the constantSiteType
     * shape. Failures are cached in the same way as in bootstrapHandle.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, MethodHandles.lookup().findStatic(StringDecryptor.class, "", constantSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object matches bootstrapString's
     * parameters. This lets bootstrap65 bind the first three and collect the call's arguments into
     * the last.
     */
    private static MethodType constantSiteType() {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * One immutable record per cell, holding either the linked value or the LinkageError raised
     * while linking it, so a link is attempted and its outcome fixed once.
     */
    private static final class CallSiteLinkage {

        /**
         * Sixteen slots. Indices 0 and 2 to 14 belong to decryptSite0 to decryptSite13, 1 to
         * bootstrapHandle, and 15 to constantHandle. An empty slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error, the same instance on every call, or returns the value when
         * linking succeeded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, or throws
         * BootstrapMethodError. It invokes the bootstrap with args and passes the result through
         * an identity handle for the Class in args[2], which casts it. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Same generic rethrow as the outer class uses, so the wrappers can rethrow whatever
         * invokeExact threw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Invokes the bootstrap with args, then checks that the result is a CallSite and that its
         * target type equals args[2], the expected MethodType. A mismatch throws
         * ClassCastException or WrongMethodTypeException, which are wrapped in
         * BootstrapMethodError like every non-Error throwable.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
         * compareAndSet stores only into an empty cell, so the first writer wins. Returning
         * cells.get lets a thread that lost a race use the winner's record, and every caller of a
         * cell sees the same outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinkage) (Object) null, new CallSiteLinkage(
                    value, error));
            return cells.get(cell);
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the error type follows the exception type:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other kind.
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
            // The new error's cause is the original cause, or the exception itself when it has
            // none, so the reflective failure stays visible in the trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
