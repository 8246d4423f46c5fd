// Stand-in for the six slots client/SlotIds copies the ids of when it loads (it names them Slot.ALPHA ...
// Slot.ZETA; the tree says no more of them). Plain: each slot's id is its place in this list.
package client;

public enum IdSlot {
    ALPHA,
    BETA,
    GAMMA,
    DELTA,
    EPSILON,
    ZETA;

    public int getId() {
        return ordinal();
    }
}
