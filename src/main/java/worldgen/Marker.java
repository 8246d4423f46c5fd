/*
 * A packet carrying a MarkerKind that is written and read as one unsigned byte code. The enabled
 * flag is set only by the constructor, and accepting a handler dispatches to MarkerVisitor.visit.
 */
package worldgen;

import java.io.IOException;
import __.PacketBuffer;
import __.PacketHandler;
import __.Packet;

public final class Marker implements Packet {

	private transient boolean enabled;

	private transient MarkerKind kind;

	public static transient boolean debugMode;

	@Override
	public strictfp void write(final PacketBuffer stream) throws IOException {
		stream.writeByte(this.kind.getCode());
	}

	@Override
	public strictfp void accept(final PacketHandler node) {
		// The handler must be a MarkerVisitor, or the cast throws.
		this.accept((MarkerVisitor)node);
	}

	public strictfp boolean isEnabled() {
		return this.enabled;
	}

	public Marker() {
	}

	public Marker(final MarkerKind kind, final boolean enabled) {
		this.kind = kind;
		this.enabled = enabled;
	}

	public strictfp void accept(final MarkerVisitor visitor) {
		visitor.visit(this);
	}

	public strictfp MarkerKind getKind() {
		return this.kind;
	}

	@Override
	public strictfp void read(final PacketBuffer stream) throws IOException {
		// enabled is not serialized, so a Marker filled by read keeps enabled false.
		this.kind = MarkerKind.fromCode(stream.readUnsignedByte());
	}

}
