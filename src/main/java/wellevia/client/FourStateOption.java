/*
 * Defines a four-choice setting on top of ShaderProperty whose choice values and labels are stored
 * encrypted and decrypted when the class loads. The static initializer decrypts a packed table
 * into encryptedStrings, then calls decodeSite0 to decodeSite7 to fill optionValues and
 * optionLabels, which the constructor hands to the superclass. Each decodeSiteN links a
 * MutableCallSite once through bootstrapSite; the first call through that site runs
 * bootstrapConstant49, which decrypts one entry via decodeString and rebinds the site to a
 * constant. Linked handles and sites, or the errors raised while linking them, are cached in
 * BootstrapLinker.cells, and decrypted strings are cached in decodedCache.
 */
package wellevia.client;

import common.FlowException;
import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Util;

/**
 * The query methods all read getValueIndex from ShaderProperty and compare it against fixed
 * indices, while applyValue may swap the incoming value before passing it to the superclass.
 */
public final class FourStateOption extends ShaderProperty {
   /**
    * Holds the entries decrypted by the static initializer; decodeString decrypts the entry at a
    * slot a second time with a per-site key.
    */
   private static transient String[] encryptedStrings;
   public static transient String[] optionLabels;
   /**
    * Maps a thread id to a three-element array holding a DES/CBC cipher, a DES key factory and an
    * IV spec, so each thread reuses its own cipher objects in decodeString.
    */
   private static transient Map threadCiphers;
   public static transient String[] optionValues;
   /**
    * Slot-indexed cache of fully decoded strings; a null slot means decodeString has not produced
    * that string yet.
    */
   private static transient String[] decodedCache;
   /**
    * Class-wide base key computed once at load through Bootstrap2; methods XOR it with their own
    * constants to get a local key, and the static initializer's decodeKey comes from it the same
    * way.
    */
   private static transient long key = Bootstrap2.combine(0xec53e7e9de09725dL ^ 0x52de73d6ac03b2e5L,
         0xe40188a5e2e0fc90L ^ 0x36bac2ffabddb5d3L, MethodHandles.lookup().lookupClass())
         .update(0x86ed337e011a7861L ^ 0x86ed73ce38cc464aL);
   public static transient boolean guard;

