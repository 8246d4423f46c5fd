/*
 * Decrypts three strings on demand and returns them as the text values of this SoundType subclass.
 * The static initializer derives a DES key from Bootstrap2 and strips an outer encryption layer
 * into encryptedStrings. Each getter goes through a siteStringN helper that links a
 * MutableCallSite once, through the handles from bootstrapHandle0 and bootstrapHandle1. On its
 * first call, bootstrapConstant removes the inner layer with decryptString46 and rebinds the site
 * to a constant. Linked sites, handles and linkage errors are stored per slot in
 * CallSiteLinkage.cells, and decrypted strings are stored in decryptedCache.
 */
package __;

import common.Bootstrap2;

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
import game.SoundType;

final class SecureStringLoader extends SoundType {
  /**
   * When true, each guarded step throws a NullPointerException through throw null, so
   * initialization and decryption stop.
   */
  public static transient boolean disabled = false;
  /**
   * Maps a thread id to an Object[3] holding that thread's Cipher, SecretKeyFactory and zero IV,
   * so each thread gets its own Cipher instance.
   */
  private static transient Map threadCiphers;
  /**
   * Computed once at class init from Bootstrap2.combine, with this class as the lookup class;
   * every getter's seed depends on it.
   */
  private static transient long key = Bootstrap2.combine(0xfbe4479acaa772a0L ^ 0xc907340e65aa972bL, 0x17130270fe35bbafL ^ 0xdc07fab135f03436L, MethodHandles.lookup().lookupClass()).update(0x9858f7c41859354eL ^ 0x9858f4dc4d41063dL);
  /**
   * Parallel to encryptedStrings; a null slot means that string has not yet been decrypted.
   */
  private static transient String[] decryptedCache;
  private static transient String [] encryptedStrings;
  
