// Stand-in for the texture registry a client/RegistryTextureLoader is made for: it holds the resource
// manager its textures are read through. Plain: it holds it.
package client;

import __.ResourceManager;

public class TextureRegistry {
    public final ResourceManager resources;

    public TextureRegistry(ResourceManager resources) {
        this.resources = resources;
    }
}
