/*
 * A hostile mob six times the base size, with 100 maximum health, knockback resistance 0.5 and
 * follow range 50. It prefers brighter positions when choosing a path.
 */
package client;

import game.World;
import __.Entity;
import game.HostileMob;
import world.BlockPos;
import game.Attributes;

public final class SettingsScreen extends HostileMob
{
   @Override
   public strictfp float getBlockPathWeight(final BlockPos entity) {
      // The path weight of a position: its light brightness less a half.
      return this.world.getBrightness(entity) - 0.5f;
   }
   
   @Override
   public strictfp float getEyeHeight() {
      return 10.440001f;
   }
   
   @Override
   protected strictfp void applyAttributes() {
      // The superclass defaults are applied first so these base values replace them.
      super.applyAttributes();
      this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
      this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.5);
      this.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(50.0);
   }
   
   public SettingsScreen(final World world) {
      super(world);
      // Scales the size set by the superclass constructor, so it must run after super(world); both
      // dimensions grow sixfold.
      this.setSize(this.width * 6.0f, this.height * 6.0f);
   }
   
   public static transient boolean enabled;
}
