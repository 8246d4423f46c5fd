// Stand-in for the host's wither boss: a hostile mob with two side heads whose rotations its model
// (__/BodyModel) reads. Other names pointed here: AnimationState (__/BodyModel). Plain: it holds the
// side heads' angles (degrees).
package game;

import __.Mob;

public class Wither extends Mob implements Monster {
    private final float[] headAnglesX = new float[2];
    private final float[] headAnglesY = new float[2];

    public Wither(World world) {
        super(world);
    }

    /** The pitch of side head i (0 or 1). */
    public float getAngleX(int head) {
        return this.headAnglesX[head];
    }

    /** The yaw of side head i (0 or 1). */
    public float getAngleY(int head) {
        return this.headAnglesY[head];
    }

    public void setHeadAngles(int head, float angleX, float angleY) {
        this.headAnglesX[head] = angleX;
        this.headAnglesY[head] = angleY;
    }
}
