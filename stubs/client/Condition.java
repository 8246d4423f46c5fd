// Stand-in for the base of a condition on a target (client/FlagState tests the target's flags).
// Each condition says whether the target matches it and what type of condition it is.
package client;

public abstract class Condition {
    public abstract boolean matches(ConditionTarget target);

    public abstract int getType();
}
