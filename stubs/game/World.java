// Stand-in for the host's world (level): the block states, chunks, entities, time and light of one
// dimension. Plain: it holds what is set and returns it; it runs no block, entity or weather logic.
// The project's files call one member under several names (getBlockState, getState, stateAt ...);
// each name is here and does the same thing. Other names pointed here: Level, GameWorld,
// BlockGetter, LevelAccessor, LevelReader, WorldView, ClientWorld, ClientLevel, WorldRegion,
// GenerationContext, and per file Context, Pool, Strings, Template, Keys, Scene, Source, Chunk
// where they mean the world.
// Also pointed here: Region (game/SectorScanner).
package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import __.StoredData;
import entity.Element;
import geometry.BoundingBox;
import world.BlockPos;

public class World implements BlockAccess {
    public static final int HEIGHT = 256;

    public boolean isRemote;
    public boolean isClientSide;
    public boolean isClient;
    public boolean clientSide;
    public boolean remote;
    public Random rand = new Random();
    public Random random = rand;
    public final List<Element> loadedEntityList = new ArrayList<>();
    public final List<Element> entities = loadedEntityList;
    /** loadedEntityList under client/OutlineRenderer's name. */
    public final List<Element> elements = loadedEntityList;
    public final List<Player> playerEntities = new ArrayList<>();
    public final List<Player> players = playerEntities;
    // The two lists under the names __/Selectors reads (players, all loaded entities).
    public final List<Player> primary = playerEntities;
    public final List<Element> secondary = loadedEntityList;
    /** The world's profiler (sections of a tick). */
    public final client.Profiler profiler = new client.Profiler();

    protected final Map<Long, Chunk> chunks = new HashMap<>();
    protected final Map<LightType, Map<Long, Integer>> light = new HashMap<>();
    protected long seed;
    protected long worldTime;
    protected long totalTime;
    protected int seaLevel;
    protected int skyDarkening;
    protected boolean raining;
    protected boolean thundering;
    protected boolean daytime = true;
    protected Biome biome;
    public WorldProvider provider = new WorldProvider();
    public WorldProvider dimension = provider;
    /** The provider under app/CustomSkyLayers' name. */
    public WorldProvider tracker = provider;
    /** How bright the sun is (0 to 1), as set; getSunBrightness returns it. */
    protected float sunBrightness = 1.0F;
    protected WorldInfo worldInfo = new WorldInfo();
    protected final Map<String, StoredData> storedData = new HashMap<>();
    protected final Map<String, Integer> dataIds = new HashMap<>();
    protected int lightningFlash;

    public World() {
        this(false);
    }

    public World(boolean remote) {
        this.isRemote = remote;
        this.isClientSide = remote;
        this.isClient = remote;
        this.clientSide = remote;
        this.remote = remote;
    }

