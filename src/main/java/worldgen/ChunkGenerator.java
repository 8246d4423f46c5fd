/*
 * Builds terrain chunks for a world and later decorates them. generateChunk first calls
 * carveFinal, which samples a coarse biome grid, lets applyNoise fill a 5×5×33 density lattice,
 * and interpolates that lattice into stone and fluid. It then samples a 16×16 biome grid for the
 * per-column surface pass and runs the carvers and structure generators that the TerrainSettings
 * flags allow. The grid field is shared in order: carveFinal stores the coarse grid that
 * applyNoise reads, and generateChunk then overwrites it with the fine grid. A DES-encrypted
 * string table, resolved through lazily linked method-handle call sites cached in Linkage,
 * supplies the generator's name and the structure name that resolve accepts.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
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
import game.Chunk;
import game.ChunkData;
import game.ChunkSource;
import game.Blocks;
import world.BlockPos;
import __.MathUtil;
import game.TerrainSettings;
import game.SpawnCategory;
import client.ProgressListener;
import __.NoiseOctaves;
import __.OctaveNoiseSampler;
import game.WorldType;
import game.MonumentGenerator;
import structure.GridStructureGenerator;
import generation.ScatterPlacer;
import game.CarverBase;
import __.ParticleSpawner;
import game.Biome;
import game.Block;
import game.LakeFeature;
import __.Mutator;
import game.WorldSpawner;
import game.FallingBlock;
import game.ChunkPos;

/**
 * Chunk source that holds the noise samplers, the per-chunk buffers and the structure and feature
 * components, and calls them in a fixed order for generation, decoration, spawning and population.
 */
public final class ChunkGenerator implements ChunkSource {

    private transient World level;
    /**
     * Shared by every stage, and not only per chunk. generateChunk reseeds it from the chunk
     * coordinates and populate reseeds it from the world seed, so the numbers each stage draws
     * depend on the stages before it.
     */
    private transient Random random;
    private transient NoiseOctaves temperatureNoise;
    private transient NoiseOctaves detailNoise;
    private transient NoiseOctaves depthNoise;
    private transient OctaveNoiseSampler seedNoise;
    public transient NoiseOctaves offsetNoise;
    public transient NoiseOctaves densityNoise;
    /**
     * Density lattice of 825 = 5 × 5 × 33 values. applyNoise writes it and carveFinal reads it at
     * index (x * 5 + z) * 33 + y.
     */
    private transient double[] densities;
    public transient NoiseOctaves heightCache;
    /**
     * Assigned only when the constructor receives a non-null script. Every generation, decoration,
     * spawn and population method reads its flags and numbers.
     */
    private transient TerrainSettings settings;
    private transient WorldType phase;
    private transient MonumentGenerator shapeRule;
    private transient boolean enabled;
    public static transient boolean guard;
    /**
     * Holds the coarse 10×10 grid during carveFinal and applyNoise, then the 16×16 grid for the
     * surface pass and the biome byte copy. It is passed back into the grid source each time,
     * apparently so the array can be reused.
     */
    private transient Biome[] grid;
    private transient CarverBase scatterer;
    private transient CarverBase carver;
    /**
     * 5×5 kernel of distance weights, indexed dx + 2 + (dz + 2) * 5 and filled in the constructor.
     */
    private transient float[] weights;
    /**
     * Noise buffers that are returned by each sample call and fed back into the next call. Their
     * layout must match the index order used in applyNoise.
     */
    transient double[] temperatureMap;
    transient double[] humidityMap;
    transient double[] slopeMap;
    transient double[] heightMap;
    /**
     * Surface noise for the 16×16 columns of one chunk, indexed z + x * 16.
     */
    private transient double[] depthMap;
    private transient StructureGenerator caveRule;
    private transient GridStructureGenerator blockRule;
    private transient ScatterPlacer surfaceRule;
    private transient Generator ruleSet;
    /**
     * Fluid that fills non-solid blocks below the sea-level offset. It is water unless the
     * settings have bounds set, in which case it is lava.
     */
    private transient Block registryEntry;

