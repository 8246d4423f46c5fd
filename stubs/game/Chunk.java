// Stand-in for the host's chunk: the block states, block entities, height map and biome bytes of
// one 16x256x16 column of a world, and its load flags. Plain: it holds and returns state; it
// computes no light. Other name pointed here: WorldChunk.
// Also pointed here: Sector (game/SectorScanner).
package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import entity.Element;
import world.BlockPos;

public class Chunk {
    public final World world;
    public final int xPosition;
    public final int zPosition;
    protected final Map<Long, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    protected final List[] entityLists = new List[16];
    protected byte[] biomeArray = new byte[256];
    protected int[] heightMap = new int[256];
    protected boolean terrainPopulated;
    protected boolean lightPopulated;
    protected boolean hasEntities;
    protected boolean modified;
    protected long inhabitedTime;

    /** The chunk's sections (game.ChunkSection) as a loader sets them; held only. */
    private ChunkSection[] sections = new ChunkSection[16]; // 16, as worldgen/EncryptedResources:452 makes them

    public ChunkSection[] getSections() {
        return sections;
    }

    public void setSections(ChunkSection[] sections) {
        this.sections = sections;
    }

    /** The chunk's position (chunk x, z). */
    public ChunkPos getPos() {
        return new ChunkPos(xPosition, zPosition);
    }

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.xPosition = x;
        this.zPosition = z;
        for (int i = 0; i < entityLists.length; i++) {
            entityLists[i] = new ArrayList();
        }
    }

    /** A chunk holding the block states of a generated primer. */
    public Chunk(World world, ChunkData primer, int x, int z) {
        this(world, x, z);
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                for (int y = 0; y < World.HEIGHT; y++) {
                    BlockState state = primer.get(lx, y, lz);
                    if (state.getBlock() != Blocks.AIR) {
                        states.put(new BlockPos(x * 16 + lx, y, z * 16 + lz).toLong(), state);
                    }
                }
            }
        }
    }

    public boolean isAtLocation(int x, int z) {
        return x == xPosition && z == zPosition;
    }

    // ---- blocks ----

    public BlockState getStateAt(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos.toLong());
        return state != null ? state : Blocks.AIR.getDefaultState();
    }

    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (state == null || state.getBlock() == Blocks.AIR) {
            states.remove(pos.toLong());
        } else {
            states.put(pos.toLong(), state);
        }
        modified = true;
        return old;
    }

    public Block getBlock(BlockPos pos) {
        return getBlockState(pos).getBlock();
    }

    /** The block at chunk-local x, y, z. */
    public Block getBlock(int x, int y, int z) {
        return getBlock(new BlockPos(xPosition * 16 + x, y, zPosition * 16 + z));
    }

    public int getBlockMetadata(BlockPos pos) {
        BlockState state = getBlockState(pos);
        return state.getBlock().getMetaFromState(state);
    }

    public int getBlockLightOpacity(BlockPos pos) {
        return getBlock(pos).getLightOpacity();
    }

    public boolean isEmpty() {
        return states.isEmpty();
    }

    /** Whether no block of this chunk lies between the two heights (inclusive). */
    public boolean isEmptyBetween(int minY, int maxY) {
        for (long key : states.keySet()) {
            int y = BlockPos.fromLong(key).getY();
            if (y >= minY && y <= maxY) {
                return false;
            }
        }
        return true;
    }

    public boolean getAreLevelsEmpty(int minY, int maxY) {
        return isEmptyBetween(minY, maxY);
    }

    /** The height above the highest non-air block of the column at chunk-local x, z. */
    public int getHeightValue(int x, int z) {
        for (int y = World.HEIGHT - 1; y >= 0; y--) {
            if (getBlock(x, y, z) != Blocks.AIR) {
                return y + 1;
            }
        }
        return 0;
    }

    public int getHeight(int x, int z) {
        return getHeightValue(x, z);
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeightValue(pos.getX() & 15, pos.getZ() & 15);
    }

    public int[] getHeightMap() {
        return heightMap;
    }

    public void setHeightMap(int[] heightMap) {
        this.heightMap = heightMap;
    }

    public byte[] getBiomeArray() {
        return biomeArray;
    }

    public void setBiomeArray(byte[] biomeArray) {
        this.biomeArray = biomeArray;
    }

    // ---- light: the world holds it ----

    public int getLightFor(LightType type, BlockPos pos) {
        return world != null ? world.getLightFor(type, pos) : 0;
    }

    public void setLightFor(LightType type, BlockPos pos, int value) {
        if (world != null) {
            world.setLightFor(type, pos, value);
        }
    }

    public int getLight(LightType type, BlockPos pos) {
        return getLightFor(type, pos);
    }

    /** The brighter of the sky light less skyDarkening and the block light at pos. */
    public int getLightSubtracted(BlockPos pos, int skyDarkening) {
        return Math.max(getLightFor(LightType.SKY, pos) - skyDarkening, getLightFor(LightType.BLOCK, pos));
    }

    /** Builds the sky light map; the stand-in computes no light. */
    public void generateSkylightMap() {
    }

    /** Builds the height map; the stand-in computes heights when asked (getHeightValue). */
    public void generateHeightMap() {
    }

    // ---- block entities and entities ----

    public TileEntity getTileEntity(BlockPos pos, CreateEntityType type) {
        return tileEntities.get(pos);
    }

    public TileEntity getBlockEntity(BlockPos pos, CreateEntityType type) {
        return getTileEntity(pos, type);
    }

    public void setTileEntity(BlockPos pos, TileEntity tileEntity) {
        tileEntities.put(pos, tileEntity);
    }

    public void removeTileEntity(BlockPos pos) {
        tileEntities.remove(pos);
    }

    public Map<BlockPos, TileEntity> getTileEntityMap() {
        return tileEntities;
    }

    public void addTileEntity(TileEntity tileEntity) {
        tileEntities.put(tileEntity.getPos(), tileEntity);
    }

    /** Adds the entity to the list of the 16-block section its height is in. */
    public void addEntity(Element entity) {
        int section = Math.max(0, Math.min(entityLists.length - 1, (int) Math.floor(entity.posY / 16.0D)));
        entityLists[section].add(entity);
        hasEntities = true;
    }

    public void removeEntity(Element entity) {
        for (List list : entityLists) {
            list.remove(entity);
        }
    }

    public List[] getEntityLists() {
        return entityLists;
    }

    public void setHasEntities(boolean hasEntities) {
        this.hasEntities = hasEntities;
    }

    // ---- flags ----

    public boolean isTerrainPopulated() {
        return terrainPopulated;
    }

    public void setTerrainPopulated(boolean populated) {
        this.terrainPopulated = populated;
    }

    public boolean isLightPopulated() {
        return lightPopulated;
    }

    public void setLightPopulated(boolean populated) {
        this.lightPopulated = populated;
    }

    public long getInhabitedTime() {
        return inhabitedTime;
    }

    public void setInhabitedTime(long time) {
        this.inhabitedTime = time;
    }

    /** getInhabitedTime and setInhabitedTime under tracking/TrackedCell's names. */
    public long getAge() {
        return getInhabitedTime();
    }

    public void setAge(long time) {
        setInhabitedTime(time);
    }

    /** isTerrainPopulated under tracking/TrackedCell's name (a populated chunk is unloaded on the client). */
    public boolean isActive() {
        return isTerrainPopulated();
    }

    public void setChunkModified() {
        this.modified = true;
    }

    public boolean needsSaving(boolean all) {
        return modified;
    }

    public void onChunkLoad() {
    }

    public void onChunkUnload() {
    }

    /** A random generator seeded from the world seed, this chunk's position and salt. */
    public Random getRandomWithSeed(long salt) {
        long seed = world != null ? world.getSeed() : 0L;
        return new Random(seed ^ ((long) xPosition << 32 | zPosition & 0xFFFFFFFFL) ^ salt);
    }

    /** When a chunk asks the world for a block entity that is not there yet. */
    public enum CreateEntityType {
        DIRECT
    }

    // The overworld generator (worldgen/ChunkGenerator) names these so.
    public byte[] getBytes() {
        return getBiomeArray();
    }

    /** getBytes under game/ChunkGenerator's name. */
    public byte[] getData() {
        return getBytes();
    }

    public void finish() {
        generateSkylightMap();
    }

    // Whether the chunk is loaded; a chunk the stand-in world holds is.
    public boolean isLoaded() {
        return true;
    }

    public World getWorld() {
        return world;
    }

    public void removeEntityAtIndex(Element entity, int section) {
        entityLists[Math.max(0, Math.min(entityLists.length - 1, section))].remove(entity);
    }

    // Adds to list the chunk's entities of the class whose box meets box and that the filter lets through.
    public void getEntitiesOfTypeWithinAABB(Class type, geometry.BoundingBox box, List list, com.google.common.base.Predicate filter) {
        for (List section : entityLists) {
            for (Object entity : section) {
                if (type.isInstance(entity) && ((Element) entity).boundingBox.intersects(box) && (filter == null || filter.apply(entity))) {
                    list.add(entity);
                }
            }
        }
    }

    // Adds to list the chunk's entities but excluded whose box meets box and that the filter lets through.
    public void getEntitiesWithinAABBForEntity(Element excluded, geometry.BoundingBox box, List list, com.google.common.base.Predicate filter) {
        for (List section : entityLists) {
            for (Object entity : section) {
                if (entity != excluded && ((Element) entity).boundingBox.intersects(box) && (filter == null || filter.apply(entity))) {
                    list.add(entity);
                }
            }
        }
    }
}
