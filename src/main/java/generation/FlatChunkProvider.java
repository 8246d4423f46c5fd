/*
 * Builds chunks for a world made of flat horizontal layers, described by a Descriptor parsed from
 * a settings string. The constructor copies the descriptor's layers into a 256-entry table of
 * block states by height, sets the world's sea level, and reads the option map to add structure
 * components, two optional lake features, an extra scatter pass and biome decoration. generate
 * fills every column of a chunk from that table, lets each component write into the chunk data,
 * then stores biome ids and builds the skylight map; apply then seeds a per-chunk Random and runs
 * structures, features and decoration. Option keys and the provider name come from encrypted
 * string tables: the static initializer decrypts them once, and per-index call sites decrypt and
 * cache single entries on first use.
 */
package generation;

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
import game.BlockState;
import game.Blocks;
import game.Chunk;
import game.Biome;
import structure.StructureGenerator;
import game.ChunkData;
import world.BlockPos;
import client.ProgressListener;
import worldgen.Descriptor;
import game.FlatLayer;
import game.ChunkSource;
import game.SpawnCategory;
import structure.GridStructureGenerator;
import worldgen.Generator;
import game.MonumentGenerator;
import game.ChunkPos;
import game.CarverBase;
import __.Mutator;
import game.LakeFeature;

