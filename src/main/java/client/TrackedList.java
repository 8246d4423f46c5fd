/*
 * Wraps an ArrayList and keeps a running count of its non-null elements. add, set and remove
 * adjust the count, and clear resets it. compact squeezes out nulls in place and keeps the order
 * of the remaining elements. It does so only after the list has grown past its initial capacity
 * and the non-null share has fallen to the load factor or below.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

public final class TrackedList
{
	private transient ArrayList items = null;
	/**
	 * Must equal the number of non-null entries in items; only the methods here keep it in step,
	 * so items must not be changed from elsewhere.
	 */
	private transient int nonNullCount;
	private transient float loadFactor;
	public static transient boolean guardFlag;
	/**
	 * The size that compact requires the list to exceed; it is set from the constructor's initial
	 * size.
	 */
	private transient int capacity = 0;
	private static transient long seed = Bootstrap2.combine((0x2f34f8f252617df0L ^ 0x584708e1971e8bdbL), (0x94f3d0dec91c9e2aL ^ 0xec768c3f00f7a5ceL), MethodHandles.lookup().lookupClass()).update((0xeb5d6798f8f48654L ^ 0xeb5d4a4e474c4090L));
	
	public strictfp int size() {
		return this.items.size();	
	}
	
	/**
	 * The count changes only when nullness changes: replacing null with an object adds one,
	 * replacing an object with null subtracts one, and same-reference or object-for-object swaps
	 * leave it alone.
	 */
	public strictfp Object set(int index, Object obj) {
		final long key = seed ^ (0x22a7af9031a1912bL ^ 0x22a7e092969ce746L);
		Object obj2 = this.items.set(index, obj);
		if (obj == obj2) {
			return obj2;
		}
		if (obj2 == null) {
			if (guardFlag) { throw null; }
			this.nonNullCount += 1;
			if (guardFlag) { throw null; }
		}
		if (obj != null) {
			return obj2;
		}
		this.nonNullCount -= 1 ^ (int)0;
		if (guardFlag) { throw null; }
		return obj2;
	}
	
	public TrackedList(int n) {
		this(n, 0.75F);
	}
	
	public TrackedList() {
		// Defaults to an initial size of 10 and a load factor of 0.75.
		this(10, 0.75F);
	}
	
	/**
	 * With capacity 10 and 20 items of which 12 are non-null, the share 0.6 is at most 0.75, so
	 * the list is packed down to 12. With 16 non-null (share 0.8), the list is left as it is.
	 */
	public strictfp void compact() {
		final long key = seed ^ (0x831d12aa349fe732L ^ 0x831d187966c17de7L);
		final String[] s = FlowState.current();
		int n = this.nonNullCount;
		if (s == null) {
			if (n <= 0) {
				if (guardFlag) { throw null; }
				n = this.items.size();
				if (guardFlag) { throw null; }
				// A list with no non-null entries and no items is simply cleared; one holding only
				// nulls goes on to the size test and can be packed down to empty.
				if (n <= 0) {
					if (guardFlag) { throw null; }
					this.clear();
					return;
				}
			}
			n = this.items.size();
			if (guardFlag) { throw null; }
			if (n <= this.capacity) {
				return;
			}
			if (guardFlag) { throw null; }
			n = this.nonNullCount;
			if (guardFlag) { throw null; }
		}
		final float v1 = n * 1.0f / this.items.size();
		final float v3 = this.loadFactor;
		// only compact when the share of non-null elements is at most the load factor
		int write = v1 < v3 ? -1 : v1 == v3 ? 0 : 1;
		if (s == null) {
			if (write > 0) {
				return;
			}
			if (guardFlag) { throw null; }
			write = 0;
		}
		// Two-pointer pass: read walks every slot and write marks where the next non-null value
		// goes. checkBounds alternates between the bounds test and fetching the element.
		int read = 0;
		boolean checkBounds = s == null;
		while (true) {
			Object current;
			if (checkBounds) {
				if (read < this.items.size()) {
					checkBounds = false;
					continue;
				}
				current = this.items;
				if (s == null) {
					// drop the tail left behind after moving the non-null elements forward
					if (((ArrayList)current).size() <= write) {
						return;
					}
					if (guardFlag) { throw null; }
					// Only nulls are cut off here, so nonNullCount stays correct without
					// adjustment.
					current = this.items.subList(write, this.items.size());
					if (guardFlag) { throw null; }
					((List)current).clear();
					return;
				}
			}
			else {
				current = this.items.get(read);
				if (guardFlag) { throw null; }
			}
			final Object value = current;
			if (value != null) {
				if (read != write) {
					this.items.set(write, value);
					if (guardFlag) { throw null; }
				}
				++write;
			}
			++read;
			checkBounds = true;
		}
	}
	
	/**
	 * This class basically serves as a list that records the number of nonnull elements in the list
	 */
	public TrackedList(int n, float loadFactor) {
		this.loadFactor = 1.0f;
		this.nonNullCount = 0;
		this.items = new ArrayList(n);
		// capacity keeps the initial size for later use as compact's threshold.
		this.capacity = n;
		this.loadFactor = loadFactor;
	}
	
	public strictfp Object remove(int index) {
		final long key = seed ^ (0xafc8f79118108ef1L ^ 0xafc8e53c6cafd62bL);
		// Removing a null leaves the count unchanged.
		Object obj = this.items.remove(index);
		if (obj == null) {
			return obj;
		}
		this.nonNullCount -= 1;
		if (guardFlag) { throw null; }
		return obj;
	}
	
	public strictfp void add(int n, Object o) {
		final long key = seed ^ (0xac28f8a139c4bbbcL ^ 0xac28ba076259ebadL);
		// The count is raised before the element is inserted.
		if (o != null) {
			this.nonNullCount += 1;
			if (guardFlag) { throw null; }
		}
		this.items.add(n, o);
	}
	
	public strictfp boolean add(Object o) {
		final long key = seed ^ (0xe3684e6dbb9f8c37L ^ 0xe3685e76b2a92e63L);
		if (o != null) {
			this.nonNullCount += 1;
			if (guardFlag) { throw null; }
		}
		return this.items.add(o);
	}
	
	public strictfp int getNonNullCount()
	{
		return nonNullCount;
	}
	
	public strictfp boolean contains(Object o)
	{
		return items.contains(o);
	}
	
	public strictfp Object get(int i) {return items.get(i);}
	public strictfp boolean isEmpty()
	{
		return items.isEmpty();
	}
	
	public strictfp void clear() {
		this.items.clear();
		// The count is reset together with the list so that it keeps matching the contents.
		this.nonNullCount = 0;
	}
}
