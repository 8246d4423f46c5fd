/*
 * Turns elapsed wall time into whole steps and a fractional remainder, once per tick call. Each
 * call compares GameClient.now with the previous call to adjust rate, then adds clamped elapsed
 * seconds times rate, speed and scale to carry.
 */
package core;

import __.MathUtil;
import client.GameClient;

public final class Throttle {

    public float speed;
    public float carry;
    public int whole;
    public float output;

    transient float scale;
    private transient long lastTick;
    private transient double lastSeconds;
    private transient double rate;
    private transient long windowStart;
    private transient long accumulated;

    /**
     * The argument is stored in scale; speed itself starts at 1.
     */
    public Throttle(final float speed) {
        this.speed = 1f;
        this.rate = 1.0;
        this.scale = speed;
        this.lastTick = GameClient.now();
        this.windowStart = System.nanoTime() / 1_000_000L;
    }

    public void tick() {
        final long tick = GameClient.now();
        final long elapsed = tick - this.lastTick;

        final long now = System.nanoTime() / 1_000_000L;
        final double seconds = now / 1000.0;
        // Gaps outside 0..1000 are not measured, they only reset the time base
        if (elapsed <= 1000L) {
            if (elapsed >= 0) {
                this.accumulated += elapsed;
                // Smooth the measured rate once enough ticks have accumulated
                if (this.accumulated > 1000L) {
                    // Rate moves 20% toward GameClient time per wall millisecond: 1050 accumulated
                    // over 1000 ms with rate 1.0 gives 1.01.
                    this.rate += (this.accumulated / (double) (now - this.windowStart) - this.rate) * 0.2f;
                    this.windowStart = now;
                    this.accumulated = 0;
                }
                if (this.accumulated < 0) {
                    this.windowStart = now;
                }
            } else {
                this.lastSeconds = seconds;
            }
        } else {
            this.lastSeconds = seconds;
        }
        this.lastTick = tick;
        double actual = (seconds - this.lastSeconds) * this.rate;
        this.lastSeconds = seconds;
        final double factor = MathUtil.clamp(actual, 0.0, 1.0);

        // Example: carry 0.4, factor 0.5, speed 1, scale 3 gives carry 1.9, whole 1, leaving 0.9
        // in carry and output.
        this.carry += factor * this.speed * this.scale;
        this.whole  = (int) this.carry;
        this.carry -= this.whole;
        // At most ten whole steps per tick
        if (this.whole > 10) {
            this.whole = 10;
        }

        this.output = this.carry;
    }

}
