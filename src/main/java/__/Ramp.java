package __;

/**
 * Responsible for counting down time periods. Also, tracks Enum states for
 * intermediate provision for whatever context needs to know what state it is
 * in.
 */

public abstract
class Ramp {
    protected transient int duration;
    protected transient double amount;
    protected transient Enum state;
    public transient Stopwatch timer = new Stopwatch();
    /**
     * Determines if the current timer value satisfies given criteria.
     */
    public
    boolean isReady() {
        return this.timer.hasElapsed(this.duration, false);
    }
    /**
     * Toggles between the default and alternate state and mirrors the
     * timer's progress.
     */
    public
    void
    resetState() {
        if (this.state == RampDirection.FORWARDS) {
            this.state = RampDirection.BACKWARDS;
        } else {
            this.state = RampDirection.FORWARDS;
        }
        // Records now minus the unfinished part of the duration, clamped so the offset stays
        // between 0 and duration; with duration 1000 and 300 elapsed, record gets now - 700.
        this.timer.setStartTime(
            System.currentTimeMillis() -
            (this.duration -
                Math.min(this.duration, this.timer.elapsed()))
        );
    }
    /**
     * Scales the current timer value given the ramp used.
     */
    protected
    abstract
    double scale(double value);

    /**
     * Scaled timer value.
     */
    public
    double
    value() {
        // Default state rises as amount * scale(elapsed) and holds amount once ready; the other
        // state falls as amount * (1 - scale) to 0. With amount 10 and scale 0.3 that is 3 or 7.
        return this.state == RampDirection.FORWARDS ?
            this.isReady() ?
                this.amount :
                this.amount * scale(this.timer.elapsed()) :
            this.isReady() ?
                0 :
                this.amount * (1 - scale(this.timer.elapsed()));
    }
    /**
     * Resets timer and then (if applicable) reset its state.
     */
    public
    void
    update(final boolean state) {
        this.timer.reset();
        if (state) { this.resetState(); }
    }
    /**
     * Returns the current state of this timer.
     */
    public
    Enum
    getState() {
        return this.state;
    }
    /**
     * Updates the state of the timer and also transitions its timer.
     */
    public
    void
    setState(final Enum state) {
        // Setting the same state leaves the timer untouched.
        if (this.state == state) { return; }
        this.timer.setStartTime(
            System.currentTimeMillis() -
            (this.duration -
                Math.min(this.duration, this.timer.elapsed()))
        );
        this.state = state;
    }

    public Ramp(final int    duration,
            final double amount,
            final Enum     state) {
        this.duration = duration;
        this.amount   = amount;
        this.state    = state;
    }

    public Ramp(final int    duration,
            final double amount) {
        this.duration = duration;
        this.amount   = amount;
        this.state    = RampDirection.FORWARDS;
    }
    public
    void
    setDuration(final int duration) {
        this.duration = duration;
    }
}
