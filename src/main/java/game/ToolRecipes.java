/*
 * Builds crafting recipes for tools and registers them with a RecipeRegistry. Each of five
 * materials is paired with four patterns, and one extra recipe makes shears. The constructor fills
 * the pattern rows and the material/output table, and link must run after it because it reads
 * both. Most pattern strings are not written in plain text. Each one is fetched through its own
 * lazily linked call site, which on first use DES-decrypts an entry of a static table (filled by
 * the static initializer) and then hands back the cached string on every later call.
 */
package game;

import common.Bootstrap2;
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

public final class ToolRecipes {
   // per-thread cipher state: { Cipher, SecretKeyFactory, IvParameterSpec }
   private static transient Map $cipherCache = new HashMap<>(-1425553539 ^ -1425553552);
   /**
    * Pattern rows used as the shape part of each recipe; strings[r] pairs with output row r + 1 of
    * linkTable.
    */
   private transient String[][] strings;
   /**
    * Row 0 lists materials, and rows 1 onward list the outputs, indexed by the same column as
    * their material.
    */
   private transient Object[][] linkTable;
   /**
    * Checked throughout; once set, every guarded step ends with a NullPointerException from throw
    * null instead of continuing.
    */
   public static transient boolean $aborted;
   /**
    * Computed once at class load; each method XORs it with its own constant to get a local seed,
    * which is mixed into the keys it passes to the string sites and the static key derivation.
    */
   private static transient long $seed = Bootstrap2.combine(
      0x9ea2033de730c0b8L ^ 0x31d24828b6d256b8L,
      0xf9decc06937b0e13L ^ 0xc4882f45cf1c538aL,
      MethodHandles.lookup().lookupClass()
   )
   .update(0xc6fa5d7cb721ee9fL ^ 0xc6fa5830b037999eL);
   /**
    * Parallel arrays indexed by slot: $encrypted holds the cipher text from the static
    * initializer, and $decrypted caches plain text filled on first request.
    */
   private static transient String[] $encrypted;
   private static transient String[] $decrypted;

   /**
    * Runs on the first call through a string site: it decrypts the collected index and key, then
    * retargets the site to a constant that ignores its int and long arguments, so later calls skip
    * decryption entirely.
    */
   private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decrypt(((Integer)arguments[1445681559 ^ 1445681559]).intValue(), ((Long)arguments[1758179552 ^ 1758179553]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[1580226213 ^ 1580226215];
      dropped[129028564 ^ 129028564] = int.class;
      dropped[694194045 ^ 694194044] = long.class;
      // The dropped types must match the site's (int, long) parameters, or setTarget would reject
      // a handle of a different type.
      site.setTarget(MethodHandles.dropArguments(constant, -1150512603 ^ -1150512603, dropped));
      return value;
   }

   /**
    * Returns the same exception unchanged, so the rethrow in link keeps the original type and
    * stack trace.
    */
   private static final strictfp FlowException asDecodeError(FlowException error) {
      return error;
   }

   /**
    * Decodes bytes in a modified UTF-8 style, choosing a one-, two- or three-byte sequence from
    * the masked lead byte and building each char from the payload bits of its bytes.
    */
   private static final strictfp String decodeModifiedUtf8(byte[] bytes) {
      int count = 1140297173 ^ 1140297173;
      int length;
      // Each char consumes at least one byte, so the byte count is an upper bound and count can
      // never overflow the array.
      char[] chars = new char[length = bytes.length];
      int index = 1280831923 ^ 1280831923;

      while (index < length) {
         int value;
         // Masking to the low eight bits turns a negative Java byte into its unsigned value before
         // the range checks.
         if ((value = (-237204639 ^ -237204578) & bytes[index]) < (1040626901 ^ 1040626709)) {
            chars[count++] = (char)value;
            if ($aborted) {
               throw null;
            }
         } else if (value < (1083702007 ^ 1083701783)) {
            char high = (char)((char)(value & (-507207986 ^ -507207983)) << (218895369 ^ 218895375));
            index++;
            chars[count++] = (char)(high | (char)(bytes[index] & (1761670764 ^ 1761670739)));
            if ($aborted) {
               throw null;
            }
         } else if (index < length - (-248067345 ^ -248067347)) {
            char high = (char)((char)(value & (491666440 ^ 491666439)) << (-914906333 ^ -914906321));
            index++;
            char middle = (char)(high | (char)(bytes[index] & (1822743592 ^ 1822743575)) << (1427928327 ^ 1427928321));
            index++;
            chars[count++] = (char)(middle | (char)(bytes[index] & (-764866304 ^ -764866241)));
         }

         // Moves past the last byte of the sequence just read, since the branches advance index
         // only over continuation bytes.
         index++;
         if ($aborted) {
            throw null;
         }
      }

      // Only the first count chars are used, so unused space left over from multi-byte sequences
      // is dropped.
      return new String(chars, 1867403241 ^ 1867403241, count);
   }

   /**
    * Bootstrap for the string sites: it builds a mutable site whose first target funnels the
    * call's own arguments into bootstrapString together with the lookup, the site itself and the
    * name.
    */
   private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs the call's parameters (index and key) into one Object[], matching
         // bootstrapString's last parameter.
         MethodHandle collector = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[-1088900776 ^ -1088900773];
         leading[-494386799 ^ -494386799] = lookup;
         leading[-74099135 ^ -74099136] = site;
         leading[-381941242 ^ -381941244] = name;
         // insertArguments binds the three leading values, and explicitCastArguments adapts the
         // Object return to the site's declared String type.
         site.setTarget(
            MethodHandles.explicitCastArguments(
               MethodHandles.insertArguments(collector, -998636543 ^ -998636543, leading),
               type
            )
         );
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment3663" + " : " + name + " : " + type.toString(), e);
      }

