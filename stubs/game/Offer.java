// Stand-in for the host's trade offer of a merchant. Plain: it counts how often it has been used
// (recordUse adds one).
package game;

public class Offer {
    protected int uses;

    public void recordUse() {
        ++this.uses;
    }
}
