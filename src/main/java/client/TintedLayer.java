/*
 * Draws a colour-tinted layer over a player model, taking the tint from the player's group colour
 * index. A static initialiser fills the texture location and label from packed constants before
 * any render call can run. renderPlayer returns unless the player is marked and not hidden, then
 * binds that texture through the delegate, sets the GL colour (adjusted by CustomColors when Util
 * allows it) and draws the delegate's model. When FlowState.current() returns a non-null array,
 * the gates, the bind and the colour set are skipped and only the model draw runs.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.Entity;
import game.Player;
import game.LivingEntity;
import __.Util;
import game.DyeColor;
import __.CustomColors;

public final class TintedLayer implements EntityLayer {
   private transient ShapeRenderer delegate;
   /**
    * Fixed once at class initialisation from Bootstrap2 and this class's own lookup class; the
    * static block and renderPlayer each XOR it with a further constant.
    */
   private static transient long key = Bootstrap2.combine(0x21a4eba2928102d0L ^ 0x333dc39986569c44L,
         0x6b1162557ab6cbc8L ^ 0xa21c1009231b3ad9L, MethodHandles.lookup().lookupClass())
         .update(0xa8602a30e9153c15L ^ 0xa8607c9c2e156e35L);
   private static transient String label;
   private static transient TextureLocation resource;
   /**
    * Public and static, so any code can set it; while it is true, every guarded step throws a
    * NullPointerException through throw null.
    */
   public static transient boolean abortFlag;

   // Decrypts the packed string constants used by this class.
   static {
      try {
         long derivedKey = key ^ 0x4E8A10AD761AL;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         // Splits the derived 64-bit value into eight key bytes, most significant first: byte i is
         // the value shifted left 8*i bits and then right 56 bits, so index 1 takes bits 55 to 48.
         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(derivedKey << index * 8 >>> 56));
            if (abortFlag) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[2];
         int count = 0;
         String packed = "";
         int packedLength = packed.length();
         // The first chunk is 40 characters long; each later chunk's length is the single
         // character just before it, which is why the loop's ++offset steps past that character,
         // e.g. offsets 0 to 39, then a length at 40 and the next chunk from 41.
         int chunkLength = 40;
         int offset = -1;

         while(true) {
            ++offset;
            String chunk = packed.substring(offset, offset + chunkLength);
            if (abortFlag) {
               throw null;
            }

            // ISO-8859-1 maps each char to exactly one byte, so the chunk's bytes are its raw
            // ciphertext.
            String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (abortFlag) {
               throw null;
            }

            strings[count++] = decoded;
            if ((offset += chunkLength) >= packedLength) {
               break;
            }

            chunkLength = packed.charAt(offset);
            if (abortFlag) {
               throw null;
            }
         }

         // Index 0 names the texture and index 1 the label, following the order in which the
         // chunks are stored.
         label = strings[1];
         if (abortFlag) {
            throw null;
         }

         resource = new TextureLocation(strings[0]);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeBytes(final byte[] bytes) {
      int outIndex = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int index = 0;

      while(index < length) {
         // Masking with 255 turns the signed byte into the range 0 to 255.
         int lead = 255 & bytes[index];
         if (lead < 128) {
            chars[outIndex++] = (char)lead;
            if (abortFlag) {
               throw null;
            }
         } else if (lead < 224) {
            // Two-byte form, e.g. 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
            char high = (char)((char)(lead & 31) << 6);
            ++index;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[outIndex++] = combined;
            if (abortFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char)((char)(lead & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[outIndex++] = combined;
         }

         ++index;
         if (abortFlag) {
            throw null;
         }
      }

      // Only outIndex chars are used, because multi-byte sequences yield fewer chars than bytes.
      return new String(chars, 0, outIndex);
   }

   /**
    * Returns the exception unchanged, so each catch block rethrows the same FlowException.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   public TintedLayer(final ShapeRenderer delegate) {
      this.delegate = delegate;
   }

   @Override
   public strictfp boolean isVisible() {
      return true;
   }

   public strictfp void renderPlayer(final Player player, final float f, final float f1, final float f2, final float f3, final float f4, final float f5, final float f6) {
      long localKey = key ^ 0x4DE3EBF01BECL;
      // When this is non-null, value keeps the isMarked result, 0 or 1, and goes straight to
      // DyeColor.byIndex without any texture bind or colour set.
      String[] state = FlowState.current();
      int value;

      // Only players that are marked and not hidden get the tinted layer.
      check: {
         try {
            value = player.isMarked() ? 1 : 0;
            if (state != null) {
               break check;
            }

            if (value == 0) {
               return;
            }
         } catch (FlowException exception) {
            throw passThrough(exception);
         }

         try {
            if (abortFlag) {
               throw null;
            }

            value = player.isHidden() ? 1 : 0;
         } catch (FlowException exception) {
            throw passThrough(exception);
         }

         if (abortFlag) {
            throw null;
         }
      }

      bind: {
         try {
            if (state != null) {
               break bind;
            }

            if (value != 0) {
               return;
            }
         } catch (FlowException exception) {
            throw passThrough(exception);
         }

         try {
            if (abortFlag) {
               throw null;
            }

            this.delegate.bindTexture(resource);
            // From here value holds the group colour index instead of a flag.
            value = player.getGroup().getColorIndex();
         } catch (FlowException exception) {
            throw passThrough(exception);
         }

         if (abortFlag) {
            throw null;
         }
      }

      DyeColor color = DyeColor.byIndex(value);
      float[] components = DyeColor.toComponents(color);

      tint: {
         adjust: {
            try {
               if (state != null) {
                  break tint;
               }

               if (!Util.isColorAdjustEnabled()) {
                  break adjust;
               }
            } catch (FlowException exception) {
               throw passThrough(exception);
            }

            if (abortFlag) {
               throw null;
            }

            // The dye components are replaced only when Util reports colour adjustment enabled;
            // otherwise the plain dye colour is used.
            components = CustomColors.adjust(color, components);
         }

         GlState.setColor(components[0], components[1], components[2]);
      }

      // Runs on every path that gets past the gates, whether or not a colour was set.
      this.delegate.getModel().render(player, f, f1, f3, f4, f5, f6);
   }

   @Override
   public strictfp void render(final LivingEntity entity, final float f, final float f1, final float f2, final float f3, final float f4, final float f5, final float f6) {
      // The cast throws ClassCastException for any LivingEntity that is not a Player.
      this.renderPlayer((Player)entity, f, f1, f2, f3, f4, f5, f6);
   }

   /**
    * The unchecked cast to T lets checked throwables leave the static block without being wrapped;
    * the RuntimeException return type exists only so callers can write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
