// Stand-in for the host's item constants (Items.X): one Item object per item the project names,
// so that comparisons such as stack.getItem() == Items.BUCKET work. Plain: each constant is a bare
// Item with its name; where the project's files spell one item in two ways (BUCKET / bucket) both
// names hold the same object. The renamed constants whose item is not known (FIRST_ITEM ...
// FIFTEENTH_ITEM, BONUS_ITEM, DROP_ITEM, cropItem ...) are objects of their own. Other names pointed
// here: RuleSet (__/Mutator).
// The constants that are not final are items the tree has a class for: each starts as a bare Item, so
// that the constants work before (and without) registration, and Item.registerItems sets it to the
// tree's item (with the other spelling of the same item), so after registration there is one object
// per item.
package game;

public final class Items {
    public static final Item AIR = new Item().setUnlocalizedName("air");
    public static final Item APPLE = new Item().setUnlocalizedName("apple");
    public static Item LEASH = new Item().setUnlocalizedName("leash");
    public static final Item BAKED_POTATO = new Item().setUnlocalizedName("baked_potato");
    public static Item BED = new Item().setUnlocalizedName("bed");
    public static final Item BEEF = new Item().setUnlocalizedName("beef");
    public static final Item BLAZE_ROD = new Item().setUnlocalizedName("blaze_rod");
    public static Item BONE_MEAL = new Item().setUnlocalizedName("bone_meal");
    public static final Item BONUS_ITEM = new Item().setUnlocalizedName("bonus_item");
    public static Item BOW = new Item().setUnlocalizedName("bow");
    public static final Item BOWL = new Item().setUnlocalizedName("bowl");
    public static final Item BREAD = new Item().setUnlocalizedName("bread");
    public static final Item BRICK = new Item().setUnlocalizedName("brick");
    public static Item BUCKET = new Item().setUnlocalizedName("bucket");
    public static final Item CAKE = new Item().setUnlocalizedName("cake");
    public static final Item CARROT = new Item().setUnlocalizedName("carrot");
    public static final Item CARROT_ON_A_STICK = new Item().setUnlocalizedName("carrot_on_a_stick");
    public static final Item CHICKEN = new Item().setUnlocalizedName("chicken");
    public static final Item CLAY_BALL = new Item().setUnlocalizedName("clay_ball");
    public static final Item COAL = new Item().setUnlocalizedName("coal");
    public static final Item COMMON_DROP = new Item().setUnlocalizedName("common_drop");
    public static final Item COOKED_BEEF = new Item().setUnlocalizedName("cooked_beef");
    public static final Item COOKED_CHICKEN = new Item().setUnlocalizedName("cooked_chicken");
    public static final Item COOKED_FISH = new Item().setUnlocalizedName("cooked_fish");
    public static final Item COOKED_MUTTON = new Item().setUnlocalizedName("cooked_mutton");
    public static final Item COOKED_PORKCHOP = new Item().setUnlocalizedName("cooked_porkchop");
    public static final Item COOKED_RABBIT = new Item().setUnlocalizedName("cooked_rabbit");
    public static final Item DIAMOND = new Item().setUnlocalizedName("diamond");
    public static final Item DROP_ITEM = new Item().setUnlocalizedName("drop_item");
    public static final Item DUST = new Item().setUnlocalizedName("dust");
    public static Item DYE = new Item().setUnlocalizedName("dye");
    public static final Item EIGHTH_ITEM = new Item().setUnlocalizedName("eighth_item");
    public static final Item ELEVENTH_ITEM = new Item().setUnlocalizedName("eleventh_item");
    public static final Item EMERALD = new Item().setUnlocalizedName("emerald");
    public static final EnchantedBookItem ENCHANTED_BOOK = (EnchantedBookItem) new EnchantedBookItem().setUnlocalizedName("enchanted_book");
    /** The plain book (__/StringDecoder: an enchanted book is made of it). */
    public static final Item BOOK = new Item().setUnlocalizedName("book");
    /** The book and quill, and the written (signed) book (__/TextMatcher, the book-copying recipe). */
    public static final Item WRITABLE_BOOK = new Item().setUnlocalizedName("writable_book");
    public static final Item WRITTEN_BOOK = new WrittenBookItem().setUnlocalizedName("written_book");
    public static final Item FIFTEENTH_ITEM = new Item().setUnlocalizedName("fifteenth_item");
    public static final Item FIFTH_ITEM = new Item().setUnlocalizedName("fifth_item");
    public static final Item FIRST_ITEM = new Item().setUnlocalizedName("first_item");
    public static final Item FISH = new Item().setUnlocalizedName("fish");
    public static Item FISHING_ROD = new Item().setUnlocalizedName("fishing_rod");
    public static final Item FOURTEENTH_ITEM = new Item().setUnlocalizedName("fourteenth_item");
    public static final Item FOURTH_ITEM = new Item().setUnlocalizedName("fourth_item");
    public static final Item FUEL = new Item().setUnlocalizedName("fuel");
    public static final Item GOLD_INGOT = new Item().setUnlocalizedName("gold_ingot");
    public static final Item GOLD_NUGGET = new Item().setUnlocalizedName("gold_nugget");
    public static final Item INTERACTIVE_BLOCK = new Item().setUnlocalizedName("interactive_block");
    public static final Item IRON_HORSE_ARMOR = new Item().setUnlocalizedName("iron_horse_armor");
    public static final Item IRON_INGOT = new Item().setUnlocalizedName("iron_ingot");
    public static final Item IRON_PICKAXE = new Item().setUnlocalizedName("iron_pickaxe");
    public static final Item ITEM = new Item().setUnlocalizedName("item");
    public static final Item LAVA_BUCKET = new Item().setUnlocalizedName("lava_bucket");
    public static final Item LEATHER = new Item().setUnlocalizedName("leather");
    public static final Item MELON_SEEDS = new Item().setUnlocalizedName("melon_seeds");
    public static final Item MILK_BUCKET = new Item().setUnlocalizedName("milk_bucket");
    public static final Item MUTTON = new Item().setUnlocalizedName("mutton");
    public static final Item NETHERBRICK = new Item().setUnlocalizedName("netherbrick");
    public static final Item NETHER_WART = new Item().setUnlocalizedName("nether_wart");
    public static final Item NINTH_ITEM = new Item().setUnlocalizedName("ninth_item");
    public static final Item PORKCHOP = new Item().setUnlocalizedName("porkchop");
    public static final Item POTATO = new Item().setUnlocalizedName("potato");
    public static final Item PUMPKIN_SEEDS = new Item().setUnlocalizedName("pumpkin_seeds");
    public static final Item QUARTZ = new Item().setUnlocalizedName("quartz");
    public static final Item RABBIT = new Item().setUnlocalizedName("rabbit");
    public static final Item RARE_DROP = new Item().setUnlocalizedName("rare_drop");
    public static final Item REDSTONE = new Item().setUnlocalizedName("redstone");
    public static Item REEDS = new Item().setUnlocalizedName("reeds");
    public static Item REPEATER = new Item().setUnlocalizedName("repeater");
    public static final Item SADDLE = new Item().setUnlocalizedName("saddle");
    public static final Item SECOND_ITEM = new Item().setUnlocalizedName("second_item");
    public static final Item SEED = new Item().setUnlocalizedName("seed");
    public static final Item SEEDS = new Item().setUnlocalizedName("seeds");
    public static final Item SEVENTH_ITEM = new Item().setUnlocalizedName("seventh_item");
    public static final Item SHEARS = new Item().setUnlocalizedName("shears");
    public static final Item SIXTH_ITEM = new Item().setUnlocalizedName("sixth_item");
    public static final Item SECONDARY = new Item();
    public static Item SKULL = new Item().setUnlocalizedName("skull");
    public static final Item SLIME_BALL = new Item().setUnlocalizedName("slime_ball");
    public static final Item SPAWN_EGG = new Item().setUnlocalizedName("spawn_egg");
    public static final Item STICK = new Item().setUnlocalizedName("stick");
    public static final Item STRING = new Item().setUnlocalizedName("string");
    public static final Item SWAP_ITEM = new Item().setUnlocalizedName("swap_item");
    public static final Item TENTH_ITEM = new Item().setUnlocalizedName("tenth_item");
    public static final Item THIRD_ITEM = new Item().setUnlocalizedName("third_item");
    public static final Item THIRTEENTH_ITEM = new Item().setUnlocalizedName("thirteenth_item");
    public static final Item TWELFTH_ITEM = new Item().setUnlocalizedName("twelfth_item");
    public static final Item WANDERER_DROP = new Item().setUnlocalizedName("wanderer_drop");
    public static final Item WATER_BUCKET = new Item().setUnlocalizedName("water_bucket");
    public static final Item WHEAT = new Item().setUnlocalizedName("wheat");
    public static final Item WHEAT_SEEDS = new Item().setUnlocalizedName("wheat_seeds");
    public static final Item arrow = new Item().setUnlocalizedName("arrow");
    public static Item artwork = new Item().setUnlocalizedName("artwork");
    public static final Item boat = new Item().setUnlocalizedName("boat");
    public static final Item bone = new Item().setUnlocalizedName("bone");
    public static final Item cropItem = new Item().setUnlocalizedName("crop_item");
    public static Item diamondAxe = new Item().setUnlocalizedName("diamond_axe");
    public static final Item diamondHoe = new Item().setUnlocalizedName("diamond_hoe");
    public static final Item diamondHorseArmor = new Item().setUnlocalizedName("diamond_horse_armor");
    public static final Item diamondPickaxe = new Item().setUnlocalizedName("diamond_pickaxe");
    public static Item diamondShovel = new Item().setUnlocalizedName("diamond_shovel");
    public static final Item egg = new client.SoundTrigger().setUnlocalizedName("egg");
    public static Item experienceBottle = new Item().setUnlocalizedName("experience_bottle");
    public static final Item explosiveItem = new Item().setUnlocalizedName("explosive_item");
    public static final Item feather = new Item().setUnlocalizedName("feather");
    public static Item filledMap = new Item().setUnlocalizedName("filled_map");
    /** The compass item (client/ItemFrameRenderer turns its needle in a frame). */
    public static final Item compass = new Item().setUnlocalizedName("compass");
    public static final Item fireCharge = new Item().setUnlocalizedName("fire_charge");
    public static final Item fireworks = new Item().setUnlocalizedName("fireworks");
    public static Item flintAndSteel = new Item().setUnlocalizedName("flint_and_steel");
    public static final Item glassBottle = new Item().setUnlocalizedName("glass_bottle");
    public static final Item glowstoneDust = new Item().setUnlocalizedName("glowstone_dust");
    public static Item goldenAxe = new Item().setUnlocalizedName("golden_axe");
    public static final Item goldenHoe = new Item().setUnlocalizedName("golden_hoe");
    public static final Item goldenHorseArmor = new Item().setUnlocalizedName("golden_horse_armor");
    public static final Item goldenPickaxe = new Item().setUnlocalizedName("golden_pickaxe");
    public static Item goldenShovel = new Item().setUnlocalizedName("golden_shovel");
    public static final Item gunpowder = new Item().setUnlocalizedName("gunpowder");
    /** The tear the large floating mob (__/Hunter) drops. */
    public static final Item ghastTear = new Item().setUnlocalizedName("ghast_tear");
    public static Item headItem = new Item().setUnlocalizedName("head_item");
    public static Item igniterItem = new Item().setUnlocalizedName("igniter_item");
    public static Item ironAxe = new Item().setUnlocalizedName("iron_axe");
    public static final Item ironHoe = new Item().setUnlocalizedName("iron_hoe");
    public static Item ironShovel = new Item().setUnlocalizedName("iron_shovel");
    public static Item potion = new Item().setUnlocalizedName("potion");
    public static Item potionitem = potion;
    public static final Item rangeEndItem = new Item().setUnlocalizedName("range_end_item");
    public static final Item rangeStartItem = new Item().setUnlocalizedName("range_start_item");
    public static final Item rareCropDrop = new Item().setUnlocalizedName("rare_crop_drop");
    public static final Item rottenFlesh = new Item().setUnlocalizedName("rotten_flesh");
    public static final Item snowball = new SnowballItem().setUnlocalizedName("snowball");
    public static final Item spiderEye = new Item().setUnlocalizedName("spider_eye");
    public static Item stoneAxe = new Item().setUnlocalizedName("stone_axe");
    public static final Item stoneHoe = new Item().setUnlocalizedName("stone_hoe");
    public static final Item stonePickaxe = new Item().setUnlocalizedName("stone_pickaxe");
    public static Item stoneShovel = new Item().setUnlocalizedName("stone_shovel");
    public static final Item sugar = new Item().setUnlocalizedName("sugar");
    public static Item woodenAxe = new Item().setUnlocalizedName("wooden_axe");
    public static final Item woodenHoe = new Item().setUnlocalizedName("wooden_hoe");
    public static final Item woodenPickaxe = new Item().setUnlocalizedName("wooden_pickaxe");
    public static Item woodenShovel = new Item().setUnlocalizedName("wooden_shovel");

