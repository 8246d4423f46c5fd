// Stand-in for the host's server world of another dimension that shares the main world's level data (the
// integrated server's other dimensions): a server world of that dimension whose level data is the main world's.
package game;

import client.Profiler;

public class MirrorWorld extends ServerWorld {
    private final ServerWorld mainWorld;

    public MirrorWorld(GameServer server, SaveHandler saveHandler, int dimension, ServerWorld mainWorld, Profiler profiler) {
        super(server, saveHandler, mainWorld.getInfo(), dimension, profiler);
        this.mainWorld = mainWorld;
    }

    public ServerWorld getMainWorld() {
        return mainWorld;
    }
}
