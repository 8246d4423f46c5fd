// Stand-in for the host's close-window packet: the client tells the server that it closed a window (container
// screen). Plain: holds the window id and writes it as it is (one byte).
package __;

import java.io.IOException;

public class CloseWindowPacket implements Packet {
    private int windowId;

    public CloseWindowPacket() {
    }

    public CloseWindowPacket(int windowId) {
        this.windowId = windowId;
    }

    public int getWindowId() {
        return windowId;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.windowId = buf.readByte();
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeByte(this.windowId);
    }
}
