/*
 * This class holds one parsed value: a target TextureLocation, an optional ModelRotation range, an
 * optional flag and an index. equals compares target, range and the flag. hashCode mixes the same
 * three. index is left out of both, so two values that differ only by index are equal and hash
 * alike. All fields are set once in the constructor, and the class has no setters.
 */
package client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import common.FlowState;

public final class CatalogValue {

    private transient TextureLocation target;

    /**
     * May be null. hashCode substitutes a constant for a null range, and equals treats two nulls
     * as the same range.
     */
    private transient ModelRotation range;

    private transient boolean optional;

    /**
     * Exposed through index() but ignored by equals and hashCode.
     */
    private transient int index;

    public static transient boolean assertFlag;

    private static transient long seed = Bootstrap2.combine(0x4a169bed6cc9b7e6L ^ 0x3b757974e6a529bbL,
            0x7900a823415d51aL ^ 0xd34a06c2340f4495L, MethodHandles.lookup().lookupClass())
            .update(0x92bab242677b6d4dL ^ 0x92baf47c1b01e896L);

    public @Override strictfp boolean equals(final Object o) {
        try {
            final String[] strings = FlowState.current();
            if (strings == null) {
                if (this == o) {
                    if (CatalogValue.assertFlag) {
                        throw null;
                    }
                    return (int) ((long) 537917442 ^ 537917443) != 0;
                }
                if (!(o instanceof CatalogValue)) {
                    if (CatalogValue.assertFlag) {
                        throw null;
                    }
                    return (int) ((long) -582957327 ^ -582957327) != 0;
                }
            }
            // with the flow state set, the value is compared with itself
            final CatalogValue other = (strings != null) ? this : (CatalogValue) o;
            // A null target throws NullPointerException here and in hashCode.
            if (!target.equals(other.target)) {
                return false;
            }
            if (strings != null) {
                return true;
            }
            if (CatalogValue.assertFlag) {
                throw null;
            }
            // Ranges are compared by reference with !=, not with equals. Two distinct
            // ModelRotation instances with equal content count as different.
            if (range != other.range) {
                return false;
            }
            if (CatalogValue.assertFlag) {
                throw null;
            }
            return optional == other.optional;
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
    }

    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }

    public @Override strictfp int hashCode() {
        // Built in two rounds, each multiplying the running value by a constant and adding the
        // next part: first target then range, then that result then the flag. Equal values by
        // equals give the same hash, because an identical range reference hashes identically.
        final int targetHash = target.hashCode();
        try {
            final int rangeHash;
            if (range != null) {
                rangeHash = range.hashCode();
                if (CatalogValue.assertFlag) {
                    throw null;
                }
            } else {
                rangeHash = (int) ((long) -1366137698 ^ -1366137698);
            }
            final int n3 = (int) ((long) -1981739923 ^ -1981739918) * targetHash + rangeHash;
            final int n;
            if (optional) {
                n = (int) ((long) -1562983281 ^ -1562983282);
                if (CatalogValue.assertFlag) {
                    throw null;
                }
            } else {
                n = (int) ((long) -1305440769 ^ -1305440769);
            }
            return (int) ((long) -1168500204 ^ -1168500213) * n3 + n;
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
    }

    public strictfp int index() {
        return index;
    }

    public strictfp boolean isOptional() {
        return optional;
    }

    public CatalogValue(final TextureLocation target, final ModelRotation range, final boolean optional, final int index) {
        this.target = target;
        this.range = range;
        this.optional = optional;
        this.index = index;
    }

    public strictfp ModelRotation range() {
        return range;
    }

    public strictfp TextureLocation target() {
        return target;
    }
}
