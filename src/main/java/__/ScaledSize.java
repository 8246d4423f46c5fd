package __;

import client.GameClient;

public final class ScaledSize {

	private int cols;
	private int rows;
	private int index;

	private double colScale;
	private double rowScale;

	public ScaledSize(GameClient settings) {
		cols = settings.displayWidth;
		rows = settings.displayHeight;
		index = 1;
		boolean wrapped = settings.isUnicode();
		int s = settings.settings.guiScale;
		// Zero count means no limit from the layout, capped at 1000.
		if (s == 0) {
			s = 1000;
		}
		// grow the index while every cell stays at least 320 x 240
		while (index < s && cols / (index + 1) >= 320 && rows / (index + 1) >= 240) {
			index++;
		}
		// when wrapped, an odd index above 1 drops to the even one below
		if (wrapped && index % 2 != 0 && index != 1) {
			index -= 1;
		}

		// Example: 1920 x 1080 unwrapped gives index 4, scales 480.0 and 270.0.
		colScale = (double) cols / index;
		rowScale = (double) rows / index;

		// From here cols and rows hold the rounded cell size, not the totals.
		cols = MathUtil.ceil(colScale);
		rows = MathUtil.ceil(rowScale);
	}

	public int getWidth() {
		return cols;
	}

	public double getWidthDouble() {
		return colScale;
	}

	public int getScaleFactor() {
		return index;
	}

	public double getHeightDouble() {
		return rowScale;
	}

	public int getHeight() {
		return rows;
	}

}
