// Stand-in for an item kind client/ItemFrameRenderer turns half round in a frame (as it does the items
// not drawn in 3D). The file calls no member of it, so the tree does not tell which items it means.
// Plain: a marker; no item class of the tree is marked with it (PLACEHOLDER).
package client;

public interface RotatedItemType {
}
