// Stand-in for the host's level data (the per-world settings and state a save keeps: name, times,
// weather, spawn, size on disk, whether commands are allowed ...). It holds and returns state; the tag it
// is made from is kept as it is (reading the save's keys belongs to the project's save format).
package game;

import tag.CompoundTag;

public class WorldInfo {

    private CompoundTag data;
    private String name = "";
    private long lastPlayed;
    private long sizeOnDisk;
    private long time;
    private long totalTime;
    private boolean hardcore;
    private boolean commandsAllowed;
    private boolean difficultyLocked;
    private boolean raining;
    private boolean thundering;
    private int rainTime;
    private int thunderTime;
    private int clearWeatherTime;
    private int spawnX;
    private int spawnY;
    private int spawnZ;

    public WorldInfo() {
        this.data = new CompoundTag();
    }

    public WorldInfo(CompoundTag data) {
        this.data = data;
    }

    public CompoundTag getData() {
        return this.data;
    }

    /** A copy of the level data, to be saved. */
    public CompoundTag toTag() {
        return (CompoundTag) this.data.copy();
    }

    /** A copy of the level data with the entries of the given tag merged in. */
    public CompoundTag merge(CompoundTag tag) {
        CompoundTag merged = toTag();
        if (tag != null) {
            for (String key : tag.getKeys()) {
                merged.setTag(key, tag.getTag(key).copy());
            }
        }
        return merged;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }

    public long getSizeOnDisk() {
        return this.sizeOnDisk;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isHardcore() {
        return this.hardcore;
    }

    public boolean areCommandsAllowed() {
        return this.commandsAllowed;
    }

    public boolean isDifficultyLocked() {
        return this.difficultyLocked;
    }

    public void setDifficultyLocked(boolean locked) {
        this.difficultyLocked = locked;
    }

    public boolean isRaining() {
        return this.raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return this.thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public int getRainTime() {
        return this.rainTime;
    }

    public void setRainTime(int ticks) {
        this.rainTime = ticks;
    }

    public int getThunderTime() {
        return this.thunderTime;
    }

    public void setThunderTime(int ticks) {
        this.thunderTime = ticks;
    }

    public int getClearWeatherTime() {
        return this.clearWeatherTime;
    }

    public void setClearWeatherTime(int ticks) {
        this.clearWeatherTime = ticks;
    }

    public int getSpawnX() {
        return this.spawnX;
    }

    public int getSpawnY() {
        return this.spawnY;
    }

    public int getSpawnZ() {
        return this.spawnZ;
    }

    public void setSpawn(int x, int y, int z) {
        this.spawnX = x;
        this.spawnY = y;
        this.spawnZ = z;
    }

    private final GameRules gameRules = new GameRules();

    public GameRules getGameRulesInstance() {
        return gameRules;
    }

    private long seed;
    private boolean mapFeaturesEnabled = true;

    public long getSeed() {
        return this.seed;
    }

    public boolean isMapFeaturesEnabled() {
        return this.mapFeaturesEnabled;
    }

    private GameMode gameType;

    public GameMode getGameType() {
        return this.gameType;
    }

    public void setGameType(GameMode gameType) {
        this.gameType = gameType;
    }

    private WorldType worldType = WorldType.DEFAULT;

    public WorldType getWorldType() {
        return worldType;
    }

    public WorldType phase() {
        return getWorldType();
    }

    public void setWorldType(WorldType worldType) {
        this.worldType = worldType;
    }

    // ---- a new world's level data and its difficulty (__/ResourceTask) ----

    /** The level data of a new world named name, made with the given settings. */
    public WorldInfo(WorldConfig config, String name) {
        this();
        this.name = name;
        this.seed = config.getSeed();
        this.gameType = config.getGameMode();
        this.mapFeaturesEnabled = config.isEnabled();
        this.hardcore = config.isHardcore();
        this.worldType = config.getTerrainType();
        this.generatorOptions = config.getGeneratorOptions();
    }

    /** The terrain generator's options (a flat world's layers; the settings of a customised one). */
    private String generatorOptions = "";

    public String getGeneratorOptions() {
        return this.generatorOptions;
    }

    /** The world's difficulty (null until set). */
    private Difficulty difficulty;

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** setGameType under the name __/ResourceTask calls. */
    public void setGameMode(GameMode gameMode) {
        setGameType(gameMode);
    }

    /** The save format version of the level data (0 until set): getStatus and setStatus are
     *  storage/FolderStorage's names (it compares it with its format versions, and sets it when it converts). */
    private int saveVersion;

    public int getStatus() {
        return saveVersion;
    }

    public void setStatus(int version) {
        this.saveVersion = version;
    }
}
