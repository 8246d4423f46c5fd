/*
 * A gray smoke particle that grows to full size early in its life and rises slowly with damping.
 * It expires after a random lifetime scaled by its size factor.
 */
package __;

import client.BaseParticle;
import game.World;
import render.BufferBuilder;

public class SmokeParticle extends BaseParticle {
   transient float baseScale;

   protected SmokeParticle(World world, double x, double y, double z, double dx, double dy, double dz, float scale) {
      super(world, x, y, z, 0.0D, 0.0D, 0.0D);
      // Motion from the base constructor is cut to a tenth before the given velocity is added.
      this.motionX *= 0.10000000149011612D;
      this.motionY *= 0.10000000149011612D;
      this.motionZ *= 0.10000000149011612D;
      this.motionX += dx;
      this.motionY += dy;
      this.motionZ += dz;
      // Shade is a random gray between 0 and 0.3.
      float grayscale = (float)(Math.random() * 0.30000001192092896D);
      this.red = this.green = this.blue = grayscale;
      this.scale *= 0.75F;
      this.scale *= scale;
      this.baseScale = this.scale;
      // Lifetime is 8 divided by a value in [0.2, 1.0), so 8 to 40 ticks. With scale 0.5, a
      // 40-tick life becomes 20.
      this.particleMaxAge = (int)(8.0D / (Math.random() * 0.8D + 0.2D));
      this.particleMaxAge = (int)((float)this.particleMaxAge * scale);
      this.noClip = true;
   }

   SmokeParticle(World world, double x, double y, double z, double dx, double dy, double dz) {
      this(world, x, y, z, dx, dy, dz, 1.0F);
   }

   @Override
   public void renderParticle(BufferBuilder buffer, Entity info, float partialTicks, float rotX, float rotZ, float rotXZ, float rotYZ, float rotXY) {
      // Size reaches full after 1/32 of the lifetime. With a 32-tick life, p hits 1 one tick in.
      float p = ((float)this.age + partialTicks) / (float)this.particleMaxAge * 32.0F;
      p = MathUtil.clamp(p, 0.0F, 1.0F);
      this.scale = this.baseScale * p;
      super.renderParticle(buffer, info, partialTicks, rotX, rotZ, rotXZ, rotYZ, rotXY);
   }

   @Override
   public void tick() {
      this.prevPosX = this.posX;
      this.prevPosY = this.posY;
      this.prevPosZ = this.posZ;
      if (this.age++ >= this.particleMaxAge) {
         this.setExpired();
      }

      // The frame index counts down from 7 as age grows toward the lifetime.
      this.updateAge(7 - this.age * 8 / this.particleMaxAge);
      this.motionY += 0.004D;
      this.moveEntity(this.motionX, this.motionY, this.motionZ);
      // no vertical progress: spread out sideways
      if (this.posY == this.prevPosY) {
         this.motionX *= 1.1D;
         this.motionZ *= 1.1D;
      }

      // Each tick, motion decays by 4 percent, and horizontal motion loses a further 30 percent on
      // the ground.
      this.motionX *= 0.9599999785423279D;
      this.motionY *= 0.9599999785423279D;
      this.motionZ *= 0.9599999785423279D;
      if (this.onGround) {
         this.motionX *= 0.699999988079071D;
         this.motionZ *= 0.699999988079071D;
      }

   }
}
