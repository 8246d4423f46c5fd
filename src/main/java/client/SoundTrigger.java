/*
 * Defines an item whose tick plays a named sound at the player, may use up one from the stack, may
 * spawn an EggEntity and records a per-item use statistic. The sound name is decrypted by a static
 * initializer when the class loads, using the same seed-to-key scheme and byte decoder as the
 * record class. Stacks are capped at 16 by the constructor.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import game.CreativeTab;
import game.EggEntity;
import game.Item;
import game.ItemStack;
import game.Player;
import game.StatList;
import game.World;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class SoundTrigger extends Item
{
   private static transient String soundName;
   public static transient boolean abortFlag;
   /**
    * Must stay above the static block, which reads it to derive the decryption key.
    */
   private static transient long seed = Bootstrap2.combine(0x6e909428b66171f9L ^ 0x9eb67428af766972L, 0x327bad63bbea2efL ^ 0x1191df8aaac46006L, MethodHandles.lookup().lookupClass()).update(0xe59f4bd3fe7a7fa5L ^ 0xe59f91c7702dd287L);

   static {
      try {
         // The sound name is stored DES-encrypted under a key derived from the class seed.
         long key = seed ^ (0x958044429395af0cL ^ 0x9580099c230d166fL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            i++;
            if (abortFlag) {
               throw null;
            }
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if (abortFlag) {
            throw null;
         }
         String s = unpack(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (abortFlag) {
            throw null;
         }
         soundName = s;
         if (abortFlag) {
            throw null;
         }
      }
      catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Decodes a modified UTF-8 style byte sequence.
   private static final strictfp String unpack(final byte[] bytes) {
      // Same decoding as the record class: one, two or three bytes per char by the lead byte's
      // range, and a three-byte lead without two following bytes is skipped.
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while (i < length) {
         int b0;
         if ((b0 = 255 & bytes[i]) < 192) {
            chars[count++] = (char) b0;
            if (abortFlag) {
               throw null;
            }
         }
         else if (b0 < 224) {
            char c = (char) ((char) (b0 & 31) << 6);
            i++;
            char c1 = (char) (c | (char) (bytes[i] & 63));
            chars[count++] = c1;
            if (abortFlag) {
               throw null;
            }
         }
         else if (i < length - 2) {
            char c = (char) ((char) (b0 & 15) << 12);
            i++;
            char c1 = (char) (c | (char) (bytes[i] & 63) << 6);
            i++;
            char c2 = (char) (c1 | (char) (bytes[i] & 63));
            chars[count++] = c2;
         }
         i++;
         if (abortFlag) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   @Override
   public strictfp ItemStack tick(final ItemStack t, final World sndBank, final Player session) {
      // A non-null result from FlowState.current() breaks out of the first labeled block, so there
      // is no decrement and no sound, and done keeps the creative-mode value.
      final String[] names = FlowState.current();
      boolean done;
      played: {
         consumed: {
            done = session.capabilities.isCreativeMode;
            if (names != null) {
               break played;
            }
            if (done) {
               break consumed;
            }
            if (abortFlag) {
               throw null;
            }
            // Only non-creative players lose one item; creative mode breaks out before this.
            t.count -= 1;
            if (abortFlag) {
               throw null;
            }
         }
         // Volume 0.5; pitch is 0.4 divided by (0.8 plus 0.4 times nextFloat), so a draw of 0.5
         // gives 0.4 / 1.0 = 0.4.
         sndBank.playSoundAtEntity(session, soundName, 0.5F, 0.4F / (random.nextFloat() * 0.4F + 0.8F));
         if (names != null) {
            return t;
         }
         // On the normal path done becomes isRemote, so the egg spawns only when the world is not
         // remote.
         done = sndBank.isRemote;
         if (abortFlag) {
            throw null;
         }
      }
      scheduled: {
         if (done) {
            break scheduled;
         }
         // Reached when done is false: on the normal path that means a non-remote world, and after
         // the early break it means a non-creative player.
         sndBank.spawnEntityInWorld(new EggEntity(sndBank, session));
         if (abortFlag) {
            throw null;
         }
      }
      // The statistic is indexed by this item's numeric id and is recorded on every path that
      // reaches here.
      session.triggerAchievement(StatList.objectUseStats[Item.getIdFromItem(this)]);
      return t;
   }

   public SoundTrigger() {
      stackLimit = 16;
      this.setCategory(CreativeTab.DEFAULT);
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
      throw (T) t;
   }
}
