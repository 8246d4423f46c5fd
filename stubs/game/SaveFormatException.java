// Stand-in for the host engine's exception of a save format that cannot list its saved worlds.
package game;

public class SaveFormatException extends Exception {
    public SaveFormatException(String message) {
        super(message);
    }
}
