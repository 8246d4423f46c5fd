// Stand-in for the host's flags of a player position-and-look packet: one for each value the packet
// carries (x, y, z, yaw, pitch), set when that value is relative to the current one; sent as one bit
// each. Other names pointed here: Flag (__/EntityState).
package game;

import java.util.EnumSet;
import java.util.Set;

public enum RelativeFlag {
    X, Y, Z, YAW, PITCH;

    public int getMask() {
        return 1 << ordinal();
    }

    public static Set<RelativeFlag> decodeFlags(int bits) {
        Set<RelativeFlag> set = EnumSet.noneOf(RelativeFlag.class);
        for (RelativeFlag flag : values()) {
            if ((bits & flag.getMask()) != 0) {
                set.add(flag);
            }
        }
        return set;
    }

    public static int encodeFlags(Set<RelativeFlag> flags) {
        int bits = 0;
        for (RelativeFlag flag : flags) {
            bits |= flag.getMask();
        }
        return bits;
    }
}
