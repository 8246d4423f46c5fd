// Stand-in for the host engine's int-keyed hash map (the key bindings by key code).
package game;

import java.util.HashMap;
import java.util.Map;

public class IntObjectMap {
    private final Map<Integer, Object> entries = new HashMap<Integer, Object>();

    public Object lookup(int key) {
        return entries.get(key);
    }

    public void put(int key, Object value) {
        entries.put(key, value);
    }

    public void clear() {
        entries.clear();
    }
}
