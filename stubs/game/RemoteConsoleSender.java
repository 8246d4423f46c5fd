// Stand-in for the host's remote console command sender: the server console reached over the network,
// whose command output is collected and sent back. Plain: it collects the messages it is sent.
package game;

public class RemoteConsoleSender implements CommandSender {
    private final StringBuilder output = new StringBuilder();

    @Override
    public String getName() {
        return "Rcon";
    }

    @Override
    public world.BlockPos getPosition() {
        return world.BlockPos.ZERO;
    }

    @Override
    public World getWorld() {
        return GameServer.getInstance() == null ? null : GameServer.getInstance().getWorld();
    }

    @Override
    public void sendMessage(TextComponent message) {
        output.append(message.getUnformattedText()).append('\n');
    }

    public String getOutput() {
        return output.toString();
    }

    public void resetOutput() {
        output.setLength(0);
    }
}
