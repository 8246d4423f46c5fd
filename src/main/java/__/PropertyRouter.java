/*
 * Chooses a texture location for a subject from numbered groups of configuration properties, or
 * from a fixed array of candidate locations, and checks that such a setup is usable. The
 * Properties constructor turns each numbered group into a HashRing through buildEntries and
 * buildEntry, while the other constructor keeps a candidate array instead. matches validates
 * whichever form is present, and select returns the pick of the first entry that matches the
 * subject, or else a candidate chosen by the subject's randomId. Property keys and warning texts
 * come from decryptSite methods routed through invokeSite, whose call sites, as built by
 * bootstrapCallSite and bootstrapConstant, decrypt a stringTable entry with DES once and then
 * return the kept string. The static block must fill stringTable and decryptCache before any of
 * these methods run.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import config.ConfigParser;
import game.Biome;

public final class PropertyRouter {
  public transient String primaryName = null;
  public transient String secondaryName = null;
  /**
   * Set only by the second constructor; select indexes into it when no entry matches.
   */
  public transient TextureLocation[] candidates = null;
  /**
   * Set only by the first constructor and tried in array order by matches and select.
   */
  public transient HashRing[] entries = null;

  /**
   * Ciphertexts held as ISO-8859-1 characters, one per index that decryptString derives.
   */
  private static transient String[] stringTable = null;
  /**
   * Holds plain strings by the same index as stringTable, filled lazily so each one is decrypted
   * at most once.
   */
  private static transient String[] decryptCache = null;
  /**
   * Maps a thread id to that thread's cipher, key factory and zero IV, so a thread builds them
   * once and reuses them.
   */
  private static transient Map threadCipherCache = new HashMap(13);

  /**
   * When set, each throw null guarded by it raises a NullPointerException.
   */
  public static transient boolean opaqueFlag;

  /**
   * Base value that every method XORs with its own mask to get keyValue; textual order initializes
   * it before the static block reads it.
   */
  private static transient long key = Bootstrap2.combine(0xfc299c93ed10152cL ^ 0x25d1c75dab3c2d97L,
          0x703781e80f925b86L ^ 0xee24a6761b18f82eL, MethodHandles.lookup().lookupClass())
          .update(0x30a08461e4e9c4acL ^ 0x30a05b2203a4d0f1L);

  static {
    try {
      long keyValue = key ^ (0xe7e8a5dc9f8f5dc4L ^ 0xe7e89a1f3c7ed675L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyValue >>> 56);
      for (int i = 1; i < 8; i++) {
        // For i = 3, shifting left by 24 and then right by 56 leaves bits 39 to 32, so keyBytes
        // holds keyValue's bytes from most to least significant.
        keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
        if (opaqueFlag) {
          throw null;
        }
      }
      // The IV is eight zero bytes here and in decryptString alike.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      String[] table = new String[12];
      int count = 0;
      // The table is packed into two blobs; every chunk after the first of a blob is preceded by its length.
      String blob = "";
      int length = blob.length();
      int chunkLength = 24;
      // Starting at -1 and incrementing at the loop top puts the first chunk at 0, and later steps
      // past the length character read at the end of the previous chunk.
      int offset = -1;
      boolean lastBlob = false;
      while (true) {
        offset++;
        String chunk = blob.substring(offset, offset + chunkLength);
        // Chunks are stored in the order they are read, so count ends as the number of chunks
        // taken from both blobs.
        table[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
        // After the add, offset points just past the chunk; the character there, read as a number,
        // is the next chunk's length.
        if ((offset += chunkLength) < length) {
          chunkLength = blob.charAt(offset);
        } else if (lastBlob) {
          break;
        } else {
          // Moves to the second blob, whose first chunk is 40 long; lastBlob makes the next end of
          // a blob leave the loop.
          blob = "";
          length = blob.length();
          chunkLength = 40;
          offset = -1;
          lastBlob = true;
        }
      }
      stringTable = table;
      // Sized like the table so both share the same indexes.
      decryptCache = new String[12];
    } catch (Throwable throwable) {
      // Any failure escapes the initializer, so the class does not initialize and no lookup can
      // run.
      throw rethrow(throwable);
    }
  }

  /**
   * Builds entries from the numbered properties; selector is handed to every HashRing built.
   */
  public PropertyRouter(final Properties properties, final String name, final TextureLocation selector) {
    long keyValue = key ^ (0xde5a362b01b02517L ^ 0xde5a1f0abfa040a6L);

    // The single parser built here serves the names and every group parsed in buildEntries.
    ConfigParser parser = new ConfigParser(decryptSite8(0x707C,
            0x3c32cd57c26603bbL ^ 0xcece0f4adc38c4dL ^ keyValue));
    primaryName = parser.trimDescriptor(name);
    secondaryName = parser.prefix(name);
    entries = buildEntries(properties, selector, parser);
  }

  /**
   * Stores the caller's array reference itself, so later changes the caller makes to it show up in
   * select.
   */
  public PropertyRouter(final String name, final TextureLocation[] candidates) {
    long keyValue = key ^ (0x6ff3c2a9996ab169L ^ 0x6ff3ca64a23bbf39L);

    ConfigParser parser = new ConfigParser(decryptSite9(0x57FE,
            0x4c57c5ad9300b418L ^ 0x2f4516def2e37786L ^ keyValue));
    primaryName = parser.trimDescriptor(name);
    secondaryName = parser.prefix(name);
    this.candidates = candidates;
  }

  /**
   * Probes group numbers 1 up to properties.size(); with 5 properties it reads base keys suffixed
   * 1 to 5, skips numbers whose base key is absent and never reads a group numbered above the
   * total property count.
   */
  private strictfp HashRing[] buildEntries(final Properties properties, final TextureLocation fallback,
                                           final ConfigParser parser) {
    long keyValue = key ^ (0xe1fa467cb47e9d84L ^ 0xe1fa3ce0b7181580L);
    final String[] flags = FlowState.current();

    final List list = new ArrayList();
    final int size = properties.size();
    // A non-null flag state runs the first pass even without properties and skips the range fallback.
    for (int i = 0; i < size || (i == 0 && flags != null); ++i) {
      // The suffix is i + 1, so groups are numbered from 1; only a present base property makes a
      // group.
      final String string = properties.getProperty(new StringBuilder(decryptSite0(0x6DD5,
              0x971f6d7187f474d4L ^ 0x8a5cbf4268868b3fL ^ keyValue)).append(i + 1).toString());
      if (string != null) {
        final int[] array = parser.parseIndices(string);
        // The three companion properties share the group number; getProperty returns null for an
        // absent key, and that null goes to the parser as is.
        final int[] array2 = parser.parseIndices(
                properties.getProperty(new StringBuilder(decryptSite1(0x44A2,
                        0xf8af52ecc0cd46caL ^ 0xf3e0f9d94b821051L ^ keyValue)).append(i + 1).toString()));
        final Biome[] array3 = parser.parseKinds(
                properties.getProperty(new StringBuilder(decryptSite2(0x334E,
                        0x5ee991db21ad5be0L ^ 0x2eec7b1ce5c3fa95L ^ keyValue)).append(i + 1).toString()));
        DelimitedList delimitedList = parser.parseList(
                properties.getProperty(new StringBuilder(decryptSite3(0x26FF,
                        0x4f9c381c9f66bc5aL ^ 0x6b55fdf54a98893L ^ keyValue)).append(i + 1).toString()));
        // Without a list property, a range from buildEntry is used instead; that can be null too.
        if (null == delimitedList && flags == null) {
          if (opaqueFlag) {
            throw null;
          }
          delimitedList = buildEntry(properties, i + 1);
        }
        list.add(new HashRing(fallback, array, array2, array3, delimitedList));
      }
    }
    // The result keeps group order, which select relies on for first-match-wins.
    return (HashRing[]) list.toArray(new HashRing[0]);
  }

  /**
   * Reads a lower and an upper value for group n. With the first set to 3 and the second absent,
   * it returns one EncryptedStrings(3, 256); with both absent it returns null.
   */
  private strictfp DelimitedList buildEntry(final Properties properties, final int n) {
    long keyValue = key ^ (0x49728c733ff895bcL ^ 0x4972965f923645b0L);
    final String[] flags = FlowState.current();

    final String string = properties.getProperty(new StringBuilder(decryptSite4(0x1DA6,
            0x5161968b68657faL ^ 0x6744193110950068L ^ keyValue)).append(n).toString());
    final String string2 = properties.getProperty(new StringBuilder(decryptSite5(0x689A,
            0x8fce893e112afb5aL ^ 0xba6ab491de4c59f2L ^ keyValue)).append(n).toString());
    if (flags == null && opaqueFlag) {
      throw null;
    }
    if (string == null && (flags != null || string2 == null)) {
      return null;
    }
    int opaquePredicate = 0;
    if (string != null) {
      // A negative result, including the -1 default passed here, is warned about with the raw text
      // and drops the range.
      opaquePredicate = Util.parseInt(string, -1);
      if (flags == null && opaquePredicate < 0) {
        Util.warn(new StringBuilder(
                decryptSite6(0x7F1E,
                0x124b8ef403c27a2eL ^ 0x1a8e4154a8b54f0dL ^ keyValue)).append(string).toString());
        return null;
      }
    }
    // 256 is the upper value when the second property is absent.
    int opaquePredicate2 = 256;
    if (string2 != null || flags != null) {
      opaquePredicate2 = Util.parseInt(string2, -1);
      // A non-null flag state never yields a range.
      if (flags != null) {
        return null;
      }
      if (opaquePredicate2 < 0) {
        Util.warn(new StringBuilder(decryptSite7(0x4284,
                0x6a3ff0d98242015cL ^ 0x198e7e2939dc09e8L ^ keyValue)).append(string2).toString());
        return null;
      }
    }
    final DelimitedList list = new DelimitedList();
    list.add(new EncryptedStrings(opaquePredicate, opaquePredicate2));
    return list;
  }

  /**
   * Returns true only when every entry matches s and every candidate resource exists; with neither
   * configured it warns with s and returns false.
   */
  public strictfp boolean matches(final String s) {
    long keyValue = key ^ (0xf13fcf1cabfdff35L ^ 0xf13fde57df8dd04bL);
    if (opaqueFlag) {
      throw null;
    }

    if (this.candidates != null || this.entries != null) {
      if (this.entries != null) {
        for (final HashRing e : this.entries) {
          if (!e.matches(s)) {
            // XOR of two equal constants is 0, so this returns false.
            return (0x428e0ddaL ^ 0x428e0dda) != 0x0L;
          }
        }
      }
      if (this.candidates != null) {
        for (final TextureLocation candidate : this.candidates) {
          // The first missing candidate is warned about by its path and ends the check.
          if (!Util.hasResource(candidate)) {
            Util.warn(new StringBuilder(
                    decryptSite11(0x2602,
                    0xe477f7292e0e74efL ^ 0xadd9dc9f2b3667a0L ^ keyValue)).append(candidate.getPath())
                    .toString());
            return (0x470eb557L ^ 0x470eb557) != 0x0L;
          }
        }
      }
      // 0x31d8c059 XOR 0x31d8c05a is 3, which is non-zero, so this returns true.
      return (0x31d8c059L ^ 0x31d8c05a) != 0x0L;
    }
    Util.warn(new StringBuilder(
            decryptSite10(0x0942,
            0xae040a9ebad227c1L ^ 0xfa325947a52f9bc4L ^ keyValue)).append(s).toString());
    return (0x5df6c5cfL ^ 0x5df6c5cf) != 0x0L;
  }

  public strictfp TextureLocation select(final TextureLocation resource, final Mob subject) {
    long keyValue = key ^ (0x831ca42d6c2d68c0L ^ 0x831c9829c33ac725L);

    if (this.entries != null) {
      if (opaqueFlag) {
        throw null;
      }
      for (final HashRing e : this.entries) {
        // Only the first matching entry is used; later entries are never consulted.
        if (e.matches(subject)) {
          return e.select(resource, subject.randomId);
        }
      }
    }
    if (this.candidates == null) {
      // With no candidates the incoming resource comes back unchanged.
      return resource;
    }
    if (opaqueFlag) {
      throw null;
    }
    // randomId 7 with 3 candidates gives 7 % 3 = 1, the second one; the same randomId always picks
    // the same candidate.
    final int n = subject.randomId % this.candidates.length;
    return this.candidates[n];
  }

  /**
   * Each decryptSite method owns one cell of Linkage.cells: ids 0 and 2 to 12. Cells 1 and 13 hold
   * the bootstrap handles, so those ids must not be given to a site.
   */
  private static String decryptSite0(int siteA, long siteB) {
    return (String)invokeSite(0, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite1(int siteA, long siteB) {
    return (String)invokeSite(2, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite2(int siteA, long siteB) {
    return (String)invokeSite(3, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite3(int siteA, long siteB) {
    return (String)invokeSite(4, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite4(int siteA, long siteB) {
    return (String)invokeSite(5, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite5(int siteA, long siteB) {
    return (String)invokeSite(6, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite6(int siteA, long siteB) {
    return (String)invokeSite(7, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite7(int siteA, long siteB) {
    return (String)invokeSite(8, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite8(int siteA, long siteB) {
    return (String)invokeSite(9, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite9(int siteA, long siteB) {
    return (String)invokeSite(10, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite10(int siteA, long siteB) {
    return (String)invokeSite(11, decryptStringType(), new Object[]{siteA, siteB});
  }

  private static String decryptSite11(int siteA, long siteB) {
    return (String)invokeSite(12, decryptStringType(), new Object[]{siteA, siteB});
  }

  /**
   * Every decrypt site shares this (int, long) to String type, and Linkage.site checks the linked
   * target against it.
   */
  private static MethodType decryptStringType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  /**
   * Resolves a static method of this class with the call-site bootstrap type once and keeps it in
   * cell 1; a lookup failure is kept too, so every later call rethrows the same error.
   */
  private static MethodHandle bootstrapCallSiteHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PropertyRouter.class, "",
                bootstrapCallSiteType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Same as bootstrapCallSiteHandle, for the constant bootstrap type in cell 13.
   */
  private static MethodHandle bootstrapConstantHandle() {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, MethodHandles.lookup().findStatic(PropertyRouter.class, "",
                bootstrapConstantType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(13, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapCallSiteType() {
    return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType bootstrapConstantType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
  }

  /**
   * The first call for an id links and stores a call site and later calls reuse it. The casts give
   * invokeExact the exact (int, long) to String type it demands, and any throwable passes out
   * unchanged.
   */
  private static Object invokeSite(int id, MethodType methodType, Object[] args) {
    Linkage linked = Linkage.cells.get(id);
    if (linked == null) {
      try {
        linked = Linkage.keep(id, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", methodType), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(id, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) args[0], (long) args[1]);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static final strictfp FlowException passThrough(final FlowException t) {
    return t;
  }

  /**
   * The cast to T is erased, so any throwable, checked ones included, is thrown undeclared; the
   * RuntimeException return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }

  /**
   * The first call decrypts and then points the site at a constant that drops both arguments, so
   * later calls through the site skip decryptString.
   */
  private static Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {
    String string = decryptString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
    MethodHandle target = MethodHandles.constant(String.class, string);
    callSite.setTarget(MethodHandles.dropArguments(target, 0, new Class<?>[]{int.class, long.class}));
    return string;
  }

  /**
   * The initial target gathers the call's arguments into an Object array after lookup, site and
   * name, so the first invocation reaches the constant bootstrap with the site it has to rewrite.
   */
  private static CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    MutableCallSite callSite = new MutableCallSite(methodType);
    try {
      // For a decrypt site parameterCount is 2, so the int and long arrive as one Object array.
      MethodHandle collected = bootstrapConstantHandle().asCollector(Object[].class, methodType.parameterCount());
      Object[] args = new Object[3];
      args[0] = lookup;
      args[1] = callSite;
      args[2] = name;
      MethodHandle dynamicTarget = MethodHandles.insertArguments(collected, 0, args);
      callSite.setTarget(MethodHandles.explicitCastArguments(dynamicTarget, methodType));
    } catch (Exception cause) {
      throw new RuntimeException("" + "" + name + "" + methodType.toString(), cause);
    }
    if (opaqueFlag) {
      throw null;
    }
    return callSite;
  }

  /**
   * The index is seed XOR the low 15 bits of keyBits XOR 0x2420; seed 0x2421 with those bits zero
   * gives index 1. The full keyBits also forms the DES key.
   */
  private static String decryptString(int seed, long keyBits) {
    try {
      int index = seed ^ (int)(keyBits & 0x7FFFL) ^ 0x2420;
      if (decryptCache[index] == null) {
        Cipher cipher;
        Object[] ctx = (Object[])threadCipherCache.get(Long.valueOf(Thread.currentThread().getId()));
        if (ctx == null) {
          try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            ctx = new Object[] { cipher, keyFactory, iv };
            threadCipherCache.put(Long.valueOf(Thread.currentThread().getId()), ctx);
          } catch (Exception e) {
            throw new RuntimeException("", e);
          }
        }
        cipher = (Cipher)ctx[0];
        byte[] keyBytes = new byte[8];
        int offset = 0;
        keyBytes[offset++] = (byte)(keyBits >>> 56);
        while (offset < 8) {
          // Long shifts use only the low six bits of the distance, so >>> 120 acts as >>> 56, and
          // the array index is read before offset++ runs, so keyBytes[k] gets byte k of keyBits,
          // most significant first.
          keyBytes[offset] = (byte)(keyBits << offset++ * 8 >>> 120);
          if (opaqueFlag) {
            throw null;
          }
        }
        SecretKey desKey = ((SecretKeyFactory)ctx[1]).generateSecret(new DESKeySpec(keyBytes));
        // The key can differ on each call, so the shared cipher is re-initialized on every cache
        // miss.
        cipher.init(Cipher.DECRYPT_MODE, desKey, (IvParameterSpec)ctx[2]);
        // ISO-8859-1 turns each character 0 to 255 back into one byte, restoring the ciphertext.
        byte[] encoded = stringTable[index].getBytes("ISO-8859-1");
        decryptCache[index] = bytesToString(cipher.doFinal(encoded));
      }
      return decryptCache[index];
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Decodes in the style of UTF-8: bytes below 192 map to themselves, 192 to 223 start a two-byte
   * form and 224 up a three-byte form. For C3 A9 the result is (0x03 << 6) | 0x29 = 0xE9.
   */
  private static String bytesToString(byte[] bytes) {
    int j = 0;
    char[] out = new char[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      int word = bytes[i] & 0xFF;
      if (word < 192) {
        out[j++] = (char)word;
      } else if (word < 224) {
        char high = (char)(word & 0x1F);
        char shifted = (char)(high << 6);
        char low = (char)(bytes[++i] & 0x3F);
        out[j++] = (char)(shifted | low);
      } else if (i < bytes.length - 2) {
        char top = (char)(word & 0xF);
        char topShifted = (char)(top << 12);
        char value = (char)(bytes[++i] & 0x3F);
        value = (char)(value << 6);
        value = (char)(topShifted | value);
        value = (char)(value | (char)(bytes[++i] & 0x3F));
        out[j++] = value;
      }
      if (opaqueFlag)
        throw null;
    }
    // j can fall short of bytes.length because a multi-byte form yields one character.
    return new String(out, 0, j);
  }

  /**
   * Each of the 14 cells holds, for one id, either the linked value or the error that linking
   * raised.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps only the first result stored, and the read after it hands a losing
      // racer the winner's value.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    /**
     * Accepts only a CallSite whose target type equals info[2]; Errors pass through, and any other
     * throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... info) {
      try {
        Object value = bootstrap.invokeWithArguments(info);
        if (!(value instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)value).getTarget().type().equals(info[2]))
          throw new WrongMethodTypeException();
        return value;
      } catch (Error cause) {
        throw cause;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    /**
     * Requires at least two parameters with a Lookup first, and passes the bootstrap's result
     * through an identity handle of the class in info[2].
     */
    static Object constant(MethodHandle bootstrap, Object... info) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
      } catch (Error cause) {
        throw cause;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise later checks replace earlier ones, so
     * IncompatibleClassChangeError stays only when no specific kind applies.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError)cause.getCause();
      LinkageError error = (LinkageError)new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        error = new NoSuchFieldError(cause.getMessage());
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    /**
     * Same erased-cast throw as rethrow, used for call-site failures.
     */
    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
      throw (T)cause;
    }
  }
}
