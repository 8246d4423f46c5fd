package client;

import mod.core.Event;

/**
 * Event carrying a Target. The field is public and can be replaced.
 */
public final class TargetHolder extends Event
{
	public transient Target target;
	public static transient boolean unusedGuard;
	
	public TargetHolder(final Target target) {
		this.target = target;
	}
}
