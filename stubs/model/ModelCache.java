// Stand-in for the host's sound registry: the sound events by location. Plain: a map.
package model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import client.TextureLocation;

public class ModelCache {
    private final Map<TextureLocation, ModelGroup> groups = new HashMap<TextureLocation, ModelGroup>();

    public void register(ModelGroup group) {
        groups.put(group.getLocation(), group);
    }

    public ModelGroup get(TextureLocation location) {
        return groups.get(location);
    }

    public Set<TextureLocation> getKeys() {
        return groups.keySet();
    }

    public boolean isUnregistered(TextureLocation location) {
        return !groups.containsKey(location);
    }

    public void clear() {
        groups.clear();
    }
}
