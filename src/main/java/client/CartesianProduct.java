/*
 * Builds lazy Cartesian products over a group of iterables. cartesian copies the outer iterable
 * into an array once and wraps it in CartesianProduct$Tuples. asTransformedList builds the same
 * product over Object and views each tuple as a List.
 */
package client;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;

public final class CartesianProduct {

	/**
	 * type must be a reference type, because a primitive class gives an array that fails the
	 * Object[] cast.
	 */
	static final strictfp Object[] newArray(Class<?> type, int length) {
		return (Object[]) Array.newInstance(type, length);
	}

	public static final strictfp Iterable<List<Object>> asTransformedList(final Iterable<? extends Iterable<?>> sets) {
		return transformToLists(cartesian(Object.class, sets));
	}

	public static final strictfp Iterable<Object[]> cartesian(final Class<?> type, final Iterable<? extends Iterable<?>> sets) {
		return new CartesianProduct$Tuples(type, (Iterable<?>[]) toArray(Iterable.class, sets));
	}

	private static final strictfp Iterable<List<Object>> transformToLists(final Iterable<Object[]> tuples) {
		return Iterables.transform(tuples, new CartesianProduct$AsList());
	}

	private static final strictfp Object[] toArray(final Class<?> type, final Iterable<?> iterable) {
		List<Object> list = Lists.newArrayList();
		Iterator<?> iterator = iterable.iterator();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		// The exactly sized array is filled in place and returned.
		return list.toArray(newArray(type, list.size()));
	}
}
