package game;

public interface ElementHandler extends Element {
	boolean $assertionsDisabled$ = false;

	void visit(final Branch branch);

	void visit(final Leaf leaf);
}
