/*
 * A passable tile type whose canPass check always returns true.
 */
package game;

public final class Floor extends PassableTile {
	
	public static transient boolean tripped;
	
	public Floor() {
	}
	
	@Override
	public strictfp boolean canPass() {
		return true;
	}
}