    // ---- block states ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isValidPos(pos) ? getChunkAt(pos).getBlockState(pos) : Blocks.AIR.getDefaultState();
    }

    public BlockState getBlockState(int x, int y, int z) {
        return getBlockState(new BlockPos(x, y, z));
    }

    public BlockState getState(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState stateAt(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState blockStateAt(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState getStateAt(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState getStateFor(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState at(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState cellAt(BlockPos pos) {
        return getBlockState(pos);
    }

    public BlockState getBlockInfo(BlockPos pos) {
        return getBlockState(pos);
    }

    public Block getBlock(BlockPos pos) {
        return getBlockState(pos).getBlock();
    }

    public Block getBlockAt(BlockPos pos) {
        return getBlock(pos);
    }

    public boolean setBlockState(BlockPos pos, BlockState state, int flags) {
        if (!isValidPos(pos)) {
            return false;
        }
        getChunkAt(pos).setBlockState(pos, state);
        return true;
    }

    public boolean setBlockState(BlockPos pos, BlockState state) {
        return setBlockState(pos, state, 3);
    }

    public boolean setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(new BlockPos(x, y, z), state);
    }

    public boolean setBlockStateWithFlags(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        return setBlockState(pos, state);
    }

    public boolean setBlock(BlockPos pos, Block block, int meta, int flags) {
        return setBlockState(pos, block.getStateFromMeta(meta), flags);
    }

    public boolean setState(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    public boolean setState(BlockPos pos, BlockState state) {
        return setBlockState(pos, state);
    }

    public boolean set(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    /** setBlockState under game/MoveCheck's name. */
    public boolean set(BlockPos pos, BlockState state) {
        return setBlockState(pos, state);
    }

    public boolean trySet(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    public boolean place(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    public boolean place(BlockPos pos, BlockState state) {
        return setBlockState(pos, state);
    }

    /** destroyBlock under the name __/WakeKinGoal calls. */
    public boolean setBlock(BlockPos pos, boolean dropItems) {
        return destroyBlock(pos, dropItems);
    }

    public boolean setBlockToAir(BlockPos pos) {
        return setBlockState(pos, Blocks.AIR.getDefaultState(), 3);
    }

    public boolean removeBlock(BlockPos pos) {
        return setBlockToAir(pos);
    }

    public boolean clearBlock(BlockPos pos) {
        return setBlockToAir(pos);
    }

    public boolean setToAir(BlockPos pos) {
        return setBlockToAir(pos);
    }

    /** Sets the block to air; this stand-in drops no items. */
    public boolean destroyBlock(BlockPos pos, boolean dropItems) {
        return setBlockToAir(pos);
    }

    public boolean breakBlock(BlockPos pos, boolean dropItems) {
        return destroyBlock(pos, dropItems);
    }

    public boolean isAirBlock(BlockPos pos) {
        return getBlockState(pos).getBlock().getMaterial() == Material.AIR;
    }

    @Override
    public boolean isAir(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isAirAt(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isEmptyAt(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isEmpty(BlockPos pos) {
        return isAirBlock(pos);
    }

    /** isAirBlock under __/PathRule's name. */
    public boolean isOpen(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isClear(BlockPos pos) {
        return isAirBlock(pos);
    }

    public boolean isReplaceable(BlockPos pos) {
        return getBlockState(pos).getBlock().isReplaceable();
    }

    public boolean isClientSide() {
        return isRemote;
    }

    public static boolean isEmptyBlock(World world, BlockPos pos) {
        return world.isAirBlock(pos);
    }

    @Override
    public boolean isEmpty() {
        return chunks.isEmpty();
    }

    /** The strong power the block at pos gives towards side. */
    @Override
    public int getPower(BlockPos pos, Direction side) {
        BlockState state = getBlockState(pos);
        return state.getBlock().getStrongPower(this, pos, state, side);
    }

    public int getStrongPower(BlockPos pos, Direction side) {
        return getPower(pos, side);
    }

    public float getBrightness(BlockPos pos) {
        return getLight(pos) / 15.0F;
    }

    public static boolean canReplace(BlockAccess world, BlockPos pos) {
        return world.getBlockState(pos).getBlock().isReplaceable();
    }

    public static boolean isPassable(BlockAccess world, BlockPos pos) {
        Material material = world.getBlockState(pos).getBlock().getMaterial();
        return material == null || !material.blocksMovement();
    }

    public boolean isValidPos(BlockPos pos) {
        return pos.getY() >= 0 && pos.getY() < HEIGHT;
    }

    public boolean isBlockLoaded(BlockPos pos) {
        return isValidPos(pos);
    }

    public boolean isAreaLoaded(BlockPos center, int radius) {
        return true;
    }

    public boolean isAreaLoaded(__.BoundingBox box) {
        return true;
    }

    /** Whether the box between the two corners is loaded (the stand-in keeps its whole world loaded); game/LogBlock. */
    public boolean isAreaLoaded(BlockPos from, BlockPos to) {
        return true;
    }

    public boolean isSideSolid(BlockPos pos, Direction side) {
        return isSolid(pos);
    }

    public boolean isSolid(BlockPos pos) {
        Material material = getBlockState(pos).getBlock().getMaterial();
        return material != null && material.isSolid();
    }

    /** Whether the block at pos has a solid top (its material is solid). */
    public static boolean hasSolidTop(BlockAccess world, BlockPos pos) {
        Material material = world.getBlockState(pos).getBlock().getMaterial();
        return material != null && material.isSolid();
    }

    public boolean hasSupport(BlockPos pos) {
        return hasSolidTop(this, pos);
    }

    public static boolean hasSolidTopSurface(BlockAccess world, BlockPos pos) {
        return hasSolidTop(world, pos);
    }

    public static boolean hasSolidSurface(BlockAccess world, BlockPos pos) {
        return hasSolidTop(world, pos);
    }

    public static boolean isSolidAt(BlockAccess world, BlockPos pos) {
        return hasSolidTop(world, pos);
    }

    public static boolean isSolidSide(BlockAccess world, BlockPos pos) {
        return hasSolidTop(world, pos);
    }

    /** The highest position in the column of pos above a non-air block. */
    public BlockPos getHeight(BlockPos pos) {
        for (int y = HEIGHT - 1; y >= 0; y--) {
            if (!isAirBlock(new BlockPos(pos.getX(), y, pos.getZ()))) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), 0, pos.getZ());
    }

    public BlockPos getTopPosition(BlockPos pos) {
        return getHeight(pos);
    }

    /** The position above the highest block in the column of pos whose material blocks movement or is liquid. */
    public BlockPos getTopSolidBlock(BlockPos pos) {
        for (int y = HEIGHT - 1; y >= 0; y--) {
            Material material = getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).getBlock().getMaterial();
            if (material != null && (material.blocksMovement() || material.isLiquid())) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), 0, pos.getZ());
    }

    public BlockPos topPosition(BlockPos pos) {
        return getHeight(pos);
    }

    public BlockPos getTop(BlockPos pos) {
        return getHeight(pos);
    }

    public int getHeight() {
        return HEIGHT;
    }

    public int getActualHeight() {
        return HEIGHT;
    }

    public int getMaxHeight() {
        return HEIGHT;
    }

    /** Whether nothing but air is above pos. */
    /** canSeeSky under __/Walker's name (a block open to the sky). */
    public boolean isExposed(BlockPos pos) {
        return canSeeSky(pos);
    }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < HEIGHT; y++) {
            if (!isAirBlock(new BlockPos(pos.getX(), y, pos.getZ()))) {
                return false;
            }
        }
        return true;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public int seaLevel() {
        return seaLevel;
    }

    /** The sea level, under the name the structure starts (structure/PieceAssembly) use. */
    public int getBaseHeight() {
        return seaLevel;
    }

    public void setSeaLevel(int level) {
        this.seaLevel = level;
    }

    // ---- chunks and biomes ----

    public Chunk getChunk(int chunkX, int chunkZ) {
        long key = (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
        Chunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new Chunk(this, chunkX, chunkZ);
            chunks.put(key, chunk);
        }
        return chunk;
    }

    // worldgen/Region's form: a chunk by one int id. PLACEHOLDER: what the id names only outside
    // knowledge could tell; null.
    public Chunk getChunk(int id) {
        return null;
    }

    public Chunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public Chunk chunkAt(BlockPos pos) {
        return getChunkAt(pos);
    }

    public Chunk getChunkFromBlockCoords(BlockPos pos) {
        return getChunkAt(pos);
    }

    @Override
    public Biome getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    // ---- light ----

    public int getLightFor(LightType type, BlockPos pos) {
        Map<Long, Integer> values = light.get(type);
        Integer value = values != null ? values.get(pos.toLong()) : null;
        return value != null ? value : 0;
    }

    public void setLightFor(LightType type, BlockPos pos, int value) {
        light.computeIfAbsent(type, t -> new HashMap<>()).put(pos.toLong(), value);
    }

    public int getLight(LightType type, BlockPos pos) {
        return getLightFor(type, pos);
    }

    public int getLightLevel(LightType type, BlockPos pos) {
        return getLightFor(type, pos);
    }

    public void setLightLevel(LightType type, BlockPos pos, int value) {
        setLightFor(type, pos, value);
    }

    /** The brighter of the sky light (less the sky darkening) and the block light at pos. */
    public int getLight(BlockPos pos) {
        return Math.max(getLightFor(LightType.SKY, pos) - skyDarkening, getLightFor(LightType.BLOCK, pos));
    }

    public int getLightLevel(BlockPos pos) {
        return getLight(pos);
    }

    public int getLightFromNeighbors(BlockPos pos) {
        return getLight(pos);
    }

    /** Sky and block light packed as the renderer reads them (sky << 20 | block << 4, as game/ChunkGrid packs them). */
    @Override
    public int getCombinedLight(BlockPos pos, int minBlockLight) {
        int sky = getLightFor(LightType.SKY, pos);
        int block = Math.max(getLightFor(LightType.BLOCK, pos), minBlockLight);
        return sky << 20 | block << 4;
    }

    public int getSkyDarkening() {
        return skyDarkening;
    }

    public void setSkyDarkening(int value) {
        this.skyDarkening = value;
    }

    // ---- block entities (kept by the chunks) ----

    public TileEntity getTileEntity(BlockPos pos) {
        return isValidPos(pos) ? getChunkAt(pos).getTileEntity(pos, Chunk.CreateEntityType.DIRECT) : null;
    }

    @Override
    public TileEntity getBlockEntity(BlockPos pos) {
        return getTileEntity(pos);
    }

    public TileEntity getTileAt(BlockPos pos) {
        return getTileEntity(pos);
    }

    public TileEntity getTileEntityAt(BlockPos pos) {
        return getTileEntity(pos);
    }

    public TileEntity getAttachment(BlockPos pos) {
        return getTileEntity(pos);
    }

    /** Starts the named record playing at pos, or stops it (null); the stand-in plays no sound. */
    public void playRecord(BlockPos pos, String record) {
    }

    public void setAttachmentName(BlockPos pos, String record) {
        playRecord(pos, record);
    }

    public void setTileEntity(BlockPos pos, TileEntity tileEntity) {
        if (tileEntity != null) {
            tileEntity.setWorld(this);
            tileEntity.setPos(pos);
        }
        getChunkAt(pos).setTileEntity(pos, tileEntity);
    }

    public boolean addTileEntity(TileEntity tileEntity) {
        setTileEntity(tileEntity.getPos(), tileEntity);
        return true;
    }

    public void removeTileEntity(BlockPos pos) {
        getChunkAt(pos).removeTileEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        removeTileEntity(pos);
    }

    /** Puts out the fire on the side of pos, if the block there is fire. */
    public boolean extinguishFire(Player player, BlockPos pos, Direction side) {
        BlockPos target = pos.offset(side);
        if (getBlockState(target).getBlock() == Blocks.FIRE) {
            return setBlockToAir(target);
        }
        return false;
    }

    // ---- redstone: asks the blocks ----

    /** The weak power the block at pos gives towards side. */
    public int getRedstonePower(BlockPos pos, Direction side) {
        BlockState state = getBlockState(pos);
        return state.getBlock().getWeakPower(this, pos, state, side);
    }

    /** Whether a neighbour of pos gives it power. */
    public boolean isBlockPowered(BlockPos pos) {
        for (Direction side : Direction.values()) {
            if (getRedstonePower(pos.offset(side), side) > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isPowered(BlockPos pos) {
        return isBlockPowered(pos);
    }

    public boolean hasSignal(BlockPos pos) {
        return isBlockPowered(pos);
    }

    public boolean hasSignal(BlockPos pos, Direction side) {
        return getRedstonePower(pos, side) > 0;
    }

    public static boolean hasSignal(World world, BlockPos pos) {
        return world.isBlockPowered(pos);
    }

    // ---- entities ----

    public boolean spawnEntity(Element entity) {
        if (Player.class.isInstance(entity)) {
            playerEntities.add(Player.class.cast(entity));
        }
        return loadedEntityList.add(entity);
    }

    public boolean addEntity(Element entity) {
        return spawnEntity(entity);
    }

    public boolean addFreshEntity(Element entity) {
        return spawnEntity(entity);
    }

    public boolean spawn(Element entity) {
        return spawnEntity(entity);
    }

    public boolean spawnEntityInWorld(Element entity) {
        return spawnEntity(entity);
    }

    public void removeEntity(Element entity) {
        loadedEntityList.remove(entity);
        playerEntities.remove(entity);
    }

    public List<Element> getEntities() {
        return loadedEntityList;
    }

    public Element getEntityById(int id) {
        for (Element entity : loadedEntityList) {
            if (entity.entityId == id) {
                return entity;
            }
        }
        return null;
    }

    public Element lookupEmitter(int id) {
        return getEntityById(id);
    }

    public Element getEntityByUuid(UUID id) {
        for (Element entity : loadedEntityList) {
            if (id.equals(entity.uniqueId)) {
                return entity;
            }
        }
        return null;
    }

    public Element findEntity(UUID id) {
        return getEntityByUuid(id);
    }

    /** getPlayerByName under the name game/ThrowableEntity calls it by. */
    public Player findEntity(String name) {
        return getPlayerByName(name);
    }

    /** The loaded entities of the class whose bounding box meets box. */
    public List getEntitiesWithinAABB(Class type, BoundingBox box) {
        List result = new ArrayList();
        for (Element entity : loadedEntityList) {
            if (type.isInstance(entity) && entity.boundingBox.intersects(box)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** getEntitiesWithinAABB keeping only the entities the filter accepts (__/CandidateSelector). */
    public List getEntitiesWithinAABB(Class type, BoundingBox box, com.google.common.base.Predicate filter) {
        List found = new java.util.ArrayList();
        for (Object candidate : getEntitiesWithinAABB(type, box)) {
            if (filter == null || filter.apply(candidate)) {
                found.add(candidate);
            }
        }
        return found;
    }

    public List getEntities(Class type, BoundingBox box) {
        return getEntitiesWithinAABB(type, box);
    }

    /** getEntitiesWithinAABB under game/Flag's names. */
    public List find(Class type, BoundingBox box) {
        return getEntitiesWithinAABB(type, box);
    }

    public List findFiltered(Class type, BoundingBox box, com.google.common.base.Predicate filter) {
        return getEntitiesWithinAABB(type, box, filter);
    }

    /** The loaded entity of the class, other than the given one, whose bounding box meets box and that
     *  stands nearest to the given entity; null if there is none (game/ChaseGoal). */
    /** findNearestEntityWithinAABB under app/Wander's name. */
    public __.Entity spawn(Class type, BoundingBox box, Element entity) {
        return findNearestEntityWithinAABB(type, box, entity);
    }

    public __.Entity findNearestEntityWithinAABB(Class type, BoundingBox box, Element entity) {
        __.Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Object candidate : getEntitiesWithinAABB(type, box)) {
            if (candidate != entity && candidate instanceof __.Entity) {
                double distance = entity.getDistanceSqToEntity((Element) candidate);
                if (distance <= best) {
                    nearest = (__.Entity) candidate;
                    best = distance;
                }
            }
        }
        return nearest;
    }

    /** The loaded entities but one whose bounding box meets box and that the filter accepts (game/HopperBlockEntity). */
    public List getEntities(__.Entity except, BoundingBox box, com.google.common.base.Predicate filter) {
        List result = getEntities(__.Entity.class, box, filter);
        result.remove(except);
        return result;
    }

    /** The loaded entities of the class whose bounding box meets box and that the filter accepts. */
    public List getEntities(Class type, BoundingBox box, com.google.common.base.Predicate filter) {
        List result = new ArrayList();
        for (Object entity : getEntitiesWithinAABB(type, box)) {
            if (filter == null || filter.apply(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List getEntitiesWithin(Class type, BoundingBox box) {
        return getEntitiesWithinAABB(type, box);
    }

    /** The loaded entities but excluded whose bounding box meets box. */
    /** The collision boxes of the blocks and of the loaded entities (but the given one) that meet box. */
    public List getCollidingBoundingBoxes(Element entity, BoundingBox box) {
        List result = new ArrayList();
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX + 1.0D);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY + 1.0D);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ + 1.0D);
        for (int x = x0; x < x1; x++) {
            for (int y = y0 - 1; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    BoundingBox blockBox = state.getBlock().getCollisionBoundingBox(this, pos, state);
                    if (blockBox != null && blockBox.intersects(box)) {
                        result.add(blockBox);
                    }
                }
            }
        }
        for (Object other : getEntitiesWithinAABBExcludingEntity(entity, box)) {
            result.add(((Element) other).boundingBox);
        }
        return result;
    }

    /** Whether no loaded entity but the given one meets box. */
    public boolean checkNoEntityCollision(BoundingBox box, Element entity) {
        return getEntitiesWithinAABBExcludingEntity(entity, box).isEmpty();
    }

    public List getEntitiesWithinAABBExcludingEntity(Element excluded, BoundingBox box) {
        List result = new ArrayList();
        for (Element entity : loadedEntityList) {
            if (entity != excluded && entity.boundingBox.intersects(box)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List getEntitiesExcluding(Element excluded, BoundingBox box) {
        return getEntitiesWithinAABBExcludingEntity(excluded, box);
    }

    /** The loaded entities but the given one that meet box and pass the filter (__/Boat). */
    public List getEntitiesExcluding(Element excluded, BoundingBox box, com.google.common.base.Predicate filter) {
        List result = new ArrayList();
        for (Object entity : getEntitiesWithinAABBExcludingEntity(excluded, box)) {
            if (filter == null || filter.apply(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List getEntitiesInBox(Element excluded, BoundingBox box) {
        return getEntitiesWithinAABBExcludingEntity(excluded, box);
    }

    public List getCollidingEntities(Element excluded, BoundingBox box) {
        return getEntitiesWithinAABBExcludingEntity(excluded, box);
    }

    /** The collision boxes of the non-air blocks that meet box (client/MovementUtil asks for its player). */
    public List<BoundingBox> getCollidingBoxes(Element entity, BoundingBox box) {
        List<BoundingBox> boxes = new ArrayList<BoundingBox>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); ++x) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); ++y) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); ++z) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!isAirBlock(pos)) {
                        BlockState state = getBlockState(pos);
                        BoundingBox blockBox = state.getBlock().getCollisionBoundingBox(this, pos, state);
                        if (blockBox != null && blockBox.intersects(box)) {
                            boxes.add(blockBox);
                        }
                    }
                }
            }
        }
        return boxes;
    }

    public void setEntityState(Element entity, byte state) {
    }

    public void broadcastEntityEvent(Element entity, byte state) {
    }

    public void sendBlockBreakProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void sendBreakProgress(int breakerId, BlockPos pos, int progress) {
    }

    /** The player nearest to the point within distance (any distance when it is negative), or null. */
    public Player getClosestPlayer(double x, double y, double z, double distance) {
        Player closest = null;
        double best = -1.0D;
        for (Player player : playerEntities) {
            double dx = player.posX - x;
            double dy = player.posY - y;
            double dz = player.posZ - z;
            double d = dx * dx + dy * dy + dz * dz;
            if ((distance < 0.0D || d < distance * distance) && (best < 0.0D || d < best)) {
                closest = player;
                best = d;
            }
        }
        return closest;
    }

    public Player getPlayerByName(String name) {
        for (Player player : playerEntities) {
            if (name.equals(player.getGameProfile().getName())) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayerByUuid(UUID id) {
        for (Player player : playerEntities) {
            if (id.equals(player.getGameProfile().getId())) {
                return player;
            }
        }
        return null;
    }

    public void setLightningFlash(int ticks) {
        this.lightningFlash = ticks;
    }

    // ---- saved data ----

    public StoredData loadData(Class type, String name) {
        return mapStorage.loadData(type, name);
    }

    public void setData(String name, StoredData data) {
        mapStorage.setData(name, data);
    }

    /** The saved data by name (over storedData until a world shares another's: core/GuardedView). */
    protected MapStorage mapStorage = new MapStorage(storedData);

    public MapStorage getMapStorage() {
        return mapStorage;
    }

    public void setItemData(String name, StoredData data) {
        setData(name, data);
    }

    /** The next free id for data named by the key (0, 1, 2 ...). */
    public int getUniqueDataId(String key) {
        int id = dataIds.getOrDefault(key, -1) + 1;
        dataIds.put(key, id);
        return id;
    }

    // ---- level data, time, seed, weather ----

    public WorldInfo getWorldInfo() {
        return worldInfo;
    }

    /** The client world tells the server the player leaves; the stand-in has no connection, so nothing is sent. */
    public void sendQuittingDisconnectingPacket() {
    }

    public WorldInfo getInfo() {
        return worldInfo;
    }

    public WorldInfo getLevelData() {
        return worldInfo;
    }

    public void setWorldInfo(WorldInfo worldInfo) {
        this.worldInfo = worldInfo;
    }

    public GameRules getGameRules() {
        return worldInfo.getGameRulesInstance();
    }

    public long getSeed() {
        return seed;
    }

    public long seed() {
        return getSeed();
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    /** A random generator seeded from the world seed and three numbers. */
    public Random seededRandom(int a, int b, int c) {
        return new Random(seed ^ (long) a * 31L * 31L ^ (long) b * 31L ^ c);
    }

    public Random randomFor(int a, int b, int c) {
        return seededRandom(a, b, c);
    }

    /** The sun's angle in radians (held; the stand-in runs no day cycle). */
    protected float sunAngle;

    public float getSunAngle(float partialTicks) {
        return sunAngle;
    }

    /** The sky's angle at the world's time, as the world provider gives it. */
    public float getCelestialAngle(float partialTicks) {
        return provider.computeCelestialAngle(getWorldTime(), partialTicks);
    }

    /** The villages a world loaded or made for itself (core/GuardedView); until then the ones kept by world. */
    protected VillageCollection villageCollection;

    /** The villages of this world. */
    public VillageCollection getVillageCollection() {
        return villageCollection != null ? villageCollection : VillageCollection.of(this);
    }

    /** getWorldTime under render/RotationConfig's name (Clock.time()). */
    public long time() {
        return getWorldTime();
    }

    public long getWorldTime() {
        return worldTime;
    }

    public void setWorldTime(long time) {
        this.worldTime = time;
    }

    /** getTotalTime under client/BeamRenderer's name. */
    public long getTicks() {
        return getTotalTime();
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long time) {
        this.totalTime = time;
    }

    public long getGameTime() {
        return totalTime;
    }

    public long getTime() {
        return totalTime;
    }

    // getWorldTime, setWorldTime and getTotalTime under the names game/WorldValueCommand (the time
    // command) calls them by.
    public long getValue() {
        return getWorldTime();
    }

    public void setValue(long time) {
        setWorldTime(time);
    }

    public long getTotalValue() {
        return getTotalTime();
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    /** Whether it rains at pos: it rains and pos sees the sky. */
    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos);
    }

    public boolean isDaytime() {
        return daytime;
    }

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public boolean isDay() {
        return isDaytime();
    }

    /** isDaytime under app/Wander's name. */
    public boolean isReady() {
        return isDaytime();
    }

    // ---- updates, sounds, particles: this stand-in has no block ticks, sound or particles ----

    public void notifyNeighborsOfStateChange(BlockPos pos, Block block) {
    }

    public void notifyNeighborsOfStateChange(BlockPos pos) {
    }

    public void notifyNeighbors(BlockPos pos, Block block) {
    }

    public void notifyNeighborsOf(BlockPos pos, Block block) {
    }

    public void notifyNeighbor(BlockPos pos, Block block) {
    }

    public void notify(BlockPos pos, Block block) {
    }

    public void updateNeighbors(BlockPos pos) {
    }

    public void updateNeighbors(BlockPos pos, Block block) {
    }

    public void updateNeighborsAt(BlockPos pos) {
    }

    public void updateNeighbours(BlockPos pos, Block block) {
    }

    public void updateNeighbours(BlockPos from, BlockPos to) {
    }

    public void updateShape(BlockPos from, BlockPos to) {
    }

    public void applyStateChange(BlockPos pos, Block block) {
    }

    public void markForUpdate(BlockPos pos) {
    }

    public void markBlockForUpdate(BlockPos pos) {
    }

    public void markDirty(BlockPos pos) {
    }

    public void markForRender(BlockPos from, BlockPos to) {
    }

    public void markRangeForUpdate(BlockPos from, BlockPos to) {
    }

    public void markBlockRangeForRenderUpdate(BlockPos from, BlockPos to) {
    }

    public void scheduleUpdate(BlockPos pos, Block block, int delay) {
    }

    public void scheduleUpdate(BlockPos pos, Block block, int delay, int priority) {
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    public void scheduleTick(Block block, BlockPos pos, Random random) {
    }

    public void scheduleBlockUpdate(BlockPos pos, Block block, int delay, int priority) {
    }

    /** Whether any block in the box is a liquid. */
    public boolean containsAnyLiquid(BoundingBox box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockState state = getBlockState(new BlockPos(x, y, z));
                    if (state != null && state.getBlock().getMaterial().isLiquid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // PLACEHOLDERS: what worldgen/Monster's nested goals ask the world (a time stamp, a distance to the sky
    // light, whether a player is around, whether the difficulty matches a level); what each reads only
    // outside knowledge could tell: 0 / false.
    public int getHostileUpdateTimestamp() {
        return 0;
    }

    public int getDistanceToSkyLight(BlockPos pos) {
        return 0;
    }

    public boolean isPlayerAround() {
        return false;
    }

    public boolean matchesDifficulty(int level) {
        return false;
    }

    /** The scheduled block ticks within a chunk (removing them if asked). The stand-in schedules none: null. */
    public List getPendingBlockUpdates(Chunk chunk, boolean remove) {
        return null;
    }

    /** Checks that this world still holds its save folder's session lock. The stand-in keeps no lock: it passes. */
    public void checkSessionLock() throws SessionLockException {
    }

    public void updateComparatorOutput(BlockPos pos, Block block) {
    }

    public void updateComparatorOutputLevel(BlockPos pos, Block block) {
    }

    public void addBlockEvent(BlockPos pos, Block block, int id, int param) {
    }

    public void playEvent(int type, BlockPos pos, int data) {
    }

    public void playEvent(Player player, int type, BlockPos pos, int data) {
    }

    public void addBlockEvent(int type, BlockPos pos, int data) {
    }

    public void playAuxSFX(int type, BlockPos pos, int data) {
    }

    public void playAuxEffect(int type, BlockPos pos, int data) {
        playAuxSFX(type, pos, data);
    }

    public void broadcast(int type, BlockPos pos, int data) {
    }

    public void updateBlock(int type, BlockPos pos, int data) {
    }

    /** An explosion at a point; the stand-in breaks no blocks and hurts nothing (game.Explosion does that work). */
    public void newExplosion(Element entity, double x, double y, double z, float strength, boolean flaming, boolean smoking) {
    }

    public void playSound(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void playSound(Element entity, String sound, float volume, float pitch) {
    }

    public void playSoundAtEntity(Element entity, String sound, float volume, float pitch) {
    }

    public void playAuxSFXAtEntity(Player player, int type, BlockPos pos, int data) {
    }

    public void playSound(double x, double y, double z, String sound, float volume, float pitch, boolean distanceDelay) {
    }

    public void playSoundEffect(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void playSoundAt(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void play(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void label(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void spawnParticle(ParticleType type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    public void addParticle(ParticleType type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    /** As addParticle; ignoreRange shows it however far the viewer is. */
    public void addParticle(ParticleType type, boolean ignoreRange, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    public void spawn(ParticleType type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    /** Whether the player is kept from changing the block at pos (the stand-in protects nothing). */
    public boolean isProtected(Player player, BlockPos pos) {
        return false;
    }

    /** __/ChaseTask's name for getEntitiesWithinAABB. */
    public List findEntities(Class type, BoundingBox box) {
        return getEntitiesWithinAABB(type, box);
    }

    /** getEntitiesWithinAABB with a filter under bot/Harvester's name. */
    public List findEntities(Class type, BoundingBox box, com.google.common.base.Predicate filter) {
        return getEntitiesWithinAABB(type, box, filter);
    }

    public boolean isClient() {
        return isClientSide();
    }

    // ---- terrain generation (the biome provider, the world type, the generator's questions) ----

    private BiomeSource biomeSource;

    public BiomeSource getBiomeSource() {
        if (biomeSource == null) {
            biomeSource = new BiomeSource(this);
        }
        return biomeSource;
    }

    public BiomeSource getBiomeProvider() {
        return getBiomeSource();
    }

    public BiomeSource grid() {
        return getBiomeSource();
    }

    public BiomeSource terrain() {
        return getBiomeSource();
    }

    public Biome sample(BlockPos pos) {
        return getBiome(pos);
    }

    public WorldInfo getPhase() {
        return getWorldInfo();
    }

    public WorldType getWorldType() {
        return worldInfo.getWorldType();
    }

    public void setSettings(int seaLevel) {
        setSeaLevel(seaLevel);
    }

    /** setSeaLevel under game/ChunkGenerator's name. */
    public void initialize(int seaLevel) {
        setSeaLevel(seaLevel);
    }

    public Random randomAt(int x, int z, int salt) {
        return seededRandom(x, z, salt);
    }

    /** Whether the water at pos freezes: water in a snowy biome. */
    public boolean isSand(BlockPos pos) {
        return getBlockState(pos).getBlock().getMaterial() == Material.WATER && getBiome(pos).isSnowy();
    }

    /** Whether block may be placed at pos on the given side: the block there can be replaced and the block allows that side. */
    public boolean canPlace(Block block, BlockPos pos, boolean skipCollision, Direction side, Element entity, ItemStack stack) {
        return getBlockState(pos).getBlock().isReplaceable(this, pos) && block.canPlaceBlockOnSide(this, pos, side);
    }

    /** Whether snow may lie at pos: air above a solid block in a snowy biome. */
    public boolean canPlace(BlockPos pos, boolean checkLight) {
        return getBiome(pos).isSnowy() && getBlockState(pos).getBlock().getMaterial() == Material.AIR
                && getBlockState(pos.down()).getBlock().getMaterial().isSolid();
    }

    // ---- difficulty ----

    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** The difficulty that applies at pos (the world's). */
    public Difficulty getDifficultyAt(BlockPos pos) {
        return getDifficulty();
    }

    /** The regional difficulty at pos (getChildAt) under the name game/PlacementSearch calls. */
    public LocalDifficulty getDifficultyForLocation(BlockPos pos) {
        return getChildAt(pos);
    }

    // ---- scoreboard ----

    protected Scoreboard scoreboard = new Scoreboard();

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Scoreboard registry() {
        return getScoreboard();
    }

    /** The scheduled block ticks inside box (taken out when remove is set); the stand-in holds none. */
    public java.util.List<TickEntry> getPendingUpdates(__.BoundingBox box, boolean remove) {
        return new ArrayList<>();
    }

    // ---- collision, ray and entity status (game/LivingEntity) ----

    // The boxes of the solid block cells that meet box (a whole cell for each).
    public List<BoundingBox> collisions(BoundingBox box) {
        List<BoundingBox> result = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().getMaterial().blocksMovement()) {
                        result.add(new BoundingBox(x, y, z, x + 1, y + 1, z + 1));
                    }
                }
            }
        }
        return result;
    }

    // The first solid block cell on the segment from start to end (sampled every 1/16 block), with the
    // side the segment entered it by (null when it starts inside it), or null when the segment passes
    // through none.
    public __.HitResult rayTrace(__.Vec3 start, __.Vec3 end) {
        return traceCells(start, end, false);
    }

    // The same, stopping also at a liquid cell when stopOnLiquid is asked.
    private __.HitResult traceCells(__.Vec3 start, __.Vec3 end, boolean stopOnLiquid) {
        __.Vec3 delta = end.subtract(start);
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 16.0D));
        BlockPos previous = null;
        for (int i = 0; i <= steps; i++) {
            __.Vec3 point = start.add(delta.scale((double) i / steps));
            BlockPos pos = new BlockPos((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z));
            Material material = getBlockState(pos).getBlock().getMaterial();
            if (material.blocksMovement() || stopOnLiquid && material.isLiquid()) {
                return new __.HitResult(point, sideEntered(previous, pos), pos);
            }
            previous = pos;
        }
        return null;
    }

    // The side of cell pos that faces the cell before it on the segment (null when there is none).
    private static Direction sideEntered(BlockPos previous, BlockPos pos) {
        if (previous == null) {
            return null;
        }
        int dx = previous.getX() - pos.getX();
        int dy = previous.getY() - pos.getY();
        int dz = previous.getZ() - pos.getZ();
        if (dy != 0) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (dx != 0) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (dz != 0) {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        return null;
    }

    public void sendEntityStatus(Element entity, byte status) {
        setEntityState(entity, status);
    }

    public Chunk getChunk(BlockPos pos) {
        return getChunkAt(pos);
    }

    public List getEntitiesWithin(Element excluded, BoundingBox box) {
        return getEntitiesWithinAABBExcludingEntity(excluded, box);
    }

    // How open the way from the point to the entity's position is: 1 when no solid block lies
    // between them, else 0.
    public double getBlockDensity(__.Vec3 from, __.Vec3 to) {
        return rayTrace(from, to) == null ? 1.0D : 0.0D;
    }

    public GameRules getRules() {
        return getGameRules();
    }

    public boolean mayPlace(Block block, BlockPos pos, boolean skipCollision, Direction side, Element entity, ItemStack stack) {
        return canPlace(block, pos, skipCollision, side, entity, stack);
    }

    public void addEvent(BlockPos pos, Block block, int id, int param) {
        addBlockEvent(pos, block, id, param);
    }

    // ---- the entity queries of the entity selectors (__/Selectors) ----

    /** The loaded entities of the class that pass the filter. */
    public List entities(Class type, com.google.common.base.Predicate filter) {
        List result = new ArrayList();
        for (Element entity : loadedEntityList) {
            if (type.isInstance(entity) && filter.apply(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** The loaded entities of the class in the box that pass the filter. */
    public List entitiesIn(Class type, BoundingBox box, com.google.common.base.Predicate filter) {
        List result = new ArrayList();
        for (Object entity : getEntitiesWithinAABB(type, box)) {
            if (filter.apply(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** The players of the class that pass the filter. */
    public List players(Class type, com.google.common.base.Predicate filter) {
        List result = new ArrayList();
        for (Player player : playerEntities) {
            if (type.isInstance(player) && filter.apply(player)) {
                result.add(player);
            }
        }
        return result;
    }

    // The player nearest the particle within the distance (null when none is).
    public Player findNearest(client.BaseParticle particle, double distance) {
        return getClosestPlayer(particle.posX, particle.posY, particle.posZ, distance);
    }

    /** The closest player within the distance of the entity (__/StringVault's form). */
    public Player findNearest(__.Entity entity, double distance) {
        return getClosestPlayer(entity, distance);
    }

    /** Tells the server the client leaves (a stand-in world has no connection: nothing to send). */
    public void disconnect() {
    }

    /** Whether any block inside the box is of the material (worldgen/Boat's water test). */
    public boolean isAABBInMaterial(BoundingBox box, Material material) {
        int minX = (int) Math.floor(box.minX), maxX = (int) Math.floor(box.maxX + 1.0D);
        int minY = (int) Math.floor(box.minY), maxY = (int) Math.floor(box.maxY + 1.0D);
        int minZ = (int) Math.floor(box.minZ), maxZ = (int) Math.floor(box.maxZ + 1.0D);
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().getMaterial() == material) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** newExplosion without fire, under the name __/Tnt calls (source, position, strength, smoking). */
    public void explode(Element entity, double x, double y, double z, float strength, boolean smoking) {
        newExplosion(entity, x, y, z, strength, false, smoking);
    }

    /** explode under game/ExplodingMob's name. */
    public void createExplosion(Element entity, double x, double y, double z, float strength, boolean smoking) {
        explode(entity, x, y, z, strength, smoking);
    }

    /** rayTrace with the three flags of the host's block ray trace (__/TrailRenderer passes false, true, false:
     *  liquids don't stop it, blocks without a collision box are passed, a miss gives null); the stand-in's
     *  trace stops at blocks that block movement, and at liquids when stopOnLiquid asks (__/BucketItem's
     *  empty bucket does). */
    /** rayTrace under the name __/FireballEntity calls. */
    public __.HitResult rayTraceBlocks(__.Vec3 start, __.Vec3 end) {
        return rayTrace(start, end);
    }

    public __.HitResult rayTraceBlocks(__.Vec3 start, __.Vec3 end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox,
            boolean returnLastUncollidableBlock) {
        return traceCells(start, end, stopOnLiquid);
    }

    // ---- members game/BlockLogic (the mob spawner) calls ----

    /** Whether a player stands within range of the point (game/BlockLogic's name; its spawner runs while one does). */
    public boolean isAreaClear(double x, double y, double z, int range) {
        return getClosestPlayer(x, y, z, range) != null;
    }

    /** getEntitiesWithinAABB under game/BlockLogic's name. */
    public List getEntitiesOfClass(Class type, BoundingBox box) {
        return getEntitiesWithinAABB(type, box);
    }

    /** playEvent under game/BlockLogic's name. */
    public void levelEvent(int type, BlockPos pos, int data) {
        playEvent(type, pos, data);
    }

    /** spawnEntity under game/BlockLogic's name (the spawner adds each entity it makes). */
    public boolean addPassenger(Element entity) {
        return spawnEntity(entity);
    }

    /** The regional difficulty, one held value for the whole world. */
    public float regionalDifficulty;

    /** The regional difficulty at the position (game/BlockLogic's name), from the held value. */
    public LocalDifficulty getChildAt(BlockPos pos) {
        return new LocalDifficulty(regionalDifficulty);
    }


    /** The local difficulty at a position (getChildAt) under the name game/DesStringDecoder (the witch hut) calls. */
    public LocalDifficulty difficultyAt(BlockPos pos) {
        return getChildAt(pos);
    }

    /** getGameRules under the name creature/Critter$EatCropTask calls. */
    public GameRules rules() {
        return getGameRules();
    }

    /** The player nearest to the entity within distance, or null (worldgen/HangingFlyer's form). */
    public Player getClosestPlayer(__.Entity entity, double distance) {
        return getClosestPlayer(entity.posX, entity.posY, entity.posZ, distance);
    }

    /** Today's date (worldgen/HangingFlyer looks at the season). */
    public java.util.Calendar getCurrentDate() {
        return java.util.Calendar.getInstance();
    }

    /** Shows a firework's burst of the given explosion data (__/Vehicle); the stand-in shows nothing. */
    public void spawnItemParticles(double x, double y, double z, double motionX, double motionY, double motionZ, tag.CompoundTag data) {
    }

    // ---- the chunk provider (a subclass makes it; the stand-in world has none of its own) ----

    protected ChunkSource chunkProvider;

    /** Makes the world's chunk provider; the stand-in world makes none (null), a subclass overrides it. */
    protected ChunkSource createChunkProvider() {
        return null;
    }

    /** The world's chunk provider, made by createChunkProvider on first use. */
    public ChunkSource getChunkSource() {
        if (chunkProvider == null) {
            chunkProvider = createChunkProvider();
        }
        return chunkProvider;
    }

    /** getChunkSource under game/SectorScanner's name. */
    public ChunkSource getSectorProvider() {
        return getChunkSource();
    }

    /** getBlockState under game/SectorScanner's name. */
    public BlockState getTile(BlockPos pos) {
        return getBlockState(pos);
    }

    /** The list game/SectorScanner reads at a column (its size is the heights it scans there). PLACEHOLDER:
     *  which host member this is only outside knowledge could tell; empty. */
    public List getLayers(BlockPos pos) {
        return new ArrayList();
    }

    /** What game/SectorScanner calls at a block of the corrupted material (x, z, height, the list's size).
     *  PLACEHOLDER: which host member this is only outside knowledge could tell; does nothing. */
    public void repair(int x, int z, int y, int count) {
    }

    /** Whether the block at the point is loaded, so that its light can be read (__/ParticleQuad). */
    public boolean hasLight(__.Vec3 pos) {
        return isBlockLoaded(new BlockPos(pos.x, pos.y, pos.z));
    }

    /** getCombinedLight at the block of the point (__/ParticleQuad). */
    public int getCombinedLight(__.Vec3 pos, int minLight) {
        return getCombinedLight(new BlockPos(pos.x, pos.y, pos.z), minLight);
    }

    // ---- a server world as tracking/Tracker and tracking/TrackedCell (its players' chunk map) read it ----

    /** The chunks the world holds loaded for its players. */
    public ChunkTickets tickets = new ChunkTickets();

    /** Whether the world has pending work that keeps its chunks. */
    public SchedulerQueue scheduler = new SchedulerQueue();

    /** The server whose settings (the view distance) the world runs with. */
    public GameServer getSettings() {
        return GameServer.getInstance();
    }

    /** The chunk at chunk coordinates (getChunk under tracking/TrackedCell's name). */
    public Chunk ticketAt(int chunkX, int chunkZ) {
        return getChunk(chunkX, chunkZ);
    }

    /** The block entity at the position (getTileEntity under tracking/TrackedCell's name). */
    public TileEntity getChunkTicket(BlockPos pos) {
        return getTileEntity(pos);
    }

    /** The block entities inside the box from (minX, minY, minZ) to (maxX, maxY, maxZ), the maxima excluded. */
    public List<TileEntity> getEntries(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        List<TileEntity> entries = new ArrayList<>();
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    TileEntity entry = getTileEntity(new BlockPos(x, y, z));
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            }
        }
        return entries;
    }

    public float getSunBrightness(float partialTicks) {
        return this.sunBrightness;
    }

    /** getTileEntity under __/Mutator's name. */
    public TileEntity probe(BlockPos pos) {
        return getTileEntity(pos);
    }

    /** setBlockToAir under __/Mutator's name. */
    public boolean clear(BlockPos pos) {
        return setBlockToAir(pos);
    }

    /** getHeight under __/Landform's name. */
    public BlockPos sampleAt(BlockPos pos) {
        return getHeight(pos);
    }

    /** getBlockState under game/MoveCheck's name. */
    public BlockState lookup(BlockPos pos) {
        return getBlockState(pos);
    }

    /** canPlace (block, pos, ...) under game/MoveCheck's name. */
    public boolean apply(Block block, BlockPos pos, boolean skipCollision, Direction side, Element entity, ItemStack stack) {
        return canPlace(block, pos, skipCollision, side, entity, stack);
    }

    /** The world's border (the project's __/Motion; client/IngameOverlay's vignette, __/WallBlock). */
    private final __.Motion worldBorder = new __.Motion();

    public __.Motion getWorldBorder() {
        return worldBorder;
    }

    /** getWorldBorder under game/AbstractMover's name. */
    public __.Motion getPhysics() {
        return getWorldBorder();
    }

    /** getCelestialAngle under client/ShaderPicker's name. */
    public float getSkyAngle(float partialTicks) {
        return getCelestialAngle(partialTicks);
    }

    // ---- the members game/DummyWorld (a client world that answers with fixed values) overrides, under
    // its names; here each holds or returns the world's state or leads to the member of the same meaning ----

    /** A client world made with its packet handler, settings, dimension, difficulty and profiler
     *  (the world keeps its own profiler). */
    public World(__.ClientPlayHandler netHandler, WorldSettings settings, int dimension, Difficulty difficulty,
            client.Profiler profiler) {
        this(true);
        this.netHandler = netHandler;
        this.settings = settings;
        this.dimensionId = dimension;
        setDifficulty(difficulty);
    }

    protected __.ClientPlayHandler netHandler;
    protected WorldSettings settings;
    protected int dimensionId;
    protected float rainStrength;
    protected float thunderStrength;
    protected final List<Element> weatherEffects = new ArrayList<>();

    public boolean isLoadedAt(BlockPos pos) {
        return isBlockLoaded(pos);
    }

    public void removeEntityImmediately(__.Entity entity) {
        removeEntity(entity);
    }

    /** Pushes the entity along flowing material in the box (nothing flows here): false. */
    public boolean applyMaterialPush(BoundingBox box, Material material, __.Entity entity) {
        return false;
    }

    /** Whether water at the position freezes (no weather runs here): false. */
    public boolean canFreezeAt(BlockPos pos, boolean noWaterNearby) {
        return false;
    }

    public boolean canFreezeWaterAt(BlockPos pos) {
        return canFreezeAt(pos, false);
    }

    /** Whether snow settles at the position (no weather runs here): false. */
    public boolean canSnowAt(BlockPos pos, boolean checkLight) {
        return false;
    }

    public boolean canSnowFormAt(BlockPos pos) {
        return canSnowAt(pos, true);
    }

    /** Tells the neighbours of the position but the one on the given side (all of them here). */
    public void notifyNeighborsExcept(BlockPos pos, Block block, Direction skipSide) {
        notifyNeighbors(pos, block);
    }

    public void markAreaDirty(BlockPos from, BlockPos to) {
        markBlockRangeForRenderUpdate(from, to);
    }

    public void markRenderRange(int x1, int y1, int z1, int x2, int y2, int z2) {
        markBlockRangeForRenderUpdate(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2));
    }

    /** Marks the columns' blocks for a render update (nothing is drawn here). */
    public void markColumnsDirty(int x1, int z1, int x2, int z2) {
    }

    public boolean isMaterialInBox(BoundingBox box, Material material) {
        return isAABBInMaterial(box, material);
    }

    /** Whether the box holds any liquid (no block is looked at here): false. */
    public boolean containsLiquid(BoundingBox box) {
        return false;
    }

    public int getRawLight(BlockPos pos) {
        return getLight(pos);
    }

    public int getLightAt(BlockPos pos) {
        return getLight(pos);
    }

    public int getLightValueAt(BlockPos pos) {
        return getLight(pos);
    }

    public int getLightValue(BlockPos pos, boolean checkNeighbors) {
        return checkNeighbors ? getLightFromNeighbors(pos) : getLight(pos);
    }

    public int getNeighborLight(LightType type, BlockPos pos) {
        return getLightFor(type, pos);
    }

    public float getLightBrightness(BlockPos pos) {
        return getBrightness(pos);
    }

    public int getSkyDarkening(float partialTicks) {
        return getSkyDarkening();
    }

    /** How bright the stars are (0 to 1); none are shown here: 0. */
    public float getStarBrightness(float partialTicks) {
        return 0.0F;
    }

    // ---- entities ----

    public boolean spawnEntity(__.Entity entity) {
        return spawnEntity((Element) entity);
    }

    public void loadEntity(__.Entity entity) {
        spawnEntity(entity);
    }

    public void removeEntity(__.Entity entity) {
        removeEntity((Element) entity);
    }

    public void setEntityState(__.Entity entity, byte state) {
        setEntityState((Element) entity, state);
    }

    /** Ticks every loaded entity (no entity logic runs here). */
    public void updateEntities() {
    }

    public void tickEntity(__.Entity entity) {
        updateEntity(entity, true);
    }

    /** Ticks one entity (no entity logic runs here). */
    public void updateEntity(__.Entity entity, boolean force) {
    }

    public boolean isBoxFreeOfEntities(BoundingBox box) {
        return checkNoEntityCollision(box, null);
    }

    public boolean hasNoEntityCollision(BoundingBox box, __.Entity entity) {
        return checkNoEntityCollision(box, entity);
    }

    public __.Entity findNearestEntity(Class entityClass, BoundingBox box, __.Entity closestTo) {
        return findNearestEntityWithinAABB(entityClass, box, closestTo);
    }

    /** The number of loaded entities of the class. */
    public int countEntities(Class entityClass) {
        int count = 0;
        for (Element entity : loadedEntityList) {
            if (entityClass.isInstance(entity)) {
                count++;
            }
        }
        return count;
    }

    /** A weather entity (a lightning bolt) joins the world: it is held. */
    public boolean addWeatherEffect(__.Entity entity) {
        weatherEffects.add(entity);
        return true;
    }

    /** A line on the world's entities for the debug screen: how many are loaded. */
    public String getEntityDebugInfo() {
        return String.valueOf(loadedEntityList.size());
    }

    /** Fireworks at the point (nothing is drawn here). */
    public void spawnFireworks(double x, double y, double z, double motionX, double motionY, double motionZ,
            tag.CompoundTag tag) {
    }

    /** Whether all players sleep (no sleeping here). */
    public void updateSleepingState() {
    }

    // ---- block entities, ticks, power ----

    public void addTileEntityAt(BlockPos pos, TileEntity tileEntity) {
        setTileEntity(pos, tileEntity);
    }

    public void removeTileEntity(TileEntity tileEntity) {
        if (tileEntity != null) {
            removeTileEntity(tileEntity.getPos());
        }
    }

    /** Runs the pending block ticks (none run here): whether any are left, false. */
    public boolean tickUpdates(boolean all) {
        return false;
    }

    /** Whether a tick of the block is pending at the position (none is kept here): false. */
    public boolean isTickPending(BlockPos pos, Block block) {
        return false;
    }

    public void scheduleBlockTick(BlockPos pos, Block block, int delay, int priority) {
        scheduleTick(pos, block, delay);
    }

    public List getPendingUpdates(Chunk chunk, boolean remove) {
        return getPendingBlockUpdates(chunk, remove);
    }

    public boolean isPoweredAt(BlockPos pos) {
        return isBlockPowered(pos);
    }

    public boolean isSidePowered(BlockPos pos, Direction side) {
        return getRedstonePower(pos, side) > 0;
    }

    /** The strongest power the position gets from any side. */
    public int getStrongPowerAt(BlockPos pos) {
        int power = 0;
        for (Direction side : Direction.values()) {
            power = Math.max(power, getStrongPower(pos.offset(side), side));
        }
        return power;
    }

    // ---- chunks, heights, spawn ----

    protected boolean isChunkLoaded(int chunkX, int chunkZ, boolean allowEmpty) {
        return chunks.containsKey((long) chunkX << 32 | chunkZ & 0xFFFFFFFFL);
    }

    public boolean isBlockAvailable(BlockPos pos, boolean allowEmpty) {
        return isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4, allowEmpty);
    }

    public BlockPos getSurfacePosition(BlockPos pos) {
        return getHeight(pos);
    }

    public BlockPos getTopSolidPosition(BlockPos pos) {
        return getTopSolidBlock(pos);
    }

    public int getHeightAt(int x, int z) {
        return getHeight(new BlockPos(x, 0, z)).getY();
    }

    /** The world's spawn point, as its info holds it. */
    public BlockPos getSpawnPoint() {
        return new BlockPos(worldInfo.getSpawnX(), worldInfo.getSpawnY(), worldInfo.getSpawnZ());
    }

    /** Picks the spawn point when the world is made (nothing is picked here). */
    protected void setupSpawn() {
    }

    /** The name of the world's chunk source (none is named here). */
    public String getProviderName() {
        return "";
    }

    public void setSavedData(String id, StoredData data) {
        setItemData(id, data);
    }

    // ---- weather (held as set) ----

    protected void calculateInitialWeather() {
    }

    public void tickWeather() {
    }

    public void setRainStrength(float strength) {
        this.rainStrength = strength;
    }

    public float getRainStrength(float partialTicks) {
        return this.rainStrength;
    }

    public void setThunderStrength(float strength) {
        this.thunderStrength = strength;
    }

    public float getThunderStrength(float partialTicks) {
        return this.thunderStrength;
    }

    /** setBlockState (with flags) under game/Structure's name. */
    public boolean placeFeature(BlockPos pos, BlockState state, int flags) {
        return setBlockState(pos, state, flags);
    }

    /** checkNoEntityCollision (no entity in the box) under game/Placer's name. */
    public boolean canSet(BoundingBox box) {
        return checkNoEntityCollision(box, null);
    }

    /** Whether the block at pos is a full, solid cube. */
    public boolean isBlockNormalCube(BlockPos pos, boolean defaultValue) {
        return getBlockState(pos).getBlock().isNormalCube();
    }

    /** isBlockNormalCube under game/ShieldedBlock's name. */
    public boolean connectsTo(BlockPos pos, boolean defaultValue) {
        return isBlockNormalCube(pos, defaultValue);
    }
}
