/*
 * Renders a WitherSkull entity. At class load, a static block derives a DES key from cipherKey and
 * decrypts length-prefixed chunks of a data string into two texture locations; getTexture picks
 * one of them depending on source.isSpecial(). renderShadow draws a HeadModel inside a pushed
 * matrix, with blending on and lighting off, using a yaw that lerpAngle interpolates. It then
 * calls the superclass render. When the static disabled flag is true, the steps it guards throw a
 * NullPointerException through `throw null`.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import game.WitherSkull;

public final class ShadowEntityRenderer extends client.ShadowRenderer {
   /**
    * renderShadow draws this model for every entity, using the interpolated yaw and alpha.
    */
   private HeadModel shadowRenderer = new HeadModel();
   private static TextureLocation shadowTexture;
   /**
    * The static block and the enclosedKey locals in methods all derive their keys from this value.
    * It must be assigned before the static block runs, which Java guarantees because static
    * initializers run in textual order.
    */
   private static long cipherKey = Bootstrap2.combine(0x793d5df14705869fL ^ 0xc0b213e8a4115f66L,
         0xc66473e67dfd0d9dL ^ 0x56ed6ac8ac01234cL, MethodHandles.lookup().lookupClass())
         .update(0x42833b995cfd6500L ^ 0x4283a2c2c0908be4L);
   public static boolean disabled;
   private static TextureLocation defaultTexture;

   // Decrypts the string constants of this class
   static {
      try {
         // This 64-bit key is split into the eight DES key bytes below.
         long key = cipherKey ^ (0x70fcfd5aa8e3172dL ^ 0x70fc88b97a41eb86L);
         Cipher decryptor;
         Cipher cipher = (decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding"));
         int mode = 2031363033 ^ 2031363035;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[1820799294 ^ 1820799286];
         // The first key byte comes from a plain unsigned right shift of the key.
         keyBytes[1640412760 ^ 1640412760] = (byte)((int)(key >>> (1345056800 ^ 1345056792)));
         int keyIndex = -1808977962 ^ -1808977961;

         while (keyIndex < (773569042 ^ 773569050)) {
            // Each remaining byte is isolated by shifting the wanted byte of the key to the top
            // and then unsigned-shifting it down, which drops all other bytes.
            keyBytes[keyIndex] = (byte)((int)(key << keyIndex * (-1649772678 ^ -1649772686) >>> (377490989 ^ 377490965)));
            ++keyIndex;
            if (disabled) {
               throw null;
            }
         }

         // DESKeySpec takes the first eight bytes of keyBytes, and the cipher is initialised for
         // CBC with PKCS5 padding.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-1119580097 ^ -1119580105]));
         String[] decrypted = new String[-1798678009 ^ -1798678011];
         int count = -75363530 ^ -75363530;
         String data = "";
         int length = "".length();
         int chunkLength = -1085177890 ^ -1085177874;
         // offset starts one before the first chunk because the loop increments it before reading.
         int offset = 1140848616 ^ -1140848617;

         while (true) {
            ++offset;
            // ISO-8859-1 maps each char to exactly one byte, so the encrypted bytes come back
            // unchanged.
            String chunk = data.substring(offset, offset + chunkLength);
            int marker = 820357572 ^ -820357573;
            if (disabled) {
               throw null;
            }

            // The decrypted bytes are decoded by bytesToString and interned, so equal strings
            // share one instance.
            String value = bytesToString(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (disabled) {
               throw null;
            }

            decrypted[count++] = value;
            // After a chunk, the char at the new offset holds the next chunk's length. The
            // ++offset at the top of the loop then steps past that length char.
            if ((offset += chunkLength) >= length) {
               break;
            }

            chunkLength = data.charAt(offset);
            if (disabled) {
               throw null;
            }
         }

         String[] strings = decrypted;
         if (disabled) {
            throw null;
         }

         // getTexture returns one of these two locations, chosen by source.isSpecial().
         shadowTexture = new TextureLocation(strings[-2099623638 ^ -2099623638]);
         defaultTexture = new TextureLocation(strings[-2047798398 ^ -2047798397]);
      } catch (Throwable e) {
         // A failure here, checked or not, is rethrown unwrapped. Because it escapes a static
         // initializer, the JVM reports non-Error throwables as ExceptionInInitializerError and
         // the class cannot be used.
         throw sneakyThrow(e);
      }
   }

   /**
    * Returns shadowTexture when source.isSpecial() is true and defaultTexture otherwise.
    */
   protected TextureLocation getTexture(WitherSkull source) {
      long enclosedKey = cipherKey ^ (0x9c493a305a7cbf84L ^ 0x9c49780c71e0d58dL);
      TextureLocation texture;
      try {
         if (source.isSpecial()) {
            texture = shadowTexture;
            if (disabled) {
               throw null;
            }

            return texture;
         }
      } catch (FlowException e) {
         // The FlowException is rethrown unchanged.
         throw passThrough(e);
      }

      texture = defaultTexture;
      return texture;
   }

   @Override
   public void render(Entity entity, double x, double y, double z, float entityYaw, float partialTicks) {
      this.renderShadow((WitherSkull)entity, x, y, z, entityYaw, partialTicks);
   }

   public void renderShadow(WitherSkull source, double x, double y, double z, float entityYaw, float partialTicks) {
      // The push is paired with the popMatrix below, so the translate and scale stay local to this
      // draw.
      GlState.pushMatrix();
      GlState.enableBlend();
      float yaw = this.lerpAngle(source.prevYaw, source.yaw, partialTicks);
      // Alpha is linearly interpolated: with prevAlpha 0, alpha 10 and partialTicks 0.25 it gives
      // 2.5.
      float alpha = source.prevAlpha + (source.alpha - source.prevAlpha) * partialTicks;
      GlState.translate((float)x, (float)y, (float)z);
      float scale = 0.0625F;
      GlState.enableRescaleNormal();
      // The negative X and Y scale mirrors the model on both axes before it is drawn.
      GlState.scale(-1.0F, -1.0F, 1.0F);
      GlState.disableLighting();
      this.bindEntityTexture(source);
      this.shadowRenderer.render(source, 0.0F, 0.0F, 0.0F, yaw, alpha, scale);
      GlState.disableBlend();
      GlState.enableLighting();
      GlState.popMatrix();
      // The base render runs after popMatrix, so it does not see the translation, mirroring or
      // disabled lighting.
      super.render(source, x, y, z, entityYaw, partialTicks);
   }

   // Decodes modified UTF-8 bytes
   private static String bytesToString(byte[] bytes) {
      int charCount = -324909099 ^ -324909099;
      int length;
      // The output can never hold more chars than there are input bytes, so the array is sized to
      // the byte count and trimmed to charCount at the end.
      char[] chars = new char[length = bytes.length];
      int index = -1226536994 ^ -1226536994;

      while (index < length) {
         int current;
         // The lead byte is masked to an unsigned value, and its range selects a one-, two- or
         // three-byte form.
         if ((current = (2082247748 ^ 2082247867) & bytes[index]) < (903168613 ^ 903168677)) {
            chars[charCount++] = (char)current;
            if (disabled) {
               throw null;
            }
         } else if (current < (-1557732279 ^ -1557732183)) {
            // In the two-byte form, the lead byte's low bits become the high part and the next
            // byte's low bits are ORed in.
            char high = (char)((char)(current & (-1821779593 ^ -1821779608)) << (-2020103452 ^ -2020103454));
            ++index;
            char combined = (char)(high | (char)(bytes[index] & (-1039367289 ^ -1039367240)));
            chars[charCount++] = combined;
            if (disabled) {
               throw null;
            }
         } else if (index < length - (216287641 ^ 216287643)) {
            char high = (char)((char)(current & (1191141235 ^ 1191141244)) << (339280647 ^ 339280651));
            ++index;
            char middle = (char)(high | (char)(bytes[index] & (-1795628401 ^ -1795628368)) << (-1339615360 ^ -1339615354));
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & (-981753027 ^ -981753086)));
            chars[charCount++] = combined;
         }

         ++index;
         if (disabled) {
            throw null;
         }
      }

      return new String(chars, 1222640205 ^ 1222640205, charCount);
   }

   /**
    * When FlowState.current() returns null, the method starts in state 1. While delta < -180 it
    * adds 360; then the inner loop subtracts 360 while delta >= 180; finally it returns from +
    * progress * delta. For example, from 170, to -170 and progress 0.5 gives delta -340, which
    * becomes 20, and the result is 180.
    */
   private float lerpAngle(float from, float to, float progress) {
      long enclosedKey = cipherKey ^ (0x678b50556d9cfda5L ^ 0x678b014850e05217L);
      String[] strings = FlowState.current();
      float delta = to - from;
      String[] pool = strings;
      int state;
      if (pool != null) {
         state = 0;
      } else {
         state = 1;
      }

      // Wraps the difference into [-180, 180) before interpolating
      while (true) {
         if (state != 0) {
            if (!(delta < -180.0F)) {
               int innerState;
               try {
                  if (pool == null) {
                     innerState = 1;
                  } else {
                     innerState = 0;
                  }
               } catch (FlowException e) {
                  throw passThrough(e);
               }

               while (true) {
                  float next;
                  if (innerState != 0) {
                     if (delta >= 180.0F) {
                        innerState = 0;
                        continue;
                     }

                     next = from + progress * delta;
                     if (pool == null) {
                        return next;
                     }
                  } else {
                     next = delta - 360.0F;
                     if (disabled) {
                        throw null;
                     }
                  }

                  delta = next;
                  innerState = 1;
               }
            }

            state = 0;
            continue;
         }

         delta += 360.0F;
         state = 1;
      }
   }

   /**
    * Hands the dispatcher to the base renderer.
    */
   public ShadowEntityRenderer(EntityRenderDispatcher context) {
      super(context);
   }

   @Override
   protected TextureLocation getEntityTexture(Entity entity) {
      return this.getTexture((WitherSkull)entity);
   }

   /**
    * Returns its argument, so callers can write `throw passThrough(e)` to rethrow it unchanged.
    */
   private static FlowException passThrough(FlowException exception) {
      return exception;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
