package wellevia.client;

import client.AbstractTexture;
import __.ResourceManager;

public final class Stage extends AbstractTexture {
    public static transient boolean guard;

    /**
     * Runs loadTexture once at construction. The null context is never read by loadTexture.
     */
    public Stage() {
        loadTexture(null);
    }

    @Override
    public strictfp void loadTexture(ResourceManager context) {
        int[] table = ShadersTex.build(1, -1);
        ShadersTex.fill(getMultiTex(), table, 1, 1, false, false);
    }
}
