/*
 * Refines a biome grid by replacing cells at awkward borders with transition biomes. getInts asks
 * the parent layer for its area with a one-cell border. For each output cell it tries the rules in
 * order: the extreme hills rule in setCell, three mesa and taiga rules in connectedCell, then the
 * desert and swampland neighbour rules. The first rule that writes the cell ends the work on it.
 * Both helpers read the four orthogonal neighbours from the padded input and write straight into
 * the output array, and their boolean result tells getInts whether the cell is already written.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Biome;
import game.GenLayer;
import game.IntCache;

/**
 * Reads only from the parent set in the constructor; the only state passed between getInts and the
 * helpers is the pair of arrays and the cell position.
 */
public final class EdgeLayer extends GenLayer {

    /**
     * Set once in the static initializer from Bootstrap2 and this class's own lookup class, before
     * any method reads it.
     */
    private static transient long lookupKey;
    /**
     * Public and static, so setting it affects every instance at once; each check of it throws a
     * NullPointerException by way of throw null.
     */
    public static transient boolean abortFlag;

    /**
     * Returns its argument unchanged, typed as FlowException.
     */
    private static final strictfp FlowException asThrowable(final FlowException err) {
        return err;
    }

    static {
        lookupKey = Bootstrap2.combine(0xe126aa239e199792L ^ 0x67b93fdddc4b6fb1L, 0x30bf894782436e9aL ^ 0x6b97a7d1d4fbde98L, MethodHandles.lookup().lookupClass()).update(0xb3de165d68dbbe3eL ^ 0xb3def0e2b18c28afL);
    }

