package __;

import java.util.Random;
import world.BlockPos;
import game.World;
import game.Blocks;
import game.BlockState;
import game.MegaTreeGenerator;
import property.BooleanProperty;

public final class Placer extends MegaTreeGenerator
{
    public Placer(boolean canSpawnInLiquid, int needsWater, int chanceIn, BlockState surfaces, BlockState edges)
    {
        super(canSpawnInLiquid, needsWater, chanceIn, surfaces, edges);
    }

    @Override
    public boolean generate(World level, Random random, BlockPos start)
    {
        var trunkHeight = randomCount(random);
        if (canPlace(level, random, start, trunkHeight))
        {
            return false;
        }
        placeStack(level, start.up(trunkHeight), 2);
        // The first branch sits 2 to 5 below the top. For y 64 and trunkHeight 10 it starts at 69 to 72,
        // and the loop only runs while it stays above 69.
        var branchY = start.getY() + trunkHeight - 2 - random.nextInt(4);

        //Branches, working down from the top until half the trunk height
        while (branchY > start.getY() + trunkHeight / 2)
        {
            // The angle is uniform over a full turn, so branches can point any horizontal
            // direction.
            var angle = random.nextFloat() * MathUtil.pi * 2.0F;
            var x = start.getX() + (int) (0.5F + MathUtil.cos(angle) * 4.0F);
            var z = start.getZ() + (int) (0.5F + MathUtil.sin(angle) * 4.0F);
            // Each branch goes five steps out along the angle and rises one block every two steps,
            // at -3, -3, -2, -2, -1 from branchY. The last x and z also place the column below.
            for (var i = 0; i < 5; i++)
            {
                x = start.getX() + (int) (1.5F + MathUtil.cos(angle) * i);
                z = start.getZ() + (int) (1.5F + MathUtil.sin(angle) * i);
                setBlock(level, new BlockPos(x, branchY - 3 + i / 2, z), seed);
            }

            var depth = 1 + random.nextInt(2);
            for (var y = branchY - depth; y <= branchY; y++)
            {
                // Size shrinks upward. With depth 2 it is 3, 2, 1 at branchY-2, branchY-1 and
                // branchY.
                fillColumn(level, new BlockPos(x, y, z), 1 - (y - branchY));
            }

            // The next branch is 2 to 5 blocks lower.
            branchY -= 2 + random.nextInt(4);
        }

        for (var i = 0; i < trunkHeight; i++)
        {
            var pos = start.up(i);
            if (canReplace(level.getState(pos).isSolid()))
            {
                setBlock(level, pos, seed);

                // The first layer gets no vines.
                if (i > 0)
                {
                    placeVine(level, random, pos.below(), Sides.below);
                    placeVine(level, random, pos.above(), Sides.above);
                }
            }

            //Side planes
            if (i < trunkHeight - 1)
            {
                //East: the trunk takes x..x+1 and z..z+1, the room canPlace checks
                var east = pos.east();
                if (canReplace(level.getState(east).isSolid()))
                {
                    setBlock(level, east, seed);

                    if (i > 0)
                    {
                        placeVine(level, random, east.north(), Sides.north);
                        placeVine(level, random, east.above(), Sides.above);
                    }
                }

                //Corner
                var corner = pos.south().east();
                if (canReplace(level.getState(corner).isSolid()))
                {
                    setBlock(level, corner, seed);

                    if (i > 0)
                    {
                        placeVine(level, random, corner.north(), Sides.north);
                        placeVine(level, random, corner.south(), Sides.south);
                    }
                }

                //South
                var south = pos.south();
                if (canReplace(level.getState(south).isSolid()))
                {
                    setBlock(level, south, seed);

                    if (i > 0)
                    {
                        placeVine(level, random, south.below(), Sides.below);
                        placeVine(level, random, south.south(), Sides.south);
                    }
                }
            }
        }
        return true;
    }

    private void placeStack(World level, BlockPos pos, int i)
    {
        for (int dy = -2; dy <= 0; dy++)
        {
            // With i = 2, dy of -2, -1 and 0 gives sizes 5, 4 and 3.
            placeWithSize(level, pos.up(dy), i + 1 - dy);
        }
    }

    private void placeVine(World level, Random random, BlockPos pos, BooleanProperty side)
    {
        // This returns on 0 of 0..2, so a replaceable spot gets a vine about two times in three.
        if (random.nextInt(3) <= 0)
        {
            return;
        }
        if (!level.isReplaceable(pos))
        {
            return;
        }
        setBlock(level, pos, Blocks.vine.get().set(side, Boolean.TRUE));
    }
}
