/*
 * Strategy that appends placed layers to an output using the given Random.
 */
package core;

import java.util.Random;

interface Placement {

    void place(final PlacementOutput output, final Random random);

}
