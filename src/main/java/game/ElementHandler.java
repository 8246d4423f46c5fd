/*
 * Visitor over a tree, with one callback for branch nodes and one for leaf nodes.
 */
package game;

public interface ElementHandler extends TreeElement {
	boolean $assertionsDisabled$ = false;

	void visit(final TreeBranch branch);

	void visit(final TreeLeaf leaf);
}
