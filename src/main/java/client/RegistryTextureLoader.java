/*
 * Resource texture loader built from a TextureRegistry, which it keeps while passing that
 * registry's resource manager to the base loader.
 */
package client;

import __.TextureRegistry;

public final class RegistryTextureLoader extends ResourceTextureLoader
{
    public static transient boolean flagSet;
    private transient TextureRegistry owner;
    
    public RegistryTextureLoader(final TextureRegistry textureManager) {
        super(textureManager.resourceManager);
        this.owner = textureManager;
    }
}
