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
        var count = randomCount(random);
        if (canPlace(level, random, start, count))
        {
            return false;
        }
        placeStack(level, start.up(count), 2);
        // The first branch sits 2 to 5 below the top. For y 64 and count 10 it starts at 69 to 72,
        // and the loop only runs while it stays above 69.
        var height = start.getY() + count - 2 - random.nextInt(4);

        //Branches, working down from the top until half the trunk height
        while (height > start.getY() + count / 2)
        {
            // The angle is uniform over a full turn, so branches can point any horizontal
            // direction.
            var angle = random.nextFloat() * 3.1415927F * 2.0F;
            var x = start.getX() + (int) (0.5F + MathUtil.cos(angle) * 4.0F);
            var z = start.getZ() + (int) (0.5F + MathUtil.sin(angle) * 4.0F);
            // Each branch goes five steps out along the angle and rises one block every two steps,
            // at -3, -3, -2, -2, -1 from height. The last x and z also place the column below.
            for (var i = 0; i < 5; i++)
            {
                x = start.getX() + (int) (1.5F + MathUtil.cos(angle) * i);
                z = start.getZ() + (int) (1.5F + MathUtil.sin(angle) * i);
                setBlock(level, new BlockPos(x, height - 3 + i / 2, z), seed);
            }

            var depth = 1 + random.nextInt(2);
            for (var y = height - depth; y <= height; y++)
            {
                // Size shrinks upward. With depth 2 it is 3, 2, 1 at height-2, height-1 and
                // height.
                fillColumn(level, new BlockPos(x, y, z), 1 - (y - height));
            }

            // The next branch is 2 to 5 blocks lower.
            height -= 2 + random.nextInt(4);
        }

        for (var i = 0; i < count; i++)
        {
            var pos = start.up(i);
            if (canReplace(level.getState(pos).isSolid()))
            {
                setBlock(level, pos, seed);

                // The first layer gets no vines.
                if (i > 0)
                {
                    placeBlock(level, random, pos.below(), Sides.below);
                    placeBlock(level, random, pos.above(), Sides.above);
                }
            }

            //Side planes
            if (i < count - 1)
            {
                //North
                var north = pos.north();
                if (canReplace(level.getState(north).isSolid()))
                {
                    setBlock(level, north, seed);

                    if (i > 0)
                    {
                        placeBlock(level, random, north.north(), Sides.north);
                        placeBlock(level, random, north.above(), Sides.above);
                    }
                }

                //Corner
                var corner = pos.south().north();
                if (canReplace(level.getState(corner).isSolid()))
                {
                    setBlock(level, corner, seed);

                    if (i > 0)
                    {
                        placeBlock(level, random, corner.north(), Sides.north);
                        placeBlock(level, random, corner.south(), Sides.south);
                    }
                }

                //South
                var south = pos.south();
                if (canReplace(level.getState(south).isSolid()))
                {
                    setBlock(level, south, seed);

                    if (i > 0)
                    {
                        placeBlock(level, random, south.below(), Sides.below);
                        placeBlock(level, random, south.south(), Sides.south);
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

    private void placeBlock(World level, Random random, BlockPos pos, BooleanProperty settings)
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
        setBlock(level, pos, Blocks.vine.get().set(settings, Boolean.TRUE));
    }
}
