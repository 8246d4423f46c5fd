/*
 * Places a flat disk of the tile block around a position, three layers tall and centred on its y.
 * Only REPLACEABLE blocks, or DISK blocks on the default path, are overwritten. generate first
 * rejects a start block whose material is not BASE. It then draws a random size from the
 * configured radius and walks x, then z, then y with flag-driven loops, so each column is tested
 * against the circle before its layers are visited. On the default path it returns true once every
 * x column has been processed.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;

public final class DiskGenerator extends WorldGenerator {

    /**
     * When set, generate throws a NullPointerException at several checkpoints instead of
     * continuing.
     */
    public static transient boolean guard;

    /**
     * Computed once during class initialisation from Bootstrap2.combine over this class; each
     * method mixes it into a local key.
     */
    private static transient long stringKey = Bootstrap2.combine(
            (0xdb7e32c4fb486bacL ^ 0xb8895cbdd83a18eaL),
            (0x6d42007d73fb6573L ^ 0x67becc9e6278baa7L),
            MethodHandles.lookup().lookupClass())
        .update((0xc6371c546bb6c758L ^ 0xc637432958559abcL));

    /**
     * Upper bound for the random disk size; generate needs it to be at least 3 because
     * Random.nextInt rejects a bound below 1.
     */
    private transient int radius;

    /**
     * Block written into every replaced position; starts as Blocks.DISK.
     */
    private transient Block tile = Blocks.DISK;

    public DiskGenerator(
        int count
    ) {
        this.radius = count;
    }

    /**
     * Returns its argument unchanged, so the catch block rethrows the original FlowException.
     */
    private static final FlowException passThrough(FlowException f) {
        return f;
    }

    @Override
    public boolean generate(
        World chunkGenerator,
        Random random,
        BlockPos blockReference
    ) {
        long localKey = stringKey ^
                               (0x53f89554cfa822deL ^ 0x53f8d3780fc5e56eL);
        // a non-null marker array switches to the alternate path
        String[] flags = FlowState.current();
        try {
            // A start block whose material is not BASE makes generate return false without
            // touching the world.
            if (chunkGenerator.getState(blockReference).getBlock().getMaterial()
                    != Material.BASE) {
                return false;
            }
        } catch (FlowException jEx) {
            throw passThrough(jEx);
        }
        // Size falls in [2, radius - 1]: with radius 6, nextInt(4) yields 0 to 3, giving sizes 2
        // to 5.
        int size = random.nextInt(this.radius - 2) + 2;
        int height = 1;
        int x = blockReference.getX() - size;
        boolean checkX = flags == null;
        // The check flags alternate: a true flag tests the loop bound, a false flag runs the body,
        // so each outer pass tests x and then walks a full z row. With no marker array, running
        // past x + size returns true.
        while (true) {
            int zStart;
            if (checkX) {
                if (x <= blockReference.getX() + size) {
                    checkX = false;
                    continue;
                }
                zStart = 1;
                if (flags == null) {
                    return true;
                }
            } else {
                zStart = blockReference.getZ() - size;
                if (guard) {
                    throw null;
                }
            }
            int z = zStart;
            boolean checkZ = flags == null;
            while (true) {
                if (checkZ) {
                    // Past the last z the row is done: x advances and control goes back to the x
                    // bound test.
                    if (z > blockReference.getZ() + size) {
                        x++;
                        checkX = true;
                        break;
                    }
                    checkZ = false;
                    continue;
                }
                int dx = x - blockReference.getX();
                int dz = z - blockReference.getZ();
                // Squared distances avoid a square root: with size 3, offset (2,2) gives 8, which
                // is within 9 and filled, while (3,1) gives 10 and the column is skipped.
                int distance = dx * dx + dz * dz;
                int limit = size * size;
                inside: {
                    if (flags == null) {
                        // only columns within the disk radius are filled
                        if (distance > limit) {
                            break inside;
                        }
                        // Both variables are reused so that y starts one layer below the centre
                        // (centre y minus height) and runs through one layer above it.
                        distance = blockReference.getY();
                        limit = height;
                        if (guard) {
                            throw null;
                        }
                    }
                    int y = distance - limit;
                    boolean checkY = flags == null;
                    while (true) {
                        if (checkY) {
                            if (y > blockReference.getY() + height) {
                                break;
                            }
                            checkY = false;
                        } else {
                            BlockPos target = new BlockPos(x, y, z);
                            Block found = chunkGenerator.getState(target).getBlock();
                            // Other terrain inside the disk is left as it is; only matching blocks
                            // are overwritten.
                            boolean replace = found == Blocks.REPLACEABLE;
                            if (!replace && flags == null) {
                                if (guard) {
                                    throw null;
                                }
                                replace = found == Blocks.DISK;
                            }
                            if (replace) {
                                chunkGenerator.setState(target, tile.getDefaultState(), 2);
                                if (guard) {
                                    throw null;
                                }
                            }
                            y++;
                            checkY = true;
                        }
                    }
                }
                z++;
                checkZ = true;
            }
        }
    }
}
