// Stand-in for what a client.Condition tests: a target with its flags.
package client;

public class ConditionTarget {
    public int flags;
}
