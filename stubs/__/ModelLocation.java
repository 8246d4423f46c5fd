// Stand-in for the host's model resource location: a resource location with a variant
// ("namespace:path#variant").
package __;

import client.TextureLocation;

public class ModelLocation extends TextureLocation {
    private final String variant;

    public ModelLocation(String location, String variant) {
        super(location);
        this.variant = variant;
    }

    /** A resource location with a variant (the block model mappers, e.g. __/DropHeaderRule). */
    public ModelLocation(TextureLocation location, String variant) {
        this(location.toString(), variant);
    }

    public ModelLocation(String location) {
        this(location, "");
    }

    public String getDomain() {
        return this.namespace;
    }

    public String getVariant() {
        return this.variant;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelLocation && super.equals(other) && this.variant.equals(((ModelLocation) other).variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + this.variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + this.variant;
    }
}
