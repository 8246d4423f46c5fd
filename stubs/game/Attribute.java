// Stand-in for the host's entity attribute (a named value such as maximum health or movement
// speed, with a default) and its value on one entity (base value, current value). Plain: it holds
// and returns the values.
package game;

public class Attribute {
    private final String name;
    private final double defaultValue;
    private double baseValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }

    /** setBaseValue under __/Hunter's name. */
    public void set(double value) {
        setBaseValue(value);
    }

    public double getValue() {
        return baseValue;
    }

    // getName under the name __/PotionItem calls it by.
    public String getAttributeUnlocalizedName() {
        return getName();
    }

    /** The attribute this one derives from: none unless set. game/ComponentRegistry (an attribute map). */
    private Attribute parent;

    public Attribute getParent() {
        return this.parent;
    }

    /** The modifiers on this value (the stand-in holds them; its value is the base value). */
    private final java.util.Set<AttributeModifier> modifiers = new java.util.LinkedHashSet<AttributeModifier>();

    public java.util.Collection<AttributeModifier> getModifiers() {
        return this.modifiers;
    }

    /** The modifier on this value with the id, or null (__/Boat). */
    public AttributeModifier getModifier(java.util.UUID id) {
        for (AttributeModifier modifier : this.modifiers) {
            if (modifier.getID().equals(id)) {
                return modifier;
            }
        }
        return null;
    }

    public void applyModifier(AttributeModifier modifier) {
        this.modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        this.modifiers.remove(modifier);
    }

    /** applyModifier under game/ComponentRegistry's name. */
    public void bind(AttributeModifier modifier) {
        applyModifier(modifier);
    }

    /** removeModifier under game/ComponentRegistry's name (it takes a modifier off before it puts it on again). */
    public void attach(AttributeModifier modifier) {
        removeModifier(modifier);
    }

    // ---- an attribute's value on one entity, as an attribute map makes it (client/ResourceRegistry) ----

    /** The attribute this value is of (null: this is the attribute itself). */
    private Attribute key;
    /** Whether the attribute's value is sent to the clients watching the entity (set by whoever makes it). */
    private boolean tracked;

    /** The value of the attribute on the map's entity, starting at the attribute's default. */
    public Attribute(Object map, Attribute attribute) {
        this(attribute.getName(), attribute.getDefaultValue());
        this.key = attribute;
        this.parent = attribute.getParent();
    }

    /** The attribute this is a value of (itself when it is the attribute). */
    public Attribute getKey() {
        return key != null ? key : this;
    }

    public boolean isTracked() {
        return key != null ? key.isTracked() : tracked;
    }

    public Attribute setTracked(boolean tracked) {
        this.tracked = tracked;
        return this;
    }

    /** The value must be worked out again (a parent changed); the stand-in's value is its base value: nothing to do. */
    public void update() {
    }
}
