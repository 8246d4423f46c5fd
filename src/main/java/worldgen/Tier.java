/*
 * Implements a protection-style enchantment whose numbers come from a level index 0 to 4 into the
 * parallel tables BASES, SCALES and OFFSETS, and whose labels are decrypted with DES when the
 * class loads. The static initializer turns KEY into a DES key, decrypts chunked text into
 * encryptedStrings, then fills labels through label0 to label4. Each labelN links a
 * MutableCallSite once through bootstrap. On its first call that site runs bootstrapConstant,
 * which decrypts one slot with decryptString and relinks the site to return the string as a
 * constant. LinkageCell keeps each linked handle or linkage error in a shared atomic array for
 * reuse. scale, bonus, adjust and describe index the tables by level, so level must stay within 0
 * to 4.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import __.Enchantment;
import __.EnchantmentType;
import __.MathUtil;
import client.TextureLocation;
import game.DamageSource;
import game.EnchantmentHelper;

/**
 * A tier entity with a level from 0 to 4. Each level has its own label, base, scale and offset.
 */
public final class Tier extends Enchantment {

    /**
     * Second-stage plaintexts, one per slot of encryptedStrings, filled lazily by decryptString
     * and then returned from the cache.
     */
    private static transient String[] decryptCache;
    /**
     * Display label per level, read by describe as labels[level].
     */
    private static transient String[] labels;
    /**
     * Per-level starting value for scale, parallel to SCALES and OFFSETS.
     */
    private static transient int[] BASES;
    /**
     * Maps a thread id to that thread's own Cipher, SecretKeyFactory and zero IV, so a thread
     * reuses one cipher between init and doFinal.
     */
    private static transient Map threadKeys;
    /**
     * When true, each check of this flag runs `throw null`, which raises a NullPointerException.
     */
    public static transient boolean aborted;
    /**
     * Base key mixed from two constants and this class. Each use XORs it with another constant to
     * get a local key.
     */
    private static transient long KEY = Bootstrap2.combine(0x6eee1b1dc37999e9L, 0x604cc03d8df756dcL,
            MethodHandles.lookup().lookupClass()).update(0x000061902317724cL);

    /**
     * what tier this one is.
     */
    public transient int level;

    /**
     * Per-level amount that bonus adds on top of scale.
     */
    private static transient int[] OFFSETS;
    /**
     * Per-level step that scale multiplies by (value - 1).
     */
    private static transient int[] SCALES;
    /**
     * First-stage decrypted chunks. These are the ciphertext that decryptString decrypts again
     * with a per-slot key.
     */
    private static transient String[] encryptedStrings;

