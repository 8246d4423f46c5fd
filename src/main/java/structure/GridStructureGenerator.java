/*
 * Decides which grid positions get a village-style structure and creates the region for each.
 * Unless FlowState.current() is non-null, the grid is split into square cells cellSize units wide.
 * A Random seeded from the cell picks one position in each cell, keeping margin positions clear at
 * the far edges, and a position is accepted only if it is that pick and the block at its centre
 * matches plains, desert or savanna. createRegion passes the position to
 * GridStructureGenerator$Start. The Map constructor overrides seedOffset and cellSize from entries
 * whose keys, like getName's result, are decrypted at run time through cached call sites.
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
import java.util.Arrays;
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
import __.MathUtil;
import game.Biome;

public final class GridStructureGenerator extends StructureGenerator {

    /**
     * Class-wide long taken once from Bootstrap2; the static initializer's seed, the constructor's
     * seed and getName's key are each this value XORed with a fixed mask.
     */
    private static transient long key = Bootstrap2.combine(0x8b65cbe152553cd6L ^ 0x64a803e07a215311L, 0x89041b681e93f3baL ^ 0xef5f054dd66a8984L, MethodHandles.lookup().lookupClass()).update(0x11b3ef95bda5aab8L ^ 0x11b3be0e44437d07L);

    /**
     * When set, each guarded step aborts by executing throw null.
     */
    public static transient boolean halted;

    // encrypted strings and their decrypted forms
    private static transient String[] encoded, decoded;
    /**
     * Cipher objects cached per thread id for decrypt.
     */
    private static transient Map cache = new HashMap<Long, Object[]>(13);

    /**
     * Accepted terrain types; shouldPlace requires the block at a position's centre to match one
     * of them.
     */
    public static transient List tileTypes;

    static {
      // Same chunked blob decoding as in the region class, but into three slots; tileTypes is
      // assigned only after decoding succeeds.
      try {
        long seed = key ^ (0xb022a22b2ea13f15L ^ 0xb022e7b91bc271c2L);
        Cipher cipher; cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        if (halted) {
          throw null;
        }
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte) (seed >>> 8 * 7), (byte) (seed << 8 * 1 >>> 8 * 7), (byte) (seed << 8 * 2 >>> 8 * 7), (byte) (seed << 8 * 3 >>> 8 * 7), (byte) (seed << 8 * 4 >>> 8 * 7), (byte) (seed << 8 * 5 >>> 8 * 7), (byte) (seed << 8 * 6 >>> 8 * 7), (byte) (seed << 8 * 7 >>> 8 * 7) })), new IvParameterSpec(new byte[8]));
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int size = 16;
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
          if ((pos += size) >= length) {
            break;
          }
          size = data.charAt(pos);
          if (halted) {
            throw null;
          }
        }
        encoded = strings;
        decoded = new String[3];
        if (halted) {
          throw null;
        }
        tileTypes = Arrays.asList(Biome.plains, Biome.desert, Biome.savanna);
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

    /**
     * Calling this() first runs the field initializers, so margin and cellSize hold their defaults
     * before entries can replace them.
     */
    public GridStructureGenerator(Map map) {
        this();
        long seed = key ^ (0xfddbc3afa396fdc1L ^ 0xfddbd983abb1d456L);
        Iterator iterator = map.entrySet().iterator();
        if (halted) {
            throw null;
        }
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // seedOffset is parsed from the entry's value, with its current value and 0 as
            // parseIntAtLeast's other arguments. Entries whose key matches neither name are
            // ignored.
            if (((String) entry.getKey()).equals(linkString(1158449842 ^ 1158478812, 0x9df90321321c629bL ^ 0x98a8a0e566d7be66L ^ seed))) {
                this.seedOffset = MathUtil.parseIntAtLeast((String) entry.getValue(), seedOffset, 0);
                if (halted) {
                    throw null;
                }
            } else if (((String) entry.getKey()).equals(linkString1(1479279603 ^ 1479310638, 0x751aefef892aca04L ^ 0x192ed909c726194bL ^ seed))) {
                // shouldPlace calls nextInt(cellSize - margin), which needs cellSize above margin,
                // so margin + 1 is passed here as the lower argument.
                this.cellSize = MathUtil.parseIntAtLeast((String) entry.getValue(), this.cellSize, margin + 1);
                if (halted) {
                    throw null;
                }
            }
        }
    }

    public GridStructureGenerator() {}

    /**
     * Subtracted from cellSize to bound the random offset, so the last margin positions along each
     * axis of a cell are never picked.
     */
    private transient int margin = -117748851 ^ -117748859;
    /**
     * Cell width, in the same units as the x and y given to shouldPlace.
     */
    private transient int cellSize = -1977402831 ^ -1977402863;
    /**
     * Defaults to 0 and is passed unchanged to each new region.
     */
    private transient int seedOffset;

    @Override
    public strictfp String getName() {
        // Goes through linkString2 and cell 4; the first call decrypts the name and later calls
        // return the cached constant.
        return linkString2(1722302513 ^ 1722297233, 0x182927f979615b25L ^ 0x63ef76d72f2185d0L ^ (key ^ (0x171421988e79023fL ^ 0x171407d30003336cL)));
    }

    @Override
    protected strictfp boolean shouldPlace(int x, int y) {
        int adjustedX = x;
        int adjustedY = y;
        String[] markers = FlowState.current();
        int cellX;
        if (markers != null) {
            // With markers present, x is used as the cell column without division, and the result
            // is decided by x's parity further down.
            cellX = x;
        } else {
            // shift negative coordinates so the division rounds down
            if (adjustedX < 0) {
                if (halted) {
                    throw null;
                }
                // Makes the division round toward negative infinity; for example, with cellSize
                // 32, x = -1 becomes -32 and -32 / 32 = -1. Without the shift, -1 / 32 = 0 would
                // put it in the same cell as x = 0.
                adjustedX -= cellSize - 1;
            }
            if (adjustedY < 0) {
                if (halted) {
                    throw null;
                }
                adjustedY -= cellSize - 1;
            }
            cellX = adjustedX / cellSize;
        }
        // Kept outside the branch, so both paths divide y by cellSize.
        int cellY = adjustedY / cellSize;

        // Seeded only by the cell and a fixed int, so every position in a cell sees the same pick.
        Random cellRand = world.randomFor(cellX, cellY, 1511920343 ^ 1518366119);
        // The pick lies in [cellX * cellSize, cellX * cellSize + cellSize - margin - 1]; for
        // example, cellSize 32, margin 8 and cellX -1 give -32 to -9. X is drawn before Y, so
        // swapping the two lines would move every pick.
        int floorX = cellX * cellSize + cellRand.nextInt(cellSize - margin);
        int floorY = cellY * cellSize + cellRand.nextInt(cellSize - margin);

        if (markers != null) {
            return (x & 1) != 0;
        }
        // Only the single picked position in each cell passes both coordinate checks.
        if (x != floorX) {
            return false;
        }
        if (halted) {
            throw null;
        }
        if (y != floorY) {
            return false;
        }
        // Tests the block at the centre of the 16-wide square (x * 16 + 8, y * 16 + 8); for
        // example, (2, -1) gives (40, -8).
        return world.terrain().matches(x * 16 + 8, y * 16 + 8, 0, tileTypes);
    }

    @Override
    protected strictfp PieceAssembly createRegion(int x, int y) {
        // Hands the generator's shared world and random to the region together with the configured
        // seedOffset.
        return new GridStructureGenerator$Start(world, random, x, y, seedOffset);
    }

    // replaces the call site target with the decrypted string
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite site, String name, Object[] params) {
      // params arrive boxed in (int, long) order.
      String v; v = decrypt(((Integer) params[0]).intValue(), ((Long) params[1]).longValue());
      MethodHandle mh = MethodHandles.constant(String.class, v);
      Class[] paramTypes = new Class[2];
      paramTypes[0] = int.class;
      paramTypes[1] = long.class;
      // After this, calls on the site ignore both arguments and return v.
      site.setTarget(MethodHandles.dropArguments(mh, 0, paramTypes));
      return v;
    }

    /**
     * Same linking scheme as in the region class: the first target has bootstrapConstant's shape,
     * with lookup, the site and name bound in front.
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
        throw new RuntimeException(" /trolmoment6199" + " : " + name + " : " + type.toString(), e);
      }
      if (halted) {
        throw null;
      }
      return site;
    }

    //decrypt string
    private static final strictfp String decrypt(int idx, long dw) {
      try {
        // The slot number is idx XORed with the low 15 bits of dw and a fixed constant.
        int index = idx ^ (int) (dw & (0xb6cc6311f66ea26bL ^ 0xb6cc6311f66edd94L)) ^ (-674094084 ^ -674078485);
        if (null == decoded[index]) {
          Long tid = Thread.currentThread().getId();
          Object[] ciphers = (Object[]) cache.get(tid);
          if (ciphers == null) {
            try {
              ciphers = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory
                      .getInstance("DES"), new IvParameterSpec(new byte[8])};
              cache.put(tid, ciphers);
            } catch (Exception e) {
              throw new RuntimeException(" /trolmoment6199", e);
            }
            if (halted) {
              throw null;
            }
          }
          // dw split into eight big-endian DES key bytes.
          byte[] keyBytes = new byte[]{(byte) (dw >>> 8 * 7), (byte) (dw << 8 * 1 >>> 8 * 7), (byte) (dw << 8 * 2 >>> 8 * 7), (byte) (dw << 8 * 3 >>> 8 * 7), (byte) (dw << 8 * 4 >>> 8 * 7), (byte) (dw << 8 * 5 >>> 8 * 7), (byte) (dw << 8 * 6 >>> 8 * 7), (byte) (dw << 8 * 7 >>> 8 * 7)};
          if (halted) {
            throw null;
          }
          DESKeySpec spec = new DESKeySpec(keyBytes);
          SecretKey key = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
          ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) ciphers[2]);
          byte[] z = encoded[index].getBytes("ISO-8859-1");
          decoded[index] = decodeChars(((Cipher) ciphers[0]).doFinal(z));
        }
        return decoded[index];
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

    // turns decrypted bytes into chars, one to three bytes per char
    private static final strictfp String decodeChars(byte[] bytes) {
      int length = 0;
      char[] chars = new char[bytes.length];
      for (int i = 0, c; i < chars.length; i++) {
        // Bytes below 0xC0 map straight to a char; 0xC0 to 0xDF starts a two-byte char; 0xE0 and
        // above starts a three-byte char, and such a lead byte produces nothing when fewer than
        // two bytes follow it.
        if ((c = 0xff & bytes[i]) < 0xc0) {
          chars[length++] = (char) c;
          if (halted) {
            throw null;
          }
        } else if (c < 0xe0) {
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 caches the call site or its linking error, so later calls reuse it and a failure is
     * rethrown each time.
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
     * Cell 1 holds the bootstrap handle shared by linkString, linkString1 and linkString2.
     */
    private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(GridStructureGenerator.class,
                  "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(1, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[] {
          MethodHandles.Lookup.class,
          String.class,
          MethodType.class
      };
      return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[] {
          int.class,
          long.class
      };
      return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 gives the cellSize key its own call site.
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
     * Cell 3 holds the first target installed on each new site.
     */
    private static MethodHandle constantHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(GridStructureGenerator.class,
                  "", constantType()), null);
        } catch (ReflectiveOperationException error) {
          linked = BootstrapLinker.keep(3, null, BootstrapLinker.failure(error));
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(3, null, error);
        }
      }
      return (MethodHandle) linked.get();
    }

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
       * Five slots: 0, 2 and 4 hold call sites, and 1 and 3 hold method handles.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      /**
       * compareAndSet keeps the first entry stored, so threads that race agree on one entry.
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
       * Checks that the result is a CallSite whose target type equals the requested type;
       * throwables other than Errors are wrapped in BootstrapMethodError.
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
       * Turns a reflective exception into the matching LinkageError subclass, keeping its cause.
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

    /**
     * Cell 4 holds getName's call site, separate from the two key sites used by the constructor.
     */
    private static String linkString2(int packed, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
        try {
          linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                  stringType()), null);
        } catch (LinkageError error) {
          linked = BootstrapLinker.keep(4, null, error);
        }
      }
      try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(packed, seed);
      } catch (Throwable error) {
        throw BootstrapLinker.pass(error);
      }
    }
}
