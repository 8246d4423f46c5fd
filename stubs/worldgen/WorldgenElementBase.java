// Stand-in for the base of worldgen/WorldgenElement, whose string call sites link through a bootstrap handle of
// call-site type (int, long)String. Plain: it holds the handle (none is set, so the sites fail to link, as the
// hidden strings do elsewhere) and gives the type.
package worldgen;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;

public abstract class WorldgenElementBase {
    protected static MethodHandle bootstrap;

    protected static MethodHandle bootstrapHandle() {
        return bootstrap;
    }

    protected static MethodType bootstrapType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
