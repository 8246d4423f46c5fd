/*
 * Holds one entry's owner class, order, limit, current slot count and active flag, and answers
 * through check whether another slot may still be used. check and checkAt read limit first and
 * then slot. When FlowState.current() returns a non-null array, each method returns the low bit of
 * the value it has read so far instead of comparing. The static key is computed once when the
 * class loads. When the static disabled flag is set, both methods throw before reading slot.
 */
package pieces;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

final class Pieces$Entry {
    /**
     * Count of slots used so far. check compares it against limit, and the root piece resets it to
     * zero when it collects this entry.
     */
    public transient int slot;
    public transient boolean active;
    public transient int order;
    /**
     * Computed once at class initialisation from the combined constants and this class; each
     * method derives a local seed from it.
     */
    private static transient long key = Bootstrap2.combine(0x59b3b658616c5068L ^ 0xc708721e717fdadL, 0xafd1838550d26eabL ^ 0xe09f72b0a2cea28L, MethodHandles.lookup().lookupClass()).update(0xfe0d9b9376710473L ^ 0xfe0d148df601cc59L);
    /**
     * When true, check and checkAt throw a NullPointerException through throw null after reading
     * limit.
     */
    public static transient boolean disabled;
    public transient Class owner;
    /**
     * Upper bound for slot. Zero means no bound, so check returns true whatever slot is.
     */
    public transient int limit;

    // True when no limit is set (zero) or slot is still below the limit.
    public strictfp boolean check() {
        long seed = key ^ (0x6b7df79926934a85L ^ 0x6b7da6da9f91608eL);
        // A non-null result short-circuits the method, which then returns whether the value read
        // so far is odd: limit 3 gives true and limit 4 gives false.
        String[] strings = FlowState.current();
        FlowException first;
        FlowException last;
        l1: {
            FlowException second;
            l2: {
                int current;
                try {
                    current = this.limit;
                    if (strings != null) {
                        return (current & 1) != 0;
                    }
                    if (current == 0) {
                        // -720796235 and -720796236 differ only in bit 0, so the XOR is 1 and the
                        // method returns true.
                        current = (int) ((long) -720796235 ^ -720796236);
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    // Every FlowException caught here is rethrown as it is, since unwrap returns
                    // its argument.
                    try {
                        throw unwrap(ex);
                    } catch (FlowException inner) {
                        second = inner;
                        break l2;
                    }
                }
                try {
                    if (disabled) {
                        // throw null raises a NullPointerException, so a disabled class fails here
                        // instead of returning.
                        throw null;
                    }
                    current = slot;
                    if (strings != null) {
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    second = ex;
                    break l2;
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    // The test is strictly below: with limit 3, slots 0 to 2 give true and slot 3
                    // gives false.
                    if (current < this.limit) {
                        current = (int) ((long) -720796235 ^ -720796236);
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    first = ex;
                    break l1;
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    // A value XORed with itself is 0, so this returns false once slot has reached
                    // limit.
                    return ((int) ((long) 1061308977 ^ 1061308977) & 1) != 0;
                } catch (FlowException ex) {
                    last = ex;
                    throw unwrap(last);
                }
            }
            // Reached only when one of the first two blocks caught a FlowException; that exception
            // is rethrown to the caller.
            try {
                throw unwrap(second);
            } catch (FlowException ex) {
                first = ex;
            }
        }
        try {
            throw unwrap(first);
        } catch (FlowException second) {
            last = second;
        }
        throw unwrap(last);
    }

    /**
     * Runs the same steps and gives the same results as check, reading limit and then slot in the
     * same order.
     */
    public strictfp boolean checkAt(final int i) {
        long seed = key ^ (0x9d603f6c2965d155L ^ 0x9d603400894c5bb5L);
        String[] strings = FlowState.current();
        FlowException first;
        FlowException last;
        l1: {
            FlowException second;
            l2: {
                int current;
                try {
                    current = this.limit;
                    if (strings != null) {
                        return (current & 1) != 0;
                    }
                    if (current == 0) {
                        current = (int) ((long) -1354280906 ^ -1354280905);
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    try {
                        throw unwrap(ex);
                    } catch (FlowException inner) {
                        second = inner;
                        break l2;
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    current = slot;
                    if (strings != null) {
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    second = ex;
                    break l2;
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    if (current < this.limit) {
                        current = (int) ((long) -1354280906 ^ -1354280905);
                        return (current & 1) != 0;
                    }
                } catch (FlowException ex) {
                    first = ex;
                    break l1;
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    return ((int) ((long) 314806281 ^ 314806281) & 1) != 0;
                } catch (FlowException ex) {
                    last = ex;
                    throw unwrap(last);
                }
            }
            try {
                throw unwrap(second);
            } catch (FlowException ex) {
                first = ex;
            }
        }
        try {
            throw unwrap(first);
        } catch (FlowException second) {
            last = second;
        }
        throw unwrap(last);
    }

    /**
     * Stores the given values; slot keeps its default of zero until the entry is used.
     */
    public Pieces$Entry(final Class owner, final int order, final int limit, final boolean active) {
        this.owner = owner;
        this.order = order;
        this.limit = limit;
        this.active = active;
    }

    public Pieces$Entry(final Class owner, final int order, final int limit) {
        // The XOR of two equal values is 0, so active is false.
        this(owner, order, limit, (int) ((long) 315813387 ^ 315813387) != 0);
    }

    private static final strictfp FlowException unwrap(final FlowException e) {
        return e;
    }
}
