/*
 * Carries an objective's text, label and render type along with a type code. On the wire, the text
 * and the type byte are always present, while the label and render type follow only when the type
 * is 0 or 2. Handling is dispatched to the client play handler's visit method.
 */
package app;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.Scoreboard.Objective;
import game.Criteria.RenderType;
import __.ClientPlayHandler;

public final class TextPacket implements Packet {

    private String label;

    private String text;

    private int type;

    private RenderType payload;

    public TextPacket() {
    }

    public TextPacket(final Objective source, final int type) {
        this.text = source.getText();
        this.label = source.getLabel();
        this.payload = source.getPayload().getData();
        this.type = type;
    }

    @Override public void accept(final PacketHandler listener) {
        // A handler that is not a ClientPlayHandler causes a ClassCastException here.
        accept((ClientPlayHandler) listener);
    }

    public void accept(final ClientPlayHandler handler) {
        handler.visit(this);
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public RenderType getPayload() {
        return payload;
    }

    @Override public void read(final PacketBuffer stream) throws IOException {
        this.text = stream.readString(16);
        this.type = stream.readByte();
        if (type != 0 && type != 2) {
            // For any other type, the label and payload keep their prior values, which are null on
            // a packet created with the no-argument constructor.
            return;
        }

        this.label = stream.readString(32);
        this.payload = RenderType.of(stream.readString(16));
    }

    @Override public void write(final PacketBuffer stream) throws IOException {
        stream.writeString(text);
        stream.writeByte(type);
        // The write order must mirror read, and the payload's encoded string is turned back by
        // RenderType.of on the reading side.
        if (type != 0 && type != 2) {
            return;
        }

        stream.writeString(label);
        stream.writeString(payload.encode());
    }

}
