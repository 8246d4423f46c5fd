/*
 * IntRange is a property whose allowed values are every integer from a minimum to a maximum
 * inclusive, held as an immutable set that feeds keyOf(), hashCode() and equals(). The constructor
 * rejects a negative minimum or a maximum not above the minimum. It builds each error message from
 * pieces fetched through four helper methods. Each helper lazily links a MutableCallSite via
 * bootstrapSite, caches it in a CallSiteCache cell, and invokes it with an id and seed. The site's
 * first call goes through bootstrapConstant, which asks decryptString for the text and then
 * rebinds the site to that constant. decryptString reads the string table, so the static
 * initializer must have filled encryptedStrings first.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.AbstractProperty;

public final class IntRange extends AbstractProperty {
   /**
    * Every integer from min to max inclusive; set once in the constructor and never changed.
    */
   private transient ImmutableSet values;
   /**
    * Per-thread cipher tools for decryptString, keyed by thread id; each value is an array of
    * cipher, key factory and IV.
    */
   private static transient Map cipherCache;
   /**
    * Class-wide key; decryptString gets its seeds from it through XOR with fixed constants.
    */
   private static transient long key = Bootstrap2.combine(0xD1923B0D4FA50CDEL, 0x9A1599C88FB8A9C0L,
         MethodHandles.lookup().lookupClass()).update(0xCF7DC40FB111L);
   /**
    * Encrypted entries, one per table slot, stored as ISO-8859-1 text so each char maps back to
    * one byte.
    */
   private static transient String[] encryptedStrings;
   /**
    * Lazily filled decrypted entries; a slot stays null until decryptString first asks for it.
    */
   private static transient String[] decryptedStrings;
   /**
    * When set, every check of it throws a NullPointerException through throw null.
    */
   public static transient boolean disabled;

   // Decrypts the string table with a DES key built from the class key.
   static {
      try {
         cipherCache = new HashMap(13);
         long seed = key ^ 0x76A320C243A4L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are the seed in big-endian order, so seed 0x0102030405060708 gives bytes 01
         // through 08.
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int position = 1;
         while (position < 8) {
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
            ++position;
            if (disabled) {
               throw null;
            }
         }
         // The IV is eight zero bytes, and decryptString uses the same IV.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] decoded = new String[4];
         int count = 0;
         String data = "";
         int dataLength = "".length();
         // The first entry's length is fixed here; each later entry is prefixed by one char
         // holding its length, read at the offset where the previous entry ended.
         int chunkLength = 56;
         int offset = -1;
         chunks:
         while (true) {
            // Offset starts at -1, so the first increment makes it 0. Later increments step past
            // the length char.
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            if (disabled) {
               throw null;
            }
            do {
               String value = bytesToString10(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (pass) {
                  case 0:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        if (disabled) {
                           throw null;
                        }
                        break;
                     }
                     encryptedStrings = decoded;
                     decryptedStrings = new String[4];
                     if (disabled) {
                        throw null;
                     }
                     break chunks;
                  default:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        if (disabled) {
                           throw null;
                        }
                        continue chunks;
                     }
                     // After the first block is used up, parsing moves to a second block whose
                     // first entry is 32 chars long, and pass 0 marks it as the final block.
                     data = "";
                     dataLength = "".length();
                     chunkLength = 32;
                     offset = -1;
                     break;
               }
               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               pass = 0;
            } while (!disabled);
            throw null;
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unwrapped; the JVM then turns any non-Error into an
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   @Override
   public strictfp Collection keyOf() {
      return this.values;
   }

   public static final strictfp IntRange create(String name, int min, int max) {
      return new IntRange(name, min, max);
   }

   // Decodes one-, two- and three-byte character sequences.
   private static final strictfp String bytesToString10(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int index = 0;
      while (index < length) {
         int lead = 255 & bytes[index];
         // Bytes below 192 are copied as single chars, including bytes 128 to 191.
         if (lead < 192) {
            chars[count++] = (char)lead;
            if (disabled) {
               throw null;
            }
         } else if (lead < 224) {
            // Two-byte form: lead 0xC3 and next byte 0xA9 give (3 << 6) | 41 = 233.
            char high = (char)((char)(lead & 31) << 6);
            ++index;
            char decoded = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = decoded;
            if (disabled) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char)((char)(lead & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char decoded = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = decoded;
         }
         ++index;
         if (disabled) {
            throw null;
         }
      }
      // Only the chars actually written are kept, so the result may be shorter than the byte
      // count.
      return new String(chars, 0, count);
   }

   // Decrypts and caches the string table entry picked by the id and seed; ciphers are kept per thread.
   private static final strictfp String decryptString(final int id, final long seed) {
      try {
         // The table slot comes from XOR of the id, the seed's low 15 bits and a fixed constant.
         int index = id ^ (int)(seed & 32767L) ^ 21563;
         // Each slot is decrypted at most once, and later calls return the cached string.
         if (decryptedStrings[index] == null) {
            Object[] tools;
            lookup: {
               try {
                  // Cipher objects are stateful, so each thread keeps its own set rather than
                  // sharing one.
                  Long threadId = Thread.currentThread().getId();
                  tools = (Object[])cipherCache.get(threadId);
                  if (tools != null) {
                     break lookup;
                  }
                  tools = new Object[3];
                  tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  tools[1] = SecretKeyFactory.getInstance("DES");
                  tools[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, tools);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment3483", e);
               }
               if (disabled) {
                  throw null;
               }
            }

            // Same big-endian key layout as the static initializer, but built from the caller's
            // seed.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));
            int position = 1;
            while (position < 8) {
               keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
               ++position;
               if (disabled) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)tools[1]).generateSecret(spec);
            ((Cipher)tools[0]).init(2, secretKey, (IvParameterSpec)tools[2]);
            byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
            decryptedStrings[index] = bytesToString10(((Cipher)tools[0]).doFinal(encrypted));
         }

         return decryptedStrings[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // The call site passes its collected arguments in order, boxed: arguments[0] is the int id
      // and arguments[1] is the long seed.
      String value = decryptString((Integer)arguments[0], (Long)arguments[1]);
      MethodHandle constant = MethodHandles.constant(String.class, value);
      // Rebinds the site to a constant that ignores the (int, long) arguments, so later calls skip
      // decryption; this first call still returns the value directly.
      site.setTarget(MethodHandles.dropArguments(constant, 0, new Class[]{Integer.TYPE, Long.TYPE}));
      return value;
   }

   protected IntRange(final String name, final int min, final int max) {
      super(name, Integer.class);
      // Each message fetch gets its own seed by XOR of this local key with a separate constant.
      long localKey = key ^ 0x6EA3D8DDCF32L;
      if (min < 0) {
         throw new IllegalArgumentException(negativeMinMessageStart(6353, 0x792DCB26E0212C48L ^ localKey) + name + negativeMinMessageEnd(25606, 0x5CF6850E1C95509EL ^ localKey));
      }
      try {
         // max must be strictly greater than min, so min 3 and max 3 is rejected and the message
         // includes the min value.
         if (max <= min) {
            throw new IllegalArgumentException(invalidMaxMessageStart(3985, 0x368276B4D120BB0BL ^ localKey) + name + invalidMaxMessageEnd(8013, 0x3B44C730F3872BD6L ^ localKey) + min + ")");
         }
      } catch (IllegalArgumentException e) {
         // unwrap returns the same exception, so it propagates unchanged.
         throw unwrap(e);
      }

      Set set = Sets.newHashSet();
      int value = min;
      if (disabled) {
         throw null;
      }

      // For min 2 and max 5 this collects 2, 3, 4 and 5.
      while (value <= max) {
         set.add(value);
         ++value;
      }

      this.values = ImmutableSet.copyOf(set);
   }

   public strictfp String toKey(Integer value) {
      // Keys are plain decimal strings, so 42 becomes "42"; a null value throws
      // NullPointerException.
      return value.toString();
   }

   private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // For a site of type (int, long)String the collector packs both arguments into an
         // Object[2] before bootstrapConstant sees them.
         MethodHandle collector = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[]{lookup, site, name};
         // The lookup, the site itself and the name are bound first; explicitCastArguments adapts
         // the Object return to the site's String type.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, leading), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment3483" + " : " + name + " : " + type.toString(), e);
      }

      if (disabled) {
         throw null;
      }
      return site;
   }

   @Override
   public strictfp String keyOf(Comparable value) {
      // Non-Integer values fail with ClassCastException.
      return this.toKey((Integer)value);
   }

   @Override
   public strictfp int hashCode() {
      // Combines the same two parts equals compares, so equal ranges hash alike.
      return 31 * super.hashCode() + this.values.hashCode();
   }

   @Override
   public strictfp boolean equals(Object other) {
      String[] snapshot = FlowState.current();
      if (snapshot != null) {
         return this.values.equals(this.values);
      }
      if (this == other) {
         if (disabled) {
            throw null;
         }
         return true;
      } else if (other == null) {
         return false;
      } else {
         if (disabled) {
            throw null;
         }
         // An exact class match is required, so a subclass instance never equals an IntRange.
         if (this.getClass() != other.getClass()) {
            return false;
         }
         return !this.superEquals(other) ? false : this.values.equals(((IntRange)other).values);
      }
   }

   private static String negativeMinMessageEnd(int id, long seed) {
      // Cell 0 belongs to this helper; cells 2, 3 and 4 serve the other message helpers.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A linking failure is cached too, so every later call rethrows the same error instead
            // of relinking.
            cached = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type that decryptType describes.
         return (String)((CallSite)cached.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapSiteHandle() {
      // Cell 1 caches the handle for bootstrapSite.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IntRange.class, "", bootstrapSiteType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures become the matching LinkageError before caching.
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapSiteType() {
      // Matches bootstrapSite's parameters: lookup, name and requested type.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType() {
      // Describes the (int id, long seed) to String shape of every message call site.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String negativeMinMessageStart(int id, long seed) {
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String invalidMaxMessageEnd(int id, long seed) {
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String invalidMaxMessageStart(int id, long seed) {
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapConstantHandle() {
      // Cell 5 caches the handle for bootstrapConstant.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(5);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(IntRange.class, "", bootstrapConstantType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(5, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapConstantType() {
      // Matches bootstrapConstant's parameters: lookup, site, name and collected arguments.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * T is inferred as an unchecked type, so checked throwables escape without being declared. The
    * return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static final strictfp IllegalArgumentException unwrap(IllegalArgumentException e) {
      return e;
   }

   /**
    * Gives equals access to the superclass comparison.
    */
   private boolean superEquals(Object other) {
      return super.equals(other);
   }

   // Holds a linked call site or method handle, or the error raised while linking it.
   private static final class CallSiteCache {
      /**
       * Six slots, indices 0 to 5, one per lazily linked site or handle.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(6);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps whichever entry was stored first. If another thread won the race,
         // its entry is returned and this one is dropped.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every read, so a failed link fails the same way each time.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The later instanceof checks replace the default, so the most specific match wins;
            // the cause is the original cause, or the exception itself when none is set.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as in IntRange, used after invoking a linked site.
         throw (T)thrown;
      }
   }
}
