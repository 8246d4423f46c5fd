// Stand-in for the host's block texture atlas: the sprites registered in it by name, and how many
// there are. Other names pointed here: none yet.
package client;

import java.util.LinkedHashMap;
import java.util.Map;

import render.Sprite;

public class TextureMap {
    private final Map<String, Sprite> sprites = new LinkedHashMap<String, Sprite>();

    /** The sprite registered under the name, made on first use with the next id. */
    public Sprite registerSprite(String name) {
        Sprite sprite = this.sprites.get(name);
        if (sprite == null) {
            sprite = new Sprite(name, this.sprites.size(), 0.0F, 1.0F, 0.0F, 1.0F);
            this.sprites.put(name, sprite);
        }
        return sprite;
    }

    public Sprite getAtlasSprite(String name) {
        return this.sprites.get(name);
    }

    /** The sprite whose part of the atlas holds the point (u, v), or null. */
    public Sprite getIconByUV(float u, float v) {
        for (Sprite sprite : this.sprites.values()) {
            if (u >= sprite.getMinU() && u < sprite.getMaxU() && v >= sprite.getMinV() && v < sprite.getMaxV()) {
                return sprite;
            }
        }
        return null;
    }

    public int getCountRegisteredSprites() {
        return this.sprites.size();
    }

    /** getCountRegisteredSprites under render/BufferBuilder's name. */
    public int getElementCount() {
        return getCountRegisteredSprites();
    }

    /** The location the block atlas is bound under (client/WorldRenderer's name; ATLAS_TEXTURE in client/ShadowRenderer). */
    public static final TextureLocation LOCATION_BLOCKS_TEXTURE = new TextureLocation("atlas/blocks");
    public static final TextureLocation ATLAS_TEXTURE = LOCATION_BLOCKS_TEXTURE;
    public static final TextureLocation BLOCKS_TEXTURE = LOCATION_BLOCKS_TEXTURE;

    /** getAtlasSprite under client/ShadowRenderer's name. */
    public Sprite getSprite(String name) {
        return getAtlasSprite(name);
    }

    /** LOCATION_BLOCKS_TEXTURE under client/FuseEntityRenderer's name. */
    public static final TextureLocation BLOCKS = LOCATION_BLOCKS_TEXTURE;
    /** LOCATION_BLOCKS_TEXTURE under client/IngameOverlay's name. */
    public static final TextureLocation blockTexture = LOCATION_BLOCKS_TEXTURE;
}
