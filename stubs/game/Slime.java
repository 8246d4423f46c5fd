// Stand-in for the host's slime mob: its size and how squashed it is (this tick and the last).
// Plain: it holds these; it runs no jumping or splitting. Other name pointed here: SlimeEntity
// (worldgen/SlimeRenderer).
package game;

import __.Mob;

public class Slime extends Mob {
    public float squish;
    public float prevSquish;
    protected int size = 1;

    public Slime(World world) {
        super(world);
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    // ---- what its move control (game/Slime$SlimeMoveControl) reads before a hop ----

    protected int jumpDelay;
    protected String jumpSound;

    // Ticks to wait before the next hop.
    public int getJumpDelay() {
        return jumpDelay;
    }

    // Whether a hop plays a sound (the slime's size is above 0).
    public boolean makesSoundOnJump() {
        return size > 0;
    }

    public String getJumpSound() {
        return jumpSound;
    }
}
