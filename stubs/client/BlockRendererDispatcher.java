// Stand-in for the host's block renderer dispatcher: draws a block state's model (the falling and
// primed blocks, blocks on mobs). Other names pointed here: BlockRenderer. Plain: there are no block
// models here, so it draws nothing.
package client;

import game.BlockState;

public class BlockRendererDispatcher {
    /** Draws the block state's model at the given brightness (no models: nothing is drawn). */
    public void renderBlockBrightness(BlockState state, float brightness) {
    }

    /** renderBlockBrightness under client/StackedBlockLayer's name. */
    public void renderBlock(BlockState state, float brightness) {
        renderBlockBrightness(state, brightness);
    }

    private final __.BlockModels models = new __.BlockModels();

    /** The block model shapes (the sprites of the block states). */
    public __.BlockModels getModels() {
        return models;
    }

    private final render.ModelRenderer modelRenderer = new render.ModelRenderer();

    /** The block model renderer. */
    public render.ModelRenderer getModelRenderer() {
        return modelRenderer;
    }

    /** renderBlockBrightness under client/CountdownEntityRenderer's name. */
    public void renderBrightness(BlockState state, float brightness) {
        renderBlockBrightness(state, brightness);
    }
}
