/*
 * Implements a server command that broadcasts a formatted message naming its sender through the
 * server's player list, and tab-completes player names for the last argument. The command's name,
 * usage text and broadcast translation key live in an encrypted string table. The static
 * initializer fills `strings` and sizes `cache`, and each lookup goes through a siteN helper that
 * links a call site once; that site's target decrypts one entry with DES on first use and keeps
 * the plain text. Linked handles and sites, or the error raised while linking them, are stored
 * once per slot in Linkage.cells. Many steps throw a NullPointerException via `throw null`
 * whenever the static flag tampered is set.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.TextComponent;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.BaseCommand;
import world.BlockPos;
import game.GameServer;
import game.PlayerList;
import game.FormattedComponent;

public final class BroadcastCommand 
     extends BaseCommand 
{
/**
 * When true, the `throw null` checks spread through the class raise a NullPointerException at
 * their next step.
 */
public static transient boolean tampered;
/**
 * Encrypted table entries, turned back into bytes with ISO-8859-1 in decodeString so each char
 * maps to exactly one byte.
 */
private static transient String[] strings;
  /**
   * cache is indexed like strings and holds null until an entry is decrypted. cipherKey is derived
   * from this class through Bootstrap2 and is mixed into every decryption key. cipherCache maps a
   * thread id to that thread's Cipher, SecretKeyFactory and IV.
   */
  private transient static String[] cache;private transient static long cipherKey = Bootstrap2.combine(0x756C072f1e8ed89L^0x82023c7c454646f7L,0x276a06ea4c8117f4L^0xbc67b78c085f7adeL,MethodHandles.lookup().lookupClass()).update(0x2562f0ec32ca3ad4L^0x2562e0d71d1730f5L);private transient static Map cipherCache = new HashMap<>((int) ((long) 561129598 ^ 561129587));
  // Decrypts the encrypted string table with a DES key derived from the class key
  static {
    try {
      long key = cipherKey ^ (0x2d4ee1f4522f68ccL ^ 0x2d4eac0ba186a779L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) -1620568315 ^ -1620568313);
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int) ((long) -1533904038 ^ -1533904046)];
      keyBytes[(int) ((long) -2074353636 ^ -2074353636)] = (byte) (int) (key >>> (int) ((long) 1022978853 ^ 1022978845));
      int position = (int) ((long) -987414611 ^ -987414612);
      while (position < (int) ((long) 546532498 ^ 546532506)) {
        keyBytes[position] = (byte) (int) (key << position * (int) ((long) -973724778 ^ -973724770)
            >>> (int) ((long) -449849849 ^ -449849793));
        position++;
        if (tampered) {
          throw null;
        }
      }
      // The IV is a freshly allocated array, so it is all zero bytes, matching the IV used in
      // decodeString.
      cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[(int) ((long) -1822829729 ^ -1822829737)]));
      String[] decoded = new String[(int) ((long) 946801841 ^ 946801845)];
      int count = (int) ((long) -498773773 ^ -498773773);
      String encoded = "";
      int length = ""
          .length();
      int chunkLength = (int) ((long) -1249045808 ^ -1249045768);
      int offset = (int) ((long) -1611682872 ^ 1611682871);
      // Each chunk is decrypted as one table entry; after it, offset moves past the chunk and the
      // char found there gives the next chunk's length, until offset reaches length.
      chunks: while (true) {
        offset++;
        String chunk = encoded.substring(offset, offset + chunkLength);
        int pass = (int) ((long) -1601624239 ^ 1601624238);
        if (tampered) {
          throw null;
        }
        do {
          String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
          switch (pass) {
            case 0:
              decoded[count++] = value;
              if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                if (tampered) {
                  throw null;
                }
                break;
              }
              // strings and cache are published only after every chunk is decrypted, so
              // decodeString never sees a partly built table.
              strings = decoded;
              cache = new String[(int) ((long) 1681797893 ^ 1681797889)];
              if (tampered) {
                throw null;
              }
              break chunks;
            default:
              decoded[count++] = value;
              if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                if (tampered) {
                  throw null;
                }
                continue chunks;
              }
              encoded = "";
              length = ""
                  .length();
              chunkLength = (int) ((long) 733512577 ^ 733512617);
              offset = (int) ((long) 1762744727 ^ -1762744728);
              break;
          }
          offset++;
          chunk = encoded.substring(offset, offset + chunkLength);
          pass = (int) ((long) 1276571659 ^ 1276571659);
        } while (!tampered);
        throw null;
      }
    } catch (Throwable t) {
      // Passes any failure on unchanged, checked or not, through the generic cast in rethrow.
      throw rethrow(t);
    }
  }
