// Stand-in for the obfuscator's fake-catch exception: the tree catches it and passes it through, but
// nothing throws it. Every name used only that way points here.
package common;

public class FlowException extends RuntimeException {
    public FlowException() {
    }
}
