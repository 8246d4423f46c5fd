// Stand-in for the host's JSON reader of sound lists. The format's reader is not rebuilt: every list it
// gives is empty (no entries, replaces nothing, PRIMARY category), so no sound is registered from a file.
package model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import client.EntryGroup;

public class ModelDefinitionDeserializer implements JsonDeserializer<EntryGroup> {
    @Override
    public EntryGroup deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        EntryGroup list = new EntryGroup();
        list.setTarget(ModelCategory.PRIMARY);
        return list;
    }
}
