/*
 * Caches a rectangle of chunks from a World so that block, light and power lookups inside it read
 * a 2-D array instead of the world. The constructor pads the min/max box, shifts it into chunk
 * coordinates, fills cells from delegate.getChunk, and then clears the empty flag if any chunk in
 * the unpadded box has content between the two Y bounds. Lookups subtract originX and originY to
 * index cells, while world type and biome queries go straight to the delegate.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public class ChunkGrid implements BlockAccess
{
	public static transient boolean guard;
	/**
	 * Indexed as [chunkX - originX][chunkZ - originY]. Entries may be null, which getBlockState
	 * allows for but the light and block-entity lookups do not check.
	 */
	protected transient Chunk[][] cells;
	protected transient World delegate;
	/**
	 * Holds the Z chunk origin: it comes from min.getZ() and is subtracted from Z chunk
	 * coordinates.
	 */
	protected transient int originY;
	protected transient int originX;
	protected transient boolean dirty;
	private static transient long keySeed = Bootstrap2.combine(0xa3ac3845f85fce24L ^ 0x858632def7cdfe6cL,
			0x8b97f0e7d9aa4a9aL ^ 0x14c870a2c272c3f8L, MethodHandles.lookup().lookupClass())
			.update(0xb90c94fcd0cc0a94L ^ 0xb90c88da61e3a169L);

	@Override
	public strictfp WorldType getWorldType()
	{
		return delegate.getWorldType();
	}

	@Override
	public strictfp BlockState getBlockState(BlockPos loc)
	{
		if (loc.getY() >= 0 && loc.getY() < 256) {
			if (guard) {
				throw null;
			}
			// The shift floors, so x=-1 falls in chunk -1 and x=37 in chunk 2, before the grid
			// offset is removed.
			int x = (loc.getX()>>4) - originX;
			int z = (loc.getZ()>>4) - originY;
			// Positions outside the cached rectangle, or whose chunk is null, fall through to air
			// instead of throwing.
			if (x >= 0 && x < this.cells.length && z >= 0 && z < this.cells[x].length) {
				Chunk chunk = this.cells[x][z];
				if (chunk != null) {
					return chunk.getBlockState(loc);
				}
			}
		}
		return Blocks.AIR.getDefaultState();
	}

	@Override
	public strictfp TileEntity getBlockEntity(BlockPos loc)
	{
		int x = (loc.getX()>>4) - originX;
		int z = (loc.getZ()>>4) - originY;
		// There is no range or null check, so the position must lie inside the grid and its chunk
		// must be loaded.
		return this.cells[x][z].getBlockEntity(loc, Chunk.CreateEntityType.DIRECT);
	}

	@Override
	public strictfp Biome getBiome(BlockPos loc)
	{
		return delegate.getBiome(loc);
	}

	public strictfp int getLight(final LightType property, final BlockPos loc)
	{
		if (loc.getY() >= 0 && loc.getY() < 256) {
			if (guard) {
				throw null;
			}
			int x = (loc.getX()>>4) - originX;
			int z = (loc.getZ()>>4) - originY;
			return this.cells[x][z].getLight(property, loc);
		}
		return property.defaultValue;
	}

	@Override
	public strictfp boolean isAir(BlockPos loc)
	{
		return getBlockState(loc).getBlock().getMaterial() == Material.AIR;
	}

	@Override
	public strictfp boolean isEmpty()
	{
		// True only when no chunk in the unpadded box had content between min and max Y.
		return this.dirty;
	}

	@Override
	public strictfp int getPower(final BlockPos loc, final Direction direction)
	{
		BlockState state = this.getBlockState(loc);
		// The block computes power with this grid as its world, so any neighbour reads it makes
		// also go through the cache.
		return state.getBlock().getPower(this, loc, state, direction);
	}

	public ChunkGrid(World delegate, BlockPos min, BlockPos max, int padding)
	{
		this.delegate = delegate;
		String[] terrain = FlowState.current();
		// Example: min x 0, max x 31 and padding 8 give originX (-8)>>4 = -1 and maxChunkX 39>>4 =
		// 2, which makes four columns.
		this.originX = (min.getX() - padding)>>4;
		this.originY = (min.getZ() - padding)>>4;
		int maxChunkX = (max.getX() + padding)>>4;
		int maxChunkZ = (max.getZ() + padding)>>4;
		this.cells = new Chunk[maxChunkX - this.originX + 1][maxChunkZ - this.originY + 1];
		this.dirty = true;
		for (int cx = this.originX; cx <= maxChunkX; ++cx) {
			if (guard) {
				throw null;
			}
			// with terrain set the column runs past the array and fails
			for (int cz = this.originY; terrain != null || cz <= maxChunkZ; ++cz) {
				this.cells[cx - this.originX][cz - this.originY] = delegate.getChunk(cx, cz);
			}
		}
		// Only the unpadded box is scanned, so padding chunks never clear the empty flag.
		for (int x = min.getX()>>4; x <= max.getX()>>4; ++x) {
			for (int z = min.getZ()>>4; z <= max.getZ()>>4; ++z) {
				Chunk chunk = this.cells[x - this.originX][z - this.originY];
				if (chunk != null) {
					if (!chunk.isEmptyBetween(min.getY(), max.getY())) {
						this.dirty = false;
						if (guard) {
							throw null;
						}
					}
				}
			}
		}
	}

	@Override
	public strictfp int getCombinedLight(final BlockPos loc, final int lightBase)
	{
		// Example: sky 15 and block 7 pack to 15<<20 | 7<<4 = 15728640 + 112 = 15728752.
		int light = this.resolveLight(LightType.SKY, loc);
		int ambient = this.resolveLight(LightType.BLOCK, loc);
		// lightBase sets a floor for block light only.
		if (ambient < lightBase) {
			ambient = lightBase;
		}
		// sky light in the high bits, block light in the low bits
		return light<<20 | ambient<<4;
	}

	private strictfp int resolveLight(final LightType p, final BlockPos loc)
    {
        if (p == LightType.SKY && this.delegate.dimension.hasNoSky()) {
            if (guard) {
                throw null;
            }
            return 0;
        }
        if (loc.getY() < 0 || loc.getY() >= 256) {
            return p.defaultValue;
        }
        if (guard) {
            throw null;
        }

        // Such blocks take the brightest light among the adjacent positions and stop early at 15.
        if (this.getBlockState(loc).getBlock().usesNeighborLight()) {
            // take the brightest neighbour
            int max = 0;
            for (Direction dir : Direction.values()) {
                int c1 = this.getLight(p, loc.offset(dir));
                if (c1 > max) {
                    max = c1;
                }
                if (max >= 15) {
                    return max;
                }
            }
            return max;
        }

        // As in getLight, X and Z must fall inside the grid on a loaded chunk.
        int x = (loc.getX()>>4) - this.originX;
        int z = (loc.getZ()>>4) - this.originY;
        return this.cells[x][z].getLight(p, loc);
    }
}
