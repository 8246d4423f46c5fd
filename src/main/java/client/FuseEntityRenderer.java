/*
 * Draws a primed TNT entity as a TNT block centred on its position, then passes it to the shadow
 * renderer. The model swells as age approaches zero. On alternating five-tick spans, a translucent
 * white copy of the block is drawn over it so that it flashes. On the path that reaches
 * super.render, the matrix pushed at the start is popped first, so the shadow is drawn in the
 * untransformed frame.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import __.EntityRenderDispatcher;
import game.Blocks;
import __.Entity;
import __.MathUtil;
import __.Tnt;

public final class FuseEntityRenderer extends ShadowRenderer {

   public static boolean halt;
   // Key material resolved for this class when it is loaded
   private static long classKey = Bootstrap2.combine(0x1d13499c5b5f1a27L ^ 0xb8a5216e190c7f65L,
         0x195ee0a24e7c0206L ^ 0x7b9b40ed8ec8ed91L, MethodHandles.lookup().lookupClass())
         .update(0xce29d795735c9e57L ^ 0xce29a240f80a022aL);

   public FuseEntityRenderer(EntityRenderDispatcher renderDispatcher) {
      super(renderDispatcher);
      this.shadowSize = 0.5F;
   }

   protected TextureLocation createModel(Tnt entity) {
      return TextureMap.BLOCKS;
   }

   public void render(Tnt entity, double x, double y, double z, float yaw, float tickProgress) {
      String[] tokens = FlowState.current();
      BlockRendererDispatcher blockRenderer = GameClient.getInstance().getBlockRenderer();
      GlState.pushMatrix();
      // Raising by half a block puts the scaling origin at the block's centre; the later -0.5
      // offsets move to the corner where the block is drawn.
      GlState.translate((float) x, (float) y + 0.5F, (float) z);
      float base = entity.age - tickProgress + 1.0F;
      float factor = 10.0F;
      if (tokens == null) {
         // Swell during the last ten ticks of the fuse
         if (base < factor) {
            if (halt) {
               throw null;
            }
            // With age 3 and tickProgress 0.5, base is 3.5, progress 0.65, squared 0.4225 and
            // scale about 1.054. At base 1, progress is 0.9 and scale about 1.197, approaching 1.3
            // as base nears 0.
            float progress = MathUtil.clamp(1.0F - (entity.age - tickProgress + 1.0F) / 10.0F, 0.0F, 1.0F);
            float squared = progress * progress;
            float scale = 1.0F + squared * squared * 0.3F;
            GlState.scale(scale, scale, scale);
         }
         // Alpha falls as age rises: age 20 with tickProgress 0 gives base 0.79 and alpha 0.632.
         base = 1.0F - (entity.age - tickProgress + 1.0F) / 100.0F;
         factor = 0.8F;
      }
      float alpha = base * factor;

      this.bindEntityTexture(entity);
      GlState.translate(-0.5F, -0.5F, 0.5F);
      blockRenderer.renderBlockBrightness(Blocks.TNT.getDefaultState(), entity.getBrightness(tickProgress));
      GlState.translate(0.0F, 0.0F, 1.0F);
      if (tokens != null) {
         return;
      }
      // White overlay on alternating five-tick intervals
      if (entity.age / 5 % 2 == 0) {
         if (halt) {
            throw null;
         }
         GlState.disableTexture2D();
         GlState.disableLighting();
         GlState.enableBlend();
         GlState.blendFunc(770, 772);
         GlState.color(1.0F, 1.0F, 1.0F, alpha);
         // The negative polygon offset pulls the overlay toward the camera, so it passes the depth
         // test against the identical block just drawn.
         GlState.polygonOffset(-3.0F, -3.0F);
         GlState.enablePolygonOffset();
         blockRenderer.renderBlockBrightness(Blocks.TNT.getDefaultState(), 1.0F);
         GlState.polygonOffset(0.0F, 0.0F);
         GlState.disablePolygonOffset();
         // Colour, blend, lighting and texturing are restored so that later draws are unaffected.
         GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
         GlState.disableBlend();
         GlState.enableLighting();
         GlState.enableTexture2D();
         if (halt) {
            throw null;
         }
      }

      GlState.popMatrix();
      super.render(entity, x, y, z, yaw, tickProgress);
   }

   @Override
   public void render(Entity entity, double x, double y, double z, float yaw, float tickProgress) {
      // Routes the generic dispatcher call to the Tnt overload; an entity that is not a Tnt fails
      // the cast.
      render((Tnt) entity, x, y, z, yaw, tickProgress);
   }

   @Override
   protected TextureLocation getEntityTexture(Entity entity) {
      return createModel((Tnt) entity);
   }
}
