// Stand-in for the packet handler a worldgen/Region packet hands itself to (visit, given the
// packet; typed as a packet so that this file does not wait on Region joining the build).
package worldgen;

import __.Packet;
import __.PacketHandler;

public interface RegionVisitor extends PacketHandler {
    void visit(Packet region);
}
