// Stand-in for the host's cache of the GL state (one instance): it remembers which GL capabilities
// it last switched, so that unchanged ones are not sent again; client/GlStateSetup, having set GL state
// directly, resets it (there named RenderContext). Plain: it holds the remembered switches and forgets
// them on reset.
package render;

import java.util.HashMap;
import java.util.Map;

public final class GlStateCache {
    private static final GlStateCache INSTANCE = new GlStateCache();
    private final Map<Integer, Boolean> capabilities = new HashMap<>();

    public static GlStateCache getInstance() {
        return INSTANCE;
    }

    /** Forgets every remembered switch, so the next one is sent to GL. */
    public void reset() {
        capabilities.clear();
    }
}
