/*
 * Builds the messages of an IllegalArgumentException subclass from format strings that are kept
 * DES-encrypted and decrypted when first needed. The static initializer decrypts a packed table
 * into encryptedStrings. Each constructor calls a messageN helper, which links a MutableCallSite
 * through bootstrap; the site's first call runs resolveString and decrypt, then rebinds itself to
 * a constant string. decrypt keeps one Cipher set per thread in threadCiphers and caches its
 * results in decodedStrings, so the static block must finish before any constructor runs.
 * CallSiteCell slots keep the first linked handle or linkage error stored for each slot.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Exception whose message formats are kept DES-encrypted and decoded on first use.
 */
public final class DecryptionException extends IllegalArgumentException {
   /**
    * Base value that each constructor and the static initializer XOR with their own constants to
    * get their DES keys; it comes from Bootstrap2, so its value cannot be worked out from this
    * class alone.
    */
   private static transient long seed = Bootstrap2.combine(0x018c11519827f528L, 0xbc37b46aca4ac27dL,
         MethodHandles.lookup().lookupClass()).update(0x4c8153e1e0ffL);
   /**
    * Output of the static initializer's first decryption pass; decrypt runs each entry through DES
    * a second time with a per-call key.
    */
   private static transient String[] encryptedStrings;
   /**
    * Maps a thread id to an Object[3] holding a Cipher, a SecretKeyFactory and an IvParameterSpec,
    * so threads do not share one Cipher's state.
    */
   private static transient Map threadCiphers;
   /**
    * Cache parallel to encryptedStrings; a null slot means that entry has not been decrypted yet.
    */
   private static transient String[] decodedStrings;
   /**
    * When set, each trap check throws NullPointerException, since the language throws that for
    * throw null.
    */
   public static transient boolean trap;

