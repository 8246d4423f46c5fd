/*
 * A biped renderer for Zombie entities that adds a held-item layer and an armor layer and gives
 * every zombie one shared texture. That texture is built once in the static initializer.
 * Bootstrap2 supplies a 64-bit key, which becomes a DES key used to decrypt a byte string. The
 * decrypted bytes are then unpacked into chars.
 */
package __;

import render.ModelPart;
import client.BipedRenderer;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import game.Zombie;
import client.HeldItemLayer;
import game.Flapper;

public final class ObfuscatedStrings extends BipedRenderer {
   public static transient boolean tampered;
   private static transient TextureLocation table;

   /**
    * Lead bytes below 192 are kept as one char. Bytes 192–223 combine with one following byte, and
    * 224 and up combine with two. A three-byte lead with fewer than two bytes after it is dropped.
    * The array is sized to the byte count because each char uses at least one byte.
    */
   private static final strictfp String unpackChars(byte[] bytes) {
      int index = 0;
      int length;
      char[] unpacked = new char[length = bytes.length];
      int pos = 0;

      while(pos < length) {
         int firstbyte;
         if ((firstbyte = 255 & bytes[pos]) < 192) {
            unpacked[index++] = (char)firstbyte;
            if (tampered) {
               throw null;
            }
         } else if (firstbyte < 224) {
            char character = (char)((char)(firstbyte & 31) << 6);
            // Example: 0xC3 0xA9 gives (3 << 6) | 41 = 233.
            char character2 = (char)(character | (char)(bytes[++pos] & 63));
            unpacked[index++] = character2;
            if (tampered) {
               throw null;
            }
         } else if (pos < length - 2) {
            char character = (char)((char)(firstbyte & 15) << 12);
            character = (char)(character | (char)(bytes[++pos] & 63)
                  << 6);
            // Example: 0xE2 0x82 0xAC gives 8192 | 128 | 44 = 8364.
            char character2 = (char)(character | (char)(bytes[++pos] & 63));
            unpacked[index++] = character2;
         }

         ++pos;
         if (tampered) {
            throw null;
         }
      }

      return new String(unpacked, 0, index);
   }

   /**
    * The argument is ignored; every call returns the one static texture.
    */
   protected strictfp TextureLocation getTable(Zombie table) {
      return this.table;
   }

   @Override
   protected strictfp TextureLocation createTable(Entity table) {
      return this.getTable((Zombie)table);
   }

   public ObfuscatedStrings(EntityRenderDispatcher table) {
      super(table, new Flapper(), 0.5F, 1.0F);
      this.addLayer(new HeldItemLayer(this));
      // Passes itself both as owner and as the ShapeRenderer.
      this.addLayer(new ObfuscatedStrings$1(this, this));
   }

   static {
      try {
         long key = Bootstrap2.combine(0xb8cac1c506a7344eL ^ 0x4cece9c2a83b7fafL, 0xbfcf14d0744b62e7L ^ 0x26817db46b86cb54L, MethodHandles.lookup().lookupClass()).update(0x7be7b5c5f3318131L ^ 0x7be78a9dbf9b3d8bL) ^ (0xd7952651e71ae39fL ^ 0xd79545217b0b787eL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int cipherMode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         int i = 1;
         while (i < 8) {
            // Bytes are taken from the top down, so shifting left by i * 8 and then right by 56
            // leaves byte i.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            i++;
            if (tampered) {
               throw null;
            }
         }
         cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int sentinel = -1;
         if (tampered) {
            throw null;
         }

         String encrypted = unpackChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (tampered) {
            throw null;
         } else {
            String text = encrypted;
            if (tampered) {
               throw null;
            } else {
               table = new TextureLocation(text);
            }
         }
      } catch (Throwable t) {
         // Sneaks checked crypto exceptions out unwrapped, and the JVM then reports them as
         // ExceptionInInitializerError.
         throw rethrow(t);
      }
   }

   /**
    * T is inferred as unchecked, so the compiler accepts this; the return type only lets callers
    * write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      throw (T) ex;
   }
}
