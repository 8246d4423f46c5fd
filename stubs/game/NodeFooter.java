// Stand-in for the footer of a layout node (a node that may have a header, a footer and children).
// Other names pointed here: NodeFooter (game/LayoutNode).
package game;

public class NodeFooter {
}
