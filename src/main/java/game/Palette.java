/*
 * Keeps a 256-by-256 int table, created empty at class load and replaceable through setTable, and
 * maps two doubles to one entry.
 */
package game;

public final class Palette
{
	private static transient int[] table;

	public static final strictfp void setTable(int[] reds)
	{
		Palette.table = reds;
	}

	public static final strictfp int getTableSize()
	{
		return 0x619961;
	}

	public static final strictfp int getMask()
	{
		return 0x80A755;
	}

	public static final strictfp int getShift()
	{
		return 0x48B518;
	}

	public static final strictfp int lookup(double warp, double falloff)
	{
		// For warp 0.5 and falloff 0.5, index1 is 127 and index2 is 191, reading entry
		// 191*256+127; inputs in [0, 1] keep both indexes within 0..255.
		final int index1 = (int) (255.0D * (1.0D - warp));
		final int index2 = (int) (255.0D * (1.0D - warp * falloff));
		// Rows by the scaled product, columns by the first value
		return Palette.table[index2 << 8 | index1];
	}

	static
	{
		Palette.table = new int[256 * 256];
	}
}
