// Stand-in for the host's damage source dealt by an entity (a mob's or a player's hit); base of
// EntityDamageSourceIndirect (damage an entity deals through another, such as a projectile).
// Plain: a damage source holding the entity that dealt it and the entity behind it.
package game;

import __.Entity;

public class EntityDamageSource extends DamageSource {
    public EntityDamageSource(String name, Entity source) {
        super(name, source, source);
    }

    public EntityDamageSource(String name, Entity source, Entity trueSource) {
        super(name, source, trueSource);
    }

    /** Whether the entity that dealt the damage is the one behind it (not a projectile). */
    public boolean isDirectEntity() {
        return source == trueSource;
    }
}
