// Stand-in for the host's rabbit: the mob __/RabbitModel poses by its jump. Plain: a mob holding how far
// into its current jump it is (ticks of the jump and the jump's length).
package game;

import __.Mob;

public class RabbitEntity extends Mob {
    private int jumpTicks;
    private int jumpDuration;

    public RabbitEntity(World world) {
        super(world);
    }

    /** The share of the current jump done (0 when not jumping). */
    public float getJumpCompletion(float partialTicks) {
        return this.jumpDuration == 0 ? 0.0F : (this.jumpTicks + partialTicks) / this.jumpDuration;
    }
}
