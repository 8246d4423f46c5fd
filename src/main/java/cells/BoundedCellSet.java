/*
 * Keeps TickEntry elements in a TreeSet and also indexes each one in a hash set for the 16-unit
 * cell holding its position, keyed by ChunkPos.cellKey in a LongHashMap. add and remove update
 * both structures and throw IllegalStateException if they disagree, while contains consults only
 * the cell index. After setBounds, iterator visits only the cells covering the bounds and chains
 * their iterators; after reset it falls back to ordered TreeSet iteration. Text for the exception
 * messages is produced lazily: the stringSite methods link call sites through LinkageCell, whose
 * targets decrypt a table entry with decodeString and then rebind to a constant.
 */
package cells;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Iterators;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import game.TickEntry;
import util.LongHashMap;
import game.ChunkPos;

public final class BoundedCellSet extends TreeSet {
    // Runtime cell membership tracker
    public static transient boolean opaqueFlag;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so decodeString
     * reuses one cipher triple per thread instead of creating new ones on every call.
     */
    private static transient Map threadCiphers;
    /**
     * Base value for the static initializer's DES seed and for each method's localKey; all of them
     * are derived from it by XOR with fixed constants.
     */
    private static transient long key = Bootstrap2.combine(0x964620b6c5348daeL ^ 0xc7001f0ecd735fb2L,
            0x83d6c7985c4e9ff1L ^ 0x540f02c18afde83dL, MethodHandles.lookup().lookupClass())
            .update(0x7fab63bb9535d8dcL ^ 0x7fab9075bc6e8871L);
    private static transient int sentinel = -2147483648;
    /**
     * Encrypted table filled by the static initializer; decodeString indexes it with the same slot
     * it uses in decodeCache.
     */
    private static transient String[] decodedStrings;
    /**
     * Holds the decrypted text per slot, filled on first use by decodeString; null means not yet
     * decrypted.
     */
    private static transient String[] decodeCache;
    /**
     * The four bound fields hold the normalized rectangle from setBounds; minX equal to
     * Integer.MIN_VALUE is the only value iterator checks to decide that no bounds are set.
     */
    private transient int minX;
    private transient int minY;
    private transient int maxX;
    private transient int maxY;
    /**
     * Field initializers run before the constructor body, so index already exists when the
     * constructor's addAll calls add.
     */
    private transient LongHashMap index = new LongHashMap();

    // Integer.MIN_VALUE in minX means "no bounds set"
    public strictfp void reset() {
        this.minX = Integer.MIN_VALUE;
        this.minY = Integer.MIN_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
    }

    /**
     * Stores the rectangle with its corners normalized, so setBounds(10, 40, 2, 5) gives minX 2,
     * minY 5, maxX 10, maxY 40 whatever order the points are passed in.
     */
    public strictfp void setBounds(int x1, int y1, int x2, int y2) {
    this.minX = Math.min(x1, x2);
    this.minY = Math.min(y1, y2);
    this.maxX = Math.max(x1, x2);
    this.maxY = Math.max(y1, y2);
    }

    public BoundedCellSet(Set set) {
        this.minX = Integer.MIN_VALUE;
        this.minY = Integer.MIN_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
        // Iterators.addAll goes through this class's add, so each element is placed in both the
        // TreeSet and its cell set, and elements that are not TickEntry are dropped.
        Iterators.addAll(this, set.iterator());
    }

    private static final strictfp IllegalStateException wrapIllegalState(final IllegalStateException e) {
        return e;
    }

    /**
     * Returns the hash set for cell (cx, cy); when it is absent it returns null unless create is
     * true, in which case an empty set is stored under the cell key and returned.
     */
    private strictfp Set cellSet(int cx, int cy, boolean create) {
        long cellKey = ChunkPos.cellKey(cx, cy);
        HashSet s = (HashSet)this.index.lookup(cellKey);
      if (s != null || !create) {
       return s;
      }

      if (opaqueFlag) { throw null; }

        s = new HashSet();
        this.index.put(cellKey, s);
        return s;
     }

