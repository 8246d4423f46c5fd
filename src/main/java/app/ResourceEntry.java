/*
 * Wraps a named resource from a pack together with its source stream and an optional metadata
 * stream. On the first metadata lookup, the metadata stream is parsed once into a JSON object, and
 * each lookup then asks the serializer for the named section. Equality and hashing depend only on
 * the name and the pack.
 */
package app;

import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import core.Resource;
import client.TextureLocation;
import core.MetadataSection;
import core.MetadataSerializer;

public final class ResourceEntry implements Resource {

    private String name;

    private TextureLocation pack;

    private JsonObject json;

    private InputStream source;

    private InputStream stream;

    private MetadataSerializer decoder;

    private Map cache = Maps.newHashMap();

    /**
     * The flag is set before parsing, so even a parse that throws is never retried against the
     * stream the finally block has already closed.
     */
    private boolean loaded;

    public ResourceEntry(final String name, final TextureLocation pack, final InputStream source,
        final InputStream stream, final MetadataSerializer decoder) {
        this.name = name;
        this.pack = pack;
        this.source = source;
        this.stream = stream;
        this.decoder = decoder;
    }

    @Override public MetadataSection get(final String name) {
        // An entry without a metadata stream answers null for every section name.
        if (!hasStream()) {
            return null;
        }
        // The JSON is parsed from the stream only on the first lookup.
        if (json == null && !loaded) {

            loaded = true;

            BufferedReader r = null;
            try {
                r = new BufferedReader(new InputStreamReader(stream));
                json = new JsonParser().parse(r).getAsJsonObject();
            } finally {
                // Closing the reader also closes the metadata stream, so the stream can be read
                // only once.
                IOUtils.closeQuietly(r);
            }
        }
        // The cache is a raw map keyed by section name; a miss falls through to the serializer.
        MetadataSection asset = (MetadataSection) cache.get(name);
        if (asset == null) {
            asset = decoder.deserialize(name, json);
        }
        return asset;
    }

    @Override public String getName() {
        return name;
    }

    @Override public InputStream getSource() {
        return source;
    }

    @Override public boolean hasStream() {
        return stream != null;
    }

    @Override public TextureLocation getPack() {
        return pack;
    }

    @Override public int hashCode() {
        // The hash matches equals: it is the name hash times 31 plus the pack hash, with null
        // counting as 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (pack == null ? 0 : pack.hashCode());
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceEntry)) {
            return false;
        }
        ResourceEntry other = (ResourceEntry) o;

        // This is a null-safe pack comparison: two null packs count as equal.
        if (pack == null ? other.pack != null : !pack.equals(other.pack)) {
            return false;
        }
        if (name != null) {
            return name.equals(other.name);
        }
        return other.name == null;
    }

}
