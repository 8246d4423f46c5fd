// Stand-in for the host engine's resource pack: its name, its domains, whether it holds a location,
// the stream at a location, and its pack image. hasResource and getPackName are the names the
// resource manager uses for exists and getName. getResource reads a section of the pack's metadata
// (null for a pack that has none).
package worldgen;

import client.TextureLocation;
import core.MetadataSection;
import core.MetadataSerializer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public interface ResourcePack {
    String getName();

    InputStream getInputStream(TextureLocation location) throws IOException;

    Set getNamespaces();

    boolean exists(TextureLocation location);

    BufferedImage getImage() throws IOException;

    default boolean hasResource(TextureLocation location) {
        return exists(location);
    }

    default String getPackName() {
        return getName();
    }

    default MetadataSection getResource(MetadataSerializer serializer, String section) throws IOException {
        return null;
    }

    // getResource, getImage and getName under the names __/Repository$Entry calls them by.
    default MetadataSection open(MetadataSerializer serializer, String section) throws IOException {
        return getResource(serializer, section);
    }

    default BufferedImage image() throws IOException {
        return getImage();
    }

    default String text() {
        return getName();
    }

    // getResource under the name __/TranslationLoader calls it by.
    default MetadataSection load(MetadataSerializer serializer, String section) throws IOException {
        return getResource(serializer, section);
    }
}