    // Cells are 16 units wide
    private strictfp Set cellSetFor(TickEntry n, boolean create) {
        if (n == null) {
        return null;
      } else {
        BlockPos loc = n.position;
        return this.cellSet(loc.x() >> 4, loc.y() >> 4, create);
      }
     }

    @Override
    public strictfp Iterator iterator() {
        // The branches below that return early are taken only when FlowState.current() returns
        // null.
        String[] guard = FlowState.current();
        int cx0 = this.minX;
        if (guard == null) {
            if (cx0 == Integer.MIN_VALUE) {
                // no bounds set: plain ordered iteration
                if (opaqueFlag) { throw null; }

                // Without bounds the elements come back in the TreeSet's sort order.
                return super.iterator();
            }
            if (this.size() <= 0) {
                if (opaqueFlag) { throw null; }

                return Collections.emptyIterator();
            }
            // Converts the bounds to cell coordinates: with minX 5 and maxX 40, columns run from 5
            // >> 4 = 0 to 40 >> 4 = 2, three columns in all.
            cx0 = this.minX >> 4;
        }

        int cy0 = this.minY >> 4;
        int cx1 = this.maxX >> 4;
        int cy1 = this.maxY >> 4;
        // Gathers one iterator per non-empty cell; whole cells are returned, so entries in an edge
        // cell that lie outside the exact bounds are included, and order within a cell follows
        // HashSet order.
        List childIterators = new ArrayList();
        int cx = cx0;
        boolean checkColumn = guard == null;

        // Outer loop over columns cx: checkColumn gates the test against cx1, and once cx passes
        // cx1 the collected iterators are returned.
        while (true) {
            int cy;
            if (checkColumn) {
                if (cx <= cx1) {
                    checkColumn = false;
                    continue;
                }
                int count = childIterators.size();
                if (guard == null) {
                    if (count <= 0) {
                        if (opaqueFlag) { throw null; }

                        return Collections.emptyIterator();
                    }
                    if (opaqueFlag) { throw null; }

                    // A single cell's iterator is returned directly, so Iterators.concat is used
                    // only when two or more cells contributed.
                    if (count == 1) {
                        return (Iterator) childIterators.get(0);
                    }
                    return Iterators.concat(childIterators.iterator());
                }
                cy = count;
            } else {
                cy = cy0;
                if (opaqueFlag) { throw null; }
            }

            boolean checkRow = guard == null;
            // Inner loop over rows cy of the current column; once cy passes cy1 it moves to the
            // next column and sets checkColumn so the outer test runs again.
            while (true) {
                if (checkRow) {
                    if (cy > cy1) {
                        ++cx;
                        checkColumn = true;
                        break;
                    }
                    checkRow = false;
                    continue;
                }
                // create is false so iterating never adds empty cell sets to the index.
                Set cellSet = this.cellSet(cx, cy, false);
                if (cellSet != null) {
                    childIterators.add(cellSet.iterator());
                }

                ++cy;
                checkRow = true;
            }
        }
     }

    @Override
    public strictfp boolean add(Object o) {
        // localKey feeds the keys passed to the string sites that build this method's error
        // message.
        long localKey = key ^ (0x8d2bb2b59e5fe76eL ^ 0x8d2b9fcfbe34ff52L);
        if (!(o instanceof TickEntry)) {
        return false;
      } else {
        TickEntry n = (TickEntry)o;
        // The cell set is created on demand; both add calls report whether the element was new, so
        // a mismatch shows the two structures have drifted apart.
        boolean inCells = this.cellSetFor(n, true).add(n);
        boolean inSet = super.add(o);
        if (inCells != inSet) {
           // The message joins decoded text with the two booleans, for example the result of the
           // cell add followed by the result of the TreeSet add.
           throw new IllegalStateException(stringSite1(-828678631 ^ -828676530, 0xf81e4a593f70c2bdL ^ 0xc62182826f1aa9bbL ^ localKey) + inCells + stringSite0(975211882 ^ 975210906, 0x4ed1cd38a93f8818L ^ 0x67d186354207dfb8L ^ localKey) + inSet);
      } else {
         return inSet;
      }
      }
   }

