package game;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import world.BlockPos;

public final class FlowingLiquidBlock extends LiquidBlock {

    transient int counter;

    protected FlowingLiquidBlock(Material material) {
        super(material);
    }

    private strictfp void applyResult(World ctx, BlockPos pos, BlockState state) {
        ctx.setBlockState(pos, getStillBlock(material).defaultState().with(LEVEL, (Integer) state.get(LEVEL)), 2);
    }

    private strictfp boolean isTerminal(World ctx, BlockPos pos, BlockState state) {
        // the status is looked up again; the passed state is not consulted
        Block s = ctx.lookup(pos).getBlock();

        return (s instanceof DoorBlock) || s == Blocks.standingSign
                || s == Blocks.ladder || s == Blocks.REEDS
                || s.getMaterial() == Material.PORTAL || s.getMaterial().blocksMovement();
    }

    private strictfp boolean isOpen(World ctx, BlockPos pos, BlockState state) {
        Material k = state.getBlock().getMaterial();

        return k != material && k != Material.LAVA && !isTerminal(ctx, pos, state);
    }

    private strictfp void visit(World ctx, BlockPos pos, BlockState state, int amount) {
        if (!isOpen(ctx, pos, state)) {
            return;
        }

        if (state.getBlock() != Blocks.AIR) {
            // Unless the target is air, its old content is released first; lava emits effects
            // instead.
            if (material == Material.LAVA) {
                playMixEffects(ctx, pos);
            } else {
                state.getBlock().dropBlockAsItem(ctx, pos, state, 0);
            }
        }

        ctx.setBlockState(pos, defaultState().with(LEVEL, Integer.valueOf(amount)), 3);
    }

    private strictfp Set<Direction> collect(World ctx, BlockPos pos) {
        int best = 1000;
        Set<Direction> set = EnumSet.noneOf(Direction.class);
        Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
        while (iterator.hasNext()) {
            Direction option = (Direction) iterator.next();
            BlockPos next = pos.offset(option);
            BlockState s = ctx.lookup(next);
            if (isTerminal(ctx, next, s)) {
                continue;
            }
            // skip neighbours of the same kind whose level is zero or below
            if (s.getBlock().getMaterial() == material && (Integer) s.get(LEVEL) <= 0) {
                continue;
            }
            int distance;
            // Distance 0 means the cell below this neighbour is open; otherwise score looks for
            // the nearest drop.
            if (isTerminal(ctx, next.down(), ctx.lookup(next.down()))) {
                distance = score(ctx, next, 1, option.getOpposite());
            } else {
                distance = 0;
            }
            if (distance < best) {
                set.clear();
            }
            // Ties are kept, so several directions can share the smallest distance; blocked
            // neighbours leave the set empty.
            if (distance <= best) {
                set.add(option);
                best = distance;
            }
        }
        return set;
    }

    @Override
    public strictfp void onBlockAdded(World ctx, BlockPos pos, BlockState state) {
        if (!checkForMixing(ctx, pos, state)) {
            ctx.scheduleUpdate(pos, this, tickRate(ctx));
        }
    }

    private strictfp int score(World ctx, BlockPos pos, int depth, Direction from) {
        int out = 1000;
        Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
        while (iterator.hasNext()) {
            Direction option = (Direction) iterator.next();
            // Never step back in the direction the search came from.
            if (option == from) {
                continue;
            }

            BlockPos next = pos.offset(option);
            BlockState s = ctx.lookup(next);
            if (isTerminal(ctx, next, s)) {
                continue;
            }

            if (s.getBlock().getMaterial() == material && (Integer) s.get(LEVEL) <= 0) {
                continue;
            }

            if (!isTerminal(ctx, next.down(), s)) {
                return depth;
            }

            // search at most four steps deep
            if (depth < 4) {
                int d = score(ctx, next, depth + 1, option.getOpposite());
                if (d < out) {
                    out = d;
                }
            }
        }

        // 1000 means no drop was found within reach.
        return out;
    }

