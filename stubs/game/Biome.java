// Stand-in for the host's biome: its id, height, surface blocks and spawn lists, and the biome
// registry (by id) with one plain Biome for each constant the project reads. A camel-case name
// whose upper-case form is also read is the same biome. The constants get ids in the order they
// are declared here (the stand-in has no biome data); the mesa constants are MesaBiome. These are the
// start values; registerBiomes() (called by the start) sets the constants that the tree's biome classes
// are to objects of those classes, under the same ids. Other name pointed here: BaseBiome.
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Objects;

import world.BlockPos;

public class Biome {
    private static final Biome[] BIOMES = new Biome[256];
    private static int nextId;

    public static final Biome CAVES = new Biome(nextId++);
    public static final Biome CLIMATE_FOUR_MAIN = new Biome(nextId++);
    public static final Biome CLIMATE_FOUR_SECOND = new Biome(nextId++);
    public static final Biome CLIMATE_ONE_MAIN = new Biome(nextId++);
    public static final Biome CLIMATE_ONE_SECOND = new Biome(nextId++);
    public static final Biome CLIMATE_ONE_SPECIAL = new Biome(nextId++);
    public static final Biome CLIMATE_ONE_SPECIAL_RARE = new Biome(nextId++);
    public static final Biome CLIMATE_THREE_SPECIAL = new Biome(nextId++);
    public static final Biome CLIMATE_THREE_THIRD = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_FIFTH = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_MAIN = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_SECOND = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_SIXTH = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_SPECIAL = new Biome(nextId++);
    public static final Biome CLIMATE_TWO_THIRD = new Biome(nextId++);
    public static final Biome CORRIDORS = new Biome(nextId++);
    public static final Biome DEEP_CAVES = new Biome(nextId++);
    public static final Biome DEEP_OCEAN = new Biome(nextId++);
    public static final Biome DEFAULT = new Biome(nextId++);
    public static final Biome DEFAULT_BIOME = new Biome(nextId++);
    public static Biome DESERT = new Biome(nextId++);
    public static Biome DESERT_HILLS = new Biome(nextId++);
    public static final Biome FROZEN_OCEAN = new Biome(nextId++);
    public static final Biome FROZEN_RIVER = new Biome(nextId++);
    public static final Biome HELL = new Biome(nextId++);
    public static Biome ICE_PLAINS = new Biome(nextId++);
    public static final Biome LARGE_ROOMS = new Biome(nextId++);
    public static Biome MUSHROOM_ISLAND = new Biome(nextId++);
    public static Biome MUSHROOM_ISLAND_SHORE = new Biome(nextId++);
    public static final Biome OCEAN = new Biome(nextId++);
    public static final Biome RIVER = new Biome(nextId++);
    public static final Biome ROOMS = new Biome(nextId++);
    public static final Biome SHARED_COMMON = new Biome(nextId++);
    public static Biome SKY = new Biome(nextId++);
    public static Biome beach = new Biome(nextId++);
    public static final Biome coldBeach = new Biome(nextId++);
    public static final Biome coldTaiga = new Biome(nextId++);
    public static Biome extremeHills = new Biome(nextId++);
    public static final Biome extremeHillsEdge = new Biome(nextId++);
    public static final Biome extremeHillsPlus = new Biome(nextId++);
    public static Biome forest = new Biome(nextId++);
    public static Biome jungle = new Biome(nextId++);
    public static Biome jungleEdge = new Biome(nextId++);
    public static Biome jungleHills = new Biome(nextId++);
    public static Biome megaTaiga = new Biome(nextId++);
    public static Biome mesa = new MesaBiome(nextId++);
    public static final Biome mesaPlateau = new MesaBiome(nextId++);
    public static final Biome mesaPlateauF = new MesaBiome(nextId++);
    public static final Biome parentA = new Biome(nextId++);
    public static final Biome parentB = new Biome(nextId++);
    public static final Biome parentC = new Biome(nextId++);
    public static Biome plains = new Biome(nextId++);
    public static final Biome stoneBeach = new Biome(nextId++);
    public static final Biome swampland = new Biome(nextId++);
    public static Biome taiga = new Biome(nextId++);
    public static final Biome SOLID = new Biome(nextId++);
    public static final Biome FILLER = new Biome(nextId++);
    public static Biome birchForest = new Biome(nextId++);
    public static Biome birchForestHills = new Biome(nextId++);
    public static final Biome coldTaigaHills = new Biome(nextId++);
    public static Biome extremeHillsWithTrees = new Biome(nextId++);
    public static Biome forestHills = new Biome(nextId++);
    public static Biome iceMountains = new Biome(nextId++);
    public static final Biome mesaRock = new Biome(nextId++);
    public static final Biome redwoodTaiga = new Biome(nextId++);
    public static final Biome redwoodTaigaHills = new Biome(nextId++);
    public static Biome roofedForest = new Biome(nextId++);
    public static final Biome savanna = new Biome(nextId++);
    public static final Biome savannaPlateau = new Biome(nextId++);
    public static Biome taigaHills = new Biome(nextId++);

