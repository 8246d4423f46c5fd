// Stand-in for the host's layer that draws the item the villager-shaped mob of __/DecryptedBlock's
// renderer holds. Plain: it keeps its renderer and draws nothing.
package __;

import client.EntityLayer;
import __.ShapeRenderer;
import game.LivingEntity;

public class HoldingMobItemLayer implements EntityLayer {
    protected final ShapeRenderer renderer;

    public HoldingMobItemLayer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void doRenderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
    }

    @Override
    public boolean shouldCombineTextures() {
        return false;
    }
}
