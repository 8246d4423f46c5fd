// Stand-in for the host's block registry constants (Blocks.STONE, Blocks.AIR ...): one plain
// Block per name the callers read. Other names pointed here: BlockTypes, and per file Registries
// (__/LargeStructure, __/SmallStructure), Pieces (structure/CorridorPiece) and Material
// (__/AbstractConnectingBlock) where they mean these constants.
// A lower-case or camel-case name whose upper-case form is also read is the same block.
package game;

import property.DirectionProperty;
import property.EnumProperty;

public final class Blocks {
    private Blocks() {
    }

    public static Block ACACIA_FENCE = new FenceBlock();
    public static Block ACACIA_FENCE_GATE = new Block();
    /** The beacon (game/FuseBlock walks down to the beacons below a changed glass block). */
    public static final Block BEACON = new Block();
    /** The command block (the block __/TrackedComponent, the command block cart, shows). */
    public static Block COMMAND_BLOCK = new Block();
    /** The second stone slab (red sandstone), half and double (game/EncryptedProvider). */
    public static final Block STONE_SLAB2 = new Block();
    public static final Block DOUBLE_STONE_SLAB2 = new Block();
    public static final Block ACCENT = new Block();
    public static Block ACTIVE_BLOCK = new Block();
    public static Block AIR = new Block(Material.AIR);
    public static final Block ALT = new Block();
    public static Block ANVIL = new Block();
    public static Block BARRIER = new Block();
    public static Block BED = new Block();
    public static final Block BEDROCK = new Block();
    public static Block BIRCH_FENCE = new FenceBlock();
    public static Block BIRCH_FENCE_GATE = new Block();
    public static Block BIRCH_STAIRS = new Block();
    public static final Block BOOKSHELF = new Block();
    public static final Block BOTTOM = new Block();
    public static final Block BRICK = new Block();
    public static final Block BRICKS = new Block();
    public static Block CACTUS = new Block();
    public static Block CARPET = new Block();
    public static final Block CARVED_PUMPKIN = new Block();
    public static final Block CAULDRON = new Block();
    public static final Block CHEST = new Block();
    /** The dispenser, the container a structure piece places facing a way (StructurePiece.placeFacingContainer). */
    public static Block DISPENSER = new Block();
    public static final Block CLAY = new Block();
    public static final Block CLOTH = new Block();
    public static final Block COAL_BLOCK = new Block();
    public static Block COAL_ORE = new Block();
    public static final Block COBBLESTONE = new Block();
    public static final Block MONSTER_EGG = new InfestedBlock();
    public static final Block COLLECTOR_BLOCK = new Block();
    public static final Block CONTAINER = new Block();
    public static final Block DEFAULT_BLOCK = new Block();
    public static final Block CORD = new Block();
    public static final Block CORNER = new Block();
    public static final Block CRAFTING_TABLE = new Block();
    public static final Block CROSS = new Block();
    public static Block DARK_OAK_FENCE = new FenceBlock();
    public static Block DARK_OAK_FENCE_GATE = new Block();
    public static Block DEADBUSH = new Block();
    public static Block DEAD_BUSH = new Block();
    public static final Block DIAMOND_BLOCK = new Block();
    public static Block DIAMOND_ORE = new Block();
    public static Block DIRT = new Block();
    public static final Block DISK = new Block();
    public static final Block DOOR = new Block();
    public static final Block DOT = new Block();
    public static final DoublePlantBlock DOUBLE_PLANT = new DoublePlantBlock();
    public static final Block DOUBLE_WOODEN_SLAB = new Block();
    public static final Block EDGE = new Block();
    public static final Block EMERALD_BLOCK = new Block();
    public static Block EMERALD_ORE = new Block();
    public static final Block EMPTY = new Block();
    public static Block ENABLED_WANDERER = new Block();
    public static final Block EVENT_SOURCE = new Block();
    public static Block FARMLAND = new Block();
    public static Block WHEAT = new Block();
    public static final Block CARROTS = new Block();
    public static final Block POTATOES = new Block();
    public static final Block FENCE = new Block();
    public static final Block FENCE_GATE = new Block();
    public static final Block FILLER = new Block();
    public static Block FIRE = new Block();
    // The block __/DyeItem places beside Blocks.STONE (its name only; which block it is is unresolved).
    public static final Block FEATURE = new Block();
    public static final Block FLAGGED = new Block();
    public static final Block FLOOR_VARIANT = new Block();
    public static Block FLOWER_POT = new Block();
    public static Block FLOWING_LAVA = new Block(Material.LAVA);
    public static Block FLOWING_WATER = new Block(Material.WATER);
    /** The block __/BucketItem's water bucket holds (it hisses away where water evaporates); which water block
     *  that is the code does not say, so it stays a bare block. */
    public static final Block CLIMBING = new Block();
    public static final Block FULL = new Block();
    public static Block FURNACE = new Block();
    public static Block GLASS = new Block();
    public static final Block GLOWSTONE = new Block();
    public static final Block GOLD_BLOCK = new Block();
    public static final Block GOLD_ORE = new Block();
    public static Block GRASS = new Block();
    public static final Block GRAVEL = new Block();
    public static final Block GROUND = new Block();
    public static final Block HANGING_PLANT = new Block();
    public static final Block HARDENED_CLAY = new Block();
    public static final Block HAY_BLOCK = new Block();
    public static Block HOLDER = new HolderBlock();
    public static final Block HOLLOW = new Block();
    public static Block ICE = new Block();
    public static Block IDLE_BLOCK = new Block();
    public static Block INVERTED_LIGHT_SENSOR = new Block();
    public static final Block IRON_BLOCK = new Block();
    public static final Block IRON_ORE = new Block();
    public static Block JUNGLE_FENCE = new FenceBlock();
    public static Block JUNGLE_FENCE_GATE = new Block();
    public static Block JUNGLE_STAIRS = new Block();
    public static final Block LAPIS_BLOCK = new Block();
    public static Block LAPIS_ORE = new Block();
    public static Block LAVA = new Block(Material.LAVA);
    public static Block LEAVES = new Block();
    public static Block LEAVES2 = new Block();
    public static Block LIGHT_SENSOR = new Block();
    public static final Block LINE = new Block();
    public static final Block LIQUID = new Block();
    public static Block LIT_FURNACE = new Block();
    public static Block LOG = new OldLogBlock();
    public static Block LOG2 = new Block();
    public static Block LOG_2 = new Block();
    public static final Block MESH = new Block();
    public static final Block MISS = new Block();
    public static Block MOB_SPAWNER = new Block();
    public static final Block MOSS = new Block();
    public static Block MOVING_PISTON = new Block();
    /** The moving piston block's facing and piston-type properties, and the facing its metadata's low three
     *  bits give (game/MovingPistonBlock takes them from here; __/WallBlock reads them as its FACING, TYPE). */
    public static final DirectionProperty stageProperty = DirectionProperty.create("facing");
    public static final EnumProperty sideProperty = EnumProperty.create("type", PistonHeadBlock.Type.class);

