/*
 * Presents an entity as the sender of a command while borrowing messaging and permission checks
 * from a wrapped sender. Name, display name, world and command statistics go to the entity.
 * Messages and canUseCommand go to the inner sender. Position and position vector come from values
 * fixed at construction. A static initializer decrypts a game-rule name into label, and isActive
 * reads that rule from the server's first world.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import world.BlockPos;
import game.TextComponent;
import game.CommandSender;
import game.CommandStats;
import game.GameServer;

final class ChainState implements CommandSender {
   private transient Entity entry;
   private transient CommandSender inner;
   transient ExecuteCommand outer;
   private transient double y;
   private transient double z;
   private transient double x;
   private transient BlockPos bounds;
   public static transient boolean flagged = false;
   /**
    * Static fields initialize in textual order, so cipherKey is already set when the static block
    * below reads it, and label is nulled before the block assigns it.
    */
   private static transient long cipherKey = Bootstrap2.combine(0xa51e0e8de5092c1eL ^ 0xd18773e2040605ddL, 0x84ea755a677a2f6bL ^ 0x8c4b2e5662c12772L, MethodHandles.lookup().lookupClass()).update(0x84b68084ced08a3dL ^ 0x84b67958a1fa2117L);
   private static transient String label = null;

   static {
      try {
         long key = cipherKey ^ (0x8a31a4f2a28b3473L ^ 0x8a3185c26368620cL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // the DES key is taken byte by byte from the high end of the shifted class key
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         int i = 1;
         while (i < 8) {
            // Shifting left by i*8 and then right by 56 isolates byte i counted from the top, so a
            // key of 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            i++;
            if (flagged) {
               throw null;
            }
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if (flagged) {
            throw null;
         }

         // The decrypted bytes go through toText rather than a charset decoder, and the interned
         // result is shared with any equal string literal.
         String decoded = toText(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (flagged) {
            throw null;
         }

         label = decoded;
         if (flagged) {
            throw null;
         }
      } catch (Throwable thrown) {
         // The failure is rethrown as is, so a bad key or cipher setting makes class
         // initialization fail.
         throw sneak(thrown);
      }
   }

   /**
    * The block position and the three coordinates are stored separately and are never derived from
    * one another.
    */
   ChainState(ExecuteCommand command, Entity entity, CommandSender sender, BlockPos position, double x, double y, double z) {
      this.outer = command;
      this.entry = entity;
      this.inner = sender;
      this.bounds = position;
      this.x = x;
      this.y = y;
      this.z = z;
   }

   @Override
   public strictfp BlockPos getPosition() {
      return this.bounds;
   }

   private static final strictfp FlowException rethrowChecked(FlowException e) {
      return e;
   }

   @Override
   public strictfp Entity getSenderEntity() {
      return this.entry;
   }

   /**
    * The output can never outgrow the chars array, because each char consumes at least one byte.
    * Bytes below 0xC0, including stray continuation bytes, map straight to chars. Bytes from 0xC0
    * to 0xDF start a two-byte sequence, and higher bytes start a three-byte one.
    */
   private static final strictfp String toText(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while (i < length) {
         int value;
         if ((value = 0xFF & bytes[i]) < 0xC0) {
            chars[count++] = (char) value;
            if (flagged) {
               throw null;
            }
         } else if (value < 0xE0) {
            // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
            char high = (char) ((char) (value & 0x1F) << 6);
            i++;
            char combined = (char) (high | (char) (bytes[i] & 0x3F));
            chars[count++] = combined;
            if (flagged) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char) ((char) (value & 0x0F) << 12);
            i++;
            char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
            i++;
            char combined = (char) (middle | (char) (bytes[i] & 0x3F));
            chars[count++] = combined;
         }
         i++;
         if (flagged) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   @Override
   public strictfp boolean isActive() {
      String[] flags = FlowState.current();
      GameServer server = GameServer.getServer();
      // without a server feedback is always on, otherwise the first world's rule decides
      if (flags == null) {
         if (server == null) {
            return true;
         }
         if (flagged) {
            throw null;
         }
      }

      // label is the rule name decrypted in the static block. When flags is non-null the rule is
      // returned directly, and the server is not checked for null.
      boolean enabled = server.worlds[0].getGameRules().getBoolean(label);
      if (flags != null) {
         return enabled;
      }
      if (enabled) {
         return true;
      }
      if (flagged) {
         throw null;
      }
      return false;
   }

   @Override
   public strictfp void sendMessage(TextComponent message) {
      this.inner.sendMessage(message);
   }

   @Override
   public strictfp World getWorld() {
      return this.entry.world;
   }

   @Override
   public strictfp Vec3 getPositionVector() {
      // A new vector is built on each call from the coordinates given at construction.
      return new Vec3(this.x, this.y, this.z);
   }

   @Override
   public strictfp boolean canUseCommand(int level, String name) {
      return this.inner.canUseCommand(level, name);
   }

   @Override
   public strictfp void setCommandStat(CommandStats.Type type, int value) {
      this.entry.setCommandStat(type, value);
   }

   @Override
   public strictfp String getName() {
      return this.entry.getName();
   }

   @Override
   public strictfp TextComponent getDisplayName() {
      return this.entry.getDisplayName();
   }

   /**
    * Erasure turns the cast to T into a no-op, so any Throwable is rethrown without being
    * declared.
    */
   private static <T extends Throwable> RuntimeException sneak(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
