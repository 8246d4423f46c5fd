// Stand-in for the host engine's loaded resource of one pack: the pack's name, the location, the
// resource's stream, and its metadata (the ".mcmeta"-style JSON beside it, when there is one) read
// through the metadata serializer, section by section on first request.
package core;

import client.TextureLocation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SimpleResource implements Resource {
    private final String packName;
    private final TextureLocation location;
    private final InputStream stream;
    private final InputStream metadataStream;
    private final MetadataSerializer serializer;
    private final Map<String, Object> sections = new HashMap<>();
    private JsonObject metadata;

    public SimpleResource(String packName, TextureLocation location, InputStream stream, InputStream metadataStream, MetadataSerializer serializer) {
        this.packName = packName;
        this.location = location;
        this.stream = stream;
        this.metadataStream = metadataStream;
        this.serializer = serializer;
    }

    public TextureLocation getLocation() {
        return location;
    }

    @Override
    public Object get(String section) {
        if (!hasStream()) {
            return null;
        }
        if (metadata == null) {
            metadata = new JsonParser().parse(new InputStreamReader(metadataStream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!sections.containsKey(section)) {
            sections.put(section, serializer.deserialize(section, metadata));
        }
        return sections.get(section);
    }

    @Override
    public String getName() {
        return packName;
    }

    @Override
    public InputStream getSource() {
        return stream;
    }

    @Override
    public boolean hasStream() {
        return metadataStream != null;
    }

    @Override
    public Object getPack() {
        return location;
    }
}
