// Stand-in for the payload kinds; make() gives a fresh payload of the kind (__/Slots: Payloads.NONE.make()).
package __;

public enum Payloads {
    NONE;

    public Payload make() {
        return new Payload(this);
    }
}