    /** The facing of the low bits (game/MovingPistonBlock: bit 8 is its sticky bit, and getFlags ORs the facing's
     *  index below it). */
    public static Direction stage(int flags) {
        return Direction.byIndex(flags & 7);
    }
    public static final Block MULTIPART = new Block();
    public static final Block MYCELIUM = new Block();
    public static final Block NETHERRACK = new Block();
    public static final Block NONE = new Block();
    public static Block OAK_FENCE = new FenceBlock();
    public static Block OAK_FENCE_GATE = new Block();
    public static Block OAK_STAIRS = new Block();
    public static final Block OBSIDIAN = new Block();
    public static final Block PALETTE = new Block();
    public static final Block PARTITION = new Block();
    public static final Block PILLAR = new Block();
    public static final Block PILLAR_CAP = new Block();
    public static Block PISTON = new Block();
    public static final Block PLAIN = new Block();
    public static Block PLANKS = new Block();
    public static final Block PLANT = new Block();
    public static final Block POOL = new Block();
    public static final Block PORTAL = new Block();
    public static Block POWERED_REPEATER = new Block();
    public static final Block PRIMARY = new Block();
    public static final Block PRIMARY_FEATURE_BLOCK = new Block();
    public static Block PUMPKIN = new Block();
    public static Block QUARTZ_ORE = new Block();
    public static final Block RAIL = new Block();
    public static Block REDSTONE_BLOCK = new Block();
    public static final Block REDSTONE_ORE = new Block();
    public static Block RED_SANDSTONE = new Block();
    public static Block REEDS = new Block();
    public static final Block REPLACEABLE = new Block();
    public static final Block SAND = new Block();
    public static Block SANDSTONE = new Block();
    public static final Block SAPLING = new Block();
    public static final Block SEAT = new Block();
    public static final Block SECONDARY_FEATURE_BLOCK = new Block();
    public static final Block SHALLOW = new Block();
    public static final Block SHRUB = new Block();
    public static final Block SLAB = new Block();
    public static Block SLIME_BLOCK = new Block();
    public static final Block SNOW = new Block();
    public static Block SNOW_LAYER = new Block();
    public static final Block SOUL_SAND = new Block();
    public static Block SPAWNER = new Block();
    public static final Block SPONGE = new Block();
    public static final Block SPREAD = new Block();
    public static Block SPRUCE_FENCE = new FenceBlock();
    public static Block SPRUCE_FENCE_GATE = new Block();
    public static Block SPRUCE_STAIRS = new Block();
    public static final Block STAINED_GLASS = new Block();
    public static Block STAINED_GLASS_PANE = new Block();
    public static final Block STAINED_HARDENED_CLAY = new Block();
    public static Block STICKY_PISTON = new Block();
    public static final Block STONE = new Block();
    public static Block STONEBRICK = new Block();
    public static final Block STONE_BRICKS = new Block();
    public static final Block STONE_SLAB = new Block();
    public static final Block STRAIGHT = new Block();
    public static final Block SURFACE = new Block();
    public static final Block T = new Block();
    public static Block TALLGRASS = new Block();
    public static Block TALL_GRASS = new Block();
    public static final Block TILE = new Block();
    public static Block TILLED_SOIL = new Block();
    public static final Block TNT = new Block();
    public static Block TORCH = new Block();
    public static final Block TRIM = new Block();
    public static Block UNPOWERED_REPEATER = new Block();
    public static final Block UNSTABLE_BASE = new Block();
    public static final Block UNSTABLE_BASE_DENSE = new Block();
    public static Block VINE = new Block();
    public static final Block WALL = new Block();
    public static Block WALL_TOP = new Block();
    public static Block WANDERER = new Block();
    public static Block WATER = new Block(Material.WATER);
    public static Block WEB = new Block();
    public static final Block WIRE = new Block();
    public static final Block WOODEN_SLAB = new Block();
    public static final Block WOOL = new Block();
    public static final Block YELLOW_FLOWER = new FlowerBlock() {
        @Override
        public FlowerBlock.Color getKind() {
            return FlowerBlock.Color.YELLOW;
        }
    };
    public static final Block RED_FLOWER = new FlowerBlock() {
        @Override
        public FlowerBlock.Color getKind() {
            return FlowerBlock.Color.RED;
        }
    };
    public static final Block base = new Block();
    public static final Block blocks = new Block();
    public static final Block cache = new Block();
    public static Block cobblestoneWall = new Block();
    public static final Block countdownBlock = new Block();
    public static final Block end = new Block();
    public static final Block endStone = new Block();
    public static final Block extraEntry = new Block();
    public static final Block fluids = new Block();
    public static final Block frame = new Block();
    public static Block glassPane = new Block();
    public static final Block hall = new Block();
    public static final Block ironBars = new Block();
    public static final Block ladder = new Block();
    public static final Block layered = new Block();
    public static final Block litPumpkin = new Block();
    public static final Block melonBlock = new Block();
    public static final Block mossyCobblestone = new Block();
    public static final Block movingBlock = new Block();
    public static final Block placed = new Block();
    public static final Block pressurePlate = new Block();
    public static final Block railing = new Block();
    public static final Block redFlower = new Block();
    public static final Block registry = new Block();
    public static final Block rock = new Block();
    public static final Block room = new Block();
    public static final Block root = new Block();
    public static Block sandstoneStairs = new Block();
    public static final Block seed = new Block();
    public static final Block soil = new Block();
    public static final Block stairs = new Block();
    public static final Block standingDyedBlock = new Block();
    public static final Block standingSign = new SignBlock();
    public static final Block wallSign = new SignBlock();
    /** standingSign under mod/StringDecryptor's (the sign renderer's) name. */
    public static final Block standingBlock = standingSign;
    public static final Block stonePressurePlate = new Block();
    public static final Block stoneStairs = new Block();
    // The fire block's slot (__/CrystalBlock calls its register/lit through it): the block registry sets it to
    // the fire block it makes; until then it is a plain Block, whose register/lit hooks do nothing.
    public static Block tagRegistry = new Block();
    public static final Block tower = new Block();
    public static final Block trunks = new Block();
    public static final Block turf = new Block();
    public static final Block turn = new Block();
    public static final Block variantA = new Block();
    public static final Block variantB = new Block();
    public static final Block variantC = new Block();
    public static final Block variantD = new Block();
    public static final Block variantE = new Block();
    public static final Block variantF = new Block();
    public static final Block variantG = new Block();
    public static final Block variantH = new Block();
    public static final Block variantI = new Block();
    public static final Block variantJ = new Block();
    public static final Block variantK = new Block();
    public static final Block wallDyedBlock = new Block();
    public static Block waterlily = new Block();
    public static final Block woodStairs = new Block();

