/*
 * Grows an oak tree with a wide, low leaf canopy and hanging vines, which may stand in shallow
 * water. generate drops the base to the floor of any water column beneath it, checks the height
 * limits and a clear volume, and requires grass or dirt underneath. It then places dirt, four leaf
 * layers, the trunk, and finally vines beside leaves. The log and leaf states are built once in
 * the static block and shared by every instance.
 */
package __;

import java.util.Random;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import property.BooleanProperty;
import world.BlockPos;
import world.MutableBlockPos;
import game.AbstractTreeGenerator;
import game.OldLogBlock;
import game.PlanksBlock;
import client.OldLeavesBlock;

public final class SwampTreeGenerator extends AbstractTreeGenerator {
    private static transient BlockState TRUNK;
    private static transient BlockState LEAF;

    public static transient boolean disabled;

    static {
        TRUNK = Blocks.LOG.getDefaultState().withProperty(OldLogBlock.VARIANT, PlanksBlock.WoodType.OAK);
        LEAF = Blocks.LEAVES.getDefaultState().withProperty(OldLeavesBlock.VARIANT,
                PlanksBlock.WoodType.OAK).withProperty(OldLeavesBlock.CHECK_DECAY, Boolean.FALSE);
    }

    public SwampTreeGenerator() {
        super(false);
    }

    /**
     * Places a vine with the given side set at pos, then extends it downward. The callers pass the
     * side facing back toward the leaf block that the vine sits beside.
     */
    private strictfp void addVine(final World world, final BlockPos pos, final BooleanProperty side) {
        BlockState vine = Blocks.VINE.getDefaultState().withProperty(side, Boolean.TRUE);
        setBlock(world, pos, vine);
        int remaining = 4;
        BlockPos below = pos.down();
        if (disabled) {
            throw new NullPointerException();
        }
        // The vine hangs down through air for at most four more blocks
        while (world.getBlockState(below).getBlock().getMaterial() == Material.AIR && remaining > 0) {
            setBlock(world, below, vine);
            below = below.down();
            --remaining;
        }
    }

