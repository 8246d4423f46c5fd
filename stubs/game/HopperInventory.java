// Stand-in for the host's hopper interface: an inventory that stands in a world at a point (a hopper
// block entity, a hopper minecart), from which game/HopperBlockEntity pulls and into which it pushes.
// Plain: only the members it calls. game/CollectorEntity (the hopper cart) names the point's x, y, z
// getCenter, getWidth and getHeight; each name leads to the other, so an implementation gives one of each.
package game;

public interface HopperInventory extends Inventory {
    World getWorld();

    default double getCenterX() {
        return getCenter();
    }

    default double getCenterY() {
        return getWidth();
    }

    default double getCenterZ() {
        return getHeight();
    }

    default double getCenter() {
        return getCenterX();
    }

    default double getWidth() {
        return getCenterY();
    }

    default double getHeight() {
        return getCenterZ();
    }
}
