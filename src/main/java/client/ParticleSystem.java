/*
 * Draws a drifting particle field: each particle is a filled circle that grows in, sways sideways
 * on a sine curve and falls faster over time, and is joined to the cursor by a line when near it.
 * render drives each frame: it tops up the shared particle list, works out every position from the
 * particle's own time value, draws through drawLine and drawScaledCircle, and removes off-screen
 * particles only after the loop. drawLine wraps its drawing in setupLineState and restoreState,
 * and setColor and drawCircle unpack packed ARGB ints into float channels for GL.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lwjgl.opengl.GL11;
import render.GlState;
import core.Particle;
import org.lwjgl.input.Mouse;

public final class ParticleSystem {
   public static transient boolean guard = false;
   private static transient long key = Bootstrap2.combine(0x33aa296c7a9871d6L ^ 0x58586ef368c580e1L, 0x1c560bed0500bb7L ^ 0xe4a1a32b8953691eL, MethodHandles.lookup().lookupClass()).update(0xb81dc52dc9c520c1L ^ 0xb81dbaf199fa9ff8L);
   transient String[] stringTable = FlowState.current();
   public transient float lastMouseX;
   public transient float lastMouseY;
   /**
    * Copy-on-write, so the iterator in render walks a snapshot and the adds and removeAll in the
    * same call do not break it.
    */
   public transient CopyOnWriteArrayList particles = Lists.newCopyOnWriteArrayList();

   // Tops up the particles for the screen size, moves and draws them, and links the ones near the cursor to it with a line.
   public strictfp void render(final float mouseX, final float mouseY) {
      long localKey = key ^ (0xea32de50a98dcd5bL ^ 0xea32f54b69374969L);
      GlState.pushMatrix();
      GlState.enableBlend();
      String[] particleCountString = FlowState.current();
      GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      ScaledResolution res = new ScaledResolution(GameClient.getRoot());
      String[] names = particleCountString;
      float offsetX = 0.0F;
      float offsetY = 0.0F;

      if (names != null) {
         if (guard) {
            throw null;
         }

         // with a name table present the list only keeps growing
         while (true) {
            this.particles.add(new Particle(res, new Random().nextFloat() + 1.0F, new Random().nextFloat() * 5.0F + 5.0F));
         }
      }

      // The target count follows the scaled height: a height of 480 gives 480 / 19.2 = 25, so the
      // loop adds particles until there are 25.
      while (this.particles.size() < res.getHeight() / 19.2F) {
         if (guard) {
            throw null;
         }

         this.particles.add(new Particle(res, new Random().nextFloat() + 1.0F, new Random().nextFloat() * 5.0F + 5.0F));
      }

      // Dead particles are gathered here and removed in one removeAll after the loop, not while
      // iterating.
      List killList = Lists.newArrayList();
      int maxSize = 52;
      int color = 0xFFEEB9FA;
      int lineRange = 100;
      Iterator iterator = this.particles.iterator();

      while (iterator.hasNext()) {
         Particle particle = (Particle) iterator.next();
         // Sways up to 50 units either side of the particle's base x; at t = π, sin(π / 2) = 1
         // gives x + 50. The offset terms are zero here, so they add nothing.
         double drawX = particle.x + Math.sin(particle.t / 2.0F) * 50.0 + -offsetX / 5.0F;
         // Vertical position is t² · speed / 10, so the fall speeds up: t = 2 and speed 5 give 2 ·
         // 5 · 2 / 10 = 2.
         double drawY = particle.t * particle.speed * particle.t / 10.0F + -offsetY / 5.0F;
         if (drawY < res.getWidth()) {
            if (guard) {
               throw null;
            }

            // grow towards the maximum size
            if (particle.size < maxSize) {
               // Grows 2 per frame, so a particle starting at size 0 reaches the full 52 after 26
               // frames.
               particle.size += 2.0F;
            }

            // Clamps any overshoot, for example when size starts between 51 and 52.
            if (particle.size > maxSize) {
               particle.size = maxSize;
            }

            new Color(255, 255, 255, (int) particle.size);
            float lineWidth = 1.0F;
            // The green channel fades from 0.5 at drawY 0 to 0 at drawY equal to the width.
            int lineColor = (new Color(1.0F, (1.0F - (float) (drawY / res.getWidth())) / 2.0F, 1.0F, 1.0F)).getRGB();
            // Euclidean distance from the cursor: a particle 60 across and 80 down is exactly 100
            // away, so no line is drawn at that distance.
            if (Math.sqrt(Math.pow(mouseX - drawX, 2.0) + Math.pow(mouseY - drawY, 2.0)) < lineRange) {
               drawLine(drawX, drawY, mouseX, mouseY, lineWidth, lineColor);
            }

            GlState.pushMatrix();
            // Radius is scale times the growth fraction, so the circle reaches full scale only
            // once size hits 52.
            drawScaledCircle(drawX, drawY, particle.scale * (particle.size / maxSize), color, color);
            GlState.popMatrix();
         }

         // Time advances every frame, whether or not the particle was drawn.
         particle.t = (float) (particle.t + 0.05);
         if (guard) {
            throw null;
         }

         // drop particles that have left the screen
         if (drawY > res.getHeight() || drawY < 0.0 || drawX > res.getWidth() || drawX < 0.0) {
            killList.add(particle);
         }
      }

      this.particles.removeAll(killList);
      GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      GlState.popMatrix();
      GlState.enableBlend();
      // Stores the raw Mouse position, not the mouseX and mouseY passed in.
      this.lastMouseX = Mouse.getX();
      this.lastMouseY = Mouse.getY();
   }

   /**
    * Texture is off while the polygon is drawn, so it fills with the plain colour, and texturing
    * is turned back on afterwards.
    */
   public strictfp void drawScaledCircle(double x, double y, float radius, int particleColor, int centralColor) {
      GL11.glDisable(GL11.GL_TEXTURE_2D);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      GL11.glEnable(GL11.GL_LINE_SMOOTH);
      GL11.glPushMatrix();
      // Shrinks the matrix by 10 while coordinates and radius are multiplied by 10 below, so the
      // circle lands at the same screen place and size.
      GL11.glScalef(0.1F, 0.1F, 0.1F);
      x *= 10.0;
      y *= 10.0;
      radius *= 10.0F;
      drawCircle(x, y, radius, centralColor);
      GL11.glScalef(10.0F, 10.0F, 10.0F);
      // The popMatrix restores the matrix from before the push, undoing both scale calls.
      GL11.glPopMatrix();
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glDisable(GL11.GL_LINE_SMOOTH);
   }

   public static final strictfp void restoreState() {
      GL11.glDisable(GL11.GL_BLEND);
      GL11.glEnable(GL11.GL_CULL_FACE);
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glDisable(GL11.GL_LINE_SMOOTH);
      GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      GlState.shadeModel(GL11.GL_FLAT);
      GlState.disableBlend();
      GlState.enableTexture();
   }

   /**
    * Each channel is one byte scaled to 0–1: for 0xFFEEB9FA, alpha is 255 / 255 = 1 and red is
    * 0xEE / 255 ≈ 0.93.
    */
   public static final strictfp void setColor(int color) {
      long localKey = key ^ (0xb53e7d9143b52346L ^ 0xb53e75d62c9aa4daL);
      float a = (float) (color >> 24 & 255) / 255.0F;
      float r = (float) (color >> 16 & 255) / 255.0F;
      float g = (float) (color >> 8 & 255) / 255.0F;
      float b = (float) (color & 255) / 255.0F;
      float alpha;
      // a colour without alpha is drawn opaque
      if (a == 0.0F) {
         alpha = 1.0F;
         if (guard) {
            throw null;
         }
      } else {
         alpha = a;
      }

      GL11.glColor4f(r, g, b, alpha);
   }

   /**
    * Unlike setColor, an alpha byte of zero stays fully transparent here. One vertex is emitted
    * per degree from 0 to 360 inclusive (361 vertices), starting at (x, y + radius) because y uses
    * the cosine.
    */
   public static final strictfp void drawCircle(double x, double y, float radius, int color) {
      float alpha = (float) (color >> 24 & 255) / 255.0F;
      float red = (float) (color >> 16 & 255) / 255.0F;
      float green = (float) (color >> 8 & 255) / 255.0F;
      float blue = (float) (color & 255) / 255.0F;
      GL11.glColor4f(red, green, blue, alpha);
      GL11.glBegin(GL11.GL_POLYGON);
      int degree = 0;
      if (guard) {
         throw null;
      }

      while (true) {
         if (degree > 360) {
            GL11.glEnd();
            return;
         }

         double vertAngle = (double) degree * 3.141526 / 180.0;
         GL11.glVertex2d(x + Math.sin(vertAngle) * (double) radius, y + Math.cos(vertAngle) * (double) radius);
         ++degree;
      }
   }

   /**
    * Enables blending and smoothing, with texture and culling off, so lines draw as flat,
    * antialiased, alpha-blended colour.
    */
   public static final strictfp void setupLineState() {
      GL11.glEnable(GL11.GL_BLEND);
      GL11.glDisable(GL11.GL_CULL_FACE);
      GL11.glDisable(GL11.GL_TEXTURE_2D);
      GL11.glEnable(GL11.GL_LINE_SMOOTH);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      GL11.glLineWidth(1.0F);
   }

   public ParticleSystem() {
   }

   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * Afterwards restoreState sets fixed defaults (blend off, texture and culling on) rather than
    * restoring whatever state was active before.
    */
   public static final strictfp void drawLine(double startX, double startY, double endX, double endY, float lineWidth, int color) {
      setupLineState();
      setColor(color);
      GL11.glLineWidth(lineWidth);
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex2d(startX, startY);
      GL11.glVertex2d(endX, endY);
      GL11.glEnd();
      restoreState();
   }
}
