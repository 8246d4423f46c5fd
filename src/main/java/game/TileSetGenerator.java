/*
 * Builds one structure region by placing a root piece near the cell's corner and letting it fill
 * its pending list. Pending pieces are then removed in random order and applied, each against the
 * root and the shared piece list, until none remain. Finally the region is reset and regenerated
 * with the values 48 and 70.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import structure.PieceAssembly;
import pieces.Pieces$RootPiece;

public final class TileSetGenerator extends PieceAssembly {
	
	public static transient boolean tripped;
	private static transient long classKey = Bootstrap2.combine(0x05c5b3c4bdf7ecbbL, 0x9eae19258d571c3fL, MethodHandles.lookup().lookupClass()).update(0x4c9479282272L);
	
	public TileSetGenerator() {
	}
	
	public TileSetGenerator(final World noise, final Random random, final int x, final int y) {
		super(x, y);
		final long key = classKey ^ 0x60339cce6a5aL;
		final String[] flags = FlowState.current();
		// Cell coordinates become block coordinates plus 2. For example, cell (1,2) gives (18,34).
		final Pieces$RootPiece start = new Pieces$RootPiece(random, (x << 4) + 2, (y << 4) + 2);
		this.pieces.add(start);
		// The root must be applied before the loop, because applying it supplies the pending list.
		start.apply(start, this.pieces, random);
		final List pending = start.pending;
		// apply pending pieces in random order until none are left
		boolean checkEmpty = flags == null;
		while (true) {
			if (checkEmpty) {
				if (pending.isEmpty()) {
					break;
				}
				checkEmpty = false;
				continue;
			}
			((StructurePiece) pending.remove(random.nextInt(pending.size()))).apply(start, this.pieces, random);
			checkEmpty = true;
		}
		// This runs only after every piece has been added.
		this.reset();
		this.regenerate(noise, random, 48, 70);
	}
}
