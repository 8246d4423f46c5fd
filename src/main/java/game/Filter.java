/*
 * Item filter that accepts every item stack, whatever it holds.
 */
package game;

public final class Filter extends ItemFilter {

	public static transient boolean guard;
	
	@Override
	public strictfp boolean accepts(ItemStack location) {
		return true;
	}
	
}