    private static transient String[] decryptedStrings;
    private static transient String[] encryptedStrings;
    /**
     * Class-wide key. Each string site and the static initializer XOR a constant into it to get
     * their own DES key.
     */
    private static transient long classKey = Bootstrap2.combine(0x83cd4da307c9b79bL ^ 0xb4425fb9d7a3669bL,
            0x7b3bedc6c33d83c5L ^ 0x2b2fb47b1c87aa6aL, MethodHandles.lookup().lookupClass())
            .update(0x353349527d3f7449L ^ 0x3533c09d4181c59eL);
    /**
     * Per-thread Cipher, SecretKeyFactory and zero IV, keyed by thread id, so that decrypt does
     * not create these objects on every miss.
     */
    private static transient Map threadCiphers = new HashMap<>(13);

    // Decrypts the packed string table with a DES key derived from the class key.
    static {
        try {
            // The eight key bytes are taken from this long in big-endian order: byte 0 is bits
            // 63–56, and byte n is what remains after shifting left by 8n and then right by 56.
            final long key = classKey ^ (0x9c6be7fe4e862eeL ^ 0x9c6f0d6e37f90e5L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
                n++;
                if (ChunkGenerator.guard) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Pieces are laid out as a first block of 32 characters, then one character giving the
            // length of the next block, then that block, and so on. offset++ steps over each
            // length character. The decoded strings are still encrypted a second time and go to
            // encryptedStrings, to be decrypted per slot in decrypt. decryptedStrings starts empty
            // as that cache.
            final String[] strings = new String[2];
            int count = 0;
            final String data = "";
            final int length = data.length();
            int size = 32;
            int offset = -1;
            while (true) {
                offset++;
                final String part = data.substring(offset, offset + size);
                // ISO-8859-1 maps each char to exactly one byte, which keeps the byte sequence of
                // the ciphertext intact.
                final String decoded = decode(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                strings[count++] = decoded;
                if ((offset += size) >= length) {
                    break;
                }
                size = data.charAt(offset);
            }
            encryptedStrings = strings;
            decryptedStrings = new String[2];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates the components, seeds one Random that every noise sampler receives in turn,
     * precomputes the blending kernel, and applies the optional settings script.
     */
    public ChunkGenerator(final World level, final long seed, final boolean enabled, final String script) {
        this.depthMap = new double[256];
        this.registryEntry = Blocks.WATER;
        this.carver = new ParticleSpawner();
        this.caveRule = new StructureGenerator();
        this.blockRule = new GridStructureGenerator();
        this.surfaceRule = new ScatterPlacer();
        this.ruleSet = new Generator();
        this.scatterer = new RavineFeature();
        this.shapeRule = new MonumentGenerator();
        this.level = level;
        this.enabled = enabled;
        this.phase = level.getPhase().phase();
        this.random = new Random(seed);
        this.temperatureNoise = new NoiseOctaves(this.random, 16);
        this.detailNoise = new NoiseOctaves(this.random, 16);
        this.depthNoise = new NoiseOctaves(this.random, 8);
        this.seedNoise = new OctaveNoiseSampler(this.random, 4);
        this.offsetNoise = new NoiseOctaves(this.random, 10);
        this.densityNoise = new NoiseOctaves(this.random, 16);
        this.heightCache = new NoiseOctaves(this.random, 8);
        this.densities = new double[825];
        this.weights = new float[25];
        // Kernel weight is 10 / sqrt(dx² + dz² + 0.2). The centre gets about 22.36, (1,0) about
        // 9.13 and a corner (2,2) about 3.49, so nearby biomes dominate the blend.
        int x = -2;
        while (x <= 2) {
            int y = -2;
            while (y <= 2) {
                final float dist = 10.0f / MathUtil.sqrt(x * x + y * y + 0.2f);
                this.weights[x + 2 + (y + 2) * 5] = dist;
                ++y;
            }
            ++x;
        }
        // With a script, the parsed settings choose the fluid and pass their sea-level offset to
        // the world.
        if (script != null) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.settings = TerrainSettings.Builder.parse(script).build();
            this.registryEntry = (this.settings.hasBounds ? Blocks.LAVA : Blocks.WATER);
            level.setSettings(this.settings.seaLevelOffset);
        }
    }

    /**
     * Finds a structure position only for the one name held in the encrypted table. It answers
     * null for any other name, or when there is no cave structure generator, and otherwise
     * delegates to that generator with the given position.
     */
    @Override
    public strictfp BlockPos resolve(final World level, final String name, final BlockPos pos) {
        final long key = classKey ^ (0x6806a0bf4bb9fd61L ^ 0x68069357bfe78c78L);
        // The int and the long together pick and unlock one string slot. The first call links and
        // decrypts, and later calls return the cached constant.
        if (!structureString((int) ((long) -47558633 ^ -47550342), 0x5413d3e1d12c082cL ^ 0x5827792a6ad1e3b8L ^ key)
                .equals(name)) {
            return null;
        }
        if (this.caveRule == null) {
            return null;
        }
        if (ChunkGenerator.guard) {
            throw null;
        }
        return this.caveRule.resolve(level, pos);
    }

    @Override
    public strictfp Chunk generateChunk(final int cx, final int cz) {
        // Seeds from the chunk coordinates alone, so the same chunk always gets the same sequence.
        // For example, chunk (1, 0) gets seed 341873128712.
        this.random.setSeed(cx * 341873128712L + cz * 132897987541L);
        final ChunkData data = new ChunkData();
        // Must run before the 16×16 grid is fetched, because carveFinal and applyNoise need
        // this.grid to hold the coarse 10×10 grid.
        this.carveFinal(cx, cz, data);
        this.grid = this.level.grid().generate(this.grid, cx * 16, cz * 16, 16, 16);
        this.carve(cx, cz, data, this.grid);
        // Each stage runs only if its settings flag is set. All stages after the first two also
        // need the structures switch passed to the constructor.
        if (this.settings.useSurface) {
            this.carver.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useCarve) {
            this.scatterer.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useDetail && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.surfaceRule.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useHeight && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.blockRule.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useHumidity && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.caveRule.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useDepth && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.ruleSet.carve(this, this.level, cx, cz, data);
        }
        if (this.settings.useCaves && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.shapeRule.carve(this, this.level, cx, cz, data);
        }
        final Chunk chunk = new Chunk(this.level, data, cx, cz);
        final byte[] bytes = chunk.getBytes();
        int i = 0;
        if (ChunkGenerator.guard) {
            throw null;
        }
        // Copies one biome id per column into the chunk, using the same index order as the 16×16
        // grid.
        while (i < bytes.length) {
            bytes[i] = (byte) this.grid[i].id;
            ++i;
        }
        chunk.finish();
        return chunk;
    }

    /**
     * Fills the chunk's stone and fluid by trilinear interpolation of the density lattice. There
     * are 4×4 horizontal cells of 4 blocks each and 32 vertical cells of 8 blocks each, so one
     * cell's eight corners cover 4×8×4 blocks.
     */
    public strictfp void carveFinal(final int cx, final int cz, final ChunkData data) {
        // Coarse biome grid at quarter resolution with a two-cell border, so the 5×5 kernel around
        // each of the 5×5 lattice points stays inside the 10×10 array.
        this.grid = this.level.grid().carve(this.grid, cx * 4 - 2, cz * 4 - 2, 10, 10);
        // Arguments are the lattice origin in x, y and z. applyNoise then reads this.grid as just
        // stored.
        this.applyNoise(cx * 4, 0, cz * 4);
        int i = 0;
        if (ChunkGenerator.guard) {
            throw null;
        }
        while (i < 4) {
            final int xa = i * 5;
            final int xb = (i + 1) * 5;
            int j = 0;
            if (ChunkGenerator.guard) {
                throw null;
            }
            while (j < 4) {
                // Lattice offsets of the four column corners: (i, j), (i, j+1), (i+1, j) and (i+1,
                // j+1). Each column holds 33 heights.
                final int ya = (xa + j) * 33;
                final int yb = (xa + j + 1) * 33;
                final int za = (xb + j) * 33;
                final int zb = (xb + j + 1) * 33;
                int k = 0;
                if (ChunkGenerator.guard) {
                    throw null;
                }
                while (k < 32) {
                    double yScale = 0.125;
                    double ress = this.densities[ya + k];
                    double resn = this.densities[yb + k];
                    double wess = this.densities[za + k];
                    double wesn = this.densities[zb + k];
                    // Each vertical cell spans 8 blocks, so every corner value moves by one eighth
                    // of its difference to the next lattice height per block.
                    final double ressDelta = (this.densities[ya + k + 1] - ress) * yScale;
                    final double resnDelta = (this.densities[yb + k + 1] - resn) * yScale;
                    final double wessDelta = (this.densities[za + k + 1] - wess) * yScale;
                    final double wesnDelta = (this.densities[zb + k + 1] - wesn) * yScale;
                    int ky = 0;
                    if (ChunkGenerator.guard) {
                        throw null;
                    }
                    while (ky < 8) {
                        final double xScale = 0.25;
                        double ess = ress;
                        double esn = resn;
                        // Steps from the x = i corners toward the x = i+1 corners in quarters
                        // across the 4 blocks of the cell.
                        final double essDelta = (wess - ress) * xScale;
                        final double esnDelta = (wesn - resn) * xScale;
                        int kx = 0;
                        if (ChunkGenerator.guard) {
                            throw null;
                        }
                        while (kx < 4) {
                            // d starts one step below ess and adds the step before each test, so
                            // kz = 0 tests ess itself and kz = 3 tests three quarters of the way
                            // toward esn.
                            double s = (esn - ess) * 0.25;
                            double d = ess - s;
                            int kz = 0;
                            if (ChunkGenerator.guard) {
                                throw null;
                            }
                            while (kz < 4) {
                                // Positive density makes stone. Otherwise the block becomes fluid
                                // only below the sea-level offset, and is left unset above it. For
                                // example, k = 2 and ky = 3 give block height 19.
                                if ((d += s) > 0.0) {
                                    data.set(i * 4 + kx, k * 8 + ky, j * 4 + kz, Blocks.STONE.getState());
                                }
                                else if (k * 8 + ky < this.settings.seaLevelOffset) {
                                    data.set(i * 4 + kx, k * 8 + ky, j * 4 + kz, this.registryEntry.getState());
                                }
                                ++kz;
                            }
                            ess += essDelta;
                            esn += esnDelta;
                            ++kx;
                        }
                        ress += ressDelta;
                        resn += resnDelta;
                        wess += wessDelta;
                        wesn += wesnDelta;
                        ++ky;
                    }
                    ++k;
                }
                ++j;
            }
            ++i;
        }
    }

    /**
     * Fills densities for the 5×5×33 lattice. Despite the parameter names, the call passes lattice
     * x, then y, then z. The 2D sample drives a per-column distortion, and the three 3D samples
     * are blended into the density at each height.
     */
    private strictfp void applyNoise(final int cx, final int cz, final int dataOffset) {
        this.heightMap = this.densityNoise.sample(this.heightMap, cx, dataOffset, 5, 5, this.settings.densities, this.settings.depthScale, this.settings.depthOffset);
        final float noiseScale = this.settings.noiseScale;
        final float heightBias = this.settings.heightBias;
        this.slopeMap = this.depthNoise.sample(this.slopeMap, cx, cz, dataOffset, 5, 33, 5, noiseScale / this.settings.seaLevel, heightBias / this.settings.cutoff, noiseScale / this.settings.fade);
        this.temperatureMap = this.temperatureNoise.sample(this.temperatureMap, cx, cz, dataOffset, 5, 33, 5, noiseScale, heightBias, noiseScale);
        this.humidityMap = this.detailNoise.sample(this.humidityMap, cx, cz, dataOffset, 5, 33, 5, noiseScale, heightBias, noiseScale);
        int index = 0;
        int index2 = 0;
        int y = 0;
        if (ChunkGenerator.guard) {
            throw null;
        }
        while (y < 5) {
            int x2 = 0;
            if (ChunkGenerator.guard) {
                throw null;
            }
            while (x2 < 5) {
                float totalHeight = 0.0f;
                float totalScale = 0.0f;
                float totalWeight = 0.0f;
                final int radius = 2;
                // Centre biome of this lattice point's 5×5 neighbourhood in the 10×10 coarse grid.
                final Biome center = this.grid[y + 2 + (x2 + 2) * 10];
                int z2 = -radius;
                if (ChunkGenerator.guard) {
                    throw null;
                }
                while (z2 <= radius) {
                    int x3 = -radius;
                    if (ChunkGenerator.guard) {
                        throw null;
                    }
                    while (x3 <= radius) {
                        final Biome cell = this.grid[y + z2 + 2 + (x2 + x3 + 2) * 10];
                        float height = this.settings.baseX + cell.baseHeight * this.settings.xScale;
                        float scale = this.settings.baseY + cell.heightVariation * this.settings.yScale;
                        // In the normal world type, raised terrain is amplified: height becomes 1
                        // + 2h and variation becomes 1 + 4s.
                        if (this.phase == WorldType.NORMAL && height > 0.0f) {
                            height = 1.0f + height * 2.0f;
                            scale = 1.0f + scale * 4.0f;
                        }
                        // Weight falls with kernel distance and with higher terrain (divided by
                        // height + 2). Neighbours higher than the centre count half, so high
                        // biomes bleed less into low ones.
                        float weight = this.weights[z2 + 2 + (x3 + 2) * 5] / (height + 2.0f);
                        if (cell.baseHeight > center.baseHeight) {
                            weight /= 2.0f;
                        }
                        // totalHeight collects the weighted variation and totalScale the weighted
                        // base height. So avgHeight below is the blended variation and avgScale is
                        // the blended height.
                        totalHeight += scale * weight;
                        totalScale += height * weight;
                        totalWeight += weight;
                        ++x3;
                    }
                    ++z2;
                }
                float avgHeight = totalHeight / totalWeight;
                float avgScale = totalScale / totalWeight;
                avgHeight = avgHeight * 0.9f + 0.1f;
                // Maps blended height to a lattice offset. For example, a raw 0.125 gives (0.5 −
                // 1) / 8 = −0.0625.
                avgScale = (avgScale * 4.0f - 1.0f) / 8.0f;
                final double r0 = this.heightMap[index2] / 8000.0;
                // Negative samples are mirrored and scaled by 0.3, then shifted by ×3 − 2.
                // Negative results end in [−0.357, 0) and positive ones in [0, 0.125]. For
                // example, r0 = 0 gives −2, then −1, then −1 after clamping, then −0.714, then
                // −0.357. r0 = 1 gives 1 and then 0.125.
                double distortion = (r0 < 0.0) ? (-r0 * 0.3) : r0;
                distortion = distortion * 3.0 - 2.0;
                if (distortion < 0.0) {
                    distortion /= 2.0;
                    if (distortion < -1.0) {
                        distortion = -1.0;
                    }
                    distortion /= 1.4;
                    distortion /= 2.0;
                    if (ChunkGenerator.guard) {
                        throw null;
                    }
                }
                else {
                    if (distortion > 1.0) {
                        distortion = 1.0;
                    }
                    distortion /= 8.0;
                }
                ++index2;
                final double n = avgScale;
                final double alpha = avgHeight;
                // offset is the lattice height where the height falloff d is zero, moved by the
                // blended biome height and the distortion.
                final double delta = (n + distortion * 0.2) * this.settings.scale / 8.0;
                final double offset = this.settings.scale + delta * 4.0;
                int z3 = 0;
                if (ChunkGenerator.guard) {
                    throw null;
                }
                while (z3 < 33) {
                    // Height falloff is scaled by slopeFactor and divided by the blended
                    // variation. Below offset d is negative and is multiplied by four, so after
                    // subtraction the density rises four times faster going down than it falls
                    // going up.
                    double d = (z3 - offset) * this.settings.slopeFactor * 128.0 / 256.0 / alpha;
                    if (d < 0.0) {
                        d *= 4.0;
                    }
                    // Blends the two divided 3D samples using a factor (slope / 10 + 1) / 2 from
                    // the third, then subtracts the height falloff.
                    double value = MathUtil.clampedLerp(this.temperatureMap[index] / this.settings.humidityDivisor, this.humidityMap[index] / this.settings.temperatureDivisor, (this.slopeMap[index] / 10.0 + 1.0) / 2.0) - d;
                    // The top three heights fade toward −10. z3 = 30 uses one third of the fade
                    // and z3 = 32 becomes exactly −10, which keeps the top of the lattice empty.
                    if (z3 > 29) {
                        final double n2 = (z3 - 29) / 3.0f;
                        value = value * (1.0 - n2) + -10.0 * n2;
                    }
                    // index counts outer loop, then inner loop, then the 33 heights. That order is
                    // what carveFinal reads as (i * 5 + j) * 33 + k.
                    this.densities[index] = value;
                    ++index;
                    ++z3;
                }
                ++x2;
            }
            ++y;
        }
    }

    /**
     * Surface pass. One 16×16 noise sample at scale 0.0625 is taken, and each biome column then
     * shapes its own top blocks, given world block coordinates and that column's noise value.
     */
    public strictfp void carve(final int cx, final int cz, final ChunkData data, final Biome[] grid) {
        final double zs = 0.03125;
        this.depthMap = this.seedNoise.sampleRegion(this.depthMap, cx * 16, cz * 16, 16, 16, zs * 2.0, zs * 2.0, 1.0);
        int i = 0;
        if (ChunkGenerator.guard) {
            throw null;
        }
        while (i < 16) {
            int j = 0;
            if (ChunkGenerator.guard) {
                throw null;
            }
            while (j < 16) {
                grid[j + i * 16].carve(this.level, this.random, data, cx * 16 + i, cz * 16 + j, this.depthMap[j + i * 16]);
                ++j;
            }
            ++i;
        }
    }

    @Override
    public strictfp String getName() {
        return nameString((int) ((long) 609236393 ^ 609233121),
                0xafaf4bf2baeee1edL ^ 0x852afb7bb72b285bL ^ (classKey ^ (0x895c53498da0480cL ^ 0x895c74134ce32613L)));
    }

    /**
     * Converts block coordinates to chunk coordinates with an arithmetic shift, which floors: x =
     * 31 gives 1 and x = −1 gives −1. The chunk is always generated fresh.
     */
    @Override
    public strictfp Chunk chunkAt(final BlockPos pos) {
        return this.generateChunk(pos.x() >> 4, pos.z() >> 4);
    }

    /**
     * Runs the same structure stages as generateChunk with null block data, so only the flags and
     * the structures switch decide which components are called.
     */
    @Override
    public strictfp void decorate(final Chunk chunk, final int cx, final int cz) {
        if (this.settings.useDetail && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.surfaceRule.carve(this, this.level, cx, cz, null);
        }
        if (this.settings.useHeight && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.blockRule.carve(this, this.level, cx, cz, null);
        }
        if (this.settings.useHumidity && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.caveRule.carve(this, this.level, cx, cz, null);
        }
        if (this.settings.useDepth && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.ruleSet.carve(this, this.level, cx, cz, null);
        }
        if (this.settings.useCaves && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.shapeRule.carve(this, this.level, cx, cz, null);
        }
    }

    @Override
    public strictfp List query(final SpawnCategory stage, final BlockPos pos) {
        final Biome cell = this.level.sample(pos);
        if (!this.enabled) {
            return cell.query(stage);
        }
        if (stage == SpawnCategory.MAIN) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            if (this.ruleSet.isSpecial(pos)) {
                if (ChunkGenerator.guard) {
                    throw null;
                }
                return this.ruleSet.getRules();
            }
        }
        if (stage == SpawnCategory.MAIN && this.settings.useCaves) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            if (this.shapeRule.matches(this.level, pos)) {
                if (ChunkGenerator.guard) {
                    throw null;
                }
                return this.shapeRule.getRules();
            }
        }
        return cell.query(stage);
    }

    /**
     * The methods below answer constants: nothing to reset, level 0, every chunk valid, every save
     * request accepted, no special flag, and caves in use.
     */
    @Override
    public strictfp void reset() {
    }

    @Override
    public strictfp int getLevel() {
        return 0;
    }

    @Override
    public strictfp boolean isValid(final int cx, final int cz) {
        return true;
    }

    @Override
    public strictfp boolean accepts(final boolean layer, final ProgressListener biome) {
        return true;
    }

    @Override
    public strictfp boolean hasSpecial() {
        return false;
    }

    @Override
    public strictfp boolean usesCaves() {
        return true;
    }

    /**
     * Decorates a chunk after generation: structures, lakes, extra features, biome decoration,
     * creature spawning, then ice and snow. The work is offset by +8 blocks, so it straddles the
     * chunk and its neighbours.
     */
    @Override
    public strictfp void populate(final ChunkSource local, final int chunkX, final int chunkZ) {
        final String[] names = FlowState.current();
        // Static flag set for the duration of this method and cleared at its normal end.
        FallingBlock.active = true;
        final int j = chunkX * 16;
        final int k = chunkZ * 16;
        BlockPos pos = new BlockPos(j, 0, k);
        final Biome cell = this.level.sample(pos.offset(16, 0, 16));
        this.random.setSeed(this.level.getSeed());
        // Dividing by 2 and multiplying by 2, then adding 1, forces an odd multiplier: 8 becomes 9
        // and 7 stays 7. The chunk seed below is (chunkX * a + chunkZ * b) XOR the world seed.
        final long leftSide = this.random.nextLong() / 2L * 2L + 1L;
        final long rightSide = this.random.nextLong() / 2L * 2L + 1L;
        this.random.setSeed(chunkX * leftSide + chunkZ * rightSide ^ this.level.getSeed());
        int water = 0;
        final ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
        if (names != null) {
            // Nothing is placed on this path, and the column scan below never ends.
            int dx = cell == Biome.SOLID ? water : (this.settings.useWaterLakes ? 1 : 0);
            while (true) {
                for (int dz = 0; dz < 16; ++dz) {
                    final BlockPos surface = this.level.getTop(pos.offset(dx, 0, dz));
                    this.level.isSand(surface.below());
                }
                ++dx;
            }
        }
        if (this.settings.useDetail && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.surfaceRule.populate(this.level, this.random, chunkPos);
        }
        if (this.settings.useHeight && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            // Records whether blockRule placed something. A non-zero value suppresses both lake
            // kinds below.
            water = (this.blockRule.populate(this.level, this.random, chunkPos) ? 1 : 0);
        }
        if (this.settings.useHumidity && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.caveRule.populate(this.level, this.random, chunkPos);
        }
        if (this.settings.useDepth && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.ruleSet.populate(this.level, this.random, chunkPos);
        }
        if (this.settings.useCaves && this.enabled) {
            if (ChunkGenerator.guard) {
                throw null;
            }
            this.shapeRule.populate(this.level, this.random, chunkPos);
        }
        // Water lake with a chance of one in humidityRange, never in the two excluded biomes. Its
        // position is within 8 to 23 blocks of the chunk corner, at any height.
        if (cell != Biome.SOLID && cell != Biome.FILLER && this.settings.useWaterLakes && water == 0
                && this.random.nextInt(this.settings.humidityRange) == 0) {
            final int px = this.random.nextInt(16) + 8;
            final int py = this.random.nextInt(256);
            final int pz = this.random.nextInt(16) + 8;
            new LakeFeature(Blocks.WATER).generate(this.level, this.random, pos.offset(px, py, pz));
        }
        // Both random draws happen before useTerrainLakes is tested, so the sequence is used up
        // even when terrain lakes are off. A terrainLakeChance below 10 gives a bound of zero,
        // which Random.nextInt rejects.
        if (water == 0 && this.random.nextInt(this.settings.terrainLakeChance / 10) == 0
                && this.settings.useTerrainLakes) {
            final int px = this.random.nextInt(16) + 8;
            // Nesting nextInt biases the height toward low values. Above sea level a lava lake
            // needs an extra one in terrainLakeChance / 8 roll.
            final int py = this.random.nextInt(this.random.nextInt(248) + 8);
            final int pz = this.random.nextInt(16) + 8;
            if (py < this.level.seaLevel() || this.random.nextInt(this.settings.terrainLakeChance / 8) == 0) {
                new LakeFeature(Blocks.LAVA).generate(this.level, this.random, pos.offset(px, py, pz));
            }
        }
        if (this.settings.hasWater) {
            // Places fillerCount extra features at random spots in the same offset area.
            for (int dy = 0; dy < this.settings.fillerCount; ++dy) {
                final int px = this.random.nextInt(16) + 8;
                final int py = this.random.nextInt(256);
                final int pz = this.random.nextInt(16) + 8;
                new Mutator().generate(this.level, this.random, pos.offset(px, py, pz));
            }
        }
        cell.decorate(this.level, this.random, new BlockPos(j, 0, k));
        WorldSpawner.populate(this.level, cell, j + 8, k + 8, 16, 16, this.random);
        pos = pos.offset(8, 0, 8);
        // Freezing pass over the 16×16 offset columns: the block under the top becomes ice when
        // isSand accepts it, and a snow layer goes on top where canPlace allows.
        for (int dx = 0; dx < 16; ++dx) {
            for (int dz = 0; dz < 16; ++dz) {
                final BlockPos surface = this.level.getTop(pos.offset(dx, 0, dz));
                final BlockPos solid = surface.below();
                if (this.level.isSand(solid)) {
                    this.level.setBlock(solid, Blocks.ICE.getState(), 2);
                }
                if (this.level.canPlace(surface, true)) {
                    this.level.setBlock(surface, Blocks.SNOW_LAYER.getState(), 2);
                }
            }
        }
        FallingBlock.active = false;
    }

    @Override
    public strictfp boolean tryPlace(final ChunkSource local, final Chunk chunk, final int x, final int z) {
        boolean placed = false;
        if (!this.settings.useCaves) {
            return placed;
        }
        if (!this.enabled) {
            return placed;
        }
        if (chunk.getInhabitedTime() >= 3600L) {
            return placed;
        }
        if (ChunkGenerator.guard) {
            throw null;
        }
        placed |= this.shapeRule.populate(this.level, this.random, new ChunkPos(x, z));
        return placed;
    }

    /**
     * Creates a mutable call site whose first target is link. The lookup, the site and the name
     * are bound ahead of the caller's arguments, which are collected into one Object[]. Casts
     * adapt the result to the call-site type, and any failure is wrapped with the name and type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = linkHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1389").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (ChunkGenerator.guard) {
            throw null;
        }
        return site;
    }

    /**
     * Decrypts the string for this site, then retargets the site to a constant that ignores its
     * int and long arguments. From then on the site returns the cached string without decrypting
     * again.
     */
    private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        final String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return value;
    }

