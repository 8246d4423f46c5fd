/*
 * Claims a block for a four-node piece: the node, its EAST and UP neighbors, and the EAST
 * neighbor's UP neighbor; accepts checks each link and that those nodes are inactive, and build
 * marks all four active.
 */
package layout;

import java.util.Random;
import game.Direction;

final class Layout$QuadRule implements Layout$Rule {
	public static transient boolean debugFlag;

	@Override
	public strictfp Layout$Piece build(final Direction direction,
			final Layout$Node n, final Random random) {
		n.active = true;
		n.neighbors[Direction.EAST.index()].active = true;
		n.neighbors[Direction.UP.index()].active = true;
		// Reaches the fourth node through the EAST neighbor, the same path accepts checked.
		n.neighbors[Direction.EAST.index()]
			.neighbors[Direction.UP.index()]
			.active = true;

		return new Layout$QuadPiece(direction, n, random);
	}

	// the node, its LEFT and RIGHT neighbors and the LEFT neighbor's RIGHT
	// neighbor must all be linked and not yet active
	@Override
	public strictfp boolean accepts(final Layout$Node n) {
		if (n.linked[Direction.EAST.index()] == false)
          return false;
		if (debugFlag)
			throw null;
        if (n.neighbors[Direction.EAST.index()].active == true)
          return false;
        // The link test comes first so that a neighbor is read only when its link is marked.
        if (n.linked[Direction.UP.index()] == false)
          return false;
        if (n.neighbors[Direction.UP.index()].active == true)
           return false;

        final Layout$Node left = n.neighbors[Direction.EAST.index()];

	    if (left.linked[Direction.UP.index()] == false)
			return false;

        if (left.neighbors[Direction.UP.index()].active == true)
          return false;
        else
			return true;
	}
}
