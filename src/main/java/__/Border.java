/*
 * Quadruped model that adds a small box to its head and sets thickness to 4.
 */
package __;

import render.QuadrupedModelBase;

public final class Border extends QuadrupedModelBase {

	public Border(final float offset) {
		super(6, offset);
		head.setTextureOffset(16, 16).addBox(-2F, 0F, -9F, 4, 3, 1, offset);
		thickness = 4F;
	}
	public Border() {
		this(0);
	}
}
