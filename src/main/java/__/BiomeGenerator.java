/*
 * Produces a width-by-height grid of integer ids by asking the parent GenLayer for ids and
 * changing them according to the Mode fixed at construction. getInts picks the routine from the
 * mode. The edge and blend routines fetch a larger grid from the parent, then rewrite a cell whose
 * id matches a constant when any of four cells read around it holds one of two other constants.
 * The linear routine copies the parent's ids and sometimes ORs a shifted, masked random value into
 * non-zero ids. Output arrays come from IntArrayPool in row-major order, and every Throwable
 * leaves unchecked through rethrow.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.GenLayer;

/**
 * A biome generator, which acts as a decorator for another generator.
 *
 */
public final class BiomeGenerator extends GenLayer {
    /**
     * Container for available generation modes.
     */
    public enum Mode {
        EDGE, BLEND, LINEAR
    }

    /**
     * Computed once, at class initialisation, from Bootstrap2.combine over this class's lookup
     * class, and then passed through update.
     */
    private static transient long key = Bootstrap2.combine(0x6245250194dbe132L ^ 0x1acf7c7c98b84ea9L,
            0x651fae8e2a20215eL ^ 0xf0871b5472b01c07L, MethodHandles.lookup().lookupClass())
            .update(0x6ad7e19cb9424949L ^ 0x6ad777b6f16b75b2L);
    
    public static transient boolean guard;

    /**
     * Construct a new biome generator.
     */
    public BiomeGenerator(final long seed, final GenLayer delegate, final Mode mode) {
        super(seed);
        // parent is inherited from GenLayer, and every generate routine calls parent.getInts, so a
        // null delegate fails on the first getInts call.
        this.parent = delegate;
        this.mode = mode;
    }

    /**
     * Set only in the constructor and read on every getInts call.
     */
    private transient Mode mode;

