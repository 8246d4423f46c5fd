package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import game.ServerPlayer;

final class Strings3 implements Runnable {

	private static transient String entryName;
	transient ResourceTask outer;
	private static transient long key = Bootstrap2.combine(0x88d0028bd591eaf0L, 0xe199cb819006cb7cL,
			MethodHandles.lookup().lookupClass()).update(0x4ebabe088a98L);
	public static transient boolean tamperFlag = false;
	static {
		char achar[] = "".toCharArray();
		int length = achar.length;
		int index = 0;
		// each char is XORed with 41 and a key picked by its position
		do {
			char c = achar[index];
			int mask;
			switch (index % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 2;
				break;
			}
			achar[index] = (char) (c ^ (41 ^ mask));
			index++;
		} while (index < length);
		entryName = new String(achar).intern();
	}

	Strings3(final ResourceTask outer) {
		this.outer = outer;
	}

	@Override
	public strictfp void run() {
		long derivedKey = (key ^ (0x31220f601183L));
		String[] strings = FlowState.current();
		Iterator iterator = Lists.newArrayList(outer.getRegistry().getEntries()).iterator();
		// with a state array the first entry is taken without checking for one
		if (strings != null || iterator.hasNext()) {
			do {
				ServerPlayer variables = (ServerPlayer) iterator.next();
				outer.getRegistry().removeEntry(variables);
			} while (iterator.hasNext());
		}
	}
}
