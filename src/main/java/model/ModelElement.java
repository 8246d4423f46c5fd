/*
 * Describes one cuboid of a block model: two corners, an optional rotation, a shade switch and a
 * map from face direction to parsed face entry. The constructor stores its arguments and then
 * walks the face map. For each face it computes default UV bounds from the cuboid's extent and
 * hands them to that face's meta through setValues. uvFor chooses the pair of axes to project onto
 * by looking the face up in a table that ordinalTable builds once and keeps in a static field.
 */
package model;

import common.FlowState;
import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;

import org.lwjgl.util.vector.Vector3f;
import game.Direction;

public final class ModelElement {

    public transient Vector3f to;
    public transient boolean shade;
    /**
     * Null until the first ordinalTable call, which fills it; every later call returns the same
     * array.
     */
    private static transient int[] ordinalCache;
    public transient ElementRotation rotation;
    public static transient boolean flag;
    /**
     * applyUvs casts the keys of this raw map to Direction and its values to ParsedEntry, so any
     * other type fails with ClassCastException during construction.
     */
    public transient Map faces;
    /**
     * First corner; uvFor reads it together with to. The deserializer admits values from -16 to 32
     * on each axis.
     */
    public transient Vector3f from;

    // maps each face to its case index in uvFor
    static final strictfp int[] ordinalTable() {
        // Two threads arriving here together may each build an array, but both arrays hold the
        // same values, so it does not matter which one ends up stored.
        try {
            long sk = cipherKey ^ (0xf95a557d35965ff5L ^ 0xf95a710680d9fedcL);
            try {
                int cached[] = ordinalCache;
                if(cached != null)
                {
                    return cached;
                }
            }
            catch(NoSuchFieldError ignore) { throw unwrap(ignore); }
            // Sized to the whole enum so every ordinal is a valid index. A slot not filled below
            // stays 0, which uvFor sends to its default branch and then to a NullPointerException.
            int[] keys = new int[Direction.values().length];
            try
            {
                keys[Direction.DOWN.ordinal()] = (int) ((long) -1935332228 ^ -1935332227);
                if(flag) throw null;
            }
            catch(NoSuchFieldError ignore) { }
            try
            {
                keys[Direction.UP.ordinal()] = (int) ((long) 998586023 ^ 998586021);
                if(flag) throw null;
            }
            catch(NoSuchFieldError ignore) { }
            try
            {
                keys[Direction.NORTH.ordinal()] = (int) ((long) 193897377 ^ 193897378);
                if(flag) throw null;
            }
            catch(NoSuchFieldError ignore) { }
            try
            {
                keys[Direction.SOUTH.ordinal()] = (int) ((long) -564359526 ^ -564359522);
                if(flag) throw null;
            }
            catch(NoSuchFieldError ignore) { }
            try
            {
                keys[Direction.WEST.ordinal()] = (int) ((long) 1199278425 ^ 1199278428);
                if(flag) throw null;
            }
            catch(NoSuchFieldError ignore) { }
            try
            {
                keys[Direction.EAST.ordinal()] = (int) ((long) 1297160653 ^ 1297160648);
            }
            catch(NoSuchFieldError ignore)
            {
                return ordinalCache = keys;
            }
            if(flag) throw null;

            return ordinalCache = keys;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    /**
     * Overwrites each face entry's meta values with the bounds uvFor derives from this element's
     * corners.
     */
    private strictfp void applyUvs() {
        Iterator iterator = faces.entrySet().iterator();
        if(flag) throw null;
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            Map.Entry entry = (Map.Entry)iterator.next();
            float fs[] = uvFor((Direction)entry.getKey());
            ((ParsedEntry)entry.getValue()).meta.setValues(fs);
        } while(true);
    }

    public ModelElement(
            Vector3f from,
            Vector3f to,
            Map faces,
            ElementRotation rotation,
            boolean shade)
    {
        this.from = from;
        this.to = to;
        this.faces = faces;
        this.rotation = rotation;
        this.shade = shade;
        // Must stay last: applyUvs reads faces, from and to, so calling it any earlier would
        // dereference fields that are still null.
        applyUvs();
    }

    private static final strictfp Throwable unwrap(Throwable t)
    {
        return t;
    }

    /**
     * Projects the cuboid onto the plane of the given face and returns the bounds in a new array
     * on every call.
     */
    private strictfp float[] uvFor(Direction face)
    {
        try
        {
            long sk = cipherKey ^ (0x882bcf2dc54b619eL ^ 0x882bf39e7e745fedL);
            String resourceStrings[] = FlowState.current();
            invalid:
            {
                eastWest:
                {
                    northSouth:
                    {
                        // When FlowState.current() gives null, cases 1 and 2 take the x/z
                        // projection, 3 and 4 the x/y one, and 5 and 6 the z/y one. Any other
                        // value leaves through break invalid and ends in the NullPointerException
                        // at the bottom.
                        int i = ordinalTable()[face.ordinal()];
                        if(resourceStrings == null)
                        {
                            switch(i)
                            {
                                case 1: // '\001'
                                case 2: // '\002'
                                    break;

                                case 3: // '\003'
                                case 4: // '\004'
                                    break northSouth;

                                case 5: // '\005'
                                case 6: // '\006'
                                    break eastWest;

                                default:
                                    break invalid;
                            }
                            i = (int) ((long) 255840994 ^ 255840998);
                        }
                        float fs[] = new float[i];
                        // Horizontal projection: x and z of both corners, written as they are with
                        // no flipping.
                        fs[(int) ((long) 1952680667 ^ 1952680667)] = from.x;
                        fs[(int) ((long) -1767310058 ^ -1767310057)] = from.z;
                        fs[(int) ((long) 745043657 ^ 745043659)] = to.x;
                        fs[(int) ((long) -886729251 ^ -886729250)] = to.z;
                        if(resourceStrings == null)
                        {
                            return fs;
                        }
                    }
                    float fs1[] = new float[(int) ((long) 1449907103 ^ 1449907099)];
                    fs1[(int) ((long) 589564203 ^ 589564203)] = from.x;
                    // y is measured down from 16, so the upper edge maps to the smaller value.
                    // With from.y = 4 and to.y = 12 this writes 16 - 12 = 4, and below it 16 - 4 =
                    // 12.
                    fs1[(int) ((long) -1598215390 ^ -1598215389)] = 16.0F - to.y;
                    fs1[(int) ((long) -1639408365 ^ -1639408367)] = to.x;
                    fs1[(int) ((long) 1620895077 ^ 1620895078)] = 16.0F - from.y;
                    if(resourceStrings == null)
                    {
                        return fs1;
                    }
                }
                float fs2[] = new float[(int) ((long) -1374859635 ^ -1374859639)];
                // Same flipped-y layout as the block above, with z in place of x.
                fs2[(int) ((long) 630443566 ^ 630443566)] = from.z;
                fs2[(int) ((long) -1139456022 ^ -1139456021)] = 16.0F - to.y;
                fs2[(int) ((long) 1025437074 ^ 1025437072)] = to.z;
                fs2[(int) ((long) -1934512037 ^ -1934512040)] = 16.0F - from.y;
                if(resourceStrings == null)
                {
                    return fs2;
                }
            }
            throw unwrap(new NullPointerException());
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Computed once when the class loads, from Bootstrap2.combine applied to two constants and
     * this class, followed by update.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x217a54cc831a6fe6L ^ 0xf0f7abc24b93da0dL, 0x88dedf6a78489c54L ^ 0x92b9f426b056cf30L, MethodHandles.lookup().lookupClass()).update(0xa6376d4c4ca155a1L ^ 0xa6371e5a80db9d25L);
}
