// Stand-in for the host's biped renderer: a living renderer of a biped model, with the model's
// scale held (the tree's living renderer base __/ShapeRenderer draws the model). Other names pointed here:
// ModelRenderer (__/ObfuscatedStrings, where it names this base, not __/ModelRenderer); Actor
// (game/Scene, the skeleton renderer: scaleFor here; setupTransform and textureFor are
// __.ShapeRenderer's).
package client;
import __.ShapeRenderer;

import __.EntityRenderDispatcher;
import __.Mob;
import __.ModelBase;
import game.LivingEntity;

public class BipedRenderer extends ShapeRenderer {
    protected final float scale;

    public BipedRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize, float scale) {
        super(renderManager, model, shadowSize);
        this.scale = scale;
    }

    public BipedRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize) {
        this(renderManager, model, shadowSize, 1.0F);
    }

    /** The last form of the pre-render scale chain; a mob goes on to scaleFor (game/Scene's name). */
    @Override
    protected void apply(LivingEntity entity, float partialTicks) {
        if (entity instanceof Mob) {
            this.scaleFor((Mob) entity, partialTicks);
        }
    }

    protected void scaleFor(Mob mob, float partialTicks) {
    }
}