    /**
     * {@inheritDoc}
     */
    @Override
    public strictfp int[] getInts(final int x, final int y, final int width, final int height) {
        try {
            long salt = key ^ (0x97788fe4a82d49c3L ^ 0x9778ac7874ffda8dL);
            try {
                // A null mode makes this switch throw NullPointerException, which the outer catch
                // passes on through rethrow.
                switch (mode) {
                // default shares the EDGE branch, so a mode without its own case produces edge
                // output.
                default:
                case EDGE:
    
                    return generateEdge(x, y, width, height);
                case LINEAR:
    
                    return generateLinear(x, y, width, height);
                case BLEND:
    
                    return generateBlend(x, y, width, height);
                }
            } catch (FlowException e) {
                // wrapThrowable returns the same object, so the outer catch rethrows the original
                // FlowException and callers see it unwrapped.
                throw wrapThrowable(e);
            }
        } catch (Throwable t) {
            // rethrow never returns normally, and writing throw here only lets the method compile
            // without a return.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so the FlowException caught above is thrown again as the
     * same object.
     */
    private static final strictfp Throwable wrapThrowable(final Throwable e) {
        return e;
    }

    /**
     * Replaces matching ids whose direct neighbours carry certain ids.
     */
    private strictfp int[] generateBlend(final int x, final int y, final int width, final int height) {
        try {
            // The origin moves back by a constant and each dimension grows by constants on both
            // sides, so the parent's grid is larger than the output and is indexed with newWidth
            // as its row stride.
            int newX = x - (int) ((long) -996827160 ^ -996827159);
            int newY = y - (int) ((long) 1195184250 ^ 1195184251);
            int newWidth = (int) ((long) -61047539 ^ -61047540) + width + (int) ((long) 455154402 ^ 455154403);
            int newHeight = (int) ((long) 1883739560 ^ 1883739561) + height + (int) ((long) 672524886 ^ 672524887);
            int[] ids = parent.getInts(newX, newY, newWidth, newHeight);
            // Holds width*height entries, and when either dimension is zero the loops do nothing
            // and the pooled array is returned as it came.
            int[] biome = IntArrayPool.acquire(width * height);
            for (int ly = (int) ((long) 636215298 ^ 636215298); ly < height; ly++) {
                for (int lx = (int) ((long) 830926591 ^ 830926591); lx < width; lx++) {
                    // The centre cell sits at the output position plus the margins, which is why
                    // lx and ly map to a different index in ids than in biome.
                    int id = ids[lx + (int) ((long) -1553300049 ^ -1553300050) + (ly + (int) ((long) -1973538458 ^ -1973538457)) * newWidth];
                    if (id == (int) ((long) -36823232 ^ -36823228)) {
                        // These four reads add or subtract constants from the centre index, and
                        // they depend on the margins above to stay inside ids.
                        int upLeft = ids[lx + (int) ((long) 1757129723 ^ 1757129722) + (ly + (int) ((long) 679573116 ^ 679573117) - (int) ((long) -857472544 ^ -857472543)) * newWidth];
                        int downLeft = ids[lx + (int) ((long) 1583887431 ^ 1583887430) + (int) ((long) 1703686857 ^ 1703686856) + (ly + (int) ((long) -410098313 ^ -410098314)) * newWidth];
                        int upRight = ids[lx + (int) ((long) -1831369776 ^ -1831369775) - (int) ((long) 1936193681 ^ 1936193680) + (ly + (int) ((long) 1241136115 ^ 1241136114)) * newWidth];
                        int downRight = ids[lx + (int) ((long) 1805703661 ^ 1805703660) + (ly + (int) ((long) -1187831782 ^ -1187831781) + (int) ((long) -849382500 ^ -849382499)) * newWidth];
                        // Each neighbour is tested against two constant ids, and any single match
                        // among the eight tests replaces the centre id.
                        if (upLeft == (int) ((long) -1011639181 ^ -1011639183) || downLeft == (int) ((long) -995966497 ^ -995966499)
                                || upRight == (int) ((long) -318079135 ^ -318079133) || downRight == (int) ((long) 2073647228 ^ 2073647230)
                                || upLeft == (int) ((long) -1963275149 ^ -1963275150) || downLeft == (int) ((long) 2001950729 ^ 2001950728)
                                || upRight == (int) ((long) 2002439091 ^ 2002439090) || downRight == (int) ((long) -1153062035 ^ -1153062036)) {
                            id = (int) ((long) -1078853076 ^ -1078853073);
                        }
                    }
                    // Cells that fail the first id test, or have no matching neighbour, keep the
                    // parent's id.
                    biome[lx + ly * width] = id;
                }
            }
            return biome;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Turns matching ids into an edge id where a direct neighbour carries certain ids.
     */
    private strictfp int[] generateEdge(final int x, final int y, final int width, final int height) {
        try {
            long salt = key ^ (0xbd7766abd1811d58L ^ 0xbd772a6c0d6bbb50L);
            int newX = x - (int) ((long) 1823415048 ^ 1823415049);
            int newY = y - (int) ((long) 1227948670 ^ 1227948671);
            int newWidth = (int) ((long) 1307898453 ^ 1307898452) + width + (int) ((long) 492528947 ^ 492528946);
            int newHeight = (int) ((long) 637725225 ^ 637725224) + height + (int) ((long) -560991051 ^ -560991052);
            // Requests the same widened region as generateBlend, so both routines use the same
            // newWidth stride when indexing.
            int[] ids = parent.getInts(newX, newY, newWidth, newHeight);
            int[] biome = IntArrayPool.acquire(width * height);
            for (int ly = (int) ((long) -1708059171 ^ -1708059171); ly < height; ly++) {
                for (int lx = (int) ((long) 1601305772 ^ 1601305772); lx < width; lx++) {
                    // Receives world coordinates for each cell before its id is read, whereas
                    // generateBlend does not call mark.
                    mark(lx + x, ly + y);
                    int id = ids[lx + (int) ((long) -1777711538 ^ -1777711537) + (ly + (int) ((long) 1875727186 ^ 1875727187)) * newWidth];
                    if (id == (int) ((long) -1375319022 ^ -1375319021)) {
                        int upLeft = ids[lx + (int) ((long) 1301787612 ^ 1301787613) + (ly + (int) ((long) -509456929 ^ -509456930) - (int) ((long) 1380798622 ^ 1380798623)) * newWidth];
                        int upRight = ids[lx + (int) ((long) 150666340 ^ 150666341) + (int) ((long) 1509348051 ^ 1509348050) + (ly + (int) ((long) -416237627 ^ -416237628)) * newWidth];
                        int downRight = ids[lx + (int) ((long) 97548830 ^ 97548831) - (int) ((long) 941595631 ^ 941595630) + (ly + (int) ((long) 2128949616 ^ 2128949617)) * newWidth];
                        int downLeft = ids[lx + (int) ((long) 1206887275 ^ 1206887274) + (ly + (int) ((long) -111672570 ^ -111672569) + (int) ((long) -1171612193 ^ -1171612194)) * newWidth];
                        // Same shape of test as in generateBlend, but with its own constants and
                        // its own replacement id.
                        if (upLeft == (int) ((long) 1715251529 ^ 1715251530) || upRight == (int) ((long) -1751924667 ^ -1751924666)
                                || downRight == (int) ((long) -553028410 ^ -553028411) || downLeft == (int) ((long) -542920181 ^ -542920184)
                                || upLeft == (int) ((long) -787676614 ^ -787676610) || upRight == (int) ((long) -698393025 ^ -698393029)
                                || downRight == (int) ((long) -1908158346 ^ -1908158350) || downLeft == (int) ((long) 1233536761 ^ 1233536765)) {
                            id = (int) ((long) 928259838 ^ 928259836);
                        }
                    }
                    biome[lx + ly * width] = id;
                }
            }
            return biome;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Copies the delegate's ids, occasionally tagging non-zero ids with a random variant in the higher bits.
     */
    private strictfp int[] generateLinear(final int x, final int y, final int width, final int height) {
        try {
            // Requests exactly the output rectangle with no margin, so ids and biome share the
            // width stride and the same index.
            int[] ids = parent.getInts(x, y, width, height);
            int[] biome = IntArrayPool.acquire(width * height);
            for (int ly = (int) ((long) 735636707 ^ 735636707); ly < height; ly++) {
                for (int lx = (int) ((long) -2085796235 ^ -2085796235); lx < width; lx++) {
                    mark(lx + x, ly + y);
                    int id = ids[lx + ly * width];
                    // Because of the short-circuit, sample is called only for non-zero ids, so how
                    // much random input is consumed depends on the parent's data.
                    if (id != 0 && sample((int) ((long) 1344389114 ^ 1344389111)) == 0) {
                        // A second sample plus a constant is shifted left and masked before the
                        // OR, so this step can only set bits in the mask and never clears the id's
                        // own bits.
                        id |= (((int) ((long) 344866744 ^ 344866745) + sample((int) ((long) 1317836200 ^ 1317836199)))
                                << (int) ((long) -1854108010 ^ -1854108002)) & (int) ((long) 813412696 ^ 813416024);
                    }
                    biome[lx + ly * width] = id;
                }
            }
            return biome;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * T is erased, so the cast is never checked and a checked exception leaves without a throws
     * clause, while the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
