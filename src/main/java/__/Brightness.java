/*
 * Turns a difficulty, two long values and a float into a scaled factor once, at construction. The
 * factor is then exposed directly or as a ramp from 0 to 1.
 */
package __;

import game.Difficulty;

public final class Brightness {
   private Difficulty source;
   private float factor;

   public Brightness(Difficulty source, long prevBrightness, long brightness, float factor) {
      this.source = source;
      this.factor = this.computeFactor(source, prevBrightness, brightness, factor);
   }

   public float getFactor() {
      return this.factor;
   }

   public float getRamp() {
      if (this.factor < 2.0F) {
         return 0.0F;
      }

      // A factor of 3 gives (3 − 2) / 2 = 0.5. A factor of 2 or below gives 0, and one above 4
      // gives 1.
      return this.factor > 4.0F ? 1.0F : (this.factor - 2.0F) / 2.0F;
   }

   private float computeFactor(Difficulty source, long prevBrightness, long brightness, float factor) {
      if (source == Difficulty.PEACEFUL) {
         return 0.0F;
      }

      boolean isSun = source == Difficulty.HARD;
      float base = 0.75F;
      float bonus = MathUtil.clamp((prevBrightness - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
      float total = base + bonus;
      float extra = 0.0F;
      extra += MathUtil.clamp((float)brightness / 3600000.0F, 0.0F, 1.0F) * (isSun ? 1.0F : 0.75F);
      // This term is capped by bonus, so it adds nothing when prevBrightness is at or under 72000.
      extra += MathUtil.clamp(factor * 0.25F, 0.0F, bonus);
      if (source == Difficulty.EASY) {
         extra *= 0.5F;
      }
      total += extra;
      return source.getId() * total;
   }
}
