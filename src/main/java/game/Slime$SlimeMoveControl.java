package game;

final class Slime$SlimeMoveControl extends MoveControl {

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
        updating = true;
    }

    public Slime$SlimeMoveControl(Slime owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void tick() {
        ((LivingEntity) this.mob).headYaw = this.mob.yaw = limitAngle(this.mob.yaw, volume, 30.0F);
        ((LivingEntity) this.mob).bodyYaw = this.mob.yaw;

        // A one-shot flag, so setSpeed must run every tick or forward motion stops.
        if (updating) {
            updating = false;
            LivingEntity info = this.mob;

            if (info.onGround) {
                info.setSpeed((float) (speed * info.getAttribute(Attributes.MOVEMENT_SPEED).getValue()));
                // Jump only when the delay has run out
                if (cooldown-- <= 0) {
                    cooldown = owner.getJumpDelay();
                    if (ready) {
                        // Integer division, so a delay of 10 becomes 3.
                        cooldown /= 3;
                    }
                    owner.getJumpControl().jump();
                    if (owner.makesSoundOnJump()) {
                        // (r1 - r2) * 0.2 + 1 lies between 0.8 and 1.2, so the pitch lies between
                        // 0.64 and 0.96.
                        owner.playSound(owner.getJumpSound(), owner.getSoundVolume(), ((owner.getRandom().nextFloat() - owner.getRandom().nextFloat()) * 0.2F + 1.0F) * 0.8F);
                    }
                } else {
                    // Zeroes all movement on the ground between jumps.
                    owner.moveStrafing =
                    owner.moveForward = 0;
                    this.mob.setSpeed(0.0F);
                }
            } else {
                info.setSpeed((float) (speed * info.getAttribute(Attributes.MOVEMENT_SPEED).getValue()));
            }
        } else {
            this.mob.setForward(0.0F);
        }
    }
}
