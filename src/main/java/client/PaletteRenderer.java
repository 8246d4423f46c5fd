/*
 * Renders slime entities with a squish-dependent scale and one shared texture. The static
 * initializer derives an eight-byte DES key from a Bootstrap2 seed and runs a DES/CBC cipher with
 * a zero IV over a string literal's ISO-8859-1 bytes. It decodes the output with decodeChars2 and
 * stores the interned text as cachedStyle. preRender and getTexture are the base-class hooks; they
 * cast the entity to Slime and delegate to applyScale and getEntityTexture.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import game.Slime;

public final class PaletteRenderer extends ShapeRenderer {
   public static transient boolean tamperFlag;
   /**
    * Set once by the static initializer and returned for every slime.
    */
   private static transient TextureLocation cachedStyle;
   
   // Decodes one-, two- and three-byte character sequences.
   private static final strictfp String decodeChars2(byte[] bytes) {
      // count is the number of chars written so far; it lags the input index because a multi-byte
      // sequence yields one char.
      int count = (int)(((long)-948512427 ^ (long)-948512427));
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int)(((long)-1669843992 ^ (long)-1669843992));
      while (index < length) {
         int value;
         // The masked lead byte picks the branch: below the first bound it is copied as one char,
         // below the second it combines with one following byte, and otherwise it starts a
         // three-byte sequence.
         if ((value = (int)(((long)-352271992 ^ (long)-352272009)) & bytes[index]) < (int)(((long)-1203065972 ^ (long)-1203066036))) {
            chars[count++] = (char)value;
            if (tamperFlag) {
               throw null;
            }
         } else if (value < (int)(((long)-506883872 ^ (long)-506884096))) {
            char high = (char)((char)(value & (int)(((long)205834064 ^ (long)205834063))) << (int)(((long)-891818731 ^ (long)-891818733)));
            index++;
            char decoded = (char)(high | (char)(bytes[index] & (int)(((long)-365011502 ^ (long)-365011475))));
            chars[count++] = decoded;
            if (tamperFlag) {
               throw null;
            }
         } else if (index < length - (int)(((long)-80495788 ^ (long)-80495786))) {
            char high = (char)((char)(value & (int)(((long)-1989596830 ^ (long)-1989596819))) << (int)(((long)1387059130 ^ (long)1387059126)));
            index++;
            char middle = (char)(high | (char)(bytes[index] & (int)(((long)1144318064 ^ (long)1144318031))) << (int)(((long)515270108 ^ (long)515270106)));
            index++;
            char decoded = (char)(middle | (char)(bytes[index] & (int)(((long)1696669373 ^ (long)1696669314))));
            chars[count++] = decoded;
         }

         index++;
         if (tamperFlag) {
            throw null;
         }
      }

      // The array was sized for the byte count, so the string is cut to the count of chars
      // actually written.
      return new String(chars, (int)(((long)-837282234 ^ (long)-837282234)), count);
   }
   
   static {
      try {
         // The seed mixes a Bootstrap2 value bound to this class with a constant; changing either
         // changes the key and thus the decoded location.
         long keySeed = Bootstrap2.combine(0x2094a7ddc2bf1f87L ^ 0x329b3ffbbc6380aL, 0xf772f1d07789297eL ^ 0x14e4bd746f0fee5dL, MethodHandles.lookup().lookupClass()).update(0xbc65bf5c72bb89eaL ^ 0xbc65df2ce73e30f5L) ^ (0xfa07b0a72e3735d3L ^ 0xfa07889838d7e166L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)(((long)-1608191482 ^ (long)-1608191484));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // the eight key bytes are taken from the seed, most significant byte first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));
         int index = 1;
         while (index < 8) {
            // Shifting left by index*8 and then right by 56 isolates one byte of the seed; for
            // example, index 1 yields bits 55 to 48.
            keyBytes[index] = (byte)((int)(keySeed << index * 8 >>> 56));
            index++;
            if (tamperFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int checkValue = (int)(((long)386074025 ^ (long)-386074026));
         if (tamperFlag) {
            throw null;
         }

         // The cipher output is turned back into text and interned before being wrapped in a
         // TextureLocation.
         String location = decodeChars2(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (tamperFlag) {
            throw null;
         }

         if (tamperFlag) {
            throw null;
         }

         cachedStyle = new TextureLocation(location);
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions leave the initializer unwrapped; the JVM then reports
         // the failure as an ExceptionInInitializerError, and later uses of the class fail.
         throw rethrow(thrown);
      }
   }

   /**
    * Interpolates the squish between ticks, damps it by size*0.5+1 and inverts it. With size 2,
    * prevSquish 0, squish 0.5 and partialTicks 1, factor is 1/(0.5/2+1)=0.8, giving scales of 1.6,
    * 2.5 and 1.6, so a squished slime grows taller and narrower.
    */
   protected strictfp void applyScale(final Slime context, float partialTicks) {
      int size = context.getSize();
      float factor = 1.0F / ((context.prevSquish + (context.squish - context.prevSquish) * partialTicks) / ((float)size * 0.5F + 1.0F) + 1.0F);
      float scaledSize = (float)size;
      GlState.scale(factor * scaledSize, 1.0F / factor * scaledSize, factor * scaledSize);
   }
   
   protected strictfp TextureLocation getEntityTexture(final Slime context) {
      return cachedStyle;
   }
   
   @Override
   protected strictfp void preRender(final LivingEntity context, float partialTicks) {
      // Casts to Slime, so any other entity type here throws a ClassCastException.
      applyScale((Slime)context, partialTicks);
   }
   
   @Override
   protected strictfp TextureLocation getTexture(final Entity context) {
      return getEntityTexture((Slime)context);
   }

   public PaletteRenderer(final EntityRenderDispatcher renderDispatcher) {
      // Each renderer gets its own SquishyModel; 0.25F is passed to the base constructor.
      super(renderDispatcher, new SquishyModel(), 0.25F);
   }
   
   /**
    * The unchecked cast to T makes the compiler treat the throwable as unchecked, so any Throwable
    * is rethrown as is; the return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
