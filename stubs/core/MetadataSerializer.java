// Stand-in for the host's resource metadata serializer: the section deserializers registered by
// section name, and the parse of one section of a metadata JSON object through them.
// Other name pointed here: MetadataParser (game/Resource).
package core;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class MetadataSerializer {
    private final Map<String, Class<? extends MetadataSection>> sections = new HashMap<>();
    private final GsonBuilder builder = new GsonBuilder();
    private Gson gson;

    public <T extends MetadataSection> void registerMetadataSectionType(String name, Class<T> type, JsonDeserializer<T> deserializer) {
        this.sections.put(name, type);
        this.builder.registerTypeAdapter(type, deserializer);
        this.gson = null;
    }

    /** The section of the given name read from the metadata object, or null when it is absent or unregistered. */
    public MetadataSection deserialize(String name, JsonObject json) {
        Class<? extends MetadataSection> type = this.sections.get(name);
        if (type == null || json == null || !json.has(name) || !json.get(name).isJsonObject()) {
            return null;
        }
        if (this.gson == null) {
            this.gson = this.builder.create();
        }
        return this.gson.fromJson(json.getAsJsonObject(name), type);
    }
}