    @Override
    public strictfp int[] getInts(final int x, final int y, final int w, final int h) {
        long l = lookupKey ^ (0xb04086e16985b794L ^ 0xb040c4760db9f0c6L);
        // Asks for a window shifted one cell up and left and two cells larger in each dimension,
        // so every output cell has all four neighbours; for w=4, h=3 the input is a 6 by 5 grid.
        int[] in = parent.getInts(x - ((int) ((long) 873456732 ^ 873456733)), y - ((int) ((long) 772633360 ^ 772633361)), w + ((int) ((long) 1461920816 ^ 1461920818)), h + ((int) ((long) 427531298 ^ 427531296)));
        // The loop bounds and each rule branch test this value; the rules below run only when it
        // is null.
        final String[] b = FlowState.current();
        // The output is row-major with stride w, while the input has stride w+2, so the two use
        // different index formulas.
        int[] out = IntCache.obtain(w * h);
        for (int i = (int) ((long) 1496032460 ^ 1496032460); b != null || i < h; ++i) {
            for (int j = (int) ((long) 1895412710 ^ 1895412710); b != null || j < w; ++j) {
                // columns past the width are not reseeded
                if (j == 0 || j < w) {
                    // Passes world coordinates, so the cell at j=2, i=1 of a call at x=10, y=20
                    // gets 12 and 21.
                    initCellSeed((long) (j + x), (long) (i + y));
                }
                // Center value in the padded input at (j+1)+(i+1)*(w+2); with w=4, i=0, j=0 that
                // is index 7.
                final int c = in[j + ((int) ((long) -677954935 ^ -677954936)) + (i + ((int) ((long) 1058389124 ^ 1058389125))) * (w + ((int) ((long) 477259899 ^ 477259897)))];
                // True only when c matches extreme hills, and setCell has then already written
                // either c or the edge biome, so the cell is done.
                int b3 = setCell(in, out, j, i, w, c, ((Biome) Biome.extremeHills).id, ((Biome) Biome.extremeHillsEdge).id) ? 1 : 0;
                cell: {
                    if (b == null) {
                        if (b3 != 0) {
                            break cell;
                        }
                        // A false result means connectedCell found c equal to the plateau id and
                        // wrote the cell; true means c is some other biome and the next rule is
                        // tried.
                        b3 = connectedCell(in, out, j, i, w, c, ((Biome) Biome.mesaPlateauF).id, ((Biome) Biome.mesa).id) ? 1 : 0;
                        if (abortFlag) {
                            throw null;
                        }
                        if (b3 == 0) {
                            break cell;
                        }
                        // Same contract for the plain plateau, again with mesa as the edge biome.
                        b3 = connectedCell(in, out, j, i, w, c, ((Biome) Biome.mesaPlateau).id, ((Biome) Biome.mesa).id) ? 1 : 0;
                        if (abortFlag) {
                            throw null;
                        }
                        if (b3 == 0) {
                            break cell;
                        }
                        // Same contract for mega taiga, with taiga as the edge biome.
                        b3 = connectedCell(in, out, j, i, w, c, ((Biome) Biome.megaTaiga).id, ((Biome) Biome.taiga).id) ? 1 : 0;
                        if (abortFlag) {
                            throw null;
                        }
                        if (b3 == 0) {
                            break cell;
                        }
                        // No mesa or taiga rule applied, so the tests below compare the center
                        // value itself.
                        b3 = c;
                    }
                    int target = ((Biome) Biome.desert).id;
                    if (b == null) {
                        if (b3 == target) {
                            if (abortFlag) {
                                throw null;
                            }
                            // North, east, west and south of the center; with w=4 at i=0, j=0
                            // these read indices 1, 8, 6 and 13 around center 7.
                            final int i2 = in[j + ((int) ((long) -1532768680 ^ -1532768679)) + (i + ((int) ((long) 2073897484 ^ 2073897485)) - ((int) ((long) 1169339870 ^ 1169339871))) * (w + ((int) ((long) 1608316687 ^ 1608316685)))];
                            final int j2 = in[j + ((int) ((long) 1217632725 ^ 1217632724)) + ((int) ((long) 1355622256 ^ 1355622257)) + (i + ((int) ((long) -728598943 ^ -728598944))) * (w + ((int) ((long) -359941044 ^ -359941042)))];
                            final int k = in[j + ((int) ((long) 144912656 ^ 144912657)) - ((int) ((long) -1427347730 ^ -1427347729)) + (i + ((int) ((long) 2069173193 ^ 2069173192))) * (w + ((int) ((long) -2031637529 ^ -2031637531)))];
                            final int n = in[j + ((int) ((long) -1615724228 ^ -1615724227)) + (i + ((int) ((long) 1449330208 ^ 1449330209)) + ((int) ((long) -1746667333 ^ -1746667334))) * (w + ((int) ((long) 699993728 ^ 699993730)))];
                            // A desert touching ice plains on any side becomes extreme hills plus;
                            // otherwise it keeps its own id.
                            if (i2 == ((Biome) Biome.icePlains).id || j2 == ((Biome) Biome.icePlains).id
                                    || k == ((Biome) Biome.icePlains).id || n == ((Biome) Biome.icePlains).id) {
                                out[j + i * w] = ((Biome) Biome.extremeHillsPlus).id;
                                if (abortFlag) {
                                    throw null;
                                }
                            } else {
                                out[j + i * w] = c;
                            }
                            break cell;
                        }
                        // The cell is not desert, so the shared comparison below is pointed at
                        // swampland instead.
                        b3 = c;
                        if (abortFlag) {
                            throw null;
                        }
                        target = ((Biome) Biome.swampland).id;
                    }
                    // Only swampland cells enter here once target has been switched.
                    if (b3 == target) {
                        final int i2 = in[j + ((int) ((long) -597510411 ^ -597510412)) + (i + ((int) ((long) 1176885245 ^ 1176885244)) - ((int) ((long) -2146077459 ^ -2146077460))) * (w + ((int) ((long) 399624227 ^ 399624225)))];
                        if (abortFlag) {
                            throw null;
                        }
                        final int j2 = in[j + ((int) ((long) 802134518 ^ 802134519)) + ((int) ((long) 1557039838 ^ 1557039839)) + (i + ((int) ((long) 1210725044 ^ 1210725045))) * (w + ((int) ((long) 28220435 ^ 28220433)))];
                        final int k = in[j + ((int) ((long) 715044437 ^ 715044436)) - ((int) ((long) 1499445902 ^ 1499445903)) + (i + ((int) ((long) 283375647 ^ 283375646))) * (w + ((int) ((long) 1819455773 ^ 1819455775)))];
                        final int n = in[j + ((int) ((long) -1573513061 ^ -1573513062)) + (i + ((int) ((long) -825910299 ^ -825910300)) + ((int) ((long) -1645633378 ^ -1645633377))) * (w + ((int) ((long) 1432935584 ^ 1432935586)))];
                        if (b == null) {
                            // Swampland beside desert, cold taiga or ice plains turns into plains;
                            // this test is checked before the jungle test, so it wins when both
                            // hold.
                            if (i2 == ((Biome) Biome.desert).id || j2 == ((Biome) Biome.desert).id
                                    || k == ((Biome) Biome.desert).id || n == ((Biome) Biome.desert).id
                                    || i2 == ((Biome) Biome.coldTaiga).id || j2 == ((Biome) Biome.coldTaiga).id
                                    || k == ((Biome) Biome.coldTaiga).id || n == ((Biome) Biome.coldTaiga).id
                                    || i2 == ((Biome) Biome.icePlains).id || j2 == ((Biome) Biome.icePlains).id
                                    || k == ((Biome) Biome.icePlains).id || n == ((Biome) Biome.icePlains).id) {
                                out[j + i * w] = ((Biome) Biome.plains).id;
                                if (abortFlag) {
                                    throw null;
                                }
                            } else if (i2 == ((Biome) Biome.jungle).id || n == ((Biome) Biome.jungle).id
                                    || j2 == ((Biome) Biome.jungle).id || k == ((Biome) Biome.jungle).id) {
                                // Swampland touching jungle on any side, with none of the colder
                                // or desert neighbours, becomes jungle edge.
                                out[j + i * w] = ((Biome) Biome.jungleEdge).id;
                            } else {
                                out[j + i * w] = c;
                            }
                            break cell;
                        }
                    }
                    // A cell that no rule handled keeps its parent value.
                    out[j + i * w] = c;
                    if (abortFlag) {
                        throw null;
                    }
                }
            }
        }
        return out;
    }
    