      if ($aborted) {
         throw null;
      } else {
         return site;
      }
   }

   /**
    * Registers one recipe per material and pattern, walking the table column by column, and
    * finishes with the shears recipe once every column is done.
    */
   public strictfp void link(RecipeRegistry registry) {
      // Local seed for this method; each site key below is a constant XORed with it, so the keys
      // only come out right with the seed computed at class load.
      long seed = $seed ^ (0x2db74e89391157e5L ^ 0x2db7773d181bd25eL);
      int column = 1103172367 ^ 1103172367;
      if ($aborted) {
         throw null;
      }

      while (true) {
         try {
            // The exit test sits at the top of the outer loop: when column passes the last
            // material, the shears recipe is added and the method returns.
            if (column >= this.linkTable[1921658736 ^ 1921658736].length) {
               ItemStack output = new ItemStack(Items.shears);
               Object[] recipe = new Object[-1489120839 ^ -1489120835];
               // Two of the shears pattern rows come from decrypted string sites; the character
               // that follows maps a pattern symbol to iron ingots.
               recipe[872386649 ^ 872386649] = stringSite0(141631484 ^ 141645151, 0x8c3141bf05a9b528L ^ 0xc7460c21fded64c3L ^ seed);
               recipe[1401020885 ^ 1401020884] = stringSite1(637976808 ^ 637983549, 0x88fce3a0cb90e012L ^ 0xaee9c56d93a7608aL ^ seed);
               recipe[-1928440745 ^ -1928440747] = (char)(-1000913955 ^ -1000913922);
               recipe[-76538184 ^ -76538181] = Items.ironIngot;
               // Recipe array order is pattern, then pairs of key character and ingredient, the
               // same layout as the tool recipes below.
               registry.addRecipe(output, recipe);
               return;
            }
         } catch (FlowException e) {
            throw asDecodeError(e);
         }

         // The material for this column is the same for all four tool recipes built in the inner
         // loop.
         Object material = this.linkTable[694149675 ^ 694149675][column];
         int row = -149942965 ^ -149942965;
         if ($aborted) {
            throw null;
         }

         // one recipe per pattern for the current material
         while (true) {
            try {
               // Stops at length - 1 because row indexes pattern rows, which are one fewer than
               // table rows since row 0 holds materials.
               if (row >= this.linkTable.length - (1934813396 ^ 1934813397)) {
                  break;
               }
            } catch (FlowException e) {
               throw asDecodeError(e);
            }

            // Example: column 2 (iron ingot) with row 0 gives linkTable[1][2], the iron pickaxe,
            // shaped by strings[0].
            Item item = (Item)this.linkTable[row + (57556614 ^ 57556615)][column];
            ItemStack output = new ItemStack(item);
            Object[] recipe = new Object[1603338506 ^ 1603338511];
            // The pattern row is passed as a String[], and one key character binds to sticks and
            // the other to the material.
            recipe[-1415140741 ^ -1415140741] = this.strings[row];
            recipe[1042590824 ^ 1042590825] = (char)(968228764 ^ 968228799);
            recipe[-1162511931 ^ -1162511929] = Items.stick;
            recipe[-1150598872 ^ -1150598869] = (char)(1664192581 ^ 1664192541);
            recipe[-803897663 ^ -803897659] = material;
            registry.addRecipe(output, recipe);
            row++;
         }

         // Next material; with five materials and four patterns the loop registers twenty tool
         // recipes before the shears.
         column++;
         if ($aborted) {
            throw null;
         }
      }
   }

   /**
    * Returns the plain text for an encrypted table entry, decrypting it with DES at most once per
    * slot and caching the result in $decrypted.
    */
   private static final strictfp String decrypt(int index, long key) {
      try {
         // The slot comes from the index mixed with low bits of the key, so a call site only
         // reaches its entry when both values match what the static table was built for.
         int slot = index ^ (int)(key & (0x27515c0b5d10e501L ^ 0x27515c0b5d109afeL)) ^ (-1974573515 ^ -1974597544);
         // Cache hit skips all cipher work; concurrent first calls may both decrypt, but they
         // compute the same string.
         if ($decrypted[slot] == null) {
            Object[] cipherState;
            cached: {
               try {
                  // Cipher objects hold state between init and doFinal, which is why each thread
                  // gets its own set instead of sharing one.
                  Long threadId = Thread.currentThread().getId();
                  cipherState = (Object[])$cipherCache.get(threadId);
                  if (cipherState != null) {
                     break cached;
                  }

                  cipherState = new Object[151532526 ^ 151532525];
                  cipherState[1917759114 ^ 1917759114] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[-255720310 ^ -255720309] = SecretKeyFactory.getInstance("DES");
                  cipherState[-1640948263 ^ -1640948261] = new IvParameterSpec(new byte[943581977 ^ 943581969]);
                  $cipherCache.put(threadId, cipherState);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment3663", e);
               }

               if ($aborted) {
                  throw null;
               }
            }

            // DES key bytes are taken from the call-site key
            byte[] keyBytes = new byte[-766149505 ^ -766149513];
            // An eight-byte DES key is cut out of the 64-bit key by shifting: the first byte from
            // the top bits, each later byte by shifting left in byte steps and then down.
            keyBytes[1061772336 ^ 1061772336] = (byte)((int)(key >>> (-1888796691 ^ -1888796715)));
            int keyIndex = 278814277 ^ 278814276;

            while (keyIndex < (1347310899 ^ 1347310907)) {
               keyBytes[keyIndex] = (byte)((int)(key << keyIndex * (-1004860731 ^ -1004860723) >>> (-946282962 ^ -946282986)));
               keyIndex++;
               if ($aborted) {
                  throw null;
               }
            }

            // The cached factory and IV are reused; only the key changes from call to call, so
            // init must run before every doFinal.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cipherState[-1396225450 ^ -1396225449]).generateSecret(spec);
            ((Cipher)cipherState[1173194133 ^ 1173194133]).init(-437394697 ^ -437394699, secretKey, (IvParameterSpec)cipherState[-1160445614 ^ -1160445616]);
            // ISO-8859-1 maps each char to one byte with the same value, restoring the raw cipher
            // bytes stored as a String.
            byte[] encrypted = $encrypted[slot].getBytes("ISO-8859-1");
            $decrypted[slot] = decodeModifiedUtf8(((Cipher)cipherState[-1983113417 ^ -1983113417]).doFinal(encrypted));
         }

         return $decrypted[slot];
      } catch (Throwable thrown) {
         // Any failure, checked ones included, propagates unchanged through rethrow instead of
         // being wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * Fills the pattern rows and the material/output table that link reads; nothing is registered
    * here.
    */
   public ToolRecipes() {
      // A different constant from link's gives this method its own local seed for the site keys.
      long seed = $seed ^ (0x7fff7b8a92b97e22L ^ 0x7fff2a1340f0b9eaL);
      String[][] patterns = new String[-1350052040 ^ -1350052036][];
      patterns[916737290 ^ 916737290] = new String[] {
         stringSite2(-2082431023 ^ -2082424846, 0xad8fef98e2214b45L ^ 0x84f5d0e2f5e33a5bL ^ seed),
         stringSite3(232902856 ^ 232909212, 0x55e1b28b6e004ef3L ^ 0x6573514d60baae9eL ^ seed),
         stringSite4(231468342 ^ 231465973, 0x4bf703c0d6ca4b27L ^ 0x544b4a9ea1339cd8L ^ seed)
      };
      // This pattern is written in plain text, so it needs no string site.
      patterns[-1069923677 ^ -1069923678] = new String[] {"", "#", "#"};
      patterns[-257621707 ^ -257621705] = new String[] {
         stringSite5(-688501617 ^ -688498746, 0x8a7b4786eb2914b8L ^ 0x92b8e2725dadd6c9L ^ seed),
         stringSite6(1555196721 ^ 1555185944, 0x9c072e0fc78d10a7L ^ 0xfd568cdff3b7e3bdL ^ seed),
         stringSite7(268178405 ^ 268191572, 0x2e081b3ac1ad0601L ^ 0x2a4d97ed4d408b8fL ^ seed)
      };
      patterns[-1191461859 ^ -1191461858] = new String[] {
         stringSite8(-1470223532 ^ -1470231379, 0xe2c05e69a1d62c1bL ^ 0x8cbcfcdce51552d8L ^ seed),
         stringSite9(-1161551050 ^ -1161533035, 0x6227b530b73dd750L ^ 0x29509083bc3a44c8L ^ seed),
         stringSite10(920134096 ^ 920152947, 0xfc70079f2416a725L ^ 0xb707222c2f1134bdL ^ seed)
      };
      // Four pattern rows, one per tool kind, in the same order as output rows 1 to 4 of the
      // table.
      this.strings = patterns;
      // row 0 holds the materials, each following row the outputs of one pattern
      Object[][] table = new Object[-93381744 ^ -93381739][];
      // Columns must line up across rows: entry c of each output row is the tool made from
      // material c.
      table[2076781925 ^ 2076781925] = new Object[] {Blocks.planks, Blocks.cobblestone, Items.ironIngot, Items.diamond, Items.goldIngot};
      table[-1195022674 ^ -1195022673] = new Object[] {Items.woodenPickaxe, Items.stonePickaxe, Items.ironPickaxe, Items.diamondPickaxe, Items.goldenPickaxe};
      table[-1870329548 ^ -1870329546] = new Object[] {Items.woodenShovel, Items.stoneShovel, Items.ironShovel, Items.diamondShovel, Items.goldenShovel};
      table[-714014889 ^ -714014892] = new Object[] {Items.woodenAxe, Items.stoneAxe, Items.ironAxe, Items.diamondAxe, Items.goldenAxe};
      table[-2020805129 ^ -2020805133] = new Object[] {Items.woodenHoe, Items.stoneHoe, Items.ironHoe, Items.diamondHoe, Items.goldenHoe};
      this.linkTable = table;
   }

   /**
    * Generic trick: the cast to T is unchecked at runtime, so checked throwables escape without
    * being declared; the return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Looks up the bootstrapString handle once and keeps it in cell 0; later calls reuse it, or
    * throw again the same LinkageError saved when the lookup failed.
    */
   private static MethodHandle bootstrapStringHandle() {
      CallSiteLink linked = CallSiteLink.cells.get(0);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ToolRecipes.class, "", bootstrapStringType());
            linked = CallSiteLink.keep(0, handle, null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures become the matching LinkageError before they are stored, so get
            // always throws an Error.
            linked = CallSiteLink.keep(0, null, CallSiteLink.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(0, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Must match bootstrapString's signature exactly, or findStatic fails.
    */
   private static MethodType bootstrapStringType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Links its own call site on first use (cell 1) through the bootstrapSite handle, then invokes
    * the site's current target with the index and key; the first invocation decrypts, later ones
    * return the constant.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            // The decryptType argument is the site type; CallSiteLink.site checks that the target
            // it gets back has exactly this type.
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(1, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(1, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the static types here (int, long) -> String to match the target's
         // type exactly, hence the cast on the result.
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass throws the original throwable unchanged, checked ones included.
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same caching scheme as bootstrapStringHandle, but for bootstrapSite in cell 2.
    */
   private static MethodHandle bootstrapSiteHandle() {
      CallSiteLink linked = CallSiteLink.cells.get(2);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ToolRecipes.class, "", bootstrapSiteType());
            linked = CallSiteLink.keep(2, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLink.keep(2, null, CallSiteLink.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Standard invokedynamic bootstrap shape: lookup, name and type in, CallSite out.
    */
   private static MethodType bootstrapSiteType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type of every string site: an int index and long key in, a String out.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as stringSite0 with its own site in cell 3.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(3);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(3, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(3, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 4.
    */
   private static String stringSite2(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(4);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(4, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(4, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 5.
    */
   private static String stringSite3(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(5);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(5, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(5, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 6.
    */
   private static String stringSite4(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(6);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(6, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(6, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 7.
    */
   private static String stringSite5(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(7);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(7, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(7, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 8.
    */
   private static String stringSite6(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(8);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(8, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(8, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 9.
    */
   private static String stringSite7(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(9);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(9, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(9, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 10.
    */
   private static String stringSite8(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(10);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(10, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(10, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 11.
    */
   private static String stringSite9(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(11);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(11, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(11, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   /**
    * Same as stringSite0 with its own site in cell 12, the last slot of cells.
    */
   private static String stringSite10(int index, long key) {
      CallSiteLink linked = CallSiteLink.cells.get(12);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapSiteHandle();
            Object site = CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLink.keep(12, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLink.keep(12, null, error);
         }
      }

      String result;
      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         result = (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }

      return result;
   }

   // decrypts the packed string table into $encrypted and prepares the $decrypted cache
   static {
      // Must finish before decrypt runs, since decrypt indexes both $encrypted and $decrypted; any
      // failure escapes class initialisation through rethrow.
      try {
         // The table key derives from the class seed, so a different $seed would make every chunk
         // fail to decrypt.
         long seed = $seed ^ (0x154948c9ce87f3cL ^ 0x1549fb1845d8c3bL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -1802797581 ^ -1802797583;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[-1445159379 ^ -1445159387];
         keyBytes[2013768735 ^ 2013768735] = (byte)((int)(seed >>> (235675094 ^ 235675118)));
         int keyIndex = -649318343 ^ -649318344;

         // Same key-byte derivation as in decrypt, applied to the local seed.
         while (keyIndex < (-1535418155 ^ -1535418147)) {
            keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * (1209621162 ^ 1209621154) >>> (379834477 ^ 379834453)));
            keyIndex++;
            if ($aborted) {
               throw null;
            }
         }

         // One cipher is set up for the whole table, and each doFinal resets it for the next
         // chunk.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-912979414 ^ -912979422]));
         String[] entries = new String[1494322584 ^ 1494322577];
         int count = 503689567 ^ 503689567;
         String data = "";
         int dataLength = "".length();
         // Data is a run of chunks, each preceded by one char holding the next chunk's length.
         int chunkLength = -1961812545 ^ -1961812561;
         int position = 1124531052 ^ -1124531053;

         chunks:
         while (true) {
            // Moves past the length character so that the substring starts at the first char of
            // the chunk.
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int state = 2044175063 ^ -2044175064;
            if ($aborted) {
               throw null;
            }

            do {
               // Entries are interned, so equal plain texts share one String instance.
               String text = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (state) {
                  // State 0 handles the last data segment: once it runs out, the collected entries
                  // are published and the outer loop ends.
                  case 0:
                     entries[count++] = text;
                     if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        if ($aborted) {
                           throw null;
                        }
                        break;
                     }

                     // $encrypted is only assigned here, after every chunk has been read, and
                     // $decrypted starts with all slots null.
                     $encrypted = entries;
                     $decrypted = new String[704200536 ^ 704200529];
                     if ($aborted) {
                        throw null;
                     }
                     break chunks;
                  // Runs for the first segment; when it is used up, data and the counters are
                  // reset to a second segment and the do-loop carries on in state 0.
                  default:
                     entries[count++] = text;
                     if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        if ($aborted) {
                           throw null;
                        }
                        continue chunks;
                     }

                     data = "";
                     dataLength = "".length();
                     chunkLength = -1094170785 ^ -1094170801;
                     position = -294549404 ^ 294549403;
                     break;
               }

               // Reads the next chunk of the new segment, again stepping past its length
               // character.
               position++;
               chunk = data.substring(position, position + chunkLength);
               state = -901943980 ^ -901943980;
            } while (!$aborted);

            // Reached only when $aborted stops the inner loop.
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Write-once holder for each linked handle or call site, or for the LinkageError from linking
    * it, stored in one of thirteen atomic cells.
    */
   private static final class CallSiteLink {
      /**
       * Cells 0 and 2 hold bootstrap handles; cell 1 and cells 3 to 12 hold the eleven string
       * sites.
       */
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first link stored for a cell win a race; every caller gets
       * back whichever link is actually stored.
       */
      static CallSiteLink keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLink(value, error));
         return cells.get(cell);
      }

      /**
       * A failed link keeps failing: each access throws the same stored error again.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap, then requires a CallSite whose target type equals arguments[2], the
       * requested type, the same checks the JVM makes for invokedynamic.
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
       * Accepts only a bootstrap whose first parameter is a Lookup; the identity handle for
       * arguments[2] casts the result to that class or throws.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      /**
       * Maps reflective exceptions to their linkage-error counterparts; later checks override
       * earlier ones, and anything unmatched becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the root failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-rethrow trick as rethrow in the outer class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
