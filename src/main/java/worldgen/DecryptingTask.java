/*
 * Implements a game command that copies a box of blocks to another place in the world. It can skip
 * air, copy only one block type (optionally with one metadata value), or move the blocks instead
 * of copying them, and it also supplies its name, usage text, permission level and tab
 * completions. Every word and message the command uses is kept as encrypted text: the static block
 * decrypts a first layer into encodedStrings, and each linkSiteN call links its own call site,
 * which decryptString resolves on first use and then pins to a constant. The shared state is seed,
 * cipherCache, stringCache and the BootstrapLinker cells, and the static block must finish before
 * any string is requested.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import tag.CompoundTag;
import game.Inventory;
import game.TileEntity;
import world.BlockPos;
import __.BoundingBox;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.BaseCommand;
import game.TickEntry;
import game.CommandStats.Type;

public final class DecryptingTask extends BaseCommand {
   /**
    * Per-slot cache of fully decrypted strings, allocated by the static block once every chunk is
    * decoded. A null entry means the slot has not been decrypted yet, so decryptString does the
    * cipher work only on a miss. Two threads that miss the same slot at once both decrypt it and
    * store equal results, because the same inputs always give the same output.
    */
   private static transient String[] stringCache;
   /**
    * Base key for every string lookup in this class, computed once during class initialisation by
    * Bootstrap2.combine from two constants and this class, then passed through update. Each method
    * XORs it with its own constant to get a local key, so every index/key pair below depends on
    * this value. Static initialisers run in textual order, so seed is set before the static block
    * at the end of the class reads it.
    */
   private static transient long seed = Bootstrap2.combine(0x83cf0f1d5c99eb9dL ^ 0xda80a69d32936998L,
         0xcc393e233b5f1db2L ^ 0x89d3c6dff3cafb8eL, MethodHandles.lookup().lookupClass())
         .update(0xded27140794feb73L ^ 0xded272a5b0deb144L);
   /**
    * Public flag read at checkpoints throughout the class. While it is false those checkpoints do
    * nothing; when it is true each one runs throw null, which raises a NullPointerException and
    * ends the current call or, in the static block, class initialisation.
    */
   public static transient boolean trapFlag6;
   /**
    * Strings produced by the static block's first decryption layer. decryptString runs a second
    * decryption, with a key supplied by each caller, over one entry at a time. The field is
    * assigned only after the whole table is decoded, so it is never seen half filled.
    */
   private static transient String[] encodedStrings;
   /**
    * Maps a thread id to that thread's Object[] holding a Cipher, a DES SecretKeyFactory and an
    * IvParameterSpec. A Cipher keeps state between init and doFinal, so each thread reuses its own
    * set rather than sharing one.
    */
   private static transient Map cipherCache = new HashMap<>((int) ((long) 288148248 ^ 288148245));

   // Decrypts the string table entry selected by index and key, keeping one cipher set per thread.
   private static final strictfp String decryptString(final int index, final long key) {
      // Everything below runs inside one try whose catch hands any Throwable to rethrow, so
      // checked crypto and encoding exceptions leave this method unchanged instead of being
      // wrapped.
      try {
         // The slot mixes the caller's index with the low bits of key, chosen by a fixed mask, and
         // with a fixed constant. Callers must pass a matching index and key; a mismatched pair
         // can give a slot outside stringCache, and the resulting ArrayIndexOutOfBoundsException
         // leaves through the outer catch unchanged.
         int slot = index ^ (int) (key & (0x2d626d39a031ad47L ^ 0x2d626d39a031d2b8L))
               ^ (int) ((long) 128664902 ^ 128649502);
         // Only an empty slot triggers decryption. Later calls for the same slot skip all cipher
         // work and return the stored string.
         if (stringCache[slot] == null) {
            Object[] ciphers;
            cached: {
               try {
                  // The thread id is boxed to a Long, and HashMap lookups compare it by value, so
                  // the same thread finds its entry again on every call.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[]) cipherCache.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }
                  // Three-element layout shared with the code below: the cipher, the key factory
                  // and the IV, each read back later by the same fixed index it is stored under
                  // here.
                  ciphers = new Object[(int) ((long) 480863623 ^ 480863620)];
                  ciphers[(int) ((long) 1464388481 ^ 1464388481)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[(int) ((long) 231139821 ^ 231139820)] = SecretKeyFactory.getInstance("DES");
                  // The IV array is created once per thread and reused for every string that
                  // thread decrypts, so its content never changes between calls.
                  ciphers[(int) ((long) 766778931 ^ 766778929)] = new IvParameterSpec(new byte[(int) ((long) 1083207188
                        ^ 1083207196)]);
                  // The set is stored only after all three objects were created, so a failing
                  // getInstance leaves no partial entry behind. That failure is wrapped in a
                  // RuntimeException and then reaches the outer catch.
                  cipherCache.put(threadId, ciphers);
               } catch (Exception exception) {
                  throw new RuntimeException(" /trolmoment2308", exception);
               }
               if (trapFlag6) {
                  throw null;
               }
            }
            // The key bytes come straight from the caller's long key. The first byte is the key
            // shifted right, and each later byte shifts the key left by a multiple of its own
            // index before shifting right, so every byte is cut from the same 64-bit value. The
            // same derivation appears in the static block, so both layers turn a long into a DES
            // key in one consistent way.
            byte[] keyBytes = new byte[(int) ((long) 1297608967 ^ 1297608975)];
            keyBytes[(int) ((long) -21243116 ^ -21243116)] = (byte) (int) (key >>> (int) ((long) -907671347 ^ -907671307));
            int byteIndex = (int) ((long) 1540208860 ^ 1540208861);
            while (byteIndex < (int) ((long) 655683262 ^ 655683254)) {
               keyBytes[byteIndex] = (byte) (int) (key << byteIndex * (int) ((long) -932064997 ^ -932065005)
                     >>> (int) ((long) 392070131 ^ 392070091));
               byteIndex++;
               if (trapFlag6) {
                  throw null;
               }
            }
            // DESKeySpec reads the first eight bytes of the array. The factory then turns them
            // into a SecretKey that replaces whatever key this thread's cipher held from an
            // earlier string.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The cipher is initialised again on every miss because each string has its own key.
            // init resets the cipher, so no state from the previous string carries over.
            SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 207561008 ^ 207561009)]).generateSecret(keySpec);
            ((Cipher) ciphers[(int) ((long) 1405124362 ^ 1405124362)])
                  .init((int) ((long) -1360009140 ^ -1360009138), secretKey,
                  (IvParameterSpec) ciphers[(int) ((long) -207309949 ^ -207309951)]);
            // ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, turning the
            // stored string back into raw bytes one for one. doFinal runs the cipher over all of
            // them at once, and decodeString turns the resulting bytes into the final string,
            // which is cached in the slot.
            byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
            stringCache[slot] = decodeString(((Cipher) ciphers[(int) ((long) 89225602 ^ 89225602)]).doFinal(bytes));
         }
         return stringCache[slot];
      } catch (Throwable undeclared) {
         // rethrow throws the original Throwable itself, so a caller can receive, for example, a
         // checked cipher exception that this method never declares.
         throw rethrow(undeclared);
      }
   }

   /**
    * Resolves the command name through linkSite0. The key argument combines a fixed constant with
    * seed, so the name can only be produced after class initialisation has set seed.
    */
   @Override
   public strictfp String getName() {
      return linkSite0((int) ((long) -1175778806 ^ -1175769501),
            0x37059a862fe73028L ^ 0x118d806b6c896aa0L ^ (seed ^ (0xe1fca05291f0b30aL ^ 0xe1fc9be74da87fd7L)));
   }

   // Resolves the string once and rebinds the call site to a constant.
   private static final strictfp Object bootstrapConstant8(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
      // arguments holds the call's boxed parameters in order, the Integer index first and the Long
      // key second, because bootstrapCallSite gathers them with asCollector. A different order or
      // type would make these casts fail with ClassCastException.
      String value = decryptString(((Integer) arguments[(int) ((long) 2092352239 ^ 2092352239)]).intValue(),
            ((Long) arguments[(int) ((long) 200214560 ^ 200214561)]).longValue());
      // A constant handle with no parameters always returns value, so later calls through this
      // site do no decryption at all.
      MethodHandle handle = MethodHandles.constant(String.class, value);
      // The site's type is (int, long) returning String, but the constant handle takes nothing.
      // Dropping an int and a long in front of it gives the handle the site's exact type, which
      // setTarget requires; a mismatch would throw WrongMethodTypeException.
      Class[] dropped = new Class[(int) ((long) -994933582 ^ -994933584)];
      dropped[(int) ((long) -393795085 ^ -393795085)] = int.class;
      dropped[(int) ((long) 726342273 ^ 726342272)] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 2002254148 ^ 2002254148), dropped));
      // Returning value answers the very first call, which arrived before the target was replaced.
      return value;
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeString(final byte[] bytes) {
      // count tracks chars written and index tracks bytes read. Every char consumes at least one
      // byte, so count never passes index, and a chars array as long as bytes is always big
      // enough.
      int count = (int) ((long) 1103895509 ^ 1103895509);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 975592837 ^ 975592837);
      while (index < length) {
         int value;
         // The lead byte is masked before it is compared. The three branches then pick a one-byte,
         // two-byte or three-byte form according to where the masked value falls against two fixed
         // thresholds.
         if ((value = (int) ((long) -1814279036 ^ -1814279045) & bytes[index]) < (int) ((long) -1394359622 ^ -1394359686)) {
            chars[count++] = (char) value;
            if (trapFlag6) {
               throw null;
            }
         } else if (value < (int) ((long) 377954061 ^ 377954285)) {
            // Two-byte form: low bits of the lead byte are shifted up and the next byte's low bits
            // fill the bottom. index is advanced here once, and the shared increment at the end of
            // the loop moves past the second byte.
            char high = (char) ((char) (value & (int) ((long) 1511904666 ^ 1511904645))
                  << (int) ((long) -1453903300 ^ -1453903302));
            index++;
            char decoded = (char) (high | (char) (bytes[index] & (int) ((long) -1894013146 ^ -1894013159)));
            chars[count++] = decoded;
            if (trapFlag6) {
               throw null;
            }
         } else if (index < length - (int) ((long) -1539634395 ^ -1539634393)) {
            // Lead, middle and last bytes supply successively lower groups of bits. index is
            // advanced twice inside this branch and once more at the end of the loop, consuming
            // all three bytes.
            char high = (char) ((char) (value & (int) ((long) -1420677812 ^ -1420677821))
                  << (int) ((long) -905657911 ^ -905657915));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (int) ((long) -824766718 ^ -824766659))
                  << (int) ((long) 736906292 ^ 736906290));
            index++;
            char decoded = (char) (middle | (char) (bytes[index] & (int) ((long) -703722848 ^ -703722849)));
            chars[count++] = decoded;
         }
         index++;
         if (trapFlag6) {
            throw null;
         }
      }
      // Only the first count chars are used, which trims the slack left when multi-byte forms
      // yield fewer chars than bytes. For example, six bytes made of three two-byte forms give
      // count 3, so the string has three chars.
      return new String(chars, (int) ((long) -506448629 ^ -506448629), count);
   }

   /**
    * Returns its argument unchanged. Callers write throw unwrapException(e), so the same exception
    * instance, with its original stack trace, is what leaves.
    */
   private static final strictfp Exception unwrapException(final Exception exception) {
      return exception;
   }

   /**
    * Chooses completions by argument count. Three count ranges complete coordinates from different
    * argument offsets, two exact counts offer three fixed words each, and one further count offers
    * block registry keys, but only when a given earlier argument equals a fixed word. Ranges are
    * tested in order and the first match returns, so any other count gets null, meaning no
    * suggestions.
    */
   @Override
   public strictfp List getTabCompletions(final CommandSender sender, final String[] args, final BlockPos targetPos) {
      try {
         // Per-call key derived from seed. Each string lookup below XORs it with its own constant
         // to form the key paired with that lookup's index.
         long key = seed ^ (0xc2a32f4b3ba918f3L ^ 0xc2a3494ed9052fdfL);
         List completions;
         sourceStart: {
            FlowException failure;
            try {
               // First range: at least one argument and no more than a fixed bound. A count
               // outside it jumps past this block to the next range instead of returning.
               if (args.length <= 0) {
                  break sourceStart;
               }
               if (args.length > (int) ((long) -808065356 ^ -808065353)) {
                  break sourceStart;
               }
            } catch (FlowException caught) {
               // A caught FlowException goes through unwrapException, which returns it unchanged,
               // so the same instance is rethrown. This try/catch pattern repeats throughout the
               // class and never changes which exception escapes.
               try {
                  throw unwrapException(caught);
               } catch (FlowException rethrown) {
                  failure = rethrown;
                  throw unwrapException(failure);
               }
            }
            try {
               if (trapFlag6) {
                  throw null;
               }
               // The first range completes coordinates starting at argument offset zero; both XOR
               // operands are the same number.
               completions = getCoordinateCompletions(args, (int) ((long) -198428442 ^ -198428442), targetPos);
               if (trapFlag6) {
                  throw null;
               }
               return completions;
            } catch (FlowException caught) {
               failure = caught;
            }
            throw unwrapException(failure);
         }
         sourceEnd: {
            FlowException failure;
            try {
               // Second range, lying above a lower bound and up to an upper one. A count that
               // already matched the first range returned earlier, so it never reaches this test.
               if (args.length <= (int) ((long) 196075308 ^ 196075311)) {
                  break sourceEnd;
               }
               if (args.length > (int) ((long) 60047656 ^ 60047662)) {
                  break sourceEnd;
               }
            } catch (FlowException caught) {
               try {
                  throw unwrapException(caught);
               } catch (FlowException rethrown) {
                  failure = rethrown;
                  throw unwrapException(failure);
               }
            }
            try {
               if (trapFlag6) {
                  throw null;
               }
               // Coordinates for this range start at a later argument offset, so completion
               // follows the second group of coordinate arguments.
               completions = getCoordinateCompletions(args, (int) ((long) 1477873301 ^ 1477873302), targetPos);
               if (trapFlag6) {
                  throw null;
               }
               return completions;
            } catch (FlowException caught) {
               failure = caught;
            }
            throw unwrapException(failure);
         }
         destination: {
            FlowException failure;
            try {
               // Third range, tested only after the first two have been ruled out.
               if (args.length <= (int) ((long) 52384246 ^ 52384240)) {
                  break destination;
               }
               if (args.length > (int) ((long) 131149574 ^ 131149583)) {
                  break destination;
               }
            } catch (FlowException caught) {
               try {
                  throw unwrapException(caught);
               } catch (FlowException rethrown) {
                  failure = rethrown;
                  throw unwrapException(failure);
               }
            }
            try {
               if (trapFlag6) {
                  throw null;
               }
               // Coordinates for the third group start at yet another argument offset.
               completions = getCoordinateCompletions(args, (int) ((long) -471058345 ^ -471058351), targetPos);
               if (trapFlag6) {
                  throw null;
               }
               return completions;
            } catch (FlowException caught) {
               failure = caught;
            }
            throw unwrapException(failure);
         }
         try {
            // An exact count offers a choice among three fixed words. Each word is resolved
            // through its own link site, so it is decrypted on first use and kept as a constant
            // afterwards.
            if (args.length == (int) ((long) 1086141607 ^ 1086141613)) {
               String[] options = new String[(int) ((long) 869396630 ^ 869396629)];
               options[(int) ((long) 934311542 ^ 934311542)] = linkSite1((int) ((long) 408220049 ^ 408215593),
                     0x84b43cc3b9c70021L ^ 0x84e7e2987755948aL ^ key);
               options[(int) ((long) -1225880565 ^ -1225880566)] = linkSite2((int) ((long) -2128035305 ^ -2128032283),
                     0xeb0faae3a8ecc744L ^ 0xe1d9409bbe274da2L ^ key);
               options[(int) ((long) 1720002284 ^ 1720002286)] = linkSite3((int) ((long) -268844738 ^ -268851678),
                     0xc0895eee0d0dc8fcL ^ 0x997d6ffb640eaafcL ^ key);
               completions = getMatchingOptions(args, options);
               if (trapFlag6) {
                  throw null;
               }
               return completions;
            }
         } catch (FlowException caught) {
            throw unwrapException(caught);
         }
         try {
            // A second exact count offers three different words from three further link sites.
            if (args.length == (int) ((long) -580885309 ^ -580885304)) {
               String[] options = new String[(int) ((long) 1170090315 ^ 1170090312)];
               options[(int) ((long) -240053769 ^ -240053769)] = linkSite4((int) ((long) 1162508719 ^ 1162499465),
                     0x8ea252fc1e37b3a4L ^ 0xfa4efd6a0dc79a8bL ^ key);
               options[(int) ((long) -1284344155 ^ -1284344156)] = linkSite5((int) ((long) -356681846 ^ -356685694),
                     0x6486006acd84199L ^ 0x511b0cb796585b8aL ^ key);
               options[(int) ((long) 171555239 ^ 171555237)] = linkSite6((int) ((long) -662797680 ^ -662783503),
                     0x2280edf725aa0d0eL ^ 0x7799dffc9bfc3375L ^ key);
               completions = getMatchingOptions(args, options);
               if (trapFlag6) {
                  throw null;
               }
               return completions;
            }
         } catch (FlowException caught) {
            throw unwrapException(caught);
         }
         FlowException failure;
         try {
            // The only remaining case that can yield suggestions. Any other count returns null,
            // and so does this count when the checked argument is not the expected word.
            if (args.length != (int) ((long) -553269497 ^ -553269493)) {
               completions = null;
               return completions;
            }
            // equals is called on the resolved word rather than on the argument, so a null
            // argument makes the test false instead of throwing.
            if (!linkSite7((int) ((long) 1441231033 ^ 1441221035), 0x88ce9a567bc448ebL ^ 0x9281eac0a5daf4f2L ^ key)
                  .equals(args[(int) ((long) -1633819073 ^ -1633819082)])) {
               completions = null;
               return completions;
            }
         } catch (FlowException caught) {
            try {
               throw unwrapException(caught);
            } catch (FlowException rethrown) {
               failure = rethrown;
               throw unwrapException(failure);
            }
         }
         try {
            if (trapFlag6) {
               throw null;
            }
            // This is the only branch that offers registry keys; they come from
            // Block.REGISTRY.getKeys().
            completions = getMatchingKeys(args, Block.REGISTRY.getKeys());
            if (trapFlag6) {
               throw null;
            }
            return completions;
         } catch (FlowException caught) {
            failure = caught;
         }
         throw unwrapException(failure);
      } catch (Throwable undeclared) {
         // Any Throwable, including an unchecked one thrown by a helper, leaves unchanged through
         // rethrow.
         throw rethrow(undeclared);
      }
   }

   /**
    * Fixed permission level: the same constant for every sender and every call.
    */
   @Override
   public strictfp int getRequiredPermissionLevel() {
      return (int) ((long) -388253044 ^ -388253042);
   }

   /**
    * Runs the copy. It parses three positions, then checks argument count, volume, overlap, height
    * range and that both areas are loaded, then reads the optional mode words. It scans the source
    * into three lists, optionally empties the source, and writes the destination in ordered
    * passes: clear, place, restore tile data, notify neighbours, copy scheduled ticks. Each failed
    * check throws a CommandException or UsageException whose text comes from its own link site.
    */
   @Override
   public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
      try {
         // Per-call key; every message and word lookup in this method XORs its own constant with
         // it.
         long key = seed ^ (0x857748520efd5427L ^ 0x85775fd15d4dc8b6L);
         // flags is read once and tested at every check. When it is null, each validation below
         // runs. When it is non-null, the labelled breaks jump past those validations and past
         // several of the writes.
         String[] flags = FlowState.current();
         argsChecked: {
            enoughArgs: {
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  // A non-null flags skips both the argument-count check and the stat reset after
                  // it.
                  if (flags != null) {
                     break argsChecked;
                  }
                  // Enough arguments for the three positions passes. Fewer raises the usage error
                  // from linkSite8 with no format arguments.
                  if (args.length >= (int) ((long) -1677516832 ^ -1677516823)) {
                     break enoughArgs;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (trapFlag6) {
                     throw null;
                  }
                  throw new UsageException(linkSite8((int) ((long) 1314236322 ^ 1314253842),
                        0xc8560c5e3d257a29L ^ 0xd56fe82fb87e1f3dL ^ key),
                        new Object[(int) ((long) 2009984576 ^ 2009984576)]);
               } catch (CommandException caught) {
                  failure = caught;
               }
               throw unwrapException(failure);
            }
            // The affected-blocks stat is reset to zero (a number XORed with itself) before any
            // work. An error thrown later therefore leaves the sender reporting zero.
            sender.setCommandStat(Type.AFFECTED_BLOCKS,
                  (int) ((long) -1764964049 ^ -1764964049));
         }
         // Three coordinate groups are parsed in turn: source start, source end and destination,
         // each at its own argument offset, with a false flag (equal XOR operands) for all three.
         // A parse failure propagates out of execute.
         BlockPos start = parseBlockPos(sender, args, (int) ((long) 1906906947 ^ 1906906947),
               (int) ((long) -618639367 ^ -618639367) != 0);
         BlockPos end = parseBlockPos(sender, args, (int) ((long) 482751947 ^ 482751944),
               (int) ((long) 1858798695 ^ 1858798695) != 0);
         BlockPos dest = parseBlockPos(sender, args, (int) ((long) 181464037 ^ 181464035),
               (int) ((long) -2049005190 ^ -2049005190) != 0);
         // The source box spans the two parsed corners. The destination box starts at dest and is
         // extended by sourceBox.getLength(), so its extent follows the source's.
         BoundingBox sourceBox = new BoundingBox(start, end);
         BoundingBox destBox = new BoundingBox(dest, dest.add(sourceBox.getLength()));
         // The volume is the product of the three side sizes; for example, sizes 10, 5 and 10 give
         // 500.
         int volume = sourceBox.getXSize() * sourceBox.getYSize() * sourceBox.getZSize();
         int checkedVolume;
         volumeChecked: {
            volumeAllowed: {
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  // checkedVolume starts as the volume, so when flags is non-null the skipped
                  // check carries the volume itself into moveMode.
                  checkedVolume = volume;
                  if (flags != null) {
                     break volumeChecked;
                  }
                  // A volume at or below a fixed limit passes. Above it, an error is thrown with
                  // two format arguments: the measured volume and a fixed limit constant.
                  if (checkedVolume <= (int) ((long) 541844175 ^ 541811407)) {
                     break volumeAllowed;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (trapFlag6) {
                     throw null;
                  }
                  String message = linkSite9((int) ((long) -1520187279 ^ -1520181575),
                        0x27847572d12415f4L ^ 0x43d91e25cefa2d96L ^ key);
                  Object[] messageArgs = new Object[(int) ((long) -1267721515 ^ -1267721513)];
                  messageArgs[(int) ((long) -1190703521 ^ -1190703521)] = volume;
                  messageArgs[(int) ((long) -1641915919 ^ -1641915920)] = (int) ((long) 1258265681 ^ 1258232913);
                  throw new CommandException(message, messageArgs);
               } catch (CommandException caught) {
                  failure = caught;
               }
               throw unwrapException(failure);
            }
            // After a passing check, checkedVolume becomes zero (equal XOR operands). That is the
            // default moveMode: copy without removing the source.
            checkedVolume = (int) ((long) 1222022281 ^ 1222022281);
         }
         // moveMode stays as assigned here unless the move word is found further down.
         int moveMode = checkedVolume;
         // filterBlock stays null unless the filter mode word is given, and a null filter lets
         // every scanned cell through the block test.
         Block filterBlock = null;
         // filterMeta keeps this constant unless a metadata argument follows the filter block. In
         // the copy loop a negative filterMeta accepts any metadata of the filter block.
         int filterMeta = (int) ((long) 2123231799 ^ -2123231800);
         int length;
         overlapChecked: {
            overlapAllowed: {
               overlapComputed: {
                  CommandException fifthFailure;
                  computeOverlap: {
                     CommandException fourthFailure;
                     fourthFailed: {
                        CommandException thirdFailure;
                        thirdFailed: {
                           CommandException secondFailure;
                           secondFailed: {
                              CommandException firstFailure;
                              firstFailed: {
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    // length is reused for several unrelated values in turn: the
                                    // argument count, a word-match flag, the overlap flag, the
                                    // argument count again, and finally the Y bounds.
                                    length = args.length;
                                    if (flags != null) {
                                       break overlapComputed;
                                    }
                                    // With too few arguments to hold the optional word, the
                                    // overlap test always runs.
                                    if (length < (int) ((long) 1112266624 ^ 1112266635)) {
                                       break computeOverlap;
                                    }
                                 } catch (CommandException caught) {
                                    try {
                                       throw unwrapException(caught);
                                    } catch (CommandException rethrown) {
                                       firstFailure = rethrown;
                                       break firstFailed;
                                    }
                                 }
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                    // The optional argument is compared with a fixed word, and a
                                    // match lets the boxes overlap. Comparing with equals on the
                                    // argument means this position must exist, which the count
                                    // check above ensures.
                                    length = args[(int) ((long) -1323348114 ^ -1323348124)]
                                          .equals(linkSite10((int) ((long) -915373790 ^ -915357730),
                                          0xd1710be04383e8f3L ^ 0xef83dac46c3e78a4L ^ key)) ? 1 : 0;
                                    if (flags != null) {
                                       break overlapChecked;
                                    }
                                 } catch (CommandException caught) {
                                    firstFailure = caught;
                                    break firstFailed;
                                 }
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                    // A match skips the overlap test entirely.
                                    if (length != 0) {
                                       break overlapAllowed;
                                    }
                                 } catch (CommandException caught) {
                                    secondFailure = caught;
                                    break secondFailed;
                                 }
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                    // A second fixed word is tried only when the first did not
                                    // match, and it also permits overlap.
                                    length = args[(int) ((long) 2142420915 ^ 2142420921)]
                                          .equals(linkSite11((int) ((long) -1829189993 ^ -1829191762),
                                          0x25ad6a6c7ab08a57L ^ 0x4bc8121b5f94ddc1L ^ key)) ? 1 : 0;
                                    if (flags != null) {
                                       break overlapChecked;
                                    }
                                 } catch (CommandException caught) {
                                    thirdFailure = caught;
                                    break thirdFailed;
                                 }
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                    if (length != 0) {
                                       break overlapAllowed;
                                    }
                                 } catch (CommandException caught) {
                                    fourthFailure = caught;
                                    break fourthFailed;
                                 }
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                    // Neither word matched, so control goes on to the intersection
                                    // test.
                                    break computeOverlap;
                                 } catch (CommandException caught) {
                                    fifthFailure = caught;
                                    throw unwrapException(fifthFailure);
                                 }
                              }
                              // These nested blocks pass each caught CommandException through
                              // unwrapException to the next handler. Since that method returns its
                              // argument, the exception that finally leaves is the one first
                              // caught.
                              try {
                                 throw unwrapException(firstFailure);
                              } catch (CommandException caught) {
                                 secondFailure = caught;
                              }
                           }
                           try {
                              throw unwrapException(secondFailure);
                           } catch (CommandException caught) {
                              thirdFailure = caught;
                           }
                        }
                        try {
                           throw unwrapException(thirdFailure);
                        } catch (CommandException caught) {
                           fourthFailure = caught;
                        }
                     }
                     try {
                        throw unwrapException(fourthFailure);
                     } catch (CommandException caught) {
                        fifthFailure = caught;
                        throw unwrapException(fifthFailure);
                     }
                  }
                  try {
                     if (false) {
                        throw (CommandException) null;
                     }
                     // 1 when the boxes intersect. Reaching here means no word permitted overlap,
                     // so an intersection raises the error thrown below.
                     length = sourceBox.intersectsWith(destBox) ? 1 : 0;
                  } catch (CommandException caught) {
                     fifthFailure = caught;
                     throw unwrapException(fifthFailure);
                  }
                  if (trapFlag6) {
                     throw null;
                  }
               }
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (flags != null) {
                     break overlapChecked;
                  }
                  // No intersection passes; otherwise the overlap error from linkSite12 is thrown
                  // with no format arguments.
                  if (length == 0) {
                     break overlapAllowed;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (trapFlag6) {
                     throw null;
                  }
                  throw new CommandException(linkSite12((int) ((long) -1549815630 ^ -1549814976),
                        0x59a3a108c4403245L ^ 0x72dbe40f89451f17L ^ key),
                        new Object[(int) ((long) -23131830 ^ -23131830)]);
               } catch (CommandException caught) {
                  failure = caught;
               }
               throw unwrapException(failure);
            }
            // length becomes the argument count again for the move-word check.
            length = args.length;
         }
         moveChecked: {
            moveParsed: {
               CommandException failure;
               CommandException rethrownFailure;
               moveFailed: {
                  try {
                     if (false) {
                        throw (CommandException) null;
                     }
                     if (flags != null) {
                        break moveChecked;
                     }
                     // The move word is looked for only when enough arguments exist; otherwise
                     // moveMode stays as set above.
                     if (length < (int) ((long) -1964605018 ^ -1964605011)) {
                        break moveParsed;
                     }
                  } catch (CommandException caught) {
                     try {
                        throw unwrapException(caught);
                     } catch (CommandException rethrown) {
                        failure = rethrown;
                        break moveFailed;
                     }
                  }
                  try {
                     if (false) {
                        throw (CommandException) null;
                     }
                     if (trapFlag6) {
                        throw null;
                     }
                     // A match with the move word switches moveMode to a constant, and the removal
                     // pass runs whenever moveMode is non-zero.
                     length = args[(int) ((long) -60464183 ^ -60464189)]
                           .equals(linkSite13((int) ((long) 1404149045 ^ 1404167180),
                           0x95c30a6cec2ef49dL ^ 0xfba6721bc90aa30bL ^ key)) ? 1 : 0;
                     if (flags != null) {
                        break moveChecked;
                     }
                  } catch (CommandException caught) {
                     failure = caught;
                     break moveFailed;
                  }
                  try {
                     if (false) {
                        throw (CommandException) null;
                     }
                     if (trapFlag6) {
                        throw null;
                     }
                     if (length == 0) {
                        break moveParsed;
                     }
                  } catch (CommandException caught) {
                     rethrownFailure = caught;
                     throw unwrapException(rethrownFailure);
                  }
                  if (trapFlag6) {
                     throw null;
                  }
                  moveMode = (int) ((long) 27095814 ^ 27095815);
                  break moveParsed;
               }
               try {
                  throw unwrapException(failure);
               } catch (CommandException caught) {
                  rethrownFailure = caught;
               }
               throw unwrapException(rethrownFailure);
            }
            // From here on, length holds Y values: source minimum, source maximum, destination
            // minimum, destination maximum, each checked in turn.
            length = sourceBox.minY;
         }
         outOfWorld: {
            sourceBottomChecked: {
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (flags != null) {
                     break sourceBottomChecked;
                  }
                  // A source bottom below zero is out of range. Breaking out of outOfWorld skips
                  // the copy block and ends at the out-of-range error thrown last in this method.
                  if (length < 0) {
                     break outOfWorld;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (trapFlag6) {
                     throw null;
                  }
                  // length now holds the source top for the next check.
                  length = sourceBox.maxY;
               } catch (CommandException caught) {
                  failure = caught;
                  throw unwrapException(failure);
               }
               if (trapFlag6) {
                  throw null;
               }
            }
            sourceTopChecked: {
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (flags != null) {
                     break sourceTopChecked;
                  }
                  // A source top at or above a fixed height is also out of range.
                  if (length >= (int) ((long) 384198014 ^ 384197758)) {
                     break outOfWorld;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (trapFlag6) {
                     throw null;
                  }
                  length = destBox.minY;
               } catch (CommandException caught) {
                  failure = caught;
                  throw unwrapException(failure);
               }
               if (trapFlag6) {
                  throw null;
               }
            }
            destBottomChecked: {
               CommandException failure;
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (flags != null) {
                     break destBottomChecked;
                  }
                  // Destination bottom below zero is out of range, just like the source bottom.
                  if (length < 0) {
                     break outOfWorld;
                  }
               } catch (CommandException caught) {
                  try {
                     throw unwrapException(caught);
                  } catch (CommandException rethrown) {
                     failure = rethrown;
                     throw unwrapException(failure);
                  }
               }
               try {
                  if (false) {
                     throw (CommandException) null;
                  }
                  if (trapFlag6) {
                     throw null;
                  }
                  length = destBox.maxY;
               } catch (CommandException caught) {
                  failure = caught;
                  throw unwrapException(failure);
               }
               if (trapFlag6) {
                  throw null;
               }
            }
            // The destination top must be below a fixed height for the copy to go ahead; otherwise
            // execution falls through to the out-of-range error after this block.
            if (length < (int) ((long) 1433639382 ^ 1433639126)) {
               // The world comes from the sender and is used for every read and write below.
               World world = sender.getEntityWorld();
               notLoaded: {
                  int loaded;
                  sourceLoaded: {
                     CommandException failure;
                     try {
                        if (false) {
                           throw (CommandException) null;
                        }
                        // Both boxes must be loaded. Either one not loaded leaves through
                        // notLoaded to the not-loaded error thrown right after the copy block.
                        loaded = world.isAreaLoaded(sourceBox) ? 1 : 0;
                        if (flags != null) {
                           break sourceLoaded;
                        }
                        if (loaded == 0) {
                           break notLoaded;
                        }
                     } catch (CommandException caught) {
                        try {
                           throw unwrapException(caught);
                        } catch (CommandException rethrown) {
                           failure = rethrown;
                           throw unwrapException(failure);
                        }
                     }
                     try {
                        if (false) {
                           throw (CommandException) null;
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                        // The destination is checked only after the source passed.
                        loaded = world.isAreaLoaded(destBox) ? 1 : 0;
                     } catch (CommandException caught) {
                        failure = caught;
                        throw unwrapException(failure);
                     }
                     if (trapFlag6) {
                        throw null;
                     }
                  }
                  destLoaded: {
                     try {
                        if (false) {
                           throw (CommandException) null;
                        }
                        if (flags != null) {
                           break destLoaded;
                        }
                        if (loaded == 0) {
                           break notLoaded;
                        }
                     } catch (CommandException caught) {
                        throw unwrapException(caught);
                     }
                     if (trapFlag6) {
                        throw null;
                     }
                     // On success loaded is reset to zero (equal XOR operands), and skipAir starts
                     // from it. Air is therefore copied unless the air-skipping word is given.
                     loaded = (int) ((long) 559212679 ^ 559212679);
                  }
                  int skipAir = loaded;
                  modeParsed: {
                     int modeArg;
                     modeRead: {
                        CommandException failure;
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           // Mode words are read only when enough arguments exist; otherwise the
                           // defaults hold: air is copied and there is no filter.
                           modeArg = args.length;
                           if (flags != null) {
                              break modeRead;
                           }
                           if (modeArg < (int) ((long) -1768924591 ^ -1768924581)) {
                              break modeParsed;
                           }
                        } catch (CommandException caught) {
                           try {
                              throw unwrapException(caught);
                           } catch (CommandException rethrown) {
                              failure = rethrown;
                              throw unwrapException(failure);
                           }
                        }
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           if (trapFlag6) {
                              throw null;
                           }
                           // The first mode word sets skipAir, then ends mode parsing, so no
                           // filter block is read.
                           modeArg = args[(int) ((long) 911103270 ^ 911103279)]
                                 .equals(linkSite14((int) ((long) 103654053 ^ 103677695),
                                 0x8aba384a24afd40L ^ 0x3b6347f3944e8fbfL ^ key)) ? 1 : 0;
                        } catch (CommandException caught) {
                           failure = caught;
                           throw unwrapException(failure);
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                     }
                     filterRead: {
                        CommandException failure;
                        checkFilter: {
                           try {
                              if (false) {
                                 throw (CommandException) null;
                              }
                              if (flags != null) {
                                 break filterRead;
                              }
                              if (modeArg == 0) {
                                 break checkFilter;
                              }
                           } catch (CommandException caught) {
                              throw unwrapException(caught);
                           }
                           if (trapFlag6) {
                              throw null;
                           }
                           // skipAir takes a constant here, and the copy loop treats any non-zero
                           // value as a request to skip air.
                           skipAir = (int) ((long) -1273202344 ^ -1273202343);
                           try {
                              if (false) {
                                 throw (CommandException) null;
                              }
                              if (flags == null) {
                                 break modeParsed;
                              }
                           } catch (CommandException caught) {
                              failure = caught;
                              throw unwrapException(failure);
                           }
                        }
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           // The second mode word selects filtering. Any other word leaves the
                           // defaults in place without an error.
                           modeArg = args[(int) ((long) 1394891072 ^ 1394891081)]
                                 .equals(linkSite15((int) ((long) 989470060 ^ 989471870),
                                 0x4c008b267b8f5825L ^ 0x564f8a36148d4f81L ^ key)) ? 1 : 0;
                        } catch (CommandException caught) {
                           failure = caught;
                           throw unwrapException(failure);
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                     }
                     filterChecked: {
                        CommandException failure;
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           if (flags != null) {
                              break filterChecked;
                           }
                           if (modeArg == 0) {
                              break modeParsed;
                           }
                        } catch (CommandException caught) {
                           try {
                              throw unwrapException(caught);
                           } catch (CommandException rethrown) {
                              failure = rethrown;
                              throw unwrapException(failure);
                           }
                        }
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           if (trapFlag6) {
                              throw null;
                           }
                           modeArg = args.length;
                        } catch (CommandException caught) {
                           failure = caught;
                           throw unwrapException(failure);
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                     }
                     try {
                        // Filtering needs one more argument for the block name; fewer raises the
                        // usage error from linkSite16.
                        if (modeArg < (int) ((long) 260302854 ^ 260302858)) {
                           throw new UsageException(linkSite16((int) ((long) -71628172 ^ -71614012),
                                 0xfb76e0e624e3a0dcL ^ 0xe64f0497a1b8c5c8L ^ key),
                                 new Object[(int) ((long) 591271725 ^ 591271725)]);
                        }
                     } catch (CommandException caught) {
                        throw unwrapException(caught);
                     }
                     // getBlockByText resolves the block named by the next argument, and any
                     // failure it raises propagates out of execute.
                     filterBlock = getBlockByText(sender, args[(int) ((long) -1491255648 ^ -1491255637)]);
                     int metaArg;
                     metaParsed: {
                        CommandException failure;
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           metaArg = args.length;
                           if (flags != null) {
                              break metaParsed;
                           }
                           // Without a metadata argument, filterMeta keeps its initial constant.
                           if (metaArg < (int) ((long) -75285787 ^ -75285784)) {
                              break modeParsed;
                           }
                        } catch (CommandException caught) {
                           try {
                              throw unwrapException(caught);
                           } catch (CommandException rethrown) {
                              failure = rethrown;
                              throw unwrapException(failure);
                           }
                        }
                        try {
                           if (trapFlag6) {
                              throw null;
                           }
                           // The metadata text goes to parseInt with a lower bound of zero (equal
                           // XOR operands) and a fixed upper bound, so a value parsed here is
                           // never negative.
                           metaArg = parseInt(args[(int) ((long) -1002944987 ^ -1002944983)],
                                 (int) ((long) -387475114 ^ -387475114),
                                 (int) ((long) -411213718 ^ -411213723));
                        } catch (CommandException caught) {
                           failure = caught;
                           throw unwrapException(failure);
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                     }
                     // From here on, filterMeta is what the copy loop compares against each cell's
                     // metadata.
                     filterMeta = metaArg;
                  }
                  // The three buckets fix the placement order later: fullBlocks, then
                  // tileEntities, then otherBlocks. positions records source coordinates for the
                  // removal pass, with other blocks pushed to the front and the rest appended at
                  // the back.
                  List fullBlocks = Lists.newArrayList();
                  List tileEntities = Lists.newArrayList();
                  List otherBlocks = Lists.newArrayList();
                  LinkedList positions = Lists.newLinkedList();
                  // The offset maps each source coordinate to its destination. For example, a
                  // source minimum of (10, 64, 20) and a destination minimum of (100, 70, 20) give
                  // (90, 6, 0), so source cell (12, 65, 21) lands at (102, 71, 21).
                  BlockPos offset = new BlockPos(destBox.minX - sourceBox.minX, destBox.minY - sourceBox.minY,
                        destBox.minZ - sourceBox.minZ);
                  // The scan runs z outermost, then y, then x, each up to and including the box
                  // maximum. Every loop uses a check flag that alternates between testing the
                  // bound and running the body.
                  int z = sourceBox.minZ;
                  CommandException loopFailure;
                  int checkZ;
                  try {
                     if (false) {
                        throw (CommandException) null;
                     }
                     // With flags null, the first pass through the loop tests the z bound before
                     // doing any work.
                     if (flags == null) {
                        checkZ = 1;
                     } else {
                        checkZ = 0;
                     }
                  } catch (CommandException caught) {
                     loopFailure = caught;
                     throw unwrapException(loopFailure);
                  }
                  while (true) {
                     int yStart;
                     // While z is in range the body scans one y/x layer. Once z passes maxZ the
                     // scan is complete and the write phases run, ending in a return or a throw.
                     if (checkZ != 0) {
                        if (z <= sourceBox.maxZ) {
                           checkZ = 0;
                           continue;
                        }
                        // yStart briefly holds moveMode to decide whether to run the removal pass.
                        // In the else branch it holds the starting Y of a layer instead.
                        yStart = moveMode;
                        if (flags == null) {
                           // When moving, empty the source area before placing the copies.
                           sourcesRemoved: {
                              // Two sweeps over positions: the first clears each inventory and
                              // sets the cell to barrier, the second sets every cell to air. Other
                              // blocks sit at the front of positions, so each sweep reaches them
                              // before tile and full blocks.
                              if (yStart != 0) {
                                 Iterator moveIterator = positions.iterator();
                                 CommandException moveFailure;
                                 int checkMove;
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    if (flags == null) {
                                       checkMove = 1;
                                    } else {
                                       checkMove = 0;
                                    }
                                 } catch (CommandException caught) {
                                    moveFailure = caught;
                                    throw unwrapException(moveFailure);
                                 }
                                 while (true) {
                                    Object moveElement;
                                    if (checkMove != 0) {
                                       if (moveIterator.hasNext()) {
                                          checkMove = 0;
                                          continue;
                                       }
                                       moveElement = positions.iterator();
                                       if (flags == null) {
                                          Object removeCursor = moveElement;
                                          int checkRemove;
                                          if (flags != null) {
                                             checkRemove = 0;
                                          } else {
                                             checkRemove = 1;
                                          }
                                          while (true) {
                                             if (checkRemove != 0) {
                                                if (!((Iterator) removeCursor).hasNext()) {
                                                   break sourcesRemoved;
                                                }
                                                checkRemove = 0;
                                             } else {
                                                // Second sweep: a fresh iterator over the same
                                                // positions sets each one to the air default state
                                                // with its own update flag constant. When it runs
                                                // out, control leaves sourcesRemoved for the
                                                // destination phases.
                                                world.setBlockState((BlockPos) ((Iterator) removeCursor).next(),
                                                      Blocks.AIR.getDefaultState(),
                                                      (int) ((long) -2051166332 ^ -2051166329));
                                                checkRemove = 1;
                                             }
                                          }
                                       }
                                    } else {
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          moveElement = moveIterator.next();
                                       } catch (CommandException caught) {
                                          moveFailure = caught;
                                          break;
                                       }
                                       if (trapFlag6) {
                                          throw null;
                                       }
                                    }
                                    BlockPos movePos = (BlockPos) moveElement;
                                    TileEntity moveTile = world.getTileEntity(movePos);
                                    boolean moveHasInventory = moveTile instanceof Inventory;
                                    if (flags == null) {
                                       moveInventoryCleared: {
                                          try {
                                             if (false) {
                                                throw (CommandException) null;
                                             }
                                             // Only tiles that are Inventory instances are
                                             // cleared; other tiles are replaced as they are.
                                             if (!moveHasInventory) {
                                                break moveInventoryCleared;
                                             }
                                             ((Inventory) moveTile).clear();
                                          } catch (CommandException caught) {
                                             throw unwrapException(caught);
                                          }
                                          if (trapFlag6) {
                                             throw null;
                                          }
                                       }
                                       // Barrier is written with a fixed update flag before the
                                       // air sweep, so every source cell is written twice during a
                                       // move.
                                       world.setBlockState(movePos, Blocks.BARRIER.getDefaultState(),
                                             (int) ((long) -1055843061 ^ -1055843063));
                                       checkMove = 1;
                                       continue;
                                    }
                                    checkMove = 1;
                                 }
                                 throw unwrapException(moveFailure);
                              }
                           }
                           // allBlocks joins full blocks, tile-entity blocks and other blocks in
                           // that order. reversed is a reverse view of it, so it walks other
                           // blocks first and full blocks last.
                           List allBlocks = Lists.newArrayList();
                           allBlocks.addAll(fullBlocks);
                           allBlocks.addAll(tileEntities);
                           allBlocks.addAll(otherBlocks);
                           List reversed = Lists.reverse(allBlocks);
                           // Destination clearing pass: walking reversed, each target has its
                           // inventory cleared and is set to barrier before anything is placed, so
                           // placements overwrite barrier rather than whatever stood there.
                           Iterator clearIterator = reversed.iterator();
                           CommandException clearFailure;
                           int checkClear;
                           try {
                              if (false) {
                                 throw (CommandException) null;
                              }
                              if (flags == null) {
                                 checkClear = 1;
                              } else {
                                 checkClear = 0;
                              }
                           } catch (CommandException caught) {
                              clearFailure = caught;
                              throw unwrapException(clearFailure);
                           }
                           while (true) {
                              Object clearElement;
                              if (checkClear != 0) {
                                 if (clearIterator.hasNext()) {
                                    checkClear = 0;
                                    continue;
                                 }
                                 // placed counts setBlockState calls that returned true. If it is
                                 // still zero after all placements, the command fails.
                                 int placed = (int) ((long) -204645604 ^ -204645604);
                                 clearElement = allBlocks.iterator();
                                 if (flags == null) {
                                    Object placeCursor = clearElement;
                                    int checkPlace;
                                    if (flags != null) {
                                       checkPlace = 0;
                                    } else {
                                       checkPlace = 1;
                                    }
                                    while (true) {
                                       boolean result;
                                       if (checkPlace != 0) {
                                          result = ((Iterator) placeCursor).hasNext();
                                       } else {
                                          DecryptingTask$BlockInfo placedInfo = (DecryptingTask$BlockInfo) ((Iterator) placeCursor)
                                                .next();
                                          // Placement walks allBlocks forward: full blocks first,
                                          // then tile-entity blocks, then other blocks. A false
                                          // return from setBlockState is not counted.
                                          result = world.setBlockState(placedInfo.pos, placedInfo.state,
                                                (int) ((long) 2013207393 ^ 2013207395));
                                          if (flags == null) {
                                             if (result) {
                                                placed++;
                                                checkPlace = 1;
                                                continue;
                                             }
                                             checkPlace = 1;
                                             continue;
                                          }
                                       }
                                       if (!result) {
                                          // Tile pass: after every placement, each tile-entity
                                          // block's saved tag is loaded into the tile now standing
                                          // at its target, and the block state is set again.
                                          placeCursor = tileEntities.iterator();
                                          if (flags == null) {
                                             CommandException tileFailure;
                                             int checkTile;
                                             try {
                                                if (false) {
                                                   throw (CommandException) null;
                                                }
                                                if (flags == null) {
                                                   checkTile = 1;
                                                } else {
                                                   checkTile = 0;
                                                }
                                             } catch (CommandException caught) {
                                                tileFailure = caught;
                                                throw unwrapException(tileFailure);
                                             }
                                             while (true) {
                                                Object tileElement;
                                                if (checkTile != 0) {
                                                   if (((Iterator) placeCursor).hasNext()) {
                                                      checkTile = 0;
                                                      continue;
                                                   }
                                                   // Neighbour pass: it runs only after all blocks and
                                                   // tiles are in place, walks reversed, and calls
                                                   // notifyNeighbors for every placed position with its
                                                   // block.
                                                   tileElement = reversed.iterator();
                                                   if (flags == null) {
                                                      Object notifyCursor = tileElement;
                                                      CommandException notifyFailure;
                                                      int checkNotify;
                                                      try {
                                                         if (false) {
                                                            throw (CommandException) null;
                                                         }
                                                         if (flags == null) {
                                                            checkNotify = 1;
                                                         } else {
                                                            checkNotify = 0;
                                                         }
                                                      } catch (CommandException caught) {
                                                         notifyFailure = caught;
                                                         throw unwrapException(notifyFailure);
                                                      }
                                                      while (true) {
                                                         Object notifyElement;
                                                         if (checkNotify != 0) {
                                                            if (((Iterator) notifyCursor).hasNext()) {
                                                               checkNotify = 0;
                                                               continue;
                                                            }
                                                            // Pending ticks for the source box are fetched with
                                                            // a false flag (equal XOR operands); a null list
                                                            // skips tick copying.
                                                            List pendingTicks = world.getPendingUpdates(sourceBox,
                                                                  (int) ((long) 2140928570 ^ 2140928570) != 0);
                                                            notifyElement = pendingTicks;
                                                            if (flags == null) {
                                                               ticksCopied: {
                                                                  ticksFound: {
                                                                     try {
                                                                        if (false) {
                                                                           throw (CommandException) null;
                                                                        }
                                                                        if (flags != null) {
                                                                           break ticksFound;
                                                                        }
                                                                        if (notifyElement == null) {
                                                                           break ticksCopied;
                                                                        }
                                                                     } catch (CommandException caught) {
                                                                        throw unwrapException(caught);
                                                                     }
                                                                     if (trapFlag6) {
                                                                        throw null;
                                                                     }
                                                                     notifyElement = pendingTicks;
                                                                  }
                                                                  Iterator tickIterator = ((List) notifyElement).iterator();
                                                                  int checkTick;
                                                                  if (flags != null) {
                                                                     checkTick = 0;
                                                                  } else {
                                                                     checkTick = 1;
                                                                  }
                                                                  while (true) {
                                                                     boolean tickResult;
                                                                     if (checkTick != 0) {
                                                                        tickResult = tickIterator.hasNext();
                                                                     } else {
                                                                        TickEntry tick = (TickEntry) tickIterator.next();
                                                                        // Only ticks whose position lies inside the source
                                                                        // box are copied.
                                                                        tickResult = sourceBox.contains(tick.pos);
                                                                        if (flags == null) {
                                                                           if (tickResult) {
                                                                              // Each copied tick keeps its remaining delay:
                                                                              // scheduledTime minus the world's total time, cast
                                                                              // to int. For example, a tick due at 1050 with total
                                                                              // time 1000 is scheduled 50 ahead at tick.pos plus
                                                                              // offset, with the same block and priority.
                                                                              world.scheduleUpdate(tick.pos.add(offset),
                                                                                    tick.getBlock(),
                                                                                    (int) (tick.scheduledTime
                                                                                    - world.getWorldInfo()
                                                                                    .getTotalTime()),
                                                                                    tick.priority);
                                                                              checkTick = 1;
                                                                              continue;
                                                                           }
                                                                           checkTick = 1;
                                                                           continue;
                                                                        }
                                                                     }
                                                                     if (!tickResult) {
                                                                        break;
                                                                     }
                                                                     checkTick = 0;
                                                                  }
                                                               }
                                                               try {
                                                                  // If nothing was placed, the command fails with the
                                                                  // error from linkSite17, and the affected-blocks
                                                                  // stat keeps the zero set earlier.
                                                                  if (placed <= 0) {
                                                                     throw new CommandException(linkSite17((int) ((long) 1609479865
                                                                           ^ 1609497873),
                                                                           0x5ab1122e957e7d0aL
                                                                           ^ 0x620214b854e71801L ^ key),
                                                                           new Object[(int) ((long) 791659329
                                                                           ^ 791659329)]);
                                                                  }
                                                               } catch (CommandException caught) {
                                                                  throw unwrapException(caught);
                                                               }
                                                               // The stat and the feedback message from linkSite18
                                                               // both carry placed as their single count.
                                                               sender.setCommandStat(Type.AFFECTED_BLOCKS,
                                                                     placed);
                                                               String message = linkSite18((int) ((long) 228953863
                                                                     ^ 228982713),
                                                                     0xcb3bdba1581836b8L
                                                                     ^ 0xdfe42dd5e9b4e8a4L ^ key);
                                                               Object[] messageArgs = new Object[(int) ((long) 200798262
                                                                     ^ 200798263)];
                                                               messageArgs[(int) ((long) 2118359653 ^ 2118359653)] = placed;
                                                               notifyCommandListener(sender, this, message, messageArgs);
                                                               if (trapFlag6) {
                                                                  throw null;
                                                               }
                                                               return;
                                                            }
                                                         } else {
                                                            try {
                                                               if (false) {
                                                                  throw (CommandException) null;
                                                               }
                                                               notifyElement = ((Iterator) notifyCursor).next();
                                                            } catch (CommandException caught) {
                                                               notifyFailure = caught;
                                                               break;
                                                            }
                                                            if (trapFlag6) {
                                                               throw null;
                                                            }
                                                         }
                                                         // Entries in reversed are the same BlockInfo objects
                                                         // used for placement, so the notified position and
                                                         // block are exactly what was written.
                                                         DecryptingTask$BlockInfo notifyInfo = (DecryptingTask$BlockInfo) notifyElement;
                                                         world.notifyNeighbors(notifyInfo.pos,
                                                               notifyInfo.state.getBlock());
                                                         checkNotify = 1;
                                                      }
                                                      throw unwrapException(notifyFailure);
                                                   }
                                                } else {
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      tileElement = ((Iterator) placeCursor).next();
                                                   } catch (CommandException caught) {
                                                      tileFailure = caught;
                                                      break;
                                                   }
                                                   if (trapFlag6) {
                                                      throw null;
                                                   }
                                                }
                                                DecryptingTask$BlockInfo tileInfo = (DecryptingTask$BlockInfo) tileElement;
                                                // The destination tile is looked up at the target
                                                // position after placement. Entries without a saved
                                                // tag, and positions where no tile exists, skip the
                                                // restore through tileRestored.
                                                TileEntity loadedTile = world.getTileEntity(tileInfo.pos);
                                                tileRestored: {
                                                   if (tileInfo.nbt != null) {
                                                      TileEntity restoredTile;
                                                      tileLoaded: {
                                                         CommandException failure;
                                                         try {
                                                            if (false) {
                                                               throw (CommandException) null;
                                                            }
                                                            restoredTile = loadedTile;
                                                            if (flags != null) {
                                                               break tileLoaded;
                                                            }
                                                            if (restoredTile == null) {
                                                               break tileRestored;
                                                            }
                                                         } catch (CommandException caught) {
                                                            try {
                                                               throw unwrapException(caught);
                                                            } catch (CommandException rethrown) {
                                                               failure = rethrown;
                                                               throw unwrapException(failure);
                                                            }
                                                         }
                                                         try {
                                                            if (false) {
                                                               throw (CommandException) null;
                                                            }
                                                            if (trapFlag6) {
                                                               throw null;
                                                            }
                                                            // The target's X, Y and Z are written into the saved
                                                            // tag before readFromNbt, so the tag is loaded with
                                                            // destination coordinates rather than the source
                                                            // ones captured at scan time.
                                                            tileInfo.nbt.setInteger("",
                                                                  tileInfo.pos.getX());
                                                            tileInfo.nbt.setInteger("",
                                                                  tileInfo.pos.getY());
                                                            tileInfo.nbt.setInteger("",
                                                                  tileInfo.pos.getZ());
                                                            loadedTile.readFromNbt(tileInfo.nbt);
                                                            restoredTile = loadedTile;
                                                         } catch (CommandException caught) {
                                                            failure = caught;
                                                            throw unwrapException(failure);
                                                         }
                                                         if (trapFlag6) {
                                                            throw null;
                                                         }
                                                      }
                                                      // markDirty runs after loading, and only when a tile
                                                      // was found.
                                                      restoredTile.markDirty();
                                                   }
                                                }
                                                // The block state is written once more after the
                                                // tile read its tag, with a fixed update flag
                                                // constant.
                                                world.setBlockState(tileInfo.pos, tileInfo.state,
                                                      (int) ((long) 954818491 ^ 954818489));
                                                checkTile = 1;
                                             }
                                             throw unwrapException(tileFailure);
                                          }
                                          checkPlace = 1;
                                          continue;
                                       }
                                       checkPlace = 0;
                                    }
                                 }
                              } else {
                                 try {
                                    if (false) {
                                       throw (CommandException) null;
                                    }
                                    clearElement = clearIterator.next();
                                 } catch (CommandException caught) {
                                    clearFailure = caught;
                                    break;
                                 }
                                 if (trapFlag6) {
                                    throw null;
                                 }
                              }
                              // Clearing works on target positions, so it affects only the
                              // destination area.
                              DecryptingTask$BlockInfo clearInfo = (DecryptingTask$BlockInfo) clearElement;
                              TileEntity clearTile = world.getTileEntity(clearInfo.pos);
                              boolean hasInventory = clearTile instanceof Inventory;
                              if (flags == null) {
                                 inventoryCleared: {
                                    try {
                                       if (false) {
                                          throw (CommandException) null;
                                       }
                                       if (!hasInventory) {
                                          break inventoryCleared;
                                       }
                                       ((Inventory) clearTile).clear();
                                    } catch (CommandException caught) {
                                       throw unwrapException(caught);
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                 }
                                 // Barrier placed with a fixed flag; the place pass then
                                 // overwrites it with the copied state.
                                 world.setBlockState(clearInfo.pos, Blocks.BARRIER.getDefaultState(),
                                       (int) ((long) 1581994733 ^ 1581994735));
                                 checkClear = 1;
                                 continue;
                              }
                              checkClear = 1;
                           }
                           throw unwrapException(clearFailure);
                        }
                     } else {
                        try {
                           if (false) {
                              throw (CommandException) null;
                           }
                           // Each new z layer starts at the source box's minimum Y.
                           yStart = sourceBox.minY;
                        } catch (CommandException caught) {
                           loopFailure = caught;
                           break;
                        }
                        if (trapFlag6) {
                           throw null;
                        }
                     }
                     int y = yStart;
                     int checkY;
                     if (flags != null) {
                        checkY = 0;
                     } else {
                        checkY = 1;
                     }
                     while (true) {
                        if (checkY != 0) {
                           // y past maxY finishes this z layer: z advances and the z bound is
                           // tested again.
                           if (y > sourceBox.maxY) {
                              z++;
                              checkZ = 1;
                              break;
                           }
                           checkY = 0;
                           continue;
                        }
                        int x = sourceBox.minX;
                        int checkX;
                        if (flags != null) {
                           checkX = 0;
                        } else {
                           checkX = 1;
                        }
                        while (true) {
                           if (checkX != 0) {
                              // x past maxX finishes this row: y advances and the y bound is
                              // tested again.
                              if (x > sourceBox.maxX) {
                                 y++;
                                 checkY = 1;
                                 break;
                              }
                              checkX = 0;
                              continue;
                           }
                           // pos is the source cell and target its destination. Every read in the
                           // scan happens before any write phase, so the copy reflects the source
                           // as it was before anything changed.
                           BlockPos pos = new BlockPos(x, y, z);
                           BlockPos target = pos.add(offset);
                           BlockState state = world.getBlockState(pos);
                           blockHandled: {
                              Block block;
                              blockRead: {
                                 useFilter: {
                                    // With skipAir set, air cells are skipped entirely, so neither
                                    // an entry nor a position is recorded for them.
                                    if (skipAir != 0) {
                                       CommandException failure;
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          block = state.getBlock();
                                          if (flags != null) {
                                             break blockRead;
                                          }
                                          if (block == Blocks.AIR) {
                                             break blockHandled;
                                          }
                                       } catch (CommandException caught) {
                                          try {
                                             throw unwrapException(caught);
                                          } catch (CommandException rethrown) {
                                             failure = rethrown;
                                             throw unwrapException(failure);
                                          }
                                       }
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          if (trapFlag6) {
                                             throw null;
                                          }
                                          break useFilter;
                                       } catch (CommandException caught) {
                                          failure = caught;
                                       }
                                       throw unwrapException(failure);
                                    }
                                 }
                                 // On every path block ends up as filterBlock, so the next test
                                 // really asks whether a filter is active.
                                 block = filterBlock;
                                 if (trapFlag6) {
                                    throw null;
                                 }
                              }
                              blockMatched: {
                                 filterBlockRead: {
                                    CommandException failure;
                                    try {
                                       if (false) {
                                          throw (CommandException) null;
                                       }
                                       if (flags != null) {
                                          break filterBlockRead;
                                       }
                                       // With no filter, every cell that reaches here matches.
                                       if (block == null) {
                                          break blockMatched;
                                       }
                                    } catch (CommandException caught) {
                                       try {
                                          throw unwrapException(caught);
                                       } catch (CommandException rethrown) {
                                          failure = rethrown;
                                          throw unwrapException(failure);
                                       }
                                    }
                                    try {
                                       if (false) {
                                          throw (CommandException) null;
                                       }
                                       if (trapFlag6) {
                                          throw null;
                                       }
                                       block = state.getBlock();
                                    } catch (CommandException caught) {
                                       failure = caught;
                                       throw unwrapException(failure);
                                    }
                                    if (trapFlag6) {
                                       throw null;
                                    }
                                 }
                                 int meta;
                                 metaRead: {
                                    CommandException failure;
                                    CommandException rethrownFailure;
                                    metaFailed: {
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          // With a filter, the cell's block must be the very same
                                          // instance as filterBlock; otherwise the cell is
                                          // skipped.
                                          if (block != filterBlock) {
                                             break blockHandled;
                                          }
                                          meta = filterMeta;
                                          if (flags != null) {
                                             break metaRead;
                                          }
                                       } catch (CommandException caught) {
                                          try {
                                             throw unwrapException(caught);
                                          } catch (CommandException rethrown) {
                                             failure = rethrown;
                                             break metaFailed;
                                          }
                                       }
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          if (trapFlag6) {
                                             throw null;
                                          }
                                          // A negative filterMeta accepts any metadata. Otherwise
                                          // the state's metadata must equal filterMeta exactly, so
                                          // with metadata 3 only states reporting 3 are copied.
                                          if (meta < 0) {
                                             break blockMatched;
                                          }
                                       } catch (CommandException caught) {
                                          failure = caught;
                                          break metaFailed;
                                       }
                                       try {
                                          if (false) {
                                             throw (CommandException) null;
                                          }
                                          if (trapFlag6) {
                                             throw null;
                                          }
                                          meta = state.getBlock()
                                                .getMetaFromState(state);
                                       } catch (CommandException caught) {
                                          rethrownFailure = caught;
                                          throw unwrapException(rethrownFailure);
                                       }
                                       if (trapFlag6) {
                                          throw null;
                                       }
                                       break metaRead;
                                    }
                                    try {
                                       throw unwrapException(failure);
                                    } catch (CommandException caught) {
                                       rethrownFailure = caught;
                                    }
                                    throw unwrapException(rethrownFailure);
                                 }
                                 if (meta != filterMeta) {
                                    break blockHandled;
                                 }
                              }
                              // Matching cells are sorted into a bucket: cells with a tile entity
                              // go to tileEntities with a saved tag; otherwise full blocks or full
                              // cubes go to fullBlocks, and the rest to otherBlocks.
                              TileEntity tileEntity = world.getTileEntity(pos);
                              CommandException otherAddFailure;
                              CommandException copyFailure;
                              otherAddFailed: {
                                 CommandException cubeCheckFailure;
                                 cubeCheckFailed: {
                                    CommandException fullCubeFailure;
                                    fullCubeFailed: {
                                       CommandException fullBlockFailure;
                                       fullBlockFailed: {
                                          CommandException tileCopyFailure;
                                          tileCopyFailed: {
                                             if (tileEntity != null) {
                                                // A new tag per tile, filled now during the scan and
                                                // therefore before the removal pass touches the
                                                // source.
                                                CompoundTag nbt = new CompoundTag();
                                                try {
                                                   if (false) {
                                                      throw (CommandException) null;
                                                   }
                                                   tileEntity.writeToNbt(nbt);
                                                   tileEntities.add(new DecryptingTask$BlockInfo(target,
                                                         state, nbt));
                                                   // Tile positions are appended to positions, so the
                                                   // removal sweeps reach them after the other-block
                                                   // positions at the front.
                                                   positions.addLast(pos);
                                                   if (flags == null) {
                                                      break blockHandled;
                                                   }
                                                } catch (CommandException caught) {
                                                   tileCopyFailure = caught;
                                                   break tileCopyFailed;
                                                }
                                             }
                                             addPosition: {
                                                addFull: {
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      boolean isFull;
                                                      try {
                                                         if (false) {
                                                            throw (CommandException) null;
                                                         }
                                                         isFull = state.getBlock()
                                                               .isFullBlock();
                                                         if (flags != null) {
                                                            break addPosition;
                                                         }
                                                      } catch (CommandException caught) {
                                                         tileCopyFailure = caught;
                                                         break tileCopyFailed;
                                                      }
                                                      if (trapFlag6) {
                                                         throw null;
                                                      }
                                                      // isFullBlock is tried first and isFullCube only
                                                      // when it is false; either one being true puts the
                                                      // cell in fullBlocks.
                                                      if (isFull) {
                                                         break addFull;
                                                      }
                                                   } catch (CommandException caught) {
                                                      fullBlockFailure = caught;
                                                      break fullBlockFailed;
                                                   }
                                                   boolean isCube;
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      if (trapFlag6) {
                                                         throw null;
                                                      }
                                                      isCube = state.getBlock()
                                                            .isFullCube();
                                                      if (flags != null) {
                                                         break addPosition;
                                                      }
                                                   } catch (CommandException caught) {
                                                      fullCubeFailure = caught;
                                                      break fullCubeFailed;
                                                   }
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      if (trapFlag6) {
                                                         throw null;
                                                      }
                                                      if (isCube) {
                                                         break addFull;
                                                      }
                                                   } catch (CommandException caught) {
                                                      cubeCheckFailure = caught;
                                                      break cubeCheckFailed;
                                                   }
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      if (trapFlag6) {
                                                         throw null;
                                                      }
                                                      otherBlocks.add(new DecryptingTask$BlockInfo(target,
                                                            state, null));
                                                      // Other blocks are added to the front of positions,
                                                      // so the removal sweeps visit them, latest found
                                                      // first, before full and tile positions.
                                                      positions.addFirst(pos);
                                                      if (flags == null) {
                                                         break blockHandled;
                                                      }
                                                   } catch (CommandException caught) {
                                                      otherAddFailure = caught;
                                                      break otherAddFailed;
                                                   }
                                                   try {
                                                      if (false) {
                                                         throw (CommandException) null;
                                                      }
                                                      if (trapFlag6) {
                                                         throw null;
                                                      }
                                                   } catch (CommandException caught) {
                                                      copyFailure = caught;
                                                      throw unwrapException(copyFailure);
                                                   }
                                                }
                                                try {
                                                   if (false) {
                                                      throw (CommandException) null;
                                                   }
                                                   fullBlocks.add(new DecryptingTask$BlockInfo(target,
                                                         state, null));
                                                } catch (CommandException caught) {
                                                   copyFailure = caught;
                                                   throw unwrapException(copyFailure);
                                                }
                                                if (trapFlag6) {
                                                   throw null;
                                                }
                                             }
                                             // Full-block positions are appended, the same as tile
                                             // positions.
                                             positions.addLast(pos);
                                             break blockHandled;
                                          }
                                          try {
                                             throw unwrapException(tileCopyFailure);
                                          } catch (CommandException caught) {
                                             fullBlockFailure = caught;
                                          }
                                       }
                                       try {
                                          throw unwrapException(fullBlockFailure);
                                       } catch (CommandException caught) {
                                          fullCubeFailure = caught;
                                       }
                                    }
                                    try {
                                       throw unwrapException(fullCubeFailure);
                                    } catch (CommandException caught) {
                                       cubeCheckFailure = caught;
                                    }
                                 }
                                 try {
                                    throw unwrapException(cubeCheckFailure);
                                 } catch (CommandException caught) {
                                    otherAddFailure = caught;
                                 }
                              }
                              // Final link of the rethrow chain; the exception leaving here is the
                              // one first caught in the bucket code above.
                              try {
                                 throw unwrapException(otherAddFailure);
                              } catch (CommandException caught) {
                                 copyFailure = caught;
                              }
                              throw unwrapException(copyFailure);
                           }
                           // Next x. checkX set means the bound is tested before the next cell is
                           // read.
                           x++;
                           checkX = 1;
                        }
                     }
                  }
                  throw unwrapException(loopFailure);
               }
               // Reached only when the source or destination box is not loaded.
               throw new CommandException(linkSite19((int) ((long) -644163936 ^ -644168553),
                     0xd7a9dd8d06a4e4c0L ^ 0x9677a2900897d85bL ^ key),
                     new Object[(int) ((long) 167759841 ^ 167759841)]);
            }
         }
         // Reached when any of the four Y bound checks fails.
         throw new CommandException(linkSite20((int) ((long) -2143748925 ^ -2143780714),
               0xdc0f8397894333fcL ^ 0xae48e9427934e101L ^ key), new Object[(int) ((long) -16200768 ^ -16200768)]);
      } catch (Throwable undeclared) {
         // Command exceptions and unchecked failures alike leave unchanged through rethrow.
         throw rethrow(undeclared);
      }
   }

   /**
    * Usage text comes from linkSite21 with a key built from seed, just as getName builds its key.
    */
   @Override
   public strictfp String getUsage(final CommandSender sender) {
      return linkSite21((int) ((long) -415150849 ^ -415157787),
            0xa3307ff9ea780f4dL ^ 0xb2eb613f990ec638L ^ (seed ^ (0xc654c4ac4dcb172cL ^ 0xc654e6f060709167L)));
   }

   // Links each string call site to bootstrapConstant8 with the site's arguments collected into an array.
   private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name,
         final MethodType type) {
      // The site starts with the call's own type, and its first target is the collector chain
      // built below.
      MutableCallSite site = new MutableCallSite(type);
      try {
         // linkHandle1 gives a handle of type (Lookup, MutableCallSite, String, Object[])
         // returning Object. asCollector gathers as many trailing arguments as the site type has
         // parameters into an Object[]; for an (int, long) site that array holds a boxed Integer,
         // then a boxed Long.
         MethodHandle handle = linkHandle1().asCollector(Object[].class, type.parameterCount());
         // lookup, site and name are bound in front, leaving exactly the call's own arguments as
         // the handle's input.
         Object[] leading = new Object[(int) ((long) -642104391 ^ -642104390)];
         leading[(int) ((long) 637512938 ^ 637512938)] = lookup;
         leading[(int) ((long) 1485278133 ^ 1485278132)] = site;
         leading[(int) ((long) -424006069 ^ -424006071)] = name;
         // explicitCastArguments adapts the Object return and the boxed parameters so the target's
         // type equals the site's type, which setTarget requires.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               (int) ((long) 1286153117 ^ 1286153117), leading), type));
      } catch (Exception exception) {
         // A linking failure is reported with the call's name and type added to the message.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment2308").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), exception);
      }
      if (trapFlag6) {
         throw null;
      }
      return site;
   }

   /**
    * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown unchanged
    * without being declared. The RuntimeException return type lets callers write throw rethrow(e)
    * so the compiler treats that path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Decrypts the packed string table.
   static {
      // Static initialisation runs after the field initialisers above, so seed and cipherCache
      // already exist here. A failure anywhere in this block fails class initialisation, after
      // which the class cannot be used.
      try {
         long key = seed ^ (0x98ac10908851441bL ^ 0x98ac642ec2c51b71L);
         // First-layer cipher, used only here; decryptString keeps its own per-thread instances.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) 418388122 ^ 418388120);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // Same key-byte derivation as decryptString, applied to this block's own key.
         byte[] keyBytes = new byte[(int) ((long) 74622207 ^ 74622199)];
         keyBytes[(int) ((long) -2076346786 ^ -2076346786)] = (byte) (int) (key >>> (int) ((long) -953891502 ^ -953891478));
         int byteIndex = (int) ((long) -982848299 ^ -982848300);
         while (byteIndex < (int) ((long) -376085218 ^ -376085226)) {
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * (int) ((long) -489989409 ^ -489989417)
                  >>> (int) ((long) -1833041879 ^ -1833041903));
            byteIndex++;
            if (trapFlag6) {
               throw null;
            }
         }
         // The IV is a new array built the same way as the per-thread one.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) -1421650376 ^ -1421650384)]));
         // decoded holds the first-layer results, and its fixed size must cover every chunk of
         // both data strings, since count only grows.
         String[] decoded = new String[(int) ((long) 1414509100 ^ 1414509119)];
         int count = (int) ((long) 1727599026 ^ 1727599026);
         String data = "";
         int length = "".length();
         int chunkLength = (int) ((long) -208172047 ^ -208172071);
         int offset = (int) ((long) -1113937740 ^ 1113937739);
         // Each chunk is preceded by a char giving its length. The loop steps past that char,
         // decrypts the chunk, then reads the next length char at the offset just past the chunk.
         chunks: while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = (int) ((long) -1682441301 ^ 1682441300);
            if (trapFlag6) {
               throw null;
            }
            do {
               // ISO-8859-1 turns each char back into one byte. intern makes equal decoded strings
               // share one instance.
               String value = decodeString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               // pass tells the two data strings apart. The default branch continues the current
               // string with continue chunks and, once it is exhausted, loads the second string
               // and resets offset and chunk length. Case 0 continues the second string and, when
               // it ends, publishes the results.
               switch (pass) {
                  case 0:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (trapFlag6) {
                           throw null;
                        }
                        break;
                     }
                     // encodedStrings and stringCache are assigned only after every chunk is
                     // decoded, so decryptString never sees a partly filled table.
                     encodedStrings = decoded;
                     stringCache = new String[(int) ((long) 1828235127 ^ 1828235108)];
                     if (trapFlag6) {
                        throw null;
                     }
                     break chunks;
                  default:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (trapFlag6) {
                           throw null;
                        }
                        continue chunks;
                     }
                     data = "";
                     length = "".length();
                     chunkLength = (int) ((long) -25022217 ^ -25022241);
                     offset = (int) ((long) -249795206 ^ 249795205);
                     break;
               }
               offset++;
               chunk = data.substring(offset, offset + chunkLength);
               pass = (int) ((long) 935360352 ^ 935360352);
            } while (!trapFlag6);
            throw null;
         }
      } catch (Throwable undeclared) {
         // Errors, checked exceptions and unchecked ones alike leave unchanged through rethrow.
         throw rethrow(undeclared);
      }
   }

   /**
    * Links the call site behind the command name. Each linkSiteN owns one BootstrapLinker cell and
    * therefore one call site: the first call links it, later calls reuse it, and a LinkageError
    * from linking is cached so every later call throws that same error.
    */
   private static String linkSite0(int index, long key) {
      // Cell 0 belongs to this method; linkHandle0 uses cell 1, so the other link sites start at
      // cell 2.
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            // The error is stored instead of thrown at once, and get() rethrows it below on this
            // call and every later one.
            linked = BootstrapLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the exact static type (int, long) returning String; the int and
         // long parameters and the cast to String supply that shape.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw without wrapping it.
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Resolves, once, a static method of this class whose type comes from linkType0, the (Lookup,
    * String, MethodType) returning CallSite shape that bootstrapCallSite has. Reflective failures
    * become the matching LinkageError through failure, and either outcome is cached in cell 1.
    */
   private static MethodHandle linkHandle0() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(DecryptingTask.class, "", linkType0()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }
      // Returns the handle, or rethrows the error stored in cell 1.
      return (MethodHandle) linked.get();
   }

   /**
    * Cell 2; supplies the first word offered for the first exact-count completion.
    */
   private static String linkSite1(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; the second word of that completion.
    */
   private static String linkSite2(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 4; the third word of that completion.
    */
   private static String linkSite3(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(4, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; the first word for the second exact-count completion.
    */
   private static String linkSite4(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; the second word of that completion.
    */
   private static String linkSite5(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 7; the third word of that completion.
    */
   private static String linkSite6(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(7, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 8; the word an argument must equal before registry keys are offered.
    */
   private static String linkSite7(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; the usage error thrown when execute gets too few arguments.
    */
   private static String linkSite8(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; the volume-limit error message, which takes two format arguments.
    */
   private static String linkSite9(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(10, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 11; the first word that permits overlapping boxes.
    */
   private static String linkSite10(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(11, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 12; the second word that permits overlapping boxes.
    */
   private static String linkSite11(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(12, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 13; the error thrown when the boxes overlap.
    */
   private static String linkSite12(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(13, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 14; the word that switches on move mode.
    */
   private static String linkSite13(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(14, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 15; the mode word that makes the copy skip air.
    */
   private static String linkSite14(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(15, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 16; the mode word that selects filtering by block.
    */
   private static String linkSite15(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(16, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 17; the usage error thrown when the filter block name is missing.
    */
   private static String linkSite16(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(17, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 18; the error thrown when no block was placed.
    */
   private static String linkSite17(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(18, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 19; the success message, formatted with the placed count.
    */
   private static String linkSite18(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(19, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 20; the error thrown when either box is not loaded.
    */
   private static String linkSite19(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(20, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 21; the error thrown when a Y bound is out of range.
    */
   private static String linkSite20(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(21, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 22; the usage text returned by getUsage.
    */
   private static String linkSite21(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(22, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Resolves, once, a static method of this class with the linkType2 shape, (Lookup,
    * MutableCallSite, String, Object[]) returning Object, which bootstrapConstant8 has; the
    * outcome is cached in cell 23, the last cell.
    */
   private static MethodHandle linkHandle1() {
      BootstrapLinker linked = BootstrapLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(23, MethodHandles.lookup().findStatic(DecryptingTask.class, "", linkType2()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(23, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(23, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Bootstrap shape: lookup, name and type in, a CallSite out.
    */
   private static MethodType linkType0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Matches each linkSiteN's own signature, and site() checks the linked target's type against
    * this exact type.
    */
   private static MethodType linkType1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Shape of the handle that receives the collected arguments along with the lookup, site and
    * name bound in front of them.
    */
   private static MethodType linkType2() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Caches the resolved call sites and method handles, or the error that linking them raised.
   private static final class BootstrapLinker {
      /**
       * One cell per link point, 24 in all: cells 0 and 2 to 22 hold the call sites for linkSite0
       * to linkSite21, and cells 1 and 23 hold the two method handles.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(24);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only while the cell is still empty, and the cell is then
       * read back. Racing threads therefore all end up with the first stored outcome, and a
       * loser's freshly linked site is dropped.
       */
      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Either rethrows the stored LinkageError or returns the stored value; a cell never holds
       * both.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * arguments are (lookup, name, type), so index 2 must be the MethodType that the new site's
       * target type is compared against.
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
       * Requires a bootstrap with at least two parameters whose first is a Lookup. It calls it
       * with arguments and passes the result through identity for the class at arguments[2], which
       * converts the result to that type as invoke allows.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
       * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
       * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their
       * matching error, and anything else gets IncompatibleClassChangeError.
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
         // The new error's cause is the original cause when there is one, otherwise the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked throw as the outer rethrow, so failures from a call site's target leave
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
