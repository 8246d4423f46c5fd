/*
 * Holds an ordered list of child tags that share one element type, and moves it to and from a
 * binary stream. write emits a type byte, a count and each child. read checks nesting depth,
 * charges a SizeTracker and rebuilds the children through Tag.create. add and set keep the
 * single-type rule: the first accepted tag fixes elementType, and a tag of id 0 or of another type
 * is logged as a warning and not stored. Typed getters return an empty or zero default instead of
 * throwing, and message texts come from a table the static initializer fills, decrypted again per
 * entry on first use.
 */
package tag;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.DoubleValue;
import core.FloatTag;
import __.DesTextTag;

public final class TagList extends Tag {
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV objects, so decryptString
    * does not share one Cipher between threads; an entry is filled on a thread's first lookup.
    */
   private static transient Map cipherCache;
   private static transient Logger logger;
   /**
    * Computed once at class load through Bootstrap2 with this class as input; the static
    * initializer's key and each method's siteKey derive from it by XOR, so changing it changes
    * every decrypted message.
    */
   private static transient long classKey = Bootstrap2.combine(0x82ed4ebbdf963971L ^ 0x7f5ad34341d0f126L,
         0x8ec4339cb6e0a576L ^ 0x28d546f567299499L, MethodHandles.lookup().lookupClass())
         .update(0x97e1c9fdac9a7cfeL ^ 0x97e16ddb226cadabL);
   /**
    * Memo of plaintexts, one slot per table entry; a null slot means decryptString has not decoded
    * that entry yet.
    */
   private static transient String[] decryptedStrings;
   // When set, every guarded path fails with a NullPointerException.
   public static transient boolean flowGuard;
   /**
    * Entries produced by the static initializer, indexed by the same slot as decryptedStrings.
    */
   private static transient String[] encryptedStrings;

   /**
    * Children in insertion order; read replaces this list with a newly sized one.
    */
   private transient List tags = Lists.newArrayList();
   /**
    * Id shared by the children, where 0 means no type is fixed yet; add and set adopt the first
    * accepted tag's id, write recomputes it from the first child, and read takes it from the
    * stream.
    */
   private transient byte elementType = 0;

