/*
 * Base for a named GLSL uniform that remembers its shader program and caches its location from
 * glGetUniformLocationARB. setProgram looks the location up when the program changes, then calls
 * the subclass hook onProgramChanged; an unchanged program returns early without calling it.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.ARBShaderObjects;

public abstract class ShaderUniform
{
    private transient int program;
    public static transient boolean trapFlag;
    private static transient long seed = Bootstrap2.combine(0xaef72d12d476f732L ^ 0xd649df688f19bd27L, 0xf363e129358c4eecL ^ 0xc6d639d7ef33a184L, MethodHandles.lookup().lookupClass()).update(0x5a787e201c09752fL ^ 0x5a784ffdc1afb28fL);
    private transient String uniformName;
    private transient int location;
    
    protected abstract void onProgramChanged();
    public strictfp int getProgram() {
        return this.program;
    }
    
    // A negative location means the uniform was not found in the program.
    public strictfp boolean hasLocation() {
        // When FlowStatus reports a nonzero seed status, the answer comes from the lowest bit of
        // location instead of its sign.
        if (FlowStatus.getSeedStatus() != 0) {
            return (this.location & 0x1) != 0x0;
        }
        if (this.location < 0) {
            return false;
        }
        if (ShaderUniform.trapFlag) {
            throw null;
        }
        return true;
    }
    
    public strictfp String getUniformName() {
        return this.uniformName;
    }
    
    public strictfp int getLocation() {
        return this.location;
    }
    
    private static strictfp FlowException rethrow(final FlowException exception) {
        return exception;
    }
    
    public strictfp void setProgram(final int program) {
        if (FlowStatus.getSeedStatus() == 0) {
            // Returning early when the program is unchanged skips both the GL query and the hook
            // on repeated binds.
            if (this.program == program) {
                return;
            }
            if (ShaderUniform.trapFlag) {
                throw null;
            }
            this.program = program;
            // Needs a current GL context. OpenGL returns -1 for a name that is not an active
            // uniform, which hasLocation reports as missing.
            this.location = ARBShaderObjects.glGetUniformLocationARB(program, this.uniformName);
            if (ShaderUniform.trapFlag) {
                throw null;
            }
        }
        // Also reached when the seed status is nonzero, in which case program and location stay
        // unchanged.
        this.onProgramChanged();
    }
    
    public ShaderUniform(final String uniformName) {
        this.program = (int)((long)-346117471 ^ 346117470);
        this.location = (int)((long)-164355656 ^ 164355655);
        this.uniformName = uniformName;
    }
}
