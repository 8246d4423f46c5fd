// Stand-in for the host's scattered feature piece base (the single piece of a temple or a hut): a
// piece of a set size (scatteredFeatureSizeX/Y/Z) laid out from a corner at a random horizontal
// facing, that moves itself onto the ground once (horizontalPos holds the ground level found, -1
// until then). Other names pointed here: per file FeatureGeneratorBase (worldgen/FeatureGenerator)
// and SurfacePieces$SurfacePiece (game/DesStringDecoder) where they mean this base.
package game;

import __.BoundingBox;
import world.BlockPos;

import java.util.Random;

public abstract class ScatteredFeaturePiece extends StructurePiece {
    protected int scatteredFeatureSizeX;
    protected int scatteredFeatureSizeY;
    protected int scatteredFeatureSizeZ;
    protected int horizontalPos = -1;

    public ScatteredFeaturePiece() {
    }

    protected ScatteredFeaturePiece(final Random random, final int x, final int y, final int z, final int sizeX,
            final int sizeY, final int sizeZ) {
        super(0);
        this.scatteredFeatureSizeX = sizeX;
        this.scatteredFeatureSizeY = sizeY;
        this.scatteredFeatureSizeZ = sizeZ;
        this.facing = Direction.Plane.HORIZONTAL.random(random);
        if (this.facing == Direction.NORTH || this.facing == Direction.SOUTH) {
            this.boundingBox = new BoundingBox(x, y, z, x + sizeX - 1, y + sizeY - 1, z + sizeZ - 1);
        } else {
            this.boundingBox = new BoundingBox(x, y, z, x + sizeZ - 1, y + sizeY - 1, z + sizeX - 1);
        }
    }

    /**
     * Moves the piece once onto the average ground height of its columns inside box, raised by
     * yOffset; false when none of its columns lies inside box yet.
     */
    protected boolean offsetToAverageGroundLevel(final World world, final BoundingBox box, final int yOffset) {
        if (this.horizontalPos >= 0) {
            return true;
        }
        int total = 0;
        int columns = 0;
        for (int z = this.boundingBox.minZ; z <= this.boundingBox.maxZ; ++z) {
            for (int x = this.boundingBox.minX; x <= this.boundingBox.maxX; ++x) {
                if (x >= box.minX && x <= box.maxX && z >= box.minZ && z <= box.maxZ) {
                    // PLACEHOLDER: the host's lowest ground level here only outside knowledge could give: none.
                    total += world.getTopSolidBlock(new BlockPos(x, 0, z)).getY();
                    ++columns;
                }
            }
        }
        if (columns == 0) {
            return false;
        }
        this.horizontalPos = total / columns;
        this.boundingBox.offset(0, this.horizontalPos - this.boundingBox.minY + yOffset, 0);
        return true;
    }

    // offsetToAverageGroundLevel under the names worldgen/FeatureGenerator and game/DesStringDecoder call.
    protected boolean checkGround(final World world, final BoundingBox box, final int yOffset) {
        return this.offsetToAverageGroundLevel(world, box, yOffset);
    }

    protected boolean adjustToGround(final World world, final BoundingBox box, final int yOffset) {
        return this.offsetToAverageGroundLevel(world, box, yOffset);
    }
}
