/*
 * Packet that carries an entity index and a list of metadata entries to a client play handler. It
 * is filled from a MetadataMap on the sending side, or through the empty constructor and then read
 * on the receiving side. write and read both put the index first and the entries second, so they
 * must stay in the same order.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.List;
import common.MetadataMap;

public final class Holder implements Packet {

	private static transient long cipherKey = Bootstrap2.combine(0xc279ec4a8ed72f05L ^ 0x4c13f0f71aa01ae3L, 0xd8ddf262fd9a177bL ^ 0xa983d6c677e19b82L, MethodHandles.lookup().lookupClass()).update(0xc16271c9c2b57174L ^ 0xc162e5674d1554e5L);
	public static transient boolean tamperGuard;
	private transient int index;
	private transient List items;

	@Override
	public strictfp void dispatch(final PacketHandler region) {
		// A handler that is not a ClientPlayHandler fails the cast here.
		this.dispatchTo((ClientPlayHandler) region);
		
	}

	public strictfp List getItems() {
		return this.items;
	}

	public strictfp void dispatchTo(final ClientPlayHandler routine) {
		routine.handle(this);
		
	}

	public Holder(final int number, final MetadataMap stream, final boolean full) {
		try {
			this.index = number;
			if (Holder.tamperGuard) {
				throw null;
			}
			// A full packet copies every entry; otherwise only the entries that takeDirty returns
			// are sent.
			if (full) {
				this.items = stream.getAll();
				return;
			}
			this.items = stream.takeDirty();
		} catch (FlowException e) {
			throw wrapError(e);
		}
	}

	public Holder() {
	}

	public strictfp int getIndex() {
		return this.index;
	}

	/**
	 * Returns the exception unchanged, so the constructor rethrows the original FlowException.
	 */
	private static final strictfp FlowException wrapError(final FlowException exe) {
		return exe;
	}

	@Override
	public strictfp void write(final PacketBuffer stream) throws IOException {
		stream.writeInt(this.index);
		MetadataMap.write(this.items, stream);
	}

	@Override
	public strictfp void read(final PacketBuffer stream) throws IOException {
		this.index = stream.readInt();
		this.items = MetadataMap.read(stream);
		
	}
}
