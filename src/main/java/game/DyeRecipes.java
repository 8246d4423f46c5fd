/*
 * Registers dye-related crafting recipes with a RecipeRegistry: per-colour wool, stained clay,
 * stained glass, glass panes and carpets, plus flower-to-dye and dye-mixing recipes. The shaped
 * recipes' pattern rows come from decodeSite methods rather than literals. Each such method links
 * its own MutableCallSite once through bootstrap; the site's first call runs constantBootstrap,
 * which decrypts a table entry with decodeString and then pins the site to that string. The string
 * table is unpacked by the static initializer, which must finish first because it creates both
 * encodedStrings and decodedCache. CallSiteCache holds, per fixed cell and across all threads,
 * either a linked handle or call site or the LinkageError from trying to make it.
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

public final class DyeRecipes {
 /**
  * Class-wide key from Bootstrap2, seeded with this class via the lookup. The static initializer
  * and addRecipes each XOR it with a constant. In addRecipes the result is folded into every seed
  * passed to a decodeSite method, so a different key gives different table indices and DES keys.
  */
 private static transient long key = Bootstrap2.combine(0xbb32fa67214e61ebL ^ 0xc734ac84a078d10fL,
   0x3894be29024c620dL ^ 0xed4e25244f4c2661L, MethodHandles.lookup().lookupClass())
   .update(0xa16122ebfe400668L ^ 0xa1617da519a73cd1L);
 /**
  * Lazily filled cache parallel to encodedStrings: slot i holds the decoded text of entry i once
  * decodeString has produced it, and null means not yet decoded. It is allocated only at the end
  * of the static initializer, so decodeString must not run earlier.
  */
 private static transient String[] decodedCache;
 // Per-thread cipher, key factory and IV, keyed by thread id.
 private static transient Map threadParams = new HashMap<>((int) ((long) -457331315 ^ -457331328));
 public static transient boolean alwaysFalse;
 /**
  * Table of still-encrypted entries stored as ISO-8859-1 strings; that charset maps each char
  * below 256 to exactly one byte, so the text round-trips the ciphertext bytes.
  */
 private static transient String[] encodedStrings;

 // Unpacks the string table; each entry is decrypted again on first use in decodeString.
 static {
  try {
   // Derives the initializer's own key bits from the class key; the same byte slicing that
   // decodeString applies to its seed turns them into the DES key below.
   long keyBits = key ^ (0xa5a02b0a41eaa87aL ^ 0xa5a03efe700fc389L);
   Cipher decryptor;
   // One cipher instance is reused for every chunk; each doFinal resets it to its initialized
   // state, so chunks decrypt independently.
   Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
   int mode = (int) ((long) 393925663 ^ 393925661);
   SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
   // Slot zero takes keyBits after an unsigned right shift, so it draws on the high end of the
   // value; the loop fills the remaining slots.
   byte[] keyBytes = new byte[(int) ((long) -1275935837 ^ -1275935829)];
   keyBytes[(int) ((long) 344725079 ^ 344725079)] = (byte) (int) (keyBits >>> (int) ((long) -1623885164 ^ -1623885140));
   int keyIndex = (int) ((long) -33108712 ^ -33108711);
   // Each later slot is the low byte of keyBits shifted left by an index-scaled amount and then
   // right by a fixed amount, giving one byte-sized slice per index; the cast to byte keeps only
   // the low eight bits.
   while (keyIndex < (int) ((long) -1583180823 ^ -1583180831)) {
    keyBytes[keyIndex] = (byte) (int) (keyBits << keyIndex * (int) ((long) 76912168 ^ 76912160)
      >>> (int) ((long) 1815146477 ^ 1815146453));
    keyIndex++;
    if (alwaysFalse) {
     throw null;
    }
   }
   // DESKeySpec uses the first eight bytes of keyBytes; the IV array is created once here, so
   // every chunk is decrypted with the same IV.
   cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
     new IvParameterSpec(new byte[(int) ((long) 376877248 ^ 376877256)]));
   // Receives one decrypted entry per chunk in blob order, so an entry's position in the table is
   // its chunk's ordinal; the size must cover every chunk, or the stores below overflow.
   String[] strings = new String[(int) ((long) 373337895 ^ 373337890)];
   int count = (int) ((long) -476448761 ^ -476448761);
   String blob = "";
   int length = ""
     .length();
   // Length of the first chunk; later lengths are read from the blob itself, from the character
   // that follows each chunk.
   int chunkLength = (int) ((long) 1438253936 ^ 1438253920);
   // offset starts one before the first chunk because the loop increments it before every
   // substring; after the first chunk, that increment skips the length character stored between
   // chunks.
   int offset = (int) ((long) -328788149 ^ 328788148);
   // Walks the blob as length-prefixed chunks: decrypt a chunk, store it, step past it, read the
   // next length from the char found there, and repeat until offset reaches length.
   chunks: while (true) {
    offset++;
    String chunk = blob.substring(offset, offset + chunkLength);
    // stage tells which segment is being read. After the first segment ends, the do-while tail
    // sets stage to the case-0 value, so any other value means the first segment is still being
    // read.
    int stage = (int) ((long) 1973245680 ^ -1973245681);
    if (alwaysFalse) {
     throw null;
    }
    do {
     // Each chunk is decrypted with doFinal, turned into text by bytesToString and interned, so
     // equal entries share one String instance.
     String decoded = bytesToString(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
     switch (stage) {
      case 0:
       // Stores the entry and then advances offset past the chunk; if the new offset is still
       // inside the blob, the char there is the next chunk's length.
       strings[count++] = decoded;
       if ((offset += chunkLength) < length) {
        chunkLength = blob.charAt(offset);
        if (alwaysFalse) {
         throw null;
        }
        break;
       }
       // encodedStrings is published and decodedCache allocated only after the last chunk of the
       // last segment, so both arrays appear together.
       encodedStrings = strings;
       decodedCache = new String[(int) ((long) -881962433 ^ -881962438)];
       if (alwaysFalse) {
        throw null;
       }
       // Leaves the chunk loop; this is the only normal exit from the initializer's loops.
       break chunks;
      default:
       // Same store-and-advance step as case 0, but continue chunks restarts the outer loop, whose
       // increment skips the length char before slicing the next chunk of this segment.
       strings[count++] = decoded;
       if ((offset += chunkLength) < length) {
        chunkLength = blob.charAt(offset);
        if (alwaysFalse) {
         throw null;
        }
        continue chunks;
       }
       // First segment exhausted: switch to the second segment's blob and length, and reset
       // chunkLength and offset, with offset again one before the start.
       blob = "";
       length = ""
         .length();
       chunkLength = (int) ((long) 839947804 ^ 839947788);
       offset = (int) ((long) 324926763 ^ -324926764);
       break;
     }
     // Slices the second segment's first chunk, then sets stage to the case-0 value so the
     // remaining passes finish through case 0.
     offset++;
     chunk = blob.substring(offset, offset + chunkLength);
     stage = (int) ((long) -810160272 ^ -810160272);
    } while (!alwaysFalse);
    throw null;
   }
  } catch (Throwable undeclared) {
   // Rethrows anything from cipher setup or decryption unchanged, checked exceptions included,
   // which makes class initialization fail.
   throw sneakyThrow(undeclared);
  }
 }

 // Links a call site to constantBootstrap, which replaces it with the decoded string.
 private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
  // A MutableCallSite, so constantBootstrap can later retarget it; its type is the (int, long) to
  // String type the caller requested.
  MutableCallSite site = new MutableCallSite(type);
  try {
   // Gathers the call's id and seed into one Object[] to match constantBootstrap's trailing array
   // parameter; constantBootstrapHandle throws the stored LinkageError if its lookup failed.
   MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
   // Binds lookup, the site itself and name as leading arguments, then casts the remaining shape
   // back to the site's type, boxing id and seed. The first invocation of the site therefore runs
   // constantBootstrap.
   site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, new Object[] {lookup, site, name}), type));
  } catch (Exception e) {
   // Any failure while building the target is rethrown with the name and requested type in its
   // message.
   throw new RuntimeException(" /trolmoment8888" + " : " + name + " : " + type.toString(), e);
  }
  if (alwaysFalse) {
   throw null;
  }
  return site;
 }

 // Decodes UTF-8 style sequences of one to three bytes into chars.
 private static final strictfp String bytesToString(final byte[] bytes) {
  // charCount counts chars written and falls behind index whenever a multi-byte sequence is
  // consumed.
  int charCount = (int) ((long) 705877948 ^ 705877948);
  int length;
  // One char per byte is an upper bound because every decoded char consumes at least one byte; the
  // final String takes only the first charCount chars.
  char[] chars = new char[length = bytes.length];
  int index = (int) ((long) 1015436900 ^ 1015436900);
  while (index < length) {
   int lead;
   // The lead byte is masked to an unsigned value; the branches compare it against successively
   // higher bounds to pick the one-, two- or three-byte form.
   if ((lead = (int) ((long) -1027527307 ^ -1027527286) & bytes[index]) < (int) ((long) 1191179893 ^ 1191179957)) {
    chars[charCount++] = (char) lead;
    if (alwaysFalse) {
     throw null;
    }
   } else if (lead < (int) ((long) -1395468055 ^ -1395468279)) {
    // Two-byte form: the lead's payload bits are shifted up and OR-ed with the masked continuation
    // byte. This branch reads the next byte without a bounds check, so input must not end right
    // after a two-byte lead.
    char high = (char) ((char) (lead & (int) ((long) 1606828222 ^ 1606828193))
      << (int) ((long) -696827532 ^ -696827534));
    index++;
    char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1296553596 ^ -1296553541)));
    chars[charCount++] = combined;
    if (alwaysFalse) {
     throw null;
    }
   } else if (index < length - (int) ((long) -486390629 ^ -486390631)) {
    // The lead's payload goes to the highest bits, the second byte's to the middle and the third
    // byte's to the low bits, building one char from three bytes.
    char high = (char) ((char) (lead & (int) ((long) -120037271 ^ -120037274))
      << (int) ((long) 1761098202 ^ 1761098198));
    index++;
    char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1516806131 ^ -1516806094))
      << (int) ((long) -663947709 ^ -663947707));
    index++;
    char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1613614493 ^ 1613614498)));
    chars[charCount++] = combined;
   }
   // Steps past the last byte examined, whether the sequence was one, two or three bytes long.
   index++;
   if (alwaysFalse) {
    throw null;
   }
  }
  // Trims the result to the chars actually produced.
  return new String(chars, (int) ((long) -1956023856 ^ -1956023856), charCount);
 }

 /**
  * Runs on a site's first invocation, with arguments holding the id and seed boxed by bootstrap's
  * adapter. It decodes the string, then replaces the site's target with a constant handle that
  * ignores its (int, long) arguments. Later calls through the same site therefore return that
  * string without decoding, whatever id and seed they pass.
  */
 private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {
  int id = ((Integer)arguments[0]).intValue();
  long seed = ((Long)arguments[1]).longValue();
  String value;
  MethodHandle handle = MethodHandles.constant(String.class, value = decodeString(id, seed));
  // The dropped types match decodeType's parameters, so the new target has exactly the site's
  // type, which setTarget requires.
  Class[] dropped = new Class[2];
  dropped[0] = Integer.TYPE;
  dropped[1] = Long.TYPE;
  handle = MethodHandles.dropArguments(handle, 0, dropped);
  site.setTarget(handle);
  // The first call returns the decoded value directly; the retargeting only affects later calls.
  return value;
 }

 // Decrypts the table entry selected by id and seed, caching the result.
 private static final strictfp String decodeString(final int id, final long seed) {
  try {
   // The table index is id XOR the low bits of seed XOR a constant, so the same id lands in a
   // different slot when the class key changes. An index outside the table throws from the array
   // access.
   int index = id ^ (int) (seed & (0xf9da937392a4c8ebL ^ 0xf9da937392a4b714L)) ^ (int) ((long) 400704906 ^ 400694452);
   // Decrypts only on a cache miss.
   if (decodedCache[index] == null) {
    Object[] cryptoParts;
    prepared: {
     try {
      // Crypto objects are kept per thread id, because a Cipher carries state between init and
      // doFinal.
      Long threadId = Thread.currentThread().getId();
      cryptoParts = (Object[]) threadParams.get(threadId);
      if (cryptoParts != null) {
       break prepared;
      }
      // Slot layout is cipher, key factory, IV; the casts below read these same slots.
      cryptoParts = new Object[(int) ((long) -384583150 ^ -384583151)];
      cryptoParts[(int) ((long) -1290970961 ^ -1290970961)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
      cryptoParts[(int) ((long) -368615805 ^ -368615806)] = SecretKeyFactory.getInstance("DES");
      cryptoParts[(int) ((long) 56665025 ^ 56665027)] = new IvParameterSpec(new byte[(int) ((long) 1014007903
        ^ 1014007895)]);
      // Stored once created, so later calls on this thread reuse the same three objects.
      threadParams.put(threadId, cryptoParts);
     } catch (Exception e) {
      // A failure to obtain the DES algorithms surfaces as a RuntimeException with the cause
      // attached.
      throw new RuntimeException(" /trolmoment8888", e);
     }
     if (alwaysFalse) {
      throw null;
     }
    }
    // Same key derivation as the static initializer, but from seed instead of the class key, so
    // each call site's seed yields its own DES key.
    byte[] keyBytes = new byte[(int) ((long) 585179012 ^ 585179020)];
    keyBytes[(int) ((long) -2038207406 ^ -2038207406)] = (byte) (int) (seed
      >>> (int) ((long) -1115672307 ^ -1115672267));
    int keyIndex = (int) ((long) -1279039890 ^ -1279039889);
    while (keyIndex < (int) ((long) -1467415141 ^ -1467415149)) {
     keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) -860265923 ^ -860265931)
       >>> (int) ((long) -1542920250 ^ -1542920194));
     keyIndex++;
     if (alwaysFalse) {
      throw null;
     }
    }
    DESKeySpec spec = new DESKeySpec(keyBytes);
    // Every miss rebuilds the key and re-inits the cipher, since consecutive calls on one thread
    // may carry different seeds.
    SecretKey secretKey = ((SecretKeyFactory) cryptoParts[(int) ((long) -1997210279 ^ -1997210280)]).generateSecret(spec);
    ((Cipher) cryptoParts[(int) ((long) -686608233 ^ -686608233)])
      .init((int) ((long) 159893470 ^ 159893468), secretKey,
      (IvParameterSpec) cryptoParts[(int) ((long) -1831609124 ^ -1831609122)]);
    // The entry's bytes are recovered one byte per char through ISO-8859-1 before decryption.
    byte[] encrypted = encodedStrings[index].getBytes("ISO-8859-1");
    // Stored before returning, so a later call with the same index reads the cache and skips the
    // cipher.
    decodedCache[index] = bytesToString(((Cipher) cryptoParts[(int) ((long) -1975961966 ^ -1975961966)]).doFinal(encrypted));
   }
   // A miss and a later hit return the same cached instance.
   return decodedCache[index];
  } catch (Throwable undeclared) {
   // Decryption errors, checked ones included, leave unchanged through sneakyThrow.
   throw sneakyThrow(undeclared);
  }
 }

 /**
  * Returns its argument unchanged; the carpet loop rethrows through it.
  */
 private static final strictfp FlowException identity(final FlowException exception) {
  return exception;
 }

 // Registers the coloured wool, clay, glass, pane, dye and carpet recipes.
 public strictfp void addRecipes(final RecipeRegistry manager) {
  // Per-call key bits, XOR-ed into every decodeSite seed below, so the table index and DES key
  // both depend on the class key.
  long keyBits = key ^ (0x3bf782a43c66e825L ^ 0x3bf7a51142a6a491L);
  int color = (int) ((long) -878812184 ^ -878812184);
  if (alwaysFalse) {
   throw null;
  }
  // One pass per colour value; each pass registers a wool, a stained clay, a stained glass and a
  // glass pane recipe for that value.
  for (; color < (int) ((long) -1620586792 ^ -1620586808); color++) {
   ItemStack wool = new ItemStack(Blocks.wool,
     (int) ((long) -1629967462 ^ -1629967461), color);
   Object[] woolIngredients = new Object[(int) ((long) 853897391 ^ 853897389)];
   // The dye metadata is a constant minus color, so it falls as color rises: wool metadata and dye
   // metadata run in opposite orders.
   woolIngredients[(int) ((long) 541721010 ^ 541721010)] = new ItemStack(Items.dye,
     (int) ((long) 1416752908 ^ 1416752909), (int) ((long) -1384196787 ^ -1384196798) - color);
   // The second ingredient is wool with a fixed metadata, so every colour's wool recipe starts
   // from the same base wool.
   woolIngredients[(int) ((long) 487319032 ^ 487319033)] = new ItemStack(Item.getItemFromBlock(Blocks.wool),
     (int) ((long) -662359607 ^ -662359608), (int) ((long) -1748314705 ^ -1748314705));
   manager.addShapelessRecipe(wool, woolIngredients);
   // The output metadata is again a constant minus color, while the dye key below uses color
   // itself, so clay and dye metadata also run in opposite orders.
   ItemStack stainedClay = new ItemStack(Blocks.stainedHardenedClay,
     (int) ((long) 1969409260 ^ 1969409252), (int) ((long) 1647479157 ^ 1647479162) - color);
   Object[] clayRecipe = new Object[(int) ((long) -1306811041 ^ -1306811048)];
   // The three pattern rows come from decodeSite0, decodeSite1 and decodeSite2. Each site is
   // pinned to the string from its first call; every loop pass passes the same id and seed, so
   // each row stays the same on every pass.
   clayRecipe[(int) ((long) -1741722826 ^ -1741722826)] = decodeSite0((int) ((long) 321973680 ^ 321971911),
     0x76f80f3824248581L ^ 0x32b2ea5cbf25229bL ^ keyBits);
   clayRecipe[(int) ((long) -1837681630 ^ -1837681629)] = decodeSite1((int) ((long) 1736764321 ^ 1736766233),
     0xd1c62d7166fbb296L ^ 0xeac16e02d5838642L ^ keyBits);
   clayRecipe[(int) ((long) -814295433 ^ -814295435)] = decodeSite2((int) ((long) 1317439090 ^ 1317446952),
     0x44ed314bd462a62aL ^ 0x63cfd88c2070a91eL ^ keyBits);
   // After the rows come key characters, each followed by its ingredient: one char for hardened
   // clay and one for the dye of this colour.
   clayRecipe[(int) ((long) -1235539651 ^ -1235539650)] = (char) (int) ((long) 1180209571 ^ 1180209536);
   clayRecipe[(int) ((long) -324270318 ^ -324270314)] = new ItemStack(Blocks.hardenedClay);
   clayRecipe[(int) ((long) 995569595 ^ 995569598)] = (char) (int) ((long) 1671016049 ^ 1671015977);
   clayRecipe[(int) ((long) 397510026 ^ 397510028)] = new ItemStack(Items.dye,
     (int) ((long) 854479285 ^ 854479284), color);
   manager.addShapedRecipe(stainedClay, clayRecipe);
   // Same layout as the clay recipe, with glass as the base block and rows from decodeSite3,
   // decodeSite4 and decodeSite5.
   ItemStack stainedGlass = new ItemStack(Blocks.stainedGlass,
     (int) ((long) 1680769019 ^ 1680769011), (int) ((long) 889791778 ^ 889791789) - color);
   Object[] glassRecipe = new Object[(int) ((long) -1764932966 ^ -1764932963)];
   glassRecipe[(int) ((long) -1241735248 ^ -1241735248)] = decodeSite3((int) ((long) 2007085113 ^ 2007077731),
     0xbf3786578e6d0dbfL ^ 0x98156f907a7f028bL ^ keyBits);
   glassRecipe[(int) ((long) -1618770517 ^ -1618770518)] = decodeSite4((int) ((long) -1922259348 ^ -1922257679),
     0xad5a18e9dda0bc31L ^ 0xe2e524325cd11ac4L ^ keyBits);
   glassRecipe[(int) ((long) 1913537551 ^ 1913537549)] = decodeSite5((int) ((long) -101909211 ^ -101917057),
     0xb92b8ad71b47cc21L ^ 0x9e096310ef55c315L ^ keyBits);
   glassRecipe[(int) ((long) 692368037 ^ 692368038)] = (char) (int) ((long) -1848318379 ^ -1848318346);
   glassRecipe[(int) ((long) 136567931 ^ 136567935)] = new ItemStack(Blocks.glass);
   glassRecipe[(int) ((long) -215425259 ^ -215425264)] = (char) (int) ((long) 48016197 ^ 48016157);
   glassRecipe[(int) ((long) -1777076589 ^ -1777076587)] = new ItemStack(Items.dye,
     (int) ((long) 65053285 ^ 65053284), color);
   manager.addShapedRecipe(stainedGlass, glassRecipe);
   // Panes take the colour metadata directly, unlike clay and glass, and their key ingredient is
   // stained glass of that same metadata.
   ItemStack glassPane = new ItemStack(Blocks.stainedGlassPane,
     (int) ((long) -2029224831 ^ -2029224815), color);
   Object[] paneRecipe = new Object[(int) ((long) -1078590427 ^ -1078590431)];
   // Two pattern rows, from decodeSite6 and decodeSite7, then a single key char for the stained
   // glass.
   paneRecipe[(int) ((long) 849604081 ^ 849604081)] = decodeSite6((int) ((long) 913713584 ^ 913705706),
     0x97ccb5cc2dd8e489L ^ 0xb0ee5c0bd9caebbdL ^ keyBits);
   paneRecipe[(int) ((long) -690309876 ^ -690309875)] = decodeSite7((int) ((long) 2102399812 ^ 2102407198),
     0xc03112c40cf406ddL ^ 0xe713fb03f8e609e9L ^ keyBits);
   paneRecipe[(int) ((long) 1286393498 ^ 1286393496)] = (char) (int) ((long) -637569899 ^ -637569866);
   paneRecipe[(int) ((long) -1659059234 ^ -1659059235)] = new ItemStack(Blocks.stainedGlass,
     (int) ((long) 1938573599 ^ 1938573598), color);
   manager.addShapedRecipe(glassPane, paneRecipe);
  }
  // Each flower-to-dye recipe is shapeless with one ingredient: a flower stack whose metadata
  // comes from its type's getMeta, producing the dye whose metadata comes from the colour's
  // getDyeDamage.
  ItemStack dandelionDye = new ItemStack(Items.dye,
    (int) ((long) -1242463567 ^ -1242463568), DyeColor.YELLOW.getDyeDamage());
  Object[] dandelionIngredients = new Object[(int) ((long) 1824872374 ^ 1824872375)];
  dandelionIngredients[(int) ((long) -388362962 ^ -388362962)] = new ItemStack(Blocks.yellowFlower,
    (int) ((long) 63241254 ^ 63241255), FlowerBlock.FlowerType.DANDELION.getMeta());
  manager.addShapelessRecipe(dandelionDye, dandelionIngredients);
  ItemStack poppyDye = new ItemStack(Items.dye,
    (int) ((long) 601932105 ^ 601932104), DyeColor.RED.getDyeDamage());
  Object[] poppyIngredients = new Object[(int) ((long) -1569448202 ^ -1569448201)];
  poppyIngredients[(int) ((long) -1744015915 ^ -1744015915)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 544211065 ^ 544211064), FlowerBlock.FlowerType.POPPY.getMeta());
  manager.addShapelessRecipe(poppyDye, poppyIngredients);
  ItemStack boneDye = new ItemStack(Items.dye,
    (int) ((long) -819975022 ^ -819975023), DyeColor.WHITE.getDyeDamage());
  Object[] boneIngredients = new Object[(int) ((long) 1578089798 ^ 1578089799)];
  boneIngredients[(int) ((long) 1511825904 ^ 1511825904)] = Items.bone;
  manager.addShapelessRecipe(boneDye, boneIngredients);
  // Mixing recipes are shapeless dye-plus-dye combinations; each output stack's metadata is again
  // taken from getDyeDamage of the resulting colour.
  ItemStack pinkMixDye = new ItemStack(Items.dye,
    (int) ((long) -32168451 ^ -32168449), DyeColor.PINK.getDyeDamage());
  Object[] pinkMixIngredients = new Object[(int) ((long) 1994515766 ^ 1994515764)];
  pinkMixIngredients[(int) ((long) 1517411839 ^ 1517411839)] = new ItemStack(Items.dye,
    (int) ((long) -51269312 ^ -51269311), DyeColor.RED.getDyeDamage());
  pinkMixIngredients[(int) ((long) 1954934493 ^ 1954934492)] = new ItemStack(Items.dye,
    (int) ((long) -893707741 ^ -893707742), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(pinkMixDye, pinkMixIngredients);
  ItemStack orangeMixDye = new ItemStack(Items.dye,
    (int) ((long) 1824038486 ^ 1824038484), DyeColor.ORANGE.getDyeDamage());
  Object[] orangeMixIngredients = new Object[(int) ((long) 1817056287 ^ 1817056285)];
  orangeMixIngredients[(int) ((long) 18158625 ^ 18158625)] = new ItemStack(Items.dye,
    (int) ((long) 1123805067 ^ 1123805066), DyeColor.RED.getDyeDamage());
  orangeMixIngredients[(int) ((long) -1597310543 ^ -1597310544)] = new ItemStack(Items.dye,
    (int) ((long) 536004828 ^ 536004829), DyeColor.YELLOW.getDyeDamage());
  manager.addShapelessRecipe(orangeMixDye, orangeMixIngredients);
  ItemStack limeMixDye = new ItemStack(Items.dye,
    (int) ((long) -19911459 ^ -19911457), DyeColor.LIME.getDyeDamage());
  Object[] limeMixIngredients = new Object[(int) ((long) -2055617760 ^ -2055617758)];
  limeMixIngredients[(int) ((long) 910482087 ^ 910482087)] = new ItemStack(Items.dye,
    (int) ((long) 1700431894 ^ 1700431895), DyeColor.GREEN.getDyeDamage());
  limeMixIngredients[(int) ((long) -1936047914 ^ -1936047913)] = new ItemStack(Items.dye,
    (int) ((long) 1752123374 ^ 1752123375), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(limeMixDye, limeMixIngredients);
  ItemStack grayMixDye = new ItemStack(Items.dye,
    (int) ((long) -1756073271 ^ -1756073269), DyeColor.GRAY.getDyeDamage());
  Object[] grayMixIngredients = new Object[(int) ((long) -126469390 ^ -126469392)];
  grayMixIngredients[(int) ((long) -1625298898 ^ -1625298898)] = new ItemStack(Items.dye,
    (int) ((long) -552882436 ^ -552882435), DyeColor.BLACK.getDyeDamage());
  grayMixIngredients[(int) ((long) 1256879746 ^ 1256879747)] = new ItemStack(Items.dye,
    (int) ((long) -1396328371 ^ -1396328372), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(grayMixDye, grayMixIngredients);
  ItemStack lightGrayMixDye = new ItemStack(Items.dye,
    (int) ((long) -1555732412 ^ -1555732410), DyeColor.LIGHT_GRAY.getDyeDamage());
  Object[] lightGrayMixIngredients = new Object[(int) ((long) 1155125097 ^ 1155125099)];
  lightGrayMixIngredients[(int) ((long) -1508549269 ^ -1508549269)] = new ItemStack(Items.dye,
    (int) ((long) -2047896365 ^ -2047896366), DyeColor.GRAY.getDyeDamage());
  lightGrayMixIngredients[(int) ((long) 2024573175 ^ 2024573174)] = new ItemStack(Items.dye,
    (int) ((long) -470056326 ^ -470056325), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(lightGrayMixDye, lightGrayMixIngredients);
  // A second light gray recipe, from one black and two white dyes, alongside the gray-plus-white
  // recipe above.
  ItemStack lightGrayTripleMixDye = new ItemStack(Items.dye, (int) ((long) 99133053 ^ 99133054),
    DyeColor.LIGHT_GRAY.getDyeDamage());
  Object[] lightGrayTripleMixIngredients = new Object[(int) ((long) 1533676547 ^ 1533676544)];
  lightGrayTripleMixIngredients[(int) ((long) 1791835791 ^ 1791835791)] = new ItemStack(Items.dye,
    (int) ((long) 1031426943 ^ 1031426942), DyeColor.BLACK.getDyeDamage());
  lightGrayTripleMixIngredients[(int) ((long) 681446558 ^ 681446559)] = new ItemStack(Items.dye,
    (int) ((long) -806151212 ^ -806151211), DyeColor.WHITE.getDyeDamage());
  lightGrayTripleMixIngredients[(int) ((long) 2080814554 ^ 2080814552)] = new ItemStack(Items.dye,
    (int) ((long) 2071371658 ^ 2071371659), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(lightGrayTripleMixDye, lightGrayTripleMixIngredients);
  ItemStack lightBlueMixDye = new ItemStack(Items.dye,
    (int) ((long) -1379202023 ^ -1379202021), DyeColor.LIGHT_BLUE.getDyeDamage());
  Object[] lightBlueMixIngredients = new Object[(int) ((long) 714582026 ^ 714582024)];
  lightBlueMixIngredients[(int) ((long) 14907155 ^ 14907155)] = new ItemStack(Items.dye,
    (int) ((long) -1147578105 ^ -1147578106), DyeColor.BLUE.getDyeDamage());
  lightBlueMixIngredients[(int) ((long) -748940878 ^ -748940877)] = new ItemStack(Items.dye,
    (int) ((long) 274472422 ^ 274472423), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(lightBlueMixDye, lightBlueMixIngredients);
  ItemStack cyanMixDye = new ItemStack(Items.dye,
    (int) ((long) 2001287783 ^ 2001287781), DyeColor.CYAN.getDyeDamage());
  Object[] cyanMixIngredients = new Object[(int) ((long) -2020912938 ^ -2020912940)];
  cyanMixIngredients[(int) ((long) 2125954134 ^ 2125954134)] = new ItemStack(Items.dye,
    (int) ((long) 963571094 ^ 963571095), DyeColor.BLUE.getDyeDamage());
  cyanMixIngredients[(int) ((long) 711519108 ^ 711519109)] = new ItemStack(Items.dye,
    (int) ((long) 1227856757 ^ 1227856756), DyeColor.GREEN.getDyeDamage());
  manager.addShapelessRecipe(cyanMixDye, cyanMixIngredients);
  ItemStack purpleMixDye = new ItemStack(Items.dye,
    (int) ((long) -418230912 ^ -418230910), DyeColor.PURPLE.getDyeDamage());
  Object[] purpleMixIngredients = new Object[(int) ((long) 889299756 ^ 889299758)];
  purpleMixIngredients[(int) ((long) 413263337 ^ 413263337)] = new ItemStack(Items.dye,
    (int) ((long) -949733586 ^ -949733585), DyeColor.BLUE.getDyeDamage());
  purpleMixIngredients[(int) ((long) 1459392018 ^ 1459392019)] = new ItemStack(Items.dye,
    (int) ((long) 218787120 ^ 218787121), DyeColor.RED.getDyeDamage());
  manager.addShapelessRecipe(purpleMixDye, purpleMixIngredients);
  ItemStack magentaMixDye = new ItemStack(Items.dye,
    (int) ((long) -1791313519 ^ -1791313517), DyeColor.MAGENTA.getDyeDamage());
  Object[] magentaMixIngredients = new Object[(int) ((long) 1223514487 ^ 1223514485)];
  magentaMixIngredients[(int) ((long) 547187405 ^ 547187405)] = new ItemStack(Items.dye,
    (int) ((long) -1652915528 ^ -1652915527), DyeColor.PURPLE.getDyeDamage());
  magentaMixIngredients[(int) ((long) 1239822630 ^ 1239822631)] = new ItemStack(Items.dye,
    (int) ((long) -2003986959 ^ -2003986960), DyeColor.PINK.getDyeDamage());
  manager.addShapelessRecipe(magentaMixDye, magentaMixIngredients);
  // Magenta has three mixing recipes: purple with pink, blue with red and pink, and blue with two
  // reds and white.
  ItemStack magentaTripleMixDye = new ItemStack(Items.dye,
    (int) ((long) 230531985 ^ 230531986), DyeColor.MAGENTA.getDyeDamage());
  Object[] magentaTripleMixIngredients = new Object[(int) ((long) -649328130 ^ -649328131)];
  magentaTripleMixIngredients[(int) ((long) 114172328 ^ 114172328)] = new ItemStack(Items.dye,
    (int) ((long) 282069404 ^ 282069405), DyeColor.BLUE.getDyeDamage());
  magentaTripleMixIngredients[(int) ((long) 558706599 ^ 558706598)] = new ItemStack(Items.dye,
    (int) ((long) -527188542 ^ -527188541), DyeColor.RED.getDyeDamage());
  magentaTripleMixIngredients[(int) ((long) 632357022 ^ 632357020)] = new ItemStack(Items.dye,
    (int) ((long) -2105784947 ^ -2105784948), DyeColor.PINK.getDyeDamage());
  manager.addShapelessRecipe(magentaTripleMixDye, magentaTripleMixIngredients);
  ItemStack magentaQuadMixDye = new ItemStack(Items.dye,
    (int) ((long) -1432019309 ^ -1432019305), DyeColor.MAGENTA.getDyeDamage());
  Object[] magentaQuadMixIngredients = new Object[(int) ((long) 1024314841 ^ 1024314845)];
  magentaQuadMixIngredients[(int) ((long) 42964761 ^ 42964761)] = new ItemStack(Items.dye,
    (int) ((long) -1909057155 ^ -1909057156), DyeColor.BLUE.getDyeDamage());
  magentaQuadMixIngredients[(int) ((long) 143624575 ^ 143624574)] = new ItemStack(Items.dye,
    (int) ((long) 2045273120 ^ 2045273121), DyeColor.RED.getDyeDamage());
  magentaQuadMixIngredients[(int) ((long) -2053368922 ^ -2053368924)] = new ItemStack(Items.dye,
    (int) ((long) 147581077 ^ 147581076), DyeColor.RED.getDyeDamage());
  magentaQuadMixIngredients[(int) ((long) -852578092 ^ -852578089)] = new ItemStack(Items.dye,
    (int) ((long) -1774162423 ^ -1774162424), DyeColor.WHITE.getDyeDamage());
  manager.addShapelessRecipe(magentaQuadMixDye, magentaQuadMixIngredients);
  // The remaining single-flower recipes: small flowers from redFlower selected by FlowerType
  // metadata, then tall plants from doublePlant selected by PlantType metadata.
  ItemStack orchidDye = new ItemStack(Items.dye,
    (int) ((long) 819843237 ^ 819843236), DyeColor.LIGHT_BLUE.getDyeDamage());
  Object[] orchidIngredients = new Object[(int) ((long) 1500424136 ^ 1500424137)];
  orchidIngredients[(int) ((long) 616702848 ^ 616702848)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 2073372617 ^ 2073372616), FlowerBlock.FlowerType.BLUE_ORCHID.getMeta());
  manager.addShapelessRecipe(orchidDye, orchidIngredients);
  ItemStack alliumDye = new ItemStack(Items.dye,
    (int) ((long) 199633807 ^ 199633806), DyeColor.MAGENTA.getDyeDamage());
  Object[] alliumIngredients = new Object[(int) ((long) 1806670306 ^ 1806670307)];
  alliumIngredients[(int) ((long) 209894465 ^ 209894465)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 375604347 ^ 375604346), FlowerBlock.FlowerType.ALLIUM.getMeta());
  manager.addShapelessRecipe(alliumDye, alliumIngredients);
  ItemStack bluetDye = new ItemStack(Items.dye,
    (int) ((long) 1153681880 ^ 1153681881), DyeColor.LIGHT_GRAY.getDyeDamage());
  Object[] bluetIngredients = new Object[(int) ((long) 1707619989 ^ 1707619988)];
  bluetIngredients[(int) ((long) 1181731600 ^ 1181731600)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 1045212669 ^ 1045212668), FlowerBlock.FlowerType.AZURE_BLUET.getMeta());
  manager.addShapelessRecipe(bluetDye, bluetIngredients);
  ItemStack redTulipDye = new ItemStack(Items.dye,
    (int) ((long) 369749157 ^ 369749156), DyeColor.RED.getDyeDamage());
  Object[] redTulipIngredients = new Object[(int) ((long) 1960635340 ^ 1960635341)];
  redTulipIngredients[(int) ((long) 684483266 ^ 684483266)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 424726254 ^ 424726255), FlowerBlock.FlowerType.RED_TULIP.getMeta());
  manager.addShapelessRecipe(redTulipDye, redTulipIngredients);
  ItemStack orangeTulipDye = new ItemStack(Items.dye,
    (int) ((long) 177042061 ^ 177042060), DyeColor.ORANGE.getDyeDamage());
  Object[] orangeTulipIngredients = new Object[(int) ((long) -1198465349 ^ -1198465350)];
  orangeTulipIngredients[(int) ((long) -977652450 ^ -977652450)] = new ItemStack(Blocks.redFlower,
    (int) ((long) -1213722135 ^ -1213722136), FlowerBlock.FlowerType.ORANGE_TULIP.getMeta());
  manager.addShapelessRecipe(orangeTulipDye, orangeTulipIngredients);
  ItemStack whiteTulipDye = new ItemStack(Items.dye,
    (int) ((long) -512571939 ^ -512571940), DyeColor.LIGHT_GRAY.getDyeDamage());
  Object[] whiteTulipIngredients = new Object[(int) ((long) 478901836 ^ 478901837)];
  whiteTulipIngredients[(int) ((long) -707313829 ^ -707313829)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 299913727 ^ 299913726), FlowerBlock.FlowerType.WHITE_TULIP.getMeta());
  manager.addShapelessRecipe(whiteTulipDye, whiteTulipIngredients);
  ItemStack pinkTulipDye = new ItemStack(Items.dye,
    (int) ((long) 1704920819 ^ 1704920818), DyeColor.PINK.getDyeDamage());
  Object[] pinkTulipIngredients = new Object[(int) ((long) 1663150991 ^ 1663150990)];
  pinkTulipIngredients[(int) ((long) -617796872 ^ -617796872)] = new ItemStack(Blocks.redFlower,
    (int) ((long) -776453304 ^ -776453303), FlowerBlock.FlowerType.PINK_TULIP.getMeta());
  manager.addShapelessRecipe(pinkTulipDye, pinkTulipIngredients);
  ItemStack daisyDye = new ItemStack(Items.dye,
    (int) ((long) 684010813 ^ 684010812), DyeColor.LIGHT_GRAY.getDyeDamage());
  Object[] daisyIngredients = new Object[(int) ((long) 1198728775 ^ 1198728774)];
  daisyIngredients[(int) ((long) -25520549 ^ -25520549)] = new ItemStack(Blocks.redFlower,
    (int) ((long) 790115701 ^ 790115700), FlowerBlock.FlowerType.OXEYE_DAISY.getMeta());
  manager.addShapelessRecipe(daisyDye, daisyIngredients);
  ItemStack sunflowerDye = new ItemStack(Items.dye,
    (int) ((long) -1148995094 ^ -1148995096), DyeColor.YELLOW.getDyeDamage());
  Object[] sunflowerIngredients = new Object[(int) ((long) 347132336 ^ 347132337)];
  sunflowerIngredients[(int) ((long) 477517277 ^ 477517277)] = new ItemStack(Blocks.doublePlant,
    (int) ((long) -908220864 ^ -908220863), DoublePlantBlock.PlantType.SUNFLOWER.getMeta());
  manager.addShapelessRecipe(sunflowerDye, sunflowerIngredients);
  ItemStack lilacDye = new ItemStack(Items.dye,
    (int) ((long) 1198232456 ^ 1198232458), DyeColor.MAGENTA.getDyeDamage());
  Object[] lilacIngredients = new Object[(int) ((long) 1780886117 ^ 1780886116)];
  lilacIngredients[(int) ((long) -1097507164 ^ -1097507164)] = new ItemStack(Blocks.doublePlant,
    (int) ((long) 936156793 ^ 936156792), DoublePlantBlock.PlantType.LILAC.getMeta());
  manager.addShapelessRecipe(lilacDye, lilacIngredients);
  ItemStack roseDye = new ItemStack(Items.dye,
    (int) ((long) 2007490807 ^ 2007490805), DyeColor.RED.getDyeDamage());
  Object[] roseIngredients = new Object[(int) ((long) -446038171 ^ -446038172)];
  roseIngredients[(int) ((long) 1978876198 ^ 1978876198)] = new ItemStack(Blocks.doublePlant,
    (int) ((long) 1947508954 ^ 1947508955), DoublePlantBlock.PlantType.ROSE.getMeta());
  manager.addShapelessRecipe(roseDye, roseIngredients);
  ItemStack peonyDye = new ItemStack(Items.dye,
    (int) ((long) 1331024742 ^ 1331024740), DyeColor.PINK.getDyeDamage());
  Object[] peonyIngredients = new Object[(int) ((long) 135539326 ^ 135539327)];
  peonyIngredients[(int) ((long) -661008736 ^ -661008736)] = new ItemStack(Blocks.doublePlant,
    (int) ((long) -2039165762 ^ -2039165761),
    DoublePlantBlock.PlantType.PEONY.getMeta());
  manager.addShapelessRecipe(peonyDye, peonyIngredients);
  // Carpet recipes, one per colour value; the loop's only exit is the return once carpetColor
  // reaches the bound.
  int carpetColor = (int) ((long) -550641831 ^ -550641831);
  if (alwaysFalse) {
   throw null;
  }
  while (true) {
   try {
    if (carpetColor >= (int) ((long) -359535321 ^ -359535305)) {
     return;
    }
   } catch (FlowException exception) {
    throw identity(exception);
   }
   // Carpet metadata equals the metadata of the wool it is made from.
   ItemStack carpet = new ItemStack(Blocks.carpet,
     (int) ((long) 1212709112 ^ 1212709115), carpetColor);
   Object[] carpetRecipe = new Object[(int) ((long) 8954738 ^ 8954737)];
   // A single pattern row from decodeSite8, followed by one key char mapped to the wool of this
   // colour.
   carpetRecipe[(int) ((long) 334046710 ^ 334046710)] = decodeSite8((int) ((long) -2022661030 ^ -2022647461),
     0x8ba70d7075728f9fL ^ 0xfb83d37300f7def1L ^ keyBits);
   carpetRecipe[(int) ((long) -2081327445 ^ -2081327446)] = (char) (int) ((long) -620627636 ^ -620627601);
   carpetRecipe[(int) ((long) 105270473 ^ 105270475)] = new ItemStack(Blocks.wool,
     (int) ((long) -1041266235 ^ -1041266236), carpetColor);
   manager.addShapedRecipe(carpet, carpetRecipe);
   // The increment sits at the end, so the bound check runs before each carpet is built.
   carpetColor++;
  }
 }

 /**
  * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as is
  * without a throws clause. The RuntimeException return type lets callers write throw
  * sneakyThrow(e), so the statement ends there.
  */
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  throw (T) thrown;
 }

 /**
  * Cell 0 caches a handle to a static method of this class with constantBootstrapType's shape, the
  * same as constantBootstrap's signature; bootstrap fetches it on every link.
  */
 private static MethodHandle constantBootstrapHandle() {
  int cell = 0;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  // Only a caller that finds the cell empty does the lookup; keep retains whichever result reached
  // the cell first.
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(DyeRecipes.class, "", constantBootstrapType()), null);
   } catch (ReflectiveOperationException error) {
    // Reflective failures are turned into a LinkageError and stored, so every later call rethrows
    // that same error from get.
    linked = CallSiteCache.keep(cell, null, CallSiteCache.failure(error));
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  // Returns the cached handle, or throws the stored error.
  return (MethodHandle)linked.get();
 }

 /**
  * Builds (Lookup, MutableCallSite, String, Object[]) returning Object, matching
  * constantBootstrap.
  */
 private static MethodType constantBootstrapType() {
  int slot = 0;
  Class[] parameters = new Class[4];
  parameters[slot++] = MethodHandles.Lookup.class;
  parameters[slot++] = MutableCallSite.class;
  parameters[slot++] = String.class;
  parameters[slot++] = Object[].class;
  return MethodType.methodType(Object.class, parameters);
 }

 /**
  * Each decodeSite method owns one cell and so one call site: cells 1 and 3 to 10 belong to
  * decodeSite0 to decodeSite8. The site is linked once through bootstrapHandle; each call then
  * invokes its current target, which returns the pinned string after the first call.
  */
 private static String decodeSite0(int id, long seed) {
  int cell = 1;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    // site runs the bootstrap with the lookup, a name and decodeType, and checks that the returned
    // CallSite has exactly that type before it is cached.
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   // invokeExact needs the call's static types to match the target exactly: (int, long) in and
   // String out, which the argument types and the cast here provide.
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   // Rethrows whatever the target threw, unchanged.
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Cell 2 caches a handle to a static method of this class with bootstrapType's shape; every
  * decodeSite method uses it to link its site.
  */
 private static MethodHandle bootstrapHandle() {
  int cell = 2;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(DyeRecipes.class, "", bootstrapType()), null);
   } catch (ReflectiveOperationException error) {
    linked = CallSiteCache.keep(cell, null, CallSiteCache.failure(error));
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  return (MethodHandle)linked.get();
 }

 /**
  * Builds (Lookup, String, MethodType) returning CallSite, the shape of bootstrap.
  */
 private static MethodType bootstrapType() {
  int slot = 0;
  Class[] parameters = new Class[3];
  parameters[slot++] = MethodHandles.Lookup.class;
  parameters[slot++] = String.class;
  parameters[slot++] = MethodType.class;
  return MethodType.methodType(CallSite.class, parameters);
 }

 /**
  * The type every decodeSite call site must have: an int id and a long seed, returning String.
  */
 private static MethodType decodeType() {
  int slot = 0;
  Class[] parameters = new Class[2];
  parameters[slot++] = Integer.TYPE;
  parameters[slot++] = Long.TYPE;
  return MethodType.methodType(String.class, parameters);
 }

 /**
  * Same linking and dispatch as decodeSite0, using cell 3; supplies the second clay pattern row.
  */
 private static String decodeSite1(int id, long seed) {
  int cell = 3;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 4; supplies the third clay pattern row.
  */
 private static String decodeSite2(int id, long seed) {
  int cell = 4;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 5; supplies the first glass pattern row.
  */
 private static String decodeSite3(int id, long seed) {
  int cell = 5;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 6; supplies the second glass pattern row.
  */
 private static String decodeSite4(int id, long seed) {
  int cell = 6;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 7; supplies the third glass pattern row.
  */
 private static String decodeSite5(int id, long seed) {
  int cell = 7;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 8; supplies the first pane pattern row.
  */
 private static String decodeSite6(int id, long seed) {
  int cell = 8;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 9; supplies the second pane pattern row.
  */
 private static String decodeSite7(int id, long seed) {
  int cell = 9;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Same as decodeSite0, using cell 10; supplies the carpet pattern row.
  */
 private static String decodeSite8(int id, long seed) {
  int cell = 10;
  AtomicReferenceArray cells = CallSiteCache.cells;
  CallSiteCache linked = (CallSiteCache)cells.get(cell);
  if(linked == null) {
   try {
    linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
   } catch (LinkageError error) {
    linked = CallSiteCache.keep(cell, null, error);
   }
  }

  try {
   return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
  } catch (Throwable thrown) {
   throw CallSiteCache.pass(thrown);
  }
 }

 /**
  * Each instance is one cell's link result: either a value or the LinkageError from the attempt to
  * make it, never retried once stored.
  */
 private static final class CallSiteCache {
  /**
   * Eleven cells, indexed by the fixed cell numbers the helper methods use.
   */
  static final AtomicReferenceArray cells = new AtomicReferenceArray(11);
  final Object value;
  final LinkageError error;

  CallSiteCache(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  /**
   * compareAndSet from null makes the first stored result win. A thread that loses the race gets
   * the winner's object from the re-read, so racing threads all see the same handle or error, and
   * the loser's duplicate is discarded.
   */
  static CallSiteCache keep(int cell, Object value, LinkageError error) {
   cells.compareAndSet(cell, null, new CallSiteCache(value, error));
   return (CallSiteCache)cells.get(cell);
  }

  /**
   * A cached failure throws the same error object on every call instead of retrying the link.
   */
  Object get() {
   if(this.error != null) {
    throw this.error;
   } else {
    return this.value;
   }
  }

  /**
   * Invokes the bootstrap handle and checks that it produced a CallSite whose target type equals
   * arguments[2], the requested type.
   */
  static Object site(MethodHandle bootstrap, Object... arguments) {
   Object made;
   try {
    made = bootstrap.invokeWithArguments(arguments);
    if(!(made instanceof CallSite)) {
     throw new ClassCastException();
    }

    if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
     throw new WrongMethodTypeException();
    }
   } catch (Error error) {
    throw error;
   } catch (Throwable thrown) {
    throw new BootstrapMethodError(thrown);
   }

   return made;
  }

  static Object constant(MethodHandle bootstrap, Object... arguments) {
   try {
    if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
     throw new BootstrapMethodError();
    } else {
     Object result = MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
     return result;
    }
   } catch (Error error) {
    throw error;
   } catch (Throwable thrown) {
    throw new BootstrapMethodError(thrown);
   }
  }

  /**
   * Converts a reflective lookup exception to a LinkageError. A LinkageError cause is returned as
   * is; otherwise the error type follows the exception type, with IncompatibleClassChangeError as
   * the fallback.
   */
  static LinkageError failure(ReflectiveOperationException thrown) {
   if(thrown.getCause() instanceof LinkageError) {
    return (LinkageError)thrown.getCause();
   } else {
    IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
    if(thrown instanceof IllegalAccessException) {
     error = new IllegalAccessError(thrown.getMessage());
    }

    if(thrown instanceof NoSuchMethodException) {
     error = new NoSuchMethodError(thrown.getMessage());
    }

    if(thrown instanceof NoSuchFieldException) {
     error = new NoSuchFieldError(thrown.getMessage());
    }

    // The cause is the exception's own cause when it has one, otherwise the exception itself, so
    // the trace leads back to the original failure.
    error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
    return error;
   }
  }

  /**
   * Same unchecked rethrow as sneakyThrow, used by the decodeSite methods to pass on whatever
   * their targets throw.
   */
  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
   throw (T) thrown;
  }
 }
}
