/*
 * Prepares game start-up and handles string decryption for this class. The static initializer
 * derives a DES key from keySeed, decrypts a table of strings and sets up the logger and the
 * captured stdout. decryptString then decrypts single entries of the strings table on demand and
 * caches them. bootstrap and bootstrapConstant link call sites that decrypt once and then return a
 * constant. execute runs block, tag, item and stat registration and then register, which maps
 * items to dispense behaviours. LinkCell caches method handles and call sites in an atomic array.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.PrintStream;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.Block;
import game.Blocks;
import game.Item;
import game.Items;
import worldgen.WireBlock;
import game.StatList;
import game.LoggingPrintStream;
import game.ParticleSpawner;

public final class Bootstrap {

   /**
    * When this is set, each check of it in this class throws a NullPointerException through "throw
    * null".
    */
   public static transient boolean tamperFlag;
   /**
    * Lazily filled cache with one slot per decrypted string, keyed by the index that decryptString
    * computes; the static initializer allocates it.
    */
   private static transient String[] cachedValue;
   private static transient Logger logger;
   /**
    * Field initializers run in textual order before the static block, so this seed exists before
    * that block and setStreams XOR it with constants to build their DES keys.
    */
   private static transient long keySeed = Bootstrap2.combine(0x9eee5213b4fbafe4L ^ 0x4714bb1a207eb3f6L,
         0xbd06832b930b76caL ^ 0x27cb76e74a767069L, MethodHandles.lookup().lookupClass())
         .update(0x459bb9c49669326aL ^ 0x459bab1372d48c49L);
   /**
    * execute also uses this as an "already ran" marker: once it is set, a later call with no
    * current FlowState returns at once.
    */
   private static transient boolean debugEnabled;
   /**
    * The original System.out, captured before setStreams can replace it.
    */
   private static transient PrintStream printStream;
   /**
    * Ciphertext table indexed by decryptString; each char holds one ciphertext byte.
    */
   private static transient String[] strings;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so decryptString never
    * shares a Cipher between threads.
    */
   private static transient Map threadCache = new HashMap<Long, Object[]>((int) ((long) 546697021 ^ 546697008));

   /**
    * Links a call site whose first call goes to the handle from bootstrapHandle
    * (bootstrapConstant's signature). The call's own arguments are gathered into an Object[], and
    * lookup, site and name are bound ahead of them. Any failure during linking becomes a
    * RuntimeException that carries the name and type.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs every argument of the call-site type into the trailing Object[]
         // parameter that bootstrapType declares.
         MethodHandle temp = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[(int) ((long) -878124700 ^ -878124697)];
         args[(int) ((long) 1674629052 ^ 1674629052)] = lookup;
         args[(int) ((long) 437154523 ^ 437154522)] = site;
         args[(int) ((long) 1704764435 ^ 1704764433)] = name;
         // explicitCastArguments makes the bound handle match the site's exact type, which
         // setTarget requires.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(temp, (int) ((long) -1749650511 ^ -1749650511), args), type));
      } catch (Exception n) {
         throw new RuntimeException(" /trolmoment1674" + " : " + name + " : " + type.toString(), n);
      }

      if (tamperFlag) {
         throw null;
      } else {
         return site;
      }
   }

   /**
    * Maps each dispensable item to its behaviour; a put on an item already present replaces the
    * earlier behaviour. execute calls this last, after blocks and items are registered.
    */
   static final strictfp void register() {
      WireBlock.behaviors.put(Items.arrow, new ScaleRule());
      WireBlock.behaviors.put(Items.egg, new ParticleSpawner());
      WireBlock.behaviors.put(Items.snowball, new BlendRule());
      WireBlock.behaviors.put(Items.experienceBottle, new ScaleRule2());
      WireBlock.behaviors.put(Items.potion, new ChainedDispenser());
      WireBlock.behaviors.put(Items.spawnEgg, new PushDispenser());
      WireBlock.behaviors.put(Items.fireworks, new SpawnEntityDispenser());
      WireBlock.behaviors.put(Items.fireCharge, new JitteredSpawnDispenser());
      WireBlock.behaviors.put(Items.boat, new FluidFlowDispenser());
      // One ItemUseDispenser instance serves both the lava and the water bucket.
      ItemUseDispenser itemRule = new ItemUseDispenser();
      WireBlock.behaviors.put(Items.lavaBucket, itemRule);
      WireBlock.behaviors.put(Items.waterBucket, itemRule);
      WireBlock.behaviors.put(Items.bucket, new DispatchingHandler());
      WireBlock.behaviors.put(Items.flintAndSteel, new ResponseWriter());
      WireBlock.behaviors.put(Items.dye, new CachedResponseHandler());
      // The egg, TNT, skull and pumpkin each get their own ParticleSpawner instance.
      WireBlock.behaviors.put(Item.fromBlock(Blocks.tnt), new ParticleSpawner());
      WireBlock.behaviors.put(Items.skull, new ParticleSpawner());
      WireBlock.behaviors.put(Item.fromBlock(Blocks.pumpkin), new ParticleSpawner());
   }

   /**
    * Decodes bytes into chars using one-, two- and three-byte sequences chosen by the lead byte.
    * Each char uses at least one byte, so the char array sized to data.length is always big
    * enough. encodedLength counts the chars written, and currentDecodedChar is the byte position.
    */
   private static final strictfp String decodeModifiedUtf8(final byte[] data) {
      int encodedLength = (int) ((long) -1119656996 ^ -1119656996);
      int decodedLength;
      char[] decodedChars = new char[decodedLength = data.length];
      int currentDecodedChar = (int) ((long) 1549919737 ^ 1549919737);

      while (currentDecodedChar < decodedLength) {
         int unsignedByte;
         // The lead byte is masked to its unsigned value, and a value below the first threshold is
         // copied as a single char.
         if ((unsignedByte = (int) ((long) 1532913189 ^ 1532913370) & data[currentDecodedChar]) < (int) ((long) 713190526 ^ 713190590)) {
            decodedChars[encodedLength++] = (char) unsignedByte;
            if (tamperFlag) {
               throw null;
            }
         } else if (unsignedByte < (int) ((long) -696458534 ^ -696458694)) {
            // A two-byte sequence puts the masked lead bits into the high part and ORs in the low
            // bits of the next byte.
            char high = (char) ((char) (unsignedByte & (int) ((long) 231458308 ^ 231458331))
                  << (int) ((long) -1223377009 ^ -1223377015));
            currentDecodedChar++;
            char merged = (char) (high | (char) (data[currentDecodedChar] & (int) ((long) 1638442055 ^ 1638442104)));
            decodedChars[encodedLength++] = merged;
            if (tamperFlag) {
               throw null;
            }
         } else if (currentDecodedChar < decodedLength - (int) ((long) 1820270570 ^ 1820270568)) {
            char high = (char) ((char) (unsignedByte & (int) ((long) 106914474 ^ 106914469))
                  << (int) ((long) 1459664803 ^ 1459664815));
            currentDecodedChar++;
            char middle = (char) (high | (char) (data[currentDecodedChar] & (int) ((long) -495554631 ^ -495554682))
                  << (int) ((long) 569033775 ^ 569033769));
            currentDecodedChar++;
            char merged = (char) (middle | (char) (data[currentDecodedChar] & (int) ((long) 495583150 ^ 495583121)));
            decodedChars[encodedLength++] = merged;
         }

         // This step moves past the last byte of the sequence just handled, because the branches
         // only advanced over its continuation bytes.
         ++currentDecodedChar;

         if (tamperFlag) {
            throw null;
         }
      }

      // Only the filled prefix becomes the String, since multi-byte sequences leave unused slots
      // at the end.
      return new String(decodedChars, (int) ((long) -1875915930 ^ -1875915930), encodedLength);
   }

   /**
    * Decrypts one entry of the strings table and caches it in cachedValue. The slot index is
    * poolIndex mixed with the low bits of cipherKey, and the DES key bytes come from cipherKey.
    * Any Throwable is rethrown unchecked through rethrow.
    */
   private static final strictfp String decryptString(final int poolIndex, final long cipherKey) {
      try {
         // The slot index is poolIndex XOR the masked low bits of cipherKey XOR a fixed constant,
         // so callers must pass the pair that their constant site was built with.
         int index = poolIndex ^ (int) (cipherKey & (0x2a564ca0d04a78dbL ^ 0x2a564ca0d04a0724L))
               ^ (int) ((long) 1703754272 ^ 1703769056);
         // A non-null slot is returned as it is, so each entry is decrypted at most once.
         if (cachedValue[index] == null) {
            Object[] threadLocalObjects;
            cached: {
               try {
                  // The current thread's id is the key for its crypto objects; the labelled block
                  // breaks out early when they already exist.
                  Long threadId = Thread.currentThread().getId();
                  threadLocalObjects = (Object[]) threadCache.get(threadId);
                  if (threadLocalObjects != null) {
                     break cached;
                  }
                  // The first use on a thread creates a Cipher, a SecretKeyFactory and an
                  // IvParameterSpec and stores them under the thread's id.
                  threadLocalObjects = new Object[(int) ((long) 1989110585 ^ 1989110586)];
                  threadLocalObjects[(int) ((long) -1063810559 ^ -1063810559)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  threadLocalObjects[(int) ((long) -700173263 ^ -700173264)] = SecretKeyFactory.getInstance("DES");
                  threadLocalObjects[(int) ((long) 543401058 ^ 543401056)] = new IvParameterSpec(new byte[(int) ((long) -1231350928 ^ -1231350920)]);
                  threadCache.put(threadId, threadLocalObjects);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment1674", e);
               }

               if (tamperFlag) {
                  throw null;
               }
            }

            // The first key byte comes from a right shift of cipherKey. Each later byte comes from
            // a left shift that grows with keyIndex followed by a fixed unsigned right shift,
            // which slices out successive bytes.
            byte[] keyBytes = new byte[(int) ((long) 1235012233 ^ 1235012225)];
            keyBytes[(int) ((long) -908552261 ^ -908552261)] = (byte) ((int) (cipherKey >>> (int) ((long) 1825588184 ^ 1825588192)));
            int keyIndex = (int) ((long) -2075877271 ^ -2075877272);

            while (keyIndex < (int) ((long) -51904649 ^ -51904641)) {
               keyBytes[keyIndex] = (byte) ((int) (cipherKey << keyIndex * (int) ((long) 124989852 ^ 124989844)
                     >>> (int) ((long) 768356830 ^ 768356838)));
               ++keyIndex;
               if (tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory secretKeyFactory = (SecretKeyFactory) threadLocalObjects[(int) ((long) -1037027426 ^ -1037027425)];
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            Cipher cipher = (Cipher) threadLocalObjects[(int) ((long) -197386066 ^ -197386066)];
            // init resets the reused per-thread Cipher with the fresh key and the stored IV before
            // each decryption.
            cipher.init((int) ((long) 483578499 ^ 483578497), secretKey, (IvParameterSpec) threadLocalObjects[(int) ((long) -305056892 ^ -305056890)]);
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so the stored chars convert
            // back to the exact ciphertext bytes.
            byte[] encryptedBytes = strings[index].getBytes("ISO-8859-1");
            cachedValue[index] = decodeModifiedUtf8(((Cipher) threadLocalObjects[(int) ((long) -467141530 ^ -467141530)]).doFinal(encryptedBytes));
         }

         return cachedValue[index];
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from the crypto calls escape without being declared.
         throw rethrow(thrown);
      }
   }

   /**
    * Runs start-up registration. With no current FlowState, the first call sets debugEnabled and
    * reads the logger's debug level. A later call with no current FlowState returns early because
    * debugEnabled is already set. When a FlowState is present, the stored debugEnabled value
    * decides whether streams are redirected.
    */
   public static final strictfp void execute() {
      String[] metaInfo = FlowState.current();
      boolean debugMode = debugEnabled;
      if (metaInfo == null) {
         if (debugMode) {
            return;
         }

         if (tamperFlag) {
            throw null;
         }

         debugEnabled = (int) ((long) -1835972156 ^ -1835972155) != 0;
         if (metaInfo != null) {
            register();
            return;
         }

         if (tamperFlag) {
            throw null;
         }

         // With no FlowState, stream redirection depends only on the logger's debug setting.
         debugMode = logger.isDebugEnabled();
         if (tamperFlag) {
            throw null;
         }
      }

      if (debugMode) {
         // This redirection happens before any registration, so registration output already goes
         // through the wrapped streams.
         setStreams();
      }

      // Blocks are registered before tags and items, and register runs last because it maps items
      // that must already exist.
      Block.registerBlocks();
      CrystalBlock.registerTags();
      Item.registerItems();
      StatList.init();
      register();
   }

   static {
      try {
         // Derives the decryption key from keySeed with the same byte-slicing scheme that
         // decryptString uses.
         long key = keySeed ^ (0xc34429c53b1f07dbL ^ 0xc3441247af39463aL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) 93465309 ^ 93465311);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) 574417557 ^ 574417565)];
         keyBytes[(int) ((long) 966534392 ^ 966534392)] = (byte) (int) (key >>> (int) ((long) 880204063 ^ 880204071));
         int keyIndex = (int) ((long) 882821763 ^ 882821762);
         while (keyIndex < (int) ((long) -1078614692 ^ -1078614700)) {
            keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) -1024345724 ^ -1024345716)
                  >>> (int) ((long) -1338644242 ^ -1338644266));
            keyIndex++;
            if (tamperFlag) {
               throw null;
            }
         }
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) -324000019 ^ -324000027)]));
         String[] decrypted = new String[(int) ((long) 15582179 ^ 15582177)];
         int count = (int) ((long) 996372749 ^ 996372749);
         String encoded = "";
         int length = "".length();
         int chunkLength = (int) ((long) -1317573266 ^ -1317573250);
         int offset = (int) ((long) 972098673 ^ -972098674);
         // each chunk is preceded by its length stored as a char
         while (true) {
            // offset is advanced before each substring, so every chunk starts one char past the
            // length marker or start position.
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            if (tamperFlag) {
               throw null;
            }
            // Each decrypted chunk is interned, so equal strings share one instance.
            String value = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (tamperFlag) {
               throw null;
            }
            decrypted[count++] = value;
            // The loop stops once offset reaches the end of the encoded text; otherwise the char
            // at offset gives the next chunk's length.
            if ((offset += chunkLength) >= length) {
               break;
            }
            chunkLength = encoded.charAt(offset);
            if (tamperFlag) {
               throw null;
            }
         }
         // The decrypted table is published, and an empty cache is allocated for decryptString.
         strings = decrypted;
         cachedValue = new String[(int) ((long) -1102180633 ^ -1102180635)];
         if (tamperFlag) {
            throw null;
         }
         // Capturing System.out here keeps the original stream, because setStreams later wraps it
         // instead of the replaced System.out.
         printStream = System.out;
         debugEnabled = (int) ((long) 1149941294 ^ 1149941294) != 0;
         logger = LogManager.getLogger();
      } catch (Throwable thrown) {
         // A Throwable thrown here escapes the static initializer, so class initialization fails.
         throw rethrow(thrown);
      }
   }

   /**
    * Target of a freshly linked site. It reads the int and the long from the call's arguments and
    * decrypts the string they select. It then relinks the site to a constant handle that ignores
    * those two arguments, so later calls return the string without decrypting again.
    */
   private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
      String decrypted = decryptString(((Integer) args[(int) ((long) 1631650209 ^ 1631650209)]).intValue(), ((Long) args[(int) ((long) -1654245706 ^ -1654245705)]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, decrypted);
      Class<?>[] parameterTypes = new Class[(int) ((long) -1701882675 ^ -1701882673)];
      parameterTypes[(int) ((long) 951133873 ^ 951133873)] = int.class;
      parameterTypes[(int) ((long) -1957759177 ^ -1957759178)] = long.class;
      // dropArguments adds int and long parameters ahead of the constant so the new target keeps
      // the (int, long) shape the site expects.
      site.setTarget(MethodHandles.dropArguments(constant, (int) ((long) -1513148235 ^ -1513148235), parameterTypes));
      return decrypted;
   }

   /**
    * Writes to the captured original stdout, so it bypasses any wrapper that setStreams installs
    * on System.out.
    */
   public static final strictfp void print(final String print) {
      printStream.println(print);
   }

   /**
    * Returns the exception unchanged so that isDebugEnabled can rethrow it.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * Replaces System.err and System.out with LoggingPrintStream wrappers. Each wrapper takes a
    * string decrypted through a linked call site and the stream it wraps. System.out's wrapper
    * wraps the captured printStream, not whatever System.out currently is.
    */
   private static final strictfp void setStreams() {
      long key = keySeed ^ (0x9efea632997e312dL ^ 0x9efee87c5a429755L);
      System.setErr(new LoggingPrintStream(decryptSite((int) ((long) 1043521766 ^ 1043520499),
            0xad8affc116bab57dL ^ 0xc529a83e8abeb7ceL ^ key), System.err));
      System.setOut(new LoggingPrintStream(decryptSiteAlt((int) ((long) -1847818828 ^ -1847816907),
            0x98aa7209a758954fL ^ 0xc143b2b83a1f2469L ^ key), printStream));
   }

   /**
    * Returns one fixed value while debugEnabled is clear and the other fixed value once it is set.
    */
   public static final strictfp boolean isDebugEnabled() {
      boolean enabled = (int) ((long) -337918738 ^ -337918737) != 0;

      try {
         if (debugEnabled) {
            enabled = (int) ((long) 1364392934 ^ 1364392934) != 0;
            if (tamperFlag) {
               throw null;
            }
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }

      return enabled;
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, propagates without being declared.
    * The RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
    * the method end there.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Looks up a static Bootstrap method with bootstrapType's signature once and caches it in cell
    * 0. A failed lookup is stored as a LinkageError, so every later call throws that same error.
    */
   private static MethodHandle bootstrapHandle() {
      LinkCell linked = (LinkCell) LinkCell.cells.get(0 ^ 0);
      if (linked == null) {
         try {
            linked = LinkCell.keep(0 ^ 0, MethodHandles.lookup().findStatic(Bootstrap.class, "", bootstrapType()), (LinkageError) null);
         } catch (ReflectiveOperationException error) {
            linked = LinkCell.keep(0 ^ 0, (Object) null, LinkCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkCell.keep(0 ^ 0, (Object) null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * The types are (Lookup, MutableCallSite, String, Object[]) returning Object, which is
    * bootstrapConstant's signature.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Decrypts a string through a call site cached in cell 1. The site is linked via
    * stringSiteHandle with the (int, long) to String type.
    */
   private static String decryptSite(int index, long key) {
      LinkCell linked = (LinkCell) LinkCell.cells.get(0 ^ 1);
      if (linked == null) {
         try {
            linked = LinkCell.keep(0 ^ 1, LinkCell.site(stringSiteHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(0 ^ 1, (Object) null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String type; the cast to String and the
         // primitive arguments supply it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   /**
    * Caches in cell 2 a handle to a static Bootstrap method with siteType's signature, which
    * matches bootstrap's parameters.
    */
   private static MethodHandle stringSiteHandle() {
      LinkCell linked = (LinkCell) LinkCell.cells.get(0 ^ 2);
      if (linked == null) {
         try {
            linked = LinkCell.keep(0 ^ 2, MethodHandles.lookup().findStatic(Bootstrap.class, "", siteType()), (LinkageError) null);
         } catch (ReflectiveOperationException error) {
            linked = LinkCell.keep(0 ^ 2, (Object) null, LinkCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkCell.keep(0 ^ 2, (Object) null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType siteType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Does the same as decryptSite but keeps its own call site in cell 3, so each caller links and
    * relinks independently.
    */
   private static String decryptSiteAlt(int index, long key) {
      LinkCell linked = (LinkCell) LinkCell.cells.get(3 ^ 0);
      if (linked == null) {
         try {
            linked = LinkCell.keep(3 ^ 0, LinkCell.site(stringSiteHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
         } catch (LinkageError error) {
            linked = LinkCell.keep(3 ^ 0, (Object) null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   /**
    * Holds either a value or the LinkageError raised while producing it; get returns the value or
    * throws the error.
    */
   private static final class LinkCell {
      final LinkageError error;
      final Object value;
      /**
       * One slot per cached link: 0 for the bootstrap handle, 1 and 3 for the two decrypt sites,
       * and 2 for the site-bootstrap handle.
       */
      static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(4 ^ 0);

      LinkCell(Object value, LinkageError error) {
         this.error = error;
         this.value = value;
      }

      /**
       * compareAndSet stores a cell only into an empty slot, so when threads race the first result
       * wins and every caller gets that stored cell.
       */
      static LinkCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkCell(value, error));
         return (LinkCell) cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap handle and accepts the result only if it is a CallSite whose target
       * type equals arguments[2], the requested MethodType. Errors pass through unchanged, and any
       * other Throwable is wrapped in a BootstrapMethodError.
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

      /**
       * Requires a bootstrap handle with at least two parameters, the first being Lookup. Its
       * result passes through identity for the class in arguments[2], which casts and checks the
       * value.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Turns a reflective exception into a LinkageError. A LinkageError cause is returned
       * directly. Otherwise the most specific type among IllegalAccessError, NoSuchMethodError and
       * NoSuchFieldError is chosen, falling back to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError) error;
         }
      }

      /**
       * Like rethrow, this throws any Throwable unchecked through an erased cast.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
