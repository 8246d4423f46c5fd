// Stand-in for the host's client-status packet: the client tells the server of a status action of its player
// (here only the one the project sends: opening the inventory). Plain: holds the status and writes it as it
// is (enum ordinal).
package __;

import java.io.IOException;

public class ClientStatusPacket implements Packet {
    public enum Status {
        OPEN_INVENTORY
    }

    private Status status;

    public ClientStatusPacket() {
    }

    public ClientStatusPacket(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.status = buf.readEnum(Status.class);
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeEnum(this.status);
    }
}
