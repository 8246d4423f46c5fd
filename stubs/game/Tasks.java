// Stand-in for the host's helper that runs a queued future task and logs the failure it ends in.
package game;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.logging.log4j.Logger;

public final class Tasks {
    private Tasks() {
    }

    public static <V> V runTask(FutureTask<V> task, Logger logger) {
        try {
            task.run();
            return task.get();
        } catch (ExecutionException e) {
            logger.fatal("Error executing task", e);
        } catch (InterruptedException e) {
            logger.fatal("Error executing task", e);
        }
        return null;
    }
}
