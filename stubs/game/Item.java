// Stand-in for the host's item base class (one item type: its id, names, stack size, durability,
// creative tab and the hooks the project's items override) with the item registry (by id, by name,
// by block). Plain: it holds and returns state; the hooks do nothing by default. Other names pointed
// here: BaseItem, GameItem (game/FlowerPotBlock).
// The project's files name several members in more than one way (getId / getIdFromItem / getIdOf,
// fromBlock / getItemFromBlock, getCreativeTab / getTab ...); each called form is here.
package game;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import __.Entity;

import world.BlockPos;

public class Item {
    public static final Registry REGISTRY = new Registry();
    public static final Registry registry = REGISTRY;
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected static final UUID modifierId = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID attackDamageModifierId = modifierId;
    protected static Random random = new Random();

    /** The stack limit under its two names; the items set one or the other (client/SoundTrigger and
     *  client/EncryptedItem stackLimit, the others maxStackSize), so the limit is the lower of the two. */
    protected int maxStackSize = 64;
    protected int stackLimit = 64;
    protected int maxDamage;
    protected boolean hasSubtypes;
    protected boolean full3D;
    protected Item containerItem;
    protected CreativeTab creativeTab;
    protected String unlocalizedName;

    public Item() {
    }

    // ---- registry ----

    public static void registerItem(int id, String name, Item item) {
        REGISTRY.register(id, name, item);
    }

