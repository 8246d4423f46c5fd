/*
 * A scene component built at a given position that always puts itself on layer 3.
 */
package game;

public class Marker extends SceneComponent {
	
	public static transient boolean tripped;
	
	public Marker(final SceneLevel level, final Class type, final float x, final float y) {
		super(level, type, x, y);
		this.setLayer(3);
	}
}
