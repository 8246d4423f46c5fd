package __;

import java.util.Random;
import game.Tickable;

public final class Ticker implements Tickable {

	//region STATE
	private transient int ticks = 100;
	private transient Host owner;
	private transient Entry pending;
	//endregion

    private transient Random random = new Random();

    @Override
    public void tick() {
    	Step step = owner.nextStep();
    	// An entry queued for an older step is dropped here, so the check below clears it and
    	// starts a shorter delay of up to half the step count.
    	if (pending != null && !step.value().equals(pending.key())) {
    		owner.queue().remove(pending);
    		ticks = Rand.next(random, 0, step.count() / 2);
    	}
    	if (pending != null && !owner.queue().contains(pending)) {
    		pending = null;
    		// While an entry is pending, ticks is MAX_VALUE, so min keeps the shorter delay set
    		// above or takes a fresh one.
    		ticks = Math.min(Rand.next(random, step.count(), step.limit()), ticks);
    	}
    	if (pending != null) return;
    	// Post-decrement means a count of 0 starts a step on this call.
    	if (ticks-- > 0) return;
    	start(step);
    }

    public void start(Step step) {
    	pending = Entries.create(step.value());

    	owner.queue().add(pending);
		// held until the queued entry leaves the queue
		ticks = Integer.MAX_VALUE;
    }

	public void reset() {
		if (pending == null) return;
		owner.queue().remove(pending);
		pending = null;
		// Zero makes the next tick start a step at once.
		ticks = 0;
	}

    public Ticker(Host host) {
    	this.owner = host;
	}
}
