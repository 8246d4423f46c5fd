// Stand-in for the host's player entity: a living entity with a game profile, an inventory and its
// menu, the open menu, abilities, experience level, sleeping state and the item in use. Plain: it
// holds and returns state; it runs no game mode, movement, sleeping or networking logic. Other
// names pointed here: PlayerEntity, EntityPlayer, BasePlayer, PlayerTarget, Mount (__/Entity), and
// Actor in game/SimpleTrader. Subclasses: game.ServerPlayer, client.AbstractPlayer (the tree's
// client-side player), client.LocalPlayer.
// The project's files name several members in more than one way (abilities / capabilities,
// getHeldItem / getCurrentEquippedItem / getMainHandItem, canEdit / canPlayerEdit / canPlace ...);
// each called form is here.
package game;

import java.nio.charset.StandardCharsets;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import __.Entity;
import world.BlockPos;

public abstract class Player extends LivingEntity implements CommandSender {
    protected GameProfile profile;
    public PlayerInventory inventory = new PlayerInventory(this);
    public PlayerAbilities abilities = new PlayerAbilities();
    public PlayerAbilities capabilities = abilities;
    public Container inventoryContainer;
    public Container openContainer;
    public Container container;
    public int experienceLevel;
    public BlockPos bedLocation;
    public float bedAngle;
    public BlockPos spawnPoint;
    public boolean spawnForced;
    public boolean sleeping;
    public int sleepTimer;
    public float sleepOffsetX;
    public float sleepOffsetY;
    public float sleepOffsetZ;
    public Entity fishHook;
    public double chasingPosX;
    public double chasingPosY;
    public double chasingPosZ;
    public double prevChasingPosX;
    public double prevChasingPosY;
    public double prevChasingPosZ;
    public float cameraYaw;
    public float prevCameraYaw;
    /** The camera's pitch bob (__/ClientPlayer, the other players on the client, eases it each tick). */
    public float cameraPitch;
    /** How far off the player is still drawn (a weight on the render distance). */
    public double renderDistanceWeight = 1.0D;
    /** Whether the player is eating or drinking (set from the server's entity flags). */
    private boolean eating;

    public boolean isEating() {
        return this.eating;
    }

    public void setEating(boolean eating) {
        this.eating = eating;
    }

    /** Moves the arm swing on by one tick. Plain: the swing progress stays what was set. */
    public void updateArmSwingProgress() {
    }
    protected ItemStack itemInUse;
    protected int itemInUseCount;

    public Player() {
    }

