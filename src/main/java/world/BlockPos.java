/*
 * Integer block coordinates built on the int vector, with neighbour steps, offsets, a cross
 * product, packing into one long and iteration over boxes. Every stepping method ends in
 * offset(direction, n) or add, and both return this unchanged for a zero move and a new position
 * otherwise. The static initializer sets the bit widths, shifts and masks that toLong and fromLong
 * share, so those two methods always agree on one layout. Box iteration first orders two corners
 * into a min and a max. It then hands them to an iterable that either makes a fresh position at
 * each step or rewrites one mutable position.
 */
package world;

import __.MathUtil;
import __.Vec3;
import __.Vec3i;
import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import entity.Element;
import game.Direction;

import java.lang.invoke.MethodHandles;

public class BlockPos extends Vec3i
{
    /**
     * Width of the z field in a packed long; z sits in the lowest bits, so it needs no shift.
     */
    private static transient int zBits;
    private static transient long zMask;
    /**
     * Set in the static block to (0,0,0) as a separate instance from ORIGIN; both are shared, so
     * use them only as values.
     */
    public static transient BlockPos ZERO;
    /** The origin as a block position (hides the int vector's ORIGIN for callers that name it on BlockPos). */
    public static final BlockPos ORIGIN = new BlockPos(0, 0, 0);
    /**
     * Bit offset of x in a packed long: just above the y field, which sits above z.
     */
    private static transient int xShift;
    /**
     * Masks keep only the low bits of each coordinate, so a negative coordinate packs as its
     * two's-complement bits.
     */
    private static transient long xMask;
    /**
     * Widths are fixed once in the static block; a coordinate outside its field's signed range
     * wraps and does not survive a toLong/fromLong round trip.
     */
    private static transient int xBits;
    private static transient int yShift;
    private static transient int yBits;
    private static transient long yMask;
    public static transient boolean alwaysFalse;
    private static transient long key;
    
    public BlockPos(final Vec3i vec) {
        this(vec.getX(), vec.getY(), vec.getZ());
    }
    
    /**
     * Returns this when all three deltas are zero. Otherwise it adds in double and passes the sums
     * to the double constructor, so rounding to whole coordinates is left to the int vector. On a
     * mutable receiver a zero move hands back that same object, which can still change later.
     */
    public strictfp BlockPos add(final double dx, final double dy, final double dz) {
        final long methodKey = BlockPos.key ^ (0xf64e60891cc678fL ^ 0xf64ee996f6440f0L);
        if (dx == 0.0 && dy == 0.0 && alwaysFalse) {
            throw null;
        }
        return (dx == 0.0 && dy == 0.0 && dz == 0.0) ? this : new BlockPos(this.getX() + dx, this.getY() + dy, this.getZ() + dz);
    }
    
    /**
     * Right-hand cross product in int arithmetic, e.g. (1,0,0) × (0,1,0) = (0·0−0·1, 0·0−1·0,
     * 1·1−0·0) = (0,0,1); large components wrap on overflow.
     */
    public strictfp BlockPos crossProduct(final Vec3i vec) {
        return new BlockPos(this.getY() * vec.getZ() - this.getZ() * vec.getY(), this.getZ() * vec.getX() - this.getX() * vec.getZ(), this.getX() * vec.getY() - this.getY() * vec.getX());
    }
    
    /**
     * Each one-step direction method passes a fixed count to its n form, which ends in
     * offset(direction, n).
     */
    public strictfp BlockPos down() {
        return this.down((int)(1970219293L ^ 1970219292L));
    }
    
    public BlockPos(final Element point) {
        this(point.posX, point.posY, point.posZ);
    }
    
    public BlockPos(final int x, final int y, final int z) {
        super(x, y, z);
    }
    
    public strictfp BlockPos offset(final Direction direction) {
        return this.offset(direction, (int)(0x2C654520L ^ 0x2C654521L));
    }
    
    public strictfp BlockPos west(final int n) {
        return this.offset(Direction.WEST, n);
    }
    
    public strictfp BlockPos up() {
        return this.up((int)(0x46C8BB25L ^ 0x46C8BB24L));
    }
    
    /**
     * Same zero short-cut as the double form; the int sums for a nonzero move wrap on overflow.
     */
    public strictfp BlockPos add(final int x, final int y, final int z) {
        final long methodKey = BlockPos.key ^ (0x8e5cd1a45255da6cL ^ 0x8e5c8c7910a4612fL);
        if (x == 0 && y == 0 && alwaysFalse) {
            throw null;
        }
        return (x == 0 && y == 0 && z == 0) ? this : new BlockPos(this.getX() + x, this.getY() + y, this.getZ() + z);
    }
    
    /**
     * Masks each coordinate to its field width and ORs the three fields together at their shifts.
     * For example, x = −1 fills the whole x field with ones, and fromLong turns that back into −1.
     */
    public strictfp long toLong() {
        return (this.getX() & BlockPos.xMask) << BlockPos.xShift | (this.getY() & BlockPos.yMask) << BlockPos.yShift | (this.getZ() & BlockPos.zMask);
    }
    
