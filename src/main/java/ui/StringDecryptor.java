/*
 * Builds a single-row container screen whose background texture name and two foreground strings
 * are stored encrypted and recovered at run time. At class load the static block derives a DES key
 * from key, decrypts a packed table into stringTable, and allocates decodedCache. Lookups go
 * through the decryptSite helpers, which link a MutableCallSite once through LinkageCell and
 * bootstrapCallSite. The first call on a site runs bootstrapString, which calls decryptString and
 * then swaps in a constant handle. decryptString decrypts one table entry with per-thread cipher
 * objects and caches the result by slot.
 */
package ui;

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
import render.GlState;
import client.TextureLocation;
import client.Translator;
import client.Fonts;
import client.ContainerScreen;
import game.SingleRowContainer;
import game.PlayerInventory;
import game.Inventory;
import game.Player;
import client.GameClient;

public final class StringDecryptor extends ContainerScreen {

   /**
    * Strings unpacked by the static block, still encrypted a second time; decryptString reads one
    * by slot.
    */
   private static transient String[] stringTable;
   private static transient TextureLocation stringInstance;
   /**
    * Parallel to stringTable by slot; an entry stays null until decryptString has decrypted it.
    */
   private static transient String[] decodedCache;
   /**
    * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
    * IvParameterSpec.
    */
   private static transient Map threadCache;
   /**
    * Computed once at class load from Bootstrap2 with this class; static initializers run in
    * textual order, so it is set before the static block uses it, and every seed below is key
    * XORed with a constant.
    */
   private static transient long key = Bootstrap2.combine(0x1a6fd40889773df5L ^ 0xcc9363c24bbfc9e0L, 0xdf881820fecea417L ^ 0x1f0edaf0212df00dL, MethodHandles.lookup().lookupClass()).update(0x867b2b78a50604ceL ^ 0x867b3b9549d1db68L);
   /**
    * When true, each check of this flag throws NullPointerException through throw null.
    */
   public static transient boolean disabled;


   /**
    * Runs on the first call through a site built by bootstrapCallSite; later calls hit the
    * constant target installed here and never decrypt again.
    */
   private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // The Integer and Long are the index and seed the caller passed through decryptType's (int,
      // long) signature.
      String value = decryptString(((Integer)arguments[(int)((long)-4617271 ^ -4617271)]).intValue(), ((Long)arguments[(int)((long)962426606 ^ 962426607)]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, value);
      // A MutableCallSite only accepts a target of its own type, so the int and long parameters
      // must be dropped for the constant handle to fit (int, long) -> String.
      Class[] dropped = new Class[(int)((long)541736270 ^ 541736268)];
      dropped[(int)((long)1436847023 ^ 1436847023)] = Integer.TYPE;
      dropped[(int)((long)1766490084 ^ 1766490085)] = Long.TYPE;
      site.setTarget(MethodHandles.dropArguments(constant, (int)((long)1578411907 ^ 1578411907), dropped));
      // The value is also returned so this first call gets the string without invoking the new
      // target.
      return value;
   }

