/*
 * Builds an ordered sequence of Step edits and tracks where each one begins in a running length
 * counter. add is the single path that appends an edit: it records the current total as that
 * edit's offset, and, depending on the edit's usage, also records it as the end offset, the start
 * offset or an indexed insert offset. It then advances the total by the edit's length. The copy
 * constructor and clear keep these lists and markers consistent. Fixed text for the description
 * and the warning comes from an encrypted string table, decrypted on first use and cached.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import wellevia.client.Step;

public final class EditScript {

   /**
    * Edits in the order they were accepted by add; offsets holds the matching start position of
    * each entry, index for index.
    */
   private transient List<Step> edits = Lists.newArrayList();
   /**
    * Sum of the lengths of all accepted edits, which is also the offset the next edit will get.
    */
   private transient int totalLength;
   private transient List<Integer> offsets = Lists.newArrayList();
   /**
    * Offset of the last COLOR edit added, or -1 when there is none.
    */
   private transient int startOffset;
   /**
    * Offset of the last NORMAL edit added, or -1 when there is none.
    */
   private transient int endOffset;
   /**
    * Offsets of UV edits, placed at the position each edit reports through getIndex.
    */
   private transient List<Integer> insertOffsets;
   private static transient long cipherSeed = Bootstrap2.combine(0x8271bfe0385f7746L ^ 0x164f2844fe9bbf24L, 0x44731f01900cfa32L ^ 0xd6866e24d5c89682L, MethodHandles.lookup().lookupClass()).update(0xa7f13f90558a2e9bL ^ 0xa7f191b4c25aac6aL);
   private static transient Logger log;
   // Cipher, key factory and IV for each thread, keyed by thread id.
   private static transient Map<Long, Object[]> threadCiphers = new HashMap<>(13);
   /**
    * When true, each of this class's throw null checks raises a NullPointerException.
    */
   public static transient boolean afkJoin;
   private static transient String[] encodedStrings;
   private static transient String[] decodedCache;


   @Override
   public strictfp int hashCode() {
      // Combines the same three fields that equals compares, so equal scripts hash alike.
      return 31 * (31 * this.edits.hashCode() + this.offsets.hashCode()) + this.totalLength;
   }

   public strictfp boolean hasStartOffset() {
      long key = cipherSeed ^ (0x40081877f45686acL ^ 0x40084ba629888468L);

      return this.startOffset >= 0;
   }

   public strictfp int getTotalLength() {
      return this.totalLength;
   }

   @Override
   public strictfp String toString() {
      long key = cipherSeed ^ (0xd563c3ab105a1f30L ^ 0xd563b0a7b830a3bcL);
      String[] markers = FlowState.current();
      // The header text is built as a decrypted prefix, then the edit count, then a decrypted
      // suffix.
      StringBuilder builder = new StringBuilder(decrypt(-1865782762 ^ -1865785291, 0xa22d023e247c40cL ^ 0x12c2325469396296L ^ key) + this.edits.size() + decrypt(1677816270 ^ 1677808167, 0x101bcae5fd262145L ^ 0x35e74e85e3e2e14L ^ key));
      int i = 0;
      boolean checkBound = markers == null;

      // When FlowState.current() is null, this appends each edit with a space between neighbours,
      // so edits a and b give the header followed by "a b".
      while(true) {
         if(checkBound) {
            if(i < this.edits.size()) {
               checkBound = false;
               continue;
            }

            if(markers == null) {
               return builder.toString();
            }
         } else {
            builder.append(this.edits.get(i).toString());
            if(afkJoin) {
               throw null;
            }
         }

         if(markers == null && i != this.edits.size() - 1) {
            builder.append(" ");
            if(afkJoin) {
               throw null;
            }
         }

         ++i;
         checkBound = true;
      }
   }

   public strictfp boolean hasEndOffset() {
      long key = cipherSeed ^ (0x49532773d6815796L ^ 0x49533e8967ef237dL);

      return this.endOffset >= 0;
   }

   /**
    * Returns the backing list itself, not a copy.
    */
   public strictfp List<Step> getEdits() {
      return this.edits;
   }

   public strictfp int insertOffsetAt(int index) {
      return ((Integer)this.insertOffsets.get(index)).intValue();
   }

   /**
    * Scans every edit and stops at the first one marked exclusive.
    */
   private strictfp boolean hasExclusiveEdit() {
      int i = 0;
      int size = this.edits.size();
      if(afkJoin) {
         throw null;
      }

      for(; i < size; ++i) {
         Step edit = this.edits.get(i);

         if(edit.isExclusive()) {
            return true;
         }
      }

      return false;
   }

   /**
    * The start position of the edit at index; for lengths 12 and 8 this gives 0 and then 12.
    */
   public strictfp int offsetAt(int index) {
      return ((Integer)this.offsets.get(index)).intValue();
   }

   public strictfp EditScript add(Step edit) {
      long key = cipherSeed ^ (0x32c5ad595f8b8e09L ^ 0x32c5e337be44f16fL);

      // Only one exclusive edit is allowed; a second one is logged and dropped, and the script is
      // returned unchanged.
      if(edit.isExclusive() && this.hasExclusiveEdit()) {
         if(afkJoin) {
            throw null;
         } else {
            log.warn(decrypt(-967577764 ^ -967588743, 0xdd432b56a54f94a0L ^ 0xae429854c71fd0d4L ^ key));
            return this;
         }
      } else {
         this.edits.add(edit);
         // The offset is recorded before totalLength grows, so each edit's offset is where it
         // begins.
         this.offsets.add(Integer.valueOf(this.totalLength));

         switch(edit.getUsage()) {
         case NORMAL:
            this.endOffset = this.totalLength;
            if(afkJoin) {
               throw null;
            }
            break;
         case COLOR:
            this.startOffset = this.totalLength;
            if(afkJoin) {
               throw null;
            }
            break;
         case UV:
            // List.add with an index inserts there and shifts later entries, so getIndex must be
            // between 0 and the current list size.
            this.insertOffsets.add(edit.getIndex(), Integer.valueOf(this.totalLength));
            break;
         default:
            break;
         }

         // With lengths 12 then 8 and the second edit COLOR, offsets become [0, 12], startOffset
         // becomes 12 and totalLength becomes 20.
         this.totalLength += edit.getLength();
         return this;
      }
   }

   /**
    * Replays the other script's edits through add, so the exclusive check and the offset markers
    * are rebuilt. totalLength is then copied straight from the source.
    */
   public EditScript(EditScript other) {
      this();
      if(afkJoin) {
         throw null;
      }

      for(int i = 0; i < other.size(); ++i) {
         this.add(other.getEdit(i));
      }

      this.totalLength = other.getTotalLength();
   }

   public EditScript() {
      this.totalLength = 0;
      this.startOffset = -1;
      this.insertOffsets = Lists.newArrayList();
      this.endOffset = -1;
   }

   public strictfp boolean hasInsertAt(int index) {
      long key = cipherSeed ^ (0x50d32b29d51cee68L ^ 0x50d3335e2158f8ceL);

      // True when index is below the number of stored insert offsets.
      return this.insertOffsets.size() - 1 >= index;
   }

   public strictfp int sizeInUnits() {
      // Integer division, so a total of 22 gives 5.
      return this.getTotalLength() / 4;
   }

   /**
    * Resets every list and marker to the state the no-argument constructor leaves.
    */
   public strictfp void clear() {
      this.edits.clear();
      this.offsets.clear();
      this.startOffset = -1;
      this.insertOffsets.clear();
      this.endOffset = -1;
      this.totalLength = 0;
   }

   public strictfp int size() {
      return this.edits.size();
   }

   public strictfp int getStartOffset() {
      return this.startOffset;
   }

   @Override
   public strictfp boolean equals(Object other) {
      long key = cipherSeed ^ (0xd90718480f222e36L ^ 0xd9070fbb58b7d9eaL);
      if(this == other) {
         return true;
      }

      if(other == null || this.getClass() != other.getClass()) {
         return false;
      }

      if(afkJoin) {
         throw null;
      }

      EditScript script = (EditScript)other;
      // Start, end and insert offsets are not compared; only the total, the edits and their
      // offsets decide equality.
      if(this.totalLength != script.totalLength) {
         return false;
      }

      if(!this.edits.equals(script.edits)) {
         return false;
      }

      if(afkJoin) {
         throw null;
      }

      if(!this.offsets.equals(script.offsets)) {
         return false;
      }

      if(afkJoin) {
         throw null;
      }

      return true;
   }

   public strictfp int getEndOffset() {
      return this.endOffset;
   }

   public strictfp Step getEdit(int index) {
      return this.edits.get(index);
   }

   /**
    * The unchecked cast lets any Throwable, checked or not, leave a method that declares none. The
    * return type lets callers write throw rethrow(e) so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Decrypts the string table; the char after each chunk gives the next chunk's length.
   static {
      // Runs once at class load and must finish before decrypt or add are used, since it fills the
      // string table and sets the logger.
      try {
         long key = cipherSeed ^ (0x98f49180eafb43d1L ^ 0x98f4c5c3f5b25939L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Builds the eight DES key bytes from the long, most significant first, so
            // 0x0102030405060708 gives bytes 01 to 08.
            keyBytes[i] = (byte)(int)(key << 8 * i >>> 56);
            if(afkJoin) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE, used with a zero-filled eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[3];
         int count = 0;
         String blob = "";
         int blobLength = "".length();
         int chunkLength = 32;
         int pos = -1;

         while(true) {
            // Skips the length char that precedes every chunk after the first.
            ++pos;
            String chunk = blob.substring(pos, pos + chunkLength);
            if(afkJoin) {
               throw null;
            }

            String decoded = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if(afkJoin) {
               throw null;
            }

            strings[count++] = decoded;
            if((pos += chunkLength) >= blobLength) {
               break;
            }

            chunkLength = blob.charAt(pos);
            if(afkJoin) {
               throw null;
            }
         }

         // These decrypted entries are decrypted again in decrypt, with a key taken from that
         // call's seed.
         encodedStrings = strings;
         decodedCache = new String[3];
         if(afkJoin) {
            throw null;
         }

         log = LogManager.getLogger();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final strictfp String decrypt(int id, long seed) {
      try {
         // Maps the caller's id and seed to a slot in the table.
         int index = id ^ (int)(seed & (0xff76f2354ee0c6aL ^ 0xff76f2354ee7395L)) ^ (1897734345 ^ 1897757896);
         if(decodedCache[index] == null) {
            Object[] ciphers;

            // Cipher, key factory and IV objects are created once per thread id and then reused on
            // later calls from that thread.
            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  ciphers = threadCiphers.get(threadId);
                  if(ciphers != null) {
                     break cached;
                  }

                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, ciphers);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment219", e);
               }

               if(afkJoin) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as the static block, here applied to the per-call seed.
            keyBytes[0] = (byte)(int)(seed >>> 56);

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)(int)(seed << 8 * i >>> 56);
               if(afkJoin) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            // The result is stored, so each slot is decrypted at most once while its cache entry
            // is set.
            decodedCache[index] = decodeUtf(((Cipher)ciphers[0]).doFinal(bytes));
         }

         return decodedCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bytes below 0xC0 stand for themselves; higher ones start two- or three-byte sequences.
   private static final strictfp String decodeUtf(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      // Output can be no longer than the input, so a char array of the byte count is enough.
      char[] chars = new char[length];
      int i = 0;

      while(i < length) {
         int value;
         if((value = 255 & bytes[i]) < 192) {
            chars[count++] = (char)value;
            if(afkJoin) {
               throw null;
            }
         } else if(value < 224) {
            // A two-byte pair joins five bits and six bits, so C3 A9 gives (3 << 6) | 0x29 = 0xE9.
            char high = (char)((char)(value & 31) << 6);
            ++i;
            chars[count++] = (char)(high | (char)(bytes[i] & 63));
            if(afkJoin) {
               throw null;
            }
         } else if(i < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            ++i;
            char middle = (char)(high | (char)(bytes[i] & 63) << 6);
            ++i;
            chars[count++] = (char)(middle | (char)(bytes[i] & 63));
         }

         ++i;
         if(afkJoin) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }
}
