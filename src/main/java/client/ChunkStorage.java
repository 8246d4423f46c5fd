/*
 * Fixed-size grid of item stacks held in one array of width times height slots, with a Container
 * owner that is told of some changes. getAt turns (x, z) into the index x + z * width and passes
 * it to getStack, which gives null for any index at or past getSize. setStack and decreaseStack
 * call owner.onStorageChanged after changing a slot, while removeStack and clear change slots
 * without notifying. The name comes from signature, set once by the static initializer through a
 * DES cipher and decodeBytes. Several interface methods return fixed values or do nothing.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import game.ItemStack;
import game.TextComponent;
import game.PlainTextComponent;
import game.Inventory;
import game.Container;
import game.FormattedComponent;

public final class ChunkStorage implements Inventory {
   /**
    * Row-major: slot x + z * width holds column x of row z, as getAt computes.
    */
   private transient ItemStack[] slots;
   private transient Container owner;
   private transient int width;
   private transient int height;
   private transient static long seed = Bootstrap2.combine(0x84d794ed311ecbd1L ^ 0x6a8ddbf9302a76c8L,
         0x10500f911b96d83eL ^ 0x97b915a21c7e3c04L, MethodHandles.lookup().lookupClass())
         .update(0xcb26ff9bf92cf29cL ^ 0xcb2696ec9eb2e25cL);


   static {
      try {
         // The DES key is built from the class seed; the IV is all zeros.
         long key = seed ^ (0x1ae1c3d0353b429cL ^ 0x1ae1e2c1077d95ccL);
         final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int opmode = 1167121942 ^ 1167121940;
         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] bytes = new byte[-493120053 ^ -493120061];
         // Each key byte is a shifted slice of key, with the loop filling every position after the
         // first.
         bytes[-539877574 ^ -539877574] = (byte)(key >>> (-460923458 ^ -460923514));

         for(int i = 1399879775 ^ 1399879774; i < (-1752363864 ^ -1752363872); ++i) {
            bytes[i] = (byte)(key << i * (-262361324 ^ -262361316) >>> (-685778206 ^ -685778214));
            if(ChunkStorage.disabled) throw null;
         }
         final DESKeySpec desKeySpec = new DESKeySpec(bytes);
         cipher.init(opmode, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[1115589500 ^ 1115589492]));
         if(ChunkStorage.disabled) throw null;
         // The decrypted bytes go through decodeBytes, and the interned result becomes signature,
         // which getName returns.
         String info = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(ChunkStorage.disabled) throw null;

         signature = info;
         if(ChunkStorage.disabled) throw null;
      } catch (Throwable exception) {
         // Any failure here is rethrown unchanged through throwUnchecked, so it escapes the
         // initializer even when it is a checked exception.
         throw throwUnchecked(exception);
      }

   }

   public strictfp int getHeight() {

      return this.height;
   }

   public transient static boolean disabled;
   public ChunkStorage(Container owner, int width, int height) {

      this.slots = new ItemStack[width * height];
      this.owner = owner;
      this.width = width;
      this.height = height;
   }
   private transient static String signature;
   @Override
   public strictfp int getStackLimit() {

      // Both constants differ in one bit only, so the result is 64.
      return 674146252 ^ 674146188;
   }

   public strictfp int getWidth() {

      return this.width;
   }

   @Override
   public strictfp void clear() {

      if(ChunkStorage.disabled) throw null;
      try {
         // Empties every slot without calling owner.onStorageChanged.
         for(int n = 134157389 ^ 134157389; n < this.slots.length; ++n) {
            this.slots[n] = null;
         }
      } catch (FlowException exception) {
         throw rethrow(exception);
      }
   }

   @Override
   public strictfp void setValue(int id, int value) {}

   @Override
   public strictfp ItemStack getStack(int index) {

      ItemStack result;
      try {
         // Only the upper bound is checked; an index at or past the slot count yields null.
         if (index >= this.getSize()) {
            result = null;
            if(ChunkStorage.disabled) throw null;
            return result;
         }
      } catch (FlowException exception) {
         throw rethrow(exception);
      }

      result = this.slots[index];
      return result;
   }

   public strictfp ItemStack getAt(int x, int z) {


      ItemStack result;
      try {
         if (x < 0 || x >= this.width) {
            result = null;

            return result;
         }
         if(ChunkStorage.disabled) throw null;
         if (z < 0) {
            result = null;

            return result;
         }
         if(ChunkStorage.disabled) throw null;
         // The test is z > height, so z equal to height still reaches getStack; with width 3 and
         // height 2, (1, 2) gives index 7, and getStack returns null because 7 is at least 6.
         if (z > this.height) {
            result = null;

            return result;
         }

         if(ChunkStorage.disabled) throw null;
         result = this.getStack(x + z * this.width);
         if(ChunkStorage.disabled) throw null;
      } catch (FlowException exception) {
         throw rethrow(exception);
      }

      return result;
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeBytes(byte[] bytes) {


      // count tracks characters written, so the returned string is shorter than the array whenever
      // multi-byte sequences occur.
      int count = -758837809 ^ -758837809;
      char[] chars = new char[bytes.length];

      int stored;
      for(int n = 1395349144 ^ 1395349144; n < bytes.length; ++n) {
         // The lead byte's masked value picks a one-, two- or three-byte sequence; the wider cases
         // consume their extra bytes by advancing n.
         if ((stored = (-972831735 ^ -972831498) & bytes[n]) < (-647064165 ^ -647064229)) {
            chars[count++] = (char)stored;
            if(ChunkStorage.disabled) throw null;
         } else if (stored < (-13353893 ^ -13353797)) {
            chars[count++] = (char)((char)(stored & (307647702 ^ 307647689)) << (-1165787313 ^ -1165787319) | (char)(bytes[++n] & (-1282893173 ^ -1282893132)));
            if(ChunkStorage.disabled) throw null;
         } else if (n < bytes.length - (2093237679 ^ 2093237677)) {
            chars[count++] = (char)((char)(stored & (-413112343 ^ -413112346)) << (-1704951054 ^ -1704951042) | (char)(bytes[++n] & (1880200303 ^ 1880200272)) << (-816838963 ^ -816838965) | (char)(bytes[++n] & (658879590 ^ 658879577)));
         }
      }

      String value = new String(chars, 1120723657 ^ 1120723657, count);

      return value;
   }

   @Override
   public strictfp int getValue(int id) {
      return -1293179133 ^ -1293179133;
   }

   @Override
   public strictfp boolean canUse(Player player) {
      // The two constants differ, so their XOR is nonzero and this always returns true;
      // isValidStack and hasCustomName use the same pattern, giving true and false.
      return (-592453137 ^ -592453138) != 0;
   }

   @Override
   public strictfp void open(Player player) {}

   private static final strictfp FlowException rethrow(FlowException cause) {
      return cause;
   }

   @Override
   public strictfp boolean isValidStack(int index, ItemStack stack) {
      return (539084359 ^ 539084358) != 0;
   }

   @Override
   public strictfp ItemStack decreaseStack(int x, int z) {

      String[] names = FlowState.current();
      ItemStack slot;
      try {
         ItemStack stack = this.slots[x];
         // With a non-null FlowState result the slot is returned as is, without removing anything
         // or notifying the owner.
         if (names != null) {
            return this.slots[x];
         }
         if (stack == null) {
            return null;
         }

         if(ChunkStorage.disabled) throw null;
         stack = this.slots[x];
         if(ChunkStorage.disabled) throw null;

         // Asking for at least the whole count takes the entire stack: a stack of 3 with z equal
         // to 5 empties slot x and returns that stack.
         if (stack.count <= z) {
            if(ChunkStorage.disabled) throw null;
            slot = this.slots[x];
            this.slots[x] = null;
            this.owner.onStorageChanged(this);
            return slot;
         }

         // split(z) supplies the returned part; if the slot's count is zero afterwards, the slot
         // is cleared so no empty stack stays behind.
         slot = this.slots[x].split(z);
         if (this.slots[x].count == 0) {
            if(ChunkStorage.disabled) throw null;
            this.slots[x] = null;
            if(ChunkStorage.disabled) throw null;
         }

         this.owner.onStorageChanged(this);
      } catch (FlowException exception) {
         throw rethrow(exception);
      }

      return slot;
   }

   @Override
   public strictfp void close(Player player) {}

   @Override
   public strictfp void markDirty() {}

   @Override
   public strictfp ItemStack removeStack(int index) {

      // Unlike setStack and decreaseStack, this does not notify the owner.
      if (this.slots[index] != null) {
         ItemStack result = this.slots[index];
         this.slots[index] = null;

         return result;
      } else {
         return null;
      }
   }

   @Override
   public strictfp int getSize() {

      return this.slots.length;
   }

   @Override
   public strictfp int getValueCount() {

      return 1397781344 ^ 1397781344;
   }

   @Override
   public strictfp void setStack(int index, ItemStack slot) {


      this.slots[index] = slot;
      this.owner.onStorageChanged(this);
   }

   @Override
   public strictfp TextComponent getDisplayName() {

      TextComponent data;
      try {
         if (this.hasCustomName()) {
            data = new PlainTextComponent(this.getName());
            if(ChunkStorage.disabled) throw null;
            return data;
         }
      } catch (FlowException exception) {
         throw rethrow(exception);
      }

      // hasCustomName returns false, so this is the path taken, with an empty argument array.
      data = new FormattedComponent(this.getName(), new Object[1555057626 ^ 1555057626]);
      return data;
   }

   @Override
   public strictfp boolean hasCustomName() {
      return (-644332718 ^ -644332718) != 0;
   }

   @Override
   public strictfp String getName() {

      return signature;
   }

   /**
    * The unchecked cast to T lets any Throwable be thrown without a throws clause for checked
    * types; callers write throw throwUnchecked(e) so the compiler sees the statement end.
    */
   private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
