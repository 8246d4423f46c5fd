// PLACEHOLDER for the kind of texture __/TextureRegistry loads again in refresh() (it only tests a held
// texture against it); which textures those are the tree does not tell. No members.
package __;

public interface FailedResource extends client.TextureObject {
}
