// Stand-in for a named number parameter of an owner (base of app/RangedParameter, which bounds it). Plain: it
// holds its owner, key and value; an unbounded parameter's clamp gives the value back.
package app;

public class NumberParameter {
    protected final ParameterOwner owner;
    protected final String key;
    protected double value;

    public NumberParameter(ParameterOwner owner, String key, double value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public double clamp(double value) {
        return value;
    }
}
