/*
 * Marker subclass whose constructor only passes level, type and position upward.
 */
package game;

public final class Sentinel extends Marker {

	public static transient boolean guard;

	public Sentinel(final SceneLevel level, final Class type, final float x, final float y) {
		super(level, type, x, y);
	}
	
}
