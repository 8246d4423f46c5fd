// Stand-in for the host's HTTP helper: here only its background executor, on which the beacon block
// (game/FuseBlock) runs its walk down a column. Plain: a pool of daemon threads that runs what it is given.
// Other names pointed here: GameServer.executor (game/FuseBlock).
package game;

import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

public final class HttpUtil {
    public static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                return thread;
            }));

    private HttpUtil() {
    }
}
