// Stand-in for the host's JSON serializer of a server status's player counts (core.Players: online,
// max, a sample of profiles), which the status packet (__/StateHolder) registers with its Gson.
// PLACEHOLDER: the JSON keys are not in the tree, so it writes an empty object and reads nothing (null).
// Other names pointed here: ConfigListAdapter (__/StateHolder).
package core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PlayersSerializer implements JsonSerializer<Players>, JsonDeserializer<Players> {
    @Override
    public Players deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return null;
    }

    @Override
    public JsonElement serialize(Players players, Type type, JsonSerializationContext context) {
        return new JsonObject();
    }
}
