// Stand-in for the host's zombie villager model: a biped model (inflated by expand, moved down by
// yOffset) that game/Ramp makes for its armour layers. Plain: the biped's empty parts; the flag is
// held.
package __;

public class ZombieVillagerModel extends BipedModel {
    protected final boolean flag;

    public ZombieVillagerModel(float expand, float yOffset, boolean flag) {
        super(expand, yOffset, 64, 64);
        this.flag = flag;
    }
}
