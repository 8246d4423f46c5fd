package __;

import render.BufferBuilder;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import client.BaseParticle;
import game.World;

/** A particle that rises, slows down and grows to its full scale over its first ticks. */
public final class NoteParticle extends BaseParticle
{
    
    /** Key derived for this class. */
    private static transient long secretKey = Bootstrap2.combine(0x8fcdb0be18fe0adbL ^ 0x7f794fff0d5497feL, 0x85846ce2af28d5f6L ^ 0x67e7fd59b321de3fL, MethodHandles.lookup().lookupClass())
        .update(0x495a2bbff9f35546L ^ 0x495a6f29b82ccb04L);
        
    /** The base scale is the initial particle scale. */
    transient float baseScale;
    
    /** Spawns the particle at a position; m selects the colour and scale multiplies the base scale. */
    protected NoteParticle(World host, double x, double y, double z, double m, double n, double p, float scale)
    {
        super(host, x, y, z, 0d, 0d, 0d);
        motionX *= 0.009999999776482582;
        motionY *= 0.009999999776482582;
        motionZ *= 0.009999999776482582;
        motionY += 0.2;
        red = MathUtil.sin(((float)m + 0.0F) * 3.1415927F * 2.0F) * .65f + .35f;
        green = MathUtil.sin(((float)m + 0.33333334F) * 3.1415927F * 2.0F) * .65f + .35f;
        blue = MathUtil.sin(((float)m + 0.6666667F) * 3.1415927F * 2.0F) * .65f + .35f;
        this.scale *= 0.75F;
        this.scale *= scale;
        baseScale = this.scale;
        this.particleMaxAge = 6;
        this.noClip = true;
        setTexture(64);
    }
    
    /** Spawns the particle at a position with a scale multiplier of 2. */
    protected NoteParticle(World host, double x, double y, double z, double m, double n, double p)
    {
        this(host, x, y, z, m, n, p, 2.0F);
    }
    
    /** Ticks the particle. */
    @Override
    public strictfp void tick()
    {
        prevPosX = posX;
        prevPosY = posY;
        prevPosZ = posZ;
        if (age++ >= particleMaxAge)setDead();
        
        move(motionX, motionY, motionZ);
        
        // no vertical movement happened this tick
        if (posY == prevPosY)
        {
            motionX *= 1.1;
            motionZ *= 1.1;
        }
        
        motionX *= 0.6600000262260437D;
        motionY *= 0.6600000262260437D;
        motionZ *= 0.6600000262260437D;
        
        if (onGround)
        {
            motionX *= 0.699999988079071D;
            motionZ *= 0.699999988079071D;
        }
    }
    
    /** Renders the particle, scaling it up from zero to its base scale early in its life. */
    @Override
    public strictfp void render(BufferBuilder renderer, Entity camera, float partialTicks, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ)
    {
        final float scale = MathUtil.clamp((age + partialTicks)/particleMaxAge * 32f, 0f, 1f);
        this.scale = baseScale * scale;
        super.render(renderer, camera, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }
    
}
