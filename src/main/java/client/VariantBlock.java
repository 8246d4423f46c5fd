/*
 * A block whose states carry a WoodType through the enum property decoder. The static initializer
 * creates that property under a name decrypted with DES/CBC, using a key derived from the class
 * key. The constructor sets the default state to WoodType.DEFAULT. The state index, drop index and
 * map colour are all read from the WoodType in the state, and addSubtypes adds one ItemStack for
 * each WoodType.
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
import game.ItemStack;
import game.CreativeTab;
import game.BlockState;
import game.Item;
import game.Block;
import property.EnumProperty;
import game.StateContainer;
import game.Property;
import game.MapColor;
import game.PlanksBlock.WoodType;

public final class VariantBlock extends Block {
   public static transient boolean trapFlag;
   public static transient EnumProperty decoder;
   private static transient long key = Bootstrap2.combine(0xdf180c73b97d3fd9L ^ 0x18db46fafcf943a7L, 0xf47999874b302561L ^ 0xc9c594305e46ee8aL, MethodHandles.lookup().lookupClass()).update(0x281bc4cf8437b093L ^ 0x281b5e0eb9b81a12L);

   @Override
   protected strictfp StateContainer createStateContainer() {
      // decoder must already exist here; the static initializer runs before any instance is built,
      // so it does.
      return new StateContainer(this, new Property[]{decoder});
   }

   @Override
   public strictfp int getIndexFromState(BlockState root) {
      return ((WoodType)root.getValue(decoder)).getIndex();
   }

   static {
      try {
         // The property name is decrypted with a DES key taken from the class key.
         long keyCopy = key ^ (0xdc39e4d61b4620b7L ^ 0xdc399ccd1759b5ceL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)(-182959331L ^ -182959329L);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)(-1092561162L ^ -1092561154L)];
         keyBytes[(int)(-249145240L ^ -249145240L)] = (byte)((int)(keyCopy >>> (int)(-1231882784L ^ -1231882792L)));

         int i;
         for(i = (int)(-1292835952L ^ -1292835951L); i < (int)(-1073211754L ^ -1073211746L); ++i) {
            // Each remaining key byte takes a different slice of keyCopy: a left shift that grows
            // with i, then a fixed unsigned right shift.
            keyBytes[i] = (byte)((int)(keyCopy << i * (int)(-524542604L ^ -524542596L) >>> (int)(1783670214L ^ 1783670270L)));
            if (trapFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)(284997791L ^ 284997783L)]));
         i = (int)(-1784407327L ^ 1784407326L);
         if (trapFlag) {
            throw null;
         }
         // The decrypted bytes are decoded by bytesToString and interned before they become the
         // property name.
         String decoderKey = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (trapFlag) {
            throw null;
         }
         decoder = EnumProperty.create(decoderKey, WoodType.class);
      } catch (Throwable thrown) {
         // Any failure, checked or not, escapes through sneakyThrow and fails class
         // initialization.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public strictfp MapColor getMapColor(BlockState root) {
      return ((WoodType)root.getValue(decoder)).getMapColor();
   }

   @Override
   public strictfp BlockState getStateFromIndex(int offset) {
      // The numeric offset is mapped back to a variant by WoodType.fromIndex.
      return this.getDefaultState().withValue(decoder, WoodType.fromIndex(offset));
   }

   @Override
   public strictfp int getDropIndex(BlockState root) {
      return ((WoodType)root.getValue(decoder)).getIndex();
   }

   @Override
   public strictfp void addSubtypes(Item node, CreativeTab visitor, List list) {
      long keyCopy = key ^ (0x8409cb7ae52d686cL ^ 0x8409c220b1ed3c64L);
      String[] flow = FlowState.current();
      WoodType[] variants = WoodType.values();
      int count = variants.length;
      int index = (int)(966663826L ^ 966663826L);
      // Without a flow state the bound is checked before the first entry.
      boolean checkBounds = flow == null;

      while(true) {
         if (checkBounds) {
            if (index >= count) {
               return;
            }
            checkBounds = false;
            continue;
         }

         WoodType choice = variants[index];
         // Each stack carries the variant's index as its last argument, the same value
         // getDropIndex returns, so each entry matches one variant.
         list.add(new ItemStack(node, (int)(-802647053L ^ -802647054L), choice.getIndex()));
         ++index;
         checkBounds = true;
      }
   }

   // Decodes the modified UTF-8 form of the decrypted bytes.
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = (int)(738390663L ^ 738390663L);
      char[] chars = new char[bytes.length];
      int index = (int)(1744219039L ^ 1744219039L);

      while(index < bytes.length) {
         // Masking turns the signed byte into its unsigned value before the range checks.
         int byteValue = (int)(-429482945L ^ -429482816L) & bytes[index];
         // The three branches handle one-, two- and three-byte forms, and each combines the masked
         // bits of the lead and continuation bytes.
         if (byteValue < (int)(-179433467L ^ -179433275L)) {
            chars[count++] = (char)byteValue;
            if (trapFlag) {
               throw null;
            }
         } else if (byteValue < (int)(247734278L ^ 247734502L)) {
            char value = (char)((char)(byteValue & (int)(-495297337L ^ -495297320L)) << (int)(1351351761L ^ 1351351767L));
            ++index;
            value = (char)(value | (char)(bytes[index] & (int)(-778012917L ^ -778012876L)));
            chars[count++] = value;
            if (trapFlag) {
               throw null;
            }
         } else if (index < bytes.length - (int)(510000999L ^ 510000997L)) {
            char value = (char)((char)(byteValue & (int)(-163026071L ^ -163026074L)) << (int)(607493126L ^ 607493130L));
            ++index;
            value = (char)(value | (char)(bytes[index] & (int)(1314351386L ^ 1314351397L)) << (int)(-249356019L ^ -249356021L));
            ++index;
            value = (char)(value | (char)(bytes[index] & (int)(-478765598L ^ -478765603L)));
            chars[count++] = value;
         }

         ++index;
         if (trapFlag) {
            throw null;
         }
      }

      // Only the first count characters are used, because multi-byte forms fill fewer slots than
      // there are bytes.
      return new String(chars, (int)(-1729882413L ^ -1729882413L), count);
   }

   public VariantBlock() {
      this.setDefaultState(this.stateContainer.getBaseState().withValue(decoder, WoodType.DEFAULT));
   }

   /**
    * Through erasure the cast to T is unchecked, so the original throwable is thrown as-is while
    * the caller can still write `throw sneakyThrow(...)`.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
