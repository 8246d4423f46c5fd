// Stand-in for the host's interface of an entity made of several part entities (the dragon of
// __/DragonEntity): the world it is in, and the damage it takes through one of its parts (a part
// passes every hit on to it). Other names pointed here: WorldHolder (__/DragonEntity).
package game;

public interface MultiPartEntity {
    World getWorld();

    boolean attackFromPart(WyrmPart part, DamageSource source, float amount);
}
