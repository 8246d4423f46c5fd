/*
 * Region packet carrying an int id and a Settings object; writeTo and readFrom must keep the same
 * field order, id before settings, so that a receiver rebuilds exactly what a sender wrote.
 */
package worldgen;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.World;
import game.Chunk;

public final class Region implements Packet {
    private transient int id;
    private transient Settings settings;
    public transient static boolean enabled;

    /**
     * The no-arg form leaves id at zero and settings null until readFrom fills them.
     */
    public Region() {}

    public Region(final int id, final Settings settings) {
        this.id = id;
        this.settings = settings;
    }

    @Override
    public void writeTo(final PacketBuffer stream) throws IOException {
        stream.writeInt(id);
        stream.writeObject(settings);
    }

    @Override
    public void readFrom(final PacketBuffer stream) throws IOException {
        id = stream.readInt();
        settings = stream.readObject(Settings.class);
    }

    @Override
    public void accept(final PacketHandler visitor) {
        // The handler must also be a RegionVisitor, or this cast throws ClassCastException.
        accept((RegionVisitor) visitor);
    }

    public Settings getSettings() {
        return settings;
    }

    public Chunk getChunk(final World level) {
        return level.getChunk(id);
    }

    public void accept(final RegionVisitor visitor) {
        visitor.visit(this);
    }
}
