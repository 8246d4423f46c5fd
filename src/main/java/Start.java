/*
 * Builds a fixed list of launch arguments, appends the caller's arguments, and hands the combined
 * array to the game client's Main.main. Each built argument comes from a per-slot method that
 * links a MutableCallSite once through a bootstrap method. That site first resolves through the
 * resolver-shaped method, which DES-decrypts the string at a derived index and then rebinds the
 * site to return that string as a constant. The static initializer must run first: it decrypts
 * packed chunks into encryptedStrings and allocates decryptedStrings, which decode then reads and
 * fills. BootstrapLinker's eleven cells hold every handle and site once they are linked.
 */
import runtime.Guard;
import runtime.GuardException;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.minecraft.client.main.Main;

/**
 * All members are static, and the class-level state is prepared by the static initializer at the
 * end before main runs.
 */
public final class Start {
   /**
    * Holds the per-slot ciphertexts produced by the static initializer; decode reads one entry per
    * index and turns its chars back into bytes.
    */
   private static transient String[] encryptedStrings;
   /**
    * Derived once from Bootstrap2 with this class as input; every key in the class is this seed
    * XORed with a local constant, so changing it changes every derived key and index.
    */
   private static transient long seed = Bootstrap2.combine(0xec1a423a8e329d29L ^ 0xc1f621f65b60eca5L,
         0x73252ba9503e057bL ^ 0x9c084e96c5402f38L, MethodHandles.lookup().lookupClass())
         .update(0x9542f1510f47cL ^ 0x94d0dac875c88L);
   // Never set; guards branches that are not meant to run.
   public static transient boolean opaqueFlag;
   /**
    * Lazily filled parallel to encryptedStrings; a null slot means that index has not been
    * decrypted yet, so each string is decrypted at most once per slot.
    */
   private static transient String[] decryptedStrings;
   /**
    * Read by main before the game starts and written by setTag; the static initializer sets it to
    * null and concat may replace it.
    */
   private static transient String tag;
   /**
    * Maps a thread id to that thread's Object[] of cipher, key factory and IV, so Cipher instances
    * are not shared between threads.
    */
   private static transient Map cipherCache = new HashMap(-1436110924 ^ -1436110919);

   /**
    * Fills each launch slot from its own argument method, passing an id and a key derived from
    * seed; the slots are filled in order before Main.main is called.
    */
   public static final void main(String[] args) {
      long key = seed ^ (0x8914356634692b3fL ^ 0x89144aaac11631acL);
      String current = getTag();
      String[] launchArgs = new String[690626326 ^ 690626332];
      launchArgs[-1884738144 ^ -1884738144] = firstArgument(-1935979709 ^ -1935984582, 0xa9257b4c65fb413cL ^ 0xb471e6c776badb43L ^ key);
      launchArgs[-128225698 ^ -128225697] = secondArgument(-1577265298 ^ -1577283087, 0xc553eef85f1684b2L ^ 0xa8f89268cbd3ab24L ^ key);
      launchArgs[-754879115 ^ -754879113] = thirdArgument(1900673686 ^ 1900664787, 0xbc700f8581eec9d6L ^ 0x9eb9a8fff16c8d90L ^ key);
      // This slot is a plain literal rather than a decoded value.
      launchArgs[1782789529 ^ 1782789530] = "0";
      launchArgs[1622737355 ^ 1622737359] = fifthArgument(-2081367533 ^ -2081371035, 0x3c875d8f3b5789d7L ^ 0x3b305abc43c3f6a3L ^ key);
      launchArgs[1055716834 ^ 1055716839] = sixthArgument(149279407 ^ 149276179, 0x2708a62feec028cdL ^ 0x7c3cbd5a9e5fd575L ^ key);
      launchArgs[-375461542 ^ -375461540] = seventhArgument(525826897 ^ 525822290, 0x78fd9869fad250f1L ^ 0x5abb16aed620abf5L ^ key);
      launchArgs[1299036395 ^ 1299036396] = eighthArgument(-1492066423 ^ -1492082884, 0x8a186cf4881a77b8L ^ 0x97f5fa553272de08L ^ key);
      launchArgs[154875932 ^ 154875924] = ninthArgument(-1982978378 ^ -1982959404, 0x3306b2c26cd4c1a0L ^ 0x2d8f6caf62efec2L ^ key);
      launchArgs[-343544267 ^ -343544260] = tenthArgument(187416813 ^ 187405574, 0x84fdaf2065f869cL ^ 0x560d810d5ad3ba76L ^ key);
      // The built arguments come first and the caller's arguments follow, so caller values are
      // appended after the fixed ones.
      Main.main((String[]) concat(launchArgs, args));
      // The tag was read before concat ran, so a tag set inside concat does not affect the check
      // below.
      String saved = current;

      try {
         if (saved == null) {
            return;
         }
         // Runs only after Main.main returns, and only when the tag was non-null at entry.
         Guard.update(new String[-93339020 ^ -93339019]);
      } catch (GuardException exception) {
         // passThrough returns the same exception, so the GuardException propagates unchanged.
         throw passThrough(exception);
      }

      if (opaqueFlag) {
         throw null;
      }
   }

