package game;

import java.util.List;
import java.util.Random;
import tag.CompoundTag;
import __.BoundingBox;
import world.StructurePieces$StartPiece;

public final class VillagePieces$WoodHut extends VillagePieces$VillagePiece
{

    private transient int limit;

    private transient boolean coin;

    @Override
    protected strictfp void readAdditional(final CompoundTag nbt)
    {
        super.readAdditional(nbt);

        // The keys "T" and "C" must match those written in writeAdditional, or saved pieces reload
        // with default values.
        limit = nbt.getInt("T");
        coin = nbt.getBoolean("C");
    }

    public static final strictfp VillagePieces$WoodHut create(final StructurePieces$StartPiece start, final List list, final Random random, final int  i, final int  j, final int  k, final Direction facing, final int  l)
    {
        // The footprint spans 4 blocks along x, 6 along y and 5 along z, turned by facing.
        final BoundingBox bounds = BoundingBox.forComponent(i, j, k, 0x0, 0x0, 0x0, 0x4, 0x6, 0x5, facing);

        // The piece is rejected with null when the box is invalid or overlaps any piece already in
        // the list.
        if (!isValidBox(bounds) || StructurePiece.findIntersecting(list, bounds) != null)
        {
            return null;
        }

        return new VillagePieces$WoodHut(start, l, random, bounds, facing);
    }

    public VillagePieces$WoodHut(final StructurePieces$StartPiece start, final int  i, final Random random, final BoundingBox bounds, final Direction variant)
    {
        super(start, i);

        this.facing = variant;
        this.boundingBox = bounds;
        // This picks whether the log layer that covers the interior goes at y = 4 or at y = 5.
        this.coin = random.nextBoolean();
        // The value is 0, 1 or 2. At 0 nothing is placed; otherwise it is the x column of the
        // fence and pressure plate at z = 3.
        this.limit = random.nextInt(0x3);
    }

    /**
     * limit and coin keep their defaults here until readAdditional sets them.
     */
    public VillagePieces$WoodHut()
    {
    }

    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox bounds)
    {
        // Settle the piece onto the terrain the first time it is generated
        if (this.groundLevel < 0)
        {
            this.groundLevel = getAverageGroundLevel(world, bounds);

            if (this.groundLevel >= 0)
            {
                // This shifts the box so that maxY becomes slot + 5. For example, with slot 64 and
                // maxY 70, the offset is -1. The floor row then sits at the ground level.
                this.boundingBox.offset(0x0, this.groundLevel - boundingBox.maxY + 0x6 - 0x1, 0x0);
            }
            else
            {
                // The expression is always true, so generation reports success without placing
                // blocks, and slot stays negative so a later call tries again to settle the piece.
                return 0x13914572 != 0;
            }
        }

        // The interior is cleared first, so the blocks placed after it are not overwritten.
        this.fillWithBlocks(world, bounds, 0x1, 0x1, 0x1, 0x3, 0x5, 0x4, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x0, 0x0, 0x0, 0x3, 0x0, 0x4, Blocks.COBBLESTONE.getDefaultState(), Blocks.COBBLESTONE.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x1, 0x0, 0x1, 0x2, 0x0, 0x3, Blocks.DIRT.getDefaultState(), Blocks.DIRT.getDefaultState(), false);

        if (this.coin)
        {
            this.fillWithBlocks(world, bounds, 0x1, 0x4, 0x1, 0x2, 0x4, 0x3, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        }
        else
        {
            this.fillWithBlocks(world, bounds, 0x1, 0x5, 0x1, 0x2, 0x5, 0x3, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        }

        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x1, 0x4, 0x0, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x2, 0x4, 0x0, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x1, 0x4, 0x4, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x2, 0x4, 0x4, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x0, 0x4, 0x1, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x0, 0x4, 0x2, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x0, 0x4, 0x3, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x3, 0x4, 0x1, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x3, 0x4, 0x2, bounds);
        this.setBlockState(world, Blocks.LOG.getDefaultState(), 0x3, 0x4, 0x3, bounds);
        this.fillWithBlocks(world, bounds, 0x0, 0x1, 0x0, 0x0, 0x3, 0x0, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x3, 0x1, 0x0, 0x3, 0x3, 0x0, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x0, 0x1, 0x4, 0x0, 0x3, 0x4, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x3, 0x1, 0x4, 0x3, 0x3, 0x4, Blocks.LOG.getDefaultState(), Blocks.LOG.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x0, 0x1, 0x1, 0x0, 0x3, 0x3, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x3, 0x1, 0x1, 0x3, 0x3, 0x3, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x1, 0x1, 0x0, 0x2, 0x3, 0x0, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), false);
        this.fillWithBlocks(world, bounds, 0x1, 0x1, 0x4, 0x2, 0x3, 0x4, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), false);
        this.setBlockState(world, Blocks.GLASS_PANE.getDefaultState(), 0x0, 0x2, 0x2, bounds);
        this.setBlockState(world, Blocks.GLASS_PANE.getDefaultState(), 0x3, 0x2, 0x2, bounds);

        if (this.limit > 0)
        {
            this.setBlockState(world, Blocks.OAK_FENCE.getDefaultState(), this.limit, 0x1, 0x3, bounds);
            this.setBlockState(world, Blocks.WOODEN_PRESSURE_PLATE.getDefaultState(), this.limit, 0x2, 0x3, bounds);
        }

        // This opens the plank wall at x = 1, y = 1..2 so the door has space.
        this.setBlockState(world, Blocks.AIR.getDefaultState(), 0x1, 0x1, 0x0, bounds);
        this.setBlockState(world, Blocks.AIR.getDefaultState(), 0x1, 0x2, 0x0, bounds);
        this.placeDoor(world, bounds, random, 0x1, 0x1, 0x0, Direction.fromHorizontalIndex(getMetadataWithOffset(Blocks.OAK_DOOR, 0x1)));

        // Add a step in front of the door when there is ground one block below it
        if (getBlockStateAt(world, 0x1, 0x0, -0x1, bounds).getBlock().getMaterial() == Material.AIR && getBlockStateAt(world, 0x1, -0x1, -0x1, bounds).getBlock().getMaterial() != Material.AIR)
        {
            this.setBlockState(world, Blocks.STONE_STAIRS.getStateFromMeta(getMetadataWithOffset(Blocks.STONE_STAIRS, 0x3)), 0x1, 0x0, -0x1, bounds);
        }

        // Clear the space above the footprint and fill any gap below the floor
        for (int z = 0x0; z < 0x5; ++z)
        {
            for (int x = 0x0; x < 0x4; ++x)
            {
                this.clearUpwards(world, x, 0x6, z, bounds);
                this.fillDownwards(world, Blocks.COBBLESTONE.getDefaultState(), x, -0x1, z, bounds);
            }
        }

        this.spawnVillagers(world, bounds, 0x1, 0x1, 0x2, 0x1);

        return true;
    }

    @Override
    protected strictfp void writeAdditional(final CompoundTag nbt)
    {
        super.writeAdditional(nbt);

        nbt.setInt("T", limit);
        nbt.setBoolean("C", coin);
    }

}
