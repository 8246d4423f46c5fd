/*
 * Implements a command that reports a player's position, and when no flow state is active also
 * stores it: execute resolves the player from the first argument or the sender, takes coordinates
 * from the arguments or from the player, and hands the display name and X, Y, Z to
 * notifyOperators. User-facing text is fetched through decryptSite0 to decryptSite3. Each of these
 * links its own MutableCallSite once through bootstrap57 and linkString, and ends in
 * decryptString, which decrypts one entry of the table built by the static initializer and caches
 * the result. CallSiteLinker keeps each resolved handle, site or link failure in one of six atomic
 * cells. Many steps also test the tampered flag and stop with a NullPointerException when it is
 * set.
 */
package game;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class PlayerPositionCommand extends BaseCommand
{
   /**
    * Tested throughout the class; once true, the next test executes throw null, which raises a
    * NullPointerException and stops the current decryption, command or linking step.
    */
   public static transient boolean tampered;
   /**
    * Maps a thread id to that thread's array of Cipher, SecretKeyFactory and IvParameterSpec, so
    * each thread initialises its own stateful Cipher instead of sharing one.
    */
   private static transient Map threadCiphers;
   /**
    * Holds the output of the static initializer's decryption pass; decryptString reads each entry
    * back as ISO-8859-1 bytes and decrypts it a second time with a per-call key.
    */
   private static transient String[] encryptedStrings20;
   /**
    * Cache of fully decrypted strings, indexed like encryptedStrings20; a null slot means that
    * entry has not been decrypted yet.
    */
   private static transient String[] decryptedStrings6;
   /**
    * Base value derived by Bootstrap2.combine for this class; every method XORs it with its own
    * constant to get the salt that goes into its decryption keys.
    */
   private static transient long seed = Bootstrap2.combine(
         0x97379e4bdbd4edd9L ^ 0xdc63f4d5ac5327a9L,
         0x7f03339e41f5dc58L ^ 0x2b2ad9f94831202cL,
         MethodHandles.lookup().lookupClass()).update(
         0x573da6da1f7e71e9L ^ 0x573d0878fa9cf3ddL);

   // Decrypts the packed string table once when the class is loaded.
   static {
      try {
         // The per-thread cipher map has to exist before the first decryptString call.
         PlayerPositionCommand.threadCiphers = new HashMap<>(-1892898345 ^ -1892898342);
         // The first-pass key depends on the class seed, so the table can only be read after seed
         // is initialised, which happens first because its declaration precedes this block.
         long key = PlayerPositionCommand.seed ^ (0x70f996f179cde82fL ^ 0x70f9a886060c965fL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 1191135011 ^ 1191135009;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[717335940 ^ 717335948];
         // Key byte 0 takes a right shift of the whole key; each later slot i takes a left shift
         // scaled by i followed by a right shift, so every slot gets a different part of the
         // 64-bit key.
         keyBytes[1185757800 ^ 1185757800] = (byte) (key >>> (-1185745445 ^ -1185745437));
         int i = -1407101873 ^ -1407101874;
         while (i < (-1489710548 ^ -1489710556)) {
            keyBytes[i] = (byte) (key << i * (-1687765393 ^ -1687765401)
                  >>> (-1774704654 ^ -1774704694));
            i++;
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         }
         // The IV array is freshly allocated and never filled; decryptString builds its IV the
         // same way, so both passes use the same IV.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[-1406966913 ^ -1406966921]));
         // Sized to the number of table entries; count is the next free slot.
         String[] table = new String[-1574110552 ^ -1574110548];
         int count = -1217035016 ^ -1217035016;
         String data = "";
         int length = ""
               .length();
         // Packed layout is chunk, length char, chunk and so on; the first chunk's length is given
         // here because no length char precedes it.
         int chunkLength = -1665491154 ^ -1665491178;
         // The offset is incremented before every read, which steps past the length char that
         // precedes each later chunk.
         int offset = -691995832 ^ 691995831;
         decode: while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // part chooses the branch for the decrypted chunk: the default branch handles the
            // first segment, and case 0 handles the second segment and publishes the table at its
            // end.
            int part = -1926968650 ^ 1926968649;
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
            do {
               // getBytes with ISO-8859-1 turns each char of the chunk into one byte; intern makes
               // equal decrypted strings share one instance.
               String plain = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (part) {
                  case 0:
                     table[count++] = plain;
                     // After storing, offset points at the next length char if data remains;
                     // reading it gives the size of the next chunk.
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (PlayerPositionCommand.tampered) {
                           throw null;
                        }
                        break;
                     }
                     // Published only after the last chunk, so decryptString never sees a partial
                     // table; the cache array is allocated at the same moment.
                     PlayerPositionCommand.encryptedStrings20 = table;
                     PlayerPositionCommand.decryptedStrings6 = new String[-307462511 ^ -307462507];
                     if (PlayerPositionCommand.tampered) {
                        throw null;
                     }
                     break decode;
                  default:
                     table[count++] = plain;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (PlayerPositionCommand.tampered) {
                           throw null;
                        }
                        continue decode;
                     }
                     // First segment exhausted: switch to the second segment and its first chunk
                     // length, then fall out of the switch to read that chunk with part set to 0.
                     data = "";
                     length = ""
                           .length();
                     chunkLength = 104274614 ^ 104274582;
                     offset = -800538892 ^ 800538891;
                     break;
               }
               // Reads the next chunk of the current segment; setting part to 0 routes it to case
               // 0 on the next pass of the do loop.
               offset++;
               chunk = data.substring(offset, offset + chunkLength);
               part = -1244412998 ^ -1244412998;
            } while (!PlayerPositionCommand.tampered);
            // Reached only when tampered is set; the normal exit is break decode in case 0.
            throw null;
         }
      } catch (Throwable ex) {
         // Any failure, including checked cipher exceptions, leaves class initialisation as
         // thrown; the JVM wraps non-Error throwables in ExceptionInInitializerError.
         throw sneakyThrow(ex);
      }
   }

   /**
    * Only argument position 0 counts as a username, so isUsernameIndex(args, 0) is true and
    * isUsernameIndex(args, 1) is false, whatever args holds.
    */
   @Override
   public strictfp boolean isUsernameIndex(String[] args,
         int index) {
      try {
         long salt = PlayerPositionCommand.seed ^ (0xff5ff4b47d1166ceL ^ 0xff5f853392a0e71eL);
         try {
            if (index == 0) {
               return true;
            }
         } catch (FlowException ex) {
            throw passThrough(ex);
         }
         return false;
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   /**
    * The player is resolved from args[0] when any argument is given, otherwise from the sender,
    * which getSenderAsPlayer has to accept as a player. The position is parsed from the arguments
    * when there are more than a set count, otherwise it is the player's current position. With no
    * flow state, the position is saved on the player and the report goes to the sender; with flow
    * state, the report target is the player.
    */
   @Override
   public strictfp void execute(CommandSender sender,
         String[] args) throws CommandException {
      try {
         long salt = PlayerPositionCommand.seed ^ (0xcb42eb82392ad1c4L ^ 0xcb42fe6ad37c4ce2L);
         // Null flags decide two things later on: the argument-count check, and whether the
         // position is saved and the report goes to the sender.
         String[] flags = FlowState.current();
         int length = args.length;
         // Without flags, only a player name alone or a full set of coordinates is accepted
         if (flags == null && length > (-1893507412 ^ -1893507411)) {
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
            // An argument count above the name-only case but below the full coordinate count is
            // rejected with the usage message from call site 0 and an empty argument array.
            if (length < (912224598 ^ 912224594)) {
               if (PlayerPositionCommand.tampered) {
                  throw null;
               }
               throw new UsageException(PlayerPositionCommand.decryptSite0(
                     -382767597 ^ -382767376,
                     0xb8a17ee3efcccbaaL ^ 0x87ddde8c7c2d250fL ^ salt),
                     new Object[-1783946852 ^ -1783946852]);
            }
         }
         Player player;
         if (length > 0) {
            player = this.getPlayer(
                  sender,
                  args[-1713115431 ^ -1713115431]);
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         } else {
            player = this.getSenderAsPlayer(sender);
         }
         BlockPos position;
         // Coordinates start at a fixed index after the player name; the true flag is passed to
         // parseCoordinates unchanged.
         if (args.length > (270963859 ^ 270963856)) {
            position = this
                  .parseCoordinates(sender, args,
                        2036195779 ^ 2036195778, true);
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         } else {
            position = player.getPosition();
         }
         CommandSender target = player;
         if (flags == null) {
            // A player without a world gets nothing saved and no report.
            if (player.world == null) {
               return;
            }
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
            // The position is saved before target switches to the sender, so the saved position
            // always belongs to the resolved player.
            player.setSavedPosition(position, true);
            target = sender;
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         }
         // The report text comes from call site 1; values holds the display name and then X, Y and
         // Z, in that order.
         String message = PlayerPositionCommand.decryptSite1(
               1943032964 ^ 1943030026,
               0xcca9f837c07fcc2aL ^ 0xba8cfaa9ac6fbfe3L ^ salt);
         Object[] values = new Object[-1393969012 ^ -1393969016];
         values[238042606 ^ 238042606] = player.getDisplayName();
         values[-426754487 ^ -426754488] = position.getX();
         values[-1617384214 ^ -1617384216] = position.getY();
         values[1909703572 ^ 1909703575] = position.getZ();
         notifyOperators(target, this, message, values);
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   // Bootstrap target: resolves the string once and pins the call site to it.
   private static final strictfp Object linkString(MethodHandles.Lookup lookup,
         MutableCallSite site, String name, Object[] arguments) {
      // The int index comes first and the long key second, the order in which decryptSite callers
      // pass them.
      String value = decryptString(((Integer) arguments[-1337551039 ^ -1337551039]).intValue(),
            ((Long) arguments[671466949 ^ 671466948]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[239176790 ^ 239176788];
      types[-1981792550 ^ -1981792550] = int.class;
      types[307314040 ^ 307314041] = long.class;
      // dropArguments adds the int and long parameters to the constant handle so it matches the
      // site's (int, long)String type; from then on, calls through this site return value without
      // decrypting again.
      site.setTarget(MethodHandles.dropArguments(handle, 1782806866 ^ 1782806866, types));
      // The first call through the site gets its result directly from here, before the new target
      // is ever used.
      return value;
   }

   /**
    * With exactly one argument, player names from the server are offered. Argument counts in a
    * bounded range above that are completed as coordinates using the given position, and every
    * other count returns null.
    */
   @Override
   public strictfp List getTabCompletions(
         CommandSender sender, String[] args,
         BlockPos position) {
      try {
         long salt = PlayerPositionCommand.seed ^ (0x8cbda45609cd187eL ^ 0x8cbdc03852872ee5L);
         List list;
         try {
            if (args.length == (1457389286 ^ 1457389287)) {
               list = completeFromOptions(args, GameServer.getInstance().getPlayerNames());
               if (PlayerPositionCommand.tampered) {
                  throw null;
               }
               return list;
            }
         } catch (FlowException ex) {
            throw passThrough(ex);
         }
         if (args.length <= (2038050295 ^ 2038050294)) {
            return null;
         }
         if (args.length > (-267855212 ^ -267855216)) {
            return null;
         }
         if (PlayerPositionCommand.tampered) {
            throw null;
         }
         list = this.completeCoordinates(args,
               -491822693 ^ -491822694, position);
         if (PlayerPositionCommand.tampered) {
            throw null;
         }
         return list;
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   /**
    * The name is fetched through call site 2; after the first call, the site returns the cached
    * string.
    */
   @Override
   public strictfp String getName() {
      return PlayerPositionCommand.decryptSite2(
            -166146666 ^ -166141256,
            0xf1ebd7dba5fb31f7L ^ 0xa82873af1cb5a0d0L
                  ^ (PlayerPositionCommand.seed ^ (0xdfa709b8035546f3L ^ 0xdfa7306666eb8b99L)));
   }

   /**
    * Fixed permission level; the command has no setting that changes it.
    */
   @Override
   public strictfp int getRequiredPermissionLevel() {
      return 1155025895 ^ 1155025893;
   }

   // Decrypts one table entry on first use and caches it.
   private static final strictfp String decryptString(int index,
         long key) {
      try {
         // The table slot is found by XORing index with the low bits of key and a constant, so it
         // depends on both call arguments.
         int n = index
               ^ (int) (key & (0xb24268c47a2047deL ^ 0xb24268c47a203821L))
               ^ (53013946 ^ 53010689);
         // A null cache slot is the only case that decrypts; every later call for the same slot
         // returns the cached string.
         if (PlayerPositionCommand.decryptedStrings6[n] == null) {
            Object[] ciphers;
            cache: {
               try {
                  // The thread id keys threadCiphers, so a thread reuses the cipher objects it
                  // created earlier.
                  final Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[]) PlayerPositionCommand.threadCiphers.get(threadId);
                  if (ciphers != null) {
                     break cache;
                  }
                  // Slot layout is Cipher, SecretKeyFactory and IvParameterSpec, and the code
                  // below reads them back in that layout.
                  ciphers = new Object[-1461158225 ^ -1461158228];
                  ciphers[448098282 ^ 448098282] = Cipher
                        .getInstance("DES/CBC/PKCS5Padding");
                  ciphers[-1010682164 ^ -1010682163] = SecretKeyFactory
                        .getInstance("DES");
                  ciphers[524478463 ^ 524478461] = new IvParameterSpec(
                        new byte[1025496723 ^ 1025496731]);
                  PlayerPositionCommand.threadCiphers.put(
                        threadId, ciphers);
               } catch (Exception failure) {
                  // A missing DES provider or transformation is wrapped in a RuntimeException with
                  // a fixed message and the original cause.
                  throw new RuntimeException(
                        " /trolmoment6475", failure);
               }
               if (PlayerPositionCommand.tampered) {
                  throw null;
               }
            }
            // Key bytes are built the same way as in the static initializer, but from this call's
            // key.
            final byte[] keyBytes = new byte[225115277 ^ 225115269];
            keyBytes[-848438641 ^ -848438641] = (byte) (key >>> (1321608340 ^ 1321608364));
            int i = -479728746 ^ -479728745;
            while (i < (1140365738 ^ 1140365730)) {
               keyBytes[i] = (byte) (key << i * (119523403 ^ 119523395)
                     >>> (686161506 ^ 686161498));
               i++;
               if (PlayerPositionCommand.tampered) {
                  throw null;
               }
            }
            final DESKeySpec spec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = ((SecretKeyFactory) ciphers[1006497861 ^ 1006497860])
                  .generateSecret(spec);
            ((Cipher) ciphers[-485498691 ^ -485498691]).init(
                  30567178 ^ 30567176,
                  secretKey, (IvParameterSpec) ciphers[-950626182 ^ -950626184]);
            // ISO-8859-1 turns each char of the stored entry back into one byte before the second
            // decryption.
            final byte[] bytes = PlayerPositionCommand.encryptedStrings20[n]
                  .getBytes("ISO-8859-1");
            PlayerPositionCommand.decryptedStrings6[n] = decodeUtf8(
                  ((Cipher) ciphers[2066329075 ^ 2066329075]).doFinal(bytes));
         }
         return PlayerPositionCommand.decryptedStrings6[n];
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   /**
    * Returns its argument unchanged, so callers can write throw passThrough(ex) and rethrow the
    * same exception.
    */
   private static final strictfp Exception passThrough(Exception ex) {
      return ex;
   }

   /**
    * Decodes one-, two- and three-byte sequences into chars, choosing the form from the leading
    * byte. chars is sized to the byte count, which is the upper limit, and n counts the chars
    * actually produced.
    */
   private static final strictfp String decodeUtf8(byte[] bytes) {
      int n = 475126617 ^ 475126617;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 1162985265 ^ 1162985265;
      while (index < length) {
         int value;
         // The byte is masked into a non-negative int before the range tests, so sign extension
         // cannot send it to the wrong branch.
         if ((value = (1439630397 ^ 1439630530) & bytes[index]) < (33028991 ^ 33029055)) {
            chars[n++] = (char) value;
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         } else if (value < (-1907244468 ^ -1907244372)) {
            char high = (char) ((char) (value & (-1250071380 ^ -1250071373))
                  << (1236929888 ^ 1236929894));
            index++;
            char decoded = (char) (high | (char) (bytes[index] & (1920643445 ^ 1920643402)));
            chars[n++] = decoded;
            if (PlayerPositionCommand.tampered) {
               throw null;
            }
         } else if (index < length - (409739522 ^ 409739520)) {
            char high = (char) ((char) (value & (1014127332 ^ 1014127339))
                  << (1179086145 ^ 1179086157));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (-1263613554 ^ -1263613519))
                  << (145750583 ^ 145750577));
            index++;
            char decoded = (char) (middle | (char) (bytes[index] & (351121155 ^ 351121212)));
            chars[n++] = decoded;
         }
         index++;
         if (PlayerPositionCommand.tampered) {
            throw null;
         }
      }
      // Only the first n chars are used, because multi-byte sequences leave the rest of the array
      // unfilled.
      return new String(chars, 212393109 ^ 212393109, n);
   }

   // Bootstrap for the string call sites; binds lookup, site and name in front of the call arguments.
   private static final strictfp CallSite bootstrap57(
         MethodHandles.Lookup lookup, String name,
         MethodType type) {
      // The site starts with the type requested by the caller, so invokeExact with (int,
      // long)String matches it.
      MutableCallSite site = new MutableCallSite(type);
      try {
         // asCollector packs the call's arguments into one Object[], which becomes the last
         // parameter of the bootstrapType0 method.
         MethodHandle target = bootstrapHandle0().asCollector(
               java.lang.Object[].class, type.parameterCount());
         Object[] parameters = new Object[1334722610 ^ 1334722609];
         parameters[1007415222 ^ 1007415222] = lookup;
         parameters[454455292 ^ 454455293] = site;
         parameters[905088564 ^ 905088566] = name;
         // Lookup, site and name are bound in front, so each call supplies only the collected
         // argument array.
         MethodHandle deliver = MethodHandles.insertArguments(target,
               -1482349969 ^ -1482349969, parameters);
         // explicitCastArguments adapts the Object return of the bound handle to the site's
         // declared type.
         site.setTarget(MethodHandles
               .explicitCastArguments(deliver, type));
      } catch (Exception failure) {
         // The message carries the name and type, so the failing site can be identified.
         throw new RuntimeException(
               " /trolmoment6475" + " : " + name + " : "
                     + type.toString(), failure);
      }
      if (PlayerPositionCommand.tampered) {
         throw null;
      }
      return site;
   }

   @Override
   public strictfp String getUsage(CommandSender sender) {
      return PlayerPositionCommand.decryptSite3(
            1811931951 ^ 1811937035,
            0x9478a5bcb26e0780L ^ 0x8b3db8d5154e673aL
                  ^ (PlayerPositionCommand.seed ^ (0x213552f30c177486L ^ 0x213572c4984af37aL)));
   }

   /**
    * The unchecked cast is not checked at run time, so any Throwable, including a checked one, is
    * rethrown as itself; the declared return type lets callers write throw sneakyThrow(ex).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Resolves, once, a static method of this class with bootstrapType0's type, which is
    * linkString's type, and caches it in cell 0. A lookup failure is stored as a LinkageError and
    * rethrown on this call and every later one.
    */
   private static MethodHandle bootstrapHandle0() {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0,
                  MethodHandles.lookup().findStatic(PlayerPositionCommand.class, "", bootstrapType0()),
                  null);
         } catch (java.lang.ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(0, null, CallSiteLinker
                  .failure(error));
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType0() {
      java.lang.invoke.MethodType typeTemp = MethodType.methodType(
            java.lang.Object.class, new java.lang.Class[] {
                  MethodHandles.Lookup.class,
                  MutableCallSite.class, java.lang.String.class,
                  java.lang.Object[].class });
      return typeTemp;
   }

   /**
    * Links cell 1 once by running the bootstrapType1 handle, the shape of bootstrap57, through
    * CallSiteLinker.site, then invokes the site's current target. The first call goes through
    * linkString; later calls hit the constant target.
    */
   private static String decryptSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
                  CallSiteLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()),
                  null);
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get())
               .getTarget().invokeExact(index, key);
      } catch (java.lang.Throwable thrown) {
         // pass rethrows the original throwable unchanged, even a checked one.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same one-time resolution as bootstrapHandle0, but for a method with bootstrap57's type,
    * cached in cell 2.
    */
   private static MethodHandle bootstrapHandle1() {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2,
                  MethodHandles.lookup().findStatic(PlayerPositionCommand.class, "", bootstrapType1()),
                  null);
         } catch (java.lang.ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(2, null, CallSiteLinker
                  .failure(error));
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType1() {
      java.lang.invoke.MethodType typeTemp = MethodType.methodType(
            java.lang.invoke.CallSite.class, new java.lang.Class[] {
                  MethodHandles.Lookup.class,
                  java.lang.String.class,
                  java.lang.invoke.MethodType.class });
      return typeTemp;
   }

   /**
    * Has to match the target type of every site exactly: CallSiteLinker.site compares against it,
    * and invokeExact fails on any mismatch.
    */
   private static MethodType decryptType() {
      java.lang.invoke.MethodType typeTemp = MethodType.methodType(
            java.lang.String.class, new java.lang.Class[] {
                  int.class, long.class });
      return typeTemp;
   }

   /**
    * Same pattern as decryptSite0 with its own cell 3, so this string gets its own site and its
    * own cached constant.
    */
   private static String decryptSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3,
                  CallSiteLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()),
                  null);
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get())
               .getTarget().invokeExact(index, key);
      } catch (java.lang.Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern using cell 4.
    */
   private static String decryptSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4,
                  CallSiteLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()),
                  null);
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get())
               .getTarget().invokeExact(index, key);
      } catch (java.lang.Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern using cell 5.
    */
   private static String decryptSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5,
                  CallSiteLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()),
                  null);
         } catch (java.lang.LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get())
               .getTarget().invokeExact(index, key);
      } catch (java.lang.Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Write-once holder of either a value or a LinkageError. Cells 0 and 2 hold bootstrap handles,
    * and cells 1, 3, 4 and 5 hold call sites.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value,
            LinkageError error) {
         // compareAndSet against null lets the first writer win; a thread that loses the race
         // returns the winner's holder, so every thread sees the same site or the same error.
         cells.compareAndSet(cell, null, new CallSiteLinker(value,
               error));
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
       * Runs a bootstrap and accepts the result only if it is a CallSite whose target type equals
       * the MethodType argument; otherwise it throws ClassCastException or
       * WrongMethodTypeException, which the second catch wraps.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type()
                  .equals(arguments[724 ^ 726])) {
               throw new java.lang.invoke.WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (java.lang.Error error) {
            throw error;
         } catch (java.lang.Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap taking a Lookup first and at least two parameters. It invokes
            // the bootstrap and passes the result through an identity handle of the Class given as
            // the third argument, which checks that the result has that type.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new java.lang.BootstrapMethodError();
            } else {
               return MethodHandles
                     .identity(
                           (java.lang.Class<?>) arguments[2])
                     .invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (java.lang.Error error) {
            throw error;
         } catch (java.lang.Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
       * returned as it is; otherwise the exception type decides the error. For example, a
       * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
       * exception, and unmatched types become IncompatibleClassChangeError.
       */
      static LinkageError failure(
            java.lang.ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            LinkageError error = new java.lang.IncompatibleClassChangeError(
                  thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
               error = new java.lang.IllegalAccessError(
                     thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
               error = new java.lang.NoSuchMethodError(
                     thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
               error = new java.lang.NoSuchFieldError(
                     thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown
                  .getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the decryptSite methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
