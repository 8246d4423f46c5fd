// Stand-in for the host's mob move helper: the speed and place a mob is told to move to, applied to
// the mob each tick. Plain: tick turns the wanted speed into the mob's speed once and clears the
// request; it finds no path. The project's controls override tick under the name apply as well
// (creature/Critter$CritterMoveControl): tick calls apply, so either takes effect.
package game;

import __.Mob;

public class MoveControl {
    protected Mob mob;
    protected double posX;
    protected double posY;
    protected double posZ;
    protected double speed;
    protected boolean updating;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean isUpdating() {
        return updating;
    }

    public double getSpeed() {
        return speed;
    }

    public void setMoveTo(double x, double y, double z, double speed) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.speed = speed;
        this.updating = true;
    }

    // Whether the last request has been carried out.
    public boolean hasReached() {
        return !updating;
    }

    // Drops the current request.
    public void stop() {
        this.updating = false;
    }

    public void tick() {
        apply();
    }

    public void apply() {
        mob.setMoveForward(0.0F);
        if (updating) {
            updating = false;
            mob.setSpeed((float) speed);
        }
    }

    // The angle from, turned towards to by at most max degrees.
    protected float limitAngle(float from, float to, float max) {
        float delta = to - from;
        while (delta < -180.0F) {
            delta += 360.0F;
        }
        while (delta >= 180.0F) {
            delta -= 360.0F;
        }
        if (delta > max) {
            delta = max;
        }
        if (delta < -max) {
            delta = -max;
        }
        return from + delta;
    }
}
