/*
 * Cell that SentinelTable builds into a TextField, with the predicate installed as that field's
 * validator.
 */
package worldgen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

public final class SentinelFilter extends SentinelCell {

	public SentinelFilter(int id, String label, boolean flagged, Predicate predicate) {
		super(id, label, flagged);
        // A null predicate becomes Predicates.alwaysTrue(), so getSelectable never returns null.
        this.selectable = (Predicate)MoreObjects.firstNonNull(predicate, Predicates.alwaysTrue());
	}
	
	private transient Predicate selectable;

	public Predicate getSelectable() {
		return selectable;
	}

}
