/*
 * Draws a 23 by 13 button whose image is cut from the texture returned by BookScreen.getTexture,
 * picking the texture cell from hover state and the flag passed to the constructor. render takes
 * one of two paths depending on whether FlowState.current returns null. Only the null path hides
 * an invisible button and tests the mouse against the button's bounds.
 */
package app;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import client.GameClient;
import worldgen.Button;

final class BookScreen$IconButton extends Button {

	/**
	 * Set once by the constructor; on the null-flags path, false draws from the row 13 pixels
	 * lower.
	 */
	private transient boolean flag;
	private static transient long identity = Bootstrap2.combine(0x36b0413e3ff8c4edL ^ 0xf3c0e19b602f1c7eL, 0x125655c4feb440eeL ^ 0x18f0d5e1f7d599e3L,
					MethodHandles.lookup().lookupClass())
			.update(0xb0cb6f82f3d5b37aL ^ 0xb0cb843d2fe32069L);
	public static transient boolean trapFlag = false;

	private static final strictfp FlowException unwrap(FlowException e) {
		return e;
	}

	@Override
	public strictfp void render(GameClient stack, int mouseX, int mouseY) {
		long key = identity ^ (0xe762983250e81ac9L ^ 0xe762a6982b2862b8L);
		String[] flags = FlowState.current();
		try {
			boolean hovered;
			if (flags != null) {
				// with flow flags the visibility check is skipped and only the visibility value is compared to x
				hovered = (this.visible ? 1 : 0) < this.x;
			} else {
				if (!this.visible) {
					return;
				}
				// Bounds are half-open: with x 10 and width 23, mouseX 32 is inside and 33 is
				// outside, and the same holds vertically with height 13.
				hovered = mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width
						&& mouseY < this.y + this.height;
			}
			GlState.setColor(1, 1, 1, 1);
			stack.getTextureManager().bindTexture(BookScreen.getTexture());

			// texture offsets: hovering shifts right, an unset flag shifts down
			int u = 0;
			int v = 192;
			if (flags != null) {
				if (!hovered) {
					v += 13;
				}
			} else {
				if (hovered) {
					u += 23;
				}
				if (!this.flag) {
					v += 13;
				}
			}
			drawTexturedRect(this.x, this.y, u, v, 23, 13);

		} catch (FlowException e) {
			throw unwrap(e);
		}
	}

	public BookScreen$IconButton(int x, int y, int type, boolean b) {
		super(x, y, type, 23, 13, "");
		this.flag = b;
	}

}
