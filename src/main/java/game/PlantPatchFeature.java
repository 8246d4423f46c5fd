/*
 * Scatters one configured flower block state around a point during world generation. The
 * constructor passes to init, which stores the owning FlowerBlock and builds the state from its
 * default state with the type property set to the given variant. generate then tries a fixed
 * number of random nearby positions and places that state at each one that passes the checks.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;

public final class PlantPatchFeature extends WorldGenerator {

	public static transient boolean disabled;
	
	private transient BlockState state;
	
	private transient FlowerBlock owner;

	private static transient long CLASS_KEY = Bootstrap2.combine(0xfdb386d400bbc024L ^ 0xe626097864ce895L,0xef97f36a6fe3599bL ^ 0x5b1f9205ab8c32b3L, MethodHandles.lookup().lookupClass()).update(0x6d1429224db71592L ^ 0x6d14361ba827bfb2L);
	
	// Tries a fixed number of random positions around the origin and places the state where allowed
	@Override
	public strictfp boolean generate(final World level, final Random random, final BlockPos origin) {
		// Each axis offset is the difference of two random ints, so the tried positions cluster
		// around the origin. A block is placed only when FlowState.current() is null, the position
		// is valid air, it lies below a height limit in dimensions without sky, and canBlockStay
		// accepts it. FlowException is rethrown, and the method returns a fixed boolean whatever
		// was placed.
		String[] xstates = FlowState.current();int tries = (int)((long)-2115026317 ^ -2115026317);while(tries < (int)((long)237622675 ^ 237622739)){try{BlockPos pos = origin.offset(random.nextInt((int)((long)1610405672 ^ 1610405664)) - random.nextInt((int)((long)936531930 ^ 936531922)), random.nextInt((int)((long)-876324056 ^ -876324052)) - random.nextInt((int)((long)295032550 ^ 295032546)), random.nextInt((int)((long)-2012316940 ^ -2012316932)) - random.nextInt((int)((long)-262826536 ^ -262826544)));boolean valid = level.isValidPos(pos) && level.isAirBlock(pos);if(xstates == null && valid && (!level.dimension.hasNoSky() || pos.getY() < (int)((long)-1922712152 ^ -1922712233)) && this.owner.canBlockStay(level, pos, this.state)){if(disabled){throw null;}level.setBlock(pos, state, (int)((long)-1906218976 ^ -1906218974));}}catch(FlowException e){throw rethrow(e);}tries++;}return (int)((long)484578589 ^ 484578588) != 0;}

	public PlantPatchFeature(final FlowerBlock owner, final FlowerBlock.FlowerType variant) {
		this.init(owner, variant);
	}
	
	private static final strictfp FlowException rethrow(final FlowException e){return e;}
	
	/**
	 * owner must be assigned first because state is derived from it.
	 */
	public strictfp void init(final FlowerBlock owner, final FlowerBlock.FlowerType variant) {
			this.owner = owner;
			this.state = this.owner.getDefaultState().withProperty(this.owner.getTypeProperty(), variant);
	}
}
