package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The path search's open set hands out the node of cheapest total (cost so far + estimate) first. */
public class PathOpenSetTest {

    /** A node as pathfinding.Pathfinder fills it before it queues it. */
    private static PathNode node(int x, float cost, float heuristic) {
        PathNode node = new PathNode(x, 64, 0);
        node.cost = cost;
        node.heuristic = heuristic;
        node.total = cost + heuristic;
        return node;
    }

    @Test
    public void nodesComeOutCheapestTotalFirstNotCheapestCostSoFar() {
        BinaryHeap open = new BinaryHeap();
        Random random = new Random(5L);
        // more nodes than the heap's first array holds; the cost so far runs against the total
        for (int i = 0; i < 1500; i++) {
            float total = random.nextInt(400);
            open.add(node(i, 1000 - total, 2 * total - 1000));
        }
        float last = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 1500; i++) {
            PathNode next = open.poll();
            assertTrue(next.total >= last);
            assertEquals(-1, next.index);
            last = next.total;
        }
        assertTrue(open.isEmpty());
    }

    @Test
    public void aNodeReachedMoreCheaplyMovesUpAndKeepsItsNewCostSoFar() {
        BinaryHeap open = new BinaryHeap();
        PathNode far = open.add(node(1, 12, 2));
        PathNode near = open.add(node(2, 6, 1));
        PathNode middle = open.add(node(3, 5, 4));
        // the search finds a shorter way to "far" and re-queues it as Pathfinder does: cost so far 1, total 3
        far.cost = 1;
        open.update(far, far.cost + far.heuristic);
        assertEquals(1, far.cost, 0);
        assertSame(far, open.poll());
        assertSame(near, open.poll());
        // a worse total sends a node back down
        PathNode late = open.add(node(4, 0, 8));
        open.update(middle, 20);
        assertSame(late, open.poll());
        assertSame(middle, open.poll());
    }

    @Test(expected = IllegalStateException.class)
    public void aNodeAlreadyQueuedCannotBeQueuedAgain() {
        BinaryHeap open = new BinaryHeap();
        PathNode node = open.add(node(1, 1, 1));
        open.add(node);
    }
}
