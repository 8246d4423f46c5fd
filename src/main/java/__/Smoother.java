/*
 * Turns a living entity's body yaw toward its head yaw on each update. While the entity moves, the
 * body takes its rotation yaw. While it is still, the body trails the head by at most a limit that
 * shrinks to zero after the head stays near a reference yaw for more than 10 updates.
 */
package __;

import game.LivingEntity;

public final class Smoother {
    private transient LivingEntity state;
    private transient int frames;
    private transient float lastValue;

    public Smoother(LivingEntity state) {
        this.state = state;
    }

    public void update() {
        // while moving horizontally, the body follows the yaw and the head is kept within 75 degrees of it
        if ((this.state.posX - this.state.prevPosX) * (this.state.posX - this.state.prevPosX) + (this.state.posZ - this.state.prevPosZ) * (this.state.posZ - this.state.prevPosZ) > 2.500000277905201E-7D) {
            this.state.renderYawOffset = this.state.rotationYaw;
            this.state.rotationYawHead = approach(this.state.renderYawOffset, this.state.rotationYawHead, 75.0F);
            this.lastValue = this.state.rotationYawHead;
            this.frames = 0; return;
        }
        if (Math.abs(this.state.rotationYawHead - this.lastValue) > 15.0F) {
            this.frames = 0;
            this.lastValue = this.state.rotationYawHead;
        } else {
            this.frames++;
        }
        float t = 75.0F;
        if (this.frames > 10) {
            // For example, frames = 15 gives (1 - 0.5) * 75 = 37.5. From frame 20 on, the limit is
            // 0 and the body matches the head.
            t = Math.max(1.0F - (this.frames - 10) / 10.0F, 0.0F) * 75.0F;
        }
        this.state.renderYawOffset = approach(this.state.rotationYawHead, this.state.renderYawOffset, t);
    }


    /**
     * Clamps the wrapped difference to [-limit, limit] and subtracts it from target, so the result
     * stays within limit degrees of target.
     */
    private float approach(float target, float result, float limit) {
        float value = MathUtil.wrapDegrees(target - result);
        if (value < -limit) value = -limit;
        if (value >= limit) value = limit;
        return target - value;
    }
}
