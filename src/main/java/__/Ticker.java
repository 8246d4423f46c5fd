/*
 * Counts down, queues an entry for the owner's step, then waits until it leaves the queue.
 */
package __;

import java.util.Random;
import game.Tickable;

public final class Ticker implements Tickable {

	//region STATE
	private transient int ticks = 100;
	private transient StepSource owner;
	private transient QueuedEntry pending;
	//endregion

    private transient Random random = new Random();

    @Override
    public void tick() {
    	TimedStep step = owner.nextStep();
    	// A pending entry no longer matching the step is removed and the wait cut to at most half
    	// its count.
    	if (pending != null && !step.value().equals(pending.key())) {
    		owner.queue().remove(pending);
    		ticks = MathUtil.nextIntInRange(random, 0, step.count() / 2);
    	}
    	if (pending != null && !owner.queue().contains(pending)) {
    		pending = null;
    		// Keeps the shorter of a new count-to-limit wait and any wait set above.
    		ticks = Math.min(MathUtil.nextIntInRange(random, step.count(), step.limit()), ticks);
    	}
    	if (pending != null) return;
    	// Post-decrement: with ticks at 2, two calls return and the third starts.
    	if (ticks-- > 0) return;
    	start(step);
    }

    public void start(TimedStep step) {
    	pending = QueuedEntry.create(step.value());

    	owner.queue().add(pending);
		// held until the queued entry leaves the queue
		ticks = Integer.MAX_VALUE;
    }

	public void reset() {
		if (pending == null) return;
		owner.queue().remove(pending);
		pending = null;
		// Zero lets the next tick start at once.
		ticks = 0;
	}

    public Ticker(StepSource host) {
    	this.owner = host;
	}
}
