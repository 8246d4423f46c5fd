// Stand-in for the protector's exception type that Start catches and passes through.
package runtime;

public class GuardException extends RuntimeException {
    public GuardException() {
    }
}
