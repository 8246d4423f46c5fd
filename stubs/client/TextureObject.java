// Stand-in for the host's texture object interface (a GL texture the texture manager holds).
package client;

import wellevia.client.MultiTexID;

public interface TextureObject {
    int getTextureId();

    void setParameters(boolean blur, boolean mipmap);

    void restoreParameters();

    /** Loads the texture's image (from the resources); a texture that makes its own image loads nothing. */
    default void loadTexture(__.ResourceManager manager) throws java.io.IOException {
    }

    /** The graphics add-on's id triple of this texture (none unless the texture keeps one). */
    default MultiTexID getMultiTex() {
        return null;
    }
}
