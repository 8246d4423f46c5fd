/*
 * Renders a fishing hook as a camera-facing textured quad, then draws its line as a 17-point black
 * curve from the hook to an anchor near the angler. The texture location is built once at class
 * load from bytes decrypted with a DES key derived from cipherKey, and getEntityTexture returns
 * that same location for every entity. render(Entity) casts to FishingHook and forwards. The typed
 * render interpolates every position by partialTicks, chooses the anchor by camera mode and ends
 * by calling the superclass render.
 */
package __;

import render.ModelPart;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.Tessellator;
import render.BufferBuilder;
import game.Player;
import client.GameClient;
import client.ShadowRenderer;
import client.TextureLocation;
import game.FishingHook;
import options.Settings;
import render.GlState;
import render.VertexFormat;

public final class ModelRenderer extends ShadowRenderer {
   private static transient long
      cipherKey =
      Bootstrap2.combine(
            0x5c7a273d3d336b81L ^ 0xec2925a49f07bb8aL,
            0x1a84b6ce774c4ad9L ^ 0xf101f01aed3d7a61L,
            MethodHandles.lookup().lookupClass())
         .update(0xf72476cc50643aa1L ^ 0xf7245b3befd4b2ecL);
   public static transient boolean killSwitch;
   private static transient TextureLocation cachedHolder;

