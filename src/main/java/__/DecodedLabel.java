/*
 * A screen that shows a centred title, the suffix text wrapped into lines below it, and one button
 * whose caption comes from Translator.format; clicking the button shows the parent screen again.
 * The translation key is decrypted once, when the class loads, using DES with a key built from
 * Bootstrap2.combine, so it is ready before any constructor runs. init fills the wrapped lines
 * that render draws, so init must run before render. setButtonDelay disables the buttons and tick
 * counts down to re-enable them.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameClient;
import client.Screen;
import worldgen.Button;
import client.Translator;

public final class DecodedLabel extends Screen {
   private transient Screen parent;
   private transient List entries;
   /**
    * Ticks left before the buttons are re-enabled; tick lowers it by one each call.
    */
   private transient int depth;
   protected transient String label;
   private transient String name;
   private transient String suffix;

   public static transient boolean tamperFlag;
   /**
    * Computed once per class load; the static block XORs it with another constant to get the DES
    * key.
    */
   private static transient long keySeed = Bootstrap2.combine(0x1e11824e616194aeL ^ 0x6f46e5f61cc769d0L,
         0x2bc4db274a2db890L ^ 0xc89f655f8d19ebf0L, MethodHandles.lookup().lookupClass())
         .update(0xad4533a45d9bd70fL ^ 0xad4571bf286c6378L);
   private static transient String labelKey;

   static {
      try {
         long key = keySeed ^ (0xd31af6c2c6894f9eL ^ 0xd31a903b64f0d91eL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // the DES key is the eight bytes of the derived long, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the i higher bytes, and >>> 56 then leaves byte i in the
            // low eight bits; for i = 1 this yields the second-highest byte.
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         // The IV is eight zero bytes, so only the derived key varies the result.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The plaintext goes through bytesToString rather than a charset decoder; if any step
         // fails, the class fails to initialise and cannot be used.
         labelKey = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      } catch (Exception e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   public DecodedLabel(Screen parent, String name, String suffix) {
      this.entries = Lists.newArrayList();
      this.parent = parent;
      this.name = name;
      this.suffix = suffix;
      // The caption is translated once here; later init calls reuse it.
      this.label = Translator.format(labelKey, new Object[0]);
   }

   /**
    * Only buttons already in the list are disabled. A delay of 0 or less is never re-enabled by
    * tick, because tick decrements before it compares with zero.
    */
   public strictfp void setButtonDelay(int delay) {
      this.depth = delay;
      Iterator iterator = this.buttonList.iterator();

      while(iterator.hasNext()) {
         ((Button)iterator.next()).enabled = false;
      }
   }

   @Override
   public strictfp void init() {
      // The button is placed from the screen size; for width 320 and height 240 it lands at x 86,
      // y 136.
      this.buttonList.add(new Button(0, this.width / 2 - 74, this.height / 6 + 96, this.label));
      this.entries.clear();
      // Wrapping at width - 50 leaves about 25 pixels each side, e.g. 270 pixels on a 320-wide
      // screen.
      this.entries.addAll(this.fontRenderer.wrapLines(this.suffix, this.width - 50));
   }

   @Override
   public strictfp void render(int mouseX, int mouseY, float partialTicks) {
      this.drawBackground();
      this.drawCenteredString(this.name, this.width / 2, 70, 16777215);
      // Lines start 20 pixels below the title and move down one font line height each.
      int y = 90;

      String line;
      for(Iterator iterator = this.entries.iterator(); iterator.hasNext(); y += this.fontRenderer.lineHeight) {
         line = (String)iterator.next();
         this.drawCenteredString(line, this.width / 2, y, 16777215);
      }

      // The superclass render runs last, so the buttons are drawn over the text.
      super.render(mouseX, mouseY, partialTicks);
   }

   @Override
   protected strictfp void buttonClicked(Button button) throws IOException {
      // Every button leads back to the parent; which button was clicked is not checked.
      GameClient.getInstance().displayScreen(this.parent);
   }

   @Override
   public strictfp void tick() {
      super.tick();
      --this.depth;
      // The buttons are re-enabled only on the tick that reaches exactly zero.
      if (this.depth == 0) {
         Iterator iterator = this.buttonList.iterator();

         while(iterator.hasNext()) {
            ((Button)iterator.next()).enabled = true;
         }
      }

   }

   /**
    * Decodes bytes in a modified UTF-8 style. A byte below 0xC0 becomes one char. 0xC0 to 0xDF
    * starts a two-byte char, e.g. C3 A9 gives (3 << 6) | 0x29 = 0xE9. Higher bytes start a
    * three-byte char that uses their low four bits.
    */
   private static String bytesToString(byte[] bytes) {
      int len = bytes.length;
      int si = 0, di = 0;
      char[] dst = new char[len];
      while (si < len) {
         int b0 = bytes[si++] & 255;
         if (b0 < '\u00c0') {
            dst[di++] = (char)b0;
         } else if (b0 < '\u00e0') {
            dst[di++] = (char)(((b0 & 31) << 6) | (bytes[si++] & 63));
         } else {
            // If fewer than two bytes follow, the lead byte is dropped and the next byte is read
            // as a new lead.
            if (si < len - 1) {
               dst[di++] = (char)(((b0 & 15) << 12) | ((bytes[si++] & 63) << 6) | ((bytes[si++] & 63) << 0));
            }
         }
      }
      // Each char uses at least one byte, so di never exceeds len, and only the filled prefix is
      // returned.
      return new String(dst, 0, di);
   }

}
