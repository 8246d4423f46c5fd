/*
 * A block position whose coordinates live in its own fields and can be rewritten; SlopeIterator
 * reuses one of these for a whole walk. The base is built with zeros and the getters are
 * overridden, so inherited BlockPos methods that read getX, getY and getZ see the current values.
 * Inherited methods that return this for a zero move hand back this same changeable object.
 */
package world;

public final class MutableBlockPos extends BlockPos
{
    private transient int x;
    public static transient boolean alwaysFalse2;
    private transient int z;
    private transient int y;
    
    /**
     * Package-level setters let the iterator write one coordinate at a time.
     */
    static final strictfp void setY(final MutableBlockPos mutableBlockPos, final int y) {
        mutableBlockPos.y = y;
    }
    
    static final strictfp void setX(final MutableBlockPos mutableBlockPos, final int x) {
        mutableBlockPos.x = x;
    }
    
    @Override
    public strictfp int getZ() {
        return this.z;
    }
    
    /**
     * The base receives zeros; the overridden getters read only these fields.
     */
    public MutableBlockPos(final int x, final int y, final int z) {
        super((int)(0xB905FBD8L ^ 0xB905FBD8L), (int)(0x71F9FEB3L ^ 0x71F9FEB3L), (int)(0x65264375L ^ 0x65264375L));
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    /**
     * Rewrites all three coordinates and returns this for chaining; anyone holding this object
     * sees the change, so hand out toImmutable copies.
     */
    public strictfp MutableBlockPos set(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
    
    static final strictfp void setZ(final MutableBlockPos mutableBlockPos, final int z) {
        mutableBlockPos.z = z;
    }
    
    @Override
    public strictfp int getY() {
        return this.y;
    }
    
    public MutableBlockPos() {
        this((int)(0x7AABDE5CL ^ 0x7AABDE5CL), (int)(0xBFE18C20L ^ 0xBFE18C20L), (int)(0x19CAFC95L ^ 0x19CAFC95L));
    }
    
    @Override
    public strictfp int getX() {
        return this.x;
    }
}
