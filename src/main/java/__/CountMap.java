/*
 * Carries a map from statistics to integer counts as a packet. write sends the entry count as a
 * varint, then each entry's statistic name and its value; read rebuilds a fresh HashMap from that
 * same layout, resolving each name through StatList. accept hands the packet to a
 * ClientPlayHandler, which can then get the map through map().
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;
import worldgen.Statistic;
import game.StatList;

public final class CountMap implements Packet {

	private static transient long key =
			Bootstrap2.combine(0x71048c4f4b8a3744L ^ 0x7afa2aad4936138dL, 0xaaa9231aa730810bL ^ 0xc8e18fae3e31249dL,
					MethodHandles.lookup().lookupClass())
			.update(0xc4e89eb69a92e145L ^ 0xc4e8c62d6164626cL);
	public static transient boolean debugFlag;

	private transient java.util.Map map;

	public strictfp java.util.Map map() {
		return this.map;
	}

	public CountMap(final java.util.Map map) {
		this.map = map;
	}

	@Override
	public strictfp void write(final PacketBuffer buf) throws IOException {
		long k = key ^ (0x9c51e08231b94017L ^ 0x9c51f6ab62d16619L);
		var names = FlowState.current();
		// The count comes first so the reader knows how many name/value pairs follow; an empty map
		// writes only 0.
		buf.writeVarInt(map.size());
		Iterator iterator = map.entrySet().iterator();
		// with a name table present the first entry is taken without a hasNext() check
		boolean first = names != null;
		while (first || iterator.hasNext()) {
			first = false;
			Map.Entry entry = (Map.Entry) iterator.next();
			// Keys must be Statistic and values Integer, or these casts throw ClassCastException.
			buf.writeString(((Statistic) entry.getKey()).name);
			buf.writeVarInt((Integer) entry.getValue());
		}
	}

	public strictfp void accept(final ClientPlayHandler visitor) {
		visitor.visit(this);
	}

	@Override
	public strictfp void accept(final PacketHandler visitable) {
		accept((ClientPlayHandler) visitable);
	}

	@Override
	public strictfp void read(final PacketBuffer buf) throws IOException {
		long k = key ^ (0x1fea060a00fb7ce1L ^ 0x1fea0ed71386f0b1L);
		var names = FlowState.current();
		var size = buf.readVarInt();
		// The map set by the constructor is replaced on every read, so the result holds only
		// decoded entries.
		map = Maps.newHashMap();
		// with a name table present the first entry is read without a size check and nothing is stored
		boolean first = names != null;
		for (var i = 0; first || i < size; i++) {
			first = false;
			// The 32767 argument bounds the string length readString accepts for a statistic name.
			var key = StatList.get(buf.readString(32767));
			var value = buf.readVarInt();
			// Ids that StatList does not resolve are dropped.
			if (names == null && key != null) {
				map.put(key, value);
				if (debugFlag) {
					throw null;
				}
			}
		}
	}

	public CountMap() {}
}
