/*
 * Renders slimes. The texture location is decrypted once in the static initializer and returned
 * for every slime, and the shadow radius grows with slime size. Before rendering, the model is
 * scaled by size with an interpolated squish factor that shrinks width and depth while stretching
 * height, or the reverse. The overridden doRender, preRenderCallback and getEntityTexture cast
 * their argument to Slime and forward to the slime-specific methods.
 */
package worldgen;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.ModelBase;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import game.LivingEntity;
import __.Mob;
import __.Entity;
import game.Slime;
import __.Painter;

public final class SlimeRenderer extends ShapeRenderer {
   /**
    * Assigned once by the static initializer and shared by all instances.
    */
   private static transient TextureLocation texture;
   /**
    * When true, each guard check executes throw null, which raises a NullPointerException.
    */
   public static transient boolean guardFlag;

   static {
      try {
         // The texture location is stored DES-encrypted under a key derived at class load.
         long key = Bootstrap2.combine(
               0x48be66ac3e97cbcdL ^ 0xecf49dbe7101cc27L,
               0x5d5fc0b5ef0d0d2dL ^ 0x8d4439e3e5ca33e7L,
               MethodHandles.lookup().lookupClass()
            )
            .update(0x3304dce74dbd9245L ^ 0x3304d4d12927ac5fL)
            ^ (0x427a07add6dcacceL ^ 0x427a150fa1853016L);
         // DES in CBC mode with PKCS5 padding; the IV below is eight zero bytes.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are taken big-endian: byte i is the i-th most significant byte of key, so
         // 0x0102030405060708 yields bytes 1 through 8.
         keyBytes[0] = (byte)(int)(key >>> 56);
         int index = 1;
         while (index < 8) {
            keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
            index++;
            if (guardFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int marker = -1;
         if (guardFlag) {
            throw null;
         }

         // The decrypted bytes pass through decodeString and are interned before becoming the
         // texture location.
         String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guardFlag) {
            throw null;
         }

         if (guardFlag) {
            throw null;
         }

         texture = new TextureLocation(decoded);
      } catch (Throwable thrown) {
         // rethrow$ throws the caught Throwable unchanged. Because it escapes a static
         // initializer, the JVM reports a non-Error as ExceptionInInitializerError and the class
         // fails to initialize.
         throw rethrow$(thrown);
      }
   }

   public strictfp void renderSlime(
      Slime slime, double x, double y, double z, float yaw, float partialTicks
   ) {
      // The shadow radius scales linearly with size; size 4 gives 1.0.
      this.shadowSize = 0.25F * slime.getSize();
      super.doRender(slime, x, y, z, yaw, partialTicks);
   }

   protected strictfp void scaleSlime(Slime slime, float partialTicks) {
      float size = slime.getSize();
      // Interpolates squish between ticks and damps it by size. Example: size 2 and an
      // interpolated squish of 0.5 give 0.5 / 2 + 1 = 1.25, so the factor is 0.8 and the scale is
      // 1.6 on x and z and 2.5 on y. A squish of 0 gives a uniform scale of size.
      float squish = 1.0F / ((slime.prevSquish + (slime.squish - slime.prevSquish) * partialTicks) / (size * 0.5F + 1.0F) + 1.0F);
      GlState.scale(squish * size, 1.0F / squish * size, squish * size);
   }

   // Decodes UTF-8 style bytes; lead bytes below 192 map directly to a single char.
   private static final strictfp String decodeString(byte[] bytes) {
      int count = 0;
      int length;
      // The output never has more chars than there are input bytes, so the array is sized to the
      // byte count and cut to count at the end.
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while (index < length) {
         int lead;
         if ((lead = 255 & bytes[index]) < 192) {
            chars[count++] = (char)lead;
            if (guardFlag) {
               throw null;
            }
         } else if (lead < 224) {
            // Two-byte form combines the low 5 bits of the lead with the low 6 bits of the next
            // byte; for example, 0xC3 0xA9 gives 0xE9.
            char high = (char)((char)(lead & 31) << 6);
            index++;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = combined;
            if (guardFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char)((char)(lead & 15) << 12);
            index++;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            index++;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = combined;
         }

         index++;
         if (guardFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   @Override
   public strictfp void doRender(
      Mob entity, double x, double y, double z, float yaw, float partialTicks
   ) {
      // Casts to Slime, so this renderer expects only slimes.
      this.renderSlime((Slime)entity, x, y, z, yaw, partialTicks);
   }

   @Override
   protected strictfp void preRenderCallback(LivingEntity entity, float partialTicks) {
      this.scaleSlime((Slime)entity, partialTicks);
   }

   protected strictfp TextureLocation getSlimeTexture(Slime slime) {
      // Returns the same texture for every slime without reading the argument.
      return texture;
   }

   public SlimeRenderer(EntityRenderDispatcher dispatcher, ModelBase model, float shadow) {
      super(dispatcher, model, shadow);
      // Registers a Painter layer built around this renderer.
      this.addLayer(new Painter(this));
   }

   @Override
   protected strictfp TextureLocation getEntityTexture(Entity entity) {
      return this.getSlimeTexture((Slime)entity);
   }

   /**
    * The type parameter lets callers throw any Throwable without declaring it. The
    * RuntimeException return type only exists so call sites can write throw rethrow$(...).
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
