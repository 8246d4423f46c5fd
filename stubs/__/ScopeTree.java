// Stand-in for the scope tree of a parse result (__/ParseResult): a scope holds the outline it was
// built from, its parent scope (null at the root) and its depth.
package __;

public class ScopeTree {

    public static class Scope {
        private final Outline outline;
        private final Scope parent;
        private final int depth;

        public Scope(Outline outline, Scope parent, int depth) {
            this.outline = outline;
            this.parent = parent;
            this.depth = depth;
        }

    }
}
