/*
 * Caches per-tile biome data for a grid of block coordinates, so that each tile is built from the
 * BiomeSource only once while it stays in use. getTile finds a tile by a packed long key and
 * creates one on a miss, storing it both in the map and in the list, and it stamps the tile with
 * the current clock on every access. chunkAt and tileChunks read through getTile. update
 * periodically walks the list and drops stale tiles from both collections, so the map and the list
 * stay in step.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;
import util.LongHashMap;
import game.BiomeSource;
import game.Biome;
import client.GameClient;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Grid {

    // Maps each packed tile key to its tile; the tiles list holds the same tiles in creation order
    // for sweeping.
    private transient LongHashMap cache = new LongHashMap();
    private transient BiomeSource decoder;
    // Clock value of the last sweep in update, starting at zero.
    private transient long lastTime;
    private transient List tiles = Lists.newArrayList();

    private static transient long key = Bootstrap2.combine(0x65b63a7e15368bdaL ^ 0x55fd0b9ccdaf9528L,
            0x731a290b24f388bbL ^ 0x61b371ba69185ccbL, MethodHandles.lookup().lookupClass())
            .update(0x60ca7cd9dead3e73L ^ 0x60caec3998723611L);
    public static transient boolean isDisabled;

    public strictfp GridTile getTile(final int x, final int z) {
        long k = key ^ (0x6D44F956F932A46AL ^ 0x6D44E2DFC2CC4711L);
        // An arithmetic right shift turns the block coordinate into a tile coordinate, rounding
        // negative coordinates down so that they fall into the tile below zero.
        int chunkX = x >> (int)((long)738185959^738185955L);
        int chunkZ = z >> (int)((long)519033716^519033712L);
        // Combines the masked tile X with the masked, shifted tile Z into a single key, and update
        // must build the key the same way to remove the entry.
        long packed = (long)chunkX & (0xF38BD6A752BDCD07L ^ 0xF38BD6A7AD4232F8L) | ((long)chunkZ & (0xFFF725286A8A40B4L ^ 0xFFF725289575BF4BL)) << (int)((long)-43900285^-43900253L);
        GridTile tile = (GridTile)this.cache.get(packed);
        if (tile == null) {
            // A tile is created and added to both collections together, because update finds
            // entries to evict only through the list.
            tile = new GridTile(this, chunkX, chunkZ);
            this.cache.put(packed, tile);
            this.tiles.add(tile);
        }
        // Stamping on every lookup keeps tiles in active use from aging out in update.
        tile.lastTime = GameClient.now();
        return tile;
    }

    private static final strictfp FlowException rethrow(FlowException fault) {
        return fault;
    }

    // Gives GridTile's constructor access to the private decoder.
    static final strictfp BiomeSource getDecoder(Grid grid) {
        return grid.decoder;
    }

    public Grid(BiomeSource decoder) {
        this.decoder = decoder;
    }

    // Returns the biome cached for the block, or the caller's override when the tile holds null at
    // that position.
    public strictfp Biome chunkAt(int x, int z, Biome override) {
        long key = Grid.key ^ (0x4300afca11d9348cL ^ 0x43008554cdbda36dL);
        GridTile tile = this.getTile(x, z);
        Biome chunk = tile.getChunk(x, z);
        try {
            if (chunk == null) {
                if (isDisabled) {
                    throw null;
                }
                return override;
            }
        } catch (FlowException exc) {
            throw rethrow(exc);
        }

        return chunk;
    }

    public strictfp void update() {
        long key = Grid.key ^ (0xcd00bd177b01b396L ^ 0xcd00e49677666e0bL);
        String[] labels = FlowState.current();
        long now = GameClient.now();
        long elapsed = now - this.lastTime;

        int index;
        // A sweep runs once more than 7500 clock units have passed, or when the clock went backwards
        schedule:
        {
            index = Long.compare(elapsed, 0xd5f0cee1c03b52f1L ^ 0xd5f0cee1c03b4fbdL);
            if (labels != null) {
                break schedule;
            }
            if (index <= 0) {
                if (isDisabled) {
                    throw null;
                }
                index = Long.compare(elapsed, 0L);
                if (labels != null) {
                    break schedule;
                }
                if (isDisabled) {
                    throw null;
                }
                if (index >= 0) {
                    return;
                }
                if (isDisabled) {
                    throw null;
                }
            }
            // Resetting the stamp makes the next sweep wait a full interval, and the scan starts
            // at the first tile.
            this.lastTime = now;
            index = 0;
            if (isDisabled) {
                throw null;
            }
        }

        boolean checkBounds = labels == null;
        // The flag alternates between a bounds check and one tile's work, so each tile is visited
        // after a check against the current list size, which shrinks as tiles are removed.
        while (true) {
            if (checkBounds) {
                if (index >= this.tiles.size()) {
                    break;
                }
                checkBounds = false;
            } else {
                GridTile tile = (GridTile)this.tiles.get(index);
                long age = now - tile.lastTime;
                // Tiles idle for more than 30000 clock units, or stamped in the future, are dropped
                int keyLow = Long.compare(age, 0x3bd59d48f249cd81L ^ 0x3bd59d48f249b8b1L);
                keep:
                {
                    removal:
                    {
                        if (labels == null) {
                            if (keyLow <= 0) {
                                keyLow = Long.compare(age, 0L);
                                if (labels != null) {
                                    break removal;
                                }
                                if (isDisabled) {
                                    throw null;
                                }
                                if (keyLow >= 0) {
                                    // Kept tiles skip the map removal below.
                                    break keep;
                                }
                                if (isDisabled) {
                                    throw null;
                                }
                            }
                            // The post-decrement offsets the later increment, so the tile that
                            // shifts into this slot is visited next. For example, removing at
                            // index 3 leaves index at 2, and the increment brings it back to 3.
                            this.tiles.remove(index--);
                            // keyLow is reused to hold the tile X for building the map key.
                            keyLow = tile.x;
                            if (isDisabled) {
                                throw null;
                            }
                        }
                    }
                    long cacheKey = (long)keyLow & (0x1BE4EA770E627824L ^ 0x1BE4EA77F19D87DBL) | ((long)tile.z & (0x5E58E74C8827E978L ^ 0x5E58E74C77D81687L)) << (int)((long)-939076666^-939076634L);
                    this.cache.remove(cacheKey);
                }
                index++;
                checkBounds = true;
            }
        }
    }

    // Returns the tile's own array rather than a copy, so writes to it change the cached biomes.
    public strictfp Biome[] tileChunks(int x, int z) {
        GridTile tile = this.getTile(x, z);
        return tile.chunks;
    }

}
