// Stand-in for the host's model of the villager-shaped mob that may hold an item (__/DecryptedBlock's
// renderer sets enabled while the mob has a target). Plain: the villager-shaped parts of the tree's
// __/VariantMobModel and the held flag; the flag changes nothing drawn here.
package __;

public class HoldingMobModel extends VariantMobModel {
    public boolean enabled;

    public HoldingMobModel(float modelSize) {
        super(modelSize);
    }
}
