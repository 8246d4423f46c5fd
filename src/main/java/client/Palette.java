/*
 * Maps a hue and a saturation to a colour from a 65536-entry lookup table, which setTable can swap
 * out. The two inputs are packed into a 16-bit index.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class Palette
{

	public static final strictfp int colorIndex(final double hue, double saturation)
	{
		long _seed = Palette.seed ^ 0x6c8667480504L;
		saturation *= hue;
		final int i = (int) ((1.0D - hue) * 255.0D);
		String[] table = FlowState.current();
		// The high byte comes from saturation times hue and the low byte from hue; e.g. hue 0.5
		// and saturation 1.0 give 127 << 8 | 127 = 32639.
		final int index = (int) ((1.0D - saturation) * 255.0D) << 8 | i;
		// With the string table loaded the packed index itself is returned
		if (table != null)
		{
			if (guardFlag)
				throw null;
			return index;
		}
		if (index >= 0 && index < Palette.table.length)
			return Palette.table[index];
		if (guardFlag)
			throw null;
		// Out-of-range indices map to opaque magenta
		return 0xFFFF00FF;
	}

	public static final strictfp void setTable(final int[] table)
	{
		// The array is kept by reference, and a shorter array sends more indices to the magenta
		// fallback.
		Palette.table = table;
	}

	private static int[] table = new int[65536];

	private static long seed = Bootstrap2.combine(0x8f97481b8ab5a93aL,
			0xb480e300db87ca1eL, MethodHandles.lookup().lookupClass())
			.update(0xbc6fc74e064dL);
	public static boolean guardFlag = false;
}
