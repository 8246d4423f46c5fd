// Stand-in for the host's particle base class: a position, motion, colour, age and texture index
// in a world. Other name pointed here: Particle (client/Creature, Spark, SmokeParticle,
// SmokeFactory, CreatureFactory).
// Plain: onUpdate moves the particle by its motion and ages it; the base draws nothing. tick()
// calls onUpdate() and getFXLayer() calls getLayer(), so overriding either name takes effect.
package client;

import java.util.Random;

import __.Entity;
import game.World;
import world.BlockPos;
import render.BufferBuilder;

public class BaseParticle {
    public static double cameraX;
    public static double cameraY;
    public static double cameraZ;

    protected World world;
    protected Random random = new Random();
    public double posX;
    public double posY;
    public double posZ;
    public double prevPosX;
    public double prevPosY;
    public double prevPosZ;
    public double motionX;
    public double motionY;
    public double motionZ;
    protected float red = 1.0F;
    protected float green = 1.0F;
    protected float blue = 1.0F;
    protected float alpha = 1.0F;
    protected float scale = 1.0F;
    protected float gravity;
    protected int age;
    protected int particleMaxAge;
    protected int textureIndex;
    protected boolean noClip;
    public boolean isExpired;
    protected boolean onGround;
    /** PLACEHOLDER: the host's default particle size only outside knowledge could give (the tree's particles set
     *  their own): 0. */
    protected float width;
    protected float height;

    protected BaseParticle(World world, double x, double y, double z) {
        this.world = world;
        this.setPosition(x, y, z);
        this.prevPosX = x;
        this.prevPosY = y;
        this.prevPosZ = z;
    }

    public BaseParticle(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
        this(world, x, y, z);
        this.motionX = motionX;
        this.motionY = motionY;
        this.motionZ = motionZ;
    }

    public void setPosition(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setParticleTextureIndex(int index) {
        this.textureIndex = index;
    }

    public void setTextureIndex(int index) {
        this.setParticleTextureIndex(index);
    }

    public void setTexture(int index) {
        this.setParticleTextureIndex(index);
    }

    public void setMaxAge(int maxAge) {
        this.particleMaxAge = maxAge;
    }

    public void setExpired() {
        this.isExpired = true;
    }

    public void setDead() {
        this.setExpired();
    }

    public boolean isAlive() {
        return !this.isExpired;
    }

    public int getFXLayer() {
        return this.getLayer();
    }

    public int getLayer() {
        return this.getRenderLayer();
    }

    // getFXLayer under the name game/InterpolatedRenderer overrides.
    public int getRenderLayer() {
        return 0;
    }

    public void tick() {
        this.onUpdate();
    }

    public void onUpdate() {
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        if (this.age++ >= this.particleMaxAge) {
            this.setExpired();
        }
        this.posX += this.motionX;
        this.posY += this.motionY;
        this.posZ += this.motionZ;
    }

    public void renderParticle(BufferBuilder buffer, Entity entity, float partialTicks, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        this.render(buffer, entity, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }

    // Moves the particle by the offset (no collision with blocks).
    public void moveEntity(double x, double y, double z) {
        this.setPosition(this.posX + x, this.posY + y, this.posZ + z);
    }

    public void move(double x, double y, double z) {
        this.moveEntity(x, y, z);
    }

    // The particle's collision size.
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    // renderParticle under the other name the particles override.
    public void render(BufferBuilder buffer, Entity entity, float partialTicks, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
    }

    // Packed sky and block light at the particle's position (getLightColor under the other name).
    public int getBrightness(float partialTicks) {
        return this.getLightColor(partialTicks);
    }

    // Packed sky and block light at the particle's position (game/GlowParticle overrides this name).
    // getBrightness under the name game/InterpolatedRenderer calls it by.
    public int getBrightnessForRender(float partialTicks) {
        return this.getBrightness(partialTicks);
    }

    public int getLightColor(float partialTicks) {
        return this.world.getCombinedLight(new BlockPos(this.posX, this.posY, this.posZ), 0);
    }

    public float getAlpha() {
        return alpha;
    }

    // setParticleTextureIndex, moveEntity and the two brightnesses (packed light for drawing, and
    // the world's brightness at the particle) under the names __/MovingEntity (the drip) uses.
    public void setSteps(int index) {
        this.setParticleTextureIndex(index);
    }

    public void applyMotion(double x, double y, double z) {
        this.moveEntity(x, y, z);
    }

    public int computeStep(float partialTicks) {
        return this.getBrightness(partialTicks);
    }

    public float computeScale(float partialTicks) {
        return this.world.getBrightness(new BlockPos(this.posX, this.posY, this.posZ));
    }

    // setParticleTextureIndex under the name game/Drop calls it by.
    public void setIndex(int index) {
        this.setParticleTextureIndex(index);
    }

    // setParticleTextureIndex under the name __/SmokeParticle calls it by.
    public void updateAge(int index) {
        this.setParticleTextureIndex(index);
    }

    // setExpired under the name game/SmokePuffParticle calls it by.
    public void markDead() {
        this.setExpired();
    }

    // setExpired, setParticleTextureIndex and moveEntity under the names game/DriftParticle calls them by.
    public void expire() {
        this.setExpired();
    }

    public void shift(int index) {
        this.setParticleTextureIndex(index);
    }

    public void moveBy(double x, double y, double z) {
        this.moveEntity(x, y, z);
    }

    // Multiplies the particle's size (game/DriftParticle$SmallTintedFactory).
    public BaseParticle setScale(float scale) {
        this.scale *= scale;
        return this;
    }

    // setParticleTextureIndex under the name __/Fader calls it by.
    public void setSprite(int index) {
        this.setParticleTextureIndex(index);
    }

    // setExpired under the name __/Fader calls it by.
    public void remove() {
        this.setExpired();
    }

    // ---- the members __/ParticleQuad and __/Particles call in their own forms ----

    /** Column and row of the particle's cell in the 16x16 particle sheet, and the quarter of a cell
     *  (0-3 each way) a block particle draws; the sprite a block particle draws from (or null). */
    protected int textureIndexX;
    protected int textureIndexY;
    protected float jitterX;
    protected float jitterY;
    protected render.Sprite sprite;
    /** Whether the particle stops moving when it runs into a block (no blocks are collided with here). */
    protected boolean stoppedByCollision = true;
    /** The ticks a fading particle keeps its texture for (__/Particles$Spark). */
    protected int fadeTicks;

    public void setSprite(render.Sprite sprite) {
        this.sprite = sprite;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setFadeTicks(int fadeTicks) {
        this.fadeTicks = fadeTicks;
    }

    /** The particle's drawn size at the partial tick. */
    public float getQuadSize(float partialTicks) {
        return this.scale;
    }

    /** Multiplies the particle's speed (client/WorldRenderer's block-hit particles). */
    public BaseParticle multiplyVelocity(float multiplier) {
        this.motionX *= multiplier;
        this.motionY *= multiplier;
        this.motionZ *= multiplier;
        return this;
    }

    /** setScale under the name client/WorldRenderer calls it by. */
    public BaseParticle multipleParticleScaleBy(float scale) {
        return setScale(scale);
    }
}
