/*
 * Walks every combination of one element from each source, the leftmost position changing slowest,
 * and yields each combination as a fresh array. The constructor opens one iterator per source.
 * hasNext positions the odometer in index, and next fills the buffer from that position rightward.
 * The two share index, so a second hasNext before next changes nothing, and next calls hasNext
 * itself.
 */
package client;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class CartesianProduct$Tuples$TupleIterator extends UnmodifiableIterator<Object[]> {

	private Iterator<?>[] iterators;

	private Iterable<?>[] sources;

	private Object[] buffer;

	// -2: not started, -1: exhausted, otherwise the first position next() refills
	private int index = -2;

	CartesianProduct$Tuples$TupleIterator(Class<?> clazz, Iterable<?>[] sets) {
		sources = sets;

		int n = sources.length;
		iterators = (Iterator<?>[]) CartesianProduct.newArray(Iterator.class, n);
		for (int i = 0; i < n; ++i) {
			iterators[i] = sources[i].iterator();
		}
		buffer = CartesianProduct.newArray(clazz, iterators.length);
	}

	@Override
	public strictfp boolean hasNext() {
		// On the first call, any empty source makes the whole product empty.
		if (index == -2) {
			index = 0;

			for (final Iterator<?> it : iterators) {
				if (!it.hasNext()) {
					reset();
					break;
				}
			}

			return index >= 0;
		}

		// For sources {a,b} and {1,2}: after [a,2], position 1 is spent and restarts, position 0
		// yields b, so index is 0 and next builds [b,1].
		if (index >= iterators.length) {
			// advance like an odometer, restarting exhausted positions from the right
			index = iterators.length - 1;

			while (index >= 0) {
				Iterator<?> it = iterators[index];

				if (it.hasNext()) {
					break;
				}

				if (index == 0) {
					reset();
					break;
				}

				// A source that yields nothing when restarted ends the product.
				it = sources[index].iterator();
				iterators[index] = it;

				if (!it.hasNext()) {
					reset();
					break;
				}

				--index;
			}
		}

		return index >= 0;
	}

	@Override
	public strictfp Object[] next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		while (index < iterators.length) {
			buffer[index] = iterators[index].next();
			index++;
		}
		// The clone keeps later refills of the buffer from overwriting tuples already returned.
		return buffer.clone();
	}

	private strictfp void reset() {
		index = -1;

		Arrays.fill(iterators, null);
		Arrays.fill(buffer, null);
	}

}
