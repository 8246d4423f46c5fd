// Stand-in for the host's render layer of the wolf's collar (drawn over the wolf's model by
// render/TintedAnimalRenderer). Plain: it holds its renderer and draws nothing.
package render;

import client.EntityLayer;
import __.ShapeRenderer;
import game.LivingEntity;

public class OverlayLayer implements EntityLayer {
    private final ShapeRenderer renderer;

    public OverlayLayer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }

    public ShapeRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void doRenderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
    }

    /** A layer that draws nothing shares no tint. */
    @Override
    public boolean shouldCombineTextures() {
        return false;
    }
}
