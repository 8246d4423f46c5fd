package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.BlockState;
import game.TypeVariantBlock;

final class VariantStateMapper extends StateMapper {
  private transient static Map decryptCache;
  private transient static String[] encryptedStrings;
  private transient static String[] decodedCache;
  /** When set, every guarded path throws. */
  public static transient boolean disabled;
  transient BlockModels outer;

  final private static long key =
          Bootstrap2.combine(
                  0xbe936283407abf2cL ^ 0x47555effa90e85efL,
                  0x9922ebc12d35435eL ^ 0xd909d95ae71a26ddL,
                  MethodHandles.lookup().lookupClass()
          )
                  .update(
                          0x331eedd8c90a827L ^ 0x331de34d73ebaa4L
                  );

  // Unpacks the string table; each entry is decrypted once more on demand in decryptString.
  static {
    try {
      decryptCache = new HashMap((int) ((long) -537135150 ^ -537135137));
      long seed = key ^ (0x536b316b2f393334L ^ 0x536b3695e27ff0b2L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) 1025238318 ^ 1025238316);
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int) ((long) 1829703727 ^ 1829703719)];
      keyBytes[(int) ((long) -742463468 ^ -742463468)] =
              (byte) (int) (seed >>> (int) ((long) 1726158797 ^ 1726158837));
      int i = (int) ((long) 788238934 ^ 788238935);
      while (i < (int) ((long) 4325356 ^ 4325348)) {
        keyBytes[i] = (byte) (int) (seed << i * (int) ((long) -1516260674 ^ -1516260682) >>>
                (int) ((long) 1432706320 ^ 1432706344));
        i++;
        if (disabled) throw null;
      }
      cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[(int) ((long) -1377310007 ^ -1377310015)]));
      String[] decoded = new String[(int) ((long) -913381932 ^ -913381923)];
      int count = (int) ((long) -147034378 ^ -147034378);
      String packed = "";
      int len = packed.length();
      int stringLen = (int) ((long) -2116356864 ^ -2116356848);
      int index = (int) ((long) 730249602 ^ -730249603);
      decode: while (true) {
        index++;
        String enc = packed.substring(index, index + stringLen);
        int type = (int) ((long) -1692771566 ^ 1692771565);
        if (disabled) throw null;
        do {
          String dec = toUtf8String(
                  cipher.doFinal(enc.getBytes("ISO-8859-1"))
          ).intern();
          switch (type) {
            case 0: {
              decoded[count++] = dec;
              if ((index += stringLen) < len) {
                stringLen = packed.charAt(index);
                if (disabled) throw null;
                break;
              }
              encryptedStrings = decoded;
              decodedCache = new String[(int) ((long) 303034148 ^ 303034157)];
              if (disabled) throw null;
              break decode;
            }
            default: {
              decoded[count++] = dec;
              if ((index += stringLen) < len) {
                stringLen = packed.charAt(index);
                if (disabled) throw null;
                continue decode;
              }
              packed = "";
              len = packed.length();
              stringLen = (int) ((long) 868061906 ^ 868061898);
              index = (int) ((long) 2133008748 ^ -2133008749);
              break;
            }
          }
          index++;
          enc = packed.substring(index, index + stringLen);
          type = (int) ((long) -882644212 ^ -882644212);
        } while (!disabled);
        throw null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  final private strictfp static Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite cs,
                                                         final String name,
                                                         final Object[] callArgs) {
    String result = decryptString(
            ((Integer) callArgs[(int) ((long) 2133324985 ^ 2133324985)]).intValue(),
            ((Long) callArgs[(int) ((long) 360236755 ^ 360236754)]).longValue()
    );
    MethodHandle mh = MethodHandles.constant(String.class,
            result
    );
    mh = MethodHandles.dropArguments(mh, (int) ((long) -730486919
            ^ -730486919), new Class[] { (Class) (int.class)
            , (Class) (long.class)
    });
    cs.setTarget(mh);
    return result;
  }

  final private strictfp static String decryptString(final int encryptedStringId, final long decryptionKey) {
    try {
      int idx = encryptedStringId ^ (int) (decryptionKey & (0x111b7d08b6a496e9L ^ 0x111b7d08b6a4e916L))
              ^ (int) ((long) 1135609512 ^ 1135619771);
      if (decodedCache[idx] == null) {
        Object[] parts;
        label49: {
          try {
            long name =
                    Thread.currentThread().getId();
            parts = (Object[]) decryptCache.get(name);
            if (parts != null) break label49;
            parts = new Object[(int) ((long) -1789785531 ^ -1789785530)];
            parts[(int) ((long) -1298281058 ^ -1298281058)] =
                    Cipher.getInstance("DES/CBC/PKCS5Padding");
            parts[(int) ((long) 1903052596 ^ 1903052597)] =
                    SecretKeyFactory.getInstance("DES");
            parts[(int) ((long) 1774265498 ^ 1774265496)] =
                    new IvParameterSpec(new byte[(int) ((long) 1433394226 ^ 1433394234)]);
            decryptCache.put(name, parts);
          } catch (Exception e) {
            throw new RuntimeException("", e);
          }
          if (disabled) throw null;
        }
        byte[] keyBytes = new byte[(int) ((long) -1534789677 ^ -1534789669)];
        keyBytes[(int) ((long) -311972564 ^ -311972564)] = (byte) (int) (decryptionKey >>> (int) ((long) 555176172 ^ 555176148));
        int i = (int) ((long) 1935646083 ^ 1935646082);
        while (i < (int) ((long) -1467474390 ^ -1467474398)) {
          keyBytes[i] = (byte) (int) (decryptionKey << i * (int) ((long) 1680783661 ^ 1680783653) >>>
                  (int) ((long) -559485156 ^ -559485148));
          i++;
          if (disabled) throw null;
        }
        SecretKey secretKey = ((SecretKeyFactory) parts[(int) ((long) -116314781 ^ -116314782)]).generateSecret(new DESKeySpec(keyBytes));
        ((Cipher) parts[(int) ((long) 330156855 ^ 330156855)])
                .init((int) ((long) 1645453554 ^ 1645453552), secretKey, (IvParameterSpec) parts[(int) ((long) -183735154 ^ -183735156)]);
        byte[] bytes = encryptedStrings[idx].getBytes("ISO-8859-1");
        decodedCache[idx] = toUtf8String(
                ((Cipher) parts[(int) ((long) 773503837 ^ 773503837)]).doFinal(bytes));
      }
      return decodedCache[idx];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  protected strictfp ModelLocation resolve(final BlockState msg) {
    try {
      long l = key ^ (0x6edd7ddc7738d05dL ^ 0x6edd129eb7c884d7L);
      TypeVariantBlock.Type type = (
              (TypeVariantBlock.Type) msg
                      .get(
                              TypeVariantBlock.TYPE));
      try {
        switch (type)
        {
          case INFO:
          {
            return new ModelLocation(
                    stringSite8(
                            (int)((long) 72709051 ^ 72686676),
                            0x3bde6f5050975da4L ^ 0x78d11bec37578377L ^ l
                    ),
                    stringSite9(
                            (int)((long) 1124830854 ^ 1124841823),
                            0xc639e19caf794771L ^ 0xfb4ec54486944192L ^ l
                    )
            );
          }
          case WARNING:
          {
            return new ModelLocation(
                    stringSite6(
                            (int)((long) -931678584 ^ -931680871),
                            0x1a49b8882700d77bL ^ 0x2aba287261f3fd54L ^ l
                    ),
                    stringSite7(
                            (int)((long) 1311762446 ^ 1311758088),
                            0x3b42b21a7c728686L ^ 0x2c751d89332808b9L ^ l
                    )
            );
          }
          case ERROR:
          {
            return new ModelLocation(
                    stringSite4(
                            (int)((long) -1940588872 ^ -1940590017),
                            0x5aea1e5f5dbbec2eL ^ 0x5df6a9f5dc49d991L ^ l
                    ),
                    stringSite5(
                            (int)((long) 1089143496 ^ 1089163489),
                            0x2b4907a9f0527e2dL ^ 0x263fd025d5371d3bL ^ l
                    )
            );
          }
          case SUCCESS:
          {
            return new ModelLocation(
                    stringSite2(
                            (int)((long) 1463992157 ^ 1463991258),
                            0xa4788613ad14a81fL ^ 0xa36431b92ce69da0L ^ l
                    ),
                    stringSite3(
                            (int)((long) 1381693731 ^ 1381682754),
                            0x7420f0e93c5d00c5L ^ 0x18a8c3033497069fL ^ l
                    )
            );
          }
          default:
          {
            return new ModelLocation(
                    stringSite0(
                            (int)((long) 318842610 ^ 318833196),
                            0xa556f0f8f8fbf784L ^ 0xba6bc34640db6267L ^ l
                    ),
                    stringSite1(
                            (int)((long) 1414336493 ^ 1414363878),
                            0x610fd0f157bad5c2L ^ 0x40dae182503a91fbL ^ l
                    )
            );
          }
        }
      } catch (FlowException vme) {
        throw unwrapThrowable(vme);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  VariantStateMapper(final BlockModels o) {
    super();
    outer = o;
  }

  final private strictfp static CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name,
                                                       final MethodType type) {
    MutableCallSite cs = new MutableCallSite(type);
    try {
      MethodHandle target = constantHandle().asCollector(Object[].class, type.parameterCount());
      target = MethodHandles.insertArguments(target, (int) ((long) -800976630
              ^ -800976630), new Object[] {(Object) (lookup)
              , (Object) (cs)
              , (Object) (name)
      });
      cs.setTarget(MethodHandles.explicitCastArguments(target, type));
    } catch (Exception e) {
      throw new RuntimeException(new StringBuilder().append(""
                      + "")
                      .append(""
                              + "")
                      .append(name)
                      .append(""
                              + "")
                      .append(type.toString())
                      .toString(),
              e);
    }
    if (disabled) throw null;
    return cs;
  }

  final private strictfp static Throwable unwrapThrowable(final Throwable fault) {
    return fault;
  }

  final private strictfp static String toUtf8String(final byte[] input) {
    int out = (int) ((long) 669560210 ^ 669560210);
    char[] chars = new char[input.length];
    int index = (int) ((long) 1020791322 ^ 1020791322);
    final int length = input.length;
    while (index < length) {
      int b = (int) ((long) -1766110441 ^ -1766110232) & input[index];
      if (b < (int) ((long) 1768155557 ^ 1768155493)) {
        chars[out++] = (char) b;
        if (disabled) throw null;
      } else if (b < (int) ((long) 1437789136 ^ 1437788976)) {
        char b1 = (char) ((char) (b & (int) ((long) 440758677 ^ 440758666))
                << (int) ((long) -1203550303 ^ -1203550297));
        index++;
        char b2 = (char) (b1 | (char) (input[index] &
                (int) ((long) -870215526 ^ -870215515)));
        chars[out++] = b2;
        if (disabled) throw null;
      } else if (index < length - (int) ((long) 1007094253 ^ 1007094255)) {
        char b1 = (char) ((char) (b & (int) ((long) -1897188127 ^ -1897188114))
                << (int) ((long) -1110716279 ^ -1110716283));
        index++;
        char middle = (char) (b1 | (char) (input[index] &
                (int) ((long) -13679083 ^ -13679062))
                << (int) ((long) -290334140 ^ -290334142));
        index++;
        char b2 = (char) (middle | (char) (input[index] &
                (int) ((long) -1198003926 ^ -1198003947)));
        chars[out++] = b2;
      }
      index++;
      if (disabled) throw null;
    }
    return new String(chars,
            (int) ((long) -559605688
                    ^ -559605688),
            out
    );
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

 // Each stringSite links its own call site once through bootstrapSite and keeps it in its cell.
 private static java.lang.String stringSite0(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(0,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(0, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }


 private static MethodHandle siteHandle() {
     CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(1,
                     MethodHandles.lookup().findStatic(VariantStateMapper.class, "", siteType()), null);
         } catch (ReflectiveOperationException e) {
             cell = CallSiteLinkage.keep(1, null,
                     CallSiteLinkage.failure(e));
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(1, null, e);
         }
     }
     return (MethodHandle) cell.get();
 }

 private static java.lang.invoke.MethodType siteType() {
     return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class,
             new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,
                     java.lang.String.class, java.lang.invoke.MethodType.class});
 }

 private static java.lang.invoke.MethodType stringType() {
     return java.lang.invoke.MethodType.methodType(java.lang.String.class,
             new java.lang.Class<?>[]{int.class,long.class});
 }

 private static java.lang.String stringSite1(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(2,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(2, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite2(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(3,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(3, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite3(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(4,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(4, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite4(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(5,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(5, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite5(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(6,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(6, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite6(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(7,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(7, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite7(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(8,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(8, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite8(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(9,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(9, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }



 private static java.lang.String stringSite9(int encryptedStringId,long decryptionKey){

     CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(10,
                     CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(10, null, e);
         }
     }

     CallSite cs = (CallSite) cell.get();
     try {
         return (java.lang.String) cs.getTarget().invokeExact(encryptedStringId,decryptionKey);
     } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); }
 }




 private static MethodHandle constantHandle() {
     CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
     if (cell == null) {
         try {
             cell = CallSiteLinkage.keep(11,
                     MethodHandles.lookup().findStatic(VariantStateMapper.class, "",
                             constantType()), null);
         } catch (ReflectiveOperationException e) {
             cell = CallSiteLinkage.keep(11, null,
                     CallSiteLinkage.failure(e));
         } catch (java.lang.LinkageError e) {
             cell = CallSiteLinkage.keep(11, null, e);
         }
     }
     return (MethodHandle) cell.get();
 }

 private static java.lang.invoke.MethodType constantType() {
     return java.lang.invoke.MethodType.methodType(java.lang.Object.class,
             new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,
                     java.lang.invoke.MutableCallSite.class,
                     java.lang.String.class, java.lang.Object[].class});
 }

 private static final class CallSiteLinkage {

     final Object value;
     final java.lang.LinkageError error;

     CallSiteLinkage(Object value, java.lang.LinkageError error) {
         this.value = value;
         this.error = error;
     }

     static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
             new java.util.concurrent.atomic.AtomicReferenceArray<>(12);

     /** First caller wins the cell; losers adopt the winner, so every caller observes identical throw behavior. */
     static CallSiteLinkage keep(int index, Object value, java.lang.LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
     }

     Object get() {
         if (error != null) throw error;
         return value;
     }

     /** Bootstrap an indy call site, returning its CallSite. */
     static Object site(java.lang.invoke.MethodHandle bsm, Object... staticArgs) {
         try {
             Object callSite = bsm.invokeWithArguments(staticArgs);
             if (!(callSite instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
             if (!((java.lang.invoke.CallSite) callSite).getTarget().type()
                     .equals(staticArgs[2])) throw new java.lang.invoke.WrongMethodTypeException();
             return callSite;
         } catch (java.lang.Error e) {
             throw e;
         } catch (java.lang.Throwable t) {
             throw new BootstrapMethodError(t);
         }
     }

     /** Bootstrap a condy constant, converting the result to the requested type. */
     static Object constant(java.lang.invoke.MethodHandle bsm, Object... staticArgs) {
         try {
             if (bsm.type().parameterCount() < 2
                     || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                 throw new BootstrapMethodError();
             return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) staticArgs[2])
                     .invoke(bsm.invokeWithArguments(staticArgs));
         } catch (java.lang.Error e) {
             throw e;
         } catch (java.lang.Throwable t) {
             throw new BootstrapMethodError(t);
         }
     }

     /** Map a ReflectiveOperationException to the matching LinkageError. */
     static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
         if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) e.getCause();
         java.lang.LinkageError le = new java.lang.IncompatibleClassChangeError(e.getMessage());
         if (e instanceof java.lang.IllegalAccessException) le = new java.lang.IllegalAccessError(e.getMessage());
         if (e instanceof java.lang.NoSuchMethodException) le = new java.lang.NoSuchMethodError(e.getMessage());
         if (e instanceof java.lang.NoSuchFieldException) le = new java.lang.NoSuchFieldError(e.getMessage());
         le.initCause(e.getCause() == null ? e : e.getCause());
         return le;
     }

     /** Rethrow a Throwable with the declared checked exceptions erased, so callers need no try/catch. */
     static <T extends Throwable> RuntimeException pass(java.lang.Throwable t) throws T { throw (T) t; }
 }
 }
