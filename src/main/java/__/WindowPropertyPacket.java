package __;

import java.io.IOException;

public final class WindowPropertyPacket implements Packet
{
    private transient int id;
    private transient int width;
    private transient int height;

    public WindowPropertyPacket(final int id, final int width, final int height)
    {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public strictfp void handle(final PacketHandler handler)
    {
        // handle accepts only a ClientPlayHandler. Any other handler type fails with
        // ClassCastException.
        visit((ClientPlayHandler) handler);
    }

    @Override
    public strictfp void write(final PacketBuffer buffer) throws IOException
    {
        // Wire layout is one byte of id, then width and height as shorts. read must keep this same
        // order.
        buffer.writeByte(id);
        buffer.writeShort(width);
        buffer.writeShort(height);
    }

    @Override
    public strictfp void read(final PacketBuffer buffer) throws IOException
    {
        // id comes back unsigned, from 0 to 255. width and height come back signed, so values
        // above 32767 become negative.
        id = buffer.readUnsignedByte();
        width = buffer.readShort();
        height = buffer.readShort();
    }

    public strictfp int getId()
    {
        return id;
    }

    public strictfp int getHeight()
    {
        return height;
    }

    public strictfp void visit(final ClientPlayHandler handler)
    {
        handler.handleSlot(this);
    }

    public strictfp int getWidth()
    {
        return width;
    }

    /**
     * Used before read. All fields stay zero until read fills them.
     */
    public WindowPropertyPacket()
    {
        super();
    }

    public static transient boolean enabled;
}
