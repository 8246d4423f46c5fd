// Stand-in for the host's checked exception of a world save folder whose session lock another has
// taken. Other names pointed here: StorageException (__/FileBackedStore).
package game;

public class SessionLockException extends Exception {
    public SessionLockException(String message) {
        super(message);
    }
}
