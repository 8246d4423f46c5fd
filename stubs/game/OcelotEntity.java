// Stand-in for the host's ocelot: the jungle's wild cat, which a player may tame and which creepers flee.
// Plain: a tameable animal. Other names pointed here: OcelotEntity (game/JungleBiome), FearedAnimal
// (game/ExplodingMob).
package game;

public class OcelotEntity extends TameableEntity {
    public OcelotEntity(World world) {
        super(world);
    }

    /** Its young: a new ocelot in its world. */
    @Override
    public Entity createCopy(Entity source) {
        return new OcelotEntity(this.world);
    }
}