    /**
     * For biome k and edge biome l, with m, i and j as column, row and output width: if c is not k
     * it writes nothing and returns true; otherwise it writes c when all four neighbours pass
     * matches against k, else l, and returns false.
     */
    private strictfp boolean connectedCell(final int[] input, final int[] output, final int m, final int i, final int j, final int c, final int k, final int l) {
        long l2 = lookupKey ^ (0x9e6e47f6b2018ee1L ^ 0x9e6e3a666601d33dL);
        if (c != k) {
            return (int) ((long) 181578532 ^ 181578533) != 0;
        }
        // Same neighbour layout as getInts: north, east, west, then south, in the grid of stride
        // j+2.
        int i2 = input[m + ((int) ((long) -1806298992 ^ -1806298991)) + (i + ((int) ((long) -795353150 ^ -795353149)) - ((int) ((long) 402707965 ^ 402707964))) * (j + ((int) ((long) 365450909 ^ 365450911)))];
        int j2 = input[m + ((int) ((long) 1377260756 ^ 1377260757)) + ((int) ((long) -496376969 ^ -496376970)) + (i + ((int) ((long) -461424587 ^ -461424588))) * (j + ((int) ((long) 886246330 ^ 886246328)))];
        int k2 = input[m + ((int) ((long) 482796290 ^ 482796291)) - ((int) ((long) 2035060426 ^ 2035060427)) + (i + ((int) ((long) -2144649207 ^ -2144649208))) * (j + ((int) ((long) 943407685 ^ 943407687)))];
        int n = input[m + ((int) ((long) -1299889065 ^ -1299889066)) + (i + ((int) ((long) 252426898 ^ 252426899)) + ((int) ((long) 1279027279 ^ 1279027278))) * (j + ((int) ((long) -514028530 ^ -514028532)))];
        if (this.matches(i2, k)) {
            if (this.matches(j2, k)) {
                if (abortFlag) {
                    throw null;
                }
                if (this.matches(k2, k)) {
                    if (abortFlag) {
                        throw null;
                    }
                    if (this.matches(n, k)) {
                        if (abortFlag) {
                            throw null;
                        }
                        output[m + i * j] = c;
                        if (abortFlag) {
                            throw null;
                        }
                        boolean b = (int) ((long) -137165899 ^ -137165899) != 0;
                        return b;
                    }
                }
            }
        }
        // At least one neighbour failed the matches test, so the cell becomes the edge biome l.
        output[m + i * j] = l;
        boolean b=(int) ((long) -137165899 ^ -137165899) != 0;
        return b;
    }
    