    @Override
    public strictfp boolean remove(Object o) {
        long localKey = key ^ (0x788d84bbbcbb6ed0L ^ 0x788d9f34122db9efL);
        if (!(o instanceof TickEntry)) {
        return false;
      } else {
        TickEntry n = (TickEntry)o;
        // If the element's cell has no set, nothing is removed from the TreeSet either and false
        // is returned.
        Set cs = this.cellSetFor(n, false);
      if (cs == null) {
        return false;
      } else {
         // A cell set left empty after removal stays in the index; only clear drops emptied cells.
         boolean removedInCell = cs.remove(n);
         boolean removedInSuper = super.remove(n);
         if (removedInCell != removedInSuper) {
            throw new IllegalStateException(stringSite3(-304929188 ^ -304937904, 0x54f7405a750e91c7L ^ 0x7a8c2d8d6d59af9bL ^ localKey) + removedInCell + stringSite2(-1704851966 ^ -1704848338, 0xdaa8ab8bd4c2321fL ^ 0x8763b0ff876f3c62L ^ localKey) + removedInSuper);
         } else {
            return removedInSuper;
         }
      }
      }
   }

    @Override
    public strictfp void clear() {
        super.clear();
        // Replaces the index with a new map rather than emptying it, so every cell set goes along
        // with the TreeSet's contents.
        this.index = new LongHashMap();
    }

    @Override
    public strictfp boolean contains(Object o) {
        // Membership is answered from the cell index alone; the TreeSet is not consulted.
        if (!(o instanceof TickEntry)) {
        return false;
      } else {
        TickEntry n = (TickEntry)o;
        Set cs = this.cellSetFor(n, false);
      if (cs != null && cs.contains(n)) {
      
      if (opaqueFlag) { throw null; }

      return true;
    } else {
      return false;
    }

      }
     }

