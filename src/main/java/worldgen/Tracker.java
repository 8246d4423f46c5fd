/*
 * Mirrors every change to a registry of objectives, 19 indexed slots, labels and teams out to all
 * connected players as packets, then marks the attached StoredData dirty. The tracked set holds
 * the objectives whose state has already been sent. setHandle starts tracking an objective when it
 * first fills a slot and stops tracking it once no slot holds it. startTracking sends the full
 * state to each player, and stopTracking sends removal records. Every override calls the
 * superclass first, so the packets it builds see the updated registry.
 */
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
import __.Packet;
import __.StoredData;
import __.Token;
import app.TextPacket;
import game.Entry;
import game.GameServer;
import game.ServerPlayer;
import game.Team;
import game.TeamsPacket;

public final class Tracker extends Registry {
	private transient GameServer session;
	/**
	 * Objectives whose records have been sent to players. Later events about an objective are
	 * forwarded only while it is in this set.
	 */
	private transient Set tracked;
	/**
	 * Stays null until setListener is called. While it is null, flush does nothing.
	 */
	private transient StoredData listener;
	
	/// Opaque identifier
	private static transient long seedKey2 = Bootstrap2.combine(0x4b158b5dc48e5d7bL ^ 0xf514ab2a4df720b5L, 0x14d4b96e4c92aefaL ^ 0x3f0415eb177fe6f1L, MethodHandles.lookup().lookupClass()).update(0x86606c8cccfd32ebL ^ 0x8660b414dab66128L);
	
	/// When set, every guarded step throws.
	public static transient boolean halted;
	
	/// Constructor.
	public Tracker(final GameServer session) {
		tracked = Sets.newHashSet();
				
		this.session = session;
	}
	
	/// Start tracking the item: its records are added to every existing entry.
	public strictfp void startTracking(final Objective item) {
		final List links = collectChanges(item);
		
		// Every entry gets the same Packet objects from one collected list.
		final Iterator iterator = session.getChannel().getEntries().iterator();
		
		if (halted) {
			throw null;
		}
		
		while (iterator.hasNext()) {
			final ServerPlayer entry = (ServerPlayer)iterator.next();
			
			if (halted) {
				throw null;
			}
			
			for (final Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
				Packet ref = (Packet)linkIterator.next();
				
				entry.connection.sendPacket(ref);
			}
		}

		if (halted) {
			throw null;
		}
		
		// The item joins the set only after every player has been sent its records.
		tracked.add(item);
	}
	
	/// Stop tracking item.
	public strictfp void stopTracking(final Objective item) {
		// After setHandle has cleared the item's last slot, this list holds only the code-1
		// TextPacket.
		final List links = buildLinks(item);
		final Iterator iterator = session.getChannel().getEntries().iterator();
		
		if (halted) {
			throw null;
		}
		
		while (iterator.hasNext()) {
			final ServerPlayer entry = (ServerPlayer)iterator.next();
			
			if (halted) {
				throw null;
			}
			
			for (final Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
				Packet ref = (Packet)linkIterator.next();
				entry.connection.sendPacket(ref);
			}
		}

		if (halted) {
			throw null;
		}
		
		tracked.remove(item);
	}
	
	/// Records describing the item: its insertion, the indices holding it and its sources.
	public strictfp List collectChanges(Objective item) {
		List links = Lists.newArrayList();
		final String[] labels = FlowState.current();
		
		// This record comes first, ahead of the slot and score records that refer to the item. It
		// uses code 0 here, 1 in buildLinks and 2 in onHandleChanged.
		links.add(new TextPacket(item, 0));
		
		// Slots are compared by identity. If slots 1 and 5 hold the item, the list becomes
		// TextPacket, Token(1), Token(5), then one Entry per binding.
		for (int index = 0; ; ++index) {
			if (index < 19) {
				if (handleAt(index) == item) {
					if (halted) {
						throw null;
					}
					links.add(new Token(index, item));
				}
				continue;
			}
			
			final Iterator iterator = bindingsOf(item).iterator();
			
			/// Only returns when no labels are present.
			if (labels == null) {
				while (iterator.hasNext()) {
					final Score event = (Score)iterator.next();
					
					if (halted) {
						throw null;
					}
					
					links.add(new Entry(event));
				}
				
				return links;
			}
		}
	}
	
	/**
	 * Builds the same shape as collectChanges but with code 1 and no score entries.
	 */
	public strictfp List buildLinks(final Objective start) {
		final List result = Lists.newArrayList();
		
		result.add(new TextPacket(start, 1));
		
		if (halted) {
			throw null;
		}
		
		for (int index = 0; index < 19; ++index) {
			if (handleAt(index) == start) {
				result.add(new Token(index, start));
				if (halted) {
					throw null;
				}
			}
		}

		return result;
	}
	
	/**
	 * Called at the end of each mutating override so the stored data is saved after any change.
	 */
	protected strictfp void flush() {
		if (listener != null) {
			listener.markDirty();
			if (halted) {
				throw null;
			}
		}
	}
	
