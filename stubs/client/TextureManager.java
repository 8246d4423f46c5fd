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

    /** Registers a dynamic texture under a new location (the name and a count) and returns it. PLACEHOLDER:
     *  the host's form of the location only outside knowledge could give: a neutral one. */
    public TextureLocation getDynamicTextureLocation(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        TextureLocation location = new TextureLocation(name + "/" + count);
        register(location, texture);
        return location;
    }

    /** register under the name worldgen/ServerEntry calls. */
    public boolean load(TextureLocation location, TextureObject texture) {
        return register(location, texture);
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
