// Stand-in for the host's village aggressor entry: an entity that attacked the village and the
// village tick at which it last did. Plain: it holds the two.
package __;

public class VillageReputation {
    public Entity entity;
    public int tick;

    public VillageReputation(Entity entity, int tick) {
        this.entity = entity;
        this.tick = tick;
    }
}
