/*
 * Renders mobs with a MobModel, giving every mob the same texture location. That location is built
 * once, when the class loads. The static block derives a 64-bit key, turns it into a DES key and
 * decrypts a byte string with it. It then decodes the bytes into a name. fetch casts the entity to
 * Mob and defers to fetchFor, which ignores the mob and returns the cached location.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import __.Entity;
import __.EntityRenderDispatcher;
import __.Mob;
import __.ShapeRenderer;
import client.TextureLocation;

public final class SingleTextureMobRenderer extends ShapeRenderer {
   private static transient TextureLocation cachedName;
   public static transient boolean trap;

   public SingleTextureMobRenderer(EntityRenderDispatcher dispatcher) {
      super(dispatcher, new MobModel(), 0.5F);
   }

   @Override
   protected strictfp TextureLocation fetch(Entity entity) {
      return this.fetchFor((Mob)entity);
   }

   protected strictfp TextureLocation fetchFor(Mob mob) {
      return cachedName;
   }

   static {
      try {
         // The key comes from Bootstrap2.combine, given this class through the lookup, and is then
         // mixed with further constants by XOR.
         long key = Bootstrap2.combine(0xc3d6dd4846a9277bL ^ 0xca49f75a35a3fed9L, 0x6ed30b12e36427abL ^ 0x5dfc080ef64262f1L,
                 MethodHandles.lookup().lookupClass()).update(0x2981e0d1e008e819L ^ 0x2981b7d2a2a6572aL)
                 ^ (0xdda3d71e63971b46L ^ 0xdda3d0dba9afaed3L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key is split big-endian. Byte 0 holds the top 8 bits, and the loop's left shift by
         // index*8 followed by >>>56 isolates byte index; index 1, for example, yields bits 55 to
         // 48.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // CBC mode is initialised with an all-zero 8-byte IV.
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // intern makes equal names share one String instance.
         String name = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         cachedName = new TextureLocation(name);
      } catch (Throwable thrown) {
         // Any failure, checked or not, escapes the initializer unchanged, so class initialisation
         // fails.
         throw rethrow(thrown);
      }
   }

   // Turns UTF-8 style encoded bytes (one to three bytes per char) back into a string
   private static strictfp String decode(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int index = 0;

      while (index < length) {
         // Lead bytes below 192 map straight to one char, including the 128 to 191 range. A
         // two-byte lead keeps its low 5 bits and adds 6 bits from the next byte, so 0xC3 0xA9
         // gives (3<<6)|41 = 233.
         int first = 255 & bytes[index];
         if (first < 192) {
            chars[count++] = (char)first;
         } else if (first < 224) {
            char high = (char)((char)(first & 31) << 6);
            ++index;
            chars[count++] = (char)(high | (char)(bytes[index] & 63));
         } else if (index < length - 2) {
            char high = (char)((char)(first & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            chars[count++] = (char)(middle | (char)(bytes[index] & 63));
         }

         ++index;
      }

      return new String(chars, 0, count);
   }

   /**
    * Type erasure turns the cast into a no-op, so any Throwable is rethrown without being
    * declared. The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