   // Decrypts the string table chunk by chunk, then creates the logger.
   static {
      // Any failure below, checked or not, leaves through rethrow unchanged, so class
      // initialization fails and the class cannot be used.
      try {
         cipherCache = new HashMap<>(992265233 ^ 992265244);
         // The DES key comes from classKey mixed with a fixed constant, built one byte at a time
         // below.
         long derivedKey = classKey ^ (0x91f37112e811ade1L ^ 0x91f35f5a99f45f16L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 1781647438 ^ 1781647436;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[-1650699240 ^ -1650699248];
         // The first key byte takes the top bits of derivedKey; each later byte shifts derivedKey
         // left by a multiple of its index before taking the top bits, so each byte comes from a
         // different slice of the long.
         keyBytes[-1248144540 ^ -1248144540] = (byte) (derivedKey >>> (646389970 ^ 646389994));

         for (int i = 1323825314 ^ 1323825315; i < (389217296 ^ 389217304); ++i) {
            keyBytes[i] = (byte) (derivedKey << i * (216305194 ^ 216305186) >>> (1052524361 ^ 1052524401));
            if (flowGuard) {
               throw null;
            }
         }

         // CBC with a constant IV, so the same key and data decrypt to the same strings on every
         // load.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[595849362 ^ 595849370]));
         // strings collects decrypted entries in order; count is the next free slot.
         String[] strings = new String[46004809 ^ 46004814];
         int count = -1180900956 ^ -1180900956;
         String data = "";
         int length = data.length();
         int chunk = -1169880283 ^ -1169880307;
         int offset = -340156369 ^ 340156368;

         // The data is a run of records, each a length char followed by that many ciphertext
         // chars; offset steps past the length char before each substring is taken.
         outer:
         while (true) {
            ++offset;
            String part = data.substring(offset, offset + chunk);
            // segment picks the data source: the default branch reads the first source and, when
            // it runs out, swaps in the second; case 0 reads the second and, when it runs out,
            // publishes the table.
            int segment = 1327154877 ^ -1327154878;
            if (flowGuard) {
               throw null;
            }

            do {
               // Decrypts one record, decodes its bytes and interns the result so equal messages
               // share one String instance.
               String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch (segment) {
                  case 0:
                     strings[count++] = decoded;
                     // offset moves past the record just read; if data remains, the char there
                     // gives the next record's length.
                     if ((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if (flowGuard) {
                           throw null;
                        }
                        break;
                     }

                     // Reached once both sources are exhausted; only then are the table, its empty
                     // memo array and the logger published.
                     encryptedStrings = strings;
                     decryptedStrings = new String[-2020124953 ^ -2020124960];
                     if (flowGuard) {
                        throw null;
                     }

                     logger = LogManager.getLogger();
                     break outer;
                  default:
                     strings[count++] = decoded;
                     if ((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if (flowGuard) {
                           throw null;
                        }
                        continue outer;
                     }

                     // First source exhausted: switch to the second source and reset the record
                     // reader, so the statements after the switch read its first record with
                     // segment 0.
                     data = "";
                     length = data.length();
                     chunk = 1626567695 ^ 1626567783;
                     offset = 1497886002 ^ -1497886003;
                     break;
               }

               ++offset;
               part = data.substring(offset, offset + chunk);
               segment = -1682477521 ^ -1682477521;
            } while (!flowGuard);

            // Reached only if flowGuard becomes set while the inner loop runs.
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   protected strictfp void write(DataOutput output) throws IOException {
      // The type byte comes from the first child, not from the stored field, so a list emptied by
      // remove writes type 0 rather than an older id.
      if (!this.tags.isEmpty()) {
         this.elementType = ((Tag)this.tags.get(0)).getId();
         if (flowGuard) {
            throw null;
         }
      } else {
         this.elementType = 0;
      }

      // Layout is one type byte, a four-byte count, then each child's payload with no per-child
      // type byte, which is why read must know elementType before reading children.
      output.writeByte(this.elementType);
      output.writeInt(this.tags.size());

      Iterator iterator = this.tags.iterator();
      if (flowGuard) {
         throw null;
      }

      while (iterator.hasNext()) {
         ((Tag)iterator.next()).write(output);
      }
   }

   @Override
   protected strictfp void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
      // Seed for this call's message lookups, derived from classKey.
      long siteKey = classKey ^ (0x3d2b6a5b3f4dd8ceL ^ 0x3d2b2cd9bdf54616L);
      String[] flow = FlowState.current();
      // A fixed charge for the list itself is taken before anything is read.
      tracker.track(296L);
      // A non-null flow state leaves the header unread and skips the first bound check.
      int count;
      if (flow != null) {
         count = depth;
      } else {
         // Each child is read with depth + 1, so a chain of nested lists deeper than 512 levels is
         // rejected here before its header is read.
         if (depth > 512) {
            if (flowGuard) {
               throw null;
            }
            throw new RuntimeException(depthError(1981765537 ^ 1981775602,
                  0x9593ddd8657adb23L ^ 0xa25b88c74a8485f0L ^ siteKey));
         }

         // Header: the element type byte, then a signed four-byte count.
         this.elementType = input.readByte();
         count = input.readInt();
      }

      int index;
      if (flow != null) {
         index = this.elementType;
      } else {
         // Type 0 is accepted only together with a count of zero or less; a positive count with no
         // element type is an error.
         if (this.elementType == 0) {
            if (flowGuard) {
               throw null;
            }
            if (count > 0) {
               if (flowGuard) {
                  throw null;
               }
               throw new RuntimeException(missingTypeError(1128530664 ^ 1128538450,
                     0xe783960b6e692b31L ^ 0x8bc90e72fdf97f0eL ^ siteKey));
            }
         }

         // Charges 32 per announced element before allocating, so a count of 1000 charges 32000 to
         // the tracker before any capacity is reserved.
         tracker.track(32L * count);
         // The old children are discarded; the new list is presized to the announced count.
         this.tags = Lists.newArrayListWithCapacity(count);
         index = 0;
      }

      boolean checkBound = flow == null;
      // Each pass makes an empty tag of elementType through Tag.create and fills it from the
      // stream; a null from Tag.create ends the read with a NullPointerException. For a count of 3
      // the loop runs with index 0, 1 and 2.
      while (!checkBound || index < count) {
         Tag nbtbase = Tag.create(this.elementType);
         Objects.requireNonNull(nbtbase).read(input, depth + 1, tracker);
         this.tags.add(nbtbase);
         ++index;
         checkBound = true;
      }
   }

   @Override
   public strictfp byte getId() {
      return 9;
   }

   @Override
   public strictfp String toString() {
      // Each entry is the child's position, a colon and the child's own text, with commas only
      // between entries; a closing bracket ends the result.
      StringBuilder stringbuilder = new StringBuilder("");
      if (flowGuard) {
         throw null;
      }

      for(int i = 0; i < this.tags.size(); ++i) {
         if (i != 0) {
            stringbuilder.append(',');
            if (flowGuard) {
               throw null;
            }
         }

         stringbuilder.append(i).append(':').append(this.tags.get(i));
      }

      return stringbuilder.append(']').toString();
   }

   @Override
   public strictfp boolean isEmpty() {
      return this.tags.isEmpty();
   }

   @Override
   public strictfp Tag copy() {
      // The new list holds the objects returned by each child's copy rather than this list's
      // instances, and elementType carries over even when the list is empty.
      TagList nbttaglist = new TagList();
      nbttaglist.elementType = this.elementType;

      Iterator iterator = this.tags.iterator();
      if (flowGuard) {
         throw null;
      }

      while (iterator.hasNext()) {
         Tag nbtbase1 = ((Tag)iterator.next()).copy();
         nbttaglist.tags.add(nbtbase1);
      }

      return nbttaglist;
   }

   @Override
   public strictfp boolean equals(Object other) {
      // Equal only when the superclass check passes, both element types match and the child lists
      // are equal in order.
      if (super.equals(other)) {
         TagList nbttaglist = (TagList)other;
         if (this.elementType == nbttaglist.elementType) {
            return this.tags.equals(nbttaglist.tags);
         }
      }

      return false;
   }

   @Override
   public strictfp int hashCode() {
      // elementType is left out, which stays consistent with equals because equal child lists give
      // equal hashes.
      return super.hashCode() ^ this.tags.hashCode();
   }

   public strictfp Tag get(int index) {
      // An out-of-range index returns a new DesTextTag instead of throwing; it is not stored, so
      // changes to it do not reach the list.
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         if (flowGuard) {
            throw null;
         }
         return nbtbase;
      } else {
         return new DesTextTag();
      }
   }

   public strictfp void add(Tag tag) {
      // Seed for this call's warning lookups.
      long siteKey = classKey ^ (0x4bf4ee0cb9e2fe31L ^ 0x4bf48d060688b5f1L);
      // Tags of id 0 are refused with a warning and never stored.
      if (tag.getId() == 0) {
         logger.warn(addEmptyWarning(-857071169 ^ -857078937, 0x30fda26cb3bb8597L ^ 0x7f417be0bb5985d6L ^ siteKey));
         if (flowGuard) {
            throw null;
         }
      } else {
         // The first accepted tag fixes elementType; remove never resets it, so a list emptied by
         // remove still refuses other types until write or read assigns the field again.
         if (this.elementType == 0) {
            this.elementType = tag.getId();
            if (flowGuard) {
               throw null;
            }
         } else if (this.elementType != tag.getId()) {
            // A tag of another type is dropped; the log warning is the only signal, and the list
            // is unchanged.
            logger.warn(addTypeWarning(-1611475497 ^ -1611472803, 0xf294f22bd2d4b037L ^ 0xcbc60721b7a3a723L ^ siteKey));
            return;
         }

         this.tags.add(tag);
      }
   }

   public strictfp void set(int index, Tag tag) {
      long siteKey = classKey ^ (0x736afd818f38e369L ^ 0x736a98e5a1b8bad0L);
      // Checks run in order: id 0, then index range, then type; each refusal only logs a warning
      // and leaves the list unchanged.
      if (tag.getId() == 0) {
         logger.warn(setEmptyWarning(-1241700692 ^ -1241688260, 0x8c078268b5dc1175L ^ 0xacf195b53142d003L ^ siteKey));
         if (flowGuard) {
            throw null;
         }
      } else if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         // Setting into a list with no fixed type adopts the new tag's id.
         if (this.elementType == 0) {
            if (flowGuard) {
               throw null;
            }
            this.elementType = tag.getId();
            if (flowGuard) {
               throw null;
            }
         } else if (this.elementType != tag.getId()) {
            logger.warn(setTypeWarning(-1789834713 ^ -1789846499, 0xbc05821b1cdf1892L ^ 0xcad5facfd41c7e4dL ^ siteKey));
            return;
         }

         this.tags.set(index, tag);
         if (flowGuard) {
            throw null;
         }
      } else {
         // An index below 0 or at or past size warns instead of throwing, so set cannot grow the
         // list.
         logger.warn(setIndexWarning(632105340 ^ 632106324, 0x4498ce953d0bedcbL ^ 0x74d017a5c58bd901L ^ siteKey));
      }
   }

   public strictfp Tag remove(int index) {
      // Unlike the getters, the index is not checked here, so the list's own
      // IndexOutOfBoundsException propagates; elementType is left as it was.
      return (Tag)this.tags.remove(index);
   }

   public strictfp void append(Tag tag) {
      // Same as add, including its refusals and warnings.
      this.add(tag);
   }

   public strictfp void appendTag(Tag tag) {
      // Same as add, including its refusals and warnings.
      this.add(tag);
   }

   public strictfp int tagCount() {
      return this.size();
   }

   public strictfp CompoundTag getCompoundTagAt(int index) {
      return this.getCompound(index);
   }

   public strictfp CompoundTag getCompound(int index) {
      // Returns the stored compound itself when the element has id 10; any other id, or a bad
      // index, gives a new empty CompoundTag that is not stored in the list.
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         if (nbtbase.getId() == 10) {
            CompoundTag compound = (CompoundTag)nbtbase;
            if (flowGuard) {
               throw null;
            }
            return compound;
         }
         return new CompoundTag();
      } else {
         return new CompoundTag();
      }
   }

   public strictfp int[] getIntArray(int index) {
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         // An id 11 element yields what IntArrayTag.getIntArray returns; a mismatched id or bad
         // index yields a new empty array.
         if (nbtbase.getId() == 11) {
            int[] values = ((IntArrayTag)nbtbase).getIntArray();
            if (flowGuard) {
               throw null;
            }
            return values;
         }
         return new int[0];
      } else {
         return new int[0];
      }
   }

   public strictfp double getDouble(int index) {
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         // Only an element with id 6 is read, through DoubleValue; every other case gives 0.0, so
         // a stored 0.0 cannot be told apart from a missing one.
         if (nbtbase.getId() == 6) {
            double value = ((DoubleValue)nbtbase).getDouble();
            if (flowGuard) {
               throw null;
            }
            return value;
         }
         return 0.0;
      } else {
         return 0.0;
      }
   }