    public static final Biome deepOcean = DEEP_OCEAN;
    public static Biome desert = DESERT;
    public static Biome desertHills = DESERT_HILLS;
    public static Biome icePlains = ICE_PLAINS;
    public static Biome mushroomIsland = MUSHROOM_ISLAND;
    public static Biome mushroomIslandShore = MUSHROOM_ISLAND_SHORE;
    public static final Biome ocean = OCEAN;
    public static final Biome river = RIVER;

    /**
     * Creates the tree's biome classes and sets the Biome constants each one is, as the code tells; each keeps
     * the id of the bare object it replaces (PLACEHOLDER ids, in declaration order) and takes its place in the
     * registry by id. __/BiomeTint is the beach (sand top and filler, no creatures, no trees;
     * worldgen/ShoreLayer puts beach beside the ocean); client/DesertBiome the desert and its hills (cacti,
     * dead bushes, a well, no trees; world/StructurePieces$StartPiece calls DESERT and DESERT_HILLS the two
     * desert biomes); client/SingleSpawnBiome the mushroom island and its shore (mycelium, mooshrooms, huge
     * mushrooms; the shore is the island's own border, worldgen/ShoreLayer); game/EndBiome the one biome of
     * game/SingleBiomeWorldProvider, Biome.SKY (no sky there, sky colour 0, obsidian spikes). A hills biome of
     * gen/HillsSource is made of its base biome's class.
     * The classes that hide their strings, or reach one that does, come last (they throw when the class
     * initialises; the biomes made before them stay): game/JungleBiome the jungle, its hills and its edge
     * (worldgen/ShoreLayer tells the jungle apart by this class and counts jungleEdge and jungleHills as
     * jungle; the edge, put where the jungle meets other biomes, is the made-wide one: few trees, no mega
     * trees, no ocelots; its leaves, client/OldLeavesBlock, hide their strings), world/EncodedBiome the plains
     * (horses, flowers, no trees; its variant, made with sunflowers, is the one game/SmoothingLayer picks at
     * plains.id + 128), __/Landform the forests (wolves: forest; birch trees only: birchForest; huge mushrooms
     * and canopy trees: roofedForest), game/SuffixHolder the extreme hills (emerald ore, stone and gravel tops;
     * the variant with trees: extremeHillsWithTrees), game/CipherText the taigas (megaTaiga is the one its mutation names;
     * app/EdgeLayer borders it with taiga), game/ShapeFeature the ice plains and their hills (snow top, spike
     * and path features in its variant), __/BandedLayer the mesa (its mutation names Biome.mesa). The mutations the code names are registered at id + 128
     * (game/SmoothingLayer, gen/HillsSource): plains, megaTaiga, mesa.
     */
    public static void registerBiomes() {
        beach = new __.BiomeTint(beach.id);
        DESERT = desert = new client.DesertBiome(desert.id);
        DESERT_HILLS = desertHills = new client.DesertBiome(desertHills.id);
        MUSHROOM_ISLAND = mushroomIsland = new client.SingleSpawnBiome(mushroomIsland.id);
        MUSHROOM_ISLAND_SHORE = mushroomIslandShore = new client.SingleSpawnBiome(mushroomIslandShore.id);
        // HELL left bare: game/Registry (pig zombies, magma cubes) is left, the code does not say which biome it is
        SKY = new EndBiome(SKY.id);
        // savanna and savannaPlateau left bare: __/Generator (horses, its tree counts, its mutation) is left, the
        // code does not say which biome it is

        // these hide their strings or reach a class that does (they throw when the class initialises);
        // the jungle's leaves (client/OldLeavesBlock, a client/LeavesBlock) hide theirs
        jungle = new JungleBiome(jungle.id, false);
        jungleHills = new JungleBiome(jungleHills.id, false);
        jungleEdge = new JungleBiome(jungleEdge.id, true);
        plains = new world.EncodedBiome(plains.id);
        plains.createMutation(plains.id + 128);
        forest = new __.Landform(forest.id, 0);
        forestHills = new __.Landform(forestHills.id, 0);
        birchForest = new __.Landform(birchForest.id, 2);
        birchForestHills = new __.Landform(birchForestHills.id, 2);
        roofedForest = new __.Landform(roofedForest.id, 3);
        extremeHills = new SuffixHolder(extremeHills.id, false);
        extremeHillsWithTrees = new SuffixHolder(extremeHillsWithTrees.id, true);
        // extremeHillsPlus and extremeHillsEdge left bare: the code does not say whether they are game/SuffixHolder
        // with trees or without
        // megaTaiga's mutation is variant 2, so megaTaiga (mega trees) is variant 1; the plain taiga 0
        megaTaiga = new CipherText(megaTaiga.id, 1);
        megaTaiga.createMutation(megaTaiga.id + 128);
        taiga = new CipherText(taiga.id, 0);
        taigaHills = new CipherText(taigaHills.id, 0);
        ICE_PLAINS = icePlains = new ShapeFeature(icePlains.id, false);
        iceMountains = new ShapeFeature(iceMountains.id, false);
        mesa = new __.BandedLayer(mesa.id, false, false);
        // mesaPlateau and mesaPlateauF left bare: the code does not say which of them is __/BandedLayer with
        // trees and grass tops (its second flag)
        mesa.createMutation(mesa.id + 128);
    }