    static {
        // Any Throwable is rethrown unchecked through rethrow, so it fails class initialization as
        // is.
        try {
            long key = KEY ^ 0x0000483b41b44395L;
            threadKeys = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Unpacks the long big-endian: byte i takes bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708L gives bytes 01, 02 … 08.
            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
                if (aborted) throw null;
            }
            // Uses CBC with an all-zero IV, and decryptString uses the same kind of IV, so both
            // stages share the same cipher setup.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));

            // the encrypted strings come in two parts; after the first chunk each chunk is prefixed by its length
            String[] strings = new String[6];
            // Next free slot of strings. It must stay below 6.
            int count = 0;
            String value0 = "";
            int value1 = value0.length();
            // Length of the current chunk. The first chunk of each source is 32 characters here
            // and 40 in the second source.
            int value2 = 32;
            int i = -1;
            boolean secondPart = false;
            while (true) {
                // The pre-increment skips the length character. After a 32-char chunk at 0, i
                // becomes 32, the char at 32 gives the next length n, and the next chunk is
                // substring(33, 33 + n).
                i++;
                String part = value0.substring(i, i + value2);
                if (aborted) throw null;
                // ISO-8859-1 maps each char 0–255 to one byte, so the ciphertext bytes come back
                // unchanged before bytesToString decodes them.
                strings[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if ((i += value2) < value1) {
                    value2 = value0.charAt(i);
                    if (aborted) throw null;
                    continue;
                }
                // Both sources have been read, so the loop ends. After the first source the flag
                // switches the loop to the second one.
                if (secondPart) {
                    break;
                }
                secondPart = true;
                value0 = "";
                value1 = value0.length();
                value2 = 40;
                i = -1;
            }
            encryptedStrings = strings;
            decryptCache = new String[6];
            if (aborted) throw null;

            // Each labelN call decrypts the slot chosen by its index and key through its own call
            // site.
            labels = new String[] {
                label0(5222, 0x17f6373b8fff6e78L ^ key),
                label1(3496, 0x74f632d87f86f7b1L ^ key),
                label2(12524, 0x20ed0a789872caf6L ^ key),
                label3(1996, 0x28c14bc20c35fdd7L ^ key),
                label4(13026, 0x49ffb0fe231b48faL ^ key)
            };

            // Column n of these three tables belongs to level n. Adding a level means adding an
            // entry to every table.
            BASES = new int[] {1, 10, 5, 5, 3};
            SCALES = new int[] {11, 8, 6, 8, 6};
            OFFSETS = new int[] {20, 12, 10, 12, 15};
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * tier constructor
     * @param id the id of the tier.
     * @param source the source passed on to the entity.
     * @param weight passed on to the entity.
     * @param level the level of this tier.
     */
    public Tier(final int id, final TextureLocation source, final int weight, final int level) {
        // Registers under the TIER category, with the weight passed through unchanged.
        super(id, source, weight, EnchantmentType.TIER);
        this.level = level;

        // level 2 also takes the extra category
        if (level == 2) {
            // Sets the inherited extra category only for level 2.
            extra = EnchantmentType.TIER_EXTRA;
        }
    }

    /**
     * compare tiers by level.
     * @param entity the entity to compare.
     * 
     * @return true if the levels are equal, otherwise true unless either level is 2.
     */
    @Override
    public strictfp boolean accepts(final Enchantment entity) {
        if (entity instanceof Tier) {
            Tier tier = (Tier) entity;
            if (tier.level == level) {
                return true;
            }
            // Level 2 accepts no other tier level, and no other level accepts level 2. For
            // example, 1 and 3 give true, while 2 and 0, or 0 and 2, give false.
            if (level == 2) {
                return false;
            }
            if (aborted) throw null;
            if (tier.level != 2) {
                return true;
            }
            if (aborted) throw null;
            return false;
        }
        // Anything that is not a Tier is judged by the base class.
        return super.accepts(entity);
    }

    /**
     * the base value for the level plus (value - 1) steps of the level's scale.
     * @param damage the value to scale.
     * 
     * @return the scaled value.
     */
    @Override
    public strictfp int scale(final int damage) {
        // Example: level 1, damage 3 gives 10 + 2·8 = 26. Level 0, damage 1 gives 1. A level
        // outside 0–4 throws ArrayIndexOutOfBoundsException.
        return BASES[level] + ((damage - 1) * SCALES[level]);
    }

    /**
     * a prefix followed by the label of this level.
     * @return the description.
     */
    @Override
    public strictfp String describe() {
        // The local key only selects and unlocks the prefix slot for label5.
        long key = KEY ^ 0x000048787f97227eL;
        // The decrypted prefix comes first, followed by the label for this level.
        return new StringBuilder(label5(714, 0x0fc0c8a44000993eL ^ key)).append(labels[level]).toString();
    }

    /**
     * Returns a fixed 4, which equals the highest index the per-level tables hold.
     */
    @Override
    public strictfp int getLimit() {
        return 4;
    }

    /**
     * returns a value based on the level, the rank and the context, 0 where nothing applies.
     * @param rank the rank.
     * @param context the context to check.
     * 
     * @return the adjusted value.
     */
    @Override
    public strictfp int adjust(final int rank, final DamageSource context) {

        // A non-null array from FlowState takes precedence over both the exemption flag and the
        // rank formula.
        String[] weathers = FlowState.current();
        boolean exempt = context.isExempt();

        // with names from the registry only level 1 is checked, against the level four condition
        if (weathers != null) {
            if (level != 1) {
                return 0;
            }
            int result = context.appliesToLevelFour() ? 1 : 0;
            if (aborted) throw null;
            return result;
        }

        // Exempt sources give 0 at every level once the registry branch is passed.
        if (exempt) {
            if (aborted) throw null;
            return 0;
        }

        // The integer sum is formed before the float division. Rank 2 gives (6 + 4) / 3 ≈ 3.333.
        float skill = (6 + (rank * rank)) / 3.0F;

        int decrease;

        // Rank 2 gives floor(3.333 · 0.75) = floor(2.5) = 2.
        if (level == 0) {
            if (aborted) throw null;
            decrease = MathUtil.floor(skill * 0.75F);
            if (aborted) throw null;
            return decrease;
        }
        // When a level's condition fails, none of the later level checks match, so control reaches
        // the level != 4 test and returns 0.
        if (level == 1) {
            if (aborted) throw null;
            boolean applies = context.appliesToLevelOne();
            if (aborted) throw null;
            if (applies) {
                // Rank 2 gives floor(3.333 · 1.25) = 4.
                decrease = MathUtil.floor(skill * 1.25F);
                if (aborted) throw null;
                return decrease;
            }
        }
        if (level == 2) {
            if (aborted) throw null;
            // This is an identity comparison with the single LEVEL_TWO constant, not a flag query.
            // Rank 2 gives floor(8.333) = 8.
            if (context == DamageSource.LEVEL_TWO) {
                decrease = MathUtil.floor(skill * 2.5F);
                if (aborted) throw null;
                return decrease;
            }
        }
        if (level == 3) {
            if (aborted) throw null;
            boolean applies = context.appliesToLevelThree();
            if (aborted) throw null;
            if (applies) {
                decrease = MathUtil.floor(skill * 1.5F);
                if (aborted) throw null;
                return decrease;
            }
        }
        if (aborted) throw null;
        if (level != 4) {
            return 0;
        }
        // Level 4 uses the same condition as the registry branch and the same 1.5 factor as level
        // 3.
        boolean applies = context.appliesToLevelFour();
        if (aborted) throw null;
        if (!applies) {
            return 0;
        }
        decrease = MathUtil.floor(skill * 1.5F);
        if (aborted) throw null;
        return decrease;
    }

    /**
     * the scaled value plus the level's offset.
     * @param dmg   the value to offset
     * @return the offset value
     */
    @Override
    public strictfp int bonus(final int dmg) {
        // Example: level 1, dmg 3 gives 26 + 12 = 38.
        return scale(dmg) + OFFSETS[level];
    }

    /**
     * reduces the value by 15% per level of the primary enchantment on the player's equipment.
     * 
     * @param player the player whose equipment is read.
     * 
     * @param weapon the value to reduce.
     * 
     * @return the reduced value.
     */
    public static final strictfp int reduce(final Player player, final int weapon) {
        int adjust = weapon;

        // Takes the highest level of the primary enchantment across all equipment, and 0 when none
        // is present.
        int tier = EnchantmentHelper.getMaxEnchantmentLevel(primary, player.getEquipment());
        // The float product is floored, so the cut is rounded down. For example, 20 at tier 2
        // loses floor(6.0) = 6 and gives 14.
        if (tier > 0) adjust -= MathUtil.floor((float) adjust * tier * 0.15F);
        return adjust;
    }

    /**
     * reduces the value by 15% per level of the secondary enchantment on the player's equipment.
     * 
     * @param player the player whose equipment is read.
     * 
     * @param armor the value to reduce.
     * 
     * @return the reduced value.
     */
    public static final strictfp double reduceDouble(final Player player, final double armor) {
        double adjust = armor;

        // The same as reduce, but it reads the secondary enchantment and keeps a double.
        int tier = EnchantmentHelper.getMaxEnchantmentLevel(secondary, player.getEquipment());
        // The factor is computed in float and then widened. For example, 10.0 at tier 1 loses
        // floor(1.5) = 1 and gives 9.0.
        if (tier > 0) adjust -= MathUtil.floor(adjust * (tier * 0.15F));
        return adjust;
    }

    // decodes the modified UTF-8 style bytes produced by the string cipher
    private static final strictfp String bytesToString(byte[] bytes) {
        // The char buffer is sized to the byte count, an upper bound since every sequence yields
        // one char. index counts the chars actually written.
        char[] buff = new char[bytes.length];
        int index = 0;

        for (int i = 0; i < buff.length; i++) {
            int prefix = 0x000000FF & bytes[i];
            // Bytes below 0xC0, including the continuation range 0x80–0xBF, are copied as single
            // chars.
            if (prefix < 0x000000C0) {
                buff[index++] = (char) prefix;
            } else if (prefix < 0x000000E0) {
                // Two-byte form: five lead bits, then six bits. For example, C3 A9 gives (3 << 6)
                // | 0x29 = 0xE9.
                char high = (char) (((prefix & 0x0000001F) << 6) | (bytes[++i] & 0x0000003F));
                buff[index++] = high;
            } else if (i < buff.length - 2) {
                // Example: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                char high = (char) (((prefix & 0x0000000F) << 12) | (bytes[++i] & 0x0000003F) << 6);
                char mid = (char) (high | (char) (bytes[++i] & 0x0000003F));
                buff[index++] = mid;
            }
            if (aborted) throw null;
        }
        return new String(buff, 0, index);
    }

    // decrypts the string in the slot derived from id and key, caching the result per slot
    private static final strictfp String decryptString(int id, long key) {
        try {
            // The slot is id XOR the low 15 bits of key XOR 15756. It must fall within 0–5 to
            // index both arrays.
            int cacheIndex = id ^ (int) (key & 0x7fffL) ^ 15756;

            if (decryptCache[cacheIndex] == null) {
                Object[] objects;
                try {
                    // Keying by thread id gives each thread its own Cipher instance.
                    long tid = Thread.currentThread().getId();
                    objects = (Object[]) threadKeys.get(tid);
                    if (objects == null) {
                        objects = new Object[3];
                        objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objects[1] = SecretKeyFactory.getInstance("DES");
                        objects[2] = new IvParameterSpec(new byte[8]);
                        threadKeys.put(tid, objects);
                    }
                } catch (Exception f) {
                    // Failure to get a DES provider is wrapped together with its cause.
                    throw new RuntimeException(" /trolmoment5359", f);
                }
                if (aborted) throw null;

                // The same big-endian unpacking as the static initializer, applied to the caller's
                // key.
                byte[] keyAsBytes = new byte[8];
                keyAsBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyAsBytes[i] = (byte) (key << i * 8 >>> 56);
                    if (aborted) throw null;
                }
                DESKeySpec spec = new DESKeySpec(keyAsBytes);
                SecretKey secretKey = ((SecretKeyFactory) objects[1]).generateSecret(spec);
                ((Cipher) objects[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) objects[2]);

                // ISO-8859-1 turns the stored chars back into the raw ciphertext bytes.
                byte[] bytes = encryptedStrings[cacheIndex].getBytes("ISO-8859-1");
                decryptCache[cacheIndex] = bytesToString(((Cipher) objects[0]).doFinal(bytes));
            }
            return decryptCache[cacheIndex];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // call site bootstrap whose target collects its arguments and hands them to bootstrapConstant
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // The site starts with the requested type, which for the labels is (int, long)String.
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            // asCollector packs the call's own arguments into an Object[]. insertArguments fixes
            // lookup, site and name in front, and explicitCastArguments boxes the int and long and
            // casts the Object result to String.
            MethodHandle constants = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = callSite;
            leading[2] = name;
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constants, 0, leading), type));
        } catch (Exception ex) {
            throw new RuntimeException(" /trolmoment5359" + " : " + name + " : " + type.toString(), ex);
        }
        if (aborted) throw null;

        return callSite;
    }

    // decrypts the string once and relinks the call site to return it as a constant
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
        // args holds the boxed index and key from the first call through the site.
        String string = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());

        // The constant handle ignores its (int, long) arguments, so later calls return the string
        // without decrypting again.
        MethodHandle mh0 = MethodHandles.constant(String.class, string);
        Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(mh0, 0, parameters));
        // Only this first call reaches this point. It gets the same string that the relinked site
        // returns afterwards.
        return string;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape undeclared. The RuntimeException
     * return type lets callers write `throw rethrow(e)`, though it never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use to a call site from the bootstrap handle. A LinkageError is stored
     * there and thrown again on this and every later call.
     */
    private static String label0(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(0, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        }

        try {

            // invokeExact needs the exact (int, long)String type, which labelType declares and
            // site checks.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {
            // Throws whatever the target raised, without wrapping.
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Finds the static bootstrap handle once and caches it in cell 1. Reflective failures are
     * turned into a LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(Tier.class, "", bootstrapType());
                cell = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException roe) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(roe));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        // get throws the stored error instead of returning when the lookup failed.
        return ((MethodHandle) cell.get());
    }

    /**
     * Signature (Lookup, String, MethodType)CallSite, the same as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of each label call site, which site compares with the target's type.
     */
    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The same linking and call as label0, using cell 2.
     */
    private static String label1(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(2, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }

        try {

            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * The same linking and call as label0, using cell 3.
     */
    private static String label2(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(3, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }

        try {

            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * The same linking and call as label0, using cell 4.
     */
    private static String label3(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(4, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }

        try {

            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * The same linking and call as label0, using cell 5.
     */
    private static String label4(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(5, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }

        try {

            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * The same linking and call as label0, using cell 6. describe uses it for its prefix.
     */
    private static String label5(int index, long key) {

        Object callSite;
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                callSite = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType());
                cell = LinkageCell.keep(6, callSite, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }

        try {

            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);

        } catch (Throwable e) {

            throw LinkageCell.pass(e);
        }
    }

    /**
     * Finds the static handle matching bootstrapConstant once and caches it in cell 7. bootstrap
     * collects its arguments into it.
     */
    private static MethodHandle constantHandle() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(Tier.class, "", constantType());
                cell = LinkageCell.keep(7, handle, null);
            } catch (ReflectiveOperationException roe) {
                cell = LinkageCell.keep(7, null, LinkageCell.failure(roe));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        return ((MethodHandle) cell.get());
    }

    /**
     * Signature (Lookup, MutableCallSite, String, Object[])Object, the same as bootstrapConstant.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never rethrowing anything
     * else.
     */
    private static final class LinkageCell {
        /**
         * Slots: 0 and 2–6 hold label call sites, 1 the bootstrap handle, and 7 the constant
         * handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(8);

        final Object value; final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, so when threads race the first
         * one wins and all callers get that same cell back.
         */
        static LinkageCell keep(int n, Object value, LinkageError exc) {
            cells.compareAndSet(n, null, new LinkageCell(value, exc));
            return cells.get(n);
        }

        Object get() {
            if (error != null) throw error; return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). It rejects a result that is not a
         * CallSite, or one whose target type differs from args[2]. Errors pass through, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapper, Object ... args) {
            try {
                Object bsm = bootstrapper.invokeWithArguments(args);
                if (!(bsm instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) bsm).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return bsm;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then passes the bootstrap result
         * through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle bootstrapper, Object ... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2 ||
                    bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Returns a cause that is already a LinkageError. Otherwise it maps the reflective
         * exception to the matching Error, with IncompatibleClassChangeError as the default,
         * keeping the cause.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return ((LinkageError) roe.getCause());

            LinkageError e = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                e = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                e = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                e = new NoSuchFieldError(roe.getMessage());
            e.initCause(roe.getCause() != null ? roe.getCause() : roe);
            return e;
        }

        /**
         * Throws x unchanged under an unchecked cast, like rethrow.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
