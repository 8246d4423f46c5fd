/*
 * Turns a JSON blend description into a BlendState and pushes it to OpenGL. fromJson reads an
 * equation and up to four blend factors, mapping each name to a GL integer through parseEquation
 * and parseFactor, and apply compares a state against the static active one so that GL calls run
 * only when it changes. The JSON keys and accepted names are kept DES-encrypted. The static
 * initializer decrypts the table into encryptedNames, and each decodeName method links a call site
 * that decrypts its entry once through decryptString and then returns a constant. CallSiteLinks
 * keeps, for each cell, the first linked site or linkage error that was stored, and later calls
 * reuse it.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.gson.JsonObject;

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

import org.lwjgl.opengl.GL14;
import render.GlState;
import util.JsonHelper;

public final class BlendState {
   /**
    * Colour source factor. apply passes it with dstRgb to GlState.blendFunc, or with the alpha
    * pair to GlState.blendFuncSeparate.
    */
   private transient int srcRgb;
   private transient int dstRgb;
   private transient int srcAlpha;
   private transient int dstAlpha;
   /**
    * Chooses blendFuncSeparate over blendFunc in apply. Only the five-argument constructor sets it
    * to true.
    */
   private transient boolean separateAlpha;
   /**
    * When true, apply turns GL blending off and sets no equation or factors. Only the no-argument
    * constructor sets it, so the no-argument state is the one that means "no blending".
    */
   private transient boolean enabled;
   /**
    * Passed unchanged to GL14.glBlendEquation. Every construction path from fromJson starts it at
    * 32774 and changes it only when a recognised equation name is parsed.
    */
   private transient int equation;
   /**
    * Computed once at class load through Bootstrap2. The static initializer and each method XOR it
    * with their own constant pair to derive the seed used for decryption, so changing any of those
    * constants changes the decrypted strings.
    */
   private static transient long key = Bootstrap2.combine(0x3a77a36ea1bca26cL ^ 0x8c9a344bfdd40c1dL, 0x20feac78088d4b38L ^ 0x743f3a38ce8829ddL, MethodHandles.lookup().lookupClass()).update(0xa30b83efd8bd9050L ^ 0xa30bca1aca9cfb90L);
   /**
    * The last state handed to apply. The static initializer resets it to null, so the first apply
    * always takes the mode-switch branch.
    */
   private static transient BlendState active;
   /**
    * Decrypted strings, indexed like encryptedNames and filled lazily by decryptString. A null
    * slot means the entry has not been decrypted yet.
    */
   private static transient String[] cache;
   /**
    * Ciphertext entries produced by the static initializer. decryptString decrypts each one a
    * second time with a key built from its call's seed.
    */
   private static transient String[] encryptedNames;
   /**
    * Maps a thread id to an Object[] of {Cipher, SecretKeyFactory, IvParameterSpec of eight zero
    * bytes}. Each thread builds this trio on first use and reuses it after that.
    */
   private static transient Map threadCiphers = new HashMap<>(13);
   /**
    * Public and mutable. Once it is true, every throw null check in this class raises a
    * NullPointerException, including checks inside class initialisation and call-site linking.
    */
   public static transient boolean tamperFlag;

   /**
    * Links a call site typed (int, long) returning String. The initial target is the string
    * bootstrap handle with lookup, site and name bound in front, and the id and seed are collected
    * into an Object[]. explicitCastArguments then reshapes the result back to the site's own type.
    * Any exception during setup is wrapped in a RuntimeException that carries the name and the
    * type.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector gathers the last type.parameterCount() arguments, the id and the seed, into
         // one Object[]. This matches the final Object[] parameter in stringBootstrapType.
         MethodHandle handle = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[]{lookup, site, name};
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception exception) {
         throw new RuntimeException(" /trolmoment5071" + " : " + name + " : " + type.toString(), exception);
      }

      if (tamperFlag) {
         throw null;
      }

      return site;
   }

   /**
    * Runs on the first call through a site. It decrypts the string, then retargets the site to a
    * constant handle that drops both arguments. Later calls therefore return this same string
    * without decrypting and ignore their arguments, so each site must always be called with a
    * single id and seed pair.
    */
   private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // The argument order is the order given by decryptType: arguments[0] is the boxed int id and
      // arguments[1] is the boxed long seed.
      String value = decryptString((Integer)arguments[0], (Long)arguments[1]);
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[]{Integer.TYPE, Long.TYPE};
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   // Decodes modified UTF-8 bytes into a string
   private static final strictfp String bytesToString(byte[] bytes) {
      // count holds the number of chars written. Each byte form yields at most one char, so an
      // array the size of bytes is always large enough.
      int count = 0;
      char[] chars = new char[bytes.length];
      int index = 0;

      for(int length = bytes.length; index < length; ++index) {
         int lead;
         // Any lead byte below 192 becomes its own char, including 128 to 191, which become U+0080
         // to U+00BF.
         if ((lead = bytes[index] & 255) < 192) {
            chars[count++] = (char)lead;
            if (tamperFlag) {
               throw null;
            }
         } else if (lead < 224) {
            // Two-byte form: the low five bits of the lead, then the low six bits of the next
            // byte. For example C3 A9 gives (3 << 6) | 41 = 233.
            chars[count++] = (char)((char)(lead & 31) << 6 | (char)(bytes[++index] & 63));
            if (tamperFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            chars[count++] = (char)((char)(lead & 15) << 12 | (char)(bytes[++index] & 63) << 6 | (char)(bytes[++index] & 63));
         }

         if (tamperFlag) {
            throw null;
         }
      }

      // Only the first count chars are used, because multi-byte forms leave the tail of the array
      // unfilled.
      return new String(chars, 0, count);
   }

   // Decrypts an entry of the string table once and caches it
   private static final strictfp String decryptString(int id, long seed) {
      try {
         // The id, the low 15 bits of the seed and 3501 are XORed to get the table index. For
         // example, with the seed's low bits all zero and id = 3501 ^ 7, the index is 7.
         int index = id ^ (int)(seed & 32767L) ^ 3501;
         if (cache[index] == null) {
            Object[] ciphers;
            // Cipher objects are looked up per thread, so one thread's init call does not reset a
            // cipher that another thread is using.
            if ((ciphers = (Object[])threadCiphers.get(Thread.currentThread().getId())) == null) {
               try {
                  threadCiphers.put(Thread.currentThread().getId(), ciphers = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])});
               } catch (Exception exception) {
                  throw new RuntimeException(" /trolmoment5071", exception);
               }

               if (tamperFlag) {
                  throw null;
               }
            }

            // Expands the seed into eight key bytes, most significant first. For example, a seed
            // of 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));
            int position = 1;

            while(position < 8) {
               keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
               ++position;
               if (tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            // ISO-8859-1 turns each char from 0 to 255 back into exactly one byte, giving the raw
            // ciphertext.
            byte[] encrypted = encryptedNames[index].getBytes("ISO-8859-1");
            // Decrypts the entry, decodes it with bytesToString and stores it, so later calls with
            // the same index return from cache.
            cache[index] = bytesToString(((Cipher)ciphers[0]).doFinal(encrypted));
         }

         return cache[index];
      } catch (Throwable thrown) {
         // Sends any failure, checked or not, out as it is instead of wrapping it.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased at run time, so any Throwable, checked ones included, leaves this
    * method unwrapped. The RuntimeException return type lets callers write throw rethrow(x) so the
    * compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Each decodeName method owns one cell of CallSiteLinks.cells, cell 0 here, and links its own
    * call site on first use through bootstrapHandle. A LinkageError raised while linking is stored
    * in the cell, so later calls throw that same error instead of linking again.
    */
   private static String decodeName0(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(0);
      if (linked == null) {
         try {
            // CallSiteLinks.site calls the bootstrap handle with a lookup, a name and decryptType,
            // and checks that the result is a CallSite of exactly that type.
            linked = CallSiteLinks.keep(0, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape. The int and long parameters
         // and the String cast must stay in line with decryptType, or the call throws
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   /**
    * Resolves, and keeps in cell 1, a static method of this class typed (Lookup, String,
    * MethodType) returning CallSite, the same shape as bootstrap. All decodeName methods share
    * this handle. failure turns a reflective failure into a LinkageError before it is stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinks linked = CallSiteLinks.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(1, MethodHandles.lookup().findStatic(BlendState.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinks.keep(1, (Object)null, CallSiteLinks.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The type of every string call site, and the two argument types that bootstrapString drops
    * once a site is linked.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as decodeName0 but on cell 2. Cells 1 and 11 belong to the two handle getters, so
    * decodeName1 to decodeName9 use cell N+1 and decodeName10 to decodeName26 use cell N+2.
    */
   private static String decodeName1(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(2, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName2(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(3, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName3(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(4, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName4(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(5, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName5(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(6, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName6(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(7, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName7(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(8, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName8(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(9, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName9(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(10, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   /**
    * Resolves, and keeps in cell 11, a static method typed (Lookup, MutableCallSite, String,
    * Object[]) returning Object, the shape of bootstrapString. bootstrap binds every new site to
    * this handle.
    */
   private static MethodHandle stringBootstrapHandle() {
      CallSiteLinks linked = CallSiteLinks.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(11, MethodHandles.lookup().findStatic(BlendState.class, "", stringBootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinks.keep(11, (Object)null, CallSiteLinks.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(11, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType stringBootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Uses cell 12, because cell 11 holds the string bootstrap handle.
    */
   private static String decodeName10(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(12, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName11(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(13, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName12(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(14, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName13(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(15, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName14(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(16, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName15(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(17, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName16(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(18, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName17(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(19, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(19, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName18(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(20, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(20, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName19(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(21, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(21, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName20(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(22, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(22, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName21(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(23, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName22(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(24, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(24, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName23(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(25, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(25, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName24(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(26, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(26, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName25(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(27, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(27, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   private static String decodeName26(int id, long seed) {
      CallSiteLinks linked = CallSiteLinks.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinks.keep(28, CallSiteLinks.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinks.keep(28, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinks.pass(thrown);
      }
   }

   // Decrypts the packed string table into encryptedNames
   static {
      try {
         // The initializer's key is derived from key and expanded into eight bytes in the same
         // most-significant-first order that decryptString uses.
         long keyBits = key ^ (0xbff79dc36584e35aL ^ 0xbff7a88776b78c58L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));
         int position = 1;

         while(position < 8) {
            keyBytes[position] = (byte)((int)(keyBits << position * 8 >>> 56));
            ++position;
            if (tamperFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Holds 25 entries, the same size as cache. The index that decryptString computes must
         // fall in this range.
         String[] decoded = new String[25];
         int count = 0;
         String data = "";
         int length = data.length();
         // The first chunk of each packed string has a fixed length: 32 for the first string and
         // 40 for the second. Every later chunk is preceded by one char that gives its length.
         int chunkLength = 32;
         int offset = -1;

         outer:
         while(true) {
            ++offset;
            // The chunk covers [offset, offset + chunkLength). The ++offset just before it steps
            // past the length char that was read last.
            String chunk = data.substring(offset, offset + chunkLength);
            // State -1 marks the first packed string and sends the result to the default branch.
            // State 0 marks the second packed string.
            int state = -1;
            if (tamperFlag) {
               throw null;
            }

            do {
               String plain = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (state) {
                  case 0:
                     decoded[count++] = plain;
                     // Moves offset past the stored chunk. If offset is still inside the data, the
                     // char there is the next chunk's length.
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (tamperFlag) {
                           throw null;
                        }
                        break;
                     }

                     // The second string is used up. The table is published, a fresh cache of the
                     // same size is created, and active is cleared, so each entry is first
                     // decrypted on demand.
                     encryptedNames = decoded;
                     cache = new String[25];
                     if (tamperFlag) {
                        throw null;
                     }

                     active = null;
                     break outer;
                  default:
                     decoded[count++] = plain;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (tamperFlag) {
                           throw null;
                        }
                        continue outer;
                     }

                     // The first string is used up. Reading switches to the second one with its
                     // fixed first chunk of 40, and offset goes back to -1 so the next ++offset
                     // lands on 0.
                     data = "";
                     length = data.length();
                     chunkLength = 40;
                     offset = -1;
                     break;
               }

               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               state = 0;
            } while(!tamperFlag);

            // Reached only when tamperFlag ends the do-while loop.
            throw null;
         }
      } catch (Throwable thrown) {
         // The failure leaves the initializer as it is. The JVM reports a non-Error throwable from
         // a static initializer as ExceptionInInitializerError, and the class cannot be used after
         // that.
         throw rethrow(thrown);
      }
   }

   /**
    * Trims and lower-cases the value, then compares it with six decrypted names in order, and the
    * first match wins. Two of the names both give 32779. Anything else falls back to 32774, the
    * same value fromJson starts with, so an unknown equation name leaves isDefault unchanged.
    */
   private static final strictfp int parseEquation(String value) {
      long seed = key ^ (0xada5d63a0e8514dfL ^ 0xada59fde11893babL);
      String name = value.trim().toLowerCase();
      // Each call passes a fixed id and seed expression. Its call site caches the first result, so
      // these must stay exactly as they are.
      if (name.equals(decodeName10(-204419384 ^ -204407343, 0x210a3b23f70261c1L ^ 0x628b9fdfaaf2a87aL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32774;
      }

      if (name.equals(decodeName11(1272099238 ^ 1272098280, 0xfe1aa8c80d8225f2L ^ 0x922a22e4b01cc304L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32778;
      }

      if (name.equals(decodeName12(-1126450638 ^ -1126450994, 0xbe4d05a7c027d53bL ^ 0xb5f64457709aad6cL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32779;
      }

      if (name.equals(decodeName13(-1439259847 ^ -1439244649, 0x49425a82429e9f96L ^ 0x1a598a2c7f39895L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32779;
      }

      if (name.equals(decodeName14(995066960 ^ 995086741, 0x92932233bcd693fbL ^ 0xa914d0c21ecbbc91L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32775;
      }

      if (name.equals(decodeName15(1064313543 ^ 1064319111, 0x370978842847bc63L ^ 0x4e0fde1097e95c9eL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 32776;
      }

      return 32774;
   }

   /**
    * Normalises the value by trimming it, lower-casing it and removing underscores. Three
    * decrypted patterns then rewrite matches to "1", "0" and "-" in that order, so each later
    * pattern sees the earlier rewrites. After that, "0" maps to 0, "1" maps to 1, eight decrypted
    * names map to 768 through 775, and anything else maps to -1.
    */
   private static final strictfp int parseFactor(String value) {
      long seed = key ^ (0x5dc075e0eeb420f1L ^ 0x5dc014e5c4e76e7fL);
      // replaceAll reads each decrypted pattern as a regular expression, not as a literal string.
      String name = value.trim().toLowerCase().replaceAll("_", "").replaceAll(decodeName18(1767449149 ^ 1767470903, 0xbf17631b36cc5808L ^ 0xb406953d4236964fL ^ seed), "1").replaceAll(decodeName17(2057889415 ^ 2057875136, 0x5371606b5944b78bL ^ 0x14ba3f481b21e49eL ^ seed), "0").replaceAll(decodeName16(-361242942 ^ -361237259, 0x22977c5063f39a3cL ^ 0x4a72b29054c2ab58L ^ seed), "-");
      if (name.equals("0")) {
         if (tamperFlag) {
            throw null;
         }
         return 0;
      }

      if (name.equals("1")) {
         if (tamperFlag) {
            throw null;
         }
         return 1;
      }

      if (name.equals(decodeName19(2060008368 ^ 2060002424, 0x13f495d0817fc60fL ^ 0x1f2c69edb7bec281L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 768;
      }

      if (name.equals(decodeName20(537617185 ^ 537592059, 0xd7779921f7f7cccL ^ 0x6f297fbe8687845aL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 769;
      }

      if (name.equals(decodeName21(1752465492 ^ 1752487176, 0xb41e71a98b1bbf10L ^ 0xde249e38e1b1f107L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 774;
      }

      if (name.equals(decodeName22(-1541330764 ^ -1541310445, 0x2893d1ecd62ca146L ^ 0x6075b37843f16aa2L ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 775;
      }

      if (name.equals(decodeName23(1781528358 ^ 1781525522, 0xc60895813fa35a81L ^ 0xc24bdc12824b5afcL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 770;
      }

      if (name.equals(decodeName24(1338298648 ^ 1338296303, 0x90e7fa2c1023de53L ^ 0x9c5c26a2e640d3eeL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 771;
      }

      if (name.equals(decodeName25(280057396 ^ 280045000, 0xc87535375f4a9127L ^ 0x9a69411dccc7798dL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 772;
      }

      if (name.equals(decodeName26(-1816936842 ^ -1816937265, 0xd39161e3615ec47aL ^ 0xffa4e8957b735d8bL ^ seed))) {
         if (tamperFlag) {
            throw null;
         }
         return 773;
      }

      // -1 matches neither default factor, so fromJson treats an unknown factor as non-default and
      // stores -1 in the state as it is.
      return -1;
   }

   /**
    * Builds a state from the JSON object. Each key is looked up only when JsonHelper.isMissing
    * reports it present, and its value is read with getAsString.
    */
   public static final strictfp BlendState fromJson(JsonObject json) {
      long seed = key ^ (0xf00cadbf76feccc5L ^ 0xf00c983e505bdf39L);
      String[] flow = FlowState.current();

      try {
         // A null object gives the no-argument state, whose enabled flag makes apply turn blending
         // off.
         if (json == null) {
            return new BlendState();
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

      // These are the starting values, and each later parse is compared against them. isDefault
      // stays true only while every parsed value equals its default.
      int equation = 32774;
      int srcRgb = 1;
      int dstRgb = 0;
      int srcAlpha = 1;
      int dstAlpha = 0;
      boolean isDefault = true;
      boolean separate = false;

      try {
         // The presence check and the later read each use their own decoded key call.
         boolean hasEquation = !JsonHelper.isMissing(json, decodeName0(-1829493705 ^ -1829490970, 0x3feb6a388e1be1ceL ^ 0x77713855b03c2d28L ^ seed));
         boolean useSeparate;
         if (flow != null) {
            // a present flow marker skips parsing and keeps the defaults
            useSeparate = hasEquation;
         } else {
            if (hasEquation) {
               if (tamperFlag) {
                  throw null;
               }

               equation = parseEquation(json.get(decodeName1(-527421071 ^ -527426060, 0x299f20a84062ea3dL ^ 0x40b8f7ac0969009eL ^ seed)).getAsString());
               if (equation != 32774) {
                  if (tamperFlag) {
                     throw null;
                  }

                  isDefault = false;
               }
            }

            if (!JsonHelper.isMissing(json, decodeName2(-1772957899 ^ -1772970222, 0xd2aca1ccbcb62df9L ^ 0xdfc60a13ce91bbe8L ^ seed))) {
               if (tamperFlag) {
                  throw null;
               }

               srcRgb = parseFactor(json.get(decodeName3(-361991381 ^ -361995003, 0x9d360b882b7901e2L ^ 0xefcdbae40c1451eeL ^ seed)).getAsString());
               if (srcRgb != 1) {
                  if (tamperFlag) {
                     throw null;
                  }

                  isDefault = false;
               }
            }

            if (!JsonHelper.isMissing(json, decodeName4(1483094373 ^ 1483096505, 0x65d617797af4c5cbL ^ 0x3521312918647b2bL ^ seed))) {
               if (tamperFlag) {
                  throw null;
               }

               dstRgb = parseFactor(json.get(decodeName5(-1338795289 ^ -1338795431, 0x57c03a79de91938cL ^ 0x15d1a950a442550fL ^ seed)).getAsString());
               if (dstRgb != 0) {
                  if (tamperFlag) {
                     throw null;
                  }

                  isDefault = false;
               }
            }

            if (!JsonHelper.isMissing(json, decodeName6(1677845240 ^ 1677827126, 0xff710595d8e3d88bL ^ 0xc6a75b44f13a6076L ^ seed))) {
               if (tamperFlag) {
                  throw null;
               }

               srcAlpha = parseFactor(json.get(decodeName7(1263210254 ^ 1263211578, 0xf05c29098547ffdaL ^ 0xf41f341e3459a2d5L ^ seed)).getAsString());
               if (srcAlpha != 1) {
                  if (tamperFlag) {
                     throw null;
                  }

                  isDefault = false;
               }

               // Seeing either alpha key sets separate even when its value equals the default.
               // separate only matters, though, if some value differs, because an all-default
               // result returns earlier.
               separate = true;
            }

            if (!JsonHelper.isMissing(json, decodeName8(1788874233 ^ 1788881710, 0xbbab79348aa13ce2L ^ 0xb3c933872c4cdc07L ^ seed))) {
               if (tamperFlag) {
                  throw null;
               }

               dstAlpha = parseFactor(json.get(decodeName9(-1604791348 ^ -1604804560, 0x491c794b6364ca95L ^ 0x1b0059e5fc1f7f4dL ^ seed)).getAsString());
               if (dstAlpha != 0) {
                  if (tamperFlag) {
                     throw null;
                  }

                  isDefault = false;
               }

               separate = true;
            }

            // When every value is at its default, the no-argument state is returned whether or not
            // alpha keys were present.
            if (isDefault) {
               if (tamperFlag) {
                  throw null;
               }

               BlendState state = new BlendState();
               if (tamperFlag) {
                  throw null;
               }

               return state;
            }

            useSeparate = separate;
         }

         // Separate alpha gives the five-argument state, which apply sends through
         // blendFuncSeparate.
         if (useSeparate) {
            BlendState state = new BlendState(srcRgb, dstRgb, srcAlpha, dstAlpha, equation);
            if (tamperFlag) {
               throw null;
            }

            return state;
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

      // Otherwise the three-argument state copies the colour factors into the alpha slots. For
      // example, if only the colour source key is present and parses to 770, the result has srcRgb
      // 770, dstRgb 0, srcAlpha 770, dstAlpha 0 and equation 32774.
      return new BlendState(srcRgb, dstRgb, equation);
   }

   /**
    * The "no blending" state: separateAlpha false, enabled true, factors 1 and 0, equation 32774.
    */
   public BlendState() {
      this(false, true, 1, 0, 1, 0, 32774);
   }

   /**
    * Keeps separate alpha factors. separateAlpha is true and enabled is false, so apply turns
    * blending on and uses blendFuncSeparate.
    */
   public BlendState(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha, int equation) {
      this(true, false, srcRgb, dstRgb, srcAlpha, dstAlpha, equation);
   }

   /**
    * Reuses the colour factors for alpha, with both flags false, so apply calls blendFunc.
    */
   public BlendState(int srcRgb, int dstRgb, int equation) {
      this(false, false, srcRgb, dstRgb, srcRgb, dstRgb, equation);
   }

   /**
    * The two leading booleans come in the order separateAlpha, then enabled. Swapping them at a
    * call site would flip whether apply enables or disables blending.
    */
   private BlendState(boolean separateAlpha, boolean enabled, int srcRgb, int dstRgb, int srcAlpha, int dstAlpha, int equation) {
      this.separateAlpha = separateAlpha;
      this.srcRgb = srcRgb;
      this.dstRgb = dstRgb;
      this.srcAlpha = srcAlpha;
      this.dstAlpha = dstAlpha;
      this.enabled = enabled;
      this.equation = equation;
   }

   /**
    * Returns its argument unchanged so callers can write throw passThrough(e). FlowException is
    * therefore rethrown without wrapping.
    */
   private static final strictfp FlowException passThrough(FlowException exception) {
      return exception;
   }

   /**
    * apply reads this on the active state to decide whether blending must be switched on or off.
    */
   public strictfp boolean isEnabled() {
      return this.enabled;
   }

   public strictfp void apply() {
      long seed = key ^ (0x3288ea6e3bbd3f72L ^ 0x3288955a9df16727L);

      try {
         // equals compares all seven fields, so a different instance with the same settings also
         // skips every GL call.
         if (this.equals(active)) {
            return;
         }

         // The mode switches on the first call, or when the enabled flag differs from the active
         // state's flag.
         boolean switchMode = active == null;
         if (!switchMode) {
            if (tamperFlag) {
               throw null;
            }

            switchMode = this.enabled != active.isEnabled();
            if (switchMode && tamperFlag) {
               throw null;
            }
         }

         // active is updated before any GL call, so it already points at this state while those
         // calls run.
         active = this;
         if (switchMode) {
            // An enabled state turns blending off and returns without setting an equation or
            // factors.
            if (this.enabled) {
               if (tamperFlag) {
                  throw null;
               }

               GlState.disableBlend();
               return;
            }

            // A state that is not enabled, arriving from a disabled or unknown mode, turns
            // blending on before its equation and factors are set.
            GlState.enableBlend();
         }

         // Only the no-argument constructor sets enabled, and all such states are equal. This line
         // is therefore reached only by states whose enabled flag is false.
         GL14.glBlendEquation(this.equation);
         if (this.separateAlpha) {
            GlState.blendFuncSeparate(this.srcRgb, this.dstRgb, this.srcAlpha, this.dstAlpha);
            if (tamperFlag) {
               throw null;
            }
         } else {
            GlState.blendFunc(this.srcRgb, this.dstRgb);
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

   }

   @Override
   public strictfp boolean equals(Object other) {
      long seed = key ^ (0x6eb663492abd589fL ^ 0x6eb6607f08f5f918L);
      if (this == other) {
         return true;
      } else {
         try {
            if (!(other instanceof BlendState)) {
               return false;
            }
         } catch (FlowException exception) {
            throw passThrough(exception);
         }

         BlendState state = (BlendState)other;
         if (this.equation != state.equation) {
            return false;
         } else if (this.dstAlpha != state.dstAlpha) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         if (this.dstRgb != state.dstRgb) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         if (this.enabled != state.enabled) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         if (this.separateAlpha != state.separateAlpha) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         if (this.srcAlpha != state.srcAlpha) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         if (this.srcRgb != state.srcRgb) {
            return false;
         }

         if (tamperFlag) {
            throw null;
         }

         return true;
      }
   }

   @Override
   public strictfp int hashCode() {
      long seed = key ^ (0x20c6810f92778032L ^ 0x20c6fdd19ce7acb9L);
      // Folds the five ints with multiplier 31 and then adds the two flags. For the no-argument
      // state, (1, 1, 0, 0, 32774) gives 30568666. With separateAlpha = 0 that becomes 947628646,
      // and enabled adds 1 for 947628647. The fields used match equals, so equal states hash
      // alike.
      int hash = (31 * (31 * (31 * (31 * this.srcRgb + this.srcAlpha) + this.dstRgb) + this.dstAlpha) + this.equation) * 31;
      int bit;
      if (this.separateAlpha) {
         bit = 1;
         if (tamperFlag) {
            throw null;
         }
      } else {
         bit = 0;
      }

      int result = 31 * (hash + bit);
      if (this.enabled) {
         bit = 1;
         if (tamperFlag) {
            throw null;
         }
      } else {
         bit = 0;
      }

      return result + bit;
   }

   /**
    * Holds the one-time linking results for this class in 29 cells: the 27 decodeName sites plus
    * the two bootstrap handles.
    */
   private static final class CallSiteLinks {
      static final AtomicReferenceArray<CallSiteLinks> cells = new AtomicReferenceArray<>(29);
      final Object value;
      final LinkageError error;

      CallSiteLinks(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores a result only into an empty cell. If two threads link the same cell
       * at once, the first value stored wins, and both threads get it back from the cell.
       */
      static CallSiteLinks keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinks(value, error));
         return (CallSiteLinks)cells.get(cell);
      }

      /**
       * Throws the stored linkage error on every call, or returns the linked value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap handle with the given arguments, and requires a CallSite whose target
       * type equals arguments[2], the requested MethodType. Errors pass through as they are, and
       * any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite site = (CallSite)made;
               if (!site.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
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

      /**
       * Turns a reflective failure into a LinkageError. A LinkageError cause is returned directly.
       * Otherwise the exception kind picks IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError, with IncompatibleClassChangeError for anything else. The cause is set to
       * the original cause, or to the exception itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error;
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
            return error;
         }
      }

      /**
       * Like rethrow: through the erased cast, any Throwable leaves unwrapped, so linked call
       * sites keep their original failures.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
