/*
 * A menu entry that draws the u=128 icon from the spectator panel sheet and asks its navigator to
 * notify its owner when entered. Its title is decrypted once at class load: the static initializer
 * turns the class seed into a DES key, decrypts the stored bytes and decodes them with
 * bytesToString. getDrawable wraps that cached string on each call.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameClient;
import client.Screen;
import game.TextComponent;
import game.PlainTextComponent;
import client.SpectatorOverlay;

final class TitleState implements MenuObject {
   private static transient long decryptKey = Bootstrap2.combine(0x497f023cc12a959L ^ 0x3abe6ba68e052f38L, 0x4ff0c669128c7559L ^ 0xf4751dde5a76c7b6L, MethodHandles.lookup().lookupClass()).update(0xd886f11d5eee6de7L ^ 0xd88693500094bcb2L);
   private static transient String title;
   public static transient boolean disabled;
   static {
      try {
         // Key bytes come from key, most significant first. Mode 2 is Cipher.DECRYPT_MODE, and the
         // IV is eight zero bytes.
         long key = decryptKey ^ 0xb0a3f915f4f96ed0L ^ 0xb0a38030a25ca1fcL;Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); int mode = 2;SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");byte[] keyBytes = new byte[8];keyBytes[0] = (byte)((int)(key >>> 56));for(int index = 1; index < 8; ++index) {keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));if(disabled)throw null;}SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));IvParameterSpec iv = new IvParameterSpec(new byte[8]);cipher.init(mode, secretKey, iv);
      if(disabled)throw null;
      // Interned, so every getDrawable call wraps the same String instance.
      title = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      if(disabled)throw null;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }
   @Override
   public strictfp void render(final float x, final int y) {
      // Draws the 16×16 cell at u 128 of the 256×256 sheet.
      GameClient.getContext().getTextures().bind(SpectatorOverlay.panel);Screen.drawTexture(0.0F, 0.0F, 128.0F, 0.0F, 16.0F, 16.0F, 256.0F, 256.0F);
   }
   @Override
   public strictfp void enter(final Navigator navigator) {
      navigator.notifyOwner();
   }
   @Override
   public strictfp TextComponent getDrawable() {
      long key = decryptKey ^ 0x9a71c7c77f23d3eaL ^ 0x9a71d031a6402d6fL;
      return new PlainTextComponent(title);
   }
   @Override
   public strictfp boolean hasChildren() {
      return true;
   }
   /**
    * Each char comes from one, two or three bytes depending on the lead byte's range, and a
    * three-byte lead without two following bytes is dropped.
    */
   private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];

        for(int i = 0; i < length; ++i) {
            int value;
            if((value = 255 & bytes[i]) < 192) {
                chars[count++] = (char)value;if(disabled)throw null;
            } else {
                char c;
                if(value < 224) {
                    c = (char)((char)((char)(value & 31) << 6) | (char)(bytes[++i] & 63));
                    chars[count++] = c;if(disabled)throw null;
                } else if(i < length - 2) {
                    c = (char)((char)((char)(value & 15) << 12) | (char)((char)(bytes[++i] & 63) << 6) | (char)(bytes[++i] & 63));
                    chars[count++] = c;
                }
            }
            if(disabled)throw null;
        }

        return new String(chars, 0, count);
    }
   /**
    * Lets any Throwable escape the initializer through an unchecked cast.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }
}
