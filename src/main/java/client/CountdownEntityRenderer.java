/*
 * Draws a countdown-timed entity as a minecart whose model swells in its final ticks and flashes a
 * translucent block overlay. The overloaded render reads the actor's timer, may scale the GL
 * matrix, hands off to the parent render, then picks a phase and period that decide whether the
 * overlay is drawn this frame. FlowState.current() chooses between that full path and a reduced
 * one.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import __.EntityRenderDispatcher;
import game.Blocks;
import __.Entity;
import __.MathUtil;
import game.BlockState;
import worldgen.TimedActor;

public final class CountdownEntityRenderer extends MinecartRenderer {
   private static transient long key = Bootstrap2.combine(0x1c474cd7eff55268L ^ 0xc3eddb52521fa04cL,
           0xdb51108fdb924cacL ^ 0xf1feb36f8f5b8157L, MethodHandles.lookup().lookupClass())
           .update(0x2a506e3d34de926bL ^ 0x2a50e1187b8b7218L);
   public static transient boolean forceFault;

   public CountdownEntityRenderer(EntityRenderDispatcher renderManager) {
      super(renderManager);
   }

   protected strictfp void render(TimedActor entity, float partialTicks, BlockState context) {
      String[] flags = FlowState.current();
      int countdown = entity.getTimer();
      int phase;
      int period;
      // with flags present, scaling and the base render are skipped and the overlay is always drawn
      if (flags == null) {
         try {
            if (countdown > (int)(221783952L ^ -221783953L)) {
               if (forceFault) {
                  throw null;
               }

               float remaining = (float)countdown - partialTicks + 1.0F;
               if (remaining < 10.0F) {
                  // Example: countdown 5 and partialTicks 0 give remaining 6 and scale 0.4; two
                  // squarings give 0.0256, and the final scale is 1.00768.
                  float scale = 1.0F - ((float)countdown - partialTicks + 1.0F) / 10.0F;
                  scale = MathUtil.clamp(scale, 0.0F, 1.0F);
                  // Squaring twice gives the fourth power, so the growth stays slight until the
                  // last few ticks.
                  scale *= scale;
                  scale *= scale;
                  scale = 1.0F + scale * 0.3F;
                  GlState.scale(scale, scale, scale);
               }
            }
         } catch (FlowException exception) {
            throw rethrow(exception);
         }

         // Runs after the scale call so the parent's model is drawn at the enlarged size.
         super.render(entity, partialTicks, context);
         try {
            if (countdown <= (int)(274507022L ^ -274507023L)) {
               return;
            }

            if (forceFault) {
               throw null;
            }

            phase = countdown / (int)(-1341665638L ^ -1341665633L);
            period = (int)(1519042676L ^ 1519042678L);
         } catch (FlowException exception) {
            throw rethrow(exception);
         }

         if (forceFault) {
            throw null;
         }
      } else {
         phase = countdown;
         period = (int)(221783952L ^ -221783953L);
      }

      // The overlay is drawn only on frames where phase is a multiple of period, which makes it
      // flash.
      if (phase % period == 0) {
         BlockRendererDispatcher blockRenderer = GameClient.getInstance().getBlockRenderer();
         GlState.disableTexture();
         GlState.disableLighting();
         GlState.enableBlend();
         // 770 and 772 are the OpenGL constants GL_SRC_ALPHA and GL_DST_ALPHA.
         GlState.blendFunc(770, 772);
         // Alpha fades as the timer runs: countdown 20 and partialTicks 0 give (1 - 21/100) * 0.8
         // = 0.632.
         GlState.color(1.0F, 1.0F, 1.0F, (1.0F - ((float)countdown - partialTicks + 1.0F) / 100.0F) * 0.8F);
         // Polygon offset keeps the overlay from z-fighting with geometry at the same depth.
         GlState.enablePolygonOffset();
         blockRenderer.renderBrightness(Blocks.countdownBlock.getState(), 1.0F);
         GlState.disablePolygonOffset();
         // Restoring opaque white and the toggled states keeps later draws from inheriting this
         // tint and blend.
         GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
         GlState.disableBlend();
         GlState.enableLighting();
         GlState.enableTexture();
      }
   }

   @Override
   protected strictfp void render(Entity entity, float partialTicks, BlockState context) {
      this.render((TimedActor)entity, partialTicks, context);
   }

   /**
    * Returns instead of throwing, so call sites can write throw rethrow(e) and the compiler treats
    * the branch as ending there.
    */
   private static FlowException rethrow(FlowException exception) {
      return exception;
   }
}