    // The same items under the other spelling the project's files use.
    public static Item bucket = BUCKET;
    public static final Item cookedFish = COOKED_FISH;
    public static final Item diamond = DIAMOND;
    public static Item dye = DYE;
    public static final Item emerald = EMERALD;
    public static final Item enchantedBook = ENCHANTED_BOOK;
    public static final Item goldIngot = GOLD_INGOT;
    public static final Item ironHorseArmor = IRON_HORSE_ARMOR;
    public static final Item ironIngot = IRON_INGOT;
    public static final Item ironPickaxe = IRON_PICKAXE;
    public static final Item lavaBucket = LAVA_BUCKET;
    public static final Item redstone = REDSTONE;
    public static Item reeds = REEDS;
    public static final Item saddle = SADDLE;
    public static final Item shears = SHEARS;
    public static Item skull = SKULL;
    public static final Item spawnEgg = SPAWN_EGG;
    public static final Item stick = STICK;
    public static final Item waterBucket = WATER_BUCKET;

    // the renamed chest-loot items of __/RoomPiece (stronghold chest corridor), items not known
    public static final Item SLOT_A = new Item().setUnlocalizedName("slot_a");
    public static final Item SLOT_B = new Item().setUnlocalizedName("slot_b");
    public static final Item SLOT_C = new Item().setUnlocalizedName("slot_c");
    public static final Item SLOT_D = new Item().setUnlocalizedName("slot_d");
    public static final Item SLOT_E = new Item().setUnlocalizedName("slot_e");
    public static final Item SLOT_F = new Item().setUnlocalizedName("slot_f");
    public static final Item SLOT_G = new Item().setUnlocalizedName("slot_g");
    public static final Item SLOT_H = new Item().setUnlocalizedName("slot_h");
    public static final Item SLOT_I = new Item().setUnlocalizedName("slot_i");
    public static final Item SLOT_J = new Item().setUnlocalizedName("slot_j");
    public static final Item SLOT_K = new Item().setUnlocalizedName("slot_k");
    public static final Item SLOT_L = new Item().setUnlocalizedName("slot_l");
    public static final Item SLOT_M = new Item().setUnlocalizedName("slot_m");
    public static final Item SLOT_N = new Item().setUnlocalizedName("slot_n");
    public static final Item SLOT_O = new Item().setUnlocalizedName("slot_o");
    public static final Item SLOT_P = new Item().setUnlocalizedName("slot_p");
    public static final Item SLOT_Q = new Item().setUnlocalizedName("slot_q");
    public static final Item SLOT_R = new Item().setUnlocalizedName("slot_r");
    public static final Item DEFAULT = new Item().setUnlocalizedName("default");