    public final int id;
    public final int biomeId;
    /** The id under gen/HillsSource's name. */
    public final int value;
    public float baseHeight;
    public float heightVariation;
    public float temperature;
    public float rainfall;
    public int weight;
    protected boolean snowy;
    public BlockState topBlock;
    public BlockState fillerBlock;
    public Category kind = Category.NEUTRAL;
    protected final List<SpawnEntry> monsterSpawns = new ArrayList<>();
    protected final List<SpawnEntry> creatureSpawns = new ArrayList<>();
    protected final List<SpawnEntry> waterCreatureSpawns = new ArrayList<>();
    protected final List<SpawnEntry> spawnableCreatureList = creatureSpawns;
    protected final List<SpawnEntry> spawnableMonsterList = monsterSpawns;
    protected final List<SpawnEntry> spawnableWaterCreatureList = waterCreatureSpawns;
    protected final List<SpawnEntry> spawnableCaveCreatureList = new ArrayList<>();
    protected final List<SpawnEntry> spawns = creatureSpawns;
    protected final List<SpawnEntry> spawnableCreatures = creatureSpawns;

    // ---- what a biome is made with (the project's biomes game/CipherText, game/ShapeFeature, game/JungleBiome) ----

    /** The biome's name. */
    public String biomeName;
    /** The biome's filler colour (setColor's colour when it is told to set both). */
    public int fillerColor;

