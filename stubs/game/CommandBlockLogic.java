// Stand-in for the host's command block logic: a command block's command, how many times it last
// succeeded, whether it tracks its output, and its custom name. Plain: it holds them; it runs no
// command and opens no edit screen. Other names pointed here: Bridge (__/BridgeBlock).
package game;

public class CommandBlockLogic {
    private int successCount;
    private boolean trackOutput = true;
    private String customName;

    /** A player uses the command block: the stand-in opens no edit screen, so nothing happens. */
    public boolean activate(Player player) {
        return false;
    }

    /** The comparator signal: the last success count. */
    /** getComparatorLevel under game/Flag's name. */
    public int getSignal() {
        return getComparatorLevel();
    }

    public int getComparatorLevel() {
        return this.successCount;
    }

    /** Runs the command in the world; the stand-in runs none. */
    public void tick(World world) {
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    /** Whether the block keeps the output of its command. */
    public void applyRule(boolean trackOutput) {
        this.trackOutput = trackOutput;
    }

    public boolean tracksOutput() {
        return this.trackOutput;
    }

    // ---- what __/TrackedComponent (the command block cart) calls and overrides, under its names ----

    private String command = "";
    private TextComponent lastOutput;

    /** The command (getCommand). */
    public String value() {
        return this.command;
    }

    public void setValue(String command) {
        this.command = command;
    }

    /** The last output of the command (getLastOutput). */
    public TextComponent key() {
        return this.lastOutput;
    }

    public void setKey(TextComponent lastOutput) {
        this.lastOutput = lastOutput;
    }

    /** The world the logic runs in; the holder of the logic says (none in the base). */
    public World level() {
        return null;
    }

    /** The entity that runs the command; the holder says (none in the base). */
    public __.Entity owner() {
        return null;
    }

    /** Where the command runs from; the holder says (none in the base). */
    public __.Vec3 spawnLocation() {
        return null;
    }

    /** The block position the command runs at; the holder says (none in the base). */
    public world.BlockPos createTarget() {
        return null;
    }

    /** Hook run when the command or its output changed, to sync them; nothing in the base. */
    public void syncState() {
    }

    /** Writes what tells the client which holder the edit screen is for; nothing in the base. */
    public void writeSpawnData(io.netty.buffer.ByteBuf buf) {
    }

    /** The kind of holder (0 a block, 1 a cart); 0 in the base. */
    public int updateInterval() {
        return 0;
    }

    /** Saves the command, success count, custom name and whether output is tracked, and the last output. */
    /** Saving and loading (__/TrackedComponent). PLACEHOLDERS: what is saved under which keys only outside
     *  knowledge could give (the tree's keys are hidden strings): nothing is written or read. */
    public void writeTo(tag.CompoundTag tag) {
    }

    public void readFrom(tag.CompoundTag tag) {
    }

    /** A player uses the holder (activate under __/TrackedComponent's name). */
    public boolean handleInteraction(Player player) {
        return activate(player);
    }

    /** Runs the command in the world (tick under __/TrackedComponent's name). */
    public void activate(World world) {
        tick(world);
    }
}
