/*
 * Lists every language that the owning screen's loader reports as a scrolling list of 18-pixel
 * rows, and applies a clicked language to the game. The constructor copies each language's key
 * into an ordered list and a key-to-language map, and rows are drawn and selected by index into
 * that list. A click makes the language current in the loader and the settings, reloads resources,
 * resets the font flags, relabels the owning screen's two buttons and saves options. A static
 * initializer decrypts one translation key with DES when the class loads.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Translator;
import client.FontRenderer;
import client.GameClient;
import client.Language;
import gui.ScrollableList;
import options.Settings;

final class EntryList extends ScrollableList {
   /**
    * The owning screen; its size, font renderer, loader, settings and buttons are all reached
    * through this reference.
    */
   transient StringDecryptor outer;
   public static transient boolean tampered;
   private static transient String emptyString;
   /**
    * Language keys in the order sortedValues() returned them; a row index picks a key here, and
    * entriesByKey turns that key into its Language.
    */
   private transient List keys = Lists.newArrayList();
   /**
    * Computed once at class load through Bootstrap2; each method XORs it with its own constant to
    * get a local key.
    */
   private static transient long seed = Bootstrap2.combine(0x96db65a0ee94fb94L ^ 0xcd565ee50fff442aL, 0xcbd80d754a8a3ef1L ^ 0xc2123b1a5ffba29eL, MethodHandles.lookup().lookupClass()).update(0xa857863da59364b5L ^ 0xa8575fe5a2264e4bL);
   /**
    * If two languages share a key, put keeps only the later one while keys gets the key twice, so
    * both rows show the later language.
    */
   private transient Map entriesByKey = Maps.newHashMap();

   // Decrypts the translation key used for the entry label.
   static {
      try {
         long key = seed ^ (0xb75d7e7e1d1a1ba8L ^ 0xb75d009989dec352L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key's eight bytes are taken most significant first, so 0x0102030405060708 gives the
         // bytes 01, 02, …, 08.
         keyBytes[0] = (byte)(key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
            i++;
            if (tampered) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if (tampered) {
            throw null;
         }

         // The decrypted bytes are turned into characters by decodeChars and interned, and
         // elementClicked later uses the result as a Translator key.
         String s = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (tampered) {
            throw null;
         }

         emptyString = s;
         if (tampered) {
            throw null;
         }
      } catch (Throwable t) {
         // rethrow lets any Throwable, checked ones included, leave the initializer unwrapped.
         throw rethrow(t);
      }
   }

   public EntryList(StringDecryptor decryptor, GameClient owner) {
      // Passes the screen's width and height, 32, height - 61 and a row height of 18; with height
      // 240 the fourth value is 179, and the 18 matches getContentHeight.
      super(owner, decryptor.width, decryptor.height, 32, decryptor.height - 65 + 4, 18);
      long key = seed ^ (0xb9589248898aa38aL ^ 0xb958917270e73ee7L);
      this.outer = decryptor;
      String[] flags = FlowState.current();
      Iterator iterator = StringDecryptor.loaderOf(decryptor).sortedValues().iterator();
      // When FlowState.current() is non-null, the first pass calls next() without testing
      // hasNext().
      boolean skipCheck = flags != null;
      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         Language item = (Language)iterator.next();
         this.entriesByKey.put(item.getKey(), item);
         this.keys.add(item.getKey());
      }
   }

   @Override
   protected void updateHover() {
      // The hover hook only redraws the owning screen's default background.
      this.outer.drawDefaultBackground();
   }

   // Turns UTF-8 style byte sequences back into characters.
   private static String decodeChars(byte[] data) {
      int offset = 0;
      int len;
      char[] out = new char[len = data.length];
      int i = 0;
      while (i < len) {
         // Masking with 255 turns the signed byte into 0–255, so the lead-byte thresholds of 192
         // and 224 compare correctly.
         int dataChar = 255 & data[i];
         if (dataChar < 192) {
            out[offset++] = (char)dataChar;
            if (tampered) {
               throw null;
            }
         } else if (dataChar < 224) {
            // Two-byte form: the low 5 bits of the lead byte and the low 6 of the next, so 0xC3
            // 0xA9 gives (3 << 6) | 0x29 = 233.
            char c = (char)((char)(dataChar & 31) << 6);
            i++;
            out[offset++] = (char)(c | (char)(data[i] & 63));
            if (tampered) {
               throw null;
            }
         } else if (i < len - 2) {
            // The three-byte form is read only when two more bytes follow; otherwise the lead byte
            // is skipped and adds no character.
            char c = (char)((char)(dataChar & 15) << 12);
            i++;
            char c1 = (char)(c | (char)(data[i] & 63) << 6);
            i++;
            out[offset++] = (char)(c1 | (char)(data[i] & 63));
         }

         i++;
         if (tampered) {
            throw null;
         }
      }

      // The buffer has one slot per input byte, but multi-byte forms fill fewer slots, so only the
      // first offset characters are kept.
      return new String(out, 0, offset);
   }

   @Override
   protected void elementClicked(int index, boolean doubleClick, int mouseX, int mouseY) {
      long key = seed ^ (0xbbaf81483b2d15b1L ^ 0xbbafab714b2f7442L);
      // Maps the row index to a key, then the key to its Language.
      Language item = (Language)this.entriesByKey.get(this.keys.get(index));
      String[] flags = FlowState.current();
      // The loader and the settings get the new language before refreshResources, so the reload
      // sees it.
      StringDecryptor.loaderOf(this.outer).setCurrent(item);
      StringDecryptor.resolverOf(this.outer).language = item.getKey();
      this.window.refreshResources();
      FontRenderer font = this.outer.fontRenderer;
      boolean flag = StringDecryptor.loaderOf(this.outer).isReady();
      // With FlowState.current() null the flag becomes isReady() || forceUnicodeFont, so a
      // language that is not ready with the option on gives true; otherwise the flag stays
      // isReady().
      if (flags != null || !flag) {
         if (tampered) {
            throw null;
         }

         if (flags == null) {
            flag = StringDecryptor.resolverOf(this.outer).forceUnicodeFont;
         }
      }

      font.setUnicode(flag);
      // The bidi flag follows the loader's isMissing() result for the new language.
      this.outer.fontRenderer.setBidiFlag(StringDecryptor.loaderOf(this.outer).isMissing());
      // addedEntry is the id-6 button built in StringDecryptor.init, relabelled here so its text
      // follows the new language.
      StringDecryptor.addedEntryOf(this.outer).text = Translator.format(emptyString, new Object[0]);
      // lastEntry is the id-100 force-unicode toggle, whose label is rebuilt from the settings.
      StringDecryptor.lastEntryOf(this.outer).text = StringDecryptor.resolverOf(this.outer).getOptionText(Settings.Option.FORCE_UNICODE_FONT);
      // Saves the language and font settings changed above.
      StringDecryptor.resolverOf(this.outer).saveOptions();
   }

   @Override
   protected int getEntryCount() {
      return this.keys.size();
   }

   @Override
   protected int getContentHeight() {
      // Every row is 18 pixels, so five languages give a content height of 90.
      return this.getEntryCount() * 18;
   }

   @Override
   protected boolean isSelected(int i) {
      // A row is selected when its key equals the key of the loader's current language.
      return ((String)this.keys.get(i)).equals(StringDecryptor.loaderOf(this.outer).getCurrent().getKey());
   }

   @Override
   protected void drawEntry(int index, int x, int y, int height, int mouseX, int mouseY) {
      // Bidi is turned on only while the name is drawn, then set back from the current language's
      // isReady().
      this.outer.fontRenderer.setBidiFlag(true);
      this.outer.drawCenteredString(((Language)this.entriesByKey.get(this.keys.get(index))).toString(), this.width / 2, y + 1, 16777215);
      this.outer.fontRenderer.setBidiFlag(StringDecryptor.loaderOf(this.outer).getCurrent().isReady());
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T lets the caller throw any Throwable without declaring it.
      throw (T)thrown;
   }
}
