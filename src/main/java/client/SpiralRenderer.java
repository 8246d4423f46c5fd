/*
 * Draws a burst of coloured triangular rays for a DragonEntity while its ticks counter is
 * positive. progress is (ticks + partialTicks) / 200, and both the ray count and the fade come
 * from it. A Random with a constant seed replays the same sequence every frame, so each ray keeps
 * its direction and size from frame to frame while the last rotation turns with progress. GL state
 * and the matrix are pushed before drawing and popped after the loop. The LivingEntity overload
 * casts and delegates here.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import render.GlState;
import render.BufferBuilder;
import game.LivingEntity;
import __.DragonEntity;
import render.Tessellator;
import render.VertexFormat;

public final class SpiralRenderer implements EntityLayer {
   public static transient boolean guard;
   private static transient long seed = Bootstrap2.combine(
         0x5EF3A66B8E7AA966L ^ 0x39266FA81918C8EDL,
         0x1192A588682C3F85L ^ 0xC9F98749655C8322L,
         MethodHandles.lookup().lookupClass())
         .update(0x8BBBEEC4EE6B86F0L ^ 0x8BBB90155F47FA11L);

   public strictfp void render(
      DragonEntity entity,
      float swing,
      float swingAmount,
      float partialTicks,
      float age,
      float yaw,
      float pitch,
      float scale
   ) {
      long key = seed ^ (0x896E0D1092FEED65L ^ 0x896E008B6541BE53L);
      String[] strings = FlowState.current();
      if (entity.ticks > 0) {
         Tessellator drawer = Tessellator.getInstance();
         BufferBuilder builder = drawer.getBuffer();
         GlState.pushState();
         // At ticks 100 and partialTicks 0.5, progress is 100.5 / 200 = 0.5025.
         float progress = (entity.ticks + partialTicks) / 200.0F;
         float fade = 0.0F;

         // The rays fade out over the last fifth of the animation.
         faded: {
            float numerator;
            float denominator;
            scaled: {
               try {
                  numerator = progress;
                  denominator = 0.8F;
                  // When FlowState.current() is not null, fade becomes progress / 0.8 without the
                  // threshold test.
                  if (strings != null) {
                     break scaled;
                  }

                  // Up to progress 0.8, fade stays 0 and the rays are fully opaque at the centre.
                  if (!(numerator > denominator)) {
                     break faded;
                  }
               } catch (FlowException e) {
                  try {
                     throw unwrap(e);
                  } catch (FlowException rethrown) {
                     throw unwrap(rethrown);
                  }
               }

               if (guard) {
                  throw null;
               }

               // At progress 0.9, fade is (0.9 - 0.8) / 0.2 = 0.5, and it reaches 1 at progress 1.
               numerator = progress - 0.8F;
               denominator = 0.2F;
               if (guard) {
                  throw null;
               }
            }

            fade = numerator / denominator;
         }

         // A constant seed gives the same random numbers each frame, so the rays do not jump
         // around; any extra or removed nextFloat call shifts every later ray.
         Random random = new Random(0xF988EBA6741CB27BL ^ 0xF988EBA6741CB3CBL);
         GlState.pushMatrix();
         GlState.setShadeModel((int)(1985166661L ^ 1985159236L));
         GlState.enableCullFace();
         GlState.blendFunc((int)(-1892198113L ^ -1892197859L), (int)(1252880002L ^ 1252880003L));
         GlState.enableBlend();
         GlState.disableDepthTest();
         GlState.setDepthMask((int)(-655152659L ^ -655152659L) != 0);
         GlState.disableLighting();
         // Moves the origin from which all rays start before the per-ray rotations.
         GlState.translate(0.0F, -1.0F, -2.0F);
         int ray = (int)(508326349L ^ 508326349L);
         boolean checkBound;

         try {
            checkBound = strings == null;
         } catch (FlowException e) {
            throw unwrap(e);
         }

         while (true) {
            if (checkBound) {
               // The number of rays grows with the progress of the animation.
               if (ray < (progress + progress * progress) / 2.0F * 60.0F) {
                  checkBound = false;
                  continue;
               }

               // Reached once the last ray is drawn; undoes the matrix push and resets depth mask,
               // shading, colour and texture state before popState.
               GlState.popMatrix();
               GlState.setDepthMask((int)(-1000095051L ^ -1000095052L) != 0);
               GlState.enableAlphaTest();
               GlState.disableAlphaTest();
               GlState.setShadeModel((int)(951564282L ^ 951560954L));
               GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GlState.enableTexture2D();
               GlState.disableTexture2D();
               if (strings == null) {
                  GlState.popState();
                  return;
               }
            } else {
               try {
                  // Five random rotations orient each ray; the sixth adds progress * 90 degrees,
                  // so the whole burst turns a quarter turn over the animation.
                  GlState.rotate(random.nextFloat() * 360.0F, 1.0F, 0.0F, 0.0F);
                  GlState.rotate(random.nextFloat() * 360.0F, 0.0F, 1.0F, 0.0F);
                  GlState.rotate(random.nextFloat() * 360.0F, 0.0F, 0.0F, 1.0F);
                  GlState.rotate(random.nextFloat() * 360.0F, 1.0F, 0.0F, 0.0F);
                  GlState.rotate(random.nextFloat() * 360.0F, 0.0F, 1.0F, 0.0F);
                  GlState.rotate(random.nextFloat() * 360.0F + progress * 90.0F, 0.0F, 0.0F, 1.0F);
               } catch (FlowException e) {
                  throw unwrap(e);
               }

               if (guard) {
                  throw null;
               }
            }

            // Length runs from 5 to 25 and grows by up to 10 as fade rises; width runs from 1 to 3
            // plus up to 2.
            float length = random.nextFloat() * 20.0F + 5.0F + fade * 10.0F;
            float width = random.nextFloat() * 2.0F + 1.0F + fade * 2.0F;
            builder.begin((int)(1509648599L ^ 1509648593L), VertexFormat.TRIANGLES);
            // The centre vertex's alpha is 255 * (1 - fade), so at fade 0.5 it is 127 and at fade
            // 1 it is 0.
            builder.pos(0.0, 0.0, 0.0)
               .color(
                  (int)(1741100871L ^ 1741100984L),
                  (int)(-1354314706L ^ -1354314543L),
                  (int)(-398601278L ^ -398601411L),
                  (int)(255.0F * (1.0F - fade))
               )
               .endVertex();
            // The outer vertices sit at height length on a circle of radius width, at (-0.866,
            // -0.5), (0.866, -0.5) and (0, 1), which are 120 degrees apart; the last vertex
            // repeats the first outer one to close the ring.
            builder.pos(-0.866 * width, length, -0.5F * width)
               .color((int)(327521250L ^ 327521053L), (int)(1727347170L ^ 1727347170L), (int)(-1189460315L ^ -1189460390L), (int)(-395570055L ^ -395570055L))
               .endVertex();
            builder.pos(0.866 * width, length, -0.5F * width)
               .color((int)(-2061790744L ^ -2061790953L), (int)(449669686L ^ 449669686L), (int)(-1005030647L ^ -1005030410L), (int)(153639908L ^ 153639908L))
               .endVertex();
            builder.pos(0.0, length, 1.0F * width)
               .color((int)(744843292L ^ 744843491L), (int)(-1400826908L ^ -1400826908L), (int)(-509021829L ^ -509021820L), (int)(922497797L ^ 922497797L))
               .endVertex();
            builder.pos(-0.866 * width, length, -0.5F * width)
               .color((int)(2114660688L ^ 2114660783L), (int)(-310464330L ^ -310464330L), (int)(-105078245L ^ -105078044L), (int)(1999776624L ^ 1999776624L))
               .endVertex();
            // Each ray is drawn on its own, so begin is called again for the next one.
            drawer.draw();
            ++ray;
            checkBound = true;
         }
      }
   }

   private static final strictfp FlowException unwrap(final FlowException e) {
      return e;
   }

   @Override
   public strictfp void render(
      LivingEntity entity, float swing, float swingAmount, float partialTicks, float age, float yaw, float pitch, float scale
   ) {
      // Any entity that is not a DragonEntity throws ClassCastException here.
      this.render((DragonEntity)entity, swing, swingAmount, partialTicks, age, yaw, pitch, scale);
   }

   @Override
   public strictfp boolean isDirty() {
      return (int)(-713008712L ^ -713008712L) != 0;
   }
}
