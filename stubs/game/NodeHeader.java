// Stand-in for the header of a layout node (a node that may have a header, a footer and children).
// Other names pointed here: NodeHeader (game/LayoutNode).
package game;

public class NodeHeader {
}
