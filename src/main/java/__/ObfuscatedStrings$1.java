package __;

import client.ArmorLayer;
import __.ShapeRenderer;
import game.Flapper;

final class ObfuscatedStrings$1 extends ArmorLayer {
   transient ObfuscatedStrings owner;
   public static transient boolean tampered;

   @Override
   protected strictfp void initArmor() {
      // Both XOR expressions differ only in the lowest bit, so each flag evaluates to true.
      this.leggingsModel = new Flapper(0.5F, (323298990 ^ 323298991) != 0);
      this.armorModel = new Flapper(1.0F, (-1108737824 ^ -1108737823) != 0);
   }

   ObfuscatedStrings$1(ObfuscatedStrings owner, ShapeRenderer renderer) {
      super(renderer);
      this.owner = owner;
   }
}
