/*
 * Holds one indexed, typed value with a dirty flag. The flag starts set, is read through isDirty
 * and is changed through either the instance setter or the static one. The entry's type and index
 * are fixed at construction, and its value can be replaced.
 */
package common;

public final class MetadataMap$Entry
{
    private transient int type;
    public static transient boolean unusedFlag;
    private transient Object value;
    private transient int index;
    private transient boolean dirty;

    public MetadataMap$Entry(final int type, final int index, final Object value) {
        this.index = index;
        this.value = value;
        this.type = type;
        // The constant expression evaluates to 1, so every new entry starts out dirty.
        this.dirty = ((int)(-3289638443681251509L ^ -3289638443681251510L)) != 0;
    }
    
    public strictfp boolean isDirty() {
        return this.dirty;
    }
    
    public strictfp int getIndex() {
        return this.index;
    }
    
    public strictfp Object getValue() {
        return this.value;
    }
    
    public strictfp void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }
    
    public strictfp int getType() {
        return this.type;
    }
    
    public strictfp void setValue(final Object value) {
        this.value = value;
    }
    
    /**
     * Has the same effect as the instance setDirty, but takes the target entry as an argument.
     */
    static final strictfp void setDirty(final MetadataMap$Entry e, final boolean b) {
        e.dirty = b;
    }
}
