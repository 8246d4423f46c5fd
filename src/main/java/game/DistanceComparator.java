/*
 * Orders entities by their squared distance from a fixed origin entity, nearest first; the untyped
 * compare casts both arguments to Entity and delegates to the typed one.
 */
package game;

import java.util.Comparator;
import __.Entity;

public final class DistanceComparator implements Comparator {
   private Entity origin;

   public DistanceComparator(Entity entity) {
      this.origin = entity;
   }

   public int compare(Entity entityIn1, Entity entityIn2) {
      double d0 = this.origin.distanceSqTo(entityIn1);
      double d1 = this.origin.distanceSqTo(entityIn2);
      return Double.compare(d0, d1);
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.compare((Entity)o1, (Entity)o2);
   }
}
