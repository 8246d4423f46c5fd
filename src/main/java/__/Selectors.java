/*
 * Parses entity selector strings and returns the entities they pick out. A selector is matched
 * against selectorPattern, its argument text is split into a name-to-value map by parseArgs, and
 * that map drives a chain of Guava predicate builders whose results collect combines with a region
 * or world query. findAll merges the hits from each candidate world, and sortAndLimit orders and
 * trims them; findOne, findPlayer, describe and matchesMultiple are thin wrappers over that path.
 * Every argument name and pattern comes from string(), which links a call site per cell and
 * decrypts the text on first use through the cipher state set up in the static initializer.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import world.BlockPos;
import game.FormattedComponent;
import game.TextComponent;
import game.CommandSender;
import game.EntityRegistry;
import game.GameServer;
import game.Scoreboard;
import game.TextFormat;
import game.ServerPlayer;
import game.GameMode;
import game.LivingEntity;
import game.Team;
import game.World;
import geometry.BoundingBox;
import game.Scoreboard.Objective;
import game.EntityPredicates;
import game.BaseCommand;

public final class Selectors {
    /**
     * Filled by the static initializer. decrypt reads entry index, runs it through the cipher
     * again with the key it is given, and stores the result at the same index of decryptedCache,
     * so both arrays must keep the same length.
     */
    private static transient String[] encryptedStrings;
    private static transient String[] decryptedCache;
    /**
     * Base value that each method XORs with its own constant to get a local key, which it then
     * mixes into every string() call. It is computed once at class load from Bootstrap2, with this
     * class passed in, so the static initializer and every lookup depend on it.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x620707fdd05ae963L ^ 0xe96e23da5d4be1aaL,
            0x9563cd45281d0c19L ^ 0xa2f2c018e38636b7L, MethodHandles.lookup().lookupClass())
            .update(0xdf5e510c21ec4032L ^ 0xdf5e53961471338fL);
    /**
     * Maps a thread id to the Cipher, SecretKeyFactory and IvParameterSpec that decrypt reuses, so
     * each thread builds these objects only once.
     */
    private static transient Map cipherCache;
    /**
     * Argument names. When a parsed selector contains any of them, initialCandidates searches
     * source.self() instead of every server world.
     */
    private static transient Set requiredKeys;
    /**
     * Group 1 is read as the selector type and group 2 as the argument text, both by findAll and
     * by matchesMultiple.
     */
    private static transient Pattern selectorPattern;
    /**
     * Used by parseArgs on the text after the last positional token: group 1 becomes a key and
     * group 2 its value.
     */
    private static transient Pattern pairPattern;
    /**
     * Finds positional tokens in the argument text; group 1 is the value stored for the current
     * position.
     */
    private static transient Pattern tokenPattern;
    public static transient boolean disabled;

    static {
        try {
            // Local key for this initializer; it feeds the DES key below and every string() call
            // in this block.
            long key = cipherKey ^ (0xb4ba4965adde7d58L ^ 0xb4ba132427745768L);
            cipherCache = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Splits the long into eight big-endian bytes. For example, 0x0102030405060708 gives
            // bytes 01 through 08. The byte i expression shifts byte i up to the top and then down
            // to the bottom.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads only the first eight bytes, which is why exactly eight are built.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // the packed data holds two parts of length-prefixed encrypted chunks
            String[] decoded = new String[28];
            int count = 0;
            String packed = "";
            int length = packed.length();
            int size = 16;
            int index = -1;
            boolean secondPart = false;
            // Each round decrypts and decodes one chunk of packed, starting from a chunk length of
            // 16. The char right after a chunk gives the length of the next one, and the index
            // skips past that char on the next round.
            while (true) {
                index++;
                String piece = packed.substring(index, index + size);
                // Interning makes equal texts share one String instance.
                decoded[count++] = decode(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                index += size;
                if (index < length) {
                    size = packed.charAt(index);
                    continue;
                }
                // When the first packed string is used up, the loop resets and runs over the
                // second one, then stops after that one is consumed.
                if (secondPart) {
                    break;
                }
                packed = "";
                length = packed.length();
                size = 16;
                index = -1;
                secondPart = true;
            }
            // decryptedCache is allocated with the same size as decoded, so an index that is valid
            // in one array is valid in the other.
            encryptedStrings = decoded;
            decryptedCache = new String[28];
            // The patterns must be compiled after both arrays are assigned, because string() ends
            // in decrypt, which reads them.
            selectorPattern = Pattern.compile(string(0, -632451972 ^ -632425525,
                    0xa54d237055953e05L ^ 0x8e65c9386e040aceL ^ key));
            tokenPattern = Pattern.compile(string(2, 1932334050 ^ 1932355265,
                    0x66c8b03a67596344L ^ 0x8d5d5d165865d0eL ^ key));
            pairPattern = Pattern.compile(string(3, -565924832 ^ -565933917,
                    0xd29825c73af9e27dL ^ 0xd19db55437498d92L ^ key));
            // A HashSet drops repeated entries, so requiredKeys can end up with fewer than eight
            // names.
            String[] keys = new String[8];
            keys[0] = "";
            keys[1] = "";
            keys[2] = "";
            keys[3] = string(4, 859575899 ^ 859596753, 0x49be09a16490bd4bL ^ 0x79e77a86bdaa07b9L ^ key);
            keys[4] = string(5, 826932763 ^ 826923695, 0x428c4a0459cbb1eeL ^ 0x166b8185a02d5e34L ^ key);
            keys[5] = string(6, 568087192 ^ 568070561, 0xb5fee148cea53dc0L ^ 0xcdec535eca03358dL ^ key);
            keys[6] = string(7, -1063521190 ^ -1063522480, 0x6e3e8382cb5a1a2dL ^ 0x2544b2ca69e54a5cL ^ key);
            keys[7] = "";
            requiredKeys = Sets.newHashSet(keys);
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged and unchecked. The JVM then reports a non-Error
            // failure as ExceptionInInitializerError, and the class stays unusable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an empty list when the selector does not match, when source.check(1, "@") fails, or
     * when reportMissing rejects a name. Otherwise it queries each candidate world with a freshly
     * built predicate list and merges the hits before sorting and limiting them.
     */
    public static final strictfp List findAll(final CommandSender source, final String selector, final Class entityType) {
        Matcher matcher = selectorPattern.matcher(selector);
        if (matcher.matches() && source.check(1, "@")) {
            Map args = parseArgs(matcher.group(2));
            // reportMissing has already sent the error message by this point, so the caller only
            // sees an empty list.
            if (!reportMissing(source, args)) {
                return Collections.emptyList();
            }
            String selectorType = matcher.group(1);
            // Coordinates given in the arguments override the source's position one axis at a
            // time; the result is the origin used for distance, radius and box checks.
            BlockPos origin = resolveTriplet(args, source.origin());
            // Holds either source.self() alone or every server world; null entries are skipped
            // below.
            List rules = initialCandidates(source, args);
            List found = Lists.newArrayList();
            Iterator iterator = rules.iterator();
            while (iterator.hasNext()) {
                World rule = (World) iterator.next();
                if (rule != null) {
                    // The filter list is rebuilt for each world from the same args. collect
                    // combines it with Predicates.and, so an entity must pass every filter.
                    List filters = Lists.newArrayList();
                    filters.addAll(filtersFor(args, selectorType));
                    filters.addAll(yRangeFilters(args));
                    filters.addAll(levelFilters(args));
                    filters.addAll(tagFilters(args));
                    filters.addAll(prefixFilters(args));
                    filters.addAll(nameFilters(args));
                    filters.addAll(radiusFilters(args, origin));
                    filters.addAll(boxFilters(args));
                    found.addAll(collect(args, entityType, filters, selectorType, rule, origin));
                }
            }
            // Sorting and the limit apply to the combined hits from all worlds, not to each world
            // separately.
            return sortAndLimit(found, args, source, entityType, selectorType, origin);
        }
        return Collections.emptyList();
    }

    /**
     * Adds at most one predicate, comparing getName() with the value for exact equality. A leading
     * "!" is removed and inverts the test, so "!abc" keeps every entity whose name is not abc.
     */
    private static final strictfp List nameFilters(final Map args) {
        long key = cipherKey ^ (0x494a2976458a0314L ^ 0x494a63c43d07a598L);
        List list = Lists.newArrayList();
        String value = lookup(args, string(8, -706254415 ^ -706274775, 0x9807e636ee12d0c4L ^ 0xcba4eeb25be7648bL ^ key));
        final boolean negated = value != null && value.startsWith("!");
        if (negated) {
            value = value.substring(1);
        }
        if (value != null) {
            final String name = value;
            list.add((Predicate) candidate -> matchesLabel(name, negated, (Entity) candidate));
        }
        return list;
    }

    /**
     * The XOR flips the registry match when negated is true.
     */
    private static final strictfp boolean matchesName(final String name, final boolean negated,
            final Entity candidate) {
        return EntityRegistry.matches(candidate, name) ^ negated;
    }

    /**
     * A negative offset extends the box below the origin, and a non-negative one extends it above;
     * the upper bound gets +1 because boxContains treats the maximum as exclusive. For example,
     * x=10 with dx=-3 gives 7 to 11, and dx=3 gives 10 to 14.
     */
    private static final strictfp BoundingBox boxAt(final BlockPos origin, final int dx, final int dy, final int dz) {
        boolean negX = dx < 0;
        boolean negY = dy < 0;
        boolean negZ = dz < 0;
        return new BoundingBox(origin.x() + (negX ? dx : 0), origin.y() + (negY ? dy : 0), origin.z() + (negZ ? dz : 0),
                origin.x() + (negX ? 0 : dx) + 1, origin.y() + (negY ? 0 : dy) + 1,
                origin.z() + (negZ ? 0 : dz) + 1);
    }

    /**
     * Every entry must pass, and an unknown objective, a non-accepted owner or a score outside its
     * bound fails at once. The board comes from world 0 on each call.
     */
    private static final strictfp boolean matchesCounts(final Map scores, final Entity candidate) {
        long key = cipherKey ^ (0x5a806969c0b273b7L ^ 0x5a80196845a56be8L);
        Scoreboard board = GameServer.getServer().getWorld(0).getScoreboard();
        Iterator iterator = scores.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String name = (String) entry.getKey();
            boolean isMin = false;
            // A key that ends with the cell-9 suffix and is longer than four characters loses its
            // last four characters and becomes a lower bound. Any other key is an upper bound.
            if (name.endsWith(string(9, 1907245646 ^ 1907242048, 0xb6f84b979a7339b3L ^ 0xd7feecbde74fb6a0L ^ key))
                    && name.length() > 4) {
                isMin = true;
                name = name.substring(0, name.length() - 4);
            }
            Objective metric = board.entry(name);
            if (metric == null) {
                return false;
            }
            // Players are identified by getName(); other entities by name().toString(), and
            // requireNonNull fails fast on a null candidate.
            String owner = candidate instanceof Player ? candidate.getName()
                    : Objects.requireNonNull(candidate).name().toString();
            if (!board.accepts(owner, metric)) {
                return false;
            }
            int value = board.score(owner, metric).value();
            // Both bounds are inclusive. A lower bound of 5 rejects a score of 4, and an upper
            // bound of 5 rejects a score of 6.
            if (value < ((Integer) entry.getValue()).intValue() && isMin) {
                return false;
            }
            if (value > ((Integer) entry.getValue()).intValue() && !isMin) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the arguments whose names start with a prefix, keyed by the rest of the name, with
     * each value turned into an int. prefixFilters uses this map as score bounds.
     */
    public static final strictfp Map stripPrefixed(final Map args) {
        long key = cipherKey ^ (0xf01b2022a55bb7f1L ^ 0xf01b40ab1174bffbL);
        Map result = Maps.newHashMap();
        Iterator iterator = args.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!name.startsWith(string(10, 322814805 ^ 322820304, 0x361542f5be34114dL ^ 0x689600a52e206384L ^ key))) {
                continue;
            }
            // Keys no longer than the cell-11 string are skipped. A kept key then drops as many
            // leading characters as the cell-12 string has.
            if (name.length() <= string(11, 495610288 ^ 495602142,
                    0x354bdfb8d262f972L ^ 0x47da8624e831b04cL ^ key).length()) {
                continue;
            }
            result.put(name.substring(string(12, -570468468 ^ -570460190,
                    0xeeafde0cbeae5ef7L ^ 0x9c3e879084fd17c9L ^ key).length()),
                    MathUtil.parseIntOrDefault((String) args.get(name), 1));
        }
        return result;
    }

    /**
     * The pitch is floored and normalized to 0 through 359. When min is greater than max, the
     * range wraps past zero: with min 350 and max 10, both 355 and 5 pass.
     */
    private static final strictfp boolean pitchInRange(final int min, final int max, final Entity candidate) {
        int angle = normalizeAngle((int) Math.floor(Objects.requireNonNull(candidate).pitch));
        if (min <= max) {
            return angle >= min && angle <= max;
        }
        return angle >= min || angle <= max;
    }

    /**
     * Checks only the overall syntax; arguments are not parsed and names are not validated.
     */
    public static final strictfp boolean isWellFormed(final String selector) {
        return selectorPattern.matcher(selector).matches();
    }

    /**
     * The minimum is inclusive and the maximum exclusive on every axis, matching the +1 upper
     * bounds that boxAt and collect build.
     */
    private static final strictfp boolean boxContains(final BoundingBox box, final Entity candidate) {
        return Objects.requireNonNull(candidate).posX >= box.minX && candidate.posY >= box.minY
                && candidate.posZ >= box.minZ && candidate.posX < box.maxX && candidate.posY < box.maxY
                && candidate.posZ < box.maxZ;
    }

    /**
     * Only the source itself is searched when any required key is present; otherwise every server
     * world is, in the server's order.
     */
    private static final strictfp List initialCandidates(final CommandSender source, final Map args) {
        List list = Lists.newArrayList();
        if (hasRequiredKeys(args)) {
            list.add(source.self());
            return list;
        }
        Collections.addAll(list, GameServer.getServer().worlds);
        return list;
    }

    /**
     * Adds at most one team predicate. A leading "!" is stripped and inverts the match.
     */
    private static final strictfp List tagFilters(final Map args) {
        long key = cipherKey ^ (0x7d3d74406ce86d3eL ^ 0x7d3d7a2d82c3084cL);
        List list = Lists.newArrayList();
        String value = lookup(args, string(13, 1215412262 ^ 1215412044, 0xf4579d54a47a403eL ^ 0xb57cd49646314b69L ^ key));
        final boolean negated = value != null && value.startsWith("!");
        if (negated) {
            value = value.substring(1);
        }
        if (value != null) {
            final String team = value;
            list.add((Predicate) candidate -> matchesTag(team, negated, (Entity) candidate));
        }
        return list;
    }

    /**
     * Runs on the first call through a linked site. It decrypts the string for the call's int and
     * long arguments, then retargets the site so later calls return that string directly.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite site, final String name, final Object[] args) {
        String value = decrypt(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // The constant handle drops the int and long parameters so it keeps the site's (int,
        // long)String type; any later arguments are ignored.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
     * Returns the exception it is given, unchanged.
     */
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }

    /**
     * Returns a name predicate when the selector type equals the literal and a value is given. For
     * any other selector type it returns a players-only check, whether or not a value was given,
     * and otherwise an empty list.
     */
    private static final strictfp List filtersFor(final Map args, final String selectorType) {
        long key = cipherKey ^ (0x4f3a21c5c8e94c92L ^ 0x4f3a24da97b459b6L);
        List list = Lists.newArrayList();
        String value = lookup(args, string(14, -470045768 ^ -470038378, 0x3eef719daa7e2185L ^ 0x7e0fd15af10c36d9L ^ key));
        final boolean negated = value != null && value.startsWith("!");
        if (negated) {
            value = value.substring(1);
        }
        if (value != null && selectorType.equals("")) {
            final String name = value;
            list.add((Predicate) candidate -> matchesName(name, negated, (Entity) candidate));
        } else if (!selectorType.equals("")) {
            list.add((Predicate) candidate -> matchesIdentity((Entity) candidate));
        }
        return list;
    }

    /**
     * Same wrapping rule as pitchInRange, applied to the floored yaw.
     */
    private static final strictfp boolean yawInRange(final int min, final int max, final Entity candidate) {
        int angle = normalizeAngle((int) Math.floor(Objects.requireNonNull(candidate).yaw));
        if (min <= max) {
            return angle >= min && angle <= max;
        }
        return angle >= min || angle <= max;
    }

    /**
     * Returns true when the argument is absent or its name, minus a leading "!", passes
     * EntityRegistry.isValidName. Otherwise it sends the source a red formatted message with the
     * name as its only parameter and returns false.
     */
    private static final strictfp boolean reportMissing(final CommandSender source, final Map args) {
        long key = cipherKey ^ (0x366474f5e309f536L ^ 0x36646e4bb18ec8f0L);
        String value = lookup(args, string(15, -1171736417 ^ -1171727439, 0xe942d98075a4b978L ^ 0xa9a266e6230c86c6L ^ key));
        String name = value != null && value.startsWith("!") ? value.substring(1) : value;
        if (name == null || EntityRegistry.isValidName(name)) {
            return true;
        }
        String template = string(16, 756419581 ^ 756418737, 0x89e8889a48a0984aL ^ 0xfc2751d2756fc785L ^ key);
        Object[] params = new Object[1];
        params[0] = name;
        FormattedComponent message = new FormattedComponent(template, params);
        message.style().apply(TextFormat.RED);
        source.send(message);
        return false;
    }

    /**
     * Queries one world. The predicate used depends on whether box offsets, a radius or neither is
     * given, and whether a region query or a whole-world scan is cheaper.
     */
    private static final strictfp List collect(final Map args, final Class entityType, final List filters,
            final String selectorType, final World rule, final BlockPos origin) {
        long key = cipherKey ^ (0x8d97d3dd077503caL ^ 0x8d97a88bac75add9L);
        List result = Lists.newArrayList();
        // The flags are read before anything else, and any non-null result short-circuits to an
        // empty list below.
        String[] flags = FlowState.current();
        String raw = lookup(args, string(17, 2137695400 ^ 2137704193, 0xdf7fbcb1c8b4fae2L ^ 0xcf79851fc8025615L ^ key));
        String typeName = raw != null && raw.startsWith("!") ? raw.substring(1) : raw;
        // wide and named are tied to the selector type, so only one of them can be true, and named
        // also needs a type argument.
        boolean wide = !selectorType.equals("");
        boolean named = selectorType.equals("") && typeName != null;
        int dx = countFor(args, string(18, -1747661090 ^ -1747670565, 0xfac92c7a70d2c085L ^ 0xf3f7ecaf00f468c6L ^ key), 0);
        int dy = countFor(args, string(19, -1652315556 ^ -1652321574, 0x7aac790da7138d84L ^ 0x4b5ded0d2eadfa5bL ^ key), 0);
        int dz = countFor(args, string(20, 968757553 ^ 968784398, 0xa439ee89edc01366L ^ 0xd45e23907237b715L ^ key), 0);
        // -1 means no radius; only a value of 0 or more builds the cube below.
        int radius = countFor(args, "", -1);
        Predicate filter = Predicates.and(filters);
        // alive adds EntityPredicates.base to the filters. The entities(filter) branches use the
        // filters without it.
        Predicate alive = Predicates.and(EntityPredicates.base, filter);
        // when the rule reports flags, nothing is collected
        if (flags != null) {
            return result;
        }
        if (origin != null) {
            // A world is sparse when primary holds fewer than a sixteenth of secondary's size; for
            // 10 against 320, 10 < 20, so it is sparse.
            boolean sparse = rule.primary.size() < rule.secondary.size() / 16;
            // This branch runs only when none of the three box-offset keys is present.
            if (!args.containsKey(string(21, 1510538028 ^ 1510509222, 0x436e99099c615d02L ^ 0x7337cb3964f163d3L ^ key))
                    && !args.containsKey(string(22, -1953413524 ^ -1953406248,
                            0xabb5283532fc745aL ^ 0xff52c2a3eab01fa3L ^ key))
                    && !args.containsKey(string(23, -1352669506 ^ -1352686201,
                            0xe489a1e61f917415L ^ 0x9c9b32e73a9df87bL ^ key))) {
                if (radius >= 0) {
                    // The cube spans origin ± radius, with +1 on the exclusive maximum; radius 2
                    // at x=0 covers -2 up to 3.
                    BoundingBox area = new BoundingBox(origin.x() - radius, origin.y() - radius, origin.z() - radius,
                            origin.x() + radius + 1, origin.y() + radius + 1, origin.z() + radius + 1);
                    // This path scans the whole world without the cube, so only the predicates in
                    // alive limit the results.
                    if (wide && sparse && !named) {
                        result.addAll(rule.entities(entityType, alive));
                    } else {
                        result.addAll(rule.entitiesIn(entityType, area, alive));
                    }
                    return result;
                }
                if (selectorType.equals("")) {
                    result.addAll(rule.entities(entityType, filter));
                    return result;
                }
                result.addAll(rule.players(entityType, alive));
                return result;
            }
            // Offsets missing from the arguments default to 0, which gives a box one block wide on
            // that axis.
            final BoundingBox area = boxAt(origin, dx, dy, dz);
            if (wide && sparse && !named) {
                // In sparse worlds the box is tested as a predicate during a full scan instead of
                // as a region query.
                Predicate inside = candidate -> boxContains(area, (Entity) candidate);
                result.addAll(rule.entities(entityType, Predicates.and(alive, inside)));
            } else {
                result.addAll(rule.entitiesIn(entityType, area, alive));
            }
            return result;
        }
        if (selectorType.equals("")) {
            result.addAll(rule.entities(entityType, filter));
            return result;
        }
        result.addAll(rule.players(entityType, alive));
        return result;
    }

    /**
     * The squared distance is truncated to an int before comparing, and a bound below 0 is
     * ignored. With min 2 and max 5, a truncated distance of 3 fails because 3 < 4, and 26 fails
     * because 26 > 25.
     */
    private static final strictfp boolean withinRadius(final BlockPos origin, final int min, final int minSquared,
            final int max, final int maxSquared, final Entity candidate) {
        int distance = (int) Objects.requireNonNull(candidate).squaredDistanceTo(origin);
        if (min >= 0 && distance < minSquared) {
            return false;
        }
        if (max >= 0 && distance > maxSquared) {
            return false;
        }
        return true;
    }

    /**
     * An absent key returns fallback. A present key goes to MathUtil.parseIntOrDefault with the
     * same fallback.
     */
    private static final strictfp int countFor(final Map args, final String name, final int fallback) {
        if (args.containsKey(name)) {
            return MathUtil.parseIntOrDefault((String) args.get(name), fallback);
        }
        return fallback;
    }

    /**
     * Returns null instead of an empty component when nothing matches. Otherwise it joins the
     * display names in the order findAll returns them.
     */
    public static final strictfp TextComponent describe(final CommandSender source, final String selector) {
        List found = findAll(source, selector, Entity.class);
        if (found.isEmpty()) {
            return null;
        }
        List names = Lists.newArrayList();
        Iterator iterator = found.iterator();
        while (iterator.hasNext()) {
            names.add(((Entity) iterator.next()).displayName());
        }
        return BaseCommand.join(names);
    }

    /**
     * Positional tokens fill the first four named slots. Whatever follows the last token is then
     * scanned by pairPattern for key-value pairs, and a pair can overwrite an earlier entry with
     * the same key. A null text gives an empty map.
     */
    private static final strictfp Map parseArgs(final String text) {
        Map args = Maps.newHashMap();
        if (text != null) {
            int position = 0;
            int end = -1;
            Matcher matcher = tokenPattern.matcher(text);
            while (true) {
                if (!matcher.find()) {
                    // If the last token reached the end of the text, no text is left for pairs.
                    if (end >= text.length()) {
                        break;
                    }
                    // An end of -1 means no token matched, so the whole text is scanned for pairs.
                    String rest = end == -1 ? text : text.substring(end);
                    Matcher pairs = pairPattern.matcher(rest);
                    while (pairs.find()) {
                        args.put(pairs.group(1), pairs.group(2));
                    }
                    break;
                }
                String name = null;
                // Tokens past the fourth get no name and are not stored, but they still move end
                // forward.
                switch (position++) {
                    case 0:
                        name = "";
                        break;
                    case 1:
                        name = "";
                        break;
                    case 2:
                        name = "";
                        break;
                    case 3:
                        name = "";
                        break;
                    default:
                        break;
                }
                // An empty token keeps its slot but stores nothing, so countFor later uses its
                // fallback for that name.
                if (name != null && matcher.group(1).length() > 0) {
                    args.put(name, matcher.group(1));
                }
                // end marks where pair scanning starts once tokens run out.
                end = matcher.end();
            }
        }
        return args;
    }

    /**
     * Non-players always fail. A Player is cast to ServerPlayer to read its game mode id.
     */
    private static final strictfp boolean hasMode(final int mode, final Entity candidate) {
        if (!(candidate instanceof Player)) {
            return false;
        }
        Player player = (Player) candidate;
        return ((ServerPlayer) player).gameModeManager.getGameMode().getId() == mode;
    }

    /**
     * Returns null for an absent key, which every caller treats as "argument not given".
     */
    private static final strictfp String lookup(final Map args, final String name) {
        return (String) args.get(name);
    }

    /**
     * Adds nothing when there is no origin or when both bounds are negative. Otherwise it adds one
     * predicate in which a negative bound is ignored.
     */
    private static final strictfp List radiusFilters(final Map args, final BlockPos origin) {
        long key = cipherKey ^ (0x864c6e97dff445ceL ^ 0x864c5ad36e811da2L);
        List list = Lists.newArrayList();
        final int min = countFor(args, string(24, 1665318863 ^ 1665307836, 0xbe3f91d1830f977fL ^ 0xf1321323d8b58520L ^ key), -1);
        final int max = countFor(args, "", -1);
        if (origin == null) {
            return list;
        }
        if (min < 0 && max < 0) {
            return list;
        }
        // The squares are computed once per selector, not once per entity. A negative bound still
        // gets a square, but withinRadius skips it because it checks the sign first.
        final int minSquared = min * min;
        final int maxSquared = max * max;
        list.add((Predicate) candidate -> withinRadius(origin, min, minSquared, max, maxSquared,
                (Entity) candidate));
        return list;
    }

    /**
     * Sorts found in place, so the caller's list is reordered. It may replace the list with just
     * the sender, and then keeps at most |limit| entries.
     */
    private static final strictfp List sortAndLimit(final List found, final Map args, final CommandSender source,
            final Class entityType, final String selectorType, final BlockPos origin) {
        List list_ = found;
        // Unless a count is given, these types return every match (0) and the others a single
        // match (1).
        int fallback = selectorType.equals("") || selectorType.equals("") ? 0 : 1;
        int limit = countFor(args, "", fallback);
        if (selectorType.equals("") || selectorType.equals("") || selectorType.equals("")) {
            if (origin != null) {
                // Nearest first from the resolved origin; this branch does not sort when origin is
                // null.
                list_.sort((Comparator<Entity>) (first, second) -> compareDistance(origin, first, second));
            }
        } else if (selectorType.equals("")) {
            Collections.shuffle(list_);
        }
        Entity sender = source.sender();
        // When one match is wanted and the sender is among the hits and of the requested class,
        // the sender is returned alone, even if it was not first.
        if (sender != null && entityType.isAssignableFrom(sender.getClass()) && limit == 1
                && list_.contains(sender) && !"".equals(selectorType)) {
            Entity[] only = new Entity[1];
            only[0] = sender;
            list_ = Lists.newArrayList(only);
        }
        // A limit of 0 keeps every match.
        if (limit == 0) {
            return list_;
        }
        // A negative limit takes from the far end: with [a, b, c] and -2, reversing gives [c, b,
        // a] and the cut gives [c, b].
        if (limit < 0) {
            Collections.reverse(list_);
        }
        // subList returns a view backed by list_, not a copy.
        list_ = list_.subList(0, Math.min(Math.abs(limit), list_.size()));
        return list_;
    }

    /**
     * Returns null for zero matches and also for more than one; only exactly one hit is returned.
     */
    public static final strictfp Entity findOne(final CommandSender source, final String selector,
            final Class entityType) {
        List found = findAll(source, selector, entityType);
        if (found.size() == 1) {
            return (Entity) found.get(0);
        }
        return null;
    }

    /**
     * The pitch predicate and the yaw predicate are each added only when one of their own two keys
     * is present. Each missing bound defaults to 0 for the minimum and 359 for the maximum.
     */
    private static final strictfp List boxFilters(final Map args) {
        long key = cipherKey ^ (0xb3b0d3b3576b50a4L ^ 0xb3b0d4813a7d3371L);
        List list = Lists.newArrayList();
        if (args.containsKey(string(25, 536019589 ^ 536037300, 0x9bc6531fa1296ba5L ^ 0xf562efcbf8632c08L ^ key))
                || args.containsKey(string(26, -367286307 ^ -367278832, 0xb82b4cb1079bdc5fL ^ 0x8a62056ec82d3c13L ^ key))) {
            // Bounds are normalized to 0 through 359 so they compare directly with the normalized
            // angle; a minimum of -10 becomes 350 and makes the range wrap.
            final int min = normalizeAngle(countFor(args,
                    string(27, 987075702 ^ 987099143, 0x2fad522bfcf9a0fcL ^ 0x388509888eebc600L ^ key), 0));
            final int max = normalizeAngle(countFor(args,
                    string(28, 345125900 ^ 345137950, 0xe7fef85bffbc3f7bL ^ 0xfcf6fc485798eaebL ^ key), 359));
            list.add((Predicate) candidate -> pitchInRange(min, max, (Entity) candidate));
        }
        if (!args.containsKey(string(29, 1959385219 ^ 1959383114, 0x401aa81eb3975afaL ^ 0x2b9dd1ff12c3d0a7L ^ key))
                && !args.containsKey(string(30, -1673682208 ^ -1673674944, 0xc9b3d8a70427ff2fL ^ 0xe62f6f8f56c4e01dL ^ key))) {
            return list;
        }
        final int min = normalizeAngle(countFor(args,
                string(31, -1719364167 ^ -1719349148, 0x98083003bcfabcb7L ^ 0xe6e01394e96a7bf1L ^ key), 0));
        final int max = normalizeAngle(countFor(args,
                string(32, 670610167 ^ 670608931, 0x273b9abf3d3421f8L ^ 0x2e1af470c8cabfbaL ^ key), 359));
        list.add((Predicate) candidate -> yawInRange(min, max, (Entity) candidate));
        return list;
    }

    /**
     * Decodes UTF-8-style bytes into chars. A byte below 192 is taken as is, 192 to 223 starts a
     * two-byte char, and 224 or above starts a three-byte char only if two more bytes follow. For
     * example, C3 A9 gives (3 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String decode(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int value;
            if ((value = 255 & bytes[i]) < 192) {
                chars[count++] = (char) value;
            } else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                i++;
                char c = (char) (high | (char) (bytes[i] & 63));
                chars[count++] = c;
            } else if (i < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                char c = (char) (middle | (char) (bytes[i] & 63));
                chars[count++] = c;
            }
            i++;
        }
        return new String(chars, 0, count);
    }

    /**
     * Non-players always fail. Bounds of -1 or less are ignored, and both bounds are inclusive.
     */
    private static final strictfp boolean levelInRange(final int min, final int max, final Entity candidate) {
        if (!(candidate instanceof Player)) {
            return false;
        }
        Player player = (Player) candidate;
        if (min > -1 && player.experienceLevel < min) {
            return false;
        }
        if (max > -1 && player.experienceLevel > max) {
            return false;
        }
        return true;
    }

    /**
     * Orders entities nearer to the origin before farther ones.
     */
    private static final strictfp int compareDistance(final BlockPos origin, final Entity first,
            final Entity second) {
        return ComparisonChain.start()
                .compare(first.distanceTo(origin), second.distanceTo(origin)).result();
    }

    /**
     * Maps any int into 0 through 359: -30 gives 330, -400 gives 320, and 200 comes back as 200
     * after the 160 step and the +360 step cancel out.
     */
    public static final strictfp int normalizeAngle(final int angle) {
        int result = angle % 360;
        if (result >= 160) {
            result -= 360;
        }
        if (result >= 0) {
            return result;
        }
        result += 360;
        return result;
    }

    /**
     * Exact, case-sensitive name equality, inverted when negated is true; a null candidate fails
     * fast.
     */
    private static final strictfp boolean matchesLabel(final String name, final boolean negated,
            final Entity candidate) {
        return Objects.requireNonNull(candidate).getName().equals(name) ^ negated;
    }

    /**
     * When the argument is absent, countFor returns GameMode.NOT_SET's id and no predicate is
     * added. Otherwise only players whose game mode id equals the value pass.
     */
    private static final strictfp List levelFilters(final Map args) {
        List list = Lists.newArrayList();
        final int mode = countFor(args, "", GameMode.NOT_SET.getId());
        if (mode == GameMode.NOT_SET.getId()) {
            return list;
        }
        list.add((Predicate) candidate -> hasMode(mode, (Entity) candidate));
        return list;
    }

    /**
     * Same rule as findOne, with the search limited to Player.
     */
    public static final strictfp Player findPlayer(final CommandSender source, final String selector) {
        return (Player) findOne(source, selector, Player.class);
    }

    /**
     * Each axis falls back to the source's own coordinate, so giving only one axis moves the
     * origin along that axis alone.
     */
    private static final strictfp BlockPos resolveTriplet(final Map args, final BlockPos origin) {
        return new BlockPos(countFor(args, "", origin.x()), countFor(args, "", origin.y()),
                countFor(args, "", origin.z()));
    }

    /**
     * Entities that are not LivingEntity always fail. An entity with no team is compared using an
     * empty team name.
     */
    private static final strictfp boolean matchesTag(final String name, final boolean negated,
            final Entity candidate) {
        if (!(candidate instanceof LivingEntity)) {
            return false;
        }
        Team team = ((LivingEntity) candidate).getTeam();
        String teamName = team == null ? "" : team.getName();
        return teamName.equals(name) ^ negated;
    }

    /**
     * True as soon as any required key is present in args.
     */
    private static final strictfp boolean hasRequiredKeys(final Map args) {
        Iterator iterator = requiredKeys.iterator();
        while (iterator.hasNext()) {
            if (args.containsKey((String) iterator.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parsed bounds map is built once and captured by the predicate, so each candidate is
     * checked against the same map.
     */
    private static final strictfp List prefixFilters(final Map args) {
        List list = Lists.newArrayList();
        final Map scores = stripPrefixed(args);
        if (scores.size() <= 0) {
            return list;
        }
        list.add((Predicate) candidate -> matchesCounts(scores, (Entity) candidate));
        return list;
    }

    /**
     * Creates a MutableCallSite whose first target collects the call's arguments into an Object[]
     * and passes them to the resolver, with the lookup, the site and the name placed in front.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = site;
            leading[2] = name;
            // explicitCastArguments fits the Object-returning resolver to the site's exact type,
            // which Linkage.site checks.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading),
                    type));
        } catch (Exception e) {
            // Any failure while building the site is wrapped with the name and type attached.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9861").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        return site;
    }

    /**
     * Uses the same type-based default as sortAndLimit and reports whether the effective count is
     * anything but 1, so 0 or a negative value counts as multiple.
     */
    public static final strictfp boolean matchesMultiple(final String selector) {
        Matcher matcher = selectorPattern.matcher(selector);
        if (!matcher.matches()) {
            return false;
        }
        Map args = parseArgs(matcher.group(2));
        String selectorType = matcher.group(1);
        int fallback = "".equals(selectorType) || "".equals(selectorType) ? 0 : 1;
        return countFor(args, "", fallback) != 1;
    }

    /**
     * Reads two bounds that default to -1 and adds an experience-level predicate unless both are
     * -1 or less.
     */
    private static final strictfp List yRangeFilters(final Map args) {
        long key = cipherKey ^ (0x66d11883f6d3e7f4L ^ 0x66d139f5410c3e16L);
        List list = Lists.newArrayList();
        final int min = countFor(args, string(34, 384391553 ^ 384371730, 0xfe8ddb12f6d89639L ^ 0x8249dc8eca3f7b15L ^ key), -1);
        final int max = countFor(args, "", -1);
        if (min <= -1 && max <= -1) {
            return list;
        }
        list.add((Predicate) candidate -> levelInRange(min, max, (Entity) candidate));
        return list;
    }

    /**
     * True only for Player instances.
     */
    private static final strictfp boolean matchesIdentity(final Entity candidate) {
        return candidate instanceof Player;
    }

    /**
     * Looks up the cached text for an index taken from id and the low 15 bits of key. On a miss it
     * builds a DES key from the long, decrypts the stored string and decodes it; the result is
     * cached, so each index is decrypted once.
     */
    private static final strictfp String decrypt(final int id, final long key) {
        try {
            int index = id ^ (int) (key & 0x7FFF) ^ (-4470066 ^ -4465810);
            if (decryptedCache[index] == null) {
                Object[] parts;
                try {
                    // Cipher objects are kept per thread id, so threads never share a Cipher that
                    // is being initialized.
                    Long thread = Thread.currentThread().getId();
                    parts = (Object[]) cipherCache.get(thread);
                    if (parts == null) {
                        parts = new Object[3];
                        parts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        parts[1] = SecretKeyFactory.getInstance("DES");
                        parts[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(thread, parts);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment9861", e);
                }
                // Same big-endian split as in the static initializer: the top byte of key comes
                // first.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secret = ((SecretKeyFactory) parts[1]).generateSecret(spec);
                ((Cipher) parts[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) parts[2]);
                // ISO-8859-1 maps each char 0 to 255 back to one byte, which gives back the stored
                // bytes.
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedCache[index] = decode(((Cipher) parts[0]).doFinal(bytes));
            }
            return decryptedCache[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generic erasure lets a checked throwable escape without a throws clause; the return type
     * only allows the call to be written as throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // resolves a decrypted string through a lazily linked call site kept in the given cell
    private static String string(int cell, int id, long key) {
        // Cell 1 holds the bootstrap handle and cell 33 the resolver handle; the string calls in
        // this class use other cells. A failed link is kept in the cell and rethrown on every
        // later call.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long)String type exactly, which stringType gives and
            // Linkage.site has checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method of type bootstrapType once and keeps it in cell 1. A
     * reflective failure is turned into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Selectors.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the shape that bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (int, long)String, the type each string call site must have.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Keeps the resolver handle in cell 33 with the same caching and error mapping as
     * bootstrapHandle.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, MethodHandles.lookup().findStatic(Selectors.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(33, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the shape of bootstrapConstant.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it; exactly one is used,
     * and get throws the error when it is present.
     */
    private static final class Linkage {
        /**
         * Thirty-five slots, one per cell index from 0 to 34.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins the compareAndSet; a losing thread gets back the
         * stored winner, so every caller sees one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and requires a CallSite whose target type equals the requested type.
         * Errors pass through unchanged, and any other throwable becomes a BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then casts its
         * result through an identity handle for the class in arguments[2].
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
         * Prefers an existing LinkageError cause. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error forms, with
         * IncompatibleClassChangeError for anything else.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used when invoking a linked call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