   @Override
   protected strictfp void drawForeground(int mouseX, int mouseY) {
      // Every seed handed to the decrypt helpers here is derived from the class key, so it changes
      // whenever key does.
      long seed = key ^ (0xaa55fa33964ce8c7L ^ 0xaa559c4f9b1adbb4L);
      // The decrypted text is a translation key; Translator.format resolves it with an empty
      // argument array before drawing at a fixed offset.
      Fonts.regular.drawString(Translator.format(decryptSiteOne((int)((long)-1815792458 ^ -1815780535), 0xfd6ced542812ebcfL ^ 0xcf55fb9def47e997L ^ seed), new Object[(int)((long)-365124355 ^ -365124355)]), 28.0D, 6.0F, (int)((long)1756983464 ^ 1761161448));
      // The y position is measured up from panelHeight, so this line follows the bottom of the
      // panel.
      Fonts.regular.drawString(Translator.format(decryptSiteTwo((int)((long)-1946812234 ^ -1946803839), 0x69b8241a1063207aL ^ 0x637b1a9b71ca54ebL ^ seed), new Object[(int)((long)-1935967040 ^ -1935967040)]), 8.0D, this.panelHeight - (int)((long)-1211576672 ^ -1211576640) + (int)((long)17128083 ^ 17128081), (int)((long)1877053298 ^ 1872875314));
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeBytes(byte[] bytes) {
      int count = (int)((long)-462030809 ^ -462030809);
      // Each char consumes at least one byte, so bytes.length is an upper bound and count tracks
      // the real length.
      char[] chars = new char[bytes.length];
      int index = (int)((long)-947444771 ^ -947444771);

      for(int length = bytes.length; index < length; ++index) {
         int value;
         // Masking turns the signed byte into an unsigned value before the threshold test picks a
         // one-, two- or three-byte form.
         if((value = (int)((long)-666913345 ^ -666913472) & bytes[index]) < (int)((long)-147762511 ^ -147762575)) {
            chars[count++] = (char)value;
            if(disabled) {
               throw null;
            }
         } else if(value < (int)((long)84909108 ^ 84909268)) {
            char high = (char)((char)(value & (int)((long)583297940 ^ 583297931)) << (int)((long)-863963863 ^ -863963857));
            ++index;
            char combined = (char)(high | (char)(bytes[index] & (int)((long)-643901990 ^ -643901979)));
            chars[count++] = combined;
            if(disabled) {
               throw null;
            }
         } else if(index < bytes.length - (int)((long)-533383481 ^ -533383483)) {
            char high;
            high = (char)((char)(value & (int)((long)1511163074 ^ 1511163085)) << (int)((long)-335773093 ^ -335773097));
            ++index;
            char combined;
            combined = (char)(high | (char)(bytes[index] & (int)((long)267489211 ^ 267489156)) << (int)((long)1472402986 ^ 1472402988));
            ++index;
            high = (char)(combined | (char)(bytes[index] & (int)((long)-1203125154 ^ -1203125151)));
            chars[count++] = high;
         }
         if(disabled) {
            throw null;
         }
      }

      // Only the filled prefix becomes the String, trimming the unused tail of chars.
      return new String(chars, (int)((long)-138571232 ^ -138571232), count);
   }

   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The site keeps the caller's type; its target is bootstrapString with lookup, site and name
      // pre-bound and the remaining arguments gathered into an Object[].
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandleOne().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[(int)((long)-1998410365 ^ -1998410368)];
         leading[(int)((long)604497168 ^ 604497168)] = lookup;
         leading[(int)((long)833844986 ^ 833844987)] = site;
         leading[(int)((long)-252205121 ^ -252205123)] = name;
         // explicitCastArguments adapts bootstrapString's Object result to the site's String
         // return type.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int)((long)786708770 ^ 786708770), leading), type));
      } catch (Exception e) {
         // Any failure building the handle is wrapped with the name and type, so the site is never
         // returned half-built.
         throw new RuntimeException(" /trolmoment399" + " : " + name + " : " + type.toString(), e);
      }

