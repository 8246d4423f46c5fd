/*
 * Drip particle that starts motionless, blue for water and red otherwise, then each tick falls
 * under gravity, counts down a cooldown and an age, and can die on landing or inside a liquid or
 * solid block. Much of tick() branches on whether FlowState.current() returns an array: when it
 * does, the cooldown is not decremented, the age never kills the particle, and only liquid blocks
 * end it.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.World;
import game.BlockState;
import game.LiquidBlock;
import game.Material;
import game.ParticleType;
import client.BaseParticle;
import world.BlockPos;

/**
 * Drip particle whose colour, texture and landing behaviour depend on its material (water or
 * lava); only water defers to the superclass for the brightness.
 */
public final class MovingEntity extends BaseParticle {
    private static transient long __stringKey = Bootstrap2.combine(0xEDDA4FCD6ADAD35DL ^ 0x7FC9DC0BA9E26DF3L, 0xCD7A01FC0A40E9EAL ^ 0x56CCFA1B9700DC8FL, MethodHandles.lookup().lookupClass()).update(0xB49E3EE8741914D2L ^ 0xB49EC44FB96A1A15L);
    protected MovingEntity(final World level, final double x, final double y, final double z, final Material kind) {
        // The superclass gets zero velocity, so factory velocity arguments never reach the
        // particle.
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        {long __xKey = MovingEntity.__stringKey ^ (0x95C9B6900A424DDCL ^ 0x95C9B0463D87F3A5L); };
        // Motion is cleared here and again at the end, so nothing the superclass constructor set
        // survives.
        this.motionZ = this.motionY = this.motionX = 0.0D;
        // Only WATER is blue; any other material, including LAVA, starts pure red.
        if (kind == Material.WATER) {
            this.red = this.green = 0.0F;
            this.blue = 1.0F;
        } else {
            this.red = 1.0F;
            this.green = this.blue = 0.0F;
        }
        this.setSteps((int)((long)-86755032 ^ -86754983));
        this.setSize(0.01F, 0.01F);
        this.gravity = 0.06F;
        this.kind = kind;
        this.cooldown = (int)((long)846234373 ^ 846234413);
        // Math.random() lies in [0,1), so the divisor lies in [0.2,1.0) and the age runs from 64
        // up to 320; for example 0.5 gives 64/0.6, truncated to 106.
        this.particleMaxAge = (int) (64.0D / (Math.random() * 0.8D + 0.2D));
        this.motionZ = 0.0D;
        this.motionY = 0.0D;
        this.motionX = 0.0D;
    }

    /**
     * Fixed at construction; decides colour, brightness, scale and whether landing splashes.
     */
    private transient Material kind;
    /**
     * Falls by one per tick without names; since each colour divisor subtracts it, green and blue
     * shrink as it drops.
     */
    private transient int cooldown;
    
    @Override
    public strictfp int computeStep(final float partialTicks) {{long __xKey = MovingEntity.__stringKey ^ (0x751F917CBAFEBD43L ^ 0x751FD67A5889686FL); };
        // Non-water particles return a fixed value regardless of partialTicks.
        if (this.kind == Material.WATER) return  super.computeStep(partialTicks);
        return (int)((long)1087559820 ^ 1087560077);
    }
    
    @Override
    public strictfp float computeScale(final float partialTicks) {{long __xKey = MovingEntity.__stringKey ^ (0x8848E5C1861921AL ^ 0x8848295395FE6DBL); };
        if (this.kind == Material.WATER) return  super.computeScale(partialTicks);
        return 1.0F;
    }
    