    public static Block air = AIR;
    public static Block anvil = ANVIL;
    public static final Block bedrock = BEDROCK;
    public static final Block bookshelf = BOOKSHELF;
    public static final Block brick = BRICK;
    public static Block carpet = CARPET;
    public static final Block chest = CHEST;
    public static final Block cobblestone = COBBLESTONE;
    public static final Block corner = CORNER;
    public static final Block craftingTable = CRAFTING_TABLE;
    public static final Block cross = CROSS;
    public static Block deadBush = DEAD_BUSH;
    // Lower-case names game/FlowerPotBlock reads.
    public static Block BROWN_MUSHROOM = new Block();
    public static Block RED_MUSHROOM = new Block();
    public static Block brownMushroom = BROWN_MUSHROOM;
    public static Block redMushroom = RED_MUSHROOM;
    /** The huge mushroom blocks (game/FlammablePlant grows them). */
    public static final Block BROWN_MUSHROOM_BLOCK = new HugeMushroomBlock();
    public static final Block RED_MUSHROOM_BLOCK = new HugeMushroomBlock();
    public static Block cactus = CACTUS;
    public static final Block sapling = SAPLING;
    public static Block dirt = DIRT;
    public static final Block door = DOOR;
    public static final Block doublePlant = DOUBLE_PLANT;
    public static final Block fence = FENCE;
    public static final Block filler = FILLER;
    public static Block glass = GLASS;
    public static final Block glowstone = GLOWSTONE;
    public static Block grass = GRASS;
    public static final Block hardenedClay = HARDENED_CLAY;
    public static Block ice = ICE;
    public static Block log = LOG;
    public static Block log2 = LOG2;
    public static Block oakStairs = OAK_STAIRS;
    public static final Block obsidian = OBSIDIAN;
    public static Block planks = PLANKS;
    public static Block pumpkin = PUMPKIN;
    public static final Block sand = SAND;
    public static final Block mycelium = MYCELIUM;
    public static final Block layerBlock = new Block();
    public static Block sandstone = SANDSTONE;
    public static Block slimeBlock = SLIME_BLOCK;
    public static Block snowLayer = SNOW_LAYER;
    public static Block spawner = SPAWNER;
    public static final Block stainedGlass = STAINED_GLASS;
    public static Block stainedGlassPane = STAINED_GLASS_PANE;
    public static final Block stainedHardenedClay = STAINED_HARDENED_CLAY;
    public static final Block stone = STONE;
    public static final Block stoneSlab = STONE_SLAB;
    public static final Block straight = STRAIGHT;
    public static Block tallGrass = TALL_GRASS;
    public static final Block tnt = TNT;
    /** The mob head block (__/ProfileItem places it). */
    public static final SkullBlock SKULL = new SkullBlock();
    public static Block vine = VINE;
    public static Block torch = TORCH;
    public static final Block wall = WALL;
    public static Block water = WATER;
    public static final Block wool = WOOL;
    public static final Block yellowFlower = YELLOW_FLOWER;
    public static Block reeds = REEDS;
    public static final Block baseBlock = new Block();
    public static final Block accentBlock = new Block();
    public static final Block detailBlock = new Block();
    // the blocks client/Feature weighs pickaxes, axes and other tools on
    public static final Block pickaxeTarget = new Block();
    public static final Block axeTarget = new Block();
    public static final Block defaultTarget = new Block();

