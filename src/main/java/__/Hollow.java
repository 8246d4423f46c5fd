/*
 * Material that is never burnable, liquid or replaceable; its constructor passes the map color up
 * and then calls reset().
 */
package __;

import game.Material;
import game.MapColor;

public final class Hollow extends Material {

	public static transient boolean debugFlag;

	@Override
	public strictfp boolean isBurnable() {
		return false;
	}

	@Override
	public strictfp boolean isLiquid() {
		return false;
	}

	@Override
	public strictfp boolean isReplaceable() {
		return false;
	}

	public Hollow(final MapColor settings) {
		super(settings);
		reset();
	}
}
