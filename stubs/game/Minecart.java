// Stand-in for the host's minecart entity base (the carts that ride rails and may carry a block).
// Plain: it holds what any entity holds, and its rolling (wobble) amplitude and direction and its
// damage as set; it does not move, derail or drop anything. Other names pointed here: VehicleEntity
// (game/RideableVehicle, the rideable cart; VehicleEntity.Type -> Minecart.Kind), Vehicle (game/PoweredVehicle,
// the furnace cart; Vehicle$Kind -> Minecart.Kind).
package game;

import __.Entity;

public abstract class Minecart extends Entity {
    public Minecart(World world) {
        super(world);
    }

    public Minecart(World world, double x, double y, double z) {
        super(world);
        this.setPosition(x, y, z);
    }

    // The kinds of cart, as the project names them (core/LinkedStrings, the chest cart, is STORAGE).
    public enum Kind {
        STORAGE,
        /** The hopper cart (game/CollectorEntity). */
        COLLECTOR,
        DEFAULT,
        /** The cart with a lit block (worldgen/TimedActor). */
        PASSIVE,
        /** The furnace cart (game/PoweredVehicle). */
        POWERED,
        /** The command block cart (__/TrackedComponent). */
        COMMAND_BLOCK;

        /** COMMAND_BLOCK under __/TrackedComponent's name. */
        public static final Kind TRACKED = COMMAND_BLOCK;
    }

    // The cart's kind, the block drawn in it and how far up it is drawn (hooks the carts override).
    // Plain: the base cart carries no block.
    public Kind getKind() {
        return kind();
    }

    /** getKind under __/TrackedComponent's name. */
    public Kind kind() {
        return null;
    }

    public BlockState getDisplayState() {
        return getTheme();
    }

    /** getDisplayState under game/CollectorEntity's name (the block the cart shows by default). */
    public BlockState getTheme() {
        return behavior();
    }

    /** getDisplayState under __/TrackedComponent's name. */
    public BlockState behavior() {
        return Blocks.AIR.getDefaultState();
    }

    /** PLACEHOLDER: the host's default offset only outside knowledge could give (the tree's carts that need one
     *  override it): 0. */
    public int getDisplayOffset() {
        return 0;
    }

    /** The cart broken by a damage source. Plain: it is removed. */
    public void killMinecart(DamageSource source) {
        onKilled(source);
    }

    /** killMinecart under game/PoweredVehicle's name. */
    public void onKilled(DamageSource source) {
        setDead();
    }

    // ---- hooks of the cart's movement and saving, under game/PoweredVehicle's names. Plain: the
    // base cart has no drag, follows no track and saves nothing of its own; its top speed is a PLACEHOLDER
    // (0; game/PoweredVehicle gives its own). ----

    protected void applyDrag() {
    }

    protected double getMaxSpeed() {
        return 0.0D;
    }

    protected void moveOnTrack(world.BlockPos pos, BlockState state) {
    }

    @Override
    public void writeAdditional(tag.CompoundTag tag) {
        super.writeAdditional(tag);
        writeData(tag);
    }

    protected void writeData(tag.CompoundTag tag) {
    }

    // ---- the cart passing an activator rail (each name calls the next) ----

    public void onActivatorRailPass(int x, int y, int z, boolean powered) {
        tick(x, y, z, powered);
    }

    /** onActivatorRailPass under game/RideableVehicle's name; the base cart does nothing. */
    public void tick(int x, int y, int z, boolean powered) {
        configure(x, y, z, powered);
    }

    /** onActivatorRailPass under game/CollectorEntity's name; the base cart does nothing. */
    public void configure(int x, int y, int z, boolean powered) {
        moveTo(x, y, z, powered);
    }

    /** onActivatorRailPass under __/TrackedComponent's name; the base cart does nothing. */
    public void moveTo(int x, int y, int z, boolean powered) {
    }

    /** interactFirst under game/RideableVehicle's name. */
    @Override
    public boolean interactFirst(Player player) {
        return accept(player);
    }

    /** interactFirst under game/CollectorEntity's name. */
    public boolean accept(Player player) {
        return canInteract(player);
    }

    public boolean canInteract(Player player) {
        return false;
    }

    // ---- wobble after a hit, and damage (held as set) ----

    private int rollingAmplitude;
    private int rollingDirection = 1;
    private float damage;

    public int getRollingAmplitude() {
        return rollingAmplitude;
    }

    public void setRollingAmplitude(int amplitude) {
        this.rollingAmplitude = amplitude;
    }

    public int getRollingDirection() {
        return rollingDirection;
    }

    public void setRollingDirection(int direction) {
        this.rollingDirection = direction;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    // ---- the cart an item places (game/BoatPlacer and game/BoatPlacerBehavior name it Boat, its kind Boat.BoatType) ----

    /** A cart of the kind at the point. Plain: the base cart reporting the kind. */
    public static Minecart create(World world, double x, double y, double z, Kind kind) {
        return new Minecart(world, x, y, z) {
            @Override
            public Kind getKind() {
                return kind;
            }
        };
    }

    // The cart's custom name (a named minecart item names the cart placed from it).
    private String customName = "";

    public void setCustomNameTag(String name) {
        this.customName = name;
    }

    public String getCustomNameTag() {
        return this.customName;
    }
}