    static {
        try {
            threadCiphers = new HashMap(13);
            // The DES key is built from this seed; bytes are taken most significant first, so a
            // seed of 0x0102030405060708 gives key bytes 01 through 08.
            long seed = key ^ (0xb6aaae8b56a40f1cL ^ 0xb6aaca27bfce642dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
             if (opaqueFlag) { throw null; }
            }

            // CBC decryption with an all-zero IV; the same IV is used for every block decrypted
            // here.
            cipher.init(mode, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] d1 = new String[4];
            int idx = 0;
            String e = "";
            int L = e.length();
            int bl = 16;
            int i = -1;

            // each chunk is prefixed by its length; the first pass runs the default branch, the second one case 0
            outer:
            while (true) {
                ++i;
                String p = e.substring(i, i + bl);
                int state = -1;
                if (opaqueFlag) { throw null; }

                do {
                    String plain = decodeBytes(cipher.doFinal(p.getBytes("ISO-8859-1"))).intern();
                    switch (state) {
                        case 0:
                            d1[idx++] = plain;
                            if ((i += bl) < L) {
                                bl = e.charAt(i);
                                if (opaqueFlag) { throw null; }
                                break;
                            }
                            // Publishes the decrypted table and an empty cache of matching size
                            // for decodeString.
                            decodedStrings = d1;
                            decodeCache = new String[4];
                            if (opaqueFlag) { throw null; }
                            break outer;
                        default:
                            d1[idx++] = plain;
                            if ((i += bl) < L) {
                                bl = e.charAt(i);
                                if (opaqueFlag) { throw null; }
                                continue outer;
                            }
                            e = "";
                            L = e.length();
                            bl = 16;
                            i = -1;
                            break;
                    }
                    ++i;
                    p = e.substring(i, i + bl);
                    state = 0;
                } while (!opaqueFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked cipher exception leave the static initializer without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    // Decrypts a string once and caches it; ciphers are kept per thread
    private static final strictfp String decodeString(int idx, long randkey) {
        try {
         // The cache slot mixes idx with the low 15 bits of randkey and a fixed constant, so
         // callers must pass the matching pair to land on the intended slot.
         int hash = idx ^ (int)(randkey & 0x7FFF) ^ (1588147367 ^ 1588164988);
         if (decodeCache[hash] == null) {
            Object[] es;
            cached: {
                try {
                     // Ciphers are stateful, so each thread id gets its own triple; the first call
                     // on a thread creates and stores it.
                     long t = Thread.currentThread().getId();
                     es = (Object[])threadCiphers.get(t);
                   if (es != null) {
                      break cached;
                   }
                   es = new Object[3];
                   es[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                   es[1] = SecretKeyFactory.getInstance("DES");
                   es[2] = new IvParameterSpec(new byte[8]);
                   threadCiphers.put(t, es);
                } catch (Exception ex) {
                   throw new RuntimeException(" /trolmoment4716", ex);
                }
                if (opaqueFlag) { throw null; }
            }

            byte[] keyBytes = new byte[8];
            // Key bytes come from randkey most significant byte first, the same layout the static
            // initializer uses for its seed.
            keyBytes[0] = (byte)((int)(randkey >>> 56));

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)(randkey << i * 8 >>> 56));
               if (opaqueFlag) { throw null; }
            }

            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key = ((SecretKeyFactory)es[1]).generateSecret(ks);
            ((Cipher)es[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec)es[2]);
            byte[] cipherText = decodedStrings[hash].getBytes("ISO-8859-1");
            // Decryption happens only when the slot is empty; later calls return the cached
            // string.
            decodeCache[hash] = decodeBytes(((Cipher)es[0]).doFinal(cipherText));
         }

         return decodeCache[hash];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Turns bytes into chars: a byte below 192 maps directly, a lead byte from 192 to 223 takes
     * one more byte, so 0xC3 0xA9 gives (3 << 6) | 41 = 233, and a lead byte of 224 or more takes
     * two more, so 0xE2 0x82 0xAC gives 8192 + 128 + 44 = 8364.
     */
    private static final strictfp String decodeBytes(byte[] e) {
        int idx = 0;
        int L = e.length;
        char[] tmp = new char[L];

        for(int i = 0; i < L; ++i) {
            int v;
            if ((v = 0xFF & e[i]) < 192) {
                tmp[idx++] = (char)v;
                if (opaqueFlag) { throw null; }
            } else if (v < 224) {
                char c = (char)(v & 31);
                c = (char)(c << 6);
                c = (char)(c | (char)(e[++i] & 63));
                tmp[idx++] = c;
                if (opaqueFlag) { throw null; }
            } else if (i < L - 2) {
                char c = (char)(v & 15);
                c = (char)(c << 12);
                c = (char)(c | (char)(e[++i] & 63) << 6);
                c = (char)(c | (char)(e[++i] & 63));
                tmp[idx++] = c;
            }

            if (opaqueFlag) { throw null; }
        }

        return new String(tmp, 0, idx);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Caches one link result per slot: slot 0 holds the bootstrapString handle, slot 2 the
     * bootstrap handle, and slots 1, 3, 4 and 5 the call sites of stringSite0 to stringSite3.
     */
    private static final class LinkageCell {
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static LinkageCell keep(int index, Object value, LinkageError error) {
        // compareAndSet keeps the first result stored, so if two threads link a slot at once both
        // end up using the same cell.
        cells.compareAndSet(index, null, new LinkageCell(value, error));
        return cells.get(index);
    }

    /**
     * A cell that recorded a failure throws that same LinkageError on every use instead of
     * retrying the link.
     */
    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Runs the bootstrap and checks that it returned a CallSite whose target type equals args[2],
     * the requested MethodType; other throwables are wrapped in BootstrapMethodError, Errors pass
     * through.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) site).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return site;
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Requires a bootstrap taking a Lookup first and at least two parameters, then passes its
     * result through an identity handle of the class in args[2], which checks the result against
     * that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    /**
     * Maps a reflective failure to the matching LinkageError, for example NoSuchMethodException to
     * NoSuchMethodError, and reuses a LinkageError cause when one is present.
     */
    static LinkageError failure(ReflectiveOperationException error) {
        if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
        }
        LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
            translated = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
            translated = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
            translated = new NoSuchFieldError(error.getMessage());
        }
        translated.initCause(error.getCause() == null ? error : error.getCause());
        return translated;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
// Links a string call site to bootstrapString, passing the call arguments as an array
private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
    MutableCallSite site = new MutableCallSite(type);
    try {
        // asCollector gathers the call's own arguments, here the int and long, into the Object[]
        // slots parameter of bootstrapString.
        MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
        Object[] leading = new Object[3];
        leading[0] = caller;
        leading[1] = site;
        leading[2] = name;
        // Fixes caller, site and name as the leading arguments, then casts to the call type so the
        // site accepts (int, long) and returns String.
        site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
    } catch (Exception exception) {
        throw new RuntimeException(new StringBuilder().append(" /trolmoment4716").append(" : ").append(name)
                .append(" : ").append(type.toString()).toString(), exception);
    }
    if (opaqueFlag) { throw null; }
    return site;
}

// Decodes the string on first call, then rebinds the site to a constant
private static final strictfp Object bootstrapString(final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] slots) {
    // slots[0] is the table index and slots[1] the key, as passed by the string site.
    final String generated = decodeString(((Integer) slots[0]).intValue(), ((Long) slots[1]).longValue());
    final MethodHandle target = MethodHandles.constant(String.class, generated);
    // After the first call the site returns the decoded string as a constant and ignores its int
    // and long arguments, so decoding runs once per site.
    site.setTarget(MethodHandles.dropArguments(target, 0, int.class, long.class));
    return generated;
}

private static MethodHandle bootstrapStringHandle() {
    // Resolves the bootstrapString handle once and caches the result or the failure in slot 0.
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(0, MethodHandles.lookup().findStatic(BoundedCellSet.class, "", bootstrapStringType()), null);
        } catch (ReflectiveOperationException exception) {
            linked = LinkageCell.keep(0, null, LinkageCell.failure(exception));
        } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapStringType() {
    Class<?>[] arguments = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, arguments);
}

/**
 * Same pattern as bootstrapStringHandle for the bootstrap method, using slot 2.
 */
private static MethodHandle bootstrapHandle() {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(BoundedCellSet.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
            linked = LinkageCell.keep(2, null, LinkageCell.failure(exception));
        } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
    Class<?>[] arguments = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, arguments);
}

