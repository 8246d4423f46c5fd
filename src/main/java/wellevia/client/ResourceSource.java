/*
 * A ShaderPack that opens resources from the classpath through this class and reports the pack's
 * name as Shaders.builtinPackName; load does nothing.
 */
package wellevia.client;

import java.io.InputStream;

public final class ResourceSource implements ShaderPack {
    public static transient boolean guard;

    @Override
    public strictfp void load() {
    }

    // Always reports the resource as missing.
    @Override
    public strictfp boolean exists(String name) {
        return false;
    }

    @Override
    public strictfp InputStream open(String name) {
        // A name without a leading slash resolves relative to this class's package; an absent
        // resource yields null.
        return ResourceSource.class.getResourceAsStream(name);
    }

    @Override
    public strictfp String getName() {
        return Shaders.builtinPackName;
    }
}
