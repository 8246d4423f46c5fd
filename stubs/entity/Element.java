// Stand-in for the host's entity base: the state every entity has (world, id, position, motion,
// rotation, size, bounding box, riding links, synced data) and the hooks entities override.
// Plain: it holds and returns state; it runs no movement, collision, sound or tracking logic.
// __.Entity (the project's entity class) extends it; the other names of the entity concept point
// at __.Entity. The project's files name several members in more than one way (posX / x,
// rotationYaw / yaw / yRot, prevPosX / prevX / lastTickPosX ...); each called form is here, and
// the stand-in's own setters keep the forms of one value together.
// Also pointed here: DataStore (game/AbstractMover: the nested DataWatcher).
package entity;

import java.util.Random;
import java.util.UUID;

import __.Vec3;
import game.Block;
import game.BlockState;
import game.DamageSource;
import game.Direction;
import game.ItemStack;
import game.LivingEntity;
import game.TextComponent;
import game.World;
import tag.CompoundTag;
import geometry.BoundingBox;
import world.BlockPos;

public abstract class Element {
    private static int nextId;

    public World world;
    public World level;
    public World worldObj;
    /** The world under game/BlockLogic's name (the spawner's entities). */
    public World parent;
    public Random random = new Random();
    public Random rand = random;
    /** The entity's random under mod/Creature's name. */
    public Random sensorRandom = random;
    public int entityId = nextId++;
    public UUID uniqueId = UUID.randomUUID();
    public int dimension;

    public double posX;
    public double posY;
    public double posZ;
    public double x;
    public double y;
    public double z;
    public double prevPosX;
    public double prevPosY;
    public double prevPosZ;
    public double prevX;
    public double prevY;
    public double prevZ;
    public double lastTickPosX;
    public double lastTickPosY;
    public double lastTickPosZ;
    public double lastX;
    public double lastY;
    public double lastZ;
    public double motionX;
    public double motionY;
    public double motionZ;

    public float rotationYaw;
    public float rotationPitch;
    public float prevRotationYaw;
    public float prevRotationPitch;
    public float yaw;
    public float pitch;
    public float prevYaw;
    public float prevPitch;
    public float yRot;
    public float xRot;

    /** The size until setSize: 0.6 wide as the tree's humanoid mobs (worldgen/Monster, game/PotionMob) and 1.8
     *  high as __/EntityPreview.getScale reckons a living entity. */
    public float width = 0.6F;
    public float height = 1.8F;
    public float yOffset;
    public float heightOffset;
    public float stepHeight;
    /** Whether the entity passes through blocks (__/ClientPlayer sets it; __/AbstractWalker reads it). */
    public boolean noClip;
    public float fallDistance;
    public float distanceWalked;
    public float prevDistanceWalked;
    public boolean onGround;
    public boolean collidedHorizontally;
    public boolean collidedVertically;
    public boolean isInWeb;
    public boolean dead;
    public boolean isDead;
    public boolean hidden;
    public boolean knockable = true;
    public int ticksExisted;
    public int tickCount;
    public int age;
    public int fire;
    public BoundingBox boundingBox = new BoundingBox(0, 0, 0, 0, 0, 0);

    public Element ridingEntity;
    public Element riddenByEntity;
    public Element riderRef;
    public Element rider;
    public int lastTickRiding;

    public DataWatcher dataWatcher = new DataWatcher();
    public DataWatcher dataTracker = dataWatcher;
    /** The synced data under mod/Creature's name. */
    public DataWatcher entityData = dataWatcher;
    public ItemStack[] equipment = new ItemStack[5];
    public int fallTicks;

    public Element() {
    }

    public Element(World world) {
        this.world = world;
        this.level = world;
        this.worldObj = world;
        this.parent = world;
    }

    // ---- identity ----

    public int getEntityId() {
        return entityId;
    }

    public int getId() {
        return entityId;
    }

    public UUID getUniqueID() {
        return uniqueId;
    }

