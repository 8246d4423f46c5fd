/*
 * Builds a command exception whose no-argument form carries a fixed message, decrypted once when
 * the class initializes. The class key comes from Bootstrap2 and the class itself. The static
 * block turns that key into a DES key, decrypts the stored bytes with DES in CBC mode and decodes
 * them with decodeString before storing the text in the static message field. The no-argument
 * constructor forwards that text with an empty argument array to CommandException, while the
 * two-argument constructor passes caller values straight through. Any failure during decryption is
 * rethrown unchanged and stops the class from initializing.
 */
package app;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CommandException;

final public class DefaultMessage extends CommandException {

   /**
    * Written only by the static initializer. Because no constructor can run before class
    * initialization finishes, the no-argument constructor always sees the decrypted text.
    */
   private static transient String message;
   public static transient boolean guard;
   /**
    * Static initializers run in textual order, so this value is computed before the static block
    * below reads it to build the DES key.
    */
   private static transient long key = Bootstrap2.combine(0x93111e03c2f2ae42L ^ 0x33ae0161de038bf9L,
         0x219174ab723ba3f5L ^ 0x4b130306e88ba975L, MethodHandles.lookup().lookupClass())
         .update(0x1b9c88d33cba77e6L ^ 0x1b9c300e02b37659L);

   // Decrypts the default message with a DES key derived from the class key.
   static {
      try {
         // The class key is mixed with a fixed constant, and every DES key byte below is cut from
         // the resulting 64 bits.
         long keyBits = key ^ (0x539655da5f383284L ^ 0x5396241272c2530aL);
         Cipher decryptor;
         Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long) -464864292 ^ -464864290);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long) 1069973293 ^ 1069973285)];
         // The first key byte comes from a plain right shift of the whole 64-bit value. The loop
         // takes each later byte by shifting left by a multiple of its index and then right again,
         // so each byte comes from a different part of the value.
         keyBytes[(int)((long) -258164511 ^ -258164511)] = (byte)(int)(keyBits >>> (int)((long) 609739922 ^ 609739946));

         for(int index = (int)((long) 1053717095 ^ 1053717094); index < (int)((long) 1615632251 ^ 1615632243); ++index) {
            keyBytes[index] = (byte)(int)(keyBits << index * (int)((long) -2117781268 ^ -2117781276)
                  >>> (int)((long) -1417007208 ^ -1417007200));
            if(guard) {
               throw null;
            }
         }

         // DESKeySpec reads the first eight bytes of the array and throws if fewer are present.
         // generateSecret then turns them into the DES key used for this cipher.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int)((long) -2142737746 ^ -2142737754)]));
         int marker = (int)((long) 1869199274 ^ -1869199275);
         if(guard) {
            throw null;
         }

         // doFinal checks and strips the PKCS5 padding, so a wrong key or damaged data throws
         // here. intern makes the stored text the pooled instance of that string.
         String decoded = decodeString(decryptor.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(guard) {
            throw null;
         }

         message = decoded;
         if(guard) {
            throw null;
         }
      } catch (Throwable thrown) {
         // An exception that escapes a static initializer makes the JVM report an initialization
         // error, and any later use of the class fails as well.
         throw rethrow(thrown);
      }

   }

   public DefaultMessage() {
      // Both operands of the XOR are equal, so the argument array always has length zero.
      this(message, new Object[(int)((long) -893688887 ^ -893688887)]);
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeString(final byte[] bytes) {
      int count = (int)((long) -1753271656 ^ -1753271656);
      int length;
      // Every decoded character consumes at least one byte, so the char array sized to the byte
      // count is always large enough, and count never passes it.
      char[] chars = new char[length = bytes.length];
      int position = (int)((long) -1908485624 ^ -1908485624);

      while(position < length) {
         int value;
         // Masking widens the signed byte to a non-negative int before the range tests. Values in
         // the lowest range are copied through as a single character.
         if((value = (int)((long) -1515930177 ^ -1515930304) & bytes[position]) < (int)((long) 18357780 ^ 18357972)) {
            chars[count++] = (char)value;
            if(guard) {
               throw null;
            }
         } else if(value < (int)((long) -91301082 ^ -91300922)) {
            // Two-byte form: the lead byte's masked bits are shifted up and joined with the masked
            // bits of the following byte. If the input ends right after such a lead byte, the read
            // runs past the array and throws.
            char high = (char)((char)(value & (int)((long) 1855399841 ^ 1855399870))
                  << (int)((long) -1818766379 ^ -1818766381));
            position++;
            char decodedChar = (char)(high | (char)(bytes[position] & (int)((long) -2071570483 ^ -2071570446)));
            chars[count++] = decodedChar;
            if(guard) {
               throw null;
            }
         } else if(position < length - (int)((long) -1462121074 ^ -1462121076)) {
            char high = (char)((char)(value & (int)((long) 967937394 ^ 967937405))
                  << (int)((long) -592630095 ^ -592630083));
            position++;
            char middle = (char)(high | (char)(bytes[position] & (int)((long) 1781085831 ^ 1781085880))
                  << (int)((long) 1398549477 ^ 1398549475));
            position++;
            char decodedChar = (char)(middle | (char)(bytes[position] & (int)((long) -97938125 ^ -97938164)));
            chars[count++] = decodedChar;
         }
         // This moves past the last byte that the chosen branch consumed, so each pass of the loop
         // starts on a lead byte.
         position++;
         if(guard) {
            throw null;
         }
      }

      // The offset is a value XORed with itself, so it is zero. Only the count characters actually
      // written become the string.
      return new String(chars, (int)((long) -922523631 ^ -922523631), count);
   }

   public DefaultMessage(final String text, final Object[] args) {
      // Caller text and arguments go straight to CommandException, and the decrypted message is
      // not used.
      super(text, args);
   }

   // Rethrows any throwable without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown as it is, even
      // a checked one. The RuntimeException return type only lets callers write throw rethrow(x),
      // so the compiler treats that path as ending.
      throw (T) thrown;
   }

}
