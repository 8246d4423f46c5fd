/*
 * Decrypts DES-encrypted string constants and hands them out through method-handle call sites; as
 * a Callable it also appends one such string to the text its DetailSource describes. The static
 * initializer derives a DES key from seed, decrypts a packed run of length-prefixed chunks into
 * encryptedStrings, sizes decryptedCache and resolves rootName. decodeString turns an index and
 * key into a slot, decrypts that slot once with per-thread cipher objects from cipherCache, and
 * keeps the result in decryptedCache. linkedDecode and linkedDecodeTwo reach the decoder through
 * call sites that CallSiteLinker links lazily and keeps in four shared cells.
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

final class EncryptedStringTask implements Callable {
   transient DetailOwner owner;
   /**
    * Supplies the leading text of the result of call().
    */
   private transient DetailSource source;
   /**
    * Filled by the static initializer; decodeString reads one entry per slot and decrypts it
    * again.
    */
   private static transient String[] encryptedStrings;
   private static transient String rootName;
   /**
    * One entry per slot, filled lazily by decodeString; null means not yet decrypted.
    */
   private static transient String[] decryptedCache;
   /**
    * Base value that the initializer and call() combine with constants to get their keys.
    */
   private static transient long seed = Bootstrap2.combine(0xb0cad285ee74d80eL ^ 0x7c3eb4816807a7c2L, 0x5e2cee47b3668f51L ^ 0x11373345240a8130L, MethodHandles.lookup().lookupClass()).update(0xd411dd4ea9a9810L ^ 0xd412ce6906b07a4L);
   // Per-thread cipher, key factory and IV, keyed by thread id
   private static transient Map cipherCache = new HashMap((int)((long)-1641687925 ^ -1641687930));
   /**
    * When set, every check below throws null, which raises a NullPointerException.
    */
   public static transient boolean abortRequested;

   /**
    * Runs on the first call through a call site that bootstrapCallSite built; args holds that
    * call's int and long arguments, boxed.
    */
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decodeString(((Integer)args[(int)((long)667571249 ^ 667571249)]).intValue(), ((Long)args[(int)((long)-263471654 ^ -263471653)]).longValue());
      // Retargets the site to a constant handle that ignores its int and long arguments, so later
      // calls return the cached string without decrypting again.
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[(int)((long)-623160613 ^ -623160615)];
      dropped[(int)((long)1983290973 ^ 1983290973)] = Integer.TYPE;
      dropped[(int)((long)-934365820 ^ -934365819)] = Long.TYPE;
      site.setTarget(MethodHandles.dropArguments(handle, (int)((long)1103569607 ^ 1103569607), dropped));
      // The first call still needs its result, so the value is returned directly as well.
      return value;
   }

   EncryptedStringTask(DetailOwner owner, DetailSource source) {
      super();
      this.owner = owner;
      this.source = source;
   }

   static {
      try {
         // Each caller derives its own long from seed by XOR with fixed constants.
         long key = seed ^ (0x15cf9dad54106d62L ^ 0x15cfe98ebcc0db9dL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long)-1111786103 ^ -1111786101);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long)-1874255562 ^ -1874255554)];
         // Every key byte is cut from the long by shifting, so that a single byte of it ends up in
         // the low bits before the cast; DESKeySpec needs at least eight bytes.
         keyBytes[(int)((long)1449331241 ^ 1449331241)] = (byte)((int)(key >>> (int)((long)334107903 ^ 334107847)));

         for(int index = (int)((long)-1644149287 ^ -1644149288); index < (int)((long)1572971775 ^ 1572971767); ++index) {
            keyBytes[index] = (byte)((int)(key << index * (int)((long)1132533338 ^ 1132533330) >>> (int)((long)-1496235302 ^ -1496235294)));
            if (abortRequested) {
               throw null;
            }
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // The IV is an all-zero byte array, created new here and for each thread in decodeString.
         cipher.init(mode, secretKey, new IvParameterSpec(new byte[(int)((long)1558524051 ^ 1558524059)]));
         String[] decoded = new String[(int)((long)-78605113 ^ -78605115)];
         int count = (int)((long)-769975622 ^ -769975622);
         String packed = "";
         int packedLength = "".length();
         int chunkLength = (int)((long)-292431631 ^ -292431647);
         int offset = (int)((long)-127494679 ^ 127494678);

         // Each chunk is preceded by its length, stored as a single char
         while(true) {
            ++offset;
            String chunk = packed.substring(offset, offset + chunkLength);
            if (abortRequested) {
               throw null;
            }

            // ISO-8859-1 maps each char to exactly one byte, so the chunk's chars come back as the
            // ciphertext bytes.
            String value = fromBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (abortRequested) {
               throw null;
            }

            decoded[count++] = value;
            offset += chunkLength;
            // The loop ends once offset reaches the packed length; otherwise the char at offset
            // gives the next chunk's length.
            if (offset >= packedLength) {
               break;
            }

            chunkLength = packed.charAt(offset);
            if (abortRequested) {
               throw null;
            }
         }

         encryptedStrings = decoded;
         decryptedCache = new String[(int)((long)-522494499 ^ -522494497)];
         // Needs encryptedStrings and decryptedCache set above, since the call can reach
         // decodeString.
         rootName = linkedDecode((int)((long)1142311120 ^ 1142324969), 0x3e210e93761ba478L ^ 0x25e44ace7d6507daL ^ key);
         if (abortRequested) {
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow passes the original throwable on unwrapped, checked or not.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string in the slot derived from index and key, caching the result
   private static final strictfp String decodeString(int index, long key) {
      try {
         // The slot mixes the index with the low bits of key and a constant, so the same index
         // with a different key can pick a different slot.
         int slot = index ^ (int)(key & (0x27e701fef4e41b52L ^ 0x27e701fef4e464adL)) ^ (int)((long)1342593467 ^ 1342585551);
         if (decryptedCache[slot] == null) {
            Object[] ciphers;
            cached: {
               try {
                  // Cipher objects hold state between init and doFinal, so each thread gets its
                  // own set, stored under its thread id.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[])cipherCache.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }

                  ciphers = new Object[(int)((long)-1853160493 ^ -1853160496)];
                  ciphers[(int)((long)-1044760497 ^ -1044760497)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[(int)((long)172660689 ^ 172660688)] = SecretKeyFactory.getInstance("DES");
                  ciphers[(int)((long)-1522805105 ^ -1522805107)] = new IvParameterSpec(new byte[(int)((long)-1451012588 ^ -1451012580)]);
                  cipherCache.put(threadId, ciphers);
               } catch (Exception e) {
                  // Failures to create the cipher or key factory are wrapped with an empty
                  // message.
                  throw new RuntimeException("", e);
               }

               if (abortRequested) {
                  throw null;
               }
            }

            // Same key derivation as the static initializer, using the key passed in.
            byte[] keyBytes = new byte[(int)((long)1396092906 ^ 1396092898)];
            keyBytes[(int)((long)-624118610 ^ -624118610)] = (byte)((int)(key >>> (int)((long)1797298278 ^ 1797298270)));

            for(int position = (int)((long)-1819023278 ^ -1819023277); position < (int)((long)-395920408 ^ -395920416); ++position) {
               keyBytes[position] = (byte)((int)(key << position * (int)((long)-82012624 ^ -82012616) >>> (int)((long)-1824697639 ^ -1824697631)));
               if (abortRequested) {
                  throw null;
               }
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[(int)((long)-856154215 ^ -856154216)]).generateSecret(keySpec);
            ((Cipher)ciphers[(int)((long)980261919 ^ 980261919)]).init((int)((long)1457483080 ^ 1457483082), secretKey, (IvParameterSpec)ciphers[(int)((long)-1947444543 ^ -1947444541)]);
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            decryptedCache[slot] = fromBytes(((Cipher)ciphers[(int)((long)691262812 ^ 691262812)]).doFinal(encrypted));
         }

         return decryptedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public strictfp String call() throws Exception {
      long key = seed ^ (0x98863c46b8e2af56L ^ 0x98862b23b3da5127L);
      // The decrypted suffix comes from linkedDecodeTwo, with the key derived from seed just
      // above.
      return this.source.describe() + linkedDecodeTwo((int)((long)-1724357727 ^ -1724379794), 0x881193c2b94627deL ^ 0x95fb0b0752269405L ^ key);
   }

   // Decodes one- to three-byte UTF-8 style sequences into characters
   private static final strictfp String fromBytes(byte[] bytes) {
      int count = (int)((long)-483099705 ^ -483099705);
      // Each char takes at least one byte, so an array as long as the input always has room.
      char[] chars = new char[bytes.length];
      int index = (int)((long)-1891550035 ^ -1891550035);

      for(int end = chars.length; index < end; ++index) {
         int value;
         // The lead byte is masked to an unsigned value; its range picks a one-, two- or
         // three-byte sequence.
         if ((value = (int)((long)-270644282 ^ -270644423) & bytes[index]) < (int)((long)1334760765 ^ 1334760957)) {
            chars[count++] = (char)value;
            if (abortRequested) {
               throw null;
            }
         } else if (value < (int)((long)-1323827640 ^ -1323827544)) {
            // Reads one continuation byte, moving index forward.
            chars[count++] = (char)((char)(value & (int)((long)-838933846 ^ -838933835)) << (int)((long)-778649780 ^ -778649782) | (char)(bytes[++index] & (int)((long)2000872148 ^ 2000872171)));
            if (abortRequested) {
               throw null;
            }
         } else if (index < chars.length - (int)((long)1464849647 ^ 1464849645)) {
            chars[count++] = (char)((char)((char)(value & (int)((long)874335407 ^ 874335392)) << (int)((long)626513446 ^ 626513450) | (char)(bytes[++index] & (int)((long)388184337 ^ 388184366)) << (int)((long)-1156593967 ^ -1156593961) | (char)(bytes[++index] & (int)((long)1300664789 ^ 1300664810))));
         }

         if (abortRequested) {
            throw null;
         }
      }

      // Only the count chars actually written are used.
      return new String(chars, (int)((long)-1781913055 ^ -1781913055), count);
   }

   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // The handle collects every argument of the call into one Object[], matching the last
         // parameter of the bootstrap method.
         MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[(int)((long)-1794631880 ^ -1794631877)];
         leading[(int)((long)2128609491 ^ 2128609491)] = lookup;
         leading[(int)((long)-2129440640 ^ -2129440639)] = site;
         leading[(int)((long)-1046037649 ^ -1046037651)] = name;
         // lookup, site and name are bound in front, and explicitCastArguments adapts the Object
         // result to the requested return type.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int)((long)-1434163736 ^ -1434163736), leading), type));
      } catch (Exception e) {
         // The message carries the name and type to show which site failed to link.
         throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
      }

      if (abortRequested) {
         throw null;
      } else {
         return site;
      }
   }

   /**
    * The generic throws clause lets a checked throwable leave without being declared; the
    * RuntimeException return type only allows callers to write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedDecode(int callId, long key) {
      // Cell 0 holds the linked call site, so linking happens at most once and later calls reuse
      // it.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
             linked = CallSiteLinker.keep(0,
                 CallSiteLinker.site(decodeBootstrapHandle(), MethodHandles.lookup(), "",
                                     decodeType()), null);
         } catch (LinkageError e) {
            // A linkage error is stored too, so every later call throws the same error.
            linked = CallSiteLinker.keep(0, null, e);
         }
      }

      try {
         CallSite site = (CallSite) linked.get();
         // invokeExact needs the exact (int, long)String type, which decodeType supplies and
         // site() checks.
         return (java.lang.String) site.getTarget().invokeExact(callId, key);
      } catch (Throwable e) {
          throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle; linkedDecode and linkedDecodeTwo both use it.
    */
   private static MethodHandle decodeBootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
             linked = CallSiteLinker.keep(1,
                 MethodHandles.lookup().findStatic(EncryptedStringTask.class, "",
                                                   bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linked = CallSiteLinker.keep(1, null, e);
         }
      }

      return (java.lang.invoke.MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] args = new Class[]{MethodHandles.Lookup.class, String.class,
              MethodType.class};
      return MethodType.methodType(CallSite.class, args);
   }

   private static MethodType decodeType() {
      Class[] args = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, args);
   }

   private static String linkedDecodeTwo(int callId, long key) {
      // Same as linkedDecode but with its own cell 2, so each caller has its own call site and
      // cached constant.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
             linked = CallSiteLinker.keep(2,
                 CallSiteLinker.site(decodeBootstrapHandle(), MethodHandles.lookup(), "",
                                     decodeType()), null);
         } catch (LinkageError e) {
            linked = CallSiteLinker.keep(2, null, e);
         }
      }

      try {
         CallSite site = (CallSite) linked.get();
         return (java.lang.String) site.getTarget().invokeExact(callId, key);
      } catch (Throwable e) {
          throw CallSiteLinker.pass(e);
      }
   }

   /**
    * Cell 3 caches the handle that bootstrapCallSite wraps; its type is the one
    * constantBootstrapType builds.
    */
   private static MethodHandle constantBootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
             linked = CallSiteLinker.keep(3,
                 MethodHandles.lookup().findStatic(EncryptedStringTask.class, "",
                                                   constantBootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(e));
         } catch (LinkageError e) {
            linked = CallSiteLinker.keep(3, null, e);
         }
      }

      return (java.lang.invoke.MethodHandle) linked.get();
   }

   private static MethodType constantBootstrapType() {
      Class[] args = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class,
              String.class, Object[].class};
      return MethodType.methodType(Object.class, args);
   }

   // Holds a lazily linked value or the linkage error, one per cell
   private static final class CallSiteLinker {
      /**
       * Four cells, indexed 0 to 3, shared by all threads.
       */
      final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first stored entry: if two threads race, both get back the
       * winner's entry and the loser's value is dropped.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored linkage error, if any, in place of returning the value.
       */
      Object get() {
         if (error != null) {
             throw error;
         }
         return value;
      }

      /**
       * args must be lookup, name and type in that order, because args[2] is compared with the
       * target type.
       */
      static Object site(MethodHandle bsh, Object... args) {
          try {
              Object result = bsh.invokeWithArguments(args);
              if (!(result instanceof CallSite)) {
                  throw new ClassCastException();
              }
              if (!((CallSite)result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
              }
              return result;
          } catch (java.lang.Error ex) {
              throw ex;
          } catch (java.lang.Throwable ex) {
              throw new BootstrapMethodError(ex);
          }
      }

      static Object constant(MethodHandle bsh, Object... args) {
          try {
              // Requires at least two parameters with a Lookup first.
              if (bsh.type().parameterCount() < 2 || bsh.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
              }
              // Passing the result through an identity handle for the class in args[2] casts it to
              // that class.
              return MethodHandles.identity((Class<?>)args[2]).invoke(bsh.invokeWithArguments(args));
          } catch (java.lang.Error ex) {
              throw ex;
          } catch (java.lang.Throwable ex) {
              throw new BootstrapMethodError(ex);
          }
      }

      /**
       * Turns a reflective exception into the matching LinkageError; for example, an
       * IllegalAccessException with no cause becomes an IllegalAccessError whose cause is that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException e) {
          // An existing LinkageError cause is returned as it is.
          if (e.getCause() instanceof LinkageError) {
              return (LinkageError) e.getCause();
          }

          LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
          if (e instanceof IllegalAccessException) ex = new IllegalAccessError(e.getMessage());
          if (e instanceof NoSuchMethodException) ex = new NoSuchMethodError(e.getMessage());
          if (e instanceof NoSuchFieldException) ex = new NoSuchFieldError(e.getMessage());
          ex.initCause(e.getCause() != null ? e.getCause() : e);
          return ex;
      }

      /**
       * Same unchecked rethrow as the outer class, for use inside this one.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T) e;
      }
   }
}
