// Stand-in for the host's client-status packet: the client tells the server of a status action of its player
// (here only the ones the project sends: opening the inventory; CREDITS, sent when the end credits close,
// client/CreditsScreen's name for it, where the file wrote it as SoundRequest.Kind). Plain: holds the status and writes it as it
// is (enum ordinal).
package __;

import java.io.IOException;

public class ClientStatusPacket implements Packet {
    public enum Status {
        OPEN_INVENTORY,
        CREDITS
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
