// PLACEHOLDER for the kind of texture __/TextureRegistry disposes of (and drops) on a resource reload when its
// location lies under one of two hidden paths; which textures those are the tree does not tell.
package __;

public interface DisposableResource extends client.TextureObject {
    void dispose();
}
