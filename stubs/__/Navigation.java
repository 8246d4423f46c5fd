// Stand-in for the host's mob navigator: the path a mob follows and the calls that set or clear
// it. Plain: it holds the target and the speed; it finds no path and moves nothing (the path
// finder a subclass makes is kept for it). The project's files name some calls in more than one
// way (clearPath / stop / clear, noPath / isDone / isIdle, tryMoveToXYZ / moveTo, tryMoveToEntity /
// moveToEntity); each form is here.
package __;

import game.World;

public abstract class Navigation {
    protected Mob entity;
    protected World world;
    protected double speed;
    protected double targetX;
    protected double targetY;
    protected double targetZ;
    protected Entity targetEntity;
    protected boolean moving;

    public Navigation(Mob entity, World world) {
        this.entity = entity;
        this.world = world;
    }

    /** The same, with the world first (__/SlidingSweep's order). */
    public Navigation(World world, Mob entity) {
        this(entity, world);
    }

    // ---- the hooks __/SlidingSweep (the swimming mob's navigator) overrides, in its names and in
    // Vec3 (the tree's __/Walker works in __.Vector3): none runs here, the stand-in follows no path ----

    /** getEntityPosition in Vec3: none here. */
    protected Vec3 createStart() {
        return null;
    }

    /** canWalkDirectly in Vec3: the stand-in checks no blocks (false). */
    protected boolean tryMove(Vec3 start, Vec3 end, int sizeX, int sizeY, int sizeZ) {
        return false;
    }

    /** One step along the path being followed (the stand-in follows none). */
    protected void slide() {
    }

    /** After a step: checks whether the mob got stuck at pos (nothing to check here). */
    protected void finish(Vec3 pos) {
    }

    protected abstract Object createPathFinder();

    protected Vector3 getEntityPosition() {
        return null;
    }

    protected int getPathableY() {
        return (int) entity.posY;
    }

    /** The path being followed (none is found here: null unless a subclass sets it). */
    protected game.Path path;

    /** The path being followed (game/AbstractNavigator). */
    public game.Path getPath() {
        return path;
    }

    /** Whether the mob may start or follow a path now: when it stands on the ground. */
    protected boolean canNavigate() {
        return entity.onGround;
    }

    /** Whether the mob is in water or lava. */
    protected boolean isInFluid() {
        return entity.isInWater() || entity.isInLava();
    }

    /** Hook to cut the path short where the mob should not go: nothing is cut by default. */
    protected void trimExposedPath() {
    }

    /** Whether a mob of the size can walk straight from start to end; the stand-in checks no blocks: false. */
    protected boolean canWalkDirectly(Vector3 start, Vector3 end, int sizeX, int sizeY, int sizeZ) {
        return false;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    // ---- moving ----

    public boolean tryMoveToXYZ(double x, double y, double z, double speed) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.targetEntity = null;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    /** tryMoveToXYZ under game/NearestTarget's name. */
    public boolean moveToPosition(double x, double y, double z, double speed) {
        return tryMoveToXYZ(x, y, z, speed);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return tryMoveToXYZ(x, y, z, speed);
    }

    public boolean tryMoveToEntity(Entity target, double speed) {
        this.targetEntity = target;
        this.speed = speed;
        this.moving = target != null;
        return moving;
    }

    public boolean moveToEntity(Entity target, double speed) {
        return tryMoveToEntity(target, speed);
    }

    // ---- stopping ----

    public void clearPath() {
        this.moving = false;
        this.targetEntity = null;
    }

    /** One step along the path (worldgen/Monster's form); the stand-in follows none. */
    public void tick() {
    }

    public void stop() {
        clearPath();
    }

    public void clear() {
        clearPath();
    }

    public boolean noPath() {
        return !moving;
    }

    public boolean isDone() {
        return noPath();
    }

    public boolean isIdle() {
        return noPath();
    }

    public boolean moveTo(Entity target, double speed) {
        return tryMoveToEntity(target, speed);
    }

    /** Whether paths keep out of water (held for the path finder; other name GroundNavigator's setAvoidsWater). */
    protected boolean avoidsWater;

    public void setAvoidsWater(boolean avoidsWater) {
        this.avoidsWater = avoidsWater;
    }

    /** Whether paths may lead through water, swimming (held for the path finder); game/CowEntity. */
    protected boolean canSwim;

    public void setCanSwim(boolean canSwim) {
        this.canSwim = canSwim;
    }

    /** setCanSwim under mod/Creature's name. */
    public void setCanFloat(boolean canFloat) {
        setCanSwim(canFloat);
    }

    public boolean getAvoidsWater() {
        return this.avoidsWater;
    }

    // noPath, setAvoidsWater and getAvoidsWater under the names __/MoveToTargetGoal calls.
    public boolean hasNoPath() {
        return noPath();
    }

    public void setCautious(boolean avoidsWater) {
        setAvoidsWater(avoidsWater);
    }

    public boolean isCautious() {
        return getAvoidsWater();
    }


    /** The path to the entity; no path finder runs here, so there is none (null). */
    public game.Path findPath(Entity target) {
        return null;
    }

    // ---- core/AgentTask's forms ----

    public boolean cancelled() {
        return noPath();
    }

    public boolean isWithin(Entity target, double speed) {
        return tryMoveToEntity(target, speed);
    }

    public game.Path findNode(Entity target) {
        return findPath(target);
    }

    /** Follows the path at the speed; a null path stops the mob. */
    public boolean trackNode(game.Path path, double speed) {
        this.speed = speed;
        this.moving = path != null;
        return moving;
    }

    // ---- bot/Harvester's forms ----

    /** trackNode: follows the path at the speed. */
    public boolean schedule(game.Path path, double speed) {
        return trackNode(path, speed);
    }

    /** The path to the point; no path finder runs here, so there is none (null). */
    public game.Path resolve(double x, double y, double z) {
        return null;
    }

    public boolean isReady() {
        return noPath();
    }

    // ---- __/MeleeAttackGoal's forms ----

    /** The path to the block; no path finder runs here, so there is none (null). */
    public game.Path findPath(world.BlockPos pos) {
        return null;
    }

    /** resolve: the path to the point. */
    public game.Path findPath(double x, double y, double z) {
        return resolve(x, y, z);
    }

    /** trackNode: follows the path at the speed. */
    public boolean moveTo(game.Path path, double speed) {
        return trackNode(path, speed);
    }

    public void delay(double speed) {
        setSpeed(speed);
    }

    /** tryMoveToEntity / noPath under game/Seeker's names. */
    public boolean render(Entity target, double speed) {
        return tryMoveToEntity(target, speed);
    }

    public boolean isActive() {
        return noPath();
    }
}
