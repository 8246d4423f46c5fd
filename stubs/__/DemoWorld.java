// Stand-in for the host's demo-mode server world: the world the integrated server runs in demo mode.
// It holds the demo world's settings (seed, game mode, world type), which the tree does not give:
// the start sets them when it runs in demo mode. __/MainMenu's Sounds.click meant demoConfig (mended
// there): the settings it hands to launchIntegratedServer for the demo world.
package __;

import game.ServerWorld;
import game.WorldConfig;

public class DemoWorld extends ServerWorld {
    /** The demo world's settings (null until the start sets them). */
    public static WorldConfig demoConfig;

    public DemoWorld() {
    }

    /** The demo world the integrated server loads in demo mode. */
    public DemoWorld(game.GameServer server, game.SaveHandler saveHandler, game.WorldInfo info, int dimension, client.Profiler profiler) {
        super(server, saveHandler, info, dimension, profiler);
    }
}