    public Biome setColor(int color, boolean alsoFiller) {
        this.color = color;
        if (alsoFiller) {
            this.fillerColor = color;
        }
        return this;
    }

    public Biome setFillerColor(int fillerColor) {
        this.fillerColor = fillerColor;
        return this;
    }

    /** setColor(color, false): the biome's colour alone. */
    public Biome setColor(int color) {
        return setColor(color, false);
    }

    public Biome setName(String name) {
        this.biomeName = name;
        return this;
    }

    /** The biome's temperature at the position (the height does not cool it here). */
    public float getFloatTemperature(world.BlockPos pos) {
        return temperature;
    }

    /** The biome's rainfall. */
    public float getFloatRainfall() {
        return rainfall;
    }

    /** Whether it rains (or snows) in the biome; setDisableRain turns it off. */
    protected boolean enableRain = true;

    public Biome setDisableRain() {
        this.enableRain = false;
        return this;
    }

    public Biome setClimate(float temperature, float rainfall) {
        this.temperature = temperature;
        this.rainfall = rainfall;
        return this;
    }

    public Biome enableSnow() {
        this.snowy = true;
        return this;
    }

    /** The biome's variant made under the id (the project's biomes make theirs; the stand-in makes none). */
    protected Biome createMutation(int id) {
        return createLayer(id);
    }

    /** createMutation under __/Generator's name. */
    protected Biome createLayer(int id) {
        return createCopy(id);
    }

    /** createMutation under world/EncodedBiome's name. */
    protected Biome createCopy(int id) {
        return null;
    }

    /** The tree feature the biome grows most (none unless a biome sets one). */
    protected AbstractTreeGenerator treeGenerator;
    /** The double plant feature the biome decorates with. */
    protected DoublePlantGenerator doublePlantGenerator = new DoublePlantGenerator();
    /** doublePlantGenerator under __/Landform's name. */
    protected DoublePlantGenerator sampler = doublePlantGenerator;
    /** doublePlantGenerator under world/EncodedBiome's name. */
    protected DoublePlantGenerator features = doublePlantGenerator;

    /** The tree feature the biome grows at one attempt: its treeGenerator unless a biome picks otherwise. */
    public AbstractTreeGenerator getTreeGenerator(Random random) {
        return getTreeFeature(random);
    }

    /** getTreeGenerator under game/CipherText's name. */
    public AbstractTreeGenerator getTreeFeature(Random random) {
        return pick(random);
    }

    /** getTreeGenerator under __/Generator's name. */
    public AbstractTreeGenerator pick(Random random) {
        return this.treeGenerator;
    }

    /** The grass feature the biome grows at one attempt (none in the stand-in). */
    public WorldGenerator getGrassGenerator(Random random) {
        return getGrassFeature(random);
    }

    /** getGrassGenerator under game/CipherText's name. */
    public WorldGenerator getGrassFeature(Random random) {
        return null;
    }

    public Biome(int id) {
        this.id = id;
        this.biomeId = id;
        this.value = id;
        if (id >= 0 && id < BIOMES.length) {
            BIOMES[id] = this;
        }
    }

    public static Biome getBiome(int id) {
        return id >= 0 && id < BIOMES.length ? BIOMES[id] : null;
    }

    public static Biome find(int id) {
        return getBiome(id);
    }

    public static Biome byId(int id) {
        return getBiome(id);
    }

    /** allBiomes under config/ConfigParser's name (Kind.all()). */
    public static Biome[] all() {
        return allBiomes();
    }

    /** DEFAULT under config/ConfigParser's name. */
    public static final Biome defaultKind = DEFAULT;

    public static Biome[] allBiomes() {
        return Arrays.stream(BIOMES).filter(Objects::nonNull).toArray(Biome[]::new);
    }

    public int getId() {
        return id;
    }

