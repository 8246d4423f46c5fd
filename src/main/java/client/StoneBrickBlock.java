/*
 * Defines a building block with four variants held in one enum property, stored as block metadata
 * and listed in the building creative tab. A static initializer derives a DES key from classKey,
 * decrypts the property's name, creates the property and caches each variant's metadata in static
 * fields. The constructor and every state method rely on that property, so the initializer must
 * finish first. State and metadata are converted through the variant enum in both directions, and
 * the dropped item keeps the placed block's metadata.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Block;
import property.EnumProperty;
import game.BlockState;
import game.Item;
import game.ItemStack;
import game.CreativeTab;
import game.StateContainer;
import game.Material;
import game.Property;

public final class StoneBrickBlock extends Block {

   public static EnumProperty decoder;
   public static int DEFAULT_META, MOSSY_META, CRACKED_META, CHISELED_META;
   public static boolean halt;
   // Key material resolved for this class when it is loaded
   private static long classKey = Bootstrap2.combine(0x6a5f65e240bb850bL ^ 0xa790334c90dd0281L,
         0xcdffcea2fa1df6dL ^ 0x39674aa77fb7e2b1L, MethodHandles.lookup().lookupClass())
         .update(0x87d52a2c0537777eL ^ 0x87d5b3fb2ecd87f6L);

   // The property name is stored encrypted and decrypted with a key derived from classKey
   static {
      try {
         // classKey is XORed with a constant to give a 64-bit value whose eight bytes, most
         // significant first, become the DES key.
         long key = classKey ^ (0x3d346673f92b68c2L ^ 0x3d3408969487590dL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         int i = 1;
         while (i < 8) {
            // Shifting left by i*8 and then right by 56 isolates byte i; for example, i=1 takes
            // bits 55 to 48.
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            i++;
            if (halt) {
               throw null;
            }
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         if (halt) {
            throw null;
         }
         // The decrypted bytes are decoded by decodeUtf and interned before becoming the
         // property's name.
         String name = decodeUtf(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (halt) {
            throw null;
         }
         if (halt) {
            throw null;
         }
         decoder = EnumProperty.create(name, StoneBrickBlock$Variant.class);
         DEFAULT_META = StoneBrickBlock$Variant.PRIMARY.getMetadata();
         MOSSY_META = StoneBrickBlock$Variant.SECONDARY.getMetadata();
         CRACKED_META = StoneBrickBlock$Variant.TERTIARY.getMetadata();
         CHISELED_META = StoneBrickBlock$Variant.QUATERNARY.getMetadata();
      } catch (Throwable thrown) {
         // sneakyThrow rethrows any checked crypto exception without wrapping it, so class
         // initialization fails and the property stays unset.
         throw sneakyThrow(thrown);
      }
   }

    public StoneBrickBlock() {
        super(Material.ROCK);
        // The default state uses the PRIMARY variant; this needs decoder, which the static
        // initializer has already set.
        setDefaultState(this.stateContainer.getBaseState().withProperty(decoder, StoneBrickBlock$Variant.PRIMARY));
        setCreativeTab(CreativeTab.BUILDING);
    }

   @Override
   public int getMetaFromState(BlockState state) {
      return ((StoneBrickBlock$Variant) state.getValue(decoder)).getMetadata();
   }

   @Override
   public int getDroppedMeta(BlockState state) {
      return ((StoneBrickBlock$Variant) state.getValue(decoder)).getMetadata();
   }

   @Override
   public BlockState getStateFromMeta(int meta) {
      // byMetadata decides how unknown meta values map, and the result is applied on top of the
      // default state.
      return this.getDefaultState().withProperty(decoder, StoneBrickBlock$Variant.byMetadata(meta));
   }

   @Override
   public void addVariants(Item item, CreativeTab tab, List list) {
      String[] tokens = FlowState.current();
      StoneBrickBlock$Variant[] variants = StoneBrickBlock$Variant.values();
      int count = variants.length;
      int i = 0;
      // The loop adds one stack of count 1 per variant, in declaration order, each carrying that
      // variant's metadata. When FlowState.current() is non-null, only the first bound check is
      // skipped.
      boolean skipBoundCheck = tokens != null;

      while (skipBoundCheck || i < count) {
         skipBoundCheck = false;
         StoneBrickBlock$Variant variant = variants[i];
         list.add(new ItemStack(item, 1, variant.getMetadata()));
         i++;
      }

   }

   @Override
   protected StateContainer createStateContainer() {
      // decoder is the only property, so each state is fully described by one variant.
      return new StateContainer(this, new Property[]{decoder});
   }

   /**
    * Decodes bytes in UTF-8 style. Bytes below 0xC0 map directly. Leads below 0xE0 combine 5+6
    * bits from two bytes. Higher leads combine 4+6+6 bits from three bytes, but only when two more
    * bytes follow; otherwise the lead is skipped. For example, 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9.
    * count lags i for multibyte input, so the result is trimmed to count.
    */
   private static String decodeUtf(final byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int i = 0;
      while (i < length) {
         int value = 255 & bytes[i];
         if (value < 192) {
            chars[count++] = (char) value;
            if (halt) {
               throw null;
            }
         } else if (value < 224) {
            char high = (char) ((char) (value & 31) << 6);
            i++;
            chars[count++] = (char) (high | (char) (bytes[i] & 63));
            if (halt) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char) ((char) (value & 15) << 12);
            i++;
            char middle = (char) (high | (char) (bytes[i] & 63) << 6);
            i++;
            chars[count++] = (char) (middle | (char) (bytes[i] & 63));
         }
         i++;
         if (halt) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Casting to the generic T lets checked throwables escape without a throws clause, and the
      // return type lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
