/*
 * A loading-screen progress listener that draws a tiled dark background, an optional progress bar
 * and two centred text lines through a framebuffer, then pushes the frame to the display.
 * showTitle and resetProgress set or clear the paused flag, store the upper text and reset the
 * matrices. setLabel stores the lower text and forces an immediate redraw through setProgress(-1).
 * setProgress redraws at most once per 100 ms. Once the owner stops running, a paused panel
 * returns quietly and an unpaused one throws ShutdownError.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import __.ScaledSize;
import render.GlHelper;
import render.VertexFormat;
import render.Framebuffer;

public final class HudPanel implements ProgressListener
{
   private strictfp void updateText(final String secondText) {
      final long l = HudPanel.key ^ (0xc199cffbc0f02a21L ^ 0xc199970625493ab3L);
      this.secondText = secondText;
      if (!this.owner.running) {
         // once the client has stopped, paused updates end quietly
         if (this.paused) {
            return;
         }
         if (HudPanel.disabled) {
            throw null;
         }
         throw new ShutdownError();
      }
      // Both matrices are reset to identity before a new orthographic box is set, so no earlier
      // transform leaks into later drawing.
      GlState.clear(256);
      GlState.matrixMode(5889);
      GlState.loadIdentity();
      // With framebuffer support the box spans real pixels, the scaled size times the scale
      // factor: a width of 427 at scale 2 gives 854. Otherwise a fresh ScaledSize gives scaled
      // units.
      if (GlHelper.framebufferSupported()) {
         final int scale = this.metrics.getScaleFactor();
         GlState.ortho(0.0, (double)(this.metrics.getWidth() * scale), (double)(this.metrics.getHeight() * scale), 0.0, 100.0, 300.0);
         if (HudPanel.disabled) {
            throw null;
         }
      }
      else {
         final ScaledSize size = new ScaledSize(this.owner);
         GlState.ortho(0.0, size.getWidthDouble(), size.getHeightDouble(), 0.0, 100.0, 300.0);
      }
      GlState.matrixMode(5888);
      GlState.loadIdentity();
      // Moving back by 200 places drawing between the near plane at 100 and the far plane at 300.
      GlState.translate(0.0f, 0.0f, -200.0f);
   }
   
   @Override
   public strictfp void showTitle(final String s) {
      this.paused = true;
      this.updateText(s);
   }
   
   @Override
   public strictfp void resetProgress(final String s) {
      this.paused = false;
      this.updateText(s);
   }
   
   @Override
   public strictfp void setLabel(final String text) {
      final long l = HudPanel.key ^ (0xf0035e7eff488e62L ^ 0xf0032b022b6ab3b1L);
      if (!this.owner.running) {
         if (this.paused) {
            return;
         }
         if (HudPanel.disabled) {
            throw null;
         }
         throw new ShutdownError();
      }
      // lastTime is zeroed before setProgress(-1) so the 100 ms throttle lets the new text draw at
      // once, with -1 meaning no bar. It is zeroed again afterwards so the next progress call also
      // redraws without waiting.
      this.lastTime = 0L;
      this.text = text;
      this.setProgress(-1);
      this.lastTime = 0L;
   }
   
   public HudPanel(final GameClient owner) {
      super();
      this.text = "";
      this.secondText = "";
      this.lastTime = GameClient.getSystemTime();
      this.owner = owner;
      this.metrics = new ScaledSize(owner);
      (this.painter = new Framebuffer(owner.displayWidth, owner.displayHeight, false)).setFilter(9728);
   }
   
   @Override
   public strictfp void flush() {
   }
   
   @Override
   public strictfp void setProgress(final int n) {
      final long l = HudPanel.key ^ (0x7ddee55b3db2171eL ^ 0x7ddeb9d526a1f93bL);
      final String[] states = FlowState.current();
      boolean running = this.owner.running;
      // Drawing happens only when FlowState.current() returns null. Otherwise only the shutdown
      // check at the end applies.
      if (states == null) {
         if (!running) {
            if (HudPanel.disabled) {
               throw null;
            }
            // After shutdown a paused panel counts as running, so the final check returns instead
            // of throwing.
            running = this.paused;
            if (HudPanel.disabled) {
               throw null;
            }
         }
         else {
            final long now = GameClient.getSystemTime();
            // redraw at most every 100 ms
            if (now - this.lastTime < 100L) {
               return;
            }
            if (HudPanel.disabled) {
               throw null;
            }
            this.lastTime = now;
            if (HudPanel.disabled) {
               throw null;
            }
            final ScaledSize size = new ScaledSize(this.owner);
            final int scale = size.getScaleFactor();
            final int width = size.getWidth();
            final int height = size.getHeight();
            if (GlHelper.framebufferSupported()) {
               if (HudPanel.disabled) {
                  throw null;
               }
               this.painter.applyColor();
            }
            else {
               if (HudPanel.disabled) {
                  throw null;
               }
               GlState.clear(256);
            }
            this.painter.present(false);
            GlState.matrixMode(5889);
            GlState.loadIdentity();
            // Unlike updateText, this box always uses scaled units, even when a framebuffer is in
            // use.
            GlState.ortho(0.0, size.getWidthDouble(), size.getHeightDouble(), 0.0, 100.0, 300.0);
            GlState.matrixMode(5888);
            GlState.loadIdentity();
            GlState.translate(0.0f, 0.0f, -200.0f);
            if (!GlHelper.framebufferSupported()) {
               if (HudPanel.disabled) {
                  throw null;
               }
               GlState.clear(16640);
            }
            final Tessellator tessellator = Tessellator.getInstance();
            final BufferBuilder buffer = tessellator.getBuffer();
            this.owner.getTextures().bind(GuiElement.BACKGROUND);
            // Texture coordinates are the size divided by 32 as floats, so the background repeats
            // every 32 scaled units: a width of 320 gives u from 0 to 10. The colour 64 of 255
            // darkens the tiles.
            final float tile = 32.0f;
            buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
            buffer.pos(0.0, (double)height, 0.0).tex(0.0, (double)(height / tile)).color(64, 64, 64, 255).endVertex();
            buffer.pos((double)width, (double)height, 0.0).tex((double)(width / tile), (double)(height / tile)).color(64, 64, 64, 255).endVertex();
            buffer.pos((double)width, 0.0, 0.0).tex((double)(width / tile), 0.0).color(64, 64, 64, 255).endVertex();
            buffer.pos(0.0, 0.0, 0.0).tex(0.0, 0.0).color(64, 64, 64, 255).endVertex();
            tessellator.draw();
            // The bar is two shapes of four vertices each: a grey track 100 wide and 2 high, then
            // a green fill whose width is n itself. With a width of 320 the track starts at x 110,
            // 16 units below the centre. Texturing is off while the bar is drawn and turned back
            // on afterwards.
            if (n >= 0) {
               if (HudPanel.disabled) {
                  throw null;
               }
               final int barWidth = 100;
               final int barHeight = 2;
               final int left = width / 2 - barWidth / 2;
               final int top = height / 2 + 16;
               GlState.disableTexture();
               buffer.begin(7, VertexFormat.POSITION_COLOR);
               buffer.pos((double)left, (double)top, 0.0).color(128, 128, 128, 255).endVertex();
               buffer.pos((double)left, (double)(top + barHeight), 0.0).color(128, 128, 128, 255).endVertex();
               buffer.pos((double)(left + barWidth), (double)(top + barHeight), 0.0).color(128, 128, 128, 255).endVertex();
               buffer.pos((double)(left + barWidth), (double)top, 0.0).color(128, 128, 128, 255).endVertex();
               buffer.pos((double)left, (double)top, 0.0).color(128, 255, 128, 255).endVertex();
               buffer.pos((double)left, (double)(top + barHeight), 0.0).color(128, 255, 128, 255).endVertex();
               buffer.pos((double)(left + n), (double)(top + barHeight), 0.0).color(128, 255, 128, 255).endVertex();
               buffer.pos((double)(left + n), (double)top, 0.0).color(128, 255, 128, 255).endVertex();
               tessellator.draw();
               GlState.enableTexture();
            }
            GlState.enableBlend();
            GlState.blendFuncSeparate(770, 771, 1, 0);
            // Both lines are drawn in white (0xFFFFFF) and centred by measured width. The upper
            // text sits at height/2 - 20 and the main text at height/2 + 4.
            this.owner.font.drawWithShadow(this.secondText, (float)((width - this.owner.font.getWidth(this.secondText)) / 2), (float)(height / 2 - 4 - 16), 16777215);
            this.owner.font.drawWithShadow(this.text, (float)((width - this.owner.font.getWidth(this.text)) / 2), (float)(height / 2 - 4 + 8), 16777215);
            this.painter.resetState();
            final boolean framebuffer = GlHelper.framebufferSupported();
            if (HudPanel.disabled) {
               throw null;
            }
            if (framebuffer) {
               // The framebuffer is drawn at full pixel size, the scaled width and height times
               // the scale factor.
               this.painter.draw(width * scale, height * scale);
               if (HudPanel.disabled) {
                  throw null;
               }
            }
            // Once the frame is shown, Thread.yield gives other threads a turn between redraws.
            this.owner.updateDisplay();
            try {
               Thread.yield();
            }
            catch (Exception ex) {
               return;
            }
            if (HudPanel.disabled) {
               throw null;
            }
            return;
         }
      }
      if (!running) {
         throw new ShutdownError();
      }
   }
   
   private static final strictfp Exception passThrough(final Exception ex) {
      return ex;
   }
   
   /**
    * Main label, set by setLabel and drawn below the centre.
    */
   private transient String text;
   private static transient long key = Bootstrap2.combine(0x30c070c205bef284L ^ 0x67433e918b81408L, 0x93a88ed7ab9ec5e7L ^ 0x173d6843e12d06c9L, MethodHandles.lookup().lookupClass()).update(0x6657e109c53a5143L ^ 0x665752718827d949L);
   public static transient boolean disabled;
   /**
    * Title text, set by showTitle and resetProgress and drawn above the centre.
    */
   private transient String secondText;
   private transient GameClient owner;
   /**
    * Scaled size captured at construction. Only updateText's framebuffer branch reads it, while
    * setProgress builds a fresh one for each redraw.
    */
   private transient ScaledSize metrics;
   private transient Framebuffer painter;
   /**
    * Time of the last redraw, which the 100 ms throttle compares against. Zero forces the next
    * setProgress to draw.
    */
   private transient long lastTime;
   /**
    * Set by showTitle and cleared by resetProgress. After shutdown it decides between a quiet
    * return and ShutdownError.
    */
   private transient boolean paused;
}