    // the stair block __/RoomFactory (stronghold straight stairs) turns by the facing
    public static final Block size = new Block();

    // plain blocks under the renamed names __/RoomPiece (stronghold chest corridor) reads
    public static final Block Common = new Block();
    public static final Block Registry = new Block();

    // plain blocks under the renamed names world/StructurePieces$BasePiece (village centre piece) reads (own
    // objects: bottom is not BOTTOM)
    public static final Block top = new Block();
    public static final Block left = new Block();
    public static final Block bottom = new Block();
    public static final Block middle = new Block();
    public static final Block border = new Block();

    // plain blocks under the renamed names worldgen/StringDecryptor (village path) reads
    public static final Block TOP_LAYER = new Block();
    public static final Block LOWER_LAYER = new Block();

    // blocks game/VillagePieces$WoodHut reads (GLASS_PANE, STONE_STAIRS are glassPane, stoneStairs)
    public static Block GLASS_PANE = glassPane;
    public static final Block STONE_STAIRS = stoneStairs;
    public static final Block WOODEN_PRESSURE_PLATE = new Block();
    public static final Block OAK_DOOR = new Block();

    // plain blocks under the renamed names structure/StringDecryptor (village crop field) reads
    public static final Block firstAltCrop = new Block();
    public static final Block secondAltCrop = new Block();
    public static final Block defaultCrop = new Block();
    public static final Block emptyBlock = new Block();
    public static final Block soilBlock = new Block();
    public static final Block borderBlock = new Block();
    public static final Block channelBlock = new Block();
    public static final Block foundationBlock = new Block();

