/*
 * A string set backed by a HashSet that converts itself to and from a JSON array of strings, with
 * write emitting the current contents and read merging them back.
 */
package __;

import com.google.common.collect.ForwardingSet;
import com.google.common.collect.Sets;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Set;
import game.JsonConvertible;

public final class JsonStringSet extends ForwardingSet<String> implements JsonConvertible {

  private Set<String> values = Sets.newHashSet();

  @Override
  protected Set<String> delegate() {
    return values;
  }

  @Override
  public void read(JsonElement el) {
    // Input that is not an array is ignored, and read adds to existing contents without clearing
    // them, so repeated strings collapse to one entry.
    if (el.isJsonArray()) {
      for (JsonElement lv : el.getAsJsonArray()) {
        add(lv.getAsString());
      }
    }
  }

  @Override
  public JsonElement write() {
    JsonArray jsonArray = new JsonArray();
    for (String s : this) {
      jsonArray.add(new JsonPrimitive(s));
    }
    return jsonArray;
  }

}
