// Stand-in for a host server command whose class the tree does not have: the base of the placeholders
// game/LocalCommandManager registers (StandardCommand19-43 but 30, DedicatedCommand01-15 but 11,
// LocalServerCommand). Plain: it is known by its placeholder name (its class's simple name; the real
// name is not in the code), its usage is that name, and running it does nothing.
package game;

public abstract class HostCommand extends BaseCommand {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getUsage(CommandSender sender) {
        return getName();
    }

    @Override
    public void execute(CommandSender sender, String[] args) throws CommandException {
    }
}
