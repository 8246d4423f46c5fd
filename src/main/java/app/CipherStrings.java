/*
 * Pairs an owner with a token and gives that pair equals, hashCode and toString, where the fixed
 * text in toString comes from DES-decrypted strings. The static initializer derives a DES key from
 * seed, decrypts a packed table into strings, and sizes decryptCache to match. decryptString maps
 * an encoded index and a key to a table slot, decrypts that entry a second time with a per-thread
 * cipher, and caches the result. The two decryptCallSite methods reach their text through lazily
 * built call sites, and Linkage cells keep each built handle, or the LinkageError raised while
 * building it, for reuse.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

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

public final class CipherStrings {
   private transient KeyOwner owner;
   private transient KeyToken token;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so each thread reuses its
    * own Cipher, which decryptString reinitializes before every use.
    */
   private static transient Map threadCiphers = new HashMap<>(13);
   public static transient boolean tamperFlag;
   /**
    * Holds the first-stage plaintexts from the static initializer; decryptString treats each entry
    * as ciphertext for a second decryption.
    */
   private static transient String[] strings;
   /**
    * Holds second-stage results, one per strings slot, filled lazily; null means the slot hasn't
    * been decrypted yet.
    */
   private static transient String[] decryptCache;
   /**
    * Base value that each method XORs with its own constant to get a per-method key; it's set
    * before the static block runs because static initializers run in textual order.
    */
   private static transient long seed = Bootstrap2.combine(0xdef6f74ee10b4f82L ^ 0x6afaf7d8faa41d35L, 0xfa41b232e3783b37L ^ 0xd0135eea684d4021L, MethodHandles.lookup().lookupClass()).update(0x1081bbc6fdeb91bfL ^ 0x108183a94c827905L);

   static {
      try {
         long derived = seed ^ (0x4281bc4e1495e1caL ^ 0x4281b9acf6f427fdL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyData = new byte[8];
         keyData[0] = (byte)(derived >>> 56);

         for (int i = 1; i < 8; i++) {
            // Lays the key out big-endian: shifting left drops the higher bytes and >>> 56 keeps
            // the top one, so 0x0102030405060708 gives keyData {1,2,3,4,5,6,7,8}.
            keyData[i] = (byte)(derived << i * 8 >>> 56);
            if (tamperFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         String[] decoded = new String[2];
         int count = 0;
         // packed table: every encrypted chunk is followed by the length of the next one
         String packed = "";
         int packedLength = "".length();
         // The first chunk is 32 chars long; each later length is read from the char right after
         // the previous chunk.
         int chunkLength = 32;
         int offset = -1;

         while (true) {
            // offset starts at -1, so this puts the first chunk at 0; on later passes it steps
            // over the one length char.
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            if (tamperFlag) {
               throw null;
            }

            // ISO-8859-1 maps each char 0 to 255 to one byte, so the chunk turns back into the
            // exact ciphertext bytes; intern shares the result with equal literals.
            String plain = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (tamperFlag) {
               throw null;
            }

            // decoded has room for 2 entries, matching decryptCache's size.
            decoded[count++] = plain;
            if ((offset += chunkLength) >= packedLength) {
               break;
            }

            chunkLength = packed.charAt(offset);
            if (tamperFlag) {
               throw null;
            }
         }

         strings = decoded;
         decryptCache = new String[2];
         if (tamperFlag) {
            throw null;
         }
      } catch (Throwable e) {
         // rethrow lets checked exceptions from the JCA calls leave the static initializer as they
         // are; the class then fails to initialize.
         throw rethrow(e);
      }
   }

   /**
    * Stores both references as given; equals tolerates a null owner, but hashCode needs owner to
    * be non-null.
    */
   public CipherStrings(KeyOwner owner, KeyToken token) {
      this.owner = owner;
      this.token = token;
   }

   @Override
   public strictfp boolean equals(Object o) {
      long key = seed ^ (0xcbc89da498563973L ^ 0xcbc8fea1762afa84L);
      String[] table = FlowState.current();

      try {
         // a non-null table skips every check and ends in a failing cast
         Object target = this;
         // With no flow table this does the identity check and then moves target to o; otherwise
         // target stays this and the null test below passes.
         if (table == null) {
            if (target == o) {
               if (tamperFlag) {
                  throw null;
               }

               return true;
            }

            target = o;
         }

         if (target == null) {
            return false;
         }

         Object other = this.getClass();
         if (table == null) {
            if (tamperFlag) {
               throw null;
            }

            // Exact class match rather than instanceof; because the class is final, the two tests
            // agree here.
            if (other != o.getClass()) {
               return false;
            }

            if (tamperFlag) {
               throw null;
            }

            other = o;
            if (tamperFlag) {
               throw null;
            }
         }

         CipherStrings that = (CipherStrings)other;
         // owner is compared by reference, not with equals.
         if (table == null && this.owner != that.owner) {
            if (tamperFlag) {
               throw null;
            }

            return false;
         }

         KeyToken ownToken = this.token;
         // A non-null own token is compared with equals; when it's null, the pair is equal only if
         // that.token is null too, through the return below.
         if (table == null) {
            if (ownToken != null) {
               if (tamperFlag) {
                  throw null;
               }

               return this.token.equals(that.token);
            }

            ownToken = that.token;
         }

         return ownToken == null;
      } catch (FlowException e) {
         throw wrap(e);
      }
   }

   public strictfp KeyOwner getOwner() {
      return this.owner;
   }

   public strictfp KeyToken getToken() {
      return this.token;
   }

   @Override
   public strictfp int hashCode() {
      long key = seed ^ (0x6f5de8b02fbd52e7L ^ 0x6f5d8a29268c1085L);
      // A null owner throws NullPointerException here, and a null token adds 0; for example, owner
      // hash 2 and token hash 5 give 31*2+5 = 67.
      int ownerHash = this.owner.hashCode();

      try {
         int result = 31 * ownerHash;
         if (this.token != null) {
            result += this.token.hashCode();
            if (tamperFlag) {
               throw null;
            }
         }

         return result;
      } catch (FlowException e) {
         throw wrap(e);
      }
   }

   @Override
   public strictfp String toString() {
      long key = seed ^ (0x5b5e38d615a8b683L ^ 0x5b5e4067cb0098adL);
      // Both text pieces come from call-site lookups that take a slot number and a constant XORed
      // with this method's key; the output is the first piece, owner, the second piece, token, a
      // quote and a closing brace.
      return new StringBuilder(decryptCallSite2(22399, 0xa98bb80bf55ca64dL ^ 0xbe48fb0a48288a55L ^ key))
         .append(this.owner)
         .append(
            decryptCallSite(
               19939, 0xdf5bbdf5717d7542L ^ 0xfa799b240221c3c7L ^ key
            )
         )
         .append(this.token)
         .append('\'')
         .append('}')
         .toString();
   }

   /**
    * Returns its argument unchanged so callers can write throw wrap(e).
    */
   private static final strictfp FlowException wrap(FlowException x) {
      return x;
   }

   /**
    * The cast to T is erased, so this throws any Throwable, checked or not, without declaring it;
    * the RuntimeException return type only lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Decrypts using the call's int and long, then rebinds the site to a constant handle that
    * ignores those two arguments, so later calls through the site never reach decryptString; the
    * text is returned for this first call.
    */
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String decrypted = decryptString(
         ((Integer)args[0]).intValue(), ((Long)args[1]).longValue()
      );
      MethodHandle handle = MethodHandles.constant(String.class, decrypted);
      site.setTarget(
         MethodHandles.dropArguments(handle, 0, int.class, long.class)
      );
      return decrypted;
   }

   /**
    * Makes a site whose target is bootstrapHandle's handle, set to gather the call's arguments
    * into an Object[] with lookup, the site itself and name prefilled; explicitCastArguments fits
    * the Object return to the site's type, and passing the site lets the target rebind it.
    */
   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         site.setTarget(
            MethodHandles.explicitCastArguments(
               MethodHandles.insertArguments(
                  handle,
                  0,
                  new Object[]{lookup, site, name}
               ),
               type
            )
         );
      } catch (Exception e) {
         throw new RuntimeException(
            " /trolmoment1581"
            + " : "
            + name
            + " : "
            + type.toString(),
            e
         );
      }

      if (tamperFlag) {
         throw null;
      } else {
         return site;
      }
   }

   private static final strictfp String decryptString(int index, long key) {
      try {
         String[] cache = decryptCache;
         // The slot is index XOR the low 15 bits of key XOR 12105, so callers pass an encoded
         // index with its matching key; for example, a key ending in 0x0001 with index 12104 gives
         // 12104^1^12105 = 0.
         index = index ^ (int)(key & 0x7fffL) ^ 12105;
         // This check and the fill below take no lock, so two threads may both decrypt the same
         // slot; each stores an equal string.
         if (cache[index] == null) {
            Object[] ciphers;
            cached:
            {
               try {
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[])threadCiphers.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }

                  Object[] created = new Object[3];
                  created[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  created[1] = SecretKeyFactory.getInstance("DES");
                  created[2] = new IvParameterSpec(new byte[8]);
                  ciphers = created;
                  // Created on a thread's first use and reused afterward; init before each doFinal
                  // means an earlier key never carries over.
                  threadCiphers.put(threadId, created);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment1581", e);
               }

               if (tamperFlag) {
                  throw null;
               }
            }

            byte[] keyData = new byte[8];
            // Uses the same big-endian key layout as the static initializer, here taken from the
            // caller's key.
            keyData[0] = (byte)(key >>> 56);

            for (int i = 1; i < 8; i++) {
               keyData[i] = (byte)(key << i * 8 >>> 56);
               if (tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec keySpec = new DESKeySpec(keyData);
            SecretKey key_ = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
            ((Cipher)ciphers[0]).init(2, key_, (IvParameterSpec)ciphers[2]);
            byte[] data = strings[index].getBytes("ISO-8859-1");
            decryptCache[index] = decodeModifiedUtf8(((Cipher)ciphers[0]).doFinal(data));
         }

         return decryptCache[index];
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Decodes one-, two- and three-byte sequences into chars, at most one char per byte, so the
    * input length bounds the output; for example, bytes C3 A9 give ((0xC3&31)<<6)|(0xA9&63) =
    * 0xC0|0x29 = 0xE9.
    */
   private static final strictfp String decodeModifiedUtf8(byte[] data) {
      int count = 0;
      int length = data.length;
      char[] out = new char[length];
      int index = 0;

      while (index < length) {
         int c = 255 & data[index];
         // Bytes below 192 are copied as they are, including the continuation range 128 to 191.
         if (c < 192) {
            out[count++] = (char)c;
            if (tamperFlag) {
               throw null;
            }
         } else if (c < 224) {
            char high = (char)((char)(c & 31) << 6);
            index++;
            out[count++] = (char)(high | (char)(data[index] & 63));
            if (tamperFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char first = (char)((char)(c & 15) << 12);
            index++;
            char second = (char)(first | (char)(data[index] & 63) << 6);
            index++;
            out[count++] = (char)(second | (char)(data[index] & 63));
         }

         index++;
         if (tamperFlag) {
            throw null;
         }
      }

      return new String(out, 0, count);
   }

   /**
    * Resolves a handle of bootstrapType once and keeps it, or the LinkageError from resolving it,
    * in cell 0; later calls get the same handle, or the same stored error thrown again, without
    * retrying.
    */
   private static MethodHandle bootstrapHandle() {
      CipherStrings.Linkage cell = CipherStrings.Linkage.cells.get(0);
      if (cell == null) {
         try {
            cell = CipherStrings.Linkage.keep(
               0, (MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType())), null
            );
         } catch (ReflectiveOperationException e) {
            // failure turns the reflective exception into the matching LinkageError subclass.
            cell = CipherStrings.Linkage.keep(0, null, CipherStrings.Linkage.failure(e));
         } catch (LinkageError e) {
            cell = CipherStrings.Linkage.keep(0, null, e);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(
         Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class
      );
   }

   /**
    * Builds a call site of type (int,long)String once through siteBootstrapHandle, keeps it in
    * cell 1, and invokes whatever target the site holds at call time.
    */
   private static String decryptCallSite(int index, long key) {
      CipherStrings.Linkage cell = CipherStrings.Linkage.cells.get(1);
      if (cell == null) {
         try {
            cell = CipherStrings.Linkage.keep(
               1,
               (
                  CipherStrings.Linkage.site(
                     siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                  )
               ),
               null
            );
         } catch (LinkageError e) {
            cell = CipherStrings.Linkage.keep(1, null, e);
         }
      }

      String decrypted = null;

      try {
         // invokeExact needs the exact (int,long)String type, which Linkage.site checks against
         // decryptType before the site is stored.
         decrypted = (String)((CallSite)cell.get())
            .getTarget()
            .invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows any Throwable unchanged, including checked ones from invokeExact.
         throw CipherStrings.Linkage.pass(thrown);
      }

      return decrypted;
   }

   private static MethodHandle siteBootstrapHandle() {
      CipherStrings.Linkage cell = CipherStrings.Linkage.cells.get(2);
      if (cell == null) {
         try {
            cell = CipherStrings.Linkage.keep(
               2, (MethodHandles.lookup().findStatic(CipherStrings.class, "", siteBootstrapType())), null
            );
         } catch (ReflectiveOperationException e) {
            cell = CipherStrings.Linkage.keep(2, null, CipherStrings.Linkage.failure(e));
         } catch (LinkageError e) {
            cell = CipherStrings.Linkage.keep(2, null, e);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType siteBootstrapType() {
      return MethodType.methodType(
         CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class
      );
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   /**
    * Works like decryptCallSite but uses its own cell 3, so its site, and any constant that site
    * ends up bound to, stays separate from cell 1's.
    */
   private static String decryptCallSite2(int index, long key) {
      CipherStrings.Linkage cell = CipherStrings.Linkage.cells.get(3);
      if (cell == null) {
         try {
            cell = CipherStrings.Linkage.keep(
               3,
               (
                  CipherStrings.Linkage.site(
                     siteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                  )
               ),
               null
            );
         } catch (LinkageError e) {
            cell = CipherStrings.Linkage.keep(3, null, e);
         }
      }

      String decrypted = null;

      try {
         decrypted = (String)((CallSite)cell.get())
            .getTarget()
            .invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CipherStrings.Linkage.pass(thrown);
      }

      return decrypted;
   }

   /**
    * Holds a one-time result: each of the four cells keeps either a value or the LinkageError
    * raised while making it, and get returns the one or throws the other.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<CipherStrings.Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CipherStrings.Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result when threads race; the loser's object is
         // dropped and every caller reads back the winner.
         cells.compareAndSet(cell, null, new CipherStrings.Linkage(value, error));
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
       * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
       * type equals type exactly; Errors pass through and any other Throwable is wrapped in
       * BootstrapMethodError.
       */
      static Object site(
         MethodHandle bootstrap, Object lookup, String name, MethodType type
      ) {
         try {
            Object made = bootstrap.invokeWithArguments(new Object[]{lookup, name, type});
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(type)) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(
         MethodHandle bootstrap, Object lookup, Object name, Object type
      ) {
         try {
            if (bootstrap.type().parameterCount() >= 2) {
               if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
               } else {
                  return MethodHandles.identity((Class<?>)type)
                     .invoke(bootstrap.invokeWithArguments(new Object[]{lookup, name, type}));
               }
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause as it is; otherwise maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to their Error counterparts, uses
       * IncompatibleClassChangeError for any other type, and chains the cause or the exception
       * itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((Error)error).initCause(
               thrown.getCause() == null ? thrown : thrown.getCause()
            );
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
