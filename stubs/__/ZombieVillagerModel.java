// Stand-in for the host's zombie villager model: a biped model (inflated by expand, moved down by
// yOffset) that game/Ramp makes for its armour layers. Plain: the biped's empty parts; the flag is
// held.
package __;

public class ZombieVillagerModel extends BipedModel {
    protected final boolean flag;

    /** PLACEHOLDER: the host's texture size for this model only outside knowledge could give: the biped's 64 x 32. */
    public ZombieVillagerModel(float expand, float yOffset, boolean flag) {
        super(expand, yOffset, 64, 32);
        this.flag = flag;
    }
}
