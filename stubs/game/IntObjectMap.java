// Stand-in for the host engine's int-keyed hash map (the key bindings by key code). Other names
// pointed here: SentinelMap (worldgen/SentinelTable, which calls lookup get).
package game;

import java.util.HashMap;
import java.util.Map;

public class IntObjectMap {
    private final Map<Integer, Object> entries = new HashMap<Integer, Object>();

    public Object lookup(int key) {
        return entries.get(key);
    }

    public Object get(int key) {
        return lookup(key);
    }

    public void put(int key, Object value) {
        entries.put(key, value);
    }

    public void clear() {
        entries.clear();
    }
}
