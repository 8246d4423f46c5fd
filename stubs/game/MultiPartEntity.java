// Stand-in for the host's interface of an entity made of several part entities (the dragon of
// __/DragonEntity): the world it is in, and the damage it takes through one of its parts (a part
// passes every hit on to it). Other names pointed here: WorldHolder (__/DragonEntity); World
// (worldgen/Entity, the owner of that part entity).
package game;

public interface MultiPartEntity {
    World getWorld();

    boolean attackFromPart(WyrmPart part, DamageSource source, float amount);

    // The hit on a part that is not a WyrmPart (worldgen/Entity's form). Plain: the stand-in owner
    // takes none (false); an owner that takes such hits overrides it.
    default boolean applyDamage(entity.Element part, DamageSource source, float amount) {
        return false;
    }
}
