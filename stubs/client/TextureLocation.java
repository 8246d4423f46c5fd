// Stand-in for the host's resource location: a namespace and a path, written "namespace:path".
// Other names pointed here: ResourceLocation, Texture (where it names a location), Identifier,
// ResourcePath, ResourceId, TexturePath, ImageLocation, TilePath; subclass __.ModelLocation.
// A location given without a namespace keeps an empty namespace (the host's default one is not
// named here).
package client;

public class TextureLocation {
    protected final String namespace;
    protected final String path;

    public TextureLocation(String location) {
        int colon = location.indexOf(':');
        if (colon >= 0) {
            this.namespace = location.substring(0, colon);
            this.path = location.substring(colon + 1);
        } else {
            this.namespace = "";
            this.path = location;
        }
    }

    public TextureLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static TextureLocation of(String location) {
        return new TextureLocation(location);
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String namespace() {
        return this.namespace;
    }

    /** model/ModelLoader's name for getNamespace. */
    public String getDomain() {
        return this.namespace;
    }

    /** app/PropertiesLoader's name for getNamespace. */
    public String getType() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    public String path() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextureLocation)) {
            return false;
        }
        TextureLocation location = (TextureLocation) other;
        return this.namespace.equals(location.namespace) && this.path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
