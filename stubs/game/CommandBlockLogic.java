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
}
