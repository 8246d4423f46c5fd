// Stand-in for the host's squid: a water mob whose body tilts as it swims. Plain: it holds the body's
// pitch and yaw and the tentacles' angle (this tick and the last) that its renderer
// (game/TiltingRenderer) reads; it does not swim.
package game;

import __.Mob;

public class TiltingEntity extends Mob {
    public float bodyPitch;
    public float prevBodyPitch;
    public float bodyYaw;
    public float prevBodyYaw;
    public float animation;
    public float prevAnimation;

    public TiltingEntity(World world) {
        super(world);
    }
}