    /**
     * For each field, the left shift and then the arithmetic right shift cut the field out and
     * copy its top bit into all higher bits. That is how negative coordinates packed by toLong
     * come back negative; z sits at bit 0, so only its width enters.
     */
    public static final strictfp BlockPos fromLong(final long packed) {
        final int x = (int)(packed << (int)(1866864486L ^ 1866864422L) - BlockPos.xShift - BlockPos.xBits >> (int)(-575873689L ^ -575873753L) - BlockPos.xBits);
        final int y = (int)(packed << (int)(-1082099920L ^ -1082099856L) - BlockPos.yShift - BlockPos.yBits >> (int)(1338575329L ^ 1338575265L) - BlockPos.yBits);
        return new BlockPos(x, y, (int)(packed << (int)(-1834600513L ^ -1834600449L) - BlockPos.zBits >> (int)(-1644530290L ^ -1644530226L) - BlockPos.zBits));
    }
    
    public strictfp BlockPos up(final int n) {
        return this.offset(Direction.UP, n);
    }
    
    /**
     * Adds n times the direction's step on each axis; a negative n moves the other way, and n == 0
     * returns this. Example: a direction with step (0,1,0) and n = 3 takes (2,5,7) to (2,8,7).
     */
    public strictfp BlockPos offset(final Direction direction, final int n) {
        final long methodKey = BlockPos.key ^ (0x1a56f7d8bd521613L ^ 0x1a56c89bb97fd164L);
        if (n == 0 && alwaysFalse) {
            throw null;
        }
        return (n == 0) ? this : new BlockPos(this.getX() + direction.getStepX() * n, this.getY() + direction.getStepY() * n, this.getZ() + direction.getStepZ() * n);
    }
    
    public strictfp BlockPos south(final int n) {
        return this.offset(Direction.SOUTH, n);
    }
    
    public strictfp BlockPos west() {
        return this.west((int)(-230663053L ^ -230663054L));
    }
    
    public strictfp BlockPos north(final int n) {
        return this.offset(Direction.NORTH, n);
    }
    
    public strictfp BlockPos east(final int n) {
        return this.offset(Direction.EAST, n);
    }
    
    public strictfp BlockPos east() {
        return this.east((int)(0x6D4110E2L ^ 0x6D4110E3L));
    }
    
    public BlockPos(final Vec3 vec) {
        this(vec.x, vec.y, vec.z);
    }
    
    public BlockPos(final double x, final double y, final double z) {
        super(x, y, z);
    }
    
    public strictfp BlockPos north() {
        return this.north((int)(-2007275476L ^ -2007275475L));
    }
    
    /**
     * Subtracts component-wise; a zero vector returns this rather than a copy.
     */
    public strictfp BlockPos subtract(final Vec3i vec) {
        final long methodKey = BlockPos.key ^ (0xe11a748457f27506L ^ 0xe11a209021e18dd1L);
        final String[] guard = FlowState.current();
        if (vec.getX() == 0 && alwaysFalse) {
            throw null;
        }
        // A non-null guard only compares the x component
        return (vec.getX() == 0 && (guard != null || (vec.getY() == 0 && vec.getZ() == 0))) ? this : new BlockPos(this.getX() - vec.getX(), this.getY() - vec.getY(), this.getZ() - vec.getZ());
    }
    
    /**
     * Orders the corners per axis, so (3,0,5) and (1,2,4) give min (1,0,4) and max (3,2,5). Its
     * iterators return one MutableBlockPos that is rewritten at every step, so a caller that keeps
     * an element must call toImmutable on it.
     */
    public static final strictfp Iterable getAllInBoxMutable(final BlockPos blockPos, final BlockPos blockPos2) {
        final BlockPos blockPos3 = new BlockPos(Math.min(blockPos.getX(), blockPos2.getX()), Math.min(blockPos.getY(), blockPos2.getY()), Math.min(blockPos.getZ(), blockPos2.getZ()));
        return new SlopeIterable(blockPos3, new BlockPos(Math.max(blockPos.getX(), blockPos2.getX()), Math.max(blockPos.getY(), blockPos2.getY()), Math.max(blockPos.getZ(), blockPos2.getZ())));
    }
    
    /**
     * Adds component-wise; a zero vector returns this.
     */
    public strictfp BlockPos add(final Vec3i vec) {
        final long methodKey = BlockPos.key ^ (0x43ba0c1418a957eaL ^ 0x43ba52dbf0e2e4b3L);
        final String[] guard = FlowState.current();
        if (vec.getX() == 0 && alwaysFalse) {
            throw null;
        }
        // A non-null guard only compares the x component
        return (vec.getX() == 0 && (guard != null || (vec.getY() == 0 && vec.getZ() == 0))) ? this : new BlockPos(this.getX() + vec.getX(), this.getY() + vec.getY(), this.getZ() + vec.getZ());
    }
    
