/*
 * Builds and links the pieces of an underground passage structure and supplies its chest loot.
 * createChained gates on depth and horizontal distance from the start piece, then createEntry
 * picks a piece kind by a random roll, and createChained adds that piece to the list before asking
 * it to add its children. A static initializer decrypts a four-entry string table with DES and
 * fills the weighted loot list; decrypt later resolves single entries on demand and caches them.
 * registerSites obtains strings through call sites that bootstrapSite and bootstrapConstant relink
 * to constants after the first use, and CallSiteLinkage keeps each handle or linkage failure in a
 * shared atomic array.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import structure.PieceRegistry;
import __.BoundingBox;
import __.PassagePieces$Crossing;
import client.WeightedChestContent;
import __.Piece;
import __.CipherStrings;

public final class StructurePieces {
   /**
    * Checked at many steps; while it is true, each of those checks runs throw null, which raises a
    * NullPointerException.
    */
   public static transient boolean tamperFlag;
   /**
    * Filled once by the static initializer and handed out as-is by getGeneratedList and
    * getChestLoot, so every caller shares this one mutable list.
    */
   private static transient List generatedList;
   /**
    * Maps a thread id to that thread's cipher, key factory and IV, so decrypt never reinitializes
    * a Cipher that another thread is using.
    */
   private static transient Map cipherByThread;
   /**
    * Computed once at class load; each method XORs it with its own constant pair to get a local
    * key.
    */
   private static transient long seedKey = Bootstrap2.combine(0x23b342857e8ed25bL ^ 0x7b9b4c1daced9d44L,
         0x868d1eb1d484e5eL ^ 0x8312ae4c414208bfL, MethodHandles.lookup().lookupClass())
         .update(0x2d1bf0a8ac74bc9eL ^ 0x2d1b830c19449c37L);
   /**
    * Ciphertext entries in the same index order as stringCache; decrypt reads from here.
    */
   private static transient String[] encodedStrings;
   /**
    * Plaintext per index, null until decrypt first resolves that index.
    */
   private static transient String[] stringCache;

   // Decrypts the packed string table chunk by chunk, then builds the weighted entry list.
   static {
      try {
         cipherByThread = new HashMap<>(13);
         long key = seedKey ^ (0x9af0c0f345e2a87fL ^ 0x9af0ba09eebbeeccL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key is laid out big-endian: byte 0 takes the top 8 bits of the long.
         keyBytes[0] = (byte) (key >>> 56);

         for (int index = 1; index < 8; ++index) {
            // Shifting left by 8*index drops the higher bytes and >>> 56 keeps the next one, so
            // index 1 yields the second-highest byte.
            keyBytes[index] = (byte) (key << index * 8 >>> 56);
            if (tamperFlag) {
               throw null;
            }
         }

         // The IV built here matches the one decrypt builds, so both paths decrypt the same way.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Four slots, matching stringCache, across both packed tables.
         String[] decoded = new String[4];
         int count = 0;
         String packed = "";
         int packedLength = "".length();
         int chunkLength = 32;
         // Starts at -1 because the loop increments before reading, so the first chunk begins at
         // 0.
         int offset = -1;

         outer:
         while (true) {
            offset++;
            // Each chunk is the next chunkLength chars; the first length is fixed and later ones
            // are read from the packed text.
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            if (tamperFlag) {
               throw null;
            }

            do {
               // ISO-8859-1 maps each char in 0 to 255 to exactly one byte, so the chars give back
               // the raw cipher bytes.
               String value = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               // Stage -1 means the first table and 0 the second; the first table ends by
               // switching to the second.
               switch (stage) {
               case 0: {
                  decoded[count++] = value;
                  // After a 32-char chunk at 0, offset becomes 32, the char there gives the next
                  // length L, and the following increment moves past it to read from 33 to 33+L.
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     if (tamperFlag) {
                        throw null;
                     }
                     break;
                  }

                  // Reached only after the last chunk of the second table, so the tables are
                  // published before the loot list is built.
                  encodedStrings = decoded;
                  stringCache = new String[4];
                  if (tamperFlag) {
                     throw null;
                  }

                  // Thirteen entries in fixed order; only the blue dye passes a nonzero second
                  // argument, its dye damage value.
                  WeightedChestContent[] entries = new WeightedChestContent[13];
                  entries[0] = new WeightedChestContent(Items.IRON_INGOT, 0, 1, 5, 10);
                  entries[1] = new WeightedChestContent(Items.GOLD_INGOT, 0, 1, 3, 5);
                  entries[2] = new WeightedChestContent(Items.REDSTONE, 0, 4, 9, 5);
                  entries[3] = new WeightedChestContent(Items.DYE, DyeColor.BLUE.getDyeDamage(), 4, 9, 5);
                  entries[4] = new WeightedChestContent(Items.DIAMOND, 0, 1, 2, 3);
                  entries[5] = new WeightedChestContent(Items.COAL, 0, 3, 8, 10);
                  entries[6] = new WeightedChestContent(Items.BREAD, 0, 1, 3, 15);
                  entries[7] = new WeightedChestContent(Items.IRON_PICKAXE, 0, 1, 1, 1);
                  entries[8] = new WeightedChestContent(Item.fromBlock(Blocks.RAIL), 0, 4, 8, 1);
                  entries[9] = new WeightedChestContent(Items.MELON_SEEDS, 0, 2, 4, 10);
                  entries[10] = new WeightedChestContent(Items.PUMPKIN_SEEDS, 0, 2, 4, 10);
                  entries[11] = new WeightedChestContent(Items.SADDLE, 0, 1, 1, 3);
                  entries[12] = new WeightedChestContent(Items.IRON_HORSE_ARMOR, 0, 1, 1, 1);
                  // newArrayList copies the array into a new ArrayList, which later callers
                  // receive directly.
                  generatedList = Lists.newArrayList(entries);
                  break outer;
               }
               default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     if (tamperFlag) {
                        throw null;
                     }
                     // Reads the next chunk of the first table with the stage reset to -1.
                     continue outer;
                  }

                  // Switch over to the second packed table.
                  packed = "";
                  packedLength = "".length();
                  // The second table starts with 24-char chunks.
                  chunkLength = 24;
                  offset = -1;
                  break;
               }

               offset++;
               chunk = packed.substring(offset, offset + chunkLength);
               // Marks the second table, so the next decoded value goes through case 0.
               stage = 0;
            } while (!tamperFlag);

            // Reached only when tamperFlag turned true inside the do-while.
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow passes the original Throwable through unwrapped, checked exceptions included.
         throw rethrow(thrown);
      }
   }

   // Decrypts the table entry selected by id and key once and caches it; ciphers are kept per thread.
   private static final strictfp String decrypt(int id, long key) {
      try {
         // The id, the low 15 bits of the key and 24755 XOR to a table index, so each caller's id
         // and key must stay paired; id 24752 with low key bits 1 gives 24753 ^ 24755 = 2.
         int index = id ^ (int) (key & 0x7FFFL) ^ 24755;
         if (stringCache[index] == null) {
            Object[] cached;
            lookup: {
               try {
                  // One cipher set per thread id, created on that thread's first call and reused
                  // after.
                  Long threadId = Thread.currentThread().getId();
                  cached = (Object[]) cipherByThread.get(threadId);
                  if (cached != null) {
                     break lookup;
                  }

                  cached = new Object[3];
                  cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[1] = SecretKeyFactory.getInstance("DES");
                  cached[2] = new IvParameterSpec(new byte[8]);
                  cipherByThread.put(threadId, cached);
               } catch (Exception e) {
                  // Any failure to create the cipher objects is wrapped with a fixed message.
                  throw new RuntimeException(" /trolmoment5537", e);
               }

               if (tamperFlag) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as the static initializer.
            keyBytes[0] = (byte) (key >>> 56);

            for (int position = 1; position < 8; ++position) {
               keyBytes[position] = (byte) (key << position * 8 >>> 56);
               if (tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
            ((Cipher) cached[0]).init(2, secretKey, (IvParameterSpec) cached[2]);
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            // Cached, so each index is decrypted at most once unless two threads miss at the same
            // time.
            stringCache[index] = decodeChars(((Cipher) cached[0]).doFinal(bytes));
         }

         return stringCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static final strictfp List getGeneratedList() {
      return generatedList;
   }

   /**
    * Registers four piece classes, each paired with a string resolved through its own call site
    * from an id and a key mixed with this method's local key.
    */
   public static final strictfp void registerSites() {
      long key = seedKey ^ (0x2029c5eecd96a2baL ^ 0x2029944b39026a0dL);
      PieceRegistry.registerPiece(Piece.class, stringSite0(1264, 0xca0ed8c6cafd7cb5L ^ 0x8dfcaa1706ca8519L ^ key));
      PieceRegistry.registerPiece(PassagePieces$Crossing.class, stringSite1(18963, 0x42bf3fb3a0c12225L ^ 0x29154eede45e9568L ^ key));
      PieceRegistry.registerPiece(CipherStrings.class, stringSite2(32064, 0x25de4a0163577e4dL ^ 0x3ebaf09a361a7e52L ^ key));
      PieceRegistry.registerPiece(PlacerDown.class, stringSite3(23335, 0x7a189eaffa43b109L ^ 0x137337f36fc01773L ^ key));
   }

   /**
    * Chooses the piece kind from a roll of 0 to 99 and returns null when the chosen kind finds no
    * bounds.
    */
   private static final strictfp StructurePiece createEntry(List list, Random random, int x, int y, int z, Direction direction, int depth) {
      long key = seedKey ^ (0xc47d8ece7a459e13L ^ 0xc47da6beecee7780L);
      String[] flags = FlowState.current();
      // With no flow flags, rolls 0 to 69 give Piece, 70 to 79 PlacerDown and 80 to 99 a crossing;
      // so 30 gives Piece, 75 PlacerDown and 85 a crossing.
      int roll = random.nextInt(100);
      int value;
      int limit;

      chooseRange: {
         checkCrossing: {
            try {
               value = roll;
               limit = 80;
               // When flags are present the crossing is never tried: limit stays 80, so a roll of
               // 85 gives PlacerDown and 75 gives Piece.
               if (flags != null) {
                  break chooseRange;
               }

               // Rolls under 80 fall through to the 70 split; the rest try a crossing.
               if (value < limit) {
                  break checkCrossing;
               }
            } catch (FlowException e) {
               throw unwrap(e);
            }

            if (tamperFlag) {
               throw null;
            }

            // The crossing needs its own bounds; without them the method returns null and no other
            // kind is tried.
            BoundingBox bounds = PassagePieces$Crossing.splitRegion(list, random, x, y, z, direction);
            try {
               if (bounds != null) {
                  return new PassagePieces$Crossing(depth, random, bounds, direction);
               }

               return null;
            } catch (FlowException e) {
               throw unwrap(e);
            }
         }

         // Splits rolls below 80 between Piece and PlacerDown at 70.
         value = roll;
         limit = 70;
      }

      if (value >= limit) {
         BoundingBox bounds = PlacerDown.createBox(list, random, x, y, z, direction);
         try {
            if (bounds != null) {
               return new PlacerDown(depth, random, bounds, direction);
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }
      } else {
         BoundingBox bounds = Piece.findPlacement(list, random, x, y, z, direction);
         try {
            if (bounds != null) {
               return new Piece(depth, random, bounds, direction);
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }
      }

      // Reached when the chosen kind's placement returned no bounds.
      return null;
   }

   /**
    * Passes straight to createChained, which applies the limits.
    */
   static final strictfp StructurePiece createNext(StructurePiece start, List list, Random random, int x, int y, int z, Direction direction, int depth) {
      return createChained(start, list, random, x, y, z, direction, depth);
   }

   // The mineshaft pieces call createNext and getGeneratedList under these names.
   public static final strictfp StructurePiece addPiece(StructurePiece start, List list, Random random, int x, int y, int z, Direction direction, int depth) {
      return createNext(start, list, random, x, y, z, direction, depth);
   }

   /**
    * Returns the shared list built at class load, not a copy.
    */
   public static final strictfp List getChestLoot() {
      return getGeneratedList();
   }

   /**
    * Returns its argument unchanged, so throw unwrap(e) rethrows the same exception.
    */
   private static final strictfp FlowException unwrap(FlowException exception) {
      return exception;
   }

   /**
    * With no flow flags, returns null when depth exceeds 8 or when x or z lies more than 80 from
    * the start piece's minimum corner; otherwise creates a piece one level deeper.
    */
   private static final strictfp StructurePiece createChained(StructurePiece start, List list, Random random, int x, int y, int z, Direction direction, int depth) {
      long key = seedKey ^ (0x68c4c6f264bb114eL ^ 0x68c492506eecf5c5L);
      String[] flags = FlowState.current();
      int value;
      int limit;

      compareX: {
         checkDepth: {
            FlowException failure;
            try {
               // With flags present, the depth test is reused as the final test: depth 5 passes,
               // depth 9 returns null.
               value = depth;
               limit = 8;
               if (flags != null) {
                  break compareX;
               }

               if (value <= limit) {
                  break checkDepth;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException rethrown) {
                  failure = rethrown;
                  throw unwrap(failure);
               }
            }

            try {
               if (tamperFlag) {
                  throw null;
               }

               return null;
            } catch (FlowException e) {
               failure = e;
            }

            throw unwrap(failure);
         }

         // Example: x 150 against a minX of 100 gives 50, within 80, so the z test runs next.
         value = Math.abs(x - start.getBoundingBox().minX);
         limit = 80;
      }

      compareZ: {
         FlowException failure;
         try {
            if (flags != null) {
               break compareZ;
            }

            // Only the x distance is tested here; the z distance is then loaded into value for the
            // final test.
            if (value > limit) {
               return null;
            }
         } catch (FlowException e) {
            try {
               throw unwrap(e);
            } catch (FlowException rethrown) {
               failure = rethrown;
               throw unwrap(failure);
            }
         }

         try {
            if (tamperFlag) {
               throw null;
            }

            value = Math.abs(z - start.getBoundingBox().minZ);
            limit = 80;
         } catch (FlowException e) {
            failure = e;
            throw unwrap(failure);
         }

         if (tamperFlag) {
            throw null;
         }
      }

      if (value <= limit) {
         // Children are created one level deeper, so the depth limit of 8 ends recursion.
         StructurePiece piece = createEntry(list, random, x, y, z, direction, depth + 1);
         StructurePiece result;
         FlowException failure;
         try {
            result = piece;
            // With flags present the piece is returned without being added to the list or given
            // children.
            if (flags != null) {
               return result;
            }

            // A null piece is returned as-is without touching the list.
            if (result == null) {
               result = piece;
               return result;
            }
         } catch (FlowException e) {
            try {
               throw unwrap(e);
            } catch (FlowException rethrown) {
               failure = rethrown;
               throw unwrap(failure);
            }
         }

         try {
            if (tamperFlag) {
               throw null;
            }

            // The piece is in the list before addChildren runs, so anything addChildren reads from
            // the list includes it.
            list.add(piece);
            piece.addChildren(start, list, random);
         } catch (FlowException e) {
            failure = e;
            throw unwrap(failure);
         }

         if (tamperFlag) {
            throw null;
         }

         result = piece;
         return result;
      }

      return null;
   }

   // Resolves the string once and relinks the call site to a constant handle.
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decrypt((Integer) args[0], (Long) args[1]);
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      // The first call gets the value directly; later calls go through the new target.
      return value;
   }

   /**
    * Creates a mutable site whose first target calls bootstrapConstant with lookup, site and name
    * already bound.
    */
   private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // Collects the site's trailing arguments into an Object array; with stringType that is
         // the id and the key.
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] bound = new Object[3];
         bound[0] = lookup;
         bound[1] = site;
         bound[2] = name;
         // explicitCastArguments adapts the Object result to the site's declared String return so
         // invokeExact matches.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
      } catch (Exception e) {
         // The message carries the site name and type to identify which site failed to link.
         throw new RuntimeException(" /trolmoment5537" + " : " + name + " : " + type.toString(), e);
      }

      if (tamperFlag) {
         throw null;
      } else {
         return site;
      }
   }

   // Decodes bytes in the one-, two- and three-byte UTF-8 style; an incomplete trailing sequence is skipped.
   private static final strictfp String decodeChars(byte[] bytes) {
      int count = 0;
      int length;
      // Each char takes at least one byte, so the byte count bounds the char count; count tracks
      // chars written.
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while (index < length) {
         int value;
         // Values below 192, continuation bytes included, become single chars.
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char) value;
            if (tamperFlag) {
               throw null;
            }
         } else if (value < 224) {
            // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233, the char U+00E9.
            char high = (char) ((char) (value & 31) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 63));
            chars[count++] = combined;
            if (tamperFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char) ((char) (value & 15) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 63) << 6);
            index++;
            char combined = (char) (middle | (char) (bytes[index] & 63));
            chars[count++] = combined;
         }

         index++;
         if (tamperFlag) {
            throw null;
         }
      }

      // Only the first count chars are used, since multi-byte sequences leave the array
      // part-filled.
      return new String(chars, 0, count);
   }

   /**
    * The unchecked cast lets any Throwable, checked ones included, leave unwrapped; the
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this site; it is linked on first use, and a LinkageError is stored so later
    * calls throw the same error.
    */
   private static String stringSite0(int id, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type, which stringType gives the site
         // and the cast restates.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle; reflective failures are stored as the matching
    * LinkageError.
    */
   private static MethodHandle stringBootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StructurePieces.class, "", bootstrapMethodType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrapSite: Lookup, name and MethodType in, CallSite out.
    */
   private static MethodType bootstrapMethodType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The type of every string site and of the stringSite methods.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as stringSite0 but backed by cell 2.
    */
   private static String stringSite1(int id, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same as stringSite0 but backed by cell 3.
    */
   private static String stringSite2(int id, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same as stringSite0 but backed by cell 4.
    */
   private static String stringSite3(int id, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5 caches the handle bootstrapSite binds as each site's first target.
    */
   private static MethodHandle constantHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(StructurePieces.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrapConstant's parameters and its Object return.
    */
   private static MethodType constantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Holds either a linked value or the LinkageError from linking, never replaced once stored.
    */
   private static final class CallSiteLinkage {
      /**
       * Cells 0, 2, 3 and 4 hold string sites, 1 the bootstrap handle and 5 the constant handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Throws the stored error on every call, so a failed link fails the same way each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, and accepts the result only if it is a
       * CallSite whose target type equals the requested type in arguments[2].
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
            // Errors pass through as-is; any other Throwable is wrapped in BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take a Lookup first and at least two parameters.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            // Passes the bootstrap result through an identity handle of the Class in arguments[2],
            // which casts it to that type.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError, or returns its cause when that
       * already is one.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default when no narrower error matches.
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

            // The cause is the original exception's cause if present, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer class's rethrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * compareAndSet stores only into an empty cell and the cell is then reread, so threads that
       * race all use the first stored linkage, and a later success never replaces a stored error.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }
   }
}
