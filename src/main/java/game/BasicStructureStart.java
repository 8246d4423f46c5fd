/*
 * Seeds the piece list with one root piece, lets that piece add its children to the same list,
 * then calls init and generate with the level, the random source and 10.
 */
package game;

import java.util.Random;
import structure.PieceAssembly;
import __.CipherStrings;

public final class BasicStructureStart extends PieceAssembly {
	public BasicStructureStart() {}

	public BasicStructureStart(
			final World level,
			final Random random,
			final int width,
			final int height) {
		super(width, height);
		// Shifting left by 4 multiplies by 16, so a width of 3 gives 3 * 16 + 2 = 50.
		final CipherStrings mainPiece = new CipherStrings(
				0, random, (width << 4) + 2, (height << 4) + 2);
		pieces.add(mainPiece);
		mainPiece.addChildren(mainPiece, pieces, random);
		init();
		generate(level, random, 10);
	}
}
