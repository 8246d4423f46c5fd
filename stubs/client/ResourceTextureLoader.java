// Stand-in for the base of a texture loader that reads its textures through a resource manager
// (client/RegistryTextureLoader, there extending TextureLoader; client.TextureLoader, the skin loader, is
// another concept). Plain: it holds the resource manager.
package client;

import __.ResourceManager;

public abstract class ResourceTextureLoader {
    protected final ResourceManager resources;

    protected ResourceTextureLoader(ResourceManager resources) {
        this.resources = resources;
    }
}
