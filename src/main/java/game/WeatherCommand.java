/*
 * Implements a weather command that sets the clear-weather, rain and thunder timers and flags on a
 * world's WorldInfo, and offers tab completion for its first argument. The execute method checks
 * the argument count and picks a duration: a random default, or a value parsed from an argument.
 * It then matches the first argument against three keywords and applies one of three weather
 * settings. Every text it uses comes from a stringSiteN accessor, which links a MutableCallSite
 * once through bootstrapCallSite. On its first call, bootstrapString decrypts the text with
 * decryptString and rebinds the site to return it as a constant. The static initializer fills
 * encodedStrings, which decryptString reads, and it runs during class initialization, before any
 * accessor can be called.
 */
package game;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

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
import world.BlockPos;

public final class WeatherCommand
extends BaseCommand {
    /**
     * Ciphertexts indexed by the value decryptString derives from a site and a key. The static
     * initializer fills this array.
     */
    private static transient String[] encodedStrings;
    /**
     * Cache of plain strings at the same indices as encodedStrings. A null entry means that index
     * has not been decrypted yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Seed computed once from Bootstrap2 at class load. Each string lookup XORs it into its long
     * argument, so every DES key built from that long depends on this value.
     */
    private static transient long keySeed = Bootstrap2.combine(0x5248ebde644a0bd1L ^ 0x64d20f37f9bb57e5L, 0x5eec6bf2cf34476dL ^ 0xe412b32103aa8507L, MethodHandles.lookup().lookupClass()).update(0xdf5c47b46e0e0f14L ^ 0xdf5c8e16e9422b7dL);
    /**
     * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec. Each thread reuses its own cipher objects instead of sharing one instance.
     */
    private static transient Map threadCipherState;
    /**
     * While true, every guarded point in this class throws NullPointerException, because each
     * check ends in throw null.
     */
    public static transient boolean disabled;

    @Override
    public strictfp String getName() {
        // The int selects the table entry and the long supplies the key material. That long
        // includes keySeed through XOR, so the text returned depends on it.
        return WeatherCommand.stringSite0((int)((long)-2054526165 ^ -2054528065), 0x5be09abc7834166bL ^ 0x27244353e76866d7L ^ (keySeed ^ (0xbfc89e571ba3da67L ^ 0xbfc8c03719e2f853L)));
    }

    @Override
    public strictfp String getUsage(CommandSender sender) {
        // Works like getName: a fixed site value plus a keySeed-derived long select and decrypt
        // the usage text; the sender is not consulted.
        return WeatherCommand.stringSite1((int)((long)-264451296 ^ -264448369), 0x6d714d38f83cac0bL ^ 0x3768851d04cb831eL ^ (keySeed ^ (0xf02d2d8d46bdaae7L ^ 0xf02d6a04b51fc245L)));
    }

    /**
     * Bootstrap for each string site. It returns a MutableCallSite whose first target routes the
     * call into bootstrapString, which later replaces that target with a constant.
     */
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle;
            // asCollector gathers the call site's own parameters, the int site and the long key,
            // into the Object[] that bootstrapString expects as its last parameter.
            methodHandle = WeatherCommand.bootstrapStringHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] arguments = new Object[]{lookup, mutableCallSite, string};
            // The lookup, the call site and the name fill bootstrapString's leading parameters.
            // explicitCastArguments then adapts the Object return to the site's String type, so
            // invokeExact at the sites matches.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(methodHandle, (int)((long)-299534876 ^ -299534876), arguments), methodType));
        }
        catch (Exception exception) {
            // Any failure while building the handle is wrapped with the site name and type, so a
            // linkage problem shows which site failed.
            throw new RuntimeException(" /trolmoment5133" + " : " + string + " : " + methodType.toString(), exception);
        }
        if (disabled) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * Runs only on the first invocation of a site. It decrypts the string, then rebinds the site
     * so later calls skip decryption entirely.
     */
    private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String string, Object[] arguments) {
        // The collected arguments are the int site and the long key that the stringSite accessor
        // passed to invokeExact, unboxed back to primitives.
        String decoded = WeatherCommand.decryptString(((Integer)arguments[(int)((long)-6615007 ^ -6615007)]).intValue(), ((Long)arguments[(int)((long)-1369022272 ^ -1369022271)]).longValue());
        // MethodHandles.constant returns the same String instance on every call. dropArguments
        // below makes that handle accept and ignore the (int, long) pair.
        MethodHandle methodHandle = MethodHandles.constant(String.class, decoded);
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        // Later calls at this site return the decoded string directly
        mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int)((long)-934986812 ^ -934986812), parameterTypes));
        // The first call still needs a result, so the decoded string is returned directly as well
        // as being baked into the new target.
        return decoded;
    }

    /**
     * Lazily decrypts one table entry. On a cache hit it returns immediately. On a miss it builds
     * a DES key from l, decrypts the stored ciphertext and caches the text in decodedStrings.
     */
    private static final strictfp String decryptString(int site, long l) {
        try {
            // The index comes from the site value XORed with the low bits of l and a constant. A
            // mismatched site or key yields a different index, or one out of range, which surfaces
            // as ArrayIndexOutOfBoundsException through rethrow.
            int index = site ^ (int)(l & (0xf1c3cdf998af8edaL ^ 0xf1c3cdf998aff125L)) ^ (int)((long)-2004774301 ^ -2004756231);
            // A hit returns the cached text without touching any cipher, so each index is
            // decrypted at most once unless two threads miss at the same time.
            if (decodedStrings[index] == null) {
                Object[] cipherState;
                cached: {
                    try {
                        // Thread ids key the per-thread state, so one thread never sees another
                        // thread's Cipher mid-operation.
                        Long threadId = Thread.currentThread().getId();
                        cipherState = (Object[])threadCipherState.get(threadId);
                        if (cipherState != null) {
                            break cached;
                        }
                        // First use on this thread: a new Cipher, SecretKeyFactory and IV are
                        // created and stored for reuse by later misses on the same thread.
                        cipherState = new Object[(int)((long)350954773 ^ 350954774)];
                        cipherState[(int)((long)763394517 ^ 763394517)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int)((long)-1757549893 ^ -1757549894)] = SecretKeyFactory.getInstance("DES");
                        // The IV is a freshly allocated byte array, so every element is zero.
                        cipherState[(int)((long)679152393 ^ 679152395)] = new IvParameterSpec(new byte[(int)((long)1552580947 ^ 1552580955)]);
                        // Stored only after all three slots are filled, so a lookup never returns
                        // partially built state.
                        threadCipherState.put(threadId, cipherState);
                    }
                    catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment5133", exception);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // The key depends on l for each call, so the key is rebuilt on every cache miss
                // instead of being kept in the per-thread state.
                byte[] keyBytes = new byte[(int)((long)66757649 ^ 66757657)];
                // The first key byte is taken from l by an unsigned right shift.
                keyBytes[(int)((long)1557873814 ^ 1557873814)] = (byte)(l >>> (int)((long)378593181 ^ 378593189));
                int i = (int)((long)1270039968 ^ 1270039969);
                while (i < (int)((long)-1357171247 ^ -1357171239)) {
                    // Each further byte shifts l left by a multiple of i and then right by a fixed
                    // amount. This isolates a different slice of l for each position.
                    keyBytes[i] = (byte)(l << i * (int)((long)-1196444892 ^ -1196444884) >>> (int)((long)2083541227 ^ 2083541203));
                    i++;
                    if (disabled) {
                        throw null;
                    }
                }
                // DESKeySpec reads the first eight bytes of the array and throws
                // InvalidKeyException if fewer are present. That exception reaches the caller
                // through rethrow.
                DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
                // The factory turns the raw key bytes into a SecretKey for the stored Cipher.
                SecretKey secretKey = ((SecretKeyFactory)cipherState[(int)((long)-2016259667 ^ -2016259668)]).generateSecret(dESKeySpec);
                ((Cipher)cipherState[(int)((long)2087258 ^ 2087258)]).init((int)((long)817827062 ^ 817827060), secretKey, (IvParameterSpec)cipherState[(int)((long)1708438390 ^ 1708438388)]);
                // ISO-8859-1 maps each char in the stored string to exactly one byte, so the
                // ciphertext bytes come back unchanged.
                byte[] encoded = WeatherCommand.encodedStrings[index].getBytes("ISO-8859-1");
                // doFinal removes the PKCS5 padding. bytesToText then turns the plain bytes into
                // chars before they are cached.
                decodedStrings[index] = WeatherCommand.bytesToText(((Cipher)cipherState[(int)((long)1112042218 ^ 1112042218)]).doFinal(encoded));
            }
            return decodedStrings[index];
        }
        catch (Throwable throwable) {
            // Any Throwable, checked or not, propagates unchanged through rethrow, so callers see
            // the original exception type.
            throw WeatherCommand.rethrow(throwable);
        }
    }

    /**
     * Converts bytes to chars using one-byte, two-byte and three-byte sequences chosen by the
     * value of the lead byte. The count of chars written can be smaller than the array length, so
     * only the filled prefix becomes the String.
     */
    private static final strictfp String bytesToText(byte[] bytes) {
        int count = (int)((long)-1196239448 ^ -1196239448);
        int length;
        // The char array is sized for the worst case of one char per byte, because multi-byte
        // sequences only shrink the output.
        char[] chars = new char[length = bytes.length];
        int i = (int)((long)-683141131 ^ -683141131);
        while (i < length) {
            int value;
            // The lead byte is masked so a negative byte is compared as an unsigned value. Values
            // below the first threshold map directly to one char.
            if ((value = (int)((long)90684461 ^ 90684626) & bytes[i]) < (int)((long)1209549133 ^ 1209549197)) {
                chars[count++] = (char)value;
                if (disabled) {
                    throw null;
                }
            } else if (value < (int)((long)-636671113 ^ -636671081)) {
                char high = (char)((char)(value & (int)((long)-1675549320 ^ -1675549337)) << (int)((long)-315535493 ^ -315535491));
                i++;
                chars[count++] = (char)(high | (char)(bytes[i] & (int)((long)1796780494 ^ 1796780529)));
                if (disabled) {
                    throw null;
                }
            } else if (i < length - (int)((long)1578568728 ^ 1578568730)) {
                char high = (char)((char)(value & (int)((long)-1726725064 ^ -1726725065)) << (int)((long)-1610566454 ^ -1610566458));
                i++;
                char middle = (char)(high | (char)(bytes[i] & (int)((long)1759692849 ^ 1759692814)) << (int)((long)-1592991233 ^ -1592991239));
                i++;
                chars[count++] = (char)(middle | (char)(bytes[i] & (int)((long)-1907535184 ^ -1907535217)));
            }
            i++;
            if (disabled) {
                throw null;
            }
        }
        // Only the first count chars hold output, so the tail of the array is excluded from the
        // result.
        return new String(chars, (int)((long)-714638453 ^ -714638453), count);
    }

    /**
     * Validates the argument count, computes a duration, then matches the first argument against
     * three keywords in turn. Each match writes a full set of timers and flags and notifies the
     * sender. Leaving the invalid block by break, or falling out of it, ends in the usage
     * exception at the bottom.
     */
    @Override
    public strictfp void execute(CommandSender sender, String[] args) throws CommandException {
        try {
            // Per-call key shared by the string sites below. Each site XORs its own constants with
            // it to form the long for decryptString.
            long key = keySeed ^ (0x5e1810bc3fa59c40L ^ 0x5e1862eab20cee38L);
            // A non-null flow state skips the argument checks and the early returns
            String[] flowState = FlowState.current();
            // Breaking out of this label jumps straight to the final usage exception. This is how
            // both argument-count checks reject input.
            invalid: {
                int count;
                int scale;
                lowerBound: {
                    // Lower bound check: too few arguments breaks to the usage exception before
                    // anything is read from args.
                    count = args.length;
                    scale = (int)((long)-1643404446 ^ -1643404445);
                    if (flowState != null) {
                        break lowerBound;
                    }
                    if (count < scale) {
                        break invalid;
                    }
                    if (disabled) {
                        throw null;
                    }
                    // count and scale are reloaded here so the upper bound check below compares
                    // the argument count against a different limit.
                    count = args.length;
                    scale = (int)((long)-875613599 ^ -875613597);
                    if (disabled) {
                        throw null;
                    }
                }
                upperBound: {
                    if (flowState != null) {
                        break upperBound;
                    }
                    // Too many arguments is rejected the same way as too few.
                    if (count > scale) {
                        break invalid;
                    }
                    if (disabled) {
                        throw null;
                    }
                    // Default duration when none is given
                    count = (int)((long)1285941458 ^ 1285941758) + new Random().nextInt((int)((long)-1693166431 ^ -1693165831));
                    scale = (int)((long)1466932785 ^ 1466932773);
                    if (disabled) {
                        throw null;
                    }
                }
                // With no flow state this is the default duration, a base value plus a random
                // draw, times a factor. For a random draw r, duration becomes (base + r) times
                // that factor.
                int duration = count * scale;
                explicitDuration: {
                    int value;
                    int factor;
                    parsed: {
                        // An explicit duration is read only when the argument count reaches the
                        // threshold. Otherwise the random default stays.
                        value = args.length;
                        factor = (int)((long)1891544444 ^ 1891544446);
                        if (flowState != null) {
                            break parsed;
                        }
                        if (value < factor) {
                            break explicitDuration;
                        }
                        if (disabled) {
                            throw null;
                        }
                        // parseIntBounded converts the argument at the fixed index and enforces
                        // the given lower and upper bounds. A non-numeric or out-of-range value
                        // throws before any world state changes.
                        value = parseIntBounded(args[(int)((long)96057429 ^ 96057428)], (int)((long)-530440987 ^ -530440988), (int)((long)1553536741 ^ 1553355941));
                        factor = (int)((long)2028254312 ^ 2028254332);
                        if (disabled) {
                            throw null;
                        }
                    }
                    // The parsed value is scaled by the same kind of factor as the default, so
                    // both paths yield a duration in the same units.
                    duration = value * factor;
                }
                // Every weather change below writes to this one WorldInfo, taken from a fixed
                // entry in the server's worlds array.
                WorldInfo worldInfo = GameServer.getInstance().worlds[(int)((long)-1599069949 ^ -1599069949)].getWorldInfo();
                boolean matches;
                firstHandled: {
                    // Keyword comparison ignores case, and args[index] is the first token checked.
                    // An empty args array would already have been rejected by the lower bound.
                    matches = WeatherCommand.stringSite2((int)((long)-1627864354 ^ -1627864423), 0xcc7db6fbe1ab3a58L ^ 0xbac56b901f509273L ^ key).equalsIgnoreCase(args[(int)((long)-1896196128 ^ -1896196128)]);
                    if (flowState != null) {
                        break firstHandled;
                    }
                    if (matches) {
                        if (disabled) {
                            throw null;
                        }
                        // Clear-weather keyword: the clear timer gets the duration, and the rain
                        // and thunder timers and flags are set to the constants shown.
                        worldInfo.setClearWeatherTime(duration);
                        worldInfo.setRainTime((int)((long)2041461703 ^ 2041461703));
                        worldInfo.setThunderTime((int)((long)-756255015 ^ -756255015));
                        worldInfo.setRaining((int)((long)1523329017 ^ 1523329017) != 0);
                        worldInfo.setThundering((int)((long)-697902078 ^ -697902078) != 0);
                        // Tells the sender, through notifyCommand, with a message from its own
                        // string site and no format arguments.
                        notifyCommand(sender, this, WeatherCommand.stringSite3((int)((long)821686238 ^ 821665254), 0xfa8d08786b933163L ^ 0xf8bbae6a46b5eb35L ^ key), new Object[(int)((long)2074727583 ^ 2074727583)]);
                        if (flowState == null) {
                            return;
                        }
                        if (disabled) {
                            throw null;
                        }
                    }
                    // Prepared for the next block. With a flow state present, the first block is
                    // skipped and this comparison decides the later branches.
                    matches = WeatherCommand.stringSite4((int)((long)1583582442 ^ 1583595071), 0xcf469603ca40bf31L ^ 0x9559ec0a2804a585L ^ key).equalsIgnoreCase(args[(int)((long)375278316 ^ 375278316)]);
                    if (disabled) {
                        throw null;
                    }
                }
                secondHandled: {
                    if (flowState != null) {
                        break secondHandled;
                    }
                    // Second keyword: the clear timer is set to a constant, and rain and thunder
                    // timers both get the duration.
                    if (matches) {
                        if (disabled) {
                            throw null;
                        }
                        worldInfo.setClearWeatherTime((int)((long)-1759831268 ^ -1759831268));
                        worldInfo.setRainTime(duration);
                        worldInfo.setThunderTime(duration);
                        worldInfo.setRaining((int)((long)-494626557 ^ -494626558) != 0);
                        worldInfo.setThundering((int)((long)-257748793 ^ -257748793) != 0);
                        notifyCommand(sender, this, WeatherCommand.stringSite5((int)((long)-1727186396 ^ -1727173498), 0xef67e800ce1edfa1L ^ 0xf7214abf0e172164L ^ key), new Object[(int)((long)-1860488022 ^ -1860488022)]);
                        if (flowState == null) {
                            return;
                        }
                        if (disabled) {
                            throw null;
                        }
                    }
                    // The third keyword is compared only after the first two fail. Its result
                    // drives the final check below.
                    matches = WeatherCommand.stringSite6((int)((long)669842857 ^ 669829379), 0xed5d270271f4d10eL ^ 0xcbd7d71fd6c24dc1L ^ key).equalsIgnoreCase(args[(int)((long)1235546855 ^ 1235546855)]);
                    if (disabled) {
                        throw null;
                    }
                }
                // None of the three keywords matched, so the sender gets a usage exception
                // carrying its own message.
                if (!matches) {
                    throw new UsageException(WeatherCommand.stringSite7((int)((long)1986633528 ^ 1986643422), 0x6cccee7cbab19e16L ^ 0x208e5cddd0dc6c9dL ^ key), new Object[(int)((long)-1446335847 ^ -1446335847)]);
                }
                // Third keyword: rain and thunder timers both get the duration, and the flags are
                // set from their own constants, separate from the second branch.
                worldInfo.setClearWeatherTime((int)((long)1460418630 ^ 1460418630));
                worldInfo.setRainTime(duration);
                worldInfo.setThunderTime(duration);
                worldInfo.setRaining((int)((long)-940155851 ^ -940155852) != 0);
                worldInfo.setThundering((int)((long)-135499185 ^ -135499186) != 0);
                // Confirms the third setting to the sender in the same way as the other branches.
                notifyCommand(sender, this, WeatherCommand.stringSite8((int)((long)1164111774 ^ 1164104208), 0xc02b4883724e2accL ^ 0xca21c7c5ea263f20L ^ key), new Object[(int)((long)1387688026 ^ 1387688026)]);
                // Without a flow state, every successful branch returns here. With one present,
                // control continues to the usage exception below.
                if (flowState == null) {
                    return;
                }
            }
            // Reached from either argument-count check or after a branch under a flow state.
            // passThrough returns the exception unchanged, so this throws that UsageException.
            throw WeatherCommand.passThrough(new UsageException(WeatherCommand.stringSite9((int)((long)485879799 ^ 485864721), 0xbbefd51c02e1a971L ^ 0xf7ad67bd688c5bfaL ^ key), new Object[(int)((long)165480413 ^ 165480413)]));
        }
        catch (Throwable throwable) {
            // Checked exceptions from parsing or sending leave execute unchanged via rethrow.
            throw WeatherCommand.rethrow(throwable);
        }
    }

    /**
     * Offers completions only at one argument count. At any other count it returns null.
     */
    @Override
    public strictfp List tabComplete(CommandSender sender, String[] args, BlockPos target) {
        try {
            // Per-call key for the three option strings, formed the same way as in execute.
            long key = keySeed ^ (0x31dddc1bac04668eL ^ 0x31dddfcb90b1bf4bL);
            List list;
            try {
                // Completion applies only when the argument count equals the fixed value. Every
                // other count falls through to the null result.
                if (args.length == (int)((long)1196123957 ^ 1196123956)) {
                    String[] options = new String[(int)((long)-866155340 ^ -866155337)];
                    options[(int)((long)1392184724 ^ 1392184724)] = WeatherCommand.stringSite10((int)((long)-1754398959 ^ -1754426256), 0x91a1d85d58845733L ^ 0xa68f1cd740983f89L ^ key);
                    options[(int)((long)2084498125 ^ 2084498124)] = WeatherCommand.stringSite11((int)((long)960866719 ^ 960873645), 0x80b629d740a8d884L ^ 0x9b1c35bb9e6fb664L ^ key);
                    options[(int)((long)-1357860380 ^ -1357860378)] = WeatherCommand.stringSite12((int)((long)-1465408008 ^ -1465390447), 0xa672c18dbd05c821L ^ 0x847f3e421d498496L ^ key);
                    // matchLastArgument filters the three keyword strings against the last
                    // argument the sender typed.
                    list = matchLastArgument(args, options);
                    if (disabled) {
                        throw null;
                    }
                    return list;
                }
            }
            catch (FlowException completionFailure) {
                // A FlowException from completion is thrown again unchanged, because passThrough
                // returns its argument.
                throw WeatherCommand.passThrough(completionFailure);
            }
            // No completion applies, so null is returned.
            list = null;
            return list;
        }
        catch (Throwable throwable) {
            throw WeatherCommand.rethrow(throwable);
        }
    }

    @Override
    public strictfp int getRequiredPermissionLevel() {
        return (int)((long)1953532759 ^ 1953532757);
    }

    /**
     * Identity function. Throwing its result is the same as throwing the argument directly.
     */
    private static final strictfp Exception passThrough(Exception exception) {
        return exception;
    }

    static {
        // Runs once at class load, before any string lookup. It creates the thread-state map,
        // decrypts every chunk of the packed table with a key derived from keySeed, and publishes
        // the results as encodedStrings.
        try {
            // Created before any accessor can run, because decryptString reads this map on its
            // first miss.
            WeatherCommand.threadCipherState = new HashMap((int)((long)1475442567 ^ 1475442570));
            // The table key comes from keySeed and a constant, unlike the per-string keys, which
            // come from each call's long.
            long seed = keySeed ^ (0x341f750816f92a03L ^ 0x341f15180945c8e7L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int)((long)-277225462 ^ -277225464);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int)((long)-1124684061 ^ -1124684053)];
            // Key bytes are cut from seed by the same shifting scheme that decryptString applies
            // to its long.
            keyBytes[(int)((long)-1561420027 ^ -1561420027)] = (byte)(seed >>> (int)((long)-1604014609 ^ -1604014633));
            int i = (int)((long)1640470377 ^ 1640470376);
            while (i < (int)((long)-850005746 ^ -850005754)) {
                keyBytes[i] = (byte)(seed << i * (int)((long)-910303276 ^ -910303268) >>> (int)((long)891453581 ^ 891453621));
                i++;
                if (disabled) {
                    throw null;
                }
            }
            // One Cipher decrypts every chunk. doFinal resets it after each chunk, so the key and
            // IV apply to each chunk independently.
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-1882607223 ^ -1882607231)]));
            // Collects one entry per decrypted chunk. The index count assigns them in order.
            String[] strings = new String[(int)((long)-1007093955 ^ -1007093967)];
            int count = (int)((long)1496071833 ^ 1496071833);
            // Packed layout: each chunk's length is stored as a single char just before the chunk,
            // except for the first, whose length is preset in chunkLength.
            String packed = "";
            int length = "".length();
            int chunkLength = (int)((long)-929177395 ^ -929177379);
            // offset is advanced by one before each substring, which skips the length char sitting
            // before each chunk.
            int offset = (int)((long)-1351456340 ^ 1351456339);
            // Each chunk of the packed table is decrypted in turn; its length prefix precedes it
            chunks: while (true) {
                offset++;
                // The chunk covers exactly chunkLength chars after the skipped length position.
                String chunk = packed.substring(offset, offset + chunkLength);
                int pass = (int)((long)-1504219447 ^ 1504219446);
                if (disabled) {
                    throw null;
                }
                do {
                    // Interning makes equal decoded strings share one instance.
                    String decoded = WeatherCommand.bytesToText(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        // The second table's chunks take this branch. After the last chunk, the
                        // collected strings are published and the loop exits.
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = packed.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // These decrypted chunks still go through decryptString's second
                            // decryption, keyed by each call's long, before any caller sees text.
                            encodedStrings = strings;
                            // The cache starts empty, so every entry is decrypted on first demand.
                            decodedStrings = new String[(int)((long)1376764533 ^ 1376764537)];
                            if (disabled) {
                                throw null;
                            }
                            break chunks;
                        // The first table's chunks take this branch. More chunks restart the outer
                        // loop, and after the last one the next packed table is loaded.
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = packed.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            // Swapping in the next packed table resets its length, the first chunk
                            // length and the offset before decoding continues.
                            packed = "";
                            length = "".length();
                            chunkLength = (int)((long)-1494894820 ^ -1494894836);
                            offset = (int)((long)1161131336 ^ -1161131337);
                            break;
                    }
                    // After a table switch, the first chunk of the new table is read here. Setting
                    // pass sends it, and every later chunk, to the case 0 branch.
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    pass = (int)((long)-1553525930 ^ -1553525930);
                } while (!disabled);
                throw null;
            }
        }
        catch (Throwable throwable) {
            throw WeatherCommand.rethrow(throwable);
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, and the RuntimeException return type lets callers write throw rethrow(t), though the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links this site's call site on first use and keeps it in cell 0. A linkage failure is cached
     * too, so every later call rethrows the same error instead of retrying.
     */
    private static String stringSite0(int site, long l) {
        // A non-null cell means linking already succeeded or failed, and the stored outcome is
        // reused.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The name and the (int, long) to String type are passed to the bootstrap,
                // mirroring what an invokedynamic instruction would supply.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                // keep uses compareAndSet, so if another thread stored a result first, that result
                // is returned instead of this error.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String type. The call site's target
            // was cast to that type when it was built.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            // Exceptions from the target, including those from decryptString, pass through
            // unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches the method handle for the call-site bootstrap in cell 1, so the reflective lookup
     * happens once.
     */
    private static MethodHandle bootstrapCallSiteHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // The lookup uses this class's own Lookup, so private static methods of the class
                // are accessible.
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(WeatherCommand.class, "", WeatherCommand.bootstrapCallSiteType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A failed lookup is turned into the matching LinkageError by failure, then cached
                // like a direct linkage error.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The shape a call-site bootstrap receives: lookup, name and requested type, returning a
     * CallSite.
     */
    private static MethodType bootstrapCallSiteType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    /**
     * The type shared by every string site: an int site and a long key, returning String.
     */
    private static MethodType decryptStringType() {
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as stringSite0, using cell 2. Each accessor owns one cell and therefore one call
     * site.
     */
    private static String stringSite1(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches the handle for bootstrapString in cell 3. bootstrapCallSite uses it to build each
     * site's first target.
     */
    private static MethodHandle bootstrapStringHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(WeatherCommand.class, "", WeatherCommand.bootstrapStringType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(3, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The shape of bootstrapString: three leading fixed values plus the collected call arguments,
     * returning Object.
     */
    private static MethodType bootstrapStringType() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Same scheme as stringSite0, using cell 4. It supplies the first keyword that execute
     * compares.
     */
    private static String stringSite2(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 5. It supplies the message for the first weather
     * branch.
     */
    private static String stringSite3(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 6. It supplies the second keyword.
     */
    private static String stringSite4(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 7. It supplies the message for the second weather
     * branch.
     */
    private static String stringSite5(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 8. It supplies the third keyword.
     */
    private static String stringSite6(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 9. It supplies the text of the usage exception thrown
     * when no keyword matches.
     */
    private static String stringSite7(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 10. It supplies the message for the third weather
     * branch.
     */
    private static String stringSite8(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 11. It supplies the text of the final usage exception
     * in execute.
     */
    private static String stringSite9(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 12. It supplies the first completion option.
     */
    private static String stringSite10(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 13. It supplies the second completion option.
     */
    private static String stringSite11(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as stringSite0, using cell 14, the last of the fifteen cells.
     */
    private static String stringSite12(int site, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(WeatherCommand.bootstrapCallSiteHandle(), MethodHandles.lookup(), "", WeatherCommand.decryptStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(site, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * An immutable holder for the outcome of one linking step: a value or a LinkageError, never
     * replaced once stored.
     */
    private static final class CallSiteCache {
        /**
         * Fifteen cells, one per accessor or handle above. Indices 0 to 14 are each used by
         * exactly one method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        /**
         * Holds the linked CallSite or MethodHandle. It is null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Only the first store into a cell succeeds. Reading the cell back gives every racing
         * thread the same holder.
         */
        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every access, so a site that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap and checks its result. The result must be a CallSite whose target
         * type equals the requested type, which is at arguments[2] after the lookup and the name.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                // A bootstrap returning anything other than a CallSite is rejected with
                // ClassCastException, which is then wrapped below.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including the ones thrown just above when they are Errors, propagate
                // unwrapped.
                throw error;
            }
            catch (Throwable throwable) {
                // Other throwables are wrapped in BootstrapMethodError, so every failure here is a
                // LinkageError and can be cached by keep.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes a bootstrap that produces a constant. arguments[2] must be a Class, and the
         * result is cast to it through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // A bootstrap must take at least two parameters, the first being a Lookup.
                // Otherwise it is rejected before invocation.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity followed by invoke performs a checked conversion of the result to the
                // requested class, so a mismatched value fails here.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError so it can be stored in a cell. A cause
         * that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The general IncompatibleClassChangeError is kept only when none of the three
            // specific exception types matches.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The error's cause is set to the original's cause when one exists, otherwise to the
            // original exception.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It lets the string accessors propagate
         * target exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
