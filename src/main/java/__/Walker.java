/*
 * Steers a ground-walking mob for Navigation. It builds the Pathfinder from a NodeOptions object
 * kept in state, with water avoidance switched on, and its getters and setters forward to that
 * object. The path's start height comes from getPathableY, canNavigate decides when a path may be
 * followed, and trimExposedPath cuts the path at exposed nodes once enabled is set.
 * canWalkDirectly walks the grid cells along a straight horizontal line, using scanColumn and
 * probeRegion to reject blocked or unsupported cells. The state accessors dereference state, so
 * createPathFinder must have run before any of them is called.
 */
package __;

import java.util.Iterator;
import world.BlockPos;
import game.Blocks;
import game.Block;
import game.Material;
import game.World;
import worldgen.Wanderer;
import game.Zombie;
import pathfinding.Pathfinder;

public class Walker extends Navigation {

    /**
     * Null until createPathFinder assigns it; every state getter and setter below reads or writes
     * this object.
     */
    protected transient NodeOptions state;
    /**
     * False by default, which leaves trimExposedPath doing only the base-class trimming.
     */
    private transient boolean enabled;

    public Walker(Mob mob, World world) {
        super(mob, world);
    }

    @Override
    protected strictfp Pathfinder createPathFinder() {
        state = new NodeOptions();
        state.setAvoidWater(true);
        return new Pathfinder(state);
    }

    @Override
    protected strictfp Vector3 getEntityPosition() {
        // Takes its height from getPathableY, so a swimming mob's start point can rise above the
        // water it is in.
        return new Vector3(this.entity.posX, this.getPathableY(), this.entity.posZ);
    }

    /**
     * Despite its name, reports the jumpable option.
     */
    public strictfp boolean isStateFlagged() {
        return state.isJumpable();
    }

    public strictfp boolean isStateOption() {
        return state.getAvoidWater();
    }

    /**
     * Reports the climbable option, which getPathableY and canNavigate consult.
     */
    public strictfp boolean isStateAux() {
        return state.isClimbable();
    }

    /**
     * Writes jumpable, the same option isStateFlagged reads.
     */
    public strictfp void setFlag(final boolean value) {
        state.setJumpable(value);
    }

    /**
     * Writes the drop-allowed option, which no getter here reads.
     */
    public strictfp void setStateFlag(final boolean value) {
        state.setDropAllowed(value);
    }

    /**
     * Writes the avoid-water option that createPathFinder turns on.
     */
    public strictfp void setStateValue(final boolean value) {
        state.setAvoidWater(value);
    }

    public strictfp void setStateAux(final boolean value) {
        state.setClimbable(value);
    }

    public strictfp void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // Climbs through water above the entity's feet, giving up after 16 blocks.
    protected strictfp int getPathableY() {
        // Outside water, or with climbable off, rounds the bottom of the bounds to the nearest
        // block, so 63.6 gives 64.
        if (!this.entity.isSubmerged() || !this.isStateAux()) {
            return (int) (this.entity.getBounds().minY + 0.5);
        }
        // Otherwise starts at the truncated foot height and probes the entity's own column upward.
        int pathableY = (int) this.entity.getBounds().minY;
        Block block = world.getBlockState(new BlockPos(MathUtil.floor(this.entity.posX), pathableY, MathUtil.floor(this.entity.posZ))).getBlock();
        int climbed = 0;
        while (block == Blocks.FLOWING_WATER || block == Blocks.WATER) {
            ++pathableY;
            block = world.getBlockState(new BlockPos(MathUtil.floor(this.entity.posX), pathableY, MathUtil.floor(this.entity.posZ))).getBlock();
            // The count is checked after each read, so a non-water block found on the seventeenth
            // step still falls back to the foot height.
            if (++climbed > 16) {
                return (int) this.entity.getBounds().minY;
            }
        }

        // With feet at 62.3, water from 62 to 64 and air at 65, this returns 65.
        return pathableY;
    }

    @Override
    protected strictfp boolean canNavigate() {
        // The result is true on the ground, in fluid with climbable on, or for a Zombie riding a
        // Wanderer; both branches test the riding case.
        if (this.entity.onGround) {
            return true;
        }
        if (this.isStateAux()) {
            if (this.isInFluid()) {
                return true;
            }
            if (this.entity.isRiding() && this.entity instanceof Zombie && this.entity.ridingEntity instanceof Wanderer) {
                return true;
            }
        } else if (this.entity.isRiding() && this.entity instanceof Zombie && this.entity.ridingEntity instanceof Wanderer) {
            return true;
        }

        return false;
    }

    @Override
    protected strictfp void trimExposedPath() {
        super.trimExposedPath();
        if (!this.enabled) {
            return;
        }
        // If the entity's own block is already exposed, the path is left as it is.
        if (world.isExposed(new BlockPos(MathUtil.floor(this.entity.posX), (int) (this.entity.getBounds().minY + 0.5), MathUtil.floor(this.entity.posZ)))) {
            return;
        }
        for (int index = 0; index < path.getLength(); ++index) {
            final PathNode point = path.getPoint(index);
            if (world.isExposed(new BlockPos(point.x, point.y, point.z))) {
                // Cuts before the first exposed node: if node 3 is exposed, the length becomes 2,
                // keeping nodes 0 and 1.
                path.setLength(index - 1);
                return;
            }
        }
    }