public final class FlatChunkProvider
implements ChunkSource {
    /**
     * Entries produced by the static initializer's first decryption pass, indexed 0 to 17;
     * decryptString decrypts an entry a second time with a key taken from the call-site arguments.
     */
    private static transient String[] strings;
    /**
     * Holds the fully decoded string for each index of strings once decryptString has produced it,
     * so each entry is decrypted at most once per thread race.
     */
    private static transient String[] cachedStrings;
    /**
     * When true, every guarded step in this class throws a NullPointerException, because throw
     * null throws one.
     */
    public static transient boolean tamperFlag;
    /**
     * Block state for each height 0 to 255; a null slot means generate places nothing at that
     * height.
     */
    private transient BlockState[] slots;
    /**
     * Structure components in the order the constructor added them; generate casts each entry to
     * CarverBase and fill and apply cast it to StructureGenerator, so every entry must be both.
     */
    private transient List components;
    /**
     * Reseeded at the start of each apply call, so features depend only on the world seed and
     * chunk coordinates, not on the order in which chunks are decorated.
     */
    private transient Random random;
    private transient World context;
    private transient Descriptor source;
    /**
     * Null unless its option key is present; apply skips it when null.
     */
    private transient LakeFeature primary;
    private transient LakeFeature secondary;
    /**
     * When true, apply runs eight Mutator placements per chunk.
     */
    private transient boolean hasSecondary;
    /**
     * Gates biome decoration in apply; it stays false when every layer is empty.
     */
    private transient boolean changed;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, because a Cipher
     * instance keeps state between init and doFinal.
     */
    private static transient Map threadCiphers;
    /**
     * Class-wide value set in the static initializer; each string site XORs it with its own
     * constant to form the key passed to decryptString.
     */
    private static transient long cryptKey;

    /**
     * Answers false for every provider, chunk and coordinate pair.
     */
    @Override
    public strictfp boolean accepts(ChunkSource provider, Chunk chunk, int n, int n2) {
        return false;
    }

    /**
     * Returns its argument unchanged, so the constructor's catch rethrows the same FlowException.
     */
    private static final strictfp FlowException wrapException(FlowException throwable) {
        return throwable;
    }

    @Override
    public strictfp boolean isActive() {
        return false;
    }

    @Override
    public strictfp void reset() {
    }

    /**
     * The long seeds the Random, the boolean enables the structure components and the string is
     * parsed into the layer descriptor.
     */
    public FlatChunkProvider(World world, long l, boolean bl, String string) {
        // Per-construction base key; each stringSite call below XORs it with a fixed constant, so
        // each site receives its own long argument.
        long key = cryptKey ^ 0x6bbc82c5cd37L;
        String[] stringArray = FlowState.current();
        this.slots = new BlockState[256];
        this.components = Lists.newArrayList();
        try {
            this.context = world;
            this.random = new Random(l);
            this.source = Descriptor.fromString(string);
            // Starts at 1 when structures are enabled, but the null-state branch resets it to 0
            // below, so the sea-level sum then starts from zero.
            int n = bl ? 1 : 0;
            // Options are read only when FlowState.current() returns null.
            if (stringArray == null) {
                if (bl) {
                    if (tamperFlag) {
                        throw null;
                    }
                    Map map = this.source.getOptions();
                    // If the first option key is present, its value is taken as a nested map of
                    // settings for a GridStructureGenerator.
                    if (map.containsKey(FlatChunkProvider.stringSite0(22810, 0x5c949a20e2a4f459L ^ key))) {
                        if (tamperFlag) {
                            throw null;
                        }
                        Map map2 = (Map) map.get(FlatChunkProvider.stringSite1(19220, 0x7b8097a636ece640L ^ key));
                        // A missing setting is filled with "1" before construction; the put writes
                        // into the map held by the descriptor's options, so later readers of those
                        // options see the default too.
                        if (!map2.containsKey(FlatChunkProvider.stringSite2(5205, 0x1eee1abffcee3900L ^ key))) {
                            if (tamperFlag) {
                                throw null;
                            }
                            map2.put(FlatChunkProvider.stringSite3(18450, 0x5bd03044b7d66550L ^ key), "1");
                            if (tamperFlag) {
                                throw null;
                            }
                        }
                        this.components.add(new GridStructureGenerator(map2));
                    }
                    // Each further option, when present, adds one more generator built from its
                    // own sub-map; the order of these checks fixes the order in which components
                    // run in generate, fill and apply.
                    if (map.containsKey(FlatChunkProvider.stringSite4(29442, 0x46a1fce8426ade43L ^ key))) {
                        if (tamperFlag) {
                            throw null;
                        }
                        this.components.add(new Generator((Map) map.get(FlatChunkProvider.stringSite5(12926, 0x181d00cf6cf59f39L ^ key))));
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    if (map.containsKey(FlatChunkProvider.stringSite6(23307, 0x7190e2b18e4f7645L ^ key))) {
                        if (tamperFlag) {
                            throw null;
                        }
                        this.components.add(new ScatterPlacer((Map) map.get(FlatChunkProvider.stringSite7(24558, 0x58064654155672a1L ^ key))));
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    if (map.containsKey(FlatChunkProvider.stringSite8(27350, 0x69fa99f58be2c79eL ^ key))) {
                        if (tamperFlag) {
                            throw null;
                        }
                        this.components.add(new worldgen.StructureGenerator((Map) map.get(FlatChunkProvider.stringSite9(5755, 0x17a84939f787bb3eL ^ key))));
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    if (map.containsKey(FlatChunkProvider.stringSite10(28853, 0x5ba31c51b8be5df5L ^ key))) {
                        if (tamperFlag) {
                            throw null;
                        }
                        this.components.add(new MonumentGenerator((Map) map.get(FlatChunkProvider.stringSite11(22206, 0x25a47e05c3d4fbf4L ^ key))));
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                }
                // Lake features are created whether or not structures are enabled, since this
                // check sits outside the bl branch.
                if (this.source.getOptions().containsKey(FlatChunkProvider.stringSite12(22146, 0x16a6eb3933b3fbcbL ^ key))) {
                    if (tamperFlag) {
                        throw null;
                    }
                    this.primary = new LakeFeature(Blocks.PRIMARY_FEATURE_BLOCK);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                if (this.source.getOptions().containsKey(FlatChunkProvider.stringSite13(25231, 0x6d82c43c8c384fc4L ^ key))) {
                    if (tamperFlag) {
                        throw null;
                    }
                    this.secondary = new LakeFeature(Blocks.SECONDARY_FEATURE_BLOCK);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Only whether the key is present counts here; its value is never read.
                this.hasSecondary = this.source.getOptions().containsKey(FlatChunkProvider.stringSite14(14804, 0x7ea9fc296db49490L ^ key));
                n = 0;
            }
            // Sea level counts solid layers plus any empty layers below a later solid layer.
            // Example with layers in getLayers order: solid 1, empty 2, solid 3, empty 5 gives 1,
            // then 1 + 3 + 2 = 6; the trailing empty 5 is never added.
            int seaLevel = n;
            int emptyThickness = 0;
            boolean allEmpty = true;
            // Copy each layer's block state into its height slots; empty layers only count towards the sea level when a solid layer follows.
            Iterator iterator = this.source.getLayers().iterator();
            while (stringArray != null || iterator.hasNext()) {
                FlatLayer layer = (FlatLayer) iterator.next();
                if (tamperFlag) {
                    throw null;
                }
                // Heights run from getMinY up to getMinY + thickness - 1; any height outside 0 to
                // 255 makes the slots write throw ArrayIndexOutOfBoundsException.
                int y = layer.getMinY();
                while (stringArray != null || y < layer.getMinY() + layer.getThickness()) {
                    BlockState blockState = layer.getState();
                    if (stringArray == null) {
                        // Empty blocks leave their slot null, so generate skips those heights and
                        // later layers may still fill them.
                        if (blockState.getBlock() != Blocks.EMPTY) {
                            allEmpty = false;
                            this.slots[y] = blockState;
                        }
                    } else {
                        this.slots[y] = blockState;
                    }
                    ++y;
                }
                if (layer.getState().getBlock() == Blocks.EMPTY) {
                    emptyThickness += layer.getThickness();
                } else {
                    seaLevel += layer.getThickness() + emptyThickness;
                    emptyThickness = 0;
                }
            }
            this.context.setSeaLevel(seaLevel);
            boolean bl2 = false;
            // The decoration option is checked only when at least one layer holds a real block; an
            // all-empty world keeps changed false.
            if (!allEmpty) {
                if (tamperFlag) {
                    throw null;
                }
                bl2 = this.source.getOptions().containsKey(FlatChunkProvider.stringSite15(15460, 0x2dab6c5ae9269128L ^ key));
                if (tamperFlag) {
                    throw null;
                }
            }
            this.changed = bl2;
        }
        catch (FlowException throwable) {
            throw FlatChunkProvider.wrapException(throwable);
        }
    }

    @Override
    public strictfp Chunk generate(int n, int n2) {
        // n and n2 are chunk coordinates, not block coordinates.
        ChunkData chunkPrimer = new ChunkData();
        if (tamperFlag) {
            throw null;
        }
        // Each non-null height is written to all 16 by 16 columns, with j as x, i as y and k as z,
        // so a height with a null slot stays as ChunkData initialised it.
        for (int i = 0; i < this.slots.length; ++i) {
            BlockState blockState = this.slots[i];
            if (blockState != null) {
                if (tamperFlag) {
                    throw null;
                }
                for (int j = 0; j < 16; ++j) {
                    if (tamperFlag) {
                        throw null;
                    }
                    for (int k = 0; k < 16; ++k) {
                        chunkPrimer.setBlockState(j, i, k, blockState);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
            }
            if (tamperFlag) {
                throw null;
            }
        }
        Iterator iterator = this.components.iterator();
        if (tamperFlag) {
            throw null;
        }
        // Components write into the same chunk data in list order, after the layers, so later
        // components see what earlier ones placed.
        while (iterator.hasNext()) {
            ((CarverBase) iterator.next()).generate(this, this.context, n, n2, chunkPrimer);
        }
        Chunk chunk = new Chunk(this.context, chunkPrimer, n, n2);
        // Requests the 16 by 16 block area whose origin is the chunk's first block; for chunk (2,
        // -1) that origin is (32, -16). The copy loop runs to the chunk's biome array length, so
        // the provider must return at least that many entries.
        Biome[] biomeArray = this.context.getBiomeProvider().getBiomes(null, n * 16, n2 * 16, 16, 16);
        byte[] byArray = chunk.getBiomeArray();
        if (tamperFlag) {
            throw null;
        }
        for (int n5 = 0; n5 < byArray.length; ++n5) {
            byArray[n5] = (byte) biomeArray[n5].biomeId;
        }
        // Runs after all block writes so the light map reflects the final blocks.
        chunk.generateSkylightMap();
        return chunk;
    }

    @Override
    public strictfp void fill(Chunk chunk, int n, int n2) {
        Iterator iterator = this.components.iterator();
        if (tamperFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            ((StructureGenerator) iterator.next()).generate(this, this.context, n, n2, null);
        }
    }

    /**
     * Runs on the first call through a string site: it decrypts using the call's int and long,
     * then retargets the site to a constant handle that ignores both, so later calls return this
     * String without decrypting again.
     */
    private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String string, Object[] objectArray) {
        String string2 = FlatChunkProvider.decryptString((Integer) objectArray[0], (Long) objectArray[1]);
        MethodHandle methodHandle = MethodHandles.constant(String.class, string2);
        // dropArguments makes the constant accept the (int, long) arguments that the site's type
        // still passes.
        mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, 0, new Class[]{int.class, long.class}));
        return string2;
    }

    @Override
    public strictfp int getPriority() {
        return 0;
    }

    @Override
    public strictfp String getName() {
        // Returns the decrypted name stored for site 16.
        return FlatChunkProvider.stringSite16(28806, 0x47143b019f1390f7L ^ cryptKey);
    }

    @Override
    public strictfp Chunk generateAt(BlockPos blockPos) {
        // The arithmetic shift divides by 16 and rounds toward negative infinity: block x 35 gives
        // chunk 2 and block x -1 gives chunk -1.
        return this.generate(blockPos.getX() >> 4, blockPos.getZ() >> 4);
    }

    // Decrypts the string selected by the call-site arguments and caches it.
    private static final strictfp String decryptString(int n, long l) {
        try {
            // The index mixes n with the low 15 bits of l and a fixed mask; it must land in 0 to
            // 17, otherwise the array access throws and rethrow passes that out.
            int n2 = n ^ (int) (l & 0x7FFFL) ^ 0x374F;
            if (cachedStrings[n2] == null) {
                Object[] objectArray;
                cipherLookup: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        // Reuses this thread's cipher objects when present; otherwise creates them
                        // once and stores them under the thread id.
                        objectArray = (Object[]) threadCiphers.get(threadId);
                        if (objectArray != null) {
                            break cipherLookup;
                        }
                        objectArray = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                        threadCiphers.put(threadId, objectArray);
                    }
                    catch (Exception exception) {
                        // Wraps a failure to obtain the DES cipher or key factory; the outer catch
                        // then rethrows it unchanged.
                        throw new RuntimeException(" /trolmoment581", exception);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Splits l into eight big-endian key bytes: 0x0102030405060708 gives bytes 01
                // through 08, with byte n3 taken from bits 63 - 8*n3 down to 56 - 8*n3.
                byte[] byArray = new byte[8];
                byArray[0] = (byte) (l >>> 56);
                for (int n3 = 1; n3 < 8; ++n3) {
                    byArray[n3] = (byte) (l << 8 * n3 >>> 56);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                DESKeySpec dESKeySpec = new DESKeySpec(byArray);
                SecretKey secretKey = ((SecretKeyFactory) objectArray[1]).generateSecret(dESKeySpec);
                ((Cipher) objectArray[0]).init(2, secretKey, (IvParameterSpec) objectArray[2]);
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the stored string
                // turns back into the raw ciphertext bytes.
                byte[] bytes = strings[n2].getBytes("ISO-8859-1");
                cachedStrings[n2] = FlatChunkProvider.bytesToString(((Cipher) objectArray[0]).doFinal(bytes));
            }
            return cachedStrings[n2];
        }
        catch (Throwable throwable) {
            throw FlatChunkProvider.rethrow(throwable);
        }
    }

    /**
     * Returns a MutableCallSite whose first target collects the call's arguments into an Object[]
     * and forwards them, together with the lookup, this site and the name, to the handle from
     * bootstrapConstantHandle; that handle's type is (Lookup, MutableCallSite, String, Object[])
     * returning Object.
     */
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle = FlatChunkProvider.bootstrapConstantHandle().asCollector(Object[].class, methodType.parameterCount());
            methodHandle = MethodHandles.insertArguments(methodHandle, 0, lookup, mutableCallSite, string);
            // explicitCastArguments fits the Object result and boxed arguments to the site's exact
            // type, which invokeExact in the stringSite methods requires.
            methodHandle = MethodHandles.explicitCastArguments(methodHandle, methodType);
            mutableCallSite.setTarget(methodHandle);
        }
        catch (Exception exception) {
            throw new RuntimeException(" /trolmoment581" + " : " + string + " : " + methodType.toString(), exception);
        }
        if (tamperFlag) {
            throw null;
        }
        return mutableCallSite;
    }

    @Override
    public strictfp boolean needsRetry(int n, int n2) {
        return true;
    }

    /**
     * Decorates chunk (n, n2) after its blocks exist; every feature position is offset from the
     * chunk's first block.
     */
    @Override
    public strictfp void apply(ChunkSource provider, int n, int n2) {
        int n3 = n * 16;
        int n4 = n2 * 16;
        BlockPos blockPos = new BlockPos(n3, 0, n4);
        // The biome is sampled 16 blocks along x and z from the chunk origin, and that biome
        // decorates the chunk at the end.
        Biome biome = this.context.getBiome(new BlockPos(n3 + 16, 0, n4 + 16));
        boolean bl = false;
        this.random.setSeed(this.context.getSeed());
        // Dividing by 2, multiplying by 2 and adding 1 forces an odd value: 7 gives 7, and -7
        // gives -6 + 1 = -5.
        long l = this.random.nextLong() / 2 * 2 + 1;
        long l2 = this.random.nextLong() / 2 * 2 + 1;
        // The seed mixes the chunk coordinates with the two odd multipliers and the world seed, so
        // the same world and chunk always give the same sequence below.
        this.random.setSeed((long) n * l + (long) n2 * l2 ^ this.context.getSeed());
        ChunkPos chunkCoord = new ChunkPos(n, n2);
        Iterator iterator = this.components.iterator();
        if (tamperFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            StructureGenerator generator = (StructureGenerator) iterator.next();
            // Every component gets to place its structure, but only results from
            // GridStructureGenerator set bl, and a true bl suppresses both lake features in this
            // chunk.
            boolean bl3 = generator.generateStructure(this.context, this.random, chunkCoord);
            if (generator instanceof GridStructureGenerator) {
                bl |= bl3;
            }
        }
        if (this.primary != null && !bl) {
            if (tamperFlag) {
                throw null;
            }
            // A one-in-four chance; x and z fall in 8 to 23 from the chunk origin and y in 0 to
            // 255.
            if (this.random.nextInt(4) == 0) {
                if (tamperFlag) {
                    throw null;
                }
                this.primary.generate(this.context, this.random, blockPos.add(this.random.nextInt(16) + 8, this.random.nextInt(256), this.random.nextInt(16) + 8));
                if (tamperFlag) {
                    throw null;
                }
            }
        }
        if (this.secondary != null && !bl) {
            if (tamperFlag) {
                throw null;
            }
            if (this.random.nextInt(8) == 0) {
                if (tamperFlag) {
                    throw null;
                }
                // The nested bound makes y range from 0 to at most 254, with a strong bias toward
                // low heights.
                BlockPos target = blockPos.add(this.random.nextInt(16) + 8, this.random.nextInt(this.random.nextInt(248) + 8), this.random.nextInt(16) + 8);
                // Placement is allowed below sea level, or with a one-in-ten chance above it;
                // because of the short-circuit, the nextInt(10) draw is taken only when y is at or
                // above sea level, which keeps the random sequence as written.
                if (target.getY() < this.context.getSeaLevel() || this.random.nextInt(10) == 0) {
                    this.secondary.generate(this.context, this.random, target);
                    if (tamperFlag) {
                        throw null;
                    }
                }
            }
        }
        if (this.hasSecondary) {
            if (tamperFlag) {
                throw null;
            }
            // Eight attempts per chunk, each at a fresh position drawn the same way as the primary
            // lake.
            for (int i = 0; i < 8; ++i) {
                new Mutator().generate(this.context, this.random, blockPos.add(this.random.nextInt(16) + 8, this.random.nextInt(256), this.random.nextInt(16) + 8));
            }
        }
        if (!this.changed) {
            return;
        }
        if (tamperFlag) {
            throw null;
        }
        // Runs last, so decoration sees every feature placed above and continues the same random
        // sequence.
        biome.decorate(this.context, this.random, blockPos);
        if (tamperFlag) {
            throw null;
        }
    }

    // Decodes one-, two- and three-byte sequences into chars.
    private static final strictfp String bytesToString(byte[] byArray) {
        int n = 0;
        int length = byArray.length;
        char[] cArray = new char[length];
        int n2 = 0;
        // Bytes below 0xC0, including 0x80 to 0xBF, become chars directly. A lead byte from 0xC0
        // to 0xDF combines its low 5 bits with the next byte's low 6: C3 A9 gives (3 << 6) | 0x29
        // = 233.
        while (n2 < length) {
            int n3 = 255 & byArray[n2];
            if (n3 < 192) {
                cArray[n++] = (char) n3;
                if (tamperFlag) {
                    throw null;
                }
            } else if (n3 < 224) {
                char c = (char) ((char) (n3 & 31) << 6);
                ++n2;
                cArray[n++] = (char) (c | (char) (byArray[n2] & 63));
                if (tamperFlag) {
                    throw null;
                }
            } else if (n2 < length - 2) {
                char c = (char) ((char) (n3 & 15) << 12);
                ++n2;
                char c1 = (char) (c | (char) (byArray[n2] & 63) << 6);
                ++n2;
                cArray[n++] = (char) (c1 | (char) (byArray[n2] & 63));
            }
            ++n2;
            if (tamperFlag) {
                throw null;
            }
        }
        // Decoding never yields more chars than bytes, so the array sized to the byte count is
        // enough, and only the first n chars are kept.
        return new String(cArray, 0, n);
    }

    @Override
    public strictfp List find(SpawnCategory creatureType, BlockPos blockPos) {
        // Spawn candidates come only from the biome at the position, not from any structure.
        return this.context.getBiome(blockPos).getSpawnList(creatureType);
    }

    @Override
    public strictfp BlockPos resolve(World world, String string, BlockPos blockPos) {
        // Only the name held by site 17 is answered; any other name returns null.
        if (FlatChunkProvider.stringSite17(11399, 0x332be443d404ccfdL ^ cryptKey).equals(string)) {
            Iterator iterator = this.components.iterator();
            if (tamperFlag) {
                throw null;
            }
            while (iterator.hasNext()) {
                StructureGenerator generator = (StructureGenerator) iterator.next();
                // Returns the result of the first component that is also a
                // worldgen.StructureGenerator, skipping other components; if none is, the method
                // returns null.
                if (!(generator instanceof worldgen.StructureGenerator)) continue;
                return generator.findNearest(world, blockPos);
            }
        }
        return null;
    }

    @Override
    public strictfp boolean hasFeature() {
        return true;
    }

    @Override
    public strictfp boolean canApply(boolean bl, ProgressListener progressListener) {
        return true;
    }

    /**
     * Because of erasure, the cast to T is not checked, so the original throwable, checked or not,
     * is thrown unchanged; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links the call site for cell 0 on first use, through the bootstrap handle with an (int,
     * long) to String type, and keeps it; a LinkageError from linking is kept instead and thrown
     * again on every later call.
     */
    private static String stringSite0(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which site()
            // checks before the site is kept.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Resolves a static method of this class of type (Lookup, String, MethodType) returning
     * CallSite and keeps the handle in cell 1; reflective failures are turned into the matching
     * LinkageError so they can be stored and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(FlatChunkProvider.class, "", FlatChunkProvider.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type the bootstrap handle must have: a Lookup, a name and a requested MethodType,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, classArray);
    }

    /**
     * The type every string call site exposes: an int and a long in, a String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same scheme as stringSite0 but kept in cell 2; cells 0 and 2 to 17 and 19 hold string sites,
     * while 1 and 18 hold the two bootstrap handles.
     */
    private static String stringSite1(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 3; used for the settings key that receives the "1" default.
     */
    private static String stringSite2(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite3(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 5; checks the option that adds a Generator component.
     */
    private static String stringSite4(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite5(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(6, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite6(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(7, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 8; its string looks up the ScatterPlacer settings map.
     */
    private static String stringSite7(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(8, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite8(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(9, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite9(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(10, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite10(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(11, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite11(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(12, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 13; the option key that enables the primary lake feature.
     */
    private static String stringSite12(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(13, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite13(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(14, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String stringSite14(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(15, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 16; the option key checked for biome decoration.
     */
    private static String stringSite15(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(16, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Cell 17; its string is the value getName returns.
     */
    private static String stringSite16(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(17, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    /**
     * Resolves a static method of this class of type (Lookup, MutableCallSite, String, Object[])
     * returning Object and keeps it in cell 18; bootstrapCallSite binds its first three arguments.
     */
    private static MethodHandle bootstrapConstantHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(18, MethodHandles.lookup().findStatic(FlatChunkProvider.class, "", FlatChunkProvider.constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = BootstrapLinker.keep(18, null, BootstrapLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(18, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The constant bootstrap takes the lookup, the call site to retarget, the name and the
     * collected call arguments.
     */
    private static MethodType constantBootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Cell 19, the last of the 20 cells; its string is the structure name resolve answers.
     */
    private static String stringSite17(int n, long l) {
        BootstrapLinker linked = BootstrapLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(19, BootstrapLinker.site(FlatChunkProvider.bootstrapHandle(), MethodHandles.lookup(), "", FlatChunkProvider.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = BootstrapLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    static {
        // The key is computed from Bootstrap2 with this class as input, before any string site can
        // run, since the sites XOR their constants with it.
        cryptKey = Bootstrap2.combine(0xfb698bbeca480cf3L, 0x1edc399b9925f217L, MethodHandles.lookup().lookupClass()).update(0x9b9c532126L);
        threadCiphers = new HashMap<>(13);
        try {
            // The class-level key is split into big-endian DES key bytes the same way
            // decryptString splits its per-call long.
            long l = cryptKey ^ 0xf779cc270a0L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int n = 2;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                byArray[n2] = (byte) (l << 8 * n2 >>> 56);
                if (tamperFlag) {
                    throw null;
                }
            }
            // Mode 2 is decrypt; the zero IV matches the one stored per thread.
            cipher.init(n, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Room for 18 entries, the same count as cachedStrings, so every index decryptString
            // can reach has an entry.
            String[] stringArray = new String[18];
            int count = 0;
            String string = "";
            int n3 = "".length();
            int n4 = 16;
            int n2 = -1;
            boolean lastPart = false;
            // Each chunk is decrypted in turn; the char after a chunk gives the length of the next one.
            while (true) {
                ++n2;
                // The first chunk is 16 chars long; n2 starts at -1 and is incremented first, so
                // reading begins at index 0.
                String string2 = string.substring(n2, n2 + n4);
                if (tamperFlag) {
                    throw null;
                }
                stringArray[count++] = FlatChunkProvider.bytesToString(cipher.doFinal(string2.getBytes("ISO-8859-1"))).intern();
                if ((n2 += n4) < n3) {
                    // The char read here is used as a number, the length of the next chunk, and
                    // the loop steps past it on its next pass.
                    n4 = string.charAt(n2);
                    if (tamperFlag) {
                        throw null;
                    }
                    continue;
                }
                // The data is read in two passes; after the first, the source, length and position
                // are reset and lastPart is set, and only the end of the second pass publishes
                // strings and an empty cachedStrings table.
                if (lastPart) {
                    strings = stringArray;
                    cachedStrings = new String[18];
                    if (tamperFlag) {
                        throw null;
                    }
                    break;
                }
                string = "";
                n3 = "".length();
                n4 = 16;
                n2 = -1;
                lastPart = true;
            }
        }
        catch (Throwable throwable) {
            // Any failure during class initialisation is rethrown unchanged and the class cannot
            // be used.
            throw FlatChunkProvider.rethrow(throwable);
        }
    }

    /**
     * Holds, in 20 atomic cells, either a lazily computed value or the LinkageError from computing
     * it, so each call site and bootstrap handle is resolved at most once and a failure repeats
     * the same error.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored result; a thread that loses the race gets the
         * winner's value, so all threads share one call site per cell.
         */
        static BootstrapLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new BootstrapLinker(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error if linking failed, otherwise returns the kept value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type in arguments[2]; other
         * non-Error failures are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object ... arguments) {
            try {
                Object result = target.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a target with at least two parameters, the first a Lookup; its result goes
         * through an identity handle for the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle target, Object ... arguments) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(target.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace still shows why the lookup failed.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the string sites so a failure from
         * invokeExact reaches the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable trouble) throws T {
            throw (T) trouble;
        }
    }
}
