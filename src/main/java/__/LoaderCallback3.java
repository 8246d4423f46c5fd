/*
 * Reports a named future's completion to its LoadTracker by queueing an entry whose outcome is
 * success or failure. Neither the returned value nor the exception is kept.
 */
package __;

import com.google.common.util.concurrent.FutureCallback;
import __.LoadTracker.Entry;
import __.LoadTracker.Outcome;

final class LoaderCallback3 implements FutureCallback {

	private final String name;
	final LoadTracker outer;

	@Override
	public void onFailure(final Throwable throwable) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.FAILURE));
	}

	@Override
	public void onSuccess(final Object o) {
		LoadTracker.getQueue(outer).add(new Entry(name, Outcome.SUCCESS));
	}

	LoaderCallback3(final LoadTracker outer, final String name) {
		this.outer = outer;
		this.name = name;
	}
}
