/*
 * Base for shapes that place blocks. It checks that a column of layers above an origin is clear,
 * requires grass or dirt below and turns a 2x2 patch under the origin into dirt. Subclasses then
 * fill horizontal discs with the secondary state. They call tryPlace first, since its ground check
 * writes dirt, then fillCircle or outlineCircle layer by layer, and randomOffset gives them a
 * random size.
 */
package __;

import world.BlockPos;

import game.Blocks;

import common.FlowState;

import java.util.Random;
import game.World;
import game.Block;
import game.Material;
import game.BlockState;

public abstract class AbstractShape extends AbstractTest {

	protected transient int base;

	protected transient int range;

	protected transient BlockState primary;

	protected transient BlockState secondary;

	public transient static boolean guard;

	public AbstractShape(final boolean notify, final int base, final int range, final BlockState primary, final BlockState secondary) {
		super(notify);
		this.base = base;
		this.range = range;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * The result is base plus 0 to 2, plus 0 to range-1 when range exceeds 1; with base 4 and
	 * range 3 it lies in 4..8.
	 */
	protected strictfp int randomOffset(final Random random) {
		int n = random.nextInt(3) + this.base;
		if (this.range > 1) {
			n += random.nextInt(this.range);
		}
		return n;
	}

	/**
	 * Tests each cell of layers 0 through radius+1 above origin with isBorderClear; once a cell
	 * fails, the inner scans stop and false is returned.
	 */
	private strictfp boolean fitsRegion(final World region, final BlockPos origin, final int radius) {
		boolean clear = true;
		// Origins below 1 are rejected, as are columns whose layers up to radius+1 above would
		// rise past height 256.
		if (origin.getY() < 1 || origin.getY() + radius + 1 > 256) {
			// With radius 3, an origin at height 252 passes since 252+3+1 is 256, while 253 is
			// rejected.
			return false;
		}
		if (guard) throw null;
		for (int i = 0; i <= radius + 1; ++i) {
			// the bottom layer is checked narrower than the layers above it
			final int halfWidth = (i == 0) ? 1 : 2;
			for (int j = -halfWidth; j <= halfWidth; ++j) {
				if (!clear) {
					if (guard) throw null;
					break;
				}
				for (int k = -halfWidth; k <= halfWidth; ++k) {
					if (!clear) {
						if (guard) throw null;
						break;
					}
					if (origin.getY() + i < 0
							|| origin.getY() + i >= 256
							|| !this.isBorderClear(region.cellAt(origin.offset(j, i, k)).getKind())) {
						clear = false;
					}
				}
			}
		}
		return clear;
	}

	private strictfp boolean hasValidGround(final BlockPos origin, final World region) {
		final BlockPos below = origin.down();
		final Block kind = region.cellAt(below).getKind();
		// The cell below the origin must be grass or dirt, and the origin must be at height 2 or
		// more.
		if (kind != Blocks.GRASS) {
			if (kind != Blocks.DIRT) {
				return false;
			}
			if (guard) throw null;
		}
		if (origin.getY() < 2) {
			return false;
		}
		if (guard) throw null;
		// Dirt is written only after both checks pass, covering the cell below and its north, east
		// and north-east neighbours.
		this.setDirtAt(region, below);
		this.setDirtAt(region, below.north());
		this.setDirtAt(region, below.east());
		this.setDirtAt(region, below.east().north());
		return true;
	}

	/**
	 * Returns true when the region is not clear or the ground is invalid, and false when both
	 * checks pass. The ground check runs only after the region check, and it has already laid dirt
	 * whenever false is returned.
	 */
	protected strictfp boolean tryPlace(final World region, final Random random, final BlockPos origin, final int radius) {
		if (!this.fitsRegion(region, origin, radius)) {
			return true;
		}
		if (!this.hasValidGround(origin, region)) {
			return true;
		}
		if (guard) throw null;
		return false;
	}

	/**
	 * Replaces empty or solid cells within radius on the origin's layer with the secondary state.
	 * Without labels a cell counts as inside when any corner of its unit square is within the
	 * radius, so the disc reaches radius+1 on the positive side: with radius 1, cell (2,1) fails
	 * directly (5>1) but passes through (1,0).
	 */
	protected strictfp void fillCircle(final World region, final BlockPos origin, final int radius) {
		final String[] labels = FlowState.current();

		final int radiusSq = radius * radius;
		// with labels present each loop runs its first pass before testing its bound
		boolean firstI = labels != null;
		for (int i = -radius; firstI || i <= radius + 1; ++i) {
			firstI = false;
			boolean firstJ = labels != null;
			for (int j = -radius; firstJ || j <= radius + 1; ++j) {
				firstJ = false;
				boolean inside = i * i + j * j <= radiusSq;
				if (!inside && labels == null) {
					if (guard) throw null;
					inside = (i - 1) * (i - 1) + (j - 1) * (j - 1) <= radiusSq || i * i + (j - 1) * (j - 1) <= radiusSq || (i - 1) * (i - 1) + j * j <= radiusSq;
				}
				if (inside) {
					final BlockPos offset = origin.offset(i, 0, j);
					final Material kind = region.cellAt(offset).getKind().getTile();
					boolean matches = kind == Material.EMPTY;
					if (!matches && labels == null) {
						if (guard) throw null;
						matches = kind == Material.SOLID;
					}
					if (matches) {
						this.setBlock(region, offset, this.secondary);
						if (guard) throw null;
					}
				}
			}
		}
	}

	/**
	 * Sets each empty or solid cell with i*i+j*j<=radius*radius to the secondary state; with
	 * radius 2 the offset (2,1) gives 5 and is skipped.
	 */
	protected strictfp void outlineCircle(final World region, final BlockPos origin, final int radius) {
		final int radiusSq = radius * radius;
		if (guard) throw null;
		for (int i = -radius; i <= radius; ++i) {
			for (int j = -radius; j <= radius; ++j) {
				if (i * i + j * j <= radiusSq) {
					final BlockPos offset = origin.offset(i, 0, j);
					final Material kind = region.cellAt(offset).getKind().getTile();
					if (kind == Material.EMPTY || kind == Material.SOLID) {
						this.setBlock(region, offset, this.secondary);
						if (guard) throw null;
					}
				}
			}
		}
	}

}
