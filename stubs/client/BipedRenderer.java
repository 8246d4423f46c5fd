// Stand-in for the host's biped renderer: a living renderer of a biped model, with the model's
// scale held. Plain: like client.LivingRenderer it draws nothing. Other names pointed here:
// ModelRenderer (__/ObfuscatedStrings, where it names this base, not __/ModelRenderer).
package client;

import __.EntityRenderDispatcher;
import __.ModelBase;

public class BipedRenderer extends LivingRenderer {
    protected final float scale;

    public BipedRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize, float scale) {
        super(renderManager, model, shadowSize);
        this.scale = scale;
    }
}
