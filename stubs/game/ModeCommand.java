// Stand-in for the host's game-mode command, as the base of the project's default-game-mode command
// (game/DefaultModeCommand): reading the game mode an argument names. Plain: it is not registered as a
// command of its own here (the tree has no game-mode command), so it is abstract and gives only what the
// subclass calls; name, usage and execute are the subclass's.
package game;

public abstract class ModeCommand extends BaseCommand {

    /** The game mode the text names: its name (case ignored) or its id. */
    protected GameMode parseMode(CommandSender sender, String text) throws CommandException {
        for (GameMode mode : GameMode.values()) {
            if (mode != GameMode.NOT_SET && mode.name().equalsIgnoreCase(text)) {
                return mode;
            }
        }
        GameMode mode = GameMode.byId(parseInt(text));
        if (mode == null || mode == GameMode.NOT_SET) {
            throw new NumberInvalidException("no game mode %s", text);
        }
        return mode;
    }
}
