// Stand-in for the host's registry with a default value: a map from keys to values whose lookup of
// a key with no entry gives the default (the dispenser block's behaviour registry; its default is
// the default dispense behaviour). Plain: it holds the entries and the default.
package worldgen;

import java.util.HashMap;
import java.util.Map;

public class BehaviorRegistry<K, V> {
    private final Map<K, V> entries = new HashMap<>();
    private final V defaultValue;

    public BehaviorRegistry(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void put(K key, V value) {
        entries.put(key, value);
    }

    public V get(K key) {
        V value = entries.get(key);
        return value != null ? value : defaultValue;
    }

    public V getDefault() {
        return defaultValue;
    }
}
