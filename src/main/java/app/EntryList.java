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

final class EntryList extends IndexedBase {
   transient StringDecryptor outer;
   public static transient boolean tampered;
   private static transient String emptyString;
   private transient List keys = Lists.newArrayList();
   private static transient long seed = Bootstrap2.combine(0x96db65a0ee94fb94L ^ 0xcd565ee50fff442aL, 0xcbd80d754a8a3ef1L ^ 0xc2123b1a5ffba29eL, MethodHandles.lookup().lookupClass()).update(0xa857863da59364b5L ^ 0xa8575fe5a2264e4bL);
   private transient Map entriesByKey = Maps.newHashMap();

   // Decrypts the translation key used for the entry label.
   static {
      try {
         long key = seed ^ (0xb75d7e7e1d1a1ba8L ^ 0xb75d009989dec352L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
            i++;
            if (tampered) {
               throw null;
            }
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if (tampered) {
            throw null;
         }

         String s = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (tampered) {
            throw null;
         }

         emptyString = s;
         if (tampered) {
            throw null;
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public EntryList(StringDecryptor decryptor, ResourceOwner owner) {
      long key = seed ^ (0xb9589248898aa38aL ^ 0xb958917270e73ee7L);
      this.outer = decryptor;
      super(owner, decryptor.widthHint, decryptor.heightHint, 32, decryptor.heightHint - 65 + 4, 18);
      String[] flags = FlowState.current();
      Iterator iterator = StringDecryptor.loaderOf(decryptor).getItems().iterator();
      boolean skipCheck = flags != null;
      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         Item item = (Item)iterator.next();
         this.entriesByKey.put(item.getKey(), item);
         this.keys.add(item.getKey());
      }
   }

   @Override
   protected void drawBackground() {
      this.outer.paintBackground();
   }

   // Turns UTF-8 style byte sequences back into characters.
   private static String decodeChars(byte[] data) {
      int offset = 0;
      int len;
      char[] out = new char[len = data.length];
      int i = 0;
      while (i < len) {
         int dataChar = 255 & data[i];
         if (dataChar < 192) {
            out[offset++] = (char)dataChar;
            if (tampered) {
               throw null;
            }
         } else if (dataChar < 224) {
            char c = (char)((char)(dataChar & 31) << 6);
            i++;
            out[offset++] = (char)(c | (char)(data[i] & 63));
            if (tampered) {
               throw null;
            }
         } else if (i < len - 2) {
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

      return new String(out, 0, offset);
   }

   @Override
   protected void visitEntry(int index, boolean doubleClick, int mouseX, int mouseY) {
      long key = seed ^ (0xbbaf81483b2d15b1L ^ 0xbbafab714b2f7442L);
      Item item = (Item)this.entriesByKey.get(this.keys.get(index));
      String[] flags = FlowState.current();
      StringDecryptor.loaderOf(this.outer).select(item);
      StringDecryptor.resolverOf(this.outer).selectedKey = item.getKey();
      this.client.clear();
      FontRenderer font = this.outer.font;
      boolean flag = StringDecryptor.loaderOf(this.outer).isActive();
      if (flags != null || !flag) {
         if (tampered) {
            throw null;
         }

         if (flags == null) {
            flag = StringDecryptor.resolverOf(this.outer).ready;
         }
      }

      font.setFlag(flag);
      this.outer.font.setStyle(StringDecryptor.loaderOf(this.outer).getStyle());
      StringDecryptor.addedEntryOf(this.outer).value = Translator.format(emptyString, new Object[0]);
      StringDecryptor.lastEntryOf(this.outer).value = StringDecryptor.resolverOf(this.outer).getValue(Resolver$Option.path);
      StringDecryptor.resolverOf(this.outer).release();
   }

   @Override
   protected int count() {
      return this.keys.size();
   }

   @Override
   protected int byteSize() {
      return this.count() * 18;
   }

   @Override
   protected boolean matches(int i) {
      return ((String)this.keys.get(i)).equals(StringDecryptor.loaderOf(this.outer).getEntry().getKey());
   }

   @Override
   protected void draw(int index, int x, int y, int height, int mouseX, int mouseY) {
      this.outer.font.setStyle(true);
      this.outer.draw(((Item)this.entriesByKey.get(this.keys.get(index))).toString(), this.visibleWidth / 2, y + 1, 16777215);
      this.outer.font.setStyle(StringDecryptor.loaderOf(this.outer).getEntry().getStyle());
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
