// Stand-in for a branch element of a tree (one that holds other elements).
// Other names pointed here: Branch (game/ElementHandler).
package game;

public class TreeBranch implements TreeElement {
}