   static {
      try {
         long key = cipherKey ^ (0xbfd97e9630eb7298L ^ 0xbfd93d78fa294003L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The derived long becomes an 8-byte DES key, most significant byte first: byte 0 holds
         // bits 63 to 56.
         byte[] keyBytes = new byte[8 ^ 0];
         keyBytes[0 ^ 0] = (byte) (key >>> 56);
         int i = 1 ^ 0;

         // i runs from 1 to 7, since 9^1 is 8. Because 3^11 is 8, byte i is the long shifted left
         // by 8·i and then right by 56.
         for (; i < (9 ^ 1); i++) {
            keyBytes[i] = (byte) (key << i * (3 ^ 11) >>> 56);
            if (killSwitch) {
               throw null;
            }
         }

         cipher.init(
            Cipher.DECRYPT_MODE,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8 ^ 0]));
         if (killSwitch) {
            throw null;
         } else {
            // The decrypted bytes go through decodeString and are interned before becoming the
            // shared texture location.
            String value = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (killSwitch) {
               throw null;
            } else {
               if (killSwitch) {
                  throw null;
               } else {
                  cachedHolder = new TextureLocation(value);
               }
            }
         }
      } catch (Throwable throwable) {
         // Any failure in key setup or decryption makes class initialisation fail with the
         // original throwable, passed through rethrow so checked exceptions need no declaration.
         throw rethrow(throwable);
      }
   }

   private static strictfp FlowException wrap(FlowException exception) {
      return exception;
   }

   @Override
   protected strictfp TextureLocation getEntityTexture(Entity renderable) {
      return holderFor((Entity)renderable);
   }

   /**
    * Ignores the entity: every hook shares the single location built in the static block.
    */
   protected strictfp TextureLocation holderFor(Entity entity) {
      return cachedHolder;
   }

   // Decodes a UTF-8 style byte sequence into a string.
   private static strictfp String decodeString(byte[] bytes) {
      // The output array is as long as the input, since each byte yields at most one char; count
      // tracks how many chars were filled.
      int count = 0;
      char[] temp = new char[bytes.length];
      int index = 0;

      while (index < temp.length) {
         int b = 0xFF & bytes[index];
         // Bytes below 0xC0, including continuation bytes met on their own, are copied as single
         // chars.
         if (b < 0xC0) {
            temp[count++] = (char) b;
            if (killSwitch) {
               throw null;
            }
         } else if (b < 0xE0) {
            // Two-byte form: the low five bits of the lead, then the low six bits of the next
            // byte. C3 A9 gives 0x03<<6 | 0x29 = 0xE9.
            char char0 = (char) (b & 0x1F);
            index++;
            char pointer = (char) (char0 << 6 | (char) (0x3F & bytes[index]));
            temp[count++] = pointer;
            if (killSwitch) {
               throw null;
            }
         } else if (index < bytes.length - 2) {
            // The three-byte form uses the lead's low four bits and two continuation bytes. It is
            // taken only when two bytes remain after the lead; otherwise the lead is dropped.
            char char0 = (char) (b & 0xF);
            index++;
            char0 = (char) (char0 << 6 | (char) (0x3F & bytes[index]));
            index++;
            char0 = (char) (char0 << 6 | (char) (0x3F & bytes[index]));
            temp[count++] = char0;
         }

         // Moves past the last byte that the chosen branch consumed.
         index++;
         if (killSwitch) {
            throw null;
         }
      }

      return new String(temp, 0, count);
   }

   public strictfp void render(FishingHook entity, double x, double y, double z, float yaw, float partialTicks) {
      long k = cipherKey ^ (0x7b22e2ca58e1d0aaL ^ 0x7b22ab9c364bb70bL);
      GlState.push();
      GlState.translate((float)x, (float)y, (float)z);
      GlState.enableRescaleNormal();
      // The hook sprite is drawn at half size around the render position, inside the pushed
      // matrix.
      GlState.scale(0.5F, 0.5F, 0.5F);
      bindEntityTexture(entity);
      Tessellator tessellator = Tessellator.getInstance();
      BufferBuilder buffer = tessellator.getBuffer();
      int numberangles = 1;
      int modelType = 2 ^ 0;
      float minU = 0.0625F;
      float maxU = 0.125F;
      float minV = 0.125F;
      float maxV = 0.1875F;
      float halfwidth = 1.0F;
      float halfheight = 0.5F;
      float halfDepth = 0.5F;
      // Turning by 180 minus the view yaw, then by the negative pitch, keeps the quad facing the
      // camera.
      GlState.rotate(180.0F - renderContext.yaw, 0.0F, 1.0F, 0.0F);
      GlState.rotate(-renderContext.pitch, 1.0F, 0.0F, 0.0F);
      // Mode 7 is a quad. Its four corners sample u from 0.0625 to 0.125 and v from 0.125 to
      // 0.1875 of the bound texture, all with an upward normal.
      buffer.begin(7, VertexFormat.POSITION_TEX_NORMAL);
      buffer.vertex(-0.5, -0.5, 0.0).texture(0.0625, 0.1875).normal(0.0F, 1.0F, 0.0F).draw();
      buffer.vertex(0.5, -0.5, 0.0).texture(0.125, 0.1875).normal(0.0F, 1.0F, 0.0F).draw();
      buffer.vertex(0.5, 0.5, 0.0).texture(0.125, 0.125).normal(0.0F, 1.0F, 0.0F).draw();
      buffer.vertex(-0.5, 0.5, 0.0).texture(0.0625, 0.125).normal(0.0F, 1.0F, 0.0F).draw();
      tessellator.finishDrawing();
      GlState.disableRescaleNormal();
      String[] strings = FlowState.current();
      GlState.popMatrix();
      Player angler = entity.target;
      // With no flow state, a hook without an angler gets only the sprite and no line.
      if (strings == null) {
         if (angler == null) {
            return;
         }

         if (killSwitch) {
            throw null;
         }
      }

      // Arm-swing wobble: sin(sqrt(p)·π) is 0 at p 0 and p 1. It peaks at 1 when p is 0.25, since
      // sqrt(0.25) is 0.5.
      float offset = MathUtil.sin(MathUtil.sqrt(angler.getSwingProgress(partialTicks)) * (float) Math.PI);
      // First-person rod tip: a fixed offset turned by the angler's interpolated pitch and yaw,
      // converted from degrees to radians, then nudged by the swing wobble.
      Vec3 nearOffset = new Vec3(-0.36, 0.03, 0.35)
         .rotatePitch(-(entity.target.prevRotationPitch + (entity.target.rotationPitch - entity.target.prevRotationPitch) * partialTicks) * (float) Math.PI / 180.0F)
         .rotateYaw(-(entity.target.prevRotationYaw + (entity.target.rotationYaw - entity.target.prevRotationYaw) * partialTicks) * (float) Math.PI / 180.0F)
         .rotateYaw(offset * 0.5F)
         .rotatePitch(-offset * 0.7F);
      // Positions interpolate between the previous and current tick: prev 10, current 12 and
      // partialTicks 0.25 give 10.5.
      double entityX = entity.target.prevPosX + (entity.target.posX - entity.target.prevPosX) * partialTicks + nearOffset.x;
      double entityY = entity.target.prevPosY + (entity.target.posY - entity.target.prevPosY) * partialTicks + nearOffset.y;
      double entityZ = entity.target.prevPosZ + (entity.target.posZ - entity.target.prevPosZ) * partialTicks + nearOffset.z;
      // In first person, the eye height is added later through dy rather than here.
      double entityOffset = entity.target.getEyeHeight();

      boolean thirdPerson = false;
      Settings options = renderContext.facing;
      // The camera view setting decides first. Otherwise, with no flow state, any angler other
      // than the local player is also drawn from outside.
      if (strings != null || options != null) {
         if (strings == null && killSwitch) {
            throw null;
         }

         thirdPerson = options.thirdPersonView > 0;
      }

      if (!thirdPerson && strings == null) {
         if (killSwitch) {
            throw null;
         }

         thirdPerson = entity.target != GameClient.getInstance().player;
         if (thirdPerson && killSwitch) {
            throw null;
         }
      }

      if (thirdPerson) {
         // The third-person anchor sits beside the body: 0.35 and 0.8 along axes rotated by the
         // interpolated body yaw in radians, and 0.45 below eye height.
         float bodyYaw = (entity.target.prevRenderYawOffset + (entity.target.renderYawOffset - entity.target.prevRenderYawOffset) * partialTicks) * (float) Math.PI / 180.0F;
         double dsin = MathUtil.sin(bodyYaw);
         double dcos = MathUtil.cos(bodyYaw);
         double liftx = 0.35;
         double toright = 0.8;
         entityX = entity.target.prevPosX + (entity.target.posX - entity.target.prevPosX) * partialTicks - dcos * 0.35 - dsin * 0.8;
         entityY = entity.target.prevPosY + entityOffset + (entity.target.posY - entity.target.prevPosY) * partialTicks - 0.45;
         double targetZ = entity.target.prevPosZ + (entity.target.posZ - entity.target.prevPosZ) * partialTicks - dsin * 0.35 + dcos * 0.8;
         double sneak = targetZ;
         if (strings == null) {
            entityZ = targetZ;
            // entityY already includes the eye height here, so entityOffset becomes only a sneak
            // drop of 0.1875, or zero.
            if (entity.target.isSneaking()) {
               sneak = -0.1875;
               if (killSwitch) {
                  throw null;
               }
            } else {
               sneak = 0.0;
            }
         } else if (killSwitch) {
            throw null;
         }

         entityOffset = sneak;
      }

      // The 0.25 lift is subtracted into dy and added back for each vertex. The line starts 0.25
      // above the hook's position and still ends exactly at the anchor.
      double horizLength = entity.prevX + (entity.posX - entity.prevX) * partialTicks;
      double vertLength = entity.prevY + (entity.posY - entity.prevY) * partialTicks + 0.25;
      double targetHorizLength = entity.prevZ + (entity.posZ - entity.prevZ) * partialTicks;
      double dx = (float)(entityX - horizLength);
      double dy = (float)(entityY - vertLength) + entityOffset;
      double dz = (float)(entityZ - targetHorizLength);
      GlState.disableTexture2D();
      GlState.disableLighting();
      // Mode 3 is a line strip, drawn untextured and unlit in opaque black.
      buffer.begin(3, VertexFormat.POSITION_COLOR);
      int segments = 16;
      int step = 0;
      boolean checkEnd = strings == null;

      // Each pass either emits a vertex or checks the end. Steps 0 to 16 therefore give 17
      // vertices before drawing finishes.
      while (true) {
         if (checkEnd) {
            if (step > 16) {
               tessellator.finishDrawing();
               GlState.enableLighting();
               GlState.enableTexture2D();
               // The superclass render runs last, after the texture and lighting turned off for
               // the line are restored.
               super.render(entity, x, y, z, yaw, partialTicks);
               break;
            }

            checkEnd = false;
         } else {
            float progress = step / 16.0F;
            // Height follows (p + p²)/2 of dy, so the line sags: at p 0.5 it covers 0.375 of dy
            // rather than 0.5, and it reaches all of dy at p 1.
            buffer.vertex(x + dx * progress, y + dy * (progress + progress * progress) * 0.5 + 0.25, z + dz * progress)
               .color(0, 0, 0, 255)
               .draw();
            step++;
            checkEnd = true;
         }
      }
   }

   @Override
   public strictfp void render(Entity renderable, double x, double y, double z, float yaw, float partialTicks) {
      // Entities of any other type fail the cast with a ClassCastException.
      this.render((FishingHook)renderable, x, y, z, yaw, partialTicks);
   }

   public ModelRenderer(EntityRenderDispatcher dispatcher) {
      super(dispatcher);
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The cast to T is unchecked and erased, so the original throwable propagates as it is. The
      // RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) t;
   }
}