    public Player(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public GameProfile getProfile() {
        return getGameProfile();
    }

    @Override
    public String getName() {
        return profile != null ? profile.getName() : super.getName();
    }

    // ---- held item and equipment (slot 0 the held item, 1 to 4 the armour) ----

    public ItemStack getHeldItem() {
        return inventory.getCurrentItem();
    }

    public ItemStack getCurrentEquippedItem() {
        return getHeldItem();
    }

    /** getHeldItem under __/Tracker's name. */
    public ItemStack getLink() {
        return getHeldItem();
    }

    public ItemStack getMainHandItem() {
        return getHeldItem();
    }

    public void destroyCurrentEquippedItem() {
        inventory.setInventorySlotContents(inventory.getSelectedIndex(), null);
    }

    public ItemStack getEquipment(int slot) {
        return slot == 0 ? getHeldItem() : inventory.armorInventory[slot - 1];
    }

    public void setEquipment(int slot, ItemStack stack) {
        if (slot == 0) {
            inventory.setInventorySlotContents(inventory.getSelectedIndex(), stack);
        } else {
            inventory.armorInventory[slot - 1] = stack;
        }
    }

    @Override
    public ItemStack createFrames() {
        return getHeldItem();
    }

    @Override
    public ItemStack frameAt(int slot) {
        return getEquipment(slot);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // ---- abilities ----

    // Whether the player is in spectator mode; each form calls the next.
    public boolean isSpectator() {
        return isHidden();
    }

    public boolean isHidden() {
        return false;
    }

    /** Whether the player is marked for client/TintedLayer's tinted layer; no player is marked here. */
    public boolean isMarked() {
        return false;
    }

    /** The player's team (getTeam under client/TintedLayer's name). */
    public Team getGroup() {
        return getTeam();
    }

    public boolean isSpectating() {
        return isSpectator();
    }

    // Whether this is the player the local user controls (false but for the client's own player).
    public boolean isLocalUser() {
        return false;
    }

    // The id a profile gives a player.
    public static java.util.UUID profileId(GameProfile profile) {
        return profile.getId();
    }

    public boolean isCreative() {
        return abilities.isCreativeMode;
    }

    public boolean isAllowEdit() {
        return abilities.allowEdit;
    }

    public boolean canEdit() {
        return isAllowEdit();
    }

    // Whether the player may change the block at pos from the given side with the given stack.
    public boolean canPlayerEdit(BlockPos pos, Direction side, ItemStack stack) {
        return isAllowEdit();
    }

    public boolean canEdit(BlockPos pos, Direction side, ItemStack stack) {
        return canPlayerEdit(pos, side, stack);
    }

    public boolean canPlace(BlockPos pos, Direction side, ItemStack stack) {
        return canPlayerEdit(pos, side, stack);
    }

    // ---- item in use ----

    public void setItemInUse(ItemStack stack, int duration) {
        this.itemInUse = stack;
        this.itemInUseCount = duration;
    }

    public void startUsing(ItemStack stack, int duration) {
        setItemInUse(stack, duration);
    }

    public void stopUsingItem() {
        this.itemInUse = null;
        this.itemInUseCount = 0;
    }

    public boolean isUsingItem() {
        return itemInUse != null;
    }

    public ItemStack getItemInUse() {
        return itemInUse;
    }

    public int getItemInUseCount() {
        return itemInUseCount;
    }

    public int getItemInUseDuration() {
        return isUsingItem() ? itemInUse.getMaxItemUseDuration() - itemInUseCount : 0;
    }

    public int getItemUseTicks() {
        return getItemInUseDuration();
    }

    /** The model parts the player shows, a bit per part (all shown unless set). */
    public int modelParts = 0x7F;

    public boolean isWearing(PlayerModelPart part) {
        return (modelParts & part.getMask()) != 0;
    }

    public ItemStack getUseItem() {
        return getItemInUse();
    }

    public int getTicksUsingItem() {
        return getItemInUseDuration();
    }

    /** The id of an offline player of that name (as the login handler makes offline profiles). */
    public static UUID uuidFromName(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    // ---- sleeping ----

    public boolean isSleeping() {
        return sleeping;
    }

    public int getSleepTimer() {
        return sleepTimer;
    }

    // The direction the bed faces, in degrees.
    public float getBedAngle() {
        return bedAngle;
    }

    public void setSavedPosition(BlockPos pos, boolean forced) {
        this.spawnPoint = pos;
        this.spawnForced = forced;
    }

    public Player$SleepResult trySleep(BlockPos pos) {
        this.sleeping = true;
        this.bedLocation = pos;
        return Player$SleepResult.OK;
    }

    // ---- menus ----

    public void openInventory(Inventory inventory) {
    }

    public void displayGUIChest(Inventory inventory) {
        openInventory(inventory);
    }

    /** openInventory under worldgen/WireBlock's name. */
    public void open(Inventory inventory) {
        openInventory(inventory);
    }

    /** Opens the menu the object provides (the stand-in shows no screen). */
    public void displayGui(InteractionObject object) {
    }

    public void closeScreen() {
        this.openContainer = this.inventoryContainer;
    }

    // ---- actions ----

    public void swingArm() {
    }

    public void jump() {
    }

    // Drops a stack into the world; the stand-in makes no item entity and returns null.
    public Entity dropItem(ItemStack stack, boolean dropAround) {
        return null;
    }

    public Entity dropPlayerItem(ItemStack stack, boolean dropAround) {
        return dropItem(stack, dropAround);
    }

    public void addChatMessage(TextComponent message) {
    }

    public void sendMessage(TextComponent message) {
        addChatMessage(message);
    }

    public void updateHeldItem() {
    }

    // Chat visibility chosen in the player's settings.
    public enum ChatVisibility {
        FULL, SYSTEM, HIDDEN;

        /** The visibility's number (its position; __/Entry, the client settings packet, sends it). */
        public int getId() {
            return ordinal();
        }

        /** The visibility of that number, or null when there is none. */
        public static ChatVisibility fromId(int id) {
            return id >= 0 && id < values().length ? values()[id] : null;
        }
    }

    // ---- statistics (counts per statistic) ----

    private final java.util.Map<worldgen.Statistic, Integer> stats = new java.util.HashMap<>();

    public void addStat(worldgen.Statistic stat) {
        addStat(stat, 1);
    }

    /** addStat under game/FlowerPotBlock's name. */
    public void incrementStat(worldgen.Statistic stat) {
        addStat(stat);
    }

    public void triggerAchievement(worldgen.Statistic stat) {
        addStat(stat);
    }

    // ---- food (the cake, __/PlantBlock, feeds the player) ----

    private final FoodStats foodStats = new FoodStats();

    public FoodStats getFoodStats() {
        return foodStats;
    }

    /** The player's air in ticks (300 when full, as game/AbstractMover:289 sets it; the stand-in counts nothing down). */
    private int air = 300;

    public int getAir() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    /** Adds exhaustion from an action (breaking a block, jumping ...) to the food stats. */
    public void addExhaustion(float exhaustion) {
        foodStats.addExhaustion(exhaustion);
    }

    /** Whether the player may eat: hungry, or the food is eaten regardless of hunger. */
    public boolean canEat(boolean ignoreHunger) {
        return ignoreHunger || foodStats.needFood();
    }

    public void triggerStat(worldgen.Statistic stat) {
        addStat(stat);
    }

    /** addStat under worldgen/WireBlock's name (the statistic counted when a block's menu is opened). */
    public void playSound(worldgen.Statistic stat) {
        addStat(stat);
    }

    public void addStat(worldgen.Statistic stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /** The player's statistics (command/StringDecryptor, __/StringDecrypter). */
    public StatFile getStats() {
        return new StatFile(stats);
    }

    /** getStats under the name client/InventoryScreen calls. */
    public StatFile getStatWriter() {
        return getStats();
    }

    /** Counts the statistic once (an achievement given). */
    public void unlock(worldgen.Statistic stat) {
        addStat(stat);
    }

    /** Forgets the statistic (an achievement taken away). */
    public void revoke(worldgen.Statistic stat) {
        stats.remove(stat);
    }

    @Override
    public boolean isPlayer() {
        return true;
    }

    public void addExperienceLevel(int levels) {
        this.experienceLevel = Math.max(0, this.experienceLevel + levels);
    }

    /** The share of the four armour slots that hold something (0 to 1); game/TargetSearch reads it. */
    public float getArmorVisibility() {
        int worn = 0;
        for (ItemStack stack : inventory.armorInventory) {
            if (stack != null) {
                ++worn;
            }
        }
        return (float) worn / (float) inventory.armorInventory.length;
    }

    /** The world's scoreboard (client/HumanoidRenderer's name). */
    public Scoreboard getFactions() {
        return world.getScoreboard();
    }

    // ---- as the sender of a command (game/PlayerPositionCommand passes a player as a CommandSender) ----

    /** The entity that sends the command: the player itself. */
    @Override
    public Entity getSenderEntity() {
        return this;
    }

    /** The player's name as a text (what command feedback names the player by). */
    @Override
    public TextComponent getDisplayName() {
        return new PlainTextComponent(getName());
    }

    /** A player is told what its commands did. */
    @Override
    public boolean sendsFeedback() {
        return true;
    }

    /** A command that needs no permission level, or any command when the player is an operator of the server. */
    @Override
    public boolean hasPermission(int level, String command) {
        GameServer server = GameServer.getInstance();
        return level <= 0 || server != null && server.getPlayerList() != null
                && server.getPlayerList().isOperator(getGameProfile());
    }

    // ---- game mode (game/DefaultModeCommand) ----

    /** The player takes the game mode: its abilities become those of the mode. */
    public void setMode(GameMode mode) {
        mode.configurePlayerCapabilities(this.abilities);
    }

    /**
     * A float of the player that game/DefaultModeCommand sets back to 0 on each player whose game mode it
     * changes; nothing else in the tree names it, so what it times is not known here. Plain: it holds it.
     */
    public float timeSinceHit;

    /** The block state at a position of the player's world (__/SealedBlock). */
    public BlockState stateAt(BlockPos pos) {
        return world.stateAt(pos);
    }

    /** triggerAchievement and dropPlayerItem under the name game/CraftingResultSlot calls. */
    public void push(worldgen.Statistic stat) {
        triggerAchievement(stat);
    }

    public Entity push(ItemStack stack, boolean dropAround) {
        return dropPlayerItem(stack, dropAround);
    }

    /** canPlayerEdit under game/MoveCheck's name. */
    public boolean check(BlockPos pos, Direction side, ItemStack stack) {
        return canPlayerEdit(pos, side, stack);
    }

    // ---- what the in-game overlay (client/IngameOverlay) reads: the experience bar and the debug screen ----

    /** How far the experience bar is filled (0 to 1). */
    public float experience;
    /** The experience points the current level needs (0: no bar; set with the level by whoever sets it). */
    public int experienceBarCap;
    /** Whether the debug screen is cut down for this player (set by whoever is told so). */
    public boolean reducedDebug;

    public int xpBarCap() {
        return experienceBarCap;
    }

    public boolean hasReducedDebug() {
        return reducedDebug;
    }

    /** Opens the sign's text for the player to edit; the base player opens nothing. */
    public void openEditSign(SignBlockEntity sign) {
    }

    /** The player's ender chest slots (held; made with the player). */
    private final EnderChestInventory enderChestInventory = new EnderChestInventory();

    public EnderChestInventory getEnderChestInventory() {
        return enderChestInventory;
    }

    /** How far the arm swing has got at the partial tick (between last tick's and this tick's). */
    public float getSwingProgress(float partialTicks) {
        return prevSwingProgress + (swingProgress - prevSwingProgress) * partialTicks;
    }

    // ---- score (gui/ConfirmDialog, the death screen) ----

    private int score;

    public int getScore() {
        return score;
    }

    public void addScore(int amount) {
        score += amount;
    }
}
