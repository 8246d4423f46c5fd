// Stand-in for the host's potion (a kind of status effect an entity can carry): its id and name,
// with one constant for each potion the project reads. Plain: it holds id and name only; no effect
// is applied here (a potion's attribute modifiers are put on and taken off as they are held).
// Other names pointed here: Material where it means a potion (__/Entity); TrackedType and Effect
// (game/LivingEntity).
package game;

public class Potion {
    // The potions by id, each entered when it is made (names the project's files use: potionTypes,
    // effectsById, EFFECTS).
    public static final Potion[] potionTypes = new Potion[32];
    public static final Potion[] effectsById = potionTypes;
    public static final Potion[] EFFECTS = potionTypes;

    public static final Potion WATER = new Potion(12, "water");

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

    public static final Potion jump = new Potion(8, "jump");
    public static final Potion resistance = new Potion(11, "resistance");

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
}
