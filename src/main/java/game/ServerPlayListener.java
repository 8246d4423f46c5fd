/*
 * Declares the server-side callbacks for incoming play packets, with one handle overload per
 * packet type. A caller's packet object picks its overload by its static type at compile time, so
 * each new packet class needs its own overload here and in every implementation.
 */
package game;

import app.MotionPacket;
import __.ClientStatusPacket;
import __.CloseWindowPacket;
import __.KeyValueEntry;
import __.PacketHandler;
import client.StringTag;
import __.Entry;
import __.VectorPacket;
import __.Cuboid;
import app.TaggedPayload;
import __.NodeGroup;
import client.ValueMessage;
import client.NoopVisitor;
import __.PlayerAbilitiesPacket;
import __.PlayerDiggingPacket;
import __.InputPacket;
import __.HeldItemChangePacket;
import __.CreativeInventoryActionPacket;
import __.SpectatePacket;
import __.ResourcePackStatusPacket;

public interface ServerPlayListener extends PacketHandler
{
    /**
     * A compile-time constant, so code that reads it inlines the value false.
     */
    public static final boolean ASSERTIONS_DISABLED = false;
    
    /**
     * Every overload shares the name handle; passing a value typed as a supertype picks a
     * different overload or fails to compile.
     */
    void handle(final NoopVisitor p0);
    
    void handle(final StringTag p0);
    
    void handle(final KeyValueEntry p0);
    
    void handle(final ClientStatusPacket p0);
    
    void handle(final Entry p0);
    
    void handle(final ConfirmTransactionPacket p0);
    
    void handle(final BytePairPacket p0);
    
    void handle(final ItemActionPacket p0);
    
    void handle(final CloseWindowPacket p0);
    
    void handle(final EncryptedText p0);
    
    void handle(final VectorPacket p0);
    
    void handle(final ValueMessage p0);
    
    void handle(final MotionPacket p0);
    
    void handle(final PlayerAbilitiesPacket p0);
    
    void handle(final PlayerDiggingPacket p0);
    
    void handle(final TaggedPayload p0);
    
    void handle(final InputPacket p0);
    
    void handle(final HeldItemChangePacket p0);
    
    void handle(final CreativeInventoryActionPacket p0);
    
    void handle(final NodeGroup p0);
    
    void handle(final Cuboid p0);
    
    void handle(final SpectatePacket p0);
    
    /**
     * Implementations must handle each of these types; adding a method breaks every implementing
     * class until it is added there too.
     */
    void handle(final ResourcePackStatusPacket p0);
}
