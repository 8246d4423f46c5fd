/*
 * Future callback that records a named load's completion in the tracker's queue. It adds one entry
 * marked success or failure, and discards both the result value and the thrown exception.
 */
package __;

import com.google.common.util.concurrent.FutureCallback;
import __.LoadTracker.Entry;
import __.LoadTracker.Outcome;

/**
 * Callback for a loader.
 */
final class LoaderCallback1 implements FutureCallback {

	final LoadTracker outer;
	private final String name;

	@Override
	public void onSuccess(final Object o) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.SUCCESS));
	}

	LoaderCallback1(final LoadTracker outer, final String name) {
		this.outer = outer;
		this.name = name;
	}

	@Override
	public void onFailure(final Throwable throwable) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.FAILURE));
	}
}
