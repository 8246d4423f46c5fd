// Stand-in for the host's server command manager interface: runs a command line for a sender, lists the
// commands a sender may use, completes a partial line, and gives the commands by name (the project's
// command/CommandRegistry implements it). getCommands and getPossibleCommands are other callers' names.
package command;

import java.util.List;
import java.util.Map;

import game.BaseCommand;
import game.CommandSender;
import world.BlockPos;

public interface CommandDispatcher {
    int execute(CommandSender sender, String line);

    List<BaseCommand> nodesFor(CommandSender sender);

    List<String> complete(CommandSender sender, String line, BlockPos pos);

    Map<String, BaseCommand> getNodes();

    default Map<String, BaseCommand> getCommands() {
        return getNodes();
    }

    default List<BaseCommand> getPossibleCommands(CommandSender sender) {
        return nodesFor(sender);
    }

    default int executeCommand(CommandSender sender, String line) {
        return execute(sender, line);
    }
}
