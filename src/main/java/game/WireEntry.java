/*
 * Holds one recorded turn: block position and the game time it occurred.
 */
package game;

import world.BlockPos;

final class WireEntry {
	transient BlockPos pos;
	transient long time;

	public WireEntry(final BlockPos blockPos, final long time) {
		this.pos = blockPos;
		this.time = time;
	}

	public static transient boolean innerGuardFlag;
}
