/*
 * Tracks named input bindings keyed by an integer code and grouped into categories. Each binding
 * has a held flag and a count of pending presses. Every constructed binding registers itself in
 * three static collections: the list all, the IntObjectMap table keyed by code, and the set of
 * group names. setEnabled and incrementCounter find a binding by code in table, while pressed and
 * consumeCounter expose its state. After codes change through setId, reindex rebuilds table from
 * all; resetAll clears every binding; sorting compares translated group and then translated name.
 */
package game;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import client.Translator;

public final class KeyBinding implements Comparable
{
    private transient String name;
    /**
     * The code given at construction; setId never changes it.
     */
    private transient int originalId;
    /**
     * Every group name passed to a constructor, without duplicates; getGroups hands out this same
     * set object.
     */
    private static transient Set groups;
    public transient boolean pressed;
    private transient int id;
    private transient String group;
    /**
     * Presses not yet consumed: incrementCounter raises it, consumeCounter lowers it, and reset
     * zeroes it.
     */
    private transient int counter;
    private static transient long decryptKey;
    /**
     * Maps code to binding; after setId it can disagree with id until reindex runs.
     */
    private static transient IntObjectMap table;
    /**
     * Every binding constructed, in creation order; nothing in this class removes entries.
     */
    private static transient List all;
    public static transient boolean trapFlag;
    
    private strictfp void reset() {
        this.counter = 0;
        this.pressed = false;
    }
    
    /**
     * isEnabled, isKeyDown and isDown all report the same held flag.
     */
    public strictfp boolean isEnabled() {
        return this.pressed;
    }

    public strictfp boolean isKeyDown() {
        return this.pressed;
    }

    public strictfp boolean isDown() {
        return this.pressed;
    }
    
    public strictfp boolean consumeCounter() {
        final long key = KeyBinding.decryptKey ^ 0x3C39B2A9D3C7L;
        try {
            // Zero means nothing to consume; after two incrementCounter calls this returns true
            // twice, then false.
            if (this.counter == 0) {
                return false;
            }
        }
        catch (FlowException exception) {
            throw passThrough(exception);
        }
        --this.counter;
        return true;
    }
    
    public static final strictfp void setEnabled(final int id, final boolean enabled) {
        final long key = KeyBinding.decryptKey ^ 0x6447F76E1768L;
        // Code 0 is ignored, so a binding with id 0 is never updated through here.
        if (id != 0) {
            final KeyBinding binding = (KeyBinding)KeyBinding.table.lookup(id);
            try {
                // Codes with no binding in table are ignored.
                if (binding == null) {
                    return;
                }
                binding.pressed = enabled;
            }
            catch (FlowException exception) {
                throw passThrough(exception);
            }
            if (KeyBinding.trapFlag) {
                throw null;
            }
        }
    }
    
    public strictfp String getGroup() {
        return this.group;
    }
    
    // Orders by translated group first, then by translated name.
    public strictfp int compareWith(final KeyBinding other) {
        final long key = KeyBinding.decryptKey ^ 0x730A371E6A1AL;
        final String[] state = FlowState.current();
        // Compares translated text, so the order follows the current translations of the group
        // keys.
        int result = Translator.format(this.group, new Object[0]).compareTo(Translator.format(other.group, new Object[0]));
        compared: {
            try {
                // With a flow state, the group comparison is returned even when it is zero,
                // skipping the name tiebreak.
                if (state != null) {
                    return result;
                }
                if (result != 0) {
                    break compared;
                }
            }
            catch (FlowException exception) {
                throw passThrough(exception);
            }
            if (KeyBinding.trapFlag) {
                throw null;
            }
            // Reached only when the translated groups compare equal.
            result = Translator.format(this.name, new Object[0]).compareTo(Translator.format(other.name, new Object[0]));
        }
        return result;
    }
    
    public strictfp void setId(final int id) {
        // Only the field changes; table keeps the old code until reindex.
        this.id = id;
    }
    
    public strictfp int getOriginalId() {
        return this.originalId;
    }
    
    // Returns the exception unchanged so callers can rethrow it.
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
    
    static {
        decryptKey = Bootstrap2.combine(0xa80988da6fd136c4L ^ 0xd8c9e35aa73a4b34L, 0xc034aa01d31ec5b2L ^ 0xc892f56f1d167a8cL, MethodHandles.lookup().lookupClass()).update(0x91049643b1eb0467L ^ 0x9104e77b914e35baL);
        // The collections are created here, before any constructor can register into them.
        KeyBinding.all = Lists.newArrayList();
        KeyBinding.table = new IntObjectMap();
        KeyBinding.groups = Sets.newHashSet();
    }
    
    public strictfp int getId() {
        return this.id;
    }
    
    public strictfp String getName() {
        return this.name;
    }
    
    public static final strictfp void reindex() {
        final long key = KeyBinding.decryptKey ^ 0x095C1D083950L;
        final String[] state = FlowState.current();
        // Cleared first so codes no longer in use drop out, then every binding is re-added under
        // its current id.
        KeyBinding.table.clear();
        final Iterator iterator = KeyBinding.all.iterator();
        int checkNext;
        // checkNext alternates between testing hasNext and taking an element; with no flow state
        // it tests first, so an empty list returns at once.
        if (state != null) {
            checkNext = 0;
        }
        else {
            checkNext = 1;
        }
        while (true) {
            if (checkNext != 0) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = 0;
                continue;
            }
            final KeyBinding binding = (KeyBinding)iterator.next();
            KeyBinding.table.put(binding.id, binding);
            checkNext = 1;
        }
    }
    
    @Override
    public strictfp int compareTo(final Object other) {
        // A raw Comparable: an argument that is not a KeyBinding throws ClassCastException.
        return this.compareWith((KeyBinding)other);
    }
    
    public KeyBinding(final String name, final int id, final String group) {
        this.name = name;
        this.id = id;
        this.originalId = id;
        this.group = group;
        // Registration happens here, so the binding is already in all, table and groups when the
        // constructor returns.
        KeyBinding.all.add(this);
        KeyBinding.table.put(id, this);
        KeyBinding.groups.add(group);
    }
    
    public static final strictfp Set getGroups() {
        return KeyBinding.groups;
    }
    
    public static final strictfp void resetAll() {
        final long key = KeyBinding.decryptKey ^ 0x3D660F5D77EEL;
        final String[] state = FlowState.current();
        final Iterator iterator = KeyBinding.all.iterator();
        int checkNext;
        // Uses the same alternating loop as reindex, resetting each binding's counter and held
        // flag.
        if (state != null) {
            checkNext = 0;
        }
        else {
            checkNext = 1;
        }
        while (true) {
            if (checkNext != 0) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = 0;
                continue;
            }
            ((KeyBinding)iterator.next()).reset();
            checkNext = 1;
        }
    }
    
    public static final strictfp void incrementCounter(final int id) {
        final long key = KeyBinding.decryptKey ^ 0x744EE4099CF4L;
        if (id != 0) {
            final KeyBinding binding = (KeyBinding)KeyBinding.table.lookup(id);
            try {
                if (binding == null) {
                    return;
                }
                // Each call adds one pending press for consumeCounter to drain.
                binding.counter += 1;
            }
            catch (FlowException exception) {
                throw passThrough(exception);
            }
            if (KeyBinding.trapFlag) {
                throw null;
            }
        }
    }
}
