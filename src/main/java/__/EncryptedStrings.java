/*
 * Holds an inclusive integer range whose bounds are sorted at construction, tests values against
 * it, and builds its text form from strings that are decrypted on first use. The static
 * initializer derives a DES key from cipherKey, decrypts chunks of a packed table into encoded,
 * and sizes the decoded cache to match. toString fetches its text pieces through callSite0 and
 * callSite1, which link once into a MutableCallSite; the first call decrypts the entry with
 * decryptString and rebinds the site to a constant, so later calls skip decryption. Linkage keeps
 * each linked handle or linking failure in one of four slots, so a failure is rethrown on every
 * later call.
 */
package __;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedStrings {
  /**
   * Smaller of the two constructor arguments; matches rejects values below it.
   */
  private transient int lowerBound;
  public static transient boolean guard;
  /**
   * Maps a thread id to an Object[3] holding that thread's Cipher, SecretKeyFactory and zero IV,
   * filled lazily by decryptString.
   */
  private static transient Map threadCiphers;
  /**
   * Initialized before the static block runs, because static initializers execute in textual
   * order; each method XORs it with its own constant to get a local key.
   */
  private static transient long cipherKey = Bootstrap2.combine(0x96f92ff545901fdeL, 0x799dc61c111f1d88L,
      MethodHandles.lookup().lookupClass()).update(0x42a3b50ca423L);
  /**
   * Larger of the two constructor arguments; matches rejects values above it.
   */
  private transient int upperBound;
  /**
   * Plaintext cache parallel to encoded; a null slot means the entry has not been decrypted yet.
   */
  private transient static String[] decoded;
  /**
   * Ciphertext entries stored as ISO-8859-1 strings, one char per byte.
   */
  private transient static String[] encoded;

  // Decrypts the packed string table with DES using a key derived from cipherKey.
  static {
    try {
      threadCiphers = new HashMap<>(13);
      long key = cipherKey ^ 0x36c5a740157L;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = Cipher.DECRYPT_MODE;
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      // Splits the key big-endian: byte i is bits 63-8i down to 56-8i, so 0x0102030405060708 gives
      // bytes 01 through 08.
      keyBytes[0] = (byte) (key >>> 56);
      int keyIndex = 1;

      while (keyIndex < 8) {
        // Shifting left by 8*i drops the higher bytes, then the unsigned shift by 56 leaves byte i
        // alone in the low eight bits.
        keyBytes[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
        ++keyIndex;
        if (guard) {
          throw null;
        }
      }

      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] strings = new String[2];
      int count = 0;
      String packed = "";
      int length = ""
          .length();
      int chunkLength = 16;
      // Starting at -1 makes the first ++offset land on 0; on later passes the same increment
      // steps over the one-character length prefix. Example: chunk one is [0,16), charAt(16) gives
      // L, chunk two is [17,17+L).
      int offset = -1;

      while (true) {
        ++offset;
        String chunk = packed.substring(offset, offset + chunkLength);
        if (guard) {
          throw null;
        }

        // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the ciphertext bytes come
        // back unchanged.
        String plain = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
        if (guard) {
          throw null;
        }

        strings[count++] = plain;
        // Stops once the offset reaches the end of the packed data, so no length prefix is read
        // past it.
        if ((offset += chunkLength) >= length) {
          break;
        }

        // the next chunk's length is stored as a single character
        chunkLength = packed.charAt(offset);
        if (guard) {
          throw null;
        }
      }

      encoded = strings;
      decoded = new String[2];
      if (guard) {
        throw null;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Runs on the first call through a site: arguments hold the Integer id and Long seed, the string
   * is decrypted, and the site is retargeted to a constant that drops the (int, long) arguments so
   * its type still matches.
   */
  private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site,
      final String name, final Object[] arguments) {
    String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] parameterTypes = new Class[2];
    parameterTypes[0] = int.class;
    parameterTypes[1] = long.class;
    site.setTarget(MethodHandles.dropArguments(handle, 0, parameterTypes));
    return value;
  }

  /**
   * The target collects the call's arguments into an Object[] and prepends lookup, site and name,
   * matching bootstrapType0; explicitCastArguments adapts the Object result to the site's declared
   * return type.
   */
  private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
      final MethodType type) {
    MutableCallSite site = new MutableCallSite(type);

    try {
      MethodHandle handle = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
      Object[] leading = new Object[3];
      leading[0] = lookup;
      leading[1] = site;
      leading[2] = name;
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
    } catch (Exception e) {
      throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
    }

    if (guard) {
      throw null;
    }

    return site;
  }

  /**
   * Returns true when lowerBound <= value <= upperBound, so with bounds 3..7 the values 2 and 8
   * fail and 3 and 7 pass. When FlowState.current() is non-null, the result is instead whether
   * value is odd.
   */
  public strictfp boolean matches(final int value) {
    long key = cipherKey ^ 0x4098bea0734cL;
    String[] tokens = FlowState.current();

    try {
      if (tokens != null) {
        return (value & 1) != 0;
      }

      if (value < this.lowerBound) {
        return false;
      }
    } catch (FlowException e) {
      throw unwrap(e);
    }

    try {
      if (guard) {
        throw null;
      }

      if (tokens != null) {
        return (value & 1) != 0;
      }
    } catch (FlowException e) {
      throw unwrap(e);
    }

    try {
      if (guard) {
        throw null;
      }

      if (value > this.upperBound) {
        return false;
      }
    } catch (FlowException e) {
      throw unwrap(e);
    }

    try {
      if (guard) {
        throw null;
      }

      return true;
    } catch (FlowException e) {
      throw unwrap(e);
    }
  }

  @Override
  public strictfp String toString() {
    long key = cipherKey ^ 0x1b60a08b7b5eL;
    // Produces first piece, lowerBound, second piece, upperBound; each piece is fetched with an id
    // and a seed XORed with this method's key.
    return new StringBuilder(callSite1(6875, 0x2cb2163a41d5c798L ^ key)).append(this.lowerBound)
        .append(callSite0(29032, 0x464dd26d351d2c2aL ^ key)).append(this.upperBound).toString();
  }

  /**
   * Hands back the same exception, so each catch rethrows the FlowException unchanged.
   */
  private static final strictfp FlowException unwrap(final FlowException exception) {
    return exception;
  }

  // Decodes UTF-8 style one, two and three byte sequences into characters.
  private static final strictfp String decodeBytes(final byte[] bytes) {
    int count = 0;
    int length;
    char[] chars = new char[length = bytes.length];
    int index = 0;

    while (index < length) {
      int lead;
      if ((lead = 255 & bytes[index]) < 192) {
        chars[count++] = (char) lead;
        if (guard) {
          throw null;
        }
      } else if (lead < 224) {
        char high = (char) ((char) (lead & 31) << 6);
        ++index;
        char combined = (char) (high | (char) (bytes[index] & 63));
        chars[count++] = combined;
        if (guard) {
          throw null;
        }
      } else if (index < length - 2) {
        char high = (char) ((char) (lead & 15) << 12);
        ++index;
        char middle = (char) (high | (char) (bytes[index] & 63) << 6);
        ++index;
        char combined = (char) (middle | (char) (bytes[index] & 63));
        chars[count++] = combined;
      }

      ++index;
      if (guard) {
        throw null;
      }
    }

    return new String(chars, 0, count);
  }

  /**
   * Sorts the arguments so the bounds are ordered, e.g. (9, 2) stores 2..9.
   */
  public EncryptedStrings(final int first, final int second) {
    lowerBound = Math.min(first, second);
    upperBound = Math.max(first, second);
  }

  public strictfp int getUpperBound() {
    return this.upperBound;
  }

  // Lazily decrypts a table entry with a DES cipher cached per thread.
  private static final strictfp String decryptString(final int id, final long seed) {
    try {
      int index = id ^ (int) (seed & 0x7fffL) ^ 30272;
      if (decoded[index] == null) {
        Object[] cipherState;
        resolve: {
          try {
            // A Cipher holds state between init and doFinal, so each thread gets its own instance
            // rather than sharing one.
            Long threadId = Thread.currentThread().getId();
            cipherState = (Object[]) threadCiphers.get(threadId);
            if (cipherState != null) {
              break resolve;
            }

            cipherState = new Object[3];
            cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherState[1] = SecretKeyFactory.getInstance("DES");
            cipherState[2] = new IvParameterSpec(new byte[8]);
            threadCiphers.put(threadId, cipherState);
          } catch (Exception e) {
            throw new RuntimeException("", e);
          }

          if (guard) {
            throw null;
          }
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56);
        int keyIndex = 1;

        while (keyIndex < 8) {
          keyBytes[keyIndex] = (byte) (seed << keyIndex * 8 >>> 56);
          ++keyIndex;
          if (guard) {
            throw null;
          }
        }

        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(spec);
        ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
        byte[] bytes = encoded[index].getBytes("ISO-8859-1");
        decoded[index] = decodeBytes(((Cipher) cipherState[0]).doFinal(bytes));
      }

      return decoded[index];
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public strictfp int getLowerBound() {
    return this.lowerBound;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Caches in slot 0 a static handle of type bootstrapType0; a lookup failure is stored as a
   * LinkageError and rethrown by get on every later call.
   */
  private static MethodHandle bootstrapHandle0() {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(
            0, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType0()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(0, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType0() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Builds its CallSite once in slot 1 from the bootstrapHandle1 handle; invokeExact requires the
   * exact (int, long)String type from callSiteType.
   */
  private static String callSite0(int id, long seed) {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle1() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(
            2, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType1()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType1() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType callSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same as callSite0 but uses slot 3, so this text piece keeps its own site and its own cached
   * constant.
   */
  private static String callSite1(int id, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", callSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Holds either a linked value or the LinkageError from trying to link it.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Installs only into an empty slot and returns whatever the slot then holds, so racing
      // threads all use the first stored result.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type), rejects a result that is not a CallSite or
     * whose target type differs from arguments[2], and wraps non-Error throwables in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      Object made;
      try {
        made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
      return made;
    }

    /**
     * Requires at least two parameters with a Lookup first, and passes the bootstrap's result
     * through an identity handle of the class in arguments[2] to cast it.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) arguments[2])
              .invoke(bootstrap.invokeWithArguments(arguments));
        }
        throw new BootstrapMethodError();
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Reuses a LinkageError cause if present; otherwise maps IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException to their Error counterparts, falls back to
     * IncompatibleClassChangeError, and sets the cause to the original cause or the exception
     * itself.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error =
          new IncompatibleClassChangeError(thrown.getMessage());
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

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
