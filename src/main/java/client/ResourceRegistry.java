package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ResourceRegistry extends Registry
{
    private static transient long seedKey;
    public static transient boolean guard;
    protected transient Map entries;
    private transient Set pending;
    
    static {
        ResourceRegistry.seedKey = Bootstrap2.combine(0xe8dd03b40a861169L ^ 0xfecdf429c6b38ce3L, 0xf76bb84ec59cd6e2L ^ 0x49f9371545463f54L, MethodHandles.lookup().lookupClass()).update(0xc9c2983cda61861aL ^ 0xc9c2296d1bc6efe9L);
    }
    
    public ResourceRegistry() {
        this.pending = Sets.newHashSet();
        this.entries = new LookupMap();
    }
    
    @Override
    public final strictfp TrackedEntry findByName(final String s) {
        final long key = ResourceRegistry.seedKey ^ (0x5f8068270ab992f3L ^ 0x5f80522e845f2450L);
        RegistryEntry entry;
        if ((entry = super.findByName(s)) == null) {
            entry = (RegistryEntry)this.entries.get(s);
        }
        return (TrackedEntry)entry;
    }
    
    @Override
    public final strictfp TrackedEntry find(final EntryKey entryKey) {
        return (TrackedEntry)super.find(entryKey);
    }
    
    @Override
    public final strictfp void refresh(final RegistryEntry o) {
        final long key = ResourceRegistry.seedKey ^ (0xd2ce62938cc9c770L ^ 0xd2ce616035ef801cL);
        final String[] flags = FlowState.current();
        final boolean tracked = o.getKey().isTracked();
        if (flags == null && tracked) {
            if (ResourceRegistry.guard) {
                throw null;
            }
            this.pending.add(o);
            if (ResourceRegistry.guard) {
                throw null;
            }
        }
        final Iterator iterator = this.dependents.get(o.getKey()).iterator();
        while (iterator.hasNext() || flags != null) {
            if (flags != null) {
                continue;
            }
            if (ResourceRegistry.guard) {
                throw null;
            }
            final TrackedEntry dependent = this.find((EntryKey)iterator.next());
            if (dependent == null) {
                continue;
            }
            dependent.update();
            if (ResourceRegistry.guard) {
                throw null;
            }
        }
    }
    
    @Override
    protected final strictfp RegistryEntry createEntry(final EntryKey entryKey) {
        return new TrackedEntry(this, entryKey);
    }
    
    public final strictfp Set getPending() {
        return this.pending;
    }
    
    @Override
    public final strictfp RegistryEntry register(final EntryKey entryKey) {
        final long key = ResourceRegistry.seedKey ^ (0xe5bdc52ebef27021L ^ 0xe5bdba6d501cfd49L);
        final RegistryEntry entry = super.register(entryKey);
        if (!(entryKey instanceof NamedKey)) {
            return entry;
        }
        if (((NamedKey)entryKey).getName() == null) {
            return entry;
        }
        if (ResourceRegistry.guard) {
            throw null;
        }
        this.entries.put(((NamedKey)entryKey).getName(), entry);
        if (ResourceRegistry.guard) {
            throw null;
        }
        return entry;
    }
    
    public final strictfp Collection collectRegistered() {
        final Set set = Sets.newHashSet();
        final Iterator iterator = this.getAll().iterator();
        if (ResourceRegistry.guard) {
            throw null;
        }
        while (iterator.hasNext()) {
            final RegistryEntry entry = (RegistryEntry)iterator.next();
            if (!entry.getKey().isTracked()) {
                continue;
            }
            set.add(entry);
            if (ResourceRegistry.guard) {
                throw null;
            }
        }
        return set;
    }
}
