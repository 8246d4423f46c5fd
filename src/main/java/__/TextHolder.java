/*
 * Holds one string decrypted when the class loads, used as the message of the exception the
 * Matrix4f constructor always throws. The seed comes from Bootstrap2 in a field initializer. That
 * initializer runs before the static block, since static initializers execute in textual order.
 * The block XORs the seed with a constant, spreads the result into an eight-byte DES key, decrypts
 * with CBC and a zero IV, and unpacks the bytes into chars.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.vecmath.Matrix4f;

import org.apache.commons.lang3.NotImplementedException;

public final class TextHolder {
   public static transient boolean tampered;

   /**
    * Groups one, two or three bytes into each char depending on the lead byte. A three-byte lead
    * with fewer than two bytes after it is skipped.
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
            char character2 = (char)(character | (char)(bytes[++pos] & 63));
            unpacked[index++] = character2;
            if (tampered) {
               throw null;
            }
         } else if (pos < length - 2) {
            char character = (char)((char)(firstbyte & 15) << 12);
            character = (char)(character | (char)(bytes[++pos] & 63)
                  << 6);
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

   private static transient String text;
   /**
    * Declared above the static block so it is already set when the block reads it.
    */
   private static transient long seed = Bootstrap2.combine(0x179c4e2d6c192ef6L ^ 0x8753fce2ba01a85eL, 0x7437c204b4ac416cL ^ 0x9230b60bfda59d9L, MethodHandles.lookup().lookupClass()).update(0xf0d2e4397031f612L ^ 0xf0d23e1402ca5d8cL);

   public TextHolder(Matrix4f mm) {
      long key = seed ^ (0x8680d3defdf3bc6L ^ 0x8686703e385ab38L);

      // Every call ends here, so a TextHolder can never be created.
      throw new NotImplementedException(text);
   }

   static {
      try {
         long key = seed ^ (0x7a609649c50f6a1aL ^ 0x7a60cf566ad29032L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int cipherMode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         int i = 1;
         while (i < 8) {
            // Example: for i = 7, the left shift of 56 moves the lowest byte of the key to the
            // top, and >>> 56 keeps it.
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

         // ISO-8859-1 maps each char to a single byte before decryption.
         String encrypted = unpackChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (tampered) {
            throw null;
         }

         text = encrypted;
         if (tampered) {
            throw null;
         }
      } catch (Throwable t) {
         // Lets checked exceptions leave the initializer without wrapping.
         throw rethrow(t);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      throw (T) ex;
   }
}
