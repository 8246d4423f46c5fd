// Stand-in for the host's rail shape: the value of a rail's shape property (straight along an axis,
// rising toward one side, or curving between two sides). Other names pointed here: ConnectionState
// (__/AbstractConnectingBlock).
package game;

public enum RailShape {
    NORTH_SOUTH, EAST_WEST, ASCENDING_EAST, ASCENDING_WEST, ASCENDING_NORTH, ASCENDING_SOUTH,
    SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST;

    /** Whether the rail rises toward one side (the four ascending shapes). */
    public boolean isConnected() {
        return this == ASCENDING_EAST || this == ASCENDING_WEST || this == ASCENDING_NORTH || this == ASCENDING_SOUTH;
    }
}
