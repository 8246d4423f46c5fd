// Stand-in for the host's chunk provider: makes and populates the chunks of a world, lists the
// creatures that may spawn at a position, finds a named structure, and the save hooks. The
// project's providers name each operation in their own way (game/DummyWorld$ChunkProvider:
// provideChunk, populateChunk ...; worldgen/ChunkGenerator: generateChunk, tryPlace ...): each
// called form is here and the forms of one operation lead to each other in a ring, so a provider
// overrides either (game/TerrainGenerator's names are in the rings as well). Other names pointed here: Generator (worldgen/ChunkGenerator), ChunkProvider
// (generation/FlatChunkProvider).
// Also pointed here: SectorProvider (game/SectorScanner); game/ChunkGenerator implements it (its names are in the rings).
package game;

import java.util.List;

import client.ProgressListener;
import world.BlockPos;

public interface ChunkSource {

    default boolean chunkExists(int x, int z) {
        return isValid(x, z);
    }

    default boolean isValid(int x, int z) {
        return needsRetry(x, z);
    }

    default boolean needsRetry(int x, int z) {
        return isChunkReady(x, z);
    }

    default boolean isChunkReady(int x, int z) {
        return hasSector(x, z);
    }

    /** chunkExists under game/SectorScanner's name. */
    default boolean hasSector(int x, int z) {
        return canGenerate(x, z);
    }

    /** chunkExists under game/ChunkGenerator's name. */
    default boolean canGenerate(int x, int z) {
        return chunkExists(x, z);
    }

    /** The chunk at chunk coordinates x, z, made when it is not there yet. */
    default Chunk provideChunk(int x, int z) {
        return generateChunk(x, z);
    }

    default Chunk generateChunk(int x, int z) {
        return generate(x, z);
    }

    default Chunk generate(int x, int z) {
        return getSector(x, z);
    }

    /** provideChunk under game/SectorScanner's name. */
    default Chunk getSector(int x, int z) {
        return provideChunk(x, z);
    }

    default Chunk provideChunkAt(BlockPos pos) {
        return chunkAt(pos);
    }

    default Chunk chunkAt(BlockPos pos) {
        return generateAt(pos);
    }

    default Chunk generateAt(BlockPos pos) {
        return generateFor(pos);
    }

    default Chunk generateFor(BlockPos pos) {
        return generate(pos);
    }

    /** provideChunkAt under game/ChunkGenerator's name. */
    default Chunk generate(BlockPos pos) {
        return provideChunkAt(pos);
    }

    /** Adds the features of the chunk at x, z once its neighbours exist. */
    default void populate(ChunkSource source, int x, int z) {
        apply(source, x, z);
    }

    default void apply(ChunkSource source, int x, int z) {
        populate(source, x, z);
    }

    /** Adds the late structures of a chunk; true when it placed something. */
    default boolean populateChunk(ChunkSource source, Chunk chunk, int x, int z) {
        return tryPlace(source, chunk, x, z);
    }

    default boolean tryPlace(ChunkSource source, Chunk chunk, int x, int z) {
        return accepts(source, chunk, x, z);
    }

    default boolean accepts(ChunkSource source, Chunk chunk, int x, int z) {
        return canSpawn(source, chunk, x, z);
    }

    default boolean canSpawn(ChunkSource source, Chunk chunk, int x, int z) {
        return populate(source, chunk, x, z);
    }

    /** populateChunk under game/ChunkGenerator's name. */
    default boolean populate(ChunkSource source, Chunk chunk, int x, int z) {
        return populateChunk(source, chunk, x, z);
    }

    default boolean saveChunks(boolean all, ProgressListener progress) {
        return accepts(all, progress);
    }

    default boolean accepts(boolean all, ProgressListener progress) {
        return canApply(all, progress);
    }

    default boolean canApply(boolean all, ProgressListener progress) {
        return shouldRegenerate(all, progress);
    }

    default boolean shouldRegenerate(boolean all, ProgressListener progress) {
        return canSpawn(all, progress);
    }

    /** saveChunks under game/ChunkGenerator's name. */
    default boolean canSpawn(boolean all, ProgressListener progress) {
        return saveChunks(all, progress);
    }

    default void saveExtraData() {
        reset();
    }

    default void reset() {
        tick();
    }

    default void tick() {
        saveExtraData();
    }

    default boolean unloadQueuedChunks() {
        return hasSpecial();
    }

    default boolean hasSpecial() {
        return isActive();
    }

    default boolean isActive() {
        return isFlat();
    }

    default boolean isFlat() {
        return unloadQueuedChunks();
    }

    default boolean canSave() {
        return usesCaves();
    }

    default boolean usesCaves() {
        return hasFeature();
    }

    default boolean hasFeature() {
        return isDirty();
    }

    default boolean isDirty() {
        return hasStructures();
    }

    /** canSave under game/ChunkGenerator's name. */
    default boolean hasStructures() {
        return canSave();
    }

    default String describe() {
        return getName();
    }

    default String getName() {
        return describe();
    }

    /** The spawn entries of the category at the position. */
    default List getPossibleCreatures(SpawnCategory category, BlockPos pos) {
        return query(category, pos);
    }

    default List query(SpawnCategory category, BlockPos pos) {
        return find(category, pos);
    }

    default List find(SpawnCategory category, BlockPos pos) {
        return getSpawns(category, pos);
    }

    default List getSpawns(SpawnCategory category, BlockPos pos) {
        return tileTypesFor(category, pos);
    }

    /** getPossibleCreatures under game/ChunkGenerator's name. */
    default List tileTypesFor(SpawnCategory category, BlockPos pos) {
        return getPossibleCreatures(category, pos);
    }

    /** The position of the named structure nearest to pos, or null. */
    default BlockPos findStructure(World world, String name, BlockPos pos) {
        return resolve(world, name, pos);
    }

    default BlockPos resolve(World world, String name, BlockPos pos) {
        return findNearest(world, name, pos);
    }

    default BlockPos findNearest(World world, String name, BlockPos pos) {
        return locate(world, name, pos);
    }

    /** findStructure under game/ChunkGenerator's name. */
    default BlockPos locate(World world, String name, BlockPos pos) {
        return findStructure(world, name, pos);
    }

    default int getLoadedChunkCount() {
        return getLevel();
    }

    default int getLevel() {
        return getPriority();
    }

    default int getPriority() {
        return getSeaLevel();
    }

    default int getSeaLevel() {
        return getHeight();
    }

    default int getHeight() {
        return getLoadedChunkCount();
    }

    default void recreateStructures(Chunk chunk, int x, int z) {
        decorate(chunk, x, z);
    }

    default void decorate(Chunk chunk, int x, int z) {
        fill(chunk, x, z);
    }

    default void fill(Chunk chunk, int x, int z) {
        recreateStructures(chunk, x, z);
    }
}
