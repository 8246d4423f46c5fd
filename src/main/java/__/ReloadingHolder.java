/*
 * Keeps a model loader and a fallback model that are rebuilt on every resource reload, and serves
 * models by texture location. onResourceManagerReload builds a new loader from the manager, the
 * held texture map and the decoder, loads the model at BlockModelBakery.LOCATION as the fallback,
 * then resets the decoder. load asks the current loader and returns the fallback when there is no
 * result. Until the first reload, loader and resource are null, so load with a non-null location
 * needs a reload to have run first.
 */
package __;

import client.TextureLocation;
import client.TextureMap;

public final class ReloadingHolder implements ReloadListener
{
    private transient TextureMap source;
    private transient BakedModelRegistry loader;
    private transient BlockModels decoder;
    private transient BakedModel resource;


    public BakedModel getResource()
    {
        return this.resource;
    }

    public strictfp BlockModels getDecoder()
    {
        return this.decoder;
    }

    public strictfp BakedModel load(final TextureLocation location)
    {
        // A null location never reaches the loader and gets the fallback directly.
        if(location == null)
        {
            return this.resource;
        }

        final BakedModel loaded = (BakedModel) this.loader.load(location);

        // falls back to the resource loaded on the last reload
        return loaded != null ? loaded : this.resource;
    }

    /** load and getResource under __/TileCache's names. */
    public BakedModel produce(final TextureLocation location)
    {
        return this.load(location);
    }

    public BakedModel produceEmpty()
    {
        return this.getResource();
    }

    public strictfp TextureMap getSource()
    {
        return this.source;
    }

    @Override
    public strictfp void onResourceManagerReload(final ResourceManager manager)
    {
        this.loader = new BlockModelBakery(manager, this.source, this.decoder).create();

        this.resource = (BakedModel) this.loader.load(BlockModelBakery.LOCATION);

        // The reset runs only once the new loader and fallback are both in place.
        this.decoder.reset();
    }

    public ReloadingHolder(final TextureMap source)
    {
        super();

        this.source = source;
        this.decoder = new BlockModels(this);
    }
}
