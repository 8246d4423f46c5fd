/*
 * Builds chunks of terrain from layered noise. generateChunk seeds the per-chunk random and
 * fetches a 16×16 biome sample. It then has fillColumn turn the density grid from fillNoise into
 * solid blocks or null by trilinear interpolation, lets fillChunk rework liquid runs in each
 * column, and copies the biome ids into the finished chunk. The noise results are kept in instance
 * arrays and handed back on the next call, so all calls on one instance share and overwrite these
 * buffers. Density is lowered with distance from the world origin, and getName returns a name
 * decrypted once in the static initializer.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.NoiseOctaves;
import world.BlockPos;
import __.MathUtil;
import render.Debug;
import client.ProgressListener;

public final class TerrainGenerator implements ChunkSource
{
    /**
     * Set only by the static initializer from the decrypted bytes and returned unchanged by
     * getName.
     */
    private static transient String displayName;
    
    /**
     * Reusable buffers for the noise fields. Each is passed into the next sample call and replaced
     * by what that call returns, so their sizes follow the last request.
     */
    transient double[] heights;
    
    private transient double[] noiseCache;
    
    /**
     * Derived once in the static initializer by Bootstrap2 and mixed with constants to get the DES
     * key.
     */
    private static transient long salt;
    
    /**
     * The five octave generators are all built from the same seeded random, so their order of
     * creation decides which noise each one produces.
     */
    private transient NoiseOctaves lowerNoise;
    
    private transient NoiseOctaves upperNoise;
    
    public transient NoiseOctaves biomeNoise;
    
    private transient NoiseOctaves heightNoise;
    
    transient double[] upperNoiseValues;
    
    transient double[] biomeValues;
    
    /**
     * When set, almost every loop in this class throws a NullPointerException through throw null,
     * stopping the work in progress.
     */
    public static transient boolean haltFlag;
    
    public transient NoiseOctaves detailNoise;
    
    /**
     * Reseeded from the chunk coordinates at the start of each generateChunk call.
     */
    private transient Random random;
    
    transient double[] lowerNoiseValues;
    
    private transient World worldSource;
    
    /**
     * Biome array for the current chunk, reused as the output buffer of the biome source.
     * generateChunk reads it by the same index as the chunk's biome array.
     */
    private transient Biome[] samples;
    
    transient double[] detailValues;
    
    /**
     * Goes through each of the 256 columns from y 127 down to 0 and uses floor as a countdown. Air
     * resets it to -1. The first liquid block after a reset becomes top and sets floor to 1, and
     * the next liquid block becomes body and drops it to 0, so at most two liquid blocks per run
     * are replaced. Blocks that are neither air nor liquid leave floor unchanged.
     */
    public strictfp void fillChunk(final ChunkData chunk) {
        int x = 0;
        if (TerrainGenerator.haltFlag) {
            throw null;
        }
        while (x < 16) {
            int z = 0;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
            while (z < 16) {
                final int surfaceDepth = 1;
                int floor = -1;
                BlockState top = Blocks.registry.defaultState();
                BlockState body = Blocks.registry.defaultState();
                int y = 127;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
                // The scan goes top-down so that the first liquid met below air is the surface
                // block of that run.
                while (y >= 0) {
                    final BlockState state = chunk.get(x, y, z);
                    // Any block whose material is air counts, so the next liquid below starts a
                    // new run.
                    if (state.getBlock().getMaterial() == Material.AIR) {
                        floor = -1;
                        if (TerrainGenerator.haltFlag) {
                            throw null;
                        }
                    }
                    else if (state.getBlock() == Blocks.LIQUID) {
                        if (floor == -1) {
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                            floor = surfaceDepth;
                            chunk.set(x, y, z, top);
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                        }
                        else if (floor > 0) {
                            --floor;
                            chunk.set(x, y, z, body);
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                        }
                    }
                    --y;
                }
                ++z;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
            }
            ++x;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
        }
    }
    
    @Override
    public strictfp int getSeaLevel() {
        return 0;
    }
    
    @Override
    public strictfp boolean isFlat() {
        return false;
    }
    
    @Override
    public strictfp boolean canSpawn(final ChunkSource generator, final Chunk chunk, final int x, final int z) {
        return false;
    }
    
    /**
     * The steps run in a fixed order. Biomes are sampled before the density pass, the density pass
     * fills every block before fillChunk looks at them, and the biome bytes are written into the
     * built Chunk before the skylight is computed.
     */
    @Override
    public strictfp Chunk generateChunk(final int chunkX, final int chunkZ) {
        // Each chunk gets its own random sequence. For example, chunk (1, 0) seeds with
        // 341873128712 and chunk (0, 1) with 132897987541. The world seed is not mixed in here.
        this.random.setSeed(chunkX * 341873128712L + chunkZ * 132897987541L);
        final ChunkData chunk = new ChunkData();
        // Block coordinates are chunk coordinates times 16, so chunk (2, -1) asks for the 16×16
        // area starting at (32, -16).
        this.samples = this.worldSource.getBiomeSource().generate(this.samples, chunkX * 16, chunkZ * 16, 16, 16);
        this.fillColumn(chunkX, chunkZ, chunk);
        this.fillChunk(chunk);
        final Chunk result = new Chunk(this.worldSource, chunk, chunkX, chunkZ);
        final byte[] bs = result.getBiomeArray();
        int i = 0;
        if (TerrainGenerator.haltFlag) {
            throw null;
        }
        // The biome id is cast to a byte, so ids above 127 are stored as negative bytes. The loop
        // assumes samples has at least as many entries as the biome array.
        while (i < bs.length) {
            bs[i] = (byte)this.samples[i].id;
            ++i;
        }
        result.generateSkylightMap();
        return result;
    }
    
    @Override
    public strictfp boolean isChunkReady(final int x, final int z) {
        return true;
    }
    
    @Override
    public strictfp boolean isDirty() {
        return true;
    }
    
    /**
     * The long computed here is not used. The result is the name fixed at class load.
     */
    @Override
    public strictfp String getName() {
        final long l1 = TerrainGenerator.salt ^ (0x3efa2375f748d889L ^ 0x3efa639563c17a5eL);
        return TerrainGenerator.displayName;
    }
    
    @Override
    public strictfp void tick() {
    }
    
    /**
     * The arithmetic shift rounds toward negative infinity, so block x -1 falls in chunk -1 and x
     * 15 falls in chunk 0.
     */
    @Override
    public strictfp Chunk generateFor(final BlockPos pos) {
        return this.generateChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }
    
    @Override
    public strictfp void decorate(final Chunk chunk, final int x, final int z) {
    }
    
    /**
     * Fills the chunk from a 3×33×3 grid of density corners. The grid starts at chunk coordinate
     * times 2, because each cell covers 8 blocks along x and z and 4 along y. Two cells times 8
     * blocks gives 16 across, and 32 cells times 4 gives 128 blocks high. Positive density gives
     * the registry's default state, and anything else gives null.
     */
    public strictfp void fillColumn(final int chunkX, final int chunkZ, final ChunkData chunk) {
        final int size = 2;
        final int sizeX = size + 1;
        final int sizeY = 33;
        final int sizeZ = size + 1;
        // The grid spans 3 points per axis so that the last cell in each direction has its far
        // corner. Neighbouring chunks share an edge row because they start 2 grid steps apart.
        this.noiseCache = this.fillNoise(this.noiseCache, chunkX * size, 0, chunkZ * size, sizeX, sizeY, sizeZ);
        int x = 0;
        if (TerrainGenerator.haltFlag) {
            throw null;
        }
        while (x < size) {
            int z = 0;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
            while (z < size) {
                int y = 0;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
                while (y < 32) {
                    double d = 0.25;
                    // The corners are read with the index (x*sizeZ+z)*sizeY+y, which is the same
                    // x, then z, then y order that fillNoise writes in.
                    double s1 = this.noiseCache[(x * sizeZ + z) * sizeY + y];
                    double s2 = this.noiseCache[(x * sizeZ + z + 1) * sizeY + y];
                    double s3 = this.noiseCache[((x + 1) * sizeZ + z) * sizeY + y];
                    double s4 = this.noiseCache[((x + 1) * sizeZ + z + 1) * sizeY + y];
                    // These are a quarter of the rise to the corner one grid step up, added once
                    // for each of the 4 block layers. For example, corner 0 below and 4 above
                    // gives densities 0, 1, 2 and 3.
                    final double s5 = (this.noiseCache[(x * sizeZ + z) * sizeY + y + 1] - s1) * d;
                    final double s6 = (this.noiseCache[(x * sizeZ + z + 1) * sizeY + y + 1] - s2) * d;
                    final double s7 = (this.noiseCache[((x + 1) * sizeZ + z) * sizeY + y + 1] - s3) * d;
                    final double s8 = (this.noiseCache[((x + 1) * sizeZ + z + 1) * sizeY + y + 1] - s4) * d;
                    int subY = 0;
                    if (TerrainGenerator.haltFlag) {
                        throw null;
                    }
                    while (subY < 4) {
                        final double s9 = 0.125;
                        double edgeA = s1;
                        double edgeB = s2;
                        // stepA and stepB move the two z-edges along x in eighths. Inside the
                        // loop, densityStep then moves between those edges along z in eighths,
                        // which completes the trilinear blend.
                        final double stepA = (s3 - s1) * s9;
                        final double stepB = (s4 - s2) * s9;
                        int subX = 0;
                        if (TerrainGenerator.haltFlag) {
                            throw null;
                        }
                        for (; subX < 8; ++subX) {
                            final double s10 = 0.125;
                            double density = edgeA;
                            final double densityStep = (edgeB - edgeA) * s10;
                            int subZ = 0;
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                            for (; subZ < 8; ++subZ) {
                                BlockState state = null;
                                if (density > 0.0) {
                                    state = Blocks.registry.defaultState();
                                }
                                // Each cell writes the blocks from its own corner up to the next
                                // corner, but never the next corner itself, so no block is written
                                // twice.
                                chunk.set(subX + x * 8, subY + y * 4, subZ + z * 8, state);
                                density += densityStep;
                            }
                            edgeA += stepA;
                            edgeB += stepB;
                        }
                        s1 += s5;
                        s2 += s6;
                        s3 += s7;
                        s4 += s8;
                        ++subY;
                    }
                    ++y;
                    if (TerrainGenerator.haltFlag) {
                        throw null;
                    }
                }
                ++z;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
            }
            ++x;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
        }
    }
    
    /**
     * Keeps the world for biome lookups and builds five octave noise generators from one Random.
     * Changing their order or octave counts changes the terrain made from a given seed.
     */
    public TerrainGenerator(final World worldSource, final long seed) {
        this.worldSource = worldSource;
        this.random = new Random(seed);
        this.upperNoise = new NoiseOctaves(this.random, 16);
        this.lowerNoise = new NoiseOctaves(this.random, 16);
        this.heightNoise = new NoiseOctaves(this.random, 8);
        this.biomeNoise = new NoiseOctaves(this.random, 10);
        this.detailNoise = new NoiseOctaves(this.random, 16);
    }
    
    @Override
    public strictfp List getSpawns(final SpawnCategory type, final BlockPos pos) {
        return this.worldSource.getBiome(pos).getSpawnList(type);
    }
    
    @Override
    public strictfp BlockPos findNearest(final World world, final String name, final BlockPos pos) {
        return null;
    }
    
    /**
     * Debug.enabled is true only while the biome decorates. The biome is looked up at the chunk's
     * far corner (chunkX*16+16, 0, chunkZ*16+16) and decorates from the chunk origin using the
     * world's own random.
     */
    @Override
    public strictfp void populate(final ChunkSource generator, final int chunkX, final int chunkZ) {
        Debug.enabled = true;
        final BlockPos pos = new BlockPos(chunkX * 16, 0, chunkZ * 16);
        this.worldSource.getBiome(pos.offset(16, 0, 16)).decorate(this.worldSource, this.worldSource.rand, pos);
        Debug.enabled = false;
    }
    
    @Override
    public strictfp boolean shouldRegenerate(final boolean z, final ProgressListener ui) {
        return true;
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException unwrapError(final FlowException e) {
        return e;
    }
    
    /**
     * Fills values with one density per grid point in x, then z, then y order. It sums the upper
     * and lower 3D noise blended by the height noise, a constant -8, and a distance-from-origin
     * offset, then fades the result toward -3000 near the top and toward -30 near the bottom. The
     * biome and detail 2D fields are sampled and stored, but this loop does not read them.
     */
    private strictfp double[] fillNoise(final double[] values, final int x, final int y, final int z, final int sizeX, final int sizeY, final int sizeZ) {
        double[] values_ = values;
        final long l1 = TerrainGenerator.salt ^ (0x19e72eccaf39e36bL ^ 0x19e754b314523c7eL);
        final String[] strings = FlowState.current();
        if (strings == null && values_ == null) {
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
            // A new array is allocated only when none was passed in and FlowState.current() is
            // null. Otherwise the caller's array is filled in place.
            values_ = new double[sizeX * sizeY * sizeZ];
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
        }
        final double d = 684.412;
        final double d2 = 684.412;
        this.biomeValues = this.biomeNoise.sample(this.biomeValues, x, z, sizeX, sizeZ, 1.121, 1.121, 0.5);
        this.detailValues = this.detailNoise.sample(this.detailValues, x, z, sizeX, sizeZ, 200.0, 200.0, 0.5);
        final double d3 = d * 2.0;
        // d3 is 1368.824, so the height noise uses horizontal scale 17.1103 and vertical scale
        // 4.277575, while the upper and lower noise use 1368.824 across and 684.412 vertically.
        this.heights = this.heightNoise.sample(this.heights, x, y, z, sizeX, sizeY, sizeZ, d3 / 80.0, d2 / 160.0, d3 / 80.0);
        this.upperNoiseValues = this.upperNoise.sample(this.upperNoiseValues, x, y, z, sizeX, sizeY, sizeZ, d3, d2, d3);
        this.lowerNoiseValues = this.lowerNoise.sample(this.lowerNoiseValues, x, y, z, sizeX, sizeY, sizeZ, d3, d2, d3);
        int i = 0;
        int j = 0;
        // Each loop uses a flag. Setting it to 1 makes the next pass test the loop bound, and each
        // loop body sets its flag again when it ends. With FlowState.current() null, these behave
        // like plain for loops over j, k and ii.
        int n = (strings != null) ? 0 : 1;
        while (true) {
            if (n != 0) {
                if (j >= sizeX) {
                    return values_;
                }
                n = 0;
                continue;
            }
            int k = 0;
            int n2 = (strings != null) ? 0 : 1;
            while (true) {
                if (n2 != 0) {
                    if (k >= sizeZ) {
                        ++j;
                        n = 1;
                        break;
                    }
                    n2 = 0;
                    continue;
                }
                // f and f2 are absolute grid coordinates, so the offset depends on distance from
                // the world origin in grid units of 8 blocks.
                final float f = (j + x) / 1.0f;
                final float f2 = (k + z) / 1.0f;
                // Height offset falling off with distance from the origin, kept within [-100, 80]
                float f3 = 100.0f - MathUtil.sqrt(f * f + f2 * f2) * 8.0f;
                int n3 = (f3 > 80.0f) ? 1 : ((f3 == 80.0f) ? 0 : -1);
                if (strings == null) {
                    if (n3 > 0) {
                        f3 = 80.0f;
                    }
                    n3 = ((f3 < -100.0f) ? -1 : ((f3 == -100.0f) ? 0 : 1));
                }
                if (strings == null) {
                    if (n3 < 0) {
                        if (TerrainGenerator.haltFlag) {
                            throw null;
                        }
                        f3 = -100.0f;
                    }
                    n3 = 0;
                }
                // When FlowState.current() is null, n3 has been reset to 0 here, so ii covers
                // every y from 0 to sizeY-1.
                int ii = n3;
                int n4 = (strings != null) ? 0 : 1;
                while (true) {
                    if (n4 != 0) {
                        if (ii >= sizeY) {
                            ++k;
                            n2 = 1;
                            break;
                        }
                        n4 = 0;
                        continue;
                    }
                    final double d4 = 0.0;
                    final double d5 = this.upperNoiseValues[i] / 512.0;
                    final double d6 = this.lowerNoiseValues[i] / 512.0;
                    // This maps height noise from about -10 to 10 onto 0 to 1. Below 0 only the
                    // upper noise is used, above 1 only the lower noise, and in between the two
                    // are blended linearly.
                    final double d7 = (this.heights[i] / 10.0 + 1.0) / 2.0;
                    int n5 = (d7 < 0.0) ? -1 : ((d7 == 0.0) ? 0 : 1);
                    double d8;
                    if (strings == null && n5 < 0) {
                        d8 = d5;
                    }
                    else {
                        if (strings == null) {
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                            n5 = (d7 > 1.0) ? 1 : ((d7 == 1.0) ? 0 : -1);
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                        }
                        if (strings == null && n5 > 0) {
                            d8 = d6;
                        }
                        else {
                            d8 = d5 + (d6 - d5) * d7;
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                        }
                    }
                    // For example, with both noises at 0 and a point 5 grid units from the origin,
                    // the offset is 100-40 = 60 and the density is 52.
                    double d11 = d8 - 8.0 + f3;
                    int n6 = 2;
                    int ii2;
                    int limit;
                    fade: {
                        topFade: {
                            ii2 = ii;
                            // With sizeY 33, the top fade starts above y index 14. At index 32 the
                            // weight is 18/64 = 0.28125 toward -3000, and it reaches 1 only past
                            // index 78, so the blend never becomes complete inside this grid.
                            limit = sizeY / 2 - n6;
                            if (strings != null) {
                                break fade;
                            }
                            if (ii2 <= limit) {
                                break topFade;
                            }
                            if (TerrainGenerator.haltFlag) {
                                throw null;
                            }
                            final double s13 = MathUtil.clamp((ii - (sizeY / 2 - n6)) / 64.0f, 0.0, 1.0);
                            d11 = d11 * (1.0 - s13) + -3000.0 * s13;
                        }
                        n6 = 8;
                        ii2 = ii;
                        limit = n6;
                        if (TerrainGenerator.haltFlag) {
                            throw null;
                        }
                    }
                    // The bottom fade covers indices 0 to 7 with weight (8-ii)/7. Index 1 gives
                    // exactly -30, index 7 keeps six sevenths of the density, and index 0 gives
                    // weight 8/7, which goes past -30.
                    if (ii2 < limit) {
                        final double d9 = (n6 - ii) / (n6 - 1.0f);
                        d11 = d11 * (1.0 - d9) + -30.0 * d9;
                    }
                    values_[i] = d11;
                    ++i;
                    ++ii;
                    n4 = 1;
                }
            }
        }
    }
    
    /**
     * Decodes bytes as one-, two- or three-byte UTF-8-style sequences into chars. Bytes below 192
     * are copied as single chars, 192 to 223 start a two-byte char, and higher lead bytes start a
     * three-byte char. A three-byte lead in the last two positions is dropped. The result keeps
     * only the i chars written.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int i = 0;
        final char[] chars = new char[bytes.length];
        int j = 0;
        while (j < chars.length) {
            final int i2 = 255 & bytes[j];
            if (i2 < 192) {
                chars[i++] = (char)i2;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
            }
            else if (i2 < 224) {
                char char1 = (char)((i2 & 31) << 6);
                ++j;
                // The two-byte case reads the next byte without a bounds check, so a two-byte lead
                // as the last byte throws ArrayIndexOutOfBoundsException.
                final char char2 = (char)(char1 | (bytes[j] & 63));
                chars[i++] = char2;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
            }
            else if (j < chars.length - 2) {
                char char3 = (char)((i2 & 15) << 12);
                ++j;
                char3 |= (char)((bytes[j] & 63) << 6);
                ++j;
                final char char4 = (char)(char3 | (bytes[j] & 63));
                chars[i++] = char4;
            }
            ++j;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
        }
        return new String(chars, 0, i);
    }
    
    /**
     * The unchecked cast to T lets a checked exception leave without being declared. The
     * RuntimeException return type lets callers write throw rethrowUnchecked(t) so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable exception) throws T {
        throw (T)exception;
    }
    
    static {
        // The salt depends on Bootstrap2 and the class found through the lookup, and it must be
        // set before the key below is derived from it.
        TerrainGenerator.salt = Bootstrap2.combine(0x771244b631a6e5bbL ^ 0x8ae6c001f3c0fa2eL, 0x43ec3d1042d51b71L ^ 0x23c85e914c0d33b2L, MethodHandles.lookup().lookupClass()).update(0xd464eb19873c7ee9L ^ 0xd464f001f9d659aeL);
        try {
            final long l = TerrainGenerator.salt ^ (0x521853d29b27896L ^ 0x52199bd3dadaf83L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DES key made of the derived value's bytes, most significant first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i bytes and then right by 56 isolates byte i. For example, i =
                // 1 takes bits 55 to 48 of l.
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
                ++i;
                if (TerrainGenerator.haltFlag) {
                    throw null;
                }
            }
            // The IV is eight zero bytes, so the first block of the ciphertext decrypts against
            // zeros.
            cipher.init(opmode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
            final String name = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
            TerrainGenerator.displayName = name;
            if (TerrainGenerator.haltFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer, which the JVM reports as
            // an ExceptionInInitializerError, and the class is then unusable.
            throw rethrowUnchecked(t);
        }
    }
}
