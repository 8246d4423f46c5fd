/*
 * Runs compute on the first get and returns that cached result on every later call.
 */
package __;

public abstract class LazyValue {

    private transient boolean initialized;
    private transient Object value;

    protected abstract Object compute();   // Subclass defines how to compute the value

    public strictfp Object get() {
        if (!this.initialized) {
            // Set first, so compute never runs again, even if it throws.
            this.initialized = true;
            this.value = this.compute();
        }

        return this.value;
    }
}
