/*
 * Builds a mushroom-shaped structure in a World at a base position. generate checks the base Y
 * range, then scans from pos up to one block above the planned height for anything other than air
 * or leaves, and checks the block under pos. It then writes the cap layers and after them the
 * stem. The block field is set by a constructor or drawn on the first generate call, is kept for
 * later calls, and picks the cap shape: STONE gives one wide layer, DIRT four stacked layers, and
 * any other block one three by three layer. World writes happen only while FlowState.current()
 * returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import game.WorldGenerator;
import game.HugeMushroomBlock;
import world.BlockPos;
import game.HugeMushroomBlock.Type;
import world.MutableBlockPos;

/**
 * Extends WorldGenerator, and the setBlock calls in generate are inherited from it. The two
 * constructors pass opposite booleans to the superclass. block is plain instance state, so one
 * instance used for many generate calls keeps a single cap block across them, whatever Random each
 * call receives.
 */
public final class CaveCarver extends WorldGenerator {
    
    /**
     * Cap and stem block. A null value is replaced inside generate by Blocks.STONE or Blocks.DIRT.
     * The later tests compare it to those two constants with ==, so only those exact instances
     * select the wide or the stacked cap, and every other block gets the single small layer.
     */
    private transient Block block;
    /**
     * Public, static and mutable, so it affects every instance at once. When true, each "if
     * (failsafe) throw null" raises a NullPointerException. The catch clauses around those checks
     * name only FlowException, which NullPointerException cannot match, so the exception leaves
     * generate at the first such check reached.
     */
    public static transient boolean failsafe;
    /**
     * Computed once when the class initializes. Bootstrap2.combine receives two constant longs and
     * the class that MethodHandles.lookup() reports, which is CaveCarver itself, and update is
     * then applied to the result with a third constant. generate only XORs it into a local value.
     */
    private static transient long seed = Bootstrap2.combine(0x8EF9207ACA22B307L^0x3F68285F8522312DL, 0xD3A30A4D74746218L^0x3FF9543DAF5008B7L, MethodHandles.lookup()
            .lookupClass()).update(0x8688C38A9DCA217DL^0x8688532158695F44L);
    
    /**
     * The two constants differ only in their lowest bit, so the expression is 1 != 0 and this
     * constructor always passes true to WorldGenerator. A null block is allowed; generate then picks
     * one.
     */
    public CaveCarver(final Block block) {
        super((int) (0x5399E478L^0x5399E479L) != 0);
        // Stored as given. A null here is replaced by the first generate call, and later calls
        // that run with a null labels array keep that choice. Two calls made with different Random
        // objects therefore still share one block.
        this.block = block;
    }
    
    /**
     * Returns its argument unchanged, so every "throw rethrow(e)" in generate throws the very same
     * FlowException object. A Throwable records its stack trace when it is constructed, so the
     * trace from the original site survives all the nested catch and rethrow steps. strictfp has
     * no effect here because the method does no floating-point work.
     */
    private static final strictfp FlowException rethrow(final FlowException err) {
        return err;
    }
    
