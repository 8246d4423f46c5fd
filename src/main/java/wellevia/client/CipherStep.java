/*
 * A Step built with zero as its first argument and PADDING usage, carrying an extra index taken
 * from the first constructor argument.
 */
package wellevia.client;


public final class CipherStep
    extends Step {
    transient int index;
    public static transient boolean halted;

    public CipherStep(int n, Step.DataType cls, int n2) {
        super(0, cls, Step.Usage.PADDING, n2);
        this.index = n;
    }
}
