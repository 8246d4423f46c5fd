package game;

/**
 * Base of the client's eased animations: runs for a duration (milliseconds) from the time it is
 * made towards an end value; a subclass gives the easing curve (ease of the elapsed time, 0 to 1).
 * The direction is the caller's own enum value (none means forwards).
 */
public abstract class Animation {
    protected int duration;
    protected double endPoint;
    protected Enum direction;
    private long start = System.currentTimeMillis();

    public Animation(final int duration, final double endPoint) {
        this(duration, endPoint, null);
    }

    public Animation(final int duration, final double endPoint, final Enum direction) {
        this.duration = duration;
        this.endPoint = endPoint;
        this.direction = direction;
    }

    /** The eased fraction, from 0 to 1, for the given elapsed time. */
    protected abstract double ease(double elapsed);

    /** The current value: the end value times the eased fraction of the time elapsed so far. */
    public double getOutput() {
        final long elapsed = Math.min(System.currentTimeMillis() - this.start, this.duration);
        return this.endPoint * this.ease(elapsed);
    }
}
