/*
 * Potion dispense rule that launches a PotionEntity built from its source stack. It halves the
 * inherited inaccuracy and scales the velocity by 1.25. For example, a base velocity of 1.0
 * becomes 1.25.
 */
package __;

import game.World;
import game.ItemStack;
import game.Projectile;
import game.PotionEntity;

final class NestedRule extends ProjectileDispenseBehavior {

   transient ChainedDispenser outer;
   private transient ItemStack source;
   public static transient boolean tamperFlag;

   @Override
   protected strictfp float getInaccuracy() {
      return super.getInaccuracy() * 0.5F;
   }

   @Override
   protected strictfp Projectile createProjectile(final World parent, final Vec3 factory) {
      // Each launched potion gets a copy of the source stack rather than the stack itself.
      return new PotionEntity(parent, factory.getX(), factory.getY(), factory.getZ(), this.source.copy());
   }

   @Override
   protected strictfp float getVelocity() {
      return super.getVelocity() * 1.25F;
   }

   NestedRule(final ChainedDispenser outer, final ItemStack source) {
      this.outer = outer;
      this.source = source;
   }
}
