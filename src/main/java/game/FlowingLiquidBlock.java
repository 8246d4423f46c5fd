package game;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import world.BlockPos;

public final class FlowingLiquidBlock extends LiquidBlock {

    transient int counter;

    protected FlowingLiquidBlock(Kind kind) {
        super(kind);
    }

    private strictfp void applyResult(Context ctx, BlockPos pos, State state) {
        ctx.put(pos, variantOf(kind).defaultState().with(level, (Integer) state.get(level)), 2);
    }

    private strictfp boolean isTerminal(Context ctx, BlockPos pos, State state) {
        // the status is looked up again; the passed state is not consulted
        Status s = ctx.lookup(pos).status();

        return (s instanceof Leaf) || s == Statuses.ROOT
                || s == Statuses.DONE || s == Statuses.FINAL
                || s.kind == Kind.GATE || s.kind.isTerminal();
    }

    private strictfp boolean isOpen(Context ctx, BlockPos pos, State state) {
        Kind k = state.status().getKind();

        return k != kind && k != Kind.ROOT && !isTerminal(ctx, pos, state);
    }

    private strictfp void visit(Context ctx, BlockPos pos, State state, int amount) {
        if (!isOpen(ctx, pos, state)) {
            return;
        }

        if (state.status() != Statuses.EXIT) {
            // Unless the target is EXIT, its old content is released first; ROOT emits effects
            // instead.
            if (kind == Kind.ROOT) {
                emitEffects(ctx, pos);
            } else {
                state.status().release(ctx, pos, state, 0);
            }
        }

        ctx.put(pos, defaultState().with(level, Integer.valueOf(amount)), 3);
    }

    private strictfp Set<Option> collect(Context ctx, BlockPos pos) {
        int best = 1000;
        Set<Option> set = EnumSet.noneOf(Option.class);
        Iterator iterator = Option.Table.ENTRIES.iterator();
        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            BlockPos next = pos.child(option);
            State s = ctx.lookup(next);
            if (isTerminal(ctx, next, s)) {
                continue;
            }
            // skip neighbours of the same kind whose level is zero or below
            if (s.status().getKind() == kind && (Integer) s.get(level) <= 0) {
                continue;
            }
            int distance;
            // Distance 0 means the cell below this neighbour is open; otherwise score looks for
            // the nearest drop.
            if (isTerminal(ctx, next.down(), ctx.lookup(next.down()))) {
                distance = score(ctx, next, 1, option.opposite());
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
    public strictfp void onAdded(Context ctx, BlockPos pos, State state) {
        if (!checkContact(ctx, pos, state)) {
            ctx.schedule(pos, this, delay(ctx));
        }
    }

    private strictfp int score(Context ctx, BlockPos pos, int depth, Option from) {
        int out = 1000;
        Iterator iterator = Option.Table.ENTRIES.iterator();
        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            // Never step back in the direction the search came from.
            if (option == from) {
                continue;
            }

            BlockPos next = pos.child(option);
            State s = ctx.lookup(next);
            if (isTerminal(ctx, next, s)) {
                continue;
            }

            if (s.status().getKind() == kind && (Integer) s.get(level) <= 0) {
                continue;
            }

            if (!isTerminal(ctx, next.down(), s)) {
                return depth;
            }

            // search at most four steps deep
            if (depth < 4) {
                int d = score(ctx, next, depth + 1, option.opposite());
                if (d < out) {
                    out = d;
                }
            }
        }

        // 1000 means no drop was found within reach.
        return out;
    }

    protected strictfp int cap(Context ctx, BlockPos pos, int limit) {
        int depth = counterOf(ctx, pos);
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
    public strictfp void walk(Context ctx, BlockPos pos, State state, Random random) {
        int current = (Integer) state.get(level);
        int step = 1;
        if (kind == Kind.ROOT && !ctx.environment.flag()) {
            step = 2;
        }
        int interval = delay(ctx);

        if (current > 0) {
            // -100 means no neighbour has a level yet; cap keeps the smallest non-negative
            // neighbour level and counts neighbours at level 0. Example: neighbours at 3, -1, 5, 0
            // give lowest 0 and counter 1.
            int lowest = -100;
            counter = 0;
            Iterator iterator = Option.Table.ENTRIES.iterator();
            while (iterator.hasNext()) {
                lowest = cap(ctx, pos.child((Option) iterator.next()), lowest);
            }

            int next = lowest + step;
            // With no neighbour level, or one that would reach 8, the cell is removed (-1).
            if (next >= 8 || lowest < 0) {
                next = -1;
            }

            // A cell of this kind above overrides the neighbour result: level 3 above gives 11,
            // while 8 or more is copied unchanged.
            if (counterOf(ctx, pos.up()) >= 0) {
                int above = counterOf(ctx, pos.up());
                if (above >= 8) {
                    next = above;
                } else {
                    next = above + 8;
                }
            }

            // Two or more level-0 neighbours turn a LEAF cell into level 0 when the cell below is
            // solid or is also level 0.
            if (counter >= 2 && kind == Kind.LEAF) {
                State below = ctx.lookup(pos.down());
                if (below.status().getKind().isSolid()) {
                    next = 0;
                } else if (below.status().getKind() == kind && (Integer) below.get(level) == 0) {
                    next = 0;
                }
            }

            // When a ROOT level is rising but stays below 8, three times in four (nextInt(4) != 0)
            // the next tick waits four times longer, so it spreads more slowly.
            if (kind == Kind.ROOT && current < 8 && next < 8 && next > current && random.nextInt(4) != 0) {
                interval *= 4;
            }

            if (next == current) {
                applyResult(ctx, pos, state);
            } else {
                current = next;
                if (next < 0) {
                    ctx.clear(pos);
                } else {
                    state = state.with(level, Integer.valueOf(next));
                    ctx.put(pos, state, 2);
                    ctx.schedule(pos, this, interval);
                    ctx.markDone(pos, this);
                }
            }
        } else {
            applyResult(ctx, pos, state);
        }

        State belowState = ctx.lookup(pos.down());
        if (isOpen(ctx, pos.down(), belowState)) {
            // ROOT flowing onto LEAF turns the cell below into FILL and ends the tick.
            if (kind == Kind.ROOT && ctx.lookup(pos.down()).status().getKind() == Kind.LEAF) {
                ctx.set(pos.down(), Statuses.FILL.defaultState());
                emitEffects(ctx, pos.down());
                return;
            }

            if (current >= 8) {
                visit(ctx, pos.down(), belowState, current);
            } else {
                visit(ctx, pos.down(), belowState, current + 8);
            }
        } else if (current >= 0 && (current == 0 || isTerminal(ctx, pos.down(), belowState))) {
            Set<Option> set = collect(ctx, pos);
            // Example: current 6 with step 2 gives 8, which stops sideways spreading; falling
            // levels (8 or more) spread with 1.
            int spread = current + step;
            if (current >= 8) {
                spread = 1;
            }
            if (spread >= 8) {
                return;
            }
            for (Option option : set) {
                visit(ctx, pos.child(option), ctx.lookup(pos.child(option)), spread);
            }
        }
    }
}
