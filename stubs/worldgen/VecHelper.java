// Stand-in for the position helper worldgen/Monster's nested goals call (named VecHelper there): a random
// point's coordinates inside a box, the centre of a block, and a location of a kind around a world.
// Plain: the coordinates and the centre are computed; which location a kind names only outside knowledge
// could tell (getLocationAroundType: PLACEHOLDER, null).
package worldgen;

import java.util.Random;

import __.Vec3;
import game.World;
import geometry.BoundingBox;
import world.BlockPos;

public final class VecHelper {
    private VecHelper() {
    }

    public static float getRandomX(BoundingBox box, Random random) {
        return (float) (box.minX + random.nextDouble() * (box.maxX - box.minX));
    }

    public static float getRandomY(BoundingBox box, Random random) {
        return (float) (box.minY + random.nextDouble() * (box.maxY - box.minY));
    }

    public static float getRandomZ(BoundingBox box, Random random) {
        return (float) (box.minZ + random.nextDouble() * (box.maxZ - box.minZ));
    }

    /** The centre of the block at the position. */
    public static Vec3 getCenterOf(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public static Location getLocationAroundType(World world, Handle kind, boolean flag) {
        return null;
    }
}