    public UUID getUUID() {
        return getUniqueID();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public TextComponent getDisplayName() {
        return null;
    }

    public String name() {
        return getName();
    }

    public TextComponent displayName() {
        return getDisplayName();
    }

    public String getUuidString() {
        return uniqueId.toString();
    }

    public World getWorld() {
        return world;
    }

    public World getLevel() {
        return world;
    }

    public World getEntityWorld() {
        return world;
    }

    public Random getRandom() {
        return random;
    }

    public int getDimension() {
        return dimension;
    }

    /** The entity goes to the dimension (game/BlockEffect, the end portal). Plain: the id is held; no world
     *  is changed. */
    public void travelToDimension(int dimension) {
        this.dimension = dimension;
    }

    // ---- position, rotation and size ----

    public void setPosition(double x, double y, double z) {
        this.posX = this.x = x;
        this.posY = this.y = y;
        this.posZ = this.z = z;
        float half = width / 2.0F;
        this.boundingBox = new BoundingBox(x - half, y, z - half, x + half, y + height, z + half);
    }

    public void setRotation(float yaw, float pitch) {
        this.rotationYaw = this.yaw = this.yRot = this.rotYaw = yaw;
        this.rotationPitch = this.pitch = this.xRot = pitch;
    }

    public void setLocationAndAngles(double x, double y, double z, float yaw, float pitch) {
        this.prevPosX = this.prevX = this.lastTickPosX = this.lastX = x;
        this.prevPosY = this.prevY = this.lastTickPosY = this.lastY = y;
        this.prevPosZ = this.prevZ = this.lastTickPosZ = this.lastZ = z;
        this.prevRotationYaw = this.prevYaw = this.prevRotYaw = yaw;
        this.prevRotationPitch = this.prevPitch = pitch;
        setRotation(yaw, pitch);
        setPosition(x, y, z);
    }

    public void setPositionAndRotation(double x, double y, double z, float yaw, float pitch) {
        setLocationAndAngles(x, y, z, yaw, pitch);
    }

    public void placeAt(double x, double y, double z) {
        setLocationAndAngles(x, y, z, rotationYaw, rotationPitch);
    }

    public void setPositionAndUpdate(double x, double y, double z) {
        placeAt(x, y, z);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public BlockPos getPosition() {
        return new BlockPos((int) Math.floor(posX), (int) Math.floor(posY), (int) Math.floor(posZ));
    }

    // Position between the previous and the current tick.
    public Vec3 getPos(float partialTicks) {
        return new Vec3(prevPosX + (posX - prevPosX) * partialTicks, prevPosY + (posY - prevPosY) * partialTicks,
                prevPosZ + (posZ - prevPosZ) * partialTicks);
    }

    public Vec3 getPositionVector() {
        return new Vec3(posX, posY, posZ);
    }

    /** The current position (pathfinding/Pathfinder's name for getPositionVector). */
    public Vec3 getPos() {
        return getPositionVector();
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public BoundingBox getEntityBoundingBox() {
        return boundingBox;
    }

    public BoundingBox getBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox box) {
        this.boundingBox = box;
    }

    /** PLACEHOLDER: where the eyes sit the host's entities only outside knowledge could give: at the top. */
    public float getEyeHeight() {
        return height;
    }

    public float getStandingEyeHeight() {
        return getEyeHeight();
    }

    public double getYOffset() {
        return yOffset;
    }

    /** PLACEHOLDER: how high a rider sits the host's entities only outside knowledge could give: on the top. */
    public double getMountedYOffset() {
        return height;
    }

    // Unit vector of the view direction between the previous and the current tick.
    public Vec3 getLook(float partialTicks) {
        float yawDeg = prevRotationYaw + (rotationYaw - prevRotationYaw) * partialTicks;
        float pitchDeg = prevRotationPitch + (rotationPitch - prevRotationPitch) * partialTicks;
        double yawRad = Math.toRadians(-yawDeg) - Math.PI;
        double pitchRad = Math.toRadians(-pitchDeg);
        double cosPitch = -Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * cosPitch, Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    // Unit vector for a pitch and a yaw in degrees.
    public Vec3 directionFrom(float pitchDeg, float yawDeg) {
        double yawRad = Math.toRadians(-yawDeg) - Math.PI;
        double pitchRad = Math.toRadians(-pitchDeg);
        double cosPitch = -Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * cosPitch, Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    public Vec3 interpolate(float partialTicks) {
        return getLook(partialTicks);
    }

    public Vec3 currentVector() {
        return getLook(1.0F);
    }

    public Vec3 getLookVec() {
        return getLook(1.0F);
    }

    public Direction getHorizontalFacing() {
        return Direction.fromAngle(rotationYaw);
    }

    public double getDistanceSq(double x, double y, double z) {
        double dx = posX - x;
        double dy = posY - y;
        double dz = posZ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceSq(double x, double y, double z) {
        return getDistanceSq(x, y, z);
    }

    /** The squared distance to the block position's corner (game/CipherSession). */
    public double distanceSq(BlockPos pos) {
        return getDistanceSq(pos.getX(), pos.getY(), pos.getZ());
    }

    /** distanceSq under __/MeleeAttackGoal's name. */
    public double distanceSqr(BlockPos pos) {
        return distanceSq(pos);
    }

    public double getDistanceSqToEntity(Element other) {
        return getDistanceSq(other.posX, other.posY, other.posZ);
    }

    /** getDistanceSqToEntity / getDistanceSq under __/Tracker's name. */
    public double distanceSquaredTo(Element other) {
        return getDistanceSqToEntity(other);
    }

    public double distanceSquaredTo(double x, double y, double z) {
        return getDistanceSq(x, y, z);
    }

    public double distanceSqTo(Element other) {
        return getDistanceSqToEntity(other);
    }

    public double distanceSqrTo(Element other) {
        return getDistanceSqToEntity(other);
    }

    public float getDistanceToEntity(Element other) {
        return (float) Math.sqrt(getDistanceSqToEntity(other));
    }

    /** getDistanceToEntity under bot/Harvester's name. */
    public float getReach(Element other) {
        return getDistanceToEntity(other);
    }

    public float distanceTo(Element other) {
        return getDistanceToEntity(other);
    }

    public double distanceTo(double x, double y, double z) {
        return Math.sqrt(getDistanceSq(x, y, z));
    }

    public double getDistance(double x, double y, double z) {
        return distanceTo(x, y, z);
    }

    public double distanceToSqr(double x, double y, double z) {
        return getDistanceSq(x, y, z);
    }

    public double distanceSquared(Element other) {
        return getDistanceSqToEntity(other);
    }

    public double getDistanceSq(BlockPos pos) {
        return getDistanceSq(pos.getX(), pos.getY(), pos.getZ());
    }

    public double squaredDistanceTo(BlockPos pos) {
        return getDistanceSq(pos);
    }

    public boolean isWithin(double x, double y, double z) {
        return boundingBox.minX <= x && x <= boundingBox.maxX && boundingBox.minY <= y && y <= boundingBox.maxY
                && boundingBox.minZ <= z && z <= boundingBox.maxZ;
    }

    // ---- motion ----

    public void setMotion(double x, double y, double z) {
        setVelocity(x, y, z);
    }

    public void setVelocity(double x, double y, double z) {
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;
    }

    public void addVelocity(double x, double y, double z) {
        this.motionX += x;
        this.motionY += y;
        this.motionZ += z;
    }

    // Moves the entity by the given amounts (the stand-in does no collision).
    public void moveEntity(double dx, double dy, double dz) {
        applyMotion(dx, dy, dz);
    }

    /** moveEntity under game/AbstractEntity's name. */
    public void applyMotion(double dx, double dy, double dz) {
        setPosition(posX + dx, posY + dy, posZ + dz);
    }

    /** Hit by an entity (a player's punch): whether the hit is taken as done here (game/AbstractEntity,
     *  the hanging entity base, turns it into damage). Plain: false. */
    public boolean onCollideWith(__.Entity entity) {
        return false;
    }

    public void move(double dx, double dy, double dz) {
        moveEntity(dx, dy, dz);
    }

    public void fall(float distance, float damageMultiplier) {
    }

    public void setInWeb() {
        this.isInWeb = true;
    }

    public boolean isOnGround() {
        return onGround;
    }

    // ---- state ----

    public boolean isAlive() {
        return !dead;
    }

    /** isAlive under core/AgentTask's name. */
    public boolean isValid() {
        return isAlive();
    }

    /** distanceTo under core/AgentTask's name. */
    public double distance(double x, double y, double z) {
        return distanceTo(x, y, z);
    }

    public void setDead() {
        this.dead = this.isDead = this.removed = true;
    }

    public void remove() {
        setDead();
    }

    // Whether the entity is held in place (the stand-in's entities are not).
    public boolean isAnchored() {
        return false;
    }

    // Decides anew whether the entity can be knocked back.
    protected void rollKnockable() {
        this.knockable = true;
    }

    public boolean isCollidable() {
        return false;
    }

    public boolean canBePushed() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return isCollidable();
    }

    public void applyEntityCollision(Element other) {
    }

    public boolean isImmuneToExplosions() {
        return false;
    }

    /** Whether fire does not hurt the entity (held; a fireball sets alight only what is not). */
    protected boolean immuneToFire;

    // ---- game/AbstractMover's names (a piece of the host's living entity: its base tick) ----

    /** The base tick (the host's per-tick entity update before movement); the stand-in does nothing. */
    public void update() {
    }

    /** The riding tick (the host's update while riding); the stand-in does nothing. */
    public void clearTransients() {
    }

    /** The effects' tick; the stand-in entity holds no effects of its own. */
    protected void saveState() {
    }

    /** Clears the effect colour and ambient flag (watcher slots 7 and 8, as game/AbstractMover sets them). */
    protected void resetBoost() {
        dataWatcher.updateObject(8, Byte.valueOf((byte) 0));
        dataWatcher.updateObject(7, Integer.valueOf(0));
    }

    /** setInvisible under game/AbstractMover's name. */
    public void enable(boolean invisible) {
        setInvisible(invisible);
    }

    /** Health, read back by __.Entity.getHealth from watcher slot 6 (a living entity clamps it). */
    public void setHealth(float health) {
        dataWatcher.updateObject(6, Float.valueOf(health));
    }

    /** isDead under game/AbstractMover's name. */
    public boolean hasLeaderAlive() {
        return isDead;
    }

    /** getEntityBoundingBox under game/AbstractMover's name. */
    public BoundingBox getTargetBody() {
        return getEntityBoundingBox();
    }

    /** isImmuneToFire under game/AbstractMover's name. */
    public boolean isStunned() {
        return isImmuneToFire();
    }

    /** Puts the fire out. */
    public void extinguish() {
        fire = 0;
    }

    /** extinguish under game/AbstractMover's name. */
    public void clearFlags() {
        extinguish();
    }

    /** isInsideOfMaterial under game/AbstractMover's name. */
    public boolean isAffectedBy(game.Material material) {
        return isInsideOfMaterial(material);
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    /** canBreatheUnderwater under game/AbstractMover's name. */
    public boolean isEnergized() {
        return canBreatheUnderwater();
    }

    /** The air in ticks (300 when full: game/AbstractMover:289 sets it back to 300 out of water). */
    private int air = 300;

    public int getAir() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    /** getAir / setAir under game/AbstractMover's names. */
    public int getState() {
        return getAir();
    }

    public void accelerate(int air) {
        setAir(air);
    }

    /** The air after a tick under water: one less (game/AbstractMover:241-244 counts it down to exactly -20;
     *  the stand-in reckons no breathing enchantment). */
    protected int stateToTick(int air) {
        return air - 1;
    }

    /** The arm swing's length in ticks: 6, as game/AbstractMover:386 reckons the progress ("frame 3 of 6 gives
     *  0.5"); a 0 placeholder would make that progress 0/0 (the stand-in reckons no haste or fatigue). */
    protected int frameCount() {
        return 6;
    }

    public boolean isImmuneToFire() {
        return immuneToFire;
    }

    public boolean isBurning() {
        return fire > 0;
    }

    public boolean isInvisible() {
        return hidden;
    }

    public boolean isVisible() {
        return !hidden;
    }

    /** Whether the entity shows to that player (__/ShapeRenderer); the stand-in keeps no per-player view: as isVisible. */
    public boolean isVisibleTo(game.Player player) {
        return isVisible();
    }

    public void setInvisible(boolean invisible) {
        this.hidden = invisible;
    }

    protected boolean sneaking;

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isSneaking under client/OutlineRenderer's name. */
    public boolean isCrouching() {
        return isSneaking();
    }

    protected boolean sprinting;

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** Whether the entity is wet (in water; the stand-in has no rain). */
    public boolean isWet() {
        return isInWater();
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isInLava() {
        return false;
    }

    /** isInWater under __/Walker's name. */
    public boolean isSubmerged() {
        return isInWater();
    }

    public boolean isSwimming() {
        return isInWater();
    }

    public int getBrightnessForRender(float partialTicks) {
        return 0;
    }

    public int getPackedLight(float partialTicks) {
        return getBrightnessForRender(partialTicks);
    }

    public float getBrightness(float partialTicks) {
        return 1.0F;
    }

    public void playSound(String sound, float volume, float pitch) {
    }

    // ---- hooks the project's entities override (plain defaults; the stand-in calls none of them
    // on its own) ----

    // Sets up the synced data; each form calls the next.
    protected void entityInit() {
        defineData();
    }

    protected void defineData() {
        registerData();
    }

    protected void registerData() {
        initDefaults();
    }

    protected void initDefaults() {
        registerDefaults();
    }

    protected void registerDefaults() {
        initData();
    }

    protected void initData() {
        resetState();
    }

    // initData under the name game/ThrowableEntity overrides.
    protected void resetState() {
        initDataWatcher();
    }

    // resetState under the name game/ExplodingMob overrides.
    protected void initDataWatcher() {
        initEntityData();
    }

    // initDataWatcher under the name game/PotionMob overrides.
    protected void initEntityData() {
    }

    /** The synced data under game/PotionMob's name. */
    public DataWatcher getEntityData() {
        return this.dataWatcher;
    }

    /** The synced data under __/TrackedComponent's name. */
    public DataWatcher sync() {
        return this.dataWatcher;
    }

    /** Hook run when the synced value at the index has changed (the stand-in's DataWatcher calls no hook). */
    public void onDataWatcherUpdate(int index) {
        setState(index);
    }

    /** onDataWatcherUpdate under __/TrackedComponent's name. */
    public void setState(int index) {
    }

    /** Whether the entity's eyes are inside a block of the material; game/PotionMob. */
    public boolean isInsideOfMaterial(game.Material material) {
        BlockPos eyes = new BlockPos(posX, posY + getEyeHeight(), posZ);
        return world.getBlockState(eyes).getBlock().getMaterial() == material;
    }

    /** The damage the entity takes from an attack after its own reductions (none in the stand-in); game/PotionMob. */
    protected float modifyDamage(game.DamageSource source, float amount) {
        return amount;
    }

    public void onUpdate() {
    }

    public void tick() {
    }

    public void tickMovement() {
    }

    protected void aiStep() {
    }

    public void handleStatus(byte status) {
        handleStatusUpdate(status);
    }

    public void handleStatusUpdate(byte status) {
    }

    // Whether the entity is close enough to be drawn at the given squared distance.
    public boolean isWithinRange(double distance) {
        return shouldRenderAt(distance);
    }

    // isWithinRange under the name game/ThrowableEntity overrides.
    public boolean shouldRenderAt(double distance) {
        return true;
    }

    public boolean isInRange(double distance) {
        return isWithinRange(distance);
    }

    public boolean shouldRender(double distance) {
        return isWithinRange(distance);
    }

    public float getScale() {
        return 1.0F;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
        playStepSound(pos, state == null ? null : state.getBlock());
    }

    /** playStepSound with the block rather than its state (game/Creature overrides this form). */
    protected void playStepSound(BlockPos pos, Block block) {
    }

    protected String getAmbientSound() {
        return getLivingSound();
    }

    /** getAmbientSound under game/CowEntity's name. */
    protected String getLivingSound() {
        return null;
    }

    protected String getHurtSound() {
        return null;
    }

    protected String getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    protected void registerAttributes() {
    }

    protected void initAttributes() {
    }

    protected void applyAttributes() {
    }

    protected void defineAttributes() {
    }

    /** Sets the entity's attribute base values (game/CowEntity, game/IronGolem override it; the stand-in calls it from none). */
    protected void applyEntityAttributes() {
    }

    protected void dropLoot(boolean recentlyHit, int looting) {
        dropFewItems(recentlyHit, looting);
    }

    /** dropLoot under the name game/Creature, game/CowEntity and __/Boat override; the stand-in drops nothing. */
    protected void dropFewItems(boolean recentlyHit, int looting) {
    }

    /** The item the entity drops when it dies (none by default). */
    protected game.Item getDropItem() {
        return null;
    }

    public void kill() {
        setDead();
    }

    protected void onDeathUpdate() {
    }

    public boolean isOnLadder() {
        return false;
    }

    /** isOnLadder under game/Creature's name. */
    public boolean isClimbing() {
        return isOnLadder();
    }

    protected void jump() {
    }

    public void moveWithHeading(float strafe, float forward) {
    }

    /** moveWithHeading under game/RiderControlGoal's name. */
    public void travel(float strafe, float forward) {
        moveWithHeading(strafe, forward);
    }

    /** The highest fall a mob takes of its own accord when it finds a path (3 blocks, as game/ExplodingMob's
     *  override gives without a target); game/ExplodingMob overrides it. */
    public int getMaxFallHeight() {
        return 3;
    }

    /** Attacks the entity as a mob does; returns whether it was hit (the stand-in hits nothing); game/ExplodingMob. */
    public boolean attackEntity(__.Entity target) {
        return false;
    }

    /** dropItem under game/ExplodingMob's name: drops the stack at the offset above the entity. */
    public game.ItemEntity dropStack(ItemStack stack, float offsetY) {
        return dropItem(stack, offsetY);
    }

    /** The kind of creature the entity is, as damage bonuses see it: none in particular unless a mob says so
     *  (__/Mob, game/Creature override it); game/DesStringEntry asks any living entity. */
    public game.CreatureAttribute getCreatureType() {
        return getCreatureAttribute();
    }

    /** getCreatureType under the name game/SpawnedEntity overrides. */
    public game.CreatureAttribute getCreatureAttribute() {
        return game.CreatureAttribute.UNDEFINED;
    }

    /** Told that a lightning bolt struck it (game/LightningBolt tells the entities it strikes). */
    public void onStruckByLightning(game.WeatherEffect bolt) {
    }

    /** Whether the player riding it can steer it: none can, unless a subclass says so; game/RiderControlGoal. */
    public boolean canBeSteered() {
        return false;
    }

    protected void updateFallState(double y, boolean grounded, Block block, BlockPos pos) {
    }

    // Attacks the target as a mob does; returns whether it was hit.
    public boolean doHurtTarget(LivingEntity target) {
        return false;
    }

    // ---- damage hooks (called by __.Entity's damage handling; plain defaults) ----

    // The damage hook, under each name the project's entities use: each form calls the next and the
    // last (move) gives the base's answer; returns whether the damage was taken.
    public boolean attackEntityFrom(DamageSource source, float amount) {
        return attack(source, amount);
    }

    public boolean attack(DamageSource source, float amount) {
        return canAttack(source, amount);
    }

    public boolean canAttack(DamageSource source, float amount) {
        return canMove(source, amount);
    }

    public boolean canMove(DamageSource source, float amount) {
        return tryMove(source, amount);
    }

    public boolean tryMove(DamageSource source, float amount) {
        return move(source, amount);
    }

    public boolean move(DamageSource source, float amount) {
        return false;
    }

    // Whether this entity ignores the given damage source.
    protected boolean handleInWater(DamageSource source) {
        return false;
    }

    // Takes the given amount of damage off.
    protected void applyStep(DamageSource source, float amount) {
    }

    // Called when the damage killed this entity.
    protected void collideWith(DamageSource source) {
    }

    // Remembers the entity that caused the damage.
    protected void onRideEntity(Element attacker) {
    }

    protected void markHit() {
    }

    // Pushes this entity away from an attacker.
    protected void applyCollision(Element attacker, float strength, double dx, double dz) {
    }

    protected void exitVehicle(Element vehicle) {
        this.ridingEntity = null;
    }

    protected String getStepSound() {
        return null;
    }

    public float getStepVolume() {
        return 1.0F;
    }

    public float getStepPitch() {
        return 1.0F;
    }

    // ---- equipment ----

    /** The enchantment hooks of a hit this entity's attacker made on the target (game.EnchantmentHelper). */
    protected void applyEnchantments(game.LivingEntity attacker, __.Entity target) {
        game.EnchantmentHelper.applyEnchantments(attacker, target);
    }

    public ItemStack[] getEquipment() {
        return equipment;
    }

    public ItemStack[] allFrames() {
        return getEquipment();
    }

    // Wears the armour down by the damage taken.
    protected void damageArmor(float damage) {
    }

    public ItemStack getEquipmentSlot(int slot) {
        return equipment[slot];
    }

    public ItemStack getEquipment(int slot) {
        return getEquipmentSlot(slot);
    }

    public void setEquipmentSlot(int slot, ItemStack stack) {
        equipment[slot] = stack;
    }

    /** Whether the eye is inside an opaque block (__/HeldItemRenderer draws the block overlay then).
     *  PLACEHOLDER: which points around the eye are tested the tree does not say: false. */
    public boolean isEntityInsideOpaqueBlock() {
        return false;
    }

    // ---- riding ----

    public boolean isRiding() {
        return ridingEntity != null;
    }

    public void attachTo(Element vehicle) {
        mountEntity(vehicle);
    }

    public void mountEntity(Element vehicle) {
        this.ridingEntity = vehicle;
        if (vehicle != null) {
            vehicle.riddenByEntity = vehicle.riderRef = vehicle.rider = this;
        }
    }

    public void dismountEntity(Element prevVehicle) {
        this.ridingEntity = null;
    }

    /** isRiding under the name __/CipheredEntity uses. */
    public boolean isMounted() {
        return isRiding();
    }

    /** mountEntity under the name __/CipheredEntity uses (null: get off). */
    public void mount(Element vehicle) {
        mountEntity(vehicle);
    }

    /** setPositionAndUpdate under the name __/CipheredEntity uses. */
    public void teleportTo(double x, double y, double z) {
        setPositionAndUpdate(x, y, z);
    }

    public void addPassenger(Element passenger) {
        passenger.ridingEntity = this;
        this.riddenByEntity = this.riderRef = this.rider = passenger;
    }

    // ---- saving (each form calls the next; the last saves the base's own state) ----

    public void writeEntityToNBT(CompoundTag tag) {
        writeEntityToNbt(tag);
    }

    public void writeEntityToNbt(CompoundTag tag) {
        writeState(tag);
    }

    public void writeState(CompoundTag tag) {
        writeToNbt(tag);
    }

    public void writeToNbt(CompoundTag tag) {
        writeNbt(tag);
    }

    public void writeNbt(CompoundTag tag) {
        saveState(tag);
    }

    public void saveState(CompoundTag tag) {
        addAdditionalSaveData(tag);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        writeAdditionalData(tag);
    }

    public void writeAdditionalData(CompoundTag tag) {
        writeEntityData(tag);
    }

    protected void writeEntityData(CompoundTag tag) {
        writeToTag(tag);
    }

    // writeEntityData under the name game/SpawnedEntity overrides.
    public void writeToTag(CompoundTag tag) {
        writeAdditional(tag);
    }

    public void writeAdditional(CompoundTag tag) {
        tag.setDouble("x", posX);
        tag.setDouble("y", posY);
        tag.setDouble("z", posZ);
        tag.setFloat("yaw", rotationYaw);
        tag.setFloat("pitch", rotationPitch);
        tag.setBoolean("onGround", onGround);
    }

    public void writeToNBT(CompoundTag tag) {
        writeEntityToNBT(tag);
    }

    // Saves the entity; returns whether it was saved.
    public boolean writeToTagOptional(CompoundTag tag) {
        writeToNBT(tag);
        return true;
    }

    public void readFromNBT(CompoundTag tag) {
        readData(tag);
    }

    public void readData(CompoundTag tag) {
        readFromNbt(tag);
    }

    public void readFromNbt(CompoundTag tag) {
        readEntityFromNBT(tag);
    }

    public void readEntityFromNBT(CompoundTag tag) {
        readState(tag);
    }

    public void readState(CompoundTag tag) {
        applyState(tag);
    }

    // readState under the name game/CollectorEntity overrides.
    protected void applyState(CompoundTag tag) {
        readNbt(tag);
    }

    public void readNbt(CompoundTag tag) {
        loadState(tag);
    }

    public void loadState(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        readAdditionalData(tag);
    }

    public void readAdditionalData(CompoundTag tag) {
        readEntityData(tag);
    }

    protected void readEntityData(CompoundTag tag) {
        readFromTag(tag);
    }

    // readEntityData under the name game/SpawnedEntity overrides.
    public void readFromTag(CompoundTag tag) {
        readAdditional(tag);
    }

    public void readAdditional(CompoundTag tag) {
        setLocationAndAngles(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"), tag.getFloat("yaw"),
                tag.getFloat("pitch"));
        this.onGround = tag.getBoolean("onGround");
    }

    /** Told that the synced value at the index changed (common/MetadataMap, the tree's synced data, calls it). */
    public void markChanged(int index) {
    }

    private common.MetadataMap metadataMap;

    /** The entity's synced data as common/MetadataMap (client/EntityData's form); made on first use. */
    public common.MetadataMap getListCodec() {
        if (this.metadataMap == null) {
            this.metadataMap = new common.MetadataMap(this);
        }
        return this.metadataMap;
    }

    // Synced entity data, by index.
    public static class DataWatcher {
        private final java.util.Map<Integer, Object> values = new java.util.HashMap<>();

        public void addObject(int index, Object value) {
            values.put(index, value);
        }

        /** addObject, get and updateObject under __/Hunter's names. */
        public void setHealth(int index, Object value) {
            addObject(index, value);
        }

        public byte flag(int index) {
            return get(index);
        }

        public void setValue(int index, Object value) {
            updateObject(index, value);
        }

        public void updateObject(int index, Object value) {
            values.put(index, value);
        }

        public void register(int index, Object value) {
            addObject(index, value);
        }

        public void set(int index, Object value) {
            updateObject(index, value);
        }

        /** addObject and getByte under mod/Creature's names. */
        public void define(int index, Object value) {
            addObject(index, value);
        }

        public byte get(int index) {
            return getByte(index);
        }

        public Object getObject(int index) {
            return values.get(index);
        }

        /** updateObject under __/Vehicle's name (the watched item stack). */
        public void setInventorySlotContents(int index, game.ItemStack stack) {
            updateObject(index, stack);
        }

        /** The watched item stack at the index (__/Vehicle). */
        public game.ItemStack getStackInSlot(int index) {
            return (game.ItemStack) getObject(index);
        }

        /** Declares the watched index for a value of the given data type, holding no value yet (__/Vehicle). */
        public void setProperty(int index, int dataType) {
            addObject(index, null);
        }

        public byte getByte(int index) {
            Object v = values.get(index);
            return v instanceof Number ? ((Number) v).byteValue() : 0;
        }

        // getByte under the name worldgen/HangingFlyer calls.
        public byte getWatchedByte(int index) {
            return getByte(index);
        }

        public int getInt(int index) {
            Object v = values.get(index);
            return v instanceof Number ? ((Number) v).intValue() : 0;
        }

        public float getFloat(int index) {
            Object v = values.get(index);
            return v instanceof Number ? ((Number) v).floatValue() : 0.0F;
        }

        // getInt and getFloat under worldgen/Boat's names.
        public int getWatchableObjectInt(int index) {
            return getInt(index);
        }

        public float getWatchableObjectFloat(int index) {
            return getFloat(index);
        }

        public String getString(int index) {
            Object v = values.get(index);
            return v instanceof String ? (String) v : null;
        }

        /** updateObject, addObject and getString under __/TrackedComponent's names. */
        public void writeValue(int index, Object value) {
            updateObject(index, value);
        }

        public void writeString(int index, String value) {
            addObject(index, value);
        }

        public String readValue(int index) {
            return getString(index);
        }

        // addObject and updateObject under the names game/TameableEntity calls them by.
        public void add(int index, Object value) {
            addObject(index, value);
        }

        public void update(int index, Object value) {
            updateObject(index, value);
        }
    }

    public float getDistance(Element other) {
        return getDistanceToEntity(other);
    }

    // ---- command result statistics (the last value of each kind a command gave this entity) ----

    private final java.util.Map<game.CommandStats.Type, Integer> commandStats = new java.util.EnumMap<>(game.CommandStats.Type.class);

    public void setCommandStat(game.CommandStats.Type type, int value) {
        commandStats.put(type, value);
    }

    private final game.CommandStats resultStats = new game.CommandStats();

    /** Where this entity's command results are written (scoreboard entity and objective per kind). */
    public game.CommandStats getCommandStats() {
        return resultStats;
    }

    // ---- state and hooks game/LivingEntity (the project's living entity) reads or overrides ----

    /** Ticks left in which further damage is ignored. */
    public int hurtResistantTime;
    /** Whether the entity keeps others from spawning in its space. */
    public boolean blocksSpawning;
    /** Whether the entity left the ground by itself this tick (a jump). */
    public boolean isAirBorne;
    /** The living entity that killed this one, as set. */
    protected LivingEntity killer;
    private game.CombatTracker combatTracker;

    public void setHeadYaw(float headYaw) {
    }

    public float getHeadYaw() {
        return yaw;
    }

    public void setBodyYaw(float bodyYaw) {
    }

    // The position and rotation a server update gives; the stand-in sets them at once.
    public void setPositionAndRotationDirect(double x, double y, double z, float yaw, float pitch, int steps, boolean force) {
        setPositionAndRotation2(x, y, z, yaw, pitch, steps, force);
    }

    /** The position and rotation the server sends (setPositionAndRotationDirect under worldgen/Boat's name). */
    public void setPositionAndRotation2(double x, double y, double z, float yaw, float pitch, int steps, boolean force) {
        setPosition(x, y, z);
        setRotation(yaw, pitch);
    }

    public void setEquipment(int slot, ItemStack stack) {
        setEquipmentSlot(slot, stack);
    }

    public boolean damage(DamageSource source, float amount) {
        return attackEntityFrom(source, amount);
    }

    // Damage taken below the world.
    protected void applyDefaults() {
    }

    protected boolean isPlayer() {
        return false;
    }

    protected boolean canDropLoot() {
        return true;
    }

    protected void dropEquipment(boolean recentlyHit, int looting) {
    }

    protected void dropRareItem() {
    }

    // Updates whether the entity is in water; the stand-in keeps the state as set and returns it.
    public boolean updateWater() {
        return isInWater();
    }

    protected void collideWithNearbyEntities() {
    }

    // The AI step of one tick (mobs run their goals here).
    protected void updateEntityActionState() {
    }

    // Puts the active effects into the synced values; the stand-in keeps none.
    protected void refreshEffects() {
    }

    /** Told when the entity's combat (a run of damage taken) starts and ends (client/StringDecryptor, the
     *  project's combat tracker, calls them as markDirty and refresh). Nothing to do here. */
    public void enterCombat() {
    }

    public void endCombat() {
    }

    // Gives this entity points for killing (or helping to kill) the entity.
    public void addScore(Element entity, int points) {
    }

    public void onKill(LivingEntity killed) {
    }

    public LivingEntity getKiller() {
        return killer;
    }

    public game.Team getTeam() {
        return world == null ? null : world.getScoreboard().getPlayersTeam(getUuidString());
    }

    public game.CombatTracker getCombatTracker() {
        if (combatTracker == null) {
            combatTracker = new game.CombatTracker(this);
        }
        return combatTracker;
    }

    public game.CombatTracker getDamageTracker() {
        return getCombatTracker();
    }

    /** getCombatTracker under __/Boat's name. */
    public game.CombatTracker getPassengerHandler() {
        return getCombatTracker();
    }

    /** How many arrows are stuck in the entity (held). */
    private int arrowCount;

    public int getArrowCount() {
        return arrowCount;
    }

    public void setArrowCount(int count) {
        this.arrowCount = count;
    }

    /** Pushes an entity this one collides with (hands the collision to it: applyEntityCollision). */
    protected void collideWithEntity(Element other) {
        other.applyEntityCollision(this);
    }

    // Ticks an arm swing lasts.
    public int phaseLength() {
        return 6;
    }

    // Whether the potion effect can be put on this entity.
    public boolean isPotionApplicable(game.PotionEffect effect) {
        return true;
    }

    // Whether this side moves the entity (the server does).
    public boolean canMove() {
        return world != null && !world.isRemote;
    }

    // Adds the input (strafe, forward), turned to the entity's facing and scaled, to the motion.
    public void moveRelative(float strafe, float forward, float scale) {
        double sin = Math.sin(Math.toRadians(rotationYaw));
        double cos = Math.cos(Math.toRadians(rotationYaw));
        motionX += (strafe * cos - forward * sin) * scale;
        motionZ += (forward * cos + strafe * sin) * scale;
    }

    // Whether the bounding box moved by the offset meets no solid block.
    public boolean canMoveToOffset(double dx, double dy, double dz) {
        return world == null || world.collisions(getBoundingBox().offset(dx, dy, dz)).isEmpty();
    }

    // How much the block resists the explosion when this entity is its source.
    public float getExplosionResistance(game.Explosion explosion, World world, BlockPos pos, BlockState state) {
        return state.getBlock().getExplosionResistance(this instanceof __.Entity ? (__.Entity) this : null);
    }

    // Whether the explosion this entity causes may break the block.
    public boolean verifyExplosion(game.Explosion explosion, World world, BlockPos pos, BlockState state, float power) {
        return true;
    }

    /** Whether the entity was taken out of its world (set with dead and isDead). */
    public boolean removed;

    // Adds the entity's details to a crash report section.
    public void addCrashInfo(core.CrashReportCategory category) {
    }

    /** addCrashInfo under __/EntityRenderDispatcher's name. */
    public void addToCrashReport(core.CrashReportCategory category) {
        addCrashInfo(category);
    }

    // Whether moving over blocks counts as walking on them.
    protected boolean canTriggerWalking() {
        return true;
    }

    public boolean rendersOnFire() {
        return isBurning();
    }

    public boolean hurt(DamageSource source, float amount) {
        return attackEntityFrom(source, amount);
    }

    // Drops the stack as an item entity at the entity's position, raised by the offset.
    public game.ItemEntity dropItem(ItemStack stack, float offsetY) {
        game.ItemEntity item = new game.ItemEntity(world, posX, posY + offsetY, posZ, stack);
        if (world != null) {
            world.spawnEntity(item);
        }
        return item;
    }

    // A player uses (right-clicks) the entity; whether anything happened.
    public boolean interact(game.Player player) {
        return interactFirst(player);
    }

    /** interact under worldgen/Boat's name. */
    public boolean interactFirst(game.Player player) {
        return false;
    }

    public void moveFlying(float strafe, float forward, float scale) {
        moveRelative(strafe, forward, scale);
    }

    /** Whether the burning overlay is drawn on the entity (client/ShadowRenderer's name for rendersOnFire). */
    public boolean isDecalVisible() {
        return rendersOnFire();
    }

    /** Whether the entity's name label is drawn (client/ShadowRenderer): the base entity has no name tag. */
    public boolean canBeRendered() {
        return false;
    }

    /** getDistanceSqToEntity under client/ShadowRenderer's name. */
    public double getDistanceSq(Element other) {
        return getDistanceSqToEntity(other);
    }

    // squaredDistanceTo(BlockPos) under the name __/Selectors calls (the selector's distance sort).
    public double distanceTo(BlockPos pos) {
        return squaredDistanceTo(pos);
    }

    // ---- portal contact (game/ThrowableEntity) ----

    /** Whether the entity touched a portal block this tick. */
    public boolean inPortal;

    public void setInPortal() {
        this.inPortal = true;
    }


    /** getBoundingBox under client/HumanoidRenderer's name. */
    public BoundingBox getBounds() {
        return getBoundingBox();
    }


    /** Drops count of the item at the entity's position, raised by the offset (worldgen/Boat). */
    public game.ItemEntity dropItemWithOffset(game.Item item, int count, float offsetY) {
        return dropItem(new ItemStack(item, count), offsetY);
    }

    /** Whether the entity cannot be hurt (a held flag; worldgen/Boat asks with the damage source). */
    public boolean invulnerable;

    public boolean isEntityInvulnerable(DamageSource source) {
        return invulnerable;
    }

    /** isEntityInvulnerable under the name game/Animal, worldgen/HangingFlyer and worldgen/Monster call. */
    public boolean isInvulnerableTo(DamageSource source) {
        return isEntityInvulnerable(source);
    }

    /** isEntityInvulnerable under the name __/StringVault calls. */
    public boolean checkEvent(DamageSource source) {
        return isEntityInvulnerable(source);
    }

    /** markHit under worldgen/Boat's name. */
    public void setBeenAttacked() {
        markHit();
    }


    /** Shows the entity being hit (the client's hurt wobble); the base entity has none. */
    public void performHurtAnimation() {
    }

    /** Places the rider on the entity: at the mounted height plus the rider's own offset. */
    public void updateRiderPosition() {
        if (riddenByEntity != null) {
            riddenByEntity.setPosition(posX, posY + getMountedYOffset() + riddenByEntity.getYOffset(), posZ);
        }
    }

    /** The box another entity collides with when it pushes into this one (none by default). */
    public BoundingBox getCollisionBox(__.Entity other) {
        return null;
    }

    /** The box the entity blocks movement with (none by default). */
    public BoundingBox getCollisionBoundingBox() {
        return null;
    }


    /** getDistanceToEntity under worldgen/Creature's name. */
    public float getDistanceTo(Element other) {
        return getDistanceToEntity(other);
    }


    /** getDistanceSqToEntity under __/AbstractTargetGoal's name. */
    public double distanceSq(Element other) {
        return getDistanceSqToEntity(other);
    }

    /** setPosition under __/Tnt's name. */
    public void setPos(double x, double y, double z) {
        setPosition(x, y, z);
    }

    /** Fits the bounding box to the entity's size at its position (__/Tnt). */
    public void updateSize() {
        setPosition(posX, posY, posZ);
    }

    // ---- members __/DragonEntity calls ----

    /** The yaw and the previous yaw under __/DragonEntity's names (setRotation keeps them with the others). */
    public float rotYaw;
    public float prevRotYaw;

    /** Whether the entity stands in water (a held flag; the stand-in runs no water check). */
    public boolean inWater;

    /** A held flag __/DragonEntity sets when it is made. */
    public boolean canUpdate;

    /** Whether the entity makes no sound (a held flag). */
    public boolean silent;

    public boolean isSilent() {
        return silent;
    }

    /** The entity's type name: the stand-in keeps no registry of names, so it is getName. */
    protected String getEntityString() {
        return getName();
    }

    /** The part entities of an entity made of several; an entity of one piece has none (null). */
    public Element[] getParts() {
        return null;
    }

    /** moveEntity under __/DragonEntity's name: moves the entity by the offset. */
    public void addMotion(double dx, double dy, double dz) {
        moveEntity(dx, dy, dz);
    }

    /** What follows this entity's hit on another (__/DragonEntity calls it after hitting a player);
     *  the stand-in adds nothing to the hit. */
    protected void attackPlayer(LivingEntity attacker, Element target) {
    }

    // ---- members game/Creature and game/RandomTicker call ----

    /** Drops count of the item at the entity's position. */
    public game.ItemEntity dropItem(game.Item item, int count) {
        return dropItemWithOffset(item, count, 0.0F);
    }

    /** The entity's age field (ticks; the stand-in does not count it). */
    public int getAge() {
        return age;
    }

    /** getRandom under game/RandomTicker's name. */
    public Random getRng() {
        return getRandom();
    }

    /** getRandom under __/Trigger's name. */
    public Random random() {
        return getRandom();
    }

    // ---- members game/BlockLogic (the mob spawner) and __/SpawnerRenderer call ----

    /** setLocationAndAngles under game/BlockLogic's name. */
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setLocationAndAngles(x, y, z, yaw, pitch);
    }

    /** setLocationAndAngles under __/SpawnerRenderer's name. */
    public void setPose(double x, double y, double z, float yaw, float pitch) {
        setLocationAndAngles(x, y, z, yaw, pitch);
    }

    /** Writes the entity into the tag (writeToNBT under game/BlockLogic's name). */
    public void save(CompoundTag tag) {
        writeToNBT(tag);
    }

    /** Takes the entity as this one's passenger (addPassenger under game/BlockLogic's name). */
    public void spawnPassengers(Element passenger) {
        addPassenger(passenger);
    }

    /** Whether another entity may ride this one: none rides it yet. */
    public boolean canBeRidden() {
        return riddenByEntity == null;
    }

    // ---- members __/FireballEntity calls ----

    /** Whether the motion changed outside the entity's own update (so that it is sent again). */
    public boolean velocityChanged;

    /** Sets the entity burning for the given seconds (20 ticks each), unless it burns longer already. */
    public void setFire(int seconds) {
        int ticks = seconds * 20;
        if (fire < ticks) {
            fire = ticks;
        }
    }

    /** Whether the other entity is this one. */
    public boolean isEntityEqual(Element other) {
        return this == other;
    }

    protected void markVelocityChanged() {
        velocityChanged = true;
    }

    /** A list tag of double tags, one per value (the motion list the entity saves). */
    protected tag.TagList newDoubleList(double... values) {
        tag.TagList list = new tag.TagList();
        for (double value : values) {
            list.add(new client.DoubleValue(value));
        }
        return list;
    }

    /** moveEntity under __/Vehicle's name: moves the entity by its motion. */
    public void moveWithMotion(double dx, double dy, double dz) {
        moveEntity(dx, dy, dz);
    }

    // ---- app/Wander's forms: a shown flag, the look helper, the bounding box ----

    private boolean active;
    private final game.LookHelper lookHelper = new game.LookHelper();

    /** A flag the entity shows (app/Wander sets it while its goal runs). */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    /** The entity's look helper. */
    public game.LookHelper getRenderer() {
        return this.lookHelper;
    }

    /** getEntityBoundingBox under app/Wander's name. */
    public BoundingBox getOffset() {
        return getEntityBoundingBox();
    }

    /** Called when a player walks into the entity (__/Wisp hurts the player); the stand-in entity does nothing. */
    public void onCollideWithPlayer(game.Player player) {
    }
}
