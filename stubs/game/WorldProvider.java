// Stand-in for the host's world provider: the dimension a world is in (its id and the traits the
// project reads, such as whether water evaporates there). Plain: it holds them.
// Other names pointed here: the fields World.provider and World.dimension (the same object).
package game;

public class WorldProvider {
    protected int dimensionId;
    protected boolean waterEvaporates;
    protected boolean respawnAllowed = true;
    protected boolean hasNoSky;

    public int getDimensionId() {
        return this.dimensionId;
    }

    /** getDimensionId under app/CustomSkyLayers' name. */
    public int index() {
        return getDimensionId();
    }

    /** getDimensionId under the name __/CrystalBlock calls. */
    public int getId() {
        return getDimensionId();
    }

    /** Whether the dimension has no sky (and so no sky light). */
    public boolean hasNoSky() {
        return this.hasNoSky;
    }

    /** Whether a player may set a respawn point (sleep) in this dimension. */
    public boolean canRespawnHere() {
        return allowsRespawn();
    }

    /** canRespawnHere under game/SingleBiomeWorldProvider's name. */
    public boolean allowsRespawn() {
        return this.respawnAllowed;
    }

    /** Whether water placed in this dimension evaporates. */
    public boolean evaporatesWater() {
        return this.waterEvaporates;
    }

    /** evaporatesWater under game/LiquidBlock's name (a hot dimension: lava flows faster there). */
    public boolean isHot() {
        return evaporatesWater();
    }

    // ---- the hooks the project's providers override (game/SingleBiomeWorldProvider,
    // game/DummyWorld$EmptyDimension); the stand-in's answers are the held values ----

    /** The world this provider belongs to, and its biome provider. */
    protected World world;
    protected BiomeSource biomeSource;
    protected String dimensionName;
    protected String nameSuffix;
    protected boolean surface = true;
    protected boolean skyTinted = true;
    /** PLACEHOLDER: the host's average ground level only outside knowledge could give (the tree's providers
     *  that give theirs override it): 0. */
    protected int groundLevel;
    protected float cloudLevel;
    /** The brightness of each of the 16 light levels. */
    protected float[] brightnessTable = new float[16];
    protected __.Vec3 fogColor = new __.Vec3(0.0, 0.0, 0.0);

    /** Binds the provider to its world, then makes the biome provider. */
    public void setWorld(World world) {
        this.world = world;
        initBiomeSource();
    }

    /** Makes the biome provider: the world's own biomes. */
    public void initBiomeSource() {
        this.biomeSource = new BiomeSource(this.world);
    }

    public BiomeSource getBiomeSource() {
        return this.biomeSource;
    }

    /** The generator of this dimension's chunks (the stand-in makes none). */
    public ChunkSource createChunkGenerator() {
        return null;
    }

    public String getDisplayName() {
        return getDimensionName();
    }

    public String getDimensionName() {
        return this.dimensionName;
    }

    public String getNameSuffix() {
        return this.nameSuffix;
    }

    /** Whether this is a surface world (isSurface, isSurfaceLevel). */
    public boolean isSurfaceLevel() {
        return isSurface();
    }

    public boolean isSurface() {
        return this.surface;
    }

    public boolean hasCeiling() {
        return hasNoSky();
    }

    public boolean isSkyTinted() {
        return this.skyTinted;
    }

    /** The height of the ground and of the clouds. */
    public int getGroundLevel() {
        return getAverageGroundLevel();
    }

    public int getAverageGroundLevel() {
        return this.groundLevel;
    }

    public float getCloudLevel() {
        return this.cloudLevel;
    }

    /** Whether the spawn point may be at x, z (canSpawnAt, isSpawnArea, isSolidAt). */
    public boolean canSpawnAt(int x, int z) {
        return isSpawnArea(x, z);
    }

    public boolean isSpawnArea(int x, int z) {
        return isSolidAt(x, z);
    }

    public boolean isSolidAt(int x, int z) {
        return true;
    }

    /** A fixed spawn point, or null where the world chooses it. */
    public world.BlockPos getSpawnPoint() {
        return null;
    }

    /** The sky's angle at the time (0 = noon: the stand-in runs no day cycle). */
    public float computeCelestialAngle(long time, float partialTicks) {
        return 0.0F;
    }

    /** The fog colour at the sky angle (held). */
    public __.Vec3 computeFogColor(float angle, float partialTicks) {
        return this.fogColor;
    }

    /** The sunrise colours at the sky angle, or null when there are none. */
    public float[] getHorizonColors(float angle, float partialTicks) {
        return null;
    }

    /** Whether the fog is thick at x, z. */
    public boolean hasFogAt(int x, int z) {
        return false;
    }

    public float[] getBrightnessTable() {
        return this.brightnessTable;
    }

    /** Whether the sky turns with the time of day: a surface world (client/ShaderPicker). */
    public boolean hasDayCycle() {
        return isSurface();
    }
}
