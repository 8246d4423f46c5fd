// Stand-in for the host's shared entity attributes (the constants MAX_HEALTH, MOVEMENT_SPEED ...)
// and one entity's attribute map (its value for each attribute). Plain: it holds and returns the
// values; each constant starts at 0 until a mob sets its base value. Other names pointed here:
// Attribute where it names the constants (worldgen/Wanderer). The project's files spell some
// constants in two ways (MOVEMENT_SPEED / movementSpeed / MOVE_SPEED ...); both names hold the same
// object.
package game;

import java.util.HashMap;

import tag.CompoundTag;
import tag.TagList;
import java.util.Map;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("MAX_HEALTH", 0.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("FOLLOW_RANGE", 0.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("KNOCKBACK_RESISTANCE", 0.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("MOVEMENT_SPEED", 0.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("ATTACK_DAMAGE", 0.0);
    public static final Attribute maxHealth = MAX_HEALTH;
    public static final Attribute movementSpeed = MOVEMENT_SPEED;
    public static final Attribute MOVE_SPEED = MOVEMENT_SPEED;
    public static final Attribute speed = MOVEMENT_SPEED;
    public static final Attribute KNOCKBACK = KNOCKBACK_RESISTANCE;
    public static final Attribute RESISTANCE = KNOCKBACK_RESISTANCE;
    // The attribute __/EncryptedComponent refreshes and reads (its name is hidden in the project).
    public static final Attribute attributeId = new Attribute("attributeId", 0.0);

    private final Object owner;
    private final Map<String, Attribute> values = new HashMap<>();
    private final Multimap modifiers = HashMultimap.create();

    public Attributes(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    // This entity's value for the given attribute, made from its default on first use.
    public Attribute get(Attribute attribute) {
        return values.computeIfAbsent(attribute.getName(), k -> new Attribute(attribute.getName(), attribute.getDefaultValue()));
    }

    public Attribute getAttributeInstance(Attribute attribute) {
        return get(attribute);
    }

    public Attribute registerAttribute(Attribute attribute) {
        return get(attribute);
    }

    // Sets this entity's value back to the attribute's default.
    public void refresh(Attribute attribute) {
        get(attribute).setBaseValue(attribute.getDefaultValue());
    }

    // Puts the given modifiers (attribute name to modifier) on this map, or takes them off; the
    // stand-in's attributes keep their base value only, so it holds the modifiers and changes no
    // value.
    public void applyModifiers(Multimap modifiers) {
        this.modifiers.putAll(modifiers);
    }

    public void removeModifiers(Multimap modifiers) {
        for (Object key : modifiers.keySet()) {
            for (Object modifier : modifiers.get(key)) {
                this.modifiers.remove(key, modifier);
            }
        }
    }

    public Iterable<Attribute> getAllAttributes() {
        return values.values();
    }

    // The map's base values as a list of compounds (name, base).
    public static TagList writeAll(Attributes map) {
        TagList list = new TagList();
        for (Attribute attribute : map.values.values()) {
            CompoundTag entry = new CompoundTag();
            entry.setString("name", attribute.getName());
            entry.setDouble("base", attribute.getBaseValue());
            list.add(entry);
        }
        return list;
    }

    // Sets the base values read back from such a list.
    public static void readAll(Attributes map, TagList list) {
        for (int i = 0; i < list.tagCount(); i++) {
            CompoundTag entry = list.getCompound(i);
            String name = entry.getString("name");
            map.values.computeIfAbsent(name, k -> new Attribute(name, 0.0)).setBaseValue(entry.getDouble("base"));
        }
    }
}
