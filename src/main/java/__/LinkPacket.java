/*
 * Packet carrying a count, side, link kind and node for a TagVisitor. write sends them as a
 * four-byte int, then one byte each for the side and kind ids, then the node's bytes. read takes
 * them back in that same order, so the two methods must change together.
 */
package __;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import unresolved.linkpacket.LinkKind;
import unresolved.linkpacket.Node;
import unresolved.linkpacket.Side;
import unresolved.linkpacket.TagVisitor;

final public class LinkPacket implements Packet {

    private static long lookupKey = Bootstrap2.combine(0xf421f989be6a0445L ^ 0xc86e15ef68e6f66L, 0x93615f42cb6f4772L ^ 0xcb238db83ba27c9L, MethodHandles.lookup().lookupClass()).update(0x8f32a8b7b534e19bL ^ 0x8f32960d9401aae8L);
    private int count;
    private Side side;
    private Node node;
    private LinkKind kind;

    public strictfp void accept(TagVisitor visitor) {
        visitor.visit(this);
    }

    public strictfp Side getSide() {
        return this.side;
    }

    public strictfp LinkKind getKind() {
        return this.kind;
    }

    public strictfp int getCount() {
        return this.count;
    }

    /**
     * Nothing is checked here; write dereferences side, kind and node, so a null among them throws
     * there.
     */
    public LinkPacket(int inCount, Side inSide, Node inNode, LinkKind inType) {
        this.count = inCount;
        this.side = inSide;
        this.kind = inType;
        this.node = inNode;
    }

    public strictfp Node getNode() {
        return this.node;
    }

    /**
     * Leaves every field unset until read fills it.
     */
    public LinkPacket() {
    }

    @Override
    public strictfp void accept(PacketHandler visitor) {
        // Any handler that is not a TagVisitor throws ClassCastException.
        accept((TagVisitor) visitor);
    }

    @Override
    public strictfp void write(PacketBuffer stream) throws IOException {
        stream.writeInt(this.count);
        stream.writeByte(this.side.getId());
        stream.writeByte(this.kind.getId());
        stream.writeBytes(this.node.getBytes());
    }

    @Override
    public strictfp void read(PacketBuffer stream) throws IOException {
        long k = lookupKey ^ (0xa5f8a7367333d09dL ^ 0xa5f8a3447447a296L);
        this.count = stream.readInt();
        this.side = Side.fromId(stream.readUnsignedByte());
        this.kind = LinkKind.fromId(stream.readUnsignedByte());
        // Exactly 16 bytes are taken here, so getBytes must yield 16 bytes for the stream to stay
        // aligned.
        this.node = Node.fromBytes(stream.readBytes(16));
        // fall back to the empty node when the bytes don't resolve to one
        if (this.node == null) {
            this.node = Node.EMPTY;
        }
    }

}
