package visibility;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Set;
import world.BlockPos;
import game.Direction;
import app.RelationMatrix;

public final class VisibilityGraph {

	/**
	 * Set bits mark occupied cells and also cells already reached by a flood fill. Fills never
	 * clear them, so later calls treat visited cells as blocked.
	 */
	private transient BitSet closed;
	/**
	 * Counts free cells. Only remove lowers it, once per call, even when the position is already
	 * occupied. Flood fills leave it unchanged.
	 */
	private transient int openCount;
	private static transient int stepX, stepZ, stepY;
	// Индексы ячеек, лежащих на границе куба 16x16x16.
	private static transient int[] border;

	static {

		// These are the strides in the packed index: 1 for x, 16 for z and 256 for y.
		stepX = (int) Math.pow(16.0, 0.0);
		stepZ = (int) Math.pow(16.0, 1.0);
		stepY = (int) Math.pow(16.0, 2.0);
		// The 4096 cells minus the 14x14x14 = 2744 interior cells leave 1352 border cells.
		border = new int[1352];

		for (int x = 0, index = 0; x < 16; ++x) {
			for (int y = 0; y < 16; y++) {
				for (int z = 0; z < 16; ++z) {
					if (x == 0 || x == 15 || y == 0 || y == 15 || z == 0 || z == 15) {
						border[index++] = pack(x, y, z);
					}
				}
			}
		}

	}

	// x занимает биты 0-3, z - биты 4-7, y - биты 8-11.
	private final static strictfp int pack(final int x, final int y, final int z) {
		// For example, (3, 2, 5) packs to 3 | 2<<8 | 5<<4 = 595, and every result lies in 0..4095.
		return x | (y) << 8 | (z) << 4;
	}

	private final static strictfp int pack(BlockPos position) {
		// Masking with 15 keeps only the position within its 16-cell cube, so negative coordinates
		// wrap; for example, -1 becomes 15.
		return pack(position.getX() & 15, position.getY() & 15, position.getZ() & 15);
	}

	private strictfp void addDirections(final int index, final Set<Direction> directions) {
		// A corner cell adds three faces, one per axis, and an edge cell adds two.
		if ((index & 15) == 0) {
			directions.add(Direction.WEST);
		} else if ((index & 15) == 15) {
			directions.add(Direction.EAST);
		}
		if ((index >> 8 & 15) == 0) {
			directions.add(Direction.DOWN);
		} else if ((index >> 8 & 15) == 15) {
			directions.add(Direction.UP);
		}
		if ((index >> 4 & 15) == 0) {
			directions.add(Direction.NORTH);
		} else if ((index >> 4 & 15) == 15) {
			directions.add(Direction.SOUTH);
		}

	}

	// Обход в ширину по свободным ячейкам; собирает стороны куба, до которых можно дойти.
	private strictfp Set<Direction> directions(final int start) {
		EnumSet<Direction> directions = EnumSet.noneOf(Direction.class);
		Deque<Integer> queue = new ArrayDeque<>(384);
		queue.add(Integer.valueOf(start));
		// The start is marked without first checking whether it is occupied, so a fill can begin
		// in a closed cell.
		closed.set(start, true);
		while (!queue.isEmpty()) {

			int current = queue.poll();

			addDirections(current, directions);

			for (Direction direction : Direction.VALUES) {

				int next = shift(current, direction);

				// A value of -1 from shift means the neighbour lies outside the cube.
				if (next >= 0 && !closed.get(next)) {
					closed.set(next, true);
					queue.add(Integer.valueOf(next));
				}
			}
		}
		return directions;
	}

	// Индекс соседней ячейки или -1, если сосед за пределами куба.
	private strictfp int shift(final int index, final Direction direction) {
		switch(direction) {
			case DOWN: {
				// For example, index 595 has y = 2, so DOWN gives 595 - 256 = 339.
				return (index >> 8 & 15) == 0 ? -1 : index - stepY;
			}
			case UP: {
				return (index >> 8 & 15) == 15 ? -1 : index + stepY;
			}
			case NORTH: {
				return (index >> 4 & 15) == 0 ? -1 : index - stepZ;
			}
			case SOUTH: {
				return (index >> 4 & 15) == 15 ? -1 : index + stepZ;
			}
			case WEST: {
				return (index & 15) == 0 ? -1 : index - stepX;
			}
			case EAST: {
				return (index & 15) == 15 ? -1 : index + stepX;
			}
			default: {
				return -1;
			}
		}
	}

	/** Создаёт структуру, в которой все ячейки свободны.
	 */
	public VisibilityGraph() {
		closed = new BitSet(4096);
		openCount = 4096;
	}

	/** Отмечает ячейку с заданными координатами как занятую.
	 * @param position заданные координаты.
	 */
	public strictfp void remove(final BlockPos position) {
		// The bit set here is the same one that fills later use as their visited mark, so occupied
		// cells stop a flood.
		closed.set(pack(position), true);
		openCount -= 1;
	}

	public strictfp Set<Direction> directionsOf(final BlockPos position) {
		return directions(pack(position));
	}

	public strictfp Visibility collect() {
		Visibility result = new RelationMatrix();
		// With fewer than 256 occupied cells, every relation is set true without running a fill.
		if (4096 - openCount < 256) {
			result.setAll(true);
		} else if (openCount == 0) {
			result.setAll(false);
		} else {
			// Cells reached from one border cell become closed, so each connected region is filled
			// once and its face set is added once.
			for (int index : border) {
				if (!closed.get(index)) {
					result.add(directions(index));
				}
			}
		}
		return result;
	}

}
