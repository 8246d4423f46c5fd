// Stand-in for the host's enchantment base class (an id, a name, a rarity weight, the kind of item
// it applies to, its level and cost ranges, and the hooks the project's enchantments override),
// with the enchantment registry (by id, all). Plain: it holds and returns state. The project's
// enchantments name some hooks in more than one way (getMinCost / getMinEnchantability / getDamage /
// lowerBound / getMinValue / scale, getMaxCost / getMaxEnchantability / getSpeed / upperBound / getMaxValue / bonus,
// getMaxLevel / levelLimit / getEnchantability / getMaxTier / getLimit, canApply / isEffective, canApplyTogether /
// accepts, count / adjust, getName / describe); each
// called form is here, each form calling the next, so that an enchantment may override any of them.
// Other names pointed here: Enchantments (client/Feature, for the enchantment constants it reads).
package __;

import java.util.ArrayList;
import java.util.List;

import client.TextureLocation;
import game.CreatureAttribute;
import game.DamageSource;
import game.ItemStack;
import game.LivingEntity;

public abstract class Enchantment {
    private static final Enchantment[] BY_ID = new Enchantment[256];
    public static final List<Enchantment> all = new ArrayList<>();
    // The thorns enchantment, set by whoever registers it.
    public static Enchantment THORNS;
    // The infinity, power, punch and flame bow enchantments (read by core/StringDecoder, the bow), set likewise.
    public static Enchantment INFINITY;
    public static Enchantment POWER;
    public static Enchantment PUNCH;
    public static Enchantment FLAME;
    // The respiration, looting and depth strider enchantments (read by game.EnchantmentHelper), set
    // likewise.
    public static Enchantment RESPIRATION;
    public static Enchantment LOOTING;
    public static Enchantment DEPTH_STRIDER;
    // The silk touch and fortune enchantments (read by game.EnchantmentHelper for __/Task, the ice block), set likewise.
    public static Enchantment SILK_TOUCH;
    public static Enchantment FORTUNE;
    // The knockback and fire aspect weapon enchantments (read by game.EnchantmentHelper for __/EncryptedComponent), set likewise.
    public static Enchantment KNOCKBACK;
    public static Enchantment FIRE_ASPECT;
    // The enchantments __/StringDecoder (the enchantment helper) reads by number. PLACEHOLDERs: which
    // enchantment each is, no file of the tree tells; none is made (null).
    public static Enchantment SLOT_1;
    public static Enchantment SLOT_2;
    public static Enchantment SLOT_3;
    public static Enchantment SLOT_4;
    public static Enchantment SLOT_5;
    public static Enchantment SLOT_6;
    public static Enchantment SLOT_7;
    public static Enchantment SLOT_8;
    public static Enchantment SLOT_9;
    public static Enchantment SLOT_10;
    public static Enchantment SLOT_11;

    public final int effectId;
    protected final TextureLocation location;
    protected final int weight;
    public final EnchantmentType type;
    /** A second item kind the enchantment also takes (worldgen/Tier sets it for one of its levels); none unless set. */
    public EnchantmentType extra;
    protected String name;

    protected Enchantment(int id, TextureLocation location, int weight, EnchantmentType type) {
        this.effectId = id;
        this.location = location;
        this.weight = weight;
        this.type = type;
        if (id >= 0 && id < BY_ID.length) {
            BY_ID[id] = this;
        }
        all.add(this);
    }

    private static boolean registered;

    /**
     * Creates the project's enchantments once, each entering the registry (by id, all) as it is made,
     * and sets the constants the code reads to the one each is, as the code shows it (the item kind it
     * takes, its overrides, its name, what the readers of the constant do):
     * INFINITY __/ArrowInfinite "arrowInfinite" (bow, one level; core/StringDecoder, the bow, reads it as
     * the unlimited-arrow level), FLAME client/ArrowFire "arrowFire" (bow, one level; the bow sets the arrow on fire),
     * KNOCKBACK client/Knockback (weapon), DEPTH_STRIDER __/WaterWalker (feet armour, three levels;
     * game/LivingEntity's speed in water), SILK_TOUCH __/Untouching (tools and shears, one level;
     * __/Task, the ice block, asks whether the held item has it), THORNS __/ThornsEnchantment (reads
     * THORNS itself), primaryBonus game/DesStringEntry of index 0 (its bonus is level times 1.25, the
     * weight client/Feature gives primaryBonus). Made as well, with no constant of the stand-in to
     * set: __/DiggingItem ("digging"), game/DurabilityEnchantment ("durability"),
     * game/WaterWorkerEnchantment ("waterWorker", head, one level), game/FishingSpeedStat
     * ("fishingSpeed"), game/DesStringEntry of index 1 and 2, worldgen/Tier of level 0 to 4.
     * PLACEHOLDERS: the ids (given here in registration order), the resource locations (null) and the
     * weights (1 for every one); only outside knowledge could give them. The classes that hide their
     * strings (ThornsEnchantment, DesStringEntry, Tier) throw when they initialise, so they come last
     * and this step throws there. Called by the start after the registries' bootstrap.
     */
    public static void registerEnchantments() {
        if (registered) {
            return;
        }
        registered = true;
        int id = 0;
        INFINITY = new ArrowInfinite(id++, null, 1);
        FLAME = new client.ArrowFire(id++, null, 1);
        KNOCKBACK = new client.Knockback(id++, null, 1);
        DEPTH_STRIDER = new WaterWalker(id++, null, 1);
        SILK_TOUCH = new Untouching(id++, null, 1);
        new DiggingItem(id++, null, 1);
        new game.DurabilityEnchantment(id++, null, 1);
        new game.WaterWorkerEnchantment(id++, null, 1);
        // PLACEHOLDER kind: the kind is handed in by whoever makes it; the code names none.
        new game.FishingSpeedStat(id++, null, 1, EnchantmentType.FISHING);
        THORNS = new ThornsEnchantment(id++, null, 1);
        primaryBonus = new game.DesStringEntry(id++, null, 1, 0);
        new game.DesStringEntry(id++, null, 1, 1);
        new game.DesStringEntry(id++, null, 1, 2);
        for (int level = 0; level <= 4; level++) {
            new worldgen.Tier(id++, null, 1, level);
        }
    }

