// Stand-in for the host's golem base: a pathfinding creature (worldgen.Creature) of the golem kind;
// game/Creature's goals name its class as a target. Plain: it adds nothing to the creature.
package game;

import worldgen.Creature;

public abstract class GolemEntity extends Creature {
    public GolemEntity(World world) {
        super(world);
    }
}
