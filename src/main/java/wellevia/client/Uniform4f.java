/*
 * Caches the four float components of a vec4 shader uniform and uploads them through ARB shader
 * objects only when they change. set compares the new values against the cache before binding the
 * owning program and sending them. onProgramChanged zeroes the cache, so the next set is compared
 * against zeros.
 */
package wellevia.client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.ARBShaderObjects;

public final class Uniform4f
    extends ShaderUniform {
    private transient float[] values = new float[4];
    public static transient boolean halted;
    private transient static long classKey;

    @Override
    protected strictfp void onProgramChanged() {
        this.values[197406822 ^ 197406822] = 0.0f;
        this.values[1542202029 ^ 1542202028] = 0.0f;
        this.values[367860434 ^ 367860432] = 0.0f;
        this.values[3] = 0.0f;
    }
    public strictfp void set(float f, float f2, float f3, float f4) {
        long l = classKey ^ (0x6241c34b746fc289L ^ 0x6241b2e43261208fL);
        // When the status is nonzero, the location check and the upload are both skipped, but the
        // cache is still overwritten below.
        int n2 = FlowStatus.getSeedStatus();
        int n = this.getLocation();
        if (n2 == 0) {
            // A negative location means no upload happens, and the cache also keeps its old values
            // because this return skips the writes below.
            if (n < 0) {
                return;
            }
            if (halted) {
                throw null;
            }
            // nothing to upload when the values are unchanged
            if (this.values[0] == f && this.values[1] == f2 && this.values[2] == f3 && this.values[3] == f4) {
                return;
            }
            // The owning program is bound first, because the ARB uniform call writes to the
            // currently bound program at the given location.
            Shaders.useProgram(this.getProgram());
            ARBShaderObjects.glUniform4fARB(this.getLocation(), f, f2, f3, f4);
        }
        this.values[334135008 ^ 334135008] = f;
        this.values[1939622195 ^ 1939622194] = f2;
        this.values[2] = f3;
        this.values[3] = f4;
    }
    public Uniform4f(String string) {
        super(string);
    }
    /**
     * Returns the cache array itself, so a caller that writes into it changes what set compares
     * against.
     */
    public strictfp float[] getValues() {
        return this.values;
    }
    static {
        classKey = Bootstrap2.combine(0xb14b96d32d51b6bfL ^ 0xf726d144ef3145eeL, 0xc593295844b338b4L ^ 0xd7c1c7b31a47b0a8L, MethodHandles.lookup().lookupClass()).update(0x82d1449834d6dff1L ^ 0x82d173b95d2601f1L);
    }
}
