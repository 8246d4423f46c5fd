/*
 * Adapts each tuple array into a fixed-size List view backed by that same array.
 */
package client;

import com.google.common.base.Function;

import java.util.Arrays;
import java.util.List;

final class CartesianProduct$AsList implements Function<Object[], List<Object>> {

	@SuppressWarnings("unchecked")
	@Override
	public strictfp List<Object> apply(Object[] next) {
		return Arrays.asList(next);
	}

}
