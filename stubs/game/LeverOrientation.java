// Stand-in for the host's lever orientation: how a lever hangs (on the floor or ceiling along an axis, or
// on one of the four walls), numbered 0 to 7 as a block's metadata, each with the side it faces.
// PLACEHOLDER: which number is which only outside knowledge could give; they are numbered in the order
// game/DesStrings:176-196 lists them.
// Other names pointed here: Mode (game/DesStrings, the lever block).
package game;

import property.NamedEnum;

public enum LeverOrientation implements NamedEnum {
    DOWN_X(Direction.DOWN), DOWN_Z(Direction.DOWN), EAST(Direction.EAST), WEST(Direction.WEST),
    SOUTH(Direction.SOUTH), NORTH(Direction.NORTH), UP_Z(Direction.UP), UP_X(Direction.UP);

    private final Direction facing;

    LeverOrientation(Direction facing) {
        this.facing = facing;
    }

    /** The side the lever faces. */
    public Direction kind() {
        return facing;
    }

    /** The orientation's metadata. */
    public int bits() {
        return ordinal();
    }

    /** The orientation of the metadata (DOWN_X outside the list). */
    public static LeverOrientation byBits(int meta) {
        return meta >= 0 && meta < values().length ? values()[meta] : DOWN_X;
    }

    /** The orientation of a lever put on the clicked side by someone facing the given way (on the floor
     *  or ceiling the lever lies along the axis the placer faces). */
    public static LeverOrientation create(Direction side, Direction placerFacing) {
        switch (side) {
            case DOWN:
                return placerFacing.getAxis() == Direction.Axis.X ? DOWN_X : DOWN_Z;
            case UP:
                return placerFacing.getAxis() == Direction.Axis.X ? UP_X : UP_Z;
            case NORTH:
                return NORTH;
            case SOUTH:
                return SOUTH;
            case WEST:
                return WEST;
            default:
                return EAST;
        }
    }

    @Override
    public String getKey() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
