/*
 * Caches the last int sent to one shader uniform so that writing the same value again can skip the
 * GL call. setValue uploads through glUniform1iARB, passes the uniform's name to
 * Shaders.registerNames and records the value. onProgramChanged puts the cache back to -1, so the
 * next write after a program change is not treated as unchanged.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.ARBShaderObjects;

public final class IntUniform extends ShaderUniform
{
    public static transient boolean guardFlag;
    /**
     * -1 means no value is known for the current program; getValue returns it as it is.
     */
    private transient int value = -1;
    private static transient long seed = Bootstrap2.combine(0x404061a9f070760cL ^ 0xb0e99fe695755edbL,
         0x3f6f6120244d57b7L ^ 0x89596d89e5f251c7L,
         MethodHandles.lookup().lookupClass()).update(0xe5eaf4769ebeb952L ^ 0xe5eaaaf40eac0438L);
    
    @Override
    protected strictfp void onProgramChanged() {
        this.value = -1;
    }
    
    private static final strictfp FlowException rethrow(final FlowException ex) {
        return ex;
    }
    
    public strictfp int getValue() {
        return this.value;
    }
    
    public strictfp void setValue(final int value) {
        final long n = IntUniform.seed ^ (0x3f13133bfe614304L ^ 0x3f1341b30098fb0dL);
        final int seed = FlowSeed.getSeed();
        int location = this.getLocation();
        // a zero status uploads without checking the location or the current value
        if (seed != 0) {
            // A negative location returns early and leaves the cached value untouched.
            if (location < 0) {
                return;
            }
            if (IntUniform.guardFlag) {
                throw null;
            }
            if (this.value == value) {
                return;
            }
            if (IntUniform.guardFlag) {
                throw null;
            }
            // The location is read again after the cache check, and this second reading is the one
            // that is uploaded.
            location = this.getLocation();
            if (IntUniform.guardFlag) {
                throw null;
            }
        }
        ARBShaderObjects.glUniform1iARB(location, value);
        Shaders.registerNames(this.getUniformName());
        // The value is recorded only after the upload, so each early return above keeps the
        // previous cached value.
        this.value = value;
    }
    
    public IntUniform(final String s) {
        super(s);
    }
}