   // Decrypts the packed string table, then fills the value and label arrays.
   static {
      try {
         long decodeKey = key ^ (0xe7c02028174ef4cdL ^ 0xe7c0108c727a99e0L);
         threadCiphers = new HashMap((int) ((long) 2042641393 ^ 2042641404));
         Cipher cipher;
         Cipher setupCipher = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) 572357582 ^ 572357580);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) -985806602 ^ -985806594)];
         // The DES key bytes come from decodeKey: the first byte is an unsigned right shift of the
         // whole key, and each later byte first shifts the key left by a multiple of its index, so
         // a different slice lands under the same right shift.
         keyBytes[(int) ((long) 1942550588 ^ 1942550588)] = (byte) (int) (decodeKey >>> (int) ((long) 915666522 ^ 915666530));
         int keyIndex = (int) ((long) 236093351 ^ 236093350);
         while (keyIndex < (int) ((long) 2100389109 ^ 2100389117)) {
            keyBytes[keyIndex] = (byte) (int) (decodeKey << keyIndex * (int) ((long) -1247883560 ^ -1247883568)
                  >>> (int) ((long) 809603613 ^ 809603621));
            keyIndex++;
            if (guard) {
               throw null;
            }
         }
         // The cipher is initialised once here and reused for every chunk decrypted in the loop
         // below.
         setupCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) 1387760078 ^ 1387760070)]));
         // table collects each decrypted chunk in order, and tableSize is the next free index.
         String[] table = new String[(int) ((long) -1234235535 ^ -1234235525)];
         int tableSize = (int) ((long) -697389720 ^ -697389720);
         String packed = "";
         int packedLength = "".length();
         // After each chunk, the next chunk's length is read from the char that follows it in
         // packed, so packed interleaves length chars with cipher text.
         int chunkLength = (int) ((long) -249467830 ^ -249467814);
         int offset = (int) ((long) -1922582960 ^ 1922582959);

         outer:
         while (true) {
            // offset moves past the length char before the chunk is cut, so substring starts at
            // the first cipher-text char.
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = (int) ((long) 1051115627 ^ -1051115628);
            if (guard) {
               throw null;
            }

            do {
               // The chunk's chars are turned back into bytes with ISO-8859-1, which maps each
               // char below 256 to one byte; the bytes are then decrypted and decoded by
               // bytesToString, and intern shares equal strings.
               String entry = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               // stage decides what happens once the current segment ends: case 0 publishes the
               // arrays and leaves, while the default branch resets the reading state for another
               // segment.
               switch (stage) {
               case 0: {
                  table[tableSize++] = entry;
                  // While data remains after this chunk, its length is read from the next char and
                  // the do-while repeats; once offset reaches packedLength the table is complete.
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     if (guard) {
                        throw null;
                     }
                     break;
                  }

                  // encryptedStrings must be published before any decodeSite call, because
                  // decodeString reads it; decodedCache is allocated here for the same reason.
                  encryptedStrings = table;
                  decodedCache = new String[(int) ((long) -1548383653 ^ -1548383663)];
                  if (guard) {
                     throw null;
                  }
                  String[] values = new String[(int) ((long) 1630178776 ^ 1630178780)];
                  // Each entry of optionValues and optionLabels comes from its own decodeSite
                  // method, with its own call-site index and a key mixed from two constants and
                  // decodeKey.
                  values[(int) ((long) 836022647 ^ 836022647)] = decodeSite0((int) ((long) 1002145041 ^ 1002149723),
                        0x4ddc334b6a6ba12eL ^ 0x325476bfb48b9b8L ^ decodeKey);
                  values[(int) ((long) 195538718 ^ 195538719)] = decodeSite1((int) ((long) -1072037690
                        ^ -1072025564), 0x24a1e94f1da38c95L ^ 0xa42c337a18b36a1L ^ decodeKey);
                  values[(int) ((long) -179773786 ^ -179773788)] = decodeSite2((int) ((long) -1576884113
                        ^ -1576867023), 0x33d870bff7b8917dL ^ 0x4ecc0ac94bd1d8f3L ^ decodeKey);
                  values[(int) ((long) 1389287844 ^ 1389287847)] = decodeSite3((int) ((long) 765196883 ^ 765172535),
                        0x8a4292f8791839a9L ^ 0xe04a18cd1030521aL ^ decodeKey);
                  optionValues = values;
                  String[] labels = new String[(int) ((long) 791342873 ^ 791342877)];
                  labels[(int) ((long) 86108414 ^ 86108414)] = decodeSite4((int) ((long) 1440635618 ^ 1440622218),
                        0x6fdf7a09c451c25bL ^ 0x5dbdcdbe74e0b4e0L ^ decodeKey);
                  labels[(int) ((long) -1305618279 ^ -1305618280)] = decodeSite5((int) ((long) 683205891
                        ^ 683185518), 0x51cab49e9af7634bL ^ 0x30bdc43010c399f2L ^ decodeKey);
                  labels[(int) ((long) -796641655 ^ -796641653)] = decodeSite6((int) ((long) -14660631 ^ -14677185),
                        0x8b30df901a868572L ^ 0xf83a7f8f48a74f76L ^ decodeKey);
                  labels[(int) ((long) -906590941 ^ -906590944)] = decodeSite7((int) ((long) -334294892
                        ^ -334275920), 0xe3d1597f023375d4L ^ 0xa1a171002a633521L ^ decodeKey);
                  optionLabels = labels;
                  // Leaves the outer loop; this is the only normal exit from the initializer.
                  break outer;
               }
               default:
                  table[tableSize++] = entry;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     if (guard) {
                        throw null;
                     }
                     continue outer;
                  }

                  // Resets the reading state; the code after the switch then cuts the first chunk
                  // and sets stage so that this segment ends through case 0.
                  packed = "";
                  packedLength = "".length();
                  chunkLength = (int) ((long) 1707807475 ^ 1707807459);
                  offset = (int) ((long) 226849763 ^ -226849764);
                  break;
               }

               offset++;
               chunk = packed.substring(offset, offset + chunkLength);
               stage = (int) ((long) -451405911 ^ -451405911);
            } while (!guard);

            throw null;
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Answers with one fixed flag when the value index equals one fixed index and another
    * otherwise; a FlowException from getValueIndex is rethrown as is.
    */
   public strictfp boolean isModeThree() {
      long unusedKey = key ^ (0x311d287ab5cee968L ^ 0x311d0bbe3345cf9fL);

      try {
         if (this.getValueIndex() == (int) ((long) -1791305961 ^ -1791305964)) {
            return (int) ((long) -1820259150 ^ -1820259149) != 0;
         }
      } catch (FlowException exception) {
         throw wrapException(exception);
      }

      return (int) ((long) 2047806699 ^ 2047806699) != 0;
   }

   // Decrypts one table entry on first use; ciphers are cached per thread.
   private static final strictfp String decodeString(final int index, final long siteKey) {
      try {
         // The slot mixes the call-site index with the low bits of siteKey and a constant, so the
         // same index paired with a different key picks a different slot.
         int slot = index ^ (int) (siteKey & (0x9f09e3611b5a1e91L ^ 0x9f09e3611b5a616eL)) ^ (int) ((long) 491823189 ^ 491844637);
         // Only the first request for a slot decrypts; later calls return the cached string.
         if (decodedCache[slot] == null) {
            Object[] ciphers;
            cached: {
               try {
                  // Cipher objects are kept per thread id because a Cipher carries state between
                  // init and doFinal.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[]) threadCiphers.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }

                  ciphers = new Object[(int) ((long) 1711088201 ^ 1711088202)];
                  ciphers[(int) ((long) 2010399578 ^ 2010399578)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[(int) ((long) -2033768498 ^ -2033768497)] = SecretKeyFactory.getInstance("DES");
                  ciphers[(int) ((long) 1166202977 ^ 1166202979)] = new IvParameterSpec(new byte[(int) ((long) 550385681
                        ^ 550385689)]);
                  threadCiphers.put(threadId, ciphers);
               } catch (Exception exception) {
                  // A failure while creating the cipher objects is wrapped in a RuntimeException
                  // with a fixed message.
                  throw new RuntimeException("wellevia/client/trolmoment7473", exception);
               }

               if (guard) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[(int) ((long) 1079788458 ^ 1079788450)];
            // Key bytes are built the same way as in the static initializer, but from siteKey.
            keyBytes[(int) ((long) -258149669 ^ -258149669)] = (byte) (int) (siteKey >>> (int) ((long) 1350250042 ^ 1350249986));
            int keyIndex = (int) ((long) 835294562 ^ 835294563);
            while (keyIndex < (int) ((long) 668117335 ^ 668117343)) {
               keyBytes[keyIndex] = (byte) (int) (siteKey << keyIndex * (int) ((long) 1468831194 ^ 1468831186)
                     >>> (int) ((long) 1962057258 ^ 1962057234));
               keyIndex++;
               if (guard) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            // A fresh key is built and the cipher re-initialised on every cache miss, since each
            // site may carry a different key.
            SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) -92395469 ^ -92395470)]).generateSecret(spec);
            ((Cipher) ciphers[(int) ((long) 969813040 ^ 969813040)])
                  .init((int) ((long) 721995338 ^ 721995336), secretKey,
                  (IvParameterSpec) ciphers[(int) ((long) 861340906 ^ 861340904)]);
            // The stored entry is turned back into bytes with ISO-8859-1 and decrypted, and the
            // result goes through bytesToString before being cached at the slot.
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            decodedCache[slot] = bytesToString(((Cipher) ciphers[(int) ((long) 1426699652 ^ 1426699652)]).doFinal(encrypted));
         }

         return decodedCache[slot];
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * The static initializer has already filled optionValues and optionLabels before any
    * constructor can run, so the superclass receives the decoded arrays.
    */
   public FourStateOption(final String name, final String description, final int index) {
      super(name, optionValues, description, optionLabels, index);
   }

   /**
    * Answers with one fixed flag when the value index is nonzero and the other when it is zero.
    */
   public strictfp boolean isEnabled() {
      long unusedKey = key ^ (0x2ff6c60ba39ffa64L ^ 0x2ff68f632222f5c2L);

      try {
         if (this.getValueIndex() != 0) {
            return (int) ((long) -803510155 ^ -803510156) != 0;
         }
      } catch (FlowException exception) {
         throw wrapException(exception);
      }

      return (int) ((long) 446303512 ^ 446303512) != 0;
   }

   /**
    * Creates a MutableCallSite of the requested type whose first target is the handle from
    * findBootstrapHandle, with the call's arguments gathered into an Object[] and lookup, site and
    * name bound in front. For decodeStringType, an (int, long) call therefore reaches
    * bootstrapConstant49 as (lookup, site, name, {index, key}), and explicitCastArguments adapts
    * the result back to the site's type.
    */
   private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = findBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[(int) ((long) 1754775310 ^ 1754775309)];
         leading[(int) ((long) 1683550056 ^ 1683550056)] = lookup;
         leading[(int) ((long) 1978196961 ^ 1978196960)] = site;
         leading[(int) ((long) 117998399 ^ 117998397)] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               (int) ((long) 477071173 ^ 477071173), leading), type));
      } catch (Exception exception) {
         // The message carries the site name and type, so a failed link can be traced to its site.
         throw new RuntimeException("wellevia/client/trolmoment7473" + " : " + name + " : " + type.toString(), exception);
      }

      if (guard) {
         throw null;
      }
      return site;
   }

   /**
    * With a zero seed from FlowSeed, returns the low bit of the value index. Otherwise, any index
    * other than one fixed index takes the low bit of a fixed replacement, and the fixed index
    * takes the low bit of another constant.
    */
   public strictfp boolean isModeOne() {
      long unusedKey = key ^ (0xd13479f37b6d6408L ^ 0xd1346e3b25ae04e3L);
      int seed = FlowSeed.getSeed();
      FlowException failure;

      try {
         int valueIndex = this.getValueIndex();
         if (seed == 0) {
            return (valueIndex & 1) != 0;
         }

         if (valueIndex != (int) ((long) -1331605576 ^ -1331605575)) {
            valueIndex = (int) ((long) -389830553 ^ -389830553);
            return (valueIndex & 1) != 0;
         }
      } catch (FlowException caught) {
         try {
            throw wrapException(caught);
         } catch (FlowException rethrown) {
            failure = rethrown;
            throw wrapException(failure);
         }
      }

      try {
         if (guard) {
            throw null;
         }
         return ((int) ((long) 65566624 ^ 65566625) & 1) != 0;
      } catch (FlowException caught) {
         failure = caught;
      }

      throw wrapException(failure);
   }

   // Resolves the encoded string for a call site and rebinds the site to that constant.
   private static final strictfp Object bootstrapConstant49(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // arguments holds the boxed int index and long key that the collector in bootstrapSite
      // gathered.
      String value = decodeString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, value);
      Class intType = Integer.TYPE;
      Class longType = Long.TYPE;
      // dropArguments puts int and long in front of the constant handle, so the new target keeps
      // the site's (int, long) type and ignores both values on later calls.
      Class[] dropped = new Class[2 ^ 0 ^ 0 ^ 0];
      dropped[0] = intType;
      dropped[1] = longType;
      MethodHandle target = MethodHandles.dropArguments(constant, 0 ^ 0 ^ 0 ^ 0, dropped);
      // After this, calls through the site return value without decrypting; this first call
      // returns it directly.
      site.setTarget(target);
      return value;
   }

   @Override
   public strictfp boolean applyValue(final String value) {
      String effectiveValue = value;
      // siteKey mixes the class key with a constant, and decodeSite8 and decodeSite9 each XOR it
      // again with their own constants.
      long siteKey = key ^ (0x51ddda1edfb0af07L ^ 0x51dde16b76843304L);
      int seed = FlowSeed.getSeed();
      boolean result;

      // A value matching the first decoded string is replaced by the second one.
      substitute: {
         try {
            // Util.areEqual compares the incoming value with the decoded string; a FlowException
            // raised here is rethrown as is.
            result = Util.areEqual((Object) effectiveValue,
                  (Object) decodeSite8((int) ((long) -192507630 ^ -192479956),
                  0xa9e1c8430cbcc302L ^ 0xe840b6b6eca3d4cfL ^ siteKey));
            if (seed == 0) {
               return result;
            }

            if (!result) {
               break substitute;
            }
         } catch (FlowException exception) {
            throw wrapException(exception);
         }

         if (guard) {
            throw null;
         }
         effectiveValue = decodeSite9((int) ((long) 1630963637 ^ 1630968269), 0xe00f9abb5a07551fL ^ 0xf15f9032f6e9b09cL ^ siteKey);
      }

      // The superclass applies either the original value or the substituted one, and its result is
      // returned.
      result = super.applyValue(effectiveValue);
      return result;
   }

   // Decodes one- to three-byte sequences into chars.
   private static final strictfp String bytesToString(final byte[] bytes) {
      // count tracks the chars written, which can be fewer than the bytes read, so the string is
      // cut to count at the end.
      int count = (int) ((long) 561739938 ^ 561739938);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 652379004 ^ 652379004);

      while (index < length) {
         int lead;
         // The lead byte is masked to an unsigned value, and its size decides whether it stands
         // alone, takes one following byte, or takes two.
         if ((lead = (int) ((long) -1092093390 ^ -1092093235) & bytes[index]) < (int) ((long) 724515805 ^ 724515613)) {
            chars[count++] = (char) lead;
            if (guard) {
               throw null;
            }
         } else if (lead < (int) ((long) -2100536439 ^ -2100536471)) {
            // Two-byte form: the lead's low bits move up, and the next byte's low bits fill the
            // rest.
            char high = (char) ((char) (lead & (int) ((long) -350462989 ^ -350462996))
                  << (int) ((long) -1270835455 ^ -1270835449));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (int) ((long) 255224778 ^ 255224821)));
            chars[count++] = combined;
            if (guard) {
               throw null;
            }
         } else if (index < length - (int) ((long) 1226485572 ^ 1226485574)) {
            char high = (char) ((char) (lead & (int) ((long) 1774007894 ^ 1774007897))
                  << (int) ((long) 1443344382 ^ 1443344370));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (int) ((long) 276009276 ^ 276009219))
                  << (int) ((long) 1757814301 ^ 1757814299));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1060619059 ^ -1060619022)));
            chars[count++] = combined;
         }

         // Advances past the last byte consumed by the current sequence.
         index++;
         if (guard) {
            throw null;
         }
      }

      return new String(chars, (int) ((long) 423284121 ^ 423284121), count);
   }

   /**
    * Returns the same exception, so callers throw the original FlowException unchanged.
    */
   private static final strictfp FlowException wrapException(FlowException exception) {
      return exception;
   }

   /**
    * Same pattern as isModeOne, but compared against a different fixed index.
    */
   public strictfp boolean isModeTwo() {
      long unusedKey = key ^ (0x68ef9a0865a6d50eL ^ 0x68efce17c26f0796L);
      int seed = FlowSeed.getSeed();
      FlowException failure;

      try {
         int valueIndex = this.getValueIndex();
         if (seed == 0) {
            return (valueIndex & 1) != 0;
         }

         if (valueIndex != (int) ((long) -703388891 ^ -703388889)) {
            valueIndex = (int) ((long) -1852464833 ^ -1852464833);
            return (valueIndex & 1) != 0;
         }
      } catch (FlowException caught) {
         try {
            throw wrapException(caught);
         } catch (FlowException rethrown) {
            failure = rethrown;
            throw wrapException(failure);
         }
      }

      try {
         if (guard) {
            throw null;
         }
         return ((int) ((long) -1807195760 ^ -1807195759) & 1) != 0;
      } catch (FlowException caught) {
         failure = caught;
      }

      throw wrapException(failure);
   }

   /**
    * The unchecked cast to T is erased, so any Throwable, checked ones included, leaves a method
    * that declares none; the RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Links the call site on first use and returns the decoded string.
   private static String decodeSite0(int callSiteIndex, long key) {
      // Cell 0 holds this site. The first caller links it, and keep makes racing callers share one
      // stored cell.
      BootstrapLinker cell = BootstrapLinker.cells.get(0);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            // BootstrapLinker.site runs the site bootstrap with an empty name and the (int, long)
            // to String type, and checks that the returned site has that type.
            cell = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            // A linking error is cached, so every later call rethrows it through cell.get.
            cell = BootstrapLinker.keep(0, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         // invokeExact needs the exact (int, long) to String shape, which the cast and argument
         // types supply; the first call runs bootstrapConstant49, and later calls hit the constant
         // target.
         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Looks up, once, a static method of this class of type bootstrapSiteType, the shape of
    * bootstrapSite, and caches in cell 1 either the handle or the error that failure maps it to.
    */
   private static MethodHandle findDecodeHandle() {
      BootstrapLinker cell = BootstrapLinker.cells.get(1);

      if (cell == null) {
         try {
            MethodHandle bootstrap = MethodHandles.lookup().findStatic(FourStateOption.class, "", bootstrapSiteType());

            cell = BootstrapLinker.keep(1, bootstrap, null);
         } catch (ReflectiveOperationException thrown) {
            cell = BootstrapLinker.keep(1, null, BootstrapLinker.failure(thrown));
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(1, null, thrown);
         }
      }

      return (MethodHandle) cell.get();
   }

   /**
    * The (Lookup, String, MethodType) to CallSite type used to find the site bootstrap.
    */
   private static MethodType bootstrapSiteType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};

      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The (int, long) to String type shared by every decode site.
    */
   private static MethodType decodeStringType() {
      Class[] parameters = new Class[]{int.class, long.class};

      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like decodeSite0 but caches in cell 2; decodeSite2 to decodeSite7 use cells 3 to 8, and
    * decodeSite8 and decodeSite9 use cells 10 and 11.
    */
   private static String decodeSite1(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(2);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(2, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite2(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(3);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(3, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite3(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(4);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(4, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite4(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(5);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(5, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite5(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(6);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(6, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite6(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(7);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(7, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite7(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(8);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(8, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Finds, once, a static method of this class of type bootstrapConstantType, the shape of
    * bootstrapConstant49, and caches it in cell 9; bootstrapSite uses it as the first target of
    * each site.
    */
   private static MethodHandle findBootstrapHandle() {
      BootstrapLinker cell = BootstrapLinker.cells.get(9);

      if (cell == null) {
         try {
            MethodHandle bootstrap = MethodHandles.lookup().findStatic(FourStateOption.class, "", bootstrapConstantType());

            cell = BootstrapLinker.keep(9, bootstrap, null);
         } catch (ReflectiveOperationException thrown) {
            cell = BootstrapLinker.keep(9, null, BootstrapLinker.failure(thrown));
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(9, null, thrown);
         }
      }

      return (MethodHandle) cell.get();
   }

   /**
    * The (Lookup, MutableCallSite, String, Object[]) to Object type used to find the constant
    * bootstrap.
    */
   private static MethodType bootstrapConstantType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};

      return MethodType.methodType(Object.class, parameters);
   }

   private static String decodeSite8(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(10);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(10, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decodeSite9(int callSiteIndex, long key) {
      BootstrapLinker cell = BootstrapLinker.cells.get(11);

      if (cell == null) {
         try {
            MethodHandle bootstrap = findDecodeHandle();

            cell = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrap, MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError thrown) {
            cell = BootstrapLinker.keep(11, null, thrown);
         }
      }

      try {
         CallSite linked = (CallSite) cell.get();

         return (String) linked.getTarget().invokeExact(callSiteIndex, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   // Holds each lazily linked call site or handle, or the error raised while linking it.
   private static final class BootstrapLinker {
      /**
       * Twelve slots: cells 0, 2 to 8, 10 and 11 hold decode sites, and cells 1 and 9 hold the
       * bootstrap handles.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, so the first stored result wins and every
         // caller gets that one back, even if its own linking attempt turned out differently.
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on each call, so a failed link fails the same way every time.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap with lookup, name and type, and requires a CallSite whose target
       * type equals arguments[2]; Errors pass through, and other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite site = (CallSite) result;

            if (!site.getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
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
       * Uses a LinkageError cause when there is one; otherwise maps access, method and field
       * lookup failures to the matching Error, falls back to IncompatibleClassChangeError, and
       * records the cause.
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
       * Rethrows with the same erased cast as sneakyThrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
