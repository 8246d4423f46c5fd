// Stand-in for a step that a __/Ticker runs: its value, and the least and the most ticks to wait before
// it runs (count, limit), held as given.
package __;

public class TimedStep {
    private final Object value;
    private final int count;
    private final int limit;

    public TimedStep(Object value, int count, int limit) {
        this.value = value;
        this.count = count;
        this.limit = limit;
    }

    public Object value() {
        return value;
    }

    public int count() {
        return count;
    }

    public int limit() {
        return limit;
    }
}
