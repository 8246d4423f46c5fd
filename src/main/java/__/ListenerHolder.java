package __;

import io.netty.util.concurrent.GenericFutureListener;

final class ListenerHolder {
	// When set, guarded paths throw a NullPointerException
	public static transient boolean guardFlag;
	private transient Packet target;
	private transient GenericFutureListener[] listeners;

	static final strictfp Packet getTarget(final ListenerHolder listenerHolder) {
		return listenerHolder.target;
	}

	static final strictfp GenericFutureListener[] getListeners(final ListenerHolder listenerHolder) {
		return listenerHolder.listeners;
	}

	public ListenerHolder(final Packet target, final GenericFutureListener[] listeners) {
		this.target = target;
		this.listeners = listeners;
	}
}
