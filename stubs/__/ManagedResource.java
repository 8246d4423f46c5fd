// PLACEHOLDER for the kind of texture __/TextureRegistry keeps with track(): a texture (client.TextureObject)
// that is also a __.Releasable; which textures those are the tree does not tell.
package __;

public interface ManagedResource extends client.TextureObject, Releasable {
}
