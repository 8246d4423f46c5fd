/*
 * Draws integers uniformly from its bounds, returning the minimum whenever min is not below max.
 */
package core;

import java.util.Random;

final class UniformInt extends IntRange {

    public UniformInt(final int min, final int max) {
        super(min, max);
    }

    public int sample(final Random random) {
        final int min = (int) this.getMin();
        final int max = (int) this.getMax();

        if (min >= max) {
            return (int) this.getMin();
        }

        // Both bounds are inclusive
        return (int) this.getMin() + random.nextInt((int) this.getMax() - (int) this.getMin() + 1);
    }

}
