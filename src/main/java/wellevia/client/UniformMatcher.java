/*
 * Picks, from an array of Profile objects, the first one whose named settings agree with a set of
 * ShaderOption entries. find walks the profiles in order and asks matches about each one. matches
 * looks up each of a profile's names with findByName and compares that option's current or default
 * value with the profile's own value. Names that have no option are ignored.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Util;

public final class UniformMatcher
{
    public static transient boolean guardFlag;
    private static transient long seed = Bootstrap2.combine(0x9c5f64cc4662e548L ^ 0x70342c3a80dfcc96L,
         0x1c38bb4695e0f21dL ^ 0xc79469c04af172f1L,
         MethodHandles.lookup().lookupClass()).update(0x3ef2a6d71084fd8dL ^ 0x3ef2121411061496L);

    private static final strictfp FlowException rethrow(final FlowException ex) {
        return ex;
    }
    
    /**
     * Returns false if either argument is null. When the status is zero, it returns true only if
     * every name that has an option compares equal, which includes a profile with no names.
     */
    public static final strictfp boolean matches(final Profile uniformBlock, final ShaderOption[] array, final boolean b) {
        final long n = UniformMatcher.seed ^ (0x1a7216bcec4016bbL ^ 0x1a72295aeb390253L);
        final int seedStatus = FlowStatus.getSeedStatus();
        if (uniformBlock == null) {
            return false;
        }
        if (array == null) {
            return false;
        }
        final String[] names = uniformBlock.getNames();
        final int length = names.length;
        int i = 0;
        // a non-zero status skips the first bounds check and decides on the first known name
        boolean checkBounds = seedStatus == 0;
        while (true) {
            if (checkBounds && i >= length) {
                return true;
            }
            checkBounds = true;
            final String s = names[i];
            final ShaderOption uniformEntry = findByName(s, array);
            if (uniformEntry != null) {
                String s2;
                // A true b compares against the option's current value, and a false b compares
                // against its default.
                if (b) {
                    s2 = uniformEntry.getCurrentValue();
                    if (UniformMatcher.guardFlag) {
                        throw null;
                    }
                }
                else {
                    s2 = uniformEntry.getDefaultValue();
                }
                final String value = s2;
                final String value2 = uniformBlock.getValue(s);
                // For example, with b true, a profile value "2" for name x and an option x whose
                // current value is "2", b2 is true and the loop moves on to the next name.
                final boolean b2 = Util.areEqual((Object) value, (Object) value2);
                // With a non-zero status, the first name that has an option decides the result
                // alone.
                if (seedStatus != 0) {
                    return b2;
                }
                if (!b2) {
                    if (UniformMatcher.guardFlag) {
                        throw null;
                    }
                    return false;
                }
            }
            ++i;
        }
    }
    
    public static final strictfp Profile find(final Profile[] array, final ShaderOption[] array2, final boolean b) {
        final long n = UniformMatcher.seed ^ (0x161f2840c1762c3dL ^ 0x161f27af462e6793L);
        final int seed = FlowSeed.getSeed();
        // a zero status skips the null check and returns the first block unchecked
        if (seed != 0) {
            if (array == null) {
                return null;
            }
            if (UniformMatcher.guardFlag) {
                throw null;
            }
        }
        final Profile[] array3 = array;
        final int length = array3.length;
        int i = 0;
        if (seed == 0) {
            return array3[i];
        }
        // A null profile makes matches return false, so it is passed over rather than returned.
        while (i < length) {
            final Profile uniformBlock = array3[i];
            if (matches(uniformBlock, array2, b)) {
                if (UniformMatcher.guardFlag) {
                    throw null;
                }
                return uniformBlock;
            }
            ++i;
        }
        return null;
    }
    
    /**
     * A linear search that returns the first option whose name equals the string, so with
     * duplicate names the earlier entry wins; a null array gives null.
     */
    public static final strictfp ShaderOption findByName(final String anotherString, final ShaderOption[] array) {
        final long n = UniformMatcher.seed ^ (0x31896c050b10dc01L ^ 0x3189609c395e88ceL);
        if (array != null) {
            final ShaderOption[] array2 = array;
            final int length = array2.length;
            int i = 0;
            if (UniformMatcher.guardFlag) {
                throw null;
            }
            while (i < length) {
                final ShaderOption uniformEntry = array2[i];
                if (uniformEntry.getName().equals(anotherString)) {
                    return uniformEntry;
                }
                ++i;
            }
        }
        return null;
    }
}
