/*
 * An armor layer whose leggings and outer armor both use zombie-villager-shaped models, inflated
 * by 0.5 and 1.0 respectively.
 */
package game;

import __.ShapeRenderer;
import client.ArmorLayer;
import __.ZombieVillagerModel;

public final class Ramp extends ArmorLayer {
   public Ramp(ShapeRenderer renderer) {
      super(renderer);
   }

   @Override
   protected strictfp void initArmor() {
      this.leggingsModel = new ZombieVillagerModel(0.5F, 0.0F, true);
      this.armorModel = new ZombieVillagerModel(1.0F, 0.0F, true);
   }
}
