/*
 * Pairs a TreeElement with an int index, and both public fields can be changed.
 */
package game;

final class ElementList$Entry {
	public TreeElement owner;
	public int index;

	ElementList$Entry(final TreeElement owner, final int index) {
		this.owner = owner;
		this.index = index;
	}
}
