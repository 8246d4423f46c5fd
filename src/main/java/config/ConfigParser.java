/*
 * Parses configuration text into game objects: block ids or names with optional property filters
 * become IdMatcher arrays, and other helpers read biome lists, face flags, number lists, ranges
 * and masked hex integers, reporting bad input as warnings prefixed with the source name. The main
 * path runs parseMembers, then parseBindings, then resolveOwners and resolveIndices;
 * resolveIndices tests state indices 0 to 15 through resolveMember and matchesAll. Keywords,
 * separators and messages come from decryptTextN calls, each of which lazily links a
 * MutableCallSite stored in a CallLinkage cell. The first call through a site goes via linkString
 * and decodeString and then rebinds the site to a constant string. decodeString relies on the
 * tables the static initializer decrypts at class load, plus a per-thread cipher cache and a
 * shared plaintext cache.
 */
package config;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Property;
import game.BlockState;
import __.Util;
import game.Block;
import game.Blocks;
import game.DoublePlantBlock;
import game.Biome;
import wellevia.client.IdMatcher;
import __.EncryptedStrings;
import __.DelimitedList;
import common.FlowState;
import property.AbstractProperty;

public final class ConfigParser {
   /**
    * When set, every "throw null" checkpoint in this class raises a NullPointerException. That
    * cuts short the static initializer, the decoding helpers and the parsers at whichever
    * checkpoint is reached first.
    */
   public static transient boolean abortFlag;
   /**
    * Base key computed once at class load by Bootstrap2. Each method that decrypts text XORs it
    * with its own pair of constants into a local l, and each decryptTextN seed is a further XOR of
    * two constants with that l, so the seeds only come out right together with this value.
    */
   private static transient long key = Bootstrap2.combine(0xf82422f9bfa0fea1L ^ 0x7e2adaf93d2164cdL,
         0x5a416aa3fe8e8210L ^ 0x64d61ecaa88f0864L, MethodHandles.lookup().lookupClass())
         .update(0xeb4dbc9449012c4bL ^ 0xeb4d0fe3bcd640a3L);
   /**
    * Maps a thread id (a boxed Long) to that thread's Object[3] holding a Cipher, a
    * SecretKeyFactory and an IvParameterSpec, so decodeString builds these objects once per thread
    * rather than once per string.
    */
   private static transient Map threadCache;
   /**
    * The 37 entries recovered by the static initializer, in the order they were read. decodeString
    * turns entry n back into bytes and decrypts it a second time with a per-call key.
    */
   private static transient String[] decodedNames;
   /**
    * Shared zero-length result that parseMembers returns when any token fails; every such caller
    * receives the same instance.
    */
   private static transient IdMatcher[] emptyArray;
   /**
    * Plaintext memo parallel to decodedNames: slot n stays null until decodeString has decrypted
    * decodedNames[n], and then holds the result for all later lookups.
    */
   private static transient String[] decodedCache;
   /**
    * Prefix for every report and appendSource line; when the constructor receives null, string
    * concatenation prints it as "null".
    */
   private transient String source = null;

