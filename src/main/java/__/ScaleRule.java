package __;

import game.World;
import game.Projectile;

final class ScaleRule extends ProjectileDispenseBehavior {

   public static transient boolean tamperFlag;

   @Override
   protected strictfp Projectile createProjectile(final World parent, final Position factory) {
      ArrowEntity rule = new ArrowEntity(parent, factory.getX(), factory.getY(), factory.getZ());
      rule.pickupStatus = (int) ((long) 36229378 ^ 36229379);
      return rule;
   }
}
