// Stand-in for the host's registry of values by key and by numeric id: put(id, key, value) files a value
// under both; get(key) and get(id) look it up (null when absent). __/TrackedSlot extends it with a default.
package game;

import java.util.HashMap;
import java.util.Map;

public class IdRegistry {
    private final Map<Object, Object> byKey = new HashMap<>();
    private final Map<Integer, Object> byId = new HashMap<>();
    private final Map<Object, Object> keys = new HashMap<>();

    public void put(int id, Object key, Object value) {
        byKey.put(key, value);
        byId.put(id, value);
        keys.put(value, key);
    }

    public Object get(Object key) {
        return byKey.get(key);
    }

    public Object get(int id) {
        return byId.get(id);
    }

    public Object getKey(Object value) {
        return keys.get(value);
    }
}
