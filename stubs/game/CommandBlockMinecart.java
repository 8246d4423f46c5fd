// Stand-in for the host's minecart carrying a command block: its command block logic (game/Flag, the
// detector rail, reads the logic's success count). Plain: it holds the logic; it runs no command.
// Other names pointed here: Occupant (game/Flag).
package game;

public class CommandBlockMinecart extends Minecart {
    private final CommandBlockLogic logic = new CommandBlockLogic();

    public CommandBlockMinecart(World world) {
        super(world);
    }

    /** The cart's command block logic. */
    public CommandBlockLogic getBlockEntity() {
        return this.logic;
    }
}
