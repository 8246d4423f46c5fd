package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.mojang.authlib.GameProfile;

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
import game.BaseCommand;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.GameServer;
import world.BlockPos;

public final class PardonCommand extends BaseCommand
{
  public static transient boolean disabled = false;
  private static transient Map cipherStates = null;
  private static transient long seed = Bootstrap2.combine(0x46E16F6433B34831L ^ 0xB4A19B8E26E12603L, 0x75B18547A513E732L ^ 0x9AB5F358E5F717A0L, MethodHandles.lookup().lookupClass()).update(0x3E90A1E6A63A1EEL ^ 0x3E9A3497A951A9FL);
  private static transient String[] strings = null;
  private static transient String[] decodedCache = null;

  // Decrypts the packed string table with a DES key derived from the class seed.
  static
  {
    try {
      cipherStates = new HashMap<>((int)((long)997737059 ^ 997737070));
      long l = seed ^ (0xDA7350D456362B7BL ^ 0xDA7311A5F7165C65L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int)((long)-620668368 ^ -620668366);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int)((long)1209855808 ^ 1209855816)];
      keyBytes[(int)((long)648673079 ^ 648673079)] = (byte)(int)(l >>> (int)((long)-1921885602 ^ -1921885594));
      for (int j = (int)((long)1307574939 ^ 1307574938); j < (int)((long)-358361056 ^ -358361048); j++) {
        keyBytes[j] = (byte)(int)(l << j * (int)((long)-1332821009 ^ -1332821017) >>> (int)((long)1661116962 ^ 1661116954));
        if (disabled) {
          throw null;
        }
      }
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-237629149 ^ -237629141)]));
      String[] decrypted = new String[(int)((long)-1754318050 ^ -1754318053)];
      int count = (int)((long)1408136672 ^ 1408136672);
      String blob = "";
      int blobLength = "".length();
      int chunkLength = (int)((long)-497588853 ^ -497588837);
      int offset = (int)((long)-476004767 ^ 476004766);
      chunks: while (true) {
        offset++;
        String chunk = blob.substring(offset, offset + chunkLength);
        int pass = (int)((long)1164603863 ^ -1164603864);
        if (disabled) {
          throw null;
        }
        do {
          String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
          switch (pass) {
            case 0:
              decrypted[count++] = value;
              if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                if (disabled) {
                  throw null;
                }
                break;
              }
              strings = decrypted;
              decodedCache = new String[(int)((long)-1694761774 ^ -1694761769)];
              if (disabled) {
                throw null;
              }
              break chunks;
            default:
              decrypted[count++] = value;
              if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                if (disabled) {
                  throw null;
                }
                continue chunks;
              }
              blob = "";
              blobLength = "".length();
              chunkLength = (int)((long)-1283428039 ^ -1283428087);
              offset = (int)((long)139434461 ^ -139434462);
              break;
          }
          offset++;
          chunk = blob.substring(offset, offset + chunkLength);
          pass = (int)((long)868136832 ^ 868136832);
        } while (!disabled);
        throw null;
      }
    } catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  private static final strictfp Object linkConstant(MethodHandles.Lookup paramLookup, MutableCallSite paramMutableCallSite, String paramString, Object[] paramArrayOfObject)
  {
    String str = decodeString(((Integer)paramArrayOfObject[(int)((long)-250421702 ^ -250421702)]).intValue(), ((Long)paramArrayOfObject[(int)((long)-1245151965 ^ -1245151966)]).longValue());
    MethodHandle localMethodHandle = MethodHandles.constant(String.class, str);
    Class[] arrayOfClass = new Class[(int)((long)-166043422 ^ -166043424)];
    arrayOfClass[(int)((long)1039436465 ^ 1039436465)] = Integer.TYPE;
    arrayOfClass[(int)((long)1574078075 ^ 1574078074)] = Long.TYPE;
    paramMutableCallSite.setTarget(MethodHandles.dropArguments(localMethodHandle, (int)((long)217673075 ^ 217673075), arrayOfClass));
    return str;
  }

  private static final strictfp String decodeString(int paramInt, long paramLong)
  {
    try {
      paramInt ^= (int)(paramLong & (0xCB36DEA2EF45AEE2L ^ 0xCB36DEA2EF45D11DL)) ^ (int)((long)198755308 ^ 198738902);
      if (decodedCache[paramInt] == null) {
        Object[] arrayOfObject;
        cached: {
          try {
            Long localLong = Long.valueOf(Thread.currentThread().getId());
            if ((arrayOfObject = (Object[])cipherStates.get(localLong)) != null) {
              break cached;
            }
            arrayOfObject = new Object[(int)((long)-1676970950 ^ -1676970951)];
            arrayOfObject[(int)((long)327744508 ^ 327744508)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            arrayOfObject[(int)((long)-517195433 ^ -517195434)] = SecretKeyFactory.getInstance("DES");
            arrayOfObject[(int)((long)1089187050 ^ 1089187048)] = new IvParameterSpec(new byte[(int)((long)-151795879 ^ -151795887)]);
            cipherStates.put(localLong, arrayOfObject);
          } catch (Exception localException) {
            throw new RuntimeException(" /trolmoment3935", localException);
          }
          if (disabled) {
            throw null;
          }
        }
        byte[] arrayOfByte = new byte[(int)((long)841077188 ^ 841077196)];
        arrayOfByte[(int)((long)488301501 ^ 488301501)] = ((byte)(int)(paramLong >>> (int)((long)410860700 ^ 410860708)));
        for (int j = (int)((long)-1381999407 ^ -1381999408); j < (int)((long)1450465471 ^ 1450465463); j++) {
          arrayOfByte[j] = ((byte)(int)(paramLong << j * (int)((long)-1408247609 ^ -1408247601) >>> (int)((long)-1321663644 ^ -1321663652)));
          if (disabled) {
            throw null;
          }
        }
        DESKeySpec localDESKeySpec = new DESKeySpec(arrayOfByte);
        SecretKey localSecretKey = ((SecretKeyFactory)arrayOfObject[(int)((long)1445544483 ^ 1445544482)]).generateSecret(localDESKeySpec);
        ((Cipher)arrayOfObject[(int)((long)98050435 ^ 98050435)]).init((int)((long)1668000370 ^ 1668000368), localSecretKey, (IvParameterSpec)arrayOfObject[(int)((long)1049032109 ^ 1049032111)]);
        byte[] arrayOfByte2 = strings[paramInt].getBytes("ISO-8859-1");
        decodedCache[paramInt] = bytesToString(((Cipher)arrayOfObject[(int)((long)1827551924 ^ 1827551924)]).doFinal(arrayOfByte2));
      }
      return (String)decodedCache[paramInt];
    }
    catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  private static final strictfp String bytesToString(byte[] paramArrayOfByte)
  {
    int count = (int)((long)312396509 ^ 312396509);
    int i = paramArrayOfByte.length;
    char[] arrayOfChar = new char[i];
    for (int j = (int)((long)1183416781 ^ 1183416781); j < i; j++) {
      int k;
      if ((k = (int)((long)-238637676 ^ -238637717) & paramArrayOfByte[j]) < (int)((long)-497420896 ^ -497420960)) {
        arrayOfChar[(count++)] = (char)k;
        if (disabled) {
          throw null;
        }
      } else if (k < (int)((long)-1852533295 ^ -1852533455)) {
        char c = (char)((char)(k & (int)((long)-326163873 ^ -326163904)) << (int)((long)2081566477 ^ 2081566475));
        c = (char)(c | (char)(paramArrayOfByte[(++j)] & (int)((long)-1253685138 ^ -1253685167)));
        arrayOfChar[(count++)] = c;
        if (disabled) {
          throw null;
        }
      } else if (j < i - (int)((long)3601633 ^ 3601635)) {
        char c = (char)((char)(k & (int)((long)556499879 ^ 556499880)) << (int)((long)-1652120745 ^ -1652120741));
        c |= (char)(paramArrayOfByte[(++j)] & (int)((long)765859021 ^ 765859058)) << (int)((long)1400522312 ^ 1400522318);
        c |= (char)(paramArrayOfByte[(++j)] & (int)((long)-489347350 ^ -489347371));
        arrayOfChar[(count++)] = c;
      }
      if (disabled) {
        throw null;
      }
    }
    return new String(arrayOfChar, (int)((long)-1456310294 ^ -1456310294), count);
  }

  @Override
  public strictfp int getPermissionLevel()
  {
    return (int)((long)1486676291 ^ 1486676288);
  }

  @Override
  public strictfp List getTabCompletions(CommandSender paramSender, String[] paramArrayOfString, BlockPos paramPosition)
  {
    try
    {
      long l1 = seed;
      long l2 = l1 ^ 0x16058B55F79BB96BL ^ 0x1605814EE62D5721L;
      try {
        if (paramArrayOfString.length == (int)((long)724653916 ^ 724653917)) {
          List localList = getMatchingCompletions(paramArrayOfString, GameServer.getInstance().getPlayerManager().getProfileList().getKeys());
          if (disabled) {
            throw null;
          }
          return localList;
        }
      } catch (FlowException localFlowException) {
        throw passThrough(localFlowException);
      }
      return null;
    } catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  private static final strictfp Exception passThrough(Exception paramException)
  {
    return paramException;
  }

  @Override
  public strictfp String getName()
  {
    return linkedString0((int)((long)-1551090753 ^ -1551106015), (0x68538E7A96655D1CL ^ 0x315AA1E15F8E9408L ^ seed ^ 0x99D984E719BCEB94L ^ 0x99D9D34C36FEFE2FL));
  }

  @Override
  public strictfp boolean canUse(CommandSender paramSender)
  {
    try
    {
      long l1 = seed;
      long l2 = l1 ^ 0xAEBD74BFA45AF802L ^ 0xAEBD0AAB2113F253L;
      Object localObject1;
      try {
        if (!GameServer.getInstance().getPlayerManager().getProfileList().isEnabled()) {
          return (int)((long)-1583301089 ^ -1583301089) != 0;
        }
        if (!super.canUse(paramSender)) {
          return (int)((long)-1583301089 ^ -1583301089) != 0;
        }
      } catch (FlowException localFlowException) {
        try {
          throw passThrough(localFlowException);
        } catch (FlowException localFlowException2) {
          localObject1 = localFlowException2;
        }
        throw passThrough((Exception)localObject1);
      }
      try
      {
        if (disabled) {
          throw null;
        }
        return (int)((long)-414298765 ^ -414298766) != 0;
      } catch (FlowException localFlowException3) {
        localObject1 = localFlowException3;
      }
      throw passThrough((Exception)localObject1);
    } catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
  {
    MutableCallSite localMutableCallSite = new MutableCallSite(paramMethodType);
    try {
      MethodHandle localMethodHandle = constantHandle().asCollector(Object[].class, paramMethodType.parameterCount());
      localMethodHandle = MethodHandles.insertArguments(localMethodHandle, (int)((long)-1614781557 ^ -1614781557), new Object[] { paramLookup, localMutableCallSite, paramString });
      localMutableCallSite.setTarget(MethodHandles.explicitCastArguments(localMethodHandle, paramMethodType));
    } catch (Exception localException) {
      throw new RuntimeException(" /trolmoment3935" + " : " + paramString + " : " + paramMethodType.toString(), localException);
    }
    if (disabled) {
      throw null;
    }
    return localMutableCallSite;
  }

  @Override
  public strictfp void execute(CommandSender paramSender, String[] paramArrayOfString)
    throws CommandException
  {
    try
    {
      long l1 = seed;
      long l2 = l1 ^ 0x7A5BBCAB8F450ECL ^ 0x7A5C057185E151BL;
      String[] arrayOfString = FlowState.current();
      CommandException localException1;
      usage: {
        int i;
        lengthKnown: {
          CommandException localException2;
          try {
            if (false) {
              throw (CommandException)null;
            }
            i = paramArrayOfString.length;
            if (arrayOfString != null) {
              break lengthKnown;
            }
            if (i != (int)((long)1464647659 ^ 1464647658)) {
              break usage;
            }
          } catch (CommandException localException3) {
            try {
              throw passThrough(localException3);
            } catch (CommandException localException4) {
              localException2 = localException4;
              throw passThrough(localException2);
            }
          }
          try {
            if (false) {
              throw (CommandException)null;
            }
            if (disabled) {
              throw null;
            }
            i = paramArrayOfString[(int)((long)-529982170 ^ -529982170)].length();
          } catch (CommandException localException3) {
            localException2 = localException3;
            throw passThrough(localException2);
          }
          if (disabled) {
            throw null;
          }
        }
        if (i > 0) {
          GameServer localServer = GameServer.getInstance();
          GameProfile localProfile = localServer.getPlayerManager().getProfileList().findByName(paramArrayOfString[(int)((long)-770063129 ^ -770063129)]);
          notified: {
            found: {
              CommandException localException3;
              try {
                if (false) {
                  throw (CommandException)null;
                }
                if (arrayOfString != null) {
                  break notified;
                }
                if (localProfile != null) {
                  break found;
                }
              } catch (CommandException localException4) {
                try {
                  throw passThrough(localException4);
                } catch (CommandException localException5) {
                  localException3 = localException5;
                  throw passThrough(localException3);
                }
              }
              try {
                if (disabled) {
                  throw null;
                }
                String str = linkedString1((int)((long)2019195127 ^ 2019178999), 0xB5160A6702ECDEC7L ^ 0xA4BAB38C100F3D00L ^ l2);
                Object[] arrayOfObject = new Object[(int)((long)-671364601 ^ -671364602)];
                arrayOfObject[(int)((long)-858456641 ^ -858456641)] = paramArrayOfString[(int)((long)-1912396567 ^ -1912396567)];
                throw new CommandException(str, arrayOfObject);
              } catch (CommandException localException4) {
                localException3 = localException4;
              }
              throw passThrough(localException3);
            }
            localServer.getPlayerManager().getProfileList().remove((Object)localProfile);
            String str = linkedString2((int)((long)-1287512773 ^ -1287505433), 0x9ED69BA1ECA05372L ^ 0x969F7DF11814556CL ^ l2);
            Object[] arrayOfObject = new Object[(int)((long)507731414 ^ 507731415)];
            arrayOfObject[(int)((long)-224255226 ^ -224255226)] = paramArrayOfString[(int)((long)1132034488 ^ 1132034488)];
            notifyListeners(paramSender, this, str, arrayOfObject);
          }
          try {
            if (false) {
              throw (CommandException)null;
            }
            if (arrayOfString == null) {
              return;
            }
          } catch (CommandException localException3) {
            localException1 = localException3;
            throw passThrough(localException1);
          }
        }
      }
      try {
        throw new UsageException(linkedString3((int)((long)-637891193 ^ -637889287), 0x31BC95942B260FCDL ^ 0x5D8B5CA16248B477L ^ l2), new Object[(int)((long)-745109902 ^ -745109902)]);
      } catch (CommandException localException2) {
        localException1 = localException2;
      }
      throw passThrough(localException1);
    } catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  @Override
  public strictfp String getUsage(CommandSender paramSender)
  {
    return linkedString4((int)((long)-1591683603 ^ -1591701191), (0x67388692CB32F0B3L ^ 0x662984AC12D88C78L ^ seed ^ 0xFBB50BCCED3F4C02L ^ 0xFBB5458E339E132FL));
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }

  private static String linkedString0(int index, long key) {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(0);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(0, PardonCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(0, null, linkError);
      }
    }try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw PardonCommand.CallSiteLinkage.pass(failure);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(1);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PardonCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        link = PardonCommand.CallSiteLinkage.keep(1, null, PardonCommand.CallSiteLinkage.failure(error));
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(1, null, linkError);
      }
    }
    return (MethodHandle)link.get();
  }

  private static MethodType bootstrapType() {
    Class[] classes = new Class[3];
    classes[0] = MethodHandles.Lookup.class;
    classes[1] = String.class;
    classes[2] = MethodType.class;
    return MethodType.methodType(CallSite.class, classes);
  }

  private static MethodType decodeType() {
    Class[] classes = new Class[2];
    classes[0] = Integer.TYPE;
    classes[1] = Long.TYPE;
    return MethodType.methodType(String.class, classes);
  }

  private static MethodHandle constantHandle() {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(2);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(PardonCommand.class, "", constantType()), null);
      } catch (ReflectiveOperationException error) {
        link = PardonCommand.CallSiteLinkage.keep(2, null, PardonCommand.CallSiteLinkage.failure(error));
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(2, null, linkError);
      }
    }
    return (MethodHandle)link.get();
  }

  private static MethodType constantType() {
    Class[] classes = new Class[4];
    classes[0] = MethodHandles.Lookup.class;
    classes[1] = MutableCallSite.class;
    classes[2] = String.class;
    classes[3] = Object[].class;
    return MethodType.methodType(Object.class, classes);
  }

  private static String linkedString1(int index, long key) {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(3);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(3, PardonCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(3, null, linkError);
      }
    }try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw PardonCommand.CallSiteLinkage.pass(failure);
    }
  }

  private static String linkedString2(int index, long key) {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(4);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(4, PardonCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(4, null, linkError);
      }
    }try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw PardonCommand.CallSiteLinkage.pass(failure);
    }
  }

  private static String linkedString3(int index, long key) {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(5);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(5, PardonCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(5, null, linkError);
      }
    }try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw PardonCommand.CallSiteLinkage.pass(failure);
    }
  }

  private static String linkedString4(int index, long key) {
    CallSiteLinkage link = (PardonCommand.CallSiteLinkage)PardonCommand.CallSiteLinkage.cells.get(6);
    if (link == null) {
      try {
        link = PardonCommand.CallSiteLinkage.keep(6, PardonCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkError) {
        link = PardonCommand.CallSiteLinkage.keep(6, null, linkError);
      }
    }try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw PardonCommand.CallSiteLinkage.pass(failure);
    }
  }

  // Holds lazily linked call sites and handles, or the linkage error raised while resolving them.
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray cells = new AtomicReferenceArray(7);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object valueValue, LinkageError errorValue) {
      this.value = valueValue;
      this.error = errorValue;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return (CallSiteLinkage)cells.get(cell);
    }

    Object get() {
      if (this.error != null) throw this.error;
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite)result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      if ((exception.getCause() instanceof LinkageError)) return (LinkageError)exception.getCause();
      LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage());
      if ((exception instanceof IllegalAccessException)) mapped = new IllegalAccessError(exception.getMessage());
      if ((exception instanceof NoSuchMethodException)) mapped = new NoSuchMethodError(exception.getMessage());
      if ((exception instanceof NoSuchFieldException)) mapped = new NoSuchFieldError(exception.getMessage());
      mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
      return mapped;
    }

    static <T extends Throwable> RuntimeException pass(Throwable failure)
      throws T
    {
      throw ((T)failure);
    }
  }
}
