/*
 * Renders a mob through the inherited ShapeRenderer path and then draws a leash from it to its
 * holder as two crossed triangle strips that follow a sagging curve. doRender, shouldRender and
 * canRenderName cast the generic entity to Mob and forward to the Mob-typed methods, so any entity
 * passed in must be a Mob or a ClassCastException follows. Several steps consult
 * FlowState.current(): when it returns null the normal checks run, otherwise some early exits and
 * state changes are bypassed. The static initializer fills decodedLabel when the class loads.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import __.ModelBase;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.Mob;
import __.Util;
import game.HangingEntity;
import render.VertexFormat;
import render.GlHelper;

public abstract class LineRenderer extends ShapeRenderer {
   /**
    * Written once by the static initializer, as an interned string.
    */
   private static transient String decodedLabel;
   /**
    * Computed once at class load from Bootstrap2 with this class as the lookup class; methods XOR
    * it with a constant into a local key.
    */
   private static transient long key5 = Bootstrap2.combine(0xb209666b1530932L ^ 0x884dba1ab9bf904L,
         0x4f638785cfbc117eL ^ 0xf2d815f0469f7727L, MethodHandles.lookup().lookupClass())
         .update(0xd0e28b1aa25d33caL ^ 0xd0e2249d1b382de4L);
   /**
    * When true, each guarded point in this class executes throw null, which raises a
    * NullPointerException.
    */
   public static transient boolean disabled;

   /**
    * Returns its argument unchanged so a catch block can write throw rethrow2(e) and rethrow the
    * same FlowException.
    */
   private static strictfp FlowException rethrow2(FlowException exception) {
      return exception;
   }

   // Draws the leash from the mob to its holder as two strips of 25 segments.
   protected strictfp void renderLine(Mob entity, double x, double y, double z, float entityYaw, float partialTicks) {
      long key = key5 ^ (0x7c932c18f2da4568L ^ 0x7c9352ad2471f649L);
      // A null result selects the normal path through every labelled block below; a non-null
      // result skips several checks.
      String[] flags = FlowState.current();
      shaderCheck: {
         boolean skip;
         shadowCheck: {
            try {
               skip = Util.isShaders();
               if (flags != null) {
                  break shadowCheck;
               }

               if (!skip) {
                  break shaderCheck;
               }
            } catch (FlowException e) {
               throw rethrow2(e);
            }

            if (disabled) {
               throw null;
            }

            // Reached only when shaders are active and flags is null, so this field decides
            // whether the leash is skipped under shaders.
            skip = wellevia.client.trolmoment6947.trolmoment5768;
         }

         if (skip) {
            return;
         }
      }

      Entity holder = entity.getLeashHolder();
      holderCheck: {
         try {
            if (flags != null) {
               break holderCheck;
            }

            if (holder == null) {
               return;
            }
         } catch (FlowException e) {
            throw rethrow2(e);
         }

         if (disabled) {
            throw null;
         }

         // Lowers the start point by half of the height short of 1.6; a mob of height 0.9 gives y
         // -= 0.35.
         y -= (1.6D - entity.height) * 0.5D;
      }

      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      // Uses only half of partialTicks, so the holder's yaw and pitch move less smoothly between
      // ticks than its position; 0.01745329238474369 converts degrees to radians.
      double yawRadians = lerp((double)holder.prevRotationYaw, (double)holder.rotationYaw, (double)(partialTicks * 0.5F)) * 0.01745329238474369D;
      double pitchRadians = lerp((double)holder.prevRotationPitch, (double)holder.rotationPitch, (double)(partialTicks * 0.5F)) * 0.01745329238474369D;
      double yawCos = Math.cos(yawRadians);
      double yawSin = Math.sin(yawRadians);
      double pitchSin = Math.sin(pitchRadians);
      hangingCheck: {
         fixedDirection: {
            try {
               if (flags != null) {
                  break fixedDirection;
               }

               if (!(holder instanceof HangingEntity)) {
                  break hangingCheck;
               }
            } catch (FlowException e) {
               throw rethrow2(e);
            }

            if (disabled) {
               throw null;
            }

            // A hanging holder has no facing, so the sideways and forward offsets are cancelled
            // and the attach point sits straight above its position.
            yawCos = 0.0D;
            yawSin = 0.0D;
         }

         // Also set on the flags path, which lifts the attach point by 0.5 through the minus sign
         // in holderY.
         pitchSin = -1.0D;
      }

      double pitchCos = Math.cos(pitchRadians);
      // Moves the attach point 0.7 back along the holder's yaw and 0.5 sideways scaled by pitch,
      // roughly toward the holder's hand.
      double holderX = lerp(holder.prevPosX, holder.posX, partialTicks) - yawCos * 0.7D - yawSin * 0.5D * pitchCos;
      double holderY = lerp(holder.prevPosY + holder.getEyeHeight() * 0.7D, holder.posY + holder.getEyeHeight() * 0.7D, partialTicks) - pitchSin * 0.5D - 0.25D;
      double holderZ = lerp(holder.prevPosZ, holder.posZ, partialTicks) - yawSin * 0.7D + yawCos * 0.5D * pitchCos;
      // Adding pi/2 turns the body yaw sideways, so the leash leaves the mob 0.4 of its width off
      // centre.
      double bodyYaw = lerp((double)entity.prevBodyYaw, (double)entity.bodyYaw, (double)partialTicks) * 0.01745329238474369D + 1.5707963267948966D;
      double offsetX = Math.cos(bodyYaw) * entity.width * 0.4D;
      double offsetZ = Math.sin(bodyYaw) * entity.width * 0.4D;
      double entityX = lerp(entity.prevPosX, entity.posX, partialTicks) + offsetX;
      double entityY = lerp(entity.prevPosY, entity.posY, partialTicks);
      double entityZ = lerp(entity.prevPosZ, entity.posZ, partialTicks) + offsetZ;
      double startX = x + offsetX;
      double startZ = z + offsetZ;
      // The float casts round the deltas to single precision before they scale each segment.
      double deltaX = (double)((float)(holderX - entityX));
      double deltaY = (double)((float)(holderY - entityY));
      double deltaZ = (double)((float)(holderZ - entityZ));
      int shaderState;
      shaderSetup: {
         shaderBegin: {
            try {
               // Texture, lighting and culling are off while the strips are drawn; the end of the
               // method turns them back on, and the strips would show from one side only if
               // culling stayed on.
               GlState.disableTexture();
               GlState.disableLighting();
               GlState.disableCull();
               shaderState = Util.isShaders() ? 1 : 0;
               if (flags != null) {
                  break shaderSetup;
               }

               if (shaderState == 0) {
                  break shaderBegin;
               }
            } catch (FlowException e) {
               throw rethrow2(e);
            }

            if (disabled) {
               throw null;
            }

            // Called only when shaders are active and flags is null, and paired with
            // trolmoment1153 after the second strip.
            wellevia.client.trolmoment6947.trolmoment2371();
         }

         shaderState = 1;
      }

      int state = shaderState;
      double thickness = 0.025D;
      // Mode 5 is the OpenGL triangle strip, so each pair of vertices adds two triangles to the
      // ribbon.
      buffer.begin(5, VertexFormat.POSITION_COLOR);
      int segment = 0;
      // checkEnd alternates, so the end test runs before each segment; with flags null this yields
      // segments 0 to 24 and 50 vertices.
      boolean checkEnd = flags == null;

      while (true) {
         if (checkEnd) {
            if (segment > 24) {
               break;
            }

            checkEnd = false;
         } else {
            float red = 0.5F;
            float green = 0.4F;
            float blue = 0.3F;
            int step = segment % 2;
            if (flags == null) {
               if (step == 0) {
                  // Even segments are darkened to 0.35, 0.28, 0.21, giving alternating bands along
                  // the leash.
                  red *= 0.7F;
                  green *= 0.7F;
                  blue *= 0.7F;
               }

               step = segment;
            }

            // progress runs 0 to 1; at segment 12 it is 0.5, so the deltaY term is (0.25 + 0.5) *
            // 0.5 = 0.375 of deltaY rather than half, which bends the rope.
            float progress = step / 24.0F;
            // The (24 - segment) / 18 + 0.125 term adds about 1.458 at the mob end and 0.125 at
            // the holder end; the second vertex is offset 0.025 in X and Y, matching thickness.
            buffer.pos(startX + deltaX * progress + 0.0D, y + deltaY * (progress * progress + progress) * 0.5D + ((24.0F - segment) / 18.0F + 0.125F), startZ + deltaZ * progress).color(red, green, blue, 1.0F).endVertex();
            buffer.pos(startX + deltaX * progress + 0.025D, y + deltaY * (progress * progress + progress) * 0.5D + ((24.0F - segment) / 18.0F + 0.125F) + 0.025D, startZ + deltaZ * progress).color(red, green, blue, 1.0F).endVertex();
            ++segment;
            checkEnd = true;
         }
      }

      tessellator.draw();
      buffer.begin(5, VertexFormat.POSITION_COLOR);
      segment = 0;
      checkEnd = flags == null;

      while (true) {
         if (checkEnd) {
            if (segment > 24) {
               break;
            }

            checkEnd = false;
         } else {
            float red = 0.5F;
            float green = 0.4F;
            float blue = 0.3F;
            int step = segment % 2;
            if (flags == null) {
               if (step == 0) {
                  red *= 0.7F;
                  green *= 0.7F;
                  blue *= 0.7F;
               }

               step = segment;
            }

            float progress = step / 24.0F;
            // This strip offsets the pair in Y, then X and Z, so it crosses the first strip and
            // the leash keeps visible width from other viewing angles.
            buffer.pos(startX + deltaX * progress + 0.0D, y + deltaY * (progress * progress + progress) * 0.5D + ((24.0F - segment) / 18.0F + 0.125F) + 0.025D, startZ + deltaZ * progress).color(red, green, blue, 1.0F).endVertex();
            buffer.pos(startX + deltaX * progress + 0.025D, y + deltaY * (progress * progress + progress) * 0.5D + ((24.0F - segment) / 18.0F + 0.125F), startZ + deltaZ * progress + 0.025D).color(red, green, blue, 1.0F).endVertex();
            ++segment;
            checkEnd = true;
         }
      }

      restoreLighting: {
         endShaders: {
            try {
               // Flushes the second strip; the GL state restore below must come after both draws.
               tessellator.draw();
               if (flags != null) {
                  break restoreLighting;
               }

               if (!Util.isShaders()) {
                  break endShaders;
               }
            } catch (FlowException e) {
               throw rethrow2(e);
            }

            try {
               if (disabled) {
                  throw null;
               }

               wellevia.client.trolmoment6947.trolmoment1153();
            } catch (FlowException e) {
               throw rethrow2(e);
            }

            if (disabled) {
               throw null;
            }
         }

         // Skipped on the flags path, which leaves lighting and texture disabled; culling is
         // re-enabled either way.
         GlState.enableLighting();
         GlState.enableTexture();
      }

      GlState.enableCull();
   }

   public LineRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize) {
      super(renderManager, model, shadowSize);
   }

   /**
    * A name shows when the parent allows it and either the mob always shows its name or it has a
    * custom name and is renderContext.pointedEntity.
    */
   protected strictfp boolean canRenderMobName(Mob entity) {
      long key = key5 ^ (0x39e0cb1287bc12e0L ^ 0x39e0f7291f77ad04L);

      try {
         if (!super.canRenderName(entity)) {
            return false;
         }

         if (entity.alwaysShowsName()) {
            return true;
         }

         if (disabled) {
            throw null;
         }

         if (!entity.hasCustomName()) {
            return false;
         }

         if (disabled) {
            throw null;
         }

         if (entity != renderContext.pointedEntity) {
            return false;
         }

         if (disabled) {
            throw null;
         }
      } catch (FlowException e) {
         throw rethrow2(e);
      }

      return true;
   }

   @Override
   public strictfp void doRender(LivingEntity entity, double x, double y, double z, float entityYaw, float partialTicks) {
      // The cast throws ClassCastException for any entity that is not a Mob.
      this.doRenderMob((Mob)entity, x, y, z, entityYaw, partialTicks);
   }

   /**
    * Linear interpolation: delta 0 gives start, 1 gives end, 0.5 the midpoint.
    */
   private strictfp double lerp(double start, double end, double delta) {
      return start + (end - start) * delta;
   }

   public strictfp void setLightmap(Mob entity, float partialTicks) {
      // The brightness packs block light in the low 16 bits and sky light above; 15728880 splits
      // into 240 and 240.
      int brightness = entity.getBrightnessForRender(partialTicks);
      int blockLight = brightness % 65536;
      int skyLight = brightness / 65536;
      GlHelper.setLightmapCoords(GlHelper.lightmapUnit, (float)blockLight / 1.0F, (float)skyLight / 1.0F);
   }

   @Override
   protected strictfp boolean canRenderName(LivingEntity entity) {
      return this.canRenderMobName((Mob)entity);
   }

   public strictfp void doRenderMob(Mob entity, double x, double y, double z, float entityYaw, float partialTicks) {
      // The body is drawn first and the leash after it, using the same camera-relative position.
      super.doRender(entity, x, y, z, entityYaw, partialTicks);
      this.renderLine(entity, x, y, z, entityYaw, partialTicks);
   }

   public strictfp boolean shouldRenderMob(Mob entity, Frustum frustum, double x, double y, double z) {
      long key = key5 ^ (0x2f45d0cb627465ccL ^ 0x2f458bba4f2848e9L);

      try {
         // A mob outside the frustum is still rendered when its leash holder is visible, so the
         // leash does not vanish while one end is on screen.
         if (super.shouldRender(entity, frustum, x, y, z)) {
            return true;
         }
      } catch (FlowException e) {
         throw rethrow2(e);
      }

      try {
         if (!entity.isLeashed() || entity.getLeashHolder() == null) {
            return false;
         }
      } catch (FlowException e) {
         throw rethrow2(e);
      }

      if (disabled) {
         throw null;
      }

      return frustum.isVisible(entity.getLeashHolder().getBoundingBox());
   }

   @Override
   public strictfp boolean shouldRender(Entity entity, Frustum frustum, double x, double y, double z) {
      return this.shouldRenderMob((Mob)entity, frustum, x, y, z);
   }

   // Decodes the label with a position-dependent XOR key.
   static {
      // Each character is XORed with key ^ salt, where salt cycles through seven values by index %
      // 7.
      int key = 29;
      int mask = -1;
      if (disabled) {
         throw null;
      }

      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decode;
      if (length <= 1) {
         decode = true;
      } else {
         decode = false;
      }

      while (true) {
         if (decode) {
            int position = index;

            while (true) {
               char c = chars[position];
               int salt;
               switch (index % 7) {
               case 0:
                  salt = 23;
                  if (disabled) {
                     throw null;
                  }
                  break;
               case 1:
                  salt = 76;
                  if (disabled) {
                     throw null;
                  }
                  break;
               case 2:
                  salt = 52;
                  if (disabled) {
                     throw null;
                  }
                  break;
               case 3:
                  salt = 7;
                  if (disabled) {
                     throw null;
                  }
                  break;
               case 4:
                  salt = 97;
                  if (disabled) {
                     throw null;
                  }
                  break;
               case 5:
                  salt = 83;
                  if (disabled) {
                     throw null;
                  }
                  break;
               default:
                  salt = 103;
               }

               chars[position] = (char)(c ^ (key ^ salt));
               ++index;
               // key is nonzero, so the inner loop leaves after one character and the outer loop
               // moves on.
               if (key != 0) {
                  break;
               }

               position = key;
               if (disabled) {
                  throw null;
               }
            }

            decode = false;
            continue;
         }

         // Once every character has been processed the result is interned and stored in
         // decodedLabel.
         if (length <= index) {
            String label = new String(chars).intern();
            if (disabled) {
               throw null;
            }

            decodedLabel = label;
            if (disabled) {
               throw null;
            }
            break;
         }

         decode = true;
      }
   }
}
