/*
 * A block whose face culling depends on its own identity and on an enabled flag fixed at
 * construction. With no FlowState tokens, the shared glass and stained glass blocks first compare
 * the state at pos with the state one step in the side's opposite direction. If the two match and
 * the block at pos is this one, the side is hidden. Otherwise, a disabled block that is itself at
 * pos hides the side, and every other case defers to Block's own rule. With tokens present, the
 * method simply returns the enabled flag. Every FlowException caught here is rethrown unchanged.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.Direction;
import world.BlockPos;
import game.Blocks;

public class TranslucentBlock extends Block
{
    /**
     * Set only by the constructor. When false and the block at pos is this block, shouldRenderSide
     * returns false before Block's rule is consulted.
     */
    private transient boolean enabled;
    private static transient long xorKey = Bootstrap2.combine(0x1bc815e70e3ed951L ^ 0x1dfead0e90db5ce0L, 0x1cb56d87ea5ce2ccL ^ 0x1fa36dc67186df4aL, MethodHandles.lookup().lookupClass()).update(0xb40f6fd5dd884899L ^ 0xb40f093e3b2da051L);
    public static transient boolean trapFlag;
    
    @Override
    public strictfp boolean shouldRenderSide(final BlockAccess view, final BlockPos pos, final Direction side) {
        final long key = xorKey ^ (0x5061eaff62ae1973L ^ 0x506194f6fd229e8bL);
        final String[] tokens = FlowState.current();
        // state belongs to the block at pos itself, and block is that state's block, compared
        // against this below.
        final BlockState state = view.getState(pos);
        final String[] guard = tokens;
        final Block block = state.getBlock();
        TranslucentBlock self;
        l1: {
            l2: {
                FlowException pending;
                FlowException rethrown;
                l3: {
                    l4: {
                        l5: {
                            FlowException caught;
                            try {
                                self = this;
                                if (guard != null) {
                                    // With tokens present, this jump and the one at the next guard
                                    // check lead straight to reading enabled, which is then
                                    // returned unchanged.
                                    break l5;
                                }
                                // Only the shared glass and stained glass instances take the
                                // neighbour-state check. Any other block drops through to the
                                // enabled check.
                                if (self == Blocks.glass) {
                                    break l4;
                                }
                            }
                            catch (final FlowException e) {
                                try {
                                    throw passThrough(e);
                                }
                                catch (final FlowException e2) {
                                    caught = e2;
                                    throw passThrough(caught);
                                }
                            }
                            try {
                                if (trapFlag) {
                                    throw null;
                                }
                            }
                            catch (final FlowException e) {
                                caught = e;
                                throw passThrough(caught);
                            }
                            self = this;
                            if (trapFlag) {
                                throw null;
                            }
                        }
                        try {
                            if (guard != null) {
                                break l1;
                            }
                            if (self != Blocks.stainedGlass) {
                                break l2;
                            }
                        }
                        catch (final FlowException e) {
                            try {
                                throw passThrough(e);
                            }
                            catch (final FlowException e2) {
                                pending = e2;
                                break l3;
                            }
                        }
                        try {
                            if (trapFlag) {
                                throw null;
                            }
                        }
                        catch (final FlowException e) {
                            pending = e;
                            break l3;
                        }
                    }
                    l6: {
                        try {
                            try {
                                // Render when the block behind this side is in a different state
                                if (view.getState(pos.offset(side.opposite())) == state) {
                                    break l6;
                                }
                            }
                            catch (final FlowException e) {
                                pending = e;
                                break l3;
                            }
                            if (trapFlag) {
                                throw null;
                            }
                            // A glass block whose neighbour state differs leaves here with a
                            // constant, and the enabled flag is never read.
                            return (int) ((long) -645606576 ^ -645606575) != 0;
                        }
                        catch (final FlowException e) {
                            rethrown = e;
                            throw passThrough(rethrown);
                        }
                    }
                    try {
                        if (block == this) {
                            // Glass facing an identical state with this block at pos hides the
                            // side, which gives false because the XOR cancels to zero.
                            return (int) ((long) 1368135795 ^ 1368135795) != 0;
                        }
                        // If the identical neighbour is not paired with this block at pos, glass
                        // falls through to the same enabled check as other blocks.
                        break l2;
                    }
                    catch (final FlowException e) {
                        throw passThrough(e);
                    }
                }
                try {
                    throw passThrough(pending);
                }
                catch (final FlowException e) {
                    rethrown = e;
                }
                throw passThrough(rethrown);
            }
            self = this;
        }
        int flag;
        l7: {
            FlowException failure;
            l8: {
                FlowException pending;
                l9: {
                    try {
                        // flag first holds the enabled flag, then Block's answer, and its last
                        // value decides the result.
                        flag = self.enabled ? 1 : 0;
                        if (guard != null) {
                            break l7;
                        }
                        if (flag != 0) {
                            break l8;
                        }
                    }
                    catch (final FlowException e) {
                        try {
                            throw passThrough(e);
                        }
                        catch (final FlowException e2) {
                            pending = e2;
                            break l9;
                        }
                    }
                    try {
                        if (trapFlag) {
                            throw null;
                        }
                        if (block == this) {
                            flag = (int) ((long) 454387809 ^ 454387809);
                            // A disabled block that is itself at pos gives false, and Block's rule
                            // is skipped.
                            return flag != 0;
                        }
                    }
                    catch (final FlowException e) {
                        pending = e;
                        break l9;
                    }
                    try {
                        if (trapFlag) {
                            throw null;
                        }
                        break l8;
                    }
                    catch (final FlowException e) {
                        failure = e;
                        throw passThrough(failure);
                    }
                }
                try {
                    throw passThrough(pending);
                }
                catch (final FlowException e) {
                    failure = e;
                    throw passThrough(failure);
                }
            }
            try {
                // Enabled blocks, and disabled ones not found at pos, use Block's own culling
                // decision.
                flag = super.shouldRenderSide(view, pos, side) ? 1 : 0;
            }
            catch (final FlowException e) {
                failure = e;
                throw passThrough(failure);
            }
            if (trapFlag) {
                throw null;
            }
        }
        FlowException failure;
        try {
            if (guard != null) {
                return flag != 0;
            }
            // Block's false is passed on as false, and a true result leads to the constant return
            // below.
            if (flag == 0) {
                flag = (int) ((long) 454387809 ^ 454387809);
                return flag != 0;
            }
        }
        catch (final FlowException e) {
            try {
                throw passThrough(e);
            }
            catch (final FlowException e2) {
                failure = e2;
                throw passThrough(failure);
            }
        }
        try {
            if (trapFlag) {
                throw null;
            }
            return (int) ((long) -179597789 ^ -179597790) != 0;
        }
        catch (final FlowException e) {
            failure = e;
        }
        throw passThrough(failure);
    }
    
    @Override
    public strictfp boolean isLocked() {
        // The constant XOR cancels to zero, so this block always reports false.
        return (int) ((long) 1275883604 ^ 1275883604) != 0;
    }
    
    protected TranslucentBlock(final Material material, final boolean enabled) {
        // Uses the material's default tint when none is given.
        this(material, enabled, material.defaultTint());
    }
    
    protected TranslucentBlock(final Material material, final boolean enabled, final MapColor tint) {
        super(material, tint);
        this.enabled = enabled;
    }
    
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
}