    public Category getCategory() {
        return kind;
    }

    public Class<? extends Biome> getBiomeClass() {
        return getClass();
    }

    public boolean isSnowy() {
        return snowy;
    }

    /** Whether lightning strikes here (__/Trigger). PLACEHOLDER: what decides it the tree does not say: false. */
    public boolean canSpawnLightningBolt() {
        return false;
    }

    public Biome setHeight(Height height) {
        this.baseHeight = height.baseHeight;
        this.heightVariation = height.variation;
        return this;
    }

    public List<SpawnEntry> getSpawns() {
        return creatureSpawns;
    }

    /** getSpawnableList under game/ChunkGenerator's name. */
    public List<SpawnEntry> getSpawns(SpawnCategory category) {
        return getSpawnableList(category);
    }

    /** Decorates the chunk at pos with the biome's features; the stand-in places none. */
    public void decorate(World world, Random random, BlockPos pos) {
        generate(world, random, pos);
    }

    /** decorate under the name the project's biomes override (__/Landform, __/omitted): the biome's decorator decorates the chunk. */
    public void generate(World world, Random random, BlockPos pos) {
        decorator.decorate(world, random, this, pos);
    }

    /** The biome's decorator (game/EndBiome sets its own). */
    public BiomeDecorator decorator = new BiomeDecorator();

    /** The tree feature the biome grows at random (none in the stand-in). */
    public WorldGenerator pickLayer(Random random) {
        return null;
    }

    private final java.util.Map<SpawnCategory, List<SpawnEntry>> spawnsByCategory = new java.util.EnumMap<>(SpawnCategory.class);

    /** The spawn list of one spawn category (empty until entries are added to it). */
    public List<SpawnEntry> getSpawnList(SpawnCategory category) {
        return getSpawnableList(category);
    }

    public List<SpawnEntry> getSpawnableList(SpawnCategory category) {
        return spawnsByCategory.computeIfAbsent(category, key -> new ArrayList<>());
    }

    public List<SpawnEntry> query(SpawnCategory category) {
        return getSpawnableList(category);
    }

    /** Lays the biome's own surface over the column at x, z of a new chunk; the stand-in's biomes have none. */
    public void carve(World world, Random random, ChunkData data, int x, int z, double noise) {
        populate(world, random, data, x, z, noise);
    }

    /** carve under __/BandedLayer's name. */
    public void populate(World world, Random random, ChunkData data, int x, int z, double noise) {
        buildSurface(world, random, data, x, z, noise);
    }

    /** carve under game/CipherText's name. */
    public void buildSurface(World world, Random random, ChunkData data, int x, int z, double noise) {
        generate(world, random, data, x, z, noise);
    }

    /** buildSurface under __/GeneratorLayer's name. */
    public void generate(World world, Random random, ChunkData data, int x, int z, double noise) {
        generateTerrain(world, random, data, x, z, noise);
    }

    /** generateTerrain under __/GeneratorLayer's name. */
    public void generateColumn(World world, Random random, ChunkData data, int x, int z, double noise) {
        generateTerrain(world, random, data, x, z, noise);
    }

    /** Lays the top and filler blocks over the column (the stand-in lays none); game/CipherText. */
    public void generateTerrain(World world, Random random, ChunkData data, int x, int z, double noise) {
    }

    /** generateTerrain under game/SuffixHolder's name. */
    public void fillTerrain(World world, Random random, ChunkData data, int x, int z, double noise) {
        generateTerrain(world, random, data, x, z, noise);
    }

    // ---- what core/DelegatingLayer (a biome made from a base biome) copies from its base and asks it ----
    // PLACEHOLDER: which of a biome's values each of these is only outside knowledge could give; they are
    // held under that file's names (density and rate are raised there, the four lists copied).
    public Object depth;
    public Object scale;
    public Object offset;
    public float density;
    public float rate;
    public Object bias;
    public Object limit;
    public Object mode;
    public Object salt;
    public Object count;
    public List options = new ArrayList();
    public List items = new ArrayList();
    public List tags = new ArrayList();
    public List extras = new ArrayList();

