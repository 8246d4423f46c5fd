// Stand-in for the host's block base class: one block type with its material, map colour, state
// definition, default state and bounds, the static block registry (ids and names), and the hooks
// the project's blocks override. Plain: it holds and returns state; each hook does nothing or
// returns the block's own state (default state, bounds, material), and runs no game logic.
// The project's blocks override one hook under several names (createBlockState,
// createStateContainer, createStateDefinition ...; getStateFromMeta, stateFromMeta ...); the
// names of one hook call each other in a chain so that an override under any name is used.
// Other names pointed here: BaseBlock, GameBlock, BlockBase, BlockType, and per file MaterialType
// (game/FuseBlock), Element (feature/Validator) and Kind (__/AbstractShape) where they mean a block.
package game;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import geometry.BoundingBox;
import world.BlockPos;

public class Block {
    private static final Map<Integer, Block> BY_ID = new HashMap<>();
    private static final Map<Block, Integer> IDS = new IdentityHashMap<>();
    private static final Map<String, Block> BY_NAME = new HashMap<>();
    private static final Map<Item, Block> BY_ITEM = new IdentityHashMap<>();
    /** Block state ids (block id | meta << 12) as the network and the chunk storage read them. */
    public static final StateIds STATE_IDS = new StateIds();
    /** The state-id map under the name the packets use. */
    public static final StateIds registry = STATE_IDS;

    /** The block registry by name, as the commands read it (REGISTRY.getKeys() is every block name). */
    public static final Names REGISTRY = new Names();

    public static final class Names {
        public java.util.Set<String> getKeys() {
            return BY_NAME.keySet();
        }

        // The name the block is entered under, as a resource location (null when it is not entered).
        public client.TextureLocation getKey(Block block) {
            for (Map.Entry<String, Block> entry : BY_NAME.entrySet()) {
                if (entry.getValue() == block) {
                    return new client.TextureLocation(entry.getKey());
                }
            }
            return null;
        }

        /** getKey under the name __/FireballEntity calls. */
        public client.TextureLocation getNameForObject(Block block) {
            return getKey(block);
        }

        /** getKey under the name __/DropHeaderRule and __/DropParamRule call. */
        public client.TextureLocation nameOf(Block block) {
            return getKey(block);
        }

        /** The block's numeric id (Block.getIdFromBlock), as structure/VillageSmallFarm saves it. */
        public int idOf(Block block) {
            return getIdFromBlock(block);
        }
    }

    protected Material material;
    protected MapColor mapColor;
    protected StateContainer stateContainer;
    protected StateContainer blockState;
    protected StateContainer stateDefinition;
    /** The state container under game/EncryptedProvider's name. */
    protected StateContainer dataContainer;
    private BlockState defaultState;
    protected double minX;
    protected double minY;
    protected double minZ;
    protected double maxX = 1.0D;
    protected double maxY = 1.0D;
    protected double maxZ = 1.0D;
    protected float hardness;
    protected float resistance;
    protected int lightValue;
    protected int lightOpacity;
    protected boolean tickRandomly;
    protected String unlocalizedName = "";
    protected CreativeTab creativeTab;
    /** Whether light passes through the block. */
    protected boolean translucent;
    /** Whether the block counts in the statistics. */
    protected boolean enableStats = true;

    public Block() {
        this((Material) null);
    }

    public Block(Material material) {
        this(material, material != null ? material.getMapColor() : null);
    }

    /** A block of no material with the flag its subclass passes (core/VariantBlock), held in flag. */
    public Block(boolean flag) {
        this((Material) null);
        this.flag = flag;
    }

    /** The flag passed to the Block(boolean) constructor. */
    protected boolean flag;

    public Block(Material material, MapColor mapColor) {
        this.material = material;
        this.mapColor = mapColor;
        this.stateContainer = this.createBlockState();
        this.blockState = this.stateContainer;
        this.stateDefinition = this.stateContainer;
        this.dataContainer = this.stateContainer;
        this.defaultState = this.stateContainer.getBaseState();
    }

    // ---- registry ----

    public static void register(int id, String name, Block block) {
        BY_ID.put(id, block);
        IDS.put(block, id);
        BY_NAME.put(name, block);
    }

    public static void registerItem(Block block, Item item) {
        BY_ITEM.put(item, block);
    }

    /**
     * Registers the host's blocks; the stand-in's blocks are the Blocks constants, which carry no ids.
     * The constants that are not final are blocks the tree has a class for: each starts as a bare
     * stand-in block, so that the constants work before (and without) registration, and this sets it to
     * the tree's block (with the other spelling of the same block). The groups below make the blocks whose
     * classes initialise first, then those that hide their strings (which throw when their class
     * initialises: the blocks set before stay set).
     */
    public static void registerBlocks() {
        registerNaturalBlocks();
        registerRedstoneBlocks();
        registerBuildingBlocks();
        registerNaturalBlocksLast();
        registerRedstoneBlocksLast();
        registerBuildingBlocksLast();
    }

    /** PLACEHOLDER ids for the blocks registered by name, handed out in registration order. */
    private static int nextBlockId = 1;

    /** Registers a tree block under the name of its Blocks constant and returns it. */
    private static Block register(String name, Block block) {
        register(nextBlockId++, name, block);
        return block;
    }

    /** Plants, farming, fluids, fire and natural blocks whose classes initialise: app/ProtectedValue is the
     *  log of the first four wood types (OldLogBlock.VARIANT becomes its wood-type property, which the log's
     *  states hold; its name is a hidden string, empty), __/Rule the log of the other two (its wood-type
     *  property keeps ACACIA and DARK_OAK, metadata + 4; client/LeavesBlock tests LOG_2 beside LOG as a log);
     *  game/CropBlock the wheat (it drops Items.WHEAT and Items.SEEDS and grows on Blocks.FARMLAND, as
     *  game/Ticket and structure/VillageSmallFarm plant Blocks.WHEAT); game/Structure the cactus (stands on
     *  Blocks.CACTUS or SAND, of Material.CACTUS); game/ReedBlock the reeds (drops Items.reeds, stands on
     *  Blocks.reeds, grass, dirt or sand beside water); game/FlammablePlant the two mushrooms (it grows
     *  Blocks.BROWN_MUSHROOM_BLOCK when it is Blocks.BROWN_MUSHROOM, RED_MUSHROOM_BLOCK when RED_MUSHROOM);
     *  game/Cover the dead bush (shears drop Blocks.deadBush; __/CrystalBlock's fire list names it DEADBUSH);
     *  client/GrassPlantBlock the tall grass (shears drop Blocks.TALL_GRASS with its type; the fire list
     *  names it TALLGRASS); __/Slab the plant on still water (stays only on water of level 0, boats pass it;
     *  worldgen/Boat breaks Blocks.waterlily); __/SpawnRule the ores it names (this == Blocks.COAL_ORE,
     *  DIAMOND_ORE, LAPIS_ORE, EMERALD_ORE, QUARTZ_ORE pick its drops and experience); __/Task the ice
     *  (Material.ICE, melts into Blocks.WATER / FLOWING_WATER); game/Wanderer the WANDERER ore and its
     *  ENABLED_WANDERER form (made with true it ticks back into Blocks.WANDERER; touched, Blocks.WANDERER turns
     *  into ENABLED_WANDERER); game/Mob the grass block (Material.GRASS, spreads over plain dirt, grows tall
     *  grass when fertilised, drops dirt). */
    static void registerNaturalBlocks() {
        Blocks.LOG = Blocks.log = register("log", new app.ProtectedValue());
        OldLogBlock.VARIANT = app.ProtectedValue.kindKey;
        Blocks.LOG2 = Blocks.log2 = Blocks.LOG_2 = register("log2", new __.Rule());
        Blocks.WHEAT = register("wheat", new CropBlock());
        Blocks.CACTUS = Blocks.cactus = register("cactus", new Structure());
        Blocks.REEDS = Blocks.reeds = register("reeds", new ReedBlock());
        Blocks.BROWN_MUSHROOM = Blocks.brownMushroom = register("brown_mushroom", new FlammablePlant());
        Blocks.RED_MUSHROOM = Blocks.redMushroom = register("red_mushroom", new FlammablePlant());
        Blocks.DEAD_BUSH = Blocks.deadBush = Blocks.DEADBUSH = register("dead_bush", new Cover());
        Blocks.TALL_GRASS = Blocks.tallGrass = Blocks.TALLGRASS = register("tall_grass", new client.GrassPlantBlock());
        Blocks.waterlily = register("waterlily", new __.Slab());
        Blocks.COAL_ORE = register("coal_ore", new __.SpawnRule());
        Blocks.DIAMOND_ORE = register("diamond_ore", new __.SpawnRule());
        Blocks.LAPIS_ORE = register("lapis_ore", new __.SpawnRule());
        Blocks.EMERALD_ORE = register("emerald_ore", new __.SpawnRule());
        Blocks.QUARTZ_ORE = register("quartz_ore", new __.SpawnRule());
        Blocks.ICE = Blocks.ice = register("ice", new __.Task());
        Blocks.WANDERER = register("wanderer", new Wanderer(false));
        Blocks.ENABLED_WANDERER = register("enabled_wanderer", new Wanderer(true));
        Blocks.GRASS = Blocks.grass = register("grass", new Mob());
        // MYCELIUM left bare: game/DecoratedBlock (spreads over plain dirt) is left, the code does not say which block it is
    }

