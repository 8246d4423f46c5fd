// Stand-in for the host's error that ends a long task (loading, a progress screen) once the client
// has stopped running: unchecked, so that it passes through the task to the client's loop.
package client;

public class ShutdownError extends RuntimeException {
    public ShutdownError() {
    }
}