      if(disabled) {
         throw null;
      }
      return site;
   }

   private static final strictfp String decryptString(int index, long seed) {
      try {
         // The slot mixes index with the low bits of seed, so a call only lands on the intended
         // entry when index and seed match.
         int slot = index ^ (int)(seed & (0x3ef03e7166533837L ^ 0x3ef03e71665347c8L)) ^ (int)((long)-168117834 ^ -168120637);
         if(StringDecryptor.decodedCache[slot] == null) {
            Object[] cached;
            // Cipher, key factory and IV are kept per thread
            try {
               // Keying by thread id gives each thread its own Cipher, since one Cipher instance
               // cannot serve concurrent init and doFinal calls.
               Long threadId = Thread.currentThread().getId();
               cached = (Object[])threadCache.get(threadId);
               if(cached == null) {
                  cached = new Object[(int)((long)-719507051 ^ -719507050)];
                  cached[(int)((long)603122095 ^ 603122095)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[(int)((long)842419597 ^ 842419596)] = SecretKeyFactory.getInstance("DES");
                  cached[(int)((long)181083275 ^ 181083273)] = new IvParameterSpec(new byte[(int)((long)458463105 ^ 458463113)]);
                  threadCache.put(threadId, cached);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment399", e);
            }
            if(disabled) {
               throw null;
            }

            // DESKeySpec reads its key bytes from the start of this array.
            byte[] keyBytes = new byte[(int)((long)-143317574 ^ -143317582)];
            keyBytes[(int)((long)1371728340 ^ 1371728340)] = (byte)((int)(seed >>> (int)((long)-337240026 ^ -337240034)));
            int keyIndex = (int)((long)-637511536 ^ -637511535);

            for(int keyLength = (int)((long)1094532065 ^ 1094532073); keyIndex < keyLength; ++keyIndex) {
               // Each byte is cut from seed by a left shift that grows with keyIndex and then a
               // fixed right shift, so the key bytes come from different parts of seed.
               keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * (int)((long)1784514863 ^ 1784514855) >>> (int)((long)1857148038 ^ 1857148094)));
               if(disabled) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cached[(int)((long)-2112939315 ^ -2112939316)]).generateSecret(spec);
            ((Cipher)cached[(int)((long)-1828027268 ^ -1828027268)]).init((int)((long)-737923996 ^ -737923994), secretKey, (IvParameterSpec)cached[(int)((long)-1660996128 ^ -1660996126)]);
            // ISO-8859-1 maps each char to one byte of the same value, turning the stored string
            // back into ciphertext bytes.
            byte[] encrypted = stringTable[slot].getBytes("ISO-8859-1");
            StringDecryptor.decodedCache[slot] = decodeBytes(((Cipher)cached[(int)((long)365468373 ^ 365468373)]).doFinal(encrypted));
         }

         return StringDecryptor.decodedCache[slot];
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from the crypto calls leave this method unchanged.
         throw rethrow(thrown);
      }
   }

   public StringDecryptor(PlayerInventory inventory, Inventory target) {
      // Uses the client's current player as the third argument.
      this(inventory, target, GameClient.getInstance().player);
   }

   public StringDecryptor(PlayerInventory inventory, Inventory target, Player mode) {
      super(new SingleRowContainer(inventory, target, mode));
   }

   @Override
   protected strictfp void drawBackground(float partialTicks, int mouseX, int mouseY) {
      // Resets the GL color to opaque white so the texture draws with its own colors.
      GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
      this.client.textures().bind(stringInstance);
      // The panel's position is the leftover screen width and height around it divided by a
      // constant; the source rectangle starts at the texture origin.
      this.drawTexturedRect((this.width - this.panelWidth) / (int)((long)1576292744 ^ 1576292746), (this.height - this.panelHeight) / (int)((long)-821228389 ^ -821228391), (int)((long)1324908030 ^ 1324908030), (int)((long)-1381959015 ^ -1381959015), this.panelWidth, this.panelHeight);
   }

   // Decrypts the packed string table with a DES key derived from the class key
   static {
      try {
         // This seed gives the key used to unpack the table and the one passed to decryptSite for
         // the texture name.
         long seed = key ^ (0xff17488b1d87d76dL ^ 0xff173ecede3fde84L);
         // Created here, before any decryptString call, because decryptString reads and fills it.
         threadCache = new HashMap<Object, Object>((int)((long)1932524278 ^ 1932524283));
         Cipher cipher;
         cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode;
         mode = (int)((long)-77971835 ^ -77971833);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long)911783300 ^ 911783308)];
         keyBytes[(int)((long)-192915809 ^ -192915809)] = (byte)((int)(seed >>> (int)((long)-1185958944 ^ -1185958952)));
         int keyIndex = (int)((long)-713330382 ^ -713330381);

         for(int keyLength = (int)((long)1483806165 ^ 1483806173); keyIndex < keyLength; ++keyIndex) {
            keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * (int)((long)-1389968481 ^ -1389968489) >>> (int)((long)-1406356052 ^ -1406356076)));
            if(disabled) {
               throw null;
            }
         }

         // Unlike decryptString, this key and cipher are used only for unpacking the table.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)901090677 ^ 901090685)]));
         String[] table = new String[(int)((long)2081848300 ^ 2081848303)];
         int tableIndex = (int)((long)1744117791 ^ 1744117791);
         String packed = "";
         int packedLength = packed.length();
         // The length of the first chunk is a constant; each later chunk's length is read from the
         // char before it.
         int chunkLength = (int)((long)1036962112 ^ 1036962160);
         int offset = (int)((long)-1682176549 ^ 1682176548);

         while(true) {
            // The increment steps over the length char that precedes each chunk.
            ++offset;
            String chunk = packed.substring(offset, offset + chunkLength);
            if(disabled) {
               throw null;
            }
            // Each chunk is decrypted, decoded from modified UTF-8, and interned before being
            // stored in order.
            String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if(disabled) {
               throw null;
            }
            table[tableIndex++] = decoded;
            // The loop stops once offset reaches the end of packed; otherwise offset now points at
            // the next length char.
            if((offset += chunkLength) >= packedLength) {
               break;
            }
            chunkLength = packed.charAt(offset);
            if(disabled) {
               throw null;
            }
         }

         stringTable = table;
         // Allocated before the decryptSite call below, because that call reaches decryptString,
         // which reads decodedCache.
         StringDecryptor.decodedCache = new String[(int)((long)-1555392261 ^ -1555392264)];
         if(disabled) {
            throw null;
         }
         // The background texture name comes through the same call-site path as the foreground
         // strings.
         stringInstance = new TextureLocation(decryptSite((int)((long)1069902053 ^ 1069881889), 0xb54061e41146f011L ^ 0xba220855a07b6deaL ^ seed));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The generic cast is erased, so any Throwable, checked or not, propagates as is; the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
      throw (T) value;
   }

   private static String decryptSite(int index, long seed) {
      // Cell 0 holds this helper's linked CallSite or the LinkageError raised while linking it.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            // Links the way the JVM links an invokedynamic site: the bootstrap handle gets a
            // Lookup, a name and decryptType.
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) -> String type, which matches decryptType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all three decryptSite helpers.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            // The method found has bootstrapType's shape, the same as bootstrapCallSite.
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSiteOne(int index, long seed) {
      // Same as decryptSite but linked in its own cell, so each call site keeps a separate
      // constant after first use.
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String decryptSiteTwo(int index, long seed) {
      // Cell 3 gives this helper a call site of its own.
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandleOne() {
      // Cell 4 caches a handle of bootstrapStringType's shape, matching bootstrapString, which
      // bootstrapCallSite binds into each new site.
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapStringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(4, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapStringType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Lazily links call sites and method handles and keeps the first result or error
   private static final class LinkageCell {
      /**
       * One slot per linked item, matching the cell numbers used by the helpers above.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(5);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result when threads race, and the winner is
         // returned to every caller.
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every get, so a failed link fails the same way each time.
         if (error != null) throw error;
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) throw new ClassCastException();
            // The site's target must have exactly the MethodType passed as the third argument, or
            // linking fails.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged while every other throwable is wrapped, as the JVM
            // does for bootstrap methods.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is instead of being wrapped again.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         // These checks run in order after the default is set, so the most specific matching error
         // replaces it.
         if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
         if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
         if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
         // The cause is the underlying cause when present, otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Like rethrow, this throws the given throwable unchanged while callers write throw
       * pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
