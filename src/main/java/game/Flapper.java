/*
 * Biped model whose setAngles first applies the base pose and then overrides both arms on each
 * call. The arms start a quarter turn about X, swing with the attack progress, and sway and bob
 * slowly over time in mirrored directions. The constructors chain down to the base constructor and
 * choose its last argument from a boolean.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.MathUtil;
import __.Entity;
import __.BipedModel;

public class Flapper extends BipedModel {
	private static transient long keySeed = Bootstrap2.combine(0x8a01aba45539fc44L ^ 0x268e9e23bb5954e0L,0x9b605b699022fc1eL ^ 0xf0e831f4ca06e730L, MethodHandles.lookup().lookupClass()).update(0x816fc52f217f3018L ^ 0x816f0c29d87318bbL);
	/**
	 * When set, flagIndex throws a NullPointerException for open instead of returning 32.
	 */
	public static transient boolean debugFlag;
	protected Flapper(float offsetX, float offsetY, int style, int view) {
		super(offsetX, offsetY, style, view);
	}

	public Flapper() {
		this( 0, false );
	}

	public Flapper(float offsetX, boolean open) {
		this( offsetX, 0, 64, flagIndex(open) );
	}

	// Last constructor argument: 32 when open, otherwise 64.
	private static int flagIndex(boolean open) {
		long keyBits = keySeed ^ (0x5d99467752fe34a3L ^ 0x5d99393de69e1e3cL);
		if (open) {
			if (debugFlag) throw null;
			return 32;
		}
		return 64;
	}

	@Override
    public strictfp void setAngles(final float x, final float base, final float t, final float scale, final float rot, final float alt,
			final Entity context) {
		super.setAngles(x, base, t, scale, rot, alt, context);

		// For swingProgress 0.5: times is pi/2, whose sine is 1, and step2 = 1 - 0.25 = 0.75,
		// whose sine term is about 0.707. The X swing term is then 1.2 - 0.283 = 0.917, and the
		// right arm's Y rotation is 0.5.
		float times = swingProgress * 3.141592654f;
		float sinTimes = MathUtil.sin(times);
		float step2 = 1f - (1f - swingProgress) * (1f - swingProgress);
		float sinStep2 = MathUtil.sin( step2 * 3.141592654f );

		// Z is zeroed first because the sway below adds to it instead of setting it.
		rightArm.rotationZ = 0;
		leftArm.rotationZ = 0;

		rightArm.rotationY = -(0.1f - sinTimes * 0.6f);
		leftArm.rotationY = +(0.1f - sinTimes * 0.6f);

		rightArm.rotationX = -1.5707964F;
		leftArm.rotationX = -1.5707964F;

		rightArm.rotationX -= (sinTimes * 1.2f - sinStep2 * 0.4f);
		leftArm.rotationX -= (sinTimes * 1.2f - sinStep2 * 0.4f);

		rightArm.rotationZ += MathUtil.cos( t * 0.09f ) * .05f + 0.05f;
		leftArm.rotationZ -= MathUtil.cos( t * 0.09f ) * .05f + 0.05f;

		rightArm.rotationX += MathUtil.sin( t * 0.067f ) * .05f ;
		leftArm.rotationX -= MathUtil.sin( t * 0.067f ) * .05f;
	}
}
