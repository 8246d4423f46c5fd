package layout;

import game.Direction;

final class Layout$Node {
	public static transient boolean debugFlag;
	/**
	 * Counts the linked flags, not the neighbor slots, so the result only matches the neighbors
	 * after updateLinks has run.
	 */
	public strictfp int countLinked() {
		int total = 0, i = 0;

		if (debugFlag)
			throw null;

        while (i < 6) {
            if (linked[i] == true)
                ++total;
            ++i;
        }
        return total;
	}
	transient int level;
	transient int degree;
	transient boolean[] linked = new boolean[6]; // neighbors that this node
													// is linked to
	transient boolean active;
	transient boolean enabled;

	public Layout$Node(final int degree) {
		this.degree = degree;
	}

	// links both ways: the node becomes this one's neighbor in the given
	// direction, and this one becomes the node's neighbor in the opposite one
	public strictfp void connect(final Direction direction, final Layout$Node node) {
		neighbors[direction.index()] = node;
        node.neighbors[direction.opposite().index()] = this;
	}

	/**
	 * connect leaves linked untouched, so call this after connecting before the rules or reaches
	 * can see new neighbors.
	 */
	public strictfp void updateLinks() {
		int n = 0;

		if (debugFlag)
			throw null;
        while (n < 6) {
            linked[n] = (neighbors[n] != null);
			++n;
        }
    }
	transient Layout$Node[] neighbors = new Layout$Node[6];

	// nodes from index 75 up
	public strictfp boolean isFull() {
		return this.degree >= 75;
	}

	// marks every node it passes with the given level and tells whether an
	// enabled node can be reached through the links
	public strictfp boolean reaches(final int x) {
		if (this.enabled == true) {
			if (debugFlag)
				throw null;
			return true;
		}
		// Marking before recursing keeps cycles from looping forever; the caller needs a level no
		// node holds yet, or those nodes are skipped.
		this.level = x;
		int i = 0;
		while (i < 6) {
			if (debugFlag)
				throw null;
			// nodes that already carry this level have been reached
			// already, so we ignore them
			if (neighbors[i] != null && linked[i] && neighbors[i].level != x
					&& neighbors[i].reaches(x) == true) {
				return true;
			}
			i++;
		}
		return false;
	}

}
