/*
 * Caches the ids of six IdSlot constants in static int fields, filled once when this class is
 * first initialized.
 */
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
        // The assignment order differs from the field order, but each field takes the id of the
        // constant with the matching name.
        SlotIds.epsilon = IdSlot.EPSILON.getId();
        SlotIds.alpha = IdSlot.ALPHA.getId();
        SlotIds.delta = IdSlot.DELTA.getId();
        SlotIds.beta = IdSlot.BETA.getId();
        SlotIds.zeta = IdSlot.ZETA.getId();
        SlotIds.gamma = IdSlot.GAMMA.getId();
    }
}
