/*
 * Runs an A*-style search over nodes supplied by a NodeProcessor and returns a Path from the agent
 * toward a block or entity target. The public overloads turn the target into coordinates. The
 * coordinate overload brackets the search with the solver's prepare and finish calls. The inner
 * search polls the heap q, expands each node into the shared buffer and relaxes neighbours. If the
 * goal is never polled, it falls back to the node nearest the goal.
 */
package pathfinding;

import game.World;
import __.Entity;
import __.PathNode;
import world.BlockPos;
import __.NodeProcessor;
import __.BinaryHeap;
import game.Path;

public final class Pathfinder
{
    private transient PathNode[]    buffer;
    private transient NodeProcessor solver;
    private transient BinaryHeap     q = new BinaryHeap();
    
    // Walks the parent links back from the end node and lays them out start-first.
    private strictfp
    Path
    buildPath(final
              PathNode start,
                      final PathNode end)
    {
        // The count starts at 1 for the end node. For example, an end node with two ancestors
        // gives 3, and the second loop then fills slots 2, 1 and 0, so the start node lands at
        // index 0.
        int  count = 1;
        PathNode curr  = end;
        
        while(curr.parent != null)
            { ++count; curr = curr.parent; }
        
        final PathNode[] moves = new PathNode[count];
        
        curr = end;
        
        moves[--count] = end;
        
        while(curr.parent != null)
            { curr = curr.parent; moves[--count] = curr; }
        
        return new Path(moves);
    }
    
    private strictfp
    Path
    search(final
           Entity agent,
                   final PathNode start,
                   final PathNode goal,
                   final float dx)
    {
        // The start node gets zero cost and a total equal to its estimate, so it is the first node
        // polled.
        start.cost      = 0.0f;
        start.heuristic = start.estimate(goal);
        start.total     = start.heuristic;
        
        q.clear(); q.add(start); PathNode bestSoFar = start;
        
        while(!q.isEmpty())
            {
                final PathNode currNode = q.poll();
                
                if(currNode.equals(goal)) { return buildPath(start, goal); }
                
                // The node closest to the goal so far is the fallback target when the heap empties
                // before the goal is reached.
                if(currNode.estimate(goal) < bestSoFar.estimate(goal))
                    {
                        bestSoFar = currNode;
                    }
                
                currNode.marked = true;
                
                // The solver writes the neighbours into the reused buffer and returns how many it
                // wrote.
                final int total =  solver.expand(buffer, agent, currNode, goal, dx);
                
                for(int ix = 0; ix < total; ++ix)
                    {
                        final PathNode adjNode   = buffer[ix];
                        // The tentative cost is the parent's cost plus its estimate to the
                        // neighbour. With dx 2 the cap is 4, so a tentative cost of 3.5 is kept
                        // and 4 is dropped.
                        final float    tentative = currNode.cost + currNode.estimate(adjNode);
                        
                        // relax only within twice the limit and when the route is new or cheaper
                        if(tentative < dx * 2.0f && (!adjNode.isAssigned() || tentative < adjNode.cost))
                            {
                                adjNode.parent    = currNode;
                                adjNode.cost      = tentative;
                                adjNode.heuristic = adjNode.estimate(goal);
                                
                                // An assigned node is re-keyed through update with its new total,
                                // while a fresh node has its total set before it is added.
                                if(adjNode.isAssigned())
                                    {
                                        q.update(adjNode, adjNode.cost+adjNode.heuristic);
                                    }
                                else
                                    {
                                        adjNode.total = adjNode.cost+adjNode.heuristic;
                                        q.add(adjNode);
                                    }
                            }
                    }
            }
        
        // If no polled node got closer to the goal than the start, null is returned instead of a
        // one-node path.
        return bestSoFar == start ? null : buildPath(start, bestSoFar);
    }
    
    public
    Pathfinder(final NodeProcessor solver)
    {
        // The buffer is the neighbour array that expand fills, reused for every node.
        buffer      = new PathNode[32];
        this.solver = solver;
    }
    
    private strictfp
    Path
    search(final World  lvl,
           final
           Entity          agent,
                   final double    x,
                   final double    y,
                   final double    z,
                   final float     dt)
    {
        // prepare runs before nodes are created, and finish is not reached if the search throws.
        q.clear(); solver.prepare(lvl, agent);
        final Path p =
                search(agent, solver.createNode(agent),
                              solver.createNode(agent, x, y, z), dt);
        solver.finish(); return p;
    }
    
    public strictfp
    Path
    search(final World lvl, final Entity agent, final
           BlockPos target, final float tlmt)
    {
        // Adding 0.5 targets the centre of the block.
        return search(lvl, agent, target.x() + 0.5f,
                                  target.y() + 0.5f,
                                  target.z() + 0.5f, tlmt);
    }
    
    public strictfp
    Path
    search(final World lvl, final Entity agent, final
           Entity target, final float tlmt)
    {
        return search(lvl, agent, target.x,
                                  target.getPos().y,
                                  target.z, tlmt);
    }
}
