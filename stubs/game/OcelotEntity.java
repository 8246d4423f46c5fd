// Stand-in for the host's ocelot: the jungle's wild cat, which a player may tame and which creepers flee.
// Plain: a tameable animal. Other names pointed here: OcelotEntity (game/JungleBiome), FearedAnimal
// (game/ExplodingMob). game/RestOnBlockTask names its sit goal, sitting and tamed state in its own
// way (getRestTask, isResting/setResting, isEligible).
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

    /** getSitGoal, isSitting, setSitting and isTamed under game/RestOnBlockTask's names. */
    public SitGoal getRestTask() {
        return getSitGoal();
    }

    public boolean isResting() {
        return isSitting();
    }

    public void setResting(boolean sitting) {
        setSitting(sitting);
    }

    public boolean isEligible() {
        return isTamed();
    }
}
