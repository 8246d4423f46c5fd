/*
 * Gson TypeAdapter for one enum type, built by EnumAdapterFactory with a map from lowercase key to
 * constant. read looks up a JSON string in that map and turns JSON null into null. write emits the
 * factory's key for the value, or JSON null for a null value.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Map;

final class EnumAdapterFactory$1 extends TypeAdapter {
    /**
     * Holds the same map object the factory built in create.
     */
    private transient Map nameMap;
    transient EnumAdapterFactory factory;
    private static transient long cipherKey = Bootstrap2.combine(0x91a13ace95191b68L ^ 0xb0bc61e1aa4eedecL,
            0x113054396f3adb70L ^ 0xe583252aad5462f4L, MethodHandles.lookup().lookupClass())
            .update(0x66453fd084baea2aL ^ 0x6645eba19a26240aL);

    public static transient boolean disabled;

    EnumAdapterFactory$1(EnumAdapterFactory factory, Map nameMap) {
        super();
        this.factory = factory;
        this.nameMap = nameMap;
    }

    public strictfp Object read(JsonReader reader) throws IOException {
        long localCipherKey = cipherKey ^ (0xab68ab32850a7b8dL ^ 0xab68e8d88aaaef2dL);
        String[] strings = FlowState.current();
        JsonToken token = reader.peek();
        // When FlowState.current() is non-null, read returns the peeked token itself and consumes
        // nothing.
        if (strings != null) {
            return token;
        }
        if (token == JsonToken.NULL) {
            if (disabled) {
                throw null;
            }
            reader.nextNull();
            return null;
        }
        // A name with no entry in the map yields null, and a non-string token makes nextString
        // throw.
        return nameMap.get(reader.nextString());
    }

    public strictfp void write(JsonWriter writer, Object value) throws IOException {
        long localCipherKey = cipherKey ^ (0x58e0f8774b2bf6f8L ^ 0x58e09442cd87316dL);
        String[] strings = FlowState.current();
        if (strings == null && value == null) {
            if (disabled) {
                throw null;
            }
            writer.nullValue();
            if (disabled) {
                throw null;
            }
            return;
        }
        // Uses the same keyOf as create, so a written value reads back through nameMap.
        writer.value(EnumAdapterFactory.keyOf(factory, value));
        if (disabled) {
            throw null;
        }
    }
}
