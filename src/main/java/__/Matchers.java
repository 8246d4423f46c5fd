/*
 * Static membership predicates over arrays. Each one scans from index zero and returns as soon as
 * an element satisfies its test. Sprite and Item are compared by reference, ints by value, and
 * block matchers by id, by a BlockState query, or by a context id with an opcode. A null array
 * returns before its length is read. The method taking a context id and an opcode also reads
 * FlowState.current(): a non-null result skips the null check and the bound test before the first
 * element.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Item;
import render.Sprite;
import game.BlockState;

public final class Matchers {

    /**
     * Public and writable from anywhere. While it is true, the guarded points raise a
     * NullPointerException through `throw null`.
     */
    public static transient boolean forceNullFlag;

    /**
     * Set once when the class loads from fixed constants and this class. Each method derives a
     * local value from it.
     */
    private static transient long seed;

    static {
        seed = Bootstrap2.combine(0x7361ef6325a28aa6L ^ 0x35ed810633cbb07eL, 
                                 0xd2fe18bc660086eL ^ 0x188e0c65168d4adfL,
                                 MethodHandles.lookup().lookupClass())
                         .update(0x4ac861f609e377a5L ^ 0x4ac899819c5cc693L);
    }

    // A null array counts as a match; with a registry table present the first element decides.
    public static final strictfp boolean anyAccepts(final int contextId, final int opcode,
            final BlockMatcher[] components) {
        long k = seed ^ (0x5ab824773002c6b3L ^ 0x5ab84f6e37ec2525L);
        // A non-null result switches this method to the path that decides on the first element
        // alone.
        String[] table = FlowState.current();
        BlockMatcher[] array;
        // l1 is left when the array is non-null, so the null check is skipped. l2 is left when the
        // array is non-null, so the element scan starts.
        l1: {
            l2: {
                FlowException e;
                try {
                    array = components;
                    if (table != null) {
                        break l1;
                    }
                    if (array != null) {
                        break l2;
                    }
                }
                catch (FlowException e2) {
                    try {
                        throw asThrowable(e2);
                    }
                    catch (FlowException e3) {
                        e = e3;
                        throw asThrowable(e);
                    }
                }
                try {
                    if (forceNullFlag) {
                        throw null;
                    }
                    return (int) ((long) 1874634050 ^ 1874634051) != 0;
                } catch (FlowException e4) {
                    e = e4;
                }
                throw asThrowable(e);
            }
            // Reached only after a non-null array, so array.length below is safe on this path.
            array = components;
        }
        BlockMatcher[] array2 = array;
        int length = array.length;
        int n = (int) ((long) -767302969 ^ -767302969);
        // The pending flag means "test the bound before the next element". Starting at zero on the
        // non-null path means index zero is read with no length check.
        int pending;
        if (table != null) {
            pending = 0;
        } else {
            pending = 1;
        }
        int accepted;
        while (true) {
            if (pending != 0) {
                if (n >= length) {
                    return (int) ((long) -894875470 ^ -894875470) != 0;
                }
                pending = 0;
                continue;
            }
            // Each matcher is asked with the same context id and opcode.
            accepted = array2[n].accepts(contextId, opcode) ? 1 : 0;
            if (table != null) {
                return accepted != 0;
            }
            // The first accepting matcher ends the scan. Later elements are never asked, so their
            // side effects do not run.
            if (accepted != 0) {
                break;
            }
            // Moves on and re-arms the bound test for the next element.
            n++;
            pending = 1;
        }
        accepted = (int) ((long) 1872103338 ^ 1872103339);
        return accepted != 0;
    }

    /**
     * Reference identity only: an equal but distinct Sprite is not found. A null item matches a
     * null element.
     */
    public static final strictfp boolean containsHandle(final Sprite item,
            final Sprite[] items) {
        long k = seed ^ (0x852413a9b3c914feL ^ 0x8524658301dbdd28L);
        try {
            // A null array returns at once, before length is read.
            if (items == null) {
                return (int) ((long) 1216609457 ^ 1216609456) != 0;
            }
        } catch (FlowException e) {
            throw asThrowable(e);
        }
        Sprite[] array3 = items;
        int length = items.length;
        int n = (int) ((long) 1538206177 ^ 1538206177);
        if (forceNullFlag) {
            throw null;
        }
        while (true) {
            try {
                // An empty array reaches this test on the first pass and returns the not-found
                // result without reading any element.
                if (n >= length) {
                    return (int) ((long) 1660760408 ^ 1660760408) != 0;
                }
            } catch (FlowException e2) {
                throw asThrowable(e2);
            }
            Sprite element = array3[n];
            try {
                // The first identical element returns. Duplicates later in the array change
                // nothing.
                if (element == item) {
                    return (int) ((long) 816011856 ^ 816011857) != 0;
                }
            } catch (FlowException e3) {
                throw asThrowable(e3);
            }
            ++n;
        }
    }

    /**
     * The same scan as containsHandle, for Item. Comparison is by reference, so an equal but
     * distinct object does not count.
     */
    public static final strictfp boolean containsItem(final Item item,
            final Item[] array) {
        long k = seed ^ (0x5e2964349b06fceaL ^ 0x5e297537fbffcba5L);
        try {
            if (array == null) {
                return (int) ((long) 370491503 ^ 370491502) != 0;
            }
        } catch (FlowException e) {
            throw asThrowable(e);
        }
        Item[] array4 = array;
        int length = array.length;
        int n = (int) ((long) -909917740 ^ -909917740);
        if (forceNullFlag) {
            throw null;
        }
        while (true) {
            try {
                if (n >= length) {
                    return (int) ((long) -1850333916 ^ -1850333916) != 0;
                }
            } catch (FlowException e2) {
                throw asThrowable(e2);
            }
            Item element = array4[n];
            try {
                if (element == item) {
                    return (int) ((long) -1643525002 ^ -1643525001) != 0;
                }
            } catch (FlowException e3) {
                throw asThrowable(e3);
            }
            ++n;
        }
    }

    /**
     * Asks each matcher whether it accepts the query and returns at the first one that does. Order
     * matters only for which accepts calls run.
     */
    public static final strictfp boolean anyAcceptsQuery(final BlockState query, final BlockMatcher[] components) {
        long k = seed ^ (0x49f320adfb490aa3L ^ 0x49f36020ed714a0fL);
        try {
            // A null matcher array returns before any query is made.
            if (components == null) {
                return (int) ((long) -1423564663 ^ -1423564664) != 0;
            }
        } catch (FlowException e) {
            throw asThrowable(e);
        }
        BlockMatcher[] array3 = components;
        int length = components.length;
        int n = (int) ((long) -973484598 ^ -973484598);
        if (forceNullFlag) {
            throw null;
        }
        while (true) {
            try {
                if (n >= length) {
                    return (int) ((long) 671821538 ^ 671821538) != 0;
                }
            } catch (FlowException e2) {
                throw asThrowable(e2);
            }
            BlockMatcher component = array3[n];
            try {
                // The query object is passed unchanged to every matcher tried.
                if (component.accepts(query)) {
                    return (int) ((long) -1991341668 ^ -1991341667) != 0;
                }
            } catch (FlowException e3) {
                throw asThrowable(e3);
            }
            ++n;
        }
    }

    /**
     * Value equality on primitive ints. For example, 5 in {3, 5, 5} returns at index 1.
     */
    public static final strictfp boolean containsInt(final int items, final int[] array) {
        long k = seed ^ (0x23dbd865c88a47ffL ^ 0x23dbc3242d848ac5L);
        try {
            if (array == null) {
                return (int) ((long) -976457451 ^ -976457452) != 0;
            }
        } catch (FlowException e) {
            throw asThrowable(e);
        }
        int[] array4 = array;
        int length = array.length;
        int n = (int) ((long) -507397516 ^ -507397516);
        if (forceNullFlag) {
            throw null;
        }
        while (true) {
            try {
                if (n >= length) {
                    return (int) ((long) -424468524 ^ -424468524) != 0;
                }
            } catch (FlowException e2) {
                throw asThrowable(e2);
            }
            int element = array4[n];
            try {
                if (element == items) {
                    return (int) ((long) 261542935 ^ 261542934) != 0;
                }
            } catch (FlowException e3) {
                throw asThrowable(e3);
            }
            ++n;
        }
    }

    /**
     * Compares each matcher's getId() with contextId and stops at the first equal id.
     */
    public static final strictfp boolean anyIdEquals(final int contextId, final BlockMatcher[] components) {
        long k = seed ^ (0xc470b8a85073020fL ^ 0xc470bbb7a6931b51L);
        try {
            if (components == null) {
                return (int) ((long) 1522310016 ^ 1522310017) != 0;
            }
        } catch (FlowException e) {
            throw asThrowable(e);
        }
        BlockMatcher[] array3 = components;
        int length = components.length;
        int n = (int) ((long) 1345834809 ^ 1345834809);
        if (forceNullFlag) {
            throw null;
        }
        while (true) {
            try {
                if (n >= length) {
                    return (int) ((long) 1303479654 ^ 1303479654) != 0;
                }
            } catch (FlowException e2) {
                throw asThrowable(e2);
            }
            BlockMatcher component = array3[n];
            try {
                // The int comparison makes duplicate ids harmless, because only the first one
                // reached is ever tested.
                if (component.getId() == contextId) {
                    return (int) ((long) -2056081022 ^ -2056081021) != 0;
                }
            } catch (FlowException e3) {
                throw asThrowable(e3);
            }
            ++n;
        }
    }

    /**
     * An identity helper: each catch that passes through it rethrows the very same exception
     * object.
     */
    private static final strictfp FlowException asThrowable(final FlowException guardException) {
        return guardException;
    }
}
