/*
 * A slot that accepts fuel items and buckets and gives a score of 1 for buckets. accepts checks
 * Furnace.isFuel first and asks isRoot only for non-fuel items. When FlowState.current() returns a
 * table, accepts returns the fuel result alone, and isRoot skips its null checks.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.Furnace;
import game.Inventory;
import game.ItemStack;
import game.Items;
import game.Slot;

public final class Checker extends Slot
{

	public static final strictfp boolean isRoot(final ItemStack node)
	{
		long $seed = Checker.seed ^ 0x564a75962e1fL;
		final String[] table = FlowState.current();
		// Null checks are skipped while the string table is loaded
		if (table != null)
			return node.getItem() == Items.BUCKET;
		if (node == null)
			return false;
		if (guardFlag)
			throw null;
		if (node.getItem() == null)
			return false;
		return node.getItem() == Items.BUCKET;
	}

	@Override
	public strictfp boolean accepts(final ItemStack node)
	{
		long $seed = Checker.seed ^ 0x54a357b52431L;
		String[] table = FlowState.current();
		// If the table is present, a bucket that is not fuel is refused here, since isRoot is
		// never reached.
		final boolean matches = Furnace.isFuel(node);
		if (table != null || matches)
			return matches;
		if (guardFlag)
			throw null;
		return isRoot(node);
	}

	@Override
	public strictfp int score(final ItemStack node)
	{
		long $seed = Checker.seed ^ 0x6891ad0a7fb0L;
		if (isRoot(node))
		{
			if (guardFlag)
				throw null;
			return 1;
		}
		// Items that are not buckets keep the score from Slot.
		return super.score(node);
	}

	public Checker(final Inventory scope, final int x, final int y,
			final int width)
	{
		super(scope, x, y, width);
	}

	private static long seed = Bootstrap2.combine(0xfe1fbbf5c84e1414L,
			0x0d5b2a4b5b2a45feL, MethodHandles.lookup().lookupClass())
			.update(0x727e9c09a603L);
	public static boolean guardFlag = false;
}
