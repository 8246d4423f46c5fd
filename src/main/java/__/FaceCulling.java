/*
 * Holds per-thread culling context for one block: the world, the block state and the position,
 * plus scratch buffers reused between calls. The block's id-like hash and its metadata depth are
 * derived from the state on first request and cached until the next reset. The first quad or quad
 * list examined fixes whether a retextured quad is pending, and that decision answers every later
 * accepts and isReady call. Callers must get instances through obtain, which rebinds the thread's
 * single instance each time, so a returned object must not be kept past the next obtain on that
 * thread.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.BitSet;
import java.util.List;
import world.MutableBlockPos;
import client.BakedQuad;
import client.RetexturedQuad;
import game.Block;
import game.BlockState;
import game.Direction;
import game.World;
import render.AmbientOcclusionFace;
import unresolved.faceculling.Layout;
import world.BlockPos;

@SuppressWarnings({ "unused", "unchecked" })
public final class FaceCulling {
    private static long key = Bootstrap2.combine(0x3ec56c5c73e55fffL ^ 0xd8bed67fbb065a16L,
            0x82cb83355bc51e74L ^ 0x2027036401a99a78L, MethodHandles.lookup().lookupClass())
            .update(0xece3855944be50b8L ^ 0xece31045c7e301d5L);
    // When set, lazy initialisation fails with a NullPointerException.
    public static boolean failFast;
    // Raw ThreadLocal holding at most one FaceCulling per thread, which is why obtain casts the
    // result of get.
    private static ThreadLocal cache = new ThreadLocal<>();
    private AmbientOcclusionFace cursor;
    private World source;
    private BlockState node;
    private BlockPos context;
    // Negative values mean "not computed yet".
    private int hash = -1;
    // Set to -1 by the constructor and reset so that depth computes it lazily.
    private int depth;
    // -1 = undecided, 0 = not pending, 1 = pending.
    private int state;
    // Only cleared by reset; the BitSet constructor argument is a capacity hint, not a size limit.
    private BitSet bits;
    private float[] values;
    private boolean[] flags;
    private Layout.Holder holder;
    private MutableBlockPos slot;

    // Allocated on first call and then kept, so the same four-slot array and its contents survive
    // reset and reuse by obtain.
    public boolean[] flags() {
        long mask = key ^ (0xab5ec82045c11281L ^ 0xab5ec65420d72721L);
        if (flags == null) {
            flags = new boolean[4];
            if (failFast) {
                throw null;
            }
        }
        return flags;
    }

    // Uses the state holder's code when the state is an AbstractStateHolder, otherwise the block's
    // numeric id; a negative result is not cached and is recomputed on each call.
    public int hash() {
        long mask = key ^ (0x42e37d53749036b0L ^ 0x42e3722e0725d9afL);
        if (hash < 0) {
            if (node instanceof AbstractStateHolder) {
                if (failFast) {
                    throw null;
                }
                hash = ((AbstractStateHolder) node).code();
            } else {
                hash = Block.getIdFromBlock(node.getBlock());
            }
        }
        return hash;
    }

    public int depth() {
        long mask = key ^ (0x7cac0582298e23d9L ^ 0x7cac42d4f2158aa0L);
        String[] markers = FlowState.current();
        int depth = this.depth;
        // With a non-null FlowState.current, the stored value is returned as is, which can be -1
        // because nothing is computed on this path.
        if (markers != null) {
            return depth;
        }
        if (depth < 0) {
            if (failFast) {
                throw null;
            }
            if (node instanceof AbstractStateHolder) {
                this.depth = ((AbstractStateHolder) node).count();
            } else {
                this.depth = node.getBlock().getMetaFromState(node);
            }
        }
        return this.depth;
    }

    public BlockState node() {
        return node;
    }

    public BitSet bits() {
        return bits;
    }

    public float[] values() {
        return values;
    }

    // Private so that instances come only from obtain; hash keeps its field default of -1 rather
    // than being set here.
    private FaceCulling(World source, BlockState node, BlockPos context) {
        depth = -1;
        state = -1;
        // Two floats for each entry in Direction.VALUES; reset does not clear them.
        values = new float[Direction.VALUES.length * 2];
        bits = new BitSet(3);
        holder = new Layout.Holder();
        slot = null;
        flags = null;
        this.source = source;
        this.node = node;
        this.context = context;
        this.cursor = new AmbientOcclusionFace();
    }

    // Reuses one instance per thread.
    public static final FaceCulling obtain(World source, BlockState node, BlockPos context) {
        long mask = key ^ (0xef9d79c555e8fd34L ^ 0xef9d4b4783d7b14cL);
        // When failFast throws, the new instance has already been stored, so the next call on this
        // thread takes the reset branch.
        FaceCulling culling = (FaceCulling) cache.get();
        if (culling == null) {
            culling = new FaceCulling(source, node, context);
            cache.set(culling);
            if (failFast) {
                throw null;
            }
        } else {
            culling.reset(source, node, context);
        }
        return culling;
    }

    // Clears only the lazily computed values and the bit set; holder, values, flags and slot keep
    // their earlier contents.
    private void reset(World source, BlockState node, BlockPos context) {
        this.source = source;
        this.node = node;
        this.context = context;
        this.hash = -1;
        this.depth = -1;
        this.state = -1;
        this.bits.clear();
    }

    // Only the first call after reset inspects the quad: if it is a RetexturedQuad, state becomes
    // 1 and this and every later call return false, whatever quad is passed.
    public boolean accepts(BakedQuad input) {
        long mask = key ^ (0x16fbfd3e4454baacL ^ 0x16fbf86672a8849eL);
        if (state < 0) {
            if (input instanceof RetexturedQuad) {
                if (failFast) {
                    throw null;
                }
                state = 1;
            } else {
                state = 0;
            }
        }
        return state != 1;
    }

    // An empty list leaves state at -1 and returns true, so the decision is deferred; otherwise
    // only element 0 is checked.
    public boolean accepts(List inputs) {
        long mask = key ^ (0x8e0c333f205b0751L ^ 0x8e0c62ef23a35e0bL);
        if (state < 0 && inputs.size() > 0) {
            if (failFast) {
                throw null;
            }
            if (inputs.get(0) instanceof RetexturedQuad) {
                state = 1;
            } else {
                state = 0;
            }
        }
        return state != 1;
    }

    public Layout.Holder holder() {
        return holder;
    }

    // Returns true while state is still -1, so an undecided instance counts as ready.
    public boolean isReady() {
        long mask = key ^ (0xb2e8d96317a62c8bL ^ 0xb2e8ef0c6c918425L);
        return state != 1;
    }

    // Created at the origin on first use and then reused without being reset.
    public MutableBlockPos slot() {
        long mask = key ^ (0x5e32ab462d22e8abL ^ 0x5e32efd7bd085918L);
        if (slot == null) {
            slot = new MutableBlockPos(0, 0, 0);
            if (failFast) {
                throw null;
            }
        }
        return slot;
    }
}
