// Stand-in for the host's armour stand entity: a living entity that wears armour and may show its arms
// (client/EntityFilters$ArmorFilter counts it as an armour wearer; worldgen/ArmorStandModel hides the
// arms when it shows none). Other names pointed here: ArmorStand (client/EntityFilters$ArmorFilter).
// Plain: it holds the flags and the pose.
package game;

public abstract class ArmorStandEntity extends LivingEntity {
    protected boolean showArms;

    public ArmorStandEntity(World world) {
        super(world);
    }

    public boolean showsArms() {
        return showArms;
    }

    // Whether it stands without its base plate (worldgen/ArmorStandModel hides the plate then).
    protected boolean noBasePlate;
    // The pose of its body and legs (worldgen/ArmorStandModel turns its struts and waist by them).
    protected Rotations bodyRotation = new Rotations(0.0F, 0.0F, 0.0F);
    protected Rotations leftLegRotation = new Rotations(0.0F, 0.0F, 0.0F);
    protected Rotations rightLegRotation = new Rotations(0.0F, 0.0F, 0.0F);

    public boolean hasNoBasePlate() {
        return noBasePlate;
    }

    public Rotations getBodyRotation() {
        return bodyRotation;
    }

    public Rotations getLeftLegRotation() {
        return leftLegRotation;
    }

    public Rotations getRightLegRotation() {
        return rightLegRotation;
    }

    // The pose of its head and arms too (client/StandArmorModel turns the armour's parts by all six).
    protected Rotations headRotation = new Rotations(0.0F, 0.0F, 0.0F);
    protected Rotations leftArmRotation = new Rotations(0.0F, 0.0F, 0.0F);
    protected Rotations rightArmRotation = new Rotations(0.0F, 0.0F, 0.0F);

    public Rotations getHeadPose() {
        return headRotation;
    }

    public Rotations getBodyPose() {
        return getBodyRotation();
    }

    public Rotations getLeftArmPose() {
        return leftArmRotation;
    }

    public Rotations getRightArmPose() {
        return rightArmRotation;
    }

    public Rotations getLeftLegPose() {
        return getLeftLegRotation();
    }

    public Rotations getRightLegPose() {
        return getRightLegRotation();
    }
}
