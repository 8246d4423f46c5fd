/*
 * Builds a CommandException whose no-argument form uses a message text made once, when the class
 * loads. The static initializer turns the class key into eight DES key bytes and decrypts with
 * DES/CBC/PKCS5Padding and a zero IV. It decodes the result with decodeModifiedUtf8 and interns it
 * into message. Any failure during this leaves unchecked through rethrow. Both constructors pass a
 * format string and an argument array on to the CommandException superclass.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class FormattedMessage extends CommandException
{
   /**
    * Static initialisers run in textual order, so this field gets its value before the static
    * block below reads it.
    */
   private static transient long key = Bootstrap2.combine(0x1e560187d4273c90L ^ 0x55583f0c87203dfL, 0xb54a47f121b39877L ^ 0xfb233790673a3f1fL, MethodHandles.lookup().lookupClass()).update(0xf09fe4f464a5640dL ^ 0xf09f7edb2a09c6f3L);
   public static transient boolean abortFlag;

   /**
    * Decodes one-, two- and three-byte UTF-8 style sequences into chars. The output never grows
    * past the input length, so a char array of bs.length is enough, and only the first x chars are
    * kept. For example, C3 A9 becomes (0x03 << 6) | 0x29 = 0xE9.
    */
   private static final strictfp String decodeModifiedUtf8(final byte[] bs)
   {
      int x = 0, b0;
      char c;
      char[] chars = new char[bs.length];
      for (int y = 0, len = chars.length; y < len; ++y)
      {
         // Masking turns the signed byte into 0..255 before the range tests.
         b0 = bs[y] & 0xFF;
         if (b0 < 0xC0)
         {
            // Bytes below 0xC0 are copied through as single chars, continuation bytes included.
            chars[x++] = (char) b0;
         }
         else
         {
            if (b0 < 0xE0)
            {
               c = (char) (((char) (b0 & 0x1F)) << 6);
               c |= (char) (bs[++y] & 0x3F);
               chars[x++] = c;
            }
            else if (y < len - 2)
            {
               // The three-byte form is taken only when two more bytes follow; a lead byte of 0xE0
               // or above with fewer bytes left is dropped. E2 82 AC gives 0x2000 | 0x80 | 0x2C =
               // 0x20AC.
               c = (char) (((char) (b0 & 0x0F)) << 12);
               c |= (char) (bs[++y] & 0x3F) << 6;
               c |= (char) (bs[++y] & 0x3F);
               chars[x++] = c;
            }
         }
         if (abortFlag) throw null;
      }
      return new String(chars, 0, x);
   }

   private static transient String message;

   /**
    * Runs once at class load. Any Throwable raised while building the cipher or decrypting is
    * rethrown as it is.
    */
   static
   {
      try
      {
         long k = key ^ (0xedab09c65834a548L ^ 0xedab4632155b13d6L);
         final Cipher cipherInstance;
         Cipher cipher = cipherInstance = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] bs = new byte[261644 - 261636];
         int idx = 868531645 ^ 868531645;
         // Together with the loop, this writes k big-endian: bs[0] holds bits 63..56 and bs[i] is
         // (k << 8i) >>> 56, the i-th byte from the top.
         bs[idx] = (byte) (k >>> 56);
         idx = 1;
         while (idx < 8)
         {
            bs[idx] = (byte) (k << idx * 8 >>> 56);
            idx++;
            if (abortFlag) throw null;
         }
         // CBC mode here uses an all-zero eight-byte IV.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(bs)),
               new IvParameterSpec(
                     new byte[8]));
         idx = 72497605 ^ -72497606;
         if (abortFlag) throw null;
         // The decrypted bytes are decoded by decodeModifiedUtf8 rather than a standard charset,
         // and the interned text becomes the default message.
         String text = decodeModifiedUtf8(cipherInstance.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (abortFlag) throw null;
         message = text;
         if (abortFlag) throw null;
      }
      catch (final Throwable thrown)
      {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws t unchecked. The cast to T lets a checked exception leave without a throws clause, and
    * the RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
    * that path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
   {
      throw (T) t;
   }

   public FormattedMessage()
   {
      // Uses the message from the static initializer with an empty argument array, since
      // 1638431891 ^ 1638431891 is 0.
      this(message, new Object[1638431891 ^ 1638431891]);
   }

   public FormattedMessage(final String format, final Object[] args)
   {
      super(format, args);
   }
}
