package __;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The owner of the load callbacks (LoaderCallback1..3): each finished named load puts one Entry with
 * its outcome on this tracker's queue.
 */
public class LoadTracker {
	private final Queue queue = new ConcurrentLinkedQueue();

	public static Queue getQueue(final LoadTracker tracker) {
		return tracker.queue;
	}

	public enum Outcome {
		SUCCESS,
		FAILURE
	}

	/** A finished load: its name and outcome. */
	public static final class Entry {
		private final String name;
		private final Outcome outcome;

		public Entry(final String name, final Outcome outcome) {
			this.name = name;
			this.outcome = outcome;
		}

		public String getName() {
			return this.name;
		}

		public Outcome getOutcome() {
			return this.outcome;
		}
	}
}
