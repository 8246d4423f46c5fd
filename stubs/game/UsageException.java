// Stand-in for the host's wrong-usage command exception: thrown when a command's arguments do not fit its
// usage; the message key is the command's usage text.
package game;

public class UsageException extends CommandException {

    public UsageException(String message, Object... args) {
        super(message, args);
    }
}