/**
 * Shape of every string site: (int, long) returning String, which site checks the linked target
 * against.
 */
private static MethodType decodeType() {
    Class<?>[] arguments = {int.class, long.class};
    return MethodType.methodType(String.class, arguments);
}

/**
 * Links this site on first use through bootstrap, then invokes it with the index and key;
 * invokeExact needs the arguments to match (int, long) String exactly.
 */
private static String stringSite0(final int index, final long noise) {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(1, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
    } catch (final Throwable thrown) {
        throw LinkageCell.pass(thrown);
    }
}

/**
 * Same linking pattern as stringSite0, cached in slot 3 and used for the first part of add's error
 * message.
 */
private static String stringSite1(final int index, final long noise) {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
    } catch (final Throwable thrown) {
        throw LinkageCell.pass(thrown);
    }
}

/**
 * Same pattern, cached in slot 4 and used for the second part of remove's error message.
 */
private static String stringSite2(final int index, final long noise) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
    } catch (final Throwable thrown) {
        throw LinkageCell.pass(thrown);
    }
}

/**
 * Same pattern, cached in slot 5 and used for the first part of remove's error message.
 */
private static String stringSite3(final int index, final long noise) {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
        try {
            linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
    } catch (final Throwable thrown) {
        throw LinkageCell.pass(thrown);
    }
}

}
