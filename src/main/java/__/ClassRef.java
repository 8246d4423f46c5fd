/*
 * Wraps a class, given directly or by name, and resolves it at most once through Class.forName,
 * caching both the Class and a loaded flag so later calls reuse the first outcome. The name
 * constructors start unresolved and, unless lazyLoad is true, resolve at once; the one-argument
 * name constructor always resolves eagerly. handle and field pass this reference to
 * ReflectorMethod and ReflectorField. A static initializer fills notFoundPrefix, the text logged
 * before a class name that cannot be found, by DES-decrypting bytes under a key derived from seed.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ClassRef
{
  /**
   * When set, every guarded point in this class throws NullPointerException through throw null; it
   * defaults to false.
   */
  public static transient boolean guard;
  public strictfp ReflectorMethod handle(String name)
  {
    return new ReflectorMethod(this, name);
  }

  public strictfp String getName()
  {
    return name;
  }

  public strictfp ReflectorField field(String name)
  {
    return new ReflectorField(this, name);
  }

  public ClassRef(Class clazz)
  {
    this.clazz = clazz;
    name = clazz.getName();
    // A Class given directly needs no lookup, so loaded starts true and load() returns clazz
    // unchanged.
    loaded = (int) ((long) -608628639 ^ -608628640) != 0;
  }

  public strictfp ReflectorMethod handle(String name, Class[] parameterTypes)
  {
    return new ReflectorMethod(this, name, parameterTypes);
  }

  public strictfp Class load()
  {
    long key = seed ^ (0x7ea2eb3045bb0840L ^ 0x7ea2c4c1f58b9210L);
    if (!loaded)
    {
      // loaded becomes true before the lookup, so a failed Class.forName is never retried; later
      // calls return the cached clazz, which stays null after a failure when built from a name.
      loaded = (int) ((long) -1119846366 ^ -1119846365) != 0;

      try
      {
        clazz = Class.forName(name);
      } catch (ClassNotFoundException nfex)
      {
        // A missing class is logged with notFoundPrefix and reported as a null result instead of
        // an exception.
        Util.log(notFoundPrefix + name);
        if (guard)
        {
          throw null;
        }
        return clazz;
      } catch (Throwable cause)
      {
        // Any other failure, such as an error raised while Class.forName initializes the class, is
        // printed and also yields the cached clazz.
        cause.printStackTrace();
        return clazz;
      }

      if (guard)
      {
        throw null;
      }
    }

    return clazz;
  }

  public strictfp boolean isLoadable()
  {
    long key = seed ^ (0xee99fc7b2f9d6cf1L ^ 0xee99fde066c6945dL);
    try
    {
      // True only when load() produced a Class; since load() tries once, the answer is fixed after
      // the first call.
      return load() != null;
    } catch (FlowException e)
    {
      throw unwrap(e);
    }
  }

  private static final strictfp FlowException unwrap(final FlowException th) {return th;}

  public strictfp boolean isInstance(Object o)
  {
    long key = seed ^ (0x9e61432cace4d589L ^ 0x9e612700e40d0ff2L);String[] ss = FlowState.current();
    try
    {

      try
      {
        Class classObj = load();
        // With no flow state, an unresolvable class makes isInstance return false instead of
        // dereferencing null.
        if (ss == null)
        {
          if (classObj == null)
          {
            return (int) ((long) -141934680 ^ -141934680) != 0;
          }
          if (guard)
          {
            throw null;
          }
          classObj = load();
          if (guard)
          {
            throw null;
          }
        }

        boolean instance = classObj.isInstance(o);
        // With a flow state the raw Class.isInstance result is returned as is; otherwise a false
        // result returns here and a true one falls through to the final true.
        if (ss != null || !instance)
        {
          return instance;
        }
        if (guard)
        {
          throw null;
        }
        return (int) ((long) 746589493 ^ 746589492) != 0;
      } catch (FlowException e)
      {
        throw unwrap(e);
      }
    } catch (FlowException e)
    {
      throw unwrap(e);
    }
  }

  public strictfp ReflectorMethod handle(String name, Class[] parameterTypes, boolean isStatic)
  {
    return new ReflectorMethod(this, name, parameterTypes, isStatic);
  }

  public ClassRef(String name, boolean lazyLoad)
  {
    long key = seed ^ (0x9cca213b9e3dce81L ^ 0x9cca4f4c8e324702L);this.name = null;
    // The name constructors start unresolved: loaded is false and clazz null until load() runs.
    loaded = (int) ((long) 2097473990 ^ 2097473990) != 0;
    clazz = null;
    this.name = name;
    if (!lazyLoad)
    {
      load();
    }
  }

  public ClassRef(String name)
  {
    // Passes lazyLoad as false, so this constructor resolves the class immediately.
    this(name, (int) ((long) 1550461525 ^ 1550461525) != 0);
  }
  private transient Class clazz;
  private transient boolean loaded;
  private transient String name;
  /**
   * Computed once per class by Bootstrap2 from constants and this class; the static initializer
   * and the per-method key values derive from it.
   */
  private static transient long seed = Bootstrap2.combine(0x3b6a9269e73a2e61L ^ 0xa7e41432aa04e1e2L, 0x55b16badc331d783L ^ 0xa32fe55407236a08L, MethodHandles.lookup().lookupClass()).update(0xf4d72b6f3d7aa93eL ^ 0xf4d732aaab990560L);
  private static transient String notFoundPrefix;

  static
  {
    try
    {
      long key = seed ^ (0x12100b8b4ea5f49cL ^ 0x1210658747acc61bL);
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) -1307256486 ^ -1307256488);
      SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int) ((long) -964227953 ^ -964227961)];
      // The DES key bytes are cut from key by shifts, so the decrypted text depends on seed.
      keyBytes[(int) ((long) -500030986 ^ -500030986)] = (byte) (key >>> (int) ((long) -1214498858 ^ -1214498834));

      for (int i = (int) ((long) -358223577 ^ -358223578); i < (int) ((long) -1185064031 ^ -1185064023); i++)
      {
        keyBytes[i] = (byte) (key << i * (int) ((long) 1487978127 ^ 1487978119) >>> (int) ((long) 526139522 ^ 526139578));

        if (guard)
        {
          throw null;
        }
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey key1 = skf.generateSecret(keySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[(int) ((long) 1605358840 ^ 1605358832)]);
      c.init(mode, key1, iv);
      int filler = (int) ((long) -2053373620 ^ 2053373619);
      if (guard)
      {
        throw null;
      }

      String decoded = decodeChars(c.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (guard)
      {
        throw null;
      }

      notFoundPrefix = decoded;
      if (guard)
      {
        throw null;
      }
    }
    catch (Throwable t)
    {
      // sneakyThrow rethrows the original Throwable unchecked; because it leaves a static
      // initializer, the JVM wraps non-Error causes in ExceptionInInitializerError and the class
      // cannot be used.
      throw sneakyThrow(t);
    }
  }

  /** Decodes modified UTF-8 bytes into a string. */
  private static final strictfp String decodeChars(final byte[] data)
  {
    int record = (int) ((long) -265447928 ^ -265447928);
    final char[] chars = new char[data.length];
    for (int i = (int) ((long) -807322485 ^ -807322485), max = data.length; i < max; i++)
    {
      // Each byte is masked to 0 to 255 before its range picks how many bytes form one char; for
      // example 0x41 becomes 'A', and the pair 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
      final int d = (int) ((long) -93353235 ^ -93353454) & data[i];
      if (d < (int) ((long) -553041073 ^ -553041009))
      {
        chars[record++] = (char) d;
        if (guard)
        {
          throw null;
        }
      }
      else if (d < (int) ((long) -1935298222 ^ -1935298126))
      {
        final char a = (char) ((char) (d & (int) ((long) -1005135959 ^ -1005135946)) << (int) ((long) 190221632 ^ 190221638));
        i++;
        final char b = (char) (data[i] & (int) ((long) 1174246581 ^ 1174246538));
        chars[record++] = (char) (a | b);
        if (guard)
        {
          throw null;
        }
      }
      else if (i < max - (int) ((long) 1429835562 ^ 1429835560))
      {
        // A three-byte sequence is decoded only when two more bytes follow the lead; a truncated
        // lead is skipped and writes no char.
        final char a = (char) ((char) (d & (int) ((long) 340093574 ^ 340093577)) << (int) ((long) -1836542224 ^ -1836542212));
        i++;
        final char b = (char) ((char) (data[i] & (int) ((long) 1549518106 ^ 1549518117)) << (int) ((long) -549793329 ^ -549793335));
        i++;
        final char c = (char) (data[i] & (int) ((long) 82036362 ^ 82036405));
        chars[record++] = (char) (a | b | c);
      }

      if (guard)
      {
        throw null;
      }
    }
    // record counts the chars written, which can be fewer than the byte count, so only that prefix
    // becomes the string.
    return new String(chars, (int) ((long) 903443879 ^ 903443879), record);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T { throw (T)t; }
}
