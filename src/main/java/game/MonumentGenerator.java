/*
 * Decides which chunks get a monument and builds a MonumentGenerator$Start region for each one.
 * The plane is cut into square cells of cellSize chunks. In each cell, a random generator seeded
 * from the cell coordinates picks one candidate chunk, offset from the cell corner by the average
 * of two draws below cellSize − inset. shouldPlace accepts a chunk only if it is that candidate,
 * its centre biome is deep ocean, and areBiomesViable with radius 29 and typeList succeeds. The
 * constructor can override cellSize and inset from string options whose keys, like the name, come
 * from lazily linked call sites that decrypt a DES table once.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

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
import structure.PieceAssembly;
import structure.StructureGenerator;
import world.BlockPos;
import __.MathUtil;
import game.Biome.SpawnEntry;

public final class MonumentGenerator extends StructureGenerator {
    /**
     * Biomes passed to areBiomesViable in shouldPlace. The static block builds the list once, and
     * every instance shares it.
     */
    public static transient List typeList;
    /**
     * When true, each check below throws a NullPointerException; while false the checks have no
     * effect.
     */
    public static transient boolean aborted;
    /**
     * Base value from Bootstrap2.combine for this class. Methods XOR it with their own constants
     * to form the seeds given to the string accessors.
     */
    private static transient long classKey = Bootstrap2.combine(0x1a2fad15012a951bL, 0x61aed316023e568dL,
            MethodHandles.lookup().lookupClass()).update(0xdd3d98976f52L);
    /**
     * Margin subtracted from cellSize before the random draws. The no-argument constructor sets it
     * to 5; the map constructor can override it.
     */
    private transient int inset;
    /**
     * First-pass output of the static block; decryptString decrypts each entry again on demand.
     */
    private static transient String[] encryptedStrings;
    /**
     * Per-index cache of final strings, null until first requested.
     */
    private static transient String[] decryptedStrings;
    /**
     * Side of a placement cell in chunks, 32 unless the map constructor overrides it.
     */
    private transient int cellSize = 32;
    /**
     * Spawn list shared by every instance and returned as is by getEntries, so changes made
     * through it affect all generators.
     */
    private static transient List entries;
    /**
     * Cipher, key factory and IV per thread id, created by decryptString on a thread's first miss.
     */
    private static transient Map cipherCache = new HashMap<>(13);

    static {
        try {
            long key = classKey ^ 0x32a5c2bf5a46L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The key is split big-endian into eight bytes: byte 0 is the top eight bits, and byte
            // i is isolated by shifting left 8·i and then unsigned right by 56.
            keyBytes[0] = (byte) (int) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
                index++;
                if (aborted) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[3];
            int count = 0;
            String blob = "";
            int blobLength = ""
                    .length();
            // The first chunk is 16 chars. Each later chunk's length is read from the single char
            // in front of it, which the pre-increment of position then skips.
            int chunkLength = 16;
            int position = -1;
            while (true) {
                position++;
                String chunk = blob.substring(position, position + chunkLength);
                int marker = -1;
                if (aborted) {
                    throw null;
                }
                // ISO-8859-1 maps chars 0–255 one-to-one onto bytes, so the ciphertext is
                // recovered exactly; the plaintext is decoded and interned.
                String decrypted = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (aborted) {
                    throw null;
                }
                strings[count++] = decrypted;
                if ((position += chunkLength) >= blobLength) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunkLength = blob.charAt(position);
                if (aborted) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            // Sized like strings, so an index from decryptString fits both tables.
            decryptedStrings = new String[3];
            if (aborted) {
                throw null;
            }
            // Arrays.asList gives a fixed-size list backed by this array, so typeList cannot grow
            // or shrink.
            Biome[] biomes = new Biome[5];
            biomes[0] = Biome.OCEAN;
            biomes[1] = Biome.DEEP_OCEAN;
            biomes[2] = Biome.RIVER;
            biomes[3] = Biome.FROZEN_OCEAN;
            biomes[4] = Biome.FROZEN_RIVER;
            typeList = Arrays.asList(biomes);
            entries = Lists.newArrayList();
            // A single Guardian spawn entry; the meaning of 1, 2 and 4 is defined by SpawnEntry.
            entries.add(new SpawnEntry(Guardian.class, 1, 2, 4));
        } catch (Throwable undeclared) {
            throw pass(undeclared);
        }
    }

    /**
     * this() first sets the defaults. Each option whose key equals one of the two decrypted keys
     * then replaces cellSize or inset; other keys are ignored. inset must stay below cellSize,
     * because shouldPlace passes cellSize − inset to Random.nextInt, which throws
     * IllegalArgumentException for a bound of zero or less.
     */
    public MonumentGenerator(final Map data) {
        this();
        long key = classKey ^ 0x705de4d2adebL;
        Iterator var2 = data.entrySet().iterator();
        if (aborted) {
            throw null;
        }

        while (var2.hasNext()) {
            Map.Entry entry = (Map.Entry) var2.next();
            if (((String) entry.getKey()).equals(cellSizeKey(4561, 0x3b46b043a5c81cc4L ^ key))) {
                // The current value and 1 go to MathUtil.parseIntAtLeast, and its result replaces
                // cellSize.
                this.cellSize = MathUtil.parseIntAtLeast((String) entry.getValue(), this.cellSize, 1);
                if (aborted) {
                    throw null;
                }
            } else if (((String) entry.getKey()).equals(insetKey(6867, 0x2a1d5af51c1617c7L ^ key))) {
                this.inset = MathUtil.parseIntAtLeast((String) entry.getValue(), this.inset, 1);
                if (aborted) {
                    throw null;
                }
            }
        }

    }

    public MonumentGenerator() {
        this.inset = 5;
    }

    @Override
    public strictfp String getName() {
        // The seed is derived from classKey in the same way as in the other methods, and the site
        // for slot 0 returns the name.
        return nameString(24952, 0x4dd40b8765cde379L ^ (classKey ^ 0x4173608922fdL));
    }

    @Override
    protected strictfp PieceAssembly createRegion(final int x, final int y) {
        // Each region gets this generator's world and shared random. The Start constructor reseeds
        // that random, so the order in which regions are created does not change their layout.
        return new MonumentGenerator$Start(this.world, this.random, x, y);
    }

    @Override
    protected strictfp boolean shouldPlace(int x, int y) {
        long key = classKey ^ 0x2c84049fcfccL;
        String[] then = FlowState.current();
        int xx = x;
        int yx = y;
        int cellX;
        if (then != null) {
            cellX = x;
        } else {
            // Integer division truncates toward zero, so negative coordinates are shifted first to
            // get floor division. With cellSize 32, x = −1 becomes −32 and divides to −1, x = −32
            // becomes −63, still −1, and x = −33 becomes −64, giving −2.
            if (x < 0) {
                if (aborted) {
                    throw null;
                }
                x -= this.cellSize - 1;
            }

            if (y < 0) {
                if (aborted) {
                    throw null;
                }
                y -= this.cellSize - 1;
            }

            cellX = x / this.cellSize;
        }

        int cellY = y / this.cellSize;
        // The fixed third argument and the cell coordinates make every query for a cell get the
        // same draws, so the cell has exactly one candidate.
        Random rng = this.world.seededRandom(cellX, cellY, 10387313);
        int cornerX = cellX * this.cellSize;
        int cornerY = cellY * this.cellSize;
        // Averaging two draws from 0 to 26 (cellSize 32, inset 5) keeps the candidate from corner
        // + 0 to corner + 26 and favours the middle. For example, draws 4 and 20 give an offset of
        // 12.
        int centreX = cornerX + (rng.nextInt(this.cellSize - this.inset) + rng.nextInt(this.cellSize - this.inset)) / 2;
        int centreY = cornerY + (rng.nextInt(this.cellSize - this.inset) + rng.nextInt(this.cellSize - this.inset)) / 2;
        // With FlowState non-null, the draws are still made, but the answer only depends on
        // whether the original x is odd.
        if (then != null) {
            return (xx & 1) != 0;
        }
        if (xx != centreX) {
            return false;
        }
        if (aborted) {
            throw null;
        }
        if (yx != centreY) {
            return false;
        }
        if (aborted) {
            throw null;
        }
        BiomeSource source = this.world.getBiomeSource();
        if (aborted) {
            throw null;
        }
        // The biome is sampled at the chunk's centre column at height 64: chunk 3 maps to block
        // 3·16 + 8 = 56.
        if (source.getBiome(new BlockPos(xx * 16 + 8, 64, yx * 16 + 8), null) != Biome.DEEP_OCEAN) {
            if (aborted) {
                throw null;
            }
            return false;
        }
        source = this.world.getBiomeSource();
        // Last test: every biome within radius 29 of the same centre must pass areBiomesViable
        // against typeList.
        return source.areBiomesViable(xx * 16 + 8, yx * 16 + 8, 29, typeList);
    }

    /**
     * Decodes UTF-8-style bytes. Leads below 192 become one char; leads from 192 to 223 take five
     * bits plus six from the next byte; higher leads take four, six and six bits, but only when
     * two more bytes remain. Example: C3 A9 decodes to 0xE9.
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
                if (aborted) {
                    throw null;
                }
            } else if (lead < 224) {
                char high = (char) ((char) (lead & 31) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 63));
                chars[count++] = combined;
                if (aborted) {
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
            if (aborted) {
                throw null;
            }
        }
        // Only the first count chars are used, since multi-byte sequences produce fewer chars than
        // bytes.
        return new String(chars, 0, count);
    }

    /**
     * On a cache miss, the method gets this thread's cipher state, builds the DES key from seed's
     * eight bytes big-endian, decrypts encryptedStrings[index] and caches it. Later calls for that
     * index return the cache without using seed.
     */
    private static final strictfp String decryptString(final int id, final long seed) {
        try {
            // Combines id, the low 15 bits of seed and 29763. For instance, id 3 with low bits 0
            // gives 3 ^ 29763 = 29760; the result must land inside the three-entry tables.
            int index = id ^ (int) (seed & 0x7FFFL) ^ 29763;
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
                        throw new RuntimeException(" /trolmoment2980", e);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (seed >>> 56);
                int position = 1;
                while (position < 8) {
                    keyBytes[position] = (byte) (int) (seed << position * 8 >>> 56);
                    position++;
                    if (aborted) {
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

    public strictfp List getEntries() {
        return entries;
    }

    /**
     * Runs on a site's first invocation: it decrypts the string chosen by the int and long
     * arguments and then rebinds the site to a constant.
     */
    private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // The dropped int and long let the constant handle match the site's (int, long)String
        // type, so later calls skip decryption entirely.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
     * The unchecked cast rethrows any throwable without a throws clause. The method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Five shared slots, each holding a linked handle or site, or the LinkageError that kept it
     * from linking.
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
            // Only the first value stored in a slot survives, and every caller gets that value
            // back, so racing threads end up sharing it.
            Cells.cells.compareAndSet(index, null, cells);
            return Cells.cells.get(index);
        }

        /**
         * A stored failure is rethrown on every access, so a slot that failed to link fails the
         * same way each time.
         */
        Object get() {
            if (this.failure != null) {
                throw this.failure;
            } else {
                return this.cell;
            }
        }

        /**
         * Runs the bootstrap and accepts its result only if it is a CallSite whose target type
         * equals the type in args[2]. Non-Error throwables are wrapped in BootstrapMethodError.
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
         * Converts a reflective exception into the matching LinkageError subtype, or reuses a
         * LinkageError cause. The last matching instanceof test decides the subtype.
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

    /**
     * Creates a MutableCallSite whose first target is link, with caller, site and name prebound
     * and the call's arguments collected into an Object[], cast to the requested type. link swaps
     * in a constant afterwards.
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
            throw new RuntimeException(" /trolmoment2980" + " : " + name + " : " + type.toString(), e);
        }
        if (aborted) {
            throw null;
        }
        return site;
    }

    /**
     * Slot 4 holds the handle with linkType's signature that bootstrap binds into each new site.
     */
    private static MethodHandle stringBootstrap() {
        Cells c = Cells.cells.get(4);
        if (c == null) {
            try {
                c = Cells.keep(4, MethodHandles.lookup().findStatic(MonumentGenerator.class, "", linkType()), null);
            } catch (ReflectiveOperationException e) {
                c = Cells.keep(4, null, Cells.failure(e));
            } catch (LinkageError e) {
                c = Cells.keep(4, null, e);
            }
        }

        return (MethodHandle) c.get();
    }

    /**
     * Slot 1 holds the handle with bootstrapType's signature used to create each accessor's call
     * site.
     */
    private static MethodHandle callSiteBootstrap() {
        Cells c = Cells.cells.get(1);
        if (c == null) {
            try {
                c = Cells.keep(1, MethodHandles.lookup().findStatic(MonumentGenerator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = Cells.keep(1, null, Cells.failure(e));
            } catch (LinkageError e) {
                c = Cells.keep(1, null, e);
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

    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 0: the site is built once, and later calls go straight to its current target, which
     * after the first call is a constant.
     */
    private static String nameString(int id, long seed) {
        Cells target = Cells.cells.get(0);
        if (target == null) {
            try {
                target = Cells.keep(0, Cells.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                target = Cells.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Cells.pass(thrown);
        }
    }

    /**
     * Slot 2: a separate site, so the key used in the constructor is cached on its own.
     */
    private static String cellSizeKey(int id, long seed) {
        Cells target = Cells.cells.get(2);
        if (target == null) {
            try {
                target = Cells.keep(2, Cells.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                target = Cells.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Cells.pass(thrown);
        }
    }

    /**
     * Slot 3, same pattern, supplying the second option key compared in the constructor.
     */
    private static String insetKey(int id, long seed) {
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
}
