/*
 * Bridges Gson and an entry registry. On write, an empty JsonObject is filled by the entry's own
 * writeTo. On read, the JSON object is handed to the owning registry's createEntry. The registry
 * passes itself in through the constructor and registers this adapter for the Entry type
 * hierarchy, so Gson sends every Entry in a serialized collection through serialize and
 * deserialize here.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Type;
import app.Entry;

final class EntryAdapter
  implements JsonDeserializer, JsonSerializer
{
  private static transient long seed = Bootstrap2.combine(0x68d3709a0219337eL ^ 0x37c1a1bcdfce3236L, 0x173b3d9fbb36ba44L ^ 0x9870caedf8c3ea1cL, MethodHandles.lookup().lookupClass()).update(0x8878cb598532add2L ^ 0x8878d6e166e2a964L);
  public static transient boolean throwFlag;
  /**
   * The owning registry. deserializeEntry leaves object creation to it, so a subclass that
   * overrides createEntry changes what gets built.
   */
  transient EntryRegistry registry;

  EntryAdapter(EntryRegistry paramEntryRegistry)
  {
    registry = paramEntryRegistry;
  }

  /**
   * Gson's raw interface passes Object, so the cast to Entry throws ClassCastException if this
   * adapter is registered for a type that is not an Entry.
   */
  public strictfp JsonElement serialize(Object paramObject, Type paramType, JsonSerializationContext paramJsonSerializationContext)
  {
    return serializeEntry((Entry)paramObject, paramType, paramJsonSerializationContext);
  }

  public strictfp Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
    throws JsonParseException
  {
    return deserializeEntry(paramJsonElement, paramType, paramJsonDeserializationContext);
  }

  public strictfp JsonElement serializeEntry(Entry paramEntry, Type paramType, JsonSerializationContext paramJsonSerializationContext)
  {
    JsonObject localJsonObject = new JsonObject();
    paramEntry.writeTo(localJsonObject);
    return localJsonObject;
  }

  public strictfp Entry deserializeEntry(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
    throws JsonParseException
  {
    long l = seed ^ 0xaaff1d9cfe54aba6L ^ 0xaaff2079933cf095L;
    String[] arrayOfString = FlowState.current();
    try {
      if ((arrayOfString == null) && (!paramJsonElement.isJsonObject())) return null;
    } catch (JsonParseException localJsonParseException) { throw passThrough(localJsonParseException); }
    if ((arrayOfString == null) && throwFlag) throw null;

    // When the earlier null return does not apply, getAsJsonObject throws IllegalStateException
    // for JSON arrays or primitives.
    JsonObject localJsonObject = paramJsonElement.getAsJsonObject();
    Entry localEntry = registry.createEntry(localJsonObject);

    return localEntry;
  }

  private static final strictfp JsonParseException passThrough(JsonParseException paramJsonParseException) {
    return paramJsonParseException;
  }
}
