// Stand-in for the host's network packet: reads and writes its fields on a packet buffer and hands itself to
// the packet handler of its connection side. T is the handler type (the project's packets mostly implement
// the raw type, so their handler parameter is PacketHandler).
// The project's packets name these members in several ways (read/readPacketData/readData/load/readFrom,
// write/writePacketData/writeData/save/writeTo, process/processPacket/accept/handle/dispatch); each packet
// overrides one name of each group and the other names lead to it.
package __;

import java.io.IOException;

public interface Packet<T extends PacketHandler> {

    default void read(PacketBuffer buf) throws IOException {
        readPacketData(buf);
    }

    default void readPacketData(PacketBuffer buf) throws IOException {
        readData(buf);
    }

    default void readData(PacketBuffer buf) throws IOException {
        load(buf);
    }

    default void load(PacketBuffer buf) throws IOException {
        readFrom(buf);
    }

    default void readFrom(PacketBuffer buf) throws IOException {
        read(buf);
    }

    default void write(PacketBuffer buf) throws IOException {
        writePacketData(buf);
    }

    default void writePacketData(PacketBuffer buf) throws IOException {
        writeData(buf);
    }

    default void writeData(PacketBuffer buf) throws IOException {
        save(buf);
    }

    default void save(PacketBuffer buf) throws IOException {
        writeTo(buf);
    }

    default void writeTo(PacketBuffer buf) throws IOException {
        write(buf);
    }

    default void process(T handler) {
        processPacket(handler);
    }

    default void processPacket(T handler) {
        accept(handler);
    }

    default void accept(T handler) {
        handle(handler);
    }

    default void handle(T handler) {
        dispatch(handler);
    }

    default void dispatch(T handler) {
        process(handler);
    }
}
