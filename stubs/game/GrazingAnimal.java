// Stand-in for the host's grazing wool animal as its model (__/Figure) reads it: how far its head is
// lowered (getLift, 0 up to 1) and how far it is turned (getSpin) while it grazes. Plain: the two values
// are held; nothing here makes it graze.
package game;

public abstract class GrazingAnimal extends LivingEntity {
    public float headLift;
    public float headSpin;

    public GrazingAnimal(World world) {
        super(world);
    }

    public float getLift(float partialTicks) {
        return this.headLift;
    }

    public float getSpin(float partialTicks) {
        return this.headSpin;
    }
}