    // Steps through the grid cells crossed by the line from start to end.
    @Override
    protected strictfp boolean canWalkDirectly(final Vector3 start, final Vector3 end, final int sizeX, final int sizeY, final int sizeZ) {
        // Only X and Z are traced; every cell is checked at the truncated start.y, so height
        // changes along the line are not followed.
        int blockX = MathUtil.floor(start.x);
        int blockZ = MathUtil.floor(start.z);
        final double deltaX = end.x - start.x;
        final double deltaZ = end.z - start.z;
        final double lengthSq = deltaX * deltaX + deltaZ * deltaZ;
        // Start and end nearly in the same spot give no direction, so the walk is refused.
        if (lengthSq < 1.0E-8) {
            return false;
        }
        final double inverseLength = 1.0 / Math.sqrt(lengthSq);
        final double dirX = deltaX * inverseLength;
        final double dirZ = deltaZ * inverseLength;
        // The starting cell is checked with a footprint two blocks wider
        if (this.scanColumn(blockX, (int) start.y, blockZ, sizeX + 2, sizeY, sizeZ + 2, start, dirX, dirZ)) {
            return false;
        }
        // Ray distance needed to cross one whole cell on each axis; a zero direction component
        // gives infinity.
        final double stepDistanceX = 1.0 / Math.abs(dirX);
        final double stepDistanceZ = 1.0 / Math.abs(dirZ);
        // Distance along the ray to the first cell boundary: for start.x 2.3 heading +X this is
        // 0.7 divided by dirX, and heading -X it is -0.3 divided by the negative dirX.
        double nextX = blockX - start.x;
        double nextZ = blockZ - start.z;
        if (dirX >= 0.0) {
            ++nextX;
        }
        if (dirZ >= 0.0) {
            ++nextZ;
        }
        // When dirX is 0.0, nextX becomes positive infinity here, so the loop only ever steps in
        // Z.
        nextX /= dirX;
        nextZ /= dirZ;
        final int stepX = (dirX < 0.0) ? -1 : 1;
        final int stepZ = (dirZ < 0.0) ? -1 : 1;
        final int endX = MathUtil.floor(end.x);
        final int endZ = MathUtil.floor(end.z);
        // Cells still to go per axis; zero, or a value on the far side of the step direction,
        // means that axis has reached the end cell.
        int remainingX = endX - blockX;
        int remainingZ = endZ - blockZ;
        while (true) {
            if (remainingX * stepX <= 0 && remainingZ * stepZ <= 0) {
                return true;
            }
            // Advances on whichever axis reaches its next boundary sooner; ties step in Z.
            if (nextX < nextZ) {
                nextX += stepDistanceX;
                blockX += stepX;
                remainingX = endX - blockX;
            } else {
                nextZ += stepDistanceZ;
                blockZ += stepZ;
                remainingZ = endZ - blockZ;
            }
            // Each newly entered cell, the end cell included, is checked with the real footprint
            // before the exit test runs again.
            if (this.scanColumn(blockX, (int) start.y, blockZ, sizeX, sizeY, sizeZ, start, dirX, dirZ)) {
                return false;
            }
        }
    }

    // Returns true when the area cannot be stood on.
    private strictfp boolean scanColumn(final int x, final int y, final int z, final int sizeX, final int sizeY, final int sizeZ, final Vector3 origin, final double dirX, final double dirZ) {
        // Centres the footprint on the cell: a size of 3 covers x-1 to x+1, while a size of 2
        // covers x-1 and x.
        final int startX = x - sizeX / 2;
        final int startZ = z - sizeZ / 2;
        if (!this.probeRegion(startX, y, startZ, sizeX, sizeY, sizeZ, origin, dirX, dirZ)) {
            return true;
        }
        for (int cellX = startX; cellX < startX + sizeX; ++cellX) {
            for (int cellZ = startZ; cellZ < startZ + sizeZ; ++cellZ) {
                // Only cells whose centres are not behind the origin, measured along the
                // direction, need a floor, which is read one layer below y.
                if ((cellX + 0.5 - origin.x) * dirX + (cellZ + 0.5 - origin.z) * dirZ >= 0.0) {
                    final Material material = world.getBlockState(new BlockPos(cellX, y - 1, cellZ)).getBlock().getMaterial();
                    if (material == Material.AIR) {
                        return true;
                    }
                    // Water underfoot is accepted only while the entity is already submerged.
                    if (material == Material.WATER && !this.entity.isSubmerged()) {
                        return true;
                    }
                    if (material == Material.LAVA) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Returns true when no block ahead of the origin obstructs the region.
    private strictfp boolean probeRegion(final int x, final int y, final int z, final int sizeX, final int sizeY, final int sizeZ, final Vector3 origin, final double dirX, final double dirZ) {
        // Covers sizeX by sizeY by sizeZ blocks from the given corner, with y as the lowest layer.
        Iterator iterator = BlockPos.allInBox(new BlockPos(x, y, z), new BlockPos(x + sizeX - 1, y + sizeY - 1, z + sizeZ - 1)).iterator();
        while (iterator.hasNext()) {
            final BlockPos pos = (BlockPos) iterator.next();
            // Same ahead-of-origin test as scanColumn, so blocks behind the mob are ignored.
            if ((pos.getX() + 0.5 - origin.x) * dirX + (pos.getZ() + 0.5 - origin.z) * dirZ >= 0.0) {
                if (world.getBlockState(pos).getBlock().blocksMovement(world, pos)) {
                    return false;
                }
            }
        }
        return true;
    }
}