   // Decrypts the embedded string table once when the class is loaded.
   static {
      try {
         // Created before any decryption, because decodeString reads this map on its very first
         // call.
         threadCache = new HashMap<>(13);
         // Class-level seed: the base key XORed with a fixed pair; only its 8 bytes become the DES
         // key for the table blob.
         long seed = key ^ (0x4c6ea0fbf892c844L ^ 0x4c6ed4f102aaef23L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         // Splits the 64-bit seed big-endian into 8 key bytes. Byte k is taken by shifting left 8k
         // bits and then unsigned right 56 bits, which isolates one byte without a mask, so seed
         // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);
         int k = 1;
         while (k < 8) {
            keyBytes[k] = (byte) (seed << k * 8 >>> 56);
            k++;
            if (abortFlag) {
               throw null;
            }
         }
         // Initialises for decryption with the derived key and the same fixed IV that decodeString
         // uses, so both stages agree on the CBC starting block.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Holds exactly 37 entries; decodedNames and decodedCache match this size, so any slot
         // decodeString computes must fall between 0 and 36.
         String[] names = new String[37];
         int count = 0;
         String blob = "";
         // The blob is read as alternating chunks and length characters: a chunk of chunk
         // characters, then one char whose code gives the length of the next chunk.
         int length = "".length();
         // Only the first chunk's length is fixed in code; every later length is read from the
         // blob itself.
         int chunk = 40;
         // Starts at -1 because each read pre-increments pos, which steps over the preceding
         // length character, or reaches index 0 at the very start.
         int pos = -1;
         outer: while (true) {
            pos++;
            String part = blob.substring(pos, pos + chunk);
            // -1 marks the first blob, handled by the default branch below; 0 marks the second
            // blob, handled by case 0.
            int stage = -1;
            if (abortFlag) {
               throw null;
            }
            do {
               // Each chunk is turned back into bytes at one byte per char, decrypted, decoded
               // with bytesToString and interned. A wrong key or bad padding makes doFinal throw,
               // and the catch at the end passes that on.
               String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch (stage) {
                  // Second blob: store the entry, then either read its next chunk or, when the
                  // blob is used up, publish the table with an empty cache of equal size and leave
                  // the outer loop.
                  case 0:
                     names[count++] = decoded;
                     // pos now sits on the next length character; while it is still inside the
                     // blob, that char's code becomes the next chunk length.
                     if ((pos += chunk) < length) {
                        chunk = blob.charAt(pos);
                        if (abortFlag) {
                           throw null;
                        }
                        break;
                     }
                     decodedNames = names;
                     decodedCache = new String[37];
                     if (abortFlag) {
                        throw null;
                     }
                     // Assigned only after both tables are in place, so the table is complete once
                     // this array exists.
                     emptyArray = new IdMatcher[0];
                     break outer;
                  // First blob: store the entry, then continue with this blob's next chunk or move
                  // on to the second blob.
                  default:
                     names[count++] = decoded;
                     if ((pos += chunk) < length) {
                        chunk = blob.charAt(pos);
                        if (abortFlag) {
                           throw null;
                        }
                        continue outer;
                     }
                     // First blob used up: switch to the second blob with a fixed first chunk
                     // length of 16, and reset pos to -1 so the increment below lands on index 0.
                     blob = "";
                     length = "".length();
                     chunk = 16;
                     pos = -1;
                     break;
               }
               // Reads the second blob's next chunk and sets stage 0, so the next pass of the do
               // loop takes case 0.
               pos++;
               part = blob.substring(pos, pos + chunk);
               stage = 0;
            } while (!abortFlag);
            // Reached only when abortFlag ends the do loop; normal completion leaves through the
            // labelled break.
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow passes the caught Throwable on without wrapping or declaring it, so a checked
         // cipher exception needs no throws clause here; the class then fails to initialise.
         throw rethrow(thrown);
      }
   }

   /**
    * Only records the source name used to prefix log lines; no parsing happens here.
    */
   public ConfigParser(final String source) {
      this.source = source;
   }

   // Resolves a string call site once and replaces its target with the constant result.
   private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
      String value = decodeString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      // dropArguments at position 0 with int and long keeps the site's (int, long)String type. A
      // MutableCallSite requires that of any new target, and setTarget with a handle of another
      // type would throw WrongMethodTypeException.
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      // This first call still returns the value directly, because it entered through the old
      // target; later calls hit the constant handle.
      return value;
   }

   /**
    * Returns true only for non-null input whose lower-cased form equals one decrypted keyword.
    * "ABC" therefore matches a keyword "abc", but a keyword containing upper case could never
    * match.
    */
   public static final strictfp boolean matchesKeyword(final String s) {
      // Method-local key mix: the seed handed to decryptText0 is built from it, so changing either
      // constant changes the decrypted text.
      long l = key ^ (0x860a19df2628a0cdL ^ 0x860a0cccd603cb3bL);
      try {
         if (s == null || !s.toLowerCase().equals(decryptText0((int) ((long) -100998445 ^ -101002363),
               0x925704a9fb47882L ^ 0x6ba8f5405f91f50bL ^ l))) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      if (abortFlag) {
         throw null;
      }
      return true;
   }

   /**
    * Parses separator-separated ranges into a DelimitedList. One bad part discards the whole list
    * and returns null after parseRange reports it; null input also returns null, but with no
    * report.
    */
   public strictfp DelimitedList parseList(final String s) {
      long l = key ^ (0xd96661dafd0c98ddL ^ 0xd9666af7269f5f43L);
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      DelimitedList list = new DelimitedList();
      String[] parts = Util.split(s,
            decryptText1((int) ((long) -79204305 ^ -79220547), 0xac9ec5de96729eb7L ^ 0xa92cad7e07694e9aL ^ l));
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < parts.length; i++) {
         // parseRange reports its own errors, so no message is added here.
         EncryptedStrings range = this.parseRange(parts[i]);
         try {
            if (range == null) {
               return null;
            }
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
         list.add(range);
      }
      return list;
   }

   /**
    * Linear scan comparing each value's String.valueOf form with name, returning the first equal
    * value cast to Comparable. For values [1, 2, 3] and name "2" the result is Integer 2; an empty
    * collection, no match or a null name give null.
    */
   public static final strictfp Comparable findByName(final String name, final Collection values) {
      Iterator iterator = values.iterator();
      if (abortFlag) {
         throw null;
      }
      Object value;
      do {
         if (!iterator.hasNext()) {
            return null;
         }
         value = iterator.next();
      } while (!String.valueOf(value).equals(name));
      return (Comparable) value;
   }

   /**
    * Turns the filter parts that follow a block name into an ascending array of state indices (0
    * to 15) of owner. It returns null when there is nothing to restrict, when every index matches,
    * or after a reported error. Numeric filters go to parseIndices; property filters are matched
    * against each state.
    */
   public strictfp int[] resolveIndices(final Block owner, final String[] filters) {
      long l = key ^ (0xb43b9c3fa509aa03L ^ 0xb43b9c5c282562a0L);
      // When FlowState.current() gives a non-null array, the first filter is always read as a
      // number list, whatever it looks like, and later filters are ignored.
      String[] token = FlowState.current();
      try {
         // With no current token and no filters there is nothing to restrict.
         if (token == null && filters.length <= 0) {
            if (abortFlag) {
               throw null;
            }
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      String first = filters[0];
      if (token != null) {
         return this.parseIndices(first);
      }
      // A leading digit marks the first filter as a plain index list such as "3" or "2-4"; any
      // further filters are ignored.
      if (this.startsWithDigit(first)) {
         if (abortFlag) {
            throw null;
         }
         return this.parseIndices(first);
      }
      // Properties of the block's default state, the set in which AbstractProperty.byName looks up
      // each filter's left-hand side.
      Collection properties = owner.defaultState().getPropertyNames();
      // Property to allowed-value list. Values in one list are alternatives, while separate
      // properties must all match (see matchesAll). Repeating a property, as in "a=x" and "a=y",
      // appends to the same list, so it acts like "a=x,y".
      Map map = new HashMap<>();
      for (int i = 0; i < filters.length; i++) {
         String filter = filters[i];
         // Empty filters, such as those produced by doubled separators, are skipped instead of
         // reported.
         if (filter.length() <= 0) {
            continue;
         }
         if (abortFlag) {
            throw null;
         }
         String[] pair = Util.split(filter, "=");
         // A filter that Util.split does not cut into exactly two pieces is reported and makes the
         // whole result null.
         if (pair.length != 2) {
            if (abortFlag) {
               throw null;
            }
            report(new StringBuilder(decryptText2((int) ((long) -1172648801 ^ -1172663242),
                  0x5ff41455c0f5b62eL ^ 0x78d7c0efab5c7109L ^ l)).append(filter).toString());
            return null;
         }
         String propertyName = pair[0];
         String valueNames = pair[1];
         // An unknown property name is reported together with the owner block, and the method
         // returns null.
         Property property = AbstractProperty.byName(propertyName, properties);
         if (property == null) {
            if (abortFlag) {
               throw null;
            }
            report(new StringBuilder(decryptText4((int) ((long) -1031623013 ^ -1031621695),
                  0x67b2a9832c78d772L ^ 0x58e8d90d4131d5abL ^ l)).append(propertyName)
                  .append(decryptText3((int) ((long) -1346773230 ^ -1346794662),
                  0xce6bb9368e82e9bdL ^ 0xc1e33bc56c8ea26dL ^ l)).append(owner).toString());
            return null;
         }
         List allowed = (List) map.get(property);
         if (allowed == null) {
            allowed = new ArrayList<>();
            map.put(property, allowed);
         }
         // Values are comma-separated, and each must equal one allowed value's String.valueOf
         // form; for example, "red,blue" works for a property with values red and blue.
         String[] names = Util.split(valueNames, ",");
         for (int j = 0; j < names.length; j++) {
            String valueName = names[j];
            Comparable value = lookupValue(property, valueName);
            if (value == null) {
               // One unknown value rejects the whole filter set, not just that value.
               report(new StringBuilder(decryptText7((int) ((long) -193704679 ^ -193701158),
                     0x82dfdf5b1da0fff4L ^ 0x815f132c16a577a4L ^ l)).append(valueName)
                     .append(decryptText6((int) ((long) 1734841864 ^ 1734840437),
                     0xf3014cdd59bec8a5L ^ 0xc8c9de92ecee5151L ^ l)).append(propertyName)
                     .append(decryptText5((int) ((long) 1401560504 ^ 1401555236),
                     0xee20ed070103f744L ^ 0x8fb82056d613fc54L ^ l)).append(owner).toString());
               return null;
            }
            allowed.add(value);
         }
      }
      // Only empty filters were given, so no restriction applies.
      if (map.isEmpty()) {
         return null;
      }
      List matching = new ArrayList<>();
      // Each index 0 to 15 is tested. An index that stateFor rejects with IllegalArgumentException
      // is tested as the default state through resolveMember. For example, with "color=red" and
      // red only at states 0 and 8, the result is {0, 8}.
      for (int index = 0; index < 16; index++) {
         try {
            if (this.matchesAll(this.resolveMember(owner, index), map)) {
               matching.add(Integer.valueOf(index));
               if (abortFlag) {
                  throw null;
               }
               if (abortFlag) {
                  throw null;
               }
            }
         } catch (IllegalArgumentException e) {
            // an index whose state cannot be checked is left out
         }
      }
      int size = matching.size();
      // every index matching means no restriction
      if (size == 16) {
         if (abortFlag) {
            throw null;
         }
         return null;
      }
      // Indices were added in loop order, so the array is ascending. An empty array means nothing
      // matched, which is different from null.
      int[] result = new int[size];
      for (int i = 0; i < result.length; i++) {
         if (abortFlag) {
            throw null;
         }
         result[i] = (Integer) matching.get(i);
      }
      return result;
   }

   /**
    * Parses a trimmed hex number and keeps its low 24 bits; null or unparsable text gives
    * fallback.
    */
   public static final strictfp int parseMaskedInt(final String s, final int fallback) {
      try {
         if (s == null) {
            return fallback;
         }
      } catch (NumberFormatException e) {
         throw passThrough(e);
      }
      String trimmed = s.trim();
      try {
         // Radix-16 parseInt accepts a sign but no value above 0x7FFFFFFF and no "0x" prefix.
         // "1FFFFFF" gives 0x1FFFFFF & 0xFFFFFF = 0xFFFFFF, and "-1" gives 0xFFFFFF too, while
         // "FFFFFFFF" overflows and returns fallback.
         return Integer.parseInt(trimmed, 16) & 0xFFFFFF;
      } catch (NumberFormatException e) {
         return fallback;
      }
   }

   /**
    * Writes an info line made of source, a decrypted separator and s; this is the non-warning
    * counterpart of report.
    */
   public strictfp void appendSource(final String s) {
      long l = key ^ (0xa40920378eff66e0L ^ 0xa40915370cdad335L);
      Util.info(this.source
            + decryptText8((int) ((long) 1061007350 ^ 1061017077), 0x80679c96f6b1a1c5L ^ 0xb623048ee8c8b931L ^ l) + s);
   }

   /**
    * Splits on spaces and looks up each name with lookupKind. Unknown names are reported and
    * skipped, so the array may be shorter than the input or empty; it is null only for null input.
    */
   public strictfp Biome[] parseKinds(final String s) {
      long l = key ^ (0x2e4df56bd8695065L ^ 0x2e4dc990867587d0L);
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      String[] parts = Util.split(s, " ");
      List list = new ArrayList<>();
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < parts.length; i++) {
         String part = parts[i];
         Biome kind = this.lookupKind(part);
         if (kind == null) {
            report(new StringBuilder(decryptText9((int) ((long) -185442522 ^ -185437291),
                  0x98bb23064f58341bL ^ 0xf59e7123352b182bL ^ l)).append(part).toString());
            if (abortFlag) {
               throw null;
            }
            continue;
         }
         list.add(kind);
      }
      // Passing a zero-length array lets toArray allocate a Biome[] of the exact size.
      return (Biome[]) list.toArray(new Biome[0]);
   }

   /**
    * Returns the state for index. For Blocks.variantOwner and indices 8 to 15, it copies VARIANT
    * from the state at index & 7, so index 10 takes its variant from index 2. An
    * IllegalArgumentException from stateFor, getValue or withValue yields the default state.
    */
   private strictfp BlockState resolveMember(final Block owner, final int index) {
      try {
         BlockState state = owner.stateFor(index);
         // Other blocks, and indices 0 to 7 of this block, use stateFor's state unchanged.
         if (owner != Blocks.variantOwner || index <= 7) {
            return state;
         }
         if (abortFlag) {
            throw null;
         }
         BlockState lower = owner.stateFor(index & 7);
         state = state.withValue(DoublePlantBlock.VARIANT,
               (DoublePlantBlock.PlantType) lower.getValue(DoublePlantBlock.VARIANT));
         return state;
      } catch (IllegalArgumentException e) {
         return owner.defaultState();
      }
   }

   /**
    * Returns the plaintext of one table entry, decrypting it with DES under a key built from seed
    * the first time its slot is requested and serving it from decodedCache afterwards.
    */
   private static final strictfp String decodeString(final int index, final long seed) {
      try {
         // The slot is index XOR the low 15 bits of seed XOR a constant. It must land between 0
         // and 36; otherwise the array access throws ArrayIndexOutOfBoundsException, which the
         // catch passes on.
         int slot = index ^ (int) (seed & 0x7FFF) ^ 0x468A;
         // Only the first request for a slot decrypts; later requests, from any thread, read the
         // memo.
         if (decodedCache[slot] == null) {
            Object[] ciphers;
            cache: {
               try {
                  // Keyed by thread id because a Cipher keeps state between init and doFinal, so
                  // each thread uses its own instance.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[]) threadCache.get(threadId);
                  if (ciphers != null) {
                     break cache;
                  }
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCache.put(threadId, ciphers);
               } catch (Exception e) {
                  // Failure to obtain the cipher or key factory is wrapped in a RuntimeException
                  // with a fixed message.
                  throw new RuntimeException(" /trolmoment7609", e);
               }
               if (abortFlag) {
                  throw null;
               }
            }
            // Same big-endian 8-byte split as in the static initializer, but taken from the
            // caller's seed, so each entry can have its own key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int k = 1;
            while (k < 8) {
               keyBytes[k] = (byte) (seed << k * 8 >>> 56);
               k++;
               if (abortFlag) {
                  throw null;
               }
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
            ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
            // Entry chars go back to bytes at one byte per char with ISO-8859-1, reversing the way
            // the table was built.
            byte[] bytes = decodedNames[slot].getBytes("ISO-8859-1");
            decodedCache[slot] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
         }
         return decodedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Like parseIndex, but any negative result becomes fallback. An invalid string is still
    * reported by parseIndex, while null is not; "abc" with fallback 7 reports once and returns 7.
    */
   public strictfp int parseInt(final String s, final int fallback) {
      final int value = this.parseIndex(s);
      return value < 0 ? fallback : value;
   }

   /**
    * Returns a non-negative int, or -1 for null. A negative or unparsable value is reported with
    * the input appended, and the negative value from Util.parseInt (called with default -1) is
    * returned as it is.
    */
   public strictfp int parseIndex(final String s) {
      long l = key ^ (0x48f3519924d3f881L ^ 0x48f3219fc5ca2212L);
      try {
         if (s == null) {
            return -1;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      int value = Util.parseInt(s, -1);
      try {
         if (value >= 0) {
            return value;
         }
         report(new StringBuilder(decryptText10((int) ((long) 1273719242 ^ 1273719566),
               0xc52aee9515ceda4cL ^ 0xa4474c56a418552aL ^ l)).append(s).toString());
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      if (abortFlag) {
         throw null;
      }
      return value;
   }

   /**
    * Builds the call site for one decryptTextN. Its first target is the constantHandle method,
    * which has linkString's parameter list, with lookup, site and name bound in front and the
    * call's own arguments collected into an Object[]. explicitCastArguments then reshapes it to
    * type, here (int, long)String, boxing the int and long and casting the Object result.
    */
   private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name,
         final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] bound = new Object[3];
         bound[0] = lookup;
         bound[1] = site;
         bound[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
      } catch (Exception e) {
         // The message carries the name and type so a failed link can be traced to its call site.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment7609").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }
      if (abortFlag) {
         throw null;
      }
      return site;
   }

   /**
    * Decodes bytes in a modified UTF-8 style, producing one char per one-, two- or three-byte
    * sequence.
    */
   private static final strictfp String bytesToString(final byte[] bytes) {
      int out = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int i = 0;
      while (i < length) {
         int b = 255 & bytes[i];
         // Codes 0 to 191 become the char with that code, so bytes 0x80 to 0xBF, which are
         // continuation bytes in UTF-8, are also taken as single chars here.
         if (b < 192) {
            chars[out++] = (char) b;
            if (abortFlag) {
               throw null;
            }
         } else if (b < 224) {
            char high = (char) ((char) (b & 31) << 6);
            i++;
            chars[out++] = (char) (high | (char) (bytes[i] & 63));
            if (abortFlag) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char) ((char) (b & 15) << 12);
            i++;
            char middle = (char) (high | (char) (bytes[i] & 63) << 6);
            i++;
            chars[out++] = (char) (middle | (char) (bytes[i] & 63));
         }
         i++;
         if (abortFlag) {
            throw null;
         }
      }
      // out can be smaller than length because multi-byte sequences yield one char each; only the
      // filled part becomes the string.
      return new String(chars, 0, out);
   }

   /**
    * Parses a list of numbers and inclusive ranges into an int array. Bad entries are reported
    * with the whole input and skipped rather than being fatal, so the result is null only for null
    * input and is empty when nothing is valid.
    */
   public strictfp int[] parseIndices(final String s) {
      long l = key ^ (0x227005827109e42bL ^ 0x22704f17b50c31caL);
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      List list = new ArrayList<>();
      String[] entries = Util.split(s,
            decryptText11((int) ((long) 1753037546 ^ 1753037997), 0xc44c34b0599d70b9L ^ 0xcc8b0fe127ce742cL ^ l));
      if (abortFlag) {
         throw null;
      }
      outer: for (int i = 0; i < entries.length; i++) {
         String entry = entries[i];
         // Range entries expand inclusively: "3-5" adds 3, 4 and 5. Both bounds must parse as
         // non-negative and from must not exceed to, so "5-3" or "x-2" is reported and skipped.
         if (entry.contains("-")) {
            String[] bounds = Util.split(entry, "-");
            if (bounds.length != 2) {
               report(new StringBuilder(decryptText13((int) ((long) 1209707645 ^ 1209722590),
                     0x694dd9f39503cf9dL ^ 0x2a09ffd1aa2b07fcL ^ l)).append(entry)
                     .append(decryptText12((int) ((long) 1632149676 ^ 1632163473),
                     0xb8bfffd43d8b9349L ^ 0xe927371a97a16794L ^ l)).append(s).toString());
               if (abortFlag) {
                  throw null;
               }
               continue;
            }
            int from = Util.parseInt(bounds[0], -1);
            int to = Util.parseInt(bounds[1], -1);
            if (from >= 0 && to >= 0) {
               if (abortFlag) {
                  throw null;
               }
               if (from <= to) {
                  if (abortFlag) {
                     throw null;
                  }
                  int value = from;
                  if (abortFlag) {
                     throw null;
                  }
                  while (true) {
                     if (value > to) {
                        if (abortFlag) {
                           throw null;
                        }
                        // The range is complete, so the loop moves to the next entry; falling
                        // through to the report below means the range was rejected.
                        continue outer;
                     }
                     list.add(Integer.valueOf(value));
                     value++;
                  }
               }
            }
            // Reached for a negative or unparsable bound, or when from is greater than to.
            report(new StringBuilder(decryptText15((int) ((long) 1113056906 ^ 1113060227),
                  0x74734fa6b0fe1c8L ^ 0x4f062903ea50f619L ^ l)).append(entry)
                  .append(decryptText14((int) ((long) 1472637889 ^ 1472629845),
                  0xb8e33e1ff02a903fL ^ 0xad51450c95d2b57fL ^ l)).append(s).toString());
            if (abortFlag) {
               throw null;
            }
         } else {
            // A single entry such as "7" adds 7; a bad one is reported and skipped.
            int value = Util.parseInt(entry, -1);
            if (value < 0) {
               report(new StringBuilder(decryptText17((int) ((long) -1406757295 ^ -1406757739),
                     0xb5f93bf7ccf11bd9L ^ 0xd494a3a7583b9bcdL ^ l)).append(entry)
                     .append(decryptText16((int) ((long) 1602324410 ^ 1602330670),
                     0xcf4eac12ddfa17b2L ^ 0xdafcd701b80232f2L ^ l)).append(s).toString());
               if (abortFlag) {
                  throw null;
               }
               continue;
            }
            list.add(Integer.valueOf(value));
         }
      }
      // Order and duplicates are kept as written: entries 5, 1-2 and 5 give [5, 1, 2, 5].
      int[] result = new int[list.size()];
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < result.length; i++) {
         result[i] = (Integer) list.get(i);
      }
      return result;
   }

   /**
    * Parses face names into one boolean per FaceKind.VALUES entry; null input returns the caller's
    * defaults array itself, not a copy.
    */
   public strictfp boolean[] parseFlags(final String s, final boolean[] defaults) {
      long l = key ^ (0xd6ad517843f0c79eL ^ 0xd6ad1a114cb468c3L);
      try {
         if (s == null) {
            return defaults;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      // An EnumSet ignores duplicates, so naming a face twice, or naming it alongside a group
      // keyword, sets it only once.
      EnumSet set = EnumSet.noneOf(FaceKind.class);
      String[] names = Util.split(s,
            decryptText18((int) ((long) -190141827 ^ -190141382), 0xfd8da2575743b6e5L ^ 0xf54a98fae251c8ccL ^ l));
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < names.length; i++) {
         String name = names[i];
         // One decrypted keyword selects the four lateral faces together.
         if (name.equals(decryptText19((int) ((long) -1952403507 ^ -1952414174),
               0xafa9944649853331L ^ 0x91c745230e5d62a5L ^ l))) {
            set.add(FaceKind.FIRST_LATERAL);
            set.add(FaceKind.SECOND_LATERAL);
            set.add(FaceKind.THIRD_LATERAL);
            set.add(FaceKind.FOURTH_LATERAL);
            if (abortFlag) {
               throw null;
            }
            continue;
         }
         // Another decrypted keyword selects every FaceKind.
         if (name.equals(decryptText20((int) ((long) 85165257 ^ 85182226),
               0x619542edd12dbd82L ^ 0x4893c2d579bb8636L ^ l))) {
            set.addAll(Arrays.asList(FaceKind.VALUES));
            if (abortFlag) {
               throw null;
            }
            continue;
         }
         // parseFlag already warns about unknown names, so here they are simply skipped.
         FaceKind side = this.parseFlag(name);
         if (side == null) {
            continue;
         }
         set.add(side);
         if (abortFlag) {
            throw null;
         }
      }
      // flags[i] is true when FaceKind.VALUES[i] was selected, so positions follow VALUES order;
      // naming only VALUES[2] gives true at index 2 and false everywhere else.
      boolean[] flags = new boolean[FaceKind.VALUES.length];
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < flags.length; i++) {
         flags[i] = set.contains(FaceKind.VALUES[i]);
      }
      return flags;
   }

   /**
    * Returns the text before the last '/', so "a/b/c.png" gives "a/b"; a path without '/' gives
    * "", and "/x" also gives "".
    */
   public strictfp String prefix(final String path) {
      int slash = path.lastIndexOf('/');
      if (slash < 0) {
         if (abortFlag) {
            throw null;
         }
         return "";
      }
      return path.substring(0, slash);
   }

   /**
    * Returns the same exception unchanged, so call sites can write "throw passThrough(e)". The
    * catch blocks that call it rethrow the very exception they caught.
    */
   private static final strictfp IllegalArgumentException passThrough(final IllegalArgumentException e) {
      return e;
   }

   /**
    * Finds a Biome by name with case and spaces ignored on the biome side; one decrypted keyword
    * maps directly to Biome.defaultKind.
    */
   public strictfp Biome lookupKind(final String s) {
      long l = key ^ (0xf072dbd440160104L ^ 0xf072f8caa22cc75dL);
      // s must not be null, because toLowerCase on null throws NullPointerException.
      String lower = s.toLowerCase();
      try {
         if (lower.equals(decryptText21((int) ((long) 1831185216 ^ 1831177575),
               0xc56a7cde4a6a06c2L ^ 0x847118a9a1a4b183L ^ l))) {
            return Biome.defaultKind;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      Biome[] kinds = Biome.all();
      if (abortFlag) {
         throw null;
      }
      // Null entries in Biome.all() are skipped, and the first match in array order wins.
      for (int i = 0; i < kinds.length; i++) {
         Biome kind = kinds[i];
         if (kind != null) {
            // Only the biome's name loses its spaces. A biomeName "Deep Ocean" matches "deepocean"
            // or "DeepOcean", but not "deep ocean".
            String normalized = kind.biomeName.replace(" ", "").toLowerCase();
            if (normalized.equals(lower)) {
               return kind;
            }
         }
      }
      return null;
   }

   /**
    * Parses one token of the form [namespace:]name[:filter...] into one IdMatcher per resolved
    * block; null, blank or unresolvable input gives null.
    */
   public strictfp IdMatcher[] parseBindings(final String s) {
      long l = key ^ (0xa3df0aad6e0189fbL ^ 0xa3df06a05eedaf28L);
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      String trimmed = s.trim();
      try {
         if (trimmed.length() <= 0) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      String[] parts = Util.split(trimmed, ":");
      decryptText22((int) ((long) -1873962267 ^ -1873941969), 0xb311998a552c7ce3L ^ 0xf179b6864e127dc4L ^ l);
      String namespace;
      int nameIndex;
      // "ns:stone:color=red" gives namespace ns, name stone and filters [color=red]. In
      // "stone:color=red", parts[1] contains '=', so the default namespace is used, the name is
      // stone and the filter stays. In "12:3", parts[1] starts with a digit, so "12" is the name
      // and "3" the filter.
      if (parts.length > 1 && this.isValidSpec(parts)) {
         if (abortFlag) {
            throw null;
         }
         namespace = parts[0];
         nameIndex = 1;
         if (abortFlag) {
            throw null;
         }
      } else {
         namespace = decryptText23((int) ((long) -1159525550 ^ -1159500549), 0x3d0c67d8dbfceb8L ^ 0x76f29c5204dad8ffL ^ l);
         nameIndex = 0;
      }
      String name = parts[nameIndex];
      // Filters are all the parts after the name; when nothing follows, copyOfRange returns an
      // empty array.
      String[] filters = Arrays.copyOfRange(parts, nameIndex + 1, parts.length);
      Block[] owners = this.resolveOwners(namespace, name);
      try {
         if (owners == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      IdMatcher[] bindings = new IdMatcher[owners.length];
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < owners.length; i++) {
         Block owner = owners[i];
         int id = Block.idOf(owner);
         int[] indices = null;
         if (filters.length > 0) {
            // Each owner gets its own index set, because properties differ from block to block; a
            // null from resolveIndices ends the whole parse with null.
            indices = this.resolveIndices(owner, filters);
            if (indices == null) {
               return null;
            }
         }
         // indices stays null when no filters follow the name.
         bindings[i] = new IdMatcher(id, indices);
      }
      return bindings;
   }

   /**
    * Returns true only when each property in filters has a non-null value in state that its
    * allowed list contains; an empty map gives true. With {color: [red, blue], size: [small]} and
    * a state with color blue and size large, the result is false.
    */
   public strictfp boolean matchesAll(final BlockState state, final Map filters) {
      Iterator iterator = filters.keySet().iterator();
      if (abortFlag) {
         throw null;
      }
      List allowed;
      Comparable value;
      do {
         if (!iterator.hasNext()) {
            return true;
         }
         Property property = (Property) iterator.next();
         allowed = (List) filters.get(property);
         value = state.getValue(property);
         try {
            if (value == null) {
               return false;
            }
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } while (allowed.contains(value));
      return false;
   }

   /**
    * Decides whether parts[1] is a block name, which makes parts[0] a namespace. "ns:stone"
    * passes; "stone:3" fails because of the leading digit, and "stone:a=b" fails because of the
    * '='; fewer than two parts, or an empty parts[1], also fail.
    */
   public strictfp boolean isValidSpec(final String[] parts) {
      try {
         if (parts.length < 2) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      String name = parts[1];
      try {
         if (name.length() < 1) {
            return false;
         }
         if (this.startsWithDigit(name)) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      if (abortFlag) {
         throw null;
      }
      if (name.contains("=")) {
         return false;
      }
      if (abortFlag) {
         throw null;
      }
      return true;
   }

   /**
    * Parses "a-b" or a single "n" into an EncryptedStrings pair; bad input is reported and gives
    * null.
    */
   private strictfp EncryptedStrings parseRange(final String s) {
      long l = key ^ (0x51be68048ffc29c7L ^ 0x51be704dd59eb002L);
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      if (s.indexOf('-') >= 0) {
         String[] bounds = Util.split(s, "-");
         if (bounds.length != 2) {
            report(new StringBuilder(decryptText24((int) ((long) -662850909 ^ -662842968),
                  0x92b7260c327a87b4L ^ 0xdcb6a4fc1151aa5dL ^ l)).append(s).toString());
            return null;
         }
         int from = Util.parseInt(bounds[0], -1);
         int to = Util.parseInt(bounds[1], -1);
         // There is no order check here: "9-2" yields the pair (9, 2), whereas parseIndices
         // rejects the same text.
         if (from >= 0 && to >= 0) {
            if (abortFlag) {
               throw null;
            }
            return new EncryptedStrings(from, to);
         }
         report(new StringBuilder(decryptText25((int) ((long) 1066725575 ^ 1066702219),
               0x77a5271fa1f2c8a2L ^ 0x15c5fb0b9da6630fL ^ l)).append(s).toString());
         return null;
      }
      // A single value n becomes the pair (n, n), so "4" gives (4, 4).
      int value = Util.parseInt(s, -1);
      if (value < 0) {
         report(new StringBuilder(decryptText26((int) ((long) 2075050255 ^ 2075043299),
               0x428419aa23e1ae7fL ^ 0x365e65c903be846eL ^ l)).append(s).toString());
         return null;
      }
      return new EncryptedStrings(value, value);
   }

   /**
    * Returns the allowed value of property whose String.valueOf form equals name, or null when
    * none does.
    */
   public static final strictfp Comparable lookupValue(final Property property, final String name) {
      Comparable value = findByName(name, property.getAllowedValues());
      if (value == null) {
         value = findByName(name, property.getAllowedValues());
      }
      return value;
   }

   /**
    * Resolves a block name, or a numeric id list, to an array of blocks. Any id or name that is
    * not found is reported and makes the result null.
    */
   public strictfp Block[] resolveOwners(final String namespace, final String name) {
      long l = key ^ (0x96b0b59a1d83d6edL ^ 0x96b0cf28799ed836L);
      // Numeric names go through parseIndices, so "1-3" looks up blocks 1, 2 and 3; the first
      // unknown id is reported and ends the method with null.
      if (this.startsWithDigit(name)) {
         int[] ids = this.parseIndices(name);
         if (ids == null) {
            return null;
         }
         Block[] owners = new Block[ids.length];
         if (abortFlag) {
            throw null;
         }
         for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            Block owner = Block.byId(id);
            if (owner == null) {
               report(new StringBuilder(decryptText27((int) ((long) 447085057 ^ 447055351),
                     0x1ab3e03968fb386bL ^ 0x7b50aa258ec69e6dL ^ l)).append(id).toString());
               return null;
            }
            owners[i] = owner;
         }
         return owners;
      }
      // String.valueOf turns a null namespace into the text "null"; "ns" and "stone" give
      // "ns:stone".
      String fullName = new StringBuilder(String.valueOf(namespace)).append(":").append(name).toString();
      Block owner = Block.byName(fullName);
      if (owner == null) {
         report(new StringBuilder(decryptText28((int) ((long) 544450939 ^ 544443471),
               0xff0a475f4f3b1208L ^ 0xd578c53fd5056ec2L ^ l)).append(fullName).toString());
         return null;
      }
      Block[] owners = new Block[1];
      owners[0] = owner;
      return owners;
   }

   /**
    * Converts s to the boxed type named by type, returning null for any other class. Bad numeric
    * text throws NumberFormatException, which is not caught here.
    */
   public static final strictfp Comparable convert(final String s, final Class type) {
      Object value;
      if (type == String.class) {
         value = s;
         if (abortFlag) {
            throw null;
         }
      } else if (type == Boolean.class) {
         // Boolean.valueOf never throws: only "true" in any case gives true, and everything else,
         // null included, gives false.
         value = Boolean.valueOf(s);
         if (abortFlag) {
            throw null;
         }
      } else if (type == Float.class) {
         value = Float.valueOf(s);
         if (abortFlag) {
            throw null;
         }
      } else if (type == Double.class) {
         value = Double.valueOf(s);
         if (abortFlag) {
            throw null;
         }
      } else if (type == Integer.class) {
         value = Integer.valueOf(s);
         if (abortFlag) {
            throw null;
         }
      } else if (type == Long.class) {
         value = Long.valueOf(s);
         if (abortFlag) {
            throw null;
         }
      } else {
         value = null;
      }
      return (Comparable) value;
   }

   /**
    * Splits on spaces and concatenates the IdMatchers from parseBindings for each token, in order.
    */
   public strictfp IdMatcher[] parseMembers(final String s) {
      try {
         if (s == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      List list = new ArrayList<>();
      String[] parts = Util.split(s, " ");
      if (abortFlag) {
         throw null;
      }
      for (int i = 0; i < parts.length; i++) {
         IdMatcher[] bindings = this.parseBindings(parts[i]);
         try {
            if (bindings == null) {
               // One failed token discards the tokens already parsed and returns the shared
               // emptyArray, so an empty result can mean failure, while null means null input.
               return emptyArray;
            }
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
         list.addAll(Arrays.asList(bindings));
      }
      return (IdMatcher[]) list.toArray(new IdMatcher[0]);
   }

   /**
    * Maps a face name, ignoring case, to a FaceKind. Unknown names are warned about and give null,
    * and null input throws NullPointerException at toLowerCase.
    */
   public strictfp FaceKind parseFlag(final String s) {
      long l = key ^ (0x8a689fc75aa53c5L ^ 0x8a6b3f4fc066cd7L);
      String lower = s.toLowerCase();
      // Two different keywords both map to FIRST_END.
      if (lower.equals(decryptText29((int) ((long) -1396396422 ^ -1396399947),
            0x345f2608a60826f1L ^ 0x3b52f4b320d6c010L ^ l))
            || lower.equals(decryptText30((int) ((long) -701349328 ^ -701363584),
            0x5ef9e7f7e7c46eb3L ^ 0x43511ce268134e16L ^ l))) {
         return FaceKind.FIRST_END;
      }
      if (abortFlag) {
         throw null;
      }
      // This keyword and the next one both map to SECOND_END.
      if (lower.equals(decryptText31((int) ((long) -98117012 ^ -98133267),
            0xa83e971d912da932L ^ 0xea948ffdf9bc018dL ^ l))) {
         return FaceKind.SECOND_END;
      }
      if (abortFlag) {
         throw null;
      }
      if (lower.equals(decryptText32((int) ((long) -1548865108 ^ -1548869706),
            0xb1f96354941d5195L ^ 0xa906e13e4b6d979eL ^ l))) {
         return FaceKind.SECOND_END;
      }
      if (abortFlag) {
         throw null;
      }
      // the names are only known after decryption, so the switch works on their hash codes
      switch (lower.hashCode()) {
         case 3105789:
            // The equals check after a hash match stops a different string with the same hash code
            // from being accepted.
            if (lower.equals(decryptText33((int) ((long) -1595168566 ^ -1595174422),
                  0xc36aabd892046007L ^ 0x8cbbb2cdac0fb135L ^ l))) {
               return FaceKind.FOURTH_LATERAL;
            }
            if (abortFlag) {
               throw null;
            }
            if (abortFlag) {
               throw null;
            }
            break;
         case 3645871:
            if (lower.equals(decryptText36((int) ((long) -942750848 ^ -942744914),
                  0x92d16755945998ddL ^ 0xd46e72549ea1e9cfL ^ l))) {
               return FaceKind.THIRD_LATERAL;
            }
            if (abortFlag) {
               throw null;
            }
            break;
         case 105007365:
            if (lower.equals(decryptText35((int) ((long) -1701391750 ^ -1701393837),
                  0x6cc944c3375e424cL ^ 0x5f72916ff17eb275L ^ l))) {
               return FaceKind.FIRST_LATERAL;
            }
            if (abortFlag) {
               throw null;
            }
            break;
         case 109627853:
            if (lower.equals(decryptText34((int) ((long) 1066265063 ^ 1066241478),
                  0x175b78aba0842a98L ^ 0x69b86e5ab2eea683L ^ l))) {
               return FaceKind.SECOND_LATERAL;
            }
            if (abortFlag) {
               throw null;
            }
            break;
         default:
            break;
      }
      // Logged as a warning without the source prefix, since Util.warn is called directly rather
      // than through report.
      Util.warn(new StringBuilder(decryptText37((int) ((long) 1758846013 ^ 1758838858),
            0x23f3d1095d2e33c8L ^ 0xc354caa4f6bc799L ^ l)).append(lower).toString());
      return null;
   }

   /**
    * Strips directories and the last extension: "a/b/c.png" gives "c", "a/b.c/d" gives "d", and
    * "x.tar.gz" gives "x.tar".
    */
   public strictfp String trimDescriptor(final String path) {
      String name = path;
      int slash = path.lastIndexOf('/');
      if (slash >= 0) {
         name = path.substring(slash + 1);
      }
      int dot = name.lastIndexOf('.');
      if (dot >= 0) {
         name = name.substring(0, dot);
      }
      return name;
   }

   /**
    * Parses a non-negative int. Null gives fallback silently; negative or unparsable text is
    * reported and also gives fallback, so "12" gives 12 and "x" with fallback 0 gives 0.
    */
   public strictfp int parseIntOrDefault(final String s, final int fallback) {
      long l = key ^ (0x5ca333db37556d2fL ^ 0x5ca32b17900ef2bdL);
      try {
         if (s == null) {
            return fallback;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      int value = Util.parseInt(s, -1);
      try {
         if (value < 0) {
            report(new StringBuilder(decryptText38((int) ((long) 1741038099 ^ 1741050281),
                  0x7a7d15f7d41f72bL ^ 0x3d06beb886df4c34L ^ l)).append(s).toString());
            return fallback;
         }
         return value;
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
   }

   /**
    * Null and "" give false; Character.isDigit also accepts non-ASCII decimal digits, not just 0
    * to 9.
    */
   public strictfp boolean startsWithDigit(final String s) {
      try {
         if (s == null) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      try {
         if (s.length() < 1) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      return Character.isDigit(s.charAt(0));
   }

   /**
    * Warning line made of source, a decrypted separator and message; every parse error in this
    * class is reported through here.
    */
   public strictfp void report(final String message) {
      long l = key ^ (0x10ef804789ae1df6L ^ 0x10efe4524b7deab3L);
      Util.warn(this.source
            + decryptText39((int) ((long) -1033773062 ^ -1033787269), 0xc53c6181b9f549c1L ^ 0x9fcc9fa3f0061e3fL ^ l)
            + message);
   }

   /**
    * The cast to T is unchecked and erased, so the Throwable is thrown as it is, checked or not,
    * and callers need no throws clause. The RuntimeException return type lets them write "throw
    * rethrow(t)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Each decryptTextN owns one CallLinkage cell, cell 0 here, and links its call site on first
    * use; every later call reuses the stored site.
    */
   private static String decryptText0(int index, long seed) {
      // Cell layout: 0 for decryptText0, 1 for the bootstrap handle, 2 to 11 for decryptText1 to
      // 10, 12 for the constant handle, and 13 to 41 for decryptText11 to 39.
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap is called with a lookup, a name and the (int, long)String type. A
            // LinkageError is stored instead of a site, so every later call rethrows the same
            // error from get().
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String call type, which the String cast and the
         // int and long arguments supply.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, unchanged.
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cached handle, in cell 1, to a static method with bootstrapSite's parameter list; a
    * reflective failure is turned into a LinkageError by failure() and stored in its place.
    */
   private static MethodHandle bootstrapSiteHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigParser.class, "", bootstrapSiteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * (Lookup, String, MethodType)CallSite, the parameter list that bootstrapSite declares.
    */
   private static MethodType bootstrapSiteType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * (int, long)String: the type of every decrypt call site and of every decryptTextN.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decryptText0, using cell 2.
    */
   private static String decryptText1(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText2(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText3(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(4, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText4(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(5, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText5(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(6, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText6(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(7, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText7(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(8, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText8(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(9, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText9(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(10, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText10(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(11, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cached handle, in cell 12, to a static method with linkString's parameter list; bootstrapSite
    * installs it as each new site's first target.
    */
   private static MethodHandle constantHandle() {
      CallLinkage linked = CallLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(12, MethodHandles.lookup().findStatic(ConfigParser.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(12, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(12, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * (Lookup, MutableCallSite, String, Object[])Object, matching linkString's declaration.
    */
   private static MethodType constantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same pattern using cell 13, because cell 12 holds the constant handle.
    */
   private static String decryptText11(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(13, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText12(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(14, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText13(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(15, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText14(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(16, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText15(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(17, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText16(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(18, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText17(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(19, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText18(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(20, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText19(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(21, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText20(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(22, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText21(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(23, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText22(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(24, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText23(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(25, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText24(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(26, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText25(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(27, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText26(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(28, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText27(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(29, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText28(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(30, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText29(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(31, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(31, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText30(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(32, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(32, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText31(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(33, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(33, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText32(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(34, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(34, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText33(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(35, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(35, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText34(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(36, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(36, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText35(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(37, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(37, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText36(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(38, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(38, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText37(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(39, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(39, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static String decryptText38(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(40, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(40, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * The last decrypt helper, in cell 41, which is the final index of the 42-cell array.
    */
   private static String decryptText39(int index, long seed) {
      CallLinkage linked = CallLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(41, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(41, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * One immutable cell entry holding either a linked object or the LinkageError from linking it;
    * the static array holds one entry per linked item.
    */
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells;
      final Object value;
      final LinkageError error;

      static {
         cells = new AtomicReferenceArray<>(42);
      }

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only fills an empty cell and returns what the cell then holds. When two
       * threads link at once, both use the first stored result and the other one is dropped.
       */
      static CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is thrown again on every call, as the same error instance.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Checks the result as a bootstrap result must be checked: it must be a CallSite whose
       * target type equals arguments[2], the requested MethodType. Errors pass through, and any
       * other Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap that takes at least two parameters with a Lookup first, and converts
       * its result to the class in arguments[2] through an identity handle; failures are handled
       * as in site.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
       * Converts a reflective failure into a LinkageError. An existing LinkageError cause is
       * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
       * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
       * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, with the message
       * kept and the cause set.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer class's rethrow, so the original Throwable reaches the
       * caller unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
