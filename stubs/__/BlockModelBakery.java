// Stand-in for the host's model bakery: on a resource reload the model manager (__/ReloadingHolder)
// makes one from the resource manager, the block texture atlas and the block model shapes, and takes
// the registry of baked models it makes; LOCATION is the location of the missing-model model. Plain:
// there are no model files or a model baker here, so the registry it makes is empty. Other names
// pointed here: LoaderFactory (__/ReloadingHolder).
package __;

import client.TextureLocation;
import client.TextureMap;

public class BlockModelBakery {
    /** PLACEHOLDER: the missing model's location only outside knowledge could give: a neutral name. */
    public static final TextureLocation LOCATION = new TextureLocation("missing");

    private final ResourceManager resourceManager;
    private final TextureMap textureMap;
    private final BlockModels blockModels;

    public BlockModelBakery(ResourceManager resourceManager, TextureMap textureMap, BlockModels blockModels) {
        this.resourceManager = resourceManager;
        this.textureMap = textureMap;
        this.blockModels = blockModels;
    }

    /** The registry of the baked models (empty here). */
    public BakedModelRegistry create() {
        return new BakedModelRegistry();
    }
}
