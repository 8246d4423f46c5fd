/*
 * Holds a priority, cost and Step.Phase set at construction, plus a weight the constructor leaves
 * at 0.
 */
package wellevia.client;


public final class Rule {
    public transient int priority;
    public transient int cost;
    public transient Step.Phase phase;
    public transient int weight;
    public static transient boolean guard;

    public Rule(int priority, int cost, Step.Phase phase) {
        this.priority = priority;
        this.cost = cost;
        this.phase = phase;
    }
}
