/*
 * One-method interface: build turns an id, a World, three coordinates, three deltas and an int
 * array into a BaseParticle.
 */
package app;

import game.World;
import client.BaseParticle;

public interface ShapeFactory
{
     BaseParticle build(final int id, final World scene, final double x, final double y, final double z, final double dx, final double dy, final double dz, final int[] params);
}
