/*
 * Implements a tinted particle that grows to full size early in its life and steps through texture
 * frames as it ages. The constructor damps motion, randomizes color and derives a lifetime scaled
 * by size. onUpdate moves the particle, applies drag and friction, and kills it at max age, while
 * renderParticle rescales it every frame from baseScale. Both the constructor and onUpdate check
 * FlowState.current(). With a non-null token, the random brightness and the whole movement step
 * are skipped. Factory feeds its three speed arguments in as red, green and blue.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.BufferBuilder;
import __.Entity;
import client.BaseParticle;
import client.ParticleFactory;
import __.MathUtil;

public final class Particle extends BaseParticle
{
    public static transient boolean guardFlag111;
    // __ Chave de encriptação
    private static transient long stringKey2 = Bootstrap2.combine(0xeb6dd78eed1ee23cL^0xfd37e0fd01eeae7bL, 0xcdd9da2b29bf74b1L^0x63d760d8a77e8761L, MethodHandles.lookup().lookupClass()).update(0x2b22b32dc7a6f226L^0x2b224e05b2bb5d74L);

    /**
     * Holds the scale fixed at construction; renderParticle overwrites scale every frame, so this
     * keeps the full size it interpolates toward.
     */
    transient float baseScale;

    protected Particle(final World world, final double x, final double y, final double z, final float scale, float red, final float green, final float blue) {
        super(world, x, y, z, 0.0, 0.0, 0.0);
        // Cuts whatever motion the base constructor assigned to about a tenth on each axis.
        this.motionX *= 0.10000000149011612;
        final String[] flowToken = FlowState.current();
        this.motionY *= 0.10000000149011612;
        this.motionZ *= 0.10000000149011612;
        float spread = red;
        float base = 0.0f;
        // __ Sem token de fluxo: brilho aleatório entre 0.6 e 1.0
        if (flowToken == null) {
            // A zero red argument is raised to 1 here, but only on this branch.
            if (red == 0.0f) {
                if (Particle.guardFlag111) {
                    throw null;
                }
                red = 1.0f;
            }
            // When this block is skipped, spread stays as the red argument and base stays 0, so
            // brightness equals red.
            spread = (float)Math.random() * 0.4f;
            base = 0.6f;
        }
        final float brightness = spread + base;
        // Each channel gets its own random factor from 0.8 to 1.0; red 1 with factor 0.9 and
        // brightness 0.8 gives 0.72.
        this.red = ((float)(Math.random() * 0.20000000298023224) + 0.8f) * red * brightness;
        this.green = ((float)(Math.random() * 0.20000000298023224) + 0.8f) * green * brightness;
        this.blue = ((float)(Math.random() * 0.20000000298023224) + 0.8f) * blue * brightness;
        this.scale *= 0.75f;
        this.scale *= scale;
        this.baseScale = this.scale;
        // Eight divided by a value from 0.2 to 1.0 gives 8 up to 40 ticks; a roll of 0.4 gives 20,
        // and a scale of 0.5 then halves it to 10.
        this.particleMaxAge = (int)(8.0 / (Math.random() * 0.8 + 0.2));
        this.particleMaxAge = (int)(this.particleMaxAge * scale);
        this.noClip = false;
    }

    protected Particle(final World world, final double x, final double y, final double z, final float red, final float green, final float blue) {
        this(world, x, y, z, 1.0f, red, green, blue);
    }

    // __ Redrawer
    @Override
    public strictfp void renderParticle(final BufferBuilder buffer, final Entity entity, final float partialTicks, final float rotationX, final float rotationZ, final float rotationYZ, final float rotationXY, final float rotationXZ) {
        // Progress reaches 1 once age hits a thirty-second of the lifetime, after which the
        // particle stays full size; with max age 64 that takes two ticks.
        float progress = (age + partialTicks) / particleMaxAge * 32.0f;
        progress = MathUtil.clamp(progress, 0.0f, 1.0f);
        this.scale = this.baseScale * progress;
        super.renderParticle(buffer, entity, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }

    @Override
    public strictfp void onUpdate() {
        final String[] flowToken = FlowState.current();
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;

        // Age advances first; previousAge keeps the old value so the first update can be told
        // apart.
        final int previousAge = this.age++;
        boolean slowDown = previousAge != 0;

        // __ Com token de fluxo, o movimento normal é pulado
        if (flowToken == null) {
            if (previousAge >= this.particleMaxAge) {
                if (Particle.guardFlag111) {
                    throw null;
                }
                setDead();

                if (Particle.guardFlag111) {
                    throw null;
                }
            }

            // The frame counts down from 7 toward 0 as age nears the lifetime; with max age 16 and
            // age 8 it is 7 - 4 = 3.
            setParticleTextureIndex(7 - this.age * 8 / this.particleMaxAge);

            this.moveEntity(this.motionX, this.motionY, this.motionZ);

            // An unchanged Y after moving means vertical motion was blocked, so horizontal motion
            // is boosted by 10%.
            if (this.posY == this.prevPosY) {
                if (Particle.guardFlag111) {
                    throw null;
                }
                this.motionX *= 1.1;
                this.motionZ *= 1.1;
                if (Particle.guardFlag111) {
                    throw null;
                }
            }

            // Applies about 4% drag per tick on every axis.
            this.motionX *= 0.9599999785423279;
            this.motionY *= 0.9599999785423279;
            this.motionZ *= 0.9599999785423279;

            // On this branch the extra friction applies only on the ground; when the branch is
            // skipped it applies on every update after the first.
            slowDown = this.onGround;
            if (Particle.guardFlag111) {
                throw null;
            }
        }

        if (slowDown) {
            this.motionX *= 0.699999988079071;
            if (Particle.guardFlag111) {
                throw null;
            }
            this.motionZ *= 0.699999988079071;
        }
    }

    public static final class Factory implements ParticleFactory
    {
        public static transient boolean guardFlag105;
        
        @Override
        public strictfp BaseParticle createParticle(final int particleId, final World world, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed, final int[] parameters) {
            // The seven-argument constructor is used, so scale is fixed at 1.
            return new Particle(world, x, y, z, (float)xSpeed, (float)ySpeed, (float)zSpeed);
        }
    }
}
