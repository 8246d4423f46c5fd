// Stand-in for the host's face visibility set of a chunk section: for each pair of the six faces, whether
// one can be seen from the other through the section. Plain: holds the pairs it is given. The tree's
// app/RelationMatrix is this set (it extends this type and keeps the pairs itself under its own names
// enableAll and fill, which add and setAll hand over to).
package visibility;

import java.util.BitSet;
import java.util.Set;

import game.Direction;

public class Visibility {
    private final BitSet pairs = new BitSet(36);

    /** Marks every two faces of the set (and each face with itself) as seeing each other. */
    public void add(Set<Direction> faces) {
        enableAll(faces);
    }

    /** add under app/RelationMatrix's name. */
    public void enableAll(Set faces) {
        for (Object from : faces) {
            for (Object to : faces) {
                setVisible((Direction) from, (Direction) to, true);
            }
        }
    }

    private void setVisible(Direction from, Direction to, boolean visible) {
        pairs.set(from.ordinal() + to.ordinal() * 6, visible);
        pairs.set(to.ordinal() + from.ordinal() * 6, visible);
    }

    public void setAll(boolean visible) {
        fill(visible);
    }

    /** setAll under app/RelationMatrix's name. */
    public void fill(boolean visible) {
        pairs.set(0, 36, visible);
    }
}
