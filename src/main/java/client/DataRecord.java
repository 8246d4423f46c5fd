/*
 * Base packet record: it holds an id plus byte and boolean fields that the subclasses fill. write
 * and read handle only the id, as a varint, so each subclass calls super first and then its own
 * fields in matching order. Incoming handling runs accept, then dispatch, then the handler's
 * visit, and resolve maps the id to an element through the world. When the class loads, a static
 * initializer decrypts the label that toString prefixes.
 */
package client;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;
import __.PacketHandler;
import __.ClientPlayHandler;
import __.Packet;
import game.World;
import entity.Element;

public class DataRecord implements Packet
{
   public static transient boolean guardFlag;
   protected transient byte pitch;
   protected transient byte priority;
   /**
    * Declared above the static block so it is initialized first; the block derives the key from it
    * and would see zero if this moved below.
    */
   private static transient long seed = Bootstrap2.combine(0xb8af02f094900e57L ^ 0x85926c4193c6dfb8L, 0xa4b5e34f0a410628L ^ 0x5fc9f045d8002a42L, MethodHandles.lookup().lookupClass()).update(0x15701bede62f67a0L ^ 0x1570df68c72e30beL);
   protected transient int id;
   protected transient byte kind;
   protected transient boolean flagged;
   protected transient byte level;
   protected transient boolean active;
   protected transient byte extra;
   private static transient String label;

   static {
      try {
         // The label is stored DES-encrypted under a key derived from the class seed.
         long key = seed ^ (0xaba8d675fae90256L ^ 0xaba8ec0ccf898676L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are taken big-endian: byte i is (key << 8i) >>> 56, so key 0x0102030405060708
         // yields bytes 1 through 8.
         keyBytes[0] = (byte) (key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            i++;
            if (guardFlag) {
               throw null;
            }
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         if (guardFlag) {
            throw null;
         }
         String s = unpack(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guardFlag) {
            throw null;
         }
         label = s;
         if (guardFlag) {
            throw null;
         }
      }
      catch (Throwable t) {
         // Any failure, checked or not, escapes the static initializer unwrapped, so the class
         // fails to initialize.
         throw sneakyThrow(t);
      }
   }

   @Override
   public strictfp void write(final PacketBuffer out) throws IOException {
      out.writeVarInt(this.id);
   }

   public strictfp byte getKind() {
      return this.kind;
   }

   @Override
   public strictfp void read(final PacketBuffer in) throws IOException {
      this.id = in.readVarInt();
   }

   public strictfp byte getPitch() {
      return this.pitch;
   }

   public DataRecord(final int id) {
      this.id = id;
   }

   public strictfp byte getPriority() {
      return this.priority;
   }

   public strictfp byte getLevel() {
      return this.level;
   }

   @Override
   public strictfp String toString() {
      // Prefixes the decrypted label to Object's default class-name-and-hash text.
      return new StringBuilder(label).append(super.toString()).toString();
   }

   // Decodes a modified UTF-8 style byte sequence.
   private static final strictfp String unpack(final byte[] bytes) {
      // Bytes below 192 become one char each. A lead byte from 192 to 223 joins its low five bits
      // with the next byte's low six: 0xC3 0xA9 gives (3<<6)|41 = 233. A lead of 224 or more joins
      // three bytes (0xE2 0x82 0xAC gives 8364), but only while two bytes remain. Each char uses
      // at least one byte, so count never exceeds the array length.
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while (i < length) {
         int b0;
         if ((b0 = 255 & bytes[i]) < 192) {
            chars[count++] = (char) b0;
            if (guardFlag) {
               throw null;
            }
         }
         else if (b0 < 224) {
            char c = (char) ((char) (b0 & 31) << 6);
            i++;
            char c1 = (char) (c | (char) (bytes[i] & 63));
            chars[count++] = c1;
            if (guardFlag) {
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
         if (guardFlag) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   @Override
   public strictfp void accept(final PacketHandler v) {
      dispatch((ClientPlayHandler) v);
   }

   public strictfp boolean isActive() {
      return this.active;
   }

   public strictfp boolean isFlagged() {
      return this.flagged;
   }

   public strictfp void dispatch(final ClientPlayHandler v) {
      // Overload resolution picks visit for static type DataRecord, and no subclass overrides
      // dispatch, so all three subclasses reach the same visit overload.
      v.visit(this);
   }

   public strictfp Element resolve(final World soundBank) {
      return soundBank.lookupEmitter(this.id);
   }

   public DataRecord() {
   }

   public strictfp byte getExtra() {
      return this.extra;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
      // Erasure makes the cast a no-op, so the original throwable propagates unwrapped; the return
      // type only lets callers write throw.
      throw (T) t;
   }
}
