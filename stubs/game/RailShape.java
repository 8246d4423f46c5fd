// Stand-in for the host's rail shape: the value of a rail's shape property (straight along an axis,
// rising toward one side, or curving between two sides). Other names pointed here: ConnectionState
// (__/AbstractConnectingBlock).
// game/Flag (the detector rail) names the shapes by metadata (of, flags), the default NORTH_SOUTH as
// DEFAULT and the four curved shapes as FIRST to FOURTH (Base.Kind there).
package game;

import property.NamedEnum;

public enum RailShape implements NamedEnum {
    NORTH_SOUTH, EAST_WEST, ASCENDING_EAST, ASCENDING_WEST, ASCENDING_NORTH, ASCENDING_SOUTH,
    SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST;

    public static final RailShape DEFAULT = NORTH_SOUTH;
    public static final RailShape FIRST = SOUTH_EAST;
    public static final RailShape SECOND = SOUTH_WEST;
    public static final RailShape THIRD = NORTH_WEST;
    public static final RailShape FOURTH = NORTH_EAST;

    /** The shape's metadata (its place in the list). */
    public int flags() {
        return ordinal();
    }

    /** The shape of the metadata (NORTH_SOUTH outside the list). */
    public static RailShape of(int meta) {
        return meta >= 0 && meta < values().length ? values()[meta] : NORTH_SOUTH;
    }

    /** The shape's name as a block property value. */
    @Override
    public String getKey() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Whether the rail rises toward one side (the four ascending shapes). */
    public boolean isConnected() {
        return this == ASCENDING_EAST || this == ASCENDING_WEST || this == ASCENDING_NORTH || this == ASCENDING_SOUTH;
    }
}
