// Stand-in for the host's lockable container: an inventory a block entity offers (a chest), which a
// player opens as a container screen. It adds nothing to the inventory's members here.
package game;

public interface LockableContainer extends Inventory {
}
