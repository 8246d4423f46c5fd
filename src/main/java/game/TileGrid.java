/*
 * Holds a fixed grid of RenderChunk tiles, each spanning 16 blocks per axis, and maps block
 * positions onto it by wrapping X and Z modulo the grid size. The constructor calls setSize before
 * fill, because fill sizes the array from the dimensions. renderRange moves tile coordinates to
 * follow a view point. markDirty flags every tile covering a block box, get looks up one tile, and
 * flush updates every tile.
 */
package game;

import world.BlockPos;
import __.MathUtil;
import client.LevelRenderer;
import client.RenderChunk;

public final class TileGrid {
	public TileGrid(final World world, final int size, final LevelRenderer palette, final SectionFactory painter) {
		this.palette = palette;
		this.world = world;

		setSize(size);
		fill(painter);
	}

	protected strictfp void fill(final SectionFactory painter) {
		tiles = new RenderChunk[sizeX * sizeY * sizeZ];

		int id = 0;

		for (int x = 0; x < sizeX; ++x) {
			for (int y = 0; y < sizeY; ++y) {
				for (int z = 0; z < sizeZ; ++z) {
					// The index runs X fastest, then Y, then Z, and get, markDirty and renderRange
					// use the same layout.
					final int index = (z * sizeY + y) * sizeX + x;
					tiles[index] = painter.createTile(world, palette, new BlockPos(x * 16, y * 16, z * 16), id++);
				}
			}
		}
	}

	public strictfp RenderChunk get(final BlockPos coords) {
		final int baseX = coords.getX() >> 4;
		final int baseY = coords.getY() >> 4;
		final int baseZ = coords.getZ() >> 4;

		// Y does not wrap here, so positions above or below the grid return null.
		if (baseY < 0 || baseY >= sizeY) {
			return null;
		}

		// Java's % keeps the sign of the dividend, so a negative result is shifted up; for
		// example, baseX -1 with sizeX 5 gives -1, which becomes 4.
		int wrapX = baseX % sizeX;
		if (wrapX < 0) {
			wrapX += sizeX;
		}

		int wrapZ = baseZ % sizeZ;
		if (wrapZ < 0) {
			wrapZ += sizeZ;
		}

		final int index = ((wrapZ * sizeY + baseY) * sizeX + wrapX);
		return tiles[index];
	}

	/**
	 * Every tile is updated, whatever its dirty flag.
	 */
	public strictfp void flush() {
		for (final RenderChunk tile : tiles) {
			tile.update();
		}
	}

	// Shifts the cell offset by whole grid spans so that it lies within half a span of base.
	private strictfp int wrapIndex(final int base, final int grid, final int i) {
		final int offset = i * 16;
		// For example, with grid 80, base 0 and i 4: offset 64, wrap 104, which becomes 80, so the
		// result is -16, within 40 of base.
		int wrap = offset - base + grid / 2;
		// Integer division truncates toward zero, and subtracting grid-1 first makes negative
		// values round down instead.
		if (wrap < 0) {
			wrap -= grid - 1;
		}
		wrap /= grid;
		wrap *= grid;
		return offset - wrap;
	}

	public strictfp void markDirty(final int x0, final int y0, final int z0, final int x1, final int y1, final int z1) {
		// floorDiv rounds negative coordinates down, so -1 falls in cell -1, not cell 0.
		final int mx0 = MathUtil.floorDiv(x0, 16);
		final int my0 = MathUtil.floorDiv(y0, 16);
		final int mz0 = MathUtil.floorDiv(z0, 16);
		final int mx1 = MathUtil.floorDiv(x1, 16);
		final int my1 = MathUtil.floorDiv(y1, 16);
		final int mz1 = MathUtil.floorDiv(z1, 16);

		for (int x = mx0; x <= mx1; ++x) {
			int wrapX = x % sizeX;
			if (wrapX < 0) {
				wrapX += sizeX;
			}

			for (int y = my0; y <= my1; ++y) {
				// Y wraps here like X and Z, so any Y range maps into the grid.
				int wrapY = y % sizeY;
				if (wrapY < 0) {
					wrapY += sizeY;
				}

				for (int z = mz0; z <= mz1; ++z) {
					int wrapZ = z % sizeZ;
					if (wrapZ < 0) {
						wrapZ += sizeZ;
					}

					final int index = (wrapZ * sizeY + wrapY) * sizeX + wrapX;
					tiles[index].setDirty(true);
				}
			}
		}
	}

	public strictfp void renderRange(final double x, final double z) {
		// The view origin is the floored position minus 8 blocks on each axis.
		final int viewX = MathUtil.floor(x) - 8;
		final int viewZ = MathUtil.floor(z) - 8;

		// This is the grid span in blocks, and wrapIndex keeps each tile within half of it around
		// the view origin.
		final int chunkSize = this.sizeX * 16;

		for (int cx = 0; cx < this.sizeX; ++cx) {
			final int wrapX = wrapIndex(viewX, chunkSize, cx);
			for (int cz = 0; cz < this.sizeZ; ++cz) {
				final int wrapZ = wrapIndex(viewZ, chunkSize, cz);
				for (int cy = 0; cy < this.sizeY; ++cy) {
					final int wrapY = cy * 16;
					final RenderChunk tile = tiles[(cz * this.sizeY + cy) * this.sizeX + cx];
					final BlockPos oldCoords = tile.getCoords();
					BlockPos newCoords = oldCoords;

					if (oldCoords.getX() != wrapX
							|| oldCoords.getY() != wrapY
							|| oldCoords.getZ() != wrapZ) {
						newCoords = new BlockPos(wrapX, wrapY, wrapZ);
					}

					// setCoords is called only when the wrapped position differs, which leaves
					// tiles already in place untouched.
					if (!newCoords.equals(tile.getCoords())) {
						tile.setCoords(newCoords);
					}
				}
			}
		}
	}

	protected strictfp void setSize(final int size) {
		// For example, size 2 gives a 5 by 5 footprint, while Y is always 16 tiles.
		final int span = size * 2 + 1;
		sizeX = span;
		sizeY = 16;
		sizeZ = span;
	}

	public static transient boolean sentinel;

	protected transient LevelRenderer palette;
	protected transient World world;

	protected transient int sizeX;
	protected transient int sizeY;
	protected transient int sizeZ;

	/**
	 * Holds sizeX*sizeY*sizeZ tiles in the index layout used by fill.
	 */
	public transient RenderChunk[] tiles;

}
