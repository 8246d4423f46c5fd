package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.World;

/**
 * Level entity whose scale, step count and landing behaviour depend on its Kind; only NORMAL
 * defers to the superclass for step and scale.
 */
public final class MovingEntity extends Entity {
    private static transient long __stringKey = Bootstrap2.combine(0xEDDA4FCD6ADAD35DL ^ 0x7FC9DC0BA9E26DF3L, 0xCD7A01FC0A40E9EAL ^ 0x56CCFA1B9700DC8FL, MethodHandles.lookup().lookupClass()).update(0xB49E3EE8741914D2L ^ 0xB49EC44FB96A1A15L);
    /**
     * The superclass gets zero velocity, and velocity is zeroed again after setup, so the entity
     * always starts at rest.
     */
    protected MovingEntity(final World level, final double x, final double y, final double z, final Kind kind) {{long __xKey = MovingEntity.__stringKey ^ (0x95C9B6900A424DDCL ^ 0x95C9B0463D87F3A5L); };
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.velZ = this.velY = this.velX = 0.0D;
        if (kind == Kind.NORMAL) {
            this.scaleX = this.scaleY = 0.0F;
            this.scaleZ = 1.0F;
        } else {
            this.scaleX = 1.0F;
            this.scaleY = this.scaleZ = 0.0F;
        }
        this.setSteps((int)((long)-86755032 ^ -86754983));
        this.setSize(0.01F, 0.01F);
        this.drag = 0.06F;
        this.kind = kind;
        this.cooldown = (int)((long)846234373 ^ 846234413);
        // Math.random() is in [0, 1), so the divisor is in [0.2, 1.0) and the timer in (64, 320];
        // for example 0.5 gives 64 / 0.6, about 106.
        this.stepTimer = (int) (64.0D / (Math.random() * 0.8D + 0.2D));
        this.velZ = 0.0D;
        this.velY = 0.0D;
        this.velX = 0.0D;
    }

    private transient Kind kind;
    private transient int cooldown;
    
    @Override
    public strictfp int computeStep(final float partialTicks) {{long __xKey = MovingEntity.__stringKey ^ (0x751F917CBAFEBD43L ^ 0x751FD67A5889686FL); };
        if (this.kind == Kind.NORMAL) return  super.computeStep(partialTicks);
        return (int)((long)1087559820 ^ 1087560077);
    }
    
    @Override
    public strictfp float computeScale(final float partialTicks) {{long __xKey = MovingEntity.__stringKey ^ (0x8848E5C1861921AL ^ 0x8848295395FE6DBL); };
        if (this.kind == Kind.NORMAL) return  super.computeScale(partialTicks);
        return 1.0F;
    }
    
    @Override
    public strictfp void tick() {{long __xKey = MovingEntity.__stringKey ^ (0x9A85E517306AF979L ^ 0x9A85F3C79B8B01C1L); };
        final String[] ss = FlowState.current();
        this.prevYaw = this.prevZ;
        this.prevX = this.posX;
        this.prevY = this.posY;
        if (ss != null || this.kind != Kind.NORMAL) {
            if (ss == null) {
                this.scaleX = 1.0F;
                this.scaleY = 16.0F / ((int)((long)1433597845 ^ 1433597885) - this.cooldown + (int)((long)-1763967345 ^ -1763967329));
            }
            this.scaleZ = 4.0F / ((int)((long)-1501230398 ^ -1501230358) - this.cooldown + (int)((long)1512597488 ^ 1512597496));
        } else {
            this.scaleX = 0.2F;
            this.scaleY = 0.3F;
            this.scaleZ = 1.0F;
        }
        this.velY -= this.drag;
        // The pre-decrement cooldown drives the branch, so the tick on which it reaches zero still
        // counts as positive.
        final int cooldown = this.cooldown;
        if (ss != null) {
            this.setSteps(cooldown);
        } else {
            this.cooldown = cooldown - (int)((long)1256579984 ^ 1256579985);
            if (cooldown > 0) {
                // While cooldown is positive, velocity keeps only 2% each tick.
                this.velX *= 0.02D;
                this.velY *= 0.02D;
                this.velZ *= 0.02D;
                this.setSteps((int)((long)-2103740127 ^ -2103740080));
            } else {
                this.setSteps(559375458 ^ 559375378);
            }
        }
        this.applyMotion(this.velX, this.velY, this.velZ);
        // This is float 0.98 widened to double; after ten ticks, 1.0 falls to about 0.82.
        this.velX *= 0.9800000190734863D;
        this.velY *= 0.9800000190734863D;
        this.velZ *= 0.9800000190734863D;
        // The timer keeps decrementing below zero, so once it runs out move() fires on every later
        // tick.
        final int stepTimer = this.stepTimer;
        this.stepTimer = stepTimer - (int)((long)522596843 ^ 522596842);
        final boolean landed;
        if (ss != null) {
            // With names present, landed is false only on the tick the timer was exactly zero.
            landed = stepTimer != 0;
        } else {
            if (stepTimer <= 0) this.move();
            landed = this.onGround;
        }
        if (landed) {
            if (ss == null && this.kind == Kind.NORMAL) {
                this.move();
                super.physics.step(Phase.MOVE, this.prevZ, this.posX, this.posY, 0.0D, 0.0D, 0.0D, new int[(int)((long)1341361057 ^ 1341361057)]);
            } else {
                this.setSteps((int)((long)-691698265 ^ -691698219));
            }
            // Landing damps horizontal speed to 70%; vertical speed is left alone.
            this.velX *= 0.699999988079071D;
            this.velZ *= 0.699999988079071D;
        }
        final Probe probe = new Probe(this);
        final HitResult hit = super.physics.raycast(probe);
        final Kind targetKind = hit.getTarget().getKind();
        if (targetKind.isFlying() || ss == null && targetKind.canFly()) {
            double threshold = 0.0D;
            final boolean living = hit.getTarget() instanceof Living;
            int intX = living ? 1 : 0;
            if (ss == null) {
                if (living) threshold = Living.getHealth((Integer) hit.get(Living.HEALTH_KEY));
                intX = Geometry.floor(this.posX) + (int)((long)-639472911 ^ -639472912);
            }
            final double distance = intX - threshold;
            // An early return is possible only when there are no names, and it skips move().
            if (ss == null && !(this.posX < distance)) return;
            this.move();
        }
    }
}
