// Stand-in for the host's mob senses: whether the mob can see an entity. Plain: it asks the mob's own
// line-of-sight test each time (the host caches the answers per tick).
package __;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean canSee(Entity entity) {
        return this.mob.canSee(entity);
    }

    /** canSee under core/AgentTask's name. */
    public boolean check(Entity entity) {
        return canSee(entity);
    }

    /** canSee under bot/Harvester's name. */
    public boolean accepts(Entity entity) {
        return canSee(entity);
    }
}