    // plain block under the renamed name game/PlacerDown (mineshaft stairs) reads
    public static final Block settings = new Block();

    // plain block under the renamed name __/CipherStrings (mineshaft room) reads
    public static final Block solid = new Block();

    // plain blocks under the renamed names worldgen/FeatureGenerator (jungle temple) reads
    public static final Block sizes = new Block();
    public static final Block layout = new Block();
    public static final Block layout2 = new Block();
    public static final Block layout3 = new Block();
    public static final Block pool = new Block();
    public static final Block pool2 = new Block();
    public static final Block grid = new Block();
    public static final Block holder = new Block();
    public static final Block lookupSet = new Block();
    public static final Block index = new Block();

    // plain blocks under the renamed names game/StringDecryptor$SecondPrimaryPiece (fortress crossing) reads
    public static final Block primary = new Block();
    public static final Block secondary = new Block();

    // plain block under the renamed name worldgen/StringDecryptor$ThirdSecondaryPiece (fortress corridor turn) reads
    public static final Block BARS = new Block();

    // plain blocks under the renamed names __/StringDecryptor$SecondSecondaryPiece (fortress crossing) reads
    public static final Block SMALL = new Block();
    public static final Block LARGE = new Block();

    // plain block under the renamed name __/Placement (fortress room crossing) reads
    public static final Block tertiary = new Block();

    // plain block under the renamed name __/Structure (fortress corridor crossing) reads
    public static final Block nether = new Block();

    // plain block that __/SoundBlockItem places (as BlockRegistry.SOUND_BLOCK)
    public static final Block SOUND_BLOCK = new Block();

    // plain block under the name __/Scatterer reads (as Shared.rule): the block it scatters
    public static final Block rule = new Block();

    // plain block under the name mod/ModRecipes reads (as ModBlocks.recipeBlock): the coloured block of its recipe
    public static final Block recipeBlock = new Block();

    // the block config/ConfigParser names Owners.variantOwner: the double-height plant, whose upper half
    // (metadata above 7) takes its variant from the lower half
    public static final Block variantOwner = DOUBLE_PLANT;
    // four blocks game/CraftingResultSlot names (Tag there) whose crafted items unlock achievements; which
    // blocks they are the code does not say
    public static final Block pipe = new Block();
    public static final Block weight = new Block();
    public static final Block property = new Block();
    public static final Block sequence = new Block();
}
