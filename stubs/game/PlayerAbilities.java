// Stand-in for the host's player abilities (creative mode, flying, invulnerable, may edit the
// world, walk and fly speed). Plain: it holds and returns state. The project's files spell some
// fields in more than one way (creativeMode / isCreativeMode / creative, flying / isFlying); the
// stand-in's setters keep them together.
package game;

public class PlayerAbilities {
    public boolean creativeMode;
    public boolean isCreativeMode;
    public boolean creative;
    public boolean flying;
    public boolean isFlying;
    public boolean allowFlying;
    public boolean invulnerable;
    public boolean disableDamage;
    public boolean allowEdit = true;
    /** PLACEHOLDER: the two speeds' defaults only outside knowledge could give: 1 (client/AbstractPlayer divides
     *  by the walk speed, and takes a walk speed of 0 as a case of its own). */
    private float walkSpeed = 1.0F;
    private float flySpeed = 1.0F;

    public void setCreativeMode(boolean creative) {
        this.creativeMode = this.isCreativeMode = this.creative = creative;
    }

    public void setFlying(boolean flying) {
        this.flying = this.isFlying = flying;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float speed) {
        this.walkSpeed = speed;
    }

    public float getFlySpeed() {
        return flySpeed;
    }

    public void setFlySpeed(float speed) {
        this.flySpeed = speed;
    }
}
