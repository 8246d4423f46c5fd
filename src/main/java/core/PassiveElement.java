/*
 * Defines a translucent, non-solid block drawn in the transparent render layer and listed in the
 * strings creative tab. It can be copied and drops nothing when broken.
 */
package core;

import java.util.Random;
import client.TranslucentBlock;
import game.Material;
import game.RenderLayer;
import game.CreativeTab;

public final class PassiveElement extends TranslucentBlock
{
   public static transient boolean guard;

   @Override public strictfp RenderLayer getLayer()
   {
      return RenderLayer.TRANSPARENT;
   }

   public PassiveElement(final Material kind, final boolean eastOpen)
   {
      super(kind, eastOpen);
      setCategory(CreativeTab.strings);
   }

   @Override protected strictfp boolean canCopy()
   {
      return true;
   }

   @Override public strictfp boolean isSolid()
   {
      return false;
   }

   /**
    * Zero drops whatever the random source.
    */
   @Override public strictfp int dropCount(final Random entRand)
   {
      return 0;
   }
}
