package client;

/**
 * A task queued on client/TaskRunner, the background file I/O runner: each call does one step of
 * the task's disk work and answers whether more remains (false takes the task off the queue).
 * process is the name TaskRunner calls, processNext the one the tasks implement.
 */
public interface PollingTask {
    boolean processNext();

    default boolean process() {
        return processNext();
    }
}
