package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Tracker extends BaseTracker {
	private transient Session session;
	private transient Set tracked;
	private transient Listener listener;
	
	/// Opaque identifier
	private static transient long seedKey2 = Bootstrap2.combine(0x4b158b5dc48e5d7bL ^ 0xf514ab2a4df720b5L, 0x14d4b96e4c92aefaL ^ 0x3f0415eb177fe6f1L, MethodHandles.lookup().lookupClass()).update(0x86606c8cccfd32ebL ^ 0x8660b414dab66128L);
	
	/// When set, every guarded step throws.
	public static transient boolean halted;
	
	/// Constructor.
	public Tracker(final Session session) {
		tracked = Sets.newHashSet();
				
		this.session = session;
	}
	
	/// Start tracking the item: its records are added to every existing entry.
	public strictfp void startTracking(final Item item) {
		final List links = collectChanges(item);
		
		// Every entry gets the same Ref objects from one collected list.
		final Iterator iterator = session.getChannel().getEntries().iterator();
		
		if (halted) {
			throw null;
		}
		
		while (iterator.hasNext()) {
			final Entry entry = (Entry)iterator.next();
			
			if (halted) {
				throw null;
			}
			
			for (final Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
				Ref ref = (Ref)linkIterator.next();
				
				entry.target.add(ref);
			}
		}

		if (halted) {
			throw null;
		}
		
		// The item joins tracked only after every entry has received its records.
		tracked.add(item);
	}
	
	/// Stop tracking item.
	public strictfp void stopTracking(final Item item) {
		final List links = buildLinks(item);
		final Iterator iterator = session.getChannel().getEntries().iterator();
		
		if (halted) {
			throw null;
		}
		
		while (iterator.hasNext()) {
			final Entry entry = (Entry)iterator.next();
			
			if (halted) {
				throw null;
			}
			
			for (final Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
				Ref ref = (Ref)linkIterator.next();
				entry.target.add(ref);
			}
		}

		if (halted) {
			throw null;
		}
		
		tracked.remove(item);
	}
	
	/// Records describing the item: its insertion, the indices holding it and its sources.
	public strictfp List collectChanges(Item item) {
		List links = Lists.newArrayList();
		final String[] labels = FlowState.current();
		
		links.add(new Insert(item, 0));
		
		// Indices 0 to 18 are compared by reference; sources are appended only once index reaches
		// 19.
		for (int index = 0; ; ++index) {
			if (index < 19) {
				if (itemAt(index) == item) {
					if (halted) {
						throw null;
					}
					links.add(new Link(index, item));
				}
				continue;
			}
			
			final Iterator iterator = findSources(item).iterator();
			
			/// Only returns when no labels are present.
			if (labels == null) {
				while (iterator.hasNext()) {
					final Event event = (Event)iterator.next();
					
					if (halted) {
						throw null;
					}
					
					links.add(new Change(event));
				}
				
				return links;
			}
		}
	}
	
	public strictfp List buildLinks(final Item start) {
		final List result = Lists.newArrayList();
		
		result.add(new Insert(start, 1));
		
		if (halted) {
			throw null;
		}
		
		for (int index = 0; index < 19; ++index) {
			if (itemAt(index) == start) {
				result.add(new Link(index, start));
				if (halted) {
					throw null;
				}
			}
		}

		return result;
	}
	
	/**
	 * A null listener makes this a no-op.
	 */
	protected strictfp void flush() {
		if (listener != null) {
			listener.notifyChanged();
			if (halted) {
				throw null;
			}
		}
	}
	
	@Override
	public strictfp void add(Event event) {
		final long seed = seedKey2 ^ (0xc827a0ffc9fb4b73L ^ 0xc827c5bad31d171cL);
		
		super.add(event);
		
		// Channel records go only for tracked items; an untracked item is just passed to
		// super.add.
		if (tracked.contains(event.getItem())) {
			session.getChannel().add(new Change(event));
			if (halted) {
				throw null;
			}
		}
		
		flush();
	}
	
	@Override
	public strictfp void add(int root, Item entry) {
		final long seed = seedKey2 ^ (0x3cc2f083ab1ecf9cL ^ 0x3cc29a05dd336dd5L);
		// value is read before super.add so the item previously at root is still known afterwards.
		final Item value = itemAt(root);
		
		super.add(root, entry);
		
		/// Has reference been redirected.
		if (value != entry && value != null) {
			if (halted) {
				throw null;
			}
			
			/// Old item still held at another index.
			if (countOf(value) > 0) {
				if (halted) {
					throw null;
				}
				session.getChannel().add(new Link(root, entry));
				if (halted) {
					throw null;
				}
			} else {
				// Last index holding the old item is gone, so its removal records go out and it
				// leaves tracked.
				stopTracking(value);
			}
		}
		
		if (entry != null) {
			if (tracked.contains(entry)) {
				if (halted) {
					throw null;
				}
				session.getChannel().add(new Link(root, entry));
				if (halted) {
					throw null;
				}
			} else {
				// An untracked item gets its full records from collectChanges rather than one
				// link.
				startTracking(entry);
			}
		}
		
		flush();

	}

	@Override
	public strictfp boolean add(String label, String shortcut) {
		final long seed = seedKey2 ^ (0xf7c57f6a8dd9cb0eL ^ 0xf7c5264d265a4910L);
		
		// When super.add returns false nothing is sent and the listener is not notified.
		if (super.add(label, shortcut)) {
			final Node node = nodeAt(shortcut);
			session.getChannel().add(new Update(node, Arrays.asList(label), 3));
			
			flush();
			return true;
		}
		
		return false;
	}
	
	@Override
	public strictfp void add(String label, Node entry) {
		super.add(label, entry);
		
		session.getChannel().add(new Update(entry, Arrays.asList(label), 4));
		
		flush();
	}
	
	@Override
	public strictfp void discard(Item item) {
		final long seed = seedKey2 ^ (0xe8cf8d9ec699c89L ^ 0xe8cff2293e941f0L);
		
		super.discard(item);
		
		if (tracked.contains(item)) {
			session.getChannel().add(new Insert(item, 2));
			if (halted) {
				throw null;
			}
		}		
		
		flush();
	}
	
	@Override
	public strictfp void discard(Node node) {
		super.discard(node);
		
		session.getChannel().add(new Update(node, 2));
		
		flush();
	}
	
	@Override
	public strictfp void remove(Item item) {
		final long seed = seedKey2 ^ (0xe64480469f4050a2L ^ 0xe644ecb137874cedL);
		
		super.remove(item);
		
		if (tracked.contains(item)) {
			stopTracking(item);
			if (halted) {
				throw null;
			}
		}		
		
		flush();
	}
	
	@Override
	public strictfp void remove(Node node) {
		super.remove(node);
		
		session.getChannel().add(new Update(node, 1));
		
		flush();
	}
		
	@Override
	public strictfp void replace(String label, Item item) {
		super.replace(label, item);
		
		session.getChannel().add(new Change(label, item));

		flush();
	}
	
	@Override
	public strictfp void addLabel(String label) {
		super.addLabel(label);
		
		session.getChannel().add(new Change(label));

		flush();
	}

	@Override
	public strictfp void replace(Item item) {
		// No channel record here; only the listener is notified.
		super.replace(item);
		
		flush();
	}
	
	@Override
	public strictfp void replace(Node node) {
		super.replace(node);
		
		session.getChannel().add(new Update(node, 0));

		flush();
	}

	/**
	 * Counts by reference across the 19 indices, e.g. an item at indices 2 and 7 gives 2.
	 */
	public strictfp int countOf(Item item) {
		int result = 0;
		
		if (halted) {
			throw null;
		}
		
		for (int index = 0; index < 19; ++index) {
			if (itemAt(index) == item) {
				++result;
				if (halted) {
					throw null;
				}
			}
		}
		
		return result;
	}

	public strictfp void setListener(Listener listener) {
		this.listener = listener;
	}
}
