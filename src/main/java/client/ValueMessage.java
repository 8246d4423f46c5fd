/*
 * Network packet that carries a single int, read and written as a var-int.
 */
package client;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class ValueMessage implements Packet
{
    public static transient boolean flagSet;
    private transient int value;
    
    public strictfp void accept(final PacketHandler visitor) {
        // Passing this calls the handler overload for ValueMessage.
        visitor.handle(this);
    }
    
    public ValueMessage(final int value) {
        this.value = value;
    }
    
    /**
     * Leaves value at 0 until readFrom fills it.
     */
    public ValueMessage() {
    }
    
    @Override
    public strictfp void dispatch(final PacketHandler visitor) {
        this.accept((PacketHandler)visitor);
    }
    
    @Override
    public strictfp void readFrom(final PacketBuffer in) throws IOException {
        this.value = in.readVarInt();
    }
    
    public strictfp int getValue() {
        return this.value;
    }
    
    @Override
    public strictfp void writeTo(final PacketBuffer out) throws IOException {
        out.writeVarInt(this.value);
    }
}
