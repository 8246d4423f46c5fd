// Stand-in for the graphics add-on's shader texture helper: the id triple of a texture (made on first
// use from the texture's own GL name; no shader pack here, so no normal or specular texture: 0), and
// forgetting it when the texture is deleted.
package wellevia.client;

import client.AbstractTexture;

public final class ShadersTex {
    private ShadersTex() {
    }

    public static MultiTexID getMultiTexID(AbstractTexture texture) {
        if (texture.holder == null) {
            texture.holder = new MultiTexID(texture.getTextureId(), 0, 0);
        }
        return texture.holder;
    }

    public static void deleteTextures(AbstractTexture texture, int textureId) {
        texture.holder = null;
    }
}
