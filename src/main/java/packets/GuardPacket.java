package packets;

/**
 * A BasePacket subtype with no instance fields of its own and one static flag.
 */
public final class GuardPacket extends BasePacket {

    public static transient boolean tamperGuard;

    public GuardPacket() {
    }
}