   private static final strictfp String decrypt(int stringIndex, long key) {
      try {
         // Both the index and the low 15 bits of the key hide the real slot; for example,
         // stringIndex 11281 with key low bits 0 gives slot 0.
         int arrayIndex = stringIndex ^ (int)(key & 0x7fffL) ^ 11281;
         if (decodedStrings[arrayIndex] == null) {
            Object[] arr;
            // One cipher, key factory and IV per thread
            cached: {
               try {
                  Long tkey = Long.valueOf(Thread.currentThread().getId());
                  arr = (Object[])threadCiphers.get(tkey);
                  if (arr != null) {
                     break cached;
                  }
                  arr = new Object[3];
                  // The Cipher is created but given no key here, because each call re-initialises
                  // it with a key taken from its own argument.
                  arr[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  arr[1] = SecretKeyFactory.getInstance("DES");
                  arr[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(tkey, arr);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment6889", e);
               }
               if (trap) {
                  throw null;
               }
            }

            // DES key bytes are the key's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int p = 1; p < 8; ++p) {
               keyBytes[p] = (byte)((int)(key << p * 8 >>> 56));
               if (trap) {
                  throw null;
               }
            }

            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKey desKey = ((SecretKeyFactory)arr[1]).generateSecret(dks);
            ((Cipher)arr[0]).init(2, desKey, (IvParameterSpec)arr[2]);
            // ISO-8859-1 maps each char 0 to 255 to one byte, turning the stored string back into
            // raw ciphertext bytes.
            byte[] bytes = encryptedStrings[arrayIndex].getBytes("ISO-8859-1");
            decodedStrings[arrayIndex] = decodeChars(((Cipher)arr[0]).doFinal(bytes));
         }

         return decodedStrings[arrayIndex];
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public DecryptionException(Object owner, int value) {
      // The decrypted format string gets the int first and the owner second.
      super(String.format(message0(27324, 0x7a83c09be3663c83L ^ (seed ^ 0x78725b949366L)),
            new Object[]{value, owner}));
   }

   public DecryptionException(Object owner, Throwable cause) {
      // Only the owner is formatted; the cause is passed to the superclass unchanged.
      super(String.format(message1(2758, 0x65147530111fc0fbL ^ (seed ^ 0x38c4c3c38f67L)),
            new Object[]{owner}), cause);
   }

   public DecryptionException(Object owner, String message) {
      super(String.format(message2(13819, 0x422d59e8f6187711L ^ (seed ^ 0x16d4cab687b2L)),
            new Object[]{owner, message}));
   }

   /**
    * Turns the decrypted bytes into text with a UTF-8-like scheme; the output is never longer than
    * the input, so chars can be sized to binary.length and trimmed by len.
    */
   private static final strictfp String decodeChars(byte[] binary) {
      int len = 0;
      char[] chars = new char[binary.length];
      int i = 0;

      // Decodes one-, two- and three-byte sequences; a truncated three-byte sequence is skipped
      for(int n = binary.length; i < n; ++i) {
         int c;
         if ((c = binary[i] & 255) < 192) {
            chars[len++] = (char)c;
            if (trap) {
               throw null;
            }
         } else if (c < 224) {
            // Two-byte case, for example 0xC3 0xA9: (3 << 6) | 0x29 gives 233.
            chars[len++] = (char)((c & 31) << 6 | binary[++i] & 63);
            if (trap) {
               throw null;
            }
         } else if (i < n - 2) {
            // Three-byte case: the low 4 bits of the lead byte, then 6 bits from each of the two
            // following bytes; both reads advance i.
            chars[len++] = (char)((c & 15) << 12 | (binary[++i] & 63) << 6 | binary[++i] & 63);
         }
         if (trap) {
            throw null;
         }
      }

      return new String(chars, 0, len);
   }

   /**
    * Target of each call site until its first call: args holds the boxed int and long produced by
    * the cast adapter in bootstrap.
    */
   private static final strictfp Object resolveString(MethodHandles.Lookup caller, MutableCallSite code, String mName, Object[] args) {
      String value = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // Later calls return the decoded string directly
      code.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   /**
    * Makes a call site for a (int, long)String type whose first call goes through resolveString.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup caller, String mName, MethodType mType) {
      MutableCallSite code = new MutableCallSite(mType);

      try {
         // asCollector gathers the site's parameters (two here) into the trailing Object[] that
         // resolveString reads.
         MethodHandle ext = resolverHandle().asCollector(Object[].class, mType.parameterCount());
         Object[] argHolder = new Object[]{caller, code, mName};
         // insertArguments binds caller, site and name as the first three resolver parameters.
         // explicitCastArguments then boxes int and long to Integer and Long and casts the Object
         // result to String to match mType.
         code.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(ext, 0, argHolder), mType));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment6889 : " + mName + " : " + mType.toString(), e);
      }
      if (trap) {
         throw null;
      }
      return code;
   }

   static {
      try {
         int num = 13;
         // Initial capacity 13 for the per-thread cipher map.
         threadCiphers = new HashMap(num);
         long initVector = seed ^ 0x615ec3ca326fL;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key is built from initVector the same big-endian way as in decrypt.
         keyBytes[0] = (byte)((int)(initVector >>> 56));

         for(int p = 1; p < 8; ++p) {
            keyBytes[p] = (byte)((int)(initVector << p * 8 >>> 56));
            if (trap) {
               throw null;
            }
         }

         DESKeySpec dks = new DESKeySpec(keyBytes);
         SecretKey key = factory.generateSecret(dks);
         IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
         cipher.init(mode, key, paramSpec);
         // Room for three entries, matching the size of decodedStrings.
         String[] values = new String[3];
         int count = 0;
         String origKey = "";
         int length = "".length();
         int orig = 40;
         int op = -1;

         // Each chunk is followed by a char giving the length of the next one
         while(true) {
            op++;
            String val = origKey.substring(op, op + orig);
            int off = -1;
            if (trap) {
               throw null;
            }
            byte[] b = val.getBytes("ISO-8859-1");
            byte[] arr = cipher.doFinal(b);
            // Interning makes equal decrypted entries share one String instance.
            String res = decodeChars(arr).intern();
            if (trap) {
               throw null;
            }
            values[count++] = res;
            // op moves past the chunk just read; the loop stops once that reaches the end of the
            // packed text.
            if ((op += orig) >= length) {
               break;
            }

            orig = origKey.charAt(op);
            if (trap) {
               throw null;
            }
         }

         encryptedStrings = values;
         decodedStrings = new String[3];
         if (trap) {
            throw null;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Generic throw that lets checked throwables from the try blocks leave without a throws clause;
    * the return type only lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Links slot 0 once, then calls its site with invokeExact. The String cast is required so the
    * call's type is exactly (int, long)String. A stored LinkageError is rethrown by cell.get() on
    * every later call.
    */
   private static String message0(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the handle used by all three messageN helpers; reflective lookup failures are
    * turned into LinkageErrors before they are stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DecryptionException.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Same as message0 but uses slot 2, so this constructor's string gets its own call site.
    */
   private static String message1(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Same as message0 but uses slot 3.
    */
   private static String message2(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 4 caches the handle that bootstrap adapts into each site's first target.
    */
   private static MethodHandle resolverHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(DecryptionException.class, "", resolverType()), null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(4, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Its parameters match resolveString: lookup, the site to rebind, the name, and the collected
    * arguments.
    */
   private static MethodType resolverType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
   }

   /**
    * Lazily linked value or linkage failure, stored once per slot.
    */
   private static final class CallSiteCell {
      final Object value;
      final LinkageError error;
      /**
       * Slots 0, 2 and 3 hold call sites, and slots 1 and 4 hold method handles.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first cell stored, so a thread that loses a linking race
       * returns the winner's cell rather than its own.
       */
      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments is (lookup, name, type); the result must be a CallSite whose target type equals
       * that type. Errors pass through unchanged and any other throwable is wrapped in
       * BootstrapMethodError.
       */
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Needs a bootstrap whose first of at least two parameters is a Lookup. Its result is passed
       * through an identity handle of the class in arguments[2], which converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class)arguments[2]);
               return identity.invoke(bootstrap.invokeWithArguments(arguments));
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
       * Reuses a LinkageError cause if there is one. Otherwise the error type is chosen by
       * exception kind, with later checks winning, and IncompatibleClassChangeError as the
       * default.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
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
         }

         return error;
      }

      /**
       * Same unchecked rethrow as rethrow, used for failures from invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