   public strictfp float getFloat(int index) {
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         // Same pattern with id 5 and FloatTag, falling back to 0.0F.
         if (nbtbase.getId() == 5) {
            float value = ((FloatTag)nbtbase).getFloat();
            if (flowGuard) {
               throw null;
            }
            return value;
         }
         return 0.0F;
      } else {
         return 0.0F;
      }
   }

   public strictfp String getString(int index) {
      if (index >= 0 && index < this.tags.size()) {
         if (flowGuard) {
            throw null;
         }
         Tag nbtbase = (Tag)this.tags.get(index);
         // An id 8 element returns its getString value, any other element returns its toString
         // text, and only a bad index gives an empty string.
         if (nbtbase.getId() == 8) {
            String value = nbtbase.getString();
            if (flowGuard) {
               throw null;
            }
            return value;
         }
         return nbtbase.toString();
      } else {
         return "";
      }
   }

   public strictfp int size() {
      return this.tags.size();
   }

   public strictfp int getElementType() {
      // The byte widens to int with its sign kept.
      return this.elementType;
   }

   private static final strictfp String decryptString(int index, long seed) {
      try {
         // The slot mixes the index with the low bits of the seed and a constant, so the same
         // index with a different seed selects a different entry.
         int slot = index ^ (int) (seed & (0xc1d04c8171f5c219L ^ 0xc1d04c8171f5bde6L)) ^ (909096555 ^ 909100297);
         // A filled slot is returned directly; only an empty one does the cipher work below.
         if (decryptedStrings[slot] == null) {
            // Cipher objects are kept per thread because a Cipher holds state between init and
            // doFinal.
            Long threadId = Thread.currentThread().getId();
            Object[] cached = (Object[]) cipherCache.get(threadId);
            if (cached == null) {
               try {
                  cached = new Object[-317604510 ^ -317604511];
                  cached[-1699906638 ^ -1699906638] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[-2146606617 ^ -2146606618] = SecretKeyFactory.getInstance("DES");
                  cached[1743466529 ^ 1743466531] = new IvParameterSpec(new byte[-855215695 ^ -855215687]);
                  cipherCache.put(threadId, cached);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment9548", e);
               }
               if (flowGuard) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[-376766731 ^ -376766723];
            // Key bytes come from the seed the same way the static initializer takes them from
            // derivedKey.
            keyBytes[-35002731 ^ -35002731] = (byte) (seed >>> (1987558932 ^ 1987558956));

            for (int i = 350121277 ^ 350121276; i < (1794410452 ^ 1794410460); ++i) {
               keyBytes[i] = (byte) (seed << i * (2087178021 ^ 2087178029) >>> (-628595061 ^ -628595021));
               if (flowGuard) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cached[-2146491281 ^ -2146491282]).generateSecret(spec);
            ((Cipher) cached[-957321968 ^ -957321968]).init(1229912103 ^ 1229912101, secretKey,
                  (IvParameterSpec) cached[-1899441136 ^ -1899441134]);
            // Each stored char becomes one byte through ISO-8859-1, the same charset the static
            // initializer used.
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            decryptedStrings[slot] = decodeBytes(((Cipher) cached[-1417454813 ^ -1417454813]).doFinal(encrypted));
         }

         return decryptedStrings[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Turns bytes into chars in variable-length groups: the lead byte's value picks one, two or
    * three bytes per char, its low bits forming the high part and later bytes adding lower bits.
    */
   private static final strictfp String decodeBytes(byte[] bytes) {
      int count = -97394281 ^ -97394281;
      int length = bytes.length;
      char[] chars = new char[length];
      int i = 1663319059 ^ 1663319059;

      while (i < length) {
         // Masking turns the signed byte into a non-negative value, so a negative byte compares as
         // a large lead value.
         int value = (-2030642582 ^ -2030642539) & bytes[i];
         if (value < (-361258956 ^ -361258764)) {
            chars[count++] = (char) value;
            if (flowGuard) {
               throw null;
            }
         } else if (value < (609310889 ^ 609310793)) {
            char high = (char) ((char) (value & (167052012 ^ 167052019)) << (-380519153 ^ -380519159));
            ++i;
            chars[count++] = (char) (high | (char) (bytes[i] & (-708177945 ^ -708177960)));
            if (flowGuard) {
               throw null;
            }
         } else if (i < length - (-35800508 ^ -35800506)) {
            char high = (char) ((char) (value & (-414555798 ^ -414555803)) << (927241508 ^ 927241512));
            ++i;
            char middle = (char) (high | (char) (bytes[i] & (-1003780849 ^ -1003780816)) << (-41218658 ^ -41218664));
            ++i;
            chars[count++] = (char) (middle | (char) (bytes[i] & (-857652618 ^ -857652663)));
         }

         ++i;
         if (flowGuard) {
            throw null;
         }
      }

      // Only the first count chars are used, since multi-byte groups yield one char each and leave
      // the array's tail unused.
      return new String(chars, -358789701 ^ -358789701, count);
   }

   /**
    * Builds a call site whose first call goes to the handle from resolveHandle, with lookup, site
    * and name prepended and the call's own arguments collected into one Object array.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = resolveHandle().asCollector(Object[].class, type.parameterCount());
         // Order matters: lookup, site and name are inserted at position 0 to match the leading
         // parameters of resolveType.
         Object[] arguments = new Object[1576442705 ^ 1576442706];
         arguments[725733300 ^ 725733300] = lookup;
         arguments[-1910043135 ^ -1910043136] = site;
         arguments[680063363 ^ 680063361] = name;
         // explicitCastArguments adapts the Object result and boxed arguments to the site's exact
         // type, which invokeExact in the message methods requires.
         site.setTarget(MethodHandles.explicitCastArguments(
               MethodHandles.insertArguments(handle, 106224539 ^ 106224539, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment9548" + " : " + name + " : " + type.toString(), e);
      }

      if (flowGuard) {
         throw null;
      }
      return site;
   }

   /**
    * Handles a site's first call: decrypts the entry for the boxed index and seed, then retargets
    * the site to a constant, so later calls skip decryption.
    */
   private static final strictfp Object bootstrapDecrypt(MethodHandles.Lookup lookup, MutableCallSite site,
         String name, Object[] arguments) {
      String value = decryptString(((Integer) arguments[1263153748 ^ 1263153748]).intValue(),
            ((Long) arguments[-1301860940 ^ -1301860939]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[1548160562 ^ 1548160560];
      types[-1666899402 ^ -1666899402] = int.class;
      types[1109969673 ^ 1109969672] = long.class;
      // dropArguments with int and long at position 0 keeps the site's (int, long) shape while
      // returning the fixed string.
      site.setTarget(MethodHandles.dropArguments(handle, 975352497 ^ 975352497, types));
      return value;
   }

   /**
    * The unchecked cast to T lets a checked Throwable leave without wrapping; the RuntimeException
    * return type only lets callers write throw rethrow(...) so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String setEmptyWarning(int index, long seed) {
      // Cell 0 holds this message's linked call site; the first caller links it through
      // bootstrapHandle, and a linkage failure is stored too, so later calls rethrow the same
      // error rather than retry.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the (int, long) to String type exactly, which Linkage.site checked
         // when linking.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to the static method with bootstrapType's signature; reflective
      // failures become matching LinkageErrors through Linkage.failure and are cached like
      // successes.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TagList.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringSiteType() {
      // The type of each message site: an int index and a long seed in, a String out.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String setIndexWarning(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 2.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String setTypeWarning(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 3.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String addEmptyWarning(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 4.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String addTypeWarning(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 5.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle resolveHandle() {
      // Cell 6 caches, the same way, the handle with resolveType's signature that bootstrap binds
      // for each site's first call.
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, MethodHandles.lookup().findStatic(TagList.class, "", resolveType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(6, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType resolveType() {
      // Matches what bootstrap binds: lookup, site, name, then the collected argument array.
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String depthError(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 7.
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String missingTypeError(int index, long seed) {
      // Same scheme as setEmptyWarning, using cell 8.
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Write-once cells holding either a linked value or the LinkageError from trying to link it,
    * shared by all threads through an atomic array.
    */
   private static final class Linkage {
      /**
       * Nine cells, each index fixed to one message site or handle by the methods above.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result, and the cell's current content is
         // returned, so threads racing to link all use the winner's value or error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // Replays a stored failure on each call instead of returning null.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs a bootstrap handle and accepts the result only if it is a CallSite whose target type
       * equals arguments[2], the requested site type; Errors pass through, other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError kind, preferring an existing
       * LinkageError cause; for example NoSuchMethodException becomes NoSuchMethodError with the
       * same message.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The cause is the original exception's cause when it has one, else the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow, so the Throwable from invokeExact passes
       * through unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
