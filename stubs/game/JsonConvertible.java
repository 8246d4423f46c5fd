// Stand-in for the host's interface of a value kept as JSON (statistics progress): read from a JSON
// element, written back as one.
package game;

import com.google.gson.JsonElement;

public interface JsonConvertible {
    void read(JsonElement element);

    JsonElement write();
}
