/*
 * Builds a menu view that lists one ResourcePackEntry for each scoreboard team of the current
 * world; the list is filled once, in the constructor. The class is both the view, through getItems
 * and getPrompt, and an item of a parent menu: render draws a 16 by 16 cell of the spectator
 * panel, and enter sets this view as the navigator's layer. Its prompt and label strings are
 * stored encrypted. The static initializer DES-decrypts a table of chunks into encodedStrings, and
 * decryptString DES-decrypts one entry again on first request and caches the result by index.
 * Callers reach decryptString through method-handle call sites kept in CallSiteCell slots, and
 * linkString rebinds a site to a constant so that later calls return the cached text directly.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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
import client.GameClient;
import client.GuiElement;
import client.SpectatorOverlay;
import common.FlowException;
import game.PlainTextComponent;
import game.Team;
import game.TextComponent;

public final class ResourcePackList implements MenuView, MenuObject {
   public static transient boolean tamperFlag;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so that each
    * thread initialises its own Cipher object.
    */
   private static transient Map threadCiphers;
   /**
    * Has one slot per entry of encodedStrings; a slot stays null until that string is first
    * decrypted.
    */
   private static transient String[] decryptedCache;
   private transient List entries;
   /**
    * Holds the static initializer's output; each entry is still ciphertext, and its ISO-8859-1
    * bytes feed decryptString.
    */
   private static transient String[] encodedStrings;
   /**
    * The static initializer derives its DES key from this value, and the instance methods derive
    * their seeds from it.
    */
   private static transient long cipherKey = Bootstrap2.combine(0xc34f8cf556abea3eL ^ 0x7a4a6417165ac2a6L, 0xbb5ed8823afd5cb0L ^ 0x8ae84fb9fd82f368L, MethodHandles.lookup().lookupClass()).update(0xad1d6db36444cb68L ^ 0xad1d7cbd97bb4fe7L);

   // Decrypts the class's string table once when the class is loaded.
   static {
      try {
         threadCiphers = new HashMap<>((int)((long)698671993 ^ 698671988));
         long key = cipherKey ^ (0x4c9c4ccc62db58dbL ^ 0x4c9c58b6ea0a8d4eL);
         // DES in CBC mode with PKCS5 padding; the same algorithm is set up per thread in
         // decryptString.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long)-716808797 ^ -716808799);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long)-1158548150 ^ -1158548158)];
         keyBytes[(int)((long)1576805157 ^ 1576805157)] = (byte)((int)(key >>> (int)((long)1085538756 ^ 1085538812)));
         int keyIndex = (int)((long)1351724835 ^ 1351724834);

         while(keyIndex < (int)((long)428229601 ^ 428229609)) {
            // Each remaining key byte is one byte of the 64-bit key, picked by shifting it left by
            // a multiple of keyIndex and then unsigned right.
            keyBytes[keyIndex] = (byte)((int)(key << keyIndex * (int)((long)-442772540 ^ -442772532) >>> (int)((long)-993304128 ^ -993304072)));
            keyIndex++;
            if(tamperFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)2073929348 ^ 2073929356)]));
         String[] strings = new String[(int)((long)1370738538 ^ 1370738536)];
         int count = (int)((long)392531559 ^ 392531559);
         String data = "";
         int length = "".length();
         int chunkLength = (int)((long)1048387766 ^ 1048387742);
         int offset = (int)((long)-1328488378 ^ 1328488377);

         // Each pass decrypts one chunk of chunkLength characters. The character just after a
         // chunk gives the next chunk's length, which is why offset is incremented at the top of
         // the loop.
         while(true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int spare = (int)((long)445474024 ^ -445474025);
            if(tamperFlag) {
               throw null;
            }

            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the ciphertext
            // survives being stored as a String.
            String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if(tamperFlag) {
               throw null;
            }

            strings[count++] = decoded;
            if((offset += chunkLength) >= length) {
               break;
            }

            chunkLength = data.charAt(offset);
            if(tamperFlag) {
               throw null;
            }
         }

         encodedStrings = strings;
         decryptedCache = new String[(int)((long)-2142548022 ^ -2142548024)];
         if(tamperFlag) {
            throw null;
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable, checked or not; during class initialization,
         // exceptions surface wrapped in ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }


   public ResourcePackList() {
      long key = cipherKey ^ (0xb6e4ea6f18e55fc0L ^ 0xb6e4fec658bf9ca6L);
      String[] names = FlowState.current();
      this.entries = Lists.newArrayList();
      GameClient client = GameClient.getInstance();
      // Requires client.world to be non-null when the view is built; teams added later are not
      // picked up.
      Iterator iterator = client.world.getScoreboard().getTeams().iterator();
      // checkNext alternates between testing hasNext and taking the next team.
      boolean checkNext = names == null;

      while(true) {
         if(checkNext) {
            if(!iterator.hasNext()) {
               return;
            }

            checkNext = false;
            continue;
         }

         Team pack = (Team)iterator.next();
         // Each entry resolves its members and chooses its skin right away, in its own
         // constructor.
         this.entries.add(new ResourcePackEntry(pack));
         checkNext = true;
      }
   }

   @Override
   public TextComponent getPrompt() {
      long key = cipherKey ^ (0x6dab7ef08dd1a6dcL ^ 0x6dab6616f16bdb7aL);
      // The seed mixes in a key derived from cipherKey, so the decrypted text depends on the value
      // computed when the class loads. This call uses call-site slot 3.
      return new PlainTextComponent(decryptStringSiteCopy((int)((long)474446481 ^ 474447599), 0x9ec5cbbd4366b4e4L ^ 0xf9a1325a2eacf1ebL ^ key));
   }

   @Override
   public TextComponent getDrawable() {
      long key = cipherKey ^ (0xdc6d249470f837c3L ^ 0xdc6d31d596cf562eL);
      // Uses call-site slot 0, so the label and the prompt are linked and cached independently.
      return new PlainTextComponent(decryptStringSite((int)((long)-654275004 ^ -654277812), 0x82db1936956c2686L ^ 0x9e4873d4f3c8f6b5L ^ key));
   }

   @Override
   public List getItems() {
      // Returns the live list rather than a copy.
      return this.entries;
   }

   // True as soon as any entry has content.
   @Override
   public boolean hasChildren() {
      // Iterates the entries in order; for example, with [A with no players, B with two], A
      // answers false and the loop continues, then B answers true and the method returns true. An
      // empty list gives false.
      long key = cipherKey ^ (0xab76c54fd8d110d1L ^ 0xab76fd12c9fb42b5L);
      String[] names = FlowState.current();
      Iterator iterator = this.entries.iterator();
      boolean checkNext = names == null;

      while(true) {
         int result;
         if(checkNext) {
            if(iterator.hasNext()) {
               checkNext = false;
               continue;
            }

            result = (int)((long)417138619 ^ 417138619);
         } else {
            if(!((MenuObject)iterator.next()).hasChildren()) {
               checkNext = true;
               continue;
            }

            try {
               result = (int)((long)-639529676 ^ -639529675);
               if(names == null) {
                  return result != 0;
               }
            } catch (FlowException e) {
               throw entryPoint(e);
            }
         }

         return result != 0;
      }
   }

   @Override
   public void enter(Navigator visitor) {
      visitor.setLayer(this);
   }

   @Override
   public void render(float brightness, int alpha) {
      GameClient.getInstance().getTextureManager().bind(SpectatorOverlay.panel);
      // Draws a 16 by 16 region from the 256 by 256 panel texture bound just above.
      GuiElement.draw(0.0F, 0.0F, 16.0F, 0.0F, 16.0F, 16.0F, 256.0F, 256.0F);
   }

   // Links a string call site to a constant holding the decrypted value.
   private static Object linkString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      // The call's id and seed arrive packed in args, in that order, and decryptString turns them
      // into the plain string.
      String value = decryptString(((Integer)args[(int)((long)-947555479 ^ -947555479)]).intValue(), ((Long)args[(int)((long)402261893 ^ 402261892)]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[(int)((long)-1323502189 ^ -1323502191)];
      types[(int)((long)-2106359246 ^ -2106359246)] = int.class;
      types[(int)((long)-2058448603 ^ -2058448604)] = long.class;
      // dropArguments makes the constant accept and ignore the int and long arguments, so the site
      // keeps its (int, long)String type while every later call returns value without decrypting.
      site.setTarget(MethodHandles.dropArguments(handle, (int)((long)-950415823 ^ -950415823), types));
      return value;
   }

   /**
    * The site's first target collects the call's own arguments into an Object[] and prepends
    * lookup, site and name, so the first invocation runs the linking method with all of them.
    * explicitCastArguments adapts that method's Object result to the site's type.
    */
   private static CallSite bootstrapString(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle$1().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[(int)((long)-1432291817 ^ -1432291820)];
         args[(int)((long)960137504 ^ 960137504)] = lookup;
         args[(int)((long)-360503663 ^ -360503664)] = site;
         args[(int)((long)795748265 ^ 795748267)] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int)((long)-1346106811 ^ -1346106811), args), type));
      } catch (Exception e) {
         // Any failure while building the first target is rethrown with the call's name and type
         // in the message.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment6630").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
      }

      if(tamperFlag) {
         throw null;
      }

      return site;
   }

   private static FlowException entryPoint(FlowException e) {
      return e;
   }

   // Decodes modified UTF-8 bytes into a string.
   private static String bytesToString(byte[] bytes) {
      int count = (int)((long)-943243725 ^ -943243725);
      int length;
      // Each char takes at least one byte, so the byte count is an upper bound on the number of
      // chars; count tracks how many were written.
      char[] chars = new char[length = bytes.length];
      int index = (int)((long)1047685989 ^ 1047685989);

      while(index < length) {
         int value;
         // The masked lead byte picks the form: below the first threshold it is a single char;
         // below the second it starts a two-byte form; otherwise it starts a three-byte form,
         // which is decoded only while enough bytes remain.
         if((value = (int)((long)1412448266 ^ 1412448501) & bytes[index]) < (int)((long)59080487 ^ 59080679)) {
            chars[count++] = (char)value;
            if(tamperFlag) {
               throw null;
            }
         } else if(value < (int)((long)1763389407 ^ 1763389247)) {
            char high = (char)((char)(value & (int)((long)532791367 ^ 532791384)) << (int)((long)2045623773 ^ 2045623771));
            index++;
            char combined = (char)(high | (char)(bytes[index] & (int)((long)1094611861 ^ 1094611882)));
            chars[count++] = combined;
            if(tamperFlag) {
               throw null;
            }
         } else if(index < length - (int)((long)-1906013335 ^ -1906013333)) {
            char high = (char)((char)(value & (int)((long)-475549823 ^ -475549810)) << (int)((long)180475991 ^ 180475995));
            index++;
            char middle = (char)(high | (char)(bytes[index] & (int)((long)-2136252031 ^ -2136251970)) << (int)((long)-2093132395 ^ -2093132397));
            index++;
            char combined = (char)(middle | (char)(bytes[index] & (int)((long)97905031 ^ 97905080)));
            chars[count++] = combined;
         }

         index++;
         if(tamperFlag) {
            throw null;
         }
      }

      // Only the first count chars are used, so any unused room at the end of the array is
      // dropped.
      return new String(chars, (int)((long)-919822666 ^ -919822666), count);
   }

   // Returns the string for the given id, decrypting it on first use.
   private static String decryptString(int id, long seed) {
      try {
         // The slot index comes from id, some masked bits of seed and a constant, so a given id
         // and seed pair always reaches the same slot.
         int index = id ^ (int)(seed & (0x8419920d0c31c7cL ^ 0x8419920d0c36383L)) ^ (int)((long)-1968180092 ^ -1968178222);
         if(decryptedCache[index] == null) {
            Object[] ciphers;
            cached: {
               try {
                  // Per-thread cipher objects are created lazily, the first time each thread
                  // misses the cache.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[])threadCiphers.get(threadId);
                  if(ciphers != null) {
                     break cached;
                  }

                  ciphers = new Object[(int)((long)-229920798 ^ -229920799)];
                  ciphers[(int)((long)1543043725 ^ 1543043725)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[(int)((long)-812950986 ^ -812950985)] = SecretKeyFactory.getInstance("DES");
                  ciphers[(int)((long)1221325986 ^ 1221325984)] = new IvParameterSpec(new byte[(int)((long)1759786276 ^ 1759786284)]);
                  threadCiphers.put(threadId, ciphers);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment6630", e);
               }

               if(tamperFlag) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[(int)((long)-621738438 ^ -621738446)];
            keyBytes[(int)((long)795668289 ^ 795668289)] = (byte)((int)(seed >>> (int)((long)1977194975 ^ 1977194983)));
            int keyIndex = (int)((long)1516669711 ^ 1516669710);

            while(keyIndex < (int)((long)1191733418 ^ 1191733410)) {
               // Builds the DES key from seed in the same way the static initializer builds its
               // key from cipherKey.
               keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * (int)((long)310370497 ^ 310370505) >>> (int)((long)73550913 ^ 73550969)));
               keyIndex++;
               if(tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[(int)((long)-1068824849 ^ -1068824850)]).generateSecret(spec);
            ((Cipher)ciphers[(int)((long)-722745187 ^ -722745187)]).init((int)((long)1752923468 ^ 1752923470), secretKey, (IvParameterSpec)ciphers[(int)((long)-2128337289 ^ -2128337291)]);
            byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
            // Stores the plain text, so later requests for this index skip the cipher work.
            decryptedCache[index] = bytesToString(((Cipher)ciphers[(int)((long)752908958 ^ 752908958)]).doFinal(encoded));
         }

         return decryptedCache[index];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of erasure the cast is unchecked, so the original throwable propagates unchanged
      // while the compiler sees a method that returns normally.
      throw (T)thrown;
   }

   private static String decryptStringSite(int id, long seed) {
      // Slot 0 holds this site once it is linked. A LinkageError raised while linking is stored
      // too, so every later call rethrows the same error.
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.createCallSite(bootstrapHandle$0(), MethodHandles.lookup(), "", decryptType$0()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long)String, which createCallSite
         // checks before the site is stored.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCell.passThrowable(thrown);
      }
   }

   private static MethodHandle bootstrapHandle$0() {
      // Slot 1 caches the handle of a static method of this class whose type is bootstrapType$0;
      // reflective failures are stored as LinkageErrors.
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ResourcePackList.class, "", bootstrapType$0()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType$0() {
      // This matches the parameter list and return type of bootstrapString.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType$0() {
      // The type of every string call site; createCallSite also compares the linked target against
      // it.
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle bootstrapHandle$1() {
      // Slot 2 caches a handle of type constantType$2, which matches linkString's signature;
      // bootstrapString installs this handle as the first target of each site.
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ResourcePackList.class, "", constantType$2()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(2, null, CallSiteCell.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType constantType$2() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String decryptStringSiteCopy(int id, long seed) {
      // This repeats decryptStringSite but uses slot 3, so it links a separate site that gets its
      // own constant.
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.createCallSite(bootstrapHandle$0(), MethodHandles.lookup(), "", decryptType$0()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCell.passThrowable(thrown);
      }
   }

   // Caches a linked value or the error raised while linking it.
   private static final class CallSiteCell {
      /**
       * Four slots: 0 and 3 hold the string call sites, and 1 and 2 hold the handles used to link
       * them.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs a cell only into an empty slot; a thread that loses the race
         // gets the winner's cell back, so all callers share one result.
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            // A stored error is thrown again on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object createCallSite(MethodHandle bootstrap, Object ... arguments) {
         try {
            // Only a CallSite whose target type equals the requested MethodType in arguments[2] is
            // accepted. Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object createConstant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned directly. Otherwise each reflective exception becomes
         // the matching error, with IncompatibleClassChangeError as the default, and keeps its
         // cause, or the exception itself when there is none.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException passThrowable(Throwable thrown) throws T {
         // Works like sneakyThrow: the original throwable propagates unchanged.
         throw (T)thrown;
      }
   }
}