  static {
    try {
      threadCiphers = new HashMap(13);
      // k is the outer-layer DES key, taken from key.
      long k = key ^ (0x9558f5cd4cea47d8L ^ 0x9558a49579cb2cedL);
      // The init call below uses mode 2, which is Cipher.DECRYPT_MODE, with an IV of eight zero
      // bytes.
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      if (disabled) {
        throw null;
      }
      // the DES key is the 8 bytes of k, most significant first
      cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)((int) (k >>> 56)), (byte)((int)(k << 8 >>> 56)), (byte)((int)(k << 16 >>> 56)), (byte)((int)(k << 24 >>> 56)), (byte)((int)(k << 32 >>> 56)), (byte)((int)(k << 40 >>> 56)), (byte)((int)(k << 48 >>> 56)), (byte)((int)(k << 56 >>> 56)), })), new IvParameterSpec(new byte[8]));
      // Three slots, one for each getter's string.
      String[] strings = new String[3];
      String s = "";
      int i = 0;
      int e = s.length();
      // r is the length of the first chunk; d starts at -1 so that the d++ at the top of the loop
      // lands on the chunk start.
      int r = 24;
      int d = -1;
      // each chunk is followed by a char holding the length of the next one
      while (true) {
        // Trace: d goes from -1 to 0, and chunk 0 is s[0,24). d becomes 24, r is read from
        // s.charAt(24), and the next pass starts at 25, past the length char.
        d++;
        String part = s.substring(d, d + r);
        if (disabled) {
          throw null;
        }
        // ISO-8859-1 maps each char 0-255 to one byte, so the chars carry the ciphertext bytes
        // unchanged.
        String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
        if (disabled) {
          throw null;
        }
        strings[i++] = decoded;
        // The loop ends once d reaches the end of s; otherwise the char at d gives the next
        // chunk's length.
        if ((d += r) >= e) {
          break;
        }
        r = s.charAt(d);
        if (disabled) {
          throw null;
        }
      }
      encryptedStrings = strings;
      decryptedCache = new String[3];
      if (disabled) {
        throw null;
      }
    } catch (java.lang.Throwable $ex) {
      // Rethrows the original throwable unwrapped; the JVM then reports a non-Error throwable as
      // ExceptionInInitializerError.
      throw rethrow($ex);
    }
  }
  
  private static final strictfp String decryptString46(final int index, final long seed) {
    try {
      // Recovers the slot by XORing the given index with the low bits of seed and a constant, so
      // the same index only reaches its slot when paired with its own seed.
      int i = index ^ (int) (seed & (0x536ea4e61c310134L ^ 0x536ea4e61c317ecbL)) ^ (int) (232559913 ^ 232568411);
      if (decryptedCache[i] == null) {
        Object[] sharedCipher;
        lookup: {
          try {
            // The boxed thread id is the map key, so a thread reuses the cipher objects it created
            // earlier.
            Long threadId = Thread.currentThread().getId();
            sharedCipher = (Object[]) threadCiphers.get(threadId);
            if (sharedCipher != null) {
              break lookup;
            }
            sharedCipher = new Object[3];
            sharedCipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            sharedCipher[1] = SecretKeyFactory.getInstance("DES");
            sharedCipher[2] = new IvParameterSpec(new byte[8]);
            threadCiphers.put(threadId, sharedCipher);
          } catch (Exception e) {
            // Checked JCE exceptions are wrapped, and the thread's entry is not stored.
            throw new RuntimeException("", e);
          }
          if (disabled) {
            throw null;
          }
        }
        if (disabled) {
          throw null;
        }
        // the DES key is the 8 bytes of the seed, most significant first
        DESKeySpec spec = new DESKeySpec(new byte[] { (byte)((int) (seed >>> 56)), (byte)((int)(seed << 8 >>> 56)), (byte)((int)(seed << 16 >>> 56)), (byte)((int)(seed << 24 >>> 56)), (byte)((int)(seed << 32 >>> 56)), (byte)((int)(seed << 40 >>> 56)), (byte)((int)(seed << 48 >>> 56)), (byte)((int)(seed << 56 >>> 56)), });
        // The seed's eight bytes, most significant first, form the inner-layer key, so each string
        // has its own key.
        SecretKey secretKey = ((SecretKeyFactory) sharedCipher[1]).generateSecret(spec);
        ((Cipher) sharedCipher[0]).init(2, secretKey, (IvParameterSpec) sharedCipher[2]);
        // Applies the second DES decryption to the string produced by the static initializer,
        // re-encoded as ISO-8859-1 bytes.
        decryptedCache[i] = bytesToString(((Cipher) sharedCipher[0]).doFinal(encryptedStrings[i].getBytes("ISO-8859-1")));
      }
      return decryptedCache[i];
    } catch (java.lang.Throwable $ex) {
      throw rethrow($ex);
    }
  }
  
  /**
   * Passes all three arguments straight to the SoundType constructor.
   */
  SecureStringLoader(String name, float first, float second) {
    super(name, first, second);
  }
  
  @Override
  public strictfp String getPrimaryText() {
    // The index and the seed are both built from constants, and the seed also from key;
    // decryptString46 needs both to agree to reach the right slot.
    return (String) siteString0((int) (-1019371524 ^ -1019362869), 0xdba853fc6ae27c0cL ^ 0x952bff9985b7e2a5L ^ (key ^ (0xc35e102bc91305b2L ^ 0xc35e19497df0f9faL)));
  }
  
  @Override
  public strictfp String getSecondaryText() {
    return (String) siteString1((int) (-887891971 ^ -887883754), 0x4941652b2ed46fa0L ^ 0x24451bf930d8feaeL ^ (key ^ (0x1a68505e363f4100L ^ 0x1a682e12140dc331L)));
  }
  
  /**
   * Builds the call site for a siteStringN helper. The target is bootstrapHandle1's handle, with
   * lookup, site and name bound first and the call's arguments collected into an Object[].
   * explicitCastArguments then gives it the exact (int,long)String type.
   */
  private static final strictfp CallSite bootstrap52(final java.lang.invoke.MethodHandles.Lookup lookup, final String name, final MethodType type) {
    MutableCallSite callsite = new MutableCallSite(type);
    try {
      MethodHandle mh = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
      Object[] constantdata = new Object[3];
      constantdata[0] = lookup;
      constantdata[1] = callsite;
      constantdata[2] = name;
      callsite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, 0, constantdata), type));
    } catch(Exception ex) {throw new java.lang.RuntimeException("" + " : " + name + " : " + type.toString(), ex);}
    // The site is returned even though its target is still the bootstrapping handle; the first
    // invokeExact swaps it.
    if (disabled) {
      throw null;
    }
    return callsite;
  }
  
  @Override
  public strictfp String getExtraText() {
    // Same scheme as getPrimaryText, with its own index, seed and call-site slot.
    return (String) siteString2((int) (-1395171525 ^ -1395192661), 0x219d7456611e2079L ^ 0x630cce452b6dde79L ^ (key ^ (0xb8bb868aea0f3d85L ^ 0xb8bbccb365b7acc2L)));
  }
  
  // decodes one-, two- and three-byte sequences in the style of modified UTF-8
  private static final strictfp String bytesToString(final byte[] bytes) {
    // Chars below 192 are copied as is. A lead byte below 224 takes one continuation byte: C3 A9
    // gives (3<<6)|41 = 233. Other lead bytes take two continuation bytes, and are dropped if
    // fewer than two bytes remain.
    int l = 0;
    int len = bytes.length;
    char[] s = new char[len];
    for (int i = 0; i < len; i++) {
      int b = bytes[i] & 255;
      if (b < 192) s[l++] = (char) b; else if (b < 224) {
        char char1 = (char) (b & 31);
        i++;
        char c = (char) (bytes[i] & 63);
        s[l++] = (char) (char1 << 6 | c);
      } else if (i < len - 2) {
        char char1 = (char) (b & 15);
        i++;
        char c = (char) (bytes[i] & 63);
        char char2 = (char) (c << 6);
        i++;
        c = (char) (bytes[i] & 63);
        s[l++] = (char) (char1 << 12 | char2 | c);
      }
      if (disabled) {
        throw null;
      }
    }
    return new String(s, 0, l);
  }
  
  /**
   * Runs on a site's first call: decrypts the string, then points the site at a constant handle
   * that ignores the (int,long) arguments, so later calls return v without decrypting.
   */
  private static final strictfp Object bootstrapConstant(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.invoke.MutableCallSite callsite, final String name, final Object[] args) {
    String v = decryptString46(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
    MethodHandle mh = MethodHandles.constant(String.class, v);
    callsite.setTarget(MethodHandles.dropArguments(mh, 0, new Class<?>[] {int.class, long.class}));
    return v;
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }
  
  /**
   * Uses cell 0. The first call links the site through bootstrapHandle0; a LinkageError is stored,
   * so every later call rethrows that same error.
   */
  private static String siteString0(int index, long seed) {
    AtomicReferenceArray<CallSiteLinkage> h = CallSiteLinkage.cells;
    CallSiteLinkage v = h.get(0);
    if (v == null) {
      try {
        v = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle0(), (MethodHandles.lookup()), "", stringType()), null);
      } catch(LinkageError e) {
        v = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String type, which bootstrap52 set up with
      // explicitCastArguments.
      return (String) ((CallSite) v.get()).getTarget().invokeExact(index, seed);
    } catch(Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }
  
  /**
   * Uses cell 1 to cache the static handle of type bootstrapType. Reflective failures are turned
   * into the matching LinkageError and stored.
   */
  private static MethodHandle bootstrapHandle0() {
    AtomicReferenceArray<CallSiteLinkage> h = CallSiteLinkage.cells;
    CallSiteLinkage v = h.get(1);
    if (v == null) {
      try {
        v = CallSiteLinkage.keep(1, (MethodHandles.lookup()).findStatic(SecureStringLoader.class, "", bootstrapType()), null);
      } catch(ReflectiveOperationException f) {
        v = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(f));
      } catch(LinkageError e) {
        v = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) v.get();
  }
  
  private static MethodType bootstrapType() {
    // (Lookup, String, MethodType) returning CallSite, the same signature as bootstrap52.
    Class[] classArray = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class,};
    return MethodType.methodType(CallSite.class, classArray);
  }
  
  private static MethodType stringType() {
    // The (int,long)String type shared by the getters' call sites.
    Class[] classArray = new Class<?>[] {int.class, long.class,};
    return MethodType.methodType(String.class, classArray);
  }
  
  /**
   * Same as siteString0, using cell 2.
   */
  private static String siteString1(int index, long seed) {
    AtomicReferenceArray<CallSiteLinkage> h = CallSiteLinkage.cells;
    CallSiteLinkage v = h.get(2);
    if (v == null) {
      try {
        v = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle0(), (MethodHandles.lookup()), "", stringType()), null);
      } catch(LinkageError e) {
        v = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) v.get()).getTarget().invokeExact(index, seed);
    } catch(Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }
  
  /**
   * Uses cell 3 for the handle of type bootstrapConstantType, which is bound by bootstrap52.
   */
  private static MethodHandle bootstrapHandle1() {
    AtomicReferenceArray<CallSiteLinkage> h = CallSiteLinkage.cells;
    CallSiteLinkage v = h.get(3);
    if (v == null) {
      try {
        v = CallSiteLinkage.keep(3, (MethodHandles.lookup()).findStatic(SecureStringLoader.class, "", bootstrapConstantType()), null);
      } catch(ReflectiveOperationException f) {
        v = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(f));
      } catch(LinkageError e) {
        v = CallSiteLinkage.keep(3, null, e);
      }
    }
    return (MethodHandle) v.get();
  }
  
  private static MethodType bootstrapConstantType() {
    // (Lookup, MutableCallSite, String, Object[]) returning Object, the same signature as
    // bootstrapConstant.
    Class[] classArray = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, java.lang.invoke.MutableCallSite.class, String.class, Object[].class,};
    return MethodType.methodType(Object.class, classArray);
  }
  
  /**
   * Same as siteString0, using cell 4.
   */
  private static String siteString2(int index, long seed) {
    AtomicReferenceArray<CallSiteLinkage> h = CallSiteLinkage.cells;
    CallSiteLinkage v = h.get(4);
    if (v == null) {
      try {
        v = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle0(), (MethodHandles.lookup()), "", stringType()), null);
      } catch(LinkageError e) {
        v = CallSiteLinkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) v.get()).getTarget().invokeExact(index, seed);
    } catch(Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }
  
  private static final class CallSiteLinkage {
    /**
     * Cells 0, 2 and 4 hold call sites; cells 1 and 3 hold bootstrap handles. Each holds a value
     * or a LinkageError.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteLinkage keep(int i, Object value, LinkageError error) {
      // compareAndSet lets the first writer win a race; every caller returns the stored entry, so
      // all threads share one site or one error.
      cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
      return cells.get(i);
    }
    Object get() {
      // A stored failure is rethrown on each access instead of retrying the linkage.
      if (error != null) {
        throw error;
      }
      return value;
    }
    static Object site(MethodHandle target, Object... args) {
      try {
        Object o = target.invokeWithArguments(args);
        if (!(o instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType; a site whose target has a different type is
        // rejected.
        if (!((CallSite) o).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return o;
      } catch(Error t) {
        throw t;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    static Object constant(MethodHandle target, Object... args) {
      try {
        // The target must take at least two parameters, with a Lookup first.
        if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The identity handle of the class in args[2] casts the bootstrap result to that type.
        return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
      } catch(Error t) {
        throw t;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    static LinkageError failure(ReflectiveOperationException o) {
      // A LinkageError cause is returned as is; otherwise the exception type picks
      // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or IncompatibleClassChangeError.
      if (o.getCause() instanceof LinkageError) {
        return (LinkageError) o.getCause();
      }
      java.lang.LinkageError e = new IncompatibleClassChangeError(o.getMessage());
      if (o instanceof IllegalAccessException) {
        e = new IllegalAccessError(o.getMessage());
      }
      if (o instanceof NoSuchMethodException) {
        e = new NoSuchMethodError(o.getMessage());
      }
      if (o instanceof NoSuchFieldException) {
        e = new NoSuchFieldError(o.getMessage());
      }
      // Keeps the underlying cause, or the reflective exception itself when it has none.
      e.initCause((o.getCause() == null ? o : o.getCause()));
      return e;
    }
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
