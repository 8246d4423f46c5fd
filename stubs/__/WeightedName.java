// Stand-in for the interface of a weighted name value: its text value, its weight, whether it is enabled
// and the value it wraps (__/SealedValue implements it; not __.NamedValue, the gson name/value pair).
package __;

public interface WeightedName {
    String value();

    WeightedName getInner();

    double getWeight();

    boolean isEnabled();
}
