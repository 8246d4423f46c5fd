// Stand-in for the packet handler a worldgen/Region packet hands itself to (visit, given the
// packet).
package worldgen;

import __.PacketHandler;

public interface RegionVisitor extends PacketHandler {
    void visit(Region region);
}
