// Stand-in for the host's render layer of the slime's outer gel (drawn over the slime's inner
// model). Plain: it holds its renderer and draws nothing. Other name pointed here: SlimeLayer
// (worldgen/SlimeRenderer).
package client;

import game.LivingEntity;

public class SlimeLayer implements EntityLayer {
    private final LivingRenderer renderer;

    public SlimeLayer(LivingRenderer renderer) {
        this.renderer = renderer;
    }

    public LivingRenderer getRenderer() {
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
