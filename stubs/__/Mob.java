// Stand-in for the host's mob: a living entity with AI goals (goal and target selectors), a
// navigator, an attack target, equipment slots, a leash and pickup/persistence flags. Plain: it
// holds and returns state; it runs no AI, pathfinding or despawning. Other names pointed here:
// MobEntity, Actor (where the attacking mob), BaseEntity (__/Creature).
// The project's files name several members in more than one way (goalSelector / tasks / goals,
// getNavigator / getNavigation, getAttackTarget / getTarget ...); each called form is here, the
// fields of one thing holding the same object.
package __;

import game.GoalSelector;
import game.Item;
import game.ItemStack;
import game.LivingEntity;
import game.World;

public abstract class Mob extends LivingEntity {
    public GoalSelector goalSelector = new GoalSelector();
    public GoalSelector tasks = goalSelector;
    public GoalSelector goals = goalSelector;
    public GoalSelector targetSelector = new GoalSelector();
    public GoalSelector targetTasks = targetSelector;
    public GoalSelector targets = targetSelector;
    public GoalSelector targetGoals = targetSelector;
    protected Navigation navigator;
    protected LivingEntity attackTarget;
    protected Entity leashHolder;
    protected boolean canPickUpLoot;
    protected boolean persistenceRequired;
    protected String customName = "";
    protected boolean alwaysRenderName;

    public Mob() {
    }

    public Mob(World world) {
        super(world);
        this.navigator = createNavigator(world);
    }

    /** The navigator the mob is made with (a mob that moves otherwise makes its own; none here). */
    protected Navigation createNavigator(World world) {
        return this.navigator;
    }

    // ---- hooks the project's mobs override ----

    // Adds the mob's goals to its selectors.
    public void initAi() {
    }

    public boolean shouldDespawn() {
        return !persistenceRequired;
    }

    public int getExperienceValue() {
        return 0;
    }

    // ---- navigation ----

    public Navigation getNavigator() {
        return navigator;
    }

    public Navigation getNavigation() {
        return navigator;
    }

    /** getNavigator under __/MoveToTargetGoal's name. */
    public Navigation getPathController() {
        return navigator;
    }

    // ---- target ----

    public LivingEntity getAttackTarget() {
        return attackTarget;
    }

    public LivingEntity getTarget() {
        return attackTarget;
    }

    public void setAttackTarget(LivingEntity target) {
        this.attackTarget = target;
    }

    public void setTarget(LivingEntity target) {
        setAttackTarget(target);
    }

    // The entity that last hurt the mob and the tick count it did so at (__/Carver, the hurt-by
    // target goal, answers it). Plain: whoever records the hit sets them.
    private LivingEntity revengeTarget;
    private int revengeTimer;

    public LivingEntity getRevengeTarget() {
        return revengeTarget;
    }

    public int getRevengeTimer() {
        return revengeTimer;
    }

    public void setRevengeTarget(LivingEntity target) {
        this.revengeTarget = target;
        this.revengeTimer = this.ticksExisted;
    }

    // ---- equipment (slot 0 the held item, 1 to 4 the armour) ----

    public ItemStack getEquipment(int slot) {
        return equipment[slot];
    }

    public void setEquipment(int slot, ItemStack stack) {
        equipment[slot] = stack;
    }

    public ItemStack getHeldItem() {
        return equipment[0];
    }

    @Override
    public ItemStack createFrames() {
        return getHeldItem();
    }

    @Override
    public ItemStack frameAt(int slot) {
        return getEquipment(slot);
    }

    // The equipment slot an item is worn in: 0 for anything that is not armour. Slots from 1 up are the
    // armour slots (__/ClientPlayer.setEquipment). PLACEHOLDER: which armour type goes to which slot only
    // outside knowledge could give: one slot per type in the types' order.
    public static int slotFor(Item item) {
        return item instanceof game.ArmorItem ? 1 + ((game.ArmorItem) item).armorType : 0;
    }

