/*
 * Builds a one-line memory report from the Runtime values for free, total and maximum memory, each
 * given in bytes and in whole megabytes, with label strings fetched between them through the
 * stringSite methods. The labels are held in an encrypted six-entry table that the static
 * initializer fills when the class loads. Each stringSite method links a MutableCallSite through
 * bootstrap on its first use, and the CallSiteLinkage cells keep that link. The site's first
 * invocation decrypts one entry through decryptString and then rebinds the site to a constant
 * handle. The static initializer must finish before call() runs, because decryptString reads the
 * tables it fills.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import core.CrashReport;

/**
 * Uses the raw Callable type, so call() can declare a String return value while a caller sees only
 * Object through the interface.
 */
public final class MemoryStatsTask implements Callable {
   // Strings already decrypted, by index
   private static transient String[] decodedStrings;
   private static transient String preloadedString;
   /**
    * Filled by the static initializer's first decryption pass; decryptString decrypts each entry a
    * second time with the caller's key and stores the result at the same index in decodedStrings.
    */
   private static transient String[] encryptedStrings;
   /**
    * Computed once at class load from Bootstrap2 with this class as an argument. Every key in
    * call() and in the static initializer is keySeed XOR constants, so a change here changes every
    * derived key.
    */
   private static transient long keySeed = Bootstrap2.combine(0x741871015cb7efe1L ^ 0xe547e6e97af1f13cL,
         0x76490b7f84afc38cL ^ 0x184914b39c0a310eL, MethodHandles.lookup().lookupClass())
         .update(0x94f4110ea145ae08L ^ 0x94f454ab0fa5eb26L);
   // Per-thread cipher, key factory and IV, keyed by thread id
   private static transient Map cipherCache = new HashMap<>(13);
   transient CrashReport owner;
   // Guard flag checked throughout the control flow
   public static transient boolean aborted;

   @Override
   public strictfp String call() {
      // Each label argument is the XOR of two constants and this key, so the same keySeed must be
      // in effect for both the static initializer and call().
      long key = keySeed ^ (0xf096381e27075baL ^ 0xf090630e08ca671L);
      Runtime runtime = Runtime.getRuntime();
      long maxMemory = runtime.maxMemory();
      long totalMemory = runtime.totalMemory();
      long freeMemory = runtime.freeMemory();
      // Two integer divisions truncate. For example, 3,670,016 bytes / 1024 = 3584, and 3584 /
      // 1024 = 3, so 3.5 MB is reported as 3.
      long maxMb = maxMemory / 1024L / 1024L;
      long totalMb = totalMemory / 1024L / 1024L;
      long freeMb = freeMemory / 1024L / 1024L;
      // Each number is followed by its own label in this order: free, total and max, each in bytes
      // then megabytes. stringSite4 and stringSite2 share id 18156 but get different keys, so
      // decryptString can map them to different table indices.
      return new StringBuilder(String.valueOf(freeMemory))
         .append(stringSite6(248, 0x53e6e43e6bb6b06cL ^ 0x721b9a6de88351c5L ^ key))
         .append(freeMb)
         .append(stringSite5(18491, 0xb937d8aaedc5285bL ^ 0xda62d1c7acdd0137L ^ key))
         .append(totalMemory)
         .append(stringSite4(18156, 0x8044de1b17c1d1fcL ^ 0xab22a30fe3e77646L ^ key))
         .append(totalMb)
         .append(stringSite3(21340, 0xe33d260297824d6cL ^ 0x8cb467a673457f64L ^ key))
         .append(maxMemory)
         .append(stringSite2(18156, 0xa9773add4d80c8f0L ^ 0x821147c9b9a66f4aL ^ key))
         .append(maxMb)
         .append(stringSite1(22759, 0xcd2b6c30b98b929cL ^ 0xa9a95f41e549ab2eL ^ key))
         .toString();
   }

   public MemoryStatsTask(final CrashReport owner) {
      this.owner = owner;
   }

