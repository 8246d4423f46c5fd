package __;

import com.google.common.util.concurrent.FutureCallback;

final class LoaderCallback2 implements FutureCallback {

	private final String name;
	final Loader outer;

	LoaderCallback2(final Loader outer, final String name) {
		this.outer = outer;
		this.name = name;
	}

	@Override
	public void onSuccess(final Object o) {
		// Result value is discarded; only the name and SUCCESS are queued.
		Loader.getQueue(outer).add(new Entry(name, Outcome.SUCCESS));
	}

	@Override
	public void onFailure(final Throwable throwable) {
		// Throwable is discarded; failure is recorded solely as a FAILURE entry.
		Loader.getQueue(outer).add(new Entry(name, Outcome.FAILURE));
	}
}
