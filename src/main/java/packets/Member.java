package packets;

import java.util.UUID;

// One member of a group in GroupListPacket: its id, the tag it is read under, its value and flag byte.
public final class Member {

    private final UUID uuid;
    private final String tag;
    private final double value;
    private final byte flag;

    public Member(final UUID uuid, final String tag, final double value, final byte flag) {
        this.uuid = uuid;
        this.tag = tag;
        this.value = value;
        this.flag = flag;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getTag() {
        return this.tag;
    }

    public double getValue() {
        return this.value;
    }

    public byte getFlag() {
        return this.flag;
    }
}