    /** Plants, farming, fluids, fire and natural blocks whose classes hide their strings (each throws when
     *  its class initialises; the blocks set before stay set): game/FarmlandBlock the farmland (turns back
     *  into Blocks.DIRT when dry, tests Blocks.FARMLAND; the crops grow on it; creature/Critter$EatCropTask
     *  names it TILLED_SOIL, with a ripe crop on it); game/FlowingLiquidBlock the
     *  flowing water and lava and game/StillShape the still ones (game/LiquidBlock hands Blocks.FLOWING_WATER
     *  / FLOWING_LAVA as the flowing block of each material and Blocks.WATER / LAVA as the still one;
     *  StillShape turns into its flowing block, FlowingLiquidBlock settles into its still one);
     *  client/OldLeavesBlock the leaves of the first four wood
     *  types (the tree generators set Blocks.LEAVES with OldLeavesBlock.VARIANT) and __/SpreadingPlant those
     *  of the other two (wood type = metadata + 4, ACACIA and DARK_OAK); __/ConnectingBlock the vine (the
     *  tree generators set Blocks.VINE with ConnectingBlock.NORTH ... WEST); __/CrystalBlock the fire (its
     *  age and burn lists, called through the slot Blocks.tagRegistry; it lights portals; the rest of the
     *  tree places Blocks.FIRE); game/CustomBlock the snow layer (Material.LAYER, drops Items.snowball by
     *  its height; its class initialises, its hidden property name comes out empty); __/OreFeature the
     *  pumpkin (its golem patterns take Blocks.PUMPKIN or litPumpkin as the head); __/ToggleProperty the dirt (its variant is what the tree sets on Blocks.DIRT as
     *  DirtBlock.VARIANT, ToggleProperty$Mode; its second property is snowy, from Blocks.SNOW / SNOW_LAYER
     *  above), so DirtBlock's two properties become its own. */
    static void registerNaturalBlocksLast() {
        Blocks.FARMLAND = Blocks.TILLED_SOIL = register("farmland", new FarmlandBlock());
        Blocks.FLOWING_WATER = register("flowing_water", new FlowingLiquidBlock(Material.WATER));
        Blocks.WATER = Blocks.water = register("water", new StillShape(Material.WATER));
        Blocks.FLOWING_LAVA = register("flowing_lava", new FlowingLiquidBlock(Material.LAVA));
        Blocks.LAVA = register("lava", new StillShape(Material.LAVA));
        Blocks.LEAVES = register("leaves", new client.OldLeavesBlock());
        Blocks.LEAVES2 = register("leaves2", new __.SpreadingPlant());
        Blocks.VINE = Blocks.vine = register("vine", new __.ConnectingBlock());
        Blocks.FIRE = Blocks.tagRegistry = register("fire", new __.CrystalBlock());
        Blocks.SNOW_LAYER = Blocks.snowLayer = register("snow_layer", new CustomBlock());
        Blocks.PUMPKIN = Blocks.pumpkin = register("pumpkin", new __.OreFeature());
        // litPumpkin left bare: __/OreFeature accepts it as a golem's head, but the code does not say it is an OreFeature
        Blocks.DIRT = Blocks.dirt = register("dirt", new __.ToggleProperty());
        DirtBlock.VARIANT = __.ToggleProperty.modeKey;
        DirtBlock.SNOWY = __.ToggleProperty.enabled;
    }

    /** Building and decorative blocks whose classes initialise: game/AirBlock is the air (of the air material,
     *  nothing collides with it, any block may replace it), client/InvisibleBlock the barrier (barrier material,
     *  unbreakable, drawn as nothing), core/PassiveElement the glass (the glass base client/TranslucentBlock tests
     *  itself against Blocks.glass; it drops nothing but can be taken whole), game/Hazard the slime block
     *  (slime sound, bounces what lands on it), __/DisabledFeature the web (web material, catches entities,
     *  drops string) and game/EmptyGenerator the mob spawner (it makes the spawner block entity, which
     *  __/Mutator and __/Piece look for where they set Blocks.SPAWNER; the spawner cart's renderer
     *  __/ColorLayer draws its mob for Blocks.MOB_SPAWNER). */
    static void registerBuildingBlocks() {
        Blocks.AIR = Blocks.air = register("air", new AirBlock());
        Blocks.BARRIER = register("barrier", new client.InvisibleBlock());
        // BEACON left bare: game/FuseBlock is left, its own code is of Material.TNT (first commit: TNT names) and the
        // beacon names in it were written in later; the code does not say which block it is
        // PLACEHOLDER: the flag TranslucentBlock holds (whether faces towards the same block are drawn); the code
        // does not give the glass's value.
        Blocks.GLASS = Blocks.glass = register("glass", new core.PassiveElement(Material.GLASS, false));
        Blocks.SLIME_BLOCK = Blocks.slimeBlock = register("slime_block", new Hazard());
        Blocks.WEB = register("web", new __.DisabledFeature());
        Blocks.SPAWNER = Blocks.spawner = Blocks.MOB_SPAWNER = register("spawner", new EmptyGenerator());
    }

