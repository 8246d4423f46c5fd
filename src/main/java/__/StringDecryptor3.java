/*
 * Turns a block state into a ModelLocation: the path is the rendered NAME property plus a fixed
 * suffix, and the variant text depends on the HIDDEN flag. Those strings come from call sites that
 * are linked lazily. Each decryptSite method links its site once through CallSiteLinker.site and
 * callSiteBootstrapHandle, then invokes it with an index and a key. decrypt reads ciphertext that
 * the static initializer puts in encryptedStrings and caches the plain text in decryptedCache.
 * Class initialization runs that initializer before any decrypt call.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.collect.Maps;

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
import game.BlockState;
import game.DoubleSlabBlock2;

final class StringDecryptor3 extends StateMapper {
   transient BlockModels owner;
   /**
    * Holds decrypted results by slot and is filled lazily by decrypt; a null entry means that slot
    * has not been decrypted yet.
    */
   private static transient String[] decryptedCache;
   /**
    * Holds ciphertexts by the same slot, set by the static initializer; decrypt turns each into
    * bytes with ISO-8859-1, one byte per char.
    */
   private static transient String[] encryptedStrings;
   /**
    * Class-wide key material: transform and the static initializer XOR it with a constant to form
    * their keys.
    */
   private static transient long seed = Bootstrap2.combine(0x79aeb2df86663732L ^ 0xcdb694faa7c134bbL, 0x66e27fbe5120c51aL ^ 0xde93a9bcfcbe6edL, MethodHandles.lookup().lookupClass()).update(0x264413c3124b4700L ^ 0x264424db6c363927L);
   /**
    * Maps a thread id to an Object[] of a DES Cipher, a DES SecretKeyFactory and a zero IV, reused
    * across decrypt calls on that thread.
    */
   private static transient Map cipherCache = new HashMap<>(13);

   StringDecryptor3(BlockModels owner) {
      this.owner = owner;
   }

   /**
    * Copies the state's property map, takes out and renders NAME, drops HIDDEN, picks the variant
    * text by the HIDDEN value, then appends a fixed suffix to the name.
    */
   @Override
   protected strictfp ModelLocation transform(BlockState ctx) {
      // Each decryptSite call XORs this key again with its own constant, so seed feeds into every
      // string's key.
      long key = seed ^ (0x6c4f1a764ad81d42L ^ 0x6c4f1e46d026cda8L);
      // Works on a LinkedHashMap copy, so removing properties leaves the state's own map untouched
      // and keeps property order.
      Map vals = Maps.newLinkedHashMap(ctx.values());
      String name = DoubleSlabBlock2.NAME.render((DoubleSlabBlock2.Value) vals.remove(DoubleSlabBlock2.NAME));
      String hiddenText;
      try {
         vals.remove(DoubleSlabBlock2.HIDDEN);
         // The flag picks one of two call sites, each with its own index and key, so the two
         // variants are cached separately.
         if (((Boolean) ctx.get(DoubleSlabBlock2.HIDDEN)).booleanValue()) {
            hiddenText = decryptSite0(10054, 0xb18bc28137c116e8L ^ 0xcd2eb06b2e3e21d3L ^ key);
            if (haltFlag) {
               throw null;
            }
         } else {
            hiddenText = decryptSite1(9828, 0x72c04269f0b3fL ^ 0xfd9747dadbd24L ^ key);
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      String hiddenString = hiddenText;
      // The suffix comes from a third call site, so each of the three sites links and decrypts on
      // its first call only.
      return new ModelLocation(name + decryptSite2(23259, 0xc5136a6a03dad164L ^ 0xea0ba024339a9bc1L ^ key), hiddenString);
   }

   /**
    * Decrypts a slot on its first request. It derives the slot, loads or creates this thread's
    * cipher set, builds a DES key from the offset, decrypts the stored ciphertext and decodes the
    * bytes with unpackBytes. Any Throwable leaves through sneakyThrow unwrapped.
    */
   private static final strictfp String decrypt(int index, long seedOffset) {
      try {
         // Slot is index XOR the offset's low 15 bits XOR 2390; for index 10 and low bits 2384,
         // 2384 ^ 2390 = 6 and 10 ^ 6 = 12.
         int slot = index ^ (int)(seedOffset & 32767L) ^ 2390;
         if (decryptedCache[slot] == null) {
            // one cipher set per thread, keyed by thread id
            Object ciphers = cipherCache.get(Thread.currentThread().getId());
            if (ciphers == null) {
               try {
                  ciphers = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                  cipherCache.put(Thread.currentThread().getId(), ciphers);
               } catch (Exception e) {
                  throw new RuntimeException("", e);
               }
               if (haltFlag) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are the offset in big-endian order, so an offset of 0x0102030405060708
            // gives bytes 01 through 08 for DESKeySpec.
            keyBytes[0] = (byte)((int)(seedOffset >>> 56));

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)(seedOffset << i * 8 >>> 56));
               if (haltFlag) {
                  throw null;
               }
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)((Object[])ciphers)[1]).generateSecret(keySpec);
            ((Cipher)((Object[])ciphers)[0]).init(2, secretKey, (IvParameterSpec)((Object[])ciphers)[2]);
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            // The result is stored only after doFinal succeeds, so a thrown failure leaves the
            // slot null and a later call tries again.
            decryptedCache[slot] = unpackBytes(((Cipher)((Object[])ciphers)[0]).doFinal(encrypted));
         }

         return decryptedCache[slot];
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // decodes one-, two- and three-byte sequences into chars
   private static final strictfp String unpackBytes(byte[] bytes) {
      int count = 0;
      char[] chars = new char[bytes.length];

      // count trails i because a multibyte sequence consumes several bytes for one char, so only
      // the first count chars form the result.
      for(int i = 0; i < chars.length; ++i) {
         int code;
         // Values below 192, including 0x80 to 0xBF, each become one char unchanged.
         if ((code = 255 & bytes[i]) < 192) {
            chars[count++] = (char)code;
            if (haltFlag) {
               throw null;
            }
         } else if (code < 224) {
            // Two-byte form joins the lead's low five bits with the next byte's low six; 0xC3 0xA9
            // gives (3 << 6) | 41 = 233.
            chars[count++] = (char)(((code & 31) << 6) | bytes[++i] & 63);
            if (haltFlag) {
               throw null;
            }
         } else if (i < chars.length - 2) {
            chars[count++] = (char)(((code & 15) << 12) | (bytes[++i] & 63) << 6 | bytes[++i] & 63);
         }
         if (haltFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }
	static {
      try {
         // Runs once at class initialization with a key derived from seed, so encryptedStrings is
         // ready before any decrypt call.
         long key = seed ^ (0x52e3cc711723c940L ^ 0x52e3a496d2935620L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            if (StringDecryptor3.haltFlag) {
               throw null;
            }
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(mode, secretKey, iv);
         // Has three entries, the same size as decryptedCache, so decrypt's derived slot indexes
         // both arrays and must lie in 0 to 2.
         String[] strings = new String[3];
         int count = 0;
         String packed = "";
         int length = "".length();
         int chunkLength = 16;
         // pos starts at -1 because the loop increments it first; that same increment later steps
         // over each length char.
         int pos = -1;

         // each following chunk is preceded by a char holding its length
         while (true) {
            ++pos;
            String chunk = packed.substring(pos, pos + chunkLength);
            if (StringDecryptor3.haltFlag) {
               throw null;
            }
            // Each chunk's chars become bytes one for one via ISO-8859-1, are DES-decrypted,
            // decoded by unpackBytes and interned.
            String val = unpackBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (StringDecryptor3.haltFlag) {
               throw null;
            }
            strings[count++] = val;
            // The loop ends once pos reaches or passes length, so the last chunk has no length
            // char after it.
            if ((pos += chunkLength) >= length) {
               break;
            }
            chunkLength = packed.charAt(pos);
            if (StringDecryptor3.haltFlag) {
               throw null;
            }
         }

         encryptedStrings = strings;
         decryptedCache = new String[3];
         if (StringDecryptor3.haltFlag) {
            throw null;
         }
      } catch (Throwable t) {
         // A failure here escapes via sneakyThrow; the JVM reports any non-Error as
         // ExceptionInInitializerError, and the class stays unusable.
         throw sneakyThrow(t);
      }
	}

	/**
	 * Returns its argument so callers can write throw unwrap(e).
	 */
	private static final strictfp FlowException unwrap(FlowException e) {
      return e;
   }

   /**
    * Links a call site for the given name and type. Its target gathers the call's arguments into
    * an Object[] and calls the handle from bootstrapHandle, with lookup, the site and name bound
    * first, then is cast to type. Passing the site lets the called method retarget it.
    */
   private static final strictfp CallSite bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite callSite = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[3];
         args[0] = lookup;
         args[1] = callSite;
         args[2] = name;
         MethodHandle bound = MethodHandles.insertArguments(handle, 0, args);
         callSite.setTarget(MethodHandles.explicitCastArguments(bound, type));
      } catch (Exception e) {
         throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
      }
      if (haltFlag) {
         throw null;
      }
      return callSite;
   }

   /**
    * Matches bootstrapType. It decrypts with args[0] as the index and args[1] as the offset, then
    * retargets the site to a constant that drops the int and long arguments, so later calls
    * through that site return the String without decrypting.
    */
   private static final strictfp Object bootstrapString(java.lang.invoke.MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {
      String value = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      handle = MethodHandles.dropArguments(handle, 0, new Class[]{Integer.TYPE, Long.TYPE});
      callSite.setTarget(handle);
      return value;
   }

   /**
    * Rethrows any Throwable without declaring it: T is inferred as RuntimeException and erasure
    * removes the cast. The return type only lets callers write throw sneakyThrow(t).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
   }

   /**
    * Finds the collecting target once and memoizes it in cell 0. A lookup failure is stored as a
    * LinkageError, and get rethrows it on this and every later call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType());
            linker = CallSiteLinker.keep(0, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linker = CallSiteLinker.keep(0, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   private static MethodType callSiteBootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   /**
    * Memoizes the same way in cell 2, for a method with callSiteBootstrapType's signature.
    */
   private static MethodHandle callSiteBootstrapHandle() {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor3.class, "", callSiteBootstrapType());
            linker = CallSiteLinker.keep(2, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linker = CallSiteLinker.keep(2, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   /**
    * Every decryptSite site takes an int index and a long key and returns String; site checks the
    * linked target against this type.
    */
   private static MethodType decryptSiteType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Links its own site on first use and keeps it in cell 1. Each call invokes the current target
    * with invokeExact, whose types must match decryptSiteType exactly, and throwables pass through
    * unwrapped.
    */
   private static String decryptSite0(int index, long offset) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            CallSite site = (CallSite)CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            linker = CallSiteLinker.keep(1, site, (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, offset);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same as decryptSite0, with its site in cell 3.
    */
   private static String decryptSite1(int index, long offset) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            CallSite site = (CallSite)CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            linker = CallSiteLinker.keep(3, site, (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, offset);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, in cell 4.
    */
   private static String decryptSite2(int index, long offset) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            CallSite site = (CallSite)CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            linker = CallSiteLinker.keep(4, site, (LinkageError)null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, offset);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Memo for a linked value or the LinkageError that linking produced; cells holds one per slot,
    * 0 to 4, shared by all threads.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(5);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first value stored. A thread that loses the race gets the
         // winner's linker from the re-read, so every caller of a cell sees one result.
         cells.compareAndSet(cell, (Object)null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
      }

      Object get() {
         // A cached error is rethrown as the same instance each time, with no new link attempt.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Applies invokedynamic-style link checks: the result must be a CallSite whose target type
       * equals arguments[2]. Errors pass as they are, and other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters, the first a Lookup, and casts its
       * result to the class in arguments[2] via identity.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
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

      /**
       * Maps a reflective failure to a LinkageError. A LinkageError cause is used directly.
       * Otherwise access, method and field lookups map to their Error forms, anything else maps to
       * IncompatibleClassChangeError, and the original cause, or the exception itself, is kept.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (!(thrown.getCause() instanceof LinkageError)) {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         } else {
            error = (LinkageError)thrown.getCause();
         }

         return error;
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the decryptSite methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
   
	/**
	 * When true, each check on it throws NullPointerException via throw null.
	 */
	public static transient boolean haltFlag;

}
