// Stand-in for the host's block model renderer (draws a block's model quads, flat or smoothly lit);
// render/ModelRenderer$FaceLighting is its per-face smooth-lighting helper. Only the member called.
// Other names pointed here: ModelRenderer (render/ModelRenderer$FaceLighting).
package render;

public class ModelRenderer {
    /** Draws a baked model at a brightness and colour (client/ItemFrameRenderer's frame); there are no
     *  baked models here: nothing is drawn. */
    public void renderModel(__.BakedModel model, float brightness, float red, float green, float blue) {
    }

    /** PLACEHOLDER: how the host adjusts a block's ambient-occlusion light value only outside knowledge could give; the value as given. */
    public static float fixAoLight(float aoLight) {
        return aoLight;
    }
}
