// Stand-in for the host's map keyed by names whatever their case: keys are kept in lower case, so a name
// finds its value in any case (game/ComponentRegistry keeps an attribute map's attributes by name in it).
package game;

import java.util.HashMap;
import java.util.Locale;

public class NameMap extends HashMap<Object, Object> {
    private static Object lower(Object key) {
        return key instanceof String ? ((String) key).toLowerCase(Locale.ROOT) : key;
    }

    @Override
    public Object put(Object key, Object value) {
        return super.put(lower(key), value);
    }

    @Override
    public Object get(Object key) {
        return super.get(lower(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(lower(key));
    }

    @Override
    public Object remove(Object key) {
        return super.remove(lower(key));
    }
}
