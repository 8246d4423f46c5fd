/*
 * Network packet that carries one entry: an int id, a name, an unsigned 16-bit index and an
 * EntryKind. readFrom fills the fields from a PacketBuffer in a fixed order and writeTo writes
 * them in the same order, so the two must change together. The no-argument constructor leaves
 * every field unset until readFrom runs.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class EntryMessage implements Packet
{
    private transient int id;
    private transient EntryKind descriptor;
    public static transient boolean flagSet;
    private transient int index;
    private transient String name;
    
    public strictfp int getId() {
        return id;
    }
    
    public strictfp EntryKind getDescriptor() {
        return descriptor;
    }
    
    /**
     * Passing this calls the handler overload for EntryMessage.
     */
    public strictfp void accept(final PacketHandler visitor) {
        visitor.handle(this);
    }
    
    public EntryMessage(final int id, final String name, final int index, final EntryKind descriptor) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.descriptor = descriptor;
    }
    
    /**
     * Used before readFrom; until then descriptor is null and writeTo would fail on it.
     */
    public EntryMessage() {
    }
    
    @Override
    public strictfp void dispatch(final PacketHandler visitor) {
        this.accept((PacketHandler)visitor);
    }
    
    @Override
    public strictfp void readFrom(final PacketBuffer in) throws IOException {
        this.id = in.readVarInt();
        this.name = in.readString((int)((long)735514202 ^ 735514277));
        // The index is read as unsigned, so only values up to 65535 round-trip through writeShort.
        this.index = in.readUnsignedShort();
        // The kind travels as its numeric id and is turned back into an EntryKind here.
        this.descriptor = EntryKind.byId(in.readVarInt());
    }
    
    @Override
    public strictfp void writeTo(final PacketBuffer out) throws IOException {
        out.writeVarInt(this.id);
        out.writeString(this.name);
        out.writeShort(this.index);
        // descriptor must be non-null here, since its id is written.
        out.writeVarInt(this.descriptor.getId());
    }
}
