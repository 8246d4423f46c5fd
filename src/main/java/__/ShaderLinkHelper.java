package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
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
import render.GlHelper;

public final class ShaderLinkHelper
{

  private static transient String cache[];

  private static transient ShaderLinkHelper instance;

  private static transient Logger logger;

  private static transient Map cipherStates;

  private static transient long seed = Bootstrap2.combine(0x2af1260f1f1a553aL ^ 0x991bcf3f8413b6f7L,
      0xfb789e3630dfd745L ^ 0xf33f85bff094c2caL, MethodHandles.lookup().lookupClass())
      .update(0x4e00dec46943537eL ^ 0x4e00c8e3c16d82e4L);

  private static transient String encrypted[];

  public static transient boolean abortFlag;

  public ShaderLinkHelper()
  {
  }

  public strictfp void apply(final ShaderProgram program)
  {
    program.getFragmentShader().detachFrom(program);
    program.getVertexShader().detachFrom(program);
    GlHelper.deleteProgram(program.getProgramId());
  }

  public strictfp void report(final ShaderProgram program)
      throws IOException
  {
    long key = seed ^ (0x6a1a798d8162e841L ^ 0x6a1a12fcd01fdf5aL);
    program.getFragmentShader().attachTo(program);
    String[] markers = FlowState.current();
    program.getVertexShader().attachTo(program);
    String[] trace = markers;
    GlHelper.linkProgram(program.getProgramId());
    final int linkStatus = GlHelper.getProgramParameter(program.getProgramId(), GlHelper.LINK_STATUS);
    linked:
    {
      if (trace != null)
      {
        break linked;
      }
      if (linkStatus != 0)
      {
        return;
      }
      if (abortFlag)
      {
        throw null;
      }
      String arg2 = string2(1897384766 ^ 1897376203, 0xf7ba18c9eecc2618L ^ 0xee0a0a3cc4aba13cL ^ key);
      Object arg1 = program.getVertexShader().getName();
      String arg0 = string1(1419588964 ^ 1419585002, 0xc17084ecc550444eL ^ 0xfe97e522178bb113L ^ key);
      Object arg11 = program.getFragmentShader().getName();
      logger.warn(arg2 + arg1 + arg0 + arg11 + string0(1227043162 ^ 1227032172, 0x33ce3a26ef926d0aL ^ 0x23e501d2307cbfecL ^ key));
      if (abortFlag)
      {
        throw null;
      }
    }

    String arg01 = GlHelper.getProgramInfoLog(program.getProgramId(), 32768);
    logger.warn(arg01);
  }

  public strictfp int count()
      throws ShaderException
  {
    long key = seed ^ (0x21692d44e4ea54f7L ^ 0x2169146ca897dae3L);
    String[] markers = FlowState.current();
    final int countItems = GlHelper.createProgram();
    String[] caller = markers;
    if (caller != null) return countItems;
    if (countItems > 0) return countItems;
    if (abortFlag)
    {
      throw null;
    }

    throw new ShaderException(string3(-2022581884 ^ -2022604676, 0xbdf396d761f4c7d0L ^ 0x8fa9b2e0678f42f5L ^ key) + countItems + ")");
  }

  public static final strictfp ShaderLinkHelper getInstance()
  {
    return instance;
  }

  public static final strictfp void createInstance()
  {
    instance = new ShaderLinkHelper();
  }

