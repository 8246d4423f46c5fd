package packets;

/**
 * A BasePacket subtype carrying one name, which the constructor sets and which can later be
 * replaced through setName or the public field.
 */
public final class NameChange extends BasePacket {

    public transient String name;
    public static transient boolean guardFlag;

    public NameChange(final String name) {
        this.name = name;
    }

    public strictfp void setName(final String name) {
        this.name = name;
    }

    public strictfp String getName() {
        return this.name;
    }
}