    protected strictfp int cap(World ctx, BlockPos pos, int limit) {
        int depth = getLevel(ctx, pos);
        if (depth < 0) {
            return limit;
        }
        if (depth == 0) {
            // Counts neighbours at level 0 for the check in walk.
            this.counter += 1;
        }
        if (depth >= 8) {
            depth = 0;
        }
        if (limit < 0 || depth < limit) {
            return depth;
        }
        return limit;
    }

    @Override
    public strictfp void updateTick(World ctx, BlockPos pos, BlockState state, Random random) {
        int current = (Integer) state.get(LEVEL);
        int step = 1;
        if (material == Material.LAVA && !ctx.provider.evaporatesWater()) {
            step = 2;
        }
        int interval = tickRate(ctx);

        if (current > 0) {
            // -100 means no neighbour has a level yet; cap keeps the smallest non-negative
            // neighbour level and counts neighbours at level 0. Example: neighbours at 3, -1, 5, 0
            // give lowest 0 and counter 1.
            int lowest = -100;
            counter = 0;
            Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
            while (iterator.hasNext()) {
                lowest = cap(ctx, pos.offset((Direction) iterator.next()), lowest);
            }

            int next = lowest + step;
            // With no neighbour level, or one that would reach 8, the cell is removed (-1).
            if (next >= 8 || lowest < 0) {
                next = -1;
            }

            // A cell of this kind above overrides the neighbour result: level 3 above gives 11,
            // while 8 or more is copied unchanged.
            if (getLevel(ctx, pos.up()) >= 0) {
                int above = getLevel(ctx, pos.up());
                if (above >= 8) {
                    next = above;
                } else {
                    next = above + 8;
                }
            }

            // Two or more level-0 neighbours turn a water cell into level 0 when the cell below is
            // solid or is also level 0.
            if (counter >= 2 && material == Material.WATER) {
                BlockState below = ctx.lookup(pos.down());
                if (below.getBlock().getMaterial().isSolid()) {
                    next = 0;
                } else if (below.getBlock().getMaterial() == material && (Integer) below.get(LEVEL) == 0) {
                    next = 0;
                }
            }

            // When a lava level is rising but stays below 8, three times in four (nextInt(4) != 0)
            // the next tick waits four times longer, so it spreads more slowly.
            if (material == Material.LAVA && current < 8 && next < 8 && next > current && random.nextInt(4) != 0) {
                interval *= 4;
            }

            if (next == current) {
                applyResult(ctx, pos, state);
            } else {
                current = next;
                if (next < 0) {
                    ctx.clear(pos);
                } else {
                    state = state.with(LEVEL, Integer.valueOf(next));
                    ctx.setBlockState(pos, state, 2);
                    ctx.scheduleUpdate(pos, this, interval);
                    ctx.notifyNeighborsOfStateChange(pos, this);
                }
            }
        } else {
            applyResult(ctx, pos, state);
        }

        BlockState belowState = ctx.lookup(pos.down());
        if (isOpen(ctx, pos.down(), belowState)) {
            // lava flowing onto water turns the cell below into stone and ends the tick.
            if (material == Material.LAVA && ctx.lookup(pos.down()).getBlock().getMaterial() == Material.WATER) {
                ctx.set(pos.down(), Blocks.STONE.defaultState());
                playMixEffects(ctx, pos.down());
                return;
            }

            if (current >= 8) {
                visit(ctx, pos.down(), belowState, current);
            } else {
                visit(ctx, pos.down(), belowState, current + 8);
            }
        } else if (current >= 0 && (current == 0 || isTerminal(ctx, pos.down(), belowState))) {
            Set<Direction> set = collect(ctx, pos);
            // Example: current 6 with step 2 gives 8, which stops sideways spreading; falling
            // levels (8 or more) spread with 1.
            int spread = current + step;
            if (current >= 8) {
                spread = 1;
            }
            if (spread >= 8) {
                return;
            }
            for (Direction option : set) {
                visit(ctx, pos.offset(option), ctx.lookup(pos.offset(option)), spread);
            }
        }
    }
}
