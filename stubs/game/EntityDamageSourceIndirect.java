// Stand-in for the host's indirect entity damage source: damage an entity does through another (a
// projectile and its shooter); an EntityDamageSource. DamageSource.thrown makes one. Plain: a damage source with both.
package game;

import __.Entity;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    public EntityDamageSourceIndirect(String name, Entity source, Entity trueSource) {
        super(name, source, trueSource);
    }
}