    /**
     * The seed goes to GenLayer; source becomes parent, which getInts reads, so a layer built here
     * is ready to use.
     */
    public EdgeLayer(final long seed, final GenLayer source) {
        super(seed);
        this.parent = source;
    }
    
    /**
     * Here k is the center value, l the biome to test and neutral the edge biome written on
     * failure. Returns false without writing when k does not match l, and true after writing
     * either k or neutral.
     */
    private strictfp boolean setCell(final int[] data, final int[] output, final int n, final int y, final int width, final int k, final int l, final int neutral) {
        long l2 = lookupKey ^ (0xff4f0b9d9aed5979L ^ 0xff4f28fa4781b9e3L);
        if (!this.matches(k, l)) {
            return (int) ((long) -832657457 ^ -832657457) != 0;
        }
        int i2 = data[n + ((int) ((long) 2003472887 ^ 2003472886)) + (y + ((int) ((long) -901958822 ^ -901958821)) - ((int) ((long) 299387933 ^ 299387932))) * (width + ((int) ((long) 925987779 ^ 925987777)))];
        int j2 = data[n + ((int) ((long) 834047524 ^ 834047525)) + ((int) ((long) -1163262633 ^ -1163262634)) + (y + ((int) ((long) -157611931 ^ -157611932))) * (width + ((int) ((long) 1500758916 ^ 1500758918)))];
        int k2 = data[n + ((int) ((long) 1585467091 ^ 1585467090)) - ((int) ((long) -1957758314 ^ -1957758313)) + (y + ((int) ((long) 2082756767 ^ 2082756766))) * (width + ((int) ((long) -240091998 ^ -240092000)))];
        int n2 = data[n + ((int) ((long) 156305342 ^ 156305343)) + (y + ((int) ((long) -315088698 ^ -315088697)) + ((int) ((long) 135535914 ^ 135535915))) * (width + ((int) ((long) -529432080 ^ -529432078)))];
        // The neighbours use connected, which is looser than matches: a neighbour in a neutral
        // category still counts.
        if (this.connected(i2, l)) {
            if (this.connected(j2, l)) {
                if (abortFlag) {
                    throw null;
                }
                if (this.connected(k2, l)) {
                    if (abortFlag) {
                        throw null;
                    }
                    if (this.connected(n2, l)) {
                        if (abortFlag) {
                            throw null;
                        }
                        output[n + y * width] = k;
                        if (abortFlag) {
                            throw null;
                        }
                        boolean b = (int) ((long) -896285369 ^ -896285370) != 0;
                        return b;
                    }
                }
            }
        }
        // Some neighbour is not connected to l, so the cell becomes the edge biome passed as
        // neutral.
        output[n + y * width] = neutral;
        boolean b=(int) ((long) -896285369 ^ -896285370) != 0;
        return b;
    }
    
    /**
     * True when matches holds, or when both ids name biomes whose categories are equal or include
     * NEUTRAL; false otherwise.
     */
    private strictfp boolean connected(final int a, final int b) {
        long l = lookupKey ^ (0xaa9d0ee45b77198aL ^ 0xaa9d4e6c64bee14bL);
        if (matches(a, b)) {
            return (int) ((long) -7149173 ^ -7149174) != 0;
        }
        final Biome c = Biome.byId(a);
        final Biome c2 = Biome.byId(b);
        // An id with no biome on either side counts as not connected, so setCell writes the edge
        // biome for that cell.
        if (c == null || c2 == null) {
            return (int) ((long) 1893835142 ^ 1893835142) != 0;
        }
        if (abortFlag) {
            throw null;
        }
        final Biome.Category category = c.getCategory();
        final Biome.Category category2 = c2.getCategory();
        // Two different categories, neither NEUTRAL, give false; if either side is NEUTRAL or both
        // are equal, control falls through to true.
        if (category != category2 && category != Biome.Category.NEUTRAL) {
            if (abortFlag) {
                throw null;
            }
            if (category2 != Biome.Category.NEUTRAL) {
                if (abortFlag) {
                    throw null;
                }
                boolean b2 = (int) ((long) 1914703859 ^ 1914703859) != 0;
                return b2;
            }
        }
        return (int) ((long) -1319996119 ^ -1319996120) != 0;
    }
}