	@Override
	public strictfp void onBindingRemoved(Score event) {
		final long seed = seedKey2 ^ (0xc827a0ffc9fb4b73L ^ 0xc827c5bad31d171cL);
		
		super.onBindingRemoved(event);
		
		// Scores of objectives that were never sent to players are not forwarded.
		if (tracked.contains(event.getObjective())) {
			session.getChannel().add(new Entry(event));
			if (halted) {
				throw null;
			}
		}
		
		flush();
	}
	
	@Override
	public strictfp void setHandle(int root, Objective entry) {
		final long seed = seedKey2 ^ (0x3cc2f083ab1ecf9cL ^ 0x3cc29a05dd336dd5L);
		// The old occupant must be read before super.setHandle overwrites it.
		final Objective value = handleAt(root);
		
		super.setHandle(root, entry);
		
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
				session.getChannel().add(new Token(root, entry));
				if (halted) {
					throw null;
				}
			} else {
				stopTracking(value);
			}
		}
		
		// If the new entry is already tracked, only its new slot is sent. Otherwise startTracking
		// runs, and its tokens already include this slot.
		if (entry != null) {
			if (tracked.contains(entry)) {
				if (halted) {
					throw null;
				}
				session.getChannel().add(new Token(root, entry));
				if (halted) {
					throw null;
				}
			} else {
				startTracking(entry);
			}
		}
		
		flush();

	}

	@Override
	public strictfp boolean alias(String label, String shortcut) {
		final long seed = seedKey2 ^ (0xf7c57f6a8dd9cb0eL ^ 0xf7c5264d265a4910L);
		
		// A packet is sent only when the superclass reports that the label was attached. The
		// result is passed through.
		if (super.alias(label, shortcut)) {
			final Team node = getEntry(shortcut);
			session.getChannel().add(new TeamsPacket(node, Arrays.asList(label), 3));
			
			flush();
			return true;
		}
		
		return false;
	}
	
	@Override
	public strictfp void detach(String label, Team entry) {
		super.detach(label, entry);
		
		// Unlike alias, this sends its packet without checking any result from the superclass.
		session.getChannel().add(new TeamsPacket(entry, Arrays.asList(label), 4));
		
		flush();
	}
	
	@Override
	public strictfp void onHandleChanged(Objective item) {
		final long seed = seedKey2 ^ (0xe8cf8d9ec699c89L ^ 0xe8cff2293e941f0L);
		
		super.onHandleChanged(item);
		
		if (tracked.contains(item)) {
			session.getChannel().add(new TextPacket(item, 2));
			if (halted) {
				throw null;
			}
		}		
		
		flush();
	}
	
	@Override
	public strictfp void onHandleDetached(Team node) {
		super.onHandleDetached(node);
		
		session.getChannel().add(new TeamsPacket(node, 2));
		
		flush();
	}
	
	@Override
	public strictfp void onHandleDetached(Objective item) {
		final long seed = seedKey2 ^ (0xe64480469f4050a2L ^ 0xe644ecb137874cedL);
		
		super.onHandleDetached(item);
		
		// stopTracking also removes the item from the tracked set, so later events for it are no
		// longer forwarded.
		if (tracked.contains(item)) {
			stopTracking(item);
			if (halted) {
				throw null;
			}
		}		
		
		flush();
	}
	
	@Override
	public strictfp void onEntryDetached(Team node) {
		super.onEntryDetached(node);
		
		session.getChannel().add(new TeamsPacket(node, 1));
		
		flush();
	}
		
	@Override
	public strictfp void onBound(String label, Objective item) {
		super.onBound(label, item);
		
		session.getChannel().add(new Entry(label, item));

		flush();
	}
	
	@Override
	public strictfp void onEntryRemoved(String label) {
		super.onEntryRemoved(label);
		
		session.getChannel().add(new Entry(label));

		flush();
	}

	@Override
	public strictfp void onHandleAdded(Objective item) {
		// No packet is sent here. Players first receive an objective when setHandle places it in a
		// slot.
		super.onHandleAdded(item);
		
		flush();
	}
	
	@Override
	public strictfp void onEntryAdded(Team node) {
		super.onEntryAdded(node);
		
		session.getChannel().add(new TeamsPacket(node, 0));

		flush();
	}

	/**
	 * Number of slots from 0 to 18 that hold this exact instance. It returns 0 when none do.
	 */
	public strictfp int countOf(Objective item) {
		int result = 0;
		
		if (halted) {
			throw null;
		}
		
		for (int index = 0; index < 19; ++index) {
			if (handleAt(index) == item) {
				++result;
				if (halted) {
					throw null;
				}
			}
		}
		
		return result;
	}

	/**
	 * Without this call, changes are sent to players but never marked for saving.
	 */
	public strictfp void setListener(StoredData listener) {
		this.listener = listener;
	}
}
