// Stand-in for the interrupt __/Dispatcher throws after it has handed its task to the signal (named
// Interrupt there); SIGNAL is the one instance it throws.
package __;

public class DispatchInterrupt extends RuntimeException {
    public static final DispatchInterrupt SIGNAL = new DispatchInterrupt();
}
