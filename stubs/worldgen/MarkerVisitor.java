// Stand-in for the packet handler that a worldgen/Marker packet hands itself to (named Visitor there).
package worldgen;

import __.PacketHandler;

public interface MarkerVisitor extends PacketHandler {
    void visit(Marker marker);
}
