// Stand-in for the host's command exception: what a server command throws when it cannot run, carrying a
// message key and its arguments for the sender's error text. Unchecked (the project also catches it around
// code that cannot throw it).
package game;

public class CommandException extends RuntimeException {

    private final Object[] args;

    public CommandException(String message, Object... args) {
        super(message);
        this.args = args;
    }

    public Object[] getArgs() {
        return this.args;
    }

    public Object[] getDetails() {
        return getArgs();
    }

    public Object[] getErrorObjects() {
        return getArgs();
    }
}