    public strictfp BlockPos down(final int n) {
        return this.offset(Direction.DOWN, n);
    }
    
    /**
     * Overrides the vector form so that the result is a BlockPos.
     */
    @Override
    public strictfp Vec3i cross(final Vec3i vec) {
        return this.crossProduct(vec);
    }
    
    /**
     * Orders the corners the same way as the mutable form, but every step yields a new BlockPos,
     * so elements can be stored as they are.
     */
    public static final strictfp Iterable getAllInBox(final BlockPos blockPos, final BlockPos blockPos2) {
        final BlockPos blockPos3 = new BlockPos(Math.min(blockPos.getX(), blockPos2.getX()), Math.min(blockPos.getY(), blockPos2.getY()), Math.min(blockPos.getZ(), blockPos2.getZ()));
        return new BoxIterable(blockPos3, new BlockPos(Math.max(blockPos.getX(), blockPos2.getX()), Math.max(blockPos.getY(), blockPos2.getY()), Math.max(blockPos.getZ(), blockPos2.getZ())));
    }
    
    public strictfp BlockPos south() {
        return this.south((int)(-70810125L ^ -70810126L));
    }
    
    /**
     * Typed and alternate names for getAllInBox, with the same one-new-position-per-step
     * iteration.
     */
    public static final strictfp Iterable<BlockPos> between(final BlockPos blockPos, final BlockPos blockPos2) {
        return getAllInBox(blockPos, blockPos2);
    }
    
    public static final strictfp Iterable allInBox(final BlockPos blockPos, final BlockPos blockPos2) {
        return getAllInBox(blockPos, blockPos2);
    }
    
    public strictfp BlockPos above() {
        return this.up();
    }
    
    public strictfp BlockPos above(final int n) {
        return this.up(n);
    }
    
    public strictfp BlockPos below() {
        return this.down();
    }
    
    public strictfp BlockPos below(final int n) {
        return this.down(n);
    }
    
    /**
     * Alias of offset, as above and below are aliases of up and down.
     */
    public strictfp BlockPos relative(final Direction direction) {
        return this.offset(direction);
    }
    
    public strictfp BlockPos relative(final Direction direction, final int n) {
        return this.offset(direction, n);
    }
    
    /**
     * Alias of add(int, int, int), including its return of this for a zero move.
     */
    public strictfp BlockPos offset(final int x, final int y, final int z) {
        return this.add(x, y, z);
    }
    
    /** The block position holding this position: this one, as its coordinates are whole already. */
    public strictfp BlockPos floor() {
        return this;
    }
    
    /** A position that keeps its coordinates: this one, or a copy when this is a mutable position. */
    public strictfp BlockPos toImmutable() {
        return (this instanceof MutableBlockPos) ? new BlockPos(this.getX(), this.getY(), this.getZ()) : this;
    }
    
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    static {
        // Order matters here: zBits copies xBits, yBits takes what is left of a fixed total after
        // x and z, and the shifts and masks come from those widths, so xBits must be set first.
        BlockPos.key = Bootstrap2.combine(0x45dda722b4b1061bL ^ 0x22f0adc96a4b42e2L, 0x8155a3967728f207L ^ 0xf32f840930ff6e9eL, MethodHandles.lookup().lookupClass()).update(0xf106c299556264aaL ^ 0xf106d3c0e7f825e5L);
        BlockPos.ZERO = new BlockPos((int)(0x2C7758C6L ^ 0x2C7758C6L), (int)(0xEE000F4EL ^ 0xEE000F4EL), (int)(0xB586DCA8L ^ 0xB586DCA8L));
        BlockPos.xBits = (int)(673137312L ^ 673137313L) + MathUtil.log2Distance(MathUtil.nextPowerOfTwo((int)(2111107604L ^ 2082288020L)));
        BlockPos.zBits = BlockPos.xBits;
        // Packed layout: x in the high bits, then y, then z in the low bits
        BlockPos.yBits = (int)(460508545L ^ 460508609L) - BlockPos.xBits - BlockPos.zBits;
        BlockPos.yShift = BlockPos.zBits;
        BlockPos.xShift = BlockPos.yShift + BlockPos.yBits;
        BlockPos.xMask = (1L << BlockPos.xBits) - 1L;
        BlockPos.yMask = (1L << BlockPos.yBits) - 1L;
        BlockPos.zMask = (1L << BlockPos.zBits) - 1L;
    }

	// north, south, west and east under __/Decoy's names.
	public strictfp BlockPos left() {
		return north();
	}

	public strictfp BlockPos top() {
		return south();
	}

	public strictfp BlockPos bottom() {
		return west();
	}

	public strictfp BlockPos right() {
		return east();
	}
}
