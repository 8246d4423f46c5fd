/*
 * Client-side particle effects: sparks that drift, fade and may trail or blink, a factory that
 * spawns them, and a short-lived flame quad. Spark.tick moves a spark under gravity and drag,
 * fades it over its second half of life and eases its color toward an optional target. When
 * trailing, it adds motionless copies to the WorldRenderer it was built with. Spark.render hides
 * blinking sparks in alternate three-tick windows, and Flame draws its own four-vertex quad whose
 * size and alpha follow its age.
 */
package __;

import render.BufferBuilder;
import game.World;
import client.GameClient;
import client.BaseParticle;
import client.ParticleFactory;
import client.WorldRenderer;

public final
class
Particles
    {public static transient boolean renderDebug;

    public static final
    class
    Spark
        extends BaseParticle
        {private transient boolean hasTarget;
        private transient boolean blink;
        private transient boolean trail;
        private transient WorldRenderer engine;
        /**
         * Base value for setFadeTicks; tick adds an age-dependent offset to it, giving 167 at age
         * 0 and 159 at particleMaxAge.
         */
        private transient int fadeBase = 160;
        /**
         * Target channels in 0..1, used only once hasTarget is set by setTargetColor.
         */
        private transient float targetR;
        private transient float targetG;
        private transient float targetB;
        public static transient boolean throwGuard;

        public
        Spark
            (World level, double xCoord, double yCoord, double zCoord,
            double xd, double yd, double zd, WorldRenderer engine)
            {super (level, xCoord, yCoord, zCoord);
            this.motionX = xd;
            this.motionY = yd;
            this.motionZ = zd;
            // Kept so tick can hand trail copies to the same renderer.
            this.engine = engine;
            scale *= 0.75F;
            // nextInt(12) yields 0..11, so a spark lives 48 to 59 ticks.
            particleMaxAge = 48 + random.nextInt (12);
            stoppedByCollision = false;}

        public void
        setTrail
            (boolean trail)
            {this.trail = trail;}

        @Override
        public void
        tick
            ()
            {prevPosX = posX;
            prevPosY = posY;
            prevPosZ = posZ;
            if (age++ >= particleMaxAge)
                remove();
            // Integer halving: with particleMaxAge 50, alpha is 0.98 at age 26 and 0.5 at age 50,
            // so a spark fades only to about half opacity.
            if (age > particleMaxAge / 2)
                {setAlpha (1F - ((float) age - particleMaxAge / 2) / particleMaxAge);
                if (hasTarget)
                    {red += (targetR - red) * 0.2F;
                    green += (targetG - green) * 0.2F;
                    blue += (targetB - blue) * 0.2F;}}
            // Integer math: with particleMaxAge 50, age 25 gives 7 - 200/50 = 3, so 163.
            setFadeTicks (fadeBase + (7 - age * 8 / particleMaxAge));
            motionY -= 0.004D;
            move (motionX, motionY, motionZ);
            // Drag keeps about 91% of velocity each tick; on the ground, horizontal speed drops
            // further to 70%.
            motionX *= 0.91000002622604371D;
            motionY *= 0.91000002622604371D;
            motionZ *= 0.91000002622604371D;
            if (onGround)
                {motionX *= 0.69999998807907104D;
                motionZ *= 0.69999998807907104D;}
            // leave a trail of copies during the first half of its life, every other tick
            if (! trail)
                return;
            if (age >= particleMaxAge / 2)
                return;
            // Uses the age already advanced above; only ticks where age + particleMaxAge is even
            // spawn a copy.
            if ((age + particleMaxAge) % 2 != 0)
                return;
            // Copies have no velocity apart from gravity and start at their own half-life, so they
            // fade at once. With trail unset, they never leave trails of their own.
            Spark spark = new Spark (world, posX, posY, posZ, 0, 0, 0, engine);
            spark.setAlpha (0.99F);
            spark.setColor (red, green, blue);
            spark.age = spark.particleMaxAge / 2;
            if (hasTarget)
                {spark.hasTarget = true;
                spark.targetR = targetR;
                spark.targetG = targetG;
                spark.targetB = targetB;}
            spark.setBlink (blink);
            engine.addEffect (spark);}

        @Override
        public void
        render
            (BufferBuilder buffer, Entity camera, float partialTicks,
            float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ)
            {// blink after the first third of its life
            if (blink && age >= particleMaxAge / 3)
                {if (throwGuard) throw null;
                // Shows the spark only when (age + particleMaxAge) / 3 is even: with
                // particleMaxAge 50, age 20 gives 23 and is hidden, age 22 gives 24 and is drawn.
                if ((age + particleMaxAge) / 3 % 2 != 0)
                    return;}
            super.render (buffer, camera, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY,
                rotationXZ);}

        @Override
        public int
        getLayer
            () {return super.getLayer();}
        // full brightness
        @Override
        public int
        getBrightness
            (float partialTicks)
            {return 0xF000F0;}
        @Override
        public boolean
        isAlive
            () {return super.isAlive();}
        /**
         * Constant 1 whatever partialTicks is.
         */
        @Override
        public float
        getQuadSize
            (float partialTicks)
            {return 1;}

        /**
         * Reads 0xRRGGBB and ignores higher bits; 0xFF8000 gives r 1.0, g about 0.502, b 0.
         */
        public void
        setColor
            (int color)
            {float r = ((color & 0xff0000) >> 16) / 255F;
            float g = ((color & 0xff00) >> 8) / 255F;
            float b = (color & 0xff) / 255F;
            setColor (r, g, b);}

        public void
        setBlink
            (boolean value)
            {blink = value;}

        /**
         * Same decoding as setColor; setting hasTarget makes tick blend toward this color during
         * the second half of life.
         */
        public void
        setTargetColor
            (int color)
            {targetR = ((color & 0xff0000) >> 16) / 255F;
            targetG = ((color & 0xff00) >> 8) / 255F;
            targetB = (color & 0xff) / 255F;
            hasTarget = true;}}

    public static final
    class
    SparkProvider
        implements ParticleFactory
        {public static transient boolean throwGuard;

        /**
         * Ignores id and extra; binding the spark to the client's particleEngine lets trailing
         * sparks add their copies there.
         */
        @Override
        public
        BaseParticle
        createParticle
            (int id, World level, double x, double y, double z, double xd,
            double yd, double zd, int[] extra)
            {Spark particle = new Spark (level, x, y, z, xd, yd, zd,
                GameClient.getInstance().particleEngine);
            particle.setAlpha (0.99F);
            return particle;}}

    public static final
    class
    Flame
        extends BaseParticle
        {public static transient boolean throwGuard;

        protected
        Flame
            (World level, double x, double y, double z)
            {super (level, x, y, z);
            // Four ticks, so t = age + partialTicks - 1 in render spans 0 to 4.
            particleMaxAge = 4;}

        @Override
        public void
        render
            (BufferBuilder buffer, Entity camera, float partialTicks,
            float rotX, float rotY, float rotZ, float rotYZ, float rotXZ)
            {float size = 7.10F * MathUtil.sin (((age + partialTicks) - 1) * 0.25F * 3.1415927F);
            alpha = 0.6F - ((age + partialTicks) - 1) * 0.25F * 0.5F;
            // Interpolates between previous and current position by partialTicks, then subtracts
            // the camera offset.
            float x = (float) (prevPosX + (this.posX - prevPosX) * partialTicks - cameraX);
            float y = (float) (prevPosY + (this.posY - prevPosY) * partialTicks - cameraY);
            float z = (float) (prevPosZ + (this.posZ - prevPosZ) * partialTicks - cameraZ);
            int light = getBrightness (partialTicks);
            // Splits packed brightness into its high and low 16-bit lightmap coordinates.
            int lightU = light >> 16 & 65535;
            int lightV = light & 65535;
            // Four corners sharing one color and light, mapped onto the texture region u
            // 0.25..0.5, v 0.125..0.375.
            buffer.vertex (x - rotX * size - rotYZ * size, y - rotY * size, z - rotZ * size - rotXZ * size).uv (0.5D, 0.375D).color (red, green, blue, alpha).lightmap (lightU, lightV).endVertex();
            buffer.vertex (x - rotX * size + rotYZ * size, y + rotY * size, z - rotZ * size + rotXZ * size).uv (0.5D, 0.125D).color (red, green, blue, alpha).lightmap (lightU, lightV).endVertex();
            buffer.vertex (x + rotX * size + rotYZ * size, y + rotY * size, z + rotZ * size + rotXZ * size).uv (0.25D, 0.125D).color (red, green, blue, alpha).lightmap (lightU, lightV).endVertex();
            buffer.vertex (x + rotX * size - rotYZ * size, y - rotY * size, z + rotZ * size - rotXZ * size).uv (0.25D, 0.375D).color (red, green, blue, alpha).lightmap (lightU, lightV).endVertex();}}}
