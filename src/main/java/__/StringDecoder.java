/*
 * Static helpers that read, total and rewrite enchantment lists stored as compound tags on item
 * stacks, and that choose random enchantments for an item. Work on single entries goes through
 * runAll and runNode: these read each entry's id and value shorts and hand them to one of four
 * static GuardAction instances, whose fields the caller fills before the pass and reads
 * afterwards, so two calls sharing a guard must not overlap across threads. Tag key strings come
 * from site0 to site9; each caches a linked CallSite in CallLinkage.cells, and bootstrap with
 * bootstrapConstant sets a target that returns the text decryptString produces and caches. The
 * static initializer must finish first, because it derives key, fills cipherStrings and creates
 * the random source and guard instances that every other method uses.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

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
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import core.WeightedRandom;
import game.ItemStack;
import game.LivingEntity;
import game.Player;
import game.DamageSource;
import game.CreatureAttribute;
import game.Item;
import game.Items;
import game.EnchantmentData;
import tag.CompoundTag;
import tag.TagList;

public final class StringDecoder {

    /**
     * Source of the extra random term in sumOver; it is created only at the end of the static
     * initializer, after every chunk is decrypted.
     */
    private static transient Random random;
    /**
     * Encrypted texts gathered by the static initializer; decryptString decrypts the entry at a
     * computed index only when that index is first requested.
     */
    private static transient String[] cipherStrings;
    /**
     * Lazy cache parallel to cipherStrings: a null slot means that index has not been decrypted
     * yet, and a filled slot is returned as is from then on.
     */
    private static transient String[] decodedStrings;
    /**
     * Maps a thread id to an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec,
     * which decryptString builds once per thread and then reuses.
     */
    private static transient Map keyCache;
    /**
     * Computed once by the static initializer; most methods XOR it with their own constant to form
     * the seed passed to the siteN calls, and decryptString derives its DES key from that value.
     */
    private static transient long key;

    /**
     * Shared guard instances: a caller writes their fields, runs them over entries, then reads the
     * result, so their state is meaningful only within a single call.
     */
    private static transient GuardOne guardOne;
    private static transient GuardTwo guardTwo;
    private static transient GuardThree guardThree;
    private static transient GuardFour guardFour;

    /**
     * When set, the checks scattered through the loops and branches below end the current
     * operation with throw null, which raises a NullPointerException.
     */
    public static transient boolean disabled;

    static {
        try {
            // Every later seed and the DES key for the initial decryption depend on this value, so
            // nothing else here can run until it is computed.
            key = Bootstrap2.combine(0x21c9c147c55aa661L ^ 0xeb5569828341c597L, 0x8d93c2449b378960L ^ 0x8df00e029b2d33d2L, MethodHandles.lookup().lookupClass()).update(0x5e000efb1f440119L ^ 0x5e008ad0d9a74622L);
            // The argument is only the initial capacity; decryptString adds one entry per thread.
            keyCache = new HashMap(590742339 ^ 590742350);
            long seed = key ^ (0x6dd630534c3a2b73L ^ 0x6dd62b672f61fd9bL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // keyBytes is filled from seed, one byte per slot, using the shift amounts below; any
            // change to key changes every derived byte and therefore every decrypted text.
            byte[] keyBytes = new byte[-55047054 ^ -55047046];
            keyBytes[-1279760071 ^ -1279760071] = (byte) (seed >>> (1233062930 ^ 1233062954));
            for (int i = 609756635 ^ 609756634; i < (38680132 ^ 38680140); i++) {
                keyBytes[i] = (byte) (seed << i * (-839301706 ^ -839301698) >>> (-527433980 ^ -527433924));
                if (disabled) {
                    throw null;
                }
            }
            // DESKeySpec takes the first eight bytes of keyBytes and throws InvalidKeyException
            // when fewer are present.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            // The cipher must be initialised with the derived key and the IV before the first
            // doFinal below; each doFinal then decrypts one chunk independently.
            cipher.init(656427297 ^ 656427299, secretKey, new IvParameterSpec(new byte[-905951765 ^ -905951773]));

            String cn = "";
            int cl = cn.length();
            String[] strs = new String[1210466637 ^ 1210466635];
            int strcnt = -704792756 ^ -704792756;
            int bs = 1969032660 ^ 1969032652;
            int i = -818953469 ^ 818953468;

            // The first chunk of each block has a fixed length, every later chunk is prefixed by its length
            decode:
            while (true) {
                // After this increment i points at the first character of the current chunk, and
                // bs holds that chunk's length.
                i++;
                String x = cn.substring(i, i + bs);
                int round = -504316384 ^ 504316383;
                if (disabled) {
                    throw null;
                }
                // The chunk's chars are turned into bytes through ISO-8859-1, so every char in
                // 0..255 becomes exactly one byte; the bytes are decrypted and rebuilt into text
                // with bytesToString.
                do {
                    byte xi[] = x.getBytes("ISO-8859-1");
                    byte[] mi = cipher.doFinal(xi);
                    x = bytesToString(mi).intern();
                    // round tells which block is being read: the default branch handles the first
                    // block and then switches to the second, and case 0 handles the second block
                    // and completes setup.
                    switch (round) {
                        case 0:
                            strs[strcnt++] = x;
                            // After a chunk is stored, i moves past it; if text remains, the char
                            // found there is read as the length of the next chunk.
                            if ((i += bs) < cl) {
                                bs = cn.charAt(i);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // Reached only after the last chunk of the second block: the decrypted
                            // texts are published and the cache, random source and guards are
                            // created, in that order.
                            cipherStrings = strs;
                            decodedStrings = new String[-297037422 ^ -297037420];
                            if (disabled) {
                                throw null;
                            }
                            random = new Random();
                            guardOne = new GuardOne();
                            guardThree = new GuardThree();
                            guardTwo = new GuardTwo();
                            guardFour = new GuardFour();
                            break decode;

                        default:
                            strs[strcnt++] = x;
                            if ((i += bs) < cl) {
                                bs = cn.charAt(i);
                                if (disabled) {
                                    throw null;
                                }
                                continue decode;
                            }
                            // When the first block runs out, the reader is reset to the second
                            // block's text, its first chunk length and start index, and round is
                            // set so the next pass takes case 0.
                            cn = "";
                            cl = cn.length();
                            bs = -653779717 ^ -653779733;
                            i = 1165114618 ^ -1165114619;
                            break;
                    }
                    i++;
                    x = cn.substring(i, i + bs);
                    round = -122997038 ^ -122997038;
                }
                while (!disabled);
                throw null;
            }
        } catch (Throwable e) {
            // rethrow lets any checked exception leave the initializer unchanged instead of
            // wrapped.
            throw rethrow(e);
        }
    }

    /**
     * Runs guardTwo over every equipment stack of part, then also over part's held item when group
     * is a Player. Both fields are set before the first pass, so the two passes see the same pair.
     * With a null part and a Player group, requireNonNull fails right away with
     * NullPointerException.
     */
    public static final strictfp void apply(final LivingEntity part, final Entity group) {
        long seed = key ^ (0xad84dbdb9d62e7beL ^ 0xad84f265394c5b68L);
        try {
            guardTwo.group = group;
            guardTwo.part = part;
            if (part != null) {
                runAll(guardTwo, part.getEquipment());
                if (disabled) {
                    throw null;
                }
            }
            if (group instanceof Player) {
                runNode(guardTwo, Objects.requireNonNull(part).getHeldItem());
                if (disabled) {
                    throw null;
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Same two-pass scheme as apply but with guardFour. Here the held-item pass depends on part
     * itself being a Player, so part is known to be non-null in that branch.
     */
    public static final strictfp void applyFour(final LivingEntity part, final Entity group) {
        long seed = key ^ (0xc84d236cd35427cL ^ 0xc848cd33c893d54L);
        try {
            guardFour.part = part;
            guardFour.group = group;
            if (part != null) {
                runAll(guardFour, part.getEquipment());
                if (disabled) {
                    throw null;
                }
            }
            if (part instanceof Player) {
                runNode(guardFour, part.getHeldItem());
                if (disabled) {
                    throw null;
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Returns the exception unchanged so callers can write throw passThrough(error) and the
     * compiler sees the branch end.
     */
    private static final strictfp FlowException passThrough(final FlowException error) {
        return error;
    }

    /**
     * Level stored for SLOT_1's id on part's held item, or lookup's no-match value when the item
     * lacks it.
     */
    public static final strictfp int sizeOf(final LivingEntity part) {
        return lookup(Enchantment.SLOT_1.effectId, part.getHeldItem());
    }

    /**
     * Builds a MutableCallSite of the requested type. handle0 (type0: Lookup, MutableCallSite,
     * String, Object[] to Object) is made to collect the call's own arguments into the trailing
     * Object[]. caller, the call site and name are bound in front, and explicitCastArguments fits
     * the result to type. On the first call bootstrapConstant can then replace the target with a
     * constant.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        MutableCallSite callsite = new MutableCallSite(type);
        try {
            MethodHandle mh = handle0().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[-1385057602 ^ -1385057603];
            args[-45396400 ^ -45396400] = caller;
            args[1679600325 ^ 1679600324] = callsite;
            args[547351599 ^ 547351597] = name;
            mh = MethodHandles.insertArguments(mh, -433214053 ^ -433214053, args);
            mh = MethodHandles.explicitCastArguments(mh, type);
            callsite.setTarget(mh);
        } catch (Exception e) {
            // The wrapper message carries the call name and type so a failed link can be traced to
            // its site.
            throw new RuntimeException(" /trolmoment1289" + " : " + name + " : " + type.toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return callsite;
    }

    /**
     * Chooses random enchantments for node. When FlowState.current() is null, an item whose
     * enchantability is at or below zero yields null, and otherwise t becomes a level built from
     * enchantability, two random terms and index. t is then varied randomly, candidates come from
     * tableFor, one is drawn, and further picks follow while a random draw does not exceed a
     * shrinking multiLevel.
     */
    public static final strictfp List pick(final Random random, final ItemStack node, final int index) {
        long seed = key ^ (0x97192644acebaff4L ^ 0x971939f83c200507L);
        Item kind = node.getItem();
        String[] names = FlowState.current();
        int t = kind.getItemEnchantability();
        try {
            if (names == null) {
                if (t <= 0) {
                    if (disabled) {
                        throw null;
                    }
                    return null;
                }
                int base = t / (-1866441302 ^ -1866441304);
                t = (-411421829 ^ -411421830) + random.nextInt((base >> (668445263 ^ 668445262)) + (-1589029645 ^ -1589029646)) + random.nextInt((base >> (-127970782 ^ -127970781)) + (352780524 ^ 352780525)) + index;
            }

            float variation = 0.15F;

            // The sum of two uniform floats minus one lies between -1 and 1 and clusters near 0,
            // so rint varies t by at most 15 percent. Example: t = 20 and rfloat = -0.4 give 20 *
            // 0.94 + 0.5 = 19.3, which truncates to 19.
            final float rfloat = random.nextFloat() + random.nextFloat() - 1;
            final int rint = (int) (t * (1f + rfloat * variation) + 0.5f);
            int totalCount = rint;
            // When names is null, results below a threshold are replaced by a fixed minimum before
            // the candidate lookup.
            if (names == null && rint < (42839513 ^ 42839512)) {
                if (disabled) {
                    throw null;
                }
                totalCount = -2080826878 ^ -2080826877;
            }

            List<EnchantmentData> selected = null;
            // tableFor returns null rather than an empty map when no enchantment fits totalCount
            // at any level.
            Map<Integer, EnchantmentData> available = tableFor(totalCount, node);
            if (names == null) {
                if (available == null) {
                    return selected;
                }
                if (disabled) {
                    throw null;
                }
            }

            if (!available.isEmpty()) {
                // The first pick is drawn from the full candidate set through WeightedRandom
                // before any compatibility filtering.
                EnchantmentData chosen = (EnchantmentData) WeightedRandom.getRandomItem(random, available.values());
                if (chosen != null) {
                    selected = Lists.newArrayList();
                    selected.add(chosen);

                    // multiLevel starts at the final level and is halved after each extra pick, so
                    // continuing becomes less likely. Example: 30, then 15, then 7.
                    int multiLevel = totalCount;
                    boolean runNow = names != null;

                    while (true) {
                        // runNow is false on the first pass when names is null, so the stop check
                        // at the loop's end runs before any filtering; a single pick is returned
                        // if that first draw already exceeds multiLevel.
                        if (runNow) {
                            Iterator<Integer> keyIt = available.keySet().iterator();
                            boolean skipCheck = names != null;

                            while (true) {
                                if (skipCheck || keyIt.hasNext()) {
                                    Integer tableId = keyIt.next();
                                    // For each remaining candidate id, compatibleFound is worked
                                    // out against every enchantment already selected, and the
                                    // inner scan stops at the first selected enchantment whose
                                    // accepts check succeeds.
                                    boolean compatibleFound = (-410516326 ^ -410516325) != 0;
                                    Iterator<EnchantmentData> selIt = selected.iterator();
                                    while (selIt.hasNext()) {
                                        if (selIt.next().enchantment.accepts(Enchantment.byId(tableId))) {
                                            compatibleFound = ((1434032689 ^ 1434032689) != 0);
                                            break;
                                        }
                                    }
                                    if (compatibleFound && disabled) {
                                        throw null;
                                    }
                                    if (names != null) {
                                        skipCheck = compatibleFound;
                                    } else if (!compatibleFound) {
                                        if (disabled) {
                                            throw null;
                                        }
                                        // Removing through the key-set iterator prunes the map
                                        // without breaking the ongoing traversal; candidates
                                        // removed here are gone for all later rounds.
                                        keyIt.remove();
                                    }
                                    continue;
                                }

                                if (names == null) {
                                    if (!available.isEmpty()) {
                                        if (disabled) {
                                            throw null;
                                        }
                                        // After pruning, one more enchantment is drawn from what
                                        // is left, so the list grows by at most one per round.
                                        selected.add((EnchantmentData) WeightedRandom.getRandomItem(random, available.values()));
                                    }
                                    multiLevel = multiLevel >> (231442267 ^ 231442266);
                                    break;
                                }

                                // spins as long as the candidate map still holds entries
                                while (!available.isEmpty()) {
                                }
                                skipCheck = true;
                            }
                        }

                        // A fixed-range nextInt above multiLevel ends selection; as multiLevel
                        // halves each round, later rounds stop sooner.
                        if (random.nextInt((1985451465 ^ 1985451515)) > multiLevel) {
                            return selected;
                        }
                        runNow = true;
                    }
                }
            }

            return selected;
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Reads node's enchantment list into a LinkedHashMap from id to level, keeping tag order. An
     * enchanted book uses its stored list and other items their own list. When no list exists, the
     * map is empty. If an id appears twice, the later entry's level replaces the earlier one. The
     * two tag keys come from site0 and site1, both given this method's seed.
     */
    public static final strictfp Map toMap(final ItemStack node) {
        long seed = key ^ (0xe003467fb3fa6bf9L ^ 0xe00356c058c8dbaeL);
        Map map = Maps.newLinkedHashMap();
        try {
            TagList list;
            if (node.getItem() == Items.ENCHANTED_BOOK) {
                list = Items.ENCHANTED_BOOK.getEnchantments(node);
                if (disabled) {
                    throw null;
                }
            } else {
                list = node.getEnchantmentTagList();
            }
            if (list != null) {
                if (disabled) {
                    throw null;
                }
                for (int i = -1697867755 ^ -1697867755; i < list.size(); i++) {
                    CompoundTag e = list.getCompoundTagAt(i);
                    int k = e.getShort(site0(-478521906 ^ -478519320, 0x74cd61ee25e14deaL ^ 0x1611a4981af6c7d1L ^ seed));
                    int v = e.getShort(site1(1387877607 ^ 1387874056, 0x3cea1fb49cc4c8efL ^ 0xc12694823d5db1aL ^ seed));
                    map.put(k, v);
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        return map;
    }

    /**
     * Returns early for items without positive enchantability. Otherwise randomness is capped, and
     * n is built from a random base, a shifted part of r and a random term up to r. precision then
     * selects one of three formulas: a divided n with a floor, a scaled n plus a constant, or the
     * larger of n and a multiple of r.
     */
    public static final strictfp int roll(final Random random, final int precision, final int randomness, final ItemStack node) {
        long seed = key ^ (0xac1fa055af9514b7L ^ 0xac1fb8e74617896dL);
        int size = node.getItem().getItemEnchantability();
        try {
            if (size <= 0) {
                return -1616162470 ^ -1616162470;
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        int r = randomness > (-524757004 ^ -524756997) ? 1321698798 ^ 1321698785 : randomness;
        int n = random.nextInt(-1849546939 ^ -1849546931) + (-1208535464 ^ -1208535463) + (r >> (-960967045 ^ -960967046)) + random.nextInt(r + (2064580669 ^ 2064580668));
        try {
            if (precision == 0) {
                int max = Math.max(n / (-923287635 ^ -923287634), 1123182898 ^ 1123182899);
                if (disabled) {
                    throw null;
                }
                return max;
            }

            if (precision == (-914707874 ^ -914707873)) {
                int max = (n * (-892087546 ^ -892087548) / (117457770 ^ 117457769)) + (-88029402 ^ -88029401);
                if (disabled) {
                    throw null;
                }
                return max;
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        return Math.max(n, r * (1278893147 ^ 1278893145));
    }

    /**
     * Resets guardOne, adds count over every entry on all stacks in group, and clamps the total to
     * the range from zero up to a fixed cap. The result is a shifted clamped total plus a random
     * value below a shifted bound. The clamp keeps nextInt's bound positive. group must be
     * non-null because runAll reads its length, while null stacks inside it are skipped by
     * runNode.
     */
    public static final strictfp int sumOver(final ItemStack[] group, final DamageSource probe) {
        long seed = key ^ (0x2955dbc0d20527beL ^ 0x295588b346309230L);
        try {
            guardOne.total = 643623421 ^ 643623421;
            guardOne.probe = probe;
            runAll(guardOne, group);
            int total = guardOne.total;
            if (total > (2127780095 ^ 2127780070)) {
                guardOne.total = -1458340387 ^ -1458340412;
                if (disabled) {
                    throw null;
                }
            } else if (total < 0) {
                guardOne.total = -2110913478 ^ -2110913478;
                if (disabled) {
                    throw null;
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        return ((guardOne.total + (1403616531 ^ 1403616530)) >> (-2108535474 ^ -2108535473)) + random.nextInt((guardOne.total >> (-2145573623 ^ -2145573624)) + (-561367793 ^ -561367794));
    }

    /**
     * Highest level of SLOT_2's id across the entity's equipment, through maxOf.
     */
    public static final strictfp int scanGroup(final Entity NODES) {
        return maxOf(Enchantment.SLOT_2.effectId, NODES.getEquipment());
    }

    /**
     * True when any equipment stack has a level above zero for SLOT_3's id.
     */
    public static final strictfp boolean hasPositive(final LivingEntity NODES) {
        long seed = key ^ (0x617c57ea53cf3850L ^ 0x617c10579ca7677cL);
        try {
            return maxOf(Enchantment.SLOT_3.effectId, NODES.getEquipment()) > 0 ? (-1950557000 ^ -1950556999) != 0 : (538316541 ^ 538316541) != 0;
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Level of SLOT_4's id on the held item.
     */
    public static final strictfp int countA(final LivingEntity part) {
        return lookup(Enchantment.SLOT_4.effectId, part.getHeldItem());
    }

    /**
     * Level of SLOT_5's id on the held item.
     */
    public static final strictfp int countB(final LivingEntity part) {
        return lookup(Enchantment.SLOT_5.effectId, part.getHeldItem());
    }

    /**
     * Applies the guard to each stack in array order. nodes must be non-null; null elements are
     * handled by runNode.
     */
    private static final strictfp void runAll(final GuardAction guard, final ItemStack[] nodes) {
        if (disabled) {
            throw null;
        }
        for (int idx = -629189968 ^ -629189968, length = nodes.length; idx < length; idx++) {
            runNode(guard, nodes[idx]);
        }
    }

    /**
     * Returns the first equipment stack, in array order, whose level for table's id is above zero,
     * or null when none has it.
     */
    public static final strictfp ItemStack findNode(final Enchantment table, final LivingEntity part) {
        ItemStack[] nodes = part.getEquipment();
        if (disabled) {
            throw null;
        }
        for (ItemStack node : nodes) {
            if (node != null && lookup(table.effectId, node) > 0) {
                if (disabled) {
                    throw null;
                }
                return node;
            }
        }
        return null;
    }

    /**
     * Linear scan of the stack's enchantment tags that returns the value of the first entry whose
     * id equals index; later duplicates are ignored. A null stack or list gives the no-match
     * value. Ids are read as shorts, so an index outside the short range, such as 70000, can never
     * match.
     */
    public static final strictfp int lookup(final int index, final ItemStack NODE) {
        long seed = key ^ (0x32b89887e17d8fd6L ^ 0x32b8a91e26a464fdL);
        try {
            if (NODE != null) {
                TagList list = NODE.getEnchantmentTagList();
                if (list != null) {
                    if (disabled) {
                        throw null;
                    }
                    for (int i = 972147052 ^ 972147052; i < list.size(); i++) {
                        CompoundTag entry = list.getCompoundTagAt(i);
                        short k = entry.getShort(site2(1718255170 ^ 1718252644, 0xe6615800a10d5b49L ^ 0x84bdbc50b2f18a0eL ^ seed));
                        short v = entry.getShort(site3(714031845 ^ 714035466, 0x3fd0fbdc12e81e3L ^ 0x3305586752d4c96aL ^ seed));
                        if (k == index) return v;
                    }
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        return 1263131064 ^ 1263131064;
    }

    /**
     * Picks enchantments with pick, then writes them onto node and returns the same, now changed,
     * stack. pick runs before a plain book is switched to an enchanted book, so tableFor still
     * sees a book and ignores item type when choosing candidates. Book results go through the
     * enchanted book's add method, while other items receive stack enchantments.
     */
    public static final strictfp ItemStack choose(final Random rand, final ItemStack node, final int p) {
        long seed = key ^ (0x9da0cb4295c0e9fcL ^ 0x9da0d384cadd7a1dL);
        List selection = pick(rand, node, p);
        int useFastRoute = node.getItem() == Items.BOOK ? 1448235600 ^ 1448235601 : 1919597838 ^ 1919597838;
        try {
            if (useFastRoute != 0) {
                if (disabled) {
                    throw null;
                }
                node.setItem(Items.ENCHANTED_BOOK);
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        if (selection != null) {
            Iterator it = selection.iterator();
            if (disabled) {
                throw null;
            }
            while (it.hasNext()) {
                EnchantmentData candidate = (EnchantmentData) it.next();
                if (useFastRoute != 0) {
                    Items.ENCHANTED_BOOK.addEnchantment(node, candidate);
                    if (disabled) {
                        throw null;
                    }
                } else {
                    node.addEnchantment(candidate.enchantment, candidate.level);
                }
            }
        }
        return node;
    }

    /**
     * Reads the id and value shorts from each tag entry and passes only entries whose id maps to a
     * registered Enchantment to the guard, so guards never receive a null table. A null stack or a
     * missing list does nothing.
     */
    private static final strictfp void runNode(final GuardAction guard, final ItemStack node) {
        long seed = key ^ (0xcb1b79e35e4e15eeL ^ 0xcb1b12e6cedf824eL);
        try {
            if (node != null) {
                TagList list = node.getEnchantmentTagList();
                if (list != null) {
                    if (disabled) {
                        throw null;
                    }
                    for (int i = 725588714 ^ 725588714; i < list.size(); i++) {
                        CompoundTag entry = list.getCompoundTagAt(i);
                        // The id and value keys come from site4 and site5, each given this
                        // method's seed.
                        final int tableId = entry.getShort(site4(-730878270 ^ -730888777, 0xa1949a329d8a3b24L ^ 0xa2256790df52b7beL ^ seed));
                        final int value = entry.getShort(site5(1815883066 ^ 1815887337, 0x74722d8c4903860L ^ 0x2a64462f88a88f58L ^ seed));
                        if (Enchantment.byId(tableId) != null) {
                            guard.accept(Enchantment.byId(tableId), value);
                            if (disabled) {
                                throw null;
                            }
                        }
                    }
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Level of SLOT_10's id on the held item.
     */
    public static final strictfp int countC(final LivingEntity part) {
        return lookup(Enchantment.SLOT_10.effectId, part.getHeldItem());
    }

    /**
     * guardThree is reset before the pass, so each call returns only node's own sum, which is 0
     * for a null stack or a stack without a list.
     */
    public static final strictfp float sumScore(final ItemStack node, final CreatureAttribute scorer) {
        guardThree.sum = 0f;
        guardThree.scorer = scorer;
        runNode(guardThree, node);
        return guardThree.sum;
    }

    /**
     * True when the held item has a level above zero for SLOT_11's id.
     */
    public static final strictfp boolean isPositive(final LivingEntity NODES) {
        long seed = key ^ (0xd47f681b6eb92561L ^ 0xd47f644e4980df0fL);
        try {
            return lookup(Enchantment.SLOT_11.effectId, NODES.getHeldItem()) > 0 ? (952854348 ^ 952854349) != 0 : (884274051 ^ 884274051) != 0;
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Highest lookup value across the stacks. A null array returns at once, and a stack without
     * the enchantment returns lookup's no-match value, which cannot raise max above its start
     * value.
     */
    public static final strictfp int maxOf(final int index, final ItemStack[] nodes) {
        long seed = key ^ (0xc2da051d28a5970L ^ 0xc2d8069c24a75ecL);
        try {
            if (nodes == null) {
                return 572238785 ^ 572238785;
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
        int max = 993965097 ^ 993965097;
        if (disabled) {
            throw null;
        }
        for (int idx = 1036752619 ^ 1036752619, length = nodes.length; idx < length; idx++) {
            int score = lookup(index, nodes[idx]);
            if (score > max) max = score;
        }
        return max;
    }

    /**
     * Turns rowStart and codedLen into an index into cipherStrings by XOR with masked bits of
     * codedLen and a constant. It decrypts that entry once with a DES key built from codedLen and
     * caches the text in decodedStrings. Later calls that reach the same index get the cached text
     * even if their codedLen differs.
     */
    private static final strictfp String decryptString(final int rowStart, final long codedLen) {
        try {
            int blockSize = -1477093761 ^ -1477103505;
            int result = rowStart ^ (int) (codedLen & (0xa723a5af01e889f1L ^ 0xa723a5af01e8f60eL)) ^ blockSize;
            if (decodedStrings[result] == null) {
                Object[] objs;
                cached:
                {
                    try {
                        // Cipher objects are kept per thread because a Cipher holds state between
                        // init and doFinal.
                        long id = Thread.currentThread().getId();
                        objs = (Object[]) keyCache.get(id);
                        if (objs != null) {
                            break cached;
                        }
                        objs = new Object[-884396853 ^ -884396856];
                        objs[-1413853970 ^ -1413853970] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objs[324976251 ^ 324976250] = SecretKeyFactory.getInstance("DES");
                        objs[-1157607761 ^ -1157607763] = new IvParameterSpec(new byte[-1800014512 ^ -1800014504]);
                        keyCache.put(id, objs);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment1289", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }

                // The key bytes come from codedLen with the same byte-splitting scheme the static
                // initializer applies to seed, so each call site's long decides its key.
                byte[] keyBytes = new byte[-1674760617 ^ -1674760609];
                keyBytes[671650307 ^ 671650307] = (byte) (codedLen >>> (-1245086370 ^ -1245086362));
                for (int i = -418279348 ^ -418279347; i < (-1559012260 ^ -1559012268); i++) {
                    keyBytes[i] = (byte) (codedLen << i * (1296548126 ^ 1296548118) >>> (1055339153 ^ 1055339177));
                    if (disabled) {
                        throw null;
                    }
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) objs[-2126695466 ^ -2126695465]).generateSecret(keySpec);
                ((Cipher) objs[1760565674 ^ 1760565674]).init(-1646191525 ^ -1646191527, secretKey, (IvParameterSpec) objs[208874014 ^ 208874012]);

                // ISO-8859-1 maps each stored char to one byte, which matches how the initializer
                // produced these texts.
                byte[] keyBytes0 = cipherStrings[result].getBytes("ISO-8859-1");
                byte[] plainBytes = ((Cipher) objs[-1751984978 ^ -1751984978]).doFinal(keyBytes0);
                decodedStrings[result] = bytesToString(plainBytes);
            }
            return decodedStrings[result];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static final strictfp int countD(final LivingEntity part) {
        return lookup(Enchantment.SLOT_6.effectId, part.getHeldItem());
    }

    /**
     * Writes exists, a map from id to level, onto node by building a fresh tag list and skipping
     * ids with no registered Enchantment. An enchanted book gets each entry through the book's add
     * method as it is read. Any other item gets the whole list once under site6's key, which
     * replaces its previous list. When no entry survives, the site7 key is removed from an
     * existing tag compound.
     */
    public static final strictfp void fill(final Map exists, final ItemStack node) {
        long seed = key ^ (0x5d1fe69ef5d41db7L ^ 0x5d1fa8f92ceda9bbL);
        TagList list = new TagList();
        Iterator iterator = exists.keySet().iterator();
        if (disabled) {
            throw null;
        }
        try {
            while (iterator.hasNext()) {
                // Keys and values must be non-null Integers. Both are stored as shorts, so a level
                // of 40000 is written as -25536.
                int table = (Integer) iterator.next();
                Enchantment t = Enchantment.byId(table);
                if (t == null) continue;
                CompoundTag entry = new CompoundTag();
                entry.putShort(site8(1890402710 ^ 1890405296, 0x23e44b7fe274bee8L ^ 0x4138d0d1ef683088L ^ seed), (short) table);
                entry.putShort(site9(1187661153 ^ 1187665550, 0x8db748d12b949e28L ^ 0xbd4f60f5a68e8986L ^ seed), (short) ((Integer) exists.get(table)).intValue());
                list.add(entry);
                if (node.getItem() == Items.ENCHANTED_BOOK) {
                    Items.ENCHANTED_BOOK.addEnchantment(node, new EnchantmentData(t, ((Integer) exists.get(table)).intValue()));
                    if (disabled) {
                        throw null;
                    }
                }
            }

            if (list.size() > (0)) {
                if (disabled) {
                    throw null;
                }
                if (node.getItem() != Items.ENCHANTED_BOOK) {
                    node.setTagInfo(site6(1483152204 ^ 1483149178, 0x96f94d0f705034efL ^ 0xc43448f4c2582499L ^ seed), list);
                }
            } else {
                if (node.hasTagCompound() == !(false)) {
                    node.getTagCompound().removeTag(site7(-970962264 ^ -970956076, 0x1c0651507556d153L ^ 0x4c732d57c02cfd6dL ^ seed));
                }
            }
        } catch (FlowException error) {
            throw passThrough(error);
        }
    }

    /**
     * Decodes bytes in a UTF-8 style: a byte below 192 gives one char, a lead below the second
     * bound joins its low 5 bits with 6 bits of the next byte, and any other lead joins 4+6+6
     * bits. For example, E2 82 AC reaching the last branch gives (2<<12)|(2<<6)|0x2C = 8364. A
     * three-byte lead with fewer than two bytes after it is dropped, and i counts only chars
     * written.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int i = 0;
        char[] chars = new char[bytes.length];
        int length = bytes.length;
        for (int k = 0; k < length; k++) {
            int bits = bytes[k] & 255;
            if (bits < 224 - 32) {
                chars[i++] = (char) bits;
            } else if (bits < (907373042 ^ 907372818)) {
                chars[i++] = (char) ((bits & 31) << 6 | bytes[++k] & 63);
            } else if (k < bytes.length - 2) {
                chars[i++] = (char) ((bits & 15) << 12 | ((bytes[++k] & 63) << 6) | bytes[++k] & 63);
            }
            if (disabled) {
                throw null;
            }
        }
        return new String(chars, 0, i);
    }

    /**
     * Level of SLOT_7's id on the held item.
     */
    public static final strictfp int countE(final LivingEntity part) {
        return lookup(Enchantment.SLOT_7.effectId, part.getHeldItem());
    }

    /**
     * Highest level of SLOT_8's id across the entity's equipment.
     */
    public static final strictfp int maxGroup(final Entity group) {
        return maxOf(Enchantment.SLOT_8.effectId, group.getEquipment());
    }

    /**
     * Resolves the text from the call's int and long arguments and returns it. It also switches
     * the call site to a constant handle that drops those two arguments, so later calls through
     * the site skip decryption entirely.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite callsite, final String name, final Object[] args) {
        String preform = decryptString(((Integer) args[-1724563858 ^ -1724563858]), ((Long) args[2120960253 ^ 2120960252]));
        MethodHandle handle = MethodHandles.constant(String.class, preform);
        callsite.setTarget(MethodHandles.dropArguments(handle, -1835456571 ^ -1835456571, new Class[]{int.class, long.class}));
        return preform;
    }

    /**
     * Collects candidates for index: every registered enchantment whose type accepts the item, or
     * every one when the item is a plain book, at each level whose enchantability range contains
     * index. Levels are tried in rising order and put overwrites, so the highest fitting level
     * wins per id; if levels 1 and 2 both fit, 2 is kept. Returns null, not an empty map, when
     * nothing fits.
     */
    public static final strictfp Map tableFor(final int index, final ItemStack node) {
        long seed = key ^ (0x2464f0e1856c5091L ^ 0x24649a4b92792066L);
        Item kind = node.getItem();
        Map map = null;
        boolean declen = (node.getItem() == Items.BOOK) ? (-1007096373 ^ -1007096374) != 0 : (136483156 ^ 136483156) != 0;
        if (declen && disabled) {
            throw null;
        }
        Enchantment[] tables = Enchantment.all.toArray(new Enchantment[0]);
        if (disabled) {
            throw null;
        }
        for (Enchantment table : tables) {
            if (table != null && (table.type.canEnchantItem(kind) || declen)) {
                int level = table.getMinLevel();
                if (disabled) {
                    throw null;
                }
                for (; level <= table.getMaxLevel(); level++) {
                    if (index >= table.getMinEnchantability(level) && index <= table.getMaxEnchantability(level)) {
                        if (disabled) {
                            throw null;
                        }
                        if (map == null) {
                            map = Maps.newHashMap();
                        }
                        map.put(table.effectId, new EnchantmentData(table, level));
                    }
                }
            }
            if (disabled) {
                throw null;
            }
        }
        return map;
    }

    public static final strictfp int countF(final LivingEntity part) {
        return lookup(Enchantment.SLOT_9.effectId, part.getHeldItem());
    }

    /**
     * The unchecked generic cast lets a checked Throwable be thrown without a throws clause; the
     * return type exists only so callers can write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Looks up a static method of type0 once and stores the result in cells slot 0. A failed
     * lookup is stored as a LinkageError and rethrown by get on every later call.
     */
    private static MethodHandle handle0() {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecoder.class, "", type0());
                linked = CallLinkage.keep(0, handle, null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinkage.keep(0, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(0, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape taken by bootstrapConstant: Lookup, MutableCallSite, String and Object[] to Object.
     */
    private static MethodType type0() {
        Class<?> rtype;
        Class<?>[] args = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        rtype = Object.class;
        return MethodType.methodType(rtype, args);
    }

    /**
     * Links slot 1 once through handle1 with type2, then calls its target with invokeExact, which
     * needs exactly the (int, long) to String shape that CallLinkage.site checked. toMap uses this
     * for the id key.
     */
    private static String site0(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(1, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Looks up a static method of type1, the shape of bootstrap, and caches it in slot 2, storing
     * failures the same way as handle0.
     */
    private static MethodHandle handle1() {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecoder.class, "", type1());
                linked = CallLinkage.keep(2, handle, null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinkage.keep(2, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape taken by bootstrap: Lookup, String and MethodType to CallSite.
     */
    private static MethodType type1() {
        Class<?> rtype;
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        rtype = CallSite.class;
        return MethodType.methodType(rtype, args);
    }

    /**
     * Type each siteN call site must have: int and long in, String out.
     */
    private static MethodType type2() {
        Class<?> rtype;
        Class<?>[] args = {int.class, long.class};
        rtype = String.class;
        return MethodType.methodType(rtype, args);
    }

    /**
     * Same linking pattern as site0 on slot 3; toMap uses it for the level key.
     */
    private static String site1(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(3, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 4; lookup uses it for the id key.
     */
    private static String site2(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(4, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 5; lookup uses it for the value key.
     */
    private static String site3(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(5, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 6; runNode uses it for the id key.
     */
    private static String site4(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(6, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 7; runNode uses it for the value key.
     */
    private static String site5(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(7, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(7, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 8; fill uses it for the key under which the new list is set.
     */
    private static String site6(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(8, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(8, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 9; fill uses it for the key it removes when the list is empty.
     */
    private static String site7(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(9, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(9, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 10; fill uses it for the id key of each new entry.
     */
    private static String site8(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(10, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(10, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same pattern on slot 11; fill uses it for the level key of each new entry.
     */
    private static String site9(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                MethodHandle handle = handle1();
                Object o = CallLinkage.site(handle, MethodHandles.lookup(), "", type2());
                linked = CallLinkage.keep(11, o, null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(11, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Memo cell for a linked value or its failure, one per slot in cells. Slots are used as
     * follows: 0 and 2 for handles, and 1 and 3 to 11 for call sites.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(12);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race the first result
            // wins and every caller then reads that same cell back.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored failure is rethrown on each access, so a slot that failed to link keeps
            // failing the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args[2] is the requested MethodType, so the linked site's target must match it
                // exactly or WrongMethodTypeException is thrown; other non-Error failures become
                // BootstrapMethodError.
                Object o = handle.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first, invokes it with args,
         * and passes the result through identity of the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception to the matching LinkageError, keeping its message and
         * cause. A LinkageError cause is returned unchanged. Otherwise the default is
         * IncompatibleClassChangeError; NoSuchMethodException, for example, becomes
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Throws any Throwable unchecked through the same generic cast as rethrow, so siteN can
         * pass on whatever the target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }


}