    @Override
    public strictfp boolean generate(final World world, final Random random, final BlockPos position) {
        BlockPos pos = position;
        // nextInt(4) yields 0 to 3, so the trunk is 5 to 8 blocks tall.
        final int height = random.nextInt(4) + 5;

        // Sink the tree to the bottom of the water it stands in
        while (world.getBlockState(pos.down()).getBlock().getMaterial() == Material.WATER) {
            pos = pos.down();
        }

        boolean canGrow = true;
        // The soil block at y - 1 must still be inside the world.
        if (pos.getY() < 1) {
            return false;
        }
        if (disabled) {
            throw new NullPointerException();
        }
        // Example: a base at y 250 with height 6 gives 257, which is above the 256 limit, so
        // nothing is placed.
        if (pos.getY() + height + 1 > 256) {
            return false;
        }

        // Scans from the base up to base + height + 1. The radius is 0 at the base, 1 along the
        // trunk, and 3 for the top three layers. With height 5 and base 64: y 64 uses radius 0, y
        // 65 to 67 use radius 1, and y 68 to 70 use radius 3.
        for (int y = pos.getY(); y <= pos.getY() + 1 + height; ++y) {
            int radius = 1;
            if (y == pos.getY()) {
                radius = 0;
            }
            if (y >= pos.getY() + 1 + height - 2) {
                radius = 3;
            }
            MutableBlockPos mutablePos = new MutableBlockPos();
            // Once canGrow is false, the x and z loops stop at once, and the remaining y layers do
            // nothing.
            for (int x = pos.getX() - radius; x <= pos.getX() + radius && canGrow; ++x) {
                for (int z = pos.getZ() - radius; z <= pos.getZ() + radius && canGrow; ++z) {
                    if (y >= 0 && y < 256) {
                        Block block = world.getBlockState(mutablePos.set(x, y, z)).getBlock();
                        // Air and leaves never block the tree. Water blocks it only above the base
                        // layer.
                        if (block.getMaterial() != Material.AIR && block.getMaterial() != Material.LEAVES) {
                            if (block != Blocks.WATER && block != Blocks.FLOWING_WATER) {
                                canGrow = false;
                            } else if (y > pos.getY()) {
                                // Water is only allowed around the base
                                canGrow = false;
                            }
                        }
                    } else {
                        canGrow = false;
                    }
                }
            }
        }

        if (!canGrow) {
            return false;
        }

        Block soil = world.getBlockState(pos.down()).getBlock();
        if (soil != Blocks.GRASS && soil != Blocks.DIRT) {
            return false;
        }
        if (pos.getY() >= 256 - height - 1) {
            return false;
        }

        setDirtAt(world, pos.down());

        // Fills four layers, from base + height - 3 up to base + height, so relY runs from -3 to
        // 0. Integer division truncates toward zero, so relY values -3, -2, -1 and 0 give radii 3,
        // 3, 2 and 2.
        for (int leafY = pos.getY() - 3 + height; leafY <= pos.getY() + height; ++leafY) {
            int relY = leafY - (pos.getY() + height);
            int leafRadius = 2 - relY / 2;
            for (int x = pos.getX() - leafRadius; x <= pos.getX() + leafRadius; ++x) {
                int dx = x - pos.getX();
                for (int z = pos.getZ() - leafRadius; z <= pos.getZ() + leafRadius; ++z) {
                    int dz = z - pos.getZ();
                    // Corners are kept only at random and never on the top layer
                    if (Math.abs(dx) != leafRadius || Math.abs(dz) != leafRadius
                            || random.nextInt(2) != 0 && relY != 0) {
                        BlockPos leafPos = new BlockPos(x, leafY, z);
                        // Leaves fill only spaces that are not full blocks, so existing solid
                        // terrain stays.
                        if (!world.getBlockState(leafPos).getBlock().isFullBlock()) {
                            setBlock(world, leafPos, LEAF);
                        }
                    }
                }
            }
        }

        // Runs after the canopy, so the trunk replaces the leaves just placed in the lower layers.
        // The top canopy layer at base + height stays above the trunk's last block.
        for (int offset = 0; offset < height; ++offset) {
            Block block = world.getBlockState(pos.up(offset)).getBlock();
            if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES
                    || block == Blocks.FLOWING_WATER || block == Blocks.WATER) {
                setBlock(world, pos.up(offset), TRUNK);
            }
        }

        // Rescans the same four layers. Every leaf block found, including ones that were already
        // there, can grow vines on each open side.
        for (int vineY = pos.getY() - 3 + height; vineY <= pos.getY() + height; ++vineY) {
            int relY = vineY - (pos.getY() + height);
            int vineRadius = 2 - relY / 2;
            MutableBlockPos mutablePos = new MutableBlockPos();
            for (int x = pos.getX() - vineRadius; x <= pos.getX() + vineRadius; ++x) {
                for (int z = pos.getZ() - vineRadius; z <= pos.getZ() + vineRadius; ++z) {
                    mutablePos.set(x, vineY, z);
                    if (world.getBlockState(mutablePos).getBlock().getMaterial() == Material.LEAVES) {
                        BlockPos west = mutablePos.west();
                        BlockPos east = mutablePos.east();
                        BlockPos north = mutablePos.north();
                        BlockPos south = mutablePos.south();
                        // Each of the four sides gets a vine independently, with a 1 in 4 chance,
                        // and only into air.
                        if (random.nextInt(4) == 0
                                && world.getBlockState(west).getBlock().getMaterial() == Material.AIR) {
                            addVine(world, west, ConnectingBlock.EAST);
                        }
                        if (random.nextInt(4) == 0
                                && world.getBlockState(east).getBlock().getMaterial() == Material.AIR) {
                            addVine(world, east, ConnectingBlock.WEST);
                        }
                        if (random.nextInt(4) == 0
                                && world.getBlockState(north).getBlock().getMaterial() == Material.AIR) {
                            addVine(world, north, ConnectingBlock.SOUTH);
                        }
                        if (random.nextInt(4) == 0
                                && world.getBlockState(south).getBlock().getMaterial() == Material.AIR) {
                            addVine(world, south, ConnectingBlock.NORTH);
                        }
                    }
                }
            }
        }

        // Reaching here means every check passed and the tree has been placed.
        return true;
    }
}
