// PLACEHOLDER, unresolved: the packet handler __/LinkPacket hands itself to (visit); which connection side's
// handler it is the code does not say.
// Other names pointed here: TagVisitor (__/LinkPacket).
package unresolved.linkpacket;

import __.LinkPacket;
import __.PacketHandler;

public interface TagVisitor extends PacketHandler {
    void visit(LinkPacket packet);
}
