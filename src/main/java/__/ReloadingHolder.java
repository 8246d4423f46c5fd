package __;

import client.TextureLocation;

public final class ReloadingHolder implements ReloadListener
{
    private transient ResourceSource source;
    private transient ResourceLoader loader;
    private transient NameDecoder decoder;
    private transient Resource resource;


    public Resource getResource()
    {
        return this.resource;
    }

    public strictfp NameDecoder getDecoder()
    {
        return this.decoder;
    }

    public strictfp Resource load(final TextureLocation location)
    {
        if(location == null)
        {
            return this.resource;
        }

        final Resource loaded = (Resource) this.loader.load(location);

        // falls back to the resource loaded on the last reload
        return loaded != null ? loaded : this.resource;
    }

    public strictfp ResourceSource getSource()
    {
        return this.source;
    }

    @Override
    public strictfp void onResourceManagerReload(final ResourceManager manager)
    {
        this.loader = new LoaderFactory(manager, this.source, this.decoder).create();

        this.resource = (Resource) this.loader.load(LoaderFactory.LOCATION);

        this.decoder.reset();
    }

    public ReloadingHolder(final ResourceSource source)
    {
        super();

        this.source = source;
        this.decoder = new NameDecoder(this);
    }
}
