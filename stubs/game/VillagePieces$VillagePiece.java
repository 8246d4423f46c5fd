// Stand-in for the host's village piece base: a structure piece of a village that finds the ground
// level under it (the average height of the ground across its columns, -1 until found) and spawns
// its residents. Plain: findGroundLevel averages the top solid or liquid block of the columns of
// the piece that lie inside the box; spawnResidents spawns villagers (game.Villager) at local
// positions inside the box, with the profession the piece gives (getResidentType), once for each
// resident not yet spawned. Other name of its start: VillagePieces$Start (the village start piece).
// game/VillagePieces$Library and game/VillagePieces$WoodHut extend it.
package game;

import __.BoundingBox;
import world.BlockPos;

import java.util.List;

public abstract class VillagePieces$VillagePiece extends StructurePiece {
    protected int groundLevel = -1;
    protected int residentsSpawned;
    protected StructurePiece start;

    public VillagePieces$VillagePiece() {
    }

    protected VillagePieces$VillagePiece(final StructurePiece start, final int depth) {
        super(depth);
        this.start = start;
    }

    /** isAboveGround under the name the village pieces call. */
    protected static boolean canGoDeeper(final BoundingBox box) {
        return isAboveGround(box);
    }

    /** The average ground height over the piece's columns inside box, or -1 when none is inside. */
    protected int findGroundLevel(final World world, final BoundingBox box) {
        int total = 0;
        int columns = 0;
        for (int z = this.boundingBox.minZ; z <= this.boundingBox.maxZ; ++z) {
            for (int x = this.boundingBox.minX; x <= this.boundingBox.maxX; ++x) {
                if (x >= box.minX && x <= box.maxX && z >= box.minZ && z <= box.maxZ) {
                    total += world.getTopSolidBlock(new BlockPos(x, 0, z)).getY();
                    ++columns;
                }
            }
        }
        return columns == 0 ? -1 : total / columns;
    }

    /** The block at local x, y, z (air outside box). */
    protected BlockState getStateAt(final World world, final int x, final int y, final int z, final BoundingBox box) {
        return this.getBlockStateAt(world, x, y, z, box);
    }

    /** Spawns the piece's residents not yet spawned, one a block along x from local x, y, z. */
    protected void spawnResidents(final World world, final BoundingBox box, final int x, final int y, final int z,
            final int count) {
        for (int i = this.residentsSpawned; i < count; ++i) {
            final BlockPos pos = new BlockPos(this.getXWithOffset(x + i, z), this.getYWithOffset(y),
                    this.getZWithOffset(x + i, z));
            if (pos.getX() < box.minX || pos.getX() > box.maxX || pos.getY() < box.minY || pos.getY() > box.maxY
                    || pos.getZ() < box.minZ || pos.getZ() > box.maxZ) {
                return;
            }
            ++this.residentsSpawned;
            final Villager villager = new Villager(world, this.getResidentType(i, 0));
            villager.setLocationAndAngles(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
            world.spawnEntity(villager);
        }
    }

    /** spawnResidents under the name game/VillagePieces$WoodHut calls it by. */
    protected void spawnVillagers(final World world, final BoundingBox box, final int x, final int y, final int z,
            final int count) {
        this.spawnResidents(world, box, x, y, z, count);
    }

    /** The profession of the resident with that number (the one given unless a piece chooses). */
    protected int getResidentType(final int number, final int profession) {
        return profession;
    }

    /** Places a wooden door (the door block's state in its space and the one above) at local x, y, z. */
    protected void placeDoor(final World world, final BoundingBox box, final java.util.Random random, final int x,
            final int y, final int z, final Direction facing) {
        this.setBlockState(world, Blocks.DOOR.getDefaultState(), x, y, z, box);
        this.setBlockState(world, Blocks.DOOR.getDefaultState(), x, y + 1, z, box);
    }


    /**
     * Adds the house that joins this piece on its left side (toward smaller x for a piece facing
     * north or south, smaller z for one facing west or east), shifted up by height and along the
     * side by offset, through the village pieces factory (game.VillagePieces).
     */
    protected StructurePiece generateChildLeft(final StructurePiece start, final List pieces, final java.util.Random random,
            final int height, final int offset) {
        if (this.facing == null) {
            return null;
        }
        final int y = this.boundingBox.minY + height;
        switch (this.facing) {
            case NORTH:
            case SOUTH:
                return VillagePieces.generateAndAddComponent(start, pieces, random, this.boundingBox.minX - 1, y,
                        this.boundingBox.minZ + offset, Direction.WEST, this.getPieceDepth());
            case WEST:
            case EAST:
                return VillagePieces.generateAndAddComponent(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.minZ - 1, Direction.NORTH, this.getPieceDepth());
            default:
                return null;
        }
    }

    /** Like generateChildLeft, on the other side (greater x, or greater z). */
    protected StructurePiece generateChildRight(final StructurePiece start, final List pieces, final java.util.Random random,
            final int height, final int offset) {
        if (this.facing == null) {
            return null;
        }
        final int y = this.boundingBox.minY + height;
        switch (this.facing) {
            case NORTH:
            case SOUTH:
                return VillagePieces.generateAndAddComponent(start, pieces, random, this.boundingBox.maxX + 1, y,
                        this.boundingBox.minZ + offset, Direction.EAST, this.getPieceDepth());
            case WEST:
            case EAST:
                return VillagePieces.generateAndAddComponent(start, pieces, random, this.boundingBox.minX + offset, y,
                        this.boundingBox.maxZ + 1, Direction.SOUTH, this.getPieceDepth());
            default:
                return null;
        }
    }

    /** The block a village piece places for the given one in its biome: the stand-in keeps it as given. */
    protected BlockState adjustState(final BlockState state) {
        return state;
    }

    /** findGroundLevel under the name world/StructurePieces$BasePiece calls. */
    protected int tryPlaceIndex(final World world, final BoundingBox box) {
        return this.findGroundLevel(world, box);
    }

    /** findGroundLevel under the name structure/VillageSmallFarm calls. */
    protected int averageGroundLevel(final World world, final BoundingBox box) {
        return this.findGroundLevel(world, box);
    }

    /** canGoDeeper under the name structure/VillageSmallFarm calls. */
    protected static boolean isValidPlacement(final BoundingBox box) {
        return canGoDeeper(box);
    }


    /** Whether the village this piece belongs to stands in a desert (the start sets it, applyFlag). */
    protected boolean desert;

    protected void applyFlag(final boolean desert) {
        this.desert = desert;
    }


    /** findGroundLevel under the name game/VillagePieces$WoodHut calls. */
    protected int getAverageGroundLevel(final World world, final BoundingBox box) {
        return this.findGroundLevel(world, box);
    }


    /** canGoDeeper under the name game/VillagePieces$WoodHut calls. */
    protected static boolean isValidBox(final BoundingBox box) {
        return canGoDeeper(box);
    }
}
