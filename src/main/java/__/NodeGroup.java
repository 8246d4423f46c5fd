/*
 * Packet carrying a block position and four text components. write sends the position and then
 * each component as a JSON string. read reverses this and caps each string at 384 chars. accept
 * hands the packet to a ServerPlayListener visitor.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import world.BlockPos;
import game.ServerPlayListener;
import game.TextComponent;
import worldgen.ChatComponent$Serializer;

/**
 * A header followed by four elements.
 */
public final class NodeGroup implements Packet {
    private transient BlockPos header;
    private transient TextComponent[] elements;
    private static transient long seed=Bootstrap2.combine(0x82483841896c69e5L^0x2ab361b4c2af0c22L,0x345c50cec113e06eL^0x5d94a4fa15c2072cL,MethodHandles.lookup().lookupClass()).update(0x9123910dbafddaf1L^0x912395c90274e8bdL);
    public static transient boolean abortFlag;

    @Override
    public strictfp void write(
            PacketBuffer output) throws IOException{            final long mask=seed^(0x40a54bbed98cbb7L^0x40a4f819bbd2349L);FlowState.current();output.writeBlockPos(header);for(int i=0;i<4;i++){output.writeString(ChatComponent$Serializer.toJson(elements[i]));}    }

    /**
     * Leaves header and elements null until read fills them.
     */
    public NodeGroup() {
    }

    public NodeGroup(BlockPos header,
                     TextComponent[] elements) {
        this.header = header;
        // Only the first four references are copied into a new array, so a shorter input array
        // fails here.
        this.elements = new TextComponent[]{elements[0],
                elements[1], elements[2],
                elements[3]};
    }

    public strictfp BlockPos header() {
        return header;
    }

    public strictfp TextComponent[] elements() {
        // Returns the internal array itself, so changes to it alter what write sends.
        return elements;
    }

    public strictfp void accept(ServerPlayListener visitor) {
        visitor.visit(this);
    }

    @Override
    public strictfp void accept(PacketHandler message) {
        // The handler must be a ServerPlayListener, or the cast fails.
        this.accept((ServerPlayListener) message);
    }

    @Override
    public strictfp void read(
            PacketBuffer input) throws IOException{            final long mask=seed^(0x6fd56fef02e79aa8L^0x6fd56a2134d7d808L);FlowState.current();header=input.readBlockPos();elements= new TextComponent[4];for(int i=0;i<4;i++){TextComponent element=ChatComponent$Serializer.fromJson(input.readString(384));elements[i]=element;    }    }
}
