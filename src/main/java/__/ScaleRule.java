/*
 * Arrow dispense rule that builds an ArrowEntity at the given coordinates and sets its
 * pickupStatus to a fixed value before returning it.
 */
package __;

import game.World;
import game.Projectile;
import game.ArrowEntity;

final class ScaleRule extends ProjectileDispenseBehavior {

   public static transient boolean tamperFlag;

   @Override
   protected strictfp Projectile createProjectile(final World parent, final Vec3 factory) {
      ArrowEntity rule = new ArrowEntity(parent, factory.getX(), factory.getY(), factory.getZ());
      rule.pickupStatus = (int) ((long) 36229378 ^ 36229379);
      return rule;
   }
}
