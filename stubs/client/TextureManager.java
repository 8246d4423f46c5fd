// Stand-in for the host's texture manager: holds texture objects by location and binds them.
package client;

import java.util.HashMap;
import java.util.Map;

import render.GlState;

public class TextureManager {
    private final Map<TextureLocation, TextureObject> textures = new HashMap<>();

    public boolean register(TextureLocation location, TextureObject texture) {
        this.textures.put(location, texture);
        return true;
    }

    public TextureObject getTexture(TextureLocation location) {
        return this.textures.get(location);
    }

    public void bindTexture(TextureLocation location) {
        TextureObject texture = this.textures.get(location);
        if (texture != null) {
            GlState.bindTexture(texture.getTextureId());
        }
    }

    public void bind(TextureLocation location) {
        this.bindTexture(location);
    }

    public void delete(TextureLocation location) {
        TextureObject texture = this.textures.remove(location);
        if (texture != null) {
            GlState.deleteTextures(texture.getTextureId());
        }
    }

    public void begin(TextureLocation location) {
        bindTexture(location);
    }

    public TextureObject lookup(TextureLocation location) {
        return getTexture(location);
    }

    public boolean store(TextureLocation location, TextureObject texture) {
        return register(location, texture);
    }

    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    /** Registers a dynamic texture under a new location "dynamic/<name>_<n>" and returns it. */
    public TextureLocation getDynamicTextureLocation(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        TextureLocation location = new TextureLocation(String.format("dynamic/%s_%d", name, count));
        register(location, texture);
        return location;
    }

    /** register under the name worldgen/ServerEntry calls. */
    public boolean load(TextureLocation location, TextureObject texture) {
        return register(location, texture);
    }
}
