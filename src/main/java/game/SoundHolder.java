/*
 * An item that, used on a block face, may set fire to the block beside it. Class initialization
 * decrypts a string with DES into soundName, keyed from seedKey, and onItemUse plays that sound
 * before placing fire. When FlowState.current() is non-null, onItemUse returns only the edit
 * permission result. Steps guarded by trapFlag throw when it is set.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class SoundHolder extends Item {
   /**
    * When true, each step guarded by it runs throw null and so throws a NullPointerException,
    * aborting static initialization, onItemUse or toChars at that point.
    */
   public static transient boolean trapFlag;
   private static transient String soundName;
   /**
    * Derived through Bootstrap2 from two constants and this class, then updated with a third. The
    * static block and onItemUse XOR it with their own constants, so changing any of these values
    * changes the DES key and the decrypted text.
    */
   private static transient long seedKey = Bootstrap2.combine(
         0xd6429988324617a4L ^ 0xba86756872783eafL,
         0x60f028a8d1f09462L ^ 0xdd783aa259d1d3f4L,
         MethodHandles.lookup().lookupClass()
      )
      .update(0x685de1fd59c17b51L ^ 0x685d989f81bdecf0L);

   // Decrypts the sound name with a DES key derived from seedKey
   static {
      // Any failure here, including the NullPointerException caused by trapFlag, goes to rethrow
      // unchanged. Initialization of the class then fails and soundName stays unset.
      try {
         long keySeed = seedKey ^ (0x1653faf0bc22b335L ^ 0x1653bea0d39712c9L);
         Cipher decryptor;
         Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int cipherMode = (int) ((long) 1893981448 ^ 1893981450);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) -518642711 ^ -518642719)];
         // The DES key comes only from keySeed. The first byte is taken with one unsigned right
         // shift. The loop takes each later byte by shifting left by a multiple of its index,
         // which drops the bytes before it, then shifting right by a fixed amount to keep one
         // byte.
         keyBytes[(int) ((long) 257205453 ^ 257205453)] = (byte) (int) (keySeed >>> (int) ((long) -414542582 ^ -414542542));
         int index = (int) ((long) 126767671 ^ 126767670);
         while (index < (int) ((long) -1161319952 ^ -1161319944)) {
            keyBytes[index] = (byte) (int) (keySeed << index * (int) ((long) 2030146004 ^ 2030146012)
                  >>> (int) ((long) -2119096000 ^ -2119095944));
            index++;
            if (trapFlag) {
               throw null;
            }
         }
         cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) 66359065 ^ 66359057)]));
         int marker = (int) ((long) 691586801 ^ -691586802);
         if (trapFlag) {
            throw null;
         }
         // The source bytes are read as ISO-8859-1 so that each char becomes one byte. The
         // plaintext is decoded by toChars rather than by a standard charset, then interned.
         String decoded = toChars(decryptor.doFinal(""
               .getBytes("ISO-8859-1"))).intern();
         if (trapFlag) {
            throw null;
         }
         soundName = decoded;
         if (trapFlag) {
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public strictfp boolean onItemUse(final ItemStack sound, final Player pather, final World context, final BlockPos position,
         final Direction facing, final float dx, final float dy, final float dz) {
      long flowKey = seedKey ^ (0x867c607561c56a1aL ^ 0x867c010e9faff520L);
      String[] flags = FlowState.current();
      // The target is the neighbour of the clicked block on the clicked face. Every permission
      // check, sound and placement below acts on this block, not on the clicked one.
      BlockPos target = position.offset(facing);
      String[] flagsCopy = flags;
      permitted: {
         try {
            // Permission is decided by canPlayerEdit for the target, face and stack. When
            // FlowState.current() returned non-null, that answer is returned at once and nothing
            // else happens.
            int allowed = pather.canPlayerEdit(target, facing, sound) ? 1 : 0;
            if (flagsCopy != null) {
               return allowed != 0;
            }
            if (allowed != 0) {
               break permitted;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }
         if (trapFlag) {
            throw null;
         }
         // Without permission the item is neither used nor damaged. The XOR of two equal values is
         // zero, so this returns false.
         return (int) ((long) -346417000 ^ -346417000) != 0;
      }
      placement: {
         World world;
         BlockPos at;
         ready: {
            FlowException failure;
            try {
               world = context;
               at = target;
               if (flagsCopy != null) {
                  break ready;
               }
               // Fire only goes into air. An occupied target skips both the sound and the fire but
               // still reaches the damage step below.
               if (world.getBlockState(at).getBlock().getMaterial() != Material.AIR) {
                  break placement;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException e2) {
                  failure = e2;
                  throw unwrap(failure);
               }
            }
            try {
               if (trapFlag) {
                  throw null;
               }
               // The sound plays at the centre of the target block at volume 1.0. Its pitch is 0.8
               // plus up to 0.4, so it lies between 0.8 and 1.2.
               context.playSound(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, soundName, 1.0F,
                     random.nextFloat() * 0.4F + 0.8F);
               world = context;
               at = target;
            } catch (FlowException e) {
               failure = e;
               throw unwrap(failure);
            }
            if (trapFlag) {
               throw null;
            }
         }
         world.setBlockState(at, Blocks.FIRE.getDefaultState());
      }
      // This step is reached both after placing fire and when the target was not air, so every
      // permitted use wears the item. The method then returns true.
      sound.damageItem((int) ((long) 1008530911 ^ 1008530910), pather);
      return (int) ((long) 1878674819 ^ 1878674818) != 0;
   }

   /**
    * Limits stack size, sets the damage the item can take before breaking, and lists it in the
    * tools creative tab.
    */
   public SoundHolder() {
      SoundHolder.this.maxStackSize = (int) ((long) -1837123370 ^ -1837123369);
      SoundHolder.this.setMaxDamage((int) ((long) -1675995429 ^ -1675995493));
      SoundHolder.this.setCreativeTab(CreativeTab.TOOLS);
   }

   // Decodes modified UTF-8 bytes into a string
   private static final strictfp String toChars(final byte[] bytes) {
      // Walks the bytes once. A lead byte below the first limit becomes one char. One below the
      // second limit combines its low bits with the next byte. Otherwise three bytes are combined.
      // chars is sized to the byte count because every char uses at least one byte.
      int count = (int) ((long) -825460062 ^ -825460062);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 1240369155 ^ 1240369155);
      while (index < length) {
         int current;
         if ((current = (int) ((long) -1985388439 ^ -1985388394) & bytes[index]) < (int) ((long) 859588672 ^ 859588736)) {
            chars[count++] = (char) current;
            if (trapFlag) {
               throw null;
            }
         } else if (current < (int) ((long) -270841648 ^ -270841808)) {
            char high = (char) ((char) (current & (int) ((long) 1750002307 ^ 1750002332))
                  << (int) ((long) 2106602356 ^ 2106602354));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (int) ((long) 437699684 ^ 437699675)));
            chars[count++] = combined;
            if (trapFlag) {
               throw null;
            }
         } else if (index < length - (int) ((long) 1412423680 ^ 1412423682)) {
            char high = (char) ((char) (current & (int) ((long) -1083333259 ^ -1083333254))
                  << (int) ((long) -1928093021 ^ -1928093009));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (int) ((long) -308145033 ^ -308145080))
                  << (int) ((long) 1066619247 ^ 1066619241));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 506138800 ^ 506138767)));
            chars[count++] = combined;
         }
         index++;
         if (trapFlag) {
            throw null;
         }
      }
      // Only the first count chars are used, so the unfilled tail of the array is dropped.
      return new String(chars, (int) ((long) -35039783 ^ -35039783), count);
   }

   /**
    * Returns the same exception object, so throw unwrap(e) rethrows e itself.
    */
   private static final strictfp FlowException unwrap(final FlowException error) {
      return error;
   }

   /**
    * Casting through the type variable lets a checked Throwable escape without a throws clause.
    * The method never returns; its RuntimeException return type only lets callers write throw
    * rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
}