    // the renamed chest-loot items of worldgen/FeatureGenerator (jungle temple), items not known
    public static final Item variantA = new Item().setUnlocalizedName("variant_a");
    public static final Item variantB = new Item().setUnlocalizedName("variant_b");
    public static final Item variantC = new Item().setUnlocalizedName("variant_c");
    public static final Item variantD = new Item().setUnlocalizedName("variant_d");
    public static final Item variantE = new Item().setUnlocalizedName("variant_e");
    public static final Item variantF = new Item().setUnlocalizedName("variant_f");
    public static final Item variantG = new Item().setUnlocalizedName("variant_g");
    public static final Item variantH = new Item().setUnlocalizedName("variant_h");
    public static final Item variantI = new Item().setUnlocalizedName("variant_i");
    public static final Item variantJ = new Item().setUnlocalizedName("variant_j");
    public static final Item variantK = new Item().setUnlocalizedName("variant_k");
    public static final Item extraEntry = new Item().setUnlocalizedName("extra_entry");
    public static Item FLOWER_POT = new Item().setUnlocalizedName("flower_pot");
    public static Item flowerPot = FLOWER_POT;

    private Items() {
    }

    // the item client/TripleDropBlock drops three of, named only DROPPED there; item not known
    public static final Item DROPPED = new Item().setUnlocalizedName("dropped");

