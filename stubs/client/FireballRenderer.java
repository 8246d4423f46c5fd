// Stand-in for the host's fireball renderer (registered by __/EntityRenderDispatcher for worldgen.ObfuscatedStrings
// and game.SmallMovingEntity, each with its sprite scale). Plain: it holds the scale; it draws nothing of its own.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class FireballRenderer extends ShadowRenderer {
    protected final float scale;
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public FireballRenderer(EntityRenderDispatcher renderManager, float scale) {
        super(renderManager);
        this.scale = scale;
    }
}
