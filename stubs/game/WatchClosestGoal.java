// Stand-in for the host's watch-closest goal: a mob turns to look at the closest entity of a class within
// a distance, now and then (a chance per tick). Plain: it holds the mob, the class, the distance and the
// chance; it finds no entity (entity stays null) and turns nothing. game/Emitter names its start hook tick
// and its tick hook emit; startExecuting and updateTask lead to them.
// Other names pointed here: Behavior (game/Emitter).
package game;

import __.Mob;
import entity.Element;

public class WatchClosestGoal extends Goal {
    protected Mob mob;
    /** The closest entity being watched (none found here). */
    protected Element entity;
    protected Class<?> watchedClass;
    protected float maxDistance;
    protected float chance;

    /** With the default chance: PLACEHOLDER, the tree does not say it (0). */
    public WatchClosestGoal(Mob mob, Class<?> watchedClass, float maxDistance) {
        this(mob, watchedClass, maxDistance, 0.0F);
    }

    public WatchClosestGoal(Mob mob, Class<?> watchedClass, float maxDistance, float chance) {
        this.mob = mob;
        this.watchedClass = watchedClass;
        this.maxDistance = maxDistance;
        this.chance = chance;
    }

    @Override
    public void startExecuting() {
        tick();
    }

    @Override
    public void updateTask() {
        emit();
    }

    /** The goal's tick (turning to the watched entity; nothing here). */
    public void emit() {
    }
}
