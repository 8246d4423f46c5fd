// Stand-in for the host's armour stand entity: a living entity that wears armour and may show its arms
// (client/EntityFilters$ArmorFilter counts it as an armour wearer; worldgen/ArmorStandModel hides the
// arms when it shows none). Other names pointed here: ArmorStand (client/EntityFilters$ArmorFilter).
// Plain: it holds the flag.
package game;

public abstract class ArmorStandEntity extends LivingEntity {
    protected boolean showArms;

    public ArmorStandEntity(World world) {
        super(world);
    }

    public boolean showsArms() {
        return showArms;
    }
}
