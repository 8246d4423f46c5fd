// Stand-in for the host's potion (a kind of status effect an entity can carry): its id and name,
// with one constant for each potion the project reads. Plain: it holds id and name only; no effect
// is applied here (a potion's attribute modifiers are put on and taken off as they are held).
// Other names pointed here: Material where it means a potion (__/Entity); TrackedType and Effect
// (game/LivingEntity); EffectType (game/Creature).
// Also pointed here: Effect (game/AbstractMover).
package game;

public class Potion {
    // The potions by id, each entered when it is made (names the project's files use: potionTypes,
    // effectsById, EFFECTS, byId).
    public static final Potion[] potionTypes = new Potion[32];
    public static final Potion[] effectsById = potionTypes;
    public static final Potion[] EFFECTS = potionTypes;
    public static final Potion[] byId = potionTypes;
    public static final Potion[] states = potionTypes;

    /** PLACEHOLDER: the ids of WATER, jump and resistance only outside knowledge could give (the tree reads
     *  them by these names only): placeholder ids in order, 1 to 3. */
    public static final Potion WATER = new Potion(1, "water");

    public final int id;
    public final String name;

    public Potion(int id, String name) {
        this.id = id;
        this.name = name;
        if (id >= 0 && id < potionTypes.length) {
            potionTypes[id] = this;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // ---- the potions game/LivingEntity reads, by id, and what a potion puts on an entity ----

    public static final Potion jump = new Potion(2, "jump");
    public static final Potion resistance = new Potion(3, "resistance");

    // The potions client/ClusterSpawner gives when its food is eaten; their ids are not told by the
    // project's code (-1).
    public static final Potion regeneration = new Potion(-1, "regeneration");
    public static final Potion hunger = new Potion(-1, "hunger");
    public static final Potion fireResistance = new Potion(-1, "fireResistance");
    public static final Potion absorption = new Potion(-1, "absorption");

    // The potions client/MovementUtil reads under its own names: JUMP_BOOST is jump; SPEED's id is not
    // told by the project's code (-1).
    public static final Potion JUMP_BOOST = jump;
    public static final Potion SPEED = new Potion(-1, "speed");

    // The potion game/DecodedEntity gives the entity its skull hits; its id is not told by the project's code (-1).
    public static final Potion WITHER = new Potion(-1, "wither");

    // The four potions a spider's group data picks from (game/WanderGoal); which potions they are is
    // not told by the project's code, so they hold no id of the table (-1).
    public static final Potion firstSpawnEffect = new Potion(-1, "firstSpawnEffect");
    public static final Potion secondSpawnEffect = new Potion(-1, "secondSpawnEffect");
    public static final Potion thirdSpawnEffect = new Potion(-1, "thirdSpawnEffect");
    public static final Potion fourthSpawnEffect = new Potion(-1, "fourthSpawnEffect");

    // The potion a spider cannot carry (game/Creature.isPotionApplicable); which one is not told by the
    // project's code either (-1).
    public static final Potion resistedEffect = new Potion(-1, "resistedEffect");

    // The potions game/PotionMob reads; their ids are not told by the project's code (-1).
    public static final Potion waterBreathing = new Potion(-1, "waterBreathing");
    public static final Potion moveSpeed = new Potion(-1, "moveSpeed");
    public static final Potion moveSlowdown = new Potion(-1, "moveSlowdown");
    public static final Potion poison = new Potion(-1, "poison");
    public static final Potion weakness = new Potion(-1, "weakness");
    /** The invisibility potion game/AbstractMover reads (id not told by the project's code: -1). */
    public static final Potion invisibility = new Potion(-1, "invisibility");
    /** moveSlowdown under game/DesStringEntry's name. */
    public static final Potion WEAKENING = moveSlowdown;

    // The potions __/Boat reads under its names (REGENERATION and POISON are regeneration and poison);
    // the ids of haste and mining fatigue are not told by the project's code (-1).
    public static final Potion REGENERATION = regeneration;
    public static final Potion POISON = poison;
    public static final Potion HASTE = new Potion(-1, "haste");
    public static final Potion MINING_FATIGUE = new Potion(-1, "mining_fatigue");

    // The attribute modifiers this potion puts on an entity while it is active (none unless added).
    private final com.google.common.collect.Multimap modifiers = com.google.common.collect.HashMultimap.create();

    public static Potion byId(int id) {
        return id >= 0 && id < potionTypes.length ? potionTypes[id] : null;
    }

    public com.google.common.collect.Multimap getModifiers() {
        return modifiers;
    }

    public void applyModifiers(LivingEntity entity, Attributes attributes, int amplifier) {
        enter(entity, attributes, amplifier);
    }

    public void removeModifiers(LivingEntity entity, Attributes attributes, int amplifier) {
        exit(entity, attributes, amplifier);
    }

    // ---- the potion made by game/Scaled: id, icon texture, whether it is harmful, its colour ----

    private client.TextureLocation icon;
    private boolean bad;
    private int color;

    protected Potion(int id, client.TextureLocation icon, boolean bad, int color) {
        this(id, icon == null ? null : icon.toString());
        this.icon = icon;
        this.bad = bad;
        this.color = color;
    }

    // What applyModifiers and removeModifiers do, under the names game/Scaled overrides (enter, exit):
    // those two hand over to these, so an override here takes effect.
    public void enter(LivingEntity entity, Attributes attributes, int amplifier) {
        attributes.applyModifiers(modifiers);
    }

    public void exit(LivingEntity entity, Attributes attributes, int amplifier) {
        attributes.removeModifiers(modifiers);
    }

    // ---- what the potion item (__/PotionItem) reads of a potion ----

    // Whether the potion acts at once instead of over a duration (none of the stand-in's does).
    private boolean instant;

    public boolean isInstant() {
        return instant;
    }

    public boolean isBadEffect() {
        return bad;
    }

    /** The attribute modifiers this potion puts on, by attribute (one modifier per attribute). */
    public java.util.Map getAttributeModifierMap() {
        java.util.Map map = new java.util.LinkedHashMap();
        for (Object entry : modifiers.entries()) {
            map.put(((java.util.Map.Entry) entry).getKey(), ((java.util.Map.Entry) entry).getValue());
        }
        return map;
    }

    /** The modifier's amount at the effect's level (amplifier 0 is level 1). */
    public double getAttributeModifierAmount(int amplifier, AttributeModifier modifier) {
        return modifier.getAmount() * (double) (amplifier + 1);
    }

    /** The effect's remaining time as minutes:seconds (20 ticks a second). */
    public static String getDurationString(PotionEffect effect) {
        int seconds = effect.getDuration() / 20;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    /** The potion's colour (0xRRGGBB). */
    public int getLiquidColor() {
        return color;
    }

    // ---- what core/StateEntry (the potion effect) calls on its potion, under its names ----

    // Whether the effect's text is shown in parentheses (a usable potion's is).
    protected boolean usable;

    public boolean isParenthesized() {
        return usable;
    }

    public String name() {
        return getName();
    }

    // Whether the effect acts on its entity this tick, for the ticks left and the amplifier. Plain:
    // no effect is applied here, so it never does.
    public boolean shouldApply(int duration, int amplifier) {
        return false;
    }

    // The effect acting on the entity once. Plain: no effect is applied here.
    public void apply(LivingEntity entity, int amplifier) {
    }

    // The potion under which client/IngameOverlay skips the portal overlay; its id is not told by the
    // project's code (-1).
    public static final Potion NAUSEA = new Potion(-1, "nausea");
}