/**
 * Builds a MutableCallSite whose target calls handle0's method with the lookup, the site itself
 * and the name bound ahead of the caller's own arguments.
 */
private static  final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
    MutableCallSite ret = new MutableCallSite(type);
    try {
        // asCollector packs the call's arguments into one Object[], so an (int, long) call arrives
        // as a two-element array.
        MethodHandle target = handle0().asCollector(Object[].class , type.parameterCount());
        Object[] args = new Object[(int) ((long) -1324934337 ^ -1324934340)];
        args[(int) ((long) 526907433 ^ 526907433)] = lookup;
        args[(int) ((long) 1638746486 ^ 1638746487)] = ret;
        args[(int) ((long) 1601720419 ^ 1601720417)] = methodName;

           // insertArguments binds the three leading values at position 0, and
           // explicitCastArguments adapts the Object result to the site's declared return type,
           // such as String.
           ret.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, (int) ((long) 288753491 ^ 288753491), args), type));
    } catch (Exception e) {
        // Adds the method name and call type to the message so a failed link shows which site it
        // was.
        throw new RuntimeException(" /trolmoment9402" + " : " + methodName + " : " + type.toString(), e);
    }
    if (tampered) {
        throw null;
    }
          return ret;
}
  @Override
  public strictfp List tabComplete(final CommandSender sender, final String[] args, final BlockPos context)
  {
    try {
      long key = cipherKey ^ (0x3ea3f0c401976626L ^ 0x3ea3c92ec1122e2aL);
      // A non-null flow state skips the argument count check
      String[] state = FlowState.current();
      String[] arguments;
      checked: {
        FlowException failure;
        try {
          arguments = args;
          if (state != null) {
            break checked;
          }
          // Too few arguments give null rather than a list.
          if (arguments.length < (int) ((long) 1055731247 ^ 1055731246)) {
            return null;
          }
        } catch (FlowException e) {
          try {
            throw passThrough(e);
          } catch (FlowException again) {
            failure = again;
            throw passThrough(failure);
          }
        }
        try {
          if (tampered) {
            throw null;
          }
        } catch (FlowException e) {
          failure = e;
          throw passThrough(failure);
        }
        arguments = args;
        if (tampered) {
          throw null;
        }
      }
      // Only the last argument is matched, against the names of all players the server reports.
      List list = matchingLastArgument(arguments, GameServer.getInstance().getPlayerNames());
      if (tampered) {
        throw null;
      }
      return list;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  @Override
  public strictfp int getPermissionLevel()
  { 
    return (int) ((long) -1619225284 ^ -1619225283);
  } 
  private static  final strictfp Object bootstrapConstant46(MethodHandles.Lookup lookup, MutableCallSite callsite, String name, Object[] args) {
      // args holds the caller's (index, key) pair, packed by the collector in bootstrapCallSite.
      String decodedString = decodeString(((Integer) args[(int) ((long) -1858405550 ^ -1858405550)]).intValue() , ((Long) args[(int) ((long) -1775186243 ^ -1775186244)]).longValue());
      MethodHandle target = MethodHandles.constant(String.class, decodedString);
      // After the first call the site returns the decoded string directly and ignores its (int,
      // long) arguments, so decodeString runs at most once per site.
      callsite.setTarget(MethodHandles.dropArguments(target, (int) ((long) 1574316078 ^ 1574316078), new Class[]{int.class,long.class}));
      return decodedString;
  }

  // Lazily decrypts one entry of the string table; cipher objects are kept per thread
  private static  final strictfp String decodeString(int index, long keyEncrypted) {try{  
       
       // The stored index is XORed with the low bits of the key and a constant, so an index works
       // only together with the key it was paired with at the call site.
       int realIndex = index ^ (int) (keyEncrypted & (0xe67b111a85c55b97L ^ 0xe67b111a85c52468L))
               ^ (int) ((long) 1497449373 ^ 1497434877);
       // Decrypts each entry at most once; later calls return the cached string.
       if (cache[realIndex] == null) {
                          Object[] objArray;
                              // Cipher objects keep state between init and doFinal, so each thread
                              // gets its own set, keyed by thread id.
                              Long curThreadId = Thread.currentThread().getId();
                              objArray = (Object[]) cipherCache.get(curThreadId);
                              if (objArray == null) {
                                  try {
             
      objArray = new Object[3];
      //Prepare decoder
      Cipher decodeCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory desFactory = SecretKeyFactory
          .getInstance("DES");
      IvParameterSpec iv = new IvParameterSpec(
          new byte[8]);
      objArray[0] = decodeCipher;
      objArray[1] = desFactory;
      objArray[2] = iv;
      cipherCache.put(curThreadId, objArray);
    } catch (Exception e) {
      throw new RuntimeException(" /trolmoment9402", e);
    }
  if (tampered) {
    throw null;
  }
   }
      Cipher decodeCipher = (Cipher) objArray[0];
      SecretKeyFactory desFactory = (SecretKeyFactory) objArray[1];
      IvParameterSpec iv = (IvParameterSpec) objArray[2];
      // The key bytes are taken big-endian: for key 0x0102030405060708, i = 1 shifts left 8 bits,
      // then right 56 bits, giving 0x02, and the array becomes 01 02 03 04 05 06 07 08.
      byte[] tmpKey = new byte[8];
      tmpKey[0] = (byte) (keyEncrypted >>> 56);
      for (int i = 1; i < 8; i++) {
        tmpKey[i] = (byte) ((keyEncrypted << (i * 8)) >>> 56);
        if (tampered) {
          throw null;
        }
         }
      DESKeySpec keySpec = new DESKeySpec(tmpKey);
      SecretKey realKey = desFactory.generateSecret(keySpec);
      decodeCipher.init(Cipher.DECRYPT_MODE, realKey, iv);
      byte[] decodeBytes = strings[realIndex].getBytes("ISO-8859-1"
      );
      // The decrypted bytes are read with bytesToString, not a standard charset.
      cache[realIndex] = bytesToString(decodeCipher.doFinal(decodeBytes));
    }
    return cache[realIndex];}catch(Throwable t){throw rethrow(t);}}

  @Override
  public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
    try {
      long key = cipherKey ^ (0xfab49fadc1c4a79aL ^ 0xfab4d7c1b05d442bL);
      // A non-null flow state skips the argument checks and keeps the raw argument count as
      // length.
      String[] state = FlowState.current();
      CommandException failure;
      usage: {
        int length;
        checked: {
          CommandException caught;
          try {
            if (false) {
              throw (CommandException) null;
            }
            length = args.length;
            if (state != null) {
              break checked;
            }
            // No arguments at all lead straight to the usage exception.
            if (length <= 0) {
              break usage;
            }
          } catch (CommandException e) {
            try {
              throw passThrough(e);
            } catch (CommandException again) {
              caught = again;
              throw passThrough(caught);
            }
          }
          try {
            if (false) {
              throw (CommandException) null;
            }
            if (tampered) {
              throw null;
            }
            // From here length is the first argument's character count, so an empty first argument
            // also ends in the usage exception.
            length = args[(int) ((long) -520646230 ^ -520646230)].length();
          } catch (CommandException e) {
            caught = e;
            throw passThrough(caught);
          }
          if (tampered) {
            throw null;
          }
        }
        if (length > 0) {
          TextComponent message = messageFromArguments(sender, args,
              (int) ((long) -1860636098 ^ -1860636098), (int) ((long) 1438285405 ^ 1438285404) != 0);
          try {
            if (false) {
              throw (CommandException) null;
            }
            PlayerList players = GameServer.getInstance().getPlayerList();
            // The translation key is decrypted from the string table; its index and key must stay
            // paired as written.
            String translationKey = site0((int) ((long) 891606632 ^ 891612635),
                0x9006fec0c70a0b62L ^ 0xe8d39eb23d929b4cL ^ key);
            // The formatted broadcast receives the sender's display name, then the built message.
            Object[] formatArgs = new Object[(int) ((long) -678256017 ^ -678256019)];
            formatArgs[(int) ((long) 698055370 ^ 698055370)] = sender.getDisplayName();
            formatArgs[(int) ((long) -1044224886 ^ -1044224885)] = message;
            players.broadcast(new FormattedComponent(translationKey, formatArgs));
            // With no flow state, a successful broadcast ends here; with a state set, control
            // falls through and the usage exception is still thrown.
            if (state == null) {
              return;
            }
          } catch (CommandException e) {
            failure = e;
            throw passThrough(failure);
          }
        }
      }
      try {
        // The usage message is another decrypted table entry, passed with an empty argument array.
        throw new UsageException(site1((int) ((long) 1183855927 ^ 1183865973),
            0xec74a8e97ec3573cL ^ 0xed5fe927e80615e2L ^ key),
            new Object[(int) ((long) 439935769 ^ 439935769)]);
      } catch (CommandException e) {
        failure = e;
      }
      // The caught exception is rethrown unchanged.
      throw passThrough(failure);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public strictfp String getName() {
    // Each call goes through the linked site; after the first, that site returns the decoded name
    // as a constant.
    return site2((int) ((long) -441747038 ^ -441746200),
        0x1cc5257ebc948791L ^ 0x28c0dd3d110f908L ^ (cipherKey ^ (0xfa3e757051842d3dL ^ 0xfa3e112aaff59ec0L)));
  }

  @Override
  public strictfp String getUsage(final CommandSender sender) {
    // Decoded like getName, through its own call site slot.
    return site3((int) ((long) -1275591820 ^ -1275577106),
        0x2cf3969bfcda8558L ^ 0x3fa6352572498b86L ^ (cipherKey ^ (0x3ed505e2ade39479L ^ 0x3ed57851a2716d12L)));
  }
  
  // Decodes one-, two- and three-byte sequences into chars
  private static  final strictfp String bytesToString(byte[] strBytes) {
  // chars is sized to the byte count, which is enough because each char uses at least one byte.
  int i = 0;
  char[] chars = new char[strBytes.length];
  for (int length = strBytes.length, a = 0; a < length; a++) {
    int trunk = 255 & strBytes[a];
    // Bytes below 192 are copied as one char each. This includes the continuation range 0x80–0xBF,
    // so a stray continuation byte becomes its own char.
    if (trunk < 192) {
      chars[i++] = (char) trunk;
      if (tampered) {
        throw null;
      }
       continue;
    }

    // Two-byte sequence: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
    if (trunk < 224) {
     char c = (char) (((char)(trunk&31)<<6) | (char)(strBytes[++a]&63));
     chars[i++] = c;
     if (tampered) {
       throw null;
     }
      continue;
    }

    // Three-byte sequence: E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC. If fewer than
    // two bytes follow the lead byte, that byte is dropped.
    if (a < length - 2)  {
      char c = (char) (((char) (trunk & 15) << 12)
          | (char) ((strBytes[++a] & 63) << 6)
          | (char) (strBytes[++a] & 63));
      chars[i++] = c;
    }
    if (tampered) {
      throw null;
    }
                }
  // Only the first i chars are used, since multi-byte sequences yield fewer chars than bytes.
  return new String(chars, 0, i);
}

  /**
   * Returns its argument, so `throw passThrough(e)` rethrows the same exception object.
   */
  private static final strictfp Exception passThrough(final Exception e) {
    return e;
  }

  /**
   * The unchecked cast to T lets a checked throwable escape without being declared. The method
   * always throws; its return type only allows callers to write `throw rethrow(t)`.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static MethodHandle handle0() {
    // Slot 0 is linked by the first caller. keep stores only the first entry, so racing threads
    // end up with the same handle or error.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, MethodHandles.lookup().findStatic(BroadcastCommand.class, "", type0()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError so get rethrows an Error
        // on every later call.
        linked = Linkage.keep(0, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType type0() {
    // Matches the shape of bootstrapConstant46: lookup, call site, name and packed arguments,
    // returning Object.
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static String site0(int index, long key) {
    // Slot 1 holds this site's CallSite, built by running the handle1 bootstrap with the type from
    // type2.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String shape, which the casts and parameter
      // types here supply.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Rethrows whatever the target throws without wrapping it.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle handle1() {
    // Slot 2 caches the bootstrap handle that all four siteN helpers share.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, MethodHandles.lookup().findStatic(BroadcastCommand.class, "", type1()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType type1() {
    // Standard bootstrap shape: lookup, name and call type, returning a CallSite.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType type2() {
    // The shape every string lookup uses: an encoded index and key, returning the decoded String.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String site1(int index, long key) {
    // Slot 3 is this site's own slot, so its decoded constant is separate from the other sites'.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String site2(int index, long key) {
    // Slot 4, used only by getName.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String site3(int index, long key) {
    // Slot 5, used only by getUsage.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(handle1(), MethodHandles.lookup(), "", type2()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds each lazily linked handle or call site, or the error raised while linking it
  private static final class Linkage {
    /**
     * One slot per linked item: 0 and 2 hold method handles, 1 and 3 to 5 hold call sites.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet writes only into an empty slot; the value read back is whichever entry won,
      // so a thread that loses the race uses the winner's entry.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A stored error is thrown again on every access instead of linking again.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        // The bootstrap result must be a CallSite whose target type equals arguments[2], the
        // requested call type.
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors pass through as they are; any other throwable is wrapped in a
        // BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires at least two parameters with a Lookup first; otherwise it fails before calling
        // the bootstrap.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result is passed through identity for the class in arguments[2], which
        // checks it against that type.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError already present as the cause is returned as it is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // The default is IncompatibleClassChangeError, replaced by the specific error for access,
      // method or field failures. The cause is the original cause, or the exception itself when it
      // has none.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same unchecked-cast rethrow as the outer rethrow, so the siteN helpers need not declare
      // Throwable.
      throw (T) thrown;
    }
  }
}