    public static void registerItemBlock(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    /** The id the next registered item gets: PLACEHOLDER ids, handed out in registration order (the
     *  real numbers are not in the code). */
    private static int nextItemId = 1;

    /** Registers a tree item under the name its Items constant already has and returns it. */
    private static Item register(String name, Item item) {
        item.setUnlocalizedName(name);
        registerItem(nextItemId++, name, item);
        return item;
    }

    /**
     * Creates the tree's items, registers them by name (PLACEHOLDER ids in order) and sets the Items
     * constants each one is, as the code tells: __/BucketItem holds a block (Blocks.NONE when empty, the
     * empty bucket; it fills with Items.WATER_BUCKET / LAVA_BUCKET), game/BedBlock drops Items.BED (__/PathRule places
     * the bed), __/Marker takes Items.LEASH (client/BlockModelRenderer ties leashed mobs to a fence),
     * __/CustomWall drops Items.BONE_MEAL with a dye
     * colour's damage (__/DyeItem, the dye), __/SoundEvent casts the fishing hook, game/SoundHolder
     * places Blocks.FIRE and wears (as game/ExplodingMob's igniterItem and the flint-and-steel dispenser
     * behaviour __/ResponseWriter do), core/ThrowableItem throws the experience bottle entity, game/HangingEntityItem with
     * __/ArtworkEntity places the painting __/ArtworkEntity drops (Items.artwork), worldgen/AxeItem and
     * client/ShovelItem are the axes and shovels of each tier, game/BlockPlacerItem places the block
     * whose item it is (game/ReedBlock drops Items.reeds, game/FlowerPotBlock Items.flowerPot, __/Encoded
     * Items.REPEATER), core/StringDecoder shoots arrows (the bow), __/PotionItem is what __/PotionItem
     * casts Items.potionitem to, __/ProfileItem places Blocks.SKULL (game/ExplodingMob drops
     * Items.headItem with a head's damage), game/DyedBlockItem is the item of Blocks.standingDyedBlock,
     * __/MapItem is what it casts Items.filledMap to.
     * Items.egg already is the tree's client/SoundTrigger. The classes that hide their strings come
     * last: they throw when created, and the items made before them stay registered.
     */
    public static void registerItems() {
        Items.BUCKET = Items.bucket = register("bucket", new __.BucketItem(Blocks.NONE));
        // WATER_BUCKET and LAVA_BUCKET left bare: __/BucketItem holds a block, and the code does not say which water
        // (Blocks.CLIMBING, the one it checks for evaporation) or lava block the filled buckets hold
        // CARROT and POTATO left bare: __/ConditionalRule (a food planted on a block) is left, the code does not say
        // which items and crops it is made for (game/Ticket's carrot/potato lines were written in for its first-commit
        // Blocks.AIR / Blocks.STONE items)
        Items.BED = register("bed", new __.PathRule());
        Items.LEASH = register("leash", new client.BlockModelRenderer());
        // REDSTONE left bare: game/MoveCheck (places Blocks.WIRE) is left, the code does not say which item it is
        Items.DYE = Items.dye = Items.BONE_MEAL = register("dye", new __.DyeItem());
        Items.FISHING_ROD = register("fishing_rod", new __.SoundEvent());
        Items.flintAndSteel = Items.igniterItem = register("flint_and_steel", new SoundHolder());
        // fireCharge left bare: __/SoundBlockItem places Blocks.SOUND_BLOCK, and the code does not say that is fire
        Items.experienceBottle = register("experience_bottle", new core.ThrowableItem());
        Items.artwork = register("artwork", new HangingEntityItem(__.ArtworkEntity.class));
        Items.REEDS = Items.reeds = register("reeds", new BlockPlacerItem(Blocks.REEDS));
        Items.FLOWER_POT = Items.flowerPot = register("flower_pot", new BlockPlacerItem(Blocks.FLOWER_POT));
        Items.REPEATER = register("repeater", new BlockPlacerItem(Blocks.UNPOWERED_REPEATER));
        register("egg", Items.egg);

        // the tool tiers the Items constants name; their numbers (harvest level, uses, speed, damage
        // bonus, enchantability) are PLACEHOLDERS: the code does not give them
        ToolMaterial wooden = new ToolMaterial("wooden", 0, 0, 0.0F, 0.0F, 0);
        ToolMaterial stone = new ToolMaterial("stone", 0, 0, 0.0F, 0.0F, 0);
        ToolMaterial iron = new ToolMaterial("iron", 0, 0, 0.0F, 0.0F, 0);
        ToolMaterial golden = new ToolMaterial("golden", 0, 0, 0.0F, 0.0F, 0);
        ToolMaterial diamond = new ToolMaterial("diamond", 0, 0, 0.0F, 0.0F, 0);
        Items.woodenAxe = register("wooden_axe", new worldgen.AxeItem(wooden));
        Items.stoneAxe = register("stone_axe", new worldgen.AxeItem(stone));
        Items.ironAxe = register("iron_axe", new worldgen.AxeItem(iron));
        Items.goldenAxe = register("golden_axe", new worldgen.AxeItem(golden));
        Items.diamondAxe = register("diamond_axe", new worldgen.AxeItem(diamond));
        Items.woodenShovel = register("wooden_shovel", new client.ShovelItem(wooden));
        Items.stoneShovel = register("stone_shovel", new client.ShovelItem(stone));
        Items.ironShovel = register("iron_shovel", new client.ShovelItem(iron));
        Items.goldenShovel = register("golden_shovel", new client.ShovelItem(golden));
        Items.diamondShovel = register("diamond_shovel", new client.ShovelItem(diamond));

        // these hide their strings (they throw when the class initialises)
        Items.BOW = register("bow", new core.StringDecoder());
        Items.potion = Items.potionitem = register("potion", new __.PotionItem());
        Items.SKULL = Items.skull = Items.headItem = register("skull", new __.ProfileItem());
        Items.filledMap = register("filled_map", new __.MapItem());
        // the item of the standing dyed block (game/DyedBlockItem's constructor names the block); it has no
        // Items constant, so it is found by its block; the name it is registered under is a PLACEHOLDER
        registerItemBlock(Blocks.standingDyedBlock, register("standing_dyed_block", new DyedBlockItem()));
    }

    public static Item fromBlock(Block block) {
        return BY_BLOCK.get(block);
    }

    public static Item of(Block block) {
        return fromBlock(block);
    }

    public static Item getItemFromBlock(Block block) {
        return fromBlock(block);
    }

    public static int getIdFromItem(Item item) {
        return REGISTRY.getId(item);
    }

    public static int getId(Item item) {
        return getIdFromItem(item);
    }

    public static int getIdOf(ItemStack stack) {
        return stack == null ? 0 : getIdFromItem(stack.getItem());
    }

    public static Item getItemById(int id) {
        return REGISTRY.byId(id);
    }

    public static Item byId(int id) {
        return getItemById(id);
    }

    public static Item byName(String name) {
        return REGISTRY.byName(name);
    }

    // byName, byId and getIdFromItem under core/LevelEntry's names.
    public static Item of(String name) {
        return byName(name);
    }

    public static Item of(int id) {
        return byId(id);
    }

    public static int idOf(Item item) {
        return getIdFromItem(item);
    }

    // ---- properties ----

    /** The colour the item's texture is tinted with for a render pass; white is no tint. */
    public int getColorFromItemStack(ItemStack stack, int renderPass) {
        return getColor(stack, renderPass);
    }

    /** getColorFromItemStack under game/DyedBlockItem's name. */
    public int getColor(ItemStack stack, int tintIndex) {
        return 0xFFFFFF;
    }

    public Item setMaxStackSize(int size) {
        this.maxStackSize = this.stackLimit = size;
        return this;
    }

    public int getItemStackLimit() {
        return Math.min(maxStackSize, stackLimit);
    }

    // setMaxStackSize, setMaxDamage and setCreativeTab under the names game/CuttingTool calls.
    public Item setWidth(int size) {
        return setMaxStackSize(size);
    }

    public Item setHeight(int damage) {
        return setMaxDamage(damage);
    }

    public Item setMode(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Item setMaxDamage(int damage) {
        this.maxDamage = damage;
        return this;
    }

    public Item setDurability(int damage) {
        return setMaxDamage(damage);
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public boolean isDamageable() {
        return maxDamage > 0 && !hasSubtypes;
    }

    public Item setHasSubtypes(boolean subtypes) {
        this.hasSubtypes = subtypes;
        return this;
    }

    public Item setHasVariants(boolean subtypes) {
        return setHasSubtypes(subtypes);
    }

    public boolean getHasSubtypes() {
        return hasSubtypes;
    }

    public int getMetadata(int damage) {
        return transform(damage);
    }

    /** getMetadata(damage) under game/Placer's name. */
    public int transform(int damage) {
        return 0;
    }

    public Item setFull3D() {
        this.full3D = true;
        return this;
    }

    public Item setContainerItem(Item item) {
        this.containerItem = item;
        return this;
    }

    public Item getContainerItem() {
        return containerItem;
    }

    public boolean hasContainerItem() {
        return containerItem != null;
    }

    /** hasContainerItem and getContainerItem under __/StackFrames' names. */
    public boolean isHidden() {
        return hasContainerItem();
    }

    public Item getLocationName() {
        return getContainerItem();
    }

    public Item setCreativeTab(CreativeTab tab) {
        this.creativeTab = tab;
        return this;
    }

    public Item setTab(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Item setGroup(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Item setItemGroup(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public Item setCategory(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    /** setCreativeTab under game/BoatPlacer's name. */
    public Item setType(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    public CreativeTab getCreativeTab() {
        return creativeTab;
    }

    public CreativeTab getTab() {
        return creativeTab;
    }

    // ---- names ----

    public Item setUnlocalizedName(String name) {
        this.unlocalizedName = name;
        return this;
    }

    public Item named(String name) {
        return setUnlocalizedName(name);
    }

    public String getUnlocalizedName() {
        return "item." + unlocalizedName;
    }

    public String getKey() {
        return getUnlocalizedName();
    }

    public String getUnlocalizedName(ItemStack stack) {
        return getStackTranslationKey(stack);
    }

    // getUnlocalizedName(stack) and getUnlocalizedName() under the names game/VariantBlockItem uses.
    public String getStackTranslationKey(ItemStack stack) {
        return getUnlocalizedName();
    }

    public String getTranslationKey() {
        return getUnlocalizedName();
    }

    public String getTranslationKey(ItemStack stack) {
        return getUnlocalizedName(stack);
    }

    public String getItemStackDisplayName(ItemStack stack) {
        return getUnlocalizedName(stack) + ".name";
    }

    public String getDisplayName(ItemStack stack) {
        return getItemStackDisplayName(stack);
    }

    // ---- hooks the project's items override ----

    public boolean onItemUse(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return useOn(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name __/SoundBlockItem overrides.
    public boolean useOn(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return canPlace(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name mod/StringBlock overrides.
    public boolean canPlace(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return tryRender(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name client/BlockModelRenderer (the lead item) overrides.
    public boolean tryRender(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return canMove(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name game/MoveCheck overrides.
    public boolean canMove(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return place(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name game/BoatPlacer overrides.
    public boolean place(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return check(stack, player, world, pos, side, hitX, hitY, hitZ);
    }

    // onItemUse under the name game/PlacementCheck overrides.
    public boolean check(ItemStack stack, Player player, World world, BlockPos pos, Direction side, float hitX,
            float hitY, float hitZ) {
        return false;
    }

    // setCreativeTab under the name client/BlockModelRenderer calls.
    public Item initialize(CreativeTab tab) {
        return setCreativeTab(tab);
    }

    // The sound group the item is given (__/SoundBlockItem), held as set.
    private SoundType soundType;

    public Item setSoundType(SoundType soundType) {
        this.soundType = soundType;
        return this;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    /** Letting go of the use key after using the item for a while (index: the use ticks left); does nothing by default. */
    public void onPlayerStoppedUsing(ItemStack stack, World world, Player player, int timeLeft) {
    }

    // Right click with the item; each form calls the next.
    public ItemStack onItemRightClick(ItemStack stack, World world, Player player) {
        return onRightClick(stack, world, player);
    }

    public ItemStack onRightClick(ItemStack stack, World world, Player player) {
        return onUse(stack, world, player);
    }

    public ItemStack onUse(ItemStack stack, World world, Player player) {
        return apply(stack, world, player);
    }

    public ItemStack apply(ItemStack stack, World world, Player player) {
        return tick(stack, world, player);
    }

    /** The last form of the right click (client/SoundTrigger, the egg item, overrides it). */
    public ItemStack tick(ItemStack stack, World world, Player player) {
        return stack;
    }

    // Right click on an entity with the item; returns whether something happened.
    public boolean interactWithEntity(ItemStack stack, Player player, LivingEntity target) {
        return false;
    }

    public ItemStack onItemUseFinish(ItemStack stack, World world, Player player) {
        return onEaten(stack, world, player);
    }

    // onItemUseFinish under the name __/PotionItem overrides.
    public ItemStack onEaten(ItemStack stack, World world, Player player) {
        return stack;
    }

    // A block was broken with the item; each form calls the next.
    public boolean onBlockDestroyed(ItemStack stack, World world, Block block, BlockPos pos, LivingEntity entity) {
        return onBlockBroken(stack, world, block, pos, entity);
    }

    public boolean onBlockBroken(ItemStack stack, World world, Block block, BlockPos pos, LivingEntity entity) {
        return evaluate(stack, world, block, pos, entity);
    }

    public boolean evaluate(ItemStack stack, World world, Block block, BlockPos pos, __.Entity entity) {
        return false;
    }

    public boolean onBlockDestroyed(ItemStack stack, World world, BlockState state, BlockPos pos, LivingEntity entity) {
        return onBlockDestroyed(stack, world, state.getBlock(), pos, entity);
    }

    public boolean hitEntity(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public boolean canHarvestBlock(Block block) {
        return canHarvest(block);
    }

    public boolean canHarvest(Block block) {
        return isAllowed(block);
    }

    public boolean isAllowed(Block block) {
        return false;
    }

    // Mining speed against a block; each form calls the next.
    public float getStrVsBlock(ItemStack stack, Block block) {
        return getMiningSpeed(stack, block);
    }

    public float getMiningSpeed(ItemStack stack, Block block) {
        return getCost(stack, block);
    }

    public float getCost(ItemStack stack, Block block) {
        return 1.0F;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return getStrVsBlock(stack, state.getBlock());
    }

    public boolean getIsRepairable(ItemStack toRepair, ItemStack repair) {
        return isRepairable(toRepair, repair);
    }

    public boolean isRepairable(ItemStack toRepair, ItemStack repair) {
        return false;
    }

    public boolean isFull3D() {
        return full3D;
    }

    public boolean rendersHandheld() {
        return isFull3D();
    }

    /** Whether the item is turned around when held (as a fishing rod is); none is unless an item says so
     *  (__/SoundEvent overrides it). */
    public boolean shouldRotateAroundWhenRendering() {
        return false;
    }

    /** Told the stack's tag after it was loaded, to bring it up to date; returns whether it changed
     *  anything (nothing here; __/ProfileItem, the head item, looks up the named player's profile). */
    public boolean updateItemStackNBT(tag.CompoundTag tag) {
        return false;
    }

    /** The effect the item adds when brewed as an ingredient (held; none unless set). */
    protected String potionEffect;

    public Item setPotionEffect(String effect) {
        this.potionEffect = effect;
        return this;
    }

    /** Whether the item may be brewed as an ingredient (__/LeafMatcher's slot takes only these). */
    public boolean isPotionIngredient(ItemStack stack) {
        return this.potionEffect != null;
    }

    /** The potion effects a stack of the item gives when drunk: none for a plain item (__/PotionItem reads its
     *  stack's); game/PotionMob asks the potion item. */
    public java.util.List getEffects(ItemStack stack) {
        return null;
    }

    public int getMaxItemUseDuration(ItemStack stack) {
        return 0;
    }

    public int getUseDuration(ItemStack stack) {
        return getMaxItemUseDuration(stack);
    }

    public void onUpdate(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
    }

    public void onCreated(ItemStack stack, World world, Player player) {
    }

    public boolean hasEffect(ItemStack stack) {
        return stack.isItemEnchanted();
    }

    /** How rare the stack counts (common unless an item says otherwise). */
    public Rarity getRarity(ItemStack stack) {
        return getLayer(stack);
    }

    /** getRarity under the name mod/StringBlock overrides. */
    public Rarity getLayer(ItemStack stack) {
        return Rarity.COMMON;
    }

    public int getItemEnchantability() {
        return getEnchantability();
    }

    public int getEnchantability() {
        return 0;
    }

    // What holding the use key does with the item.
    public UseAction getUseAction(ItemStack stack) {
        return getItemUseAction(stack);
    }

    public UseAction getItemUseAction(ItemStack stack) {
        return UseAction.NONE;
    }

    // The lines the item adds to its tooltip (none in the base).
    public void addInformation(ItemStack stack, Player player, java.util.List tooltip, boolean advanced) {
        addTooltip(stack, player != null ? player.world : null, tooltip, advanced);
    }

    /** addInformation in the form core/DesStringDecoder overrides (the world the stack is in). */
    public void addTooltip(ItemStack stack, World world, java.util.List tooltip, boolean advanced) {
    }

    // The attribute modifiers the item gives while held (attribute name to modifier).
    public Multimap getAttributeModifiers() {
        return HashMultimap.create();
    }

    public boolean isItemTool(ItemStack stack) {
        return getItemStackLimit() == 1 && isDamageable();
    }

    // The stacks the item shows in a creative tab; each form calls the next.
    public void getSubItems(Item item, CreativeTab tab, java.util.List list) {
        addVariants(item, tab, list);
    }

    public void addVariants(Item item, CreativeTab tab, java.util.List list) {
        list.add(new ItemStack(item, 1, 0));
    }

    // A tool tier: harvest level, durability, mining speed, damage bonus, enchantability and the
    // item that repairs it. Plain: it holds what it is made with.
    public static class ToolMaterial {
        private final String name;
        private final int harvestLevel;
        private final int maxUses;
        private final float efficiency;
        private final float damageBonus;
        private final int enchantability;
        private Item repairItem;

        public ToolMaterial(String name, int harvestLevel, int maxUses, float efficiency, float damageBonus, int enchantability) {
            this.name = name;
            this.harvestLevel = harvestLevel;
            this.maxUses = maxUses;
            this.efficiency = efficiency;
            this.damageBonus = damageBonus;
            this.enchantability = enchantability;
        }

        public int getHarvestLevel() {
            return harvestLevel;
        }

        public int getMaxUses() {
            return maxUses;
        }

        public int getDurability() {
            return getMaxUses();
        }

        public float getEfficiency() {
            return efficiency;
        }

        public float getEfficiencyOnProperMaterial() {
            return efficiency;
        }

        public float getDamageBonus() {
            return damageBonus;
        }

        public float getDamageVsEntity() {
            return damageBonus;
        }

        public float getDamage() {
            return getDamageBonus();
        }

        public int getEnchantability() {
            return enchantability;
        }

        public Item getRepairItem() {
            return repairItem;
        }

        public ToolMaterial setRepairItem(Item item) {
            this.repairItem = item;
            return this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // The item registry: items by id and by name.
    public static final class Registry implements Iterable<Item> {
        private final Map<Integer, Item> byId = new HashMap<>();
        private final Map<Item, Integer> ids = new HashMap<>();
        private final Map<String, Item> byName = new LinkedHashMap<>();

        public void register(int id, String name, Item item) {
            byId.put(id, item);
            ids.put(item, id);
            byName.put(name, item);
        }

        public Item byId(int id) {
            return byId.get(id);
        }

        public int getId(Item item) {
            Integer id = ids.get(item);
            return id == null ? -1 : id;
        }

        public Item byName(String name) {
            return byName.get(name);
        }

        public Set<String> getKeys() {
            return byName.keySet();
        }

        /** The name the item is registered under, or null (core/LevelEntry's form). */
        public String keyOf(Item item) {
            for (Map.Entry<String, Item> entry : byName.entrySet()) {
                if (entry.getValue() == item) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public Iterator<Item> iterator() {
            return byName.values().iterator();
        }
    }

    /** The random source items share. */
    protected static final java.util.Random itemRand = new java.util.Random();


    /** A chest-loot entry of one of this item (weight 1); the stand-in adds nothing to the stack. */
    public client.WeightedChestContent getRandomLoot(final java.util.Random random) {
        return new client.WeightedChestContent(this, 0, 1, 1, 1);
    }

    /** getRandomLoot under the name __/RoomPiece calls. */
    public client.WeightedChestContent randomEntry(final java.util.Random random) {
        return this.getRandomLoot(random);
    }


    /** getRandomLoot under the name game/DungeonLayout calls. */
    public client.WeightedChestContent getRandomChestLoot(final java.util.Random random) {
        return this.getRandomLoot(random);
    }

    /** The block the player looks at within reach (5 blocks) from the eyes (__/BucketItem's name); `liquids`
     *  whether liquids stop the look, passed to the world's block trace. */
    protected __.HitResult find(World world, Player player, boolean liquids) {
        __.Vec3 eyes = new __.Vec3(player.posX, player.posY + player.getEyeHeight(), player.posZ);
        return world.rayTraceBlocks(eyes, eyes.add(player.getLook(1.0F).scale(5.0D)), liquids, !liquids, false);
    }

    /** getRandomLoot under the name __/Mutator calls. */
    public client.WeightedChestContent randomRule(final java.util.Random random) {
        return this.getRandomLoot(random);
    }

    // ---- the forms client/ItemTabScreen (the creative inventory's search) calls ----

    /** getSubItems under client/ItemTabScreen's name. */
    public void addSubItems(Item item, CreativeTab tab, java.util.List list) {
        getSubItems(item, tab, list);
    }

    /** Adds a stack of this item for each level of the enchantment, the enchantment written on it in the
     *  form EnchantmentHelper reads. */
    public void addBooks(__.Enchantment enchantment, java.util.List list) {
        for (int level = enchantment.getMinLevel(); level <= enchantment.getMaxLevel(); level++) {
            ItemStack stack = new ItemStack(this, 1, 0);
            tag.CompoundTag entry = new tag.CompoundTag();
            entry.setShort("id", (short) enchantment.effectId);
            entry.setShort("lvl", (short) level);
            tag.TagList enchantments = new tag.TagList();
            enchantments.appendTag(entry);
            tag.CompoundTag root = new tag.CompoundTag();
            root.setTag("enchantments", enchantments);
            stack.setTagCompound(root);
            list.add(stack);
        }
    }
}
