/*
 * A ShaderPack with no contents, whose name is the shared disabled-pack name from Shaders. Any
 * path is reported missing (a number XORed with itself is zero, so exists answers false), open
 * yields null and reset does nothing.
 */
package wellevia.client;

import java.io.InputStream;

public final class EmptyResourceSource implements ShaderPack
{
    public static transient boolean trapFlag;
    
    @Override
    public strictfp boolean exists(final String path) {
        return (int)((long)-1801708758 ^ -1801708758) != 0;
    }
    
    @Override
    public strictfp InputStream open(final String path) {
        return null;
    }
    
    @Override
    public strictfp String getName() {
        return Shaders.disabledPackName;
    }
    
    @Override
    public strictfp void reset() {
    }
}
