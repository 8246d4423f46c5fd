/*
 * A named slot inventory that also keeps a map from integer ids to integer values, and has no lock
 * and no container of its own. setValue writes into the map, getValue reads from it and valueCount
 * reports how many distinct ids are stored. When FlowState.current() gives null, getValue returns
 * the stored value for a present id and zero for an absent one. When it gives tokens, getValue
 * returns only 1 or 0 for whether the id is present. getGuiId hands back the name passed to the
 * constructor.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import game.Player;
import game.LockCode;
import game.Container;
import game.PlayerInventory;
import game.TextComponent;
import core.SlotArray;

public final class LocalMenuInventory extends SlotArray implements LockableInventory
{
    private transient String name;
    /**
     * A raw map whose keys and values are boxed Integers, so put on an existing id replaces its
     * value and the size counts distinct ids only.
     */
    private transient Map values;
    private static transient long xorKey = Bootstrap2.combine(0x7123ab1ac2b57f8eL ^ 0x60693510d538d24bL, 0x5c2bb58901f3b580L ^ 0x9d3045b81a452de8L, MethodHandles.lookup().lookupClass()).update(0x3c1f56f135d1ef02L ^ 0x3c1fd20300a104ccL);
    public static transient boolean trapFlag;
    
    @Override
    public strictfp void setValue(final int id, final int value) {
        // Both ints are autoboxed, and a later call with the same id overwrites the earlier value.
        this.values.put(id, value);
    }
    
    @Override
    public strictfp int getValue(final int id) {
        final long key = xorKey ^ (0x78983b7462f747ddL ^ 0x78984f60a135af65L);
        // Whether the returned array is null picks the path below: null leads to the real lookup,
        // and non-null returns just the membership flag.
        final String[] tokens = FlowState.current();
        int result;
        l1: {
            UnsupportedOperationException failure;
            try {
                // result first holds a 1 or 0 membership flag and is reused later for the
                // looked-up value.
                result = this.values.containsKey(id) ? 1 : 0;
                if (tokens != null) {
                    // With tokens present, control jumps past the lookup, so the caller receives
                    // the 1 or 0 flag instead of a stored value.
                    break l1;
                }
                if (result == 0) {
                    // An absent id gives zero, because the constant XOR cancels itself.
                    return (int) ((long) 1128013776 ^ 1128013776);
                }
            }
            catch (final UnsupportedOperationException e) {
                try {
                    throw passThrough(e);
                }
                catch (final UnsupportedOperationException e2) {
                    failure = e2;
                    throw passThrough(failure);
                }
            }
            try {
                if (trapFlag) {
                    throw null;
                }
                // Reached only after containsKey succeeded, and setValue stores only non-null
                // boxed ints, so the unboxing cast gets a real Integer.
                result = (Integer) this.values.get(id);
            }
            catch (final UnsupportedOperationException e) {
                failure = e;
                throw passThrough(failure);
            }
            if (trapFlag) {
                throw null;
            }
        }
        if (trapFlag) {
            throw null;
        }
        return result;
    }
    
    public LocalMenuInventory(final String name, final TextComponent title, final int size) {
        super(title, size);
        // The map is created fresh for each instance, and nothing is shared between inventories.
        this.values = Maps.newHashMap();
        this.name = name;
    }
    
    @Override
    public strictfp Container createContainer(final PlayerInventory inventory, final Player player) {
        // This inventory cannot be opened as a container, and every call throws.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public strictfp LockCode getLock() {
        // Always reports an empty lock, and setLock below ignores its argument, so the lock never
        // changes.
        return LockCode.EMPTY;
    }
    
    @Override
    public strictfp void setLock(final LockCode lock) {
    }
    
    @Override
    public strictfp boolean isEnabled() {
        // The constant XOR cancels to zero, so this always reports false.
        return (int) ((long) 480003264 ^ 480003264) != 0;
    }
    
    @Override
    public strictfp String getGuiId() {
        return this.name;
    }
    
    @Override
    public strictfp int valueCount() {
        return this.values.size();
    }
    
    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the very same exception
     * object.
     */
    private static final strictfp UnsupportedOperationException passThrough(final UnsupportedOperationException ex) {
        return ex;
    }
}