    /**
     * Returns true once the stem and cap have been written. It returns false when the base is too
     * low or too high, when any scanned cell is blocked, or when the block under pos is not air,
     * water or lava. Only air cells are ever written, so this never replaces a block that is
     * already there.
     */
    @Override
    public strictfp boolean generate(final World world, final Random random, final BlockPos pos) {
        final long key = seed ^ (0xBD7EE15EB3EB53DEL^0xBD7E881BAB9BE1ECL);
        // Read once per call. With a non-null array, generate still draws a new block and the
        // height. It then returns whether the base Y is odd, and the world is neither read nor
        // written. Every setBlock call below sits inside a branch that requires labels to be null.
        final String[] labels = FlowState.current();
        // Pick a block at random when none was given
        chooseState: {
            CaveCarver self;
            checkState: {
                FlowException pending;
                try {
                    // self and this are the same reference, so the field write through self in
                    // pickBlock updates this instance.
                    self = this;
                    // A non-null labels array jumps straight to pickBlock. Even an instance whose
                    // block is already set then draws a fresh one from random and overwrites the
                    // field.
                    if (labels != null) {
                        break checkState;
                    }
                    // A block supplied earlier is kept, and no random value is drawn for it.
                    if (self.block != null) {
                        break chooseState;
                    }
                } catch (FlowException thrown) {
                    try {
                        throw rethrow(thrown);
                    } catch (FlowException rethrown) {
                        pending = rethrown;
                        throw rethrow(pending);
                    }
                }
                try {
                    // Reached only when labels is null and block is still null. With failsafe set
                    // this throws a NullPointerException that the FlowException clause below does
                    // not catch. No block is chosen and no value is drawn from random.
                    if (failsafe) {
                        throw null;
                    }
                } catch (FlowException thrown) {
                    pending = thrown;
                    throw rethrow(pending);
                }
                // Assigned again on this route, because the earlier assignment sits inside a try
                // block that the compiler cannot treat as completed.
                self = this;
                if (failsafe) {
                    throw null;
                }
            }
            Block chosen;
            pickBlock: {
                try {
                    // This nextBoolean is drawn before the height below. The same Random therefore
                    // yields a different height depending on whether block was already set.
                    if (random.nextBoolean()) {
                        // A true nextBoolean selects STONE. The failsafe test that follows can
                        // still abort before the choice reaches the field.
                        chosen = Blocks.STONE;
                        if (failsafe) {
                            throw null;
                        }
                        break pickBlock;
                    }
                } catch (FlowException pending) {
                    throw rethrow(pending);
                }
                // A false nextBoolean selects DIRT, so a freshly drawn cap block is STONE or DIRT
                // about half the time each.
                chosen = Blocks.DIRT;
            }
            // Written to the field, not kept in a local, so the choice outlives this call. All the
            // cap and stem code below reads this.block rather than chosen.
            self.block = chosen;
        }
        // Stem height in blocks. nextInt(3) yields 0, 1 or 2, and 4 is added, so height is 4, 5 or
        // 6. For example a draw of 1 gives 5. Every Y bound in the scan, the cap and the stem is
        // built from this one value.
        int height = random.nextInt((int) ((long) 1737135405 ^ 1737135406)) + (int) ((long) 1069211127 ^ 1069211123);
        // Starts at 1. The scan clears it to 0 as soon as one checked cell is neither air nor
        // leaves, or lies outside Y 0 to 255. Nothing sets it back to 1, so a single blocked cell
        // decides the result.
        int canGrow = (int) ((long) -978769119 ^ -978769120);
        // caught and failure carry a FlowException from the Y range checks to the tail after the
        // grow block, where it is thrown again unchanged.
        FlowException caught;
        FlowException failure;
        grow: {
            int yLimit;
            try {
                // yLimit first holds the base Y and later pos Y plus height plus one. It serves
                // only these two range checks.
                yLimit = pos.getY();
                if (labels != null) {
                    // With labels non-null the method stops here and reports whether the base Y is
                    // odd, before anything in the world is read.
                    return (yLimit & 1) != 0;
                }
                // A base Y below 1 fails. yLimit becomes 0, and 0 & 1 is 0, so false is returned.
                // For example, pos Y 0 returns false before the scan and leaves the world
                // untouched.
                if (yLimit < (int) ((long) 287654221 ^ 287654220)) {
                    yLimit = (int) ((long) -237741934 ^ -237741934);
                    return (yLimit & 1) != 0;
                }
            } catch (FlowException thrown) {
                try {
                    throw rethrow(thrown);
                } catch (FlowException rethrown) {
                    // The exception is parked in caught, and a break leaves grow. Control reaches
                    // the tail after grow, which throws the same object again.
                    caught = rethrown;
                    break grow;
                }
            }
            try {
                if (failsafe) {
                    throw null;
                }
                // Topmost Y the scan will examine. For pos Y 64 and height 5 this is 70, one block
                // above the highest cap layer at 69.
                yLimit = pos.getY() + height + (int) ((long) -1519243447 ^ -1519243448);
                if (labels != null) {
                    return (yLimit & 1) != 0;
                }
            } catch (FlowException thrown) {
                caught = thrown;
                break grow;
            }
            try {
                if (failsafe) {
                    throw null;
                }
                // The scanned column must stay below 256. For pos Y 250 and height 6, yLimit is
                // 257 and false is returned; pos Y 249 with height 5 gives 255 and passes. Both
                // range checks run before any block is read.
                if (yLimit >= (int) ((long) 1110681371 ^ 1110681115)) {
                    yLimit = (int) ((long) -237741934 ^ -237741934);
                    return (yLimit & 1) != 0;
                }
            } catch (FlowException thrown) {
                // Unlike the earlier catch clauses, this one throws at once rather than jumping to
                // the tail. Both routes end with the same exception object leaving the method.
                failure = thrown;
                throw rethrow(failure);
            }
            if (failsafe) {
                throw null;
            }
            // Scan the space above the base layer by layer until a cell is blocked
            int checkY = pos.getY();
            int checkLayer;
            try {
                if (labels == null) {
                    // labels is null by this point, because a non-null array returned at the first
                    // Y check. checkLayer therefore starts at 1, so the first pass of layerLoop
                    // runs the height test on checkY.
                    checkLayer = 1;
                } else {
                    checkLayer = 0;
                }
            } catch (FlowException thrown) {
                throw rethrow(thrown);
            }
            // Each pass handles one Y level of the scan, from pos Y up to pos Y plus height plus
            // one. A pass first tests whether checkY is past that top. If it is, the scan is over
            // and the cap is built; otherwise the cells of the layer are checked, checkY grows by
            // one, and the loop restarts.
            layerLoop: while (true) {
                int spread = 0;
                int scanValue = 0;
                int checkHead;
                if (checkLayer != 0) {
                    scanValue = checkY;
                    checkHead = 1;
                } else {
                    spread = (int) ((long) -2070058405 ^ -2070058408);
                    if (failsafe) {
                        throw null;
                    }
                    checkHead = 0;
                }
                // Runs at most two rounds. In the first, with checkHead 1, it either finishes the
                // whole method, when checkY is past the top, or clears checkHead. In the second it
                // sets the default scan radius and leaves the loop.
                layerHead: while (true) {
                    if (checkHead != 0) {
                        // Past the top means scanValue exceeds pos Y plus 1 plus height. For
                        // height 4 and pos Y 64, layers 64 to 69 are scanned, six in all, and the
                        // round at 70 ends the scan and starts the placement checks.
                        if (scanValue > pos.getY() + (int) ((long) 1212756671 ^ 1212756670) + height) {
                            // spread now carries the scan verdict. It is 1 when every checked cell
                            // was air or leaves and within range, and 0 otherwise.
                            spread = canGrow;
                            if (labels == null) {
                                checkResult: {
                                    try {
                                        if (labels != null) {
                                            return (spread & 1) != 0;
                                        }
                                        if (spread != 0) {
                                            break checkResult;
                                        }
                                    } catch (FlowException thrown) {
                                        throw rethrow(thrown);
                                    }
                                    if (failsafe) {
                                        throw null;
                                    }
                                    // The constant XORs to 0, so a blocked scan returns false
                                    // here, before the block under pos is read and before any
                                    // write.
                                    return ((int) ((long) -847410821 ^ -847410821) & 1) != 0;
                                }
                                // Only the single block directly under pos is examined. Its
                                // identity, compared with ==, decides whether building goes ahead;
                                // its material plays no part.
                                Block below = world.getBlockState(pos.down()).getBlock();
                                groundOk: {
                                    Block ground;
                                    notAirGround: {
                                        FlowException inner;
                                        try {
                                            ground = below;
                                            if (labels != null) {
                                                break notAirGround;
                                            }
                                            // Air below pos lets the build go ahead at once. This
                                            // test and the two after it accept exactly three
                                            // blocks.
                                            if (ground == Blocks.AIR) {
                                                break groundOk;
                                            }
                                        } catch (FlowException nested) {
                                            try {
                                                throw rethrow(nested);
                                            } catch (FlowException deeper) {
                                                inner = deeper;
                                                throw rethrow(inner);
                                            }
                                        }
                                        try {
                                            if (failsafe) {
                                                throw null;
                                            }
                                        } catch (FlowException nested) {
                                            inner = nested;
                                            throw rethrow(inner);
                                        }
                                        ground = below;
                                        if (failsafe) {
                                            throw null;
                                        }
                                    }
                                    notWaterGround: {
                                        FlowException inner;
                                        try {
                                            if (labels != null) {
                                                break notWaterGround;
                                            }
                                            // Water below pos is accepted the same way.
                                            if (ground == Blocks.WATER) {
                                                break groundOk;
                                            }
                                        } catch (FlowException nested) {
                                            try {
                                                throw rethrow(nested);
                                            } catch (FlowException deeper) {
                                                inner = deeper;
                                                throw rethrow(inner);
                                            }
                                        }
                                        try {
                                            if (failsafe) {
                                                throw null;
                                            }
                                        } catch (FlowException nested) {
                                            inner = nested;
                                            throw rethrow(inner);
                                        }
                                        ground = below;
                                        if (failsafe) {
                                            throw null;
                                        }
                                    }
                                    try {
                                        // The constant XORs to 0, giving false for any remaining
                                        // block. Lava is the last accepted block and falls through
                                        // to the cap code.
                                        if (ground != Blocks.LAVA) {
                                            return ((int) ((long) 382266151 ^ 382266151) & 1) != 0;
                                        }
                                    } catch (FlowException inner) {
                                        throw rethrow(inner);
                                    }
                                }
                                // Place the cap layers, then the stem
                                int capBottom = pos.getY() + height;
                                // DIRT starts the cap three layers lower and builds four layers,
                                // from pos Y plus height minus 3 up to pos Y plus height. For pos
                                // Y 64 and height 5 that is Y 66 to 69. STONE and any other block
                                // build only the layer at 69.
                                if (this.block == Blocks.DIRT) {
                                    capBottom = pos.getY() + height - (int) ((long) 350703125 ^ 350703126);
                                }
                                int layer = capBottom;
                                int nextLayer;
                                try {
                                    // nextLayer 1 makes the next round of the cap loop first test
                                    // whether layer has passed the top of the cap.
                                    if (labels == null) {
                                        nextLayer = 1;
                                    } else {
                                        nextLayer = 0;
                                    }
                                } catch (FlowException rethrown) {
                                    throw rethrow(rethrown);
                                }
                                // Each cap layer takes two rounds. With nextLayer 1 the loop
                                // checks the top and, while layer is still in range, clears
                                // nextLayer and loops. With nextLayer 0 it builds the layer from
                                // base radius 1. Once layer passes pos Y plus height, the stem is
                                // written and the method returns.
                                while (true) {
                                    int baseRadius;
                                    if (nextLayer != 0) {
                                        if (layer <= pos.getY() + height) {
                                            nextLayer = 0;
                                            continue;
                                        }
                                        // Past the top of the cap. baseRadius is 0 here and serves
                                        // only as the first stem offset, so the stem starts at pos
                                        // itself.
                                        baseRadius = (int) ((long) -228249367 ^ -228249367);
                                        if (labels == null) {
                                            // The stem is written only after every cap layer.
                                            // Where a stem cell shares a position with a cap cell,
                                            // the cap block is kept.
                                            int stemY = baseRadius;
                                            int nextStem;
                                            if (labels != null) {
                                                nextStem = 0;
                                            } else {
                                                nextStem = 1;
                                            }
                                            while (true) {
                                                if (nextStem != 0) {
                                                    // The stem covers offsets 0 to height minus 1 above
                                                    // pos. For pos Y 64 and height 5 that is Y 64 to 68,
                                                    // right under the top cap layer at 69. Reaching
                                                    // height ends the method, and the constant XORs to
                                                    // 1, so the result is true.
                                                    if (stemY >= height) {
                                                        return ((int) ((long) -1207242483 ^ -1207242484) & 1) != 0;
                                                    }
                                                    nextStem = 0;
                                                    continue;
                                                }
                                                // Only air cells take the stem. Cells along the stem
                                                // column that already hold a block are kept.
                                                if (world.getBlockState(pos.up(stemY)).getBlock().isAir()) {
                                                    setBlock(world, pos.up(stemY),
                                                            this.block.getDefaultState().with(HugeMushroomBlock.VARIANT, Type.STEM));
                                                }
                                                // stemY rises by one each round whether or not the
                                                // cell was written. A cell that already holds a
                                                // block therefore leaves a gap instead of stopping
                                                // the stem.
                                                stemY++;
                                                nextStem = 1;
                                            }
                                        }
                                    } else {
                                        // Layers inside the cap start from radius 1, and the
                                        // adjustments below widen it.
                                        baseRadius = (int) ((long) 1222526332 ^ 1222526333);
                                        if (failsafe) {
                                            throw null;
                                        }
                                    }
                                    int radius = baseRadius;
                                    // Every layer below pos Y plus height gets radius 2, while the
                                    // top layer keeps 1. For DIRT that gives three 5 by 5 layers
                                    // under one 3 by 3 layer.
                                    if (layer < pos.getY() + height) {
                                        radius++;
                                    }
                                    // STONE overrides both cases with radius 3, a 7 by 7 square.
                                    // Its cap has only the top layer, so this is its only width.
                                    if (this.block == Blocks.STONE) {
                                        radius = (int) ((long) 1281979324 ^ 1281979327);
                                    }
                                    // The layer covers the square from minX to maxX and from minZ
                                    // to maxZ, both ends included, which is (2 * radius + 1)
                                    // squared cells. That is 9 cells for radius 1, 25 for radius 2
                                    // and 49 for radius 3.
                                    int minX = pos.getX() - radius;
                                    int maxX = pos.getX() + radius;
                                    int minZ = pos.getZ() - radius;
                                    int maxZ = pos.getZ() + radius;
                                    int x = minX;
                                    int nextX;
                                    if (labels != null) {
                                        nextX = 0;
                                    } else {
                                        nextX = 1;
                                    }
                                    // x runs from minX to maxX with the same two-round pattern as
                                    // the layer loop. nextX 1 tests for the end, and nextX 0
                                    // processes column x.
                                    while (true) {
                                        if (nextX != 0) {
                                            // After the last column the layer index advances, and
                                            // nextLayer 1 sends the outer loop back to its top
                                            // test.
                                            if (x > maxX) {
                                                layer++;
                                                nextLayer = 1;
                                                break;
                                            }
                                            nextX = 0;
                                            continue;
                                        }
                                        int z = minZ;
                                        int nextZ;
                                        if (labels != null) {
                                            nextZ = 0;
                                        } else {
                                            nextZ = 1;
                                        }
                                        while (true) {
                                            if (nextZ != 0) {
                                                // After the last row of the column, x advances, and
                                                // nextX 1 sends the x loop back to its end test.
                                                if (z > maxZ) {
                                                    x++;
                                                    nextX = 1;
                                                    break;
                                                }
                                                nextZ = 0;
                                                continue;
                                            }
                                            // The part index starts at 5, the middle of a 3 by 3
                                            // numbering. The edge tests below shift it by 1 along
                                            // x and by 3 along z, so the four corners become 1, 3,
                                            // 7 and 9. For x at minX and z at minZ it ends as 5 -
                                            // 1 - 3 = 1; for x at maxX and z at maxZ it ends as 5
                                            // + 1 + 3 = 9.
                                            int partIndex = (int) ((long) -1955687949 ^ -1955687946);
                                            int lhs = x;
                                            int rhs = minX;
                                            xEdge: {
                                                xEdgeDone: {
                                                    if (labels == null) {
                                                        notMinX: {
                                                            FlowException rethrown;
                                                            try {
                                                                // x equal to minX lowers the index by 1 and skips
                                                                // the maxX test, so only one x edge can apply.
                                                                // Radius is at least 1, so minX and maxX always
                                                                // differ.
                                                                if (lhs != rhs) {
                                                                    break notMinX;
                                                                }
                                                                partIndex--;
                                                                if (labels == null) {
                                                                    break xEdgeDone;
                                                                }
                                                            } catch (FlowException inner) {
                                                                try {
                                                                    throw rethrow(inner);
                                                                } catch (FlowException nested) {
                                                                    rethrown = nested;
                                                                    throw rethrow(rethrown);
                                                                }
                                                            }
                                                            try {
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                break notMinX;
                                                            } catch (FlowException inner) {
                                                                rethrown = inner;
                                                            }
                                                            throw rethrow(rethrown);
                                                        }
                                                        // Not on the minX edge, so the shared lhs and rhs
                                                        // pair is reloaded with x and maxX for the next
                                                        // test.
                                                        lhs = x;
                                                        rhs = maxX;
                                                        if (failsafe) {
                                                            throw null;
                                                        }
                                                    }
                                                    try {
                                                        if (labels != null) {
                                                            break xEdge;
                                                        }
                                                        if (lhs != rhs) {
                                                            break xEdgeDone;
                                                        }
                                                    } catch (FlowException rethrown) {
                                                        throw rethrow(rethrown);
                                                    }
                                                    if (failsafe) {
                                                        throw null;
                                                    }
                                                    // x equal to maxX raises the index by 1. A cell on
                                                    // that edge away from both z edges gets 6.
                                                    partIndex++;
                                                }
                                                // lhs and rhs now hold z and minZ for the z edge
                                                // tests that follow.
                                                lhs = z;
                                                rhs = minZ;
                                            }
                                            zEdge: {
                                                zEdgeDone: {
                                                    checkMaxZ: {
                                                        FlowException rethrown;
                                                        FlowException inner;
                                                        zEdgeFailed: {
                                                            notMinZ: {
                                                                FlowException nested;
                                                                minZFailed: {
                                                                    try {
                                                                        if (labels != null) {
                                                                            break checkMaxZ;
                                                                        }
                                                                        if (lhs != rhs) {
                                                                            break notMinZ;
                                                                        }
                                                                    } catch (FlowException deeper) {
                                                                        try {
                                                                            throw rethrow(deeper);
                                                                        } catch (FlowException deepest) {
                                                                            nested = deepest;
                                                                            break minZFailed;
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (failsafe) {
                                                                            throw null;
                                                                        }
                                                                        // z equal to minZ lowers the index by 3 and skips
                                                                        // the maxZ test. A cell at minZ away from both x
                                                                        // edges gets 2.
                                                                        partIndex -= 3;
                                                                        if (labels == null) {
                                                                            break zEdgeDone;
                                                                        }
                                                                    } catch (FlowException deeper) {
                                                                        nested = deeper;
                                                                        break minZFailed;
                                                                    }
                                                                    try {
                                                                        if (failsafe) {
                                                                            throw null;
                                                                        }
                                                                        break notMinZ;
                                                                    } catch (FlowException deeper) {
                                                                        rethrown = deeper;
                                                                        break zEdgeFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    throw rethrow(nested);
                                                                } catch (FlowException deeper) {
                                                                    rethrown = deeper;
                                                                    break zEdgeFailed;
                                                                }
                                                            }
                                                            try {
                                                                try {
                                                                    lhs = z;
                                                                    if (labels != null) {
                                                                        break zEdge;
                                                                    }
                                                                } catch (FlowException nested) {
                                                                    rethrown = nested;
                                                                    break zEdgeFailed;
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                            } catch (FlowException nested) {
                                                                inner = nested;
                                                                throw rethrow(inner);
                                                            }
                                                            // Not on the minZ edge, so rhs becomes maxZ and the
                                                            // check below compares z with maxZ.
                                                            rhs = maxZ;
                                                            if (failsafe) {
                                                                throw null;
                                                            }
                                                            break checkMaxZ;
                                                        }
                                                        try {
                                                            throw rethrow(rethrown);
                                                        } catch (FlowException nested) {
                                                            inner = nested;
                                                        }
                                                        throw rethrow(inner);
                                                    }
                                                    if (lhs == rhs) {
                                                        // z equal to maxZ raises the index by 3, so a cell
                                                        // at maxZ away from both x edges gets 8.
                                                        partIndex += 3;
                                                    }
                                                }
                                                // lhs is reused to carry the finished index out of
                                                // the block into Type.byIndex.
                                                lhs = partIndex;
                                            }
                                            // Type.byIndex turns the 1 to 9 index into the
                                            // part. The corner and rim rules below may replace it.
                                            Type part = Type.byIndex(lhs);
                                            // Skip the corners of the cap and pick the part for this cell
                                            placeCell: {
                                                // Three exits steer each cell. Leaving shapeDone
                                                // keeps the part from byIndex. Leaving placeCell
                                                // skips the cell with no write. Falling through all
                                                // the rules may overwrite part with a rim part.
                                                shapeDone: {
                                                    int value;
                                                    int bound;
                                                    trimCheck: {
                                                        trimCorners: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            trimFailed: {
                                                                try {
                                                                    // STONE goes straight to the corner and rim rules.
                                                                    // Other blocks go there only for layers below pos Y
                                                                    // plus height.
                                                                    if (this.block
                                                                            == Blocks.STONE) {
                                                                        break trimCorners;
                                                                    }
                                                                    value = layer;
                                                                    bound = pos.getY() + height;
                                                                    if (labels != null) {
                                                                        break trimCheck;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break trimFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    // On the top layer of a non-STONE cap, the corners
                                                                    // are kept and the byIndex part stands. A 3 by 3 top
                                                                    // therefore writes all nine of its parts, each
                                                                    // subject only to the air test further down.
                                                                    if (value >= bound) {
                                                                        break shapeDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break trimFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    break trimCorners;
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        // value and bound are shared scratch variables. Each
                                                        // rule below loads the pair it compares just before
                                                        // its test, so the order of these loads and tests
                                                        // matters.
                                                        value = x;
                                                        bound = minX;
                                                        if (failsafe) {
                                                            throw null;
                                                        }
                                                    }
                                                    edgeStart: {
                                                        FlowException inner;
                                                        notCorner: {
                                                            checkZ: {
                                                                onXEdge: {
                                                                    FlowException nested;
                                                                    FlowException deeper;
                                                                    maxXFailed: {
                                                                        FlowException deepest;
                                                                        minXFailed: {
                                                                            try {
                                                                                if (labels != null) {
                                                                                    break checkZ;
                                                                                }
                                                                                // Corner test. A cell with x at minX or maxX and z
                                                                                // at minZ or maxZ leaves placeCell, so nothing is
                                                                                // written there. For radius 2 around (0, 0) the
                                                                                // skipped cells are (-2, -2), (-2, 2), (2, -2) and
                                                                                // (2, 2), leaving 21 of the 25.
                                                                                if (value == bound) {
                                                                                    break onXEdge;
                                                                                }
                                                                            } catch (FlowException innermost) {
                                                                                try {
                                                                                    throw rethrow(innermost);
                                                                                } catch (FlowException last) {
                                                                                    deepest = last;
                                                                                    break minXFailed;
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (failsafe) {
                                                                                    throw null;
                                                                                }
                                                                                value = x;
                                                                                bound = maxX;
                                                                                if (labels != null) {
                                                                                    break edgeStart;
                                                                                }
                                                                            } catch (FlowException innermost) {
                                                                                deepest = innermost;
                                                                                break minXFailed;
                                                                            }
                                                                            try {
                                                                                if (failsafe) {
                                                                                    throw null;
                                                                                }
                                                                                // An x on neither edge cannot be a corner, so the z
                                                                                // tests are skipped.
                                                                                if (value != bound) {
                                                                                    break notCorner;
                                                                                }
                                                                            } catch (FlowException innermost) {
                                                                                nested = innermost;
                                                                                break maxXFailed;
                                                                            }
                                                                            try {
                                                                                if (failsafe) {
                                                                                    throw null;
                                                                                }
                                                                                break onXEdge;
                                                                            } catch (FlowException innermost) {
                                                                                deeper = innermost;
                                                                                throw rethrow(deeper);
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw rethrow(deepest);
                                                                        } catch (FlowException innermost) {
                                                                            nested = innermost;
                                                                        }
                                                                    }
                                                                    try {
                                                                        throw rethrow(nested);
                                                                    } catch (FlowException deepest) {
                                                                        deeper = deepest;
                                                                    }
                                                                    throw rethrow(deeper);
                                                                }
                                                                // x lies on an edge, so z now decides whether the
                                                                // cell is a corner.
                                                                value = z;
                                                                bound = minZ;
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                            }
                                                            notMinZCorner: {
                                                                FlowException nested;
                                                                try {
                                                                    if (labels != null) {
                                                                        break notMinZCorner;
                                                                    }
                                                                    // An edge x with z at minZ is a corner and is
                                                                    // skipped.
                                                                    if (value == bound) {
                                                                        break placeCell;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        nested = deepest;
                                                                        throw rethrow(nested);
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                value = z;
                                                                bound = maxZ;
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                            }
                                                            FlowException nested;
                                                            maxZCornerFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break edgeStart;
                                                                    }
                                                                    if (value != bound) {
                                                                        break notCorner;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        nested = deepest;
                                                                        break maxZCornerFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (labels == null) {
                                                                        // An edge x with z at maxZ is also a corner and is
                                                                        // skipped.
                                                                        break placeCell;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    break maxZCornerFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    break notCorner;
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    throw rethrow(inner);
                                                                }
                                                            }
                                                            try {
                                                                throw rethrow(nested);
                                                            } catch (FlowException deeper) {
                                                                inner = deeper;
                                                                throw rethrow(inner);
                                                            }
                                                        }
                                                        try {
                                                            value = x;
                                                            // The rim rules start here. bound is one step inside
                                                            // minX, pos X minus (radius - 1): -1 for radius 2
                                                            // around X 0, and -2 for radius 3.
                                                            bound = pos.getX()
                                                                    - (radius - (int) ((long) 1285961309 ^ 1285961308));
                                                        } catch (FlowException nested) {
                                                            inner = nested;
                                                            throw rethrow(inner);
                                                        }
                                                        if (failsafe) {
                                                            throw null;
                                                        }
                                                    }
                                                    northNearMinX: {
                                                        northNearMinXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            northNearMinXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break northNearMinX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northNearMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break northNearMinXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = minZ;
                                                                    if (labels != null) {
                                                                        break northNearMinX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break northNearMinXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northNearMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell one step inside minX on the minZ row. For
                                                                // radius 2 around (0, 0) that is (-1, -2), whose
                                                                // index was 2; it becomes NORTH_WEST instead.
                                                                part = Type.NORTH_WEST;
                                                                break northNearMinXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        // The next rule compares x with minX itself.
                                                        value = x;
                                                        bound = minX;
                                                    }
                                                    northAtMinX: {
                                                        northAtMinXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            northAtMinXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break northAtMinX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northAtMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break northAtMinXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = pos.getZ() - (radius
                                                                            - (int) ((long) 1652235284 ^ 1652235285));
                                                                    if (labels != null) {
                                                                        break northAtMinX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break northAtMinXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northAtMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell on the minX column one step inside minZ,
                                                                // (-2, -1) for radius 2 with index 4. It also
                                                                // becomes NORTH_WEST, so that part lies on both
                                                                // sides of the skipped corner.
                                                                part = Type.NORTH_WEST;
                                                                break northAtMinXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        // bound moves to one step inside maxX, pos X plus
                                                        // (radius - 1).
                                                        bound = pos.getX()
                                                                + (radius - (int) ((long) -206545038 ^ -206545037));
                                                    }
                                                    northNearMaxX: {
                                                        northNearMaxXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            northNearMaxXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break northNearMaxX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northNearMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break northNearMaxXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = minZ;
                                                                    if (labels != null) {
                                                                        break northNearMaxX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break northNearMaxXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northNearMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell one step inside maxX on the minZ row, (1,
                                                                // -2) for radius 2 with index 2, becomes NORTH_EAST.
                                                                part = Type.NORTH_EAST;
                                                                break northNearMaxXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        // The next rule compares x with maxX.
                                                        bound = maxX;
                                                    }
                                                    northAtMaxX: {
                                                        northAtMaxXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            northAtMaxXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break northAtMaxX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northAtMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break northAtMaxXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = pos.getZ() - (radius
                                                                            - (int) ((long) -58022370 ^ -58022369));
                                                                    if (labels != null) {
                                                                        break northAtMaxX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break northAtMaxXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break northAtMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell on the maxX column one step inside minZ,
                                                                // (2, -1) with index 6, becomes NORTH_EAST.
                                                                part = Type.NORTH_EAST;
                                                                break northAtMaxXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        // bound returns to one step inside minX, this time
                                                        // paired with the maxZ row.
                                                        bound = pos.getX()
                                                                - (radius - (int) ((long) 1504783964 ^ 1504783965));
                                                    }
                                                    southNearMinX: {
                                                        southNearMinXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            southNearMinXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break southNearMinX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southNearMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break southNearMinXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = maxZ;
                                                                    if (labels != null) {
                                                                        break southNearMinX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break southNearMinXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southNearMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell one step inside minX on the maxZ row,
                                                                // (-1, 2) for radius 2 with index 8, becomes
                                                                // SOUTH_WEST.
                                                                part = Type.SOUTH_WEST;
                                                                break southNearMinXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        bound = minX;
                                                    }
                                                    southAtMinX: {
                                                        southAtMinXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            southAtMinXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break southAtMinX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southAtMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break southAtMinXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = pos.getZ() + (radius
                                                                            - (int) ((long) 558900245 ^ 558900244));
                                                                    if (labels != null) {
                                                                        break southAtMinX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break southAtMinXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southAtMinXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell on the minX column one step inside maxZ,
                                                                // (-2, 1) with index 4, becomes SOUTH_WEST.
                                                                part = Type.SOUTH_WEST;
                                                                break southAtMinXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        bound = pos.getX()
                                                                + (radius - (int) ((long) 1738170064 ^ 1738170065));
                                                    }
                                                    southNearMaxX: {
                                                        southNearMaxXDone: {
                                                            FlowException inner;
                                                            FlowException nested;
                                                            southNearMaxXFailed: {
                                                                try {
                                                                    if (labels != null) {
                                                                        break southNearMaxX;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southNearMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    try {
                                                                        throw rethrow(deeper);
                                                                    } catch (FlowException deepest) {
                                                                        inner = deepest;
                                                                        break southNearMaxXFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    value = z;
                                                                    bound = maxZ;
                                                                    if (labels != null) {
                                                                        break southNearMaxX;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    inner = deeper;
                                                                    break southNearMaxXFailed;
                                                                }
                                                                try {
                                                                    if (failsafe) {
                                                                        throw null;
                                                                    }
                                                                    if (value != bound) {
                                                                        break southNearMaxXDone;
                                                                    }
                                                                } catch (FlowException deeper) {
                                                                    nested = deeper;
                                                                    throw rethrow(nested);
                                                                }
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                // The cell one step inside maxX on the maxZ row, (1,
                                                                // 2) for radius 2 with index 8, becomes SOUTH_EAST.
                                                                part = Type.SOUTH_EAST;
                                                                break southNearMaxXDone;
                                                            }
                                                            try {
                                                                throw rethrow(inner);
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                            }
                                                            throw rethrow(nested);
                                                        }
                                                        value = x;
                                                        bound = maxX;
                                                    }
                                                    southAtMaxX: {
                                                        FlowException inner;
                                                        try {
                                                            if (labels != null) {
                                                                break southAtMaxX;
                                                            }
                                                            // The last rule needs x at maxX, so any other x
                                                            // keeps the part reached so far.
                                                            if (value != bound) {
                                                                break shapeDone;
                                                            }
                                                        } catch (FlowException nested) {
                                                            try {
                                                                throw rethrow(nested);
                                                            } catch (FlowException deeper) {
                                                                inner = deeper;
                                                                throw rethrow(inner);
                                                            }
                                                        }
                                                        try {
                                                            if (failsafe) {
                                                                throw null;
                                                            }
                                                            value = z;
                                                            bound = pos.getZ()
                                                                    + (radius - (int) ((long) -1358565593 ^ -1358565594));
                                                        } catch (FlowException nested) {
                                                            inner = nested;
                                                            throw rethrow(inner);
                                                        }
                                                        if (failsafe) {
                                                            throw null;
                                                        }
                                                    }
                                                    // The cell on the maxX column one step inside maxZ,
                                                    // (2, 1) with index 6, becomes SOUTH_EAST. The rules
                                                    // run in a fixed order and each one only overwrites
                                                    // part, so a later match would win.
                                                    if (value == bound) {
                                                        part = Type.SOUTH_EAST;
                                                    }
                                                }
                                                BlockPos placePos;
                                                choosePos: {
                                                    int value;
                                                    int bound;
                                                    checkInside: {
                                                        keepCenter: {
                                                            FlowException nested;
                                                            try {
                                                                // A CENTER part below pos Y plus height becomes
                                                                // INSIDE. Only the top layer of a cap can therefore
                                                                // receive a CENTER block.
                                                                if (part
                                                                        != Type.CENTER) {
                                                                    break keepCenter;
                                                                }
                                                                value = layer;
                                                                bound = pos.getY() + height;
                                                                if (labels != null) {
                                                                    break checkInside;
                                                                }
                                                            } catch (FlowException deeper) {
                                                                try {
                                                                    throw rethrow(deeper);
                                                                } catch (FlowException deepest) {
                                                                    nested = deepest;
                                                                    throw rethrow(nested);
                                                                }
                                                            }
                                                            try {
                                                                if (failsafe) {
                                                                    throw null;
                                                                }
                                                                if (value >= bound) {
                                                                    break keepCenter;
                                                                }
                                                            } catch (FlowException deeper) {
                                                                nested = deeper;
                                                                throw rethrow(nested);
                                                            }
                                                            if (failsafe) {
                                                                throw null;
                                                            }
                                                            part = Type.INSIDE;
                                                        }
                                                        try {
                                                            placePos = pos;
                                                            if (labels != null) {
                                                                break choosePos;
                                                            }
                                                            // value is the Y of pos itself, not the layer,
                                                            // compared with pos Y plus height minus 1. With
                                                            // height 4 to 6 the value is always the smaller one,
                                                            // for example 64 against 68 for pos Y 64 and height
                                                            // 5, so the INSIDE test below decides.
                                                            value = placePos.getY();
                                                            bound = pos.getY() + height
                                                                    - (int) ((long) 1210728588 ^ 1210728589);
                                                        } catch (FlowException nested) {
                                                            throw rethrow(nested);
                                                        }
                                                        if (failsafe) {
                                                            throw null;
                                                        }
                                                    }
                                                    FlowException nested;
                                                    skipInside: {
                                                        try {
                                                            if (value >= bound) {
                                                                break skipInside;
                                                            }
                                                            if (part
                                                                    == Type.INSIDE) {
                                                                // An INSIDE part leaves placeCell without a write,
                                                                // so such cells keep whatever they hold.
                                                                break placeCell;
                                                            }
                                                        } catch (FlowException deeper) {
                                                            try {
                                                                throw rethrow(deeper);
                                                            } catch (FlowException deepest) {
                                                                nested = deepest;
                                                                throw rethrow(nested);
                                                            }
                                                        }
                                                        try {
                                                            if (failsafe) {
                                                                throw null;
                                                            }
                                                        } catch (FlowException deeper) {
                                                            nested = deeper;
                                                            throw rethrow(nested);
                                                        }
                                                    }
                                                    try {
                                                        // Every other part is written at the scanned cell,
                                                        // with x and z from the loops and Y from layer.
                                                        placePos = new BlockPos(x, layer, z);
                                                    } catch (FlowException deeper) {
                                                        nested = deeper;
                                                        throw rethrow(nested);
                                                    }
                                                    if (failsafe) {
                                                        throw null;
                                                    }
                                                }
                                                BlockPos target = placePos;
                                                try {
                                                    // Cells that already hold a block are left as they
                                                    // are. Only air cells are filled.
                                                    if (!world.getBlockState(target).getBlock().isAir()) {
                                                        break placeCell;
                                                    }
                                                    // The part chosen above goes into the VARIANT
                                                    // property of the block's properties.
                                                    setBlock(world, target,
                                                            this.block.getDefaultState().with(HugeMushroomBlock.VARIANT, part));
                                                } catch (FlowException deeper) {
                                                    throw rethrow(deeper);
                                                }
                                                if (failsafe) {
                                                    throw null;
                                                }
                                            }
                                            // Moves to the next row of the same column, and nextZ
                                            // 1 sends the z loop to its end test. Skipped cells
                                            // arrive here too, because every skip only leaves
                                            // placeCell.
                                            z++;
                                            nextZ = 1;
                                        }
                                    }
                                }
                            }
                        }
                        // Not yet past the top, so checkHead 0 drops to the scan setup for this
                        // layer.
                        checkHead = 0;
                        continue;
                    }
                    checkLayer = 0;
                    // The default scan radius is 3. radiusCheck below cuts it to 0 for the lower
                    // layers.
                    spread = (int) ((long) -2070058405 ^ -2070058408);
                    break;
                }
                int scanRadius = spread;
                int limitY = checkY;
                radiusCheck: {
                    if (labels == null) {
                        try {
                            // Layers up to pos Y plus 3 get radius 0 and check only the cell at
                            // pos X, pos Z. For pos Y 64 and height 5, Y 64 to 67 check one cell
                            // each, and Y 68 to 70 check forty-nine cells each.
                            if (limitY > pos.getY() + (int) ((long) -1829474044 ^ -1829474041)) {
                                break radiusCheck;
                            }
                        } catch (FlowException thrown) {
                            throw rethrow(thrown);
                        }
                        // limitY is reused to hold the zero radius that is copied into scanRadius
                        // just after.
                        limitY = (int) ((long) 732132491 ^ 732132491);
                        if (failsafe) {
                            throw null;
                        }
                    }
                    // Above that height the radius comes from spread, which is 3 on this path, so
                    // those layers scan a 7 by 7 square around pos.
                    scanRadius = limitY;
                }
                // One mutable position is created per layer and set again for every cell of that
                // layer, instead of building a new position per cell.
                MutableBlockPos cursor = new MutableBlockPos();
                // Columns run from pos X minus scanRadius to pos X plus scanRadius. With radius 0
                // that is the single column at pos X.
                int scanX = pos.getX() - scanRadius;
                FlowException rethrown;
                int nextColumn;
                try {
                    if (labels == null) {
                        nextColumn = 1;
                    } else {
                        nextColumn = 0;
                    }
                } catch (FlowException inner) {
                    rethrown = inner;
                    throw rethrow(rethrown);
                }
                // Each column takes two rounds. nextColumn 1 tests for the end of the layer and
                // for the verdict so far; nextColumn 0 loads the starting Z and enters the cell
                // loop.
                columnLoop: while (true) {
                    int probe = 0;
                    int checkColumn;
                    if (nextColumn != 0) {
                        probe = scanX;
                        checkColumn = 1;
                    } else {
                        try {
                            // scanValue is reused to pass the first Z, pos Z minus scanRadius,
                            // into scanZ below.
                            scanValue = pos.getZ() - scanRadius;
                        } catch (FlowException inner) {
                            rethrown = inner;
                            break;
                        }
                        if (failsafe) {
                            throw null;
                        }
                        checkColumn = 0;
                    }
                    while (true) {
                        if (checkColumn != 0) {
                            FlowException inner;
                            try {
                                // Past the last column, the layer is done. checkY moves up one and
                                // layerLoop restarts with its top test.
                                if (probe > pos.getX() + scanRadius) {
                                    checkY++;
                                    checkLayer = 1;
                                    continue layerLoop;
                                }
                                scanValue = canGrow;
                            } catch (FlowException nested) {
                                try {
                                    throw rethrow(nested);
                                } catch (FlowException deeper) {
                                    inner = deeper;
                                    throw rethrow(inner);
                                }
                            }
                            try {
                                if (failsafe) {
                                    throw null;
                                }
                                if (labels != null) {
                                    checkColumn = 0;
                                    continue;
                                }
                            } catch (FlowException nested) {
                                inner = nested;
                                throw rethrow(inner);
                            }
                            if (failsafe) {
                                throw null;
                            }
                            // Once canGrow is 0, the remaining columns of this layer are skipped.
                            // Each later layer also stops at its first column, so the loop soon
                            // reaches the top test and returns false.
                            if (scanValue == 0) {
                                checkY++;
                                checkLayer = 1;
                                continue layerLoop;
                            }
                            nextColumn = 0;
                            break;
                        }
                        int scanZ = scanValue;
                        int checkCell;
                        if (labels != null) {
                            checkCell = 0;
                        } else {
                            checkCell = 1;
                        }
                        while (true) {
                            // Three nested blocks route each cell. Leaving cellDone keeps canGrow
                            // as it is, leaving cellBlocked copies probe into canGrow, and leaving
                            // cellHead moves on to the Y range test.
                            cellDone: {
                                cellBlocked: {
                                    cellHead: {
                                        if (checkCell != 0) {
                                            FlowException inner;
                                            try {
                                                // Past the last Z of this column, x advances and
                                                // nextColumn 1 sends columnLoop back to its end
                                                // test.
                                                if (scanZ > pos.getZ() + scanRadius) {
                                                    scanX++;
                                                    nextColumn = 1;
                                                    continue columnLoop;
                                                }
                                                probe = canGrow;
                                                if (labels != null) {
                                                    checkColumn = 1;
                                                    break;
                                                }
                                            } catch (FlowException nested) {
                                                try {
                                                    throw rethrow(nested);
                                                } catch (FlowException deeper) {
                                                    inner = deeper;
                                                    throw rethrow(inner);
                                                }
                                            }
                                            try {
                                                if (failsafe) {
                                                    throw null;
                                                }
                                                if (labels != null) {
                                                    break cellHead;
                                                }
                                            } catch (FlowException nested) {
                                                inner = nested;
                                                throw rethrow(inner);
                                            }
                                            if (failsafe) {
                                                throw null;
                                            }
                                            // A cleared canGrow also ends this column at once.
                                            if (probe == 0) {
                                                scanX++;
                                                nextColumn = 1;
                                                continue columnLoop;
                                            }
                                            checkCell = 0;
                                            continue;
                                        }
                                        // probe is reused to hold the Y being checked.
                                        probe = checkY;
                                        if (labels != null) {
                                            break cellBlocked;
                                        }
                                    }
                                    inRange: {
                                        // Only Y from 0 to 255 is read. A Y outside that range
                                        // counts as blocked: control falls to the line that zeroes
                                        // probe, and that zero is then copied into canGrow.
                                        if (probe >= 0) {
                                            try {
                                                probe = checkY;
                                                if (labels != null) {
                                                    break cellBlocked;
                                                }
                                                if (probe >= (int) ((long) -372398064 ^ -372397808)) {
                                                    break inRange;
                                                }
                                            } catch (FlowException inner) {
                                                throw rethrow(inner);
                                            }
                                            if (failsafe) {
                                                throw null;
                                            }
                                            // Reads the block at (scanX, checkY, scanZ) through
                                            // cursor.
                                            Block found = world.getBlockState(cursor.set(scanX,
                                                    checkY, scanZ)).getBlock();
                                            Material material;
                                            Material allowed;
                                            secondMaterial: {
                                                FlowException deeper;
                                                try {
                                                    material = found.getMaterial();
                                                    allowed = Material.AIR;
                                                    if (labels != null) {
                                                        break secondMaterial;
                                                    }
                                                    // Air material lets this cell pass.
                                                    if (material == allowed) {
                                                        break cellDone;
                                                    }
                                                } catch (FlowException deepest) {
                                                    try {
                                                        throw rethrow(deepest);
                                                    } catch (FlowException innermost) {
                                                        deeper = innermost;
                                                        throw rethrow(deeper);
                                                    }
                                                }
                                                try {
                                                    if (failsafe) {
                                                        throw null;
                                                    }
                                                    material = found.getMaterial();
                                                    allowed = Material.LEAVES;
                                                } catch (FlowException deepest) {
                                                    deeper = deepest;
                                                    throw rethrow(deeper);
                                                }
                                                if (failsafe) {
                                                    throw null;
                                                }
                                            }
                                            // Leaves material also passes. Every other material
                                            // falls through and clears canGrow.
                                            if (material == allowed) {
                                                break cellDone;
                                            }
                                            // The constant XORs to 0, so the structure cannot
                                            // grow. The cell loop moves on, and the cleared flag
                                            // ends the column at the next cell.
                                            canGrow = (int) ((long) -180901703 ^ -180901703);
                                            try {
                                                if (labels == null) {
                                                    break cellDone;
                                                }
                                            } catch (FlowException deeper) {
                                                throw rethrow(deeper);
                                            }
                                        }
                                    }
                                    // On the out-of-range route probe becomes 0, which the next
                                    // statement stores into canGrow.
                                    probe = (int) ((long) 1425347445 ^ 1425347445);
                                    if (failsafe) {
                                        throw null;
                                    }
                                }
                                canGrow = probe;
                            }
                            // Moves to the next cell of the column, and checkCell 1 sends the cell
                            // loop back to its end and flag tests.
                            scanZ++;
                            checkCell = 1;
                        }
                    }
                }
                // Reached only after a FlowException leaves the column setup, and rethrows it.
                throw rethrow(rethrown);
            }
        }
        // Reached only when a FlowException was caught around the early Y checks. It is rethrown
        // unchanged.
        try {
            throw rethrow(caught);
        } catch (FlowException thrown) {
            failure = thrown;
        }
        throw rethrow(failure);
    }
    
    /**
     * This constant XORs with itself to 0, so this constructor passes false to WorldGenerator. It
     * leaves block null, so the first generate call picks STONE or DIRT.
     */
    public CaveCarver() {
        super((int) (0x93FBD0B2L^0x93FBD0B2L) != 0);
    }
}
