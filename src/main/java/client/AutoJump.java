/*
 * Provides a movement module that makes the player jump on update events, with its display name
 * recovered when the class loads. The static block turns classKey into a 64-bit seed, uses its
 * eight bytes as a DES key for CBC decryption with an IV of eight zero bytes, and passes the
 * plaintext through decodeString into moduleName, which the constructor hands to Module. onEvent
 * reads FlowState.current(): when that is null it jumps only in the pre phase of an UpdateEvent
 * while the player is on the ground, otherwise on any UpdateEvent.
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
import mod.core.Module;
import mod.core.Event;
import mod.core.UpdateEvent;
import game.Player;

public final class AutoJump extends Module {
   // Per-class key from which the key of the encrypted name is derived
   private static transient long classKey = Bootstrap2.combine(0xe24e5934234c7173L ^ 0x79225e04ab1d68feL,
         0x4c5fd682b86469fL ^ 0x2c001f2740475e1L, MethodHandles.lookup().lookupClass())
         .update(0x41c78adccf34fc9L ^ 0x41c633912da0565L);
   public static transient boolean guardFlag;
   private static transient String moduleName;

   public AutoJump() {
      // moduleName is already set here, because class initialization, static block included,
      // completes before any instance is constructed.
      super(moduleName, 0, Module.Category.MOVEMENT);
   }

   static {
      try {
         long seed = classKey ^ (0x517e434d4857f24cL ^ 0x517e4fb622c94820L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The DES key is the seed's bytes, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);
         for (int index = 1; index < 8; index++) {
            // Shifting left by index*8 drops the higher bytes and >>> 56 keeps the next one; for a
            // seed of 0x0102030405060708, index 3 gives 0x04.
            keyBytes[index] = (byte) (seed << index * 8 >>> 56);
            if (guardFlag) {
               throw null;
            }
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         if (guardFlag) {
            throw null;
         }
         // ISO-8859-1 turns each char below 256 into exactly one byte; intern makes equal names
         // share one String instance.
         String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guardFlag) {
            throw null;
         }
         moduleName = decoded;
         if (guardFlag) {
            throw null;
         }
      } catch (Throwable undeclared) {
         // rethrow lets any Throwable leave unwrapped; leaving a static initializer, a non-Error
         // is wrapped by the JVM in ExceptionInInitializerError and the class cannot be used.
         throw rethrow(undeclared);
      }
   }

   // Decodes one-, two- and three-byte sequences in the style of UTF-8
   private static String decodeString(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int index = 0;
      while (index < length) {
         int value = 0xFF & bytes[index];
         if (value < 0xC0) {
            chars[count++] = (char) value;
            if (guardFlag) {
               throw null;
            }
         } else if (value < 0xE0) {
            // Two-byte form: lead 0xC3 followed by 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
            char high = (char) ((char) (value & 0x1F) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 0x3F));
            chars[count++] = combined;
            if (guardFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char) ((char) (value & 0x0F) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
            index++;
            char combined = (char) (middle | (char) (bytes[index] & 0x3F));
            chars[count++] = combined;
         }
         index++;
         if (guardFlag) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   @Override
   public void onEvent(Event event) {
      long seed = classKey ^ (0x8c8614cfbc4b635aL ^ 0x8c8634adf744e0e9L);
      String[] names = FlowState.current();
      try {
         boolean active = event instanceof UpdateEvent;
         // With guard names present only the event type is checked
         if (names == null) {
            if (!active) {
               return;
            }
            if (guardFlag) {
               throw null;
            }
            active = event.isPre();
            if (guardFlag) {
               throw null;
            }
            if (!active) {
               return;
            }
            if (guardFlag) {
               throw null;
            }
            active = mc.player.onGround;
            if (guardFlag) {
               throw null;
            }
         }

         // Reached with active true only for an UpdateEvent, and when names is null also only in
         // the pre phase while on the ground.
         if (!active) {
            return;
         }
         Player player = mc.player;
         if (guardFlag) {
            throw null;
         }
         player.jump();
      } catch (FlowException exception) {
         throw passThrough(exception);
      }
   }

   private static FlowException passThrough(FlowException exception) {
      return exception;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
