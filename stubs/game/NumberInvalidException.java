// Stand-in for the host's invalid-number command exception: thrown when an argument is not a number
// (or not a known id) where a command expects one.
package game;

public class NumberInvalidException extends CommandException {

    public NumberInvalidException(String message, Object... args) {
        super(message, args);
    }
}