    /** Building and decorative blocks whose classes hide their strings (each throws when its class first
     *  initialises, so the blocks after it stay bare): __/Decoy is the wooden fences (of wood, each of its planks'
     *  map colour), client/VariantBlock the planks (a wood-type property, the type's map colour and sub-item),
     *  game/BlockFenceGate the wooden fence gates (made of a wood type), __/AnvilBlock the anvil (anvil
     *  material), game/BedBlock the bed (drops Items.BED; Blocks.BED's states carry BedBlock.OCCUPIED),
     *  game/FlowerPotBlock the flower pot (Blocks.FLOWER_POT's states carry its classProperty), game/Lamp the
     *  carpet (a dye-coloured layer 1/16 high), client/StoneBrickBlock the stone bricks (game/Decryptor makes
     *  Blocks.STONEBRICK stacks of its variants), game/RedSandstoneBlock the red sandstone (rock of the red
     *  sand's map colour), game/VariantBlock the sandstone (the other block of red sandstone's variant type,
     *  whose metadata game/DungeonLayout reads from Blocks.sandstone; not of the red sand's colour), __/Terrain
     *  the cobblestone wall (a wall of a base block; game/BlockFenceGate lowers
     *  beside Blocks.cobblestoneWall), game/PaneBlock the glass pane (it joins glass and panes),
     *  __/CipherRule the stained glass pane (a dye-coloured PaneBlock of glass) and game/StairsBlock the stairs
     *  (each made of the state of the block its constant names). */
    static void registerBuildingBlocksLast() {
        Blocks.OAK_FENCE = register("oak_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.OAK.getMapColor()));
        Blocks.SPRUCE_FENCE = register("spruce_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.SPRUCE.getMapColor()));
        Blocks.BIRCH_FENCE = register("birch_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.BIRCH.getMapColor()));
        Blocks.JUNGLE_FENCE = register("jungle_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.JUNGLE.getMapColor()));
        Blocks.DARK_OAK_FENCE = register("dark_oak_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.DARK_OAK.getMapColor()));
        Blocks.ACACIA_FENCE = register("acacia_fence", new __.Decoy(Material.WOOD, PlanksBlock.WoodType.ACACIA.getMapColor()));
        Blocks.PLANKS = Blocks.planks = register("planks", new client.VariantBlock());
        Blocks.OAK_FENCE_GATE = register("oak_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.OAK));
        Blocks.SPRUCE_FENCE_GATE = register("spruce_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.SPRUCE));
        Blocks.BIRCH_FENCE_GATE = register("birch_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.BIRCH));
        Blocks.JUNGLE_FENCE_GATE = register("jungle_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.JUNGLE));
        Blocks.DARK_OAK_FENCE_GATE = register("dark_oak_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.DARK_OAK));
        Blocks.ACACIA_FENCE_GATE = register("acacia_fence_gate", new BlockFenceGate(PlanksBlock.WoodType.ACACIA));
        Blocks.ANVIL = Blocks.anvil = register("anvil", new __.AnvilBlock());
        Blocks.BED = register("bed", new BedBlock());
        Blocks.FLOWER_POT = register("flower_pot", new FlowerPotBlock());
        Blocks.CARPET = Blocks.carpet = register("carpet", new Lamp());
        Blocks.STONEBRICK = register("stonebrick", new client.StoneBrickBlock());
        Blocks.RED_SANDSTONE = register("red_sandstone", new RedSandstoneBlock());
        Blocks.cobblestoneWall = register("cobblestone_wall", new __.Terrain(Blocks.COBBLESTONE));
        // The pane's material and drop flag as the stained pane (__/CipherRule) passes them to PaneBlock.
        Blocks.glassPane = Blocks.GLASS_PANE = register("glass_pane", new PaneBlock(Material.GLASS, false));
        Blocks.STAINED_GLASS_PANE = Blocks.stainedGlassPane = register("stained_glass_pane", new __.CipherRule());
        Blocks.OAK_STAIRS = Blocks.oakStairs = register("oak_stairs", new StairsBlock(planksOf(PlanksBlock.WoodType.OAK)));
        Blocks.SPRUCE_STAIRS = register("spruce_stairs", new StairsBlock(planksOf(PlanksBlock.WoodType.SPRUCE)));
        Blocks.BIRCH_STAIRS = register("birch_stairs", new StairsBlock(planksOf(PlanksBlock.WoodType.BIRCH)));
        Blocks.JUNGLE_STAIRS = register("jungle_stairs", new StairsBlock(planksOf(PlanksBlock.WoodType.JUNGLE)));
        Blocks.SANDSTONE = Blocks.sandstone = register("sandstone", new game.VariantBlock());
        Blocks.sandstoneStairs = register("sandstone_stairs", new StairsBlock(Blocks.SANDSTONE.getDefaultState()));
    }

    /** The state of the planks (client/VariantBlock) of a wood type. */
    private static BlockState planksOf(PlanksBlock.WoodType type) {
        return Blocks.PLANKS.getDefaultState().withProperty(client.VariantBlock.decoder, type);
    }

    /** Redstone and mechanisms whose classes initialise: game/MovingPistonBlock is the moving piston (its
     *  facing and piston-type properties are Blocks' stageProperty and sideProperty), __/Counter the
     *  redstone block (a block that gives power 15 on every side). */
    static void registerRedstoneBlocks() {
        Blocks.MOVING_PISTON = register("moving_piston", new MovingPistonBlock());
        // material and map colour of the redstone block: PLACEHOLDERS (Counter takes them, the code gives none)
        Blocks.REDSTONE_BLOCK = register("redstone_block", new __.Counter(Material.DEFAULT, MapColor.DEFAULT));
    }

    /** Redstone and mechanisms whose classes hide their strings (each throws when its class initialises;
     *  the blocks set before stay set): __/Encoded is the repeater, unpowered and powered (its powered and
     *  unpowered states are Blocks.POWERED_REPEATER / UNPOWERED_REPEATER, its item Items.REPEATER);
     *  game/RedstoneWire the furnace, unlit and lit (it swaps Blocks.FURNACE and LIT_FURNACE by its burning
     *  flag; game/PoweredVehicle, the furnace cart, shows them as IDLE_BLOCK and ACTIVE_BLOCK);
     *  game/LightSensorBlock the light sensor and the inverted one (made with true it leaves the creative
     *  list and turns into Blocks.LIGHT_SENSOR when used; made with false, into INVERTED_LIGHT_SENSOR);
     *  __/WallBlock the piston and the sticky piston (its flag picks the STICKY piston type), which sets
     *  Blocks.MOVING_PISTON and, where it extends, Blocks.WALL_TOP with game/PistonHeadBlock's properties:
     *  WALL_TOP, which nothing else reads, is the piston head; worldgen/WireBlock the dispenser (a
     *  DispenserTileEntity, a triggered flag, the dispense behaviours); __/BridgeBlock the command block
     *  (a CommandBlockEntity); game/ShieldedBlock the torch (flame and smoke, stands on solid blocks,
     *  fences, glass and walls, gives no signal). */
    static void registerRedstoneBlocksLast() {
        Blocks.UNPOWERED_REPEATER = register("unpowered_repeater", new __.Encoded(false));
        Blocks.POWERED_REPEATER = register("powered_repeater", new __.Encoded(true));
        Blocks.FURNACE = Blocks.IDLE_BLOCK = register("furnace", new RedstoneWire(false));
        Blocks.LIT_FURNACE = Blocks.ACTIVE_BLOCK = register("lit_furnace", new RedstoneWire(true));
        Blocks.LIGHT_SENSOR = register("light_sensor", new LightSensorBlock(false));
        Blocks.INVERTED_LIGHT_SENSOR = register("inverted_light_sensor", new LightSensorBlock(true));
        Blocks.PISTON = register("piston", new __.WallBlock(false));
        Blocks.STICKY_PISTON = register("sticky_piston", new __.WallBlock(true));
        Blocks.WALL_TOP = register("wall_top", new PistonHeadBlock());
        Blocks.DISPENSER = register("dispenser", new worldgen.WireBlock());
        Blocks.COMMAND_BLOCK = register("command_block", new __.BridgeBlock());
        Blocks.TORCH = Blocks.torch = register("torch", new ShieldedBlock());
        // the record player: __/GuardedBlock holds the record the player puts in (it extends the holder block)
        Blocks.HOLDER = register("holder", new __.GuardedBlock());
    }

    public static int getIdFromBlock(Block block) {
        Integer id = IDS.get(block);
        return id != null ? id : -1;
    }

    public static int getId(Block block) {
        return getIdFromBlock(block);
    }

    public static int idOf(Block block) {
        return getIdFromBlock(block);
    }

    public static int getIdFor(Block block) {
        return getIdFromBlock(block);
    }

    public static Block getBlockById(int id) {
        Block block = BY_ID.get(id);
        return block != null ? block : Blocks.AIR;
    }

    public static Block byId(int id) {
        return getBlockById(id);
    }

    public static Block getById(int id) {
        return getBlockById(id);
    }

    public static Block lookupById(int id) {
        return getBlockById(id);
    }

    /** The name the block is registered under, or null. */
    public static String nameOf(Block block) {
        for (Map.Entry<String, Block> entry : BY_NAME.entrySet()) {
            if (entry.getValue() == block) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static Block getBlockFromName(String name) {
        return BY_NAME.get(name);
    }

    public static Block byName(String name) {
        return getBlockFromName(name);
    }

    public static Block getByName(String name) {
        return getBlockFromName(name);
    }

    public static Block lookup(String name) {
        return getBlockFromName(name);
    }

    public static Block getBlockFromItem(Item item) {
        Block block = item != null ? BY_ITEM.get(item) : null;
        return block != null ? block : Blocks.AIR;
    }

    public static Block fromItem(Item item) {
        return getBlockFromItem(item);
    }

    public static int getStateId(BlockState state) {
        Block block = state.getBlock();
        return getIdFromBlock(block) + (block.getMetaFromState(state) << 12);
    }

    public static BlockState getStateById(int id) {
        return getBlockById(id & 4095).getStateFromMeta(id >> 12 & 15);
    }

    /** The two-way map between block states and their ids. */
    public static final class StateIds {
        public int getId(BlockState state) {
            return getStateId(state);
        }

        public BlockState getById(int id) {
            return getStateById(id);
        }

        public BlockState get(int id) {
            return getById(id);
        }
    }

    // ---- states ----

    protected StateContainer createBlockState() {
        return createBundle();
    }

    /** createBlockState under game/DesStrings' name. */
    protected StateContainer createBundle() {
        return createGroup();
    }

    /** createBlockState under game/EncryptedProvider's name. */
    protected StateContainer createGroup() {
        return createStateContainer();
    }

    protected StateContainer createStateContainer() {
        return createStateDefinition();
    }

    protected StateContainer createStateDefinition() {
        return createBlockStateDefinition();
    }

    protected StateContainer createBlockStateDefinition() {
        return buildGenerator();
    }

    /** createBlockState under client/GrassPlantBlock's name. */
    protected StateContainer buildGenerator() {
        return createContainer();
    }

    /** createBlockState under game/FlowerBlock's name. */
    protected StateContainer createContainer() {
        return getStateContainer();
    }

    /** createBlockState under game/CustomBlock's name. */
    protected StateContainer getStateContainer() {
        return new StateContainer(this, new Property[0]);
    }

    public StateContainer getBlockState() {
        return stateContainer;
    }

    public StateContainer getStateDefinition() {
        return stateContainer;
    }

    /** getDefaultState under the name __/Scatterer uses. */
    public BlockState getValue() {
        return getDefaultState();
    }

    /** canPlaceBlockAt under the name __/Scatterer uses. */
    public boolean test(World world, BlockPos pos) {
        return canPlaceBlockAt(world, pos);
    }

    public BlockState getDefaultState() {
        return defaultState;
    }

    /** getDefaultState under game/Structure's name. */
    public BlockState slots() {
        return getDefaultState();
    }

    public BlockState defaultState() {
        return defaultState;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getState() {
        return defaultState;
    }

    public BlockState get() {
        return defaultState;
    }

    public BlockState value() {
        return defaultState;
    }

    public BlockState newTile() {
        return defaultState;
    }

    /** setDefaultState under game/EncryptedProvider's name. */
    protected void setDefault(BlockState state) {
        setDefaultState(state);
    }

    protected void setDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** setDefaultState under game/Structure's name. */
    protected void setSlots(BlockState state) {
        setDefaultState(state);
    }

    protected void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** setDefaultState under game/Flag's name. */
    protected void defineDefault(BlockState state) {
        setDefaultState(state);
    }

    /** setDefaultState under worldgen/WireBlock's name. */
    protected void defaultState(BlockState state) {
        this.defaultState = state;
    }

    public BlockState getStateFromMeta(int meta) {
        return fromFlags(meta);
    }

    /** getStateFromMeta under game/DesStrings' name. */
    public BlockState fromFlags(int meta) {
        return resolveData(meta);
    }

    /** getStateFromMeta under game/EncryptedProvider's name. */
    public BlockState resolveData(int meta) {
        return stateFromMeta(meta);
    }

    public BlockState stateFromMeta(int meta) {
        return stateFromData(meta);
    }

    public BlockState stateAt(int meta) {
        return getStateFromMeta(meta);
    }

    public BlockState at(int meta) {
        return getStateFromMeta(meta);
    }

    public BlockState row(int meta) {
        return getStateFromMeta(meta);
    }

    public BlockState stateFromData(int meta) {
        return getStateForData(meta);
    }

    public BlockState getStateForData(int meta) {
        return getStateFromIndex(meta);
    }

    /** getStateFromMeta under client/VariantBlock's name. */
    public BlockState getStateFromIndex(int meta) {
        return getVariant(meta);
    }

    /** getStateFromMeta under client/GrassPlantBlock's name. */
    public BlockState getVariant(int meta) {
        return getStateForMeta(meta);
    }

    /** getStateFromMeta under game/ObfuscatedEntityType's name. */
    public BlockState getStateForMeta(int meta) {
        return valueAt(meta);
    }

    /** getStateFromMeta under game/Structure's name. */
    public BlockState valueAt(int meta) {
        return stateForMode(meta);
    }

    /** getStateFromMeta under game/ShieldedBlock's name. */
    public BlockState stateForMode(int meta) {
        return getBlockState(meta);
    }

    /** getStateFromMeta under game/FlowerBlock's name. */
    public BlockState getBlockState(int meta) {
        return createDefaultState(meta);
    }

    public int getMetaFromState(BlockState state) {
        return metaFromState(state);
    }

    public int metaFromState(BlockState state) {
        return getIndexFromState(state);
    }

    /** getMetaFromState under client/VariantBlock's name. */
    public int getIndexFromState(BlockState state) {
        return getOpacity(state);
    }

    /** getMetaFromState under game/Flag's name. */
    public int getOpacity(BlockState state) {
        return flags(state);
    }

    /** getMetaFromState under game/DesStrings' name. */
    public int flags(BlockState state) {
        return getFlags(state);
    }

    /** getMetaFromState under game/ObfuscatedEntityType's name. */
    public int getPropertyValue(BlockState state) {
        return getCount(state);
    }

    /** getMetaFromState under game/Structure's name. */
    public int getCount(BlockState state) {
        return getSignal(state);
    }

    /** getMetaFromState under game/ShieldedBlock's name. */
    public int getSignal(BlockState state) {
        return getOtherCount(state);
    }

    /** getMetaFromState under game/FlowerBlock's name. */
    public int getOtherCount(BlockState state) {
        return 0;
    }

    public int getMeta(BlockState state) {
        return getMetaFromState(state);
    }

    public BlockState getActualState(BlockState state, BlockAccess world, BlockPos pos) {
        return state;
    }

    // ---- material, light, rendering ----

    public Material getMaterial() {
        return material;
    }

    public MapColor getMapColor(BlockState state) {
        return getElement(state);
    }

    /** getMapColor under game/EncryptedProvider's name. */
    public MapColor getElement(BlockState state) {
        return mapColor;
    }

    public int getLightValue() {
        return lightValue;
    }

    public int getLightOpacity() {
        return lightOpacity;
    }

    public float getBlockHardness(World world, BlockPos pos) {
        return hardness;
    }

    public float getHardness(World world, BlockPos pos) {
        return getBlockHardness(world, pos);
    }

    /**
     * How much of the block the player breaks in one tick (1 breaks it at once): the inverse of
     * its hardness; an unbreakable block (hardness below 0) gives 0. The stand-in counts no tool,
     * enchantment or effect. PLACEHOLDER: the host's scale of hardness to ticks only outside
     * knowledge could give: one tick per point of hardness.
     */
    public float getPlayerRelativeBlockHardness(Player player, World world, BlockPos pos) {
        float blockHardness = getBlockHardness(world, pos);
        if (blockHardness < 0.0F) {
            return 0.0F;
        }
        return blockHardness == 0.0F ? 1.0F : 1.0F / blockHardness;
    }

    public Block setHardness(float hardness) {
        this.hardness = hardness;
        return this;
    }

    /** Hardness -1: the block cannot be broken. */
    public Block setUnbreakable() {
        return setHardness(-1.0F);
    }

    public Block disableStats() {
        this.enableStats = false;
        return this;
    }

    public Block setResistance(float resistance) {
        this.resistance = resistance;
        return this;
    }

    /** The hardness and blast resistance as set (__/Terrain, the wall, copies its model block's). */
    public float getHardness() {
        return hardness;
    }

    public float getResistance() {
        return resistance;
    }

    public Block setLightLevel(float level) {
        this.lightValue = (int) (15.0F * level);
        return this;
    }

    public Block setLightOpacity(int opacity) {
        this.lightOpacity = opacity;
        return this;
    }

    public Block setTickRandomly(boolean tickRandomly) {
        this.tickRandomly = tickRandomly;
        return this;
    }

    public boolean getTickRandomly() {
        return tickRandomly;
    }

    public Block setUnlocalizedName(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** setUnlocalizedName under game/LightSensorBlock's name. */
    public Block setName(String name) {
        return setUnlocalizedName(name);
    }

    public String getUnlocalizedName() {
        return unlocalizedName;
    }

    /** getUnlocalizedName under game/EncryptedProvider's name. */
    public String getPrefix() {
        return getUnlocalizedName();
    }

    /** The name of the metadata's kind (game/EncryptedProvider, a slab). Plain: the block's own name. */
    public String describe(int meta) {
        return getUnlocalizedName();
    }

    public String getTranslationKey() {
        return unlocalizedName;
    }

    /** The block's name; the stand-in has no translations, so this is the name key. */
    public String getLocalizedName() {
        return unlocalizedName;
    }

    /** The colour the block's texture is tinted with; white is no tint. */
    /** The colour the block is tinted with when no world is at hand (white: no tint), overridden by __/ConnectingBlock. */
    public int getBlockColor() {
        return getWeight();
    }

    /** getBlockColor under client/GrassPlantBlock's name. */
    public int getWeight() {
        return 0xFFFFFF;
    }

    public int getRenderColor(BlockState state) {
        return getPriority(state);
    }

    /** getRenderColor under client/GrassPlantBlock's name. */
    public int getPriority(BlockState state) {
        return getWeight(state);
    }

    /** getRenderColor under game/Mob's (the grass block's) name. */
    public int getWeight(BlockState state) {
        return 0xFFFFFF;
    }

    /** The colour the block is tinted with where it stands; white is no tint. */
    public int colorMultiplier(BlockAccess world, BlockPos pos, int pass) {
        return getSize(world, pos, pass);
    }

    /** colorMultiplier under client/GrassPlantBlock's name. */
    public int getSize(BlockAccess world, BlockPos pos, int pass) {
        return 0xFFFFFF;
    }

    /** The packed sky and block light at pos, at least the block's own light. */
    public int getBrightness(BlockAccess world, BlockPos pos) {
        return world.getCombinedLight(pos, lightValue);
    }

    public Block setTab(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    /** setCreativeTab under game/DesStrings' name. */
    public Block setGroup(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Block setCreativeTab(CreativeTab tab) {
        this.creativeTab = tab;
        return this;
    }

    public CreativeTab getCreativeTab() {
        return creativeTab;
    }

    public RenderShape getRenderShape() {
        return renderShape();
    }

    /** getRenderShape under game/ShieldedBlock's name. */
    public RenderShape renderShape() {
        return getRenderType(getDefaultState());
    }

    // The render shape of a state, under the names the project's blocks override (getRenderType in
    // game/VariantBlock, getRenderMode in game/Stance); getRenderShape() asks them for the default state.
    public RenderShape getRenderType(BlockState state) {
        return getRenderMode(state);
    }

    public RenderShape getRenderMode(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The render type as the renderer's int (the ordinal of getRenderShape()). */
    public int getRenderType() {
        return getRenderShape().ordinal();
    }

    public RenderLayer getRenderLayer() {
        return getBlockLayer();
    }

    private RenderLayer renderLayer = RenderLayer.SOLID;

    public RenderLayer getBlockLayer() {
        return getLayer();
    }

    /** getBlockLayer under core/PassiveElement's name. */
    public RenderLayer getLayer() {
        return this.renderLayer;
    }

    /** Sets the layer the block is drawn in. */
    protected void setRenderType(RenderLayer layer) {
        this.renderLayer = layer;
    }

    public boolean isOpaqueCube() {
        return isRandomTickable();
    }

    /** isOpaqueCube under game/BlockEffect's name. */
    public boolean isRandomTickable() {
        return ignoresUpdates();
    }

    /** isOpaqueCube under game/Structure's name. */
    public boolean ignoresUpdates() {
        return true;
    }

    public boolean isFullCube() {
        return hasComparator();
    }

    /** isFullCube under game/DesStrings' name. */
    public boolean hasComparator() {
        return hasComparatorOutput();
    }

    /** isFullCube under game/BlockEffect's name. */
    public boolean hasComparatorOutput() {
        return true;
    }

    // Whether the block hides what is behind it (client/LeavesBlock: not when drawn fancy).
    public boolean isVisuallyOpaque() {
        return isOpaqueCube();
    }

    public boolean isFullBlock() {
        return isOpaqueCube();
    }

    /** The piston mobility of the block under its numeric name: 0 is pushed normally. */
    public int getMobilityFlag() {
        return 0;
    }

    public PushReaction getPushReaction() {
        return PushReaction.NORMAL;
    }

    /** PLACEHOLDER: the host's default tick rate only outside knowledge could give (the tree's blocks that
     *  need theirs override it): 1. */
    public int tickRate(World world) {
        return 1;
    }

    // ---- bounds ----

    /** setBlockBounds under the name __/ConnectorBlock (the hopper) and game/DesStrings call. */
    protected void addBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        setBlockBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    protected void setBlockBounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** setBlockBounds under the name __/DecoratedBlock calls. */
    protected void setShape(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        setBlockBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public double getBlockBoundsMinX() {
        return minX;
    }

    public double getBlockBoundsMinY() {
        return minY;
    }

    public double getBlockBoundsMinZ() {
        return minZ;
    }

    public double getBlockBoundsMaxX() {
        return maxX;
    }

    public double getBlockBoundsMaxY() {
        return maxY;
    }

    public double getBlockBoundsMaxZ() {
        return maxZ;
    }

    /** The block's collision box at pos, as the world asks for it; it leads through the other names the
     *  blocks override (getCollisionBox, getCollisionShape, shape, getShape, getTicker), so an override of
     *  any of them answers. */
    public BoundingBox getCollisionBoundingBox(World world, BlockPos pos, BlockState state) {
        return getCollisionBox(world, pos, state);
    }

    /** The block's bounds moved to pos (getCollisionBoundingBox under game/DesStrings' name). */
    public BoundingBox shape(World world, BlockPos pos, BlockState state) {
        return getShape(world, pos, state);
    }

    /** getCollisionBoundingBox under game/Structure's name. */
    public BoundingBox getShape(World world, BlockPos pos, BlockState state) {
        return getTicker(world, pos, state);
    }

    /** getCollisionBoundingBox under game/ShieldedBlock's name. */
    public BoundingBox getTicker(World world, BlockPos pos, BlockState state) {
        return new BoundingBox(pos.getX() + minX, pos.getY() + minY, pos.getZ() + minZ,
                pos.getX() + maxX, pos.getY() + maxY, pos.getZ() + maxZ);
    }

    public BoundingBox getCollisionBox(World world, BlockPos pos, BlockState state) {
        return getCollisionShape(world, pos, state);
    }

    public BoundingBox getSelectedBoundingBox(World world, BlockPos pos) {
        return getOcclusionShape(world, pos);
    }

    // getSelectedBoundingBox under the name game/ShapedBlock overrides.
    public BoundingBox getOcclusionShape(World world, BlockPos pos) {
        return getHitBox(world, pos);
    }

    /** getSelectedBoundingBox under game/Structure's name. */
    public BoundingBox getHitBox(World world, BlockPos pos) {
        return getCollisionBoundingBox(world, pos, world.getBlockState(pos));
    }

    // ---- drops ----

    /** getItemDropped under game/DecoratedBlock's name (which it leads to). */
    public Item placeOn(BlockState state, Random random, int fortune) {
        return getItemDropped(state, random, fortune);
    }

    public Item getItemDropped(BlockState state, Random random, int fortune) {
        return resolveRandom(state, random, fortune);
    }

    /** getItemDropped under game/EncryptedProvider's name. */
    public Item resolveRandom(BlockState state, Random random, int fortune) {
        return pickTarget(state, random, fortune);
    }

    /** getItemDropped under client/GrassPlantBlock's name. */
    public Item pickTarget(BlockState state, Random random, int fortune) {
        return getLoot(state, random, fortune);
    }

    /** getItemDropped under game/ObfuscatedEntityType's name. */
    public Item getLoot(BlockState state, Random random, int fortune) {
        return Item.fromBlock(this);
    }

    public int quantityDropped(Random random) {
        return getWeight(random);
    }

    /** quantityDropped under game/ObfuscatedEntityType's name. */
    public int getWeight(Random random) {
        return tickDelay(random);
    }

    /** quantityDropped under game/BlockEffect's name. */
    public int tickDelay(Random random) {
        return 1;
    }

    public int damageDropped(BlockState state) {
        return getDroppedMeta(state);
    }

    public int getDroppedMeta(BlockState state) {
        return getDropIndex(state);
    }

    /** damageDropped under client/VariantBlock's name. */
    public int getDropIndex(BlockState state) {
        return getSlotCount(state);
    }

    /** damageDropped under game/FlowerBlock's name. */
    public int getSlotCount(BlockState state) {
        return 0;
    }

    // ---- hooks the project's blocks override ----

    public void addCollisionBoxes(World world, BlockPos pos, BlockState state, BoundingBox box, List list, __.Entity entity) {
    }

    public void addCollisionBoxesToList(World world, BlockPos pos, BlockState state, BoundingBox box, List list, __.Entity entity) {
        onSpawn(world, pos, state, box, list, entity);
    }

    /** addCollisionBoxesToList under game/BlockEffect's name. */
    public void onSpawn(World world, BlockPos pos, BlockState state, BoundingBox box, List list, __.Entity entity) {
    }

    public void addVariants(Item item, CreativeTab tab, List list) {
    }

    public void animateTick(World world, BlockPos pos, BlockState state, Random random) {
        animateDisplayTick(world, pos, state, random);
    }

    /** randomDisplayTick under game/ObfuscatedEntityType's name. */
    public void animateDisplayTick(World world, BlockPos pos, BlockState state, Random random) {
    }

    public void breakBlock(World world, BlockPos pos, BlockState state) {
        notifyNeighbors(world, pos, state);
    }

    /** breakBlock under game/DesStrings' name. */
    public void notifyNeighbors(World world, BlockPos pos, BlockState state) {
    }

    public boolean canBeReplaced(World world, BlockPos pos) {
        return false;
    }

    public boolean canBlockStay(World world, BlockPos pos, BlockState state) {
        return canSpawnAt(world, pos, state);
    }

    /** canBlockStay and getDefaultState under game/Mob's names. */
    public boolean canStay(World world, BlockPos pos, BlockState state) {
        return canBlockStay(world, pos, state);
    }

    public BlockState getDefault() {
        return getDefaultState();
    }

    /** canBlockStay under client/GrassPlantBlock's name. */
    public boolean canSpawnAt(World world, BlockPos pos, BlockState state) {
        return true;
    }

    public boolean canCollide(BlockState state, boolean flag) {
        return canCollideCheck(state, flag);
    }

    public boolean canCollideCheck(BlockState state, boolean flag) {
        return isCollidable();
    }

    /** A hook of one face (__/Slab, the lily pad, answers true for UP alone). PLACEHOLDER: which of the
     *  host's block hooks it is, no file of the tree tells; by default no face is. */
    protected boolean canConnect(Direction face) {
        return false;
    }

    public boolean canConnect(World world, BlockPos pos) {
        return false;
    }

    public boolean canConnectTo(World world, BlockPos pos) {
        return false;
    }

    public boolean canGrow(World world, BlockPos pos, BlockState state, boolean flag) {
        return matchesVariant(world, pos, state, flag);
    }

    /** canGrow under client/GrassPlantBlock's name. */
    public boolean matchesVariant(World world, BlockPos pos, BlockState state, boolean flag) {
        return canSpread(world, pos, state, flag);
    }

    /** canGrow under game/FlammablePlant's name. */
    public boolean canSpread(World world, BlockPos pos, BlockState state, boolean flag) {
        return false;
    }

    public boolean canGrowAt(World world, BlockPos pos) {
        return false;
    }

    protected boolean canHarvestWhole() {
        return false;
    }

    public boolean canPlaceAt(World world, BlockPos pos) {
        return canPlaceBlockAt(world, pos);
    }

    public boolean canPlaceBlockAt(World world, BlockPos pos) {
        return world.getBlockState(pos).getBlock().isReplaceable();
    }

    /** Whether nothing next to pos keeps this block from standing there (game/InteractiveBlock asks it before
     *  placing); the stand-in knows no neighbour that would, so it is true. */
    protected boolean isSupported(World world, BlockPos pos) {
        return true;
    }

    public boolean canPlaceBlockOnSide(World world, BlockPos pos, Direction side) {
        return canPlace(world, pos, side);
    }

    /** canPlaceBlockOnSide under game/DesStrings' name. */
    public boolean canPlace(World world, BlockPos pos, Direction side) {
        return canPlaceBlockAt(world, pos);
    }

    protected boolean canPlaceOn(Block block) {
        return false;
    }

    public boolean canPlaceOnSide(World world, BlockPos pos, Direction side) {
        return false;
    }

    public boolean canProvidePower() {
        return false;
    }

    protected boolean canSilkHarvest() {
        return canCopy();
    }

    /** canSilkHarvest under core/PassiveElement's name. */
    protected boolean canCopy() {
        return false;
    }

    public boolean canSpawnInBlock() {
        return false;
    }

    public boolean canSupport(World world, BlockPos pos) {
        return false;
    }

    public boolean canSurvive(World world, BlockPos pos) {
        return true;
    }

    public boolean canUseBonemeal(World world, Random random, BlockPos pos, BlockState state) {
        return shouldSkip(world, random, pos, state);
    }

    /** canUseBonemeal under client/GrassPlantBlock's name. */
    public boolean shouldSkip(World world, Random random, BlockPos pos, BlockState state) {
        return shouldSpread(world, random, pos, state);
    }

    /** canUseBonemeal under game/FlammablePlant's name. */
    public boolean shouldSpread(World world, Random random, BlockPos pos, BlockState state) {
        return false;
    }

    public __.HitResult collisionRayTrace(World world, BlockPos pos, __.Vec3 vec1, __.Vec3 vec2) {
        return traceHit(world, pos, vec1, vec2);
    }

    /** collisionRayTrace under game/ShieldedBlock's name (none in the stand-in). */
    public __.HitResult traceHit(World world, BlockPos pos, __.Vec3 vec1, __.Vec3 vec2) {
        return null;
    }

    public MapColor colorFor(BlockState state) {
        return null;
    }

    public int computeFlags(World world, BlockPos pos) {
        return 0;
    }

    public void computeShape() {
    }

    public TileEntity createBlockEntity(World world, int i) {
        return null;
    }

    protected ItemStack createDropStack(BlockState state) {
        return null;
    }

    public TileEntity createNewTileEntity(World world, int i) {
        return null;
    }

    protected ItemStack createStackedBlock(BlockState state) {
        return null;
    }

    public TileEntity createTileEntity(World world, int i) {
        return null;
    }

    public void displayTick(World world, BlockPos pos, BlockState state, Random random) {
    }

    public void dropAsItemWithChance(World world, BlockPos pos, BlockState state, float f, int i) {
    }

    public void dropBlockAsItemWithChance(World world, BlockPos pos, BlockState state, float f, int i) {
    }

    public int dropCount(Random random) {
        return 0;
    }

    public int dropCountWithBonus(int i, Random random) {
        return 0;
    }

    public void dropGrowthItems(World world, BlockPos pos, BlockState state, float f, int i) {
    }

    public void dropItems(World world, BlockPos pos, BlockState state, float f, int i) {
    }

    public Item droppedItem(BlockState state, Random random, int i) {
        return null;
    }

    public boolean emitsRedstone() {
        return false;
    }

    public boolean eventReceived(World world, BlockPos pos, BlockState state, int i1, int i2) {
        return false;
    }

    public BlockState fromIndex(int i) {
        return null;
    }

    public BlockState getActualState(BlockState state) {
        return state;
    }

    public int getAge(BlockState state) {
        return 0;
    }

    public int getAge(Random random) {
        return 0;
    }

    public int getAgeOf(BlockState state) {
        return 0;
    }

    public float getAmbientLight() {
        return 0.0F;
    }

    public int getAnalogSignal(World world, BlockPos pos) {
        return 0;
    }

    public void getBlockBoundsFor(BlockAccess world, BlockPos pos) {
    }

    public Item getCloneItem(World world, BlockPos pos) {
        return null;
    }

    protected ItemStack getCloneItemStack(BlockState state) {
        return null;
    }

    public BoundingBox getCollisionShape(World world, BlockPos pos, BlockState state) {
        return shape(world, pos, state);
    }

    public int getColor(World world, BlockPos pos) {
        return 0;
    }

    public int getColorMultiplier(BlockAccess world, BlockPos pos, int i) {
        return 0;
    }

    public int getComparatorInputOverride(World world, BlockPos pos) {
        return 0;
    }

    public int getConnectionBits(BlockState state) {
        return 0;
    }

    protected Item getCrop() {
        return null;
    }

    public int getDamageValue(World world, BlockPos pos) {
        return getDepth(world, pos);
    }

    /** getDamageValue under client/GrassPlantBlock's name. */
    public int getDepth(World world, BlockPos pos) {
        return 0;
    }

    public int getDelay(World world) {
        return 0;
    }

    public String getDescriptionId() {
        return null;
    }

    public int getDirectionIndex(BlockState state) {
        return 0;
    }

    public String getDisplayName() {
        return null;
    }

    public int getDropCount(Random random) {
        return 0;
    }

    public int getDropCountWithBonus(int i, Random random) {
        return 0;
    }

    public int getDropMeta(BlockState state) {
        return 0;
    }

    public Item getDroppedItem(BlockState state, Random random, int i) {
        return null;
    }

    public float getExplosionResistance(__.Entity entity) {
        return 0.0F;
    }

    /** getMetaFromState under game/EncryptedProvider's name. */
    public int getFlags(BlockState state) {
        return getPropertyValue(state);
    }

    public BlockState getFlagsState(int i) {
        return null;
    }

    public int getHeight(BlockState state) {
        return 0;
    }

    public Item getItem(World world, BlockPos pos) {
        return resolveResult(world, pos);
    }

    /** getItem under game/EncryptedProvider's name. */
    public Item resolveResult(World world, BlockPos pos) {
        return Item.fromBlock(this);
    }

    /** The kind of a stack of this block (a slab's variant; game/EncryptedProvider). Plain: none. */
    public Object read(ItemStack stack) {
        return null;
    }

    public int getLightBlock() {
        return 0;
    }

    public int getLightBlock(BlockState state) {
        return 0;
    }

    public int getLightLevel() {
        return 0;
    }

    public int getLightLevel(World world, BlockPos pos) {
        return 0;
    }

    public int getMixedBrightness(BlockAccess world, BlockPos pos) {
        return 0;
    }

    public int getPackedLight(BlockAccess world, BlockPos pos) {
        return 0;
    }

    public Item getPickItem(World world, BlockPos pos) {
        return null;
    }

    protected ItemStack getPickStack(BlockState state) {
        return null;
    }

    public BlockState getPlacementState(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return null;
    }

    public PushReaction getPushReaction(BlockState state) {
        return null;
    }

    /** A hook of a position giving a push reaction (game/BlockEffect, the end portal, answers NORMAL).
     *  PLACEHOLDER: which of the host's block hooks it is, no file of the tree tells; null. */
    public PushReaction pushReaction(BlockPos pos) {
        return null;
    }

    public int getQuantityDropped(Random random) {
        return 0;
    }

    protected Material getRenderMaterial() {
        return null;
    }

    public BlockState getRenderedState(World world, BlockPos pos) {
        return world.getBlockState(pos);
    }

    protected Item getSeed() {
        return null;
    }

    public BoundingBox getSelectionBox(World world, BlockPos pos) {
        return null;
    }

    public int getSignal(Player player, BlockPos pos, BlockState state, Direction side) {
        return 0;
    }

    public int getSignal(World world, BlockPos pos) {
        return 0;
    }

    public int getSignalForState(BlockState state) {
        return 0;
    }

    public BlockState getStateAt(int i) {
        return null;
    }

    public BlockState getStateForEntityRender(BlockState state) {
        return null;
    }

    public BlockState getStateForPlacement(BlockState state) {
        return null;
    }

    public BlockState getStateForPlacement(BlockState state, Random random, int i) {
        return null;
    }

    public BlockState getStateForPlacement(BlockState state, World world, BlockPos pos) {
        return null;
    }

    public BlockState getStateForPlacement(World world, BlockPos pos, Direction side1, float f1, float f2, float f3, int i, Direction side2) {
        return null;
    }

    public BlockState getStateForPlacement(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return resolveState(world, pos, side, f1, f2, f3, i, placer);
    }

    /** getStateForPlacement under game/ShieldedBlock's name. */
    public BlockState resolveState(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return getStateFromMeta(i);
    }

    public BlockState getStateForPower(int i) {
        return null;
    }

    public int getStrongPower(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return weight(world, pos, state, side);
    }

    /** getStrongPower under game/DesStrings' name. */
    public int weight(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return getSpread(world, pos, state, side);
    }

    /** getStrongPower under game/Flag's name. */
    public int getSpread(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return world instanceof World ? getSignal((World) world, pos, state, side) : 0;
    }

    /** getStrongPower in a world under game/WireBlock's name. */
    public int getSignal(World world, BlockPos pos, BlockState state, Direction side) {
        return 0;
    }

    public void getSubBlocks(Item item, CreativeTab tab, List list) {
        addSubtypes(item, tab, list);
        collectChildren(item, tab, list);
    }

    /** getSubBlocks under client/GrassPlantBlock's name. */
    public void collectChildren(Item item, CreativeTab tab, List list) {
        collect(item, tab, list);
    }

    /** getSubBlocks under game/EncryptedProvider's name. */
    public void collect(Item item, CreativeTab tab, List list) {
    }

    /** getSubBlocks under client/VariantBlock's name. */
    public void addSubtypes(Item item, CreativeTab tab, List list) {
    }

    public int getTickDelay() {
        return 0;
    }

    public int getTickDelay(World world) {
        return 0;
    }

    public int getTickRate(World world) {
        return 0;
    }

    public TileEntity getTileEntity(World world, BlockPos pos, BlockState state) {
        return null;
    }

    public int getTintColor(BlockAccess world, BlockPos pos, int i) {
        return 0;
    }

    public Property getVariantProperty() {
        return getRegistry();
    }

    /** getVariantProperty under game/EncryptedProvider's name. */
    public Property getRegistry() {
        return null;
    }

    public int getVariantValue(BlockState state) {
        return 0;
    }

    public int getWeakPower(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return connect(world, pos, state, side);
    }

    /** getWeakPower under game/DesStrings' name. */
    public int connect(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return getStrength(world, pos, state, side);
    }

    /** getWeakPower under game/Flag's name. */
    public int getStrength(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return world instanceof World ? getDirectSignal((World) world, pos, state, side) : 0;
    }

    /** getWeakPower in a world under game/WireBlock's name. */
    public int getDirectSignal(World world, BlockPos pos, BlockState state, Direction side) {
        return 0;
    }

    public int getWeakPower(Player player, BlockPos pos, BlockState state, Direction side) {
        return 0;
    }

    public int getWeakPower(World world, BlockPos pos) {
        return 0;
    }

    public void grow(World world, Random random, BlockPos pos, BlockState state) {
        applyDecoration(world, random, pos, state);
    }

    /** grow under client/GrassPlantBlock's name. */
    public void applyDecoration(World world, Random random, BlockPos pos, BlockState state) {
        randomDisplayTick(world, random, pos, state);
    }

    /** grow (bone meal) under game/FlammablePlant's name (not the display tick of the other argument order). */
    public void randomDisplayTick(World world, Random random, BlockPos pos, BlockState state) {
    }

    public boolean hasAnalogOutputSignal() {
        return false;
    }

    public boolean hasBlockEntity() {
        return hasTileEntity();
    }

    public boolean hasCollision() {
        return false;
    }

    public boolean hasComparatorInputOverride() {
        return isEnabled();
    }

    /** hasComparatorInputOverride under game/Flag's name. */
    public boolean isEnabled() {
        return false;
    }

    public boolean hasDynamicShape() {
        return false;
    }

    /** hasTileEntity under tracking/TrackedCell's name. */
    public boolean isFull() {
        return hasTileEntity();
    }

    public boolean hasTileEntity() {
        return this instanceof ContainerBlock;
    }

    public boolean isBurning(BlockAccess world, BlockPos pos) {
        return false;
    }

    public boolean isCollidable() {
        return true;
    }

    public boolean isComplexRedstone() {
        return false;
    }

    public boolean isConductor(Block block) {
        return false;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /** Sets the flag isFlagged returns (game/Flag and __/CrystalBlock set it in their constructors). */
    public Block setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    protected boolean flagged;

    public boolean isFlammable() {
        return false;
    }

    public boolean isFullShape() {
        return isFullCube();
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isNormalCube() {
        return isOpaqueCube() && isFullCube();
    }

    public boolean isOpaque() {
        return isOpaqueCube();
    }

    public boolean isPassable(BlockAccess world, BlockPos pos) {
        return false;
    }

    /** Whether the block at pos stops a mob walking through it (__/Walker): its material blocks movement. */
    public boolean blocksMovement(BlockAccess world, BlockPos pos) {
        return getMaterial().blocksMovement();
    }

    public boolean isPathfindable() {
        return false;
    }

    public boolean isPot() {
        return false;
    }

    public boolean isPowerSource() {
        return false;
    }

    public boolean isRandomlyTicking() {
        return false;
    }

    public boolean isRandomlyTicking(World world, Random random, BlockPos pos, BlockState state) {
        return false;
    }

    public boolean isReplaceable() {
        return material != null && material.isReplaceable();
    }

    public boolean isReplaceable(World world, BlockPos pos) {
        return hasDecoration(world, pos);
    }

    /** isReplaceable(World, BlockPos) under client/GrassPlantBlock's name. */
    public boolean hasDecoration(World world, BlockPos pos) {
        return isReplaceable();
    }

    /** isReplaceable(World, BlockPos) under __/PathRule's name. */
    public boolean canPass(World world, BlockPos pos) {
        return isReplaceable(world, pos);
    }

    public boolean isSideSolid(Player player, BlockPos pos) {
        return false;
    }

    public boolean isSignalSource() {
        return false;
    }

    public boolean isSolid() {
        return material != null && material.isSolid();
    }

    public boolean isSolidSide(BlockAccess world, BlockPos pos, Direction side) {
        return false;
    }

    public boolean isTall() {
        return false;
    }

    public boolean isTall(BlockAccess world, BlockPos pos) {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    public __.Vec3 modifyAcceleration(World world, BlockPos pos, __.Entity entity, __.Vec3 vec) {
        return null;
    }

    public void neighborChanged(World world, BlockPos pos, BlockState state) {
    }

    public void neighborChanged(World world, BlockPos pos, BlockState state, Block block) {
    }

    public TileEntity newBlockEntity(World world, BlockPos pos, BlockState state) {
        return null;
    }

    public TileEntity newBlockEntity(World world, int i) {
        return null;
    }

    public boolean onActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return false;
    }

    public boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return apply(world, pos, state, player, side, f1, f2, f3);
    }

    /** onBlockActivated under game/DesStrings' name. */
    public boolean apply(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return interact(world, pos, state, player, side, f1, f2, f3);
    }

    /** onBlockActivated under game/ObfuscatedEntityType's name. */
    public boolean interact(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return canPlace(world, pos, state, player, side, f1, f2, f3);
    }

    /** onBlockActivated under game/FuseBlock's name. */
    public boolean canPlace(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return false;
    }

    public void onBlockAdded(World world, BlockPos pos, BlockState state) {
    }

    public void onBlockClicked(World world, BlockPos pos, Player player) {
    }

    public void onBlockHarvested(World world, BlockPos pos, BlockState state, Player player) {
    }

    public BlockState onBlockPlaced(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return create(world, pos, side, f1, f2, f3, i, placer);
    }

    /** onBlockPlaced under game/DesStrings' name. */
    public BlockState create(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return getStateFromMeta(i);
    }

    public void onBlockPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        setPlacedBy(world, pos, state, placer, stack);
    }

    /** onBlockPlacedBy under game/ObfuscatedEntityType's name. */
    public void setPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        tick(world, pos, state, placer, stack);
    }

    /** onBlockPlacedBy under game/FuseBlock's name. */
    public void tick(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void onBreak(Player player, BlockPos pos) {
    }

    public void onBroken(World world, BlockPos pos, BlockState state) {
    }

    public void onBroken(World world, BlockPos pos, BlockState state, Player player) {
    }

    public void onClicked(World world, BlockPos pos, Player player) {
    }

    public void onDestroyedByExplosion(World world, BlockPos pos, Explosion explosion) {
    }

    public void onDestroyedByPlayer(World world, BlockPos pos, BlockState state) {
    }

    public void onEntityCollided(World world, BlockPos pos, __.Entity entity) {
        onEntityCollidedWithBlock(world, pos, entity);
    }

    /** onEntityCollided (an entity walking on the block) under game/Hazard's name. */
    public void onEntityCollidedWithBlock(World world, BlockPos pos, __.Entity entity) {
    }

    /** An entity is inside the block's space. */
    public void onEntityCollidedWithBlock(World world, BlockPos pos, BlockState state, __.Entity entity) {
        onContact(world, pos, state, entity);
    }

    /** onEntityCollidedWithBlock (inside) under game/Structure's name. */
    public void onContact(World world, BlockPos pos, BlockState state, __.Entity entity) {
    }

    /** An entity has landed on the block: its fall stops. */
    public void onLanded(World world, __.Entity entity) {
        entity.motionY = 0.0D;
    }

    public void onEntityCollision(World world, BlockPos pos, BlockState state, __.Entity entity) {
        onPlace(world, pos, state, entity);
    }

    /** onEntityCollision (an entity in the block) under game/Flag's name. */
    public void onPlace(World world, BlockPos pos, BlockState state, __.Entity entity) {
        onStep(world, pos, state, entity);
    }

    /** onEntityCollision under game/BlockEffect's name. */
    public void onStep(World world, BlockPos pos, BlockState state, __.Entity entity) {
    }

    public boolean onEventReceived(World world, BlockPos pos, BlockState state, int i1, int i2) {
        return false;
    }

    public void onFallenUpon(World world, BlockPos pos, __.Entity entity, float f) {
    }

    public void onHarvested(World world, BlockPos pos, BlockState state, Player player) {
    }

    public void onNeighborBlockChange(World world, BlockPos pos, BlockState state, Block block) {
        place(world, pos, state, block);
    }

    /** onNeighborBlockChange under game/Structure's name. */
    public void place(World world, BlockPos pos, BlockState state, Block block) {
        onChange(world, pos, state, block);
    }

    /** onNeighborBlockChange under game/ShieldedBlock's name. */
    public void onChange(World world, BlockPos pos, BlockState state, Block block) {
    }

    /** dropBlockAsItem under game/ShieldedBlock's name. */
    public void setConnection(World world, BlockPos pos, BlockState state, int fortune) {
        dropBlockAsItem(world, pos, state, fortune);
    }

    public void onNeighborChange(World world, BlockPos pos, BlockState state) {
    }

    public void onNeighborChange(World world, BlockPos pos, BlockState state, Block block) {
    }

    public void onNeighborChanged(World world, BlockPos pos, BlockState state, Block block) {
    }

    public void onPlace(World world, BlockPos pos, BlockState state) {
    }

    public void onPlace(World world, BlockPos pos, BlockState state, Block block) {
    }

    public void onRemove(World world, BlockPos pos, BlockState state) {
    }

    public void onRemoved(World world, BlockPos pos, BlockState state) {
    }

    public boolean onUse(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return false;
    }

    public void onWalkedOn(World world, BlockPos pos, __.Entity entity) {
    }

    public int quantityDroppedWithBonus(int i, Random random) {
        return randomSize(i, random);
    }

    /** quantityDroppedWithBonus under client/GrassPlantBlock's name. */
    public int randomSize(int i, Random random) {
        return 0;
    }

    public void randomDisplayTick(World world, BlockPos pos, BlockState state, Random random) {
        animateTick(world, pos, state, random);
    }

    public void randomTick(World world, BlockPos pos, BlockState state, Random random) {
    }

    protected void randomTick(World world, BlockPos pos, BlockState state, int i) {
    }

    public int randomTicks(Random random) {
        return 0;
    }

    public __.HitResult rayTrace(World world, BlockPos pos, __.Vec3 vec1, __.Vec3 vec2) {
        return null;
    }

    public void resetBounds() {
    }

    public void resetHeight() {
    }

    public void setBlockBoundsBasedOnState(BlockAccess world, BlockPos pos) {
        setBoundsBasedOnState(world, pos);
    }

    public void setBoundsBasedOnState(BlockAccess world, BlockPos pos) {
        addShape(world, pos);
    }

    // setBlockBoundsBasedOnState under the name game/ShapedBlock overrides.
    public void addShape(BlockAccess world, BlockPos pos) {
        build(world, pos);
    }

    /** setBlockBoundsBasedOnState under game/DesStrings' name. */
    public void build(BlockAccess world, BlockPos pos) {
        if (world instanceof World) {
            buildShape((World) world, pos);
        }
    }

    /** setBlockBoundsBasedOnState in a world, under game/BlockEffect's name. */
    public void buildShape(World world, BlockPos pos) {
    }

    /** A hook of a world and a position giving a material (game/BlockEffect, the end portal, answers null).
     *  PLACEHOLDER: which of the host's block hooks it is, no file of the tree tells; null. */
    public Material renderType(World world, BlockPos pos) {
        return null;
    }

    public void setBoundsForItemRender() {
    }

    public void setBoundsForState(BlockAccess world, BlockPos pos) {
    }

    public void setDefaultShape() {
    }

    public void setFullBounds() {
    }

    public void setItemBounds() {
    }

    public void setItemRenderBounds() {
    }

    public void setPlacedBy(World world, BlockPos pos, BlockState state, __.Entity entity, ItemStack stack) {
    }

    public void setSide(World world, BlockPos pos, BlockState state, Direction side, ItemStack stack) {
    }

    public boolean shouldRenderSide(BlockAccess world, BlockPos pos, Direction side) {
        return false;
    }

    public boolean shouldSideBeRendered(BlockAccess world, BlockPos pos, Direction side) {
        return canPlace(world, pos, side);
    }

    /** shouldSideBeRendered under game/BlockEffect's name. */
    public boolean canPlace(BlockAccess world, BlockPos pos, Direction side) {
        return false;
    }

    public void spawnDrops(World world, BlockPos pos, BlockState state, float f, int i) {
    }

    public BlockState stateFor(int i) {
        return null;
    }

    public BlockState stateForMask(int i) {
        return null;
    }

    public BlockState stateForPlacement(World world, BlockPos pos, Direction side, float f1, float f2, float f3, int i, LivingEntity placer) {
        return null;
    }

    public void tick(World world, BlockPos pos, BlockState state, Block block) {
    }

    protected void tick(World world, BlockPos pos, BlockState state, Random random) {
    }

    public int toIndex(BlockState state) {
        return 0;
    }

    public void updateBounds(BlockAccess world, BlockPos pos) {
    }

    /** Recomputes the power the block gives out at pos (game/LightSensorBlock); the base gives none. */
    protected void updatePower(World world, BlockPos pos) {
    }

    public void updateBoundsFromWorld(BlockAccess world, BlockPos pos) {
    }

    public void updateConnections(World world, BlockPos pos) {
    }

    public BlockState updateShape(BlockState state, World world, BlockPos pos) {
        return null;
    }

    public void updateShape(World world, BlockPos pos) {
    }

    public void updateShapes(World world, BlockPos pos) {
    }

    public void updateTick(World world, BlockPos pos, BlockState state, Random random) {
        scheduledTick(world, pos, state, random);
    }

    /** updateTick under __/SealedBlock's name. */
    public void scheduledTick(World world, BlockPos pos, BlockState state, Random random) {
        spread(world, pos, state, random);
    }

    /** updateTick under game/FlammablePlant's name. */
    public void spread(World world, BlockPos pos, BlockState state, Random random) {
        generate(world, pos, state, random);
    }

    /** updateTick under game/Structure's name. */
    public void generate(World world, BlockPos pos, BlockState state, Random random) {
        onScheduledTick(world, pos, state);
    }

    /** updateTick under game/Flag's name (without the random). */
    public void onScheduledTick(World world, BlockPos pos, BlockState state) {
    }

    /** Sets the block's material (__/SealedBlock). */
    public void setMaterial(Material material) {
        this.material = material;
    }

    /** Whether the block was marked opaque (__/SealedBlock), held as set. */
    private boolean opaque;

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public boolean isMarkedOpaque() {
        return opaque;
    }

    public boolean useShapeForLightOcclusion() {
        return false;
    }

    public boolean isAir() {
        return material == Material.AIR;
    }

    public Material kind() {
        return material;
    }

    public Material type() {
        return material;
    }

    public Material getTile() {
        return material;
    }

    public boolean isTranslucent() {
        return !isOpaqueCube();
    }

    public float getAoLight() {
        return getAmbientLight();
    }

    public boolean usesNeighborLight() {
        return false;
    }

    public int getPower(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return getWeakPower(world, pos, state, side);
    }

    /** Drops the block's items; the stand-in drops nothing. */
    public void dropBlockAsItem(World world, BlockPos pos, BlockState state, int fortune) {
    }

    public void dropItems(World world, BlockPos pos, BlockState state, int fortune) {
        dropBlockAsItem(world, pos, state, fortune);
    }

    public void harvestBlock(World world, Player player, BlockPos pos, BlockState state, TileEntity tileEntity) {
        populate(world, player, pos, state, tileEntity);
    }

    /** harvestBlock under client/GrassPlantBlock's name. */
    public void populate(World world, Player player, BlockPos pos, BlockState state, TileEntity tileEntity) {
    }

    public void onBlockDestroyedByPlayer(World world, BlockPos pos, BlockState state) {
    }

    public void onPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public boolean isConnectable() {
        return false;
    }

    public int getVariantId(BlockState state) {
        return damageDropped(state);
    }

    public boolean canPlaceAt(World world, BlockPos pos, BlockState state) {
        return canPlaceBlockAt(world, pos);
    }

    public boolean canSurvive(World world, BlockPos pos, BlockState state) {
        return canSurvive(world, pos);
    }

    public BoundingBox getCollisionShape(World world, BlockPos pos) {
        return getCollisionBoundingBox(world, pos, world.getBlockState(pos));
    }

    /** Whether an explosion breaks this block. */
    public boolean canExplode(Explosion explosion) {
        return true;
    }

    public void explode(World world, BlockPos pos, Explosion explosion) {
        onDestroyedByExplosion(world, pos, explosion);
    }

    // ---- sound type (the block's step/break sound group) ----

    public SoundType soundType = SoundType.STONE;

    public Block setSoundType(SoundType soundType) {
        this.soundType = soundType;
        return this;
    }

    public Block setStepSound(SoundType soundType) {
        return setSoundType(soundType);
    }

    public SoundType getSoundType() {
        return soundType;
    }

    // The sound groups under the names the blocks read.
    public static final SoundType plantSound = SoundType.GRASS;
    public static final SoundType PISTON_SOUND = SoundType.STONE;
    public static final SoundType WOOD_SOUND = SoundType.WOOD;
    /** WOOD_SOUND under game/LogBlock's name. */
    public static final SoundType SOUND_TYPE_WOOD = SoundType.WOOD;

    public Block setSound(SoundType soundType) {
        return setSoundType(soundType);
    }

    /** setBlockBounds under the name most blocks call. */
    protected void setBounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        setBlockBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Drops the stack as an item entity at the centre of the block (a client world drops nothing). */
    public static void spawnAsEntity(World world, BlockPos pos, ItemStack stack) {
        if (!world.isRemote && stack != null) {
            world.spawnEntity(new ItemEntity(world, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
        }
    }

    public static void spawnItem(World world, BlockPos pos, ItemStack stack) {
        spawnAsEntity(world, pos, stack);
    }

    public static void dropStack(World world, BlockPos pos, ItemStack stack) {
        spawnAsEntity(world, pos, stack);
    }

    /** CountDecorator's name for dropBlockAsItem. */
    public void noise(World world, BlockPos pos, BlockState state, int fortune) {
        dropBlockAsItem(world, pos, state, fortune);
    }

    /** __/Trapdoor's name for dropBlockAsItem. */
    public void dropAsItem(World world, BlockPos pos, BlockState state, int fortune) {
        dropBlockAsItem(world, pos, state, fortune);
    }

    public Material material() {
        return getMaterial();
    }

    // How slippery the block's top is (the share of motion kept each tick on it); 0.6 for a plain block, as
    // game/LivingEntity:1766 reckons it.
    public float slipperiness = 0.6F;

    // The form game/Explosion calls.
    public void dropBlock(World world, BlockPos pos, BlockState state, float chance, int fortune) {
        dropBlockAsItemWithChance(world, pos, state, chance, fortune);
    }

    // The box of a block being pushed (a moving piston block's box, game/TextDecoder): the moved
    // state's collision box at pos, moved back along facing by progress.
    public BoundingBox getBoundingBox(World world, BlockPos pos, BlockState moved, float progress, Direction facing) {
        BoundingBox box = moved.getBlock().getCollisionBoundingBox(world, pos, moved);
        return box == null ? null : box.offset(-progress * facing.getOffsetX(), -progress * facing.getOffsetY(), -progress * facing.getOffsetZ());
    }

    // The forms game/DustBlock, game/EmptyGenerator and mod/RandomDropBlock call.
    public Block setCategory(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Block setStyle(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    // Drops experience of the amount at the block (one orb).
    public void dropXpOnBlockBreak(World world, BlockPos pos, int amount) {
        if (!world.isRemote && amount > 0) {
            world.spawnEntity(new ExperienceOrb(world, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, amount));
        }
    }

    // setTickRandomly and dropXpOnBlockBreak under the names game/Wanderer calls them by.
    public Block setRandomTicks(boolean tickRandomly) {
        return setTickRandomly(tickRandomly);
    }

    public void dropExperience(World world, BlockPos pos, int amount) {
        dropXpOnBlockBreak(world, pos, amount);
    }

    // The bounds under client/ShadowRenderer's names.
    public double getMinX() {
        return getBlockBoundsMinX();
    }

    public double getMinY() {
        return getBlockBoundsMinY();
    }

    public double getMinZ() {
        return getBlockBoundsMinZ();
    }

    public double getMaxX() {
        return getBlockBoundsMaxX();
    }

    public double getMaxY() {
        return getBlockBoundsMaxY();
    }

    public double getMaxZ() {
        return getBlockBoundsMaxZ();
    }


    /** getDefaultState under the name game/StringDecryptor$SecondPrimaryPiece (fortress crossing) calls. */
    public BlockState rollValue() {
        return getDefaultState();
    }


    /** getDefaultState under the name worldgen/StringDecryptor$ThirdSecondaryPiece (fortress corridor turn) calls. */
    public BlockState state() {
        return getDefaultState();
    }


    /** getDefaultState under the name __/StringDecryptor$SecondSecondaryPiece (fortress crossing) calls. */
    public BlockState nextValue() {
        return getDefaultState();
    }


    /** getDefaultState under the name __/Placement (fortress room crossing) calls. */
    public BlockState getList() {
        return getDefaultState();
    }

    // Hooks of the fire block (__/CrystalBlock), called through the slot Blocks.tagRegistry: register a
    // block's two fire values, and whether the block at a position can burn. A plain block holds none.
    public void register(Block block, int encouragement, int flammability) {
    }

    public boolean lit(World world, BlockPos pos) {
        return false;
    }

    /** Hook __/CrystalBlock calls on the block fire has reached, with its state; a plain block does nothing. */
    public void spawn(World world, BlockPos pos, BlockState state) {
    }

    /** Hook of the portal block (Blocks.PORTAL): makes a portal at the position; a plain block makes none. */
    public boolean trySpawnPortal(World world, BlockPos pos) {
        return false;
    }

    // The item dropped, under the name client/TripleDropBlock overrides (getItemDropped's form).
    public Item getDropItem(BlockState state, Random random, int bonus) {
        return getItemDropped(state, random, bonus);
    }

    // The block's behaviour for a state (mod/DefaultBehavior overrides it).
    public BlockBehavior getBehavior(BlockState state) {
        return BlockBehavior.DEFAULT;
    }

    // setCreativeTab under the name mod/DefaultBehavior uses.
    public Block setBlockCategory(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    // PLACEHOLDER: the variant enum of a block whose variants the code does not name: core/VariantBlock's
    // property (value by index) and app/Sensors' (by id, with a map colour; Category there) take it.
    // Which variants those blocks have only outside knowledge could give: DEFAULT alone, of no map colour.
    public enum Variant implements property.NamedEnum {
        DEFAULT;

        public int getIndex() {
            return ordinal();
        }

        public static Variant byIndex(int index) {
            Variant[] values = values();
            return index >= 0 && index < values.length ? values[index] : DEFAULT;
        }

        /** getIndex, byIndex under app/Sensors' names. */
        public int getId() {
            return getIndex();
        }

        public static Variant fromId(int id) {
            return byIndex(id);
        }

        /** The map colour of a block of this variant (app/Sensors): none known (null). */
        public MapColor getMetadata() {
            return null;
        }

        @Override
        public String getKey() {
            return name().toLowerCase();
        }
    }

    // PLACEHOLDER: what core/VariantBlock evaluates on a random tick (of the block at a position in
    // a world in a state); what it weighs only outside knowledge could give: evaluate() gives 0.
    public static class Evaluator {
        protected final Block block;
        protected final World world;
        protected final BlockPos pos;
        protected final BlockState state;

        public Evaluator(Block block, World world, BlockPos pos, BlockState state) {
            this.block = block;
            this.world = world;
            this.pos = pos;
            this.state = state;
        }

        public int evaluate() {
            return 0;
        }
    }

    /** PLACEHOLDER (core/VariantBlock): what updating the state at pos does only outside knowledge could give; does nothing. */
    protected void updateState(World world, BlockPos pos, BlockState state, boolean flag) {
    }

    // How the block's model is shifted off the centre of its cell, by a hash of the position
    // (client/GrassPlantBlock's tall grass shifts on all three axes).
    public enum OffsetType {
        NONE,
        XZ,
        XYZ
    }

    public OffsetType getOffsetType() {
        return getCategory();
    }

    /** getOffsetType under client/GrassPlantBlock's name. */
    public OffsetType getCategory() {
        return getType();
    }

    /** getOffsetType under game/FlowerBlock's name. */
    public OffsetType getType() {
        return OffsetType.NONE;
    }

    /** canPlaceBlockAt under core/SplitRule's name. */
    public boolean canPlace(World world, BlockPos pos) {
        return canPlaceBlockAt(world, pos);
    }

    /** The state to place at pos, turned to fit its neighbours (__/Mutator, for the chest); the stand-in block has no facing to turn: the state as given. */
    public BlockState adjustState(World world, BlockPos pos, BlockState state) {
        return state;
    }

    /** The block as a core.Placement spot of the spec's count (core/RandomPlacement). */
    public core.LayerSpot resolve(core.PlacementSpec spec) {
        return new core.LayerSpot(this, spec.getCount());
    }

    /** isReplaceable under game/MoveCheck's name. */
    public boolean direct(World world, BlockPos pos) {
        return isReplaceable(world, pos);
    }

    /** canPlaceBlockAt under game/MoveCheck's name. */
    public boolean matches(World world, BlockPos pos) {
        return canPlaceBlockAt(world, pos);
    }

    /** getDefaultState under game/MoveCheck's name. */
    public BlockState defaultValue() {
        return getDefaultState();
    }

    // ---- slab-item forms (game/Placer): the variant property, the variant a stack stands for, the
    // collision box a state would have at pos, and the translation key of a metadata's variant.
    // Plain: the base block has no variants (null), one key, and its own box. ----

    public Property property() {
        return getVariantProperty();
    }

    public Object resolve(ItemStack stack) {
        return null;
    }

    public BoundingBox computeState(World world, BlockPos pos, BlockState state) {
        return getCollisionBoundingBox(world, pos, state);
    }

    public String nameOf(int meta) {
        return getUnlocalizedName();
    }

    // ---- game/MovingPistonBlock's names (the moving piston block): each leads to the hook it is named for.
    // Plain: not in the chains above, so the base name does not reach an override of these. ----

    /** setHardness under game/MovingPistonBlock's name (-1: unbreakable). */
    protected Block setStrength(float strength) {
        return setHardness(strength);
    }

    /** canPlaceBlockAt under game/MovingPistonBlock's name. */
    public boolean isPathfindable(World world, BlockPos pos) {
        return canPlaceBlockAt(world, pos);
    }

    /** getStateFromMeta under game/MovingPistonBlock's name (the last of the chain: the default state). */
    public BlockState createDefaultState(int meta) {
        return getDefaultState();
    }

    /** collisionRayTrace under game/MovingPistonBlock's name. */
    public __.HitResult clip(World world, BlockPos pos, __.Vec3 start, __.Vec3 end) {
        return collisionRayTrace(world, pos, start, end);
    }

    /** onBlockActivated under game/MovingPistonBlock's name. */
    public boolean attemptMove(World world, BlockPos pos, BlockState state, Player player, Direction side, float f1, float f2, float f3) {
        return onBlockActivated(world, pos, state, player, side, f1, f2, f3);
    }

    /** canPlaceBlockOnSide under game/MovingPistonBlock's name. */
    public boolean canBeReplaced(World world, BlockPos pos, Direction side) {
        return canPlaceBlockOnSide(world, pos, side);
    }

    /** dropBlockAsItemWithChance under game/MovingPistonBlock's name. */
    public void animateTick(World world, BlockPos pos, BlockState state, float chance, int fortune) {
        dropBlockAsItemWithChance(world, pos, state, chance, fortune);
    }

    /** dropBlockAsItem under game/MovingPistonBlock's name (called on the moved block). */
    public void tick(World world, BlockPos pos, BlockState state, int fortune) {
        dropBlockAsItem(world, pos, state, fortune);
    }

    /** setBlockBoundsBasedOnState under game/MovingPistonBlock's name (called on the moved block). */
    public void updateNeighbours(World world, BlockPos pos) {
        setBlockBoundsBasedOnState(world, pos);
    }

    /** hasComparatorInputOverride under game/MovingPistonBlock's name. */
    public boolean hasAnalogOutput() {
        return hasComparatorInputOverride();
    }
}