    // Modified UTF-8 decoding of the decrypted bytes.
    private static final strictfp String decode(final byte[] bytes) {
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        int n = 0;
        while (n < length) {
            final int value;
            if ((value = 255 & bytes[n]) < 192) {
                chars[count++] = (char) value;
            } else if (value < 224) {
                final char high = (char) ((char) (value & 31) << 6);
                n++;
                final char result = (char) (high | (char) (bytes[n] & 63));
                chars[count++] = result;
            } else if (n < length - 2) {
                final char high = (char) ((char) (value & 15) << 12);
                n++;
                final char middle = (char) (high | (char) (bytes[n] & 63) << 6);
                n++;
                final char result = (char) (middle | (char) (bytes[n] & 63));
                chars[count++] = result;
            }
            n++;
            if (ChunkGenerator.guard) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * Finds the slot from the index and the low 15 bits of the key, and on a miss decrypts that
     * slot with this thread's cipher and a key built big-endian from the long. The result is kept
     * in decryptedStrings, so each slot is decrypted at most once while the cache stays filled.
     */
    private static final strictfp String decrypt(final int index, final long key) {
        try {
            final int slot = index ^ (int) (key & 32767L) ^ 544;
            if (decryptedStrings[slot] == null) {
                Object[] ciphers;
                try {
                    final Long thread = Thread.currentThread().getId();
                    ciphers = (Object[]) threadCiphers.get(thread);
                    if (ciphers == null) {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(thread, ciphers);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment1389", e);
                }
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int n = 1;
                while (n < 8) {
                    keyBytes[n] = (byte) (key << n * 8 >>> 56);
                    n++;
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secret = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) ciphers[2]);
                final byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                decryptedStrings[slot] = decode(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return decryptedStrings[slot];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generic erasure lets any Throwable, checked ones included, escape without a throws clause.
     * The return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the name call site once, in cell 0, and invokes it with exactly (int, long) returning
     * String. invokeExact fails if the site's type differs from stringSiteType. A linkage error is
     * cached and thrown again on every call.
     */
    private static String nameString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method of this class by type, in cell 1. A reflective failure
     * is turned into the matching LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChunkGenerator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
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
     * Same as bootstrapHandle for the link target, in cell 2, with type (Lookup, MutableCallSite,
     * String, Object[]) returning Object.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(ChunkGenerator.class, "", linkType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same as nameString, but for the structure name used by resolve, in cell 3.
     */
    private static String structureString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily filled, thread-shared cache of linked values. Cells: 0 is the name site, 1 the
     * bootstrap handle, 2 the link handle and 3 the structure site. Each cell holds either a value
     * or the error from trying to make it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored entry wins. Threads that race to link all return that same entry,
         * even if they built a different one.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals the
         * requested type. Errors pass through unchanged and anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that linking would raise: access,
         * missing method and missing field each get their own error, anything else gets
         * IncompatibleClassChangeError, and an existing LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows unchecked in the same way as sneakyThrow, so cached errors and call-site
         * failures reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