    // Whether this mob may attack entities of the given class.
    public boolean canAttack(Class<?> type) {
        return true;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void setCanPickUpLoot(boolean can) {
        this.canPickUpLoot = can;
    }

    public void enablePersistence() {
        this.persistenceRequired = true;
    }

    /** Whether the mob stays when no player is near (game/SpawnedEntity). */
    public boolean isPersistenceRequired() {
        return this.persistenceRequired;
    }

    /** The experience the mob is worth when killed (held; game/SpawnedEntity sets it). */
    protected int experienceValue;

    /** Whether the mob runs its AI goals (held: true unless a mob says otherwise); game/SpawnedEntity overrides it. */
    protected boolean isAIEnabled() {
        return true;
    }

    // ---- leash ----

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public Entity getLeashHolder() {
        return leashHolder;
    }

    // ---- forms worldgen/Monster's nested goals call ----

    /** Whether the mob has a path to follow. */
    public boolean willMove() {
        return navigator != null && !navigator.noPath();
    }

    /** The place the mob is tied to (a position instead of a holder); held only. */
    protected world.BlockPos leashPosition;

    public void setLeashHolder(world.BlockPos pos) {
        this.leashPosition = pos;
    }

    /** An attack of the mob on an entity (worldgen/Monster's form). PLACEHOLDER: what it does only outside
     *  knowledge could tell; nothing (false). */
    public boolean attack(entity.Element target, float amount) {
        return false;
    }

    public void setLeashHolder(Entity holder) {
        this.leashHolder = holder;
    }

    /** Ties the mob to the holder (sendPacket: whether the host would tell the clients; nothing to tell here). */
    public void setLeashHolder(Entity holder, boolean sendPacket) {
        this.setLeashHolder(holder);
    }

    // ---- name tag ----

    public boolean hasCustomName() {
        return customName != null && !customName.isEmpty();
    }

    public String getCustomNameTag() {
        return customName;
    }

    public void setCustomNameTag(String name) {
        this.customName = name;
    }

    public void setCustomName(String name) {
        setCustomNameTag(name);
    }

    public boolean alwaysShowsName() {
        return alwaysRenderName;
    }

    public boolean getAlwaysRenderNameTag() {
        return alwaysRenderName;
    }

    // ---- look helper (turns the head towards a target; baseYaw is the body's yaw) ----

    public float baseYaw;
    private final Aimer aimer = new Aimer(this);

    public Aimer getAimer() {
        return aimer;
    }

    // ---- move and jump helpers (a mob may set its own in its constructor) ----

    protected client.TargetTracker moveControl = new client.TargetTracker(this);
    protected game.JumpControl jumpControl = new game.JumpControl(this);
    protected boolean jumping;

    public client.TargetTracker getMoveControl() {
        return moveControl;
    }

    public game.JumpControl getJumpControl() {
        return jumpControl;
    }

    /** getJumpControl under client/TargetTracker's name. */
    public game.JumpControl getJumpController() {
        return getJumpControl();
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** The name label is drawn when the mob has a custom name (client/ShadowRenderer). */
    @Override
    public boolean canBeRendered() {
        return hasCustomName();
    }


    // ---- spawning and the leash: the hooks worldgen/Creature overrides ----

    /** Whether the mob may spawn where it stands: no block inside its box is solid or liquid. */
    public boolean canSpawnHere() {
        if (world == null) {
            return true;
        }
        geometry.BoundingBox box = getBoundingBox();
        for (int x = (int) Math.floor(box.minX); x < Math.floor(box.maxX + 1.0D); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.floor(box.maxY + 1.0D); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.floor(box.maxZ + 1.0D); z++) {
                    game.Material material = world.getBlockState(new world.BlockPos(x, y, z)).getBlock().getMaterial();
                    if (material.isSolid() || material.isLiquid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Drops the leash: the mob is no longer held. */
    public void clearLeash(boolean sendPacket, boolean dropLead) {
        this.leashHolder = null;
    }

    /** Keeps the leash state: a holder that is gone lets go. */
    protected void updateLeash() {
        if (this.leashHolder != null && this.leashHolder.isDead) {
            clearLeash(true, true);
        }
    }


    private final Sensing sensing = new Sensing(this);

    /** What the mob can see (__/AbstractTargetGoal). */
    public Sensing getSensing() {
        return sensing;
    }

    /** getNavigator under __/AbstractTargetGoal's name. */
    public Navigation getPathfinder() {
        return getNavigator();
    }


    /** Whether the position lies within the mob's home range; a mob with no home range reaches every
     *  position (worldgen/Creature keeps one). */
    public boolean isReachable(world.BlockPos pos) {
        return true;
    }

    // ---- core/AgentTask's forms ----

    public LivingEntity getPoint() {
        return getAttackTarget();
    }

    public boolean moveTo(world.BlockPos pos) {
        return isReachable(pos);
    }

    public Sensing getReach() {
        return getSensing();
    }

    public void clearTarget() {
        setAttackTarget(null);
    }


    // ---- hooks under the names game/Animal and game/SpawnedEntity override ----

    /** The mob's goal-based AI step; the action-state update of each tick runs it. */
    protected void updateAITasks() {
    }

    @Override
    protected void updateEntityActionState() {
        super.updateEntityActionState();
        updateAITasks();
    }

    /** Whether the mob may despawn: shouldDespawn under the name game/Animal and game/SpawnedEntity override. */
    protected boolean canDespawn() {
        return shouldDespawn();
    }

    /** Ticks between the mob's ambient sounds (a held value; the stand-in plays no sounds). */
    protected int talkInterval;

    public int getTalkInterval() {
        return talkInterval;
    }

    // ---- hooks a mob that lives in water overrides (__/AbstractActor) ----

    /** The mob's air in ticks (300 when full, as game/AbstractMover:289 sets it); the subclasses count it down and up. */
    private int air = 300;

    public int getAir() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    public boolean isPushedByWater() {
        return true;
    }

    public boolean getCanSpawnHere() {
        return true;
    }

    /** Whether no other entity stands in the mob's bounding box. */
    public boolean isNotColliding() {
        return world.checkNoEntityCollision(getEntityBoundingBox(), this);
    }

    /** A held flag __/DragonEntity reads each tick: while it is set the dragon only flaps in place. */
    protected boolean flapping;

    public boolean isFlapping() {
        return flapping;
    }

    // ---- members game/Creature calls ----

    /** The kind of creature the mob is, as damage bonuses see it. */
    public game.CreatureAttribute getCreatureType() {
        return getCreatureAttribute();
    }

    /** The mob's first spawn in the world: it may set itself up from the group's data; returns the
     *  data for the next mob of the group (the stand-in passes it on). */
    /** What the mob gains when its eat-grass goal has eaten (game.GrassEatingGoal; the stand-in goal eats nothing): nothing by default. */
    public void eatGrassBonus() {
    }

    public game.SpawnData onInitialSpawn(game.LocalDifficulty difficulty, game.SpawnData data) {
        return data;
    }

    /** How far the mob turns its head up or down in one tick, in degrees (game/ChaseGoal aims with it).
     *  PLACEHOLDER: the host's value only outside knowledge could give: the 10 degrees the callers turn by sideways. */
    protected int verticalFaceSpeed = 10;

    public int getVerticalFaceSpeed() {
        return verticalFaceSpeed;
    }

    /** getAimer / getVerticalFaceSpeed under __/Tracker's names. */
    public Aimer getLookControl() {
        return getAimer();
    }

    public int getLookLimit() {
        return getVerticalFaceSpeed();
    }

    // ---- members game/BlockLogic (the mob spawner) calls ----

    /** onInitialSpawn under game/BlockLogic's name. */
    public game.SpawnData setTarget(game.LocalDifficulty difficulty, game.SpawnData data) {
        return onInitialSpawn(difficulty, data);
    }

    /** Called when a spawner has placed the mob in its world (the stand-in shows nothing). */
    public void spawn() {
    }


    /** onInitialSpawn under the name game/DesStringDecoder (the witch hut) calls. */
    public game.SpawnData initialize(game.LocalDifficulty difficulty, game.SpawnData data) {
        return onInitialSpawn(difficulty, data);
    }

    // ---- members __/QuadrupedModel (the cat-like mob's model) reads: pose flags the mob holds ----

    private boolean moving;
    private boolean flying;

    public boolean isMoving() {
        return moving;
    }

    public boolean isFlying() {
        return flying;
    }

    /** Told that the mob has eaten the grass under it (__/TargetGoal); the stand-in does nothing. */
    public void onEaten() {
    }

    /** The graphics add-on's random number of the mob (it picks one of the mob's random textures;
     *  __/PropertyRouter): a non-negative number drawn when the mob is made. */
    public int randomId = new java.util.Random().nextInt(Integer.MAX_VALUE);

    // ---- home area (game/PlacementSearch sets it on the zombies it spawns) ----

    /** The centre of the area the mob keeps to, and how far from it (held as set; -1: none). */
    protected world.BlockPos homePosition;
    protected float maximumHomeDistance = -1.0F;

    public void setHome(world.BlockPos pos, int distance) {
        this.homePosition = pos;
        this.maximumHomeDistance = distance;
    }

    /** getNavigator / getAttackTarget under game/Seeker's names. */
    public Navigation getSpeedControl() {
        return getNavigator();
    }

    public LivingEntity getTargetSource() {
        return getAttackTarget();
    }

    /** setAttackTarget under game/Walker's name. */
    public void release(LivingEntity target) {
        setAttackTarget(target);
    }
    // ---- __/Hunter's forms: its goal lists, its move helper (client.TargetTracker), and its names of
    // the entity hooks; each hook form leads to the hook it stands for ----

    /** The goal and target selectors under __/Hunter's names. */
    public GoalSelector states = goalSelector;
    public GoalSelector events = targetSelector;

    /** The synced data under __/Hunter's name. */
    public entity.Element.DataWatcher body = dataWatcher;

    /** The mob's move helper (what moves a flying mob towards its target; none unless the mob makes one). */
    protected client.TargetTracker moveHelper;

    public client.TargetTracker getMoveHelper() {
        return moveHelper;
    }

    @Override
    public float getEyeHeight() {
        return getWeight();
    }

    public float getWeight() {
        return super.getEyeHeight();
    }

    @Override
    protected void dropFewItems(boolean recentlyHit, int looting) {
        apply(recentlyHit, looting);
    }

    protected void apply(boolean recentlyHit, int looting) {
        super.dropFewItems(recentlyHit, looting);
    }

    /** dropItem under __/Hunter's name. */
    public game.ItemEntity drop(Item item, int count) {
        return dropItem(item, count);
    }

    @Override
    protected Item getDropItem() {
        return currentPhase();
    }

    protected Item currentPhase() {
        return super.getDropItem();
    }

    @Override
    protected void applyEntityAttributes() {
        initStates();
    }

    protected void initStates() {
        super.applyEntityAttributes();
    }

    /** getEntityAttribute under __/Hunter's name. */
    public game.Attribute state(game.Attribute attribute) {
        return getEntityAttribute(attribute);
    }

    @Override
    protected String getLivingSound() {
        return idleSound();
    }

    protected String idleSound() {
        return super.getLivingSound();
    }

    @Override
    protected String getHurtSound() {
        return hurtSound();
    }

    protected String hurtSound() {
        return super.getHurtSound();
    }

    @Override
    protected String getDeathSound() {
        return deathSound();
    }

    protected String deathSound() {
        return super.getDeathSound();
    }

    @Override
    public void writeEntityToNBT(tag.CompoundTag tag) {
        onAttach(tag);
    }

    public void onAttach(tag.CompoundTag tag) {
        super.writeEntityToNBT(tag);
    }

    @Override
    public void readEntityFromNBT(tag.CompoundTag tag) {
        onStart(tag);
    }

    public void onStart(tag.CompoundTag tag) {
        super.readEntityFromNBT(tag);
    }

    @Override
    public void onUpdate() {
        update();
    }

    public void update() {
        super.onUpdate();
    }

    /** setDead under __/Hunter's name. */
    public void updateHealth() {
        setDead();
    }

    /** The most of this mob that spawn in one chunk. PLACEHOLDER: the base count the tree does not give (0;
     *  __/Hunter gives its own). */
    public int getMaxSpawnedInChunk() {
        return getStep();
    }

    public int getStep() {
        return 0;
    }

    /** isEntityInvulnerable under __/Hunter's name. */
    public boolean isImmune(game.DamageSource source) {
        return isEntityInvulnerable(source);
    }

    /** getAttackTarget under __/Hunter$Aimer's name. */
    public LivingEntity target() {
        return getAttackTarget();
    }

    // ---- hooks of a hostile mob (__/EncryptedComponent overrides them): the sounds of a fall, of
    // swimming and of a splash (none by default), and the arm swing's progress (the stand-in swings nothing) ----

    protected String getFallSoundString(int damage) {
        return null;
    }

    protected String getSwimSound() {
        return null;
    }

    protected String getSplashSound() {
        return null;
    }

    protected void updateArmSwingProgress() {
    }

    /** How long the mob has idled (grows where no player is near; held, counted by whoever ticks it). */
    protected int entityAge;

    /** Attacks the entity in melee: the stand-in deals nothing. */
    public boolean attackEntityAsMob(Entity target) {
        return false;
    }

    // ---- members __/Wisp (the slime-like mob) calls ----

    /** Makes a child mob grown up. The stand-in mob has no age (isChild is false), so there is nothing to do. */
    public void ageUp() {
    }

    /** PLACEHOLDER: what __/Wisp does when its size changes while it is in water; which member it is the tree
     *  does not say. Nothing. */
    protected void updateHeight() {
    }
}
