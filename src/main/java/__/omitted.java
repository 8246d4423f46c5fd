/*
 * A DelegatingLayer that forwards generate to its delegate unchanged. Landform.createMutation
 * creates it when neither parentA, parentB nor parentC matches, and keeps the creating Landform in
 * outer.
 */
package __;

import java.util.Random;
import game.World;
import game.Biome;
import core.DelegatingLayer;
import world.BlockPos;

final class omitted extends DelegatingLayer {

	public static transient boolean debugFlag;

	transient Landform outer;

	@Override
	public strictfp void generate(World populator, Random rand, BlockPos at) {
		this.delegate.generate(populator, rand, at);
	}

	omitted(Landform outer, int size, Biome parent) {
		super(size, parent);
		this.outer = outer;
	}
}
