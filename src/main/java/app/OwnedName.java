/*
 * Implements a game Property identified by a name and a value Class, with equality and hashing
 * over both fields and a toString that labels the name, the class and the allowed values. The
 * labels are encrypted strings. The static initializer DES-decrypts chunks of a packed string into
 * encryptedStrings using a key derived from seedKey. decrypt() then decrypts one entry a second
 * time with a caller-supplied key and caches the result in cachedStrings. Each label method links
 * a MutableCallSite once through LinkCell. The site's first call decrypts the label and then swaps
 * its own target for a constant, so the class must finish static initialization before any label
 * is requested.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Objects;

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
import game.Property;

@SuppressWarnings("unchecked")
public abstract class OwnedName implements Property
{
    /**
     * Holds one ciphertext per decoded chunk, three slots in all; decrypt reads an entry back as
     * ISO-8859-1 bytes.
     */
    private static transient String[] encryptedStrings = null;
    /**
     * The value class returned by getValueClass; equals and hashCode both rely on it being
     * non-null.
     */
    private transient Class clazz = null;
    /**
     * Maps a boxed thread id to that thread's Object[3] of {Cipher, SecretKeyFactory,
     * IvParameterSpec}.
     */
    private static transient Map cipherCache = null;
    /**
     * When true, every guarded step below executes throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean flowFlag;
    /**
     * Lazily filled plaintexts, indexed the same way as encryptedStrings.
     */
    private static transient String[] cachedStrings = null;
    private transient String name = null;
    /**
     * Computed once at class load; other code XORs it with fixed constants to get per-use keys, as
     * in the static block, equals and toString.
     */
    private static transient long seedKey = Bootstrap2.combine(0xE3D2376FC6DBC926L, 0x26ECB5F3CA5ED12CL, MethodHandles.lookup().lookupClass()).update(0x455CF0057139L);

    static {
        // Any Throwable, including checked JCE exceptions, leaves through rethrow unchanged rather
        // than wrapped.
        try {
            cipherCache = new HashMap<>(13);
            long key = seedKey ^ 0x240EC9EF8B87L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key: the eight bytes of the derived long, high byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                // Shifting left by index*8 and then unsigned-right by 56 isolates byte number
                // index. For index 1, the shift left drops the top byte, and >>>56 leaves the
                // original bits 48..55.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
                if (flowFlag) {
                    throw null;
                }
            }
            // CBC uses a fixed IV of eight zero bytes, the same IV that decrypt builds, so both
            // paths set up the cipher identically.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[3];
            int count = 0;
            String data = "";
            int length = "".length();
            int chunk = 16;
            // Starting at -1 lets the increment at the top of the loop land on 0 for the first
            // chunk. After that it steps past each length char.
            int offset = -1;
            // each chunk is followed by the char holding the next chunk's length
            while (true) {
                offset++;
                // ISO-8859-1 maps each char to exactly one byte, so the ciphertext survives being
                // stored as chars.
                String part = data.substring(offset, offset + chunk);
                if (flowFlag) {
                    throw null;
                }
                String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (flowFlag) {
                    throw null;
                }
                strings[count++] = decoded;
                // After a chunk, offset points at the length char of the next chunk. For example,
                // a first chunk spans 0..15, the char at 16 gives the next length, and the next
                // pass starts reading at 17.
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = data.charAt(offset);
                if (flowFlag) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            // Sized like strings so that each decrypt index addresses one slot in both arrays.
            cachedStrings = new String[3];
            if (flowFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * The slot is id XOR the low 15 bits of key XOR 0xD58. For example, id 0xD59 with key low bits
     * 0 gives 0xD59 ^ 0xD58 = 1. Out-of-range slots throw ArrayIndexOutOfBoundsException, which
     * rethrow passes on. The first call per slot decrypts, and later calls return the cached
     * string.
     */
    private static strictfp String decrypt(final int id, final long key) {
        try {
            final int index = id ^ (int) (key & 0x7FFFL) ^ 0xD58;
            if (cachedStrings[index] == null) {
                Object[] ciphers;
                // one cipher set per thread
                lookup: {
                    try {
                        // The thread id is boxed to Long so it can serve as the map key.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) cipherCache.get(threadId);
                        if (ciphers != null) {
                            break lookup;
                        }
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        // Each thread keeps its own Cipher, because init and doFinal mutate the
                        // Cipher's state.
                        cipherCache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2677", e);
                    }
                    if (flowFlag) {
                        throw null;
                    }
                }
                // Builds the key bytes the same high-byte-first way as the static initializer,
                // here from the caller's key.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int position = 1;
                while (position < 8) {
                    keyBytes[position] = (byte) (key << position * 8 >>> 56);
                    position++;
                    if (flowFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
                // The entry is read back as bytes through ISO-8859-1, reversing how the static
                // initializer stored it, before this second decryption.
                final byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                cachedStrings[index] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return cachedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    @Override
    public strictfp String getName() {
        return this.name;
    }
    
    // decodes one-, two- and three-byte sequences into chars
    private static strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int position = 0;
        while (position < length) {
            final int value = 0xFF & bytes[position];
            if (value < 192) {
                chars[count++] = (char) value;
                if (flowFlag) {
                    throw null;
                }
            } else if (value < 224) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                ++position;
                chars[count++] = (char) (high | (char) (bytes[position] & 0x3F));
                if (flowFlag) {
                    throw null;
                }
            } else if (position < length - 2) {
                final char high = (char) ((char) (value & 0x0F) << 12);
                ++position;
                final char middle = (char) (high | (char) (bytes[position] & 0x3F) << 6);
                ++position;
                chars[count++] = (char) (middle | (char) (bytes[position] & 0x3F));
            }
            ++position;
            if (flowFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }
    
    /**
     * Returns its argument so that callers can write throw passThrough(ex).
     */
    private static strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    /**
     * Stores both fields as given, with no null check. hashCode and equals later dereference both
     * of them.
     */
    protected OwnedName(final String name, final Class clazz) {
        this.clazz = clazz;
        this.name = name;
    }
    
    /**
     * array holds the Integer id and Long key passed to the first call. After decrypting, the
     * site's target becomes a constant handle that ignores its int and long arguments. Later calls
     * through this site therefore return the cached string without calling decrypt again.
     */
    private static strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decrypt = decrypt(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, decrypt);
        final Class[] parameterTypes = new Class[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, parameterTypes));
        return decrypt;
    }
    
    @Override
    public strictfp Class getValueClass() {
        return this.clazz;
    }
    
    @Override
    public strictfp int hashCode() {
        // Combines the two field hashes with multiplier 31; int overflow simply wraps.
        return 31 * this.clazz.hashCode() + this.name.hashCode();
    }
    
    @Override
    public strictfp boolean equals(final Object obj) {
        // When FlowState.current() returns null, equals checks identity first, then rejects null,
        // then requires exactly the same runtime class, so a subclass instance never equals a
        // parent-class instance. Only then does it compare clazz and name.
        final long n = seedKey ^ 0x3602058F3190L;
        final String[] markers = FlowState.current();
        try {
            Object other = this;
            if (markers == null) {
                if (other == obj) {
                    if (flowFlag) {
                        throw null;
                    }
                    return true;
                }
                other = obj;
            }
            if (other == null) {
                return false;
            }
            Object target = this.getClass();
            if (markers == null) {
                if (flowFlag) {
                    throw null;
                }
                if (target != obj.getClass()) {
                    return false;
                }
                if (flowFlag) {
                    throw null;
                }
                target = obj;
                if (flowFlag) {
                    throw null;
                }
            }
            final OwnedName ownedName = (OwnedName) target;
            boolean same = this.clazz.equals(ownedName.clazz);
            if (markers != null) {
                return same;
            }
            if (!same) {
                return false;
            }
            if (flowFlag) {
                throw null;
            }
            same = this.name.equals(ownedName.name);
            if (markers != null) {
                return same;
            }
            if (flowFlag) {
                throw null;
            }
            if (!same) {
                return false;
            }
            if (flowFlag) {
                throw null;
            }
            return true;
        } catch (FlowException ex) {
            throw passThrough(ex);
        }
    }
    
    /**
     * Builds the MutableCallSite for one label. Its target is bootstrapHandle with the call's own
     * arguments collected into an Object[], with lookup, site and s inserted in front.
     * explicitCastArguments adapts that handle to the site's type, (int,long)String. The first
     * call thus runs the bootstrap method, which rewrites the site. Any failure is wrapped, with s
     * and the type appended to the message.
     */
    private static strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = s;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2677").append(" : ").append(s)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (flowFlag) {
            throw null;
        }
        return site;
    }
    
    @Override
    public strictfp String toString() {
        // Each label comes from a slot id paired with a constant XORed with this derived key.
        // Guava's toStringHelper renders the simple class name followed by braces holding
        // label=value pairs, with getAllowedValues supplying the third value.
        final long key = seedKey ^ 0x7581A9BF9223L;
        return Objects.toStringHelper(this).add(nameLabel(0x4396, 0x23FDB1BE3DFB16B9L ^ key), (Object)this.name).add(ownerLabel(0x19CA, 0x324A6328DD0C4CE4L ^ key), (Object)this.clazz).add(valueLabel(0x349D, 0x57EA5864B3FD61B0L ^ key), (Object)this.getAllowedValues()).toString();
    }

    /**
     * The generic T is inferred as an unchecked type, so checked throwables leave without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Slot 0 caches a static method handle of this class whose type is bootstrapType. If
     * resolution fails, the failure is stored as a LinkageError and rethrown on every later get.
     */
    private static MethodHandle bootstrapHandle() {
      LinkCell cell = LinkCell.cells.get(0);
      if (cell == null) {
        try {
          cell = LinkCell.keep(0, MethodHandles.lookup().findStatic(OwnedName.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
          cell = LinkCell.keep(0, null, LinkCell.failure(failure));
        } catch (LinkageError failure) {
          cell = LinkCell.keep(0, null, failure);
        }
      }
      return (MethodHandle)cell.get();
    }
    
    private static MethodType bootstrapType() {
      // Matches the signature of bootstrapString: lookup, call site, name and the collected
      // arguments.
      Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
      return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Slot 1 links a call site through callSiteBootstrapHandle on first use. invokeExact then
     * requires exactly (int,long) in and String out. Errors pass through unchanged.
     */
    private static String valueLabel(int p0, long p1) {
      LinkCell cell = LinkCell.cells.get(1);
      if (cell == null) {
        try {
          cell = LinkCell.keep(1, LinkCell.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError failure) {
          cell = LinkCell.keep(1, null, failure);
        } 
      } 
      try {
        return (String)((CallSite)cell.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
        throw LinkCell.<RuntimeException>pass(thrown);
      } 
    }
    
    /**
     * Slot 2 caches a static method handle whose type, from callSiteType, matches
     * bootstrapCallSite.
     */
    private static MethodHandle callSiteBootstrapHandle() {
      LinkCell cell = LinkCell.cells.get(2);
      if (cell == null) {
        try {
          cell = LinkCell.keep(2, MethodHandles.lookup().findStatic(OwnedName.class, "", callSiteType()), null);
        } catch (ReflectiveOperationException failure) {
          cell = LinkCell.keep(2, null, LinkCell.failure(failure));
        } catch (LinkageError failure) {
          cell = LinkCell.keep(2, null, failure);
        } 
      } 
      return (MethodHandle)cell.get();
    }
    
    private static MethodType callSiteType() {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static MethodType decryptType() {
      // The label call shape is a slot id and a key in, and a String out.
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Works like valueLabel, but keeps its call site in slot 3.
     */
    private static String ownerLabel(int p0, long p1) {
      LinkCell cell = LinkCell.cells.get(3);
      if (cell == null) {
        try {
          cell = LinkCell.keep(3, LinkCell.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError failure) {
          cell = LinkCell.keep(3, null, failure);
        } 
      } 
      try {
        return (String)((CallSite)cell.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
        throw LinkCell.<RuntimeException>pass(thrown);
      } 
    }
    
    /**
     * Works like valueLabel, but keeps its call site in slot 4.
     */
    private static String nameLabel(int p0, long p1) {
      LinkCell cell = LinkCell.cells.get(4);
      if (cell == null) {
        try {
          cell = LinkCell.keep(4, LinkCell.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError failure) {
          cell = LinkCell.keep(4, null, failure);
        } 
      } 
      try {
        return (String)((CallSite)cell.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
        throw LinkCell.<RuntimeException>pass(thrown);
      } 
    }
    
    private static final class LinkCell {
      /**
       * Five slots, indexes 0 to 4, one per lazily linked handle or call site; each cell is stored
       * at most once.
       */
      static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(5);
      
      final Object value;
      
      /**
       * When this is non-null, value is ignored and every get throws this error.
       */
      final LinkageError error;
      
      LinkCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
      
      /**
       * compareAndSet keeps whichever cell was stored first when threads race. Returning the
       * stored cell, rather than the new one, makes every caller use the same result.
       */
      static LinkCell keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new LinkCell(value, error));
        return cells.get(cell);
      }
      
      Object get() {
        if (this.error != null)
          throw this.error; 
        return this.value;
      }
      
      /**
       * The arguments are lookup, name and type, in that order. The result must be a CallSite
       * whose target type equals the requested MethodType; otherwise an exception is thrown.
       * Errors propagate as they are, and any other Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
        try {
          Object object = bootstrap.invokeWithArguments(arguments);
          if (!(object instanceof CallSite))
            throw new ClassCastException(); 
          if (!((CallSite)object).getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException(); 
          return object;
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        } 
      }
      
      /**
       * Rejects bootstrap handles with fewer than two parameters or whose first parameter is not
       * Lookup. It then converts the result to the class in arguments[2] by passing it through an
       * identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
            throw new BootstrapMethodError(); 
          Object object = bootstrap.invokeWithArguments(arguments);
          Class<?> clazz = (Class)arguments[2];
          return MethodHandles.identity(clazz).invoke(object);
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        } 
      }
      
      /**
       * A LinkageError cause is returned directly. Otherwise the matching error is built:
       * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
       * becomes IncompatibleClassChangeError. Each keeps the original message, with the original
       * exception or its cause as the cause.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError)
          return (LinkageError)thrown.getCause(); 
        IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException)
          incompatibleClassChangeError = new IllegalAccessError(thrown.getMessage()); 
        if (thrown instanceof NoSuchMethodException)
          incompatibleClassChangeError = new NoSuchMethodError(thrown.getMessage()); 
        if (thrown instanceof NoSuchFieldException)
          incompatibleClassChangeError = new NoSuchFieldError(thrown.getMessage()); 
        incompatibleClassChangeError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
        return incompatibleClassChangeError;
      }
      
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T)thrown;
      }
    }
}
