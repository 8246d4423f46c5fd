/*
 * Dispense rule whose only override builds a SnowballEntity at the given coordinates, so the
 * inherited projectile logic launches a snowball.
 */
package __;

import game.World;
import game.Projectile;
import game.SnowballEntity;

final class BlendRule extends ProjectileDispenseBehavior {

   public static transient boolean tamperFlag;

   @Override
   protected strictfp Projectile createProjectile(final World parent, final Vec3 factory) {
      // The entity is created at the x, y and z read from the supplied Vec3.
      return new SnowballEntity(parent, factory.getX(), factory.getY(), factory.getZ());
   }
}
