/*
 * A SoundType subclass whose two text accessors return strings decrypted at runtime from a
 * DES-encrypted table. The static initializer derives key through Bootstrap2, decrypts each
 * length-prefixed chunk of an embedded ciphertext, and keeps the results in strings, while
 * decoded3 holds entries decrypted on demand. firstText and secondText go through decryptSiteOne
 * and decryptSiteTwo, which link a call site once, record the outcome in CallSiteLinkage.cells,
 * and invoke the site with an index and a per-call key. The first call through a site decrypts its
 * entry and rebinds the site to a constant, so later calls skip decryption.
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

final class StringTableOne extends SoundType {
    /**
     * When set, every guarded step in the initializer and decoders raises a NullPointerException
     * through throw null.
     */
    public static transient boolean tripwire;
    /**
     * Maps a thread id to that thread's cipher, key factory and IV, filled lazily by
     * decryptString45.
     */
    private static transient Map cipherCache;
    private static transient String[] strings;
    private static transient long key;
    private static transient String[] decoded3;
    
    @Override
    public strictfp String firstText() {
        // Both arguments are computed at call time, and the key argument mixes in the static key,
        // so it depends on what the initializer derived.
        return decryptSiteOne((int) ((long) 1951045384 ^ 1951049026),  0x416ffd0abe2bf973L ^ 0x30e9520159291949L ^ (key ^ (0x4ef1fdad9781f73aL ^ 0x4ef1be0e1934c475L)));
    }
    
    @Override
    public strictfp String secondText() {
        return decryptSiteTwo((int) ((long) -1006595029 ^ -1006595204L),  0x8febca4b4ea8ce58L ^ 0xe5a432659d1b8808L ^ (key ^ (0x7de121f67d2fcf2eL ^ 0x7de156205e10ef17L)));
    }
    
     StringTableOne(final String name, final float n, final float n2) {
        super(name, n, n2);
    }
    
    static {
        // The static key comes from Bootstrap2 and depends on this class and fixed constants;
        // every later key in this class is derived from it by XOR.
        StringTableOne.key = (Bootstrap2.combine(0x65ea19745d37f4c6L ^ 0xb13f95b1ab77aebfL, 0xd55132e0d3de196dL ^ 0x812bb6691795ecf1L, MethodHandles.lookup().lookupClass()).update(0x6cf80949aaf49efL ^ 0x6cf60ff8be33eb4L));
        try {
            StringTableOne.cipherCache = new HashMap<Long, Object[]>((int)(long)51318978 ^ 51318991);
            final long lng = StringTableOne.key ^ (0x7effbeb018b6842cL ^ 0x7effc1a03dc398efL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DES key bytes are taken from the seed, highest byte first
            final byte[] array = new byte[(int)-1489534 ^ -1489526];
            array[0] = (byte)(lng >>> ((int)-860538574 ^ -860538614));
            for (int i = (int)-1067475307 ^ -1067475308; i < ((int)-1314482722 ^ -1314482730); ++i) {
                // Shifting left drops the higher bytes and the unsigned right shift brings byte i
                // down to the low 8 bits, so the bytes come out in order from the top.
                array[i] = (byte)(lng << i * ((int)-550232163 ^ -550232171) >>> ((int)-1785982406 ^ -1785982462));
                if (StringTableOne.tripwire) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zero bytes.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int)-1957148552 ^ -1957148560]));
            final String[] array2 = new String[(int)986729899L ^ 986729897];
            int n2 = 0;
            String s = "";
            final int length = s.length();
            // each chunk is preceded by its length
            int n3 = 32;
            int n4 = -1;
            while (true) {
                ++n4;
                final String substring = s.substring(n4, n4 + n3);
                final int n5 = (int)-1674722847 ^ 1674722846;
                if (StringTableOne.tripwire) {
                    throw null;
                }
                // ISO-8859-1 maps each char from 0 to 255 to one byte, so ciphertext stored in a
                // String comes back unchanged before DES decryption; the plaintext is then decoded
                // and interned.
                final String intern = decodeChars(cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                if (StringTableOne.tripwire) {
                    throw null;
                }
                array2[n2++] = intern;
                // After this step n4 points at the next length char, and the loop stops once that
                // position is past the end of the data.
                n4 += n3;
                if (n4 < length) {
                    n3 = s.charAt(n4);
                    if (!StringTableOne.tripwire) {
                        continue;
                    }
                    throw null;
                }
                break;
            }
            StringTableOne.strings = array2;
            // Entries stay null until decryptString45 fills them, which makes each entry's
            // decryption happen at most once.
            StringTableOne.decoded3 = new String[(int)1826975368L ^ 1826975370];
            if (StringTableOne.tripwire) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // decodes modified UTF-8 bytes into a string
    private static final strictfp String decodeChars(final byte[] array) {
        // The output is never longer than the input, so a char array of the input's length is
        // enough and the String takes only the first n chars.
        int n = 0;
        final char[] value = new char[array.length];
        for (int i = (int)1076634912L ^ 1076634912; i < value.length; ++i) {
            final int n2 = array[i] & 255;
            decoded: {
                // Bytes below 192 become one char each, which also copies any stray continuation
                // byte as it is.
                if (n2 < 192) {
                    value[n++] = (char)n2;
                }
                else {
                    if (n2 < 224) {
                        // Two-byte form: the low 5 bits of the lead and the low 6 of the next
                        // byte; for example 0xC3 0xA9 gives (3 << 6) | 41 = 233.
                        value[n++] = (char)((char)(n2 & 31) << 6 | (char)(array[++i] & 63));
                        break decoded;
                    }
                    // Three-byte form, taken only when two more bytes remain, otherwise the lead
                    // byte is dropped; for example 0xE2 0x82 0xAC gives 8192 + 128 + 44 = 8364.
                    if (i < array.length - 2) {
                        value[n++] = (char)((char)(n2 & 15) << 12 | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
                    }
                }
            }
            if (StringTableOne.tripwire) {
                throw null;
            }
        }
        return new String(value, 0, n);
    }
    
    // links the call site to a constant handle that returns the decrypted string
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // The collected call arguments must begin with an int and a long, which are the index and
        // key.
        final String decryptString45 = decryptString45((int)array[0], (long)array[(int)((long) 33937222 ^ 33937223)]);
        final MethodHandle constant = MethodHandles.constant(String.class, decryptString45);
        final Class[] array2 = new Class[(int)-1534112165 ^ -1534112167];
        array2[0] = int.class;
        array2[(int)((long)-1168207866 ^ -1168207865)] = long.class;
        // The int and long parameters are dropped so the constant handle matches the site's type,
        // and later calls return the string with no decryption.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return decryptString45;
    }
    
    // decrypts one table entry once; ciphers are cached per thread
    private static final strictfp String decryptString45(int n, final long lng) {
        Object[] entry;
        try {
            // The table index is the caller's value XORed with the low bits of the key and a
            // constant, so the same n with another key selects another entry.
            n ^= (int)(lng & (0xd1ba21d1d8610a2bL ^ 0xd1ba21d1d86175d4L)) ^ (int)((long) 1220938563 ^ 1220958160);
            if (StringTableOne.decoded3[n] == null) {
                cacheLookup: {
                    try {
                        // Each thread gets its own Cipher, because one Cipher instance keeps state
                        // between init and doFinal.
                        entry = (Object[]) StringTableOne.cipherCache.get(Thread.currentThread().getId());
                        if (entry != null) {
                            break cacheLookup;
                        }
                        entry = new Object[(int)((long) 1983118343 ^ 1983118340)];
                        entry[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        entry[(int)-354884168 ^ -354884167 ] = SecretKeyFactory.getInstance("DES");
                        entry[2] = new IvParameterSpec(new byte[8]);
                        StringTableOne.cipherCache.put(Thread.currentThread().getId(), entry);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException("", ex);
                    }
                    if (StringTableOne.tripwire) {
                        throw null;
                    }
                }
                // The DES key for this entry is built from the lng argument, not from the static
                // key, taking its bytes from the top down.
                final byte[] array = new byte[(int)((long) 1111988738 ^ 1111988746)];
                final int n3 = (int)103344871L ^ 103344871;
                array[(int) n3] = (byte)(lng >>> (int)((long) 783900399 ^ 783900375));
                for (int j = (int)849308511L ^ 849308510; j < array.length; ++j) {
                    array[j] = (byte)(lng << j * 8 >>> 56);
                    if (StringTableOne.tripwire) {
                        throw null;
                    }
                }
                final SecretKey generateSecret = ((SecretKeyFactory) entry[1]).generateSecret(new DESKeySpec(array));
                ((Cipher) entry[0]).init((int)(610341542L ^ 610341540), generateSecret, (IvParameterSpec)entry[2]);
                final byte[] bytes = StringTableOne.strings[n].getBytes("ISO-8859-1");
                // Stores the decoded string so later calls with the same index return it without
                // decrypting.
                StringTableOne.decoded3[n] = decodeChars(((Cipher)entry[0]).doFinal(bytes));
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return StringTableOne.decoded3[n];
    }
    
    /**
     * The type parameter lets a checked Throwable leave without a throws clause, and the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
  //callsites
  
  private static final strictfp CallSite bootstrap50(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
      // The site starts with a target that gathers all call arguments into an Object[] and passes
      // them to bootstrapStringHandle after the lookup, the site and the name, cast to the
      // requested type.
      final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
      try {
          final Object[] array = new Object[3];
          array[0] = lookup;
          array[1] = mutableCallSite;
          array[2] = s;
          mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapStringHandle().asCollector(Object[].class, methodType.parameterCount()), 0, array), methodType));
      }
      catch (Exception ex) {
          throw new RuntimeException("" + " : " + s + " : " + methodType.toString(), ex);
      }
      if (StringTableOne.tripwire) {
          throw null;
      }
      return mutableCallSite;
  }
  
  /**
   * Four slots hold either a linked value or the LinkageError from trying to link it, so a failed
   * link fails the same way on every later call.
   */
  private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;
      
      CallSiteLinkage(final Object value, final LinkageError error) {
          this.value = value;
          this.error = error;
      }
      
      static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
          // compareAndSet means the first stored result wins, and returning the slot's content
          // makes racing threads agree on one result.
          CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
          return CallSiteLinkage.cells.get(n);
      }
      
      Object get() {
          if (this.error != null) {
              throw this.error;
          }
          return this.value;
      }
      
      static Object site(final MethodHandle methodHandle, final Object... array) {
          Object linkageCallSite;
          try {
              // Runs the bootstrap, then checks it returned a CallSite whose target type equals
              // the requested MethodType in array[2].
              if (!((linkageCallSite = methodHandle.invokeWithArguments(array)) instanceof CallSite)) {
                  throw new ClassCastException();
              }
              if (!((CallSite)linkageCallSite).getTarget().type().equals(array[2])) {
                  throw new WrongMethodTypeException();
              }
          }
          catch (Error error) {
              // Errors pass through unchanged, and any other Throwable is wrapped in a
              // BootstrapMethodError.
              throw error;
          }
          catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
          return linkageCallSite;
      }
      
      static Object constant(final MethodHandle methodHandle, final Object... array) {
          Object invokeWithArguments;
          try {
              // The handle must take a Lookup first and at least two parameters, and its result is
              // passed through an identity handle of the class in array[2] so it is converted to
              // that type.
              if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
              }
              invokeWithArguments = MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
          }
          catch (Error error) {
              throw error;
          }
          catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
          return invokeWithArguments;
      }
      
      static LinkageError failure(final ReflectiveOperationException ex) {
          if (ex.getCause() instanceof LinkageError) {
              return (LinkageError)ex.getCause();
          }
          // Later checks override earlier ones, so the most specific matching error is returned,
          // and the original cause is kept.
          LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
          if (ex instanceof IllegalAccessException) {
              linkageError = new IllegalAccessError(ex.getMessage());
          }
          if (ex instanceof NoSuchMethodException) {
              linkageError = new NoSuchMethodError(ex.getMessage());
          }
          if (ex instanceof NoSuchFieldException) {
              linkageError = new NoSuchFieldError(ex.getMessage());
          }
          linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
          return linkageError;
      }
      
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
          throw (T)t;
      }
      
      static {
          cells = new AtomicReferenceArray<CallSiteLinkage>(4);
      }
  }
  
  private static String decryptSiteOne(final int n, final long lng) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
          try {
              // Slot 0 holds this site; the bootstrap is called with a fresh lookup, a name and
              // the (int, long) String type.
              linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
          }
          catch (LinkageError linkageError) {
              linkage = CallSiteLinkage.keep(0, null, linkageError);
          }
      }
      try {
          // invokeExact needs the target type to be exactly (int, long) String, which matches
          // decryptType and the String cast.
          return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, lng);
      }
      catch (Throwable t) {
          throw CallSiteLinkage.pass(t);
      }
  }
  
  private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
          try {
              // Slot 1 holds a static method of this class with the CallSite bootstrap signature.
              linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringTableOne.class, "", bootstrapType()), null);
          }
          catch (ReflectiveOperationException ex) {
              linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
          }
          catch (LinkageError linkageError) {
              linkage = CallSiteLinkage.keep(1, null, linkageError);
          }
      }
      return (MethodHandle)linkage.get();
  }
  
  private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, (Class<?>[])(new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class }));
  }
  
  private static MethodType decryptType() {
      return MethodType.methodType(String.class, (Class<?>[])(new Class[] {int.class, long.class}));
  }
  
  private static String decryptSiteTwo(final int n, final long lng) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
          try {
              // Slot 2 holds a separate site for secondText, linked the same way as slot 0.
              linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
          }
          catch (LinkageError linkageError) {
              linkage = CallSiteLinkage.keep(2, null, linkageError);
          }
      }
      try {
          return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, lng);
      }
      catch (Throwable t) {
          throw CallSiteLinkage.pass(t);
      }
  }
  
  private static MethodHandle bootstrapStringHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
          try {
              // Slot 3 holds a static method whose signature matches bootstrapString.
              linkage = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(StringTableOne.class, "", bootstrapStringType()), null);
          }
          catch (ReflectiveOperationException ex) {
              linkage = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
          }
          catch (LinkageError linkageError) {
              linkage = CallSiteLinkage.keep(3, null, linkageError);
          }
      }
      return (MethodHandle)linkage.get();
  }
  
  private static MethodType bootstrapStringType() {
      return MethodType.methodType(Object.class, (Class<?>[])(new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class }));
  }
}
