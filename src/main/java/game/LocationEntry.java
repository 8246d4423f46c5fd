/*
 * Holds an id, an integer value and a size for an entry tied to an EntryLocation owner. id and
 * owner are fixed by the constructor, while value and size are set afterward. setSize stores a
 * clamped size when FlowState.current() is null and otherwise returns without storing anything.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class LocationEntry
{
    private static transient long cipherKey = Bootstrap2.combine(0xa6dcb636aca08cb8L ^ 0x664d400776c0c508L, 0x8303c65d1551bfcbL ^ 0xd01311301f4f2fb2L, MethodHandles.lookup().lookupClass()).update(0x10f459bcd354a51dL ^ 0x10f4d08a2116b257L);
    private transient int id;
    private transient int value;
    /**
     * Starts at 0 and is written only by setSize, so it never exceeds 10.
     */
    private transient int size;
    public static transient boolean tamperGuard4;
    private transient EntryLocation owner;
    
    public strictfp EntryLocation getOwner() {
        return this.owner;
    }
    
    public LocationEntry(final int id, final EntryLocation owner) {
        this.id = id;
        this.owner = owner;
    }
    
    private static final strictfp FlowException wrapException(final FlowException exc) {
        return exc;
    }
    
    public strictfp int getSize() {
        return this.size;
    }
    
    public strictfp int getValue() {
        return this.value;
    }
    
    public strictfp void setValue(final int value) {
        this.value = value;
    }
    
    public strictfp void setSize(int size) {
        final String[] flags = FlowState.current();
        try {
            // With flags non-null the call leaves size unchanged, so setSize(5) has no effect in
            // that state.
            if (flags != null) {
                return;
            }
            // sizes above 10 are capped
            if (size > 10) {
                if (LocationEntry.tamperGuard4) {
                    throw null;
                }
                size = 10;
            }
        }
        catch (FlowException exc) {
            throw wrapException(exc);
        }
        // Only the upper bound is enforced: 15 is stored as 10, while -3 is stored as -3.
        this.size = size;
    }
}
