// Stand-in for the host's unknown-command exception (a command exception thrown when no command has the name).
package game;

public class CommandNotFoundException extends CommandException {
    public CommandNotFoundException() {
        super("unknown command");
    }
}
