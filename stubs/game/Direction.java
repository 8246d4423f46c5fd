// Stand-in for the host's six-way direction (facing) enum: DOWN, UP and the four horizontal
// directions, each with its unit step, its axis, its opposite and its horizontal index, and the
// nested Axis and Plane enums. Other names pointed here: Facing, EnumFacing, Side, Face, WallSide
// (where they mean a direction), and the nested Facing$Plane, Direction$Plane, Facing$Axis.
package game;

import __.Vec3i;
import property.NamedEnum;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public enum Direction implements NamedEnum {
    DOWN(0, 1, -1, "down", 0, -1, 0),
    UP(1, 0, -1, "up", 0, 1, 0),
    NORTH(2, 3, 2, "north", 0, 0, -1),
    SOUTH(3, 2, 0, "south", 0, 0, 1),
    WEST(4, 5, 1, "west", -1, 0, 0),
    EAST(5, 4, 3, "east", 1, 0, 0);

    public static final Direction[] VALUES = values();
    public static final Direction[] DIRECTIONS = VALUES;
    public static final Direction[] directions = VALUES;
    /** The horizontal directions by horizontal index: south, west, north, east (a quarter turn each). */
    public static final Direction[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};
    /** The constants under the lower-case names some callers use. */
    public static final Direction down = DOWN;
    public static final Direction up = UP;
    /** DOWN under game/MovingPistonBlock's name (the facing of index 0, its default state's). */
    public static final Direction ZERO = DOWN;
    /** UP under __/SealedBlock's name (the side a pressure plate gives its strong power to). */
    public static final Direction QUERY = UP;
    /** The six directions as a list (game/DesStrings goes through them). */
    public static final java.util.List<Direction> entries = java.util.Collections.unmodifiableList(Arrays.asList(VALUES));
    public static final Direction north = NORTH;
    public static final Direction south = SOUTH;
    public static final Direction west = WEST;
    public static final Direction east = EAST;

    private final int index;
    private final int oppositeIndex;
    private final int horizontalIndex;
    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    public final Axis axis;

    Direction(int index, int oppositeIndex, int horizontalIndex, String name, int stepX, int stepY, int stepZ) {
        this.index = index;
        this.oppositeIndex = oppositeIndex;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = stepX != 0 ? Axis.X : (stepY != 0 ? Axis.Y : Axis.Z);
    }

    public int getIndex() {
        return index;
    }

    public int index() {
        return index;
    }

    public int getHorizontalIndex() {
        return horizontalIndex;
    }

    public int get2DDataValue() {
        return horizontalIndex;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Axis getAxis() {
        return axis;
    }

    /** getAxis under game/ShieldedBlock's name. */
    public Axis getSideState() {
        return getAxis();
    }

    /** getOpposite under game/MovingPistonBlock's name (from a moving block to the block behind it). */
    public Direction getOffset() {
        return getOpposite();
    }

    /** getIndex under game/MovingPistonBlock's name (the facing bits of its metadata). */
    public int getFlags() {
        return getIndex();
    }

    public Direction getOpposite() {
        return VALUES[oppositeIndex];
    }

    /** getOpposite under game/DesStrings' name. */
    public Direction sortKey() {
        return getOpposite();
    }

    public Direction opposite() {
        return getOpposite();
    }

    /** The next horizontal direction a quarter turn clockwise seen from above (north, east, south, west). */
    public Direction getClockWise() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("no clockwise direction of " + this);
        }
    }

    public Direction rotateY() {
        return getClockWise();
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public int getOffsetX() {
        return stepX;
    }

    public int getOffsetY() {
        return stepY;
    }

    public int getOffsetZ() {
        return stepZ;
    }

    public int offsetX() {
        return stepX;
    }

    public int offsetY() {
        return stepY;
    }

    public int offsetZ() {
        return stepZ;
    }

    public int getDx() {
        return getOffsetX();
    }

    public int getDy() {
        return getOffsetY();
    }

    public int getDz() {
        return getOffsetZ();
    }

    public int getFrontOffsetX() {
        return stepX;
    }

    public int getFrontOffsetY() {
        return stepY;
    }

    public int getFrontOffsetZ() {
        return stepZ;
    }

    public Vec3i getNormal() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    /** By index, wrapping: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east. */
    public static Direction byIndex(int index) {
        return VALUES[Math.abs(index % VALUES.length)];
    }

    public static Direction fromIndex(int index) {
        return byIndex(index);
    }

    public static Direction byId(int index) {
        return byIndex(index);
    }

    /** byIndex under worldgen/WireBlock's name (the facing kept in a block's metadata). */
    public static Direction fromMeta(int index) {
        return byIndex(index);
    }

    /** getIndex under worldgen/WireBlock's name. */
    public int getMeta() {
        return index;
    }

    public static Direction byHorizontalIndex(int index) {
        return HORIZONTALS[Math.abs(index % HORIZONTALS.length)];
    }

    public static Direction fromHorizontalIndex(int index) {
        return byHorizontalIndex(index);
    }

    public static Direction getHorizontal(int index) {
        return byHorizontalIndex(index);
    }

    /** The horizontal direction a yaw angle (degrees) faces, taking the nearest quarter turn. */
    public static Direction fromAngle(double angle) {
        return byHorizontalIndex((int) Math.floor(angle / 90.0 + 0.5) & 3);
    }

    /** By name ("north"), or null when none has it. */
    public static Direction byName(String name) {
        if (name != null) {
            for (Direction direction : VALUES) {
                if (direction.name.equalsIgnoreCase(name)) {
                    return direction;
                }
            }
        }
        return null;
    }

    public static Direction fromName(String name) {
        return byName(name);
    }

    /** The direction of this name, or null (model/ParsedEntry$Deserializer's name for byName). */
    public static Direction parse(String name) {
        return byName(name);
    }

    public static Direction random(Random random) {
        return VALUES[random.nextInt(VALUES.length)];
    }

    public static Direction randomOf(Random random) {
        return random(random);
    }

    public static Direction getRandom(Random random) {
        return random(random);
    }

    public enum Axis implements NamedEnum {
        X("x", Plane.HORIZONTAL),
        Y("y", Plane.VERTICAL),
        Z("z", Plane.HORIZONTAL);

        private final String name;
        private final Plane plane;

        Axis(String name, Plane plane) {
            this.name = name;
            this.plane = plane;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getKey() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        public Plane getPlane() {
            return plane;
        }

        public boolean isHorizontal() {
            return plane == Plane.HORIZONTAL;
        }

        public boolean isVertical() {
            return plane == Plane.VERTICAL;
        }

        /** isHorizontal / isVertical under game/ShieldedBlock's names. */
        public boolean isOpen() {
            return isHorizontal();
        }

        public boolean isLinked() {
            return isVertical();
        }

        public static Axis byName(String name) {
            if (name != null) {
                for (Axis axis : values()) {
                    if (axis.name.equalsIgnoreCase(name)) {
                        return axis;
                    }
                }
            }
            return null;
        }

        public static Axis fromName(String name) {
            return byName(name);
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL,
        VERTICAL;

        public Direction[] facings() {
            return this == HORIZONTAL ? new Direction[] {NORTH, EAST, SOUTH, WEST} : new Direction[] {UP, DOWN};
        }

        public Direction random(Random random) {
            Direction[] facings = facings();
            return facings[random.nextInt(facings.length)];
        }

        public boolean test(Direction direction) {
            return direction != null && direction.getAxis().getPlane() == this;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(facings()).iterator();
        }
    }
}