    @Override
    public strictfp void tick() {{long __xKey = MovingEntity.__stringKey ^ (0x9A85E517306AF979L ^ 0x9A85F3C79B8B01C1L); };
        // Read once so every branch below sees the same null or non-null result.
        final String[] ss = FlowState.current();
        // Saved before applyMotion moves the particle, keeping previous and current positions one
        // tick apart.
        this.prevPosZ = this.posZ;
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        if (ss != null || this.kind != Material.WATER) {
            if (ss == null) {
                this.red = 1.0F;
                this.green = 16.0F / ((int)((long)1433597845 ^ 1433597885) - this.cooldown + (int)((long)-1763967345 ^ -1763967329));
            }
            this.blue = 4.0F / ((int)((long)-1501230398 ^ -1501230358) - this.cooldown + (int)((long)1512597488 ^ 1512597496));
        } else {
            this.red = 0.2F;
            this.green = 0.3F;
            this.blue = 1.0F;
        }
        this.motionY -= this.gravity;
        // Keeps the start-of-tick value so the damping test uses it, not the decremented field.
        final int cooldown = this.cooldown;
        if (ss != null) {
            this.setSteps(cooldown);
        } else {
            this.cooldown = cooldown - (int)((long)1256579984 ^ 1256579985);
            // Velocity, including the gravity just added, is cut to 2% so the drip hangs nearly
            // still until cooldown runs out.
            if (cooldown > 0) {
                this.motionX *= 0.02D;
                this.motionY *= 0.02D;
                this.motionZ *= 0.02D;
                this.setSteps((int)((long)-2103740127 ^ -2103740080));
            } else {
                this.setSteps(559375458 ^ 559375378);
            }
        }
        this.applyMotion(this.motionX, this.motionY, this.motionZ);
        // Drag after the move: each axis keeps 98% of its velocity.
        this.motionX *= 0.9800000190734863D;
        this.motionY *= 0.9800000190734863D;
        this.motionZ *= 0.9800000190734863D;
        // The timer keeps decrementing below zero, so once it runs out setDead() is called on every
        // later tick.
        final int stepTimer = this.particleMaxAge;
        this.particleMaxAge = stepTimer - (int)((long)522596843 ^ 522596842);
        final boolean landed;
        if (ss != null) {
            // With names, landing follows the age counter instead of onGround: true on every tick
            // except the one where the age was exactly zero.
            landed = stepTimer != 0;
        } else {
            if (stepTimer <= 0) this.setDead();
            landed = this.onGround;
        }
        if (landed) {
            // Only water without names dies and splashes; other drips stay alive and change step
            // instead.
            if (ss == null && this.kind == Material.WATER) {
                this.setDead();
                this.world.spawnParticle(ParticleType.WATER_SPLASH, this.posX, this.posY, this.posZ, 0.0D, 0.0D, 0.0D, new int[(int)((long)1341361057 ^ 1341361057)]);
            } else {
                this.setSteps((int)((long)-691698265 ^ -691698219));
            }
            // Horizontal speed loses 30% per landed tick; vertical speed is untouched.
            this.motionX *= 0.699999988079071D;
            this.motionZ *= 0.699999988079071D;
        }
        // Probes the block at the position reached after this tick's move.
        final BlockPos probe = new BlockPos(this.posX, this.posY, this.posZ);
        final BlockState hit = this.world.getBlockState(probe);
        final Material targetKind = hit.getBlock().getMaterial();
        if (targetKind.isLiquid() || ss == null && targetKind.isSolid()) {
            double threshold = 0.0D;
            final boolean liquid = hit.getBlock() instanceof LiquidBlock;
            int blockTop = liquid ? 1 : 0;
            if (ss == null) {
                // Liquid fill fraction lowers the surface below the block-based top; for solid
                // blocks threshold stays 0.
                if (liquid) threshold = LiquidBlock.getLiquidHeightPercent((Integer) hit.get(LiquidBlock.LEVEL));
                blockTop = MathUtil.floor(this.posY) + (int)((long)-639472911 ^ -639472912);
            }
            final double surfaceY = blockTop - threshold;
            // An early return is possible only when there are no names, and it skips setDead().
            if (ss == null && !(this.posY < surfaceY)) return;
            // Reached with names whenever the block is liquid, or without names once posY is below
            // surfaceY.
            this.setDead();
        }
    }
}
