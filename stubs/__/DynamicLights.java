// Stand-in for the graphics add-on's dynamic lights (light given off by moving entities: a held torch,
// a burning mob ...). PLACEHOLDER: which entities and items give how much light is not in the tree,
// so every entity gives none (0). Other names pointed here: Scale (__/Sampler).
package __;

public final class DynamicLights {
    private DynamicLights() {
    }

    /** The light level (0 to 15) the entity gives off. */
    public static int getLightLevel(entity.Element entity) {
        return 0;
    }
}
