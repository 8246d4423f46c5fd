// Stand-in for the host's hopper interface: an inventory that stands in a world at a point (a hopper
// block entity, a hopper minecart), from which game/HopperBlockEntity pulls and into which it pushes.
// Plain: only the members it calls.
package game;

public interface HopperInventory extends Inventory {
    World getWorld();

    double getCenterX();

    double getCenterY();

    double getCenterZ();
}
