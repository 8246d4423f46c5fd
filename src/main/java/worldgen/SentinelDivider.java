/*
 * Cell that SentinelTable builds into a SentinelTicker, widened to the padded width when its pair
 * partner is missing.
 */
package worldgen;

public final class SentinelDivider extends SentinelCell{

	public SentinelDivider(int id, String label, boolean flagged)
	{
		super(id, label, flagged);
	}
	
}