    public static Enchantment byId(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    public static Enchantment getEnchantmentById(int id) {
        return byId(id);
    }

    public Enchantment setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return describe();
    }

    /** getName under worldgen/Tier's name. PLACEHOLDER: the translation key's form only outside knowledge
     *  could give: the name itself. */
    public String describe() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public int getMinLevel() {
        return 1;
    }

    // ---- level and cost ranges (each form calls the next; the last gives the base's value) ----

    public int getMaxLevel() {
        return levelLimit();
    }

    public int levelLimit() {
        return getEnchantability();
    }

    public int getEnchantability() {
        return getMaxTier();
    }

    public int getMaxTier() {
        return getLimit();
    }

    public int getLimit() {
        return 1;
    }

    public int getMinEnchantability(int level) {
        return getMinCost(level);
    }

    public int getMinCost(int level) {
        return getDamage(level);
    }

    public int getDamage(int level) {
        return lowerBound(level);
    }

    public int lowerBound(int level) {
        return getMinValue(level);
    }

    public int getMinValue(int level) {
        return scale(level);
    }

    public int scale(int level) {
        return level;
    }

    public int getMaxEnchantability(int level) {
        return getMaxCost(level);
    }

    public int getMaxCost(int level) {
        return getSpeed(level);
    }

    public int getSpeed(int level) {
        return upperBound(level);
    }

    public int upperBound(int level) {
        return getMaxValue(level);
    }

    public int getMaxValue(int level) {
        return bonus(level);
    }

    public int bonus(int level) {
        return getMinEnchantability(level);
    }

    // ---- hooks ----

    public boolean canApply(ItemStack stack) {
        return isEffective(stack);
    }

    public boolean isEffective(ItemStack stack) {
        return true;
    }

    public boolean canApplyTogether(Enchantment other) {
        return this != other && !isSameKind(other);
    }

    /** canApplyTogether under worldgen/Tier's name (the form __/StringDecoder calls). */
    public boolean accepts(Enchantment other) {
        return canApplyTogether(other);
    }

    /** Whether the other enchantment is of this one's kind, so that the two do not go together (game/DesStringEntry). */
    public boolean isSameKind(Enchantment other) {
        return false;
    }

    // Called when an entity wearing this enchantment is hurt by an attacker.
    public void onUserHurt(LivingEntity user, Entity attacker, int level) {
    }

    // Called when an entity holding this enchantment hurts a target.
    public void onEntityDamaged(LivingEntity user, Entity target, int level) {
        onHit(user, target, level);
    }

    /** onEntityDamaged under game/DesStringEntry's name. */
    public void onHit(LivingEntity user, Entity target, int level) {
    }

    public void visit(LivingEntity user, Entity attacker, int level) {
        onUserHurt(user, attacker, level);
    }

    public void apply(LivingEntity user, Entity target, int level) {
        onEntityDamaged(user, target, level);
    }

    // The protection this enchantment gives at a level against a damage source; none in the base.
    public int count(int level, DamageSource source) {
        return adjust(level, source);
    }

    /** count under worldgen/Tier's name. */
    public int adjust(int level, DamageSource source) {
        return 0;
    }

    // The extra damage this enchantment deals at a level to a kind of creature; none in the base.
    public float measure(int level, CreatureAttribute attribute) {
        return getBonus(level, attribute);
    }

    /** measure under game/DesStringEntry's name. */
    public float getBonus(int level, CreatureAttribute attribute) {
        return 0.0F;
    }

    // The two enchantments client/Feature weighs a sword's enchantments by (levels times 1.25 and times 1);
    // which enchantments they are the code does not show. Set, like the others, by whoever registers them.
    public static Enchantment primaryBonus;
    public static Enchantment secondaryBonus;

    // The two enchantments whose level on an entity's equipment worldgen/Tier's reduce and reduceDouble
    // read; which enchantments they are the code does not show. Set by whoever registers them.
    public static Enchantment primary;
    public static Enchantment secondary;
}
