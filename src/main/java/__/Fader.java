/*
 * Client particle that starts offset from its spawn point by its velocity, swings a little further
 * out, then returns to the spawn point and one unit above it. Over a 40 to 49 tick life it grows,
 * brightens and turns opaque. The constructor records the start position and base scale that tick
 * and render read later.
 */
package __;

import client.BaseParticle;
import game.World;
import render.BufferBuilder;

public final class Fader extends BaseParticle {
    private transient double startX;
    private transient float baseScale;
    private transient double startY;
    private transient double startZ;

    protected Fader(World world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        this.motionX = velocityX;
        this.motionY = velocityY;
        this.motionZ = velocityZ;
        this.startX = this.posX = x;
        this.startY = this.posY = y;
        this.startZ = this.posZ = z;
        // r lies in [0.4, 1.0) and sets an equal grey; green is then scaled by 0.3 and blue by
        // 0.9, so red stays strongest.
        float r = this.random.nextFloat() * 0.600000023841858F + 0.4F;
        this.baseScale = this.scale = this.random.nextFloat() * 0.2F + 0.5F;
        float b = r * 1.0F;
        this.red = b;
        this.green = b;
        this.blue = b;
        this.green *= 0.30000001192092896;
        this.blue *= 0.8999999761581421;
        this.particleMaxAge = (int)(Math.random() * 10.0) + 40;
        this.noClip = (1 != 0);
        // Picks a sprite index from 0 to 7.
        this.setSprite((int)(Math.random() * 8.0));
    }

    @Override
    public strictfp void render(BufferBuilder context, Entity layer, float partial, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        // mod falls from 1 at spawn to 0 at death, so scale grows from 0 to baseScale as 1 - mod²;
        // at half life it is 0.75 of baseScale.
        float mod = 1.0F - ((float)this.age + partial) / (float)this.particleMaxAge;
        this.scale = this.baseScale * (1.0F - mod * mod);
        super.render(context, layer, partial, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }

    @Override
    public strictfp int getBrightness(float partial) {
        int light = super.getBrightness(partial);
        float mod = (float)this.age / (float)this.particleMaxAge;
        mod *= mod;
        mod *= mod;
        int lightBottom = light & 255;
        int lightTop = light >> 16 & 255;
        // The age fraction to the fourth power adds up to 240 to the upper light byte, capped at
        // 240; at half life it adds 15.
        lightTop += (int)(mod * 15.0F * 16.0F);
        if (240 < lightTop) {
            lightTop = 240;
        }
        return lightBottom | lightTop << 16;
    }

    @Override
    public strictfp float getAlpha() {
        float alpha = super.getAlpha();
        float mod = (float)this.age / (float)this.particleMaxAge;
        mod = mod * mod * mod * mod;
        // Blends the inherited alpha toward 1 with weight fraction⁴, reaching full opacity at the
        // end of life.
        return alpha * (1.0F - mod) + mod;
    }

    @Override
    public strictfp void tick() {
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        float mod = (float)this.age / (float)this.particleMaxAge;
        // mod becomes 1 + t - 2t², which is 1 at t = 0, peaks at 1.125 at t = 0.25 and is 0 at t =
        // 1, so position runs from start + motion back to start.
        mod = -mod + mod * mod * 2.0F;
        mod = 1.0F - mod;
        this.posX = this.startX + this.motionX * (double)mod;
        // Y also rises by 1 - mod, ending one unit above startY.
        this.posY = this.startY + this.motionY * (double)mod + (double)(1.0F - mod);
        this.posZ = this.startZ + this.motionZ * (double)mod;
        // The check uses age before incrementing, so removal happens on the tick that starts with
        // age equal to particleMaxAge.
        if (this.age++ >= this.particleMaxAge) {
            this.remove();
        }
    }

}
