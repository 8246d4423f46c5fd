/*
 * Drives a slime's movement from the heading and speed its goals set. Each update turns the yaw
 * toward the heading in volume with a step of 30.0. When setSpeed has armed it, the update moves
 * the slime and jumps once a cooldown runs out. The active flag is cleared on every update, so
 * goals must call setSpeed each tick to keep the slime moving.
 */
package game;

import client.TargetTracker;

final class Slime$SlimeMoveControl extends TargetTracker {

    private boolean ready;
    private float volume;
    private int cooldown;
    private Slime owner;

    public void setDirection(float volume, boolean ready) {
        this.volume = volume;
        this.ready = ready;
    }

    public void setSpeed(double scale) {
        this.speed = scale;
        active = true;
    }

    public Slime$SlimeMoveControl(Slime owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void update() {
        ((LivingEntity) this.entity).headYaw = this.entity.yaw = rotateToward(this.entity.yaw, volume, 30.0F);
        ((LivingEntity) this.entity).bodyYaw = this.entity.yaw;

        if (active) {
            active = false;
            LivingEntity info = this.entity;

            if (info.onGround) {
                info.setSpeed((float) (speed * info.getAttribute(Attributes.MOVEMENT_SPEED).getValue()));
                // Jump only when the delay has run out
                if (cooldown-- <= 0) {
                    cooldown = owner.getJumpDelay();
                    if (ready) {
                        // With ready set, the delay is cut to a third, so a jump delay of 30
                        // becomes 10.
                        cooldown /= 3;
                    }
                    owner.getJumpControl().jump();
                    if (owner.makesSoundOnJump()) {
                        owner.playSound(owner.getJumpSound(), owner.getSoundVolume(), ((owner.getRandom().nextFloat() - owner.getRandom().nextFloat()) * 0.2F + 1.0F) * 0.8F);
                    }
                } else {
                    // Between jumps on the ground the slime stands still, so its travel comes from
                    // the jumps.
                    owner.moveStrafing =
                    owner.moveForward = 0;
                    this.entity.setSpeed(0.0F);
                }
            } else {
                info.setSpeed((float) (speed * info.getAttribute(Attributes.MOVEMENT_SPEED).getValue()));
            }
        } else {
            this.entity.setMoveForward(0.0F);
        }
    }
}
