/*
 * Experience bottle dispense rule that launches at 1.25 times the inherited velocity and half the
 * inherited inaccuracy. For example, a base inaccuracy of 6.0 becomes 3.0.
 */
package __;

import game.World;
import game.Projectile;
import game.ExperienceBottleEntity;

final class ScaleRule2 extends ProjectileDispenseBehavior {

   public static transient boolean tamperFlag;

   @Override
   protected strictfp float getVelocity() {
      return super.getVelocity() * 1.25F;
   }

   @Override
   protected strictfp float getInaccuracy() {
      return super.getInaccuracy() * 0.5F;
   }

   @Override
   protected strictfp Projectile createProjectile(final World parent, final Vec3 factory) {
      return new ExperienceBottleEntity(parent, factory.getX(), factory.getY(), factory.getZ());
   }
}
