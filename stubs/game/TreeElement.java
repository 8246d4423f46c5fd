// Stand-in for an element of a tree of branches and leaves, which a handler visits.
// Other names pointed here: Element (game/ElementHandler, game/ElementList$Entry).
package game;

public interface TreeElement {
}