   // Decodes one-, two- and three-byte encoded characters
   private static final strictfp String decodeUtf8(final byte[] bytes) {
      // The output never has more chars than the input has bytes, so sizing chars to bytes.length
      // is enough. Example: bytes 0xC3 0xA9 take the two-byte branch, giving (3 << 6) | 0x29 =
      // 233, which is 'é'. A three-byte lead byte with fewer than two bytes after it is skipped
      // without output.
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;
      while (index < length) {
         int value;
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char) value;
            if (aborted) {
               throw null;
            }
         } else if (value < 224) {
            char high = (char) ((char) (value & 31) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 63));
            chars[count++] = combined;
            if (aborted) {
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
         if (aborted) {
            throw null;
         }
      }
      // Only the first count chars are filled; multi-byte sequences make the result shorter than
      // the input.
      return new String(chars, 0, count);
   }

   // Resolves the string once and then turns the call site into a constant
   private static final strictfp Object linkConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
      // Runs on a site's first invocation through the handle that bootstrap builds; args holds the
      // site's boxed int and long. After setTarget, later invocations return the stored string
      // without decrypting, whatever arguments they pass.
      String value = decryptString(
              ((Integer) args[0]).intValue(),
         ((Long) args[1]).longValue()
      );
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = Integer.TYPE;
      dropped[1] = Long.TYPE;
      // Dropping the leading int and long makes the constant handle match the site type (int,
      // long) -> String, which setTarget requires.
      handle = MethodHandles.dropArguments(handle, 0, dropped);
      site.setTarget(handle);
      return value;
   }

   // Bootstrap for the string call sites
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      // The target's signature matches targetType, which has the same parameters as linkConstant.
      // asCollector packs the site's arguments into an Object[]; the lookup, site and name are
      // bound ahead of it, and explicitCastArguments converts the Object result to the site's
      // String return type.
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = targetHandle().asCollector(Object[].class, type.parameterCount());
         Object[] bound = new Object[3];
         bound[0] = lookup;
         bound[1] = site;
         bound[2] = name;
         handle = MethodHandles.insertArguments(handle, 0, bound);
         handle = MethodHandles.explicitCastArguments(handle, type);
         site.setTarget(handle);
      } catch (Exception e) {
         // Wraps any linking failure, with the site name and type in the message, so the failure
         // shows which site could not be linked.
         throw new RuntimeException((new StringBuilder())
            .append("").append("")
            .append(name)
            .append("")
            .append(type.toString())
            .toString(), e);
      }

      if (aborted) {
         throw null;
      }
      return site;
   }

   // Decrypts the string at the given encoded index and caches it
   private static final strictfp String decryptString(final int id, final long key) {
      try {
         // The table index is id XOR the low 15 bits of key XOR 21186. For example, if those key
         // bits were 0, then id 21187 would give 21187 ^ 21186 = 1. An index outside the table
         // fails on the array access.
         int index = id ^ (int) (key & 0x7FFFL) ^ 21186;
         // Decrypts each index only once; later calls return the cached text even when they pass a
         // different key.
         if (decodedStrings[index] == null) {
            Object[] state;
            cached: {
               try {
                  // Cipher objects hold state between init and doFinal, so each thread gets its
                  // own set, created on its first miss and kept in cipherCache.
                  Long threadId = Thread.currentThread().getId();
                  state = (Object[]) cipherCache.get(threadId);
                  if (state != null) {
                     break cached;
                  }
                  state = new Object[3];
                  state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  state[1] = SecretKeyFactory.getInstance("DES");
                  state[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, state);
               } catch (Exception e) {
                  throw new RuntimeException("", e);
               }

               if (aborted) {
                  throw null;
               }
            }

            // Unpacks the key big-endian: byte i is bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708L gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int position = 1;
            while (position < 8) {
               keyBytes[position] = (byte) (key << position * 8 >>> 56);
               position++;
               if (aborted) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
            ((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so ciphertext kept in a String
            // comes back as the same bytes.
            byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
            decodedStrings[index] = decodeUtf8(((Cipher) state[0]).doFinal(bytes));
         }

         return decodedStrings[index];
      } catch (Throwable thrown) {
         // sneakyThrow rethrows checked exceptions without declaring them, and its
         // RuntimeException return type lets the statement be written as a throw.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast is unchecked and erased, so the original Throwable leaves unchanged, checked or not.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. The first call links a site through bootstrapHandle and records either the site
    * or its LinkageError, so a failed link fails again on every later call. invokeExact requires
    * the exact (int, long) -> String shape.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 1; a ReflectiveOperationException from the lookup is stored as the matching
    * LinkageError through failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(MemoryStatsTask.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrap's parameters and its CallSite return type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Is the type every string site is created with, and the type CallSiteLinkage.site checks the
    * linked target against.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses the same pattern as stringSite0. stringSite1 to stringSite6 use cells 2 to 7, so each
    * label in call() has its own site.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8 for the handle that bootstrap places in front of each site; its type comes from
    * targetType.
    */
   private static MethodHandle targetHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               8,
               MethodHandles.lookup().findStatic(MemoryStatsTask.class, "", targetType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType targetType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Decrypts the packed string table and resolves the first entry
   static {
      try {
         // Derives the table key from keySeed; the static initializer builds its own Cipher, since
         // cipherCache is for decryptString's per-thread use.
         long seed = keySeed ^ (0x50a285142ad82430L ^ 0x50a2e776bd58703fL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);

         int position = 1;
         while (position < 8) {
            keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            position++;
            if (aborted) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Holds six entries, so the records in both packed segments together must number six,
         // matching the size of decodedStrings.
         String[] table = new String[6];
         int count = 0;
         String data = "";
         int length = "".length();
         int chunk = 16;
         int offset = -1;

         // Each packed record is ciphertext followed by one char that gives the next record's
         // length. The first segment starts with a length of 16; when it is used up, the default
         // branch switches to a second segment that starts with a length of 24 and sets state to 0
         // so that case 0 handles the rest.
         outer:
         while (true) {
            offset++;
            String part = data.substring(offset, offset + chunk);
            int state = -1;
            if (aborted) {
               throw null;
            }

            do {
               // Interning means equal decrypted texts share one String instance.
               String decoded = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch (state) {
               case 0:
                  table[count++] = decoded;
                  if ((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if (aborted) {
                        throw null;
                     }
                     break;
                  }
                  // The tables must be set before stringSite0 runs, because its first invocation
                  // calls decryptString, which reads both of them.
                  encryptedStrings = table;
                  decodedStrings = new String[6];
                  preloadedString = stringSite0(257, 0x7776033ed674c9eL ^ 0x417a38f95294ab0bL ^ seed);
                  if (aborted) {
                     throw null;
                  }
                  break outer;
               default:
                  table[count++] = decoded;
                  if ((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if (aborted) {
                        throw null;
                     }
                     continue outer;
                  }
                  data = "";
                  length = "".length();
                  chunk = 24;
                  offset = -1;
                  break;
               }
               offset++;
               part = data.substring(offset, offset + chunk);
               state = 0;
            } while (!aborted);
            // Reached only when the do-while ends, which happens only if aborted is set.
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure while loading, checked or not, propagates from class initialization
         // unchanged.
         throw sneakyThrow(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell each
   private static final class CallSiteLinkage {
      /**
       * Exactly one of value and error is used: get() throws error when it is set and otherwise
       * returns value.
       */
      final Object value;
      final LinkageError error;
      /**
       * Has nine cells, indices 0 to 8, which are the indices used by the site and handle methods
       * above.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * compareAndSet lets the first writer win when threads race; returning the cell's current
       * content makes a losing thread use the winner's entry, even though both attempts ran.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Calls bootstrap with (lookup, name, type) and checks that the result is a CallSite whose
       * target type equals arguments[2]. Errors pass through, and any other Throwable becomes a
       * BootstrapMethodError.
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
       * Maps a reflective exception to the matching LinkageError and keeps the message. For
       * example, NoSuchMethodException becomes NoSuchMethodError with the exception as its cause.
       * A LinkageError already in the cause is returned as it is.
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Rethrows without wrapping, like sneakyThrow, so a callee's exception reaches the
       * stringSite caller unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
