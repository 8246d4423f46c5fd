// Stand-in for the host's face visibility set of a chunk section: for each pair of the six faces, whether
// one can be seen from the other through the section. Plain: holds the pairs it is given.
package visibility;

import java.util.BitSet;
import java.util.Set;

import game.Direction;

public class Visibility {
    private final BitSet pairs = new BitSet(36);

    /** Marks every two faces of the set (and each face with itself) as seeing each other. */
    public void add(Set<Direction> faces) {
        for (Direction from : faces) {
            for (Direction to : faces) {
                setVisible(from, to, true);
            }
        }
    }

    private void setVisible(Direction from, Direction to, boolean visible) {
        pairs.set(from.ordinal() + to.ordinal() * 6, visible);
        pairs.set(to.ordinal() + from.ordinal() * 6, visible);
    }

    public void setAll(boolean visible) {
        pairs.set(0, 36, visible);
    }
}
