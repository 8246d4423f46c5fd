// Stand-in for the host's creeper mob: how far it has swollen towards exploding (this tick and the
// last, as a fraction) and whether it is charged. Plain: it holds these; it runs no fuse or
// explosion. Other name pointed here: SwellingMob (worldgen/QuadrupedRenderer).
package game;

import __.Mob;

public class Creeper extends Mob {
    protected float swell;
    protected float prevSwell;
    protected boolean charged;

    public Creeper(World world) {
        super(world);
    }

    /** The swell between the last tick and this one. */
    public float getSwellProgress(float partialTicks) {
        return this.prevSwell + (this.swell - this.prevSwell) * partialTicks;
    }

    public void setSwell(float swell) {
        this.prevSwell = this.swell;
        this.swell = swell;
    }

    public boolean isPowered() {
        return isCharged();
    }

    public boolean isCharged() {
        return this.charged;
    }

    public void setCharged(boolean charged) {
        this.charged = charged;
    }
}
