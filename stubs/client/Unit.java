// Stand-in for the base of a unit of measure: an id, a conversion factor and an optional enum it
// belongs to; each unit converts a value by its factor (client/RatioValue divides by it).
package client;

public abstract class Unit {
    protected final int id;
    protected final double factor;
    protected final Enum group;

    protected Unit(int id, double factor, Enum group) {
        this.id = id;
        this.factor = factor;
        this.group = group;
    }

    protected Unit(int id, double factor) {
        this(id, factor, null);
    }

    protected abstract double convert(double value);
}
