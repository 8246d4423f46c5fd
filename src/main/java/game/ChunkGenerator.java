/*
 * Builds chunks from seeded octave noise. generate reseeds the shared Random from the chunk
 * coordinates and fills a ChunkData with stone and water by interpolating a coarse density grid.
 * It then reworks each column's exposed stone into snow, ice, water and bedrock, runs the carver
 * and the optional tile rules, and wraps the data in a Chunk tagged with biome ids. populate later
 * scatters features into the world with the same Random, and the noise buffers live in fields that
 * each call refills, so calls on one instance share that state.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.MathUtil;
import __.NodeRule;
import __.NoiseOctaves;
import __.TriggerFinder;
import client.ProgressListener;
import worldgen.TargetingGoal;
import world.BlockPos;

public final class ChunkGenerator implements ChunkSource {

	public static boolean aborted;

	private boolean postProcess;
	private NoiseOctaves caveNoise;
	private NoiseOctaves moistureNoise;
	private NoiseOctaves temperatureNoise;
	private NoiseOctaves surfaceNoise;
	private NoiseOctaves ridgeNoise;
	public NoiseOctaves terrainNoise;
	public NoiseOctaves humidityNoise;
	
	private FireFeature surfacePlacer;
	private TriggerFinder treePlacer;
	private TargetingGoal bushPlacer;
	private OreVeinGenerator flowerPlacer;
	private NodeRule rockPlacer;
	private NodeRule boulderPlacer;
	private ScatteredBlockGenerator decorationPlacer;
	private ScatteredBlockGenerator mossDecorator;
	private NetherCaveCarver scatterPlacer;
	private TileSet tileRules;
	
	private World world;
	private Random random;

	/**
	 * Sized for one 16x16 column grid and read at index i2 + j2 * 16 in buildSurface.
	 */
	private double[] surfaceBuffer = new double[256];
	private double[] ridgeBuffer = new double[256];
	private double[] densityBuffer = new double[256];
	double[] blendBuffer;
	double[] moistureBuffer;
	double[] humidityBuffer;
	double[] terrainBuffer;
	double[] caveBuffer;
	
	/**
	 * Coarse density grid of 5 x 17 x 5 samples; generateNoise allocates it on first use and
	 * refills it in place afterwards.
	 */
	private double[] noiseVolume;
	
	@SuppressWarnings("rawtypes")
	@Override
	public strictfp List tileTypesFor(SpawnCategory stage, BlockPos pos) {
		// Surface spawns come from the tile rules either when the position matches them directly
		// or when the rules accept it and the block below is air; every other stage or position
		// falls back to the biome's own spawn list.
		if (stage == SpawnCategory.SURFACE && tileRules.matches(pos)) {
			return tileRules.getTileTypes();
		} else if (stage == SpawnCategory.SURFACE && tileRules.accepts(world, pos)
				&& world.getTile(pos.down()).getBlock() == Blocks.AIR) {
			return tileRules.getTileTypes();
		} else {
			return world.getBiome(pos).getSpawns(stage);
		}
	}
	
	@Override
	public strictfp boolean populate(ChunkSource generator, Chunk chunk, int chunkX, int chunkZ) {
		return false;
	}
	
	@Override
	public strictfp void reset() {
		
	}
	
	/**
	 * Writes samples with y innermost, then z, then x, so sample (x, z, y) sits at (x * sizeZ + z)
	 * * sizeY + y, the same layout generateTerrain reads.
	 */
	private strictfp double[] generateNoise(double[] arr, int x, int y, int z, int sizeX, int sizeY, int sizeZ) {
		if (arr == null) {
			arr = new double[sizeX * sizeY * sizeZ];
		}
		double mscale = 684.412;
		double hscale = 2053.236;
		
		terrainBuffer = terrainNoise.fill(terrainBuffer, x, y, z, sizeX, 1, sizeZ, 1.0, 0.0D, 1.0D);
		humidityBuffer = humidityNoise.fill(humidityBuffer, x, y, z, sizeX, 1, sizeZ, 100.0, 0D, 100D);
		blendBuffer = temperatureNoise.fill(blendBuffer, x, y, z, sizeX, sizeY, sizeZ, mscale / 80.0, hscale / 60.0, mscale / 80.0);
		caveBuffer = caveNoise.fill(caveBuffer, x, y, z, sizeX, sizeY, sizeZ, mscale, hscale, mscale);
		moistureBuffer = moistureNoise.fill(moistureBuffer, x, y, z, sizeX, sizeY, sizeZ, mscale, hscale, mscale);
		int i = 0;

		double[] yOffsetBuffer = new double[sizeY];

		// Builds a per-height bias: a cosine ripple of amplitude 2 plus a cubic penalty within
		// four samples of either end; with sizeY 17, row 0 gets 2 - 4^3 * 10 = -638, which the
		// subtraction below turns strongly positive.
		for (int j = 0; j < yOffsetBuffer.length; ++j) {
			yOffsetBuffer[j] = (Math.cos(j * Math.PI * 6.0 / sizeY) * 2.0);

			double d2 = (double)j;
			
			// Heights above the middle measure their distance from the top row, so both ends get
			// the same penalty.
			if (j > sizeY / 2) {
				d2 = (double)(sizeY - 1 - j);
			}
				
			if (d2 < 4.0) {
				d2 = 4.0 - d2;
				yOffsetBuffer[j] -= d2 * d2 * d2 * 10.0;
			}
		}
		
		for (int k = 0; k < sizeX; ++k) {
			for (int j1 = 0; j1 < sizeZ; ++j1) {
				double e2 = 0.0;
				for (int l2 = 0; l2 < sizeY; ++l2) {
					double horizonOffset;
					double hmod = 0;

					double lo = this.caveBuffer[i] / 512.0D;
					double hi = this.moistureBuffer[i] / 512.0D;

					// Maps temperature noise from about [-10, 10] to [0, 1]; values outside are
					// clamped to pick the low or high source outright, and inside it linearly
					// blends the cave and moisture samples.
					double blend = (this.blendBuffer[i] / 10.0D + 1.0D) / 2.0D;
					double hrand;

					if (blend < (double) 0L) {
						hrand = lo;
					} else if (blend > 1.0D) {
						hrand = hi;
					} else {
						hrand = lo + (hi - lo) * blend;
					}

					horizonOffset = hrand - yOffsetBuffer[l2];

					// fade out towards the top of the column
					if (l2 > sizeY - 4) {
						// With sizeY 17 the last three rows 14, 15 and 16 get hmod 1/3, 2/3 and 1,
						// so the top row is forced to exactly -10.
						hmod = (l2 - (sizeY - 4)) / 3.0F;
						horizonOffset = horizonOffset * (1.0D - hmod) + -10L * hmod;
					}

					if (l2 < e2) {
						hmod = MathUtil.clamp((e2 - l2) / 4, 0.0D, 1.0D);
						horizonOffset = horizonOffset * (1.0D - hmod) + -10.0 * hmod;
					}
					// Positive values become stone in generateTerrain, negative ones water or
					// empty.
					arr[i] = horizonOffset;

					++i;
				}
			}
		}

		return arr;
	}
	
	/**
	 * Runs after generateTerrain because it reads the stone and water already placed; noise is
	 * indexed i2 + j2 * 16 while tiles use j2 as x and i2 as z.
	 */
	public strictfp void buildSurface(int x, int z, ChunkData data) {
		int seaLevel = world.getHeight() + 1;
		
		double scale = 0.03125;
		surfaceBuffer = surfaceNoise.fill(surfaceBuffer, x * 16, z * 16, 0, 16, 16, 1, scale, scale, 1.0D);
		ridgeBuffer = surfaceNoise.fill(ridgeBuffer, x * 16, 109, z * 16, 16, 1, 16, scale, 1.0D, scale);
		densityBuffer = ridgeNoise.fill(densityBuffer, x * 16, z * 16, 0, 16, 16, 1, scale * 2.0, scale * 2.0, scale * 2.0);
		for (int i2 = 0; i2 < 16; ++i2) {
			for (int j2 = 0; j2 < 16; ++j2) {
				boolean ice;
				// The random term adds at most 0.2, so noise slightly below zero can still flip
				// the flag.
				if (surfaceBuffer[i2 + j2 * 16] + random.nextDouble() * (3.0D / 15.0D) > 0.0D) {
					ice = true;
				} else {
					ice = false;
				}

				boolean snow;
				if (ridgeBuffer[i2 + j2 * 16] + random.nextDouble() * (3.0D / 15.0D) > 0.0D) {
					snow = true;
				} else {
					snow = false;
				}
				
				// Depth of the surface layer; for density 0 it is 3, and a density of -9 or lower
				// gives 0 or less, which strips the top layer.
				int materialDepth = (int) (densityBuffer[i2 + j2 * 16] / 3.0 + 3.0 + random.nextDouble() * 0.25D);
				int m = -1;
				BlockState top = Blocks.STONE.newTile();
				BlockState bottom = Blocks.STONE.newTile();

				for (int currentY = 127; currentY >= 0; --currentY) {
					// bedrock at the very top and bottom with a ragged edge
					if (currentY < 127 - random.nextInt(5) && currentY > random.nextInt(5)) {
						// The bedrock test draws two fresh values per row, so y = 127 and y = 0
						// are always bedrock, while rows 123 to 126 and 1 to 4 are bedrock only by
						// chance.
						BlockState nextTile = data.getTile(j2, currentY, i2);

						if (nextTile.getBlock() != null && nextTile.getBlock().getMaterial() != Material.WATER) {
							if (nextTile.getBlock() == Blocks.STONE) {
								// m == -1 means the scan above was air or water, so this stone is
								// the first exposed block of a new run.
								if (m == -1) {
									if (materialDepth <= 0) {
										top = null;
										bottom = Blocks.STONE.newTile();
									} else if (currentY >= seaLevel - 4 && currentY <= seaLevel + 1) {
										top = Blocks.STONE.newTile();
										bottom = Blocks.STONE.newTile();
	
										if (snow) {
											top = Blocks.SNOW.newTile();
											bottom = Blocks.STONE.newTile();
										}
	
										if (ice) {
											top = Blocks.ICE.newTile();
											bottom = Blocks.ICE.newTile();
										}
									}
									
									// Below sea level an empty or watery top is replaced by water.
									if (currentY < seaLevel && (top == null || top.getBlock().getMaterial() == Material.WATER)) {
										top = Blocks.WATER.newTile();
									}
									m = materialDepth;
									
									// Only the block at or above seaLevel - 1 gets the top
									// material; deeper run starts get the bottom one.
									if (currentY >= seaLevel - 1) {
										data.setTile(j2, currentY, i2, top);
									} else {
										data.setTile(j2, currentY, i2, bottom);
									}
								} else if (m > 0) {
									// Continues the run downwards, turning the next m stone blocks
									// into the bottom material.
									--m;
									data.setTile(j2, currentY, i2, bottom);
								}
							}
						} else {
							// Air or water ends the run, so the next stone found starts a fresh
							// surface.
							m = -1;
						}

					} else {
						data.setTile(j2, currentY, i2, Blocks.BEDROCK.newTile());
					}
				}
			}
		}
	}

	/**
	 * The chunk is 4x4 coarse cells of 4 blocks horizontally and 16 layers of 8 blocks vertically,
	 * covering y 0 to 127 from a 5 x 17 x 5 sample grid.
	 */
	public strictfp void generateTerrain(int x, int y, ChunkData data) {
		int chunk_sx = 4;
		int sea = world.getHeight() / 2 + 1;
		int sx = chunk_sx + 1;
		int sy = 17;
		int sz = chunk_sx + 1;
		
		// Noise coordinates are in coarse cells, so chunk x maps to x * 4.
		noiseVolume = generateNoise(noiseVolume, x * chunk_sx, 0, y * chunk_sx, sx, sy, sz);
		
		for (int i1 = 0; i1 < chunk_sx; ++i1) {
			for (int j1 = 0; j1 < chunk_sx; ++j1) {
				for (int k1 = 0; k1 < 16; ++k1) {
					double vstep = 0.125;
					// Loads the four corner samples of this cell at layer k1, plus their per-block
					// vertical steps of one eighth toward layer k1 + 1.
					double d1 = noiseVolume[(i1 * sz + j1) * sy + k1];
					double e1 = noiseVolume[(i1 * sz + j1 + 1) * sy + k1];
					double f1 = noiseVolume[((i1 + 1) * sz + j1) * sy + k1];
					double g1 = noiseVolume[((i1 + 1) * sz + j1 + 1) * sy + k1];
					double h1 = (noiseVolume[(i1 * sz + j1) * sy + k1 + 1] - d1) * vstep;
					double i2 = (noiseVolume[(i1 * sz + j1 + 1) * sy + k1 + 1] - e1) * vstep;
					double j2 = (noiseVolume[((i1 + 1) * sz + j1) * sy + k1 + 1] - f1) * vstep;
					double k2 = (noiseVolume[((i1 + 1) * sz + j1 + 1) * sy + k1 + 1] - g1) * vstep;

					// trilinear interpolation of the coarse noise grid
					for (int l2 = 0; l2 < 8; ++l2) {
						double j3 = 0.25;
						double k3 = d1;
						double l3 = e1;
						double i4 = (f1 - d1) * j3;
						double j4 = (g1 - e1) * j3;

						for (int k4 = 0; k4 < 4; ++k4) {
							double stepdist = 0.25;
							double l4 = k3;
							double i5 = (l3 - k3) * stepdist;

							for (int j5 = 0; j5 < 4; ++j5) {
								BlockState tile = null;

								// Water is chosen first and then overwritten by stone wherever
								// density is positive, so stone wins below sea level too.
								if (k1 * 8 + l2 < sea) {
									tile = Blocks.WATER.newTile();
								}

								if (l4 > 0.0D) {
									tile = Blocks.STONE.newTile();
								}
								
								// Block coordinates: x = k4 + i1 * 4, y = l2 + k1 * 8, z = j5 + j1
								// * 4; for example i1 = 1, k4 = 2 gives x 6.
								data.setTile(k4 + i1 * 4, l2 + k1 * 8, j5 + j1 * 4, tile);
								l4 += i5;
							}

							k3 += i4;
							l3 += j4;
						}

						d1 += h1;
						e1 += i2;
						f1 += j2;
						g1 += k2;
					}
				}
			}
		}
	}
	
	@Override
	public strictfp boolean hasStructures() {
		return false;
	}
	
	@Override
	public strictfp int getSeaLevel() {
		return 0;
	}

	@Override
	public strictfp boolean canGenerate(int x, int z) {
		return true;
	}

	/**
	 * Whether this world generator produces flat terrain.
	 */
	@Override
	public strictfp boolean isFlat() {
		return true;
	}
	
	@Override
	public strictfp boolean canSpawn(boolean passive, ProgressListener context) {
		return true;
	}
	
	/**
	 * Return the name of this generator.
	 */
	@Override
	public strictfp String getName() {
		return generatorName;
	}

	@Override
	public strictfp void decorate(Chunk chunk, int x, int z) {
		tileRules.apply(this, world, x, z, null);
	}
	
	@Override
	public strictfp BlockPos locate(World world, String type, BlockPos pos) {
		return null;
	}

	@Override
	public strictfp Chunk generate(BlockPos pos) {
		// Arithmetic shift by 4 floor-divides by 16, so block x -1 lands in chunk -1, not 0.
		return generate(pos.getX() >> 4, pos.getZ() >> 4);
	}
	
	/**
	 * Computed at class load before the static block below, which reads it; field initializers and
	 * static blocks run in textual order.
	 */
	private static long cipherKey = Bootstrap2.combine(0x4360b22a8df4fe3aL ^ 0x6bcc4235e704397L, 0xf6d0e1ead54c9a81L ^ 0xa861148e836fa880L,
			MethodHandles.lookup().lookupClass()).update(0x7cc173a3d2a01150L ^ 0x7cc13bc7ade48b31L);

	/**
	 * Every noise set draws from the same Random in a fixed order, so changing the order or octave
	 * counts changes every generated world for a given seed.
	 */
	public ChunkGenerator(World world, boolean mx, long seed) {
		surfacePlacer = new FireFeature();
		treePlacer = new TriggerFinder();
		bushPlacer = new TargetingGoal();
		flowerPlacer = new OreVeinGenerator(Blocks.GRASS.newTile(), 14, BlockPredicate.of(Blocks.STONE));
		rockPlacer = new NodeRule(Blocks.SAND, true);
		boulderPlacer = new NodeRule(Blocks.SAND, false);
		decorationPlacer = new ScatteredBlockGenerator(Blocks.GRAVEL);
		mossDecorator = new ScatteredBlockGenerator(Blocks.MOSS);
		tileRules = new TileSet();
		scatterPlacer = new NetherCaveCarver();
		this.world = world;
		
		this.postProcess = mx;
		
		this.random = new Random(seed);
		this.caveNoise = new NoiseOctaves(random, 16);
		this.moistureNoise = new NoiseOctaves(random, 16);
		this.temperatureNoise = new NoiseOctaves(random, 8);
		this.surfaceNoise = new NoiseOctaves(random, 4);
		this.ridgeNoise = new NoiseOctaves(random, 4);
		this.terrainNoise = new NoiseOctaves(random, 10);
		this.humidityNoise = new NoiseOctaves(random, 16);
		world.initialize(63);
	}

	@Override
	public strictfp Chunk generate(int x, int y) {
		// Gives each chunk coordinate pair a fixed seed, so regenerating the same chunk repeats
		// its terrain and surface randomness.
		random.setSeed(x * (0x1405c9bbaa636427L ^ 0x1405c9f4335a912fL) + y * (0x9e0fae31359ca81eL ^ 0x9e0fae2fc4caf3cbL));
		ChunkData data = new ChunkData();
		generateTerrain(x, y, data);
		buildSurface(x, y, data);
		// Runs after the surface pass, so the carver sees finished surface blocks.
		scatterPlacer.decorate(this, world, x, y, data);
		if (postProcess) {
			tileRules.apply(this, world, x, y, data);
		}
		Chunk chunk = new Chunk(world, data, x, y);
		// Writes one biome id byte per entry of the chunk's map, which requires the 16x16 biome
		// array to be at least as long as that map.
		Biome[] states = world.grid().generate((Biome[]) null, x * 16, y * 16, 16, 16);
		byte[] map = chunk.getData();
		for (int i = 0; i < map.length; i++) {
			map[i] = (byte) states[i].id;
		}
		chunk.finish();
		return chunk;
	}
	
	@Override
	public strictfp void populate(ChunkSource generator, int cx, int cy) {
		// Held true for the whole feature pass and reset at the end.
		FallingBlock.active = true;
		BlockPos pos = new BlockPos(cx * 16, 0, cy * 16);
		ChunkPos bounds = new ChunkPos(cx, cy);

		tileRules.prepare(world, random, bounds);
		for (int n2 = 0; n2 < 8; n2++) {
			// Offsets of 8 to 23 centre placements on the corner shared with neighbouring chunks.
			boulderPlacer.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(120) + 4, random.nextInt(16) + 8));
		}
		// The bound is re-drawn on every loop check, so the count is not fixed up front and each
		// check consumes further random values.
		for (int n2 = 0; n2 < random.nextInt(random.nextInt(10) + 1) + 1; n2++) {
			surfacePlacer.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(120) + 4, random.nextInt(16) + 8));
		}
		for (int n2 = 0; n2 < random.nextInt(random.nextInt(10) + 1); n2++) {
			treePlacer.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(120) + 4, random.nextInt(16) + 8));
		}
		for (int n2 = 0; n2 < 10; n2++) {
			bushPlacer.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(128), random.nextInt(16) + 8));
		}
		if (random.nextBoolean()) {
			decorationPlacer.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(128), random.nextInt(16) + 8));
		}
		if (random.nextBoolean()) {
			mossDecorator.place(world, random, pos.offset(random.nextInt(16) + 8, random.nextInt(128), random.nextInt(16) + 8));
		}
		for (int n3 = 0; n3 < 16; n3++) {
			// These placements stay inside this chunk's own 0 to 15 range at heights 10 to 117.
			flowerPlacer.place(world, random, pos.offset(random.nextInt(16), random.nextInt(108) + 10, random.nextInt(16)));
		}
		for (int n3 = 0; n3 < 16; n3++) {
			rockPlacer.place(world, random, pos.offset(random.nextInt(16), random.nextInt(108) + 10, random.nextInt(16)));
		}
		FallingBlock.active = false;
	}
	
	static {
		// decrypts the generator name
		try {
			// Derives the key from cipherKey; the name is decrypted once at class load and stored
			// for getName.
			long key = cipherKey ^ (0x8ddab10e6619e0fdL ^ 0x8ddadc9c6001271bL);
			Cipher cipher;
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory factory;
			factory = SecretKeyFactory.getInstance("DES");
			byte[] arr = new byte[8];
			// Splits the key big-endian into eight bytes; key 0x0102030405060708 would give bytes
			// 1 to 8 in order.
			arr[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++) {
				arr[j] = (byte) (key << j * 8 >>> 56);
			}
			DESKeySpec desKeySpec;
			desKeySpec = new DESKeySpec(arr);

			IvParameterSpec iv;
			// CBC mode with an all-zero IV, matching the fixed eight-byte block size.
			iv = new IvParameterSpec(new byte[8]);
			cipher.init(mode, factory.generateSecret(desKeySpec), iv);
			byte[] bytes = cipher.doFinal("".getBytes("ISO-8859-1"));
			// Interned so the name shares the pooled String instance.
			generatorName = decodeBytes(bytes).intern();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Declared without an initializer, so the assignment made in the earlier static block is not
	 * overwritten.
	 */
	private static String generatorName;
	
	/**
	 * Decodes UTF-8 style sequences into chars: bytes below 192 map directly, 192 to 223 start
	 * two-byte forms and higher values start three-byte forms if two bytes remain; for example
	 * 0xC3 0xA9 gives (3 << 6) | 41 = 233.
	 */
	private static final strictfp String decodeBytes(byte[] bs) {
		int i = 0;
		char[] ca = new char[bs.length];
		for (int j = 0; j < bs.length; j++) {
			int switchVal = bs[j] & 255;
			if (switchVal < 192) {
				ca[i++] = (char) switchVal;
			} else if (switchVal < 224) {
				switchVal = (switchVal & 31) << 6;
				switchVal |= bs[++j] & 63;
				ca[i++] = (char) switchVal;
			} else if (j < bs.length - 2) {
				switchVal = (switchVal & 15) << 12;
				switchVal |= (bs[++j] & 63) << 6;
				switchVal |= bs[++j] & 63;
				ca[i++] = (char) switchVal;
			}
		}
		return new String(ca, 0, i);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
