// Stand-in for the host's simple registry interface: values put and got by key, iterable over the values.
// The project's own core/EncryptedMap implements it (and core/HashMapRegistry extends that); create() makes
// a new empty one of that class (the name core/Pair calls).
package core;

public interface Registry extends Iterable {
    Object get(Object key);

    void put(Object key, Object value);

    static Registry create() {
        return new EncryptedMap();
    }
}
