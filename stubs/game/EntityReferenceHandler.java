// Stand-in for the packet handler game/EntityReferencePacket hands itself to (visit, the handler's own
// entry for any packet). Plain: a packet handler. Other names pointed here: Visitor (game/EntityReferencePacket).
package game;

import __.PacketHandler;

public interface EntityReferenceHandler extends PacketHandler {
}
