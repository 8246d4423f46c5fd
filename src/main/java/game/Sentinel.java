package game;

public final class Sentinel extends Marker {

	public static transient boolean guard;
	
}
