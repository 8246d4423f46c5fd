package client;

public final class SlotIds
{
    public static transient int alpha;
    public static transient int beta;
    public static transient int gamma;
    public static transient int delta;
    public static transient int epsilon;
    public static transient boolean enabled;
    public static transient int zeta;
    
    static {
        // Copies each slot's id once when the class loads, so later reads see only these values.
        SlotIds.epsilon = Slot.EPSILON.getId();
        SlotIds.alpha = Slot.ALPHA.getId();
        SlotIds.delta = Slot.DELTA.getId();
        SlotIds.beta = Slot.BETA.getId();
        SlotIds.zeta = Slot.ZETA.getId();
        SlotIds.gamma = Slot.GAMMA.getId();
    }
}