    /** PLACEHOLDER (core/DelegatingLayer): whether another biome counts as this one; the stand-in says so only for itself. */
    public boolean isCompatible(Biome other) {
        return other == this;
    }

    /** PLACEHOLDER (core/DelegatingLayer): a weight the biome gives; which only outside knowledge could give: 0. */
    public float weight() {
        return 0.0F;
    }

    /** The kind of a biome, which the edge layers compare. */
    public enum Category {
        NEUTRAL
    }

    /** A biome's base height and height variation. */
    public static class Height {
        public final float baseHeight;
        public final float variation;

        public Height(float baseHeight, float variation) {
            this.baseHeight = baseHeight;
            this.variation = variation;
        }

        /** The height of low hills (a mutated mesa, __/BandedLayer) and of low plains (world/EncodedBiome, the
         *  plains). PLACEHOLDERS: their numbers only outside knowledge could give (0). */
        public static final Height LOW_HILLS = new Height(0.0F, 0.0F);
        public static final Height LOW_PLAINS = new Height(0.0F, 0.0F);
    }

    /** One kind of entity a biome spawns, with its weight and group size. */
    public static class SpawnEntry {
        public final Class entityClass;
        public final int weight;
        public final int minGroupCount;
        public final int maxGroupCount;

        public SpawnEntry(Class entityClass, int weight, int minGroupCount, int maxGroupCount) {
            this.entityClass = entityClass;
            this.weight = weight;
            this.minGroupCount = minGroupCount;
            this.maxGroupCount = maxGroupCount;
        }
    }

    // ---- colours (packed RGB held by the biome; the stand-in computes none) ----

    public int color = 0xFFFFFF;
    public int waterColor = 0xFFFFFF;
    public int grassColor = 0xFFFFFF;
    public int skyColor = 0xFFFFFF;

    public int waterColorAt(BlockPos pos) {
        return waterColor;
    }

    public int grassColorAt(BlockPos pos) {
        return grassColor;
    }

    public int getSkyColorByTemp(float temperature) {
        return skyColor;
    }

    public int getGrassColorAtPos(BlockPos pos) {
        return getHeight(pos);
    }

    /** getGrassColorAtPos under __/BandedLayer's name. */
    public int getHeight(BlockPos pos) {
        return grassColorAt(pos);
    }

    /** The biome's foliage colour (__/ConnectingBlock, the vine, tints itself with it). */
    public int foliageColor = 0xFFFFFF;

    public int getFoliageColor(BlockPos pos) {
        return getLevels(pos);
    }

    /** getFoliageColor under __/BandedLayer's name. */
    public int getLevels(BlockPos pos) {
        return foliageColor;
    }

    /** getGrassColorAtPos under client/GrassPlantBlock's name. */
    public int getGrassColor(BlockPos pos) {
        return getGrassColorAtPos(pos);
    }

    /** setFillerColor under __/Landform's name. */
    public Biome setSize(int fillerColor) {
        return setFillerColor(fillerColor);
    }

    /** setClimate under __/Landform's name. */
    public Biome setScale(float temperature, float rainfall) {
        return setClimate(temperature, rainfall);
    }

    /** The noise the grass tint of some biomes varies by (__/Landform). */
    protected static final __.OctaveNoiseSampler noise = new __.OctaveNoiseSampler(new Random(0L), 1);

    /** The flower the biome grows at pos (__/Landform overrides it); the stand-in's biomes: the first flower type. */
    public FlowerBlock.FlowerType pickBiome(Random random, BlockPos pos) {
        return FlowerBlock.FlowerType.DANDELION;
    }

    /** The grass colour at pos (__/Landform overrides it): the biome's grass colour. */
    public int getValue(BlockPos pos) {
        return grassColor;
    }
}
