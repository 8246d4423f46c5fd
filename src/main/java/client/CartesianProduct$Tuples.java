/*
 * A re-iterable product over fixed sources: every iterator() call starts a fresh traversal, and
 * its tuples are arrays of the given component type.
 */
package client;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class CartesianProduct$Tuples implements Iterable<Object[]> {

	private Iterable<?>[] sources;

	private Class<?> type;

	CartesianProduct$Tuples(Class<?> type, Iterable<?>[] sets) {
		this.type = type;
		this.sources = sets;
	}

	@Override
	public strictfp Iterator<Object[]> iterator() {
		Iterator<Object[]> result;

		// Each iterator receives the same sources array, not a copy of it.
		if (sources.length > 0) {
			result = new CartesianProduct$Tuples$TupleIterator(type, sources);
		} else {
			// the product of no sets is a single empty tuple
			Object[] array = CartesianProduct.newArray(type, 0);
			List<Object[]> list = Collections.singletonList(array);

			result = list.iterator();
		}
		return result;
	}

}
