// Stand-in for the host's texture manager: holds texture objects by location and binds them.
// The base the tree's texture manager __/TextureRegistry extends: its own lookup, load, bind, remove and newKey
// (same forms as here) take the place of the stand-in's, and every other name below leads to one of those five.
package client;

import java.util.HashMap;
import java.util.Map;

import render.GlState;

public class TextureManager {
    private final Map<TextureLocation, TextureObject> textures = new HashMap<>();

    public boolean register(TextureLocation location, TextureObject texture) {
        return load(location, texture);
    }

    public TextureObject getTexture(TextureLocation location) {
        return lookup(location);
    }

    public void bindTexture(TextureLocation location) {
        bind(location);
    }

    public void bind(TextureLocation location) {
        TextureObject texture = this.textures.get(location);
        if (texture != null) {
            GlState.bindTexture(texture.getTextureId());
        }
    }

    public void delete(TextureLocation location) {
        remove(location);
    }

    public void remove(TextureLocation location) {
        TextureObject texture = this.textures.remove(location);
        if (texture != null) {
            GlState.deleteTextures(texture.getTextureId());
        }
    }

    public void begin(TextureLocation location) {
        bindTexture(location);
    }

    public TextureObject lookup(TextureLocation location) {
        return this.textures.get(location);
    }

    public boolean store(TextureLocation location, TextureObject texture) {
        return register(location, texture);
    }

    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    /** Registers a dynamic texture under a new location and returns it (newKey does it). */
    public TextureLocation getDynamicTextureLocation(String name, DynamicTexture texture) {
        return newKey(name, texture);
    }

    /** Registers a dynamic texture under a new location (the name and a count) and returns it (the name
     *  __/TextureRegistry gives it). PLACEHOLDER: the host's form of the location only outside knowledge could
     *  give: a neutral one. */
    public TextureLocation newKey(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        TextureLocation location = new TextureLocation(name + "/" + count);
        register(location, texture);
        return location;
    }

    /** register under the name worldgen/ServerEntry calls (and __/TextureRegistry gives it). */
    public boolean load(TextureLocation location, TextureObject texture) {
        this.textures.put(location, texture);
        return true;
    }

    /** getDynamicTextureLocation and bindTexture under the names __/Repository$Entry calls. */
    public TextureLocation open(String name, DynamicTexture texture) {
        return getDynamicTextureLocation(name, texture);
    }

    public void setAccessor(TextureLocation location) {
        bindTexture(location);
    }

    /** bindTexture under __/Panel's name. */
    public void apply(TextureLocation location) {
        this.bindTexture(location);
    }

    /** register under __/Panel's name. */
    public boolean setTexture(TextureLocation location, TextureObject texture) {
        return register(location, texture);
    }

    /** register under the name client/VariantEntityRenderer calls. */
    public boolean loadTexture(TextureLocation location, TextureObject texture) {
        return register(location, texture);
    }

    /** getDynamicTextureLocation under the name client/NameTagEntry calls. */
    public TextureLocation loadTexture(String name, DynamicTexture texture) {
        return getDynamicTextureLocation(name, texture);
    }

    /** bindTexture under the name client/NameTagEntry calls. */
    public void upload(TextureLocation location) {
        bindTexture(location);
    }
}
