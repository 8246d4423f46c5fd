/*
 * Places an ore vein. generate lays a line of blockCount points across a 16-wide area offset by 8
 * from the origin. Around each point it replaces every block that the target predicate accepts,
 * inside an ellipsoid, with the ore state. The length of the vein and the size of each blob both
 * scale with blockCount, and the ellipsoids swell toward the middle of the line. The two-argument
 * constructor targets stone.
 */
package game;

import com.google.common.base.Predicate;

import java.util.Random;
import world.BlockPos;
import __.MathUtil;

public final class OreVeinGenerator extends WorldGenerator
{
    /**
     * Sets the number of steps along the line and scales both its length and the blob radius; zero
     * places nothing.
     */
    private transient int blockCount;
    /**
     * Tested against each candidate block's current state, and only blocks it accepts are
     * replaced.
     */
    private transient Predicate target;
    private transient BlockState oreState;
    
    public OreVeinGenerator(final BlockState oreState, final int blockCount) {
        this(oreState, blockCount, BlockPredicate.of(Blocks.STONE));
    }
    
    public OreVeinGenerator(final BlockState oreState, final int blockCount, final Predicate target) {
        this.oreState = oreState;
        this.blockCount = blockCount;
        this.target = target;
    }
    
    // Replaces matching blocks inside a chain of ellipsoids laid along a random line near the origin
    @Override
    public strictfp boolean generate(final World world, final Random random, final BlockPos origin) {
        // An angle in [0, π) picks the horizontal direction; half a turn is enough because the
        // line extends both ways from the centre.
        final float angle = random.nextFloat() * 3.1415927f;
        // The ends lie blockCount/8 on either side of origin+8, e.g. blockCount 8 at angle 0 keeps
        // X at origin+8 and runs Z from origin+9 to origin+7.
        final double startX = origin.getX() + 8 + MathUtil.sin(angle) * this.blockCount / 8.0f;
        final double endX = origin.getX() + 8 - MathUtil.sin(angle) * this.blockCount / 8.0f;
        final double startZ = origin.getZ() + 8 + MathUtil.cos(angle) * this.blockCount / 8.0f;
        final double endZ = origin.getZ() + 8 - MathUtil.cos(angle) * this.blockCount / 8.0f;
        // Each end's Y is offset from the origin by -2, -1 or 0, chosen independently.
        final double startY = origin.getY() + random.nextInt(3) - 2;
        final double endY = origin.getY() + random.nextInt(3) - 2;
        for (int step = 0; step < this.blockCount; ++step) {
            // progress runs from 0 to (blockCount-1)/blockCount, so the end point itself is never
            // a centre.
            final float progress = (float) step / this.blockCount;
            final double centerX = startX + (endX - startX) * progress;
            final double centerY = startY + (endY - startY) * progress;
            final double centerZ = startZ + (endZ - startZ) * progress;
            // Random base radius in [0, blockCount/16).
            final double radius = random.nextDouble() * this.blockCount / 16.0;
            // sin(π·progress) peaks mid-vein, so the diameter grows from radius+1 at the start to
            // about 2·radius+1 in the middle, e.g. 1.5 to 2.0 for radius 0.5.
            final double width = (MathUtil.sin(3.1415927f * progress) + 1.0f) * radius + 1.0;
            final double height = (MathUtil.sin(3.1415927f * progress) + 1.0f) * radius + 1.0;
            // The ellipsoid's bounding box, floored to block coordinates.
            final int minX = MathUtil.floor(centerX - width / 2.0);
            final int minY = MathUtil.floor(centerY - height / 2.0);
            final int minZ = MathUtil.floor(centerZ - width / 2.0);
            final int maxX = MathUtil.floor(centerX + width / 2.0);
            final int maxY = MathUtil.floor(centerY + height / 2.0);
            final int maxZ = MathUtil.floor(centerZ + width / 2.0);
            for (int x = minX; x <= maxX; ++x) {
                // These are the block centre's offsets normalised by the half-axes; a sum of
                // squares below 1 means inside, and each loop stops early once its partial sum
                // already reaches 1.
                final double dx = (x + 0.5 - centerX) / (width / 2.0);
                if (dx * dx < 1.0) {
                    for (int y = minY; y <= maxY; ++y) {
                        final double dy = (y + 0.5 - centerY) / (height / 2.0);
                        if (dx * dx + dy * dy < 1.0) {
                            for (int z = minZ; z <= maxZ; ++z) {
                                final double dz = (z + 0.5 - centerZ) / (width / 2.0);
                                if (dx * dx + dy * dy + dz * dz < 1.0) {
                                    final BlockPos pos = new BlockPos(x, y, z);
                                    if (this.target.apply(world.getBlockState(pos))) {
                                        world.setBlockState(pos, this.oreState, 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Always reports success, even when no block matched.
        return true;
    }
}
