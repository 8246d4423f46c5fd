/*
 * When a future finishes, this callback pushes an entry of its name and outcome onto the owning
 * tracker's queue. It ignores the future's result and its failure cause.
 */
package __;

import com.google.common.util.concurrent.FutureCallback;
import __.LoadTracker.Entry;
import __.LoadTracker.Outcome;

final class LoaderCallback2 implements FutureCallback {

	private final String name;
	final LoadTracker outer;

	LoaderCallback2(final LoadTracker outer, final String name) {
		this.outer = outer;
		this.name = name;
	}

	@Override
	public void onSuccess(final Object o) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.SUCCESS));
	}

	@Override
	public void onFailure(final Throwable throwable) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.FAILURE));
	}
}
