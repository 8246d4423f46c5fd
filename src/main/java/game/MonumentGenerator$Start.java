/*
 * Keeps the state of one monument region. The four-argument constructor, or the first tick after
 * the no-argument one, reseeds the random generator from the world seed and chunk coordinates and
 * adds a single MonumentPieces$Building near the chunk centre. Positions passed to accept are kept
 * in seen, so matches turns them down afterwards, and attach and detach write and read that set as
 * a list of compound tags. The tag keys come from lazily linked call sites, which decrypt a
 * DES-encrypted string table once per string and then return a constant. Cells holds one linked
 * handle or site per slot.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Sets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import tag.TagList;
import structure.PieceAssembly;
import game.Direction.Plane;
import __.BoundingBox;

public final class MonumentGenerator$Start extends PieceAssembly {
    /**
     * Per-index cache of final plaintexts. An entry stays null until decryptString first asks for
     * that index; after that the stored string is returned without touching the cipher.
     */
    private static transient String[] decryptedStrings;
    /**
     * Base value from Bootstrap2.combine, bound to this class. Each method XORs it with its own
     * constant to form a local key, and XORs that key into the seed it hands to the string
     * accessors, so those seeds and the table indexes derived from them depend on classKey.
     */
    private static transient long classKey = Bootstrap2.combine(0xadc92a3109cae806L, 0xf5a430f2cfef5bbcL,
            MethodHandles.lookup().lookupClass()).update(0xcb20515b36f2L);
    /**
     * Cipher, key factory and IV per thread, keyed by thread id. decryptString creates the triple
     * the first time a thread needs it.
     */
    private static transient Map cipherCache = new HashMap<>(13);
    /**
     * Output of the static block's first decryption pass, one entry per chunk. decryptString
     * decrypts an entry a second time with a key built from its seed.
     */
    private static transient String[] encryptedStrings;
    /**
     * Chunk positions passed to accept. matches returns false for any of them, and attach and
     * detach carry the set through saved tags.
     */
    private transient Set seen = Sets.newHashSet();
    /**
     * False after the no-argument constructor. setup sets it, and tick rebuilds the piece list
     * while it is still false.
     */
    private transient boolean initialized;
    /**
     * When true, each of the checks below throws a NullPointerException, since throw null does
     * that; while false they have no effect.
     */
    public static transient boolean skipFlag;

    static {
        try {
            long key = classKey ^ 0x52938de0acf5L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top eight bits, so a key of
            // 0x0102030405060708 yields the bytes 01 through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            int index = 1;
            while (index < 8) {
                // Shifting left by 8·index drops the bytes above the wanted one, and the unsigned
                // shift by 56 keeps only that byte; for index 1 and the example key this gives
                // 0x02.
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
                index++;
                if (skipFlag) {
                    throw null;
                }
            }
            // DES in CBC mode with an eight-byte zero IV and PKCS5 padding, the same setup
            // decryptString rebuilds per thread.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[2];
            int count = 0;
            String blob = "";
            int blobLength = ""
                    .length();
            int chunkLength = 24;
            // Starts at -1 because the loop increments first. After each chunk, position points at
            // the length character, and the next increment steps past it. Trace: the first chunk
            // spans 0–23, position becomes 24, the character at 24 gives the next length, and the
            // next chunk starts at 25.
            int position = -1;
            while (true) {
                position++;
                String chunk = blob.substring(position, position + chunkLength);
                int marker = -1;
                if (skipFlag) {
                    throw null;
                }
                // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the
                // ciphertext survives the String round trip. The plaintext is decoded by
                // decodeChars and interned.
                String decrypted = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (skipFlag) {
                    throw null;
                }
                strings[count++] = decrypted;
                // Stops once the chunks reach the end of the blob; each chunk fills the next slot
                // of strings.
                if ((position += chunkLength) >= blobLength) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunkLength = blob.charAt(position);
                if (skipFlag) {
                    throw null;
                }
            }
            // decryptedStrings gets the same size, so an index computed in decryptString addresses
            // both tables.
            encryptedStrings = strings;
            decryptedStrings = new String[2];
            if (skipFlag) {
                throw null;
            }
        } catch (Throwable undeclared) {
            // pass rethrows the original throwable unchanged and unchecked. During class
            // initialisation the JVM wraps a non-Error in ExceptionInInitializerError.
            throw pass(undeclared);
        }
    }

    /**
     * Builds the building right away from the chunk coordinates, so a region made this way is
     * complete before its first tick.
     */
    public MonumentGenerator$Start(final World world, final Random rng, final int x, final int y) {
        super(x, y);
        this.setup(world, rng, x, y);
    }

    /**
     * Leaves pieces empty and initialized false. The first tick builds the building; detach can
     * fill seen before then.
     */
    public MonumentGenerator$Start() {
    }

    @Override
    public strictfp void accept(final ChunkPos pos) {
        super.accept(pos);
        this.seen.add(pos);
    }

    @Override
    public strictfp boolean matches(final ChunkPos pos) {
        long key = classKey ^ 0x1c5ce27322e6L;
        if (this.seen.contains(pos)) {
            return false;
        }
        if (!super.matches(pos)) {
            return false;
        }
        if (skipFlag) {
            throw null;
        }
        return true;
    }

    @Override
    public strictfp void tick(final World world, final Random rng, final BoundingBox cachedProperty) {
        long key = classKey ^ 0x6df68fc6a712L;
        if (!this.initialized) {
            this.pieces.clear();
            this.setup(world, rng, this.getChunkX(), this.getChunkZ());
            if (skipFlag) {
                throw null;
            }
        }
        super.tick(world, rng, cachedProperty);
    }

    private strictfp void setup(final World world, final Random rng, final int x, final int y) {
        // The double reseed makes the result depend only on the world seed and the chunk
        // coordinates, not on earlier use of rng: the two nextLong calls give multipliers fixed
        // for this world seed.
        rng.setSeed(world.getSeed());
        rng.setSeed((long) x * rng.nextLong() ^ (long) y * rng.nextLong() ^ world.getSeed());
        // Chunk coordinate times 16 plus 8, minus 29; for chunk x = 2 this gives 2·16 + 8 − 29 =
        // 11.
        int cX = x * 16 + 8 - 29;
        int cY = y * 16 + 8 - 29;
        // Drawn after the reseed, so the orientation is deterministic as well.
        Direction type = Plane.HORIZONTAL.random(rng);
        this.pieces.add(new MonumentPieces$Building(rng, cX, cY, type));
        // Recomputes the region bounds from the new piece; without this the region would keep its
        // bounds from before setup.
        this.updateBounds();
        this.initialized = true;
    }

    @Override
    public strictfp void attach(final CompoundTag base) {
        long key = classKey ^ 0x534d5a3980d2L;
        super.attach(base);
        String[] tokens = FlowState.current();
        TagList out = new TagList();
        Iterator entryIterator = this.seen.iterator();
        // checkNext makes the loop alternate between asking hasNext and taking next, so each entry
        // costs two iterations. Once the iterator is exhausted the list is stored and the method
        // returns; an empty set stores an empty list.
        boolean checkNext = tokens == null;
        while (true) {
            Object item;
            if (checkNext) {
                if (entryIterator.hasNext()) {
                    checkNext = false;
                    continue;
                }
                item = base;
                if (tokens == null) {
                    base.put(exportKey(31181, 0x7f4ecb6069ce83bcL ^ key), out);
                    return;
                }
            } else {
                item = entryIterator.next();
                if (skipFlag) {
                    throw null;
                }
            }
            ChunkPos entry = (ChunkPos) item;
            CompoundTag tag = new CompoundTag();
            tag.putInt("", entry.x);
            tag.putInt("", entry.z);
            out.add(tag);
            checkNext = true;
        }
    }

    @Override
    public strictfp void detach(final CompoundTag base) {
        long key = classKey ^ 0x531720263c8aL;
        String[] tokens = FlowState.current();
        super.detach(base);
        // The key first comes from loadKey and is used to test for presence with type 9 before
        // anything is read.
        String listKey = loadKey(28593, 0x2cf24c52c8e2999L ^ key);
        int listType = 9;
        if (tokens == null) {
            if (!base.contains(listKey, listType)) {
                return;
            }
            if (skipFlag) {
                throw null;
            }
            // The same id and seed go through loadListKey's own call site, and the list is then
            // read with element type 10.
            listKey = loadListKey(28593, 0x2cf24c52c8e2999L ^ key);
            listType = 10;
            if (skipFlag) {
                throw null;
            }
        }
        TagList in = base.getList(listKey, listType);
        int index = 0;
        // Same two-step pattern as attach: one iteration compares index with size, the next reads
        // an entry and advances. An empty list ends at once.
        boolean checkSize = tokens == null;
        while (true) {
            if (checkSize) {
                if (index >= in.size()) {
                    break;
                }
                checkSize = false;
            } else {
                CompoundTag entry = in.getCompound(index);
                this.seen.add(new ChunkPos(entry.getInt(""), entry.getInt("")));
                index++;
                checkSize = true;
            }
        }
    }

    /**
     * Returns a MutableCallSite of the requested type. Its first target is link, with caller, site
     * and name bound up front and the call's own arguments packed into an Object[];
     * explicitCastArguments adapts link's Object result to the site type. link then replaces the
     * target with a constant, so this path runs once per site.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = stringBootstrap().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = caller;
            args[1] = site;
            args[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment2980$trolmoment972" + " : " + name + " : " + type.toString(), e);
        }
        if (skipFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Decodes a UTF-8-style byte sequence. Lead bytes below 192 map to one char unchanged; 192–223
     * combine five bits with six from the next byte; 224 and above combine four, six and six bits
     * from three bytes. Example: C3 A9 gives (3 << 6) | 0x29 = 0xE9, and E2 82 AC gives 0x2000 |
     * 0x80 | 0x2C = 0x20AC.
     */
    private static final strictfp String decodeChars(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int lead;
            if ((lead = 255 & bytes[index]) < 192) {
                chars[count++] = (char) lead;
                if (skipFlag) {
                    throw null;
                }
            } else if (lead < 224) {
                char high = (char) ((char) (lead & 31) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 63));
                chars[count++] = combined;
                if (skipFlag) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (lead & 15) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 63) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 63));
                chars[count++] = combined;
            }
            index++;
            if (skipFlag) {
                throw null;
            }
        }
        // count can be smaller than the byte count, so only the filled prefix becomes the string.
        return new String(chars, 0, count);
    }

    /**
     * On a cache miss, the method takes or creates this thread's cipher state, builds the DES key
     * from all 64 bits of seed in the static block's byte order, decrypts encryptedStrings[index]
     * and caches the result. Later calls for the same index return the cache whatever seed they
     * pass.
     */
    private static final strictfp String decryptString(final int id, final long seed) {
        try {
            // Mixes id, the low 15 bits of seed and a class constant. For instance, id 1 with low
            // seed bits 2 gives 1 ^ 2 ^ 12142 = 12141; the result has to fall inside the two-entry
            // tables.
            int index = id ^ (int) (seed & 0x7FFFL) ^ 12142;
            if (decryptedStrings[index] == null) {
                Object[] state;
                lookup: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        state = (Object[]) cipherCache.get(threadId);
                        if (state != null) {
                            break lookup;
                        }
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2980$trolmoment972", e);
                    }
                    if (skipFlag) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (seed >>> 56);
                int position = 1;
                while (position < 8) {
                    keyBytes[position] = (byte) (int) (seed << position * 8 >>> 56);
                    position++;
                    if (skipFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
                ((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodeChars(((Cipher) state[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable undeclared) {
            throw pass(undeclared);
        }
    }

    private static final strictfp FlowException checkedException(final FlowException exception) {
        return exception;
    }

    private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        // Runs on a site's first call: the int and long arguments arrive in args and select and
        // unlock one string.
        String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Dropping the int and long makes the constant handle fit the site's (int, long)String
        // type, so later calls return the stored string without running link again. This call
        // still returns the value itself.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
     * The unchecked cast lets any throwable, checked or not, leave without a throws clause. The
     * method never returns; its return type only lets callers write throw pass(t).
     */
    private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches a handle found by findStatic with linkType's signature. A lookup failure is
     * stored as a LinkageError, so every later call rethrows that same error.
     */
    private static MethodHandle stringBootstrap() {
        Cells c = Cells.cells.get(0);
        if (c == null) {
            try {
                c = Cells.keep(0, MethodHandles.lookup().findStatic(MonumentGenerator$Start.class, "", linkType()), null);
            } catch (ReflectiveOperationException e) {
                c = Cells.keep(0, null, Cells.failure(e));
            } catch (LinkageError e) {
                c = Cells.keep(0, null, e);
            }
        }

        return (MethodHandle) c.get();
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 1 caches a call site built once through callSiteBootstrap with the (int, long)String
     * type. Every call then goes through that site's current target.
     */
    private static String exportKey(int id, long seed) {
        Cells target = Cells.cells.get(1);
        if (target == null) {
            try {
                target = Cells.keep(1, Cells.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                target = Cells.keep(1, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // primitive arguments supply. Any throwable is passed on unchecked.
            return (String) ((CallSite) target.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Cells.pass(thrown);
        }
    }

    /**
     * Slot 2 caches a handle with bootstrapType's signature, which every string accessor uses to
     * create its call site.
     */
    private static MethodHandle callSiteBootstrap() {
        Cells c = Cells.cells.get(2);
        if (c == null) {
            try {
                c = Cells.keep(2, MethodHandles.lookup().findStatic(MonumentGenerator$Start.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = Cells.keep(2, null, Cells.failure(e));
            } catch (LinkageError e) {
                c = Cells.keep(2, null, e);
            }
        }

        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as exportKey on slot 3; its own site caches its own string.
     */
    private static String loadKey(int id, long seed) {
        Cells target = Cells.cells.get(3);
        if (target == null) {
            try {
                target = Cells.keep(3, Cells.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                target = Cells.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Cells.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 4, giving detach a second key through a separate site.
     */
    private static String loadListKey(int id, long seed) {
        Cells target = Cells.cells.get(4);
        if (target == null) {
            try {
                target = Cells.keep(4, Cells.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                target = Cells.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Cells.pass(thrown);
        }
    }

    /**
     * Five process-wide slots, each holding either a linked object or the LinkageError that
     * stopped it from linking.
     */
    private static final class Cells {
        static final AtomicReferenceArray<Cells> cells = new AtomicReferenceArray<>(5);
        final Object cell;
        final LinkageError failure;

        Cells(Object cell, LinkageError failure) {
            this.cell = cell;
            this.failure = failure;
        }

        static Cells keep(int index, Object cell, LinkageError failure) {
            Cells cells = new Cells(cell, failure);
            // compareAndSet stores only into an empty slot. If another thread got there first, its
            // value is returned instead, so all callers share one handle or site per slot.
            Cells.cells.compareAndSet(index, null, cells);
            return Cells.cells.get(index);
        }

        Object get() {
            if (this.failure != null) {
                throw this.failure;
            } else {
                return this.cell;
            }
        }

        /**
         * Invokes the bootstrap handle and accepts the result only if it is a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through as they are; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is reused as it is;
         * otherwise the last matching instanceof test picks the subtype, and the cause becomes the
         * exception's own cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError failure;
            if (ex.getCause() instanceof LinkageError) {
                failure = (LinkageError) ex.getCause();
            } else {
                failure = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(ex.getMessage());
                }

                failure.initCause(ex.getCause() == null ? ex : ex.getCause());
            }

            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
