/*
 * Builds a model of a 16-unit cube with nine thin columns of seeded random height, set in three
 * staggered rows around it. setAngles sways each column around X according to age. render calls
 * setAngles first, then draws the cube and the columns inside one pushed and popped matrix.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import render.GlState;
import render.ModelPart;
import __.ModelBase;
import __.Entity;
import __.MathUtil;

public final class Figure extends ModelBase {
	transient ModelPart   				parts [];
	transient ModelPart   				root;
	
	private static transient long seed = Bootstrap2.combine(0x102c2c58fcae1bf4L ^ 0x3416cd513a74d0c4L,
															 		0xe07b2704c8738c3cL ^ 0x4bd01496c2b45dcaL,
															 		MethodHandles. lookup().lookupClass())
												.update(0x49e26faa0ed25c63L ^ 0x49e2f040b6ce6d74L);
	
	public static    transient  boolean     haltFlag;

	public Figure() {
		final String NAMES [] = FlowState.current();
		final int offsetY = -16;

		parts = new ModelPart  [9];
		root  = new ModelPart  (this, 0, 0);

		root.addBox (-8, -8, -8, 16, 16, 16);

		// Pivot Y ends at 24 - 16 = 8.
		root.pivotY += (float) (24 + offsetY);

		// A fixed seed gives every Figure the same column heights.
		final Random random = new Random(1660L);

		// Parts are laid out on a 3 x 3 grid around the root.
		for (int i = 0, length = parts.length; i < length; i++) {
			parts [i] = new ModelPart  (this, 0, 0);

			// Throwing null raises a NullPointerException while haltFlag is set.
			if (haltFlag) {
				throw null;
			}

			// Rows of three: i = 4 gives x = 1 - 0.5 + 0.25 - 1 = -0.25 and z = 0. Odd rows are
			// shifted half a step, and rows land at z = -1, 0 and 1 before scaling by 5.
			final float x = (i % 3 - i / 3 % 2 * 0.5F + 0.25F) / 2F * 2F - 1, z = i / 3 / 2F * 2F - 1, size = 5F;

			// Height is nextInt(7) + 8, so 8 to 14 units.
			parts[i] .addBox (-1F,  0,  -1F, 2, random .nextInt (7) + 8, 2);
			parts[i] .pivotX = x * size ;
			parts[i] .pivotZ = z * size ;
			// All columns pivot at Y 31 - 16 = 15.
			parts[i] .pivotY = 31 + offsetY;
		}
	}

	@Override
	public strictfp void render(final Entity entity, final float x, final float y, final float width, final float height, final float scale, final float time) {
		setAngles (x, y, width, height, scale, time, entity);

		final String NAMES [] = FlowState.current();

		GlState.pushMatrix() ;
		// The upward 0.6 shift applies to the root and the columns alike, and popMatrix undoes it.
		GlState.translate(0, 0.6F, 0);
		{
			root .render (time);

			for (int i = 0, length = parts.length; i < length; i++) {
				parts[i].render (time);
			}
		}
		GlState.popMatrix();
	}

	@Override
	public strictfp void setAngles(final float swing, final float swingAmount, final float age, final float yaw, final float pitch, final float scale, final Entity entity) {
		if (haltFlag) {
			throw null;
		}

		for (int i = 0; i < parts.length; i++) {
			// The tilt oscillates between 0.2 and 0.6, and adding i offsets each column's phase so
			// the columns do not sway in unison.
			parts[i].rotationX = 0.2F * MathUtil.sin(age * 0.3F + i) + 0.4F;
		}
	}
}