  private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String invokedName, final MethodType invokedType)
  {
    MutableCallSite mutableCallSite;
    mutableCallSite = new MutableCallSite(invokedType);
    try {
      MethodHandle bootstrap = constantHandle();
      bootstrap = bootstrap.asCollector(Object[].class, invokedType.parameterCount());
      Object[] args = new Object[3];
      args[0] = lookup;
      args[1] = mutableCallSite;
      args[2] = invokedName;
      bootstrap = MethodHandles.insertArguments(bootstrap, 0, args);
      bootstrap = MethodHandles.explicitCastArguments(bootstrap, invokedType);
      mutableCallSite.setTarget(bootstrap);
    }
    catch (Exception localException) {
      throw new RuntimeException(" /trolmoment5646" + " : " + invokedName + " : " + invokedType.toString(), localException);
    }
    if (abortFlag)
    {
      throw null;
    }
    return mutableCallSite;
  }

  private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String invokedName, final Object[] args)
  {
    String value = decryptString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
    MethodHandle target = MethodHandles.constant(String.class, value);
    Class<?>[] params = new Class[2];
    params[0] = Integer.TYPE;
    params[1] = Long.TYPE;
    target = MethodHandles.dropArguments(target, 0, params);
    mutableCallSite.setTarget(target);
    return value;
  }

  private static final strictfp String decryptString(final int code, final long key)
  {
    try
    {
      final int index = code ^ (int)(key & 0x7FFFL) ^ 4413;
      if (cache[index] == null)
      {
        java.lang.Object[] state;
        found:
        {
          try {
            java.lang.Long tid = Long.valueOf(Thread.currentThread().getId());
            state = (java.lang.Object[])cipherStates.get(tid);
            if (state != null)
            {
              break found;
            }
            state = new java.lang.Object[3];
            state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            state[1] = SecretKeyFactory.getInstance("DES");
            state[2] = new IvParameterSpec(new byte[8]);
            cipherStates.put(tid, state);
          } catch (Exception e) {
            throw new RuntimeException(" /trolmoment5646", e);
          }
          if (abortFlag)
          {
            throw null;
          }
        }
        byte[] decodedKey = new byte[8];
        decodedKey[0] = (byte)(key >>> 56);
        int i = 1;
        while (i < 8)
        {
          decodedKey[i] = (byte)(key << i * 8 >>> 56);
          i++;
          if (abortFlag)
          {
            throw null;
          }
        }
        final DESKeySpec spec = new DESKeySpec(decodedKey);
        final SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
        ((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
        final byte[] src = encrypted[index].getBytes("ISO-8859-1");
        cache[index] = decodeBytes(((Cipher) state[0]).doFinal(src));
      }
      return cache[index];
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  // Decodes the modified UTF-8 produced by the cipher into a string.
  private static final strictfp String decodeBytes(final byte[] array)
  {
    int index = 0;
    int length;
    final char result[] = new char[length = array.length];
    int pos = 0;
    while (pos < length)
    {
      int value;
      if ((value = 0xFF & array[pos]) < 0xC0)
      {
        result[index++] = (char) value;
        if (abortFlag)
        {
          throw null;
        }
      }
      else if (value < 0xE0)
      {
        char b1 = (char) ((char) (value & 0x1f) << 6);
        ++pos;
        b1 = (char) (b1 | (char) (array[pos] & 0x3f));
        result[index++] = b1;
        if (abortFlag)
        {
          throw null;
        }
      }
      else if (pos < length - 2)
      {
        char b1 = (char) ((char) (value & 0x0f) << 12);
        ++pos;
        b1 = (char) (b1 | (char) (array[pos] & 0x3f) << 6);
        ++pos;
        b1 = (char) (b1 | (char) (array[pos] & 0x3f));
        result[index++] = b1;
      }
      ++pos;
      if (abortFlag)
      {
        throw null;
      }
    }
    return new String(result, 0, index);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  // Each call site resolves its string once through the bootstrap method.
  private static String string0(int arg1, long arg2)
  {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String string1(int arg1, long arg2)
  {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String string2(int arg1, long arg2)
  {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String string3(int arg1, long arg2)
  {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle()
  {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ShaderLinkHelper.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType()
  {
    Class<?>[] paramTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };

    return MethodType.methodType(CallSite.class, paramTypes);
  }

  private static MethodType stringSiteType()
  {
    Class<?>[] paramTypes = { int.class, long.class };

    return MethodType.methodType(String.class, paramTypes);
  }

  private static MethodHandle constantHandle()
  {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null)
    {
      try {
        linked = Linkage.keep(5, MethodHandles.lookup().findStatic(ShaderLinkHelper.class, "", constantType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(5, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType constantType()
  {
    Class<?>[] paramTypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };

    return MethodType.methodType(Object.class, paramTypes);
  }

  // Decrypts the string table, then sets up the cache and the logger.
  static
  {
    try
    {
      cipherStates = new HashMap<>(13);
      long k = seed ^ (0x5e37154e2ee7ef8cL ^ 0x5e3742179899d6f8L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = Cipher.DECRYPT_MODE;
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] decodedKey = new byte[8];
      decodedKey[0] = (byte) (k >>> 56);
      int i = 1;
      while (i < 8)
      {
        decodedKey[i] = (byte) (k << i * 8 >>> 56);
        i++;
        if (abortFlag)
        {
          throw null;
        }
      }
      cipher.init(mode, factory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
      String array[] = new String[4];
      int index = 0;
      String s = "";
      int len = ""
            .length();
      int flag = 96;
      int pos = -1;
      outer:
      for (;;)
      {
        ++pos;
        String res = s.substring(pos, pos + flag);
        int stage = -1;
        if (abortFlag)
        {
          throw null;
        }
        do
        {
          String decoded = decodeBytes(cipher.doFinal(res.getBytes("ISO-8859-1"))).intern();
          switch (stage)
          {
            case 0:
              array[index++] = decoded;
              if ((pos += flag) < len)
              {
                flag = s.charAt(pos);
                if (abortFlag)
                {
                  throw null;
                }
                break;
              }
              encrypted = array;
              cache = new String[4];
              if (abortFlag)
              {
                throw null;
              }
              logger = LogManager.getLogger();
              break outer;
            default:
              array[index++] = decoded;
              if ((pos += flag) < len)
              {
                flag = s.charAt(pos);
                if (abortFlag)
                {
                  throw null;
                }
                continue outer;
              }
              s = "";
              len = ""
                    .length();
              flag = 32;
              pos = -1;
              break;
          }
          ++pos;
          res = s.substring(pos, pos + flag);
          stage = 0;
        } while (!abortFlag);
        throw null;
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error)
    {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get()
    {
      if (error != null)
      {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
        {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2]))
        {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
        {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown)
    {
      if (thrown.getCause() instanceof LinkageError)
      {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
      {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException)
      {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException)
      {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
