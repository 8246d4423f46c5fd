// Stand-in for the host's block-model face vertex table: for each direction, the four corners of
// that face, each corner given as indices into a bounds array laid out by Bound. The table is set
// with register(); the stand-in holds no corner order of its own.
package __;

import java.util.EnumMap;
import java.util.Map;

import game.Direction;

public class FaceData {
    private static final Map<Direction, FaceData> BY_DIRECTION = new EnumMap<>(Direction.class);
    private final Corner[] corners;

    public FaceData(Corner... corners) {
        this.corners = corners;
    }

    public static FaceData of(Direction direction) {
        return BY_DIRECTION.get(direction);
    }

    public static void register(Direction direction, FaceData data) {
        BY_DIRECTION.put(direction, data);
    }

    public Corner corner(int index) {
        return this.corners[index];
    }

    // Indices into the six-float bounds array of a model element.
    public static final class Bound {
        public static final int MIN_X = 0;
        public static final int MIN_Y = 1;
        public static final int MIN_Z = 2;
        public static final int MAX_X = 3;
        public static final int MAX_Y = 4;
        public static final int MAX_Z = 5;

        private Bound() {
        }
    }

    // One corner of a face: the bounds-array index of its x, y and z.
    public static final class Corner {
        public final int x;
        public final int y;
        public final int z;

        public Corner(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
