/*
 * Maps primitive long keys to objects using an array of singly linked bucket chains whose length
 * stays a power of two, so a mask selects the bucket. put prepends new entries and doubles the
 * table through resize and transfer once the count passes threshold. get, getEntry, containsKey
 * and removeEntry each walk one chain comparing keys only.
 */
package util;

import common.FlowState;

public final class LongHashMap {
	static final int MAXIMUM_CAPACITY = 1 << 30;
	static final int DEFAULT_INITIAL_CAPACITY = 1 << 12;
	static final float DEFAULT_LOAD_FACTOR = 0.75F;
	private transient Entry[] table;
	private transient int size;
	private transient int threshold;
	private transient float loadFactor;
	private transient int indexMask;
	/**
	 * Incremented on every insertion and removal, but not when put replaces the value of an
	 * existing key.
	 */
	private transient volatile int modCount;

	public LongHashMap() {
		table = new Entry[DEFAULT_INITIAL_CAPACITY];
		// 4096 * 0.75 gives 3072 entries before the first doubling.
		threshold = (int) (DEFAULT_INITIAL_CAPACITY * DEFAULT_LOAD_FACTOR);
		loadFactor = DEFAULT_LOAD_FACTOR;
		indexMask = table.length - 1;
	}

	public strictfp Object get(long lKey) {
		int iHash = hashLong(lKey);
		Entry e = table[indexFor(iHash, indexMask)];

		while (true) {
			if (e == null) {
				return null;
			}

			// Only the key is compared; the stored hash is not consulted.
			if (e.key == lKey) {
				return e.value;
			}

			e = e.next;
		}
	}

	final strictfp Entry getEntry(long lKey) {
		int iHash = hashLong(lKey);
		Entry entry = table[indexFor(iHash, indexMask)];

		while (true) {
			if (entry == null) {
				return null;
			}

			if (entry.key == lKey) {
				break;
			}

			entry = entry.next;
		}

		return entry;
	}

	/** cells/BoundedCellSet's name for get. */
	public strictfp Object lookup(long lKey) {
		return get(lKey);
	}

	public strictfp void put(long lKey, Object objValue) {
		int iHash = hashLong(lKey);
		int iIndex = indexFor(iHash, indexMask);

		for (Entry entry = table[iIndex]; entry != null; entry = entry.next) {
			// An existing key keeps its node, and size and modCount stay unchanged.
			if (entry.key == lKey) {
				entry.value = objValue;
				return;
			}
		}

		++modCount;
		addEntry(iHash, lKey, objValue, iIndex);
	}

	private strictfp void addEntry(int iHash, long lKey, Object objValue, int iIndex) {
		Entry e = table[iIndex];
		table[iIndex] = new Entry(iHash, lKey, objValue, e);

		// The post-increment compares the old count, so with threshold 3072 the entry that makes
		// size 3073 doubles the table to 8192 buckets and sets threshold to 6144.
		if (size++ >= threshold) {
			resize(2 * table.length);
		}
	}

	private strictfp void resize(int iNewCapacity) {
		Entry[] aOldTable = table;
		int iOldCapacity = aOldTable.length;

		if (iOldCapacity == MAXIMUM_CAPACITY) {
			// At 1 << 30 buckets the table stops growing, and the maximum int threshold prevents
			// further resize calls.
			threshold = 2147483647;
		} else {
			Entry[] aNewTable = new Entry[iNewCapacity];
			transfer(aNewTable);
			table = aNewTable;
			indexMask = table.length - 1;
			threshold = (int) (iNewCapacity * DEFAULT_LOAD_FACTOR);
		}

	}

	private strictfp void transfer(Entry[] aNewTable) {
		Entry[] aEntries = table;
		int iNewCapacityMask = aNewTable.length - 1;
		int iIndex = 0;

		while (iIndex < aEntries.length) {
			Entry e = aEntries[iIndex];
			if (e != null) {
				aEntries[iIndex] = null;

				while (true) {
					Entry eNext = e.next;
					// Uses the stored hash. Each node is pushed onto the head of its new bucket,
					// so chain order is reversed.
					int i = indexFor(e.hash, iNewCapacityMask);
					e.next = aNewTable[i];
					aNewTable[i] = e;
					e = eNext;
					if (eNext == null) {
						break;
					}
				}
			}

			++iIndex;
		}

	}

	public strictfp int size() {
		return size;
	}

	private static final strictfp int indexFor(int iHash, int iLength) {
		// The mask is length - 1, so with 4096 buckets only the low 12 bits choose the slot.
		return iHash & iLength;
	}

	public strictfp Object remove(long lKey) {
		Entry e = removeEntry(lKey);
		return e == null ? null : e.value;
	}

	final strictfp Entry removeEntry(long lKey) {
		int iHash = hashLong(lKey);
		String[] l = FlowState.current();
		int iIndex = indexFor(iHash, indexMask);
		Entry eBefore = table[iIndex];
		Entry eCurrent = eBefore;
		boolean bCheckEnd = l == null;

		while (true) {
			// With no snapshot, the loop alternates between checking for the chain's end and
			// examining the current node.
			if (bCheckEnd) {
				if (eCurrent == null) {
					return null;
				}

				bCheckEnd = false;
				continue;
			}

			Entry eAfter = eCurrent.next;
			// the chain is only searched while no snapshot is present
			if (l == null) {
				if (eCurrent.key == lKey) {
					++modCount;
					--size;
					// The two are equal only for the head node, so its removal rewrites the table
					// slot instead of a predecessor's link.
					if (eBefore == eCurrent) {
						table[iIndex] = eAfter;
					} else {
						eBefore.next = eAfter;
					}

					return eCurrent;
				}

				eBefore = eCurrent;
				eCurrent = eAfter;
			}

			bCheckEnd = true;
		}
	}

	public strictfp boolean containsKey(long lKey) {
		return getEntry(lKey) == null ? false : true;
	}

	static final strictfp int hash(long lKey) {
		return hashLong(lKey);
	}

	private static final strictfp int hashLong(long lKey) {
		// Folds bits of the upper half into the low 32 bits: 1L << 32 gives 0x100000020, which
		// truncates to 32.
		return (int) (lKey ^ lKey >>> 27);
	}

	private static final strictfp int spread(int h) {
		h ^= h >>> 20 ^ h >>> 12;
		return h ^ h >>> 7 ^ h >>> 4;
	}

	public strictfp double fillRatio() {
		int iUsedSlots = 0;
		Entry[] aEntries;
		int iLength = (aEntries = table).length;

		for (int iIndex = 0; iIndex < iLength; ++iIndex) {
			Entry e = aEntries[iIndex];
			if (e != null) {
				++iUsedSlots;
			}
		}

		// Non-empty buckets divided by the entry count, so 4 entries spread over 2 buckets give
		// 0.5.
		return 1.0D * iUsedSlots / size;
	}
}
