package client;

import java.io.IOException;

public final class ValueMessage implements NetMessage
{
    public static transient boolean flagSet;
    private transient int value;
    
    public strictfp void accept(final ValueMessageHandler visitor) {
        visitor.handle(this);
    }
    
    public ValueMessage(final int value) {
        this.value = value;
    }
    
    public ValueMessage() {
    }
    
    @Override
    public strictfp void dispatch(final MessageHandler visitor) {
        this.accept((ValueMessageHandler)visitor);
    }
    
    @Override
    public strictfp void readFrom(final MessageBuffer in) throws IOException {
        this.value = in.readVarInt();
    }
    
    public strictfp int getValue() {
        return this.value;
    }
    
    @Override
    public strictfp void writeTo(final MessageBuffer out) throws IOException {
        out.writeVarInt(this.value);
    }
}
