/*
 * An event that carries one entity as its target; the field is public and non-final, so handlers
 * can read or replace it.
 */
package client;

import mod.core.Event;
import __.Entity;

public final class TargetHolder extends Event
{
	public transient Entity target;
	public static transient boolean unusedGuard;
	
	public TargetHolder(final Entity target) {
		this.target = target;
	}
}
