/*
 * Drives a creature breaking a closed door at a location over 240 ticks. canStart needs the
 * parent's check, a world rule looked up by the cachedKey string and a closed door; canContinue
 * holds while the door stays closed, the owner is within two blocks and ticks have not passed 240.
 * Each tick advances the counter, sends break progress in ten steps and, on the 240th tick under
 * HARD difficulty, removes the block. stop clears the shown progress.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CipherSession extends AbstractNavigator {
   private transient int ticks;
   /**
    * -1 matches no level tick can compute, so the first tick always sends progress.
    */
   private transient int lastLevel = -1;
   private static transient String cachedKey = (String)null;
   private static transient long keySeed = Bootstrap2.combine(0xbd0289a96db5867bL ^ 0x83d30b5c57786523L,
         0x645c0aeaf828ee85L ^ 0xf30a6ff0ac7af842L, MethodHandles.lookup().lookupClass())
         .update(0x744bdab86d7fcb23L ^ 0x744be125359dcceeL);
   public static transient boolean halted;

   // Decrypts the rule name checked in canStart.
   static {
      try {
         long seed = keySeed ^ (0x3e846d6980871d7dL ^ 0x3e845b94348a4ecdL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The eight DES key bytes are the seed's bytes from most significant down: slot i shifts
         // the seed left by i*8 bits, then keeps the top 8.
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int index = 1;

         while(index < 8) {
            keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
            index++;
            if(halted) {
               throw null;
            }
         }

         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if(halted) {
            throw null;
         }

         String decoded = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(halted) {
            throw null;
         }

         cachedKey = decoded;
         if(halted) {
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure escapes the static initializer through rethrow, so the class fails to
         // initialize and cachedKey is never set.
         throw rethrow(thrown);
      }
   }

   public CipherSession(Creature conn) {
      super(conn);
   }

   @Override
   public void stop() {
      super.stop();
      // Sends -1, outside the 0 to 10 range tick uses, once the task ends.
      this.owner.world.sendBreakProgress(this.owner.getId(), this.location, -1);
   }

   @Override
   public boolean canContinue() {
      double distance = this.owner.distanceSq(this.location);
      // distanceSq below 4.0 means within 2 blocks; the tick where ticks reaches 240 still passes
      // this check, so tick gets to do its final work.
      if(this.ticks <= 240) {
         if(DoorBlock.isClosed(this.owner.world, this.location) && distance < 4.0D) {
            if(halted) {
               throw null;
            }

            return true;
         }
      }

      return false;
   }

   @Override
   public boolean canStart() {
      if(!super.canStart()) {
         return false;
      }

      if(!this.owner.world.getRules().getBoolean(cachedKey)) {
         return false;
      }

      return DoorBlock.isClosed(this.owner.world, this.location);
   }

   @Override
   public void tick() {
      String[] tokens = FlowState.current();
      super.tick();
      // Roll 0 happens about one tick in twenty and plays event 1010 at the location.
      int roll = this.owner.getRandom().nextInt(20);
      int level = roll;
      if(tokens == null) {
         if(roll == 0) {
            if(halted) {
               throw null;
            }

            this.owner.world.playEvent(1010, this.location, 0);
            if(halted) {
               throw null;
            }
         }

         this.ticks += 1;
         // Scales 0 to 240 ticks onto 0 to 10, e.g. 120 ticks gives 120/240*10 = 5 and 239 gives
         // 9.958, truncated to 9.
         level = (int)((float)this.ticks / 240.0F * 10.0F);
      }

      if(tokens != null) {
         if(level != this.lastLevel) {
            return;
         }
      } else {
         // Progress is sent only when the level changes, about every 24 ticks.
         if(level != this.lastLevel) {
            if(halted) {
               throw null;
            }

            this.owner.world.sendBreakProgress(this.owner.getId(), this.location, level);
            this.lastLevel = level;
            if(halted) {
               throw null;
            }
         }

         if(halted) {
            throw null;
         }

         // Everything below runs only on the tick where the counter is exactly 240.
         if(this.ticks != 240) {
            return;
         }
      }

      World world = this.owner.world;
      if(tokens == null) {
         // On other difficulties the door survives the full count and nothing more happens.
         if(world.getDifficulty() != Difficulty.HARD) {
            return;
         }

         if(halted) {
            throw null;
         }

         this.owner.world.removeBlock(this.location);
         this.owner.world.playEvent(1012, this.location, 0);
         world = this.owner.world;
         if(halted) {
            throw null;
         }
      }

      // Reached on HARD after removal; passes the id of node's block with event 2001.
      world.playEvent(2001, this.location, Block.idOf(this.node));
   }

   @Override
   public void start() {
      super.start();
      this.ticks = 0;
   }

   /**
    * Reads bytes UTF-8 style: below 0xC0 one byte per char, 0xC0 to 0xDF a two-byte pair, higher a
    * three-byte group if two bytes follow, otherwise only the lead byte is skipped. E.g. 0xC3 0xA9
    * gives (0x03 << 6) | 0x29 = 0xE9. The result is cut to the chars written.
    */
   private static final String decode(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while(index < length) {
         int value;
         if((value = 0xFF & bytes[index]) < 0xC0) {
            chars[count++] = (char)value;
            if(halted) {
               throw null;
            }
         } else if(value < 0xE0) {
            char high = (char)((char)(value & 0x1F) << 6);
            index++;
            char joined = (char)(high | (char)(bytes[index] & 0x3F));
            chars[count++] = joined;
            if(halted) {
               throw null;
            }
         } else if(index < length - 2) {
            char high = (char)((char)(value & 0x0F) << 12);
            index++;
            char middle = (char)(high | (char)(bytes[index] & 0x3F) << 6);
            index++;
            char joined = (char)(middle | (char)(bytes[index] & 0x3F));
            chars[count++] = joined;
         }

         index++;
         if(halted) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * Casting to the inferred type T lets a checked Throwable be thrown without a throws clause;
    * the RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
