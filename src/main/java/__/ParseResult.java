/*
 * Pairs an outline with a root scope built lazily from it. Setting a new outline discards the
 * cached scope, so the next scope call builds one over the new outline.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

@SuppressWarnings({ "unused" })
public final class ParseResult {
    private static long key = Bootstrap2.combine(0xa2aecee76396ac2fL ^ 0x3ad840626e9f120bL,
            0xaf2d23322326da1dL ^ 0xf6fb4eacfb945e0aL, MethodHandles.lookup().lookupClass())
            .update(0xb068c9c636ebfebdL ^ 0xb068bf19b2940e6aL);
    // When set, lazy initialisation fails with a NullPointerException.
    public static boolean failFast;
    private Outline outline;
    private ScopeTree.Scope scope;

    public Outline outline() {
        return outline;
    }

    public void setOutline(Outline outline) {
        this.outline = outline;
        // Dropping the scope keeps it from describing the previous outline.
        scope = null;
    }

    public ScopeTree.Scope scope() {
        long mask = key ^ (0x19b6cd36ace21089L ^ 0x19b69f0c1a67a06eL);
        String[] markers = FlowState.current();
        ScopeTree.Scope scope = this.scope;
        // With a non-null FlowState.current, the cached scope is returned without building, so
        // this can be null.
        if (markers != null) {
            return scope;
        }
        if (scope == null) {
            if (failFast) {
                throw null;
            }
            // Built from the current outline, with null and 0 as the remaining arguments, and
            // cached until setOutline replaces it.
            this.scope = new ScopeTree.Scope(outline, null, 0);
        }
        return this.scope;
    }
}
