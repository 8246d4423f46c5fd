/*
 * Builds one village-style region around grid cell (x, y). The constructor places a start piece at
 * the cell's block origin plus two, lets it grow by drawing queued pieces at random until both
 * queues are empty, recomputes bounds, and marks the region enabled when more than two non-road
 * pieces exist. The enabled flag is saved and restored through a CompoundTag under tag names
 * produced at run time. Each name comes from a call site that linkString or linkString1 links
 * once; its first call decrypts the string with DES through decrypt and decodeChars, then rebinds
 * the site to return that string as a constant.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import game.StructurePiece;
import game.VillagePieces;
import game.VillagePieces$Road;
import world.StructurePieces$StartPiece;

public final class GridStructureGenerator$Start extends PieceAssembly {

    /**
     * Class-wide long taken once from Bootstrap2 with this class as an input; the static
     * initializer's seed and the u values in read and write are each this value XORed with a fixed
     * mask, so changing it changes every key derived in this class.
     */
    private static transient long key76 = Bootstrap2.combine(0x8ffc240bca62e29eL ^ 0xfb32fc4953e83f7dL, 0x64b8b001e706985eL ^ 0x3e1bce0c29b5f7c4L, MethodHandles.lookup().lookupClass()).update(0x273caeccf0a44b62L ^ 0x273cdcde19c9616cL);

    /**
     * When set, each guarded step in this class aborts by executing throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean halted;

    /**
     * Set by the constructor or by read, and returned by isEnabled.
     */
    private transient boolean enabled;
    // encrypted strings and their decrypted forms
    private static transient String[] encoded, decoded;
    /**
     * Per-thread cipher objects keyed by thread id, so decrypt builds one Cipher, SecretKeyFactory
     * and IV per thread and then reuses them for every string.
     */
    private static transient Map cache = new HashMap<Long, Object[]>(13);
    static {
      // Splits the packed blob into chunks: the first is 16 chars long, and after each chunk the
      // char at the next position gives the next chunk's length. Each chunk is DES/CBC-decrypted,
      // turned into text by decodeChars and interned into encoded, which decrypt decrypts again
      // later with a key per string.
      try {
        long seed = key76 ^ (0x82cba1e6c0684038L ^ 0x82cbc6241a907390L);
        Cipher cipher; cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        if (halted) {
          throw null;
        }
        // The eight key bytes are seed in big-endian order, from seed >>> 56 down to the low byte;
        // for example, seed 0x0102030405060708 gives bytes 01 through 08. The IV is eight zero
        // bytes.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte) (seed >>> 8 * 7), (byte) (seed << 8 * 1 >>> 8 * 7), (byte) (seed << 8 * 2 >>> 8 * 7), (byte) (seed << 8 * 3 >>> 8 * 7), (byte) (seed << 8 * 4 >>> 8 * 7), (byte) (seed << 8 * 5 >>> 8 * 7), (byte) (seed << 8 * 6 >>> 8 * 7), (byte) (seed << 8 * 7 >>> 8 * 7) })), new IvParameterSpec(new byte[8]));
        // Two slots, so the blob has to hold exactly two chunks; a third would run past the array.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int size = 16;
        // Starting at -1 makes the first pos++ open the first chunk at offset 0; on later passes
        // the same ++ steps over the length char read at the bottom of the loop.
        int pos = -1;
        while (true) {
          pos++;
          String part = data.substring(pos, pos + size);
          if (halted) {
            throw null;
          }
          String s = decodeChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
          if (halted) {
            throw null;
          }
          strings[count++] = s;
          // Moves past the chunk just read; reaching the blob length ends the loop, so the last
          // chunk needs no length char after it.
          if ((pos += size) >= length) {
            break;
          }
          size = data.charAt(pos);
          if (halted) {
            throw null;
          }
        }
        encoded = strings;
        // Same two slots as encoded, filled one at a time by decrypt on first use.
        decoded = new String[2];
        if (halted) {
          throw null;
        }
      } catch (Throwable e) {
        // Rethrows checked crypto or encoding exceptions without wrapping them, so any failure
        // here makes class initialization fail.
        throw sneakyThrow(e);
      }
    }

    /**
     * Leaves enabled false until read sets it from a tag.
     */
    public GridStructureGenerator$Start() {}

    /**
     * x and y are grid coordinates in 16-block units. The start piece goes at (x << 4) + 2 on each
     * axis; for example, x = 3 gives 50 and x = -1 gives -14.
     */
    public GridStructureGenerator$Start(World world, Random random, int x, int y, int seedOffset) {
        super(x, y);

        // Weighted piece list drawn from random and seedOffset; the start piece draws from it
        // while it builds.
        List pieceList = VillagePieces.weightedList(random, seedOffset);

        StructurePieces$StartPiece start = new StructurePieces$StartPiece(world.terrain(), 0, random, (x << 4) + 2, (y << 4) + 2, pieceList, seedOffset);
        // The start piece is added before build runs, so it is in pieces when the children are
        // placed against it.
        this.pieces.add(start);

        String[] markers = FlowState.current();

        // Building the start piece adds children to this.pieces and queues more work on
        // pendingConnectors and pendingPieces, which the loops below drain.
        start.build(start, this.pieces, random);

        List connectors = start.pendingConnectors;
        List others = start.pendingPieces;

        if (markers != null) {
            // takes from the front until the list runs out and removal throws
            while (true) {
                int index = connectors.isEmpty() ? 1 : 0;
                if (halted) {
                    throw null;
                }
                ((StructurePiece) connectors.remove(index)).build(start, this.pieces, random);
            }
        }

        // random connectors first, the other pending pieces once no connector is left
        while (!connectors.isEmpty() || !others.isEmpty()) {
            if (halted) {
                throw null;
            }
            // A random element of others is drawn only when no connector is left; the loop
            // condition then guarantees others is non-empty, so nextInt gets a positive bound.
            if (connectors.isEmpty()) {
                StructurePiece piece = (StructurePiece) others.remove(random.nextInt(others.size()));
                piece.build(start, this.pieces, random);
            } else {
                // This branch runs only while connectors is non-empty, so the bound is at least 1.
                // Building a piece can queue more entries in either list, so the loop keeps going
                // until both are empty.
                int index = random.nextInt(connectors.size());
                if (halted) {
                    throw null;
                }
                StructurePiece conn = (StructurePiece) connectors.remove(index);
                conn.build(start, this.pieces, random);
            }
        }
        if (halted) {
            throw null;
        }
        // Runs after every piece is placed, so the bounds cover the whole assembly.
        updateBounds();

        // Counts pieces that are not roads; for example, five pieces of which three are roads give
        // 2, which is not enough to enable the region.
        int count = 0;
        Iterator iterator = this.pieces.iterator();
        while (iterator.hasNext()) {
            Object piece = iterator.next();
            if (halted) {
                throw null;
            }
            if (!(piece instanceof VillagePieces$Road)) {
                count++;
            }
        }
        if (count > 2 && halted) {
            throw null;
        }
        // True for three or more non-road pieces, false otherwise.
        enabled = count > 2;
    }

    @Override
    public strictfp void read(CompoundTag rootTag) {
      long u = key76 ^ (0x43d0b0f0ea8d8f18L ^ 0x43d0fee1eaf96726L);
      super.read(rootTag);
      // Calls super.read first, then reads the flag under a tag name that linkString derives from
      // an int and from a long mixed with u. For the flag to survive a save and load, this name
      // has to match the one write uses.
      this.enabled = rootTag.getBoolean(linkString(-1866667405 ^ -1866671863, 0x4ea2ecd2ac9c604L ^ 0x2f7b74b9ebee1da8L ^ u));
    }

    @Override
    public strictfp void write(CompoundTag rootTag) {
      long u = key76 ^ (0xb4a7462999d9cd71L ^ 0xb4a70862e3b29917L);
      super.write(rootTag);
      // Writes the flag under the name that linkString1 derives; read looks the flag up through
      // linkString.
      rootTag.setBoolean(linkString1(2094289395 ^ 2094273711, 0xbb2bd100dffd80faL ^ 0xb7733bf41cb41129L ^ u), enabled);
    }

    // turns decrypted bytes into chars, one to three bytes per char
    private static final strictfp String decodeChars(byte[] bytes) {
      // chars is sized to bytes.length because each char consumes at least one byte; length counts
      // how many slots are filled.
      int length = 0;
      char[] chars = new char[bytes.length];
      for (int i = 0, c; i < chars.length; i++) {
        // Bytes below 0xC0 map straight to a char.
        if ((c = 0xff & bytes[i]) < 0xc0) {
          chars[length++] = (char) c;
          if (halted) {
            throw null;
          }
        } else if (c < 0xe0) {
          // A lead byte from 0xC0 to 0xDF joins with the next byte; for example, 0xC3 0xA9 gives
          // (0x03 << 6) | 0x29 = 0xE9.
          chars[length++] = (char) ((char) ((c & 0x1f) << 6) | (char) (bytes[++i] & 0x3f));
          if (halted) {
            throw null;
          }
        } else if (i < bytes.length - 2) {
          chars[length++] = (char) ((char) ((c & 0x0f) << 12)
                  | (char) (bytes[++i] & 0x3f) << 6
                  | (char) (bytes[++i] & 0x3f));
        }
        if (halted) {
          throw null;
        }
      }
      return new String(chars, 0, length);
    }

    //decrypt string
    private static final strictfp String decrypt(int idx, long dw) {
      try {
        // The slot number is idx XORed with the low 15 bits of dw and with a fixed constant; the
        // same dw also supplies the DES key below.
        int index = idx ^ (int) (dw & (0xe38caee045c7567aL ^ 0xe38caee045c72985L)) ^ (-906627111 ^ -906627511);
        // Each slot is decrypted only once; later calls return the stored string.
        if (null == decoded[index]) {
          Long tid = Thread.currentThread().getId();
          Object[] ciphers = (Object[]) cache.get(tid);
          if (ciphers == null) {
            try {
              ciphers = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory
                      .getInstance("DES"), new IvParameterSpec(new byte[8])};
              cache.put(tid, ciphers);
            } catch (Exception e) {
              throw new RuntimeException(" /trolmoment6199$trolmoment972", e);
            }
            if (halted) {
              throw null;
            }
          }
          // dw split into eight big-endian key bytes, in the same way the static initializer
          // splits seed.
          byte[] keyBytes = new byte[]{(byte) (dw >>> 8 * 7), (byte) (dw << 8 * 1 >>> 8 * 7), (byte) (dw << 8 * 2 >>> 8 * 7), (byte) (dw << 8 * 3 >>> 8 * 7), (byte) (dw << 8 * 4 >>> 8 * 7), (byte) (dw << 8 * 5 >>> 8 * 7), (byte) (dw << 8 * 6 >>> 8 * 7), (byte) (dw << 8 * 7 >>> 8 * 7)};
          if (halted) {
            throw null;
          }
          DESKeySpec spec = new DESKeySpec(keyBytes);
          SecretKey key = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
          ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) ciphers[2]);
          // ISO-8859-1 maps each char of the stored text back to one byte, which gives the
          // ciphertext for doFinal.
          byte[] z = encoded[index].getBytes("ISO-8859-1");
          decoded[index] = decodeChars(((Cipher) ciphers[0]).doFinal(z));
        }
        return decoded[index];
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

    /**
     * Creates a MutableCallSite of the requested type whose first target is the method
     * constantHandle finds, which has bootstrapConstant's shape. The site's own arguments are
     * packed into an Object[], and lookup, the site and name are bound in front.
     * explicitCastArguments then boxes the int and long and casts the Object result to String.
     */
    private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
        MethodHandle mh = constantHandle();
        mh = mh.asCollector(Object[].class, type.parameterCount());
        mh = MethodHandles.insertArguments(mh, 0, lookup, site, name);
        mh = MethodHandles.explicitCastArguments(mh, type);
        site.setTarget(mh);
      } catch (Exception e) {
        throw new RuntimeException(" /trolmoment6199$trolmoment972" + " : " + name + " : " + type.toString(), e);
      }
      if (halted) {
        throw null;
      }
      return site;
    }

    // replaces the call site target with the decrypted string
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite site, String name, Object[] params) {
      // params[0] is the boxed int and params[1] the boxed long, in the order stringType declares.
      String v; v = decrypt(((Integer) params[0]).intValue(), ((Long) params[1]).longValue());
      MethodHandle mh = MethodHandles.constant(String.class, v);
      Class[] paramTypes = new Class[2];
      paramTypes[0] = int.class;
      paramTypes[1] = long.class;
      // Both arguments are dropped, so after the first call the site returns v without calling
      // decrypt again.
      mh = MethodHandles.dropArguments(mh, 0, paramTypes);
      site.setTarget(mh);
      return v;
    }

    @Override
    public strictfp boolean isEnabled() {
        return enabled;
    }

    /**
     * The cast to T is erased, so any Throwable passes through unchecked; returning
     * RuntimeException lets callers write throw sneakyThrow(e), which tells the compiler that path
     * ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds either the linked call site or the LinkageError raised while linking it. Every
     * later call reuses that entry, so a failure is rethrown each time and linking is never
     * retried. invokeExact needs the exact (int, long) String type that stringType supplies.
     */
    private static String linkString(int packed, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                  stringType()), null);
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(0, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(packed, seed);
      } catch (Throwable error) {
        throw BootstrapLinker.pass(error);
      }
    }

    /**
     * Cell 1 holds the handle for the static method of bootstrapType's shape, looked up once and
     * shared by linkString and linkString1.
     */
    private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(GridStructureGenerator$Start.class,
                  "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(1, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, the shape of bootstrapSite.
     */
    private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[] {
          MethodHandles.Lookup.class,
          String.class,
          MethodType.class
      };
      return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every string call site must have; site checks the linked target against it.
     */
    private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[] {
          int.class,
          long.class
      };
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2, a call site separate from linkString's, so each caller caches its own constant.
     */
    private static String linkString1(int packed, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                  stringType()), null);
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(2, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(packed, seed);
      } catch (Throwable error) {
        throw BootstrapLinker.pass(error);
      }
    }

    /**
     * Cell 3 holds the handle that bootstrapSite installs as each new site's first target.
     */
    private static MethodHandle constantHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(GridStructureGenerator$Start.class,
                  "", constantType()), null);
        } catch (ReflectiveOperationException error) {
          linked = BootstrapLinker.keep(3, null, BootstrapLinker.failure(error));
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(3, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, the shape of
     * bootstrapConstant.
     */
    private static MethodType constantType() {
      Class<?>[] parameters = new Class<?>[] {
          MethodHandles.Lookup.class,
          MutableCallSite.class,
          String.class,
          Object[].class
      };
      return MethodType.methodType(Object.class, parameters);
    }

    private static final class BootstrapLinker {
      /**
       * Slots 0 and 2 hold call sites, and slots 1 and 3 hold method handles.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      /**
       * compareAndSet keeps whichever entry is stored first, so when two threads race, both end up
       * using the same entry from cells.get(cell).
       */
      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
        return cells.get(cell);
      }

      Object get() {
        if (error != null)
          throw error;
        return value;
      }

      /**
       * Calls the bootstrap handle with (lookup, name, type) and rejects a result that is not a
       * CallSite or whose target type differs from arguments[2]. Errors pass through unchanged,
       * and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle handle, Object... arguments) {
        try {
          Object result = handle.invokeWithArguments(arguments);
          if (!(result instanceof CallSite))
            throw new ClassCastException();
          if (!((CallSite) result).getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException();
          return result;
        } catch (Error error) {
          throw error;
        } catch (Throwable error) {
          throw new BootstrapMethodError(error);
        }
      }

      /**
       * Requires a handle with at least two parameters and a Lookup first; its result is passed
       * through an identity handle of type arguments[2], which casts it.
       */
      static Object constant(MethodHandle handle, Object... arguments) {
        try {
          if (handle.type().parameterCount() < 2 ||
                  handle.type().parameterType(0) != MethodHandles.Lookup.class)
            throw new BootstrapMethodError();
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
        } catch (Error error) {
          throw error;
        } catch (Throwable error) {
          throw new BootstrapMethodError(error);
        }
      }

      /**
       * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
       * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException error) {
        if (error.getCause() instanceof LinkageError)
          return (LinkageError) error.getCause();
        LinkageError result = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException)
          result = new IllegalAccessError(error.getMessage());
        if (error instanceof NoSuchMethodException)
          result = new NoSuchMethodError(error.getMessage());
        if (error instanceof NoSuchFieldException)
          result = new NoSuchFieldError(error.getMessage());
        result.initCause(error.getCause() == null ? error : error.getCause());
        return result;
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
      }
    }
}
