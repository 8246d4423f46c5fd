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

    /** The packed light with the light the entity gives off worked in (__/HeldItemRenderer). PLACEHOLDER: how
     *  the light is packed the tree does not say; the packed light as given. */
    public static int getCombinedLight(entity.Element entity, int combinedLight) {
        return combinedLight;
    }
}
