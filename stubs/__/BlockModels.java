// Stand-in for the host's block model shapes: the owner of the block state mappers (the project's
// mappers __/StringDecryptRule, DropHeaderRule, DropParamRule, RenameKeyRule keep it as their outer
// instance). Plain: the project calls no member of it.
package __;

public class BlockModels {

    public BlockModels() {
    }

    /** The model manager the shapes were made with (null when made without one). */
    private Object modelManager;

    /** The block model shapes of a model manager (__/ReloadingHolder makes them with itself). */
    public BlockModels(Object modelManager) {
        this.modelManager = modelManager;
    }

    /** The model manager the shapes were made with, or null (client/ItemFrameRenderer reads the frame's models from it). */
    public ReloadingHolder getModelManager() {
        return modelManager instanceof ReloadingHolder ? (ReloadingHolder) modelManager : null;
    }

    /** Drops the models it took from the model manager, to take them anew (nothing held here). */
    public void reset() {
    }

    /** The sprite particles of the state draw from; there are no block models here, so none (null). */
    public render.Sprite getSprite(game.BlockState state) {
        return null;
    }
}