   public static final String getTag() {
      return tag;
   }

   public static final void setTag(String value) {
      Start.tag = value;
   }

   /**
    * Lazily finds the static Start method with the resolver signature (the shape bootstrapConstant
    * has) and stores it in cell 0; later calls reuse the cached handle or rethrow the cached
    * failure.
    */
   private static MethodHandle resolverHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            // Reflective lookup failures are converted by failure into a LinkageError and stored,
            // so every caller sees the same error.
            linked = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(Start.class, "", resolverType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(0, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }

      // get throws the stored LinkageError when linking failed, instead of returning null.
      return (MethodHandle) linked.get();
   }

   /**
    * Lookup, call site, name and collected arguments, returning Object; this matches
    * bootstrapConstant's parameters.
    */
   private static MethodType resolverType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Links its own call site in cell 1 through the bootstrap handle on first use, then calls the
    * site's current target with id and keySeed; the first call decodes the string, and later calls
    * return the constant the site was rebound to.
    */
   private static String firstArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            // site checks that the bootstrap returned a CallSite whose target type equals
            // stringSiteType, or it throws.
            linked = BootstrapLinker.keep(1, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, which is why the call-site
         // type and the casts must match stringSiteType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         // Rethrows any Throwable, checked or not, without wrapping it.
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Caches, in cell 2, the static Start method with the (Lookup, String, MethodType) to CallSite
    * shape that bootstrapInvokeDynamic has; every argument method shares it.
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(Start.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Every argument call site has this type, and bootstrapConstant drops exactly these two
    * parameters when it rebinds.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as firstArgument with cell 3; each argument method owns a distinct cell, so no
    * two share a call site or cached string.
    */
   private static String secondArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String thirdArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String fifthArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String sixthArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String seventhArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String eighthArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String ninthArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String tenthArgument(int id, long keySeed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   // Resolves the string once, then rebinds the call site to return it as a constant.
   private static Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // arguments holds the id and keySeed that the collector gathered from the first call, boxed
      // as Integer and Long.
      String value = decode(((Integer) arguments[-2125364960 ^ -2125364960]).intValue(),
            ((Long) arguments[155030424 ^ 155030425]).longValue());
      // After this rebind the site ignores its int and long inputs and always returns value, so
      // decode runs only on the first call through each site.
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[-1451708805 ^ -1451708807];
      dropped[898932262 ^ 898932262] = Integer.TYPE;
      dropped[-32169215 ^ -32169216] = Long.TYPE;
      site.setTarget(MethodHandles.dropArguments(handle, 241981738 ^ 241981738, dropped));
      return value;
   }

   // Decrypts the string at the slot derived from id and keySeed, caching the result.
   private static String decode(int id, long keySeed) {
      try {
         // The slot comes from id XORed with the low bits of keySeed and a constant, so the same
         // id with a different key selects a different slot.
         int index = id ^ (int) (keySeed & (0x268e2aa644a55a36L ^ 0x268e2aa644a525c9L)) ^ (1913975078 ^ 1913951428);
         if (decryptedStrings[index] == null) {
            Object[] cache;
            cached: {
               try {
                  // Each thread looks up its own cipher set by id; a thread without one builds and
                  // stores it before decrypting.
                  Long threadId = Thread.currentThread().getId();
                  cache = (Object[]) Start.cipherCache.get(threadId);
                  if (cache != null) {
                     break cached;
                  }
                  // Slot 0 holds the Cipher, slot 1 the SecretKeyFactory and slot 2 the IV; the
                  // later casts rely on this order.
                  cache = new Object[-461207988 ^ -461207985];
                  cache[94213665 ^ 94213665] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cache[-1326361702 ^ -1326361701] = SecretKeyFactory.getInstance("DES");
                  cache[549280711 ^ 549280709] = new IvParameterSpec(new byte[53708324 ^ 53708332]);
                  Start.cipherCache.put(threadId, cache);
               } catch (Exception exception) {
                  throw new RuntimeException("Start", exception);
               }
               if (opaqueFlag) {
                  throw null;
               }
            }

            // The key bytes are keySeed's eight bytes from most significant down; for example,
            // keySeed 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[-315236668 ^ -315236660];
            keyBytes[-747299482 ^ -747299482] = (byte) (int) (keySeed >>> (1116728861 ^ 1116728869));
            int keyIndex = -1677121124 ^ -1677121123;
            while (keyIndex < (1245659058 ^ 1245659066)) {
               // Shifting left by 8 times keyIndex and then right by 56 isolates the byte at that
               // position.
               keyBytes[keyIndex] = (byte) (int) (keySeed << keyIndex * (-384351744 ^ -384351736)
                     >>> (-963272493 ^ -963272469));
               keyIndex++;
               if (opaqueFlag) {
                  throw null;
               }
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cache[457484720 ^ 457484721]).generateSecret(spec);
            ((Cipher) cache[228133895 ^ 228133895]).init(-767497169 ^ -767497171, secretKey,
                  (IvParameterSpec) cache[-1235679825 ^ -1235679827]);
            // ISO-8859-1 maps each char to one byte, so the stored ciphertext string turns back
            // into its original bytes.
            byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
            decryptedStrings[index] = bytesToString(((Cipher) cache[-247442676 ^ -247442676]).doFinal(encrypted));
         }

         return decryptedStrings[index];
      } catch (Throwable thrown) {
         // Any failure, including bad padding or a missing algorithm, is rethrown unchecked via
         // sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Creates a mutable site whose target feeds the lookup, the site and the name, plus the call's
    * own arguments collected into an Object[], into the resolver handle; the resolver can then
    * replace the target.
    */
   private static CallSite bootstrapInvokeDynamic(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs the call's trailing arguments (int and long here) into one Object[]
         // to fit the resolver's last parameter.
         MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[-1590770468 ^ -1590770465];
         leading[-813354378 ^ -813354378] = lookup;
         leading[179529534 ^ 179529535] = site;
         leading[-1940279744 ^ -1940279742] = name;
         // Inserting the three leading values leaves only the collected arguments, and
         // explicitCastArguments converts the Object result to the site's declared return type.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               -1290416607 ^ -1290416607, leading), type));
      } catch (Exception exception) {
         // Wraps lookup failures with the name and type so a failed link can be traced to its
         // site.
         throw new RuntimeException("Start" + " : " + name + " : " + type.toString(), exception);
      }

      if (opaqueFlag) {
         throw null;
      }
      return site;
   }

   // Decodes modified UTF-8 style bytes into a string.
   private static String bytesToString(byte[] bytes) {
      // Reads one, two or three bytes per char in the style of modified UTF-8; out counts written
      // chars, so the result may be shorter than the byte array.
      int out = 1187995072 ^ 1187995072;
      int length;
      char[] chars = new char[length = bytes.length];
      int position = -1224407044 ^ -1224407044;

      while (position < length) {
         int value;
         // Lead bytes below the first threshold are single-byte chars and are copied as they are.
         if ((value = (-1232482602 ^ -1232482775) & bytes[position]) < (-1798954492 ^ -1798954300)) {
            chars[out++] = (char) value;
            if (opaqueFlag) {
               throw null;
            }
         } else if (value < (-804158894 ^ -804158798)) {
            // Two-byte form: the lead byte's low bits become the high part and the next byte's low
            // six bits are ORed in.
            char high = (char) ((char) (value & (211337130 ^ 211337141)) << (-2127989788 ^ -2127989790));
            position++;
            char combined = (char) (high | (char) (bytes[position] & (-475254353 ^ -475254384)));
            chars[out++] = combined;
            if (opaqueFlag) {
               throw null;
            }
         } else if (position < length - (560386346 ^ 560386344)) {
            char high = (char) ((char) (value & (489640042 ^ 489640037)) << (-162471196 ^ -162471192));
            position++;
            char middle = (char) (high | (char) (bytes[position] & (-1177121308 ^ -1177121317))
                  << (-2163585 ^ -2163591));
            position++;
            char combined = (char) (middle | (char) (bytes[position] & (-478463837 ^ -478463844)));
            chars[out++] = combined;
         }
         position++;
         if (opaqueFlag) {
            throw null;
         }
      }

      // Only the first out chars are used, because multibyte sequences leave the array partly
      // empty.
      return new String(chars, -1804976196 ^ -1804976196, out);
   }

   /**
    * Returns a new array holding first's elements followed by second's; neither input is changed.
    */
   public static final Object[] concat(Object[] first, Object[] second) {
      long key = seed ^ (0x939e6d323a8b14c7L ^ 0x939e2ce470a075aaL);
      Object[] joined = Arrays.copyOf(first, first.length + second.length);
      String current = getTag();
      System.arraycopy(second, -1731312812 ^ -1731312812, joined, first.length, second.length);
      String saved = current;

      try {
         // When FlowState has a current value, the joined array is returned and the tag is left as
         // it was.
         if (FlowState.current() != null) {
            return joined;
         }

         // Otherwise the tag is set to a non-null value before returning.
         setTag("");
      } catch (GuardException exception) {
         throw passThrough(exception);
      }

      if (opaqueFlag) {
         throw null;
      }
      return joined;
   }

   /**
    * Erasure turns the cast into a no-op, so a checked Throwable escapes without being declared;
    * the declared return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static GuardException passThrough(GuardException exception) {
      return exception;
   }

   static {
      // Builds a DES decrypt cipher from seed, then walks length-prefixed chunks of a packed
      // string, decrypting each into strings, and finally publishes encryptedStrings and allocates
      // decryptedStrings.
      try {
         long keySeed = seed ^ (0xf44b07a30a18f78cL ^ 0xf44b68adad8a3117L);
         setTag(null);
         Cipher instance;
         // instance and cipher name the same Cipher; the loop below decrypts through instance.
         Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -564671054 ^ -564671056;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[-241944697 ^ -241944689];
         // Same key derivation as in decode, taking keySeed's bytes from the most significant
         // down.
         keyBytes[-2119469306 ^ -2119469306] = (byte) (int) (keySeed >>> (-1185682541 ^ -1185682517));
         int keyIndex = -136782524 ^ -136782523;
         while (keyIndex < (789836589 ^ 789836581)) {
            keyBytes[keyIndex] = (byte) (int) (keySeed << keyIndex * (-1742578512 ^ -1742578504)
                  >>> (538918247 ^ 538918239));
            keyIndex++;
            if (opaqueFlag) {
               throw null;
            }
         }
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[1845549076 ^ 1845549084]));
         String[] strings = new String[220601601 ^ 220601608];
         int count = -245270781 ^ -245270781;
         String packed = "";
         int total = ""
               .length();
         int chunkLength = -1092172054 ^ -1092172038;
         int offset = -1954395486 ^ 1954395485;
         // Each pass reads the chunk at offset and decrypts it; the char just after a chunk gives
         // the next chunk's length, and when offset passes the total the current packed source is
         // finished.
         outer: while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int branch = -1469279230 ^ 1469279229;
            if (opaqueFlag) {
               throw null;
            }
            do {
               // intern makes equal decoded chunks share one String instance.
               String value = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (branch) {
                  case 0:
                     strings[count++] = value;
                     // Case 0 continues inside the do-loop, reading the next chunk of the current
                     // source until it runs out.
                     if ((offset += chunkLength) < total) {
                        chunkLength = packed.charAt(offset);
                        if (opaqueFlag) {
                           throw null;
                        }
                        break;
                     }
                     // Publishing happens only at the end of the case 0 source, after all chunks
                     // are stored.
                     encryptedStrings = strings;
                     decryptedStrings = new String[-1795014090 ^ -1795014081];
                     if (opaqueFlag) {
                        throw null;
                     }
                     break outer;
                  default:
                     // The default case handles the first source; when it runs out, it switches to
                     // the second source and sets branch to 0 below.
                     strings[count++] = value;
                     if ((offset += chunkLength) < total) {
                        chunkLength = packed.charAt(offset);
                        if (opaqueFlag) {
                           throw null;
                        }
                        continue outer;
                     }
                     // Resets packed, total, chunk length and offset so the next read starts at
                     // the beginning of the second source.
                     packed = "";
                     total = ""
                           .length();
                     chunkLength = -993113018 ^ -993112994;
                     offset = -1365639522 ^ 1365639521;
                     break;
               }
               offset++;
               chunk = packed.substring(offset, offset + chunkLength);
               branch = 1654327452 ^ 1654327452;
            } while (!opaqueFlag);
            throw null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Caches each bootstrap result or linkage failure in a fixed cell.
   private static final class BootstrapLinker {
      /**
       * Eleven cells, one per cached handle or call site; indexes 0 to 10 are fixed by the calling
       * methods.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first stored entry, so racing threads all read back the same
       * linker, even if they built different ones.
       */
      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A failed link rethrows the same error on every access instead of retrying.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Expects arguments in the order lookup, name, type; the target type must equal
       * arguments[2], otherwise a WrongMethodTypeException is wrapped in BootstrapMethodError.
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
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap taking at least two parameters with Lookup first, invokes it, and
       * converts the result to the class given as arguments[2].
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
       * A cause that is already a LinkageError is returned directly; otherwise, for example,
       * NoSuchMethodException becomes NoSuchMethodError with the same message.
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

         // The cause is the original exception, or its cause when it has one.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow trick as sneakyThrow, used by the argument methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
