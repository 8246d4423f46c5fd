// Stand-in for the host's registry of baked models by model location, which the model bakery fills and
// the model manager (__/ReloadingHolder) reads. Plain: it holds the baked models (none are baked
// here, see __.BlockModelBakery); a location without one gives null. Other names pointed here: ResourceLoader (__/ReloadingHolder).
package __;

import java.util.HashMap;
import java.util.Map;

import client.TextureLocation;

public class BakedModelRegistry {
    private final Map<TextureLocation, Object> models = new HashMap<>();

    /** The model at the location, or null. */
    public Object load(TextureLocation location) {
        return this.models.get(location);
    }
}
