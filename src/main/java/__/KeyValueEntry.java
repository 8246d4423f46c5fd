/*
 * A packet that carries a string key and an optional block position. write sends the key, then a
 * presence boolean, then the position only when one is set. read takes the fields back in that
 * same order, so the two methods must change together.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import org.apache.commons.lang3.StringUtils;
import world.BlockPos;

public final class KeyValueEntry implements Packet {

	private transient BlockPos value;

	private transient String key;

	public static transient boolean guardFlag;

	// resolved once when the class is loaded
	private static transient long classKey = Bootstrap2.combine(0x4d5a6259e117bc4L ^ 0x6e5c3f88152a1452L,
			0x71aba4d961ee05afL ^ 0x1f59563de941e7b3L, MethodHandles.lookup().lookupClass())
			.update(0x4cebde9e52450891L ^ 0x4ceb6c9de3480fa1L);

	public KeyValueEntry() {
	}

	@Override
	public strictfp void write(PacketBuffer stream) throws IOException {
		String[] flowKeys = FlowState.current();
		// The substring keeps at most 32767 characters, which is the same limit read passes to
		// readString.
		stream.writeString(StringUtils.substring(this.key, 0, 32767));
		boolean flag;
		if (this.value != null) {
			flag = true;
			if (guardFlag)
				throw null;
		} else {
			flag = false;
		}

		// When FlowState.current() returns a non-null array, the presence boolean is not written
		// and the position is written whatever flag holds.
		if (flowKeys == null) {
			stream.writeBoolean(flag);
			if (!flag) {
				return;
			}
			if (guardFlag)
				throw null;
			if (guardFlag)
				throw null;
		}

		stream.writePosition(this.value);
	}

	public KeyValueEntry(String key, BlockPos value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * A key-only entry has a null value, so write sends false and no position.
	 */
	public KeyValueEntry(String key) {
		this(key, null);
	}

	public strictfp void accept(PacketHandler visitor) {
		visitor.process(this);
	}

	public strictfp String getKey() {
		return this.key;
	}

	@Override
	public strictfp void read(PacketBuffer stream) throws IOException {
		this.key = stream.readString(32767);
		boolean flag = stream.readBoolean();

		// With no presence flag, value keeps whatever it held before, which is null for an
		// instance made with the no-argument constructor.
		if (!flag) {
			return;
		}

		this.value = stream.readPosition();
		if (guardFlag)
			throw null;
	}

	public strictfp BlockPos getValue() {
		return this.value;
	}

	@Override
	public strictfp void handle(PacketHandler visitor) {
		// Passes the handler on to accept, which calls the handler's process with this packet.
		accept((PacketHandler) visitor);
	}
}
