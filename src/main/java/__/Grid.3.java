package __;

public final class Grid {

	private int cols;
	private int rows;
	private int index;

	private double colScale;
	private double rowScale;

	public Grid(Settings settings) {
		cols = settings.columns;
		rows = settings.rows;
		index = 1;
		boolean wrapped = settings.isWrapped();
		int s = settings.layout.count;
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
		cols = Rounding.round(colScale);
		rows = Rounding.round(rowScale);
	}

	public int getCols() {
		return cols;
	}

	public double getColScale() {
		return colScale;
	}

	public int getIndex() {
		return index;
	}

	public double getRowScale() {
		return rowScale;
	}

	public int getRows() {
		return rows;
	}

}
