/*
 * Claims a node plus its EAST neighbor for a two-node piece: accepts checks that neighbor is
 * linked and inactive, then build marks both active.
 */
package layout;

import java.util.Random;
import game.Direction;

final class Layout$PairRule implements Layout$Rule {
	public static transient boolean debugFlag;
	@Override
	public strictfp Layout$Piece build(final Direction direction,
			final Layout$Node n, final Random random) {
		n.active = true;
		// Call build only after accepts passed for n, or this neighbor may be null.
		n.neighbors[Direction.EAST.index()].active = true;

		return new Layout$PairPiece(direction, n, random);
	}

	// the node's RIGHT neighbor must be linked and not yet active
	@Override
	public strictfp boolean accepts(final Layout$Node n) {
		if (n.linked[Direction.EAST.index()] == false)
          return false;
		if (debugFlag)
			throw null;
        if (n.neighbors[Direction.EAST.index()].active == true)
          return false;

	    return true;
	}
}