    // the thrown pearl's and eye's items (__/EntityRenderDispatcher draws the thrown ones with their sprites)
    public static final Item enderPearl = new EnderPearlItem().setUnlocalizedName("ender_pearl");
    public static final Item enderEye = new Item().setUnlocalizedName("ender_eye");

    // the items mod/ModRecipes and its upgrade recipe name only upgradeBase (the item upgrades are put on),
    // upgradeModule (the module added to it) and recipeIngredient; items not known
    public static final Item upgradeBase = new Item().setUnlocalizedName("upgrade_base");
    public static final Item upgradeModule = new Item().setUnlocalizedName("upgrade_module");
    public static final Item recipeIngredient = new Item().setUnlocalizedName("recipe_ingredient");
    // three items game/CraftingResultSlot names (Composites there) whose crafting unlocks an achievement;
    // which items they are the code does not say
    public static final Item Coder = new Item();
    public static final Item StateMap = new Item();
    public static final Item Stimulus = new Item();
    // the items worldgen/ConnectingBlock gives for each of its block kinds (Blocks.STRAIGHT, CORNER, T,
    // CROSS, DOT, LINE) and for any other; which items they are the code does not say
    public static final Item SHAPE_STRAIGHT = new Item().setUnlocalizedName("shape_straight");
    public static final Item SHAPE_CORNER = new Item().setUnlocalizedName("shape_corner");
    public static final Item SHAPE_T = new Item().setUnlocalizedName("shape_t");
    public static final Item SHAPE_CROSS = new Item().setUnlocalizedName("shape_cross");
    public static final Item SHAPE_DOT = new Item().setUnlocalizedName("shape_dot");
    public static final Item SHAPE_LINE = new Item().setUnlocalizedName("shape_line");
    public static final Item SHAPE_NONE = new Item().setUnlocalizedName("shape_none");
    // the items worldgen/Wanderer names (Sound.FOLLOW, IDLE, DEATH, HURT, AMBIENT there: the item it is
    // tempted by, drops and lays); which items they are the code does not say
    public static final Item FOLLOW = new Item().setUnlocalizedName("follow");
    public static final Item IDLE = new Item().setUnlocalizedName("idle");
    public static final Item DEATH = new Item().setUnlocalizedName("death");
    public static final Item HURT = new Item().setUnlocalizedName("hurt");
    public static final Item AMBIENT = new Item().setUnlocalizedName("ambient");
    // the item worldgen/Monster drops (LootTables.MONSTER_DROP there); which item it is the code does not say
    public static final Item MONSTER_DROP = new Item().setUnlocalizedName("monster_drop");
}
