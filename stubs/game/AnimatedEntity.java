// Stand-in for the host's flying boss entity as its model and renderer read it: the wing-flap
// animation time (animTime, prevAnimTime), the sway after its death (period, offset) and a ring of its
// past positions (yaw, y, ...) that getPositionHistory reads back, eased between ticks. Plain: the
// values are held; nothing here moves the entity.
package game;

public abstract class AnimatedEntity extends LivingEntity {
    public float animTime;
    public float prevAnimTime;
    public float period;
    public float offset;
    public float phase;
    public float amplitude;
    public float prevPhase;
    public float prevAmplitude;
    /** Past positions, one entry a tick: yaw, y and a third value (64 of them, as __/DragonEntity:68 holds its own). */
    public double[][] positionHistory = new double[64][3];
    public int positionHistoryIndex = -1;

    public AnimatedEntity(World world) {
        super(world);
    }

    /** The entry of back ticks ago, eased from the tick before it by partialTicks. */
    public double[] getPositionHistory(int back, float partialTicks) {
        int last = this.positionHistory.length - 1;
        double[] now = this.positionHistory[(this.positionHistoryIndex - back) & last];
        double[] before = this.positionHistory[(this.positionHistoryIndex - back - 1) & last];
        double[] result = new double[now.length];
        for (int i = 0; i < now.length; i++) {
            result[i] = before[i] + (now[i] - before[i]) * partialTicks;
        }
        return result;
    }
}
