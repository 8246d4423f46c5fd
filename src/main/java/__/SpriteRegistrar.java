/*
 * Callback through which implementers add their sprites to a given texture atlas.
 */
package __;

import client.TextureMap;

public interface SpriteRegistrar {
    void registerSprites(final TextureMap atlas);
}
