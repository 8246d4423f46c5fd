// PLACEHOLDER for the helper __/TextureRegistry passes a texture location through while shaders are on
// (normalize) before it looks the texture up; what form it gives the location the tree does not tell: the
// location as it is.
package __;

import client.TextureLocation;

public final class ResourceKeys {
    private ResourceKeys() {
    }

    public static TextureLocation normalize(TextureLocation location) {
        return location;
    }
}
