/*
 * Extends the component registry with a lookup by name and a record of tracked attributes.
 * register passes each key to the superclass and also files the resulting attribute under the
 * key's name, so a string lookup can find it through either store. onAdded adds tracked attributes
 * to the pending set and calls update on every dependent listed for the added attribute's key.
 * collectRegistered gathers the tracked components the superclass holds at the time of the call.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Sets;
import game.Attribute;
import game.ComponentRegistry;
import game.NameMap;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ResourceRegistry extends ComponentRegistry
{
    private static transient long seedKey;
    public static transient boolean guard;
    /**
     * Maps names to attributes; filled by register and read only when the superclass finds nothing
     * for a string.
     */
    protected transient Map entries;
    /**
     * Tracked attributes passed to onAdded; the shown code only adds to it.
     */
    private transient Set pending;
    
    static {
        ResourceRegistry.seedKey = Bootstrap2.combine(0xe8dd03b40a861169L ^ 0xfecdf429c6b38ce3L, 0xf76bb84ec59cd6e2L ^ 0x49f9371545463f54L, MethodHandles.lookup().lookupClass()).update(0xc9c2983cda61861aL ^ 0xc9c2296d1bc6efe9L);
    }
    
    public ResourceRegistry() {
        this.pending = Sets.newHashSet();
        this.entries = new NameMap();
    }
    
    @Override
    public final strictfp Attribute getComponent(final String s) {
        final long key = ResourceRegistry.seedKey ^ (0x5f8068270ab992f3L ^ 0x5f80522e845f2450L);
        Attribute entry;
        // Superclass entries take precedence, so a name present in both stores resolves to the
        // superclass result.
        if ((entry = super.getComponent(s)) == null) {
            entry = (Attribute)this.entries.get(s);
        }
        return (Attribute)entry;
    }
    
    @Override
    public final strictfp Attribute getComponent(final Attribute entryKey) {
        return (Attribute)super.getComponent(entryKey);
    }
    
    @Override
    public final strictfp void onAdded(final Attribute o) {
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
        // Dependents are kept by key in the inherited dependents map; each is resolved to its
        // attribute here, and keys with no registered attribute are skipped.
        final Iterator iterator = this.dependents.get(o.getKey()).iterator();
        while (iterator.hasNext() || flags != null) {
            if (flags != null) {
                continue;
            }
            if (ResourceRegistry.guard) {
                throw null;
            }
            final Attribute dependent = this.getComponent((Attribute)iterator.next());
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
    protected final strictfp Attribute createComponent(final Attribute entryKey) {
        return new Attribute(this, entryKey);
    }
    
    public final strictfp Set getPending() {
        // Returns the field itself, so callers see later additions and can change the set
        // directly.
        return this.pending;
    }
    
    @Override
    public final strictfp Attribute register(final Attribute entryKey) {
        final long key = ResourceRegistry.seedKey ^ (0xe5bdc52ebef27021L ^ 0xe5bdba6d501cfd49L);
        final Attribute entry = super.register(entryKey);
        if (!(entryKey instanceof Attribute)) {
            return entry;
        }
        // A key without a name stays out of the name map and can then be found only through the
        // superclass lookups.
        if (((Attribute)entryKey).getName() == null) {
            return entry;
        }
        if (ResourceRegistry.guard) {
            throw null;
        }
        this.entries.put(((Attribute)entryKey).getName(), entry);
        if (ResourceRegistry.guard) {
            throw null;
        }
        return entry;
    }
    
    public final strictfp Collection collectRegistered() {
        // A new set is built on each call from the components whose key is tracked, so it reflects
        // the registry at call time and does not read the pending set.
        final Set set = Sets.newHashSet();
        final Iterator iterator = this.components().iterator();
        if (ResourceRegistry.guard) {
            throw null;
        }
        while (iterator.hasNext()) {
            final Attribute entry = (Attribute)iterator.next();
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
