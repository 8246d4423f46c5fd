// Stand-in for the host's sound event: a location naming a sound, its category, and the accessors it
// chooses a source from (each by its weight). Plain: holds them; resolve picks one by weight.
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import client.TextureLocation;

public class ModelGroup {
    private final TextureLocation location;
    private final double pitch;
    private final double volume;
    private final ModelCategory category;
    private final List<ModelProvider> providers = new ArrayList<ModelProvider>();
    private final Random random = new Random();

    public ModelGroup(TextureLocation location, double pitch, double volume, ModelCategory category) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
        this.category = category;
    }

    public TextureLocation getLocation() {
        return location;
    }

    public ModelCategory getCategory() {
        return category;
    }

    public void add(ModelProvider provider) {
        providers.add(provider);
    }

    public int getWeight() {
        int weight = 0;
        for (ModelProvider provider : providers) {
            weight += provider.getWeight();
        }
        return weight;
    }

    /** One source, chosen by weight; null when there is none. */
    public ModelSource resolve() {
        int total = getWeight();
        if (providers.isEmpty() || total <= 0) {
            return null;
        }
        int pick = random.nextInt(total);
        for (ModelProvider provider : providers) {
            pick -= provider.getWeight();
            if (pick < 0) {
                return (ModelSource) provider.get();
            }
        }
        return null;
    }
}
